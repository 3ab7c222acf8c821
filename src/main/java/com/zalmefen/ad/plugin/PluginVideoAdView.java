/*
 * Runs an overlay for video ads inside a player: a layout inflated once into the player's
 * container shows a countdown, a skip corner, a detail corner and a VIP corner, arranged for
 * full-screen, small-screen or floating play. setAdInfo takes a queue of ads, stamps each with
 * position and index, sums their lengths and finds the first skip monitor. Remaining seconds are
 * then fed into updateRemainTime. Each tick works out the head ad's played time and chooses which
 * views show. Through updateAdPlayTime it reports start and end monitors and pops finished ads off
 * the front of the queue, shifting totalAdTime and skipTime with it. reset2 clears this shared
 * state and tells the listener the ad was dismissed.
 */
package com.zalmefen.ad.plugin;

import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmefen.ad.R;
import com.zalmefen.ad.api.AdPresenter;
import com.zalmefen.ad.api.IAdMediaPlayer;
import com.zalmefen.ad.constant.AdConfig;
import com.zalmefen.ad.constant.AdMode;
import com.zalmefen.ad.constant.AdState;
import com.zalmefen.ad.event.IAdListener;
import com.zalmefen.ad.pojo.AdInfo;
import com.zalmefen.ad.pojo.AdValue;
import com.zalmefen.ad.pojo.Monitor;
import com.zalmefen.ad.pojo.em.Monitors;
import com.zalmefen.ad.util.Logger;
import com.zalmefen.ad.util.MonitorReporter;
import com.zalmefen.ad.util.UrlUtil;
import com.zalmefen.ad.util.ViewUtil;
import com.zalmefen.ad.util.analytics.UtAnalytics;

import java.util.List;
import java.util.Map;

public abstract class PluginVideoAdView extends AdPresenter {

    AdState state = AdState.INITIALIZE;

    /**
     * 剧集底层播放接口
     */
    IAdMediaPlayer mediaPlayer;

    /**
     * 剧集底层View容器，主要用于外层添加
     */
    ViewGroup parentView;

    /**
     * 广告Container
     */
    RelativeLayout adContainer;

    /**
     * 倒计时等信息布局
     */
    private LinearLayout remainLayout;

    /**
     * VIP的角标布局
     */
    private ImageView rightVipImg;
    private TextView rightVipTxt;

    /**
     * 广告详情显示的角标布局
     */
    private ImageView okSeeDetailImg;
    private TextView okSeeDetailTxt;

    /**
     * 跳过广告的角标布局
     */
    private ImageView skipImg;
    private TextView skipTxt;

    /**
     * 广告倒计时角标布局
     */
    private TextView countDownTxt;

    /**
     * 半屏时广告倒计时角标布局
     */
    private LinearLayout remainSmallLayout;
    private TextView skipTxtSmall;
    private TextView countDownTxtSmall;

    /**
     * 浮窗模式时广告倒计时布局
     */
    private LinearLayout remainFloatLayout;
    private TextView countDownTxtFloat;

    /**
     * 视频广告提示
     */
    TextView tipView;

    /**
     * 当前正在播放广告的源信息
     */
    com.zalmefen.ad.model.VideoInfo adRequestInfo;

    /**
     * 广告接口返回的广告信息，存在多种广告
     */
    AdInfo adInfo;

    /**
     * 当前的广告信息
     */
    private AdValue currentValue;

    /**
     * These three flags mirror whether the VIP, detail and skip corners are showing; the
     * set*Visible methods update them together with the views, and hideAdViews and reset2 clear
     * them.
     */
    boolean rightVipShowing = false;
    boolean detailShowing = false;
    boolean skipShowing = false;

    /**
     * 广告回调接口
     */
    IAdListener adListener;

    /**
     * 跳过窗处理类型：0-无，1-SKIP监播，2-EVENT监播
     */
    private int skipType = 0;

