package tv.fun.orange.player.ui;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.milavia.play.interfaces.IPlayerInterface;
import com.milavia.play.interfaces.IplayerCallback;
import com.milavia.player.play.funshionplayer.TextureVideoViewPlayer;
import com.milavia.player.play.funshionplayer.VideoViewPlayer;
import com.iflytek.xiri.scene.ISceneListener;
import java.lang.ref.WeakReference;
import tv.fun.advert.bean.AdItemBean;
import tv.fun.orange.R;
import tv.fun.orange.bean.EpisodeFsp;
import tv.fun.orange.bean.LiveMediaInfo;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.bean.SvideoInfo;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.graphics.StateDrawable;
import tv.fun.orange.common.utils.FunDateTimer;
import tv.fun.orange.commonres.widget.BringtoFront;
import tv.fun.orange.favoritedb.PlayFavoriteDao;
import tv.fun.orange.media.bean.PayReportInfo;
import tv.fun.orange.mediavip.pay.ui.PayEntry;
import tv.fun.orange.player.AbsPlayerFrameLayout;
import tv.fun.orange.player.EpisodeFspCallBack;
import tv.fun.orange.player.LiveInfoCallBack;
import tv.fun.orange.player.PlayModeHelper;
import tv.fun.orange.player.advert.AdFormat;
import tv.fun.orange.report.ReportData;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.widget.EntryManager;
import tv.fun.orange.widget.LandWebView;
import tv.fun.p2p.P2P;

