package tv.fun.orange.player.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.milavia.play.interfaces.IPlayerInterface;
import com.milavia.play.interfaces.IplayerCallback;
import com.iflytek.xiri.scene.ISceneListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import tv.fun.com.funnet.FunNetClient;
import tv.fun.orange.R;
import tv.fun.orange.bean.EpisodeFsp;
import tv.fun.orange.bean.EpisodesPageInfo;
import tv.fun.orange.bean.HBYDMediaExtendBean;
import tv.fun.orange.bean.LiveMediaInfo;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.bean.SvideoInfo;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.utils.FunDateTimer;
import tv.fun.orange.commonres.dialog.ToastDialog;
import tv.fun.orange.constants.MediaConstant;
import tv.fun.orange.favoritedb.FavoriteConfig;
import tv.fun.orange.favoritedb.PlayFavoriteDao;
import tv.fun.orange.player.AbsPlayerFrameLayout;
import tv.fun.orange.player.EpisodeFspCallBack;
import tv.fun.orange.player.PlayModeHelper;
import tv.fun.orange.utils.ApiUrls;
import tv.fun.orange.widget.LandWebView;
import tv.fun.p2p.P2P;

@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB_MR1)
public class PlayerFrameLayout extends AbsPlayerFrameLayout implements IplayerCallback,
        ISceneListener, FunDateTimer.TimeObserver,
        PlayFavoriteDao.FavoriteChangeCallback,
        OnPlayerAdvertPlayCallback,
        PlayerAdvertPresenter, P2P.P2PCallback {
    /**
     * Weak reference so a pending episode-fsp result does not keep the layout alive; results
     * arriving after the layout is collected are dropped silently.
     */
    public static class EpisodeFspHandler implements EpisodeFspCallBack.EpisodeFspHandle {
        private WeakReference<PlayerFrameLayout> layoutRef;

        public EpisodeFspHandler(PlayerFrameLayout layout) {
            layoutRef = new WeakReference<PlayerFrameLayout>(layout);
        }

        @Override
        public void handleEpisodeFsp(String episodeId, boolean success, EpisodeFsp data) {
            Log.i(TAG, "handleEpisodeFsp,index:" + episodeId + ",isSuc:" + success);
            PlayerFrameLayout layout = layoutRef.get();
            if (null != layout) {
                // Forwards the result, including failures (success false), so the layout can
                // decide how to proceed; data may be null when success is false.
                layout.downloadMediaPlayInfo(episodeId, success, data);
            }
        }
    }

    private static final String TAG = "PlayerFrameLayout";
    private volatile boolean isPlaying = false;//播放器是否正在播放状态
    public int mCurrentPos = 0;//当前播放剧集Pos
    public EpisodeFsp.EpisodeFspData mEpisodeFsp;
    public SvideoInfo.SvideoData mSvideoData = null;
    public SvideoInfo.PositiveInfo mPositiveInfo;
    public LiveMediaInfo.LiveMediaData mLiveMediaData = null;
    private boolean abortAutoPlay = false;
    public String mHBYDMediaId;

    private volatile boolean isHbMediaEnable;//true:湖北移动开关打开,false:开关关闭

    private boolean hasInitRelative = false;

    public float mVolume;
    public boolean mResetVolume;//是否初始设置音量

    private float mSpeed;
    private PowerManager.WakeLock mWakeLock;

    private IPlayerInterface mVideoViewPlayer;

    public PlayerRelativeLayout mPlayerRelativeLayout;//展示相关影片控件

    private PlayerLoadingLayout mPlayerLoadingLayout;
    private LandWebView landWebView;//先导页用来展示h5及交互页
    public View adStub;
    public PlayerAdvertManagerImpl advertManager;//广告管理
    public TextView mWatchTryText;

    private PlayModeHelper.PlayMode mPlayMode;


    /**
     * 记录先导页离开前广告倒计时播放位置，用于展示广告继续播放
     */
    public void rememberAdTimePosition() {
        Log.d(TAG, "==rememberAdTimePosition==" + mVideoType + "==" + isAdvertise);
        // Type 5 or an advert in progress: the ad timer is paused only while the image ad or the
        // H5 page is on screen, so the countdown resumes from the same point later.
        if ((mVideoType == 5 || isAdvertise)) {
            if (advertManager.isPrImageShowing() || landWebView.getVisibility() == View.VISIBLE) {
                getAdvertManager().pauseAdTimer();
            }
        }
    }

    @Override
    public void resetRelatedMedia() {
        if (mPlayerRelativeLayout != null) {
            // The flag is cleared only when the view exists, so without the view hasInitRelative
            // keeps its previous value.
            mPlayerRelativeLayout.resetRelative();
            hasInitRelative = false;
        }
    }

    @Override
    public void playRelativeLayoutIndex(int index) {
        mPlayerStatus = 1;
        if (mPlayerRelativeLayout != null) {
            mPlayerRelativeLayout.playInIndex(index);
        }
    }

    @Override
    public void playRelateOfMoive(final ArrayList<MediaExtend> relativeData, final int relateType, final int currentPos) {
        Log.i(TAG, "playRelateOfMoive");
        if (mPlayerRelativeLayout != null) {
            // View updates are posted to the main thread because this callback may arrive on
            // another thread; mPlayerRelativeLayout is null-checked only at post time.
            GlobalApplication.getInstance().postMainTask(new Runnable() {
                @Override
                public void run() {
                    mPlayerRelativeLayout.initRelateView(relativeData, relateType, 0);
                    // Status 1 is set before playInIndex so the relative layout starts in the
                    // state used for related playback, matching playRelativeLayoutIndex.
                    mPlayerStatus = 1;
                    mPlayerRelativeLayout.playInIndex(currentPos);
                    hasInitRelative = true;
                }
            });
        }
    }

    public void showSwitchDialog() {
        Log.i(TAG, "showSwitchDialog, mPlayerStatus:" + mPlayerStatus);
        // Only in full screen, not during an advert and with status 2; the dialog is created
        // lazily once and reused.
        if (isFullScreen && (isWatchTry() || watchTitbits || hasPositiveInfo()) && !isAdvertise
                && mPlayerStatus == 2 && !isAdvertise) {
            if (mSwitchDialog == null) {
                mSwitchDialog = new ToastDialog(getContext());
                mSwitchDialog.setIconSize(getResources().getDimensionPixelSize(R.dimen.dimen_50px), getResources().getDimensionPixelSize(R.dimen.dimen_60px));
                mSwitchDialog.setIcon(getResources().getDrawable(R.drawable.relate_icon));
            }
            mSwitchDialog.show();
        }

    }

    public void showWatchTryText() {
        // Only for a single-set type 0 media in the small window, either when not watchable or
        // when watching titbits; mEpisodesPageInfo.getData() is assumed non-null here.
        if (!isFullScreen && (!canWatch || watchTitbits) && mEpisodesPageInfo != null && mVideoType == 0
                && mEpisodesPageInfo.getData().getIs_singleset() && !isAdvertise) {
            String textStr = "";
            if (watchTitbits) {
                textStr = GlobalApplication.getApplication().getResources().getString(R.string.watch_titbits);
            } else {
                textStr = String.format(GlobalApplication.getApplication().getResources().getString(R.string.watch_try_text), GlobalApplication.getApplication().getResources().getString(R.string.watch_10_min));
            }
            mWatchTryText.setText(textStr);
            mWatchTryText.setVisibility(View.VISIBLE);
        }
    }

    public void hideSwitchDialog() {
        if (mSwitchDialog != null && mSwitchDialog.isShowing()) {
            mSwitchDialog.dismiss();
        }
    }

    public void hideWatchTryText() {
        mWatchTryText.setVisibility(View.GONE);
    }

    private boolean hasPositiveInfo() {
        Log.d(TAG, "==判断是否有关联正片==" + (mPositiveInfo == null ? "关联正片信息为空" : mPositiveInfo.toString()));
        if (mPositiveInfo != null && !TextUtils.isEmpty(mPositiveInfo.getMedia_id())) {
            Log.d(TAG, "==有关联正片==" + mPositiveInfo.getMedia_id());
            return true;
        }

        return false;
    }

    @Override
    public boolean isCurrentLongMedia() {
        // Priority order: topic data first, then the current media's action template, then the
        // episode page data; the first one present decides the result.
        if (mSpecialData != null) {
            return MediaConstant.isTopicType(mSpecialData.getType());
        }

        MediaExtend mediaData = getCurrentPlayMedia();
        if (mediaData != null) {
            return MediaConstant.isMplayAction(mediaData.getAction_template());
        }

        if (mEpisodesPageInfo != null && mEpisodesPageInfo.getData() != null) {
            return MediaConstant.isMplayAction(mEpisodesPageInfo.getData().getAction_template());
        }

        return false;
    }

    @Override
    public void notifyFavoriteChange(FavoriteConfig.FavoriteType type) {
        Log.i(TAG, "notifyFavoriteChange");
        if (mControllerView != null && mControllerView.getMoreMenuView() != null) {
            mControllerView.getMoreMenuView().refreshCollectedStatus();
        }
    }

    private void setPlayerVolume() {
        if (null != mVideoViewPlayer) {
            // A pending reset wins over any stored volume: it forces full volume 1.0 and marks
            // mVolume as -1 so later calls do not reapply an old value.
            if (mResetVolume) {
                mResetVolume = false;
                mVolume = -1f;
                mVideoViewPlayer.setVolume(1.0f);
            } else {
                // A negative mVolume (for example -1 after a reset) means "no volume chosen", so
                // the player keeps its current volume.
                if (mVolume >= 0) {
                    mVideoViewPlayer.setVolume(mVolume);
                }
            }
        }
    }

    public void setPlayerSpeed(float speed) {
        Log.i(TAG, "setPlayerSpeed, speed:" + speed);
        mSpeed = speed;
        if (null != mVideoViewPlayer) {
            mVideoViewPlayer.setPlayerSpeed(speed);
        }
    }

    public float getPlayerSpeed() {
        return mSpeed;
    }

    public void resetPlayerSpeed() {
        mSpeed = 1.0f;
    }

    public void setVolume(float volume) {
        // Negative values are ignored; the value is applied at once only while playing, otherwise
        // it is kept for setPlayerVolume to apply later.
        if (volume >= 0) {
            mVolume = volume;
            if (mVideoViewPlayer != null && mVideoViewPlayer.isPlaying()) {
                Log.d("devuser", "PlayerFrameLayout setVolume:" + volume);
                mVideoViewPlayer.setVolume(mVolume);
            }
        }
    }

    public float getVolume() {
        return mVolume;
    }

    public void resetVolume() {
        // The flag is consumed by setPlayerVolume; when not playing it stays set until the next
        // time the volume is applied.
        mResetVolume = true;
        if (mVideoViewPlayer != null && mVideoViewPlayer.isPlaying()) {
            setPlayerVolume();
        }
    }

    public boolean isLoadingViewShowing() {
        return mPlayerLoadingLayout != null && mPlayerLoadingLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Creates the manager lazily and binds adStub once; the presenter and play callback are
     * reattached whenever they are missing, so callers may always use this getter.
     */
    public PlayerAdvertManagerImpl getAdvertManager() {
        if (advertManager == null) {
            advertManager = new PlayerAdvertManagerImpl();
            advertManager.bindViews(adStub);
        }

        if (advertManager.getPresenter() == null) {
            advertManager.setPresenter(this);
        }

        if (advertManager.getPlayCallback() == null) {
            advertManager.setPlayCallback(this);
        }
        return advertManager;
    }

    @Override
    public void onSetWebScreenSize() {
        setWebViewScreenSize();
    }

    @Override
    public void playerAdPosition() {
        if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null && getAdvertManager() != null) {
            mPlayerStatusListener.get().playerAdPosition(mMediaId, mEpisodeId, getAdvertManager().getPlayerAdState());
        }
    }

    @Override
    public void onFeedPlayComplete() {
        Log.e(TAG, "==信息流H5全拼倒计时结束 onFeedPlayComplete==");
        // Completion is reported only for H5 feed ad media; other media ignore the end of the feed
        // countdown.
        if (getCurrentPlayMedia() != null && getCurrentPlayMedia().isFeedH5AdMedia()) {
            onCompletion(null);
        }
    }

    @Override
    public void beforePlayAdvert() {
        hideTipsView();
    }

    @Override
    public void startPlayAdvert(String adListJsonMsg, String url, int adListPos) {
        playAdvertise(adListJsonMsg, url, adListPos);
    }

    @Override
    public int getmCurrentPos() {
        return mCurrentPos;
    }

    @Override
    public boolean isWatchTitbits() {
        return watchTitbits;
    }

    @Override
    public EpisodeFsp.EpisodeFspData getmEpisodeFsp() {
        return mEpisodeFsp;
    }

    @Override
    public SvideoInfo.SvideoData getmSvideoData() {
        return mSvideoData;
    }

    @Override
    public EpisodesPageInfo getmEpisodesPageInfo() {
        return mEpisodesPageInfo;
    }

    @Override
    public LiveMediaInfo.LiveMediaData getmLiveMediaData() {
        return mLiveMediaData;
    }

    @SuppressLint("InvalidWakeLockTag")
    private void acquireWakeLock() {
        try {
            // This compares two different literal strings, so the condition is always false and no
            // wake lock is ever created or acquired here.
            if ("huantvchanghong_orange".equals("dangbei")) {
                if (mWakeLock == null) {
                    PowerManager powerManager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
                    mWakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "PlayerFrameLayout");
                    // Reusing the same lock on later calls avoids stacking multiple FULL_WAKE_LOCK
                    // instances; only the first call creates it.
                    mWakeLock.acquire();
                } else {
                    if (mWakeLock != null && !mWakeLock.isHeld()) {
                        mWakeLock.acquire();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void releaseWakeLock() {
        try {
            // Same constant comparison as in acquireWakeLock, always false, so release is never
            // reached; the two must be kept in step if either changes.
            if ("huantvchanghong_orange".equals("dangbei")) {
                if (mWakeLock != null && mWakeLock.isHeld()) {
                    mWakeLock.release();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isShouldSetReportP2PLiteTime() {
        // Only regular content in P2P lite mode qualifies; adverts and video types 5 and 6 are
        // excluded.
        return !isAdvertise && mVideoType != 5
                && mVideoType != 6
                && mPlayMode == PlayModeHelper.PlayMode.P2P_LITE;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public IPlayerInterface getVideoViewPlayer() {
        return mVideoViewPlayer;
    }

    private void checkHBYDMediaEnable(String mediaId) {
        HBYDMediaExtendBean bean;
        try {
            String url = ApiUrls.hbcmccPlayUrl(mediaId);
            // Performs a blocking network request, so this must not run on the main thread.
            String response = FunNetClient.getInstance().get(url, null);
            // An empty response leaves isHbMediaEnable and mHBYDMediaId unchanged from the
            // previous media, as does any exception during the request or parsing.
            if (!TextUtils.isEmpty(response)) {
                bean = JSON.parseObject(response, HBYDMediaExtendBean.class);
                // An audit id above zero marks the media as injected for the operator; zero,
                // negative or missing data clears the flag and the id.
                if (null != bean && null != bean.getData() && bean.getData().getAudit_id() > 0) {
                    isHbMediaEnable = true;
                    mHBYDMediaId = String.valueOf(bean.getData().getAudit_id());
                    Log.d(TAG, "==获取湖北移动对应mediaId==" + mHBYDMediaId);
                } else {
                    Log.e(TAG, "==checkHBYDMediaEnable,非湖北移动注入视频==");
                    isHbMediaEnable = false;
                    mHBYDMediaId = "";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAbortAutoPlay(boolean abortAutoPlay) {
        this.abortAutoPlay = abortAutoPlay;
    }

    public void resizeTo(int marginLeft, int marginTop) {
        // Only stores the margins; nothing here applies them to the layout.
        layoutMarginLeft = marginLeft;
        layoutMarginTop = marginTop;
    }

    public void setDonotLoadAdvert() {
        getAdvertManager().setPaused(true);
    }

    @Override
    public boolean isPlayerControlViewShowing() {
        return mControllerView != null && mControllerView.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean isPlayerRelateVeiwShowing() {
        return mPlayerRelativeLayout != null && mPlayerRelativeLayout.getVisibility() == View.VISIBLE;
    }
}