    /**
     * 广告总时长
     */
    private int totalAdTime = 0;
    /**
     * 上一次刷新时的广告剩余时间
     */
    private int lastRemainTime = 0;
    /**
     * 广告跳过时间
     */
    private int skipTime = 0;
    /**
     * 上一次刷新时的已播放时间
     */
    private int remainTimeDiff = 0;
    /**
     * 跳出监播链接
     */
    private List<Monitor> skipMonitors;

    public PluginVideoAdView(IAdMediaPlayer mediaPlayer, ViewGroup parentView, IAdListener adListener) {
        super(mediaPlayer, parentView, adListener);

        // The fields are assigned before pauseAd, which reads parentView to inflate the container,
        // so parentView must be non-null at construction.
        this.mediaPlayer = mediaPlayer;
        this.parentView = parentView;
        this.adListener = adListener;

        // 创建广告容器
        pauseAd();
    }

    /**
     * 设置广告信息
     *
     * @param info 广告信息
     */
    public void setAdInfo(AdInfo info) {
        // Totals restart at zero, so the summed length and skip offset describe only the new
        // queue; a null info or null VAL leaves them at zero and currentValue untouched, though
        // the analytics report below still runs.
        Logger.verbose("PluginVideo", "setAdInfo==" + info);
        // 重置广告总时长
        totalAdTime = 0;
        skipTime = 0;
        adInfo = info;
        if (adInfo != null && adInfo.VAL != null) {
            for (int i = 0; i < adInfo.VAL.size(); i++) {
                // 补充上下游需要数据
                adInfo.VAL.get(i).POSITION = String.valueOf(getAdType());
                adInfo.VAL.get(i).INDEX = i;
                // totalAdTime is the sum of every queued ad's AL, e.g. lengths 15 and 20 give 35,
                // from which updateRemainTime subtracts the remaining time.
                totalAdTime += adInfo.VAL.get(i).AL;
                // 检测跳过监播类型
                if (checkSkipMonitor()) {
                    // A SKIP monitor takes precedence over an EVENT entry of TYPE 1; both checks
                    // scan the whole queue and set skipTime and skipMonitors as a side effect.
                    skipType = 1;
                } else if (checkEventSkipMonitor()) {
                    skipType = 2;
                }
            }
            // 初始化广告信息
            updateCurrentValue();
        }
        // UT打点
        String positionId = adRequestInfo != null ? adRequestInfo.positionId : "";
        // positionId falls back to an empty string when no request info has been set.
        UtAnalytics.getInstance().reportAdNode(info, positionId, getAdType());
    }

    // 创建广告容器并初始化各布局
    @Override
    protected void pauseAd() {
        // The null check makes inflation happen once; later calls return at once, so the view
        // references below stay bound to the first container.
        if (adContainer == null) {
            Logger.debug("PluginVideo", "createAdContainer");
            // Inflated with no parent and then added with -1 by -1, which is MATCH_PARENT in both
            // directions, so the overlay fills the player's container.
            adContainer = (RelativeLayout) LayoutInflater.from(parentView.getContext()).inflate(R.layout.xadsdk_layout_plugin_video, null, false);
            // 广告容器添加到父容器
            parentView.addView(adContainer, -1, -1);

            // 全屏布局参数
            remainLayout = (LinearLayout) adContainer.findViewById(R.id.layout_ad_remain);
            okSeeDetailImg = (ImageView) adContainer.findViewById(R.id.ad_ok_see_detaile_img);
            okSeeDetailTxt = (TextView) adContainer.findViewById(R.id.ad_ok_see_detaile_txt);
            skipImg = (ImageView) adContainer.findViewById(R.id.ad_key_down_skip_img);
            skipTxt = (TextView) adContainer.findViewById(R.id.ad_key_down_skip_txt);
            rightVipImg = (ImageView) adContainer.findViewById(R.id.ad_key_right_vip_img);
            rightVipTxt = (TextView) adContainer.findViewById(R.id.ad_key_right_vip_txt);
            countDownTxt = (TextView) adContainer.findViewById(R.id.ad_count_down_txt);
            // 小屏布局参数
            remainSmallLayout = (LinearLayout) adContainer.findViewById(R.id.layout_ad_remain_small);
            skipTxtSmall = (TextView) adContainer.findViewById(R.id.ad_skip_txt_small);
            countDownTxtSmall = (TextView) adContainer.findViewById(R.id.ad_count_down_txt_small);
            // 浮窗布局参数
            remainFloatLayout = (LinearLayout) adContainer.findViewById(R.id.layout_ad_remain_float);
            countDownTxtFloat = (TextView) adContainer.findViewById(R.id.ad_count_down_txt_float);
            // 视频广告提示
            tipView = (TextView) adContainer.findViewById(R.id.xad_video_ad_tip);
        }
    }

