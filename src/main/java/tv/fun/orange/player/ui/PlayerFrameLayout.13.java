package tv.fun.orange.player.ui;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.milavia.play.interfaces.IplayerCallback;
import com.iflytek.xiri.scene.ISceneListener;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.TimeZone;
import tv.fun.advert.bean.AdItemBean;
import tv.fun.advert.bean.MonitorBean;
import tv.fun.orange.R;
import tv.fun.orange.bean.EpisodeFsp;
import tv.fun.orange.bean.EpisodesPageInfo;
import tv.fun.orange.bean.LiveMediaInfo;
import tv.fun.orange.bean.OrangeConfig;
import tv.fun.orange.bean.SvideoInfo;
import tv.fun.orange.clarity.ClarityUtil;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.common.data.PreferenceStore;
import tv.fun.orange.common.utils.BitMapUtil;
import tv.fun.orange.common.utils.DevicesStrategy;
import tv.fun.orange.common.utils.FunDateTimer;
import tv.fun.orange.common.utils.Md5Util;
import tv.fun.orange.common.utils.StringUtil;
import tv.fun.orange.common.utils.QrCodeUtil;
import tv.fun.orange.constants.MediaConstant;
import tv.fun.orange.constants.PlaybackState;
import tv.fun.orange.favoritedb.PlayFavoriteDao;
import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.mediavip.bean.PayLevelBean;
import tv.fun.orange.player.AbsPlayerFrameLayout;
import tv.fun.orange.player.EpisodeFspCallBack;
import tv.fun.orange.player.EpisodeJsonCallBack;
import tv.fun.orange.player.LiveInfoCallBack;
import tv.fun.orange.player.PlayModeHelper;
import tv.fun.orange.player.advert.AdFormat;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.report.ReportManager;
import tv.fun.orange.ui.home.GlobalDataManager;
import tv.fun.p2p.P2P;

