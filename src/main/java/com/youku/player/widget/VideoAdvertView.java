/*
 * Builds a horizontal bar of single-line TextViews (close hint, detail, VIP, countdown) on a
 * translucent background and sizes each one by hand to fit its text and optional left icon.
 * Callers drive it with showAdCloseText, showAdCountDownText, setAdvertDetailVisibility and
 * setAdvertVipVisibility. Each of these formats text, measures it through AdvertViewHelper, writes
 * the width into the child's LinearLayout params, then sets text and visibility. Icons are decoded
 * from assets on first use and cached in the public drawable fields. After uninit, the close and
 * countdown methods return early because their views are null.
 */
package com.youku.player.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.player.PlayerLog;

/**
 * 广告区域视图，包括广告关闭文字,广告VIP文字,广告查看详情文字,广告倒计时文字
 */
public class VideoAdvertView extends LinearLayout {

	private static final String TAG = "VideoAdvertView";
	/**视频广告功能关闭可播放时间的状态常量*/
	public static final int CLOSE_AD_STATE_SMALL = 0;
	/**
	 * States for showAdCloseText: SMALL shows a fixed hint, COUNTING shows the remaining time, and
	 * END shows the caller's text with the close icon; any other value sets empty text but still
	 * makes the view visible.
	 */
	public static final int CLOSE_AD_STATE_COUNTING = 1;
	public static final int CLOSE_AD_STATE_END = 2;

	/**
	 * The CLOSE formats omit a trailing 秒 and feed the close hint; the COUNT_DOWN formats end in 秒
	 * and feed showAdCountDownText.
	 */
	public static final String AD_CLOSE_TIME_FORMAT_LESS_120 = "%02d";
	public static final String AD_CLOSE_TIME_FORMAT_MORE_120 = "%02d分%02d";
	public static final String AD_CLOSE_TIME_FORMAT_MORE_HOUR = "%d时%02d分%02d";
	public static final String AD_COUNT_DOWN_TIME_FORMAT_LESS_120 = "%02d秒";
	public static final String AD_COUNT_DOWN_TIME_FORMAT_MORE_120 = "%02d分%02d秒";
	public static final String AD_COUNT_DOWN_TIME_FORMAT_HOUR = "%d时%02d分%02d秒";
	/**关闭广告文字TextView条目*/
	private TextView skipCloseTextView;
	/**查看详情广告文字TextView条目*/
	private TextView advertDetailTextView;
	/**广告查看会员VIP文字TextView条目*/
	private TextView advertVipTextView;
	/**广告关闭倒计时文字TextView条目*/
	private TextView skipCountDownTextView;

	/**
	 * Set in init and nulled by close and uninit; the icon loaders use getContext() instead, so
	 * clearing this field does not stop them.
	 */
	private Context context;
	/**广告关闭时间Drawable*/
	public Drawable closeAdvertDrawable;
	/**广告详情Drawable*/
	public Drawable advertDetailDrawable;
	/**广告关闭VIPDrawable*/
	public Drawable advertVipDrawable;

	/**
	 * Asset file names decoded by getAdCloseBitmap, getAdvertDetailBitmap and getAdvertVipBitmap.
	 */
	private static String AD_CLOSE_NAME = "youku_player_sdk_ad_close.png";
	private static String AD_SEE_DETAIL_NAME = "youku_player_sdk_ad_detail.png";
	private static String AD_VIP_NAME = "youku_player_sdk_ad_vip.png";
	private static String AD_SMALL_TIPS_TEXT = "全屏可关闭广告";
	private static String AD_SMALL_TIPS_VIP_TEXT = "会员免广告";
	private static String AD_NORMALL_TIPS_TEXT = "广告";
	private static String AD_NORMAL_TIPS_VIP_TEXT = "键会员免广告";
	/**
	 * The BACKUP labels replace the normal ones when the computed icon width is 0, so the full key
	 * name appears in the text.
	 */
	private static String AD_NORMAL_TIPS_VIP_TEXT_BACKUP = "右键会员免广告";
	private static String AD_SEE_DETAIL = "键查看详情";
	private static String AD_SEE_DETAIL_BACKUP = "OK键查看详情";
	/**广告关闭文字的线性布局参数*/
	private LinearLayout.LayoutParams mAdvertCloseLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	/**广告关闭倒计时View线性布局参数*/
	private LinearLayout.LayoutParams mAdvertCountDownLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	/**广告详情View的的线性布局参数*/
	private LinearLayout.LayoutParams mAdvertDetailLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	/**广告查看会员Vip的View的线性布局参数*/
	private LinearLayout.LayoutParams mAdvertVIPLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