    /**
     * 更新广告剩余时间view
     *
     * @param remainTime 广告剩余时间
     */
    void updateRemainTime(int remainTime) {
        // A negative value means the run is over and takes the else branch that hides everything.
        // An equal consecutive value returns early, so repeated ticks within one second neither
        // re-layout views nor re-report monitors.
        if (remainTime > -1) {
            if (lastRemainTime == remainTime) {
                return;
            }
            lastRemainTime = remainTime;
            // remainTimeDiff is the head ad's played time: with totalAdTime 35 and remainTime 28
            // it is 7; once a 15-second first ad finishes, totalAdTime drops to 20, so remainTime
            // 20 gives 0 and counting restarts for the next ad.
            remainTimeDiff = totalAdTime - remainTime;
            String showTxt = formatRemainTime(remainTime);
            // Full screen shows the full corner set, floating shows only a bare number, and any
            // other mode shows the small layout with a hint.
            if (mediaPlayer.isFullScreen()) {
                ViewUtil.setVisibilityIfChanged(remainLayout, View.VISIBLE);
                ViewUtil.setVisibilityIfChanged(countDownTxt, View.VISIBLE);
                ViewUtil.setVisibilityIfChanged(remainSmallLayout, View.INVISIBLE);
                ViewUtil.setVisibilityIfChanged(remainFloatLayout, View.INVISIBLE);
                setTextAdjustWidth(countDownTxt, showTxt);
                if (skipType != 0) {
                    // skipTime minus played time gives the seconds until skipping is allowed:
                    // skipTime 15 and diff 7 pass 8, which keeps the countdown text; at diff 15 or
                    // more the value is zero or below and the skip corner appears.
                    showSkipView(skipTime - remainTimeDiff);
                } else {
                    if (hasValidClickUrl()) {
                        setDetailVisible(true);
                    } else {
                        setDetailVisible(false);
                    }
                    setRightVipVisible(true);
                    setSkipVisible(false);
                }
            } else {
                ViewUtil.setVisibilityIfChanged(remainLayout, View.INVISIBLE);
                if (mediaPlayer.isFloatScreen()) {
                    ViewUtil.setVisibilityIfChanged(remainSmallLayout, View.INVISIBLE);
                    ViewUtil.setVisibilityIfChanged(remainFloatLayout, View.VISIBLE);
                    ViewUtil.setVisibilityIfChanged(countDownTxtFloat, View.VISIBLE);
                    // The floating layout shows the raw seconds rather than the formatted text.
                    setTextAdjustWidth(countDownTxtFloat, String.valueOf(remainTime));
                } else {
                    ViewUtil.setVisibilityIfChanged(remainFloatLayout, View.INVISIBLE);
                    ViewUtil.setVisibilityIfChanged(remainSmallLayout, View.VISIBLE);
                    ViewUtil.setVisibilityIfChanged(countDownTxtSmall, View.VISIBLE);
                    // The small-screen hint appears only in mode 0: a skip hint when a skip
                    // monitor was found, otherwise the VIP hint.
                    if (AdMode.mode == 0) {
                        ViewUtil.setVisibilityIfChanged(skipTxtSmall, View.VISIBLE);
                        if (skipType != 0) {
                            setTextAdjustWidth(skipTxtSmall, skipTxtSmall.getResources().getString(R.string.full_screen_to_skip_ad));
                        } else {
                            setTextAdjustWidth(skipTxtSmall, skipTxtSmall.getResources().getString(R.string.media_ad_text_vip_no_ad));
                        }
                    }
                    setTextAdjustWidth(countDownTxtSmall, showTxt);
                }
            }
            // Runs in every display mode, so monitor reporting and queue advancement do not depend
            // on which layout is visible.
            updateAdPlayTime(remainTimeDiff);
        } else {
            // remainTime<0 时，隐藏所有广告View
            hideAdViews();
        }
    }