@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB_MR1)
public class PlayerFrameLayout extends AbsPlayerFrameLayout implements IplayerCallback, ISceneListener,
        FunDateTimer.TimeObserver, PlayFavoriteDao.FavoriteChangeCallback, OnPlayerAdvertPlayCallback
        , PlayerAdvertPresenter, P2P.P2PCallback {
    final static String TAG = "PlayerFrameLayout";
    public boolean isVipTypeBrand = true;
    /** 推荐角标点击SvideoInfo */
    public SvideoInfo.PositiveInfo mPositiveInfo;
    public String player_ad_page = null;
    public PlayerHandler mPlayerHandler;
    private ViewGroup mRoot;
    private VideoViewPlayer mPlayerVideoView;
    private IPlayerInterface mVideoViewPlayer;
    private TextureVideoViewPlayer mPlayerTextureView;
    public PlayerRelativeLayout mPlayerRelativeLayout;
    private Handler mHandler;
    private StateDrawable mFocus = null;
    private boolean mNeedFocus = true;
    private volatile boolean isPlaying = false;
    private boolean isActbg = false;
    private int mScaleMode = 5;
    private int mSuppotClarityInWindow = -1;
    private RelativeLayout mStopPlayLayout;
    private LandWebView landWebView;
    private ProgressBar mProgressBar;
    public TextView tvProgress;
    private boolean isShowProgress = false, showTvProgress = false;
    private boolean hideLoadingPage = false;
    private boolean hidePlayerLogo = false;

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        Log.d(TAG, "==onFocusChanged gainFocus=" + gainFocus);
        // The selected state follows focus, so the frame grows to the scaled window on focus and
        // shrinks back when focus is lost.
        this.setSelected(gainFocus);
        if (gainFocus) {
            ViewParent parent = this.getParent();
            // The parent is asked to raise this view only if it implements BringtoFront; other
            // parents keep their drawing order.
            if (parent != null && parent instanceof BringtoFront) {
                ((BringtoFront) parent).bringToFront(this);
            }
            setScaleWindow();
        } else {
            setNormalWindow();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Log.i(TAG, "draw, isFullScreen:" + isFullScreen + ", mFocus:" + mFocus);
        // The focus frame is drawn after the children so it sits on top, and only in window mode.
        if (mNeedFocus && mFocus != null && !isFullScreen) {
            Log.i(TAG, "mFocus.draw");
            mFocus.drawWithState(canvas, this);
        }
    }

    /**
     * Holds the layout weakly so a late network reply neither keeps a detached player alive nor
     * calls into one.
     */
    public static class LiveInfoHandler implements LiveInfoCallBack.LiveInfoHandle {
        private WeakReference<PlayerFrameLayout> layoutRef;

        public LiveInfoHandler(PlayerFrameLayout layout) {
            layoutRef = new WeakReference<PlayerFrameLayout>(layout);
        }

        @Override
        public void handleLiveInfo(String mediaId, boolean isSuc, LiveMediaInfo.LiveMediaData fsp) {
            Log.i(TAG, "handleSVideoInfo,mediaId:" + mediaId + ",isSuc:" + isSuc);
            PlayerFrameLayout layout = layoutRef.get();
            if (layout != null) {
                layout.downloadLivePlayInfo(mediaId, isSuc, fsp);
            }
        }
    }

    public void useTextureView() {
        Log.d(TAG, "useTextureView");
        // Returns early if the texture view is already shown, so the listener and sizes are not
        // set again.
        if (mPlayerTextureView != null && mPlayerTextureView.getVisibility() == VISIBLE) {
            return;
        }
        if (mPlayerVideoView != null) {
            mPlayerVideoView.setVisibility(GONE);
        }

        if (mPlayerTextureView == null) {
            mPlayerTextureView = new TextureVideoViewPlayer(getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            // Added at index 0 so it sits beneath the other overlays in mRoot.
            mRoot.addView(mPlayerTextureView, 0, params);
        }
        mVideoViewPlayer = mPlayerTextureView;
        mVideoViewPlayer.setPreferSize(layoutWidth, layoutHeight);
        mVideoViewPlayer.setScreenMode(mScaleMode);
        mVideoViewPlayer.setPlayerListener(this);
        Log.d(TAG, "useTextureView end");
    }

    public void setParentLayout(float scale, int parent_width, int parent_height) {
        // Each scaled size is rounded up and gets one extra pixel. With width 400 and scale 1.1
        // this gives ceil(440.0)+1 = 441.
        layoutScaleWidth = (int) Math.ceil(layoutWidth * scale) + 1;
        layoutScaleHeight = (int) Math.ceil(layoutHeight * scale) + 1;
        // The margin moves left by half the extra parent width so the scaled box stays centred.
        // With margin 100, scale 1.2 and parent 1000 this gives floor(100-100) = 0.
        layoutScaleMarginLeft = (int) Math.floor(layoutMarginLeft - (scale - 1.0) * parent_width / 2.0);
        layoutScaleMarginTop = (int) Math.floor(layoutMarginTop - (scale - 1.0) * parent_height / 2.0);
    }

    public int getSupportClarityInWindow() {
        return mSuppotClarityInWindow;
    }

    @Override
    public void setShowProgress() {
        if (!"jsyx_orange".equals("dangbei")) {
            this.isShowProgress = true;
            if (mProgressBar != null && !isFullScreen) {
                mProgressBar.setVisibility(VISIBLE);
            }
        }
    }

    public void setShowTvProgress(boolean flag) {
        this.showTvProgress = flag;
        // Text and visibility are cleared whenever the flag is off or the view is full screen.
        if (flag && tvProgress != null && !isFullScreen) {
            tvProgress.setVisibility(VISIBLE);
        } else if (tvProgress != null) {
            tvProgress.setText("");
            tvProgress.setVisibility(GONE);
        }
    }

    public void setHideLoadingPage(boolean flag) {
        this.hideLoadingPage = flag;
    }

    public void setHidePlayerLogo(boolean flag) {
        this.hidePlayerLogo = flag;
    }

    public static class PreloadEpisodeFspHandler implements EpisodeFspCallBack.EpisodeFspHandle{
        private WeakReference<PlayerFrameLayout> layoutRef;

        public PreloadEpisodeFspHandler(PlayerFrameLayout layout){
            layoutRef = new WeakReference<PlayerFrameLayout>(layout);
        }

        @Override
        public void handleEpisodeFsp(String url_hash, boolean isSuc, EpisodeFsp fsp) {
            Log.i(TAG,"handlePreEpisodeFsp,url_hash:"+url_hash+",isSuc:"+isSuc);
            PlayerFrameLayout layout = layoutRef.get();
            if(layout != null){
                if(url_hash != null){
                    layout.removePreloadLoader(url_hash);
                }
                if(isSuc && fsp != null && url_hash != null){
                    String item = layout.getFspFromEpisode(fsp,true);
                    PlayModeHelper.getInstance().startPreload(item);
                }
            }
        }
    }

    public static class EpisodeFspHandler implements EpisodeFspCallBack.EpisodeFspHandle {
        private WeakReference<PlayerFrameLayout> layoutRef;

        public EpisodeFspHandler(PlayerFrameLayout layout) {
            layoutRef = new WeakReference<PlayerFrameLayout>(layout);
        }

        @Override
        public void handleEpisodeFsp(String index, boolean isSuc, EpisodeFsp fsp) {
            Log.i(TAG, "handleEpisodeFsp,index:" + index + ",isSuc:" + isSuc);
            PlayerFrameLayout layout = layoutRef.get();
            if (layout != null) {
                layout.downloadMediaPlayInfo(index, isSuc, fsp);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i(TAG, "==onKeyDown, keyCode:" + keyCode + ", isFullScreen:" + isFullScreen);
        if (isFullScreen) {
            // While the full corner advert is up, back closes it and resumes playback; d-pad, OK,
            // menu and media keys are consumed so they never reach the player; any other key takes
            // the default handling.
            if (getAdvertManager().isCornerAdFullShowing()) {
                Log.e(TAG, "==展示有角标广告==");
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    getAdvertManager().hideCornerFullAd();
                    start();
                    return true;
                } else if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
                        || (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
                        || (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
                        || (keyCode == KeyEvent.KEYCODE_DPAD_UP)
                        || (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
                        || (keyCode == KeyEvent.KEYCODE_ENTER)
                        || (keyCode == KeyEvent.KEYCODE_MENU)
                        || (keyCode == KeyEvent.KEYCODE_MEDIA_REWIND)
                        || (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD)
                        || (keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE)
                        || (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)) {
                    // don't handle those keys to player
                } else {
                    return super.onKeyDown(keyCode, event);
                }
                return true;
            }

            // 播放器全屏
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // When the player may not shrink back to a window, back falls through to the
                // default handling.
                if (!mCanScaleToWindow) {
                    return super.onKeyDown(keyCode, event);
                }
                setWindowScreen();
                return true;
            } else {
                // 播放过程中才响应
                if (!isPlaying) {
                    return super.onKeyDown(keyCode, event);
                }
                // The isAdvertise guard binds only to the left key; right, rewind and fast-forward
                // enter this branch even during an advert and are then stopped by the type and
                // status check below.
                if ((!this.isAdvertise && keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
                        || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                        || keyCode == KeyEvent.KEYCODE_MEDIA_REWIND
                        || keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
                    // Seek is refused unless the video type is 0, 2 or 6, or 5 with a non-feed
                    // advert, and the player status is 2; it is also refused while status is not
                    // 2, so seeking only works once that state is reached.
                    if (((mVideoType != 0 && mVideoType != 2
                            && mVideoType != 6)
                            && (mVideoType != 5 || getAdvertManager().isFeedAdMedia(getCurrentPlayMedia())))
                            || mPlayerStatus != 2) {
                        // 直播、广告不响应左右键
                        if (mVideoType == 1) {
                            GlobalApplication.getInstance().showToastRes(R.string.player_living_tip);
                        }
                        Log.i(TAG, "do nothing");
                        return true;
                    }
                    // 进度条
                    mControllerView.showProgressView(true, true);
                    return true;
                } else if (!isAdvertise && (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
                    // up/down key
                    Log.i(TAG, "isActbg:" + isActbg);
                    if (isActbg) {
                        Log.i(TAG, "act is background, do nothing");
                        return true;
                    }

                    // Special data takes over up and down: long media shows the play list, short
                    // media steps to the next item on down or the previous one on up.
                    if (null != mSpecialData) {
                        if (isCurrentLongMedia()) {
                            Log.d(TAG, "==长媒体，显示播放列表==");
                            mPlayerRelativeLayout.setVisibility(View.VISIBLE);
                            mPlayerRelativeLayout.show();
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                            // A fresh press switches media at once; while the key repeats, a
                            // delayed message 1026 or 1027 is queued only if none is pending, so
                            // holding the key steps at most once per 500 ms. onKeyUp removes both
                            // messages.
                            if (event.getRepeatCount() == 0) {
                                playSpecialNext(true);
                            } else if (!mHandler.hasMessages(1026)) {
                                mHandler.sendEmptyMessageDelayed(1026, 500);
                            }
                        } else {
                            if (event.getRepeatCount() == 0) {
                                playSpecialPrevious();
                            } else if (!mHandler.hasMessages(1027)) {
                                mHandler.sendEmptyMessageDelayed(1027, 500);
                            }
                        }
                        return true;
                    }
                    if (mVideoType == 0) {
                        // A multi-episode long video opens the episode menu whatever the player
                        // status.
                        if (mEpisodesPageInfo != null && !mEpisodesPageInfo.getData().getIs_singleset()) {
                            // 选集弹窗
                            Log.d(TAG, "==弹出选集菜单==");
                            mControllerView.showLongVideoMenuLayout(true, false, false);
                            return true;
                        }
                        // A single episode that can play and has related items shows the related
                        // list; otherwise the progress bar is shown. Both need player status 2.
                        if (mPlayerStatus == 2) {
                            if (mEpisodesPageInfo != null && mEpisodesPageInfo.getData().getIs_singleset() && mEpisodesPageInfo.getData().isCanplay()
                                    && mPlayerRelativeLayout.hasRelative()) {
                                // 单集 - 关联列表
                                Log.d(TAG, "==有关联正片，显示关联列表==");
                                mPlayerRelativeLayout.setVisibility(View.VISIBLE);
                                mPlayerRelativeLayout.show();
                                return true;
                            }
                            // 进度条
                            mControllerView.showProgressView(true, true);
                        }
                    } else if (mVideoType == 2) {
                        // Type 2 always consumes up and down: long media shows the list with the
                        // progress bar, short media steps up to previous and down to next.
                        if (isCurrentLongMedia()) {
                            Log.d(TAG, "==长媒体，显示播放列表==");
                            mPlayerRelativeLayout.setVisibility(View.VISIBLE);
                            mPlayerRelativeLayout.show();
                            mControllerView.showProgressView(true, true);
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                            playSpecialPrevious();
                        } else {
                            playSpecialNext();
                        }
                        return true;
                    }
                    Log.i(TAG, "do nothing");
                } else if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER
                        || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)
                        && !isAdvertise && mVideoType != 5 && mVideoType != 6) {
                    Log.d(TAG, "==判断是否是长媒体，需要购买或者有关联正片==" + isWatchTry() + "==" + watchTitbits + "==" + hasPositiveInfo());
                    // The branch order sets priority: trial or titbit viewing goes to the VIP
                    // purchase page before any related-feature link, corner advert or menu is
                    // tried.
                    if (isWatchTry() || watchTitbits) {
                        // 试看、或者片花跳转VIP购买
                        PayReportInfo.getInstance().setPay_source(PayReportInfo.WATCH_TRY);
                        PayReportInfo.getInstance().setClick_type(PayReportInfo.CLICK_PAY_BUTTON);// 进入购买页的动作类型（点击or跳转）
                        PayEntry.entryVipBuy(getContext(), Mtype, mMediaId, PayEntry.getMplayType(false), mVipType);
                        return true;
                    } else if (hasPositiveInfo()) {
                        // 正片跳转详情页
                        EntryManager.getInstance().openDetail(mPositiveInfo.getMedia_id(), GlobalApplication.getApplication());
                        // 点击角标上报详情页
                        ReportData reportData = ReportData.obtain();
                        reportData.setEventType("105");
                        reportData.setMediaId(mMediaId);
                        reportData.setTargetMediaId(mPositiveInfo.getMedia_id());
                        reportData.setClickFlag("1");
                        ReportUtil.reportClick(reportData);
                        return true;
                    } else if (getAdvertManager().isCornerAdShowing()) {
                        // 有角标广告，进入落地页
                        Log.i(TAG, "KEYCODE_ENTER, corAd fullScreen");
                        // Playback is paused before the full corner advert opens; the back key in
                        // that state calls start() again.
                        pause();
                        getAdvertManager().showCornerFullAd();
                        return true;
                    } else if ((mVideoType == 0 || mVideoType == 2 || (mVideoType == 5 && !getAdvertManager().isFeedAdMedia(getCurrentPlayMedia())))
                            && mPlayerStatus == 2) {
                        if (isCurrentLongMedia()) {
                            // 长视频菜单
                            mControllerView.showLongVideoMenuLayout(false, false, true);
                        } else {
                            // 短视频菜单
                            mControllerView.showShortVideoMenuLayout(false, true);
                        }
                    } else {
                        Log.i(TAG, "do nothing");
                    }
                } else if (!isAdvertise && keyCode == KeyEvent.KEYCODE_MENU) {
                    // menu key
                    if (mVideoType != 5 && mVideoType != 6) {
                        if (isCurrentLongMedia()) {
                            mControllerView.showLongVideoMenuLayout(true, false, false);
                        } else {
                            mControllerView.showShortVideoMenuLayout(true, false);
                        }
                    }
                } else {
                    return super.onKeyDown(keyCode, event);
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        Log.d(TAG, "==onKeyUp, keyCode:" + keyCode);

        if (isFullScreen) {
            switch (keyCode) {

                case KeyEvent.KEYCODE_MENU:
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (isAdvertise) {
                        if (getAdvertManager().canSkipAd()) {
                            // 点击跳过上报
                            Log.i(TAG, "==skip ad==");
                            // A skip tagged with this key is not reported; other skips are
                            // reported on the JSON task executor, off the key path.
                            if(!"skip_ad_no_monitor".equals(getAdvertManager().skipKey)) {//此key不上报
                                GlobalApplication.getInstance().executeJsonTask(new Runnable() {
                                    @Override
                                    public void run() {
                                        AdFormat.reportSkip(getAdvertManager().skipKey);
                                    }
                                });
                            }
                            // A pre-roll advert moves to the next advert; other adverts cancel
                            // pending message 1007 first, then finish through onCompletion.
                            if (getAdvertManager().isPrerollAd()) {
                                playNextAdvertise(false, false);
                            } else {
                                if (mPlayerHandler != null) {
                                    mPlayerHandler.cancelMessages(1007);
                                }
                                onCompletion(null, false);
                            }
                            return true;
                        }
                        break;
                    } else {
                        break;
                    }
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    // Landing-page jumps come before every other OK handling, both in full screen
                    // and in the window.
                    if (checkEnterLandH5()) {
                        return true;
                    }

                    if (isAdvertise) {
                        // OK during an advert is always consumed; it leads to payment only for a
                        // long-media advert with a description while isVipTypeBrand is true.
                        if (isVipTypeBrand && !TextUtils.isEmpty(getAdvertManager().longMediaDes)
                                && isCurrentLongMedia()) {
                            // 长视频广告进入VIP购买
                            if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) {
                                Log.e(TAG, "==长媒体点击广告，跳付费，暂停播放==" + mMediaId);
                                mPlayerStatusListener.get().playerPayToSkipAd(mMediaId);
                            }
                        }
                        return true;
                    }
                        // 展示VIP购买页
                    else if (mCurrStopScene == StopScene.PLAYER_NO_AUTHORITY && mStopPlayLayout.getVisibility() == VISIBLE) {
                        if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) {
                            Log.e(TAG, "==显示了提示付费页面，全屏是点击播放器跳转到VIP购买==" + mMediaId);
                            mPlayerStatusListener.get().playerNoAuthority(0, mMediaId);
                        }
                        return true;
                    } else {
                        break;
                    }
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_UP:
                    // 只有全屏才有上下按键处理
                    mHandler.removeMessages(1026);
                    mHandler.removeMessages(1027);
                    break;
                default:
                    break;
            }
        }else {
            Log.i(TAG, "==小屏点击OK==" + keyCode + "==isAdvertise:" + isAdvertise);
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    if (checkEnterLandH5()) {
                        return true;
                    }
                    break;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    public AdItemBean getCurrentAd() {
        return isAdvertise ? getAdvertManager().getCurrentAdItem() : null;
    }

    public boolean checkEnterLandH5() {
        boolean ret = false;

        MediaExtend mediaExt = getCurrentPlayMedia();
        // On the home page only type 6 advert casts count: OK is consumed even when the media has
        // no landing page, so the key does nothing else.
        if ("home".equalsIgnoreCase(this.player_ad_page)) {
            // 首页焦点位
            if (mediaExt != null && 6 == mVideoType && mediaExt.isAdvertCast()) {
                if (mediaExt.isLandAdvertMedia()) {
                    Log.d(TAG, "==该焦点位可跳转H5落地页==" + mediaExt.getUrl());
                    enterWebViewActivity(mediaExt.getUrl(), mediaExt, "ftv_orange_f");
                }
                ret = true;
            }
        } else {
            // Feed H5 adverts never jump here, because their keys go to the web view in
            // dispatchKeyEvent.
            if (mediaExt != null && mediaExt.isFeedH5AdMedia()) {
                Log.d(TAG, "==信息流h5，不执行落地页跳转==");
            } else if (mediaExt != null && 5 == mVideoType && mediaExt.isLandAdvertMedia()) {
                enterWebViewActivity(mediaExt.getUrl(), mediaExt, "ftv_orange_feed");
                ret = true;
            } else {
                ret = checkCanJumpLandingPage(getCurrentAd());
            }
        }
        return ret;
    }

    @Override
    public boolean checkCurrentAdIsLanding() {
        boolean ret = true;
        MediaExtend mEx = getCurrentPlayMedia();
        // A landing advert media of type 5 or 6 counts as landing without looking at the current
        // advert item.
        if (mEx != null && mEx.isLandAdvertMedia() && (5 == mVideoType || 6 == mVideoType)) {
            return ret;
        }
        AdItemBean adItem = getCurrentAd();
        Log.e(TAG, "==checkCurrentAdIsLanding==adItem：" + (adItem == null ? "ad is null" : adItem.getFs_material_type() + adItem
                .getLink()));
        return adItem != null && AdFormat.isLandingMaterial(adItem.getFs_material_type(), adItem.getLink());
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean ret = true;
        Log.i(TAG, "==dispatchKeyEvent, keyCode:" + event.getKeyCode() + ", keyAction:" + event.getAction());
        // 优先考虑webview的事件处理，点击H5的按钮，不操作上下左右OK
        if (getCurrentPlayMedia() != null && getCurrentPlayMedia().isFeedH5AdMedia() && isFullScreen
                && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP ||
                event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT ||
                event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            Log.d(TAG,"==当前是信息流h5广告，分发遥控器事件到webView==");
            if (event.getAction() == KeyEvent.ACTION_UP) {
                getAdvertManager().pauseProgressReport();
            }
            ret = landWebView.dispatchKeyEvent(event);
        } else{
            // 不允许操作广告的上下左右键
            switch (event.getKeyCode()) {

                // 广告不允许上下左右
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    // No break between these cases: up, down, left, rewind and fast-forward fall
                    // through to the right-key check, so a full-screen stop layout swallows all
                    // five plus right, while an advert swallows them but not right, which stays
                    // free for skipping.
                    if (isFullScreen && (isAdvertise || mStopPlayLayout.isShown())) {
                        return ret;
                    }
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if(isFullScreen && mStopPlayLayout.isShown()){
                        return ret;
                    }
                default:
                    break;
            }
            ret = super.dispatchKeyEvent(event);
        }
        return ret;
    }


}
