/*
 * A FrameLayout that hosts one swappable IVideoView player view and registers itself as the
 * listener for nearly all of that view's callbacks. It turns those callbacks into its own integer
 * state machine, then passes them on to the listeners the app has set, the ad control, the preload
 * manager and the logging managers. Callers hand it a PlaybackInfo through setVideoInfo, which
 * waits for SDK initialisation, picks a path by video type, configures ads and logging in
 * setVideoInfoEntrance, and then starts playback. Timers run through ViewHandler and
 * mDelayHandler: position polling, prepare and buffering timeouts, retries, hiding the register
 * number and making the surface transparent. Errors go to onError, which may release the player
 * and replay through MESSAGE_RETRY_PLAY. The layout methods size the surface by dimension mode and
 * move the view into the root view for full screen and back.
 */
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
import com.yunos.tv.player.media.model.IVideoView;
import com.yunos.tv.player.media.model.VideoViewImpl;
import com.yunos.tv.player.media.video.PrepareListener;
import com.yunos.tv.player.plugin.PluginManager;
import com.yunos.tv.player.top.PlaybackInfo;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import com.alibaba.motu.videoplayermonitor.model.MotuVideoCode;
import com.calbetra.m3u8Proxy.PlayerProxyClient;
import com.calbetra.m3u8Proxy.ProxyConst;
import com.calbetra.m3u8Proxy.SceneUtil;
import com.youku.aliplayer.AliPlayerFactory;
import com.youku.aliplayercore.ChannelType;
import com.youku.aliplayercore.android.AndroidPlayer2;
import com.youku.aliplayercore.media.extend.InfoExtend;
import com.youku.aliplayercore.model.OutputParameterParcel;
import com.yunos.tv.common.common.BackgroundExecutor;
import com.yunos.tv.common.common.Logger;
import com.yunos.tv.player.PlayerType;
import com.yunos.tv.player.R;
import com.yunos.tv.player.accs.AccsConfig;
import com.yunos.tv.player.accs.AccsParams;
import com.yunos.tv.player.accs.UpsCmd;
import com.yunos.tv.player.ad.AdState;
import com.yunos.tv.player.ad.DefinitionChangingInfo;
import com.yunos.tv.player.ad.DefinitionChangingState;
import com.yunos.tv.player.ad.VideoEvent;
import com.yunos.tv.player.config.AdUrlConfig;
import com.yunos.tv.player.config.OttSystemConfig;
import com.yunos.tv.player.data.IMediaMTopInfo;
import com.yunos.tv.player.data.MediaType;
import com.yunos.tv.player.data.TopAdDataManager;
import com.yunos.tv.player.entity.Definition;
import com.yunos.tv.player.entity.VideoFormatType;
import com.yunos.tv.player.entity.YoukuDefinition;
import com.yunos.tv.player.error.ErrorCodes;
import com.yunos.tv.player.error.ErrorMessages;
import com.yunos.tv.player.error.ErrorType;
import com.yunos.tv.player.error.MediaErrorFactory;
import com.yunos.tv.player.log.TimeLogTools;
import com.yunos.tv.player.manager.Ott3DPlayPlugin;
import com.yunos.tv.player.manager.OttAbilityManager;
import com.yunos.tv.player.manager.ScreenWakeManager;
import com.yunos.tv.player.media.ActivityStateEnum;
import com.yunos.tv.player.media.IVideoLimit;
import com.yunos.tv.player.media.IVideoVipLimited;
import com.yunos.tv.player.media.presenter.AdPresenter;
import com.yunos.tv.player.outer_data.VideoSeeTaCallback;
import com.yunos.tv.player.outer_data.VideoSnapshotCallback;
import com.yunos.tv.player.perf.PerformanceTracer;
import com.yunos.tv.player.tools.AdParams;
import com.yunos.tv.player.util.NumberUtils;
import com.yunos.tv.player.tools.ResUtils;
import com.yunos.tv.player.tools.SystemProUtils;
import com.yunos.tv.player.top.TopDAO;
import com.yunos.tv.player.top.YkAdTopParams;
import com.yunos.tv.player.tsproxy.TsProxyManager;
import com.yunos.tv.player.ut.UtManager;
import com.yunos.tv.player.ut.UtPublic;
import com.yunos.tv.player.ut.vpm.StreamTypeResolver;
import com.yunos.tv.player.ut.vpm.VpmLogManager;
import com.yunos.tv.player.videoclip.VideoClipKey;
import com.yunos.tv.player.videoclip.VideoClipManager;
import com.zalmefen.ad.model.VideoInfo;
import com.zalmefen.ad.pojo.DotRange;
import com.zalmefen.ad.util.DeviceIdUtil;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONObject;

/**
 * 视频播放功能调用主类
 * 优酷视频播放组件. 集成优酷播放器内核(AliPlayerCore). 封装优酷广告播放逻辑.
 * @see IBaseVideo
 */