    private List<Monitor> getSkipMonitors() {
        return skipMonitors;
    }

    /**
     * 检查是否有SKIP监播
     *
     * @return true-有需要跳出的广告 false-无需要跳出的广告
     */
    private boolean checkSkipMonitor() {
        // started accumulates the AL of the ads before the one carrying the monitor, turning its T
        // into an offset from the queue's start: lengths 15 and 20 with T 5 on the second ad give
        // skipTime 20. Only the first SKIP found is used.
        if (adInfo != null && adInfo.VAL != null) {
            int started = 0;
            for (AdValue adValue : adInfo.VAL) {
                if (adValue.EM != null && adValue.EM.SKIP != null) {
                    Monitors monitors = adValue.EM.SKIP;
                    // 使用相对时间
                    skipTime = started + monitors.T;
                    // 记录需要触发的监播链接
                    skipMonitors = monitors.IMP;
                    return true;
                }
                started += adValue.AL;
            }
        }
        return false;
    }

    /**
     * 由EVENT-SKIP实体实现的跳过检测
     *
     * @return true-存在TYPE为1的EVENT监播
     */
    private boolean checkEventSkipMonitor() {
        // Same offset rule as checkSkipMonitor, but the first EVENT entry with TYPE 1 across the
        // queue supplies T and IMP.
        if (adInfo != null && adInfo.VAL != null) {
            int started = 0;
            for (AdValue adValue : adInfo.VAL) {
                if (adValue.EM != null && adValue.EM.EVENT != null) {
                    for (Monitors mItem : adValue.EM.EVENT) {
                        if (1 == mItem.TYPE) {
                            skipTime = started + mItem.T;
                            skipMonitors = mItem.IMP;
                            return true;
                        }
                    }
                }
                started += adValue.AL;
            }
        }
        return false;
    }

    /**
     * 显示SKIP按钮
     *
     * @param leftSkipTime 距可跳过的剩余时间
     */
    private void showSkipView(int leftSkipTime) {
        Logger.verbose("PluginVideo", "showSkipView-->" + "leftCanSkipAdTime==" + leftSkipTime);
        // Zero or below means skipping is allowed now. Order matters in both branches:
        // updateSkipView(false) hides the skip views before setSkipVisible(true) shows them with
        // the close text, and setSkipVisible(false) hides them before updateSkipView(true) shows
        // the countdown; swapping either pair would leave the skip corner hidden.
        if (leftSkipTime <= 0) {
            // 更新skipTxt
            updateSkipView(false, leftSkipTime);
            if (hasValidClickUrl()) {
                setDetailVisible(true);
            } else {
                setDetailVisible(false);
            }
            setRightVipVisible(true);
            setSkipVisible(true);
        } else {
            setRightVipVisible(true);
            setSkipVisible(false);
            if (hasValidClickUrl()) {
                setDetailVisible(true);
            } else {
                setDetailVisible(false);
            }
            updateSkipView(true, leftSkipTime);
        }
    }

