/*
 * Parses SSA-style subtitle data delivered in an Android Parcel and turns dialogue lines into
 * display text and a screen rectangle. parseSubtitleFormat runs first: it reads the PlayRes values
 * and the Format line under [Events], and builds a SubtitleFormat holding column positions, column
 * count and screen metrics. filterSubtitleRect and filterSubtitleText then read each dialogue line
 * against that format. filterSubtitleText also strips escapes and brace tags through
 * cleanSubtitleEscapes and removeExcessContent. The remaining methods are standalone helpers:
 * reflective system-property access, a network check, int-to-dotted-quad formatting and a path
 * trimmer.
 */
package com.youku.aliplayercore.utils;

import android.content.Context;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.youku.aliplayercore.media.extend.MediaExtend2;
import com.youku.aliplayercore.media.extend.ScreenInfo;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public class SubtitleUtils2 {
	private static final String LOG_TAG = "Ap_Core_"
			+ SubtitleUtils2.class.getSimpleName();

	/**
	 * Calls the hidden static android.os.SystemProperties.get(String) by reflection; the receiver
	 * passed to invoke is ignored for a static method. Any failure, such as a missing class or
	 * method or denied access, is logged and yields null.
	 */
	public static String getSystemProperty(String key) {
		String result = null;
		try {
			Class clz = Class.forName("android.os.SystemProperties");
			Method mMethod = clz.getMethod("get", new Class[] { String.class });
			result = (String) mMethod.invoke(clz, key);
		} catch (Exception e) {
			Logger.error(LOG_TAG, "Get system property fail :" + e.getMessage());
		}

		return result;
	}

	/**
	 * Invokes SystemProperties.set(key, val) the same way. Errors are only logged, so the caller
	 * cannot tell whether the write took effect.
	 */
	public static void setSystemProperty(String key, String val) {
		try {
			Class clz = Class.forName("android.os.SystemProperties");
			Method mMethod = clz.getMethod("set", new Class[] { String.class,
					String.class });
			mMethod.invoke(clz, key, val);
		} catch (Exception e) {
			Logger.error(LOG_TAG, "Set system property fail :" + e.getMessage());
		}
	}

	/**
	 * @param subtitle
	 *            字幕每行的字符串
	 * @param format
	 *            字幕文件头ssa文件头格式notice:format.fieldPositions[0]=0,那一行字幕的原数据的上下左右上位置信息的起始位置
	 *            x1,y1,x2,y2中x1的位置
	 * @return 字幕矩形框, subtitle为null时返回null
	 */
	public static Rect filterSubtitleRect(final String subtitle,
			MediaExtend2.SubtitleFormat format) {
		// rect stays null only for a null subtitle. Every other path returns a Rect, left all
		// zeros when parsing fails.
		Rect rect = null;
		if (subtitle == null) {
			Logger.error(LOG_TAG, "Input parameter subtitle == null");

		} else {
			rect = new Rect();
			// 两种格式0:,0:00:00.00,0:00:00.00,Default,,0,0,0,,??
			// 1,0,05:51.00,0,0,0,,?? note:下一个参数前多一个","
			String[] splitStr = null;
			/** 叠加出字幕弹幕矩形框 */
			int x1 = 0;
			int y1 = 0;
			int x2 = 0;
			int y2 = 0;

			try {
				splitStr = subtitle.split(",");
			} catch (Exception e) {
				Logger.error(LOG_TAG, "filterSubtitleRect,parse x y exception :"
						+ e.getMessage());
				return rect;
			}

			// A line with fewer comma-separated fields than the Format line declared has no usable
			// coordinates, so the zero Rect is returned.
			if (splitStr == null || splitStr.length < format.eventCount) {
				if (splitStr == null) {
					Logger.error(LOG_TAG, "filterSubtitleRect: splitStr== null");
				} else {
					Logger.error(LOG_TAG,
							"filterSubtitleRect: splitStr.length != format.eventCount)"
									+ " length:" + splitStr.length + " ,count:"
									+ format.eventCount);
				}
			} else {
				try {
					// fieldPositions[0..3] are the column indexes parseSubtitleFormat found for
					// the four coordinate fields. A non-numeric field throws before any corner is
					// set, so the returned Rect stays zero.
					x1 = Integer.parseInt(splitStr[format.fieldPositions[0]]);
					y1 = Integer.parseInt(splitStr[format.fieldPositions[1]]);
					x2 = Integer.parseInt(splitStr[format.fieldPositions[2]]);
					y2 = Integer.parseInt(splitStr[format.fieldPositions[3]]);

				} catch (Exception e) {
					Logger.error(LOG_TAG, "filterSubtitleRect,parse x y exception :"
							+ e.getMessage());
					return rect;
				}
				// Every corner is multiplied by density. The compound assignment truncates back to
				// int, so 101 * 1.5 becomes 151.
				x1 *= format.screenInfo.density;
				y1 *= format.screenInfo.density;
				x2 *= format.screenInfo.density;
				y2 *= format.screenInfo.density;
				rect.left = x1;
				rect.top = y1;
				rect.right = x2;
				rect.bottom = y2;
				Logger.debug(LOG_TAG, "filterSubtitleRect: rect:" + rect);
			}
		}

		return rect;
	}

	/**
	 * Extracts the display text of one dialogue line. When the line carries a {\pos(x,y)} tag, it
	 * also writes a position into the caller's rect. Returns the text as platform-default bytes,
	 * or null for a null line.
	 */
	public static byte[] filterSubtitleText(final String subtitle,
			MediaExtend2.SubtitleFormat format, Rect rect) {
		if (subtitle == null) {
			Logger.error(LOG_TAG, "filterSubtitleText,Input parameter subtitle == null");
			return null;
		} else {
			Logger.debug(LOG_TAG, "filterSubtitleText,full subtitle text:"
					+ subtitle);
			StringBuilder stringBuilder = new StringBuilder();
			// 字幕每行的最后的文字信息

			String[] splitStr = null;
			// Escapes are converted before splitting, so \N arrives as a real newline in the
			// returned text.
			String subtitleTxt = cleanSubtitleEscapes(subtitle);
			try {

				splitStr = subtitleTxt.split(",");

			} catch (Exception e) {
				e.printStackTrace();

				Logger.error(LOG_TAG, "filterSubtitleText,Split subtitle text exception :" + e.getMessage());
			}

			try {
				// With too few fields, only the text after the last comma is kept. A line with no
				// comma at all is returned whole.
				if (splitStr == null || splitStr.length < format.eventCount) {
					// 叠加出字幕弹幕矩形框 判断是否有位置信息
					int position = subtitleTxt.lastIndexOf(",");

					Logger.debug(LOG_TAG, "filterSubtitleText,Test start position is:"
							+ position);
					if (position == -1) {
						Logger.debug(LOG_TAG, "filterSubtitleText,subtitle do'nt contain ,");
						return subtitleTxt.getBytes();

					}
					// 判断一下，逗号的长度
					subtitleTxt = subtitleTxt.substring(position + 1,
							subtitleTxt.length());

				} else {
					if (splitStr !=null) {
						// The text column is last and may itself contain commas, so every field
						// from eventCount-1 onward is joined back with commas. For example,
						// eventCount 10 and 12 fields rejoins fields 9, 10 and 11.
						int i = format.eventCount - 1;
						for (; splitStr.length > i + 1; ++i) {
							stringBuilder.append(splitStr[i]).append(",");

						}
						stringBuilder.append(splitStr[i]);
						subtitleTxt = stringBuilder.toString();
						stringBuilder.delete(0, stringBuilder.length());
					}
				}

			} catch (Exception e) {
				Logger.error(LOG_TAG, "Parse subtitle text exception e:" + e.getMessage());
				e.printStackTrace();

			}
			Logger.debug(LOG_TAG, "filterSubtitleText,Subtitle text:" + subtitleTxt);
			// Without a closing brace there are no override tags, so the text is returned as it
			// stands.
			if (subtitleTxt != null && (subtitleTxt.lastIndexOf("}") == -1)) {
				Logger.debug(LOG_TAG, "filterSubtitleText,subtitle do'nt contain {}");
				return subtitleTxt.getBytes();
			}
			// 判断是否有{\pos(字符串,如果有，就根据位置添加rect，同时字幕内容需要去掉
			if (subtitleTxt.contains("{\\pos(")) {
				try {
					// 叠加出字幕弹幕矩形框
					Logger.debug(LOG_TAG, "filterSubtitleText,the subtitle contains position information");
					String posText = subtitleTxt.substring(
							subtitleTxt.indexOf("{\\pos("),
							subtitleTxt.length());

					int index = posText.indexOf(")");
					posText = posText.substring("{\\pos(".length(), index);

					String[] arr = posText.split(",");

					arr[0] = arr[0].trim();
					int x = Integer.parseInt(arr[0]);
					arr[1] = arr[1].trim();
					int y = Integer.parseInt(arr[1]);
					// 根据playResX，playResY来调节字幕的大小
					x = (int) (x * (1280.0F / format.playResX)
							* format.screenInfo.density);
					y = (int) (y * (720.0F / format.playResY)
							* format.screenInfo.density);

					// rect.left is used as a side flag: 1 means x is measured from the left edge,
					// 0 means x was turned into a distance from the right edge. With a width of
					// 1080, x 480 is below 540, so left becomes 1 and right becomes 480.
					if (x < format.screenInfo.widthPixels / 2) {
						rect.left = 1;
					} else {
						x = format.screenInfo.widthPixels - x;
						rect.left = 0;
					}
					rect.top = 1;
					rect.right = x;
					rect.bottom = y;
					Logger.debug(LOG_TAG, "filterSubtitleText: rect:" + rect);

				} catch (Exception e1) {
					Logger.error(LOG_TAG, "filterSubtitleText,split string exception :" + e1.getMessage());
				}

			}
			try {
				// 去掉字幕大括号中的内容
				subtitleTxt = removeExcessContent(subtitleTxt);

				Logger.debug(LOG_TAG, "filterSubtitleText,after filter subtitle content:" + subtitleTxt);

			} catch (Exception e1) {
				Logger.error(LOG_TAG, "filterSubtitleText,Split subtitle text exception :"
						+ e1.getMessage());

			}

			return subtitleTxt.getBytes();
		}
	}

	/**
	 * Turns the SSA hard line break \N into a newline and removes the \h hard space entirely. Null
	 * and empty input come back unchanged.
	 */
	public static String cleanSubtitleEscapes(String subText) {
		if (subText == null || "".equals(subText)) {
			return subText;
		}
		return subText.replace("\\N", "\n").replace("\\h", "");
	}

	/**
	 * The number is read from index key.length() onward, so the result is right only when the line
	 * starts with the key: 'PlayResX: 1280' gives 1280. A missing key, null input or non-numeric
	 * text gives 0, which the callers treat as no value.
	 */
	private static final int parseValueAfterKey(String line, String key) {
		int ret = 0;
		if (line == null || key == null) {
			Logger.error(LOG_TAG,"parseDefaultXY,input parameter ==null");
			return ret;
		}

		if (line.indexOf(key) != -1) {
			String xyValueStr = line.substring(key.length(),
					line.length());
			xyValueStr = xyValueStr.trim();
			try {
				ret = Integer.parseInt(xyValueStr);
				Logger.debug(LOG_TAG, "parseDefaultXY ,subtitle default x y:" + ret);
			} catch (Exception ex) {
				Logger.error(LOG_TAG, "parseSubtitleFormat ,parseInt exception :"
						+ ex.getMessage());
			}
		}
		return ret;
	}

	/**
	 * 从SSA文件中解析出字幕格式信息，放置位置，起止时间，字体类型，字体颜色，字体大小，位置，样式,
	 * 以及PlayResX、PlayResY
	 */
	public static MediaExtend2.SubtitleFormat parseSubtitleFormat(
			Parcel parcel, Context context) {
		// This object is returned even on early exits, so callers get a format with its field
		// defaults rather than null.
		MediaExtend2.SubtitleFormat subtitleFormat = new MediaExtend2.SubtitleFormat();

		if (parcel == null || context == null) {
			Logger.error(LOG_TAG, "parseSubtitleFormat,input parameter parcel == null");
			return subtitleFormat;
		}

		ScreenInfo screenInfo = new ScreenInfo();
		DisplayMetrics displayMetrics = new DisplayMetrics();

		displayMetrics = context.getApplicationContext().getResources()
				.getDisplayMetrics();

		screenInfo.widthPixels = displayMetrics.widthPixels;
		screenInfo.heightPixels = displayMetrics.heightPixels;
		screenInfo.density = displayMetrics.density;
		screenInfo.densityDpi = displayMetrics.densityDpi;

		Logger.info(LOG_TAG, "parseSubtitleFormat,screen displayer property:"
				+ screenInfo.toString());

		subtitleFormat.screenInfo = screenInfo;

		BufferedReader reader = null;
		String subtitleHeader = null;
		boolean containPlayResX = false;
		boolean containPlayResY = false;
		String origData = null;

		// 获取到字幕源数据
		parcel.setDataPosition(0);

		// 扩展的头数据
		parcel.readInt();
		// 填充头数据
		parcel.readInt();
		// 带时区的时间戳
		parcel.readLong();
		// 时间戳
		parcel.readLong();

		byte[] originalData = parcel.createByteArray();

		if (originalData == null || originalData.length <= 0) {
			return subtitleFormat;
		}
		origData = new String(originalData);

		byte[] body = new byte[originalData.length];
		System.arraycopy(originalData, 0, body, 0, originalData.length);
		subtitleFormat.originalData = new String(body);

		try {
			// 测试文件中是否有这两个标志
			containPlayResX = origData.contains("PlayResX:");
			containPlayResY = origData.contains("PlayResY:");
			// The header lines are scanned when a PlayResX, PlayResY or [Events] marker exists.
			// Otherwise subtitleHeader stays null, the two try blocks below catch the resulting
			// exception, and eventCount and fieldPositions keep their defaults.
			if (containPlayResX || containPlayResY || origData.contains("[Events]")) {
				String origText = origData;
				ByteArrayInputStream bais = new ByteArrayInputStream(
						origText.getBytes());
				InputStreamReader reader2 = new InputStreamReader(
						bais);

				reader = new BufferedReader(reader2);
				// i counts PlayResX, PlayResY and [Events] hits, and scanning stops at three so
				// the rest of the data is not read. A marker that appears twice also counts, so
				// the loop can stop before all three are seen.
				int i = 0;
				String temp = reader.readLine();
				while (temp != null) {
					if (temp.indexOf("PlayResX:") != -1) {
						int value = parseValueAfterKey(temp, "PlayResX:");
						if (value != 0) {
							subtitleFormat.playResX = value;
						}

						i++;
					}
					if (temp.indexOf("PlayResY:") != -1) {
						int value = parseValueAfterKey(temp, "PlayResY:");
						if (value != 0) {
							subtitleFormat.playResY = value;
						}

						i++;
					}

					// [Events]的下一行是Format行
					if (temp.contains("[Events]")) {
						// The line right after [Events] is taken as the Format line naming the
						// dialogue columns.
						temp = reader.readLine();
						subtitleHeader = temp;
						i++;
					}

					if (i == 3) {
						break;
					} else {
						temp = reader.readLine();

					}
				}
			}

		} catch (Exception e1) {
			Logger.error(LOG_TAG, "parseSubtitleFormat,change is exceptione :"
					+ e1.getMessage());

		}

		try {
			// Keeps only the comma-separated column names that follow 'Format:'.
			subtitleHeader = subtitleHeader.substring(subtitleHeader.indexOf("Format:") + "Format:".length(),
					subtitleHeader.length());
			subtitleHeader = subtitleHeader.trim();

			Logger.info(LOG_TAG, "After parsed subtitle format:"+ subtitleHeader);

		} catch (Exception e1) {
			Logger.error(LOG_TAG, "parseSubtitleFormat,substring exception :"
					+ e1.getMessage());

		}
		Logger.info(LOG_TAG, "parseSubtitleFormat,subtitle header:"
				+ subtitleHeader);

		try {
			// Each column name is matched against ApcConstants.SUBTITLE_FORMAT_FIELD, and its
			// column index is stored in the matching slot of fieldPositions. For example, 'Format:
			// Layer, Start, End' puts Start at index 1. Names that are not in the list are
			// ignored.
			String[] splitStr = subtitleHeader.split(",");

			if (splitStr != null && splitStr.length > 0) {
				for (int i = 0; i < splitStr.length; i++) {

					if (splitStr[i] != null) {
						splitStr[i] = splitStr[i].trim();

						for (int j = 0; j < ApcConstants.SUBTITLE_FORMAT_FIELD.length; j++) {
							if (splitStr[i] != null
									&& splitStr[i]
											.equals(ApcConstants.SUBTITLE_FORMAT_FIELD[j])) {
								subtitleFormat.fieldPositions[j] = i;

								Logger.debug(LOG_TAG,"parseSubtitleFormat,subtitle format position index:" + i);
								break;
							}

						}
					}

				}
			}
			// eventCount becomes the column count, which both filter methods compare against each
			// dialogue line's field count.
			subtitleFormat.eventCount = splitStr.length;

			Logger.info(LOG_TAG,"parseSubtitleFormat,subtitle header event count:"
					+ splitStr.length);

		} catch (Exception e1) {
			Logger.error(LOG_TAG, "parseSubtitleFormat,split exception :"
					+ e1.getMessage());
		}

		return subtitleFormat;
	}

	/**
	 * Deletes every {...} block and keeps the text between blocks: '{\an8}Hello{\i1} world'
	 * becomes 'Hello world'. An unclosed '{' and everything after it is kept, so 'ab{c' stays
	 * 'ab{c'. Empty or null input returns null.
	 */
	public static String removeExcessContent(String text) {
		if (TextUtils.isEmpty(text)) {
			Logger.info(LOG_TAG, "removeExcessContent,input parameter subtitle ==null");
			return null;
		}

		StringBuilder builder = new StringBuilder();
		while (true) {
			if (text.startsWith("{")) {
				int end = text.indexOf("}");
				// 没有闭合的大括号时保留剩余内容
				if (end == -1) {
					break;
				}
				text = text.substring(end + 1, text.length());
			} else {
				int start = text.indexOf("{");
				if (start == -1) {
					break;
				}

				String before = text.substring(0, start);
				builder.append(before);
				text = text.substring(start, text.length());
			}
		}

		builder.append(text);

		return builder.toString();
	}

	/**
	 * Reports whether an active network exists and is available. A null context or a missing
	 * ConnectivityManager counts as unavailable.
	 */
	public static boolean isNetworkAvailable(Context context) {
		if (context == null) {
			Logger.error(LOG_TAG, "isNetworkAvailable, imput parameter context == null");
			return false;
		}

		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (cm == null) {
			Logger.error(LOG_TAG, "isNetworkAvailable,cm == null");
			return false;

		} else {
			NetworkInfo netWorkInfo = cm.getActiveNetworkInfo();
			if (netWorkInfo != null && netWorkInfo.isAvailable()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Prints the most significant byte first. Each byte is masked to 0–255, so negative ints still
	 * give four numbers in range.
	 */
	public static String intToIpAddress(int ipAddress) {
		StringBuilder stringBuilder = new StringBuilder();

		return stringBuilder
				.append(((ipAddress >> 24) & 0xFF))
				.append(".")
				.append(((ipAddress >> 16) & 0xFF))
				.append(".")
				.append(((ipAddress >> 8) & 0xFF))
				.append(".")
				.append((ipAddress & 0xFF)).toString();

	}

	/**
	 * Drops the first six '/'-separated segments and rejoins the rest. A leading slash yields an
	 * empty first segment, so '/a/b/c/d/e/f/g' becomes 'f/g'. Paths with six or fewer segments
	 * give an empty string.
	 */
	public static String trimPathPrefix(String path) {
		String[] arr = path.split("/");
		int cnt = 0;
		StringBuilder stringBuilder = new StringBuilder();
		for (String s : arr) {
			if (cnt >= 6 && cnt < arr.length) {
				if (cnt < arr.length - 1) {
					stringBuilder.append(s + "/");
				} else {
					stringBuilder.append(s);
				}
			}
			++cnt;
		}
		return stringBuilder.toString();

	}

}