	/**
	 * 构造方法，传入Context，调用init()
	 * @param context
	 */
	public VideoAdvertView(Context context) {
		super(context);
		init(context);
	}

	public VideoAdvertView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public VideoAdvertView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	/**
	 * 初始化方法，设置View的布局位置以及Context
	 * @param context
	 */
	public void init(Context context) {
		this.context = context;
		setBackgroundColor(AdvertViewHelper.AD_CLOSE_COUNTDOWN_BACKGROUND);
		setOrientation(HORIZONTAL);

		skipCloseTextView = new TextView(context);
		// Every child gets WRAP_CONTENT params here, but addView below gives it the matching
		// mAdvert*LP field, and that object is the one later resized in place.
		skipCloseTextView.setLayoutParams(AdvertViewHelper.getLayoutParamsOrDefault(skipCloseTextView));
		skipCloseTextView.setTextColor(AdvertViewHelper.AD_CLOSE_FONT_BACKGROUND);
		// Padding is 15px on the left, 8px on the right and 8px on top and bottom; the countdown
		// view below uses 15px on both sides instead.
		skipCloseTextView.setPadding(AdvertViewHelper.AD_CLOSE_TV_LEFT_PAD, AdvertViewHelper.AD_CLOSE_TV_TOP_PAD, AdvertViewHelper.AD_CLOSE_TV_RIGHT_PAD, AdvertViewHelper.AD_CLOSE_TV_TOP_PAD);
		skipCloseTextView.setTextSize(AdvertViewHelper.AD_DEFAULT_TEXT_SIZE);
		skipCloseTextView.setSingleLine();
		skipCloseTextView.setTag(null);

		advertDetailTextView = new TextView(context);
		advertDetailTextView.setLayoutParams(AdvertViewHelper.getLayoutParamsOrDefault(advertDetailTextView));
		advertDetailTextView.setTextColor(AdvertViewHelper.AD_CLOSE_FONT_BACKGROUND);
		advertDetailTextView.setPadding(AdvertViewHelper.AD_CLOSE_TV_LEFT_PAD, AdvertViewHelper.AD_CLOSE_TV_TOP_PAD, AdvertViewHelper.AD_CLOSE_TV_RIGHT_PAD, AdvertViewHelper.AD_CLOSE_TV_TOP_PAD);
		advertDetailTextView.setTextSize(AdvertViewHelper.AD_DEFAULT_TEXT_SIZE);
		advertDetailTextView.setSingleLine();
		advertDetailTextView.setTag(null);
		// Detail and VIP start GONE and appear only through their set*Visibility methods.
		advertDetailTextView.setVisibility(GONE);

		advertVipTextView = new TextView(context);
		advertVipTextView.setLayoutParams(AdvertViewHelper.getLayoutParamsOrDefault(advertVipTextView));
		advertVipTextView.setTextColor(AdvertViewHelper.AD_CLOSE_FONT_BACKGROUND);
		advertVipTextView.setPadding(AdvertViewHelper.AD_CLOSE_TV_LEFT_PAD, AdvertViewHelper.AD_CLOSE_TV_TOP_PAD, AdvertViewHelper.AD_CLOSE_TV_RIGHT_PAD, AdvertViewHelper.AD_CLOSE_TV_TOP_PAD);
		advertVipTextView.setTextSize(AdvertViewHelper.AD_DEFAULT_TEXT_SIZE);
		advertVipTextView.setSingleLine();
		advertVipTextView.setTag(null);
		advertVipTextView.setVisibility(GONE);

		skipCountDownTextView = new TextView(context);
		skipCountDownTextView.setLayoutParams(AdvertViewHelper.getLayoutParamsOrDefault(skipCountDownTextView));
		skipCountDownTextView.setTextColor(AdvertViewHelper.AD_COUNt_DOWN_FONT_BACKGROUND);
		skipCountDownTextView.setPadding(AdvertViewHelper.AD_CLOSE_TV_LEFT_PAD, AdvertViewHelper.AD_CLOSE_TV_TOP_PAD, AdvertViewHelper.AD_CLOSE_TV_LEFT_PAD, AdvertViewHelper.AD_CLOSE_TV_TOP_PAD);
		skipCountDownTextView.setTextSize(AdvertViewHelper.AD_DEFAULT_TEXT_SIZE);
		skipCountDownTextView.setSingleLine();
		skipCountDownTextView.setTag(null);

		addView(skipCloseTextView, mAdvertCloseLP);
		// Child order is close, detail, VIP, countdown; the middle two are attached only when ads
		// are enabled at init time, and their set*Visibility methods check the same flag again.
		if(AdvertViewHelper.isAdvertEnabled()){
			addView(advertDetailTextView, mAdvertDetailLP);
			addView(advertVipTextView, mAdvertVIPLP);
		}
		addView(skipCountDownTextView, mAdvertCountDownLP);

		// The methods below change only the children, so the bar itself stays GONE until a caller
		// makes it visible.
		setVisibility(View.GONE);
		// Decodes the close icon now, so the first END state reuses the cached drawable instead of
		// reading the asset.
		getAdCloseBitmap();
	}
	/**
	 * 重置TextView的Tag和文字
	 * @param tv
	 */
	private void resetTextView(TextView tv) {
		if (tv != null) {
			tv.setTag(null);
			tv.setText("");
		}
	}
	/**
	 * 取消初始化，清除所有View和Drawable的引用
	 */
	public void uninit() {
		PlayerLog.log(TAG, "uninit");
		try {
			// Only the countdown and close views are cleared and nulled; the detail and VIP views
			// stay in the layout, while all three cached drawables are dropped.
			resetTextView(skipCountDownTextView);
			skipCountDownTextView = null;
			resetTextView(skipCloseTextView);
			skipCloseTextView = null;
			closeAdvertDrawable = null;
			advertDetailDrawable = null;
			advertVipDrawable = null;
			context = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void close(){
		PlayerLog.log(TAG, "close");
		try {
			// Unlike uninit, the views survive, so later show calls still work; the close icon is
			// decoded again on the next getAdCloseBitmap.
			resetTextView(skipCountDownTextView);
			resetTextView(skipCloseTextView);
			closeAdvertDrawable = null;
			context = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 隐藏广告关闭文字
	 */
	public void hideAdCloseText() {
		if (skipCloseTextView != null) {
			// Skips the setVisibility call when the view is already GONE.
			if (skipCloseTextView.getVisibility() != View.GONE) {
				skipCloseTextView.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * 显示广告关闭文字
	 * @param closeAdState 关闭广告状态
	 * @param second 当前剩余时间
	 * @param text 获取的Text文字
	 */
	public void showAdCloseText(int closeAdState, int second, String text) {
		PlayerLog.log(TAG, "showAdCloseText closeAdState : " + closeAdState + " ,second : " + second + " ,text : " + text);
		
		if (skipCloseTextView == null) {
			PlayerLog.log(TAG, "showAdCloseText skipCloseTextView is null.");
			return;
		}

		String showText = "";
		// With the switch off, the close view is hidden and neither its text nor its width is
		// touched.
		if (!AdvertSwitch.isEnabled()) {
			hideAdCloseText();
		} else {
			if (closeAdState == CLOSE_AD_STATE_SMALL) {
				showText = AD_SMALL_TIPS_TEXT;
				AdvertViewHelper.setTextWidth(skipCloseTextView, showText);
				skipCloseTextView.setCompoundDrawables(null, null, null, null);
				PlayerLog.log(TAG, "showAdCloseText CLOSE_AD_STATE_SMALL showText " + showText);
			} else if (closeAdState == CLOSE_AD_STATE_COUNTING) {
				// Negative seconds clamp to 0 and are formatted without 秒; for example, with
				// second 5, the text "a|b" becomes "a05b", while text without "|" is appended, so
				// "x" becomes "05x".
				second = adCountDownCheck(skipCloseTextView, second);
				String timeStr = getDisplayTimeFromSeconds(second, false);
				if (!TextUtils.isEmpty(text) && text.contains("|")) {
					showText = text.replace("|", timeStr);
				} else {
					showText = timeStr + text;
				}

				AdvertViewHelper.setTextWidth(skipCloseTextView, showText);
				skipCloseTextView.setCompoundDrawables(null, null, null, null);
				PlayerLog.log(TAG, "showAdCloseText CLOSE_AD_STATE_COUNTING showText : " + showText);
			} else if (closeAdState == CLOSE_AD_STATE_END) {
				// Width = text width + current drawable padding + icon width. padSize is read
				// before the padding is set to 5 below, so it reflects the padding left by the
				// previous call, or the TextView default on the first call. Both getAdCloseBitmap
				// calls return the same cached drawable.
				int bWidth = AdvertViewHelper.setDrawableBounds(skipCloseTextView, getAdCloseBitmap());

				int padSize = AdvertViewHelper.getDrawablePadding(skipCloseTextView);
				int textWidth = AdvertViewHelper.setTextWidth(skipCloseTextView, text);
				AdvertViewHelper.setViewWidth(skipCloseTextView, textWidth + padSize + bWidth);
				skipCloseTextView.setCompoundDrawablePadding(AdvertViewHelper.AD_CLOSE_TV_DRAWABLE_RIGHT_PAD);
				skipCloseTextView.setCompoundDrawables(getAdCloseBitmap(), null, null, null);
				showText = text;
				PlayerLog.log(TAG, "showAdCloseText CLOSE_AD_STATE_END showText : " + showText 
						+ " ,drawableBound : " + bWidth + " ,drawablePadding : " + padSize + " ,textLength: " + textWidth);
			}

			skipCloseTextView.setText(showText);
			skipCloseTextView.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 设置广告详情是否可见
	 * @param status
	 */
	public void setAdvertDetailVisibility(int status){
		if(AdvertViewHelper.isAdvertEnabled()){
			if(status == View.VISIBLE){
				// A zero icon width switches to the backup label, and the icon drawable is still
				// attached afterwards.
				int bWidth = AdvertViewHelper.setDrawableBounds(advertDetailTextView, getAdvertDetailBitmap());

				int padSize = AdvertViewHelper.getDrawablePadding(advertDetailTextView);
				String content = bWidth == 0 ? AD_SEE_DETAIL_BACKUP : AD_SEE_DETAIL;
				int textWidth = AdvertViewHelper.setTextWidth(advertDetailTextView, content);
				AdvertViewHelper.setViewWidth(advertDetailTextView, textWidth + padSize + bWidth);
	
				ViewUtils.setCompoundDrawablePadding(advertDetailTextView, AdvertViewHelper.AD_CLOSE_TV_DRAWABLE_RIGHT_PAD);
				ViewUtils.setCompoundDrawablesAll(advertDetailTextView, getAdvertDetailBitmap(), null, null, null);
				ViewUtils.setTextOrEmpty(advertDetailTextView, content);
			}
			// Hiding changes only visibility, leaving the last text, width and icon in place for
			// the next show.
			ViewUtils.setVisibilityIfChanged(advertDetailTextView, status);
		}
	}
	/**
	 * 设置广告VIP文字是否显示
	 * @param isSmall
	 * @param status
	 */
	public void setAdvertVipVisibility(boolean isSmall, int status){
		if(AdvertViewHelper.isAdvertEnabled()){
			// Any non-VISIBLE status only updates visibility and returns, leaving text and icon as
			// they were.
			if(status != View.VISIBLE){
				ViewUtils.setVisibilityIfChanged(advertVipTextView, status);
				return;
			}
			// The small variant shows text only, with its width taken from the text and padding
			// and no icon; the normal variant below adds the icon and may fall back to the backup
			// label.
			String content = isSmall ? AD_SMALL_TIPS_VIP_TEXT : AD_NORMAL_TIPS_VIP_TEXT;
			if(isSmall){
				AdvertViewHelper.setTextWidth(advertVipTextView, content);
				ViewUtils.setCompoundDrawablesAll(advertVipTextView, null, null, null, null);
				ViewUtils.setTextOrEmpty(advertVipTextView, content);
			} else {
				int bWidth = AdvertViewHelper.setDrawableBounds(advertVipTextView, getAdvertVipBitmap());

				int padSize = AdvertViewHelper.getDrawablePadding(advertVipTextView);
				int textWidth = AdvertViewHelper.setTextWidth(advertVipTextView, bWidth == 0 ? AD_NORMAL_TIPS_VIP_TEXT_BACKUP : content);
				AdvertViewHelper.setViewWidth(advertVipTextView, textWidth + padSize + bWidth);
	
				ViewUtils.setCompoundDrawablePadding(advertVipTextView, AdvertViewHelper.AD_CLOSE_TV_DRAWABLE_RIGHT_PAD);
				ViewUtils.setCompoundDrawablesAll(advertVipTextView, getAdvertVipBitmap(), null, null, null);
				ViewUtils.setTextOrEmpty(advertVipTextView, bWidth == 0 ? AD_NORMAL_TIPS_VIP_TEXT_BACKUP : content);
			}
			ViewUtils.setVisibilityIfChanged(advertVipTextView, status);
		}
	}
	/**
	 * 显示广告倒计时
	 * @param second
	 */
	public void showAdCountDownText(int second) {
		if (skipCountDownTextView == null) {
			return;
		}
		// Clamped seconds use the 秒 formats, so 30 shows "30秒" and 150 shows "02分30秒"; with the
		// switch off the text is prefixed with "广告", giving "广告30秒".
		int checkSecond = adCountDownCheck(skipCountDownTextView, second);
		String showText = getDisplayTimeFromSeconds(checkSecond, true);
		if (!AdvertSwitch.isEnabled()) {
			showText = AD_NORMALL_TIPS_TEXT + showText;
		}
		AdvertViewHelper.setTextWidth(skipCountDownTextView, showText);

		PlayerLog.log(TAG, "showAdCountDownText second : " + second + " ,checkSecond : " + checkSecond + " ,showSecond : " + showText);
		skipCountDownTextView.setText(showText);
		skipCountDownTextView.setVisibility(View.VISIBLE);
	}
	/**
	 * 广告视频的播放时间检测,如果second<0则为0：
	 * @param view
	 * @param second
	 * @return 返回广告当前播放时间
	 */
	private int adCountDownCheck(View view, int second) {
		// Negative values become 0, so −3 is shown as "00".
		return second < 0 ? 0 : second;
	}
	/**
	 * 将秒数转换为时-分-秒的显示文字,isCountDownAd为true时使用带“秒”的倒计时格式
	 * @param second 广告播放时间
	 * @param isCountDownAd 是否为倒计时格式
	 * @return 广告播放Text文字
	 */
	public static String getDisplayTimeFromSeconds(int second, boolean isCountDownAd) {
		
		// Splits into hours, minutes and seconds; for example, 3725 gives h=1, m=2, s=5, which
		// formats as "1时02分05" or "1时02分05秒".
		int s = second % 60;
		int m = (second / 60) % 60;
		int h = second / 3600;
		String text = "";
		if (h > 0) {
			if (isCountDownAd) {
				text = String.format(AD_COUNT_DOWN_TIME_FORMAT_HOUR, h, m, s);
			} else {
				text = String.format(AD_CLOSE_TIME_FORMAT_MORE_HOUR, h, m, s);
			}
		} else {
			// Under an hour, up to 120 seconds are shown as raw seconds (120 gives "120"), and
			// above that as minutes and seconds (125 gives "02分05").
			if (second <= 120) {
				if (isCountDownAd) {
					text = String.format(AD_COUNT_DOWN_TIME_FORMAT_LESS_120, second);
				} else {
					text = String.format(AD_CLOSE_TIME_FORMAT_LESS_120, second);
				}
			} else {
				if (isCountDownAd) {
					text = String.format(AD_COUNT_DOWN_TIME_FORMAT_MORE_120, m, s);
				} else {
					text = String.format(AD_CLOSE_TIME_FORMAT_MORE_120, m, s);
				}
			}
		}
		return text;
	}
	/**
	 * 解码广告关闭图片
	 * @return 返回广告关闭图片的drawable
	 */
	public Drawable getAdCloseBitmap() {
		try {
			// Decoded once and cached. A null Bitmap is still wrapped, so the field stays non-null
			// and the asset is not read again until close or uninit clears it.
			if (closeAdvertDrawable == null) {
				Bitmap bitmap = AdvertViewHelper.loadAssetBitmap(getContext(), AD_CLOSE_NAME);
				closeAdvertDrawable = new BitmapDrawable(bitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return closeAdvertDrawable;
	}
	/**
	 * 解码广告查看VIP文件的图片
	 * @return 返回广告查看VIP图片的drawable
	 */

	public Drawable getAdvertVipBitmap() {
		try {
			// Cached like the close icon, but only uninit clears this one.
			if (advertVipDrawable == null) {
				Bitmap bitmap = AdvertViewHelper.loadAssetBitmap(getContext(), AD_VIP_NAME);
				advertVipDrawable = new BitmapDrawable(bitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return advertVipDrawable;
	}
	/**
	 * 解码广告查看详情文件的图片
	 * @return 返回广告查看详情图片的drawable
	 */
	public Drawable getAdvertDetailBitmap() {
		try {
			// Cached like the close icon, but only uninit clears this one.
			if (advertDetailDrawable == null) {
				Bitmap bitmap = AdvertViewHelper.loadAssetBitmap(getContext(), AD_SEE_DETAIL_NAME);
				advertDetailDrawable = new BitmapDrawable(bitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return advertDetailDrawable;
	}
}