    private void updateSkipView(boolean visible, int time) {
        // As with the other corner setters, showing happens only in mode 0; every other case hides
        // both skip views with GONE.
        if (visible && AdMode.mode == 0) {
            ViewUtil.setVisibilityIfChanged(skipImg, View.VISIBLE);
            ViewUtil.setVisibilityIfChanged(skipTxt, View.VISIBLE);
            String timeText = formatRemainTime(time);
            if (!TextUtils.isEmpty("")) {
                String timeNumber = "";
                if (timeText != null && timeText.length() > 1) {
                    timeNumber = timeText.substring(0, timeText.length() - 1);
                }
                String formatTxt = "";
                if (formatTxt.contains("|")) {
                    formatTxt = formatTxt.replace("|", timeNumber);
                } else {
                    formatTxt = formatTxt + timeNumber;
                }
                setTextAdjustWidth(skipTxt, formatTxt);
            } else {
                // The countdown text is the formatted remaining seconds followed by the
                // close-after hint string.
                setTextAdjustWidth(skipTxt, timeText + adContainer.getResources().getString(R.string.media_ad_click_after_close_ad));
            }
        } else {
            ViewUtil.setVisibilityIfChanged(skipImg, View.GONE);
            ViewUtil.setVisibilityIfChanged(skipTxt, View.GONE);
        }
    }

    /**
     * Hides the three countdown layouts and the tip and clears the flags, but the corner views
     * inside keep their own visibility; hideAllViews hides those corners and the full-screen
     * layout but not the small or floating ones.
     */
    void hideAdViews() {
        rightVipShowing = false;
        detailShowing = false;
        skipShowing = false;
        ViewUtil.setVisibilityIfChanged(remainLayout, View.GONE);
        ViewUtil.setVisibilityIfChanged(remainSmallLayout, View.GONE);
        ViewUtil.setVisibilityIfChanged(remainFloatLayout, View.GONE);
        if (tipView != null) {
            tipView.setVisibility(View.GONE);
        }
    }

    void hideAllViews() {
        setRightVipVisible(false);
        setSkipVisible(false);
        setDetailVisible(false);
        updateSkipView(false, 0);
        ViewUtil.setVisibilityIfChanged(remainLayout, View.GONE);
    }

    void hideSmallRemain() {
        ViewUtil.setVisibilityIfChanged(remainSmallLayout, View.GONE);
    }

    /**
     * 控制详情角标显示隐藏
     *
     * @param visible 是否显示
     */
    private void setDetailVisible(boolean visible) {
        // Showing requires mode 0; in any other mode a request to show hides the views and clears
        // the flag instead.
        if (visible && AdMode.mode == 0) {
            detailShowing = true;
            ViewUtil.setVisibilityIfChanged(okSeeDetailImg, View.VISIBLE);
            ViewUtil.setVisibilityIfChanged(okSeeDetailTxt, View.VISIBLE);
        } else {
            detailShowing = false;
            ViewUtil.setVisibilityIfChanged(okSeeDetailImg, View.GONE);
            ViewUtil.setVisibilityIfChanged(okSeeDetailTxt, View.GONE);
        }
    }

    /**
     * 控制VIP角标显示隐藏
     *
     * @param visible 是否显示
     */
    private void setRightVipVisible(boolean visible) {
        if (visible && AdMode.mode == 0) {
            rightVipShowing = true;
            ViewUtil.setVisibilityIfChanged(rightVipImg, View.VISIBLE);
            ViewUtil.setVisibilityIfChanged(rightVipTxt, View.VISIBLE);
        } else {
            rightVipShowing = false;
            ViewUtil.setVisibilityIfChanged(rightVipImg, View.GONE);
            ViewUtil.setVisibilityIfChanged(rightVipTxt, View.GONE);
        }
    }

    /**
     * 控制Skip显示隐藏
     *
     * @param visible 是否显示
     */
    private void setSkipVisible(boolean visible) {
        // When shown, the skip text is sized to its string through setTextAdjustWidth, which needs
        // the view to be visible first.
        if (visible && AdMode.mode == 0) {
            skipShowing = true;
            ViewUtil.setVisibilityIfChanged(skipImg, View.VISIBLE);
            ViewUtil.setVisibilityIfChanged(skipTxt, View.VISIBLE);
            String formatTxt = "";
            if (!TextUtils.isEmpty(formatTxt)) {
                setTextAdjustWidth(skipTxt, formatTxt);
            } else {
                setTextAdjustWidth(skipTxt, adContainer.getResources().getString(R.string.media_ad_click_close_ad));
            }
        } else {
            skipShowing = false;
            ViewUtil.setVisibilityIfChanged(skipImg, View.GONE);
            ViewUtil.setVisibilityIfChanged(skipTxt, View.GONE);
        }
    }