@RequiresApi(api = 12)
public class PlayerFrameLayout extends AbsPlayerFrameLayout implements
        IplayerCallback, ISceneListener, FunDateTimer.TimeObserver, PlayFavoriteDao.FavoriteChangeCallback,
        OnPlayerAdvertPlayCallback, PlayerAdvertPresenter, P2P.P2PCallback {
    private static final String TAG = "PlayerFrameLayout";

    private volatile boolean isPlaying = false;
    public static int SHOW_VIP_HIGHT_CLARITY_NUM = 0;

    public SvideoInfo.SvideoData mSvideoData = null;

    private boolean hidePlayerLogo = false;
    private ImageView mPlayerLogo;
    private OrangeConfig.PlayerLogo mPlayerLogoConfig;

    private RelativeLayout mStopPlayLayout;
    private ImageView mStopPlayIcon;
    private TextView mStopPlayText;

    public static class LiveInfoHandler implements LiveInfoCallBack.LiveInfoHandle {
        private WeakReference<PlayerFrameLayout> layoutRef;

        public LiveInfoHandler(PlayerFrameLayout v) {
            this.layoutRef = new WeakReference<>(v);
        }

        @Override
        public void handleLiveInfo(String index, boolean isSuc, LiveMediaInfo.LiveMediaData fsp) {
            Log.i(TAG, "handleSVideoInfo,mediaId:" + index + ",isSuc:" + isSuc);
            // The handlers hold the layout weakly, so a late network reply after the view is gone
            // does nothing.
            PlayerFrameLayout v = layoutRef.get();
            if (v != null) {
                v.downloadLivePlayInfo(index, isSuc, fsp);
            }
        }
    }

    public static class PreloadEpisodeFspHandler implements EpisodeFspCallBack.EpisodeFspHandle {
        private WeakReference<PlayerFrameLayout> layoutRef;

        public PreloadEpisodeFspHandler(PlayerFrameLayout v) {
            this.layoutRef = new WeakReference<>(v);
        }

        @Override
        public void handleEpisodeFsp(String index, boolean isSuc, EpisodeFsp fsp) {
            Log.i(TAG, "handlePreEpisodeFsp,url_hash:" +index + ",isSuc:" + isSuc);

            PlayerFrameLayout v = layoutRef.get();
            if (v != null) {
                // The loader entry is removed whether or not the request worked, so a failed
                // preload can be tried again.
                if (index != null) {
                    v.removePreloadLoader(index);
                }
                if (isSuc && fsp != null && index != null) {
                    String nextUrl = v.getFspFromEpisode(fsp, true);
                    PlayModeHelper.getInstance().startPreload(nextUrl);
                }
            }
        }
    }

    public static class EpisodeFspHandler implements EpisodeFspCallBack.EpisodeFspHandle {
        private WeakReference<PlayerFrameLayout> layoutRef;

        public EpisodeFspHandler(PlayerFrameLayout v) {
            this.layoutRef = new WeakReference<>(v);
        }

        @Override
        public void handleEpisodeFsp(String index, boolean isSuc, EpisodeFsp fsp) {
            Log.i(TAG, "handleEpisodeFsp,index:" + index + ",isSuc:" + isSuc);
            PlayerFrameLayout v = layoutRef.get();
            if (v != null) {
                v.downloadMediaPlayInfo(index, isSuc, fsp);
            }
        }
    }

    private static class EpisodeJsonHandler implements EpisodeJsonCallBack.EpisodeJsonHandle {
        private WeakReference<PlayerFrameLayout> layoutRef;

        public EpisodeJsonHandler(PlayerFrameLayout v) {
            this.layoutRef = new WeakReference<>(v);
        }

        @Override
        public void handleEpisodeJson(String index, boolean isSuc, EpisodesPageInfo pageInfo, boolean isAuth) {
            PlayerFrameLayout v = layoutRef.get();
            if (v != null) {
                v.downloadEpisode(index, isSuc, pageInfo, isAuth);
            }
        }
    }

    @Override
    public void showPauseAd () {

        if (mControllerView == null) {
            return;
        }

        if (mSvideoData != null && "shoppingmall".equals(mSvideoData.getMtype())) {
            Log.i(TAG, "showPauseAd, is shopping mail, do nothing");
            return;
        }

        if (getAdvertManager().pauseDeliver != null) {
            // Only the first ad in the list is shown; a null first entry shows nothing and leaves
            // isPauseAdShowing unchanged.
            AdItemBean item = getAdvertManager().pauseDeliver.getAd_list()[0];
            if (item == null) {
                return;
            }
            Log.i(TAG, "showPauseAd, Material:" + item.getMaterial());
            isPauseAdShowing = true;

            mControllerView.getAdPauseView().displayPauseAd(item);

            mControllerView.getAdPauseView().psLayoutContainer.setVisibility(View.VISIBLE);
            mControllerView.getAdPauseView().mAdPsText.setVisibility("1".equalsIgnoreCase(item.getAd_mark())?View.VISIBLE:View.GONE);

            String link = item.getLink();
            if (!TextUtils.isEmpty(link)) {
                int qRWidth = GlobalApplication.getApplication().getResources()
                        .getDimensionPixelSize(R.dimen.player_ad_ps_qr_width);
                int whiteMargin = GlobalApplication.getApplication().getResources()
                        .getDimensionPixelSize(R.dimen.player_ad_qr_white_edge_width);
                // The QR file is named by the MD5 of the link, so the same link reuses the saved
                // image and is generated only when no path is found.
                String qrCodePath = Md5Util.md5String(link) + ".png";
                String savePath = QrCodeUtil.getQrCodePath(qrCodePath);
                if (TextUtils.isEmpty(savePath)) {
                    Log.i(TAG, "showPauseAd, generate2Dmap:" + link);
                    savePath = QrCodeUtil.generateQrCodeFile(link, null, qrCodePath, qRWidth, qRWidth, whiteMargin);
                }
                Log.i(TAG, "showPauseAd, savePath:" + savePath);
                Bitmap qrBitmap = BitMapUtil.decodeFile(savePath);
                if (qrBitmap != null) {
                    mControllerView.getAdPauseView().mAdPsQr.setImageBitmap(qrBitmap);
                    mControllerView.getAdPauseView().mAdPsQr.setVisibility(View.VISIBLE);
                } else {
                    Log.e(TAG, "showPauseAd AD_QR_GENERAL bitmap == null");
                    mControllerView.getAdPauseView().mAdPsQr.setVisibility(View.GONE);
                }
            }

            MonitorBean monitorBean = item.getMonitor();
            if (monitorBean != null && monitorBean.getView() != null) {
                AdFormat.reportView(monitorBean.getView(), mControllerView.getAdPauseView().mAdPsQr);
            }

        } else {
            Log.e(TAG, "==当前暂停广告为空，不显示==");
            isPauseAdShowing = false;
        }

        // The pause ad is loaded again only while the manager reports a load in progress and the
        // work handler exists.
        if (getAdvertManager().pauseAdLoading && mPlayerWorkHandler != null) {
            getAdvertManager().loadPauseAd(mVideoType);
        } else {
            Log.i(TAG, "showPauseAd, do not downLoadPrAd again");
        }
    }

    private void addTimeListener() {
        FunDateTimer.INSTANCE.setTickRefreshObserver(this);
        FunDateTimer.INSTANCE.refreshDateTime();
    }

    private void removeTimeListener() {
        FunDateTimer.INSTANCE.setTickRefreshObserver(null);
    }

    @Override
    public void onTimeRefresh(final String time) {
        // The time callback may come from another thread, so the view update is posted.
        GlobalApplication.getInstance().postTask(new Runnable() {
            @Override
            public void run() {
                if (mControllerView == null || StringUtil.isEmptyString(time)) {
                    return;
                }
                mControllerView.refreshTime(time);
            }
        });
    }

    /**
     * VIP权益
     */
    private TextView mVipRightsText;
    public void showVipRight() {
        Log.i(TAG, "showVipRight");
        PayLevelBean payLevel = AccountManager.getInstance().getPayLevel();
        String isVip = "0";
        if (payLevel != null) {
            isVip = payLevel.getData().getIsvip();
        }
        // Notices appear only in full screen for a VIP account; with no pay level the user counts
        // as non-VIP.
        if (!isFullScreen || !"1".equals(isVip)) {
            hideVipRight();
            return;
        }
        int type = -1;
        // The skip-ad notice takes priority over the high-clarity one and needs a non-VIP title
        // with no preroll ad.
        if (shouldShowSkipAdToast()
                && !MediaConstant.isVipType(mVipType)
                && getAdvertManager().isPrerollEmpty()) {
            Log.i(TAG, "showVipRight, VIP_SKIP_AD");
            type = 1;
            // The counter and the stored day are written together, so the next check compares
            // against the day of this notice.
            int skipNum = PreferenceStore.getInstance().getInt("skip_ad_num");
            PreferenceStore.getInstance().putInt("skip_ad_num", skipNum + 1);
            PreferenceStore.getInstance().putInt("date_key", getDayOfMonth());
        } else if (SHOW_VIP_HIGHT_CLARITY_NUM < 1
                && MediaConstant.isVipType(mVipType)
                && ClarityUtil.getClarityLevel(mCurrentClarity) <= 3) {
            Log.i(TAG, "showVipRight, VIP_HIGH_CLARITY");
            type = 2;
            SHOW_VIP_HIGHT_CLARITY_NUM++;
        }

        if (type == -1) {
            hideVipRight();
            return;
        } else {
            if (mVipRightsText == null) {
                mVipRightsText = (TextView) PlayerFrameLayout.this.findViewById(R.id.vip_rights_text);
            }
            if (mVipRightsText != null) {
                if (type == 1) {
                    mVipRightsText.setText(GlobalApplication.getApplication().getString(R.string.vip_right_no_ad));
                    mVipRightsText.setBackgroundResource(R.drawable.vip_skip_ad_bg);
                } else if (type == 2) {
                    mVipRightsText.setText(String.format(GlobalApplication.getApplication().getString(R.string.vip_right_high_clarity), mCurrentClarity));
                    mVipRightsText.setBackgroundResource(R.drawable.vip_high_clarity_bg);
                }

                // The set fades in over 2 s, and the fade-out starts at 7 s and lasts 2 s, so the
                // text is gone about 9 s after the start and hidden on end.
                AnimationSet set = new AnimationSet(true);
                AlphaAnimation animation = new AlphaAnimation(0, 1);
                animation.setDuration(2000);
                set.addAnimation(animation);
                animation = new AlphaAnimation(1, 0);
                animation.setDuration(2000);
                animation.setStartOffset(7000);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Log.i(TAG, "showVipRight, end");
                        hideVipRight();
                    }
                });
                set.addAnimation(animation);
                // Clearing the running animation first lets a repeat call start fresh instead of a
                // stale end listener hiding the new text.
                mVipRightsText.clearAnimation();
                mVipRightsText.setVisibility(View.VISIBLE);
                mVipRightsText.startAnimation(set);
            }
        }
    }

    private int getDayOfMonth() {
        // The day is taken in Asia/Shanghai time from the synced clock, so the daily reset falls
        // at midnight there whatever the device's time zone is.
        TimeZone timeZone = TimeZone.getTimeZone("Asia/Shanghai");
        Calendar calendar = Calendar.getInstance(timeZone);
        long currentTime = FunDateTimer.getCurrentTimeMillis();
        calendar.setTimeInMillis(currentTime);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public void hideVipRight() {
        Log.i(TAG, "hideVipRight");
        if (mVipRightsText != null) {
            mVipRightsText.clearAnimation();
            mVipRightsText.setVisibility(View.GONE);
        }
    }

    private boolean shouldShowSkipAdToast() {
        boolean show = false;
        int date = PreferenceStore.getInstance().getInt("date_key");
        int today = getDayOfMonth();
        // The count is kept per day of month, not per full date. A stored day different from today
        // clears it, so the same day number in the next month with no play in between keeps the
        // old count.
        if (date != today) {//每天提醒三次
            PreferenceStore.getInstance().putInt("skip_ad_num", 0);
        }
        int skip_ad_num = PreferenceStore.getInstance().getInt("skip_ad_num");
        // At most three skip-ad notices a day; the count itself is raised in showVipRight, not
        // here.
        if (skip_ad_num < 3) {
            show = true;
        } else {
            show = false;
        }
        return show;
    }

    @Override
    protected void onSizeChanged(final int w, final int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Logo is never shown for ads, when hidden, or for video types 5, 6 and 7. The same rule
        // is checked in showPlayerLogo.
        if (hidePlayerLogo || isAdvertise
                || mVideoType == 5
                || mVideoType == 6
                || mVideoType == 7) {
            mPlayerLogo.setVisibility(View.GONE);
            return;
        }

        // Posted so that the size is applied after the current layout pass has finished.
        post(new Runnable() {
            @Override
            public void run() {
                if (!hidePlayerLogo) {
                    mPlayerLogo.setVisibility(View.VISIBLE);
                }
                adjustPlayerLogoSize(mPlayerLogoConfig, w, h);
            }
        });
    }

    private void adjustPlayerLogoSize(OrangeConfig.PlayerLogo conf, int w, int h) {
        // Runs only while the logo is visible, a config exists and the player has a real size, so
        // a layout before measuring or with no config leaves the params unchanged.
        if (mPlayerLogo.getVisibility() != View.VISIBLE || conf == null || w <= 0 || h <= 0) {
            //logo不显示或没有配置等不调整
            return;
        }

        Log.i(TAG, "adjustPlayerLogoSize player width:" + w + ", height:" + h);

        // The scale is how much smaller the player is than the screen, never below 1, and the
        // larger of the width and height ratios. A 1920x1080 screen with a 960x540 player gives 2,
        // so logo size and margins are halved; a full-screen player keeps the configured size.
        float scaleW = GlobalApplication.screenWidth * 1.0f / w;
        float scaleH = GlobalApplication.screenHeight * 1.0f / h;
        scaleW = scaleW < 1f ? 1f : scaleW;
        scaleH = scaleH < 1f ? 1f : scaleH;
        float scale = scaleW > scaleH ? scaleW : scaleH;

        // Configured logo sizes and margins are in 1920-wide units. On a 3840-wide screen this is
        // 2, so a logo_width of 100 becomes 200 pixels before the player scale is applied.
        float scale4K = GlobalApplication.screenWidth * 1.0f / 1920;
        int logoWidth = (int) (conf.logo_width * scale4K);
        int logoHeight = (int) (conf.logo_height * scale4K);
        Log.d(TAG, "adjustPlayerLogoSize logo actual width:" + logoWidth + ", height:" + logoHeight);
        logoWidth = (int) (logoWidth / scale);
        logoHeight = (int) (logoHeight / scale);
        Log.i(TAG, "adjustPlayerLogoSize logo scaled width:" + logoWidth + ", height:" + logoHeight);

        int margin1 = (int) (conf.logo_margin1 * scale4K);
        int margin2 = (int) (conf.logo_margin2 * scale4K);
        margin1 = (int) (margin1 / scale);
        margin2 = (int) (margin2 / scale);

        ViewGroup.MarginLayoutParams logoBarLp = (ViewGroup.MarginLayoutParams) mPlayerLogo.getLayoutParams();
        logoBarLp.width = logoWidth;
        logoBarLp.height = logoHeight;
        if (conf.getTv_logo_type() == 0) {
            // Type 0 anchors the logo to the right edge: with w 960, logo width 100 and margin1
            // 20, the left margin is 840. Any other type keeps margin1 from the left.
            logoBarLp.leftMargin = w - logoWidth - margin1;
        } else {
            logoBarLp.leftMargin = margin1;
        }
        logoBarLp.topMargin = margin2;
        mPlayerLogo.setLayoutParams(logoBarLp);
        mPlayerLogo.requestLayout();
    }

    public void showPlayerLogo() {
        Log.i(TAG, "showPlayerLogo");
        if (hidePlayerLogo || isAdvertise
                || mVideoType == 5
                || mVideoType == 6
                || mVideoType == 7) {
            mPlayerLogo.setVisibility(View.GONE);
            return;
        }
        GlobalApplication.getInstance().postTask(new Runnable() {
            @Override
            public void run() {
                // The config is read again on each call, so a later change takes effect on the
                // next show.
                mPlayerLogoConfig = GlobalDataManager.getInstance().getPlayerLogo();

                int retry = PlaybackState.retryCount.get();
                if (mPlayerLogoConfig == null || !mPlayerLogoConfig.showLogo() || isAdvertise) {
                    mPlayerLogo.setVisibility(View.GONE);
                    return;
                } else {
                    int interval = mPlayerLogoConfig.getTv_logo_interval();
                    if (interval > 0) {
                        interval = interval + 1;
                        // The logo shows only on every (interval+1)-th retry: with interval 2,
                        // retry counts 0, 3, 6 show it and the rest leave the view as it was. An
                        // interval of zero or less shows it on every call.
                        if ((retry % interval) > 0) {
                            return;
                        }
                    }
                }

                String logopath = mPlayerLogoConfig.getTv_logo_img();
                mPlayerLogo.setVisibility(View.VISIBLE);

                adjustPlayerLogoSize(mPlayerLogoConfig, getMeasuredWidth(), getMeasuredHeight());
                int type = mPlayerLogoConfig.getTv_logo_img_type();
                if (type == 1) {
                    GlideImageLoader.loadWithPlaceholder(getContext(), mPlayerLogo, logopath, -1,
                            mPlayerLogoConfig.logo_width, mPlayerLogoConfig.logo_height);
                } else {
                    GlideImageLoader.loadGifDefault(getContext(), mPlayerLogo, logopath);
                }
            }
        });
    }

    public void hidePlayerLogo() {
        Log.i(TAG, "hidePlayerLogo");
        GlobalApplication.getInstance().postTask(new Runnable() {
            @Override
            public void run() {
                mPlayerLogo.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void showStopLayout(final StopScene scene) {
        Log.i(TAG, "showStopLayout, scene:" + scene);
        mCurrStopScene = scene;
        // The logo is hidden first so it does not overlap the stop screen.
        hidePlayerLogo();
        GlobalApplication.getInstance().postTask(new Runnable() {
            @Override
            public void run() {
                if (scene == StopScene.PLAYER_COMPLTETE) {
                    mStopPlayLayout.setBackgroundResource(R.drawable.player_to_more_bg);
                    mStopPlayIcon.setImageResource(R.drawable.ic_player_to_more);
                    mStopPlayText.setText(GlobalApplication.getApplication().getString(R.string.player_stop_complete));
                } else if (scene == StopScene.PLAYER_ERROR) {
                    mStopPlayLayout.setBackgroundResource(R.drawable.player_error_bg);
                    mStopPlayIcon.setImageResource(R.drawable.ic_player_error);

                    if (DevicesStrategy.isProvider3148()) {
                        mStopPlayText.setText(GlobalApplication.getApplication().getString(R.string.player_stop_error_sxbc));
                    } else {
                        mStopPlayText.setText(GlobalApplication.getApplication().getString(R.string.player_stop_error));
                    }
                } else if (scene == StopScene.PLAYER_NO_AUTHORITY) {
                    mStopPlayLayout.setBackgroundResource(R.drawable.player_to_pay_bg);
                    mStopPlayIcon.setImageResource(R.drawable.ic_player_to_pay);
                    mStopPlayText.setText(GlobalApplication.getApplication().getString(R.string.player_stop_no_auth));
                } else if (scene == StopScene.PLAYER_4K) {
                    mStopPlayLayout.setBackgroundResource(R.drawable.player_to_fullscreen_bg);
                    mStopPlayIcon.setImageResource(R.drawable.ic_player_to_fullscreen);
                    mStopPlayText.setText(GlobalApplication.getApplication().getString(R.string.player_stop_4k));
                } else {
                    // Any other scene leaves the stop layout as it was, though mCurrStopScene has
                    // already been set.
                    return;
                }
                mStopPlayLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    public void hideStopLayout() {
        mStopPlayLayout.setVisibility(View.GONE);
        mCurrStopScene = null;
    }

    public void changStopLayoutScreenMode(boolean isFull) {

    }


    public void onBackDoReport() {
        Log.e(TAG, "onBackDoReport()");
        // Reports only for real playback: not ad, not types 5 to 7, not status 3, and only once
        // the report helper exists.
        if (mVideoType != 5
                && mVideoType != 6
                && mVideoType != 7
                && isPlaying
                && mReportHelper != null
                && mPlayerStatus != 3 && !isAdvertise) {
            // After the first buffer a play-time report is sent with reason "1". The order of the
            // path restore and the report differs for type 0. Before the first buffer, a
            // first-buffer failure with code "-3" is reported instead.
            if (isFirstBuffer) {
                mReportAssistant.setEndPosition(getCurrentPosition() * 1000);
                setPlayBreakReason("1");
                ReportManager.getInstance().startReportSession();
                if (mVideoType == 0) {
                    doPlayTimeReport(false);
                    reStoreWindowPath();
                } else {
                    reStoreWindowPath();
                    doPlayTimeReport(false);
                }
                ReportManager.getInstance().endReportSession();
            } else {
                mReportHelper.getFirstBufferData().setErrorCode("-3");
                ReportManager.getInstance().startReportSession();
                reStoreWindowPath();
                ReportUtil.reportFirstBuffer(mReportHelper, mReportAssistant);
                ReportManager.getInstance().endReportSession();
            }
        }
    }

    /**
     * 出错记录首播出错时播放耗时
     */
    public void doFirstBufferReportWhenError(String msg) {
        if (mVideoType != 5 && mVideoType != 6
                && mVideoType != 7) {
            if (mReportHelper != null) {
                // Each error message maps to its own code and anything unknown becomes "-1". An
                // empty fsp URL moves the start time 5 s back.
                if ("player-onError".equals(msg)) {
                    mReportHelper.getFirstBufferData().setErrorCode("-4");
                } else if ("fspUrl-empty".equals(msg)) {
                    mReportHelper.getFirstBufferData().setStartTime(SystemClock.elapsedRealtime() - 5000);
                    mReportHelper.getFirstBufferData().setErrorCode("-6");
                } else if ("p2p".equals(msg)) {
                    mReportHelper.getFirstBufferData().setErrorCode("-5");
                } else if ("auth error".equals(msg)) {
                    mReportHelper.getFirstBufferData().setErrorCode("-7");
                } else {
                    mReportHelper.getFirstBufferData().setErrorCode("-1");
                }
                ReportUtil.reportFirstBuffer(mReportHelper, mReportAssistant);
                // The first buffer is marked done so later paths do not report it a second time.
                mReportHelper.getPlayData().setFirstBufferDone(true);
                isFirstBuffer = true;
            }
        }
    }
}
