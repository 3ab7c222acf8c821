/*
 * Static helpers that size the ad bar's TextViews by hand. They measure text with the view's
 * Paint, add horizontal padding and write the width into the view's LinearLayout params. They also
 * size a left icon as a square derived from text size and vertical padding, and decode asset
 * images into Bitmaps. The class also holds the shared colors, paddings and text size, and each
 * TextView helper tolerates a null view by returning a fallback or doing nothing.
 */
package com.youku.player.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.player.PlayerLog;
import com.youku.player.config.PlayerSdkConfig;

import java.io.IOException;
import java.io.InputStream;

public class AdvertViewHelper {

	// [ background
	public static final int AD_CLOSE_FONT_BACKGROUND = 0xFFFF5417;
	public static final int AD_CLOSE_COUNTDOWN_BACKGROUND = 0xB2000000;
	public static final int AD_COUNt_DOWN_FONT_BACKGROUND = 0xFFFFFFFF;
	// ]

	// [ padding
	public static final int AD_CLOSE_TV_LEFT_PAD = 15;
	public static final int AD_CLOSE_TV_RIGHT_PAD = 8;
	public static final int AD_CLOSE_TV_TOP_PAD = 8;
	// ]

	// [ size
	public static final int AD_DEFAULT_TEXT_SIZE = 15;

	// [ padding
	public static final int AD_CLOSE_TV_DRAWABLE_PADDING = 7;
	public static final int AD_CLOSE_TV_DRAWABLE_RIGHT_PAD = 5;
	// ]

	public static boolean isAdvertEnabled() {
		// The ad detail/VIP views are gated on the ad switch, both in init and in every later call.
		return PlayerSdkConfig.adEnabled;
	}

	/**
	 * 解码assets中的图片
	 * @param context
	 * @param imageName assets中的图片文件名
	 * @return 返回解码成功的Bitmap
	 */
	public static Bitmap loadAssetBitmap(Context context, String imageName) {
		// Stays null when the asset can't be opened (the IOException is printed) or when
		// BitmapFactory can't decode the stream; callers still wrap the result in a
		// BitmapDrawable.
		Bitmap bitmap = null;
		InputStream is = null;
		try {
			is = context.getResources().getAssets()
					.open(imageName);
			//返回解码后的Bitmap
			bitmap = BitmapFactory.decodeStream(is);

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					//关闭输入流
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return bitmap;
	}
	/**
	 * 获取TextView文本填充属性
	 * @param tv
	 * @return TextView文本填充的数值
	 */
	public static int getDrawablePadding(TextView tv) {
		// A null view gets 9, which is the drawable padding constant plus 2.
		return tv != null ? tv.getCompoundDrawablePadding() : AD_CLOSE_TV_DRAWABLE_PADDING + 2;
	}

	/**
	 * 设置Drawable的边距
	 * @param tv 传入TextView
	 * @param tvDrawable TextView的图片drawable
	 * @return 返回图片的宽度
	 */
	public static int setDrawableBounds(TextView tv, Drawable tvDrawable) {
		int width = 0;
		if (tv == null || tvDrawable == null) {
			PlayerLog.log("TAG", "setTextViewDrawableBound tv|drawable is null.");
			return width;
		}

		Drawable drawable = tvDrawable;
		int textSize = getTextSizePx(tv);
		// Icon side = text size + top and bottom padding − 14, used as both width and height; for
		// example, 22px text with 8px padding on each side gives 22 + 16 − 14 = 24.
		int height = textSize + tv.getPaddingTop() + tv.getPaddingBottom() - 14;
		width = height;
		drawable.setBounds(0, 0, width, height);
		return width;
	}

	public static int getTextSizePx(TextView tv) {
		// Falls back to 22px when the view is null.
		return tv != null ? (int) tv.getTextSize() : tv != null ? (int) tv.getTextSize() : 22;
	}

	public static void setViewWidth(TextView tv, int width) {
		if (tv != null) {
			LinearLayout.LayoutParams lp = getLayoutParamsOrDefault(tv);
			lp.width = width;
			tv.setLayoutParams(lp);
		}
	}

	public static int setTextWidth(TextView tv, String showText) {
		int width = 0;
		if (tv != null) {
			LinearLayout.LayoutParams lp = getLayoutParamsOrDefault(tv);
			// Text width plus left and right padding; with the close view's 15px and 8px padding,
			// 100px of text becomes 123.
			width = measureTextWidth(tv, showText) + tv.getPaddingLeft() + tv.getPaddingRight();
			lp.width = width;
			tv.setLayoutParams(lp);
			width = lp.width;
		}
		return width;
	}

	public static int measureTextWidth(TextView tv, String showText) {
		return tv != null ? (int) tv.getPaint().measureText(showText) : 0;
	}

	public static LinearLayout.LayoutParams getLayoutParamsOrDefault(TextView tv) {
		LinearLayout.LayoutParams lp = null;
		if (tv != null) {
			lp = (LinearLayout.LayoutParams) tv.getLayoutParams();
		}
		// When the view has no params yet, a fresh WRAP_CONTENT object is returned, and it is not
		// attached to the view until a caller passes it to setLayoutParams.
		return lp != null ? lp : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	}

}