    /**
     * 格式化剩余时间，支持分钟和秒两种样式
     *
     * @param remainSeconds 剩余的秒数
     * @return 格式化后的字符串
     */
    private String formatRemainTime(int remainSeconds) {
        // Values above 120 use the minute format: 125 gives padTime(2) and padTime(5), "02" and
        // "05". Values from 0 to 120 use the seconds format, so 90 stays "90" and 7 becomes "07".
        // Negatives give "0" without any format string.
        String remainTimeTxt = "0";
        if (remainSeconds < 0) {
            remainTimeTxt = "0";
        } else if (remainSeconds > 120) {
            remainTimeTxt = String.format(parentView.getResources().getString(R.string.media_ad_remain_txt_with_minute), padTime(remainSeconds / 60),
                    padTime(remainSeconds % 60));
        } else {
            remainTimeTxt = String.format(parentView.getResources().getString(R.string.media_ad_remain_txt_with_seconds), padTime(remainSeconds));
        }
        return remainTimeTxt;
    }

    private String padTime(int number) {
        String padTxt = "";
        // Negative numbers collapse to a single "0" rather than a padded "00".
        if (number < 0) {
            padTxt = "0";
        } else if (number < 10) {
            padTxt = "0" + number;
        } else {
            padTxt = "" + number;
        }
        return padTxt;
    }

    private void setTextAdjustWidth(TextView textView, String text) {
        // isShown is false while the view or any ancestor is not visible, so text for a hidden
        // view is dropped; callers therefore change visibility before setting text. The layout
        // params cast requires the view's parent to be a LinearLayout.
        if (textView != null && textView.isShown()) {
            int width = (int) measureText(textView, text);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
            // 宽度在文字宽度基础上多留2像素
            if (params.width != width + 2) {
                // Params are reassigned only when the width changes, avoiding a layout request on
                // every tick; a measured 57.8 px truncates to 57 and the width becomes 59.
                params.width = width + 2;
                textView.setLayoutParams(params);
            }
            textView.setText(text);
        }
    }

    private float measureText(TextView textView, String text) {
        // A fresh TextPaint gets only the view's text size, truncated to an integer, not its
        // typeface, so the width is measured in the default font.
        int textSize = (int) textView.getTextSize();
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(textSize);
        return textPaint.measureText(text);
    }