public class OTTVideoView extends FrameLayout implements SurfaceHolder.Callback, VideoInfoChangeListener,
        IAdErrorListener, IAdStateChangeListener, INotifyListener, IVideoListener, IAdActionListener, IPreloadListener,
        OnDefinitionChangedListener, OnVideoInfoListener, IBaseVideo.OnAdRemainTimeListener,
        IBaseVideo.OnAudioInfoListener, IBaseVideo.OnFirstFrameListener, IBaseVideo.VideoHttpDnsListener,
        IBaseVideo.VideoRequestTsListener, IListPlayer, IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnCompletionListener, IMediaPlayer.OnCurrentPositionChanged, IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnInfoExtendListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnVideoSizeChangedListener, IVideo {
    /**
     * Message codes handled in dispatchMessage. Any other code sent to mHandler falls through to
     * mAdStrategy.handleMessage, so a new code here changes which handler receives it.
     */
    private static final int MESSAGE_LOADING_TOO_LONG_SHOW_ERROR = 10003;
    public static final int MESSAGE_AD_BLOCK = 10004;
    public static final int MSG_HIDE_REGISTER_NUM = 10007;
    public static final int MSG_SET_SURFACE_TRANSPARENT = 10008;
    public static final int MSG_UPS_ACCS = 10009;
    public static final int MESSAGE_POSITION_CHANGE = 10005;
    public static final int MESSAGE_RETRY_PLAY = 10006;
    protected static final int MESSAGE_PREPARE_TIMEOUT = 10001;
    private static final int MESSAGE_POOR_QUALITY_NETWORK = 10002;

    /**
     * All delays are in milliseconds. POOR_QUALITY_NETWORK_DELAY is 10 000 and
     * LOADING_TOO_LONG_DELAY is 120 000, the same values onInfo passes as literals when buffering
     * starts.
     */
    private static final int SECOND = 1000;
    protected static final int TS_MAX_TIME = SECOND;
    private static final int LOADING_TOO_LONG_DELAY = SECOND * 120;
    private static final int POOR_QUALITY_NETWORK_DELAY = SECOND * 10;

    /**
     * After the plugin service connects, readiness is polled every 100 ms at most 20 times, so the
     * plugin has about 2 seconds to become ready.
     */
    private static final long NETEASE_BUNDLE_RETRY_COUNT = 20L;
    private static final long NETEASE_PLAYER_NOTIFY_DELAY = 100L;

    private static final String TAG = "OTTVideoView";

    /**
     * These counters are static, so every OTTVideoView in the process shares them. sRetryCount
     * counts the 200 ms waits for SDK init in setVideoInfo and goes back to 0 once init succeeds
     * or the wait gives up.
     */
    private static int sRetryCount = 0;
    private static int sNeteaseBundleRetryCount = 0;

    /**
     * Static and shared by all instances. It stays true until some instance gets onVideoStart;
     * onVideoStop reads it to decide whether to blacken the surface.
     */
    public static boolean mFirstPlay = true;

    protected ViewHandler mHandler;
    /**
     * Holds the view only through a WeakReference, so a queued message does not keep a detached
     * view alive. Overriding dispatchMessage instead of handleMessage sends every message straight
     * to OTTVideoView.dispatchMessage by its what code. If the view has been collected, the
     * message is logged and dropped.
     */
    protected static class ViewHandler extends Handler {

        @Override
        public void dispatchMessage(Message msg) {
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

    /**
     * flContainer and mBlurBg exist only for full screen with mEnableSWSX set. The container is
     * black, the ImageView fills it, and this view is layered on top.
     */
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

    /**
     * mPlaybackInfo is the request currently playing, and retryPlay replays it. mOttVideoInfo is
     * the server-side info delivered later through onVideoInfoReady or changed, and it supplies
     * definitions and the register number.
     */
    protected PlaybackInfo mPlaybackInfo;
    protected OttVideoInfo mOttVideoInfo;
    public int mVideoViewType = 4;
    protected boolean mIsVr = false;
    protected IVideoView mVideo = null;
    /**
     * mMediaType is set from the new view in setVideoView. getMediaPlayerType asks mVideo directly
     * instead of reading these fields.
     */
    protected MediaPlayer.Type mReqMediaType = MediaPlayer.Type.SYSTEM_PLAYER;
    protected MediaPlayer.Type mMediaType = MediaPlayer.Type.SYSTEM_PLAYER;
    /**
     * mCurrentState is the state the player is in. mTargetState is what the caller asked for: 3
     * after start, 4 after pause, 0 after stop. onPrepared, onInfo buffering end and
     * onSeekComplete read mTargetState to reconcile the two.
     */
    protected int mCurrentState = 0;
    protected int mTargetState = 0;

    /**
     * mCurrentPositionTmp is the highest position seen by getCurrentPosition, plus the latest
     * non-zero position from onBufferingUpdate. It is reset to 0 by a new source and by
     * onCompletion.
     */
    protected int mVideoViewPosition = 0,  mCurrentPositionTmp = 0;
    protected int mErrorCode = 0;
    protected int mErrorExtend = 0;
    protected String mErrorMsg = "";
    protected String mErrorReason = "";
    protected IMediaError mMediaError =  null;
    /**
     * Margins are subtracted from the measured size in setDimensionByDimenMode and applied to the
     * player view in createVideoViewLayoutParams.
     */
    protected int mVideoLeftMargin = 0 , mVideoTopMargin =  0, mVideoRightMargin =  0, mVideoBottomMargin = 0;
    protected int mOriginWidth = 0,  mOriginHeight = 0;
    protected int mFullWidth = 0,  mFullHeight = 0;
    protected int mCurrentWidth = 0, mCurrentHeight = 0;
    /**
     * Last position and duration passed to onPositionChanged; both stay -1 until the first report.
     * onCompletion compares them to detect completion far before the end.
     */
    protected int mPositionWhenComplete = -1;
    protected int mDurationWhenComplete = -1;
    protected static final int PREPARING_DEFAULT_TIMEOUT = 30000;
    /**
     * Arms MESSAGE_PREPARE_TIMEOUT, which is re-armed by setCurrentState(1) while already
     * preparing and by download progress in onInfoExtend.
     */
    protected int mPreparingTimeout = PREPARING_DEFAULT_TIMEOUT;
    /**
     * Values passed to setPlayingType. onVideoStart uses 1 for ad type 7 and 2 for other ads, 3
     * for content, and onVideoStop resets to 0.
     */
    public static final int PLAYING_NONE = 0, PLAYING_PRE_AD = 1, PLAYING_MID_AD = 2, PLAYING_NORMAL = 3;
    /**
     * Set by onPrepared, an ad PREPARED state, or a seek completing while not paused. start()
     * without force does nothing to the player until it is true.
     */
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
    /**
     * mSpeed holds this value until setPlaySpeed is called. onPrepared reapplies any stored speed
     * to the new source.
     */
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
    /**
     * Upper bound on the 200 ms waits for SDK init in setVideoInfo, read from the
     * "init_retry_count" cloud config. With the default 200, the wait is 200 × 200 ms = 40 s
     * before INIT_PLAYER_ERROR is reported.
     */
    private int mInitRetryCount = 200;

    /**
     * Main-looper handler separate from mHandler. attachMediaController posts to it, so
     * stopPlayback and release do not remove that work.
     */
    protected android.os.Handler mUiHandler = new Handler(Looper.getMainLooper());

    private float mSpeed = INVALID_SPEED;

    /**
     * The request parked while the SDK is still initialising. mWaitInitRunnable resubmits it
     * through setVideoInfo, and it is cleared once init has finished.
     */
    private PlaybackInfo mWaitInitPlaybackInfo = null;
    private String mWaitInitPageName = null;
    private Runnable mWaitInitRunnable = new Runnable() {
        @Override
        public void run() {
            SLog.i(TAG, " waiting set video info");
            setVideoInfo(mWaitInitPlaybackInfo, mWaitInitPageName);
        }
    };

    /**
     * Set only by the carousel path of setVideoInfo (video type 4 with a channel id). onError
     * reads it to decide whether to clear the channel cache.
     */
    private boolean mCarouselPlay = false;
    private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = null;
    /**
     * mAudioFocused is false only after focus loss paused playback. mPausedByUser blocks the
     * automatic restart when focus returns. setCurrentState(3) resets both.
     */
    private boolean mAudioFocused = true;
    private boolean mPausedByUser = false;
    private boolean mPauseByActivity = false;
    private boolean mNeedBlackSurface = false;

    private AccsChangeDefinitionCallback mAccsChangeDefinitionCallback = null;

    private VideoInfoChangeListener mVideoInfoChangeListener = null;
    private VideoInfoChangeListener mVideoInfoChangeCallback = null;

    boolean mActivityBackground = false;
    /**
     * Last position passed to onPositionChanged, or -1 for a new request. Heartbeats are sent only
     * when the position differs from it, and a retry falls back to it when the player reports no
     * position.
     */
    private int mLastPlayPosition = -1;

    /**
     * Holds mLoadingDelayRun, which delays reporting states 1 and 6. mPendingState is the state
     * waiting to be reported, or -1.
     */
    private Handler mDelayHandler = new Handler(Looper.getMainLooper());
    int mPendingState = -1;
    /**
     * Runs only if no other state arrived during the delay, because setCurrentState removes this
     * runnable for every other state. It reports the pending state to listeners through
     * onStateChange.
     */
    private Runnable mLoadingDelayRun = new Runnable() {
        @Override
        public void run() {
            SLog.i(TAG, " delay loading start mPendingState=" + mPendingState);
            if (mPendingState >= 0) {
                onStateChange(mPendingState);
            }
            mPendingState = -1;
        }
    };

    /**
     * Surface supplied by the caller through setVideoView(SurfaceView). setVideoFrom reuses it for
     * types 0 and 4 when OTTPlayer.sBringOutSurface is set.
     */
    private SurfaceView mThirdSurfaceView = null;

    // 网易插件未就绪时延时重试，超过次数后放弃
    private Runnable mDelayNotifyNeteaseInited = new Runnable() {
        @Override
        public void run() {
            // Once source 12's plugin is ready, it switches to that source and marks the SDK as
            // initialised, which lets a waiting setVideoInfo go ahead. Otherwise it reschedules
            // itself until the shared counter reaches NETEASE_BUNDLE_RETRY_COUNT.
            SLog.i(TAG, "Netease delay notify init: " + PluginManager.getInstance().isPluginReady(Integer.valueOf(12)));
            if (PluginManager.getInstance().isPluginReady(12)) {
                setVideoFrom(12);
                OTTPlayer.isSdkInited = true;
            } else {
                SLog.i(TAG, "Netease post delay init");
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
    /**
     * mPlayingType holds a PLAYING_* value; onCompletion does nothing for 0. isAdComplete starts
     * true, is cleared when an ad starts or a new source is set, and is set again when content
     * starts or an ad fails.
     */
    private int mPlayingType = 0;
    private boolean isAdComplete = true;
    /**
     * Created by setPlayList, appendPlayList or setPlaylistListener. Its existence alone is what
     * carouselIsValid checks.
     */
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
    /**
     * A non-full-screen size set by setUnfullscreenFixedSize. When both values are positive it
     * replaces the dimension-mode calculation.
     */
    private int mFixedWidth = 0;
    private int mFixedHeight = 0;
    /**
     * Dimension mode used by setDimensionByDimenMode: 0 keeps the video's ratio, 2 uses 16:9, 3
     * uses 4:3, and any other value fills the layout.
     */
    protected int mDimenMode = 0;
    private TextView mTvPlayStatus = null;
    private CarouselVideoManager mCarouselVideoManager = null;
    private OnCarouselListener mOnCarouseListener = null;

    /**
     * Registered with UtManager on every new source. Only for a live request by id (type 2, no
     * URI, non-empty id) it adds the live info's fields to each reported event.
     */
    private OnPlayerUTListener mUTListener = new OnPlayerUTListener() {
        @Override
        public void onPlayerEvent(int eventId, HashMap<String, String> prop) {
            if (isPlayingLiveId() && mOttVideoInfo instanceof LiveVideoInfo) {
                ((LiveVideoInfo) mOttVideoInfo).fillUtProp(prop);
            }
        }
    };

    /**
     * All three constructors call init, which guards itself with mInit so the setup runs once.
     */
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

    /**
     * Builds the default player view with source 7 and type 4 and creates the handler, strategies
     * and retry counter. The handler must exist before anything calls setCurrentState, which uses
     * mHandler without a null check.
     */
    protected void init(Context context, AttributeSet attrs) {
        if (!mInit) {
            mInit = true;

            // The app context is needed later by the ad control and saveData, so it is taken from
            // this view if OTTPlayer has none yet.
            if (OTTPlayer.getAppContext() == null) {
                OTTPlayer.initContext(getContext().getApplicationContext());
            }

            mVideoViewType = 4;
            mIsVr = false;
            mVideoFrom = 7;
            Bundle params = new Bundle();
            params.putBoolean("isGLSurfaceView", OTTPlayer.isGLSurfaceView());
            VideoViewImpl videoView = new VideoViewImpl(getContext(), mVideoFrom, mIsVr, params);
            setVideoView(videoView, true);

            mHandler = new ViewHandler(this);
            mInitRetryCount = CloudPlayerConfig.getInstance().getConfigIntValue("init_retry_count", mInitRetryCount);

            mAdStrategy = new AdStrategy(this);
            mRetryStrategy = new RetryStrategy();

            mPreloadManager = new PreloadManager(this);

            mRetryCounter = new RetryCounter();
            mRetryCounter.setMaxRetryTimes(CloudPlayerConfig.getInstance().getRetryTimes());

            // The two values are used as width and height only when both are positive, so the
            // surface can be sized before any video is prepared.
            int vWidth = com.yunos.tv.player.media.dna.PreloadManager.getInstance().getVideoIndex();
            int vHeight = com.yunos.tv.player.media.dna.PreloadManager.getInstance().getVideoCount();
            if (vWidth > 0 && vHeight > 0) {
                SLog.i(TAG, "setDimensionByDimenMode init vWidth="+ vWidth + " vHeight="+vHeight);
                setDimensionByDimenMode(vWidth, vHeight);
            }

            AccsManager.getInstance().init();

        }
    }
    
    /**
     * Builds the ad control only once per view, and only for requests that want ads. Video type 5,
     * carousel ad-free items and requests whose isNeedAd is false return early, leaving mAdControl
     * null.
     */
    private void initAdControl(Context context) {
        AdConfig.setAppContext(OTTPlayer.getAppContext());
        com.zalmefen.ad.api.ShuyuAdClient.getInstance().initWithServerUrl(context, OTTPlayer.getTopAppKey(), OTTPlayer.getTopAppSecret(), null, AdUrlConfig.getAdUrl());
        if (OTTPlayer.getLicense() == 1
                && !OTTPlayer.isThirdParty) {
        }
        if (mPlaybackInfo.getVideoType() == 5
                || CarouselPlayer.isCarouselAdFree(mPlaybackInfo)) {
            SLog.i(TAG, "initAdControl homepage ad, ignore");
            return;
        }
        if (!mPlaybackInfo.isNeedAd()) {
            SLog.i(TAG, "initAdControl not NeedAd, ignore");
            return;
        }

        // The ad media player is created once. Its internal listener becomes mAdPlayerListener,
        // which most playback callbacks in this class forward to.
        if (mAdMediaPlayer == null) {
            mAdMediaPlayer = new OttAdMediaPlayer(this);
            mAdPlayerListener = mAdMediaPlayer.getInternalListener();
        }

        if (mAdControl == null) {
            mAdControl = new SdkAdControlImpl();
            // Third-party hosts get ad show type 2 when ad UI is hidden and 1 when it is shown. In
            // debug builds the "debug.ottsdk.ad_show_type" property can override the value, and a
            // value that does not parse leaves it unchanged.
            int adShowType = OTTPlayer.getPlayerConfig().adShowType;
            if (OTTPlayer.isThirdParty) {
                if (!OTTPlayer.isShowAdUI()) {
                    adShowType = 2;
                } else {
                    adShowType = 1;
                }
            }
            if (OTTPlayer.isDebug()) {
                try {
                    adShowType = Integer.parseInt(SystemPropertyUtils.getProperty("debug.ottsdk.ad_show_type", String.valueOf(adShowType)));
                } catch (Exception e) {
                }
            }
            // Live requests (video type 2) pass flag 1 to the ad control, all others 0. The
            // control is then handed to mVideo so the player can drive it.
            int typeFlag = mPlaybackInfo.getVideoType() == 2 ? 1 : 0;
            mAdControl.init(context, mAdMediaPlayer, AdImageLoader.getInstance(), getShowAdView(),
                   adShowType, typeFlag);
            mVideo.setAdControl(mAdControl);
        } else {
            SLog.d(TAG, "initAdControl not null");
        }
    }

    /**
     * Releases the ad control and drops the ad player and its listener. Every mAdPlayerListener
     * call after this is skipped, and the next setVideoInfoEntrance may build new ones.
     */
    private void deinitAdControl() {
        SLog.d(TAG, "deinitAdControl mAdControl : "+mAdControl+" ,mAdPlayerListener  : "+mAdPlayerListener +" ,mAdMediaPlayer :"+mAdMediaPlayer);
        if (mAdControl != null) {
            mAdControl.disableBroadCast();
            mAdControl.release();
            mAdControl = null;
        }
        if (mAdMediaPlayer != null) {
            mAdMediaPlayer = null;
            mAdPlayerListener = null;
        }
    }

    protected ViewGroup mShowAdViewContainer;

    /**
     * The ad container defaults to this view. The debug property paints it green, but the cloud
     * background setting is applied afterwards, so when both are on the background ends up
     * transparent.
     */
    protected ViewGroup getShowAdView(){
        if(mShowAdViewContainer == null){
            mShowAdViewContainer = this;
        }
        if(OTTPlayer.isDebug() && "true".equals(DebugConfig.getStringPropertyOrDefault("debug.ott.sdk_ad", "false"))){
            mShowAdViewContainer.setBackgroundDrawable(new ColorDrawable(Color.GREEN));
        }
        if(CloudPlayerConfig.getInstance().isBackgroundColorEnabled()){
            mShowAdViewContainer.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return mShowAdViewContainer;
    }

    public boolean isVrVideo() {
        return mIsVr;
    }

    /**
     * Ignores preload until the SDK has initialised, for source 12, and for null info. Small-clip
     * handling runs first, so a cached clip URI is used for the preload too.
     */
    public void setPreLoadVideoInfo(PlaybackInfo info) {
        synchronized (OTTPlayer.stInitLock) {
            SLog.d(TAG, "setPreLoadVideoInfo stHasInitEnd=" + OTTPlayer.isSdkInited);
            if (!OTTPlayer.isSdkInited) { // before OTTPlayer init end
                return;
            }
        }

        if (mVideoFrom == 12) {
            SLog.i(TAG, " netease edu can not preload");
            return;
        }

        if (info == null) {
            SLog.w(TAG, "setPreLoadVideoInfo info=null.");
            return;
        }
        checkVideoClipInfo(info);
        // 预加载video
        SLog.d(TAG, "setPreLoadVideoInfo info=" + info.toString() + ",mVideo=" + mVideo);
        if (mVideo == null) {
            SLog.w(TAG, "setPreLoadVideoInfo videoView is not created!");
            return;
        }
        // Marks the info as a preload so the player view treats it differently from a real
        // playback request.
        if (!info.isPreLoad()) {
            info.putValue("pre_load_video", true);
        }
        // 使用默认的预加载策略
        if (info.getDefaultPreLoad()) {
            SLog.i(TAG, "use default preload strategy.");
            // The default strategy only stores the info. Preload mode 1 sends the preload message
            // at once, and other modes leave the timing to PreloadManager.
            mPreloadManager.setPreloadInfo(info);
            if (info.getPreloadMode() == 1) {
                mPreloadManager.sendPreloadMsg();
            }
            return;
        }

        // 否则就直接转发给mVideo进行预加载
        SLog.i(TAG, "preload video immediately.");
        mVideo.setVideoInfo(info.toString());
    }

    private void setVideoInfoEntrance(PlaybackInfo info, String pageName) {
        setVideoInfoEntrance(info, pageName, true);
    }


    /**
     * Common setup for a new or retried source: it stores the request, prepares ads, player type
     * and logging, resets the prepare state, and finally calls mVideo.setVideoInfo. isResetSource
     * false, which a retry passes unless a new view is configured, skips the logging that starts a
     * new view.
     */
    private void setVideoInfoEntrance(PlaybackInfo playbackInfo, String pageName, boolean isResetSource){
        SLog.i("OTTVideoView", " devices ability: " +  OttAbilityManager.getInstance().getDeviceMediaAbility());
        if(mVideo != null) {
            if(playbackInfo != null){
                // isFirst is true only for the first request this view receives. isAuto marks a
                // request that follows a completed content play (see onCompletion), and reading it
                // here clears the flag.
                if (mPlaybackInfo == null){
                    UtPublic.getInstance().isFirst = true;
                }else{
                    UtPublic.getInstance().isFirst = false;
                }

                if(mHasComplete){
                    UtPublic.getInstance().isAuto = true;
                    mHasComplete = false;
                }else{
                    UtPublic.getInstance().isAuto = false;
                }

                mPlaybackInfo = playbackInfo;

                TimeLogTools.logTimeline("initAdControl begin");
                if(mPlaybackInfo != null){
                    // Ads are set up only once per view and never for small clips or source 12. An
                    // exception while building the ad control is printed and playback goes on
                    // without ads.
                    if (mAdControl == null && !mIsSmallVideoClip && mVideoFrom != 12){
                        try{
                            initAdControl(OTTPlayer.getAppContext());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }else{
                    mAdControl = null;
                }
                // An existing control is re-enabled on every source change, because stopPlayback
                // disables its broadcasts.
                if(mAdControl != null){
                    mAdControl.enableBroadCast();
                    mAdControl.onVideoChange();
                }
                TimeLogTools.logTimeline("initAdControl end");

                OTTPlayer.setPlayerType(OTTPlayer.getCurPlayerType());

                // A 3D format forces the Android player type and starts the 3D plugin with the
                // video's orientation. Otherwise a type chosen by a previous retry is applied. The
                // factory then reloads so the choice takes effect for this source.
                if(playbackInfo.getVideoFormatType() == VideoFormatType.FORMAT_3D.getType()){
                    OttAbilityManager.getInstance().setAliPlayerType(AliPlayerType.AliPlayerType_Android);
                    playPlugin = new Ott3DPlayPlugin();
                    playPlugin.startPlugin(playbackInfo.getVideoOrientation());
                }else if (mRetryPlayerType != null)
                    OttAbilityManager.getInstance().setAliPlayerType(mRetryPlayerType);
                AliPlayerFactory.reloadAliPlayerType(OTTPlayer.getAppContext());

                if (isResetSource) {
                    VpmLogManager.getInstance().onVideoToPlay(playbackInfo.isLive() || playbackInfo.getVideoType() == 2, playbackInfo.getPlayReason());
                    VpmLogManager.getInstance().putStageValue("play_core", VpmLogManager.getInstance().getPlayerType());
                }

                // For a local clip file, the file name becomes the play scene id and its length is
                // logged. Any failure here is printed and ignored.
                if (mIsSmallVideoClip && !TextUtils.isEmpty(mVideoClipUrl)) {
                    try {
                        File f = new File(mVideoClipUrl);
                        if (f.exists()) {
                            VpmLogManager.getInstance().setPlaySceneId(f.getName());
                            VpmLogManager.getInstance().updateShuttlePlaySceneValue(f.getName(), "file_size", f.length() + "");
                        }
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }
                // Moves to state 1 (preparing) and clears the prepared and ad-complete flags, so
                // start() waits for onPrepared and a retry does not treat ads as done.
                playbackInfo.updateTokenInfo();
                setCurrentState(1);
                mbPrepared = false;
                setAdComplete(false);
                if(mAdPlayerListener != null){
                    mAdPlayerListener.onRequestVideo(playbackInfo.getFiledId());
                }

                // Proxy switching and UT listener registration happen before the source is handed
                // to the player.
                mRetryStrategy.switchProxyIfNeeded(getContext(), playbackInfo);
                UtManager.getInstance().setOnPlayerUTListener(mOnPlayerUTListener);
                UtManager.getInstance().addPlayerUTListener(mUTListener);
                UtManager.getInstance().onPlaybackInfo(this, playbackInfo);

                carouseCostTime("set_carousel_playback_info");
                // The play-times marker is 402 when a cached clip URL was found and 401 when the
                // small clip has none.
                if(mIsSmallVideoClip) {
                    if (!TextUtils.isEmpty(mVideoClipUrl)) {
                        UtPublic.getInstance().playTimes = 402;
                    } else {
                        UtPublic.getInstance().playTimes = 401;
                    }
                }

                if(!mPlaybackInfo.isNeedAd()){
                    AdImageLoader.getInstance().setNeedLoad(false);
                }else{
                    AdImageLoader.getInstance().setNeedLoad(true);
                }

                // The maximum-position record restarts, and the requested definition becomes
                // current until onDefinitionChange reports the real one.
                mCurrentPositionTmp = 0;
                mCurrentDefinition = playbackInfo.getDefinition();
                SLog.i("OTTVideoView", " current video view: " + mVideo);
                if(mErrorDetector == null) {
                    mErrorDetector = new ErrorDetector(getContext());
                }
                // The error detector labels the source by view type: type 4 gets one label and
                // every other type the other.
                boolean isYouku = getVideoViewType() == 4;
                mErrorDetector.setVideoSource(playbackInfo.getFiledId(), isYouku ? "youku" : "wasu");
                mVideo.setVideoInfo(playbackInfo);

                UtManager.getInstance().updateWindowState(mIsFullScreen, mIsVideoFloat);
            }

        }else{
            SLog.e("OTTVideoView", "setVideoInfo videoView is not created!");
        }
    }



    /**
     * A small clip (per ProxyConst) sets mIsSmallVideoClip, which later skips ad setup. For card
     * type "1", a local clip URL is looked up first through the ts proxy and then through the
     * VideoClipManager cache. When one is found, the request is turned into a URL request:
     * video_type 3 with that uri.
     */
    private void checkVideoClipInfo(PlaybackInfo playbackInfo) {
        SLog.i("OTTVideoView", " video from: " + mVideoFrom);
        if(playbackInfo == null) {
            return;
        }
        String cardVideoType = playbackInfo.getCardVideoType();
        if (!ProxyConst.isSmallVideoClip(cardVideoType)) {
            mIsSmallVideoClip = false;
        } else {
            mIsSmallVideoClip = true;
            mVideoClipUrl = "";
            VpmLogManager.getInstance().setVvSourceType(4);
            ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
            map.put("card_video_type", cardVideoType);
            map.put("clip_id", playbackInfo.getFiledId());
            map.put("clip_from", mVideoFrom + "");
            map.put("clip_definition", playbackInfo.getDefinition() + "");
            //是否需要获取本地视频剪辑的地址
            if (cardVideoType.equals("1")) {
                // 新的本地代理
                String tmpClipUrl = TsProxyManager.getInstance().getLocalVideoClip(map);
                if (TextUtils.isEmpty(tmpClipUrl)) {
                    //不通过本地代理获取，从缓存获取
                    VideoClipKey vcKey = new VideoClipKey(mVideoFrom + "", playbackInfo.getFiledId(), playbackInfo.getDefinition() + "", "");
                    tmpClipUrl = VideoClipManager.getInstance().getKeyString(vcKey);
                }
                // The source type goes from 4 to 5 only when a local URL was found, so the logs
                // tell cached clips from streamed ones.
                if (!TextUtils.isEmpty(tmpClipUrl)) {
                    VpmLogManager.getInstance().setVvSourceType(5);
                    mVideoClipUrl = tmpClipUrl;
                    playbackInfo.putValue("video_type", 3);
                    playbackInfo.putValue("uri", Uri.parse(tmpClipUrl));
                }
            }
        }
    }


    /**
     * 配置重试次数
     *
     * @param maxCount
     */
    public void setMaxRetryTime(int maxCount){
        // Applies only to later retries; the count already used is kept until resetTryTimes is
        // called.
        if(mRetryCounter != null){
            mRetryCounter.setMaxRetryTimes(maxCount);
        }
    }


    /***
     * 设置playback info使用方的页面名字
     *
     * @param pageName
     */
    public void setPageName(String pageName) {
        this.mPageName = pageName;
    }


    /**
     * Builds "pp|pageType" and caches it in mPageType. A later call with an empty pp appends to
     * the old value: ("b","a") gives "a|b", and a following ("c", null) gives "a|b|c".
     */
    public void setPageType(String pageType, String pp) {
        if(!TextUtils.isEmpty(pp)) {
            mPageType = pp;
        }
        if(!TextUtils.isEmpty(pageType)){
            mPageType = mPageType + "|" + pageType;
        }
        SLog.d("OTTVideoView", "pageType : " + mPageType);
        if(!TextUtils.isEmpty(mPageType)) {
            VpmLogManager.getInstance().putStageValue("source_identity", (Object) mPageType);
        }
    }


    /**
     * 设置视频信息.
     *
     * @param playbackInfo
     *            视频信息.
     */
    public void setVideoInfo(PlaybackInfo playbackInfo){
        // When no page name is set, the host context's simple class name is used and kept for
        // later calls.
        if (TextUtils.isEmpty(mPageName) && this.getContext() != null) {
            mPageName = this.getContext().getClass().getSimpleName();
        }
        setVideoInfo(playbackInfo, mPageName);
    }


    /**
     * 设置视频信息.
     *
     * @param playbackInfo
     *            视频信息.
     * @param pageName 页面名
     */
    public void setVideoInfo(PlaybackInfo playbackInfo, String pageName){
        // Entry point for playback. If the SDK is still initialising, it parks the request,
        // reports state 6, and retries every 200 ms. Once ready, it configures heartbeats and
        // picks a path by video type: 1 on-demand, 2 live, 3 URL, 4 carousel, 5 plain play without
        // ads. Each path except the carousel calls setVideoInfoEntrance and then start.
        if(playbackInfo == null) {
            SLog.e("OTTVideoView", "setVideoInfo playbackInfo==null");
            return;
        }

        // For this channel type, the next stop is set to not be a real stop before the new source
        // loads.
        if (OTTPlayer.channelType == ChannelType.XIAOMI) {
            AndroidPlayer2.setRealStop(false);
        }

        TimeLogTools.startTimeline("setVideoInfo");
        TimeLogTools.stepBegin("setVideoInfo");
        //云视讯的视频不检测视频片段
        if(videoIsNotNeteaseEdu()) {
            // Source 12 skips the small-clip check; every other source may have its info rewritten
            // into a local URL request here.
            checkVideoClipInfo(playbackInfo);
        }
        SLog.d("OTTVideoView", "setVideoInfo playbackInfo=" + playbackInfo.toString() + " pageName: " + pageName);

        // 如果播放器没有初始化完成，就等待，一定时间后，还没有初始化就上报错误。
        synchronized (OTTPlayer.stInitLock) {
            // The init flag is read under OTTPlayer.stInitLock so the parked request and the init
            // check cannot race with the code that sets the flag.
            SLog.d("OTTVideoView", "setVideoInfo stHasInitEnd=" + OTTPlayer.isSdkInited);
            if(!OTTPlayer.isSdkInited) {
                if(mOnVideoStateChangeListener != null) {
                    mOnVideoStateChangeListener.onStateChange(6);
                }
                mWaitInitPlaybackInfo = playbackInfo;
                mWaitInitPageName = pageName;
                // If the SDK is not initialised and the view is on source 12, calling setVideoFrom
                // again rebuilds the view, which starts binding the plugin service.
                if(!OTTPlayer.isSdkInitedFlag && mVideoFrom == 12){
                    setVideoFrom(mVideoFrom);
                }
                setCurrentState(6); // 初始化中
                SLog.i("OTTVideoView", " retry count: " +  sRetryCount + " init retry count: " + mInitRetryCount);
                // Example: with mInitRetryCount 200, the 200th parked attempt still reschedules.
                // The next one reports INIT_PLAYER_ERROR and resets the shared counter, so a later
                // request waits again from zero.
                if (sRetryCount < mInitRetryCount) {
                    postDelayed(mWaitInitRunnable, 200);
                    sRetryCount++;
                } else {
                    onError(MediaErrorFactory.create(MediaType.FROM_YOUKU,
                            ErrorType.DNA_UPS_ERROR, ErrorCodes.INIT_PLAYER_ERROR));
                    sRetryCount = 0;
                }
                return;
            }
        }
        // Init is done, so the parked request is dropped and the retry budget starts fresh for
        // this source.
        sRetryCount = 0;
        mWaitInitPlaybackInfo = null;
        mWaitInitPageName = null;

        mRetryCounter.resetTryTimes();
        mLastPlayPosition = -1;
        UtManager.getInstance().pageName = pageName;
        if(mVideo != null){
            addExtraVideoInfo(playbackInfo);
            //update heart beat configurations
            long heartInterval = 60 * 1000;
            boolean heartOn = true;
            try{
                // The cloud value "vpm_heart_beat" is either "false" to turn heartbeats off or an
                // interval in ms; when missing it defaults to "60000". A value that fails to parse
                // keeps the 60 000 ms default with heartbeats on.
                String heartBeatStatus = CloudPlayerConfig.getInstance().getProperty("vpm_heart_beat", "" + heartInterval);
                SLog.d("OTTVideoView", "heart beat status='" + heartBeatStatus + "'");
                if("false".equalsIgnoreCase(heartBeatStatus)){
                    heartOn = false;
                }else{
                    heartInterval = Long.parseLong(heartBeatStatus);
                }
            }catch (Throwable throwable) {
                SLog.d("OTTVideoView", "default heart beat status");
            }
            VpmLogManager.getInstance().configHeartBeat(heartOn, heartInterval);

            //update heart beat configurations for bmb player
            long bmbBeatInterval = 60 * 1000;
            boolean heartOn1 = true;
            try{
                // Same rule for the second heartbeat, except a bad number falls back to 60 000
                // through NumberUtils instead of throwing.
                String heartBeatBmbStatus = CloudPlayerConfig.getInstance().getProperty("vpm_heart_beat_bmb_vod_play", "" + bmbBeatInterval);
                SLog.d("OTTVideoView", "bmb vod play heart beat status='" + heartBeatBmbStatus + "'");
                if("false".equalsIgnoreCase(heartBeatBmbStatus)){
                    heartOn1 = false;
                }else{
                    bmbBeatInterval = NumberUtils.parseLong(heartBeatBmbStatus, 60000L);
                }
            }catch (Throwable throwable) {
                SLog.d("OTTVideoView", "default bmb vod play heart beat status");
            }
            VpmLogManager.getInstance().configPp2pVodHeartBeat(heartOn1, bmbBeatInterval);

            if(playbackInfo.hasVideoType()){
                int v = playbackInfo.getVideoType();
                UtManager.getInstance().definitionSwitchCount = v;
                // On-demand requests. View type 4 gets a default program id and generated pre-roll
                // ad params unless the caller supplied them, and the ad strategy decides need_ad.
                // start(true) then forces the start before onPrepared.
                if(v == 1){
                    if(mVideoViewType == 4){
                        if (TextUtils.isEmpty(playbackInfo.getProgramId())){
                            playbackInfo.putValue("program_id", "0");
                        }

                        try {
                            // generateAdParams(7, ...) builds pre-roll parameters and returns null
                            // on failure, in which case no ad params are attached.
                            if(!playbackInfo.hasValue("ad_video_params")){
                                YkAdTopParams youkuAdVideoParams = generateAdParams(7, playbackInfo);
                                if (youkuAdVideoParams != null) {
                                    playbackInfo.putValue("ad_video_params", youkuAdVideoParams.toString());
                                }
                            }
                            if(mAdStrategy != null) {
                                playbackInfo.putValue("need_ad", mAdStrategy.shouldPreAd(getContext(), playbackInfo));
                            }
                            this.setVideoInfoEntrance(playbackInfo, pageName);
                            this.start(true);
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                        // Runs even when the block above throws, so the player proxy is still
                        // checked and started.
                        PlayerProxyClient.getPlayerProxyClient().checkAvailableAndStart();
                    }else if(mVideoViewType == 0){
                        // View type 0 never preloads and starts only after onPrepared, because
                        // start() is not forced here.
                        playbackInfo.putValue("pre_load_video", false);
                        if(isVrVideo()){
                        }
                        
                        if(mAdStrategy != null) {
                            playbackInfo.putValue("need_ad", mAdStrategy.shouldPreAd(getContext(), playbackInfo));
                        }
                        this.setVideoInfoEntrance(playbackInfo, pageName);
                        this.start();
                    }else if(mVideoViewType == 5
                            || mVideoViewType == 6
                            || mVideoViewType == 7){
                        this.setVideoInfoEntrance(playbackInfo, pageName);
                        this.start();
                    }else{
                        SLog.e("OTTVideoView", "setVideoInfo unsupport video type:" + mVideoViewType);
                    }
                }else if (v == 2 || v == 3) {
                    // A URL request gets its URI passed through the URL check when the cloud
                    // config allows it.
                    if (v == 3 && playbackInfo.hasVideoUri()) {
                        if (CloudPlayerConfig.getInstance().isPlayerCheckUrl(true)) {
                            playbackInfo.putValue("uri", SceneUtil.UrlEncoderUtils.checkUrl(playbackInfo.getVideoUri()));
                        }
                    } else if (v == 2 && OTTPlayer.isThirdParty && !playbackInfo.hasVideoUri() && !TextUtils.isEmpty(playbackInfo.getFiledId())) {
                        //playbackInfo 没有 videoUri 第三方播放器控制直播
                        if (mLiveControlManager == null) {
                            mLiveControlManager = new LiveControlManager(this);
                        }
                        // A third-party live request with an id but no URI is driven by
                        // LiveControlManager, and the state is set to 6 while it works.
                        mLiveControlManager.start();
                        setCurrentState(6);
                    }
                    this.setVideoInfoEntrance(playbackInfo, pageName);
                    this.start();
                }else if(v == 3){
                    if(playbackInfo.hasVideoUri()){
                        if(CloudPlayerConfig.getInstance().isPlayerCheckUrl(true)){
							playbackInfo.putValue("uri", SceneUtil.UrlEncoderUtils.checkUrl(playbackInfo.getVideoUri()));
                        }
                        this.setVideoInfoEntrance(playbackInfo, pageName);
                        this.start();
                    }else{
                        SLog.e("OTTVideoView", "setVideoInfo no video uri");
                    }
                } else if(v == 4) {
                    // Carousel requests need a channel id. The channel manager then drives
                    // playback, and this method never calls start for them.
                    if (playbackInfo.hasValue("carousel_channel_id")) {
                        mCarouselPlay = true;
                        playChannel(playbackInfo);
                    } else {
                        SLog.i("OTTVideoView", " carousel play do not have channel id");
                    }
                } else if(v == 5){
                    // Type 5 tears down any ad control before setup. Because initAdControl also
                    // returns early for type 5, these requests play without ads.
                    deinitAdControl();
                    this.setVideoInfoEntrance(playbackInfo, pageName);
                    this.start();
                } else {
                    SLog.e("OTTVideoView", "setVideoInfo unsupported video type:" + v);
                }
            }else{
                SLog.e("OTTVideoView", "setVideoInfo no video type");
            }
        }else{
            SLog.e("OTTVideoView", "setVideoInfo videoView is not created!");
        }
    }


    /***
     * 添加第三方播放相关配置信息
     * @param playbackInfo
     */
    protected void addExtraVideoInfo(PlaybackInfo playbackInfo) {
        // Only third-party hosts get the four ts-proxy switches copied from cloud config into the
        // request.
        if (OTTPlayer.isThirdParty && playbackInfo != null) {
            //系统player对应的tsproxy开关配置
            playbackInfo.putValue("system_player_use_ts_proxy", CloudPlayerConfig.getInstance().isSystemPlayerTsProxyEnabled());
            playbackInfo.putValue("system_player_use_ts_proxy_ad", CloudPlayerConfig.getInstance().isSystemPlayerTsProxyAdEnabled());
            //dna player对应的tsproxy开关配置
            playbackInfo.putValue("dna_player_use_ts_proxy", CloudPlayerConfig.getInstance().isDnaPlayerTsProxyEnabled());
            playbackInfo.putValue("dna_player_use_ts_proxy_ad", CloudPlayerConfig.getInstance().isDnaPlayerTsProxyAdEnabled());
        }
    }


    public boolean isCarouselPlay() {
        return mCarouselPlay;
    }


    private boolean videoIsNotNeteaseEdu() {
        SLog.i("OTTVideoView", "video from: " + mVideoFrom);
        return mVideoFrom != 12;
    }


    /**
     * Asks the current view when there is one. Otherwise it maps the configured AliPlayerType:
     * Android to SYSTEM_PLAYER, Soft to SOFT_PLAYER, and anything else to DNA_PLAYER.
     */
    @Override
    public MediaPlayer.Type getMediaPlayerType() {
        MediaPlayer.Type type;

        if (mVideo != null) {
            type = mVideo.getMediaPlayerType();
        } else {
            AliPlayerType aliPlayerType = OttAbilityManager.getInstance().getAliPlayerType();
            if (aliPlayerType == AliPlayerType.AliPlayerType_Android) {
                type = MediaPlayer.Type.SYSTEM_PLAYER;
            } else if (aliPlayerType == AliPlayerType.AliPlayerType_Soft) {
                type = MediaPlayer.Type.SOFT_PLAYER;
            } else {
                type = MediaPlayer.Type.DNA_PLAYER;
            }
        }
        return type;
    }


    /**
     * @param ignoreDestroy 是否忽略销毁. {@code true} 表示忽略 {@code false} 表示不忽略
     */
    @Override
    public void setIgnoreDestroy(boolean ignoreDestroy){
        // With ignoreDestroy set, onDetachedFromWindow keeps the media controller and pause ad.
        // fullScreen and unFullScreen set it around reparenting.
        SLog.d("OTTVideoView", "setIgnoreDestroy " + ignoreDestroy);
        mVideo.setIgnoreDestroy(ignoreDestroy);
    }


    @Override
    public boolean getIgnoreDestroy() {
        if (mVideo != null) {
            return mVideo.getIgnoreDestroy();
        }
        return false;
    }


    /**
     * Resizes the surface view to exactly width × height. Nothing happens when there is no
     * surface, or when the size equals the last one applied. That last size is cleared in
     * surfaceDestroyed, so a new surface is always sized.
     */
    @Override
    public void setDimension(int width, int height) {
        SLog.d("OTTVideoView", "setDimension:width:" + width + ",height:" + height);
        SLog.d("OTTVideoView", "setDimension:mCurrentWidth:" + mCurrentWidth + ",mCurrentHeight:" + mCurrentHeight);
        SLog.d("OTTVideoView", "setDimension:mSurfaceWidth:" + mSurfaceWidth + ",mSurfaceHeight:" + mSurfaceHeight);

        if (mVideo == null || mVideo.getSurfaceView() == null) {
            SLog.e("OTTVideoView", "setDimension surface==null");
            return;
        }

        if (width != mCurrentWidth || height != mCurrentHeight) {
            mCurrentWidth = width;
            mCurrentHeight = height;
            if (mVideo instanceof IVideo) {
                ((IVideo) mVideo).setDimensionMode(mDimenMode);
            }

            SLog.d("OTTVideoView", "setDimension use setLayoutParams");
            LayoutParams layoutParams = (LayoutParams) mVideo.getSurfaceView().getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            mVideo.getSurfaceView().setLayoutParams(layoutParams);
            // The holder's fixed size is set too, so the surface buffer matches the new layout
            // size.
            mVideo.getSurfaceView().getHolder().setFixedSize(width, height);
            postInvalidate();
        } else {
            SLog.d("OTTVideoView", "setDimension size not change");
        }

    }


    /**
     * Runs only when cloud config asks for audio focus. The listener is created once and reused
     * for later requests, so each request does not add another listener.
     */
    private void requestAudioFocus() {
        if (CloudPlayerConfig.getInstance().isSupportAudioFocus() || CloudPlayerConfig.getInstance().isAudioFocusNeeded()) {
            if (mAudioFocusChangeListener == null) {
                SLog.i("OTTVideoView", " request audio focus");
                AudioManager am = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                am.requestAudioFocus(mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
                    @Override
                    public void onAudioFocusChange(int focusChange) {
                        boolean isPlaying;
                        switch (focusChange) {
                            case AudioManager.AUDIOFOCUS_LOSS:
                            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                                isPlaying = isPlaying();
                                SLog.i("OTTVideoView", " audio focus loss, mAudioFocused=" + mAudioFocused + " isPlaying=" + isPlaying + " current status: " + getCurrentState());
                                // Focus loss while playing pauses with fromUser false, which
                                // leaves mPausedByUser unset. That lets a later gain restart
                                // playback.
                                if (isPlaying && mAudioFocused) {
                                    pause(false, true);
                                    mAudioFocused = false;
                                }
                                break;
                            case AudioManager.AUDIOFOCUS_GAIN:
                            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                                isPlaying = isPlaying();
                                SLog.i("OTTVideoView", " audio focus gain isPlaying=" + isPlaying + " mAudioFocused=" + mAudioFocused + " mPausedByUser=" + mPausedByUser);
                                // Playback restarts only if this listener paused it (mAudioFocused
                                // false) and the user has not paused since.
                                if (!isPlaying && !mAudioFocused) {
                                    if (!mPausedByUser) {
                                        // 焦点恢复后继续播放
                                        start();
                                    }
                                }
                                mAudioFocused = true;
                                break;
                            default:
                                break;
                        }
                    }
                }, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            } else {
                SLog.i("OTTVideoView", " request audio focus again ");
                AudioManager am = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                am.requestAudioFocus(mAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }
        }
    }


    /**
     * Drops the listener so the next requestAudioFocus builds a fresh one.
     */
    private void abandonAudioFocus() {
        if (mAudioFocusChangeListener != null) {
            SLog.i("OTTVideoView", " abandon audio focus");
            AudioManager am = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            am.abandonAudioFocus(mAudioFocusChangeListener);
            mAudioFocusChangeListener = null;
        }
    }


    @Override
    public void start() {
        SLog.d("OTTVideoView", "start");
        start(false);
    }


    /**
     * Starts the player only when prepared, or when force is true. mTargetState is set to 3 either
     * way, so onPrepared starts a player that was not ready yet. A paused (4) or prepared (2)
     * state becomes 3 at once.
     */
    public void start(boolean force) {
        SLog.d("OTTVideoView", "start force=" + force + " mbPrepared=" + mbPrepared);
        if (mVideo != null && (mbPrepared || force)) {
            mVideo.start();
            if (mCurrentState == 4 || mCurrentState == 2) {
                setCurrentState(3);
            }
            VpmLogManager.getInstance().onStart();
        }
        // 轮播开始
        if (carouselIsValid()) {
            // With a carousel list set, the playlist is started as well.
            mCarouselPlayProxy.startPlaylist();
        }
        mTargetState = 3;
        mPausedByUser = false;
    }


    /**
     * 用户暂停播放
     *
     * @param pauseAd 广告播放中是否同时暂停广告
     */
    public void pause(boolean pauseAd) {
        // The flag is set after pausing, so a focus gain that arrives later does not restart
        // playback.
        pause(true, pauseAd);
        mPausedByUser = true;
    }


    /**
     * activity的onPause中调用
     *
     * @param pauseAd 暂停原片时是否同时对广告进行暂停
     */
    public void pauseByActivity(boolean pauseAd) {
        // Keeps onStateChange from reporting a video pause to the ad listener for this one pause.
        // onStateChange clears the flag afterwards.
        mPauseByActivity = true;
        pause(pauseAd);
    }



    /**
     * 暂停播放，参见{@link #pause(boolean)}
     *
     * @param fromUser true：用户手动点击暂停； false：系统暂停播放
     */
    protected void pause(boolean fromUser, boolean pauseAd) {
        // Splits on whether an ad is playing. An ad is paused only when pauseAd is true. In
        // content, a pause while loading (state 6) only records target 4, which onPrepared or
        // buffering end then applies. Otherwise the player is paused only if it is playing. The
        // state becomes 4 only from a playback state other than 6.
        SLog.d("OTTVideoView", "pause isAdPlaying=" + isAdPlaying() + " from user: " + fromUser);
        mAdStrategy.onPause();

        if (isAdPlaying()) {
            SLog.d("OTTVideoView", "pause pauseAd=" + pauseAd);
            if (pauseAd) {
                SLog.w("OTTVideoView", "ad pause,");
                if (mVideo != null) {
                    VpmLogManager.getInstance().onPause();
                    mVideo.pause();
                }
                if (isInPlaybackState() && mCurrentState != 6) {
                    setCurrentState(4);
                }
                mTargetState = 4;
            }
        } else {
            if (isInPlaybackState() && mCurrentState == 6) {
                SLog.d("OTTVideoView", "pause when loading");
                mTargetState = 4;
            } else {
                if (mVideo != null && mVideo.isPlaying()) {
                    mVideo.pause();
                    VpmLogManager.getInstance().onPause();
                    if (isInPlaybackState() && mCurrentState != 6) {
                        setCurrentState(4);
                    }
                }
                mTargetState = 4;
            }
        }
    }


    /**
     * Forces the surface to turn black between videos even when cloud config turns that off; see
     * needSurfaceBlack.
     */
    public void setNeedBlackSurface(boolean needBlackSurface) {
        mNeedBlackSurface = needBlackSurface;
    }


    @Override
    public void pause() {
        pause(false);
    }


    /**
     * Clears error codes before resuming a player that is not playing. The state becomes 3 only
     * from a playback state, and the target becomes 3 in every case.
     */
    @Override
    public void resume() {
        SLog.d("OTTVideoView", "resume");
        if (mVideo != null && !mVideo.isPlaying()) {

            mErrorCode = 0;
            mErrorExtend = 0;

            mVideo.resume();
            if (isInPlaybackState()) {
                setCurrentState(3);
            }
        }
        mTargetState = 3;
    }


    /**
     * Tells the player whether this is a real stop, then stops as a user stop and logs how long it
     * took.
     */
    public void stop(boolean isReal) {
        long startTime = System.currentTimeMillis();

        AndroidPlayer2.setRealStop(isReal);
        stopPlayback(true);
        SLog.d("OTTVideoView", "stopPlayback total cost:" + (System.currentTimeMillis() - startTime));
    }


    @Override
    public void stopPlayback() {
        stopPlayback(true);
    }


    /**
     * @param fromUser 是否是用户主动stop
     */
    public void stopPlayback(boolean fromUser) {
        stopPlayback(fromUser, false);
    }


    /**
     * Shared stop path. isError true releases the player (used by onError and showError) instead
     * of just stopping it. In both cases it drops pending handler work, the parked init request,
     * audio focus, UT listeners and heartbeats, and resets the retry count.
     */
    private void stopPlayback(boolean fromUser, boolean isError) {
        if (OTTPlayer.isDebug()) {
            String stacktrace = "<==========debugStackTrace========> ";
            SLog.d("OTTVideoView", stacktrace + "stopPlayback start, fromUser=" + fromUser, new Throwable());
        } else {
            SLog.d("OTTVideoView", "stopPlayback start");
        }

        SLog.i("OTTVideoView", " ott activity");
        // When the host activity is finishing during an ad, the ad control is told the activity is
        // being destroyed.
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            SLog.i("OTTVideoView", "ott activity: " + activity.getLocalClassName() + " finishing: "
                    + activity.isFinishing() + " is ad playing: " + isAdPlaying());
            if (activity.isFinishing() && isAdPlaying()) {
                mAdControl.onActivityDestroy();
            }
        }

        // 轮播重置
        if (carouselIsValid() && fromUser) {
            UtManager.getInstance().stopLunboHeartBeat();
        }

        AccsManager.getInstance().cancelHeartBeat();
        AccsManager.getInstance().release();

        hidePauseAd();

        // Cleared before the player stops, so a start() that comes in later does nothing until the
        // next onPrepared.
        mbPrepared = false;
        if (mAdControl != null) {
            mAdControl.dismissAllAd();
            mAdControl.disableBroadCast();
        }

        if (mVideo != null) {
            long startTime = System.currentTimeMillis();
            // The content-view end and on-demand commit are logged only if content was playing,
            // because an ad's position is not a content position.
            if (!isAdPlaying()) {
                VpmLogManager.getInstance().onVideoVvEnd(getCurrentPosition());
                VpmLogManager.getInstance().commitPp2pVod(true);
            }

            VpmLogManager.getInstance().onVideoLoadingEnd();
            SLog.d("OTTVideoView", "stopPlayback vpm cost:" + (System.currentTimeMillis() - startTime));

            if (isError) {
                mVideo.release();
            } else {
                mVideo.stopPlayback();
            }
            setCurrentState(0);
            mTargetState = 0;
        }

        if (playPlugin != null) {
            playPlugin.stopPlugin(null);
            playPlugin = null;
        }

        // removeCallbacksAndMessages(null) already drops MESSAGE_PREPARE_TIMEOUT along with all
        // other pending work.
        if (mHandler != null) {
            mHandler.removeMessages(MESSAGE_PREPARE_TIMEOUT);
            mHandler.removeCallbacksAndMessages(null);
        }

        // A request parked while waiting for init is cancelled, so it cannot restart playback
        // after the stop.
        removeCallbacks(mWaitInitRunnable);


        abandonAudioFocus();

        long startTime = System.currentTimeMillis();
        UtManager.getInstance().stopVodHeartBeat();
        UtManager.getInstance().stopLiveHeartBeat();
        UtManager.getInstance().removePlayerUTListener(mUTListener);
        SLog.d("OTTVideoView", "stopPlayback ut cost:" + (System.currentTimeMillis() - startTime));

        if (mLiveControlManager != null) {
            mLiveControlManager.stop();
        }

        mRetryCounter.resetTryTimes();
        SLog.d("OTTVideoView", "stopPlayback end");
    }


    public void setAccsChangeDefinitonCallback(AccsChangeDefinitionCallback callback) {
        mAccsChangeDefinitionCallback = callback;
    }


    public void setOnVideoInfoChangeListener(VideoInfoChangeListener listener) {
        mVideoInfoChangeListener = listener;
    }


    /**
     * Handles an info-change push: it stores the new info, notifies the listener, then acts on the
     * command. While content plays the command runs at once. During an ad it answers 401, and when
     * paused it answers 406. In any other state no answer is sent.
     */
    @Override
    public void changed(OttVideoInfo info, UpsCmd cmd) {
        SLog.i("OTTVideoView", " change_video info: " + info);

        mOttVideoInfo = info;
        if (mVideoInfoChangeListener != null) {
            mVideoInfoChangeListener.changed(info, cmd);
        }

        if (isPlaying() && !isAdPlaying()) {
            executeUpsCmd(cmd);
        } else if (isAdPlaying()) {
            AccsManager.getInstance().sendCmdResponse(cmd, 401);
        } else if (isPause()) {
            AccsManager.getInstance().sendCmdResponse(cmd, 406);
        }
    }


    /**
     * Definition 2 changes the definition only if the current one is no longer offered, falling
     * back to Definition.getLittleDefinition, and reports -1 to the callback when nothing changes.
     * Definition 1 reloads the current definition at the current position when it is still
     * offered, otherwise it falls back the same way. A negative fallback changes nothing. Every
     * command handled here is answered with 200.
     */
    private void executeUpsCmd(UpsCmd cmd) {
        List<Definition> definitions = mOttVideoInfo.getDefinitions(getCurrentLanguage());

        if (cmd.cmdType == 2) {
            SLog.i("OTTVideoView", " change_video current def: " + getCurrentDefinition());
            if (!Definition.includeDefinition(definitions, getCurrentDefinition())) {
                int newDefinition = Definition.getLittleDefinition(definitions, getCurrentDefinition());

                SLog.i("OTTVideoView", " change definition change new def: " + newDefinition);

                if (newDefinition >= 0) {
                    if (mAccsChangeDefinitionCallback != null) mAccsChangeDefinitionCallback.accsChangeDefinition(newDefinition);
                    setDefinition(newDefinition, getCurrentPosition());
                }
            } else {
                if (mAccsChangeDefinitionCallback != null) mAccsChangeDefinitionCallback.accsChangeDefinition(-1);
            }
        } else if (cmd.cmdType == 1) {
            if (Definition.includeDefinition(definitions, getCurrentDefinition())) {
                SLog.i("OTTVideoView", " change_video video stream changed: " + getCurrentDefinition());
                if (mAccsChangeDefinitionCallback != null) mAccsChangeDefinitionCallback.accsChangeDefinition(getCurrentDefinition());
                setDefinition(getCurrentDefinition(), getCurrentPosition());
            } else {
                int newDefinition = Definition.getLittleDefinition(definitions, getCurrentDefinition());

                SLog.i("OTTVideoView", " video stream change definition change new def: " + newDefinition);

                if (newDefinition >= 0) {
                    if (mAccsChangeDefinitionCallback != null) mAccsChangeDefinitionCallback.accsChangeDefinition(newDefinition);
                    setDefinition(newDefinition, getCurrentPosition());
                }
            }
        }
        AccsManager.getInstance().sendCmdResponse(cmd, 200);
    }


    public void releaseLastPlayer() {
        OttAbilityManager.getInstance().setLastAliPlayerType(null);
    }


    @Override
    public void release() {
        release(true);
    }


    public void releaseMemory() {
        TsProxyManager.getInstance().releaseMemory();
    }


    /**
     * Marks the view released and releases the player after detaching the ad control from it. It
     * then removes pending messages and the ad control. clearData also clears shared ad data and
     * the ts proxy callback, which affects other views in the process.
     */
    public void release(boolean clearData) {
        SLog.d("OTTVideoView", "release start");
        mIsReleased = true;
        mbPrepared = false;
        mMediaError = null;

        if (mVideo != null) {
            setCurrentState(0);
            mTargetState = 0;
            mVideo.setAdControl(null);
            mVideo.release();
        }

        if (mHandler != null) {
            mHandler.removeMessages(MESSAGE_PREPARE_TIMEOUT);
            mHandler.removeCallbacksAndMessages(null);
        }

        removeCallbacks(mWaitInitRunnable);

        deinitAdControl();

        if (mLiveControlManager != null) {
            mLiveControlManager.stop();
        }

        mRetryCounter.resetTryTimes();

        if (clearData) {
            TopAdDataManager.getInstance().clearData();
            TsProxyManager.getInstance().unregisterCallback();
        }

        SLog.d("OTTVideoView", "release end");

        abandonAudioFocus();

        UtManager.getInstance().stopLiveHeartBeat();
    }


    public boolean isReleased() {
        return mIsReleased;
    }


    /**
     * Returns -1 outside a playback state, where the player may not know the duration.
     */
    @Override
    public int getDuration() {
        if (isInPlaybackState()) {
            int duration;
            duration = mVideo.getDuration();
            return duration;
        }

        return -1;
    }


    /**
     * Returns 0 outside a playback state. As a side effect it raises mCurrentPositionTmp, so that
     * field holds the highest position read this way.
     */
    @Override
    public int getCurrentPosition() {
        int position = 0;

        if (mVideo != null && isInPlaybackState()) {
            position = mVideo.getCurrentPosition();
        }

        // 记录播放到的最大位置
        mCurrentPositionTmp = Math.max(mCurrentPositionTmp, position);
        if (OTTPlayer.isDebug()) {
        }

        return position;
    }


    public int getCurrentPositionTmp() {
        if (OTTPlayer.isDebug()) {
            SLog.d("OTTVideoView", "getCurrentPositionTmp " + mCurrentPositionTmp);
        }
        return mCurrentPositionTmp;
    }


    /**
     * Live requests (type 2) and unprepared players ignore seeks. A target in the last second is
     * moved back: duration 60 000 and msec 59 500 give 59 000. The position before the seek goes
     * to UtManager as the start of a buffering event.
     */
    @Override
    public void seekTo(int msec) {
        SLog.d("OTTVideoView", "seekTo pos=" + msec);

        // not support live video/broadcast
        if (mPlaybackInfo != null && mPlaybackInfo.getVideoType() == 2) {
            SLog.d("OTTVideoView", "seekTo when play live, ignore");
            return;
        }

        if (mVideo == null || !mbPrepared) {
            SLog.w("OTTVideoView", "seeTo invoke before videoView is created!");
            return;
        }
        // The clamp is skipped when the duration is unknown (≤ 0) or when isAdoPlayer is true, and
        // the seek is then passed on as given.
        int duration = getDuration();
        if (duration > 0 && !isAdoPlayer()) {
            if (msec >= duration - 1000) {
                msec = duration - 1000;
            }

        } else {
            SLog.w("OTTVideoView", "not in playback state or duration <= 0");
        }

        int beforePlayingPos = getCurrentPosition();
        mVideo.seekTo(msec);

        VpmLogManager.getInstance().updateCurrentPlayScene("seek_pos", String.valueOf(msec));

        mTargetState = 3;
        SLog.d("OTTVideoView", "seekTo " + msec + " isInPlaybackState:" + isInPlaybackState() + ",duration:" + duration);
        UtManager.getInstance().onBufferStarted(this, msec, beforePlayingPos);
    }



    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mVideo != null && mVideo.isPlaying();
    }


    @Override
    public boolean isPause() {
        return isInPlaybackState() && mCurrentState == 4;
    }


    /**
     * States -1, 0 and 1 are not playback states, so a player that is still preparing reports no
     * position, duration or pause.
     */
    @Override
    public boolean isInPlaybackState() {
        return mVideo != null && mCurrentState != -1
                && mCurrentState != 0 && mCurrentState != 1;
    }


    @Override
    public boolean canPause() {
        return mVideo != null ? mVideo.canPause() : false;
    }


    @Override
    public boolean canSeekBackward() {
        return mVideo != null ? mVideo.canSeekBackward() : false;

    }


    @Override
    public boolean canSeekForward() {
        return mVideo != null ? mVideo.canSeekForward() : false;
    }


    @Override
    public int getCurrentState() {
        return mCurrentState;
    }


    @Override
    public int getTargetState() {
        return mTargetState;
    }


    @Override
    public int getErrorCode() {
        return mErrorCode;
    }


    @Override
    public String getErrorMsg() {
        return mErrorMsg;
    }


    @Override
    public String getErrorReason() {
        return mErrorReason;
    }


    @Override
    public String getAdReqParams() {
        String adReq = null;
        if (mVideo != null) {
            adReq = mVideo.getAdReqParams();
        }
        SLog.d("OTTVideoView", "getAdReqParams:" + adReq);
        return adReq;
    }


    public IMediaError getMediaError() {
        return mMediaError;
    }


    @Override
    public IMediaController getMediaController() {
        return mMediaController;
    }


    /**
     * The old controller is disposed before the new one is attached, so two controllers are never
     * bound to this view.
     */
    @Override
    public void setMediaController(IMediaController controller) {
        if (OTTPlayer.isDebug()) {
            SLog.d("OTTVideoView", "setMediaController");
        }
        if (mMediaController != null) {
            mMediaController.dispose();
        }
        mMediaController = controller;
        attachMediaController();
    }


    /**
     * The controller is enabled only in a playback state. Its first-play display is posted to the
     * main thread so it runs after the current call returns.
     */
    private void attachMediaController() {
        if (mMediaController != null) {
            mMediaController.setMediaPlayer(this);

            mMediaController.setAnchorView(this);

            mMediaController.setEnabled(isInPlaybackState());
            if (isInPlaybackState()) {
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mMediaController != null) {
                            mMediaController.showOnFirstPlay();
                        }
                    }
                });
            }
        }
    }


    @Override
    public int getAudioType() {
        int type = -1;
        if (mVideo != null) {
            type = mVideo.getAudioType();
        }
        return type;
    }


    /**
     * An ad failure moves the view to state 5 and marks ads as complete. Full-screen ad time is
     * published and reset, all pending messages are dropped, and the error goes to the ad strategy
     * and the ad listener.
     */
    @Override
    public boolean onAdError(IMediaError error) {
        SLog.d("OTTVideoView", "onAdError");
        mMediaError = error;
        int errCode = 0;
        if (error != null) {
            errCode = error.getCode();
            error.getExtra();
        }

        if (isFullScreen()) {
            updateFullScreenPlayTime();
            setFullScreenPlayTime();
        }
        resetFullScreenPlayTime();


        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mFullScreenPlayTime = 0;

        mTargetState = 5;
        setCurrentState(mTargetState);
        setAdComplete(true);


        if (mAdStrategy != null) {
            mAdStrategy.setError(error);
        }

        if (mAdPlayerListener != null) {
            mAdPlayerListener.onError(errCode, error != null ? error.getErrorMsg() : "");
        }
        return true;
    }


    @Override
    public void onVideoEvent(IMediaMTopInfo mtopInfo, VideoEvent event) {
        if (mVideoListener != null) {
            mVideoListener.onVideoEvent(mtopInfo, event);
            UtManager.getInstance().onVideoEvent(this, mtopInfo, event);
        } else {
            SLog.w("OTTVideoView", "mVideoListener is null");
        }
    }


    @Override
    public void onPauseAdShow() {
        VpmLogManager.getInstance().onAdPlayPause();
        if (mVideoListener != null) {
            mVideoListener.onPauseAdShow();
        } else {
            SLog.w("OTTVideoView", "mVideoListener is null");
        }
    }


    @Override
    public void onPauseAdHide() {
        VpmLogManager.getInstance().onAdPlayResume();
        if (mVideoListener != null) {
            mVideoListener.onPauseAdHide();
        } else {
            SLog.w("OTTVideoView", "mVideoListener is null");
        }
    }


    /**
     * Reports the first start of an ad or content; later calls are ignored until onVideoStop
     * clears mVideoStarted. An ad start sets state 3 and the playing type. A content start logs
     * the first frame, stores diagnostics on a background thread and may send the heartbeat.
     */
    @Override
    public void onVideoStart(boolean isAd, int adType) {
        SLog.i("OTTVideoView", "MediaPlayerAccs isAd=" + isAd + " adType=" + adType);
        carouseCostTime("carouse_video_start");
        mFirstPlay = false;
        if (mVideoStarted) {
            SLog.w("OTTVideoView", "onVideoStart already started, ignore");
            return;
        } else {
            mVideoStarted = true;
        }

        if (OTTPlayer.isDebug() &&DebugConfig.getBooleanProperty("debug.show_status", false)) {
            showPlayerStatus();
        }
        SLog.i("OTTVideoView", "MediaPlayerAccs isAd=");
        if (!isAd) {
            VpmLogManager.getInstance().onFirstFrameShow(getCurrentPosition());
            AdPresenter.getInstance().invalidAdData();
            storeVideoInfo();
            //模拟点播的error
            if (OTTPlayer.isDebug() && DebugConfig.getBooleanProperty("debug.ottsdk.error", false)) {
                // Debug property "debug.ottsdk.error" fakes a player error 30 s after content
                // starts, to test the error path.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        IMediaError error = MediaErrorFactory.createErrorWithInfo(MediaType.FROM_YOUKU,
                                ErrorType.DNA_PLAYER_ERROR,
                                -9998, 0, "");
                        onError(error);
                    }
                }, 30000);

            }
        }

        SLog.i("OTTVideoView", " MediaPlayerAccs: ");
        mAdStrategy.onVideoStart(isAd, adType);


        if (isAd) {
            hideRegisterNum();
            VpmLogManager.getInstance().onAdStart();
            mFullScreenPlayTime = 0;
            mVideoAdShowTime = System.currentTimeMillis();
            setCurrentState(3);
            setAdComplete(false);
            // Ad type 7 counts as PLAYING_PRE_AD, and every other ad type as PLAYING_MID_AD.
            setPlayingType(adType == 7 ? 1 : 2);
            if (mAdPlayerListener != null) {
                mAdPlayerListener.onAdBegin(adType, 1);
            }
        } else {
            setPlayingType(3);
            setAdComplete(true);
            // Passing -1 tells onAdRemainTime that ads are over, which resets the reported state.
            onAdRemainTime(-1);
            if (mAdPlayerListener != null) {
                mAdPlayerListener.onRealVideoStart();
            }

            VpmLogManager.getInstance().updateCurrentPlayScene("video_duration", String.valueOf(getDuration()));

            if (AccsConfig.needUploadUpsBeatHeart()){
                SLog.i("OTTVideoView", " MediaPlayerAccs: " + AccsManager.getInstance().isHeartBeatStarted());
                AccsParams.updateStreamType(mOttVideoInfo, getCurrentDefinition(), getCurrentLanguage());
            }
            // The heartbeat starts only once, for on-demand (type 1) requests from source 7 or 9,
            // when info exists and the page name is exactly "YingshiDetail".
            if(AccsConfig.needUploadUpsBeatHeart()
                    && ((mOttVideoInfo != null) && !AccsManager.getInstance().isHeartBeatStarted())
                    && (mPlaybackInfo.getVideoType() == 1)
                    && ((mVideoFrom == 7) || (mVideoFrom == 9))
                    && "YingshiDetail".equals(mPageName)){
                AccsManager.getInstance().sendHeartBeat();
            }
        }

        if (mVideoListener != null) {
            mVideoListener.onVideoStart(isAd, adType);
        } else {
            SLog.w("OTTVideoView", "mVideoListener is null");
        }

        SLog.i("OTTVideoView", " android: " + mCarouselVideoManager);
        if (mCarouselVideoManager != null) {
            SLog.i("OTTVideoView", " carouse valid: " + carouselIsValid() + " carouse video manager: " + mCarouselPlayProxy.getCurrentItemIndex());
            if (carouselIsValid()
                    && mCarouselPlayProxy.getCurrentItemIndex() != -1 ) {
                UtManager.getInstance().sendHitBuilder(mCarouselVideoManager.recordElapsed("start_channel_success"));
            }
        }
        UtManager.getInstance().onAdPlayingChanged(this, isAd, adType);

    }


    /**
     * Records a named timing step, but only while a carousel item is active (index not -1).
     */
    private void carouseCostTime(String costName) {
        if (mCarouselVideoManager != null) {
            SLog.i("OTTVideoView", " carouse valid: " + carouselIsValid() + " carouse video manager: " + mCarouselPlayProxy.getCurrentItemIndex());
            if (carouselIsValid()
                    && mCarouselPlayProxy.getCurrentItemIndex() != -1) {
                mCarouselVideoManager.recordElapsed(costName);
            }
        }
    }


    /**
     * Runs on a background executor so building the info string and saving it do not block the
     * callback thread. The error detector is created there if no earlier call made one.
     */
    private void storeVideoInfo() {

        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (mErrorDetector == null) {
                    mErrorDetector = new ErrorDetector(getContext());
                }

                mErrorDetector.saveMediaInfo(getMediaInfoAndPlayInfo());
                mErrorDetector.savePlayUrl(getCurrentPlayUrl());
                boolean isYouku = getVideoViewType() == 4;
                mErrorDetector.saveFileSource(mPlaybackInfo.getFiledId(), isYouku ? "youku" : "wasu");
            }
        });
    }


    /**
     * The surface is blackened before the duplicate check, so a repeated stop still blackens it.
     * The rest runs once per start. An ad stop moves to state 6 (except ad type 8), keeps a
     * pending pause, and publishes full-screen ad time.
     */
    @Override
    public void onVideoStop(boolean isAd, int adType) {
        SLog.i("OTTVideoView", "onVideoStop isAd=" + isAd + " adType=" + adType);
        if (mVideoStarted || !mFirstPlay) {
            setSurfaceBlack();
        }
        if (!mVideoStarted) {
            SLog.w("OTTVideoView", "onVideoStop already stopped, ignore");
            return;
        } else {
            mVideoStarted = false;
        }

        setPlayingType(0);
        mAdStrategy.onVideoStop(isAd, adType);


        hideRegisterNum();


        if (isAd) {
            if (adType != 8) {
                setCurrentState(6);
            }
            SLog.d("OTTVideoView", "onVideoStop mTargetState=" + mTargetState);

            // After an ad, a paused target stays paused; any other target becomes 3 so content
            // starts.
            if (mTargetState != 4) {
                mTargetState = 3;
            }

            updateFullScreenPlayTime();
            setFullScreenPlayTime();
            resetFullScreenPlayTime();

            if (mAdPlayerListener != null) {
                mAdPlayerListener.onAdEnd(adType, 1);
            }
        }
        if (mVideoListener != null) {
            mVideoListener.onVideoStop(isAd, adType);
        } else {
            SLog.w("OTTVideoView", "mVideoListener is null");
        }
        UtManager.getInstance().onAdStateChanged(this, isAd, adType);
        if (isAd) {
            mFullScreenPlayTime = 0;
        }
    }


    @Override
    public void onInsertAdPlay() {
        if (OTTPlayer.isDebug()) {
            SLog.d("OTTVideoView", "onInsertAdPlay");
        }
        if (mVideoListener != null) {
            mVideoListener.onInsertAdPlay();
        }
    }


    @Override
    public void onInsertAdWillPlay() {
        if (OTTPlayer.isDebug()) {
            SLog.d("OTTVideoView", "onInsertAdWillPlay");
        }
        if (mVideoListener != null) {
            mVideoListener.onInsertAdWillPlay();
        }
    }


    /**
     * Only a COMPLETE state updates the current definition and logs the end of the switch. Logging
     * errors are swallowed so the listener still gets the event.
     */
    @Override
    public void onDefinitionChanging(DefinitionChangingInfo state) {

        SLog.i("OTTVideoView", "OnDefinitionChanging>>> " + state);
        if (OTTPlayer.isDebug()) {
            SLog.d("OTTVideoView", "onDefinitionChange state=" + state);
        }
        if (state != null && state.getState() == DefinitionChangingState.COMPLETE) {
            // 切换完了
            mCurrentDefinition = state.getDefinition();
            try {
                VpmLogManager.getInstance().onChangeDefinitionEnd(getCodecInfo(), getDuration(),0,getSourceBitrate());

            } catch (Throwable e) {

            }
        }
        if (mVideoListener != null) {
            mVideoListener.onDefinitionChanging(state);
        }
    }


    @Override
    public void onBuyVipClick(String url) {
        SLog.d("OTTVideoView", "onBuyVipClick: " + url);
        if (mAdActionListener != null) {
            mAdActionListener.onBuyVipClick(url);
        }
    }


    @Override
    public void onAdClick(int adType, String url, int cuf, int adIndex) {
        SLog.d("OTTVideoView", "onAdClick url=" + url + " cuf=" + cuf);
        if (mAdActionListener != null) {
            mAdActionListener.onAdClick(adType, url, cuf, adIndex);

        }

    }


    @Override
    public void skipAd() {
        if (mVideo != null) {
            mVideo.skipAd();
        }
    }


    /**
     * Central error path. It records code, extra and message, with debug properties able to
     * replace the code. If the code is retryable and retries remain, it releases the player and
     * schedules MESSAGE_RETRY_PLAY, then returns. Otherwise it saves diagnostics, stops as an
     * error, tells listeners and ends in state -1. It always returns true.
     */
    @Override
    public boolean onError(IMediaError error) {
        if (OTTPlayer.isDebug()) {
            showPlayerStatus();
        }
        if (error == null) {
            SLog.e("OTTVideoView", "onError error==null", new Throwable());
        }
        mMediaError = error;
        int errCode = error == null ? 0 : error.getCode();
        int errExtra = error == null ? 0 : error.getExtra();

        // Debug properties "debug.ottsdk.error_code" and "debug.ottsdk.error_extra" replace the
        // reported values. The extra is read only when a code is given.
        if (OTTPlayer.isDebug()) {
            try {
                String errCodeStr = SystemProUtils.getSystemProperties("debug.ottsdk.error_code");
                String errExtraStr = SystemProUtils.getSystemProperties("debug.ottsdk.error_extra");
                if (!TextUtils.isEmpty(errCodeStr)) {
                    errCode = Integer.parseInt(errCodeStr);
                    if (!TextUtils.isEmpty(errExtraStr)) {
                        errExtra = Integer.parseInt(errExtraStr);
                    }
                }
            } catch (Exception e) {

            }
        }

        mErrorReason=error == null ? "": error.getErrorReason();
        SLog.d("OTTVideoView", "onError code=" + errCode + " extra=" + errExtra);
        // Both purchase-related codes are rewritten to MTOP_NoSupportedTrialResource, so listeners
        // see one code for them and isNeedRetry rejects all three.
        if (errCode == ErrorCodes.DNA_UPS_ERR_201003001.getCode()
                || errCode == ErrorCodes.DNA_UPS_ERR_201003007.getCode()) {
            SLog.d("OTTVideoView", "onError need buy, code=" + errCode);
            error = MediaErrorFactory.createError(error.getMediaType(),
                    error.getErrorType(), ErrorCodes.MTOP_NoSupportedTrialResource.getCode(), errExtra);
            errCode = ErrorCodes.MTOP_NoSupportedTrialResource.getCode();
        }

        mErrorCode = errCode;
        mErrorExtend = errExtra;
        if (error != null) {
            // The message comes from ErrorMessages by code and extra, and replaces the error's own
            // message only when it is not empty.
            mErrorMsg = ErrorMessages.getMessage(errCode, errExtra);
            if (!TextUtils.isEmpty(mErrorMsg)) {
                error.setErrorMsg(mErrorMsg);
            }
        } else {
            mErrorMsg = "";
        }

        if(mRetryStrategy != null){
            mRetryStrategy.onError(error);
        }

        // Retry path: release the current video, drop every pending handler message and the waiting
        // init runnable, and stop the ad presenter. Then schedule MESSAGE_RETRY_PLAY after the
        // counter's delay, so the replay starts from a clean state and no stale message reaches the
        // old player.
        if (isNeedRetry(errCode, errExtra)) {
            SLog.i("OTTVideoView", "onError retryTimes=" + mRetryCounter.getTryTimes());
            if (mRetryCounter.canRetry()) {
                if (mVideo != null) {
                    mVideo.release();
                }
                if (mHandler != null) {
                    mHandler.removeCallbacksAndMessages(null);
                }
                removeCallbacks(mWaitInitRunnable);
                if (TopAdDataManager.getInstance().getAdDnaPresenter() != null) {
                    TopAdDataManager.getInstance().getAdDnaPresenter().stop();
                    TopAdDataManager.getInstance().getAdDnaPresenter().invalidVideoData();
                }
                // For these five codes, a retry may switch to the Core player type when the cloud
                // config allows it. setVideoInfoEntrance applies mRetryPlayerType on the next
                // source.
                if (errCode == 110000001 || errCode == 110000100 || errCode == 111001004
                        || errCode == 111000038 || errCode == 111001007) {

                    if(CloudPlayerConfig.getInstance().isSwitchDnaPlayerOnError())
                    {
                        SLog.i("OTTVideoView", "onError retry switch dna");
                        mRetryPlayerType = AliPlayerType.AliPlayerType_Core;
                    }else {
                        SLog.i("OTTVideoView", "onError retry should not switch dna");
                    }
                }
                // The replay resumes where playback was. Example: current position 0 and
                // mLastPlayPosition 125 000 give a retry at 125 000. When both are ≤ 0, the
                // request keeps its earlier position.
                int retryDelay = mRetryCounter.getRetryDelay();
                int currentPosition = getCurrentPosition();
                int retryPos = currentPosition > 0 ? currentPosition : mLastPlayPosition;
                SLog.i("OTTVideoView", "retry retryDelay=" + retryDelay + " pos=" + currentPosition + " ,mLastPlayPosition" + mLastPlayPosition + " ,retryPos: " + retryPos);

                if (mPlaybackInfo != null && retryPos > 0) {
                    mPlaybackInfo.putValue("position", retryPos);
                }


                // The try count goes up after scheduling, so the callback and UT both see the
                // count that includes this retry.
                mHandler.sendEmptyMessageDelayed(MESSAGE_RETRY_PLAY, retryDelay);
                mRetryCounter.incrementTryTimes();


                if (mRetryCallBack != null) {
                    mRetryCallBack.onRetry(0, mRetryCounter.getTryTimes());
                }
                UtManager.getInstance().retryCount = mRetryCounter.getTryTimes();
                return true;
            } else {
                SLog.i("OTTVideoView", "onError cannot retry");
            }
        } else {
            SLog.i("OTTVideoView", "onError no need retry");
        }
        UtManager.getInstance().onError(this, error);


        if (error != null) {
            // Stored as "code_extra", for example "100000300_30020", overwriting the previous
            // value.
            saveData(String.valueOf(error.getCode()) + "_" + String.valueOf(error.getExtra()));
        }
        // A detector created here gets the media info at once. An existing one already got it in
        // storeVideoInfo.
        if (mErrorDetector == null) {
            mErrorDetector = new ErrorDetector(getContext());
            mErrorDetector.saveMediaInfo(getMediaInfoAndPlayInfo());
        }


        ErrorDetector errorDetector = mErrorDetector;
        if (error != null) {
            JSONObject errorJson = new JSONObject();
            try {
                errorJson.put("err_code", getErrorCode());
                errorJson.put("err_extend", getErrorExtend());
                errorJson.put("err_msg", error.getErrorMsg());
            } catch (Exception e) {
                e.printStackTrace();
            }
            errorDetector.saveErrorInfo(errorJson.toString());
            errorDetector.savePlayUrl(getCurrentPlayUrl());
        }


        // A non-user stop that releases the player, so the next setVideoInfo builds a fresh one.
        stopPlayback(false, true);

        // 轮播出现异常的时候，
        if (carouselIsValid() && isCarouselPlay()) {
            TopDAO.clearChannelCache();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mOnErrorListener != null) {
            mOnErrorListener.onError(error);
        }

        // Set after stopPlayback, which had set state 0, so listeners see the error state last.
        setCurrentState(-1);


        if (mAdStrategy != null) {
            mAdStrategy.setError(error);
        }

        if (mAdPlayerListener != null) {
            mAdPlayerListener.onError(errCode, mErrorMsg);
        }


        if (TopAdDataManager.getInstance().getAdDnaPresenter() != null) {
            TopAdDataManager.getInstance().getAdDnaPresenter().stop();
            TopAdDataManager.getInstance().getAdDnaPresenter().invalidVideoData();
        }
        return true;
    }

    /**
     * Keeps only the latest error string in the private prefs file "ott_player_error_code".
     * Failures are printed and ignored.
     */
    protected void saveData(String serverData) {
        try {
            Logger.debug("OTTVideoView", "saveData serverData:" + serverData);
            SharedPreferences apkinfo = OTTPlayer.getAppContext().getSharedPreferences("ott_player_error_code", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = apkinfo.edit();
            editor.putString("player_error_code", serverData);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Decides whether onError should retry. Purchase and these server codes never retry. Code
     * 100000400 asks the callback, or retries only when new-view-on-retry is off. Init failure,
     * 100000300 with extra 30020, 230000004 and 201004015 never retry. Any other code asks the
     * callback, and retries when none is set.
     */
    private boolean isNeedRetry(int what, int extra) {
        if (what == ErrorCodes.DNA_UPS_ERR_201003001.getCode()
                || what == ErrorCodes.DNA_UPS_ERR_201003007.getCode()
                || what == ErrorCodes.MTOP_NoSupportedTrialResource.getCode()
                || what == ErrorCodes.DNA_UPS_ERR_201010003.getCode()
                || what == 201001000 || what == 201001001 || what == 201001002 || what == 201001004
                || what == 201003003 || what == 201004001 || what == 201004005) {
            return false;
        }
        if (what == 100000400) {
            if (mRetryCallBack != null) {
                return mRetryCallBack.onNeedRetry(what);
            }
            return isNewVVOnRetry() ? false : true;
        }

        if (what == ErrorCodes.INIT_PLAYER_ERROR.getCode()
                || (what == 100000300 && extra == 30020)
                || what == 230000004 || what == 201004015) {
            return false;
        }
        if (mRetryCallBack != null) {
            return mRetryCallBack.onNeedRetry(what);
        }
        return true;
    }


    /**
     * Reads "err.play.retry.vv" (default "false"). When true, a retry logs as a new view in
     * retryPlay, and code 100000400 is not retried.
     */
    private boolean isNewVVOnRetry() {
        return CloudPlayerConfig.getInstance().isEnabledByStringConfig(
                "err.play.retry.vv", "false");
    }


    /**
     * Runs from MESSAGE_RETRY_PLAY. It reuses mPlaybackInfo (with the position onError stored),
     * turns off ads if they already finished, sets the source again and starts without force, so
     * playback begins after onPrepared.
     */
    private void retryPlay() {
        SLog.d(TAG, "retryPlay isAdComplete=" + isAdComplete());
        if (mPlaybackInfo != null) {
            mbPrepared = false;
            if(isAdComplete()) {
                mPlaybackInfo.putValue("need_ad", false);
            }
            boolean isNewVv = isNewVVOnRetry();
            setVideoInfoEntrance(mPlaybackInfo, mPageName, isNewVv);
            start();
            if(mRetryCallBack != null && mRetryCounter != null) {
                mRetryCallBack.onRetry(0, mRetryCounter.getTryTimes());
            }
        }
    }


    public void setAlbumId(String albumId) {
        TopAdDataManager.getInstance().setAlbumId(albumId);
    }


    public void setAlbumName(String albumName) {
        TopAdDataManager.getInstance().setAlbumName(albumName);
    }


    public TopAdDataManager getYkAdDataManager() {
        return TopAdDataManager.getInstance();
    }


    public void setShowId(String showId) {
        TopAdDataManager.getInstance().setShowId(showId);
    }

    /**
     * Stores the info, tells the preload manager the tail time, and gives on-demand, non-carousel
     * requests the ad info from the video's extra info. It then sizes the surface from the
     * requested definition's width and height when that definition is listed with a positive size.
     */
    @Override
    public void onVideoInfoReady(OttVideoInfo ottVideoInfo) {
        if (OTTPlayer.isDebug()) {
            SLog.d(TAG, "onVideoInfoReady" + " info=" + ottVideoInfo);
        }
        mOttVideoInfo = ottVideoInfo;

        if (mPreloadManager != null && ottVideoInfo != null) {
            mPreloadManager.onInfoReady(ottVideoInfo.getTailTime());
        }

        if (mOnVideoInfoListener != null) {
            mOnVideoInfoListener.onVideoInfoReady(ottVideoInfo);
        }

        SLog.d(TAG, "onVideoInfoReady mAdPlayerListener=" + mAdPlayerListener + " carousel valid: " + this.carouselIsValid());
        if (mAdPlayerListener != null && mPlaybackInfo != null && mPlaybackInfo.getVideoType() == 1 && !carouselPlay()) {
            VideoInfo videoInfo = mAdMediaPlayer.getVideoInfo();
            if (videoInfo != null) {
                if (ottVideoInfo != null && ottVideoInfo.getVideoExtraInfo() != null) {
                    SLog.d(TAG, "onVideoInfoReady set VideoInfo.adInfo");
                    videoInfo.adInfo = ottVideoInfo.getVideoExtraInfo().getAdJSONObject();
                    videoInfo.bfDvdInfo = ottVideoInfo.getVideoExtraInfo().getBfDVDInfo();
                }
            }
            mAdPlayerListener.onVideoInfoGetted(videoInfo, null);
        }
        UtManager.getInstance().onVideoInfo(this, ottVideoInfo);

        int def = -1;
        if (mPlaybackInfo != null) {
            def = mPlaybackInfo.getDefinition();
        }

        // Only a positive requested definition is matched. The first entry with the same
        // definition and a positive size wins, and the loop stops.
        if (def > 0 ) {
            List<Definition> definitions = ottVideoInfo.getDefinitions();

            for (int i = 0; i < definitions.size(); i++) {
                Definition definition = definitions.get(i);
                if (OTTPlayer.isDebug()) {
                    SLog.i(TAG, "setDimensionByDimenMode" + " def=" + def + "  definition: " + definition.definition
                            + " width="
                            + definition.width + " height=" + definition.height);
                }
                if (definition.definition == def && definition.width > 0 && definition.height > 0) {
                    SLog.i(TAG, "setDimensionByDimenMode onVideoInfoReady");
                    setDimensionByDimenMode(definition.width, definition.height);
                    break;
                }
            }
        }
    }


    public void setVideoInfoChangeCallback(VideoInfoChangeListener videoInfoChangeListener) {
        this.mVideoInfoChangeCallback = videoInfoChangeListener;
    }


    public OttVideoInfo getVideoInfo() {
        return mOttVideoInfo;
    }


    /**
     * Passes the trailer flag to the player view, when it is VideoViewImpl, and to the preload
     * manager.
     */
    public void onTrailerChange(boolean use) {
        SLog.i(TAG, " onTrailer change>>>: " + use);
        if (mVideo != null ) {
            if (mVideo instanceof VideoViewImpl) {
                ((VideoViewImpl) mVideo).setUseStartTime(use);
            }
        }
        if (mPreloadManager != null) {
            mPreloadManager.onTrailerChange(use);
        }
    }


    /**
     * Only state 3 is handled. It moves to playing, clears the background and, in full screen,
     * keeps the screen awake; errors from that are logged.
     */
    @Override
    public void notifyState(int state) {
        SLog.d(TAG, "notifyState() called with: state = [" + state + "]");
        if (state == 3) {

            setCurrentState(3);
            clearVideoViewBg();
            try {
                if (isFullScreen()) {
                    ScreenWakeManager.getInstance().setScreenAlwaysOn(true);//Force the screen to wake up
                    setScreenOnWhilePlaying(true);

                }
            } catch (Exception e) {
                SLog.w(TAG, "notifyState: ", e);
            }
        }
    }


    /**
     * Tracks whether the host is in the background, then passes the change to the player and the
     * ad control. On pause the shared preload manager releases all its players.
     */
    @Override
    public void onActivityStateChange(ActivityStateEnum yeActivityState) {
        if (OTTPlayer.isDebug()) {
            SLog.d(TAG, "onActivityStateChange " + yeActivityState);
        }
        if (yeActivityState == ActivityStateEnum.STATE_PAUSED) {
            mActivityBackground = true;
        } else if (yeActivityState == ActivityStateEnum.STATE_RESUMED) {
            mActivityBackground = false;
        }


        mVideo.onActivityStateChange(yeActivityState);
        if (yeActivityState == ActivityStateEnum.STATE_PAUSED) {
            com.yunos.tv.player.media.dna.PreloadManager.getInstance().releaseAll();
        }
        if (mAdControl != null) {
            if (yeActivityState == ActivityStateEnum.STATE_PAUSED) {
                mAdControl.onActivityPause();
                com.yunos.tv.player.media.dna.PreloadManager.getInstance().releaseAll();
            } else if (yeActivityState == ActivityStateEnum.STATE_RESUMED) {
                mAdControl.onActivityResume();
            } else if (yeActivityState == ActivityStateEnum.STATE_DESTROIED) {
                mAdControl.onActivityDestroy();
            }
        }
    }


    @Override
    public Handler getHandler() {
        return mHandler;
    }


    /**
     * Called by polling, buffering, the first frame and state changes. It logs a heartbeat only
     * when the position changed, remembers position and duration for onCompletion, and shows or
     * hides the register number during content.
     */
    @Override
    public void onPositionChanged(int currPos, int totalDuration) {
        if (OTTPlayer.isDebug() && currPos < 1000)
            SLog.d(TAG, "onPositionChanged position=" + currPos + ", lastPosition=" + mLastPlayPosition);
        // When the play position changes, the heartbeat log is generated.
        if(mLastPlayPosition != currPos) {
            VpmLogManager.getInstance().commitHeartBeat(currPos);
            VpmLogManager.getInstance().commitPp2pVod(false);
        }
        mLastPlayPosition = currPos;

        // A negative duration is stored and passed on as 0.
        mPositionWhenComplete = currPos;
        mDurationWhenComplete = Math.max(0, totalDuration);
        if (mAdPlayerListener != null) {
            mAdPlayerListener.onCurrentPositionChanged(currPos);
        }
        if(mOnCurrentPositionChanged != null) {
            mOnCurrentPositionChanged.onPositionChanged(currPos, mDurationWhenComplete);
        }
        if(!isAdPlaying() && isPlaying() && mOttVideoInfo != null &&
            !TextUtils.isEmpty(mOttVideoInfo.registerNum)) {
            // The register number stays visible until registerNumShowDuration. Example: duration 5
            // 000 and currPos 1 200 show it for 3 800 ms. It is not shown at position 0 or while a
            // hide is already scheduled, and it is hidden once the position passes the duration.
            int delay = mOttVideoInfo.registerNumShowDuration - currPos;
            if(delay > 0 && !mHandler.hasMessages(MSG_HIDE_REGISTER_NUM) && currPos > 0) {
                showRegisterNum(mOttVideoInfo.registerNum, delay);
            }
            if(delay <= 0 && mTvRegisterNum != null && mTvRegisterNum.getVisibility() == View.VISIBLE) {
                hideRegisterNum();
            }
        }
    }


    public void setOnPositionChangedListener(
        IMediaPlayer.OnCurrentPositionChanged listener){
        mOnCurrentPositionChanged = listener;
    }


    public void setOnVipLimited(IVideoVipLimited listener) {
        if(mVideo instanceof  IVideoLimit){
            ((IVideoLimit)mVideo).setOnVipLimited(listener);
        }
    }


    public void setOnPreloadListener(IPreloadListener listener) {
        mPreloadListener = listener;
    }


    /**
     * Sizes the surface from the preloaded player's video size when both sides are positive,
     * before passing the event to the app's listener.
     */
    @Override
    public void onPreloadPrepared(IMediaPlayer mp) {
        SLog.d(TAG, "onPreloadPrepared");
        if(mp != null) {
            int vWidth = mp.getVideoWidth();
            int vHeight = mp.getVideoHeight();
            if (vWidth > 0 && vHeight > 0) {
                setDimensionByDimenMode(vWidth, vHeight);
            }
        }
        if(mPreloadListener != null) {
            mPreloadListener.onPreloadPrepared(mp);
        }
    }


    /**
     * Handles every ViewHandler message by code. Buffering timers act only if the view is still in
     * state 6. Position polling goes on only while content plays in state 3.
     */
    public void dispatchMessage(Message msg) {
        switch (msg.what) {
            case MESSAGE_PREPARE_TIMEOUT:
                SLog.w(TAG, "dispatch message preparing timeout");
                dispatchPreparingTimeout();
                break;
            case MESSAGE_POOR_QUALITY_NETWORK:
                SLog.w(TAG, "dispatch message MESSAGE_POOR_QUALITY_NETWORK");
                if (getCurrentState() == 6) {
                    dispatchLoadingOverTime();
                }
                break;
            case MESSAGE_LOADING_TOO_LONG_SHOW_ERROR:
                SLog.w(TAG, "dispatch message MESSAGE_LOADING_TOO_LONG_SHOW_ERROR");
                if (getCurrentState() == 6) {
                    dispatchLoadingTooLong();
                }
                break;
            case MESSAGE_POSITION_CHANGE:
                if (OTTPlayer.isDebug()) {
                    SLog.d(TAG, "MESSAGE_POSITION_CHANGE isAdPlaying() " + isAdPlaying() + " ,getCurrentState(): " + getCurrentState());
                }
                if (!isAdPlaying() && getCurrentState() == 3) {
                    int position = getCurrentPosition();
                    if (OTTPlayer.isDebug()) {
                        SLog.d(TAG, "MESSAGE_POSITION_CHANGE getCurrentPosition " + position + " ,mLastPlayPosition: " + mLastPlayPosition);
                    }
                    // A position is reported when playback has just begun (last below 1 000 ms) or
                    // the whole second changed. Example: last 4 200 and now 4 700 is second 4 both
                    // times, so nothing is reported; now 5 100 is second 5, so it is.
                    if ((position > 0 && mLastPlayPosition < 1000) ||
                            (position > -1 && (position / 1000) != (mLastPlayPosition / 1000))) {
                        onPositionChanged(getCurrentPosition(), getDuration());
                    }
                    // Polls again every 500 ms. Leaving state 3 removes the message in
                    // onStateChange, which stops the loop.
                    sendGetPositionMessage(500);
                }
                break;
            case MESSAGE_RETRY_PLAY:
                retryPlay();
                break;
            case MSG_HIDE_REGISTER_NUM:
                hideRegisterNum();
                break;
            case MSG_SET_SURFACE_TRANSPARENT:
                 SLog.i(TAG, "handle msg set surface transparent");
                 setSurfaceTransparent();
                 break;
            // The command waits until the player is playing and is checked again every 500 ms.
            // Clearing the handler's messages (stop, release, error, surface loss) drops it.
            case MSG_UPS_ACCS:
                if (isPlaying()) {
                    executeUpsCmd((UpsCmd) msg.obj);
                } else {
                    // The message being dispatched is still in use, so a copy is queued again.
                    mHandler.sendMessageDelayed(Message.obtain(msg), 500L);
                }
                break;
            default:
                mAdStrategy.handleMessage(msg);
                break;
        }

    }


    /**
     * Both the view and the surface holder keep the screen on, because either one alone may not
     * hold it once the view is reparented.
     */
    public void setScreenOnWhilePlaying(boolean on) {
        SLog.d(TAG, "setScreenOnWhilePlaying() called with: isScreenOn = [" + on + "], isFullScreen = [" + mIsFullScreen + "].");
        this.setKeepScreenOn(on);
        SurfaceView surfaceView = getSurfaceView();
        if (surfaceView != null) {
            SurfaceHolder holder = surfaceView.getHolder();
            if (holder != null) {
                holder.setKeepScreenOn(on);
            }
        }
    }



    public String getYkGuid(){
        return AdParams.getUtParam();
    }


    /**
     * The single place where the state changes. It removes the prepare timeout on every call, and
     * a repeated 1 re-arms it for mPreparingTimeout. State 3 resets error codes, takes audio focus
     * and clears the pause flags. A real change notifies listeners: states 1 and 6 are delayed
     * unless the host is third-party, all others are reported at once. It uses mHandler without a
     * null check, so init must have run.
     */
    public void setCurrentState(int state) {
        SLog.d(TAG, "setCurrentState state:" + state + " mCurrentState=" + mCurrentState);
        mHandler.removeMessages(MESSAGE_PREPARE_TIMEOUT);
        if (state == 1 && mCurrentState == state) {
            SLog.d(TAG, "send timeout delay");
            mHandler.sendEmptyMessageDelayed(MESSAGE_PREPARE_TIMEOUT, mPreparingTimeout);
            return;
        }

        if (state == 3) {
            this.requestAudioFocus();
            this.mErrorCode = -1;
            this.mErrorExtend = 0;
            this.mPausedByUser = false;
            this.mAudioFocused = true;
        }

        if (mCurrentState != state) {
            mCurrentState = state;

            if (state != 4 || !this.isFullScreen() || this.isAdPlaying()) {
                ;
            } else {
            }

            // Every state other than 4 hides the pause ad, posted to the view's queue so it runs
            // after this call.
            if (state == 4) {

            } else {
                post(new Runnable() {
                    @Override
                    public void run() {
                        hidePauseAd();
                    }
                });
            }

            // Example: 6 at t=0 and 3 at t=500 ms with the default 2 000 ms delay. The pending 6
            // is cancelled and listeners only ever see 3, so short loading is not reported.
            if (state != 6 && state != 1 || OTTPlayer.isThirdParty) {
                mDelayHandler.removeCallbacks(mLoadingDelayRun);
                onStateChange(state);
            } else {
                mDelayHandler.removeCallbacks(mLoadingDelayRun);
                long delay = CloudPlayerConfig.getInstance().getConfigLongValue(
                        "ott_loading_delay_time", 2000L);
                SLog.i(TAG, " loading delay state=" + state + " delay time: " + delay);
                mPendingState = state;
                mDelayHandler.removeCallbacks(mLoadingDelayRun);
                mDelayHandler.postDelayed(mLoadingDelayRun, delay);
            }

            // The ad strategy and UT hear about every change at once, without the listeners'
            // delay.
            if (mAdStrategy != null) {
                mAdStrategy.onPlayerStateChanged(this, state);
            }
            UtManager.getInstance().onPlayerEventType(this, state);
            SLog.d(TAG, "isAdPlaying=" + isAdPlaying());
        }
    }


    /**
     * Reports a state to listeners after any delay. State 3 reports the current position and
     * starts position polling; any other state stops polling. The ad listener hears pauses (unless
     * the activity paused), starts and loading.
     */
    protected void onStateChange(int state) {
        SLog.d(TAG, "onStateChange " + state);

        if (state == 3) {
            int currPos = getCurrentPosition();
            if (currPos > 0) {
                onPositionChanged(currPos, getDuration());
            }
            if (OTTPlayer.isDebug()) {
                SLog.d(TAG, "onStateChange " + getCurrentState() + " currPos : " + currPos);
            }
            sendGetPositionMessage(0);
        } else {
            removeGetPositionMessage();
        }
        if (mOnVideoStateChangeListener != null) {
            mOnVideoStateChangeListener.onStateChange(state);
        }
        if (mPreloadManager != null) {
            mPreloadManager.onVideoStateChange(state);
        }

        if (mAdPlayerListener != null) {
            if (state == 4) {
                if (!mPauseByActivity) {
                    mAdPlayerListener.onVideoPause();
                }
                mPauseByActivity = false;
            } else if (state == 3) {
                mAdPlayerListener.onLoaded();
                mAdPlayerListener.onVideoStart();
            } else if (state == 6) {
                mAdPlayerListener.onLoading();
            }
        }
    }


    /**
     * Removes any queued poll first, so only one polling chain exists.
     */
    private void sendGetPositionMessage(int delay) {
        removeGetPositionMessage();
        if (mHandler != null) {
            if (OTTPlayer.isDebug()) {
                SLog.w(TAG, "sendGetPositionMessage delay " + delay);
            }
            if (delay > 0) {
                mHandler.sendEmptyMessageDelayed(MESSAGE_POSITION_CHANGE, delay);
            } else {
                mHandler.sendEmptyMessage(MESSAGE_POSITION_CHANGE);
            }
        }
    }


    private void removeGetPositionMessage() {
        if (mHandler != null) {
            if (OTTPlayer.isDebug()) {
                SLog.w(TAG, "removeGetPositionMessage");
            }
            mHandler.removeMessages(MESSAGE_POSITION_CHANGE);
        }
    }


    /**
     * set video view
     * @param video
     */
    protected void setVideoView(IVideoView video, boolean reAddView) {

        // Swaps the player view. The old one loses every listener and is stopped, and with
        // reAddView it is also released and removed. The new one gets this view as every listener.
        // With reAddView, all children are removed and the player view is added at index 0 so
        // overlays stay above it.
        if ( video == null ) {
            SLog.e("OTTVideoView", "video is null");
            return;
        }

        if (mVideo != null) {
            SLog.w("OTTVideoView", "videoView already set,remove prev video");
            mVideo.setOnPreparedListener(null);
            mVideo.setOnErrorListener(null);
            mVideo.setOnInfoListener(null);
            mVideo.setOnInfoExtendListener(null);
            mVideo.setOnCompletionListener(null);
            mVideo.setOnBufferingUpdateListener(null);
            mVideo.setOnSeekCompleteListener(null);
            mVideo.setOnAdRemainTimeListener(null);
            mVideo.setOnAudioInfoListener(null);
            mVideo.setSurfaceCallback(null);
            mVideo.setOnVideoSizeChangeListener(null);
            mVideo.setOnFirstFrameListener(null);
            mVideo.setOnVideoHttpDnsListener(null);
            mVideo.setOnVideoRequestTsListener(null);
            mVideo.setOnDefinitionChangedListener(null);
            mVideo.setOnVideoInfoListener(null);
            mVideo.setVideoListener(null);
            mVideo.setAdErrorListener(null);
            mVideo.setAdActionListener(null);
            mVideo.setOnAdStateChangeListener(null);
            mVideo.setOnNotifyListener(null);
            if (mVideo instanceof VideoViewImpl) {
                ((VideoViewImpl) mVideo).setPreloadListener(null);
            }
            mVideo.stopPlayback();

            // Without reAddView the same view object is being re-registered, so it must not be
            // released or removed.
            if (reAddView) {
                mVideo.release();
                removeView(mVideo.getPlayerView());
            }
        }

        mVideo = video;
        mVideo.setOnPreparedListener(this);
        mVideo.setOnErrorListener(this);
        mVideo.setOnInfoListener(this);
        mVideo.setOnInfoExtendListener(this);
        mVideo.setOnCompletionListener(this);
        mVideo.setOnBufferingUpdateListener(this);
        mVideo.setOnSeekCompleteListener(this);
        mVideo.setOnAdRemainTimeListener(this);
        mVideo.setOnAudioInfoListener(this);
        mVideo.setSurfaceCallback(this);
        mVideo.setOnVideoSizeChangeListener(this);
        mVideo.setOnFirstFrameListener(this);
        mVideo.setOnVideoHttpDnsListener(this);
        mVideo.setOnVideoRequestTsListener(this);
        mVideo.setOnDefinitionChangedListener(this);
        mVideo.setOnVideoInfoListener(this);
        mVideo.setVideoListener(this);
        mVideo.setOnVideoInfoChangeListener(this);
        mVideo.setAdErrorListener(this);
        mVideo.setAdActionListener(this);
        mVideo.setOnNotifyListener(this);
        mVideo.setOnAdStateChangeListener(this);
        // The preload and prepare listeners are set only on VideoViewImpl, so they are passed on
        // again each time the view is swapped.
        if (mVideo instanceof VideoViewImpl) {
            ((VideoViewImpl) mVideo).setPreloadListener(this);
            ((VideoViewImpl) mVideo).setPrepareListener(mPrepareListener);
        }
        mMediaType = video.getMediaPlayerType();

        // removeAllViewsInLayout drops the debug status TextView too, so its reference is cleared
        // and showPlayerStatus makes a new one.
        if (reAddView) {
            removeAllViewsInLayout();
            mTvPlayStatus = null;

            if (mVideo != null && mVideo.getPlayerView() != null ) {
                addView(mVideo.getPlayerView(), 0, createVideoViewLayoutParams());
            }
        }
    }


    protected void setVideoView(IVideoView video) {
        setVideoView(video, true);
    }


    /**
     * Works only when the current view is VideoViewImpl. The surface is remembered so a later
     * setVideoFrom builds the new view around it.
     */
    public void setVideoView(SurfaceView surfaceView) {
        if (mVideo != null && mVideo instanceof VideoViewImpl) {
            SLog.i("OTTVideoView", " already set surface");
            ((VideoViewImpl)mVideo).setSurfaceView(surfaceView);
            mThirdSurfaceView = surfaceView;
        }
    }


    /**
     * Fills the parent, centered, with the margins given by the mVideo*Margin fields.
     */
    private FrameLayout.LayoutParams createVideoViewLayoutParams() {
        FrameLayout.LayoutParams  params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        params.leftMargin = mVideoLeftMargin;
        params.topMargin = mVideoTopMargin;
        params.rightMargin = mVideoRightMargin;
        params.bottomMargin = mVideoBottomMargin;
        return params;

    }


    public void setVideoFrom(int from) {
        setVideoFrom(from, false);
    }


    /**
     * Maps a source to a view type: 0 and 1 give 0, 7 and 9 give 4, 10 gives 5, 11 gives 6, 12
     * gives 7, and any other value gives 4.
     */
    private int fromToType(int from) {
        int type;
        if (from == 0 || from == 1) {
            type = 0;
        } else if (from == 7 || from == 9) {
            type = 4;
        } else if (from == 10) {
            type = 5;
        } else if (from == 11) {
            type = 6;
        } else if (from == 12) {
            type = 7;
        } else {
            type = 4;
        }
        return type;
    }


    /**
     * Records the source, then rebuilds the view when there is none, the VR flag changed, the
     * mapped type changed, or the type is 7 (always rebuilt). Types 0 and 4 get a VideoViewImpl.
     * Type 7 builds the plugin's view, or binds the plugin service and returns without changing
     * the view. Otherwise it only re-registers listeners on the current view.
     */
    public void setVideoFrom(int from, boolean isVR) {
        UtPublic.getInstance().videoFrom = from;
        mVideoFrom = from;
        SLog.d("OTTVideoView", "setVideoFrom from: " + from + " isVR=" + isVR);
        if (mVideo == null || isVR != mIsVr || mVideoViewType != fromToType(from) || mVideoViewType == 7) {
            mIsVr = isVR;
            IVideoView video = null;
            mVideoViewType = fromToType(from);
            if (mVideoViewType == 0 || mVideoViewType == 4) {
                if (mThirdSurfaceView != null && OTTPlayer.sBringOutSurface) {
                    video = new VideoViewImpl(getContext(), from, isVR, mThirdSurfaceView);
                } else {
                    Bundle args = new Bundle();
                    args.putBoolean("isGLSurfaceView", OTTPlayer.isGLSurfaceView());
                    video = new VideoViewImpl(getContext(), from, isVR, args);
                }
            } else if (mVideoViewType == 7) {
                SLog.i("OTTVideoView", " current video view type: " + mVideoViewType + " video from:  " + from);
                // A plugin view that cannot be created raises IllegalArgumentException and does
                // not fall back to another view.
                if (OTTPlayer.sPluginEnabled && PluginManager.getInstance().hasPlugin(from)) {
                    try {
                        Class<?> c = PluginManager.getInstance().getVideoViewClass(from);
                        SLog.i("OTTVideoView", " get exit video view: " + c);
                        video = PluginManager.createVideoView(c, getContext());
                        setVideoView(video, true);
                        mVideoViewType = fromToType(from);
                        return;
                    } catch (Exception e) {
                        SLog.i("OTTVideoView", "get exit video view: eeee");
                        throw new IllegalArgumentException("create plugin video type failed." + from);
                    }
                } else{
                    // Binding runs asynchronously. mDelayNotifyNeteaseInited later calls
                    // setVideoFrom(12) again once the plugin is ready.
                    OTTPlayer.sNeteaseInitNotified = false;
                    initNeteasePlayerBundle();
                    return;
                }
            }
            setVideoView(video, true);
        } else {
            SLog.i("OTTVideoView", "setVideoFrom no need change: from=" + from + " isVr=" + isVR);
            setVideoView(mVideo, false);
        }
    }

    /**
     * Binds the plugin init service inside the host package with BIND_AUTO_CREATE. On connect it
     * enables plugins and starts polling readiness every 100 ms with a fresh retry count. A false
     * return from bindService is only logged.
     */
    private void initNeteasePlayerBundle() {
        SLog.i("OTTVideoView", "Netease init net_ease edu player bundle ");
        ServiceConnection conn = new ServiceConnection(){
            public void onServiceConnected(ComponentName componentName, IBinder binder) {
                Logger.log("OTTVideoView", "Netease Service connected: " + componentName);
                SLog.i("OTTVideoView", " Netease delay notify init");
                removeCallbacks(mDelayNotifyNeteaseInited);
                sNeteaseBundleRetryCount = 0;
                OTTPlayer.sPluginEnabled = true;
                postDelayed(mDelayNotifyNeteaseInited, 100L);
            }
            public void onServiceDisconnected(ComponentName componentName) {
                Logger.log("OTTVideoView", "Service connected: " + componentName);
            }
        };
        Intent intent = new Intent();
        intent.setClassName(getContext().getPackageName(), "sdk.youku.com.neteaseeduplayer.plugin.NeteasePlayerInitService");
        if (!getContext().getApplicationContext().bindService(intent, conn, Context.BIND_AUTO_CREATE)) {
            SLog.d("OTTVideoView", "bindService returned false...");
        }
    }


    @Override
    public int getVideoViewType(){
        return mVideoViewType;
    }


    /**
     * Passes the request on only when the view implements IVideo, and always returns false.
     */
    @Override
    public boolean changePlayerType(PlayerType type, int definition, int pos) {
        if(mVideo instanceof IVideo){
            ((IVideo)mVideo).changePlayerType(type, definition, pos);
        }
        return false;
    }



    /**
     * 通知用户出错
     */
    protected void showError(int what, int extra, String msg ) {
        // Records the error and stops with release if playing, then enters state -1. An empty msg
        // keeps the previous message.
        mErrorCode = what;
        mErrorExtend = extra;
        if (!TextUtils.isEmpty(msg)) {
            mErrorMsg = msg;
        }

        if(isPlaying()) {
            stopPlayback(false, true);
        }
        setCurrentState(-1);
    }


    /**
     * Subclasses may return true to skip the near-end seek clamp in seekTo.
     */
    protected boolean isAdoPlayer() {
        return false;
    }


    @Override
    public int getVideoWidth() {
        return mVideo != null ? mVideo.getVideoWidth() : 0;
    }


    @Override
    public int getVideoHeight() {
        return  mVideo != null ? mVideo.getVideoHeight() : 0;
    }


    @Override
    public View getPlayerView()
    {
        return mVideo != null ? mVideo.getPlayerView() : null;

    }



    @Override
    public SurfaceView getSurfaceView() {
        return mVideo != null ?  mVideo.getSurfaceView() : null;
    }


    /**
     * Linear search of the server-side definitions. It is false before onVideoInfoReady or changed
     * has supplied info.
     */
    private boolean hasDefinition(int definition) {
        if (mOttVideoInfo == null || mOttVideoInfo.getDefinitions() == null) {
            return false;
        }
        for (int i = 0; i < mOttVideoInfo.getDefinitions().size(); ++i) {
            if (mOttVideoInfo.getDefinitions().get(i).getDefinition() == definition) {
                return true;
            }
        }
        return false;
    }


    //切换分辨率
    @Override
    public void setDefinition(int definition, int currentPosition) {
        // Switches definition only if it is listed. A paused, already-prepared player stays
        // paused; otherwise the target becomes 3. Without a smooth switch it goes back to
        // preparing (state 1), and then resizes to the new definition's width and height.
        SLog.d("OTTVideoView", "setDefinition definition=" + definition + " currentPosition=" + currentPosition);
        if (!hasDefinition(definition)) {
            SLog.e("OTTVideoView", "setDefinition no such definition");
            return;
        }
        if (mVideo != null) {
            if (mbPrepared || mTargetState != 4) {
                mTargetState = 3;//将要切换
            } else {
                SLog.d("OTTVideoView", "setDefinition mTargetState==STATE_PAUSED");
            }
            if (!canSmoothChangeDataSource()) {
                SLog.d("OTTVideoView", "setDefinition canSmoothChangeDataSource false");
                mbPrepared = false;
                setPlayingType(0);
                setCurrentState(1);//将要准备
            } else {
                SLog.d("OTTVideoView", "setDefinition canSmoothChangeDataSource true");
            }
            mVideo.setDefinition(definition, currentPosition);
            if (mOttVideoInfo != null) {
                List<Definition> ds = mOttVideoInfo.getDefinitions();
                for (int i = 0; i < ds.size(); i++) {
                    Definition d = ds.get(i);
                    if (OTTPlayer.isDebug()) {
                        SLog.i("OTTVideoView", "setDimensionByDimenMode definition=" + definition + "  def: " + d.definition + " width=" + d.width + " height=" + d.height);
                    }
                    if (d.definition == definition && d.width > 0 && d.height > 0) {
                        SLog.i("OTTVideoView", "setDimensionByDimenMode setDefinition");
                        setDimensionByDimenMode(d.width, d.height);
                        break;
                    }
                }
            }
            UtManager.getInstance().onSwitchDefinitionState(this, definition);
        } else {
            SLog.w("OTTVideoView", "setDefinition,bug mVideo not created!");
        }
    }

    //切换datasource
    @Override
    public void changeDataSource(int definition, String url, int currentPosition, HashMap<String, String> headers) {
        // Like setDefinition but with an explicit URL. There is no check against the listed
        // definitions and no resize, and a non-smooth switch clears mbPrepared without entering
        // state 1.
        SLog.d("OTTVideoView", "changeDataSource definition=" + definition + " position=" + currentPosition + " url=" + url);
        if (mVideo != null) {
            if (mbPrepared || mTargetState != 4) {
                mTargetState = 3;//将要切换
            } else {
                SLog.d("OTTVideoView", "changeDataSource mTargetState==STATE_PAUSED");
            }
            if (!canSmoothChangeDataSource()) {
                SLog.d("OTTVideoView", "changeDataSource canSmoothChangeDataSource false");
                mbPrepared = false;
                setPlayingType(0);
            } else {
                SLog.d("OTTVideoView", "changeDataSource canSmoothChangeDataSource true");
            }
            mVideo.changeDataSource(definition, url, currentPosition, headers);

        } else {
            SLog.w("OTTVideoView", "changeDataSource,bug mVideo not created!");
        }
    }


    public boolean canSmoothChangeDataSource() {
        return mVideo.canSmoothChangeDataSource();
    }


    @Override
    public void setLanguage(String code) {
        SLog.d("OTTVideoView", "setLanguage langCode=" + code);
        mVideo.setLanguage(code);
    }


    @Override
    public String getCurrentLanguage() {
        return mVideo.getCurrentLanguage();
    }



    public int getCurrentDefinition() {
    	return mCurrentDefinition;
	}


	@Override
    public boolean isAdPlaying() {
        return mVideo != null ? mVideo.isAdPlaying() : false;
    }


    @Override
    public int getAdRemainTime() {
        return mVideo != null ? mVideo.getAdRemainTime() : -1;
    }


    @Override
    public void setOnAudioInfoListener(IBaseVideo.OnAudioInfoListener listener) {
        mOnAudioInfoListener = listener;
    }


    @Override
    public void onAudioInfo(int audioType) {
        if (OTTPlayer.isDebug()) {
            SLog.d("OTTVideoView", "onAudioInfo:" + audioType);
        }
        if (mMediaController != null) {
            mMediaController.onAudio(audioType);
        }
        if (mOnAudioInfoListener != null) {
            mOnAudioInfoListener.onAudioInfo(audioType);
        }
    }


    @Override
    public void setOnVideoStateChangeListener(IVideo.VideoStateChangeListener listener) {
        mOnVideoStateChangeListener = listener;
    }


    @Override
    public void setOnVideoSizeChangeListener(IMediaPlayer.OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    
    @Override
    public void setOnFirstFrameListener(IBaseVideo.OnFirstFrameListener listener) {
        mOnFirstFrameListener = listener;
    }

    
    @Override
    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    
    @Override
    public void setOnInfoExtendListener(IMediaPlayer.OnInfoExtendListener listener) {
        mOnInfoExtendListener = listener;
    }

    
    @Override
    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    
    @Override
    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    
    @Override
    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    
    @Override
    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    
    @Override
    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }


    public IVideoListener getVideoListener() {
        return mVideoListener;
    }

    
    @Override
    public void setVideoListener(IVideoListener videoListener) {
        mVideoListener = videoListener;
    }


    public void setOnAdStateChangeListener(IAdStateChangeListener listener) {
        mAdStateChangeListener = listener;
    }


    /**
     * PREPARED marks the view prepared and takes audio focus. PLAYING, PAUSED, PREPARED and
     * FINISHED mark ads as not complete. The app listener's answer is returned, but a paused
     * target (4) makes it false, and a stopped target (0) stops the player and makes it false.
     * Only a true answer schedules the surface to turn transparent.
     */
    @Override
    public boolean onAdStateChange(AdState state) {
        boolean res = true;
        SLog.d("OTTVideoView", "onAdStateChange() called with: state = [" + state + "]");

        if(state == AdState.PREPARED ) {
        	mbPrepared = true;
            requestAudioFocus();
        }
        if (state == AdState.PLAYING || state == AdState.PAUSED || state == AdState.PREPARED || state == AdState.FINISHED) {
            setAdComplete(false);
        }
        if (mAdStateChangeListener != null){
            res = mAdStateChangeListener.onAdStateChange(state);
        }

        if (state == AdState.PREPARED && mVideo != null) {
            if (mTargetState == 4) {//先暂停，在播放广告
                SLog.d("OTTVideoView", "onAdStateChange() ad prepared when paused");
                res = false;
            } else if (mTargetState == 0) {
                SLog.d("OTTVideoView", "onAdStateChange() ad prepared when stopped");
                mVideo.stopPlayback();
                res = false;
            }
            if(res) {
                SLog.d("OTTVideoView", "onAdStateChange postOnFirstFrame");
                postOnFirstFrame();
            }
            
        }
        return res;
    }


    @Override
    public void setOnAdRemainTimeListener(IBaseVideo.OnAdRemainTimeListener listener) {
        mOnAdRemainTimeListener = listener;
    }


    @Override
    public void setAdActionListener(IAdActionListener listener) {
        mAdActionListener = listener;
    }


    @Override
    public void setVolume(float volume) {
        if (mVideo != null) {
            mVideo.setVolume(volume);
        }
    }


    /**
     * These three hooks do nothing here. They run on the prepare timeout and on buffering that
     * lasts 10 s or 120 s, so subclasses override them to react.
     */
    public void dispatchPreparingTimeout() {
    }


    public void dispatchLoadingOverTime() {
    }


    public void dispatchLoadingTooLong() {
    }


    public boolean isPlayYouku() {
        return (mVideoFrom == 7 || mVideoFrom == 9);
    }


    public boolean isPlayTaotv() {
        return (mVideoFrom == 0 || mVideoFrom == 1);
    }


    @Override
    public void setSurfaceCallback(SurfaceHolder.Callback surfaceCallback) {
        this.mSurfaceCallback = surfaceCallback;
    }


    /**
     * Surface events are passed to the callback set through setSurfaceCallback after the view
     * records what it needs.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (OTTPlayer.isDebug()) {
            SLog.d("OTTVideoView", "surfaceCreated");
        }

        if (this.mSurfaceCallback != null) {
            this.mSurfaceCallback.surfaceCreated(holder);
        }
    }


    /**
     * The last surface size is kept; surfaceDestroyed sets it back to 0.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        if (OTTPlayer.isDebug()) {
            SLog.d("OTTVideoView", "surfaceChanged width=" + w + " height=" + h);
        }
        this.mSurfaceWidth = w;
        this.mSurfaceHeight = h;

        if (mSurfaceCallback != null) {
            this.mSurfaceCallback.surfaceChanged(holder, format, w, h);
        }
    }


    /**
     * Losing the surface resets the sizes, so the next setDimension always applies. It sets state
     * 0, pauses the ad strategy and drops all pending messages before telling the callback.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (OTTPlayer.isDebug()) {
            SLog.d("OTTVideoView", "surfaceDestroyed");
        }
        this.mSurfaceWidth = 0;
        this.mSurfaceHeight = 0;
        mCurrentWidth = 0;
        mCurrentHeight = 0;
        setCurrentState(0);
        if (mAdStrategy != null) {
            mAdStrategy.onPause();
        }
        if (mHandler != null) {
            mHandler.removeMessages(MESSAGE_PREPARE_TIMEOUT);
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mSurfaceCallback != null) {
            mSurfaceCallback.surfaceDestroyed(holder);
        }
    }


    /**
     * Passes the ad countdown on. Any positive time clears the background when backGroundBlack is
     * set. -1 means ads ended: it reports 3 if the player is playing, or re-applies the current
     * state, which for state 1 re-arms the prepare timeout.
     */
    @Override
    public void onAdRemainTime(int time) {
        if (OTTPlayer.isDebug()) {
            SLog.d("OTTVideoView", "onAdRemainTime " + time);
        }
        mAdStrategy.onAdRemainTime(time);
        if (mOnAdRemainTimeListener != null) {
            mOnAdRemainTimeListener.onAdRemainTime(time);
        }

        if (mAdPlayerListener != null) {
            mAdPlayerListener.onAdCountUpdate(time);

        }

        if (time > 0 && backGroundBlack) {
            clearVideoViewBg();
        }

        if (time == -1) {
            SLog.d("OTTVideoView", "ad finished!");

            if (isPlaying()) {
                setCurrentState(3);
            } else {
                setCurrentState(mCurrentState);
            }

        }
    }


    /**
     * Buffering ends for UT once a seek completes. The view counts as prepared again unless the
     * target is paused.
     */
    @Override
    public void onSeekComplete() {
        SLog.d("OTTVideoView", "onSeekComplete ");

        if (this.mOnSeekCompleteListener != null) {
            mOnSeekCompleteListener.onSeekComplete();
        }
        if (mPreloadManager != null) {
            mPreloadManager.onSeekComplete();
        }

        if (mAdPlayerListener != null) {
            mAdPlayerListener.onSeekComplete();
        }
        UtManager.getInstance().onBufferEnded(this);
        if (mTargetState != 4) {
            mbPrepared = true;
            if (OTTPlayer.isDebug()) {
                SLog.d("OTTVideoView", "onSeekComplete isPlaying=" + isPlaying());
            }
        }
    }


    /**
     * A non-zero position is stored as the latest and reported. A state below 6 other than 3 is
     * moved to 3 when the player is playing and the target is not paused; for example, state 2
     * becomes 3 once frames flow.
     */
    @Override
    public void onBufferingUpdate(Object mp, int percent) {
        int pos = this.getCurrentPosition();
        if (pos != 0) {
            mCurrentPositionTmp = pos;
            onPositionChanged(mCurrentPositionTmp, this.getDuration());
        }
        if ((mCurrentState < 6) && (mCurrentState != 3)
                && (mVideo != null) && mVideo.isPlaying()) {
            if (mTargetState != 4) {
                setCurrentState(3);
            } else {
                SLog.d("OTTVideoView", "onBufferingUpdate state paused");
            }
        }

        mProgressPercent = percent;

        if (this.mOnBufferingUpdateListener != null) {
            mOnBufferingUpdateListener.onBufferingUpdate(mp, percent);
        }
    }


    /**
     * Marks the view prepared, sizes the surface from the video, takes audio focus and enters
     * state 2. The player then starts if the target is 3 or pauses if it is 4, and the stored
     * speed is reapplied. Ad ranges, the controller, the app listener, the ad listener and logs
     * are updated last.
     */
    @Override
    public void onPrepared(Object mp) {
        SLog.d("OTTVideoView", "onPrepared:" + mTargetState);
        TimeLogTools.logTimeline("onPrepared");
        TimeLogTools.stepEnd("playItemIndex");
        carouseCostTime("carouse_prepared_cost");
        mbPrepared = true;

        this.setDimensionByDimenMode();

        requestAudioFocus();

        setCurrentState(2);

        // The inner check repeats conditions already true at this point. When it passes, the
        // player starts and the surface is set to turn transparent one second later.
        if (mTargetState == 3) {
            if (mVideo != null && mbPrepared && mTargetState != 4) {
                mVideo.start();
                SLog.d("OTTVideoView", "onPrepared postOnFirstFrame");
                postOnFirstFrame();

                /* start normal play */
                if (!isAdPlaying()) {
                    VpmLogManager.getInstance().onContentPlayStart(getCurrentPosition());
                } else {
                    /* start ad play */
                    VpmLogManager.getInstance().onAdPlayStart();
                }
            }
        } else if (mTargetState == 4) {
            if (mVideo != null) {
                mVideo.pause();
            }
        }
        TimeLogTools.stepEnd("play_session_end");
        TimeLogTools.dump();
        // A speed set earlier (not -1) is applied again because a new source starts at normal
        // speed.
        if (isSupportSetPlaySpeed()) {
            if (mSpeed != -1f) {
                setPlaySpeed(mSpeed);
            }
        }
        updateBFAdInfo();

        if (mMediaController != null) {
            mMediaController.setEnabled(isInPlaybackState());
            mMediaController.showOnFirstPlay();
        }

        if (mOnPreparedListener != null) {
            mOnPreparedListener.onPrepared(mp);
        }

        if (mAdPlayerListener != null) {
            mAdPlayerListener.onPrepared();
        }
        onVpmMediaInfoPrepared();

        if (OTTPlayer.isDebug()) {
            showPlayerStatus();
        }
    }


    public void setPrepareListener(PrepareListener prepareListener) {
        mPrepareListener = prepareListener;
        if (mVideo instanceof VideoViewImpl) {
            ((VideoViewImpl) mVideo).setPrepareListener(prepareListener);
        }
    }


    /**
     * Logs the video size, screen size, codec (OTHER when unknown) and player core. The content
     * duration is logged only outside ads in a playback state.
     */
    private void onVpmMediaInfoPrepared() {
        VpmLogManager.getInstance().updateMediaInfo("v_width", getVideoWidth());
        VpmLogManager.getInstance().updateMediaInfo("v_height", getVideoHeight());
        if (getContext() instanceof Activity) {
            VpmLogManager.getInstance().updateMediaInfo("screen_size", StreamTypeResolver.getScreenInches((Activity) getContext()));
        }
        String codec = getCodecInfo();
        MotuVideoCode videoCode = VpmLogManager.getInstance().toVideoCode(codec);
        VpmLogManager.getInstance().updateMediaInfo("v_code", videoCode == null ? MotuVideoCode.OTHER.getValue() : videoCode.getValue());
        VpmLogManager.getInstance().updateMediaInfo("play_core", VpmLogManager.getInstance().getPlayerType());
        if (!isAdPlaying() && isInPlaybackState()) {
            VpmLogManager.getInstance().updateVideoPlayStatistics("video_play_duration", (double) getDuration());
        }


    }


    /**
     * Passes the ad time ranges reported by the ad player to the ad control.
     */
    private void updateBFAdInfo() {
        SLog.i("OTTVideoView", "updateBFAdInfo in");
        if (mVideo != null && mVideo.getAdPlayer() != null) {
            // The ad player is asked for parameter 2402, whose adTimeStamps string lists ad ranges
            // such as "10-20,300-315", which gives two ranges (10,20) and (300,315). Items that do
            // not split into exactly two parts are skipped. A number that fails to parse ends
            // parsing, keeping the ranges read so far.
            Object parcel = mVideo.getAdPlayer().getParameter(2402);
            List<DotRange> dotRanges = new ArrayList<DotRange>();
            if (parcel != null && parcel instanceof OutputParameterParcel) {
                String adTimeStamp = ((OutputParameterParcel) parcel).getAdTimeStamps();
                SLog.i("OTTVideoView", "updateBFAdInfo adTimeStamp=" + adTimeStamp);

                if (!TextUtils.isEmpty(adTimeStamp)) {
                    try {
                        String[] adTimeStampList = adTimeStamp.split(",");
                        for (String item : adTimeStampList) {
                            if (!TextUtils.isEmpty(item)) {
                                String[] dot = item.split("-");
                                if (dot.length == 2) {
                                    DotRange range = new DotRange();
                                    range.start = Integer.parseInt(dot[0]);
                                    range.end = Integer.parseInt(dot[1]);
                                    dotRanges.add(range);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                SLog.w("OTTVideoView", "updateBFAdInfo parcel=" + parcel);
            }
            // The control receives the list even when it is empty, which replaces any earlier
            // ranges.
            if (mAdControl != null) {
                mAdControl.correctContentAdInfo(dotRanges);
            }

        } else {
            SLog.e("OTTVideoView", "updateBFAdInfo invalid state");
        }
    }


    /**
     * Logs the play end once per source. It reports a suspected skip when the last position is
     * over 600 000 ms before the end; for example, position 1 000 000 with duration 2 400 000.
     * Playing type 0 means nothing was playing, so no state change is made. Otherwise it enters
     * state 5, tells listeners, marks content completion for the next request's isAuto, and
     * advances a carousel to the next index.
     */
    @Override
    public void onCompletion(Object mp) {
        SLog.d("OTTVideoView", "onCompletion ");
        if (!VpmLogManager.getInstance().isPlayEnded()) {
            VpmLogManager.getInstance().onPlayEnd(getCurrentPosition());
            VpmLogManager.getInstance().setPlayEnded(true);
            SLog.d("OTTVideoView",
                    "onCompletion getCurrentPosition=" + mPositionWhenComplete + " getDuration=" + mDurationWhenComplete);
            // completion reported more than 10 minutes before the end
            if (mPositionWhenComplete > 0 && mDurationWhenComplete > 0
                    && mPositionWhenComplete + 600000 < mDurationWhenComplete) {
                HashMap<String, String> map = new HashMap<>();
                map.put("ott_skip_play_detecting_current_position", Integer.valueOf(mPositionWhenComplete).toString());
                map.put("ott_skip_play_detecting_duration", Integer.valueOf(mDurationWhenComplete).toString());
                UtManager.getInstance().sendCustomEvent("ott_skip_play_detecting", map);
            }
        }
        SLog.d("OTTVideoView", "onCompletion isAdComplete=" + this.isAdComplete() + " mPlayingType=" + this.getPlayingType());
        mCurrentPositionTmp = 0;
        if (this.getPlayingType() != 0) {
            mTargetState = 5;
            this.setCurrentState(mTargetState);
            if (this.isAdComplete() && this.getPlayingType() == 3 && mAdPlayerListener != null) {
                mAdPlayerListener.onComplete();
            }

            if (this.getPlayingType() == 3) {
                mHasComplete = true;
            }

            if (mOnCompletionListener != null) {
                // call back onCompletion
                mOnCompletionListener.onCompletion(mp);
            }
            SLog.d("OTTVideoView", "onCompletion isAdComplete=" + this.isAdComplete() + " mPlayingType=" + this.getPlayingType());
            if (this.getPlayingType() == 3) {
                UtManager.getInstance().onPlayStartFirstFrame(this);
                SLog.i("OTTVideoView",  " carsousel is valid == "  + carouselIsValid());
                if(carouselIsValid()){
                    if(null != mOnCarouseListener && null != mCarouselVideoManager){
                        mOnCarouseListener.onCarouseChannelInfo(mCarouselVideoManager.getChannelInfo());
                    }
                    mCarouselPlayProxy.playItemIndex(getCurrentItemIndex()+1);
                }
            }
        }
        // A completed ad or content always leaves ads marked complete, so a retry does not replay
        // the ad.
        if (!this.isAdComplete()) {
            this.setAdComplete(true);
        }
    }


    protected void setPlayingType(int type) {
        SLog.d("OTTVideoView", "setPlayingType " + type);
        mPlayingType = type;
    }


    public int getPlayingType() {
        return mPlayingType;
    }


    protected boolean isAdComplete() {
        return isAdComplete;
    }


    protected void setAdComplete(boolean isAdComplete) {
        if (OTTPlayer.isDebug()) {
            SLog.d("OTTVideoView", "setAdComplete:" + isAdComplete);
        }
        this.isAdComplete = isAdComplete;
    }


    /**
     * The app's listener can handle an event first by returning true. Buffering start enters state
     * 6 and arms the 10 s and 120 s timers. Buffering end resets errors and applies the target if
     * prepared, or stays in 6 if not. Rendering start makes the surface transparent. Any other
     * event may promote the state to playing.
     */
    @Override
    public boolean onInfo(Object mp, int what, int extra) {
        SLog.i("OTTVideoView", "onInfo,what:" + what + ",extra:" + extra);
        if (mOnInfoListener != null) {
            if(mOnInfoListener.onInfo(mp, what, extra)){
                return true;
            }
        } else {
            SLog.i("OTTVideoView", "onInfo mOnInfoListener is null");
        }

        if (what == OTTPlayer.bufferingStart) {
            SLog.d("OTTVideoView", "onInfo buffer start!");
            if (mCurrentState != 6) {
                setCurrentState(6);
            }
            if (mHandler != null) {
                // MESSAGE_POOR_QUALITY_NETWORK and MESSAGE_LOADING_TOO_LONG_SHOW_ERROR are
                // scheduled 10 s and 120 s after buffering starts. bufferingEnd removes both, so
                // they are delivered only if buffering lasts that long.
                mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_POOR_QUALITY_NETWORK), 10000);
                mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_LOADING_TOO_LONG_SHOW_ERROR), 120000);
            }
            return true;
        } else if (what == OTTPlayer.bufferingEnd) {
            SLog.d("OTTVideoView", "onInfo buffer end! mbPrepared=" + mbPrepared + " mTargetState=" + mTargetState);
            mErrorCode = -1;
            mErrorExtend = 0;

            // After buffering, a paused target re-pauses the player, and a playing target restarts
            // it unless an ad is playing; the state then becomes the target.
            if (mbPrepared) {
                if (mTargetState == 4) {
                    mVideo.pause();
                } else if (mTargetState == 3 && !mVideo.isAdPlaying()) {
                    mVideo.start();
                }
                this.setCurrentState(mTargetState);
            } else {
                setCurrentState(6);
            }
            if (mHandler != null) {
                mHandler.removeMessages(MESSAGE_POOR_QUALITY_NETWORK);
                mHandler.removeMessages(MESSAGE_LOADING_TOO_LONG_SHOW_ERROR);
            }
            return true;
        } else if (what == OTTPlayer.mediaInfoRenderingStart) {
            SLog.e("OTTVideoView", "onRenderingStart");
            carouseCostTime("lunbo_first_frame");
            post(new Runnable() {
                @Override
                public void run() {
                    setSurfaceTransparent();
                }
            });
        } else {
            // Same promotion as onBufferingUpdate: a playing player with a non-paused target moves
            // a state below 6 to 3.
            if ((mCurrentState < 6) && (mCurrentState != 3)
                    && (mVideo != null) && mVideo.isPlaying()) {

                if (mTargetState != 4) {
                    setCurrentState(3);
                } else {
                    SLog.d("OTTVideoView", "onInfo state paused");
                }
            }
        }
        return  false;
    }


    public String getErrorExtMsg() {
        return mErrorMsg;
    }


    /**
     * Reports the current position when positive, makes the surface transparent on the UI queue,
     * and then tells the app's listener.
     */
    @Override
    public void onFirstFrame() {
        TimeLogTools.logTimeline("onFirstFrame");
        int pos = this.getCurrentPosition();
        if (OTTPlayer.isDebug()) {
            SLog.d("OTTVideoView", "onFirstFrame currPos : " + pos);
        }
        if (pos > 0) {
            onPositionChanged(pos, this.getDuration());
        }
        post(new Runnable() {
            @Override
            public void run() {
                setSurfaceTransparent();
            }
        });

        if (mOnFirstFrameListener != null) {
            mOnFirstFrameListener.onFirstFrame();
        }

    }


    @Override
    public boolean onInfoExtend(Object mp, int what, int extra, Object inObject) {
        // Code 304 carries download progress. Any positive progress resets the preparing timeout
        // (MESSAGE_PREPARE_TIMEOUT) to a full mPreparingTimeout again, but only while the state is
        // preparing (1). mHandler is used here without a null check.
        if(304 == what &&(inObject instanceof InfoExtend)){
            InfoExtend infoExtend = (InfoExtend) inObject;
            if(infoExtend.getProgressPrecent() >0){
                mHandler.removeMessages(MESSAGE_PREPARE_TIMEOUT);
                if(mCurrentState == 1){
                    SLog.d("OTTVideoView", "send timeout delay");
                    mHandler.sendEmptyMessageDelayed(MESSAGE_PREPARE_TIMEOUT, mPreparingTimeout);
                }
            }

            UtPublic.getInstance().currentDownRatio = infoExtend.getCurrentDownRatio();
        }
        // Any extended info also promotes a playing player to state 3, as in onInfo, before the
        // app's listener gets the event; without that listener the result is false.
        if ((mCurrentState < 6) && (mCurrentState != 3)
                && (mVideo != null) && mVideo.isPlaying()) {
            if (mTargetState != 4) {
                setCurrentState(3);
            } else {
                SLog.d("OTTVideoView", "onInfoExtend state paused");
            }
        }

        return mOnInfoExtendListener != null ? mOnInfoExtendListener.onInfoExtend(mp, what, extra, inObject) : false;
    }


    /**
     * Non-positive sizes are passed to the listener but do not resize the surface.
     */
    @Override
    public void onVideoSizeChanged(Object mp, int width, int height) {
        SLog.d("OTTVideoView", "onVideoSizeChanged width=" + width + " height=" + height);
        if (width > 0 && height > 0) {
            setDimensionByDimenMode(width,height);
        }
        if (mOnVideoSizeChangedListener != null) {
            mOnVideoSizeChangedListener.onVideoSizeChanged(mp, width, height);
        }
    }


    @Override
    public void onHttpDns(long time) {
        if (mOnVideoHttpDnsListener != null) {
            mOnVideoHttpDnsListener.onHttpDns(time);
        }
    }


    @Override
    public void onRequestTs(Object tsType) {
        if (mOnVideoRequestTsListener != null) {
            mOnVideoRequestTsListener.onRequestTs(tsType);
        }
        UtManager.getInstance().onTsRequested(this, tsType);
    }
 // 窗口显示模式

    @Override
    protected void onDetachedFromWindow() {
        // Unless destruction is ignored during full-screen reparenting, the controller is disposed
        // and the pause ad hidden. Plugin polling and the delayed loading report are always
        // cancelled.
        super.onDetachedFromWindow();
        SLog.i("OTTVideoView", " onDetachedFromWindow: ");
        if (!getIgnoreDestroy()) {
            if (mMediaController != null)
                mMediaController.dispose();
            hidePauseAd();
        }
        removeCallbacks(mDelayNotifyNeteaseInited);
        mDelayHandler.removeCallbacks(mLoadingDelayRun);
    }


    public void hidePauseAd() {
    }


    /**
     * Creates the carousel player on first use. An empty page name is replaced by the host
     * context's class name.
     */
    @Override
    public void setPlayList(List<PlaybackInfo> info, String pageName) {
        if (mCarouselPlayProxy == null) {
            mCarouselPlayProxy = new CarouselPlayer(this);
        }
        String pName = (TextUtils.isEmpty(pageName)) ? this.getContext().getClass().getSimpleName() : pageName;
        mCarouselPlayProxy.setPlayList(info, pName);
    }


    @Override
    public void playItemIndex(int index) {
        if (carouselIsValid()) {
            mCarouselPlayProxy.playItemIndex(index);
            UtManager.getInstance().startLunboHeartBeat();
        }
    }


    @Override
    public void playItemIndex(int index, int seekTime) {
        if (carouselIsValid()) {
            mCarouselPlayProxy.playItemIndex(index, seekTime);
            UtManager.getInstance().startLunboHeartBeat();
        }
    }


    @Override
    public int getCurrentItemIndex() {
        if (carouselIsValid()) {
            return mCarouselPlayProxy.getCurrentItemIndex();
        }
        return -1;
    }


    /**
     * When no carousel player exists, one is created before appending.
     */
    @Override
    public void appendPlayList(List<PlaybackInfo> list) {
        if (carouselIsValid()) {
            mCarouselPlayProxy.appendPlayList(list);
        } else {
            mCarouselPlayProxy = new CarouselPlayer(this);
            mCarouselPlayProxy.appendPlayList(list);
        }
    }


    @Override
    public void setPlaylistListener(IListPlayer.PlaylistListener playlistListener) {
        if (carouselIsValid()) {
            mCarouselPlayProxy.setPlaylistListener(playlistListener);
        } else {
            mCarouselPlayProxy = new CarouselPlayer(this);
            mCarouselPlayProxy.setPlaylistListener(playlistListener);
        }
    }


    /**
     * carouselPlay requires an active item (index not -1); carouselIsValid only requires the
     * carousel player to exist.
     */
    private boolean carouselPlay() {
        if (mCarouselPlayProxy != null) {
            SLog.i("OTTVideoView", " current sdk valid: "+mCarouselPlayProxy.getCurrentItemIndex());
        }
        return mCarouselPlayProxy != null && mCarouselPlayProxy.getCurrentItemIndex() != -1;
    }


    private boolean carouselIsValid() {
        return ( mCarouselPlayProxy != null );
    }


    /**
     * Full-screen layout needs the original layout params and a non-zero screen size; initParams
     * fills any that are missing.
     */
    private boolean isInit() {
        return mOriginLayoutParams != null
                && mFullWidth != 0
                && mFullHeight != 0;
    }


    /**
     * Captures the layout params and the display's pixel size once. Later calls keep the first
     * values, and fullScreen later replaces the size with the target's size.
     */
    public void initParams() {
        if (!isInit()) {
            if (mOriginLayoutParams == null) {
                mOriginLayoutParams = getLayoutParams();
            }
            if (mFullWidth == 0 || mFullHeight == 0) {
                DisplayMetrics dm = new DisplayMetrics();
                WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

                Display display = wm.getDefaultDisplay();
                display.getMetrics(dm);
                mFullWidth = dm.widthPixels;
                mFullHeight = dm.heightPixels;
            }
        }
    }


    /**
     * set full screen status changed listener
     */
    public void setFullScreenChangedListener(FullScreenChangedListener l) {
        mFullScreenChangedListener = l;
    }


    /** Current if fullscreen */
    public boolean isFullScreen() {
        return mIsFullScreen;
    }


    /**
     * Publishes the full-screen flag to ad params, UT and the player proxy as well as this view.
     */
    public void setIsFullScreen(boolean isFullScreen) {
        SLog.d("OTTVideoView", "setIsFullScreen " + isFullScreen);
        mIsFullScreen = isFullScreen;
        AdParams.initialized = isFullScreen;
        UtPublic.getInstance().isFullScreen = mIsFullScreen;
        PlayerProxyClient.getPlayerProxyClient().setFullScreenStatus(mIsFullScreen);
    }


    public void setVideoViewPosition(int position) {
        this.mVideoViewPosition = position;
    }


    public void toggleScreen() {
        if (isFullScreen()) {
            unFullScreen();
        } else {
            fullScreen();
        }
    }


    /**
     * Goes full screen inside the root view using its current size.
     */
    public void fullScreen() {
        mRootView = (ViewGroup) getRootView();
        if (mRootView == null) {
            SLog.d("OTTVideoView", "fullscreen mRootView == null!");
            return;
        }
        fullScreen(mRootView, mRootView.getWidth(), mRootView.getHeight());
    }


    /**
     * Hides system bars: on API 12 to 18 by setting the value GONE as visibility, and from API 19
     * with immersive-sticky full screen that hides navigation. It then asks the root view to lay
     * out again.
     */
    private void hideSystemNavigationBar() {
        if (null == mRootView) return;
        // 全屏幕使用沉浸式模式
        if ((Build.VERSION.SDK_INT > 11) && (Build.VERSION.SDK_INT < 19)) {
            //低版本sdk
            mRootView.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //19版本以上 4.4
            int mUIOption = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            mRootView.setSystemUiVisibility(mUIOption);
        }
        // 刷新显示区域
        mRootView.requestLayout();
    }


    /**
     * Moves this view from its parent into viewGroup at width × height, or at viewGroup's own size
     * when either is ≤ 0. It keeps mParent for unFullScreen and resizes the surface. Each early
     * return (missing params, group, parent, or already full screen) leaves the layout unchanged.
     */
    public void fullScreen(ViewGroup viewGroup, int width, int height) {
        initParams();
        if (!isInit() || (mVideo == null)) {
            SLog.w("OTTVideoView", "fullscreen,but params not inited!");
            return;
        }

        if (viewGroup == null) {
            SLog.d("OTTVideoView", "fullscreen viewGroup == null!");
            return;
        }
        if (mIsFullScreen) {
            SLog.d("OTTVideoView", "already fullScreen!");
            return;
        }

        mParent = (ViewGroup) getParent();
        if (mParent == null) {
            SLog.e("OTTVideoView", "fullScreen mParent==null");
            return;
        }
        if (mFullScreenChangedListener != null) {
            mFullScreenChangedListener.onBeforeFullScreen();
        }

        // 通知权益
        if (mAdPlayerListener != null) {
            mAdPlayerListener.onPlayerSizeChange(true, -1, -1);
        }
        SLog.d("OTTVideoView", "fullScreen isSWSXEnable=" + isSWSXEnable());
        setActivated(true);
        setIsFullScreen(true);
        // Destruction is ignored while the view is detached and added again, so
        // onDetachedFromWindow does not dispose the controller or hide the pause ad; the flag is
        // restored after adding.
        mVideo.setIgnoreDestroy(true);

        mParent.removeView(this);
        if (width > 0 && height > 0) {
            mFullWidth = width;
            mFullHeight = height;
        } else {
            mFullWidth = viewGroup.getWidth();
            mFullHeight = viewGroup.getHeight();
        }

        SLog.d("OTTVideoView", "fullScreen mFullWidth=" + mFullWidth + " mFullHeight=" + mFullHeight);
        setDimensionByDimenMode();
        mFullScreenLayoutParams = new LayoutParams(mFullWidth, mFullHeight);

        // With mEnableSWSX set, the view sits in a black container over a full-size ImageView. The
        // container is reused, and unFullScreen takes it apart again.
        if (isSWSXEnable()) {
            if ((flContainer == null) || (mBlurBg == null)) {
                flContainer = new FrameLayout(getContext());
                flContainer.setBackgroundColor(Color.BLACK);
                mBlurBg = new ImageView(getContext());
            }

            LayoutParams lp0 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            flContainer.addView(mBlurBg, lp0);
            flParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            flContainer.addView(this, flParams);
            viewGroup.addView(flContainer, mFullScreenLayoutParams);
        } else {
            viewGroup.addView(this, mFullScreenLayoutParams);
        }
        mVideo.setIgnoreDestroy(false);
        mFullScreenPlayStart = System.currentTimeMillis();
        if (mFullScreenChangedListener != null) {
            mFullScreenChangedListener.onAfterFullScreen();
        }
        UtManager.getInstance().updateWindowState(mIsFullScreen, mIsVideoFloat);
    }


    /**
     * Reverses fullScreen: it takes the view out of the container or current parent, resizes, and
     * adds it back to mParent at mVideoViewPosition with the original layout params. If an ad is
     * playing, its full-screen time is published.
     */
    public void unFullScreen() {
        if (!isInit() || (mVideo == null)) {
            SLog.w("OTTVideoView", "unFullScreen,but params not inited!");
            return;
        }
        if (!mIsFullScreen) {
            SLog.d("OTTVideoView", "already unFullScreen!");
            return;
        }
        if (mParent == null) {
            mParent = (ViewGroup) getParent();
            if (mParent == null) {
                SLog.d("OTTVideoView", "unFullScreen! mParent==null");
                return;
            }
        }

        if (mFullScreenChangedListener != null) {
            mFullScreenChangedListener.onBeforeUnFullScreen();
        }
        // 通知权益
        if (mAdPlayerListener != null) {
            mAdPlayerListener.onPlayerSizeChange(false, -1, -1);
        }
        SLog.d("OTTVideoView", "unFullScreen isSWSXEnable=" + isSWSXEnable());

        setActivated(false);
        setIsFullScreen(false);

        mVideo.setIgnoreDestroy(true);
        if (isSWSXEnable() && (flContainer != null)) {
            ViewGroup p = (ViewGroup) flContainer.getParent();
            flContainer.removeView(this);
            flContainer.removeView(mBlurBg);
            p.removeView(flContainer);
        } else {
            ((ViewGroup) getParent()).removeView(this);
        }

        setDimensionByDimenMode();
        mParent.addView(this, mVideoViewPosition, mOriginLayoutParams);
        mVideo.setIgnoreDestroy(false);

        if (mFullScreenChangedListener != null) {
            mFullScreenChangedListener.onAfterUnFullScreen();
        }

        // 退出全屏的时候计算是否已经播放广告
        if (isAdPlaying()) {
            updateFullScreenPlayTime();
            setFullScreenPlayTime();
            resetFullScreenPlayTime();
        }

        UtManager.getInstance().updateWindowState(mIsFullScreen, mIsVideoFloat);
    }



    /**
     * Publishes the full-screen time gathered so far as AdParams.startTime.
     */
    protected void setFullScreenPlayTime() {
        AdParams.startTime = mFullScreenPlayTime;
    }


    /**
     * Adds the time since mFullScreenPlayStart. The start is set only when entering full screen
     * and is not cleared here.
     */
    protected void updateFullScreenPlayTime() {
        if (mFullScreenPlayStart > 0) {
            mFullScreenPlayTime += (System.currentTimeMillis() - mFullScreenPlayStart);
        }
    }


    private void resetFullScreenPlayTime() {
        mFullScreenPlayTime = 0;
    }


    public void setVideoViewBackgrounodColor(int color) {
        mVideoViewBgColor = color;
    }


    public void setVideoViewBgId(int id) {
        this.mVideoViewBgId = id;
    }



    public void clearVideoViewBg() {
    }


    public void setVideoViewBg() {
    }


    /**
     * Paints the surface black so the last frame is hidden, when needSurfaceBlack allows it.
     */
    public void setSurfaceBlack() {
        SLog.d("OTTVideoView", "setSurfaceBlack");
        if (getSurfaceView() != null && needSurfaceBlack()) {
            SLog.i("OTTVideoView", " set surface black");
            // 设置背景为黑色
            getSurfaceView().setBackgroundColor(android.graphics.Color.BLACK);
        }
    }


    /**
     * The debug property "debug.ottsdk.surface_black" wins when it is "true" or "false". Otherwise
     * the surface is blackened if requested through setNeedBlackSurface or not disabled by cloud
     * config.
     */
    private boolean needSurfaceBlack() {
        String isNeed = DebugConfig.getStringProperty("debug.ottsdk.surface_black");
        if (!TextUtils.isEmpty(isNeed)) {
            if ("true".equalsIgnoreCase(isNeed))
                return true;
            if ("false".equalsIgnoreCase(isNeed))
                return false;
        }
        return mNeedBlackSurface || !CloudPlayerConfig.getInstance().isDisableSurfaceBlack();
    }


    /**
     * Removes any pending transparency message so the later timer does not run again, then clears
     * the surface color under the same rule as setSurfaceBlack.
     */
    public void setSurfaceTransparent() {
        SLog.d("OTTVideoView", "setSurfaceTransparent");
        if (mHandler != null) {
            mHandler.removeMessages(MSG_SET_SURFACE_TRANSPARENT);
        }

        if (getSurfaceView() != null && needSurfaceBlack()) {
            getSurfaceView().setBackgroundColor(android.graphics.Color.TRANSPARENT);
        }
    }


    /**
     * Description : Schedules the surface to turn transparent one second after the first frame
     */
    private void postOnFirstFrame() {
        if (mHandler != null) {
            SLog.d("OTTVideoView", "postOnFirstFrame MSG_SET_SURFACE_TRANSPARENT");
            // Any earlier timer is replaced, so the surface turns transparent 1 000 ms after the
            // last call.
            mHandler.removeMessages(MSG_SET_SURFACE_TRANSPARENT);
            mHandler.sendEmptyMessageDelayed(MSG_SET_SURFACE_TRANSPARENT, 1 * 1000);
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Outside full screen, the measured size is kept as the layout size for dimension
        // calculations. The surface is resized before the second measure so its new layout params
        // take effect in this pass.
        SLog.d("OTTVideoView", "onMeasure in isFullScreen=" + isFullScreen());
        // 非全屏状态才根据传入高宽计算实际的高宽
        if (!isFullScreen()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            if (mOriginWidth != getMeasuredWidth() || mOriginHeight != getMeasuredHeight()) {

                mOriginWidth = getMeasuredWidth();
                mOriginHeight = getMeasuredHeight();

                SLog.d("OTTVideoView", "onMeasure: mOriginWidth=" + mOriginWidth + " mOriginHeight=" + mOriginHeight);
            }
        }

        setDimensionByDimenMode();

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        SLog.d("OTTVideoView", "onLayout in");
        // 捕获布局异常，防止出现Crash
        try {
            super.onLayout(changed, left, top, right, bottom);
        } catch (Exception e) {
            SLog.w("OTTVideoView", "super.onLayout failed");
        }
    }


    public void setUnfullscreenFixedSize(int width, int height) {
        this.mFixedWidth = width;
        this.mFixedHeight = height;
    }


    /**
     * Resizes at once when the mode changes; the same value does nothing.
     */
    @Override
    public void setDimensionMode(int value) {
        SLog.d("OTTVideoView", "setDimensionMode " + value);
        if (value != mDimenMode) {
            this.mDimenMode = value;
            setDimensionByDimenMode();
        }
    }


    /**
     * Uses the video's size, or the last applied surface size when the video size is unknown.
     */
    protected void setDimensionByDimenMode() {
        int videoWidth = getVideoWidth();
        int videoHeight = getVideoHeight();
        if (videoWidth <= 0 || videoHeight <= 0) {
            if (this.mCurrentWidth > 0 && this.mCurrentHeight > 0) {
                videoWidth = this.mCurrentWidth;
                videoHeight = this.mCurrentHeight;
            }
        }
        setDimensionByDimenMode(videoWidth, videoHeight);
    }


    /**
     * Computes the surface size for the current mode. A fixed non-full-screen size wins. Otherwise
     * the layout is the screen size in full screen or the measured size minus margins, and the
     * largest box with the mode's ratio is fitted inside it. Example: layout 1280×720 in mode 0
     * with a 1920×800 video gives 1280×533.
     */
    private void setDimensionByDimenMode(int vWidth, int vHeight) {

        initParams();
        if (mVideo == null)
            return;

        // 如果非全屏并且设置了窗口大小，优先使用该值进行设置
        if (!isFullScreen() && mFixedWidth > 0 && mFixedHeight > 0) {
            SLog.d("OTTVideoView", "setDimensionByDimenMode unFullscreen mFixedWidth=" + mFixedWidth + " mFixedHeight=" + mFixedHeight);
            setDimension(mFixedWidth, mFixedHeight);
            return;
        }

        // 窗口的大小
        int layoutWidth = isFullScreen() ? mFullWidth : (mOriginWidth - mVideoLeftMargin - mVideoRightMargin);
        // In full screen, missing layout or video sizes fall back to the screen size, so mode 0
        // can still size the surface before the video reports its size.
        int layoutHeight = isFullScreen() ? mFullHeight : (mOriginHeight - mVideoTopMargin - mVideoBottomMargin);
        SLog.d("OTTVideoView", "setDimensionByDimenMode: vWidth=" + vWidth
                + " vHeight=" + vHeight
                + " layoutWidth=" + layoutWidth
                + " layoutHeight" + layoutHeight);

        if (isFullScreen()) {
            if ((layoutWidth <= 0) || (layoutHeight <= 0)) {
                layoutWidth = mFullWidth;
                layoutHeight = mFullHeight;
                SLog.w("OTTVideoView", "setDimensionByDimenMode layout size==0, use default(" + layoutWidth + "," + layoutHeight + ")");
            }
            if (vWidth <= 0 || vHeight <= 0) {
                vWidth = mFullWidth;
                vHeight = mFullHeight;
                SLog.w("OTTVideoView", "setDimensionByDimenMode video size==0, use default(" + vWidth + "," + vHeight + ")");
            }
        }

        // 尺寸无效时不设置
        if (vHeight <= 0 || vWidth <= 0 || layoutWidth <= 0 || layoutHeight <= 0) {
            // Outside full screen, an unknown size skips resizing until a later measure or video
            // size change.
            SLog.w("OTTVideoView", "setDimensionByDimenMode size < 0");
            return;
        }

        // 按显示模式确定宽高比：0 使用视频尺寸，2 为 16:9，3 为 4:3，其他铺满窗口
        SLog.d("OTTVideoView", "setDimensionByDimenMode: mDimenMode=" + mDimenMode + " isFullscreen=" + isFullScreen());
        int pw;
        int ph;
        if (mDimenMode == 0) {
            pw = vWidth;
            ph = vHeight;
        } else if (mDimenMode == 2) {
            pw = 16;
            ph = 9;
        } else if (mDimenMode == 3) {
            pw = 4;
            ph = 3;
        } else {
            pw = layoutWidth;
            ph = layoutHeight;
        }

        // By pw: ph get max width and max height
        final int[] size = getLargestSizeByProportion(layoutWidth
                        , layoutHeight, pw, ph);

        // 计算结果无效时使用窗口尺寸
        int width = size[0];
        int height = size[1];
        // A non-positive fit, for example from a very small layout, falls back to the full layout
        // size.
        if (width <= 0 || height <= 0) {
            width = layoutWidth;
            height = layoutHeight;
        }
        SLog.d("OTTVideoView", "setDimensionByDimenMode layout size(" + layoutWidth + ","
                + layoutHeight + "),video(" + width + "," + height + "),pw:"
                + pw + ",ph:" + ph + ",size:" + size[0] + "," + size[1]);

        setDimension(width, height);
    }


    // 按 pw:ph 比例计算窗口内可容纳的最大尺寸
    private int[] getLargestSizeByProportion(int layoutWidth, int layoutHeight,
            int pw, int ph) {
        int[] size = new int[2];

        // Compares layoutWidth·ph with layoutHeight·pw. When the layout is wider than the ratio,
        // height is kept and width scaled: 1920×1080 at 4:3 gives 1440×1080. Otherwise width is
        // kept and height scaled: 1920×1080 at 16:9 gives 1920×1080.
        if ((long) (layoutWidth * ph) > layoutHeight * pw) { // 判断方向
            size[0] = (int) ((long) (layoutHeight * pw) / ph);
            size[1] = layoutHeight;
        } else {
            size[0] = layoutWidth;
            size[1] = (int) ((long) (layoutWidth * ph) / pw);
        }
        return size;
    }


    @Override
    public void setOnVideoRequestTsListener(IBaseVideo.VideoRequestTsListener l) {
        mOnVideoRequestTsListener = l;
    }


    @Override
    public void setOnVideoHttpDnsListener(IBaseVideo.VideoHttpDnsListener l) {
        mOnVideoHttpDnsListener = l;
    }



    @Override
    public Object getFirstFrameReportInfo() {
        return mVideo != null ? mVideo.getFirstFrameReportInfo() : null;
    }


    @Override
    public long getRadio() {
        return mVideo != null ? mVideo.getRadio() : 0;
    }


    @Override
    public long getBitRate() {
        return mVideo != null ? mVideo.getBitRate() : 0;
    }


    @Override
    public int getErrorExtend() {
        return mErrorExtend;
    }


    @Override
    public Object getErrorInfoExtend() {
        return mVideo != null ? mVideo.getErrorInfoExtend() : null;
    }


    @Override
    public String getCodecInfo() {
        return mVideo != null ? mVideo.getCodecInfo() : null;
    }


    @Override
    public long getSourceBitrate() {
        return mVideo != null ? mVideo.getSourceBitrate() : 0;
    }


    @Override
    public String getNetSourceURL() {
        return mVideo != null ? mVideo.getNetSourceURL() : null;
    }


    @Override
    public String getHttpHeader() {
        return mVideo != null ? mVideo.getHttpHeader() : null;
    }


    @Override
    public void setHttpDNS(String httpDNS) {
        if (mVideo != null) {
            mVideo.setHttpDNS(httpDNS);
        } else {
            SLog.w("OTTVideoView", "setHttpDNS error! mVideo is null!");
        }

    }


    @Override
    public void setNetAdaption(String netAdaption) {
        if (mVideo != null) {
            mVideo.setNetAdaption(netAdaption);
        } else {
            SLog.w("OTTVideoView", "setNetadaption error! mVideo is null!");
        }
    }


    /**
     * 设置清晰度切换回调.
     */
    @Override
    public void setOnDefinitionChangedListener(
            OnDefinitionChangedListener listenter) {
        mDefinitionChangedListenter = listenter;
    }


    @Override
    public void setOnVideoInfoListener(OnVideoInfoListener lis) {
        mOnVideoInfoListener = lis;
    }


    @Override
    public Object getMediaPlayer() {
        return mVideo != null ? mVideo.getMediaPlayer() : null;
    }


    @Override
    public void onDefinitionChange(boolean result, int definition) {
        SLog.d("OTTVideoView", "onDefinitionChange changed=" + result + " def=" + definition + " speed: "+mSpeed);
        mCurrentDefinition = definition;
        if (mDefinitionChangedListenter != null)
            mDefinitionChangedListenter.onDefinitionChange(result, definition);

        if (mPreloadManager != null) {
            mPreloadManager.onDefinitionChange(result, definition);
        }

        if (mAdPlayerListener != null) {
            mAdPlayerListener.onVideoQualityChanged();
        }

        UtManager.getInstance().onDefinitionChanged(this, result, definition);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }


    @Override
    public void setViewDirection(double yaw, double pitch) {
        if (mVideo != null)
            mVideo.setViewDirection(yaw, pitch);
    }

    
    @Override
    public boolean isAngleReset(){
    	return mVideo != null ? mVideo.isAngleReset() : true;
    }

    
    /**
     * The compliance property "is_fast_play" set to "false" turns speed control off. Otherwise the
     * player view decides, and it is false when there is no view.
     */
    @Override
    public boolean isSupportSetPlaySpeed() {
        boolean flag = false;
        if("false".equals(SystemProUtils.getComplianceSystemProperties("is_fast_play", "true"))){
         	SLog.d("OTTVideoView","isSupportSetPlaySpeed is_fast_play==false");
        }else{
	        if (mVideo != null) {
	            flag = mVideo.isSupportSetPlaySpeed();
	            SLog.i("OTTVideoView", " support speed: " + flag);
	        }
        }
        return flag;
    }


    /**
     * The speed is stored only when a view exists, so onPrepared can apply it again after a new
     * source.
     */
    @Override
    public boolean setPlaySpeed(float speed) {
        boolean ret = false;
        if (null != mVideo) {
        	mSpeed = speed;
            ret = mVideo.setPlaySpeed(speed);
        }

        return ret;
    }



    public void closePauseAdvert() {
        hidePauseAd();
    }

    
    /**
     * Builds ad request parameters for position 7, 8 or 10; other values get no site type or
     * position. Device fields go into a "de" entry, and the rest are flat keys from OTTPlayer,
     * AdParams and system config. Any exception returns null.
     */
    public YkAdTopParams generateAdParams(int adType, PlaybackInfo playInfo) {
    	YkAdTopParams params = null;
    	try 
    	{
    	YkAdTopParams.SystemInfoBuilder deInfoBuilder = new YkAdTopParams.SystemInfoBuilder();        
    	if (adType == 7) {
            deInfoBuilder.put("siteTypes", "PROGRAM_PRE");            
        } else if (adType == 8) {
        	deInfoBuilder.put("siteTypes", "PROGRAM_MID");           	
        } else if (adType == 10) {
        	deInfoBuilder.put("siteTypes", "PROGRAM_PAUSE");
        }        		
    	deInfoBuilder.put("systemInfo", OttSystemConfig.getSystemInfoObject(AdParams.getAdDeviceModel()).toString());
        
        YkAdTopParams.SystemInfoBuilder adInfoBuilder = new YkAdTopParams.SystemInfoBuilder();

        // de
        adInfoBuilder.put("de", deInfoBuilder.toString());
        
        // The site is "1" for source 7 and "11" for every other source.
        if(mVideoFrom == 7){
        	adInfoBuilder.put("site", "1");
        }else{
        	adInfoBuilder.put("site", "11");
        }
        
        // pid
        adInfoBuilder.put("pid", OTTPlayer.getPid());
        
        // ccode
        adInfoBuilder.put("ccode", OTTPlayer.getCCode());
        
        // 广告位置类型
        if (adType == 7) {
            adInfoBuilder.putInt("p", 7);
        } else if (adType == 8) {
        	adInfoBuilder.putInt("p", 8);
        } else if (adType == 10) {
        	adInfoBuilder.putInt("p", 10);
        }
        
        // 播放器版本号
        adInfoBuilder.put("pver", AliPlayerFactory.getVersion());

        // 会话id
        adInfoBuilder.put("sid", UtManager.generateSessionId());

        // 视窗类型
        adInfoBuilder.put("wintype", "mdevice");

        // fu
        adInfoBuilder.putInt("fu", 0);

        // 操作系统类型
        adInfoBuilder.put("os", OTTPlayer.getSystemType());

        // guid
        adInfoBuilder.put("guid", AdParams.getUtParam());

        // 网络连接类型
        adInfoBuilder.put("net", AdParams.getNetworkType());

        // 品牌
        adInfoBuilder.put("bd", AdParams.getBrand());

        // 设备类型
        adInfoBuilder.put("bt", "tv");

        // mac
        adInfoBuilder.put("mac", AdParams.getYktkId());         
                
        // 设备型号
        adInfoBuilder.put("mdl", AdParams.getEncodedDeviceModel());

        // 屏幕横向尺寸
        adInfoBuilder.put("dvw", AdParams.getUtFieldO());

        // 屏幕纵向尺寸
        adInfoBuilder.put("dvh", AdParams.getUtFieldN());

        // dprm
        adInfoBuilder.put("dprm", AdParams.getAppCode());

        // 操作系统版本号
        adInfoBuilder.put("osv", DeviceIdUtil.encode(Build.VERSION.RELEASE));
                
        // imei
        adInfoBuilder.put("im", "");

        // aid
        adInfoBuilder.put("aid", AdParams.getYkAid());
        
        //是否竖版视频的标示
        adInfoBuilder.putInt("isvert", 0);

        // utdid
        adInfoBuilder.put("utdid", AdParams.getEncodedUtdid());
        
        // 机顶盒平台类型
        adInfoBuilder.put("box", OttSystemConfig.checkPlatformType());
        
        //uuid
        adInfoBuilder.put("uuid", OttSystemConfig.getUUID());
        
        // lid
        adInfoBuilder.put("lid", "");

        // aw
        adInfoBuilder.put("aw", "a");

        // 清晰度
        adInfoBuilder.put("dq", YoukuDefinition.getYoukuDefinition(playInfo.getDefinition()));
        
        // vr
        adInfoBuilder.putInt("vr", 0);

        // rst
        adInfoBuilder.put("rst", "m3u8");
                
        // td
        adInfoBuilder.putInt("td", 0);

        // 登陆用户Id
        adInfoBuilder.put("uk", AdParams.getEncodedYktkId(playInfo.getYkid()));
        
        // vs
        adInfoBuilder.put("vs", "1.0");
        
        // avs
        adInfoBuilder.put("avs", OTTPlayer.getCurAppInfo().versionName);
        
        // pn
        adInfoBuilder.put("pn", OTTPlayer.getCurAppInfo().packageName);
        
        // appc
    	if ("com.cibn.tv".equals(OTTPlayer.getCurAppInfo().packageName)) {
    		// appc is 1, 2 or 3 for three specific host package names and 4 for any other host.
    		adInfoBuilder.put("appc", "1");
    	} else if ("com.yunos.tv.yingshi.boutique".equals(OTTPlayer.getCurAppInfo().packageName)) {
    		adInfoBuilder.put("appc", "2");
    	} else if ("com.yunos.tv.edu".equals(OTTPlayer.getCurAppInfo().packageName)) {
    		adInfoBuilder.put("appc", "3");    		
    	} else {
    		adInfoBuilder.put("appc", "4");
    	}
        
        params = adInfoBuilder.build();
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
            params = null;
    	}
        return params;
    }


    @Override
    public String getCurrentPlayUrl(){
        return mVideo.getCurrentPlayUrl();
    }


    /**
     * Clearing the listener also removes it from UtManager, but only when UtManager still holds
     * this view's listener.
     */
    public void setOnPlayerUTListener(OnPlayerUTListener listener) {
        if(listener == null && UtManager.getInstance().getPlayerUTListener() == mOnPlayerUTListener){
            UtManager.getInstance().setOnPlayerUTListener(null);
        }
        mOnPlayerUTListener = listener;
    }


    public boolean isMediaTypeLive() {
        return mMediaTypeLive;
    }


    public void setMediaTypeLive(boolean live) {
        mMediaTypeLive = live;
    }


    public boolean isPrepared() {
        return mbPrepared;
    }


    /**
     * UT hears only real changes. Entering a small window outside full screen hides the register
     * number, and showRegisterNum will not show it there.
     */
    @Override
    public void setVideoFloat(boolean isFloat) {
        SLog.d("OTTVideoView", "setVideoFloat " + isFloat);
        if (isFloat != mIsVideoFloat) {
            UtManager.getInstance().updateWindowState(mIsFullScreen, isFloat);
        }
        mIsVideoFloat = isFloat;

        // 小窗时清除注册码
        if (!isFullScreen() && isVideoFloat()) {
            SLog.i("OTTVideoView", "setVideoFloat hideRegisterNum");
            hideRegisterNum();
        }
    }


    @Override
    public boolean isVideoFloat() {
        return mIsVideoFloat;
    }


    /**
     * The ad listener gets keys first; the normal view dispatch runs only when it does not handle
     * them.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        SLog.d("OTTVideoView", "dispatchKeyEvent " + event.getKeyCode());
        boolean ret = false;
        if (mAdPlayerListener != null) {
            ret = mAdPlayerListener.dispatchKeyEvent(event);
            SLog.d("OTTVideoView", "dispatchKeyEvent mAdPlayerListener handled=" + ret);
        }
        return ret ? ret : super.dispatchKeyEvent(event);
    }


    /**
     * Builds newline-separated key=value diagnostics for the debug overlay and the error detector:
     * SDK and server settings, device, the request type and id, view and player type, proxy state
     * and sharing mode. It reads mVideo without a null check.
     */
    private String getMediaInfoAndPlayInfo() {
        String output = "";

        output += "sdk_version=5.0.0.11\n";
        output += "isThirdParty=" + OTTPlayer.isThirdParty;
        if (OTTPlayer.getSeverType() == 0) {
            output += "\nserver_type=线上";
        } else if (OTTPlayer.getSeverType() == 1) {
            output += "\nserver_type=预发";
        } else if (OTTPlayer.getSeverType() == 2) {
            output += "\nserver_type=测试";
        }

        // 当前线路
        output += "\nstream_type=" + UtPublic.getInstance().getErrorCode();

        // 广告环境变量
        output += "\nad_env=" + AdUrlConfig.stAdEnv;

        String license = String.valueOf(OTTPlayer.getLicense());
        output += "\nlicense=" + license;
        String ccode = OTTPlayer.getCCode();
        output += "\nccode=" + ccode;
        String pid = OTTPlayer.getPid();
        output += "\npid=" + pid;
        String buildMode = SystemProUtils.getDeviceModel();
        output += "\nbuild_mode=" + buildMode;
        int apiLevel = android.os.Build.VERSION.SDK_INT;
        output += "\napi_level=" + apiLevel;

        String platform = SystemProUtils.getSystemProperties("ro.hardware");
        output += "\nchip=" + platform;

        output += "\npcdn_live_open=" + OTTPlayer.isP2POpen("live");
        output += "\npcdn_vod_open=" + OTTPlayer.isP2POpen("vod");
        output += "\nvideo_from=" + mVideoFrom;
        output += "\nisVr=" + mIsVr;

        //video info
        if(mPlaybackInfo != null) {
            String playid = mPlaybackInfo.getFiledId();
            if(TextUtils.isEmpty(playid) && mPlaybackInfo.getJSONObject() != null) {
                playid = String.valueOf(mPlaybackInfo.getJSONObject().optLong("videoId"));
            }
            if (mPlaybackInfo.getVideoType() == 1) {
                output += "\nvideo_type=vod";
                output += "\nvideo_id=" + playid;
            } else if (mPlaybackInfo.getVideoType() == 2) {
                output += "\nvideo_type=live";
            } else if (mPlaybackInfo.getVideoType() == 3) {
                output += "\nvideo_type=url";
            }
        }

        output += "\nvideoview_type=" + mVideoViewType;

        MediaPlayer.Type type = mVideo.getMediaPlayerType();
        output += "\nplayer_type=" + (type == null ? "null" : type.name());
        // The proxy flag is looked up for the system player or the other player, keyed by video
        // type and the host context's hash; it is "null" when there is no request.
        output += "\nproxy_enable=" + (mPlaybackInfo == null ? "null" : String.valueOf(type == MediaPlayer.Type.SYSTEM_PLAYER ? CloudPlayerConfig.getInstance().isSystemPlayerUseTsProxy(mPlaybackInfo.getVideoType(), getContext().hashCode()) : CloudPlayerConfig.getInstance().isDnaPlayerUseTsProxy(mPlaybackInfo.getVideoType(), getContext().hashCode())));
        output += "\nproxy_version=" + ProxyConst.TS_PROXY_VER_VALUE;
        output += "\n player_codec_type=" + UtManager.getInstance().videoCodec;

        // 代理分享方式
        if(UtPublic.getInstance().ratePolicy == 0){
            output += "\nproxy_share=cdn";
        }else if(UtPublic.getInstance().ratePolicy == 1){
            output += "\nproxy_share=pp2p";
        }else if(UtPublic.getInstance().ratePolicy == 2){
            output += "\nproxy_share=pcdn";
        }else{
            output += "\nproxy_share=no";
        }

        return output;
    }


    /**
     * Debug builds only. It shows the diagnostics in a red top-left TextView that does not take
     * focus, creating it once and updating its text after that.
     */
    private void showPlayerStatus() {
        SLog.d("OTTVideoView", "showPlayerStatus isDebug=" + OTTPlayer.isDebug());
        if (OTTPlayer.isDebug()) {
            String msg = getMediaInfoAndPlayInfo();
            if (mTvPlayStatus == null) {
                mTvPlayStatus = new TextView(getContext());
                mTvPlayStatus.setTextColor(Color.RED);
                mTvPlayStatus.setFocusable(false);// 不抢焦点
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                layoutParams.leftMargin = 20;
                layoutParams.topMargin = 20;
                mTvPlayStatus.setText(msg);
                addView(mTvPlayStatus, layoutParams);
            } else {
                mTvPlayStatus.setText(msg);
            }
        }
    }


    /**
     * Shows the register number at the top right for showDurationMs, then hides it through message
     * MSG_HIDE_REGISTER_NUM.
     */
    private void showRegisterNum(String content, long showDurationMs) {
        if (!isFullScreen() && isVideoFloat()) {
            SLog.i("OTTVideoView", "showRegisterNum video float, ignore");
            return;
        }

        // Showing the same text again while it is already visible does nothing, so polling does
        // not reschedule the hide every 500 ms.
        if (mTvRegisterNum != null && mTvRegisterNum.getVisibility() == View.VISIBLE && content != null && content.equals(mTvRegisterNum.getText())) {
            SLog.i("OTTVideoView", "showRegisterNum is visible, ignore");
            return;
        }

        SLog.d("OTTVideoView", "showRegisterNum" + content + ", " + showDurationMs);

        if (TextUtils.isEmpty(content)) {
            content = "";
        }

        if (mTvRegisterNum == null) {
            mTvRegisterNum = new TextView(getContext());
            mTvRegisterNum.setTextColor(Color.WHITE);
            mTvRegisterNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResUtils.getDimensionPixelSize(R.dimen.register_num_text_size));
            mTvRegisterNum.setFocusable(false);// 不抢焦点
            mTvRegisterNum.setGravity(Gravity.TOP | Gravity.RIGHT);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
            layoutParams.rightMargin = ResUtils.getDimensionPixelSize(R.dimen.register_num_mright);
            layoutParams.topMargin = ResUtils.getDimensionPixelSize(R.dimen.register_num_mtop);
            mTvRegisterNum.setText(content);
            addView(mTvRegisterNum, layoutParams);
        } else {
            mTvRegisterNum.setVisibility(View.VISIBLE);
            mTvRegisterNum.setText(content);
        }
        // 到时清除注册码
        mHandler.removeMessages(MSG_HIDE_REGISTER_NUM);
        // Any earlier hide is replaced, so the number stays visible for exactly showDurationMs
        // from this call.
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_REGISTER_NUM, showDurationMs);
    }



    /**
     * The view is set INVISIBLE, not removed, so later shows reuse it.
     */
    private void hideRegisterNum() {
        SLog.d("OTTVideoView", "hideRegisterNum");
        mHandler.removeMessages(MSG_HIDE_REGISTER_NUM);
        if (mTvRegisterNum != null) {
            mTvRegisterNum.setVisibility(View.INVISIBLE);
        }
    }


    public void setPlayMethod(String playMethod) {
        VpmLogManager.getInstance().setPlayMethod(playMethod);
    }


    public void setRetryEventCallBack(RetryEventCallBack retryEventCallBack) {
        mRetryCallBack = retryEventCallBack;
    }


    public static void getSeeTaData(String videoVid, VideoSeeTaCallback callBack) {
        TopDAO.getSeeTaData(videoVid, callBack);
    }


    public static void getVideoSnapshotData(String videoId, VideoSnapshotCallback callBack) {

        TopDAO.getVideoSnapshotData(videoId, callBack);

    }


    public static void getCarouseChannelData(long channelId, OnCarouselListener listener) {
        CarouselVideoManager.fetchChannelData(channelId, listener);
    }


    /**
     * Resets the performance trace, creates the channel manager once, attaches the carousel
     * listener if one was set, and asks the manager to play the channel from the request.
     */
    private void playChannel(PlaybackInfo playbackInfo) {
        if (playbackInfo == null) {
            SLog.e("OTTVideoView", "playChannel playbackInfo is null.");
            return;
        }

        long channelId = playbackInfo.getCarsouelChannelId();
        SLog.d("OTTVideoView", "playChannel channelId :" + channelId + " ,mOnCarouseListener : "
                + mOnCarouseListener + " ,mCarouselVideoManager : " + mCarouselVideoManager);
        PerformanceTracer.getInstance().reset().trace("start_channel");
        createCarouseVideoManager();
        if (mOnCarouseListener != null) {
            mCarouselVideoManager.setOnCarouselListener(mOnCarouseListener);
        }

        mCarouselVideoManager.setPlaybackInfo(playbackInfo);
        mCarouselVideoManager.playChannel(channelId);
    }


    private void createCarouseVideoManager() {
        if (mCarouselVideoManager == null) {
            mCarouselVideoManager = new CarouselVideoManager(this);
        }
    }


    /**
     * The manager is created here too, so the listener is attached even before any channel is
     * played.
     */
    public void setOnCarsouselListener(OnCarouselListener onCarouseListener) {
        mOnCarouseListener = onCarouseListener;
        createCarouseVideoManager();
        SLog.d("OTTVideoView", "setOnCarsouselListener listener:  " + onCarouseListener + " ,mCarouselVideoManager : " + mCarouselVideoManager);
        if (mCarouselVideoManager != null) {
            mCarouselVideoManager.setOnCarouselListener(onCarouseListener);
        }
    }


    /**
     * A live request by id: video type 2, no URI, and a non-empty id. mUTListener adds live fields
     * to events only in this case.
     */
    private boolean isPlayingLiveId() {
        return mPlaybackInfo != null && mPlaybackInfo.getVideoType() == 2 && !mPlaybackInfo.hasVideoUri() && !TextUtils.isEmpty(mPlaybackInfo.getFiledId());
    }
}
