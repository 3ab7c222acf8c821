package com.yunos.tv.player.media.view;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.zalmefen.ad.api.ISDKAdControl;
import com.zalmefen.ad.api.SdkAdControlImpl;
import com.zalmefen.ad.constant.AdConfig;
import com.zalmefen.ad.event.IAdPlayerListener;
import com.youku.aliplayercore.AliPlayerType;
import com.yunos.tv.common.utils.SystemPropertyUtils;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.accs.AccsChangeDefinitionCallback;
import com.yunos.tv.player.accs.AccsManager;
import com.yunos.tv.player.accs.VideoInfoChangeListener;
import com.yunos.tv.player.ad.AdImageLoader;
import com.yunos.tv.player.ad.IAdErrorListener;
import com.yunos.tv.player.ad.IAdStateChangeListener;
import com.yunos.tv.player.ad.INotifyListener;
import com.yunos.tv.player.ad.IVideoListener;
import com.yunos.tv.player.ad.OttAdMediaPlayer;
import com.yunos.tv.player.retry.AdStrategy;
import com.yunos.tv.player.retry.RetryCounter;
import com.yunos.tv.player.retry.RetryStrategy;
import com.yunos.tv.player.callback.RetryEventCallBack;
import com.yunos.tv.player.carousel.CarouselVideoManager;
import com.yunos.tv.player.config.CloudPlayerConfig;
import com.yunos.tv.player.config.DebugConfig;
import com.yunos.tv.player.entity.LiveVideoInfo;
import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.player.error.IMediaError;
import com.yunos.tv.player.error_detect.ErrorDetector;
import com.yunos.tv.player.listener.FullScreenChangedListener;
import com.yunos.tv.player.listener.IAdActionListener;
import com.yunos.tv.player.listener.IPlayPlugin;
import com.yunos.tv.player.listener.IPreloadListener;
import com.yunos.tv.player.listener.OnCarouselListener;
import com.yunos.tv.player.listener.OnDefinitionChangedListener;
import com.yunos.tv.player.listener.OnPlayerUTListener;
import com.yunos.tv.player.listener.OnVideoInfoListener;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.manager.LiveControlManager;
import com.yunos.tv.player.media.IBaseVideo;
import com.yunos.tv.player.media.IListPlayer;
import com.yunos.tv.player.media.IMediaController;
import com.yunos.tv.player.media.IMediaPlayer;
import com.yunos.tv.player.media.IVideo;
import com.yunos.tv.player.media.MediaPlayer;
import com.yunos.tv.player.media.CarouselPlayer;
import com.yunos.tv.player.media.PreloadManager;
import com.yunos.tv.player.media.dna.DnaManager;
import com.yunos.tv.player.media.model.IVideoView;
import com.yunos.tv.player.media.model.VideoViewImpl;
import com.yunos.tv.player.media.video.PrepareListener;
import com.yunos.tv.player.plugin.PluginManager;
import com.yunos.tv.player.top.PlaybackInfo;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class OTTVideoView extends FrameLayout implements SurfaceHolder.Callback, VideoInfoChangeListener,
        IAdErrorListener, IAdStateChangeListener, INotifyListener, IVideoListener, IAdActionListener, IPreloadListener,
        OnDefinitionChangedListener, OnVideoInfoListener, IBaseVideo.OnAdRemainTimeListener,
        IBaseVideo.OnAudioInfoListener, IBaseVideo.OnFirstFrameListener, IBaseVideo.VideoHttpDnsListener,
        IBaseVideo.VideoRequestTsListener, IListPlayer, IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnCompletionListener, IMediaPlayer.OnCurrentPositionChanged, IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnInfoExtendListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnVideoSizeChangedListener, IVideo {
    private static final int MESSAGE_LOADING_TOO_LONG_SHOW_ERROR = 10003;
    public static final int MESSAGE_AD_BLOCK = 10004;
    public static final int MSG_HIDE_REGISTER_NUM = 10007;
    public static final int MSG_SET_SURFACE_TRANSPARENT = 10008;
    public static final int MSG_UPS_ACCS = 10009;
    public static final int MESSAGE_POSITION_CHANGE = 10005;
    public static final int MESSAGE_RETRY_PLAY = 10006;
    protected static final int MESSAGE_PREPARE_TIMEOUT = 10001;
    private static final int MESSAGE_POOR_QUALITY_NETWORK = 10002;

    private static final int SECOND = 1000;
    protected static final int TS_MAX_TIME = SECOND;
    private static final int LOADING_TOO_LONG_DELAY = SECOND * 120;
    private static final int POOR_QUALITY_NETWORK_DELAY = SECOND * 10;

    private static final long NETEASE_BUNDLE_RETRY_COUNT = 20L;
    private static final long NETEASE_PLAYER_NOTIFY_DELAY = 100L;

    private static final String TAG = "OTTVideoView";

    private static int sRetryCount = 0;
    private static int sNeteaseBundleRetryCount = 0;

    public static boolean mFirstPlay = true;

    protected ViewHandler mHandler;
    /**
     * Static nested class so the handler keeps no implicit reference to the outer view; all
     * messages are routed back through the view's own dispatchMessage.
     */
    protected static class ViewHandler extends Handler {

        @Override
        public void dispatchMessage(Message msg) {
            // The view is held weakly so a queued or delayed message cannot keep a detached view
            // alive; once it is collected, messages are dropped with a warning.
            if (mVideoView != null && mVideoView.get() != null) {
                mVideoView.get().dispatchMessage(msg);
            } else {
                SLog.w(TAG, "dispatchMessage get mVideoView null");
            }
        }

        private final WeakReference<OTTVideoView> mVideoView;

        public ViewHandler(OTTVideoView view) {
            mVideoView = new WeakReference<OTTVideoView>(view);
        }
    };

    protected FrameLayout flContainer;
    protected FrameLayout.LayoutParams flParams;
    protected ImageView mBlurBg;
    protected ViewGroup mParent;
    protected ViewGroup mRootView;
    protected SurfaceHolder.Callback mSurfaceCallback;
    protected IMediaController mMediaController;
    private TextView mTvRegisterNum;
    private int mVideoFrom;
    private IPlayPlugin playPlugin;
    protected int mProgressPercent;

    protected IAdStateChangeListener mAdStateChangeListener;
    private IAdActionListener mAdActionListener;
    protected IVideoListener mVideoListener;
    private IPreloadListener mPreloadListener;
    private RetryEventCallBack mRetryCallBack;
    private OnPlayerUTListener mOnPlayerUTListener;
    protected IBaseVideo.OnAdRemainTimeListener mOnAdRemainTimeListener;
    protected IBaseVideo.OnAudioInfoListener mOnAudioInfoListener;
    protected IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
    protected IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IMediaPlayer.OnCurrentPositionChanged mOnCurrentPositionChanged;
    protected IMediaPlayer.OnErrorListener mOnErrorListener;
    protected IBaseVideo.OnFirstFrameListener mOnFirstFrameListener;
    protected IMediaPlayer.OnInfoExtendListener mOnInfoExtendListener;
    protected IMediaPlayer.OnInfoListener mOnInfoListener;
    protected IMediaPlayer.OnPreparedListener mOnPreparedListener;
    protected IMediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;
    protected IBaseVideo.VideoHttpDnsListener mOnVideoHttpDnsListener;
    protected OnVideoInfoListener mOnVideoInfoListener;
    protected IBaseVideo.VideoRequestTsListener mOnVideoRequestTsListener;
    protected IMediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    protected IVideo.VideoStateChangeListener mOnVideoStateChangeListener;

    protected AdStrategy mAdStrategy;
    protected RetryStrategy mRetryStrategy;
    private RetryCounter mRetryCounter;
    PreloadManager mPreloadManager;
    private LiveControlManager mLiveControlManager;

    protected PlaybackInfo mPlaybackInfo;
    protected OttVideoInfo mOttVideoInfo;
    public int mVideoViewType = 4;
    protected boolean mIsVr = false;
    protected IVideoView mVideo = null;
    protected MediaPlayer.Type mReqMediaType = MediaPlayer.Type.SYSTEM_PLAYER;
    protected MediaPlayer.Type mMediaType = MediaPlayer.Type.SYSTEM_PLAYER;
    protected int mCurrentState = 0;
    protected int mTargetState = 0;

    protected int mVideoViewPosition = 0,  mCurrentPositionTmp = 0;
    protected int mErrorCode = 0;
    protected int mErrorExtend = 0;
    protected String mErrorMsg = "";
    protected String mErrorReason = "";
    protected IMediaError mMediaError =  null;
    protected int mVideoLeftMargin = 0 , mVideoTopMargin =  0, mVideoRightMargin =  0, mVideoBottomMargin = 0;
    protected int mOriginWidth = 0,  mOriginHeight = 0;
    protected int mFullWidth = 0,  mFullHeight = 0;
    protected int mCurrentWidth = 0, mCurrentHeight = 0;
    protected int mPositionWhenComplete = -1;
    protected int mDurationWhenComplete = -1;
    protected static final int PREPARING_DEFAULT_TIMEOUT = 30000;
    protected int mPreparingTimeout = PREPARING_DEFAULT_TIMEOUT;
    public static final int PLAYING_NONE = 0, PLAYING_PRE_AD = 1, PLAYING_MID_AD = 2, PLAYING_NORMAL = 3;
    protected boolean mbPrepared = false;
    protected long mVideoAdShowTime = 0;
    protected long mPauseShowTime = 0;
    private boolean mMediaTypeLive = false;
    private boolean mEnableSWSX = true;
    protected boolean mIsReleased = false;
    protected int mCurrentDefinition = -1;

    protected OnDefinitionChangedListener mDefinitionChangedListenter;
    protected IAdPlayerListener mAdPlayerListener = null;

    private ISDKAdControl mAdControl;

    private OttAdMediaPlayer mAdMediaPlayer;
    private static final float INVALID_SPEED = -1;
    private boolean mInit = false;
    private ErrorDetector mErrorDetector = null;

    protected String mPageType = "";
    protected String mPageName;
    private AliPlayerType mRetryPlayerType = null;

    private boolean mIsVideoFloat = false;
    private boolean mHasComplete = false;
    protected boolean mVideoStarted = false;
    private boolean mIsSmallVideoClip = false;// 是否使用小片段
    private String mVideoClipUrl = "";// 播放小片段临时url
    private int mInitRetryCount = 200;

    protected android.os.Handler mUiHandler = new Handler(Looper.getMainLooper());

    private float mSpeed = INVALID_SPEED;

    private PlaybackInfo mWaitInitPlaybackInfo = null;
    private String mWaitInitPageName = null;
    private Runnable mWaitInitRunnable = new Runnable() {
        @Override
        public void run() {
            SLog.i(TAG, " waiting set video info");
            setVideoInfo(mWaitInitPlaybackInfo, mWaitInitPageName);
        }
    };

    private boolean mCarouselPlay = false;
    private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = null;
    private boolean mAudioFocused = true;
    private boolean mPausedByUser = false;
    private boolean mPauseByActivity = false;
    private boolean mNeedBlackSurface = false;

    private AccsChangeDefinitionCallback mAccsChangeDefinitionCallback = null;

    private VideoInfoChangeListener mVideoInfoChangeListener = null;
    private VideoInfoChangeListener mVideoInfoChangeCallback = null;

    boolean mActivityBackground = false;
    private int mLastPlayPosition = -1;

    private Handler mDelayHandler = new Handler(Looper.getMainLooper());
    int mPendingState = -1;
    private Runnable mLoadingDelayRun = new Runnable() {
        @Override
        public void run() {
            SLog.i(TAG, " delay loading start mPendingState=" + mPendingState);
            // A negative pending state means nothing is queued; it is reset to -1 after every run
            // so the same state is not replayed.
            if (mPendingState >= 0) {
                onStateChange(mPendingState);
            }
            mPendingState = -1;
        }
    };

    private SurfaceView mThirdSurfaceView = null;

    // 网易插件未就绪时延时重试，超过次数后放弃
    private Runnable mDelayNotifyNeteaseInited = new Runnable() {
        @Override
        public void run() {
            SLog.i(TAG, "Netease delay notify init: " + PluginManager.getInstance().isPluginReady(Integer.valueOf(12)));
            // Only on readiness does the view switch to source 12 and mark the SDK as initialized;
            // if all retries run out, neither happens.
            if (PluginManager.getInstance().isPluginReady(12)) {
                setVideoFrom(12);
                OTTPlayer.isSdkInited = true;
            } else {
                SLog.i(TAG, "Netease post delay init");
                // The counter is static, so the 20-try budget is shared by every instance and is
                // never reset here; at 100 ms per try, polling gives up after about 2 seconds in
                // total.
                if (sNeteaseBundleRetryCount < NETEASE_BUNDLE_RETRY_COUNT) {
                    sNeteaseBundleRetryCount++;
                    postDelayed(mDelayNotifyNeteaseInited, NETEASE_PLAYER_NOTIFY_DELAY);
                }
            }
        }
    };

    private int mSurfaceWidth = 0;
    private int mSurfaceHeight = 0;
    private PrepareListener mPrepareListener = null;
    private int mPlayingType = 0;
    private boolean isAdComplete = true;
    private CarouselPlayer mCarouselPlayProxy = null;
    protected ViewGroup.LayoutParams mOriginLayoutParams = null;
    protected FrameLayout.LayoutParams mFullScreenLayoutParams = null;
    protected FullScreenChangedListener mFullScreenChangedListener = null;
    protected boolean mIsFullScreen = false;
    protected long mFullScreenPlayStart = 0;
    protected long mFullScreenPlayTime = 0;
    private int mVideoViewBgColor = Color.BLACK;
    private int mVideoViewBgId = 0;
    private boolean backGroundBlack = true;
    private int mFixedWidth = 0;
    private int mFixedHeight = 0;
    protected int mDimenMode = 0;
    private TextView mTvPlayStatus = null;
    private CarouselVideoManager mCarouselVideoManager = null;
    private OnCarouselListener mOnCarouseListener = null;

    private OnPlayerUTListener mUTListener = new OnPlayerUTListener() {
        @Override
        public void onPlayerEvent(int eventId, HashMap<String, String> prop) {
            if (isPlayingLiveId() && mOttVideoInfo instanceof LiveVideoInfo) {
                ((LiveVideoInfo) mOttVideoInfo).fillUtProp(prop);
            }
        }
    };

    public OTTVideoView(Context context) {
        super(context);
        init(context, null);
    }

    public OTTVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public OTTVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public void setSWSXEnable(boolean enable) {
        mEnableSWSX = enable;
    }

    public boolean isSWSXEnable() {
        return mEnableSWSX;
    }

    protected void init(Context context, AttributeSet attrs) {
        // Guards against running setup twice, since each constructor calls init and subclasses may
        // call it again.
        if (!mInit) {
            mInit = true;

            // The application context is used rather than the view's context so the global player
            // does not hold on to an activity.
            if (OTTPlayer.getAppContext() == null) {
                OTTPlayer.initContext(getContext().getApplicationContext());
            }

            mVideoViewType = 4;
            mIsVr = false;
            mVideoFrom = 7;
            Bundle params = new Bundle();
            params.putBoolean("isGLSurfaceView", OTTPlayer.isGLSurfaceView());
            VideoViewImpl videoView = new VideoViewImpl(getContext(), mVideoFrom, mIsVr, params);
            // The default video view must exist before the handler and strategies are created,
            // because preload and retry paths use mVideo.
            setVideoView(videoView, true);

            mHandler = new ViewHandler(this);
            // The cloud config may override the default of 200; the current field value is passed
            // as the fallback.
            mInitRetryCount = CloudPlayerConfig.getInstance().getConfigIntValue2("init_retry_count", mInitRetryCount);

            mAdStrategy = new AdStrategy(this);
            mRetryStrategy = new RetryStrategy();

            mPreloadManager = new PreloadManager(this);

            mRetryCounter = new RetryCounter();
            // The retry limit comes from cloud config each time a view is set up, not from a
            // constant.
            mRetryCounter.setMaxRetryTimes(CloudPlayerConfig.getInstance().getRetryTimes());

            int vWidth = DnaManager.getInstance().getVideoIndex();
            int vHeight = DnaManager.getInstance().getVideoCount();
            // The DNA values are applied only when both are positive, so a zero or missing value
            // leaves the default dimensions unchanged.
            if (vWidth > 0 && vHeight > 0) {
                SLog.i(TAG, "setDimensionByDimenMode init vWidth="+ vWidth + " vHeight="+vHeight);
                setDimensionByDimenMode(vWidth, vHeight);
            }

            AccsManager.getInstance().init();

        }
    }
    
    private void initAdControl(Context context) {
        AdConfig.setAppContext(OTTPlayer.getAppContext());
        if (OTTPlayer.getLicense() == 1
                && !OTTPlayer.isThirdParty) {
        }
        // Video type 5 and ad-free carousel content skip ad setup entirely, so mAdControl and
        // mAdMediaPlayer stay null for them.
        if (mPlaybackInfo.getVideoType() == 5
                || CarouselPlayer.isCarouselAdFree(mPlaybackInfo)) {
            SLog.i(TAG, "initAdControl homepage ad, ignore");
            return;
        }
        if (!mPlaybackInfo.isNeedAd()) {
            SLog.i(TAG, "initAdControl not NeedAd, ignore");
            return;
        }

        // The ad player is created before the ad control because the control's init receives it;
        // its internal listener is kept for forwarding player events.
        if (mAdMediaPlayer == null) {
            mAdMediaPlayer = new OttAdMediaPlayer(this);
            mAdPlayerListener = mAdMediaPlayer.getInternalListener();
        }

        if (mAdControl == null) {
            mAdControl = new SdkAdControlImpl();
            int adShowType = OTTPlayer.getPlayerConfig().adShowType;
            // For third-party hosts the configured show type is replaced: 2 when the ad UI is
            // hidden, 1 when it is shown.
            if (OTTPlayer.isThirdParty) {
                if (!OTTPlayer.isShowAdUI()) {
                    adShowType = 2;
                } else {
                    adShowType = 1;
                }
            }
            if (OTTPlayer.isDebug()) {
                // In debug builds a system property can override the show type; a non-numeric
                // value throws and is ignored, keeping the computed type.
                try {
                    adShowType = Integer.parseInt(SystemPropertyUtils.getProperty("debug.ottsdk.ad_show_type", String.valueOf(adShowType)));
                } catch (Exception e) {
                }
            }
            // Video type 2 maps to flag 1; every other type maps to 0.
            int typeFlag = mPlaybackInfo.getVideoType() == 2 ? 1 : 0;
            mAdControl.init(context, mAdMediaPlayer, AdImageLoader.getInstance(), getShowAdView(),
                   adShowType, typeFlag);
            // The control is attached to the video view only when it is newly created, so a second
            // call keeps the existing control.
            mVideo.setAdControl(mAdControl);
        } else {
            SLog.d(TAG, "initAdControl not null");
        }
    }

    private void deinitAdControl() {
        SLog.d(TAG, "deinitAdControl mAdControl : "+mAdControl+" ,mAdPlayerListener  : "+mAdPlayerListener +" ,mAdMediaPlayer :"+mAdMediaPlayer);
        // Broadcasts are disabled before release so no ad events arrive during or after teardown.
        if (mAdControl != null) {
            mAdControl.disableBroadCast();
            mAdControl.release();
            mAdControl = null;
        }
        // Only the references are dropped here; the ad player object itself is not released.
        if (mAdMediaPlayer != null) {
            mAdMediaPlayer = null;
            mAdPlayerListener = null;
        }
    }

    protected ViewGroup mShowAdViewContainer;

    protected ViewGroup getShowAdView(){
        // Falls back to this view as the ad container when no other container has been set.
        if(mShowAdViewContainer == null){
            mShowAdViewContainer = this;
        }
        if(OTTPlayer.isDebug() && "true".equals(DebugConfig.getStringPropertyOrDefault("debug.ott.sdk_ad", "false"))){
            mShowAdViewContainer.setBackgroundDrawable(new ColorDrawable(Color.GREEN));
        }
        // The transparent background is applied after the debug green, so when both are enabled
        // the container ends up transparent.
        if(CloudPlayerConfig.getInstance().isBackgroundColorEnabled()){
            mShowAdViewContainer.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return mShowAdViewContainer;
    }

    public boolean isVrVideo() {
        return mIsVr;
    }

    public void setPreLoadVideoInfo(PlaybackInfo info) {
        // Only the SDK-initialized flag is read under the shared init lock; the preload itself
        // runs outside the lock.
        synchronized (OTTPlayer.stInitLock) {
            SLog.d(TAG, "setPreLoadVideoInfo stHasInitEnd=" + OTTPlayer.isSdkInited);
            if (!OTTPlayer.isSdkInited) { // before OTTPlayer init end
                return;
            }
        }

        // Source 12 content is never preloaded.
        if (mVideoFrom == 12) {
            SLog.i(TAG, " netease edu can not preload");
            return;
        }

        if (info == null) {
            SLog.w(TAG, "setPreLoadVideoInfo info=null.");
            return;
        }
        // Runs before the null check on mVideo, so clip information is adjusted even when the
        // preload is then skipped.
        checkVideoClipInfo(info);
        // 预加载video
        SLog.d(TAG, "setPreLoadVideoInfo info=" + info.toString() + ",mVideo=" + mVideo);
        if (mVideo == null) {
            SLog.w(TAG, "setPreLoadVideoInfo videoView is not created!");
            return;
        }
        // Marks the info as a preload so that later handling can tell it apart from a normal play
        // request.
        if (!info.isPreLoad()) {
            info.putValue("pre_load_video", true);
        }
        // 使用默认的预加载策略
        if (info.getDefaultPreLoad()) {
            SLog.i(TAG, "use default preload strategy.");
            mPreloadManager.setPreloadInfo(info);
            // In default mode the info is only stored; a preload message is sent right away only
            // when the preload mode is 1.
            if (info.getPreloadMode() == 1) {
                mPreloadManager.sendPreloadMsg();
            }
            return;
        }

        // 否则就直接转发给mVideo进行预加载
        SLog.i(TAG, "preload video immediately.");
        // Without the default strategy, the serialized info is handed straight to the video view
        // for immediate preload.
        mVideo.setVideoInfo(info.toString());
    }

    private void setVideoInfoEntrance(PlaybackInfo info, String pageName) {
        // The one-argument form always passes true as the third argument.
        setVideoInfoEntrance(info, pageName, true);
    }

}