    /**
     * 检查点击链接是否有效
     *
     * @return true-点击链接有效，false-点击链接无效
     */
    private boolean hasValidClickUrl() {
        AdValue adValue = getCurrentValue();
        // An empty CU hides the detail corner. For CUF 8 the first queued ad's CU, the same entry
        // as currentValue after updateCurrentValue, must resolve on the device through the app
        // context; any other CUF counts as valid once CU is non-empty.
        if (adValue != null && !TextUtils.isEmpty(adValue.CU)) {
            if (8 == adValue.CUF) {
                // CUF为8时，检查第一个广告的点击链接
                if (UrlUtil.canResolveUri(adInfo.VAL.get(0).CU, AdConfig.getAppContext())) {
                    return true;
                }
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 更新当前正在播放的广告信息
     */
    private void updateCurrentValue() {
        if (adInfo != null && adInfo.VAL != null && adInfo.VAL.size() > 0) {
            // The head of the queue is the current ad; a null or empty queue leaves the previous
            // value in place.
            currentValue = adInfo.VAL.get(0);
        }
    }

    /**
     * 获取当前正在播放的广告信息
     */
    AdValue getCurrentValue() {
        return currentValue;
    }

    /**
     * 更新当前广告已播放的时长
     * <p>
     * 如果当前广告已播完，则移除该广告信息
     *
     * @param adPlayTime 广告已播放时长
     */
    private void updateAdPlayTime(int adPlayTime) {
        // adPlayTime is measured from the head ad's start, so reaching its AL marks that ad
        // finished.
        AdValue adValue = getCurrentValue();
        if (adValue != null) {
            String positionId = "";
            String reqId = "";
            if (adRequestInfo != null) {
                positionId = adRequestInfo.positionId;
            }
            if (adInfo != null) {
                reqId = adInfo.REQID;
            }
            // 当前广告播放完毕
            if (adPlayTime >= adValue.AL) {
                // SUE is reported only when the SUS list exists and is empty, meaning the start
                // monitors have already gone out; otherwise the end is only logged.
                if (adValue.SUS != null && adValue.SUS.isEmpty()) {
                    MonitorReporter.reportAndClear(adValue.SUE, "SUE", positionId, reqId, adValue);
                } else {
                    Logger.error("PluginVideo", "adPlayTime == adValue.AL = " + adPlayTime);
                }
                // 更新广告总时长
                totalAdTime -= adValue.AL;
                // Both totals shrink by the finished ad's length so they stay relative to the new
                // head: totalAdTime 35 and skipTime 20 with a 15-second first ad become 20 and 5.
                skipTime -= adValue.AL;
                // 将当前广告移除
                adInfo.VAL.remove(0);
                // 清空变量
                adValue = null;
                // The next ad becomes current, but adValue is null, so its start report waits for
                // the next tick.
                updateCurrentValue();
            }
            if (adValue != null) {
                // SUS is passed to reportAndClear on each tick for the current ad; the SU call
                // runs only once SUS is an empty list and receives the played time.
                MonitorReporter.reportAndClear(adValue.SUS, "SUS", positionId, reqId, adValue);
                if (adValue.SUS != null && adValue.SUS.isEmpty()) {
                    MonitorReporter.reportForVideoEvent(adValue.SU, "SU", positionId, reqId, adValue, adPlayTime);
                }
            }
        }
    }

    /**
     * 上报SKIP展现事件
     */
    void reportSkipImpression() {
        AdValue adValue = getCurrentValue();
        String positionId = "";
        String reqId = "";
        if (adRequestInfo != null) {
            positionId = adRequestInfo.positionId;
        }
        if (adInfo != null) {
            reqId = adInfo.REQID;
        }
        // skipType picks the monitor tag; with type 0 no monitor is sent, yet the analytics event
        // "5" below is reported in every case.
        if (skipType == 1) {
            // 上报跳出
            MonitorReporter.report(getSkipMonitors(), "SKIP_IMP", positionId, reqId, adValue);
        }
        if (skipType == 2) {
            // 上报EVENT
            MonitorReporter.report(getSkipMonitors(), "EVENT_SKIP_IMP", positionId, reqId, adValue);
        }
        reportEvent("5", null);
    }

    /**
     * 广告重置
     */
    void reset2() {
        // Clears the queue, skip detection, flags and totals and hides the countdown views, then
        // notifies the listener with the ad type and 0.
        state = AdState.INITIALIZE;
        adInfo = null;
        rightVipShowing = false;
        detailShowing = false;
        skipShowing = false;
        skipType = 0;
        // 隐藏所有View
        hideAdViews();
        totalAdTime = 0;
        skipTime = 0;
        if (adListener != null) {
            adListener.onAdDismissed(getAdType(), 0);
        }
    }

    public void reportEvent(String eventType, Map<String, String> extras) {
        // Passes remainTimeDiff, the current ad's played seconds at the last tick, along with the
        // event type and extras.
        UtAnalytics.getInstance().reportAdLoss(adInfo, adRequestInfo != null ? adRequestInfo.positionId : "", getAdType(), eventType, extras, remainTimeDiff);
    }
}
