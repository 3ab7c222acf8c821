package com.obrilor.sdk.utils;

import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class StringUtil {

	public static boolean isEmpty(String text) {
		// Treats null, whitespace-only and the literal text "null" as empty.
		return TextUtils.isEmpty(text) || (text != null && "".equals(text.trim())) || (text != null && "null".equals(text));
	}

	/**
	 * 计算text字符串的长度
	 */
	public static int measureTextWith(String text, float textSize) {
		// Returns the tight pixel bounds of the glyphs, not the advance width, so leading and
		// trailing spaces add nothing; text must not be null.
		int           textWidth;
		Paint         paint     = new Paint();
		paint.setTextSize(textSize);
		Rect rect = new Rect();
		paint.getTextBounds(text, 0, text.length(), rect);
		textWidth = rect.width();
		return textWidth;
	}

	/**
	 * 计算文本内容的宽度
	 * @param textStr 文本的内容
	 * @param textSize 文本的大小
	 * @param displayMetrics 当前设备的像素密度
	 * @return 文本内容的宽度
	 */
	public static int calcTextWidth(String textStr, float textSize, DisplayMetrics displayMetrics) {


		int   textWidth;
		Paint paint     = new Paint();
		float density   = displayMetrics.density;    //当前设备的像素密度
		//加0.5以减少 float -> int 取整时丢失的精度
		float textSize_for_calc = textSize * density + 0.5f;
		paint.setTextSize(textSize_for_calc);
		Rect rect = new Rect();
		paint.getTextBounds(textStr, 0, textStr.length(), rect);
		textWidth = rect.width();
		return textWidth;
	}

	/**
	 * InputStream to String
	 *
	 * @param in
	 * @return the stream content decoded as UTF-8, or null if in is null
	 * @throws Exception
	 */
	public static String inputStream2UTF8_String(InputStream in)
			throws Exception {

		if (null == in) {
			return null;
		}

		// Reads in 4 KB chunks until end of stream; total is counted but not used.
		int bufLen = 4 * 1024;
		int readLen;
		int total = 0;
		byte[] buf = new byte[bufLen];
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		try {
			while (-1 != (readLen = in.read(buf))) {
				total += readLen;
				bos.write(buf, 0, readLen);
			}
			return new String(bos.toByteArray(), "utf-8");
		} catch (Exception e) {
			throw e;
		} finally {
			// The stream is always closed here, even on failure, so callers must not reuse it.
			if (null != in) {
				in.close();
			}
		}
	}


}
