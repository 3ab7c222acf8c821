/*
 * Plays one video surface by switching between a content player (PlayerWrapper) and an ad player
 * (AdPlayerManager), and routes every play, pause, seek and query call to whichever of the two is
 * active. A play request starts in setVideoInfo, goes through preparePlayYkVideo to a URL
 * provider, and the provider's callback either starts a pre-roll through playPreAd or reaches
 * playVideoContent. playVideoContent builds a Gson JsonObject of player properties plus a header
 * map and hands them to the wrapper in fillPlayUrlParams. Live streams follow a parallel path
 * through LiveUrlProvider and can poll until a stream goes live, while preload requests fetch the
 * next video's info and data ahead of time. Player callbacks land on this object and are forwarded
 * to listeners the caller registered. Failures and ad transitions are posted to a weak-referenced
 * Handler, so their follow-up work runs on that Handler's looper.
 */
package com.yunos.tv.player.media.model;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.calbetra.m3u8Proxy.PlayerProxyClient;
import com.calbetra.m3u8Proxy.ProxyConst;
import com.calbetra.m3u8Proxy.SceneUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalmefen.ad.api.ExternalAdRequester;
import com.zalmefen.ad.api.ISDKAdControl;
import com.zalmefen.ad.model.MidPoint;
import com.zalmefen.ad.pojo.AdInfo;
import com.youku.aliplayer.AliPlayerFactory;
import com.youku.aliplayer.exception.AliPlayerException;
import com.youku.aliplayer.upsinfo.UpsInfoHelper;
import com.youku.aliplayercore.AliPlayerType;
import com.youku.aliplayercore.media.extend.InfoExtend;
import com.youku.aliplayercore.media.widget.GLVideoView;
import com.youku.ups.UpsInfoDelegate;
import com.youku.ups.common.AtcLogType;
import com.youku.ups.model.AtcLogRecord;
import com.yunos.tv.common.common.BackgroundExecutor;
import com.yunos.tv.common.network.NetworkManager;
import com.yunos.tv.common.utils.SystemPropertyUtils;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.accs.AccsCmdListener;
import com.yunos.tv.player.accs.AccsManager;
import com.yunos.tv.player.accs.UpsCmd;
import com.yunos.tv.player.accs.VideoInfoChangeListener;
import com.yunos.tv.player.ad.AdState;
import com.yunos.tv.player.ad.DefinitionChangingInfo;
import com.yunos.tv.player.ad.DefinitionChangingState;
import com.yunos.tv.player.ad.IAdErrorListener;
import com.yunos.tv.player.ad.IAdStateChangeListener;
import com.yunos.tv.player.ad.INotifyListener;
import com.yunos.tv.player.ad.IVideoAdPlayerCallback;
import com.yunos.tv.player.ad.IVideoListener;
import com.yunos.tv.player.callback.LoadUrlCallback;
import com.yunos.tv.player.callback.LoadUrlCallbackExt;
import com.yunos.tv.player.config.CloudPlayerConfig;
import com.yunos.tv.player.config.DebugConfig;
import com.yunos.tv.player.config.OttGlobal;
import com.yunos.tv.player.data.IAdData;
import com.yunos.tv.player.data.MediaType;
import com.yunos.tv.player.data.TopAdDataManager;
import com.yunos.tv.player.data.YkAdPlayInfo;
import com.yunos.tv.player.entity.Definition;
import com.yunos.tv.player.entity.LiveVideoInfo;
import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.player.entity.VideoExtraInfo;
import com.yunos.tv.player.error.ErrorCodes;
import com.yunos.tv.player.error.ErrorType;
import com.yunos.tv.player.error.IMediaError;
import com.yunos.tv.player.error.MediaEnvInfo;
import com.yunos.tv.player.error.MediaErrorFactory;
import com.yunos.tv.player.listener.IAdActionListener;
import com.yunos.tv.player.listener.IPreloadListener;
import com.yunos.tv.player.listener.OnDefinitionChangedListener;
import com.yunos.tv.player.listener.OnVideoInfoListener;
import com.yunos.tv.player.live.bean.FullLiveInfo;
import com.yunos.tv.player.live.utils.LiveAdInfoUtil;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.manager.OttAbilityManager;
import com.yunos.tv.player.manager.UpsManager;
import com.yunos.tv.player.media.ActivityStateEnum;
import com.yunos.tv.player.media.IBaseVideo;
import com.yunos.tv.player.media.IMediaPlayer;
import com.yunos.tv.player.media.IVideo;
import com.yunos.tv.player.media.IVideoLimit;
import com.yunos.tv.player.media.IVideoVipLimited;
import com.yunos.tv.player.media.MediaPlayer;
import com.yunos.tv.player.media.PreloadVideoInfo;
import com.yunos.tv.player.media.dna.LiveUrlProvider;
import com.yunos.tv.player.media.entity.VideoPlaybackInfo;
import com.yunos.tv.player.media.presenter.AdPresenter;
import com.yunos.tv.player.media.presenter.IBasePresenter;
import com.yunos.tv.player.media.presenter.IVideoAdContract;
import com.yunos.tv.player.media.video.PlayerWrapper;
import com.yunos.tv.player.media.video.PrepareListener;
import com.yunos.tv.player.media.view.ISurfaceView;
import com.yunos.tv.player.media.view.OttGLVideoView;
import com.yunos.tv.player.media.view.OttSurfaceView;
import com.yunos.tv.player.top.AdInfoWrapper;
import com.yunos.tv.player.top.PlaybackInfo;
import com.yunos.tv.player.top.YouKuPlaybackInfo;
import com.yunos.tv.player.tsproxy.TsProxyManager;
import com.yunos.tv.player.util.DefinitionTable;
import com.yunos.tv.player.util.DefinitionUtils;
import com.yunos.tv.player.ut.TsInfo;
import com.yunos.tv.player.ut.UtManager;
import com.yunos.tv.player.ut.UtPublic;
import com.yunos.tv.player.ut.UtUploadManager;
import com.yunos.tv.player.ut.vpm.StreamTypeResolver;
import com.yunos.tv.player.ut.vpm.VpmLogManager;
import com.yunos.tv.player.videoclip.VideoClipKey;
import com.yunos.tv.player.videoclip.VideoClipManager;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Implements every content-player callback interface so that setPlayerListeners can register this
 * object once for all of them. Each callback does some local bookkeeping (logging, definition
 * tracking, segment stats) and then forwards to the matching m*Listener field, which the caller
 * sets through the setOn*Listener methods. The ad player is driven separately through
 * mAdPlayerCallback.
 */
public class VideoViewImpl
        implements IVideoView,
        IMediaPlayer.OnVideoSizeChangedListener, IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnInfoExtendListener, IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnErrorListener, IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnInfoListener, IMediaPlayer.OnSeekCompleteListener,
        IBaseVideo.OnAudioInfoListener,
        IBaseVideo.OnFirstFrameListener, IVideo.VideoStateChangeListener,
        SurfaceHolder.Callback,
        IVideoLimit, IBaseVideo.VideoRequestTsListener, IBaseVideo.VideoHttpDnsListener {
    private static final String TAG = "VideoViewImpl";
    private SurfaceView mSurfaceView;
    private PlayerWrapper mPlayerWrapper;
    private AdPlayerManager mAdPlayer;
    private Context mContext;
    private PlaybackInfo mPlaybackInfo;
    /**
     * URL last handed to the content player. It is set to the empty string at the start of each
     * setVideoInfo. getCurrentPlayUrl returns the ad URL instead while an ad is active, and
     * setLanguage restarts playback only when this is non-empty, so it also marks whether content
     * has been started.
     */
    private String mCurrentUrl = null;
    /**
     * Set by stopPlayback and cleared by setVideoInfo. The VOD and live URL callbacks return early
     * while it is true, so a response that arrives after a stop cannot restart playback.
     */
    private boolean isStopped = false;
    /**
     * True while a URL request is outstanding. mLoadUrlCallback and usePreloadVideoInfo start
     * playback only when it is false. This is how a request that is replaced mid-flight stops an
     * older result from playing.
     */
    private boolean isRequestingUrl = false;
    /**
     * When true, playVideoContent first tries to resume the held player through resumeHold instead
     * of setting a new data source. setVideoHolded(false) cancels the hold on the wrapper.
     */
    private boolean mVideoHolded = false;
    /**
     * Definition that is currently on screen. It is reported as the "last" definition in every
     * DefinitionChangingInfo, and it is written back into mPlaybackInfo when a live definition
     * switch fails so that the requested value does not stick.
     */
    private int mLastDefinition = 0;

    private OttVideoInfo mOttVideoInfo;
    private LiveVideoInfo mLiveVideoInfo;

    private int mAdCount;
    private int mAdDuration;
    private int mVideoDuration = 0;

    /**
     * Source selector passed to the URL provider factory and the player wrappers. In
     * sendPlayFailedFull, values 0 and 1 map to one MediaType and 7 and 9 to another; for any
     * other value the error is logged and dropped.
     */
    private int mFromType;

    /**
     * Armed by onAdStart for video type 1. It is consumed once by onAdPlayTime, which then
     * schedules MSG_PRELOAD_VIDEO, so each pre-roll triggers at most one content preload.
     */
    private boolean mShouldPreload = false;

    /**
     * State of the look-ahead load for the next video. It tracks IDLE, INITIALED, PRELOADING and
     * PRELOAD_SUCCESS, the preload PlaybackInfo and, once loaded, its OttVideoInfo.
     */
    private PreloadVideoInfo mPreloadVideoInfo;

    /**
     * Stats of the most recent segment download, filled in onInfoExtend and passed to
     * onAvSyncDetected. smoothStopVideo2 clears it, so stats never carry over into the next
     * playback.
     */
    private TsInfo mTsInfo = null;

    /**
     * Play number last reported through mAdChangeListener. It is reset to 0 whenever an ad break
     * starts, so the first change event of a break is never ignored.
     */
    int mAdIndex = 0;
    /**
     * Wall-clock start of the current ad in milliseconds, set from System.currentTimeMillis.
     * onAdEnded turns it into a play time in whole seconds.
     */
    long mAdStartTime = 0L;
    private boolean mIsVr;
    /**
     * Definition picked by getPlayUrlAndFill or resolvePlayUrl(…, true). Its isH265 flag records
     * whether the H.265 URL was chosen, and getStreamType reads it.
     */
    private Definition mCurrentDefinition = null;
    /**
     * Record taken from the UPS info delegate of the loaded video. It is passed to every
     * reportAtcLog call for the ZP_START, AD_START and AD_STOP events.
     */
    private AtcLogRecord mUtAtcBean;

    /**
     * Last target passed to seekTo, kept even when the seek is ignored during an ad.
     * preloadAdVideoContent uses it with the current position to estimate how much content is left
     * before the tail.
     */
    private int mSeekingTo = 0;

    /**
     * Read from the "isGLSurfaceView" bundle key in the first constructor. The second constructor
     * never sets it, so it stays false there.
     */
    private boolean mIsGlSurfaceView;

    /**
     * Remaining live-status polls. preparePlayYkVideo loads it from config (capped at 10) and
     * liveVideoNoLivingPolling decrements it once per scheduled poll.
     */
    private int mLivePollingCount = 0;
    /**
     * Seconds between live-status polls. It is loaded from config in preparePlayYkVideo and capped
     * at 60.
     */
    private int mLivePollingInterval = 10;
    /**
     * Separate provider created on every reloadVideoUrl call, so a server-pushed reload never
     * shares callback state with mUrlProvider.
     */
    private IUrlProvider mUpsUrlProvider = null;

    private VideoInfoChangeListener mInfoChangeLiscener = null;
    private AccsCmdListener mAccsCmdListener = null;

    /**
     * Gates whether preloadDataSource2 adds a start offset. When false, a preload always starts
     * from the beginning of the stream.
     */
    private boolean mUseStartTime = false;

    /**
     * Builds the surface, the content wrapper and the ad player, all bound to the application
     * context so the view does not hold the Activity. A VR request or the bundle's GL flag selects
     * the GL surface; otherwise a plain surface view is used.
     */
    public VideoViewImpl(final Context pContext, final int pFromType, final boolean pIsVr, final Bundle pBundle) {
        mContext = pContext.getApplicationContext();
        mFromType = pFromType;
        mIsVr = pIsVr;
        if (pBundle != null) {
            mIsGlSurfaceView = pBundle.getBoolean("isGLSurfaceView");
        }
        if (pIsVr || mIsGlSurfaceView) {
            mSurfaceView = new OttGLVideoView(pContext);
        } else {
            mSurfaceView = new OttSurfaceView(pContext);
        }
        mSurfaceView.setContentDescription("ott-surface-view");
        mSurfaceView.setFocusable(false);
        mUrlProvider = UrlProviderFactory.createUrlProvider(mContext, pFromType);
        mPlayerWrapper = new PlayerWrapper(mContext, this, pFromType, pIsVr, mIsGlSurfaceView);
        // Must follow wrapper creation, since it registers this object on mPlayerWrapper.
        setPlayerListeners();
        mAdPlayer = new AdPlayerManager(mContext, this, pFromType, pIsVr);
        mAdPlayer.setVideoLimit(this);
        // The ad player's info events go to whatever mOnInfoListener holds when each event fires,
        // so a listener set after construction still receives them.
        mAdPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(Object mp, int what, int extra) {
                if (mOnInfoListener != null) {
                    return mOnInfoListener.onInfo(mp, what, extra);
                } else {
                    return false;
                }
            }
        });

        mAdCount = 0;
        mAdDuration = 0;
        mPreloadVideoInfo = new PreloadVideoInfo();

        // Handler() binds to the calling thread's Looper, so the constructor must run on a thread
        // that has one. All posted failure and ad messages then run on that thread.
        mHandler = new MessageHandler(this);
    }

    /**
     * Variant that adopts a caller-supplied surface. It never uses the GL path and, unlike the
     * other constructor, leaves the view's focusability unchanged.
     */
    public VideoViewImpl(final Context pContext, final int pFromType, final boolean pIsVr, final SurfaceView surfaceView) {
        mContext = pContext.getApplicationContext();
        mFromType = pFromType;
        mIsVr = pIsVr;
        mSurfaceView = surfaceView;
        mSurfaceView.setContentDescription("ott-surface-view");
        mUrlProvider = UrlProviderFactory.createUrlProvider(mContext, pFromType);
        mPlayerWrapper = new PlayerWrapper(mContext, this, pFromType, pIsVr, false);
        setPlayerListeners();
        mAdPlayer = new AdPlayerManager(mContext, this, pFromType, pIsVr);
        mAdPlayer.setVideoLimit(this);
        mAdPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(Object mp, int what, int extra) {
                if (mOnInfoListener != null) {
                    return mOnInfoListener.onInfo(mp, what, extra);
                } else {
                    return false;
                }
            }
        });

        mAdCount = 0;
        mAdDuration = 0;
        mPreloadVideoInfo = new PreloadVideoInfo();

        mHandler = new MessageHandler(this);
    }


    /**
     * Provider for content URL requests, chosen by from type. Both preparePlayYkVideo and
     * preloadPreparePlayYkVideo2 use it, each with its own callback.
     */
    private IUrlProvider mUrlProvider;

    private MessageHandler mHandler;


    private IAdStateChangeListener mAdStateChangeListener;
    private INotifyListener mNotifyListener;
    private IAdErrorListener mAdErrorListener;
    private IMediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    private IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
    private IMediaPlayer.OnInfoExtendListener mOnInfoExtendListener;
    private IBaseVideo.OnAudioInfoListener mOnAudioInfoListener;
    private IVideo.VideoStateChangeListener mVideoStateChangeListener;
    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IBaseVideo.OnAdRemainTimeListener mOnAdRemainTimeListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private IVideoListener mVideoListener;
    private IMediaPlayer.OnInfoListener mOnInfoListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IBaseVideo.OnFirstFrameListener mOnFirstFrameListener;
    private IMediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;
    private IBaseVideo.VideoRequestTsListener mVideoRequestTsListener;
    private IBaseVideo.VideoHttpDnsListener mVideoHttpDnsListener;
    private SurfaceHolder.Callback mSurfaceCallback;

    private OnDefinitionChangedListener mOnDefinitionChangedListener;
    private OnVideoInfoListener mOnVideoInfoListener;

    private IVideoVipLimited mOnVipLimitedListener;
    /**
     * Last error built by sendPlayFailedFull. The MSG_PLAY_VIDEO_FAIL handler delivers it, so only
     * the most recent error reaches the listener.
     */
    private IMediaError mediaError;
    /**
     * Latest segment-download error info from onInfoExtend. It is attached to every error created
     * afterwards.
     */
    private MediaEnvInfo mTsDownErrorInfo;
    /**
     * Created lazily by preparePlayLive and reused for every later live request, including polls
     * and definition switches.
     */
    private LiveUrlProvider mLiveUrlProvider;
    /**
     * Single callback shared by all live requests. It decides what a response means by reading the
     * two flags below at the time the response arrives.
     */
    private LoadUrlCallback mLiveLoadUrlCallback;
    /**
     * Marks the pending live request as a status poll. A poll that comes back not-live or fails
     * schedules the next poll instead of playing or reporting an error.
     */
    private AtomicBoolean mLivePollingFlag = new AtomicBoolean(false);
    /**
     * Marks the pending live request as a definition switch. Its success runs
     * smoothPlayNewDefinition4LivePlay, and its failure reports FAILED and restores
     * mLastDefinition.
     */
    private AtomicBoolean mChangeDefinitionFlag = new AtomicBoolean(false);

    /**
     * Wall-clock time at which state 2 was entered. It is cleared when state 3 arrives and also in
     * smoothStopVideo2.
     */
    private long stateStartTime;


    @Override
    public SurfaceView getSurfaceView() {
        return mSurfaceView;
    }

    @Override
    public View getPlayerView() {
        return mSurfaceView;
    }

    /**
     * A null argument is ignored. Only the reference returned by the getters changes; the player
     * is not re-bound to the new surface here.
     */
    public void setSurfaceView(SurfaceView surfaceView) {
        if (surfaceView != null) {
            SLog.i(TAG, " set surface success");
            mSurfaceView = surfaceView;
        }
    }


    /**
     * An active ad counts as playing, so the content player's state is not consulted while an ad
     * runs.
     */
    @Override
    public boolean isPlaying() {
        if (isAdPlaying()) {
            return true;
        } else if (mPlayerWrapper != null) {
            return mPlayerWrapper.isPlaying();
        }

        return false;
    }


    /**
     * While an unfinished ad is in playback, the ad is resumed if paused and started otherwise.
     * Otherwise the content player starts, the server command listener is (re)registered, and the
     * duration is cached for onAdEnded. onVideoStart(false, -1) fires only if the wrapper is
     * already in a playback state, so a start issued before prepare is not reported.
     */
    @Override
    public void start() {
        if (isAdInPlaybackState() && !isAdFinished()) {
            SLog.d(TAG, "start: isAdvertiseFinished=false");
            if (mAdPlayer.isPause()) {
                SLog.d(TAG, "start: resumeAd");
                mAdPlayer.resumeAd();
            } else {
                SLog.d(TAG, "start: playAd");
                mAdPlayer.playAd();
            }
        } else {
            SLog.d(TAG, "start: play video.");
            if (mPlayerWrapper != null) {
                mPlayerWrapper.start();
                registerAccsListener();
                mVideoDuration = mPlayerWrapper.getDuration();
                if (mPlayerWrapper.isInPlaybackState()) {
                    SLog.d(TAG, "start current state=" + mPlayerWrapper.getCurrentState());
                    if (mVideoListener != null) {
                        mVideoListener.onVideoStart(false, -1);
                    }
                } else {
                    SLog.d(TAG, "start: isInPlaybackState false");
                }
            }
        }
    }

    /**
     * Unlike start, this calls playAd without checking whether the ad is paused, and it neither
     * registers the command listener nor notifies the video listener.
     */
    @Override
    public void resume() {
        if (isAdInPlaybackState() && !isAdFinished()) {
            mAdPlayer.playAd();
        } else {
            if (mPlayerWrapper != null) {
                mPlayerWrapper.start();
            }
        }
    }

    /**
     * Pausing content also cancels any pending mid-roll, so an inserted ad cannot begin while
     * content is paused.
     */
    @Override
    public void pause() {
        if (isAdPlaying()) {
            SLog.d(TAG, "pause() called");
            if (mAdPlayer != null) {
                mAdPlayer.pauseAd();
            }
        } else {
            if (mAdPlayer != null) {
                mAdPlayer.cancelMidAd();
            }
            if (mPlayerWrapper != null) {
                mPlayerWrapper.pause();
            }
        }
    }

    /**
     * isStopped is set first so that URL callbacks still in flight drop their results. The stop
     * itself goes through smoothStopVideo2(false, false), which stops the segment proxy and
     * reports onVideoStop. Clearing both live flags and pending polls stops a late live response
     * from scheduling further work.
     */
    @Override
    public void stopPlayback() {
        long start = System.currentTimeMillis();
        isStopped = true;
        smoothStopVideo2(false, false);
        mLivePollingFlag.set(false);
        mChangeDefinitionFlag.set(false);
        cancelLivePolling();
        if (mLiveUrlProvider != null) {
            mLiveUrlProvider.disposeAll();
        }
        SLog.e(TAG, "stopPlayback impl cost:" + (System.currentTimeMillis() - start));
    }

    /**
     * Reports a final onVideoStop, releases the ad and content players, and then tears the wrapper
     * down. When OttGlobal.initFlag is set, the teardown runs asynchronously; otherwise it runs
     * inline. The inline order is cancel preload, stop, reset, release, clear resources, recycle,
     * with notifyReleaseStart/End bracketing it. Errors are logged and not rethrown, and the video
     * info references are cleared in every case.
     */
    @Override
    public void release() {
        SLog.d(TAG, "release() called");
        cancelLivePolling();
        int adType = 0;
        if (mAdPlayer != null && mAdPlayer.isInPlaybackState() && !mAdPlayer.isFinished()) {
            adType = mAdPlayer.getCurrentAdType();
        }

        if (mVideoListener != null) {
            mVideoListener.onVideoStop(adType > 0, adType);
        }

        if (mAdPlayer != null) {
            mAdPlayer.releasePlayer();
        }

        if (mPlayerWrapper != null) {
            mPlayerWrapper.release();
        }

        try {
            if (mPlayerWrapper != null) {
                stopTsProxy();
                if (OttGlobal.initFlag) {
                    SLog.d(TAG, "async_stop call execute");
                    // The runnable captures the wrapper in a local, so it works on the player that
                    // existed when release was called.
                    final IMediaPlayer player = mPlayerWrapper;
                    // Marks releasing before the task is queued, so other code sees the flag
                    // immediately. The task sets it again and clears it when done.
                    OttGlobal.setReleasing(true);
                    OttGlobal.runAsync(new Runnable() {
                        @Override
                        public void run() {
                            OttGlobal.setReleasing(true);
                            OttGlobal.notifyReleaseStart();
                            SLog.d(TAG, "async_stop execute begin");
                            try {
                                player.cancelPreLoadDataSource();
                                player.stop();
                                player.reset();
                                player.release();
                                player.recycle();
                                if (player instanceof PlayerWrapper) {
                                    ((PlayerWrapper) player).clearResources();
                                }
                            } catch (Throwable e) {
                                SLog.e(TAG, "async_stop execute error", e);
                            }
                            OttGlobal.setReleasing(false);
                            OttGlobal.notifyReleaseEnd();
                            SLog.d(TAG, "async_stop execute end");
                        }
                    });
                } else {
                    OttGlobal.notifyReleaseStart();
                    mPlayerWrapper.cancelPreLoadDataSource();
                    mPlayerWrapper.stop();
                    mPlayerWrapper.reset();
                    mPlayerWrapper.release();
                    mPlayerWrapper.clearResources();
                    mPlayerWrapper.recycle();
                    OttGlobal.notifyReleaseEnd();
                }
            }
            VideoClipManager.getInstance().cancel();
        } catch (Throwable e) {
            SLog.w(TAG, "release: ", e);
        }
        mOttVideoInfo = null;
        mLiveVideoInfo = null;
    }

    /**
     * Stops ad and content. When stopDnaPlayer is true the wrapper is stopped through
     * smoothStop(true) and no onVideoStop is sent; this is the mid-roll handover path from
     * onInsertAdPlay. Otherwise onVideoStop is reported with the active ad type and the wrapper's
     * stopPlayback runs. stopTsProxy runs only when isStopTs is false, so onInsertAdPlay's (true,
     * true) call keeps the segment proxy alive across the inserted ad.
     */
    public void smoothStopVideo2(boolean stopDnaPlayer, boolean isStopTs) {
        boolean isAd = false;
        SLog.d(TAG, "smoothStopVideo() called with: flag = [" + stopDnaPlayer + "]");
        stateStartTime = 0L;
        // Position is captured before anything stops, so the UT video time holds the last real
        // playback point. Zero or negative positions leave the previous value.
        int currTime = getCurrentPosition();
        if (currTime > 0) {
            UtManager.getInstance().videoTime = currTime;
        }
        int adType;
        if (mAdPlayer != null) {
            if (mAdPlayer.isInPlaybackState() && !mAdPlayer.isFinished()) {
                adType = mAdPlayer.getCurrentAdType();
            } else {
                adType = 0;
            }
            mAdPlayer.stopAd();
        } else {
            adType = 0;
        }

        if (mPlayerWrapper != null) {
            if (!isStopTs) {
                long timeStart = System.currentTimeMillis();
                stopTsProxy();
                SLog.e(TAG, "stopPlayBack stopTsProxy cost:" + (System.currentTimeMillis() - timeStart));
            }

            if (stopDnaPlayer) {
                mPlayerWrapper.smoothStop(true);
            } else {
                if (mVideoListener != null) {
                    // isAd is false throughout, so the flag sent equals adType > 0.
                    mVideoListener.onVideoStop(adType > 0 ? true : isAd, adType);
                }
                mPlayerWrapper.stopPlayback();
            }
        }
        VideoClipManager.getInstance().cancel();
        mTsInfo = null;
    }

    @Override
    public int getDuration() {
        if (mPlayerWrapper != null) {
            return mPlayerWrapper.getDuration();
        }

        return 0;
    }

    @Override
    public int getCurrentPosition() {
        return getPositionInternal(true);
    }

    /**
     * forUt does not change the result; both paths read the wrapper position, and 0 is returned
     * without a wrapper.
     */
    private int getPositionInternal(boolean forUt) {
        if (mPlayerWrapper != null) {
            return mPlayerWrapper.getCurrentPosition();
        }
        return 0;
    }

    /**
     * The target is stored even when the seek is dropped during an ad, because
     * preloadAdVideoContent reads it.
     */
    @Override
    public void seekTo(int pos) {
        mSeekingTo = pos;
        SLog.d(TAG, "seekTo() called with: pos = [" + pos + "]");
        if (isAdPlaying()) {
            SLog.d(TAG, "seekTo: pos=" + pos + ",isAdPlaying=" + isAdPlaying());
        } else {
            if (mPlayerWrapper != null) {
                mPlayerWrapper.seekTo(pos);
            }
        }
    }

    @Override
    public void onSeekComplete() {
        if (mOnSeekCompleteListener != null) {
            mOnSeekCompleteListener.onSeekComplete();
        } else {
            SLog.w(TAG, "mOnSeekCompleteListener is null");
        }
    }


    @Override
    public boolean getVideoHolded() {
        return mVideoHolded;
    }


    /**
     * While an unfinished ad is in playback this returns the ad's URL; otherwise it returns the
     * last content URL, which may be empty.
     */
    @Override
    public String getCurrentPlayUrl() {
        if (isAdInPlaybackState() && !isAdFinished()) {
            return mAdPlayer.getAdVideoUrl();
        }
        return mCurrentUrl;
    }

    /**
     * No null check is made here; both constructors create the wrapper, and release does not clear
     * the field.
     */
    @Override
    public int getVideoWidth() {
        return mPlayerWrapper.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mPlayerWrapper.getVideoHeight();
    }

    @Override
    public MediaPlayer.Type getMediaPlayerType() {
        return mPlayerWrapper.getMediaPlayerType();
    }


    /**
     * Handles a server-pushed reload from the command listener. It stops the ad presenter, tags
     * mPlaybackInfo with the command's source, and requests the info again through a fresh
     * provider. On success only mOttVideoInfo and mInfoChangeLiscener are updated; playback is not
     * restarted here. On failure, code 501 is sent back for the command. The source tag is reset
     * on both paths, so later requests use the normal source.
     */
    public void reloadVideoUrl(final UpsCmd cmd) {
        SLog.i(TAG, "ups_load again");
        mUpsUrlProvider = UrlProviderFactory.createUrlProvider(mContext, 7);
        TopAdDataManager.getInstance().getAdDnaPresenter().stop();
        TopAdDataManager.getInstance().getAdDnaPresenter().invalidVideoData();
        UpsCmd.setSourceByCmdType(mPlaybackInfo, cmd);
        SLog.i(TAG, " cmd: " + mPlaybackInfo.getUpsSource());
        mUpsUrlProvider.loadVideoUrl(mPlaybackInfo, new LoadUrlCallback() {

            @Override
            public void onLoadUrlSuccess(OttVideoInfo ottVideoInfo) {
                UpsCmd.resetSource(mPlaybackInfo);
                SLog.i(TAG, " change_video info success: " + ottVideoInfo + "\n cmd: " + cmd);
                mOttVideoInfo = ottVideoInfo;
                if (mInfoChangeLiscener != null) {
                    mInfoChangeLiscener.changed(ottVideoInfo, cmd);
                }
            }

            @Override
            public void onLoadUrlFail(int errResult, String errMsg) {
                SLog.i(TAG, " accs load ups failed: " + errMsg + " code: " + errResult);
                UpsCmd.resetSource(mPlaybackInfo);
                AccsManager.getInstance().sendCmdResponse(cmd, 501);
            }

            @Override
            public boolean isPreload() {
                return false;
            }
        });
    }

    /**
     * Callback for preload requests issued by preloadPreparePlayYkVideo2. On success it marks the
     * preload loaded, forces need_ad true, and aligns the definition with the current playback so
     * the preloaded stream matches what will actually be requested. It then stores the info, sets
     * PRELOAD_SUCCESS, and continues into preloadAdVideoContent. A null info clears the preload
     * state.
     */
    private LoadUrlCallback mPreloadLoadUrlCallback = new LoadUrlCallback() {
        @Override
        public boolean isPreload() {
            return true;
        }

        @Override
        public void onLoadUrlSuccess(OttVideoInfo ottVideoInfo) {
            SLog.d(TAG, "preload onLoadUrlSuccess");
            if (mPreloadVideoInfo != null) {
                if (ottVideoInfo != null) {
                    mPreloadVideoInfo.markLoaded();
                    PlaybackInfo playbackInfo = mPreloadVideoInfo.getPlaybackInfo();
                    if (playbackInfo != null) {
                        playbackInfo.putValue("need_ad", true);
                        if (mPlaybackInfo != null) {
                            playbackInfo.putValue("definition", mPlaybackInfo.getDefinition());
                        }
                    }
                    // With head skipping on, the preload starts at the head time; for example, a
                    // head time of 90000 is stored as position 90000. A zero or negative head time
                    // leaves the position unchanged.
                    if (playbackInfo.isPreloadSkipHead()) {
                        int headTime = ottVideoInfo.getHeadTime();
                        if (headTime > 0) {
                            playbackInfo.putValue("position", headTime);
                            SLog.d(TAG, "onUpsOK preload headTime=" + headTime);
                        }
                    }

                    SLog.d(TAG, "preload onLoadUrlSuccess language=" + playbackInfo.getLanguage());
                    // Ad request parameters are updated only when the info has a URL for the
                    // preload's language. The preload still continues when it does not.
                    if (ottVideoInfo.hasVideoPlayUrl(playbackInfo.getLanguage())) {
                        mUrlProvider.updateAdRequestParams(playbackInfo, ottVideoInfo);
                    } else {
                        SLog.d(TAG, "preload onLoadUrlSuccess hasVideoPlayUrl false");
                    }
                    mPreloadVideoInfo.setPreloadStatus(PreloadVideoInfo.PreloadStatus.PRELOAD_SUCCESS);
                    mPreloadVideoInfo.setVideoInfo(ottVideoInfo);
                    preloadAdVideoContent(playbackInfo, ottVideoInfo, mPreloadVideoInfo.getSceneId());
                } else {
                    SLog.d(TAG, "preload onLoadUrlSuccess videoInfo==null");
                    if (mPreloadVideoInfo != null) {
                        mPreloadVideoInfo.clear();
                    }
                }
            }
        }

        // Records scene level 0 for the preload scene, then drops the preload so a later
        // setVideoInfo starts over.
        @Override
        public void onLoadUrlFail(int errResult, String errMsg) {
            VpmLogManager.getInstance().setPlaySceneLevel(mPreloadVideoInfo.getSceneId(), 0);
            if (mPreloadVideoInfo != null) {
                mPreloadVideoInfo.clear();
            }
        }
    };

    /**
     * Copies network and buffer tuning from a PlaybackInfo into the player property object.
     * Optional numbers are added only when positive and optional strings only when non-empty, so
     * the player's own defaults apply otherwise.
     */
    private void fillPlayParams(JsonObject props, PlaybackInfo pPlaybackInfo) {
        props.addProperty("video-name", pPlaybackInfo.getVideoName());
        props.addProperty("video-id", pPlaybackInfo.getFiledId());
        props.addProperty("m3u8_timeout", Integer.valueOf(pPlaybackInfo.getM3u8Timeout()));
        props.addProperty("cdn_timeout", Integer.valueOf(pPlaybackInfo.getCdnTimeout()));
        // The player expects definitions offset by one; for example, definition 2 is sent as
        // video_definition 3.
        props.addProperty("video_definition", Integer.valueOf(pPlaybackInfo.getDefinition() + 1));
        if (pPlaybackInfo.getBufferTimeout() > 0) {
            props.addProperty("datasource_bufferstart_timeout_ms", Integer.valueOf(pPlaybackInfo.getBufferTimeout()));
        }

        if (pPlaybackInfo.getSysBufferTimeout() > 0) {
            props.addProperty("datasource_sys_bufferstart_timeout_ms", Integer.valueOf(pPlaybackInfo.getSysBufferTimeout()));
        }

        if (pPlaybackInfo.getTsBufferForwardTime() > 0) {
            props.addProperty("ts_buffer_forward_time", Integer.valueOf(pPlaybackInfo.getTsBufferForwardTime()));
        }

        if (pPlaybackInfo.getDataSourceBufferHighBytes() > 0) {
            props.addProperty("datasource_buffer_high_bytes", Integer.valueOf(pPlaybackInfo.getDataSourceBufferHighBytes()));
        }
        if (!TextUtils.isEmpty(pPlaybackInfo.getPacketBufferEndRange())) {
            props.addProperty("packet_buffer_end_range", pPlaybackInfo.getPacketBufferEndRange());
        }
        if (pPlaybackInfo.getTsNetworkDetectTimeout() > 0) {
            props.addProperty("ts_network_detect_timeout", Integer.valueOf(pPlaybackInfo.getTsNetworkDetectTimeout()));
        }
        if (pPlaybackInfo.getTsConnectTimeoutArray() != null && !mPlaybackInfo.getTsConnectTimeoutArray().isEmpty()) {
            props.addProperty("ts_connect_timeout_array", pPlaybackInfo.getTsConnectTimeoutArray());
        }

        if (pPlaybackInfo.getTsReadTimeoutArray() != null && !mPlaybackInfo.getTsReadTimeoutArray().isEmpty()) {
            props.addProperty("ts_read_timeout_array", pPlaybackInfo.getTsReadTimeoutArray());
        }

        if (pPlaybackInfo.getSystemPlayerUseTsProxy()) {
            props.addProperty("system_player_use_ts_proxy", Boolean.valueOf(pPlaybackInfo.getSystemPlayerUseTsProxy()));
        }

        if (pPlaybackInfo.getSystemPlayerUseTsProxyCache()) {
            props.addProperty("system_player_use_ts_proxy_cache", Boolean.valueOf(pPlaybackInfo.getSystemPlayerUseTsProxyCache()));
        }

        if (pPlaybackInfo.getDnaPlayerUseTsProxy()) {
            props.addProperty("dna_player_use_ts_proxy", Boolean.valueOf(pPlaybackInfo.getDnaPlayerUseTsProxy()));
        }

        if (mPlaybackInfo.getM3u8ReadTimeoutArray() != null && !mPlaybackInfo.getM3u8ReadTimeoutArray().isEmpty()) {
            props.addProperty("m3u8_read_timeout_array", pPlaybackInfo.getM3u8ReadTimeoutArray());
        }
        if (mPlaybackInfo.getM3u8ConnectTimeoutArray() != null && !mPlaybackInfo.getM3u8ConnectTimeoutArray().isEmpty()) {
            props.addProperty("m3u8_connect_timeout_array", pPlaybackInfo.getM3u8ConnectTimeoutArray());
        }
        if (mPlaybackInfo.getM3u8totalTimeout() != null && !mPlaybackInfo.getM3u8totalTimeout().isEmpty()) {
            props.addProperty("m3u8_total_timeout", pPlaybackInfo.getM3u8totalTimeout());
        }
        // Precedence for play_domain_convert_to_ip: the DNS debug flag forces "1", then a
        // non-empty value from the playback info is used, then the cloud DNS switch forces "1". If
        // none applies, the property is left out.
        if (OTTPlayer.isDnsDebug) {
            props.addProperty("play_domain_convert_to_ip", "1");
        } else if (mPlaybackInfo.getPlayDomainToIp() != null && !mPlaybackInfo.getPlayDomainToIp().isEmpty()) {
            props.addProperty("play_domain_convert_to_ip", pPlaybackInfo.getPlayDomainToIp());
        } else if (CloudPlayerConfig.getInstance().isOpenDns()) {
            props.addProperty("play_domain_convert_to_ip", "1");
        }
    }

    /**
     * Adds the mid-roll start points of the current video as a semicolon-joined list; for example,
     * starts 300, 900 and 1500 become "300;900;1500". Nothing is added when there is no info, no
     * list or an empty list.
     */
    private void fillMidPoints(Map<String, String> params) {
        if (mOttVideoInfo != null && params != null) {
            List pMidPointsList = mOttVideoInfo.getMidPointsList();
            int size = (pMidPointsList != null ? pMidPointsList.size() : 0);
            StringBuilder builder;
            if (size > 0) {
                builder = new StringBuilder();
                builder.append(((MidPoint) pMidPointsList.get(0)).start);
                for (int i = 1; i < size; i++) {
                    builder.append(";");
                    builder.append(((MidPoint) pMidPointsList.get(i)).start);
                }
                params.put("mid_points_start", builder.toString());
            }
        }
    }

    /**
     * Final hand-off of a content URL to the wrapper, used by VOD, live and non-smooth definition
     * changes. Without network it reports NETWORK_UNAVAILABLE and stops. Otherwise it closes any
     * ad, restores content listeners, builds the property object, passes it and params to
     * setVideoInfo, and starts playback unless the state is already 3. params must not be null,
     * since keys are put into it directly.
     */
    private void fillPlayUrlParams(String url, int position, JsonObject props, Map<String, String> params) {
        if (mPlayerWrapper == null) {
            return;
        }
        boolean networkAvailable = checkNetworkAvailable();
        if (!networkAvailable) {
            return;
        }
        // Any ad is reported stopped and its player released before content takes over the
        // surface.
        if (mAdPlayer != null) {
            int adType = 0;
            if (mAdPlayer != null) {
                if ((mAdPlayer.isInPlaybackState()) && (!mAdPlayer.isFinished())) {
                    adType = mAdPlayer.getCurrentAdType();
                }
            }
            if (mVideoListener != null) {
                mVideoListener.onVideoStop(adType > 0, adType);
            }
            mAdPlayer.releasePlayer();
        }

        // playPreAd and onInsertAdPlay clear the wrapper listeners, and onAdPrepared installs the
        // ad info-extend listener. Clearing and re-registering puts this object back on every
        // content callback.
        resetPlayerListeners();
        setPlayerListeners();

        String uri;
        // In debug builds a system property can replace the URL. If the property value is "true",
        // the URL is read from a local debug file instead.
        if (OTTPlayer.isDebug()) {
            uri = SystemPropertyUtils.getProperty("debug.ottsdk.play_url", url);
            if ("true".equals(uri)) {
                uri = DebugConfig.getLocalFileValue("play_url");
            }
            SLog.d(TAG, "playVideoUrl() called with: uriInfo = [" + uri
                    + "], position = [" + position + "]");
        } else {
            uri = url;
        }
        JsonObject jsonObject;
        if (props == null) {
            jsonObject = new JsonObject();
        } else {
            jsonObject = props;
        }
        // preview hosts are swapped for the review host when an ADI is set or debugging
        if (!TextUtils.isEmpty(mPlaybackInfo.getADI())
                || (OTTPlayer.isDebug() && DebugConfig.getBooleanProperty("debug.ottsdk.ups_url", false))) {
            // When an ADI is set, or a debug flag is on, the origin host is swapped for the
            // preview host and "&censor=1" is appended. URLs on other hosts are left unchanged.
            if (uri.contains("play.cdn-origin.example")) {
                uri = uri.replace("play.cdn-origin.example", "m3u8-preview.cdn.example") + "&censor=1";
            }
            SLog.d(TAG, "debug video preview after replace, url=" + uri);
        }

        SLog.i(TAG, " start time: " + position);
        // Only a positive start position is sent; 0 or less means play from the player's default
        // start.
        if (position > 0) {
            jsonObject.addProperty("datasource_start_time_ms", Integer.valueOf(position));
        }
        jsonObject.addProperty("uri", uri);
        VpmLogManager.getInstance().setPlayUrl(uri);
        if (mPlaybackInfo != null) {
            if (!TextUtils.isEmpty(mPlaybackInfo.getAudioType())) {
                jsonObject.addProperty("audio_type", mPlaybackInfo.getAudioType());
            }
            jsonObject.addProperty("play_type", Integer.valueOf(mPlaybackInfo.getVideoType()));
            // Definition 4 is tagged with a video_type of "h265_4k".
            if (mPlaybackInfo.getDefinition() == 4) {
                jsonObject.addProperty("video_type", "h265_4k");
            }
            // Video type 2 adds the live data-source type and the delay settings.
            if (mPlaybackInfo.getVideoType() == 2) {
                jsonObject.addProperty("datasource_live_type", Integer.valueOf(mPlaybackInfo.getDataSourceLiveType()));
                jsonObject.addProperty("datasource_live_delay", Integer.valueOf(mPlaybackInfo.getDataSourceLiveDelay()));
                jsonObject.addProperty("datasource_live_delay_max", Integer.valueOf(mPlaybackInfo.getDataSourceLiveDelayMax()));
            }
            if (mPlaybackInfo.getChannelId() > 0L) {
                jsonObject.addProperty("data_channel_id", Long.valueOf(mPlaybackInfo.getChannelId()));
            }
        }
        if (mOttVideoInfo != null && mOttVideoInfo.getTailTime() > 0) {
            jsonObject.addProperty("video-tail", Integer.valueOf(mOttVideoInfo.getTailTime()));
        }
        // The shared tuning is applied after the per-call properties, so a key set by both ends up
        // with fillPlayParams' value.
        fillPlayParams(jsonObject, mPlaybackInfo);
        if (mPlayerWrapper != null) {
            if (!VpmLogManager.getInstance().isPlaybackDisabled()) {
                VpmLogManager.getInstance().updateMediaInfo("isCDN", (Object) "4");
            }
            jsonObject.addProperty("is_ad", Integer.valueOf(0));
            VpmLogManager.getInstance().onVideoPlayBeforeStart(false, false);
            // The header entry holds the JSON text of every property added so far. It does not
            // include itself, because toString runs before it is added.
            jsonObject.addProperty("player_header_params", jsonObject.toString());
            // The URL doubles as the preload key, which lets the wrapper match this play against
            // data it already preloaded under that URL.
            params.put("media_preload_key", uri);
            fillMidPoints(params);
            mPlayerWrapper.setVideoInfo(jsonObject, params);
        }
        // Playback is started only when the wrapper is not already in state 3, so re-entering this
        // method during playback does not call start twice.
        if (getCurrentState() != 3) {
            start();
        }
    }

    /**
     * Reports a network failure through the handler whenever it returns false, so callers only
     * need to return.
     */
    private boolean checkNetworkAvailable() {
        boolean hasNetWork = NetworkManager.isNetworkAvailable(mContext);
        if (!hasNetWork) {
            SLog.w(TAG, "VideoViewImpl network error! NetworkManager.isNetworkAvailable() is false!");
            sendPlayFailedWithCodeMsg(ErrorType.NETWORK_ERROR, ErrorCodes.NETWORK_UNAVAILABLE, 0, "network_not_available");
        }

        return hasNetWork;
    }

    /**
     * Tracks which ad in a break is playing. A play number equal to mAdIndex is ignored. For ad
     * types 8 and 7, the current ad site and index are published and the ad start time is reset.
     * mAdIndex is updated for every type, so the next identical number is suppressed.
     */
    private IMediaAdPlayer.OnAdChangeListener mAdChangeListener = new IMediaAdPlayer.OnAdChangeListener() {
        @Override
        public void onAdChange(int playNumber) {
            if (OTTPlayer.isDebug() && mAdPlayer != null) {
                SLog.d(TAG, "AdDnaVideo onInfoExtend: curAdType = " + mAdPlayer.getCurrentAdType() + " playNumber = [ " + playNumber + " ]");
            }
            if (playNumber == mAdIndex) {
                return;
            }
            if (mAdPlayer != null) {
                // ad type 8: mid-roll, 7: pre-roll
                if (mAdPlayer.getCurrentAdType() == 8) {
                    TopAdDataManager.getInstance().setCurrentAdSites(mAdPlayer.getCurrentAdType());
                    TopAdDataManager.getInstance().setCurrentPlayingAdIndex(playNumber);
                    mAdStartTime = System.currentTimeMillis();
                    if (OTTPlayer.isDebug()) {
                        SLog.d(TAG, "AdDnaVideo onInfoExtend: AdSites.PROGRAM_MID adIndex = [ " + playNumber + " ]");
                    }
                } else if (mAdPlayer.getCurrentAdType() == 7) {
                    TopAdDataManager.getInstance().setCurrentAdSites(mAdPlayer.getCurrentAdType());
                    YkAdPlayInfo playInfo = mAdPlayer.getAdPlayInfo();
                    if (playInfo != null) {
                        playInfo.getYoukuMonitorAdPlayingTime();
                    }

                    TopAdDataManager.getInstance().setCurrentPlayingAdIndex(playNumber);
                    mAdStartTime = System.currentTimeMillis();
                    if (OTTPlayer.isDebug()) {
                        SLog.d(TAG, "AdDnaVideo onInfoExtend: AdSites.PROGRAM_PRE adIndex = [ " + playNumber + " ]");
                    }
                }
                mAdIndex = playNumber;
            }
        }
    };

    /**
     * Installed on the content wrapper by onAdPrepared for the duration of an ad break. Events
     * with extra 417 carrying an InfoExtend pass their play number to mAdChangeListener. It
     * returns false, so the event is never marked consumed.
     */
    private IMediaPlayer.OnInfoExtendListener mAdInfoExtendListener = new IMediaPlayer.OnInfoExtendListener() {
        @Override
        public boolean onInfoExtend(Object mp, int what, int extra, Object data) {
            if (data instanceof InfoExtend) {
                InfoExtend infoExtend = (InfoExtend) data;
                if (417 == extra) {
                    int playNumber = infoExtend.getPlayNumber();
                    if (mAdChangeListener != null) {
                        mAdChangeListener.onAdChange(playNumber);
                    }
                }
            }
            return false;
        }
    };

    /**
     * Called with the ad's remaining time. The preload threshold comes from config and defaults to
     * 12. When the remaining time is at or below it and mShouldPreload is armed, the flag is
     * cleared and, unless the current ad site is 8, MSG_PRELOAD_VIDEO is posted 2 ms later. With
     * the default, a remaining time of 10 triggers one preload and 15 only logs. The remaining
     * time is forwarded to the listener on every call.
     */
    @Override
    public void onAdPlayTime(int remainTime) {
        int preloadNextAdRemainTime =
                CloudPlayerConfig.getInstance().getConfigIntValue("ad_play_peload_video_time", 12);
        if (remainTime <= preloadNextAdRemainTime) {
            SLog.d(TAG, "onAdPlayTime() called with: time = [" + remainTime
                    + "] elapseTime = [" + (SystemClock.elapsedRealtime() - mAdStartTime) +
            "] targetTime: " + (getDuration() - preloadNextAdRemainTime * 1000) + ", mShouldPreload= " + mShouldPreload);
            if (mHandler != null && mShouldPreload) {
                mShouldPreload = false;
                if (TopAdDataManager.getInstance().getCurrentAdSites() != 8) {
                    mHandler.removeMessages(MSG_PRELOAD_VIDEO);
                    mHandler.sendEmptyMessageDelayed(MSG_PRELOAD_VIDEO, 2L);
                }
                VpmLogManager.getInstance().updateCurrentPlaySceneValue("ad_pre_video_time", String.valueOf(remainTime));
            }
        } else {
            SLog.d(TAG, "onAdPlayTime time = " + remainTime);
        }

        if (mOnAdRemainTimeListener != null) {
            mOnAdRemainTimeListener.onAdRemainTime(remainTime);
        } else {
            SLog.w(TAG, "onAdPlayTime mOnAdRemainTimeListener is null");
        }
    }

    /**
     * Any earlier preload is cancelled first, so only one data-source preload is pending at a
     * time.
     */
    public void preLoadDataSource2(Context context, Uri uri, Map<String, String> headers) throws IOException, IllegalArgumentException,
            SecurityException, IllegalStateException, AliPlayerException {
        SLog.d(TAG, "preLoadDataSource() called");
        cancelPreLoadDataSource2();
        if (mPlayerWrapper != null) {
            this.mPlayerWrapper.preLoadDataSource(context, uri, headers);
        }
    }

    @Override
    public void preloadDataSource() {
        preloadDataSource2(mOttVideoInfo, mPlaybackInfo);
    }

    /**
     * Preloads content data for the given info. The URL comes from the info's definition for the
     * playback language; failing that, from the playback's own video URI. Nothing happens when the
     * wrapper lacks preload support, playbackInfo is null, the definition is missing or the URL is
     * empty. All headers go to the wrapper's preload along with the URI. Exceptions are logged and
     * not rethrown.
     */
    public void preloadDataSource2(OttVideoInfo ottVideoInfo, PlaybackInfo playbackInfo) {
        if (mPlayerWrapper == null || !mPlayerWrapper.isSupportPreload()) {
            return;
        }
        if (playbackInfo == null) {
            SLog.d(TAG, "preloadDataSource video info, playbackInfo=null.");
            return;
        }

        if (OTTPlayer.isDebug()) {
            SLog.d(TAG, "preloadDataSource videoInfo=" + ottVideoInfo + "," +
                    "playbackInfo=" + playbackInfo);
        }

        try {
            String md5 = null;
            String definitionType = null;
            String playUrl = null;
            String backupUrl = null;
            String psid = "";

            if (ottVideoInfo != null && ottVideoInfo.hasVideoPlayUrl(playbackInfo.getLanguage())) {
                SLog.d(TAG, "preloadDataSource video info");
                int definition = playbackInfo.getDefinition();
                Definition defNode = ottVideoInfo.getDefinition(playbackInfo.getLanguage(), definition);
                // A missing definition node for the requested language and definition ends the
                // preload without error.
                if (defNode == null) {
                    SLog.e(TAG, "preloadDataSource definitionInfo null definition index " + definition);
                    return;
                }
                playUrl = getPlayUrl(defNode);
                if (playbackInfo.getUseBackupUrl()) {
                    backupUrl = getBackupPlayUrl(defNode);
                    if (OTTPlayer.isDebug()) {
                        SLog.d(TAG, "preloadDataSource backupUrl=" + backupUrl);
                    }
                }
                md5 = defNode.getDrmKey();
                definitionType = "" + defNode.getDrmType();
                psid = ottVideoInfo.getPsid();
            } else if (playbackInfo.hasVideoUri()) {
                playUrl = playbackInfo.getVideoUri();
                // The psid is looked up in the URL as "psid=", then as "auth_key=", and finally
                // falls back to the file id.
                psid = SceneUtil.findParam(playUrl, "psid=", "&", true);
                if (TextUtils.isEmpty(psid)) {
                    psid = SceneUtil.findParam(playUrl, "auth_key=", "&", true);
                }
                if (TextUtils.isEmpty(psid)) {
                    psid = playbackInfo.getFiledId();
                }
            }

            SLog.d(TAG, "preLoadDataSource videoUrl=" + playUrl);

            if (!TextUtils.isEmpty(playUrl)) {
                JsonObject dParams = new JsonObject();
                // The start is the later of the requested position and the head time; for example,
                // position 0 with head time 90000 gives 90000, and position 120000 gives 120000.
                // It is sent only when positive and mUseStartTime is set.
                int startTime = Math.max(playbackInfo.getPosition(),
                        ottVideoInfo != null ? ottVideoInfo.getHeadTime() : 0);
                if (startTime > 0 && mUseStartTime) {
                    dParams.addProperty("datasource_start_time_ms", Integer.valueOf(startTime));
                    SLog.d(TAG, "preloadDataSource startTime=" + startTime);
                }
                dParams.addProperty("uri", playUrl);

                if (!TextUtils.isEmpty(backupUrl)) {
                    dParams.addProperty("backup_uri", backupUrl);
                }

                if (!TextUtils.isEmpty(md5)) {
                    dParams.addProperty("source drm key", md5);
                }
                if (!TextUtils.isEmpty(definitionType)) {
                    dParams.addProperty("source drm Type", definitionType);
                }

                fillPlayParams(dParams, playbackInfo);

                // The wrapper reads its URI and headers from this VideoPlaybackInfo, which is
                // parsed from the JSON text at this point.
                VideoPlaybackInfo vpi = new VideoPlaybackInfo(dParams.toString());

                Map<String, String> params = new HashMap<String, String>();
                dParams.addProperty("player_header_params", dParams.toString());
                mPlayerWrapper.fillHeaders(vpi, params);

                params.put("video_psid", psid);
                if (!TextUtils.isEmpty(definitionType)) {
                    params.put("source drm Type", "" + definitionType);
                }
                if (!TextUtils.isEmpty(md5)) {
                    params.put("source drm key", md5);
                }
                AliPlayerType type = OttAbilityManager.getInstance().getAliPlayerType();

                // Config keys decide whether data may be preloaded. The DNA-player key defaults on
                // unless the player type is the Android system player, and the system key defaults
                // on only for that type. preload_data_can takes the value that matches the active
                // type; for example, the Android type uses sys.player.preload.video with default
                // "true".
                boolean preLoadByDna = CloudPlayerConfig.getInstance().isEnabledByStringConfig(
                        "dna.player.preload.video",
                        String.valueOf(!(type == AliPlayerType.AliPlayerType_Android)));

                boolean preLoadBySystem = CloudPlayerConfig.getInstance().isEnabledByStringConfig(
                        "sys.player.preload.video",
                        String.valueOf((type == AliPlayerType.AliPlayerType_Android)));

                params.put("preload_data_can",
                        (type == AliPlayerType.AliPlayerType_Android ? preLoadBySystem : preLoadByDna) ?
                                "true"
                                : "false");
                params.put("preload_type", "video");

                boolean tddUseTsProxy =
                        CloudPlayerConfig.getInstance().isEnabledByStringConfig("youku_charge_use_ts_proxy", "true");
                boolean hsUseTsProxy =
                        CloudPlayerConfig.getInstance().isEnabledByStringConfig("huasu_taotv_use_ts_proxy", "true");

                // From types 0 and 1 read huasu_taotv_use_ts_proxy, and every other from type
                // reads youku_charge_use_ts_proxy; both default to "true".
                params.put("video_from_use_ts_proxy", String.valueOf(mFromType == 1 || mFromType == 0 ? hsUseTsProxy : tddUseTsProxy));
                params.put("system_player_use_ts_proxy", String.valueOf(CloudPlayerConfig.getInstance().isSystemPlayerTsProxyEnabled()));
                params.put("dna_player_use_ts_proxy", String.valueOf(CloudPlayerConfig.getInstance().isDnaPlayerTsProxyEnabled()));
                params.put("play_type", String.valueOf(playbackInfo.getVideoType()));
                String cardVideoType = playbackInfo.getCardVideoType();
                // Small clip cards carry an id, definition and source so the clip cache can key
                // the playlist.
                if (ProxyConst.isSmallVideoClip(cardVideoType)) {
                    params.put("card_video_type", cardVideoType);
                    params.put("clip_id", playbackInfo.getFiledId());
                    params.put("clip_definition", "" + playbackInfo.getDefinition());
                    params.put("clip_from", "" + mFromType);
                }

                fillMidPoints(params);

                preLoadDataSource2(OTTPlayer.getAppContext(), vpi.getUri(), params);
            }
        } catch (Exception e) {
            SLog.w(TAG, "preloadDataSource: ", e);
        }
    }

    public void cancelPreLoadDataSource2() {
        SLog.d(TAG, "cancelPreLoadDataSource() called");
        if (mPlayerWrapper != null) {
            mPlayerWrapper.cancelPreLoadDataSource();
        }
    }


    @Override
    public boolean setPlaySpeed(float speed) {
        if (mPlayerWrapper != null) {
            return mPlayerWrapper.setPlaySpeed(speed);
        }

        return false;
    }

    @Override
    public boolean isSupportSetPlaySpeed() {
        boolean supportSetPlaySpeed = false;
        if (mPlayerWrapper != null) {
            supportSetPlaySpeed = mPlayerWrapper.isSupportSetPlaySpeed();
            SLog.i(TAG, " support speed: " + supportSetPlaySpeed);
        }

        return supportSetPlaySpeed;
    }

    @Override
    public IMediaAdPlayer getAdPlayer() {
        return mPlayerWrapper;
    }

    @Override
    public boolean isVR() {
        return mIsVr;
    }

    /**
     * Stores the flag. Only releasing a hold acts on the player: cancelHold is called when the
     * wrapper has hold enabled, and errors there are logged. Setting true only changes the flag.
     */
    @Override
    public void setVideoHolded(boolean pVideosHolded) {

        mVideoHolded = pVideosHolded;


        try {
            SLog.d(TAG, "setVideoHolded: holded=" + pVideosHolded + "?donothing:cancelHold.");
            if (mPlayerWrapper != null && !pVideosHolded && mPlayerWrapper.isEnableHold()) {
                mPlayerWrapper.cancelHold();
            }
        } catch (Exception e) {
            SLog.w(TAG, "setVideoHolded: ", e);
        }
    }

    public void setPrepareListener(PrepareListener listener) {

        if (mPlayerWrapper != null) {
            mPlayerWrapper.setPrepareListener(listener);
        }
    }

    /**
     * Starts content for the current playback info. Type 5 is skipped, types 2 and 3 go to the
     * live path, and other types need an OttVideoInfo with a URL for the current language. It
     * resolves the definition and URL, reports the literal "null_url" as a UPS error, and tries a
     * held-player resume. Otherwise it gathers backup, DRM, VR, Dolby, auto-HLS and clip
     * parameters and calls fillPlayUrlParams at the stored position.
     */
    @Override
    public void playVideoContent() {
        SLog.d(TAG, "playVideoContent");
        int videoType = mPlaybackInfo.getVideoType();
        if (videoType == 5) {
            SLog.d(TAG, "playVideoContent homepage ad, return");
        } else if (videoType == 2 || videoType == 3) {
            playLiveVideoContent();
        } else {
            if (mOttVideoInfo != null && mOttVideoInfo.hasVideoPlayUrl(mPlaybackInfo.getLanguage())) {
                SLog.d(TAG, "playVideoContent: preparePlayYkVideo lang : " + mPlaybackInfo.getLanguage());
                if (mPlaybackInfo == null) {
                    SLog.w(TAG, "playVideoContent: playback info is null.");
                    return;
                }

                mPlaybackInfo.getDefinition();

                // The info may adjust the requested definition in mPlaybackInfo to one that
                // exists, which is why the definition is read again on the next line.
                mOttVideoInfo.updateDefinitionIfNeed(mPlaybackInfo);

                JsonObject props = new JsonObject();
                int actualDefinition = mPlaybackInfo.getDefinition();
                Definition definitionInfo = mOttVideoInfo.getDefinition(mPlaybackInfo.getLanguage(), actualDefinition);
                String url = getPlayUrlAndFill(actualDefinition, props);
                if (TextUtils.isEmpty(url)) {
                    SLog.e(TAG, "playVideoContent url empty");
                    return;
                }
                // "null_url" is a literal marker for a missing address and is reported as a UPS
                // error instead of being played.
                if (url.equalsIgnoreCase("null_url")) {
                    sendPlayFailedWithCodeMsg(ErrorType.DNA_UPS_ERROR, ErrorCodes.DNA_UPS_ERR_201010003, 0, "");
                    return;
                }

                VpmLogManager.getInstance().updateMediaInfo("v_format", (Object) StreamTypeResolver.getQualityName(actualDefinition));

                mPlaybackInfo.putValue("definition", actualDefinition);

                SLog.d(TAG, "playVideoContent lastPlayDefinition=" + mLastDefinition);
                // mLastDefinition is updated before the hold check, so both the resume path and
                // the restart path record the new definition.
                mLastDefinition = actualDefinition;
                SLog.d(TAG, "playVideoContent: toPlay definition=" + actualDefinition);
                // If the player was held and still supports hold, it resumes in place.
                // onVideoStart is reported, the wrapper is forced to state 3, both state listeners
                // are notified, and the hold flag is cleared. An exception here falls through to a
                // normal restart.
                if (getVideoHolded()) {
                    SLog.d(TAG, "playVideoContent() resume definition");
                    try {
                        if (getAdPlayer() != null && getAdPlayer().isEnableHold()) {
                            SLog.d(TAG, "playVideoContent() resume enableHold");
                            if (mVideoListener != null) {
                                SLog.d(TAG, "playVideoContent() add onVideoStart");
                                VpmLogManager.getInstance().onFirstFrameShow(getCurrentPosition());
                                mVideoListener.onVideoStart(false, -1);
                            }
                            if (mPlayerWrapper != null) {
                                mPlayerWrapper.resumeHold();
                                mPlayerWrapper.setCurrentState(3);
                            }
                            if (mNotifyListener != null) {
                                mNotifyListener.notifyState(3);
                            }
                            if (mVideoStateChangeListener != null) {
                                mVideoStateChangeListener.onStateChange(3);
                            } else {
                                SLog.w(TAG, "mVideoStateChangeListener is null");
                            }
                            getAdPlayer().resumeHold();
                            setVideoHolded(false);
                            return;
                        }
                    } catch (Exception e) {
                        SLog.w(TAG, "playVideoContent: ", e);
                    }
                }
                setVideoHolded(false);
                mCurrentUrl = url;
                String streamType = getStreamType();
                UtPublic.getInstance().setErrorCode(streamType);
                // The codec label sent to UT is "h265" when the stream type passes isMp5OrHls and
                // "h264" otherwise.
                UtManager.getInstance().videoCodec = UtPublic.isMp5OrHls(streamType) ? "h265" : "h264";
                VpmLogManager.getInstance().setPlayUrl(mCurrentUrl);
                VpmLogManager.getInstance().setMovieType(definitionInfo == null ? 1 : definitionInfo.getDrmType());
                String backupUrl = null;
                if (mPlaybackInfo.getUseBackupUrl()) {
                    backupUrl = getBackupUrlAndFill(definitionInfo, props);
                    if (OTTPlayer.isDebug()) {
                        SLog.d(TAG, "playVideoContent backupUrl=" + backupUrl);
                    }
                }

                Map<String, String> params = new HashMap<String, String>();
                // A positive VR mode is passed to the player as vr-mode.
                if (definitionInfo.getVrMode() > 0) {
                    props.addProperty("vr-mode", Integer.valueOf(definitionInfo.getVrMode()));
                }
                // The backup URL is sent under two header names.
                if (!TextUtils.isEmpty(backupUrl)) {
                    params.put("backup_uri", backupUrl);
                    params.put("m3u8_request_url_backup", backupUrl);
                }
                SLog.d(TAG, "playVideoContent drmType=" + definitionInfo.getDrmType());
                // DRM types above 1 switch to the core player type when the segment proxy lacks
                // DRM support and the cloud config allows it. The type is sent in every such case,
                // and the key only when present.
                if (definitionInfo.getDrmType() > 1) {
                    SLog.i(TAG, "play drm, force using dna player, drmType=" + definitionInfo.getDrmType());
                    if (!TsProxyManager.getInstance().isDrmSupported() && CloudPlayerConfig.getInstance().isDrmTryDna()) {
                        OttAbilityManager.getInstance().setAliPlayerType(AliPlayerType.AliPlayerType_Core);
                    }
                    params.put("source drm Type", "" + definitionInfo.getDrmType());
                    if (!TextUtils.isEmpty(definitionInfo.getDrmKey())) {
                        params.put("source drm key", definitionInfo.drmKey);
                    }
                }
                UtPublic.getInstance().playAttempt = definitionInfo.getDrmType();
                // Definition 6 requests Dolby audio.
                if (definitionInfo.definition == 6) {
                    params.put("audio_type", "dolby");
                }
                // For definition 5 with an auto-HLS list, that list is sent as the m3u8 protocol,
                // and an H.264 variant of it is added to props when one exists.
                if (definitionInfo.definition == 5 && !TextUtils.isEmpty(definitionInfo.autoHlsList)) {
                    params.put("datasource_m3u8_proto", definitionInfo.autoHlsList);
                    if (!TextUtils.isEmpty(definitionInfo.h264AutoHlsList)) {
                        props.addProperty("uri_h264_auto_hls", definitionInfo.h264AutoHlsList);
                    }
                }
                if (definitionInfo.definition == 6) {
                    VpmLogManager.getInstance().onDolbyPlay();
                }
                if (mOnDefinitionChangedListener != null) {
                    mOnDefinitionChangedListener.onDefinitionChange(true, actualDefinition);
                }
                String cardVideoType = mPlaybackInfo.getCardVideoType();
                if (ProxyConst.isSmallVideoClip(cardVideoType)) {
                    params.put("card_video_type", cardVideoType);
                    params.put("clip_id", mPlaybackInfo.getFiledId());
                    params.put("clip_definition", "" + actualDefinition);
                    params.put("clip_from", "" + mFromType);
                }
                // The position comes from mPlaybackInfo, which setLanguage, setDefinition and
                // onInsertAdPlay update before coming here, so restarts resume where playback left
                // off.
                fillPlayUrlParams(mCurrentUrl, mPlaybackInfo.getPosition(), props, params);
                SLog.i(TAG, " after current definition listener: " + mOnDefinitionChangedListener);
            }
        }
    }

    /**
     * Returns the content URL for a definition and records it in mCurrentDefinition. When H.265 is
     * needed and available, that URL is returned, isH265 is set, and the H.264 URL is stored as
     * uri_h264 so the player has a fallback. It returns "" when the definition is missing.
     */
    private String getPlayUrlAndFill(int actualDefinition, JsonObject props) {
        Definition definitionInfo = mOttVideoInfo.getDefinition(mPlaybackInfo.getLanguage(), actualDefinition);

        SLog.d("getPlayUrlAndFill", "getPlayUrlAndFill: lang : " + mPlaybackInfo.getLanguage() + " ,actualDefinition : " + actualDefinition);

        if (props == null) {
            props = new JsonObject();
        }
        String url = "";
        if (definitionInfo != null) {
            mCurrentDefinition = definitionInfo;
            mCurrentDefinition.isH265 = false;
            if (OttAbilityManager.getInstance().needH265()) {
                url = definitionInfo.getH265Url();
                if (TextUtils.isEmpty(url)) {
                    url = definitionInfo.getUrl();
                } else {
                    mCurrentDefinition.isH265 = true;
                    props.addProperty("uri_h264", definitionInfo.getUrl());
                }
            } else {
                url = definitionInfo.getUrl();
            }
        }
        SLog.i(TAG, " url: " + url);
        return url;
    }

    /**
     * Backup counterpart of getPlayUrlAndFill. It applies the same H.265-then-H.264 choice and
     * stores the H.264 backup as backup_uri_h264, but it does not touch mCurrentDefinition.
     */
    private String getBackupUrlAndFill(Definition definitionInfo, JsonObject props) {
        String url = "";
        if (props == null) {
            props = new JsonObject();
        }
        if (definitionInfo != null) {

            if (OttAbilityManager.getInstance().needH265()) {
                url = definitionInfo.getH265Backup_url();
                if (TextUtils.isEmpty(url)) {
                    url = definitionInfo.getBackup_url();
                } else {
                    props.addProperty("backup_uri_h264",
                            definitionInfo.getBackup_url());
                }
            } else {
                url = definitionInfo.getBackup_url();
            }
        }
        SLog.i(TAG, " backup url: " + url);
        return url;
    }

    /**
     * Same H.265-then-H.264 choice as getPlayUrlAndFill, without side effects on props or
     * mCurrentDefinition. Used by preload and by the smooth definition switch.
     */
    private String getPlayUrl(Definition definitionInfo) {
        String url = "";
        if (definitionInfo != null) {
            if (OttAbilityManager.getInstance().needH265()) {
                url = definitionInfo.getH265Url();
                if (TextUtils.isEmpty(url)) {
                    url = definitionInfo.getUrl();
                }
            } else {
                url = definitionInfo.getUrl();
            }
        }
        SLog.i(TAG, " url: " + url);
        return url;
    }

    private String getBackupPlayUrl(Definition definitionInfo) {
        String url = "";
        if (definitionInfo != null) {
            if (OttAbilityManager.getInstance().needH265()) {
                url = definitionInfo.getH265Backup_url();
                if (TextUtils.isEmpty(url)) {
                    url = definitionInfo.getBackup_url();
                }
            } else {
                url = definitionInfo.getBackup_url();
            }
        }
        SLog.i(TAG, " url: " + url);
        return url;
    }

    /**
     * Chooses between a pre-roll and content. No ad is attempted in VR, when there are no pre-roll
     * (type 7) request params, when need_ad is false, or when no URL exists for the language. In
     * that case content plays if the URL exists, an info without a URL is reported as a UPS error,
     * and missing info triggers a fresh request. For from types 7 and 9 with UPS ads enabled and
     * no ad info, content plays directly. Exceptions become a network error or code 730101.
     */
    public void playVideoWithAd(PlaybackInfo pPlaybackInfo) {
        try {
            if (pPlaybackInfo == null) {
                SLog.w(TAG, "preparePlayTaoTvVideo param is null.");
                return;
            }
            if (mIsVr || pPlaybackInfo.getAdRequestParams(7) == null
                    || !pPlaybackInfo.isNeedAd() || mOttVideoInfo == null
                    || !mOttVideoInfo.hasVideoPlayUrl(mPlaybackInfo.getLanguage())) {
                if (mOttVideoInfo != null && mOttVideoInfo.hasVideoPlayUrl(mPlaybackInfo.getLanguage())) {
                    SLog.d(TAG, "playVideoWithAd: preparePlayYkVideo");
                    playVideoContent();
                } else if (mOttVideoInfo != null) {
                    sendPlayFailedWithCodeMsg(ErrorType.DNA_UPS_ERROR, ErrorCodes.DNA_UPS_ERR_200100001, 0, "upsInfo is null");
                } else {
                    preparePlayYkVideo(false);
                }
                return;
            }
            SLog.d(TAG, "playVideoWithAd: hasVideoPlayInfo ------> playPreAd");
            if (isYoukuSource() && mOttVideoInfo.getAdInfo() == null
                    && CloudPlayerConfig.getInstance().isUseUpsAd()) {
                SLog.i(TAG, " ad info is null, play content");
                playVideoContent();
                return;
            }
            playPreAd(pPlaybackInfo);
        } catch (Exception e) {
            if (!NetworkManager.isNetworkAvailable(mContext)) {
                sendPlayFailedWithCodes(ErrorType.NETWORK_ERROR, ErrorCodes.NETWORK_UNAVAILABLE, 0, e, "p_yk_v_c_e");
            } else {
                sendPlayFailedFull(ErrorType.DNA_CUSTOM_PLAY_ERROR, 730101, 0, null, e, "p_yk_v_c_e");
            }
            SLog.w(TAG, "playYkAdVideoContent->" + SLog.getStackTraceString(e));
        }
    }

    /**
     * Runs when the content player is prepared. VPM is moved from its before-start phase into the
     * view phase before the null check, so a null player is still counted. The listener is
     * notified and ZP_START is logged. A background task then may cache the clip playlist.
     */
    @Override
    public void onPrepared(Object mp) {
        VpmLogManager.getInstance().onVideoPlayBeforeEnd(false);
        VpmLogManager.getInstance().onVvBegin();
        reportPlayCore();
        SLog.d(TAG, "onPrepared() called with: mp = [" + mp + "]");
        if (mp == null) {
            return;
        }
        if (mOnPreparedListener != null) {
            mOnPreparedListener.onPrepared(mp);
        } else {
            SLog.w(TAG, "mOnPreparedListener is null");
        }

        SLog.d(TAG, "onPrepared: reportAtcLog ZP_START");
        if (TopAdDataManager.getInstance().getAdDnaPresenter() != null) {
            TopAdDataManager.getInstance().getAdDnaPresenter().reportAtcLog(AtcLogType.ZP_START, mUtAtcBean);
        }

        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The playlist is cached only for video type 1 played over http(s) when the player
                // proxy cannot start or the wrapper's segment proxy is off, and only for card type
                // "1". The clip definition comes from the wrapper's headers and falls back to
                // mLastDefinition.
                if (mPlaybackInfo != null && mPlaybackInfo.getVideoType() == 1
                        && (mCurrentUrl.startsWith("http://") || mCurrentUrl.startsWith("https://"))
                        && (!PlayerProxyClient.getPlayerProxyClient().checkAvailableAndStart()
                        || mPlayerWrapper != null && !mPlayerWrapper.isTsProxyEnabled())) {
                    String cardType;
                    if (mPlaybackInfo != null) {
                        cardType = mPlaybackInfo.getCardVideoType();
                    } else {
                        cardType = "";
                    }
                    if (!TextUtils.isEmpty(cardType) && cardType.equals("1") && mPlaybackInfo != null && mPlayerWrapper != null) {
                        Map<String, String> tag = new ConcurrentHashMap<String, String>();
                        mPlayerWrapper.fillHeaders(mPlayerWrapper.getVideoPlaybackInfo(), tag);
                        String definition = tag.get("clip_definition");
                        String clipDefinition = TextUtils.isEmpty(definition) ? "" + mLastDefinition : definition;
                        VideoClipManager.getInstance().cachePlaylist(mCurrentUrl, tag,
                                new VideoClipKey("" + mFromType, mPlaybackInfo.getFiledId(), clipDefinition, ""));
                    }
                }
            }
        });
    }

    /**
     * Interprets extended player events before forwarding them. Event 304 with extra 414 carries a
     * segment download report: type 1 is kept as error context, and type 0 is recorded as segment
     * stats. Event 304 with extra 418 is the result of a data-source change. Event 300 with extra
     * 414 type 1 is sent as a skipped-segment error, and 307 with 416 goes to AV sync reporting.
     * Events are then forwarded, except in the 418 case when no video listener is set.
     */
    @Override
    public boolean onInfoExtend(Object mp, int what, int extra, Object data) {
        boolean consumed = false;
        if (304 == what) {
            if (414 == extra && data instanceof InfoExtend) {
                InfoExtend infoExtend = (InfoExtend) data;
                SLog.d(TAG, "onInfoExtend :" + infoExtend.getTsDownInfoType());
                if (infoExtend.getTsDownInfoType() == 1) {
                    if (OTTPlayer.isDebug()) {
                        SLog.d(TAG, "TsErrorInfo getTsDownErrorCode:" + infoExtend.getTsDownErrorCode());
                        SLog.d(TAG, "TsErrorInfo getTsDownErrorIndex:" + infoExtend.getTsDownErrorIndex());
                        SLog.d(TAG, "TsErrorInfo getTsDownReTryCount:" + infoExtend.getTsDownReTryCount());
                        SLog.d(TAG, "TsErrorInfo getTsDownCdnIp:" + infoExtend.getTsDownCdnIp());
                        SLog.d(TAG, "TsErrorInfo getTsDownErrorBW:" + infoExtend.getTsDownErrorBW());
                    }
                    // Kept rather than reported immediately; sendPlayFailedFull attaches it to the
                    // next error.
                    mTsDownErrorInfo = new MediaEnvInfo(infoExtend.getTsDownInfoType(),
                            infoExtend.getTsDownErrorCode(),
                            infoExtend.getTsDownErrorIndex(),
                            infoExtend.getTsDownReTryCount(),
                            infoExtend.getTsDownCdnIp(),
                            infoExtend.getTsDownErrorBW());
                } else if (infoExtend.getTsDownInfoType() == 0) {
                    int tsIndex = infoExtend.getTsSegmentNumber();
                    long tsFirstSend = infoExtend.getTsFirstSendTime();
                    long tsFirstBack = infoExtend.getTsFirstBackTime();
                    long tsLastBack = infoExtend.getTsLastBackTime();
                    long tsBitRate = infoExtend.getTsBitRate();
                    long tsDura = infoExtend.getTsDuration();
                    long tsLength = infoExtend.getTsLength();
                    String tsIp = infoExtend.getTsIp();
                    String tsHeader = "null";
                    String tsUrl = "null";

                    // If reading the segment header or URL throws, mTsInfo keeps its previous
                    // value, and VPM still receives the stats with "null" for header and URL.
                    try {
                        tsHeader = mPlayerWrapper.getTsUrlResponseHeader();
                        tsUrl = mPlayerWrapper.getTsUrl();
                        mTsInfo = new TsInfo();
                        mTsInfo.index = tsIndex;
                        mTsInfo.sendTime = tsFirstSend;
                        mTsInfo.firstBtime = tsFirstBack;
                        mTsInfo.lastBtime = tsLastBack;
                        mTsInfo.startTime = tsBitRate;
                        mTsInfo.tsDuration = tsDura;
                        mTsInfo.length = tsLength;
                        mTsInfo.tsIp = tsIp;
                        mTsInfo.tsHeader = tsHeader;
                        mTsInfo.tsUrl = tsUrl;
                    } catch (Throwable e) {
                    }

                    if (OTTPlayer.isDebug()) {
                        SLog.d(TAG, "TSINFO: tsIndex=" + tsIndex);
                        SLog.d(TAG, "        tsFirstSend=" + tsFirstSend);
                        SLog.d(TAG, "        tsFirstBack=" + tsFirstBack);
                        SLog.d(TAG, "        tsLastBack=" + tsLastBack);
                        SLog.d(TAG, "        tsBitRate=" + tsBitRate);
                        SLog.d(TAG, "        tsDuration=" + tsDura);
                        SLog.d(TAG, "        tsLength=" + tsLength);
                        SLog.d(TAG, "        tsIp=" + tsIp);
                    }
                    VpmLogManager.getInstance().onVideoTsUpdate(tsIndex, tsFirstSend, tsFirstBack, tsLastBack,
                            tsBitRate, tsDura, tsLength, tsIp, tsHeader, tsUrl);
                }
            }
            if (extra == 418 && data instanceof InfoExtend) {
                InfoExtend infoExtend = (InfoExtend) data;
                SLog.d(TAG, "onInfoExtend changedatasource result:"
                        + infoExtend.getChangeDataSourceResult() + ",tag:"
                        + infoExtend.getChangeDataSourceTag());
                // Returns without calling mOnInfoExtendListener, so the outer listener misses this
                // event when no video listener is set.
                if (mVideoListener == null) {
                    return false;
                }

                if (infoExtend.getChangeDataSourceResult() == 0) {
                    SLog.d(TAG, "DefinitionChangingState.COMPLETE lastPlayDefinition=" + mLastDefinition);
                    DefinitionChangingInfo info = new DefinitionChangingInfo(
                            DefinitionChangingState.COMPLETE,
                            infoExtend.getChangeDataSourceTag(),
                            DefinitionTable.getHuazhiName(
                                    infoExtend.getChangeDataSourceTag()));
                    info.setLastDefinition(mLastDefinition);
                    // mLastDefinition moves only on success; for example, last 2 with tag 3
                    // reports COMPLETE with last 2 and then stores 3. On failure the old value
                    // stays.
                    mLastDefinition = infoExtend.getChangeDataSourceTag();
                    mVideoListener.onDefinitionChanging(info);
                } else {
                    DefinitionChangingInfo info = new DefinitionChangingInfo(
                            DefinitionChangingState.FAILED,
                            infoExtend.getChangeDataSourceTag(),
                            DefinitionTable.getHuazhiName(
                                    infoExtend.getChangeDataSourceTag()));
                    info.setLastDefinition(mLastDefinition);
                    mVideoListener.onDefinitionChanging(info);
                }
            }
        } else if (300 == what) {
            if (414 == extra && data instanceof InfoExtend) {
                InfoExtend infoExtend = (InfoExtend) data;
                SLog.d(TAG, "onInfoExtend :" + infoExtend.getTsDownInfoType());
                if (infoExtend.getTsDownInfoType() == 1) {
                    if (OTTPlayer.isDebug()) {
                        SLog.d(TAG, "skip TsErrorInfo getTsDownErrorCode:" + infoExtend.getTsDownErrorCode());
                        SLog.d(TAG, "skip TsErrorInfo getTsDownErrorIndex:" + infoExtend.getTsDownErrorIndex());
                        SLog.d(TAG, "skip TsErrorInfo getTsDownReTryCount:" + infoExtend.getTsDownReTryCount());
                        SLog.d(TAG, "skip TsErrorInfo getTsDownCdnIp:" + infoExtend.getTsDownCdnIp());
                        SLog.d(TAG, "skip TsErrorInfo getTsDownErrorBW:" + infoExtend.getTsDownErrorBW());
                    }
                    mTsDownErrorInfo = new MediaEnvInfo(infoExtend.getTsDownInfoType(),
                            infoExtend.getTsDownErrorCode(),
                            infoExtend.getTsDownErrorIndex(),
                            infoExtend.getTsDownReTryCount(),
                            infoExtend.getTsDownCdnIp(),
                            infoExtend.getTsDownErrorBW());
                    UtManager.getInstance().sendSkipTsError(mTsDownErrorInfo);
                }
            }
        } else if (307 == what && extra == 416) {
            SLog.d(TAG, "AVSYNC_DETECETED ignore");
            UtManager.getInstance().onAvSyncDetected(VideoViewImpl.this, mTsInfo, data);
        }
        if (mOnInfoExtendListener != null) {
            consumed = mOnInfoExtendListener.onInfoExtend(mp, what, extra, data);
        } else {
            SLog.w(TAG, "mOnInfoExtendListener is null");
        }

        return consumed;
    }

    /**
     * Reports a keyframe upload for the 950/9999 pair, then forwards the event. The return value
     * is whatever the outer listener returns, or false without one.
     */
    @Override
    public boolean onInfo(Object mp, int what, int extra) {
        // first key frame notification
        if (what == 950 && extra == 9999) {
            SLog.d(TAG, "onInfo keyframe0");
            reportKeyframe();
        }

        boolean consumed = false;
        if (mOnInfoListener != null) {
            consumed = mOnInfoListener.onInfo(mp, what, extra);
        } else {
            SLog.w(TAG, "mOnInfoListener is null");
        }

        return consumed;
    }

    /**
     * If the failure happens before playback, the VPM before-start phase is closed so the attempt
     * is still counted. For code 100000300, the message is replaced by the segment response header
     * followed by "ts_url:" and the segment URL, or "ts_url:null" when the URL is unavailable.
     * With an error listener set, a rebuilt error is posted through the handler and true is
     * returned, so the listener receives it asynchronously. Without a listener, true is returned
     * only when the network is down.
     */
    @Override
    public boolean onError(IMediaError error) {
        if (!isPlaying()) {
            VpmLogManager.getInstance().onVideoPlayBeforeEnd(false);
            VpmLogManager.getInstance().onVvBegin();
        }
        if (error != null) {
            SLog.d(TAG, "onError() called with: what = [" + error.getCode() +
                    "], extra = [" + error.getExtra() + "]");
            int what = error.getCode();
            int extra = error.getExtra();
            String errorMsg = error.getErrorMsg();

            if (what == 100000300 && isSupportedDefinition(extra)) {
                try {
                    errorMsg = mPlayerWrapper.getTsUrlResponseHeader();
                } catch (Exception e) {
                    SLog.w(TAG, "onError: 4xx 5xx", e);
                }

                if (errorMsg == null) {
                    errorMsg = "";
                }

                try {
                    errorMsg += "ts_url:" + mPlayerWrapper.getTsUrl();
                } catch (Exception e) {
                    SLog.d(TAG, SLog.getStackTraceString(e));
                    errorMsg += "ts_url:null";
                }
            }

            SLog.d(TAG, "onError() called with: errorMsg = [" + (errorMsg == null
                    ? "null" : errorMsg) + "], what = [" + what + "], extra = [" + extra + "]");

            if (mOnErrorListener != null) {
                sendPlayFailedWithExtra(error.getErrorType(), what, extra, errorMsg, error.getErrorReason());
                return true;
            }
            if (!NetworkManager.isNetworkAvailable(mContext)) {
                SLog.w(TAG, "VideoViewImpl network error! NetworkManager.isNetworkAvailable() is false!");
                return true;
            }
        }
        return false;
    }


    /**
     * Returns true for every extra, so the header enrichment in onError depends only on the error
     * code.
     */
    private boolean isSupportedDefinition(int extra) {
        return true;
    }

    /**
     * Called on prepare: it overrides the isCDN value "4" set in fillPlayUrlParams with "3" unless
     * VPM playback reporting is disabled, and records the player core type.
     */
    private void reportPlayCore() {
        if (!VpmLogManager.getInstance().isPlaybackDisabled()) {
            VpmLogManager.getInstance().updateMediaInfo("isCDN", (Object) "3");
        }

        VpmLogManager.getInstance().updateMediaInfo("play_core", Integer.valueOf(VpmLogManager.getInstance().getPlayerType()));
    }

    /**
     * Uploads a keyframe event with the file id, the ad flag, the definition, the URL and the
     * media player type name. Nothing is sent without playback info.
     */
    private void reportKeyframe() {
        if (mPlaybackInfo != null) {
            String id = mPlaybackInfo.getFiledId();
            int definition = mPlaybackInfo.getDefinition();
            UtUploadManager.getInstance().upload2("ts_keyframe_0", "id", id, "isAd", "" + isAdPlaying(),
                    "definition", "" + definition, "playUrl", mCurrentUrl,
                    "mediaType", (null == getMediaPlayerType()) ? "" : getMediaPlayerType().getName());
        }
    }

    @Override
    public void onVideoSizeChanged(Object mp, int width, int height) {
        if (mOnVideoSizeChangedListener != null) {
            mOnVideoSizeChangedListener.onVideoSizeChanged(mp, width, height);
        }
    }

    @Override
    public IVideoVipLimited getOnVipLimited() {
        return mOnVipLimitedListener;
    }

    @Override
    public void setOnVipLimited(IVideoVipLimited pVipLimited) {
        mOnVipLimitedListener = pVipLimited;
    }

    /**
     * Times the move from state 2 to state 3 by setting stateStartTime on 2 and clearing it on 3.
     * States -1 and 0 stop the ad remaining-time timer. Every state is forwarded to the outer
     * state listener.
     */
    @Override
    public void onStateChange(int newState) {
        SLog.d(TAG, "onStateChange " + newState);

        if (newState == 2) {
            stateStartTime = System.currentTimeMillis();
        }

        if (newState == 3) {
            if (stateStartTime > 0L) {
                long expendTime = System.currentTimeMillis() - stateStartTime;
                stateStartTime = 0L;
            }
        } else if ((newState == -1 || newState == 0) && mAdPlayer != null) {
            mAdPlayer.stopRemainTimer();
        }

        if (mVideoStateChangeListener != null) {
            mVideoStateChangeListener.onStateChange(newState);
        } else {
            SLog.w(TAG, "mVideoStateChangeListener is null");
        }

    }

    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        SLog.d(TAG, "surfaceCreated() called with: holder = [" + holder + "]");

        if (mSurfaceCallback != null) {
            mSurfaceCallback.surfaceCreated(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        SLog.d(TAG, "surfaceChanged() called with: holder = [" + holder + "], format = ["
                + format + "], width = [" + width + "], height = [" + height + "]");
        if (mSurfaceCallback != null) {
            mSurfaceCallback.surfaceChanged(holder, format, width, height);
        }
    }

    /**
     * The ad remaining-time timer is stopped before the outer callback runs, so it cannot tick
     * against a destroyed surface.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        SLog.d(TAG, "surfaceDestroyed() called with: holder = [" + holder + "]");
        if (mAdPlayer != null) {
            mAdPlayer.stopRemainTimer();
        }
        if (mSurfaceCallback != null) {
            mSurfaceCallback.surfaceDestroyed(holder);
        }
    }

    @Override
    public void onCompletion(Object mp) {
        if (mOnCompletionListener != null) {
            mOnCompletionListener.onCompletion(mp);
        } else {
            SLog.w(TAG, "mOnCompletionListener is null");
        }

    }

    @Override
    public void onFirstFrame() {
        SLog.d(TAG, " onFirstFrame called");
        if (mOnFirstFrameListener != null) {
            mOnFirstFrameListener.onFirstFrame();
        } else {
            SLog.w(TAG, "mOnFirstFrameListener is null");
        }

    }

    @Override
    public void onAudioInfo(int audioInfo) {
        if (mOnAudioInfoListener != null) {
            mOnAudioInfoListener.onAudioInfo(audioInfo);
        } else {
            SLog.w(TAG, "mOnAudioInfoListener is null");
        }
    }

    @Override
    public void onBufferingUpdate(Object mp, int percent) {
        if (mOnBufferingUpdateListener != null) {
            mOnBufferingUpdateListener.onBufferingUpdate(mp, percent);
        } else {
            SLog.w(TAG, "mOnBufferingUpdateListener is null");
        }
    }

    @Override
    public void onRequestTs(Object requestInfo) {
        if (mVideoRequestTsListener != null) {
            mVideoRequestTsListener.onRequestTs(requestInfo);
        } else {
            SLog.w(TAG, "mVideoRequestTsListener is null");
        }
    }

    @Override
    public void onHttpDns(long abnormalSubCode) {
        if (mVideoHttpDnsListener != null) {
            mVideoHttpDnsListener.onHttpDns(abnormalSubCode);
        } else {
            SLog.w(TAG, "mVideoHttpDnsListener is null");
        }
    }

    /**
     * Starts a pre-roll. The ad callback and remaining-time bridge are attached, and the content
     * listeners are cleared so content events do not arrive during the ad; fillPlayUrlParams
     * restores them. The ad source is chosen in order: an inline pre_ad_info string, then UPS ad
     * info when needUpsAdFromOrange allows it, then a normal request by the ad player.
     */
    private void playPreAd(PlaybackInfo pPlaybackInfo) {
        SLog.d(TAG, "playPreAd");

        if (mAdPlayer != null) {
            mAdPlayer.addAdPlayCallback(mAdPlayerCallback);
            mAdPlayer.setOnAdRemainTimeListener(new IBaseVideo.OnAdRemainTimeListener() {
                @Override
                public void onAdRemainTime(int time) {
                    VideoViewImpl.this.onAdPlayTime(time);
                }
            });

            resetPlayerListeners();
            mAdPlayer.resetAdState();
            if (!TextUtils.isEmpty(pPlaybackInfo.getPreAdInfo())) {
                AdInfo adInfo = ExternalAdRequester.parseAdInfo(pPlaybackInfo.getPreAdInfo());
                mAdPlayer.playPreAdFromUps(pPlaybackInfo, adInfo);
            } else if (needUpsAdFromOrange(mOttVideoInfo)) {
                mAdPlayer.playPreAdFromUps(pPlaybackInfo, mOttVideoInfo.getAdInfo());
            } else {
                mAdPlayer.playPreAd(pPlaybackInfo);
            }
        }
    }

    private boolean isYoukuSource() {
        return mFromType == 9 || mFromType == 7;
    }

    /**
     * True only for from types 7 and 9 when the info carries ad info and the cloud config enables
     * UPS ads.
     */
    private boolean needUpsAdFromOrange(OttVideoInfo pVideoInfo) {
        boolean isFromSource = isYoukuSource();
        boolean hasAd = (pVideoInfo != null ?
                (isFromSource && pVideoInfo != null &&
                        pVideoInfo.getAdInfo() != null) : false);
        boolean isRemoteConfig = CloudPlayerConfig.getInstance().isUseUpsAd();
        SLog.i(TAG, " need ups ad from orange: " + isRemoteConfig);
        return (hasAd && isRemoteConfig);
    }

    /**
     * Ad lifecycle callbacks. They publish AdState changes, keep the ad start time and index
     * current, and on end or failure post MSG_PLAY_AD_END so content starts from the handler.
     */
    private IVideoAdPlayerCallback mAdPlayerCallback = new IVideoAdPlayerCallback() {
        @Override
        public void onAdEnded() {
            if (mAdPlayer != null) {
                mAdPlayer.setPreAdCount(mAdCount);
                mAdPlayer.setAdTypeCode(mAdDuration);
                mAdPlayer.setMidAdCount(mVideoDuration);
                mAdPlayer.setAdPlayState((int) ((System.currentTimeMillis() - mAdStartTime) / 1000L));
            }
            SLog.d(TAG, "onAdEnded() called");
            if (mAdStateChangeListener != null) {
                mAdStateChangeListener.onAdStateChange(AdState.FINISHED);
            }

            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(mPlayerWrapper);
            } else {
                SLog.w(TAG, "mOnCompletionListener is null");
            }

            if (mVideoListener != null) {
                mVideoListener.onVideoStop(
                        true, TopAdDataManager.getInstance().getCurrentAdSites());
            }

            if (mHandler != null) {
                mHandler.sendEmptyMessage(MSG_PLAY_AD_END);
            }
            if (mAdPlayer != null) {
                mAdPlayer.setOnAdChangedListener(null);
            }
        }

        @Override
        public void onAdPrepared(Object mp) {

            boolean shouldStart = true;
            if (mAdStateChangeListener != null) {
                shouldStart = mAdStateChangeListener.onAdStateChange(AdState.PREPARED);
            }

            if (mPlayerWrapper != null) {
                mPlayerWrapper.setOnInfoExtendListener(mAdInfoExtendListener);
            }

            SLog.i(TAG, "onAdPrepared start=" + shouldStart);
            if (mOnPreparedListener != null) {
                if (shouldStart && mAdPlayer != null) {
                    mAdPlayer.playAd();
                }
                SLog.d(TAG, "onAdPrepared: reportAtcLog AD_START");
                if (TopAdDataManager.getInstance().getAdDnaPresenter() != null) {
                    TopAdDataManager.getInstance().getAdDnaPresenter().reportAtcLog(AtcLogType.AD_START, mUtAtcBean);
                }
                VpmLogManager.getInstance().updateMediaInfo("play_core", Integer.valueOf(VpmLogManager.getInstance().getPlayerType()));
            } else {
                SLog.w(TAG, "mOnPreparedListener is null");
            }
        }

        @Override
        public void onAdBufferedComplete() {
        }

        @Override
        public void onAdFirstFrame() {
            SLog.d(TAG, "onAdFirstFrame() called");
            if (mAdStateChangeListener != null) {
                mAdStateChangeListener.onAdStateChange(AdState.PLAYING);
            }

            if (mOnFirstFrameListener != null) {
                mOnFirstFrameListener.onFirstFrame();
            }
        }

        // Reports ERROR. Any non-null error other than DATA_ERROR posts a single MSG_PLAY_AD_FAIL
        // (a pending one is removed first), and that message falls back to content through
        // onAdVideoError. A DATA_ERROR or null error only reports the state.
        @Override
        public void onAdError(IMediaError error) {
            SLog.d(TAG, "onAdError() called with: error = [" + error + "]");
            if (mAdStateChangeListener != null) {
                mAdStateChangeListener.onAdStateChange(AdState.ERROR);
            }

            if (mHandler != null && error != null &&
                    ErrorType.DATA_ERROR != error.getErrorType()) {
                SLog.d(TAG, "onAdError: DNA_PLAYER_ERROR");
                mHandler.removeMessages(MSG_PLAY_AD_FAIL);
                mHandler.sendEmptyMessage(MSG_PLAY_AD_FAIL);
            }

            if (mAdPlayer != null) {
                mAdPlayer.setOnAdChangedListener(null);
            }
        }

        @Override
        public void onAdLoaded(boolean pIsSuccess, Object pError, int pAdType) {
            SLog.d(TAG, " InsertAd onAdLoaded isSuccess=" + pIsSuccess + " info = ["
                    + pError + "], adType = [" + pAdType + "]");
            try {
                if (mPlayerWrapper != null && !mPlayerWrapper.isPaused()) {
                    mAdPlayer.removeMidAdMessage(MSG_PLAY_VIDEO_MID);
                    mAdPlayer.sendMidAdMessage(MSG_PLAY_VIDEO_MID, 0);
                } else {
                    SLog.d(TAG, "InsertAd onAdLoaded isPause=" + mPlayerWrapper.isPaused());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onAdPause() {
            SLog.d(TAG, "onAdPause() called");
            if (mAdStateChangeListener != null) {
                mAdStateChangeListener.onAdStateChange(AdState.PAUSED);
            }
        }

        @Override
        public void onAdStart() {
            if (OTTPlayer.isDebug()) {
                SLog.d(TAG, "onAdStart adPlayerCallback mVideoListener=" + String.valueOf(mVideoListener));
            }
            mAdIndex = 0;
            mAdStartTime = System.currentTimeMillis();
            if (mAdStateChangeListener != null) {
                mAdStateChangeListener.onAdStateChange(AdState.PLAYING);
            }
            if (mPlaybackInfo != null && mPlaybackInfo.getVideoType() == 1) {
                mShouldPreload = true;
            }
            if (mVideoListener != null) {
                mVideoListener.onVideoStart(true, TopAdDataManager.getInstance().getCurrentAdSites());
            }
            if (mAdPlayer != null) {
                mAdPlayer.setOnAdChangedListener(mAdChangeListener);
            }
        }

        @Override
        public void onInsertAdWillPlay() {
            if (mVideoListener != null) {
                mVideoListener.onInsertAdWillPlay();
            }
        }

        @Override
        public void onInsertAdPlay() {
            SLog.d(TAG, "onInsertAdPlay() called");
            resetPlayerListeners();
            int currTime = getPositionInternal(false);

            if (mPlaybackInfo != null) {
                mPlaybackInfo.putValue("position", currTime);
            }

            if (currTime > 0) {
                UtManager.getInstance().videoTime = currTime;
            }

            if (mVideoListener != null) {
                mVideoListener.onVideoStop(false, 8);
            }
            if (mPlayerWrapper != null) {
                smoothStopVideo2(true, true);
            }

            if (mAdStateChangeListener != null) {
                mAdStateChangeListener.onAdStateChange(AdState.PLAYING);
            }

            if (mVideoListener != null) {
                mVideoListener.onInsertAdPlay();
            }

            mAdIndex = 0;
            mAdStartTime = System.currentTimeMillis();
            if (mAdPlayer != null) {
                mAdPlayer.setOnAdChangedListener(mAdChangeListener);
            }
        }
    };

    @Override
    public void setOnNotifyListener(INotifyListener pListener) {
        mNotifyListener = pListener;
    }

    @Override
    public void setAdErrorListener(IAdErrorListener pListener) {
        mAdErrorListener = pListener;
    }

    @Override
    public void setAdActionListener(IAdActionListener pListener) {
        if (mAdPlayer != null) {
            mAdPlayer.setAdActionListener(pListener);
        }
    }

    @Override
    public void setOnAdStateChangeListener(IAdStateChangeListener pListener) {
        mAdStateChangeListener = pListener;
    }

    @Override
    public void skipAd() {
        if (mAdPlayer != null) {
            mAdPlayer.skipAd();
        }
    }

    @Override
    public String getAdReqParams() {
        String reqParams = null;
        if (mPlaybackInfo != null) {
            reqParams = mPlaybackInfo.getYkAdParamsStr();
        }
        return reqParams;
    }

    @Override
    public void setHttpDNS(String pHttpDns) {
        if (mPlayerWrapper != null) {
            mPlayerWrapper.setHttpDNS(pHttpDns);
        }
    }

    @Override
    public void setNetAdaption(String pNetAdaption) {
    }

    /**
     * The listener is also given to the ad player, so ad and content starts and stops reach the
     * same receiver.
     */
    @Override
    public void setVideoListener(final IVideoListener pListener) {
        mVideoListener = pListener;
        if (mAdPlayer != null) {
            mAdPlayer.setVideoListener(mVideoListener);
        }
    }

    /**
     * Applied to both the wrapper and the surface, when the surface implements ISurfaceView.
     */
    @Override
    public void setIgnoreDestroy(boolean ignore) {
        if (mPlayerWrapper != null) {
            mPlayerWrapper.setIgnoreDestroy(ignore);
        }
        if (mSurfaceView != null) {
            if (mSurfaceView instanceof ISurfaceView) {
                ((ISurfaceView) mSurfaceView).setIgnoreDestroy(ignore);
            }
        }
    }

    @Override
    public boolean getIgnoreDestroy() {
        if (mSurfaceView != null) {
            if (mSurfaceView instanceof ISurfaceView) {
                return ((ISurfaceView) mSurfaceView).getIgnoreDestroy();
            }
        }
        return false;
    }

    /**
     * Only a GL video surface supports a view direction; other surfaces ignore the call, and
     * errors are logged.
     */
    @Override
    public void setViewDirection(double hAngle, double vAngle) {
        try {
            if (mSurfaceView instanceof GLVideoView) {
                ((GLVideoView) mSurfaceView).setViewDirection(hAngle, vAngle);
            }
        } catch (Exception e) {
            SLog.w(TAG, "setViewDirection: ", e);
        }
    }

    @Override
    public boolean isAngleReset() {
        try {
            if (mSurfaceView instanceof GLVideoView) {
                return ((GLVideoView) mSurfaceView).isAngleReset();
            }
        } catch (Exception e) {
            SLog.w(TAG, "isAngleReset: ", e);
        }
        return false;
    }

    @Override
    public void setOnVideoSizeChangeListener(IMediaPlayer.OnVideoSizeChangedListener pListener) {
        mOnVideoSizeChangedListener = pListener;
    }

    @Override
    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener pListener) {
        mOnBufferingUpdateListener = pListener;
    }

    @Override
    public void setVolume(float volume) {
        if (mPlayerWrapper != null) {
            mPlayerWrapper.setVolume(volume);
        }
    }

    @Override
    public void setOnInfoExtendListener(IMediaPlayer.OnInfoExtendListener listener) {
        mOnInfoExtendListener = listener;
    }

    @Override
    public void setOnAudioInfoListener(IBaseVideo.OnAudioInfoListener listener) {
        mOnAudioInfoListener = listener;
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
    public void setOnFirstFrameListener(IBaseVideo.OnFirstFrameListener listener) {
        mOnFirstFrameListener = listener;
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

    @Override
    public void setOnAdRemainTimeListener(IBaseVideo.OnAdRemainTimeListener listener) {
        mOnAdRemainTimeListener = listener;
    }

    @Override
    public void setSurfaceCallback(SurfaceHolder.Callback pCallback) {
        mSurfaceCallback = pCallback;
    }

    @Override
    public void setOnVideoRequestTsListener(IBaseVideo.VideoRequestTsListener listener) {
        mVideoRequestTsListener = listener;
    }

    @Override
    public void setOnVideoHttpDnsListener(IBaseVideo.VideoHttpDnsListener listener) {
        mVideoHttpDnsListener = listener;
    }

    @Override
    public void setOnDefinitionChangedListener(OnDefinitionChangedListener lis) {
        mOnDefinitionChangedListener = lis;
    }

    @Override
    public void setOnVideoInfoListener(OnVideoInfoListener lis) {
        mOnVideoInfoListener = lis;
    }



    /**
     * An ad counts as playing only when the ad player is in a playback state, not finished, and
     * actively playing; a paused ad does not count.
     */
    @Override
    public boolean isAdPlaying() {
        return (isAdInPlaybackState() && !isAdFinished() && mAdPlayer.isPlaying());
    }

    private boolean isAdInPlaybackState() {
        return (mAdPlayer != null && mAdPlayer.isInPlaybackState());
    }

    /**
     * A null ad player counts as finished, so the checks that use this method fall through to
     * content.
     */
    private boolean isAdFinished() {
        return (mAdPlayer == null || mAdPlayer.isFinished());
    }

    @Override
    public int getAdRemainTime() {
        int remainTime = 0;
        if (isAdPlaying()) {
            remainTime = mAdPlayer.getAdRemainTime();
        }

        return remainTime;
    }

    /**
     * Returns the core player inside the wrapper, or null when either layer is missing.
     */
    @Override
    public Object getMediaPlayer() {
        return (mPlayerWrapper == null || mPlayerWrapper.getMediaPlayer() == null ? null : mPlayerWrapper.getMediaPlayer().getPlayerCore());
    }

    @Override
    public long getRadio() {
        return (mPlayerWrapper == null ? 0L : mPlayerWrapper.getDownRatio());
    }

    @Override
    public long getBitRate() {
        return (mPlayerWrapper == null ? 0L : mPlayerWrapper.getBitRate());
    }

    @Override
    public int getErrorExtend() {
        return (mPlayerWrapper == null ? 0 : mPlayerWrapper.getRetryCount());
    }

    @Override
    public Object getErrorInfoExtend() {
        return (mPlayerWrapper == null ? Integer.valueOf(0) : mPlayerWrapper.getNetStatus());
    }

    @Override
    public String getCodecInfo() {
        return (mPlayerWrapper == null ? null : mPlayerWrapper.getCodecInfo());
    }

    @Override
    public long getSourceBitrate() {
        return (mPlayerWrapper == null ? 0L : mPlayerWrapper.getSourceBitrate());
    }

    @Override
    public String getNetSourceURL() {
        return (mPlayerWrapper == null ? null : mPlayerWrapper.getNetSourceURL());
    }

    @Override
    public String getHttpHeader() {
        return (mPlayerWrapper == null ? null : mPlayerWrapper.getHttpHeader());
    }

    @Override
    public Object getFirstFrameReportInfo() {
        return (mPlayerWrapper == null ? null : mPlayerWrapper.getExtendInfo());
    }

    public void setUseStartTime(boolean useStartTime) {
        mUseStartTime = useStartTime;
    }

    /**
     * Holds the view weakly, so queued messages do not keep a released view alive. A message that
     * arrives after the view is collected is dropped.
     */
    protected static class MessageHandler extends Handler {
        protected WeakReference<VideoViewImpl> ownerRef;

        public MessageHandler(final VideoViewImpl pPresenter) {
            ownerRef = new WeakReference<VideoViewImpl>(pPresenter);
        }

        @Override
        public void handleMessage(final Message msg) {
            final VideoViewImpl owner = ownerRef.get();
            if (owner != null) {
                owner.handleMessage2(msg);
            }
        }
    }

    /**
     * Message codes for mHandler. MSG_PLAY_VIDEO_MID is the exception and is posted through the ad
     * player.
     */
    private static final int MSG_PLAY_AD_FAIL = 16387;
    private static final int MSG_PLAY_AD_END = 16388;
    private static final int MSG_PLAY_AD = 16391;
    private static final int MSG_PLAY_VIDEO_FAIL = 16392;
    private static final int MSG_PRELOAD_VIDEO = 16393;
    private static final int MSG_RETRY_PLAYYK_VIDEO = 16401;
    private static final int MSG_PLAY_LIVE_POLLING = 16417;
    // message code handled by the ad player to start a mid-roll ad
    private static final int MSG_PLAY_VIDEO_MID = 4101;

    /**
     * Runs posted work on the handler's thread. Ad failure and ad end both lead to
     * playVideoContent, the first through onAdVideoError. A video failure clears the hold and
     * delivers mediaError. Preload, retry and live-poll messages re-enter their request methods;
     * for a retry, arg1 equal to 1 means pre-login is turned off.
     */
    private void handleMessage2(final Message msg) {
        if (msg == null) {
            SLog.w(TAG, "handleMessage msg is null");
            return;
        }
        switch (msg.what) {
            case MSG_PLAY_AD_FAIL:
                SLog.d(TAG, "handleMessage() called with: msg = [MSG_PLAY_AD_FAIL]");
                SLog.d(TAG, "handleMessage: reportAtcLog AD_STOP");
                if (TopAdDataManager.getInstance().getAdDnaPresenter() != null) {
                    TopAdDataManager.getInstance().getAdDnaPresenter().reportAtcLog(AtcLogType.AD_STOP, mUtAtcBean);
                }
                onAdVideoError(mAdPlayer.getMediaError());
                break;
            case MSG_PLAY_AD_END:
                SLog.d(TAG, "handleMessage() called with: msg = [MSG_PLAY_AD_END]");
                if ((mAdPlayer == null ? 7 : mAdPlayer.getCurrentAdType()) == 7) {
                    TopAdDataManager.getInstance().getPreAdListSize();
                } else {
                    TopAdDataManager.getInstance().getMidAdListSize();
                }
                SLog.d(TAG, "handleMessage: reportAtcLog AD_STOP");
                if (TopAdDataManager.getInstance().getAdDnaPresenter() != null) {
                    TopAdDataManager.getInstance().getAdDnaPresenter().reportAtcLog(AtcLogType.AD_STOP, mUtAtcBean);
                }
                playVideoContent();
                VpmLogManager.getInstance().onAdEnd();
                break;
            case MSG_PLAY_AD:
                SLog.d(TAG, "handleMessage() called with: msg = [MSG_PLAY_AD]");
                if (mAdPlayer != null) {
                    mAdPlayer.playAd();
                }
                break;
            case MSG_PLAY_VIDEO_FAIL:
                SLog.d(TAG, "handleMessage() called with: msg = [MSG_PLAY_VIDEO_FAIL]");
                setVideoHolded(false);
                notifyPlayError();
                break;
            case MSG_PRELOAD_VIDEO:
                SLog.d(TAG, "handleMessage() called with: msg = [MSG_PRELOAD_VIDEO]");
                preloadDataSource();
                break;
            case MSG_RETRY_PLAYYK_VIDEO:
                SLog.d(TAG, "handleMessage() called with: msg = [MSG_RETRY_PLAYYK_VIDEO]");
                preparePlayYkVideo(msg.arg1 == 1);
                break;
            case MSG_PLAY_LIVE_POLLING:
                SLog.d(TAG, "handleMessage() called with: msg = [MSG_PLAY_LIVE_POLLING]");
                preparePlayLive(false, false, true);
                break;
            default:
                break;
        }
    }

    /**
     * Delivers the last error built by sendPlayFailedFull. Without a listener the error is only
     * logged.
     */
    private void notifyPlayError() {
        if (mOnErrorListener != null) {
            mOnErrorListener.onError(mediaError);
        } else {
            SLog.w(TAG, "onError mVideoErrorListener is null");
        }
    }

    /**
     * Notifies the ad error listener, stops the ad and reports the stop with the ad type that was
     * active, then posts MSG_PLAY_AD_END so content plays in place of the failed ad.
     */
    private void onAdVideoError(IMediaError error) {
        if (mAdErrorListener != null) {
            mAdErrorListener.onAdError(error);
        }

        if (mAdPlayer != null) {
            int adType = 0;
            if ((mAdPlayer.isInPlaybackState()) && (!mAdPlayer.isFinished())) {
                adType = mAdPlayer.getCurrentAdType();
            }
            mAdPlayer.stopAd();
            if (mVideoListener != null) {
                mVideoListener.onVideoStop(true, adType);
            }
        }

        SLog.d(TAG, "onAdVideoError play content video");
        if (mHandler != null) {
            mHandler.sendEmptyMessage(MSG_PLAY_AD_END);
        }
        if (mAdPlayer != null) {
            mAdPlayer.setOnAdChangedListener(null);
        }

    }

    /**
     * Plays a loaded live stream, optionally after a pre-roll. It needs mPlaybackInfo and complete
     * live info. The ad info is decoded and stored as pre_ad_info, and only type 2 with a file id
     * continues. A pre-roll runs when playAd is true and the ad info has URLs. Otherwise the
     * definition's URL is played from position 0. An empty URL with code 1001 is reported as
     * LIVE_AUTH_ERROR, and other codes are only logged.
     */
    public void playLiveVideoWithAd(boolean playAd) {
        SLog.i(TAG, "playLiveVideoWithAd enter playAd : " + playAd);
        if (mPlaybackInfo == null) {
            SLog.e(TAG, "playLiveVideoWithAd: error. mPlaybackInfo=null.");
            return;
        }
        if (!checkLiveVideoInfoValid()) {
            SLog.e(TAG, "playLiveVideoWithAd: error. checkLiveVideoInfoValid.");
            return;
        }

        try {
            LiveVideoInfo liveVideoInfo = mLiveVideoInfo;
            String adInfoJson = "";
            try {
                // A decode failure leaves an empty string, which later means no pre-roll.
                if (!TextUtils.isEmpty(liveVideoInfo.fullLiveInfo.adInfo)) {
                    adInfoJson = LiveAdInfoUtil.decodeBase64(liveVideoInfo.fullLiveInfo.adInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
                adInfoJson = "";
            }
            SLog.e(TAG, "playLiveVideoWithAd: adInfoStr : " + adInfoJson);
            mPlaybackInfo.putValue("pre_ad_info", adInfoJson);
            if (mPlaybackInfo.getVideoType() == 2 && !TextUtils.isEmpty(mPlaybackInfo.getFiledId())) {
                boolean hasPreAd = false;
                String preAdInfoStr = mPlaybackInfo.getPreAdInfo();
                if (!TextUtils.isEmpty(preAdInfoStr) && mPlaybackInfo.isNeedAd()) {
                    AdInfo info = ExternalAdRequester.parseAdInfo(preAdInfoStr);
                    AdInfoWrapper tempInfo = new AdInfoWrapper(info);
                    hasPreAd = tempInfo.getAdUrlList() != null && tempInfo.getAdUrlList().size() > 0;
                }
                if (hasPreAd && playAd) {
                    playPreAd(mPlaybackInfo);
                } else {
                    mPlaybackInfo.getDefinition();
                    mLiveVideoInfo.updateDefinitionIfNeed(mPlaybackInfo);
                    int actualDefinition = mPlaybackInfo.getDefinition();
                    Definition definitionInfo = mLiveVideoInfo.getDefinition(actualDefinition);
                    if (definitionInfo == null) {
                        SLog.e(TAG, "playLiveVideoWithAd no available definition");
                        return;
                    }
                    if (TextUtils.isEmpty(definitionInfo.url)) {
                        if (definitionInfo.code == 1001) {
                            SLog.e(TAG, "playLiveVideoWithAd no available definition");
                            sendPlayFailedWithCodeMsg(ErrorType.LIVE_AUTH_ERROR,
                                    ErrorCodes.MTOP_NoSupportedTrialResource,
                                    0, "\u9700\u8981\u767b\u5f55\u4f1a\u5458\u89c2\u770b");
                        } else {
                            SLog.e(TAG, "playLiveVideoWithAd unknown error code:" + definitionInfo.code);
                        }
                    } else {
                        String videoItem = definitionInfo.url;
                        if (TextUtils.isEmpty(videoItem)) {
                            SLog.e(TAG, "playLiveVideoWithAd empty videoUrl");
                            return;
                        } else {
                            mLastDefinition = actualDefinition;
                            if (mOnDefinitionChangedListener != null) {
                                mOnDefinitionChangedListener.onDefinitionChange(true, actualDefinition);
                            }
                            SLog.d(TAG, "playLiveVideoWithAd videoUrl : " + videoItem);
                            mCurrentUrl = videoItem;
                            VpmLogManager.getInstance().setPlayUrl(mCurrentUrl);
                            int drmType;
                            String md5;
                            // DRM settings come from the definition unless its type is 1 or it has
                            // no key. For example, definition type 2 with a key uses the
                            // definition's values, and type 1 uses the playback info's type and
                            // key.
                            if (definitionInfo.getDrmType() != 1 && !TextUtils.isEmpty(definitionInfo.getDrmKey())) {
                                drmType = definitionInfo.getDrmType();
                                md5 = definitionInfo.getDrmKey();
                            } else {
                                drmType = mPlaybackInfo.getDrmType();
                                md5 = mPlaybackInfo.getDrmKey();
                            }
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("source drm Type", "" + drmType);
                            if (drmType > 0 && !TextUtils.isEmpty(md5)) {
                                SLog.i(TAG, "play drm, force using dna player, drmType=" + mPlaybackInfo.getDrmType());
                                if (!TsProxyManager.getInstance().isDrmSupported()) {
                                    AliPlayerFactory.setAliPlayerType(AliPlayerType.AliPlayerType_Core);
                                }
                                params.put("source drm key", md5);
                            }
                            fillPlayUrlParams(mCurrentUrl, 0, null, params);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a pause does work: it releases the hold, cancels any preload, stops the segment proxy
     * and DRM sessions, and stops both ad presenters. Other states are only logged.
     */
    @Override
    public void onActivityStateChange(ActivityStateEnum pActivityStateEnum) {
        SLog.d(TAG, "onActivityStateChange: state=" + pActivityStateEnum);
        if (pActivityStateEnum == ActivityStateEnum.STATE_PAUSED) {
            setVideoHolded(false);
            SLog.d(TAG, "onActivityStateChange: cancelPreLoadDataSource=" + (mPlayerWrapper != null));
            if (mPlayerWrapper != null) {
                mPlayerWrapper.cancelPreLoadDataSource();
                mPlayerWrapper.stopTsProxy();
                TsProxyManager.getInstance().destroyDrmSession(null);
                TsProxyManager.getInstance().shutDownDrm();
            }

            stopDnaPresenter();
        }

    }

    /**
     * Stops the DNA ad presenter when one exists and the shared AdPresenter unconditionally.
     */
    private void stopDnaPresenter() {
        if (TopAdDataManager.getInstance().getAdDnaPresenter() != null) {
            TopAdDataManager.getInstance().getAdDnaPresenter().stop();
        }

        AdPresenter.getInstance().stop();
    }

    /**
     * Switches to an already resolved URL, ignored while an ad plays. The smooth path changes the
     * data source in place and reports START. Otherwise playback restarts through
     * fillPlayUrlParams at startTime and the definition listener is told. mCurrentUrl and the VPM
     * URL are updated before the branch in both cases.
     */
    @Override
    public void changeDataSource(int definition, String uri, int startTime, HashMap<String, String> headers) {
        SLog.d(TAG, "changeDataSource() called with: url = [" + uri + "]");

        if (getAdPlayer() == null) {
            return;
        }
        if (isAdPlaying()) {
            return;
        }
        mCurrentUrl = uri;
        VpmLogManager.getInstance().setPlayUrl(mCurrentUrl);
        if (canSmoothChangeDataSource()) {
            setVideoHolded(false);
            mCurrentUrl = uri;
            VpmLogManager.getInstance().setPlayUrl(mCurrentUrl);
            try {
                if (startTime > 0) {
                    if (headers == null) {
                        headers = new HashMap<String, String>();
                    }
                    // startTime only decides whether a start header is sent; its value is the
                    // current position. For example, startTime 5000 at position 61000 sends
                    // "61000".
                    headers.put("datasource_start_time_ms",
                            String.valueOf(getCurrentPosition()));
                }
                mPlayerWrapper.changeDataSource(mContext, Uri.parse(mCurrentUrl), headers);
                if (mVideoListener != null) {
                    DefinitionChangingInfo info = new DefinitionChangingInfo(
                            DefinitionChangingState.START, definition,
                            DefinitionTable.getHuazhiName(definition));
                    SLog.d(TAG, "smoothPlayNewDefinition lastPlayDefinition=" + mLastDefinition);
                    info.setLastDefinition(mLastDefinition);
                    mVideoListener.onDefinitionChanging(info);
                }
            } catch (Exception e) {
                SLog.w(TAG, "smoothPlayNewDefinition: failed", e);
            }
        } else {
            JsonObject props = new JsonObject();
            if (headers == null) {
                headers = new HashMap<String, String>();
            }
            fillPlayUrlParams(mCurrentUrl, startTime, props, headers);
            if (mOnDefinitionChangedListener != null) {
                mOnDefinitionChangedListener.onDefinitionChange(true, definition);
            }
        }
    }

    /**
     * Stores the definition and position, creating an empty PlaybackInfo if none exists. A switch
     * starts only when the wrapper is in a playback state; otherwise the stored values take effect
     * at the next play. Errors are logged.
     */
    @Override
    public void setDefinition(int definition, int position) {
        SLog.d(TAG, "setDefinition() called with: definition = [" + definition + "], currentPosition = ["
                + position + "]");
        try {
            if (mPlaybackInfo == null) {
                JSONObject playbackInfoObj = new JSONObject();
                mPlaybackInfo = new PlaybackInfo(playbackInfoObj.toString());
            }
            mPlaybackInfo.putValue("definition", definition);
            mPlaybackInfo.putValue("position", position);
            SLog.d(TAG, "setDefinition mCurrentUrl=" + mCurrentUrl);
            if (mPlayerWrapper != null && mPlayerWrapper.isInPlaybackState()) {
                smoothPlayNewDefinition2(definition);
            }
        } catch (Exception e) {
            SLog.w(TAG, "setDefinition: ", e);
        }
    }


    /**
     * During an ad, this and the two seek checks below return false regardless of the content
     * player.
     */
    @Override
    public boolean canPause() {
        if (!isAdPlaying() && mPlayerWrapper != null) {
            return mPlayerWrapper.canPause();
        }
        return false;
    }

    @Override
    public boolean canSeekForward() {
        if (!isAdPlaying() && mPlayerWrapper != null) {
            return mPlayerWrapper.canSeekForward();
        }
        return false;
    }

    @Override
    public boolean canSeekBackward() {
        if (!isAdPlaying() && mPlayerWrapper != null) {
            return mPlayerWrapper.canSeekBackward();
        }
        return false;
    }

    /**
     * Returns 0 when there is no wrapper.
     */
    @Override
    public int getAudioType() {
        if (mPlayerWrapper != null) {
            return mPlayerWrapper.getAudioType();
        }
        return 0;
    }

    /**
     * Changes audio language and replays from the current position. The info may correct the
     * language; if it ends up equal to the old value, nothing restarts. A restart happens only
     * when a URL was playing, otherwise the language is used at the next play. A new PlaybackInfo
     * is created when none exists, and errors are logged.
     */
    @Override
    public void setLanguage(String lang) {
        SLog.d(TAG, "setLanguage() called with: langCode = " + lang);
        try {
            if (mPlaybackInfo == null) {
                JSONObject playbackInfoObj = new JSONObject();
                mPlaybackInfo = new YouKuPlaybackInfo(playbackInfoObj.toString());
            }
            if (lang != null && !lang.equals(mPlaybackInfo.getLanguage())) {
                String oldLang = mPlaybackInfo.getLanguage();
                mPlaybackInfo.putValue("language", lang);
                if (mOttVideoInfo != null) {

                    mOttVideoInfo.updateDefinitionIfNeed(mPlaybackInfo);
                    String newLang = mPlaybackInfo.getLanguage();
                    SLog.d(TAG, "setLanguage newLang " + newLang);
                    if (!TextUtils.isEmpty(newLang) && newLang.equals(oldLang)) {
                        SLog.d(TAG, "setLanguage after correct, lang not change");
                        return;
                    }
                }
                SLog.d(TAG, "setLanguage mCurrentUrl=" + mCurrentUrl + " lang : " + mPlaybackInfo.getLanguage());
                if (!TextUtils.isEmpty(mCurrentUrl)) {
                    mPlaybackInfo.putValue("position", getCurrentPosition());
                    VpmLogManager.getInstance().onUserSwitchLanguage(oldLang, mPlaybackInfo.getLanguage());
                    playVideoContent();
                }
            }
        } catch (Exception e) {
            SLog.w(TAG, "setLanguage: ", e);
        }
    }

    @Override
    public String getCurrentLanguage() {
        // "default" is returned only when there is no playback info.
        String lang = "default";
        if (mPlaybackInfo != null) {
            lang = mPlaybackInfo.getLanguage();
        }
        return lang;
    }

    /**
     * No smooth switch in states 6 and 1. Otherwise it needs the global switch and wrapper
     * support, and a debug property can override the result either way.
     */
    @Override
    public boolean canSmoothChangeDataSource() {
        boolean smoothSwitch = true;
        if (getCurrentState() == 6
                || getCurrentState() == 1) {
            SLog.d(TAG, "smoothSwitch false: currentState=" + getCurrentState());
            smoothSwitch = false;
        } else {
            boolean switchEnabled = DefinitionUtils.isSmoothSwitchEnabled();
            SLog.d(TAG, "smoothSwitch=" + switchEnabled);
            if (!switchEnabled || mPlayerWrapper == null
                    || !mPlayerWrapper.isSupportChangeDataSource()) {
                smoothSwitch = false;
            }
            if (OTTPlayer.isDebug()) {
                smoothSwitch = DebugConfig.getBooleanProperty("debug.ottsdk.smooth_switch", smoothSwitch);
            }
        }
        return smoothSwitch;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public void setAdControl(ISDKAdControl control) {
        if (mAdPlayer != null) {
            mAdPlayer.setAdControl(control);
        }
    }

    /**
     * Switches to a new definition, smoothly when possible. Live streams with a file id and no
     * direct URI go to the live path. For VOD, a smooth change needs smooth support, neither the
     * current nor the target definition in {4, 6, 7, 8, 9}, a target DRM type of 1 or less, and
     * the same codec family; otherwise playVideoContent restarts. For example, 2 to 3 on the same
     * codec is smooth, and 2 to 4 restarts. A VPM change event is sent when the definition
     * actually changes.
     */
    private void smoothPlayNewDefinition2(int definition) {
        SLog.d(TAG, "smoothPlayNewDefinition() called with: definition = [" + definition + "], last=" + mLastDefinition);
        if (getAdPlayer() == null) {
            return;
        }
        if (isAdPlaying()) {
            return;
        }
        if (mPlaybackInfo != null && mPlaybackInfo.getVideoType() == 2
                && !TextUtils.isEmpty(mPlaybackInfo.getFiledId())
                && TextUtils.isEmpty(mPlaybackInfo.getVideoUri())) {
            smoothPlayNewDefinition4Live(definition);
        } else {
            int lastDef = mLastDefinition;

            Definition toDef = mOttVideoInfo.getDefinition(mPlaybackInfo.getLanguage(), definition);
            if (toDef == null) {
                SLog.e(TAG, "smoothPlayNewDefinition cannot find definition");
                return;
            }

            boolean isDrm = toDef.getDrmType() > 1;
            // The codec family is inferred from "mp5" or "hls5" in the URL; needChange is true
            // when the current and next families match.
            boolean now265 = !TextUtils.isEmpty(mCurrentUrl) && (mCurrentUrl.contains("mp5") || mCurrentUrl.contains("hls5"));

            // Passing true updates mCurrentDefinition and its isH265 flag for the target before
            // the decision is made.
            String nextUrl = resolvePlayUrl(toDef, true);

            boolean next265 = !TextUtils.isEmpty(nextUrl) && (nextUrl.contains("mp5") || nextUrl.contains("hls5"));
            boolean needChange = now265 == next265;
            SLog.i(TAG, " need change " + needChange + " current is 265: " + now265 + " next is 265: " + next265);
            int currDef;
            // definitions 4, 6, 7, 8 and 9 always need a full restart
            if (canSmoothChangeDataSource() && definition != 4 && mLastDefinition != 4 && definition != 6 && mLastDefinition != 6
                    && definition != 7 && mLastDefinition != 7 && definition != 8 && mLastDefinition != 8
                    && definition != 9 && mLastDefinition != 9 && !isDrm && needChange) {
                SLog.d(TAG, "smoothPlayNewDefinition: true");
                String uri = getPlayUrl(toDef);
                if (TextUtils.isEmpty(uri)) {
                    SLog.w(TAG, "playVideoContent: url is null. definition=" + definition);
                    return;
                }

                VpmLogManager.getInstance().updateMediaInfo("v_format", (Object) StreamTypeResolver.getQualityName(definition));

                mPlaybackInfo.putValue("definition", definition);
                setVideoHolded(false);

                HashMap<String, String> params = new HashMap<String, String>();
                // The start header is added when either the current or the stored position is
                // positive, and its value is the current position.
                if (Math.max(getCurrentPosition(), mPlaybackInfo.getPosition()) > 0) {
                    params.put("datasource_start_time_ms", String.valueOf(getCurrentPosition()));
                }
                params.put("video-name", mPlaybackInfo.getVideoName());
                // The requested definition is sent as the source tag of the new data source.
                params.put("datasource_source_tag", String.valueOf(definition));

                String md5 = toDef.getDrmKey();
                String definitionType = "" + toDef.getDrmType();
                if (!TextUtils.isEmpty(md5)) {
                    params.put("source drm key", md5);
                }
                if (!TextUtils.isEmpty(definitionType)) {
                    params.put("source drm Type", definitionType);
                }
                if (toDef.definition == 5 &&
                        !TextUtils.isEmpty(toDef.autoHlsList)) {
                    params.put("datasource_m3u8_proto", toDef.autoHlsList);
                }
                if (toDef.definition == 6) {
                    params.put("audio_type", "dolby");
                }

                mCurrentUrl = uri;
                currDef = toDef.definition;
                VpmLogManager.getInstance().setPlayUrl(mCurrentUrl);

                String cardVideoType = mPlaybackInfo.getCardVideoType();
                if (ProxyConst.isSmallVideoClip(cardVideoType)) {
                    params.put("card_video_type", cardVideoType);
                    params.put("clip_id", mPlaybackInfo.getFiledId());
                    params.put("clip_definition", "" + currDef);
                    params.put("clip_from", "" + mFromType);
                }
                try {
                    mPlayerWrapper.changeDataSource(mContext, Uri.parse(mCurrentUrl), params);
                    if (mVideoListener != null) {
                        DefinitionChangingInfo info = new DefinitionChangingInfo(
                                DefinitionChangingState.START, definition,
                                DefinitionTable.getHuazhiName(definition));
                        SLog.d(TAG, "smoothPlayNewDefinition lastPlayDefinition=" + mLastDefinition);
                        info.setLastDefinition(mLastDefinition);
                        mVideoListener.onDefinitionChanging(info);
                    }
                } catch (Exception e) {
                    SLog.w(TAG, "smoothPlayNewDefinition: failed", e);
                }
            } else {
                // playVideoContent sets mLastDefinition to the definition it actually chose, so
                // currDef reflects any correction the info made.
                playVideoContent();
                currDef = mLastDefinition;
            }
            SLog.d(TAG, "smoothPlayNewDefinition: lastDef=" + lastDef + "; currDef=" + currDef);
            // The vid comes from the URL's "vid=" parameter, falling back to the file id.
            if (lastDef != currDef) {
                String vid = SceneUtil.findParam(mCurrentUrl, "vid=", "&", true);
                if (TextUtils.isEmpty(vid)) {
                    if (mPlaybackInfo == null) {
                        vid = "";
                    } else {
                        vid = mPlaybackInfo.getFiledId();
                    }
                }
                VpmLogManager.getInstance().onChangeDefinitionStart(mCurrentUrl, vid,
                        StreamTypeResolver.getQualityName(currDef), StreamTypeResolver.getQualityName(lastDef));
            }
        }
    }

    /**
     * A direct video URI is played immediately with its DRM and clip parameters at the stored
     * position. Otherwise a file id is needed. Without valid live info, the info is requested with
     * ads. With valid info, status 0 starts polling and status 1 plays without a pre-roll.
     */
    private void playLiveVideoContent() {
        SLog.d(TAG, "playLiveVideoContent");
        if (mPlaybackInfo.hasVideoUri()) {
            mCurrentUrl = mPlaybackInfo.getVideoUri();
            VpmLogManager.getInstance().setPlayUrl(mPlaybackInfo.getVideoUri());
            String drmKey = mPlaybackInfo.getDrmKey();
            Map<String, String> params = new HashMap<>();
            params.put("source drm Type", "" + mPlaybackInfo.getDrmType());
            if (mPlaybackInfo.getDrmType() > 0 && !TextUtils.isEmpty(drmKey)) {
                SLog.i(TAG, "play drm drmType=" + mPlaybackInfo.getDrmType());
                if (!TsProxyManager.getInstance().isDrmSupported() && CloudPlayerConfig.getInstance().isDrmTryDna()) {
                    SLog.i(TAG, "play drm, force using dna player");
                    OttAbilityManager.getInstance().setAliPlayerType(AliPlayerType.AliPlayerType_Core);
                } else {
                    SLog.i(TAG, "play drm, shuttle support drm");
                }
                params.put("source drm key", drmKey);
            }
            UtPublic.getInstance().playAttempt = mPlaybackInfo.getDrmType();
            String cardVideoType = mPlaybackInfo.getCardVideoType();
            if (ProxyConst.isSmallVideoClip(cardVideoType)) {
                params.put("card_video_type", cardVideoType);
                params.put("clip_id", mPlaybackInfo.getFiledId());
                params.put("clip_definition", "" + mPlaybackInfo.getDefinition());
                params.put("clip_from", "" + mFromType);
            }
            fillPlayUrlParams(mPlaybackInfo.getVideoUri(), mPlaybackInfo.getPosition(), null, params);
        } else if (!TextUtils.isEmpty(mPlaybackInfo.getFiledId())) {
            if (!checkLiveVideoInfoValid()) {
                preparePlayLive(false, true, false);
            } else {
                SLog.w(TAG, "playLiveVideoContent liveStatus : " + mLiveVideoInfo.fullLiveInfo.liveStatus);
                if (mLiveVideoInfo.fullLiveInfo.liveStatus == 0) {
                    liveVideoNoLivingPolling();
                } else if (mLiveVideoInfo.fullLiveInfo.liveStatus == 1) {
                    playLiveVideoWithAd(false);
                } else if (mLiveVideoInfo.fullLiveInfo.liveStatus == 2) {
                }
            }
        }
    }

    /**
     * Schedules one more status request after the interval while polls remain, and each call uses
     * one up. With count 3 and interval 10, up to three requests follow, 10 s apart. At 0 polling
     * stops without reporting an error.
     */
    private void liveVideoNoLivingPolling() {
        SLog.w(TAG, "liveVideoNoLivingPolling mLivePollingCount : " + mLivePollingCount + " , mLivePollingInterval : " + mLivePollingInterval);
        cancelLivePolling();
        if (mLivePollingCount > 0) {
            mLivePollingCount--;
            if (mHandler != null) {
                mHandler.removeMessages(MSG_PLAY_LIVE_POLLING);
                mHandler.sendEmptyMessageDelayed(MSG_PLAY_LIVE_POLLING, mLivePollingInterval * 1000);
            }
        }
    }

    private void cancelLivePolling() {
        if (mHandler != null) {
            mHandler.removeMessages(MSG_PLAY_LIVE_POLLING);
        }
    }

    /**
     * Runs after the live info is reloaded for a definition switch. If the definition is missing
     * or has no URL, the previous definition is restored, and code 1001 is reported as
     * LIVE_AUTH_ERROR. For definitions above 3, the H.265 URL is used when live H.265 is enabled
     * and present. Playback then restarts through fillPlayUrlParams at position 0.
     */
    private void smoothPlayNewDefinition4LivePlay() {
        SLog.d(TAG, "smoothPlayNewDefinition4LivePlay enter.");
        if (!checkLiveVideoInfoValid()) {
            return;
        }
        if (mPlaybackInfo == null) {
            SLog.e(TAG, "smoothPlayNewDefinition4LivePlay mPlaybackInfo is null");
            return;
        }
        if (mPlayerWrapper == null) {
            SLog.e(TAG, "smoothPlayNewDefinition4LivePlay mPlayerWrapper is null");
            return;
        }

        int actualDefinition = mPlaybackInfo.getDefinition();
        Definition definitionInfo = mLiveVideoInfo.getDefinition(actualDefinition);
        if (definitionInfo == null) {
            SLog.e(TAG, "smoothPlayNewDefinition4LivePlay no available definition");
            if (mPlaybackInfo != null) {
                mPlaybackInfo.putValue("definition", mLastDefinition);
            }
        } else {
            if (TextUtils.isEmpty(definitionInfo.url) && TextUtils.isEmpty(definitionInfo.h265Url)) {
                if (definitionInfo.code == 1001) {
                    SLog.e(TAG, "smoothPlayNewDefinition4LivePlay no available definition");
                    sendPlayFailedWithCodeMsg(ErrorType.LIVE_AUTH_ERROR,
                            ErrorCodes.MTOP_NoSupportedTrialResource,
                            0, "\u9700\u8981\u767b\u5f55\u4f1a\u5458\u89c2\u770b");
                } else {
                    SLog.e(TAG, "smoothPlayNewDefinition4LivePlay unknown error code:" + definitionInfo.code);
                }
                if (mPlaybackInfo != null) {
                    mPlaybackInfo.putValue("definition", mLastDefinition);
                }
            } else {
                String videoItem = definitionInfo.url;
                boolean isLiveH265 = CloudPlayerConfig.getInstance().isLiveUseH265();
                SLog.d(TAG, "playLiveVideoWithAd videoUrl : " + videoItem + " ,actualDefinition : " + actualDefinition + " ,supportH265 : " + isLiveH265);
                if (definitionInfo.definition > 3 && isLiveH265 && !TextUtils.isEmpty(definitionInfo.h265Url)) {
                    videoItem = definitionInfo.h265Url;
                    SLog.d(TAG, "playLiveVideoWithAd videoUrl H265 : " + videoItem + " ,actualDefinition : " + actualDefinition);
                }
                if (TextUtils.isEmpty(videoItem)) {
                    SLog.e(TAG, "playLiveVideoWithAd empty videoUrl");
                    return;
                } else {
                    if (mOnDefinitionChangedListener != null) {
                        mOnDefinitionChangedListener.onDefinitionChange(true, actualDefinition);
                    }
                    mLastDefinition = actualDefinition;
                    SLog.d(TAG, "playLiveVideoWithAd videoUrl : " + videoItem);
                    mCurrentUrl = videoItem;
                    VpmLogManager.getInstance().setPlayUrl(mCurrentUrl);
                    int drmType;
                    String md5;
                    if (definitionInfo.getDrmType() != 1 && !TextUtils.isEmpty(definitionInfo.getDrmKey())) {
                        drmType = definitionInfo.getDrmType();
                        md5 = definitionInfo.getDrmKey();
                    } else {
                        drmType = mPlaybackInfo.getDrmType();
                        md5 = mPlaybackInfo.getDrmKey();
                    }
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("source drm Type", "" + drmType);
                    if (drmType > 0 && !TextUtils.isEmpty(md5)) {
                        SLog.i(TAG, "play drm, force using dna player, drmType=" + mPlaybackInfo.getDrmType());
                        if (!TsProxyManager.getInstance().isDrmSupported()) {
                            AliPlayerFactory.setAliPlayerType(AliPlayerType.AliPlayerType_Core);
                        }
                        params.put("source drm key", md5);
                    }
                    fillPlayUrlParams(mCurrentUrl, 0, null, params);
                }
            }
        }
    }

    /**
     * Valid live info needs the info itself, its play control and its full live info; each missing
     * part is logged.
     */
    private boolean checkLiveVideoInfoValid() {
        if (mLiveVideoInfo == null) {
            SLog.e(TAG, "checkLiveVideoInfoValid: error. liveVideoInfo=null.");
            return false;
        }
        if (mLiveVideoInfo.livePlayControl == null) {
            SLog.e(TAG, "checkLiveVideoInfoValid: error. mLivePlayControl=null.");
            return false;
        }
        if (mLiveVideoInfo.fullLiveInfo == null) {
            SLog.e(TAG, "checkLiveVideoInfoValid: error. mFullLiveInfo=null.");
            return false;
        }

        return true;
    }

    /**
     * Asks the provider for the default stream's URL at the new definition, with the change flag
     * set so the shared callback continues into smoothPlayNewDefinition4LivePlay. need_ad is
     * cleared so the reload does not request a pre-roll. If live info, provider or stream is
     * missing, the previous definition is restored instead.
     */
    private void smoothPlayNewDefinition4Live(int pDefinition) {
        SLog.d(TAG, "smoothPlayNewDefinition4Live ");
        if (!checkLiveVideoInfoValid()) {
            if (mPlaybackInfo != null) {
                mPlaybackInfo.putValue("definition", mLastDefinition);
            }
            return;
        }
        if (mLiveUrlProvider == null || mLiveVideoInfo == null || mLiveVideoInfo.fullLiveInfo == null) {
            if (mPlaybackInfo != null) {
                mPlaybackInfo.putValue("definition", mLastDefinition);
            }
            return;
        }
        FullLiveInfo.Stream stream = mLiveVideoInfo.fullLiveInfo.getDefaultStream();
        if (stream != null) {
            isRequestingUrl = true;
            mLivePollingFlag.set(false);
            mChangeDefinitionFlag.set(true);
            String sceneId = stream.sceneId;
            mPlaybackInfo.putValue("need_ad", false);
            mLiveUrlProvider.updateVideoUrl(sceneId, pDefinition, mLiveLoadUrlCallback);
        } else {
            if (mPlaybackInfo != null) {
                mPlaybackInfo.putValue("definition", mLastDefinition);
            }
        }
    }

    /**
     * The segment proxy is stopped only for content, never for an ad, and only when the wrapper
     * has playback info.
     */
    private void stopTsProxy() {
        if (mPlayerWrapper != null) {
            VideoPlaybackInfo info = mPlayerWrapper.getVideoPlaybackInfo();
            if (info != null && !info.isAd()) {
                mPlayerWrapper.stopTsProxy();
            }
        }
    }

    /**
     * Prepares the next video after its info loads. When a history speed is known and is below the
     * threshold (default 6291456), the preload is skipped and recorded as 1000; for example,
     * 4000000 is skipped. With pre-roll params, need_ad and a URL, the pre-roll is requested now
     * or later, and content data is preloaded directly if no ad schedule exists. With only a URL,
     * content data is preloaded. Exceptions are logged.
     */
    public void preloadAdVideoContent(final PlaybackInfo pPlaybackInfo, final OttVideoInfo pVideoInfo, final String sceneId) {
        int historyNetSpeed = TsProxyManager.getInstance().getHistorySpeed();
        if (historyNetSpeed > 0) {
            int preloadSpeedValue = CloudPlayerConfig.getInstance().getConfigIntValue("speed_to_enable_preload", 6291456);
            SLog.d(TAG, "preloadAdVideoContent: history speed=" + historyNetSpeed + "; enable value=" + preloadSpeedValue);
            if (historyNetSpeed < preloadSpeedValue) {
                VpmLogManager.getInstance().addPreloadInfo(1000);
                return;
            }
            VpmLogManager.getInstance().addPreloadInfo(2000);
        }
        try {
            if (pPlaybackInfo != null && pVideoInfo != null) {
                if (OTTPlayer.isDebug()) {
                    SLog.d(TAG, "prenull = " + (pPlaybackInfo.getAdRequestParams(7) != null) +
                            "isNeedAd = " + (pPlaybackInfo.isNeedAd()) + "hasUrl = " +
                            pVideoInfo.hasVideoPlayUrl(pPlaybackInfo.getLanguage()) + "value = " + pPlaybackInfo.toString());
                }
                if (pPlaybackInfo.getAdRequestParams(7) != null && pPlaybackInfo.isNeedAd()
                        && pVideoInfo.hasVideoPlayUrl(pPlaybackInfo.getLanguage())) {
                    SLog.d(TAG, "preloadAdVideoContent: hasVideoPlayInfo ------> preparePlayAdYkVideo");

                    // Stays -1 when mPreloadVideoInfo is null, and -1 means no ad preload.
                    long preloadWhen = -1L;
                    if (mPreloadVideoInfo != null) {
                        preloadWhen = pPlaybackInfo.getPreloadAheadAdWhen();
                    }
                    if (preloadWhen >= 0L) {
                        // Receives the preloaded ad result. With no ads, need_ad is cleared and
                        // content data is preloaded instead. The scene type is recorded as 3 for
                        // no ads, 1 for ads, and 0 for a null result or a failure. After a
                        // failure, content is preloaded only on the core player type.
                        final IVideoAdContract.AdView adView = new IVideoAdContract.AdView() {
                            @Override
                            public void setPresenter(IBasePresenter presenter) {
                                attachPresenter((IVideoAdContract.AdvertPresenter) presenter);
                            }

                            @Override
                            public void onSuccess(IAdData.AdResult<AdInfoWrapper> result) throws IOException {
                                if (OTTPlayer.isDebug()) {
                                    SLog.d(TAG, "isSuccess : true ");
                                }

                                AdInfoWrapper adInfoWrapper;
                                if (result == null) {
                                    adInfoWrapper = null;
                                } else {
                                    adInfoWrapper = result.result;
                                }
                                if (adInfoWrapper == null || adInfoWrapper != null && adInfoWrapper.getAdCount() == 0) {
                                    if (pPlaybackInfo != null) {
                                        pPlaybackInfo.putValue("need_ad", false);
                                    }
                                    preloadDataSource2(pVideoInfo, pPlaybackInfo);
                                }

                                if (adInfoWrapper != null) {
                                    if (adInfoWrapper.getAdCount() == 0) {
                                        VpmLogManager.getInstance().setPlaySceneType(sceneId, 3);
                                    } else {
                                        VpmLogManager.getInstance().setPlaySceneType(sceneId, 1);
                                    }
                                } else {
                                    VpmLogManager.getInstance().setPlaySceneType(sceneId, 0);
                                }
                            }

                            @Override
                            public void onFail(Throwable throwable) {
                                if (OTTPlayer.isDebug()) {
                                    SLog.d(TAG, "isSuccess : false ");
                                }
                                if (pPlaybackInfo != null) {
                                    pPlaybackInfo.putValue("need_ad", false);
                                }
                                if (OttAbilityManager.getInstance().getAliPlayerType() == AliPlayerType.AliPlayerType_Core) {
                                    preloadDataSource2(pVideoInfo, pPlaybackInfo);
                                }
                                VpmLogManager.getInstance().setPlaySceneType(sceneId, 0);
                            }

                            @Override
                            public boolean isPreload() {
                                return true;
                            }

                            public void attachPresenter(IVideoAdContract.AdvertPresenter pPresenter) {
                            }
                        };
                        long startTime = SystemClock.elapsedRealtime();
                        // preloadWhen is on the elapsedRealtime clock, so the difference is the
                        // wait in milliseconds.
                        final long delayTime = preloadWhen - startTime;
                        SLog.d(TAG, "preloadPlayYkAdVideoContent: hasVideoPlayInfo ------> preparePlayAdYkVideo" +
                                " adPreloadWhen : " + preloadWhen + " elapsedTime : " + startTime);
                        if (delayTime <= 0L) {
                            preparePlayAdYkVideo(pVideoInfo, pPlaybackInfo, adView, sceneId);
                        } else {
                            // The ad request also goes out now if the wait exceeds the time left
                            // before the tail. For example, tail 600000 with position 590000
                            // leaves 10000, so a wait of 20000 requests now. Otherwise it is
                            // posted after the wait.
                            int left = mOttVideoInfo.getTailTime() - Math.max(mSeekingTo, getCurrentPosition());
                            if (delayTime > left) {
                                preparePlayAdYkVideo(pVideoInfo, pPlaybackInfo, adView, sceneId);
                            } else {
                                SLog.d(TAG, "preparePlayAdYkVideo delay : " + delayTime + " leftTime : " + left + " " +
                                        "tail : " + mOttVideoInfo.getTailTime() + " duration : " + getDuration() +
                                        " mSeekingTo : " + mSeekingTo + " curr : " + getCurrentPosition());
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        preparePlayAdYkVideo(pVideoInfo, pPlaybackInfo, adView, sceneId);
                                    }
                                }, delayTime);
                            }
                        }
                    } else {
                        SLog.d(TAG, "preloadPlayYkAdVideoContent: preparePlayYkVideo not preload ad");
                        preloadDataSource2(pVideoInfo, pPlaybackInfo);
                    }
                } else if (mPlaybackInfo != null ? pVideoInfo.hasVideoPlayUrl(mPlaybackInfo.getLanguage()) :
                        pVideoInfo.hasVideoPlayUrl(pPlaybackInfo.getLanguage())) {
                    SLog.d(TAG, "preloadPlayYkAdVideoContent: preparePlayYkVideo");
                    VpmLogManager.getInstance().setPlaySceneType(sceneId, 2);
                    preloadDataSource2(pVideoInfo, pPlaybackInfo);
                }
            } else {
                SLog.w(TAG, "preloadAdVideoContent param is null.");
            }
        } catch (Exception e) {
            SLog.w(TAG, "preloadPlayYkAdVideoContent->" + SLog.getStackTraceString(e));
        }
    }

    /**
     * Resets ad state before requesting, so the preloaded ad starts from a clean state, using an
     * empty extra string and the preload scene.
     */
    private void preparePlayAdYkVideo(OttVideoInfo pVideoInfo, PlaybackInfo pPlaybackInfo, IVideoAdContract.AdView pAdView, String sceneId) {
        if (mAdPlayer != null) {
            mAdPlayer.resetAdState();
            mAdPlayer.requestPreAd(pVideoInfo, pPlaybackInfo, pAdView, "", sceneId);
        }
    }

    /**
     * Begins a preload for the stored preload request, which must be flagged as preload. Any
     * running data preload is cancelled. Live types preload their own URI directly, if present.
     * Other types are marked PRELOADING, take the current definition, and request info through
     * mPreloadLoadUrlCallback.
     */
    private void preloadPreparePlayYkVideo2() {
        if (mPreloadVideoInfo != null && mPreloadVideoInfo.getPlaybackInfo() != null) {
            PlaybackInfo preloadPlaybackInfo = mPreloadVideoInfo.getPlaybackInfo();
            if (!preloadPlaybackInfo.isPreLoad()) {
                SLog.w(TAG, "preloadPreparePlayYkVideo: error. not preload.");
                return;
            }
            cancelPreLoadDataSource2();
            int videoType = preloadPlaybackInfo.getVideoType();
            if (videoType == 2 || videoType == 3) {
                // The preload info's own video URI is preloaded directly.
                if (preloadPlaybackInfo.hasVideoUri()) {
                    preloadDataSource2(null, preloadPlaybackInfo);
                } else {
                    SLog.d(TAG, "live or url do not have video uri");
                }
            } else {
                SLog.d(TAG, "preloadPreparePlayYkVideo() getVideoMetaByUpsParams called with: playbackInfo = [" + preloadPlaybackInfo + "]");
                mPreloadVideoInfo.setPreloadStatus(PreloadVideoInfo.PreloadStatus.PRELOADING);
                if (mPlaybackInfo != null) {
                    preloadPlaybackInfo.putValue("definition", mPlaybackInfo.getDefinition());
                }
                mUrlProvider.loadVideoUrl(preloadPlaybackInfo, mPreloadLoadUrlCallback);
            }
        } else {
            SLog.d(TAG, "preloadPreparePlayYkVideo: error. mPreloadVideoInfo=null.");
            if (mPreloadVideoInfo != null) {
                mPreloadVideoInfo.clear();
            }
        }
    }

    public void setPreloadListener(IPreloadListener listener) {
        if (mPlayerWrapper != null) {
            mPlayerWrapper.setPreloadListener(listener);
        }
    }

    /**
     * Entry point for a new video. A preload request is ignored while another is in progress, or
     * when the same video was already preloaded. Otherwise a new preload starts. A play request
     * that matches a preload tries usePreloadVideoInfo first. Otherwise the hold, URL and ad state
     * are reset, a CANCEL definition change is reported, and info is requested through
     * preparePlayYkVideo.
     */
    @Override
    public void setVideoInfo(Object... baseInfo) {
        isStopped = false;
        PlaybackInfo playbackInfo = parsePlaybackInfo(baseInfo);

        if (playbackInfo == null) {
            SLog.e(TAG, "setVideoInfo playbackInfo==null");
            return;
        } else if (playbackInfo.isPreLoad() && mPreloadVideoInfo != null) {
            SLog.i(TAG, "isPreload preloadStatus=" + mPreloadVideoInfo.getPreloadStatus());

            // For example: IDLE starts a preload; PRELOADING for any video returns;
            // PRELOAD_SUCCESS for the same video returns; PRELOAD_SUCCESS for a different video
            // replaces it.
            if (mPreloadVideoInfo.getPreloadStatus() != PreloadVideoInfo.PreloadStatus.IDLE &&
                    (mPreloadVideoInfo.equals(playbackInfo) ||
                            mPreloadVideoInfo.getPreloadStatus() != PreloadVideoInfo.PreloadStatus.PRELOAD_SUCCESS)) {
                if (mPreloadVideoInfo.equals(playbackInfo)) {
                    SLog.i(TAG, "preloading or preloaded return.");
                } else {
                    SLog.i(TAG, "preload do nothing.");
                }
                return;
            } else {
                SLog.i(TAG, "preload start.");
                mPreloadVideoInfo.clear();
                mPreloadVideoInfo.setPreloadStatus(PreloadVideoInfo.PreloadStatus.INITIALED);
                mPreloadVideoInfo.setPlaybackInfo(playbackInfo);
                preloadPreparePlayYkVideo2();
                return;
            }
        }

        if (OTTPlayer.isDebug()) {
            SLog.d(TAG, "setVideoInfo 1 playbackInfo = " + mPlaybackInfo);
        }

        if (mPreloadVideoInfo != null && mPreloadVideoInfo.equals(playbackInfo)) {
            mPlaybackInfo = playbackInfo;
            mCurrentUrl = "";
            VpmLogManager.getInstance().setPlayUrl(mCurrentUrl);
            VpmLogManager.getInstance().setVvSourceType(1);
            if (usePreloadVideoInfo()) {
                SLog.i(TAG, "usePreloadVideoInfo to play.");
                return;
            } else {
                SLog.i(TAG, "usePreloadVideoInfo false.");
                mPlaybackInfo = playbackInfo;
            }
        } else {
            mPlaybackInfo = playbackInfo;
        }

        if (OTTPlayer.isDebug()) {
            SLog.d(TAG, "setVideoInfo 2 playbackInfo = " + mPlaybackInfo);
        }

        setVideoHolded(false);

        mCurrentUrl = "";
        VpmLogManager.getInstance().setPlayUrl(mCurrentUrl);

        // Ad state is reset only when this request wants ads.
        if (mAdPlayer != null && mPlaybackInfo != null && mPlaybackInfo.isNeedAd()) {
            mAdPlayer.resetAdState();
        }

        if (mVideoListener != null) {
            DefinitionChangingInfo info = new DefinitionChangingInfo(DefinitionChangingState.CANCEL, 0, null);
            info.setLastDefinition(mLastDefinition);
            mVideoListener.onDefinitionChanging(info);
        }

        if (mPlaybackInfo == null) {
            sendPlayFailed(ErrorType.DATA_ERROR, ErrorCodes.MTOP_VideoNotExist.getCode(), "No video address.", "svideo_null");
        } else {
            preparePlayYkVideo(false);
        }
    }

    /**
     * Only the first argument is read: a PlaybackInfo is used as is, a JSON string is parsed, and
     * anything else gives null. Parse errors are logged and give null.
     */
    private PlaybackInfo parsePlaybackInfo(Object... baseInfo) {
        PlaybackInfo playbackInfo = null;
        if (baseInfo != null && baseInfo.length != 0) {
            try {
                playbackInfo = baseInfo[0] instanceof PlaybackInfo ? (PlaybackInfo) baseInfo[0]
                        : baseInfo[0] instanceof String && isJsonValid((String) baseInfo[0]) ? new PlaybackInfo((String) baseInfo[0]) : null;
            } catch (Exception e) {
                SLog.w(TAG, SLog.getStackTraceString(e));
            }
        } else {
            SLog.w(TAG, "setVideoInfo error params! params is empty");
        }
        return playbackInfo;
    }

    /**
     * Uses a Gson parse as the check; an empty or null string is invalid without trying.
     */
    private boolean isJsonValid(String jsonStr) {
        boolean valid = false;
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                new JsonParser().parse(jsonStr);
                valid = true;
            } catch (Exception e) {
                SLog.w(TAG, SLog.getStackTraceString(e));
            }
        }
        return valid;
    }

    /**
     * Needs preload info with both its playback and video info loaded, and the preload must match
     * the current request.
     */
    private boolean canUsePreloadVideoInfo() {
        boolean canUse = false;
        if (mPreloadVideoInfo != null && mPreloadVideoInfo.getPlaybackInfo() != null && mPreloadVideoInfo.getVideoInfo() != null) {
            if (mPreloadVideoInfo.equals(mPlaybackInfo)) {
                canUse = true;
            }
        } else {
            SLog.w(TAG, "canUsePreloadVideoInfo mPreloadVideoInfo=null");
        }
        return canUse;
    }

    /**
     * Plays from preloaded data. It adopts the preloaded OttVideoInfo and preload request, and
     * copies need_ad, position, definition, proxy flags and a non-default language from the
     * current request. Playback starts when the info has a URL and no stop or other request
     * intervened; then the preload is reset and true is returned. Otherwise the preload is cleared
     * and false is returned.
     */
    private boolean usePreloadVideoInfo() {
        SLog.d(TAG, "usePreloadVideoInfo");
        if (!canUsePreloadVideoInfo()) {
            SLog.w(TAG, "usePreloadVideoInfo mPreloadVideoInfo=null.");
            return false;
        }
        OttVideoInfo videoInfo = mPreloadVideoInfo.getVideoInfo();
        mOttVideoInfo = videoInfo;
        PlaybackInfo currentInfo = mPlaybackInfo;
        PlaybackInfo preloadInfo = mPreloadVideoInfo.getPlaybackInfo();
        if (preloadInfo != null) {
            mPlaybackInfo = preloadInfo;
        }
        if (currentInfo != null && preloadInfo != null) {
            preloadInfo.putValue("need_ad", currentInfo.isNeedAd());
            if (currentInfo.hasValue("position")) {
                preloadInfo.putValue("position", currentInfo.getPosition());
            }
            String language = currentInfo.getLanguage();
            SLog.d(TAG, "usePreloadVideoInfo preload.lang=" + preloadInfo.getLanguage() + " playbackInfo.lang=" + language);
            // An empty or "default" language keeps the preloaded language, so only a specific
            // choice overrides it.
            if (!TextUtils.isEmpty(language) && !"default".equals(language)) {
                preloadInfo.putValue("language", currentInfo.getLanguage());
            }
            preloadInfo.putValue("definition", currentInfo.getDefinition());
            if (currentInfo.hasValue("system_player_use_ts_proxy")) {
                preloadInfo.putValue("system_player_use_ts_proxy", currentInfo.getSystemPlayerUseTsProxy());
            }
            if (currentInfo.hasValue("system_player_use_ts_proxy_cache")) {
                preloadInfo.putValue("system_player_use_ts_proxy_cache", currentInfo.getSystemPlayerUseTsProxyCache());
            }
            if (currentInfo.hasValue("system_player_use_ts_proxy_ad")) {
                preloadInfo.putValue("system_player_use_ts_proxy_ad", currentInfo.getSystemPlayerUseTsProxyAd());
            }
            if (currentInfo.hasValue("system_player_use_ts_proxy_cache_ad")) {
                preloadInfo.putValue("system_player_use_ts_proxy_cache_ad", currentInfo.getSystemPlayerUseTsProxyCacheAd());
            }
            if (currentInfo.hasValue("dna_player_use_ts_proxy")) {
                preloadInfo.putValue("dna_player_use_ts_proxy", currentInfo.getDnaPlayerUseTsProxy());
            }
            if (currentInfo.hasValue("dna_player_use_ts_proxy_ad")) {
                preloadInfo.putValue("dna_player_use_ts_proxy_ad", currentInfo.getDnaPlayerUseTsProxyAd());
            }
        }
        UtPublic.getInstance().psid = videoInfo.getPsid();
        if (videoInfo.getExtra() != null && videoInfo.getExtra() instanceof UpsInfoHelper) {
            UpsInfoDelegate upsInfoDelegate = ((UpsInfoHelper) videoInfo.getExtra()).getUpsInfoDelegate();
            if (upsInfoDelegate != null) {
                mUtAtcBean = upsInfoDelegate.getUtAtcBean();
                SLog.d(TAG, "usePreloadVideoInfo psid=" + videoInfo.getPsid());
            }
        }
        if (!TextUtils.isEmpty(UtPublic.getInstance().psid)) {
            VpmLogManager.getInstance().setPlaySceneId(UtPublic.getInstance().psid);
        }
        SLog.d(TAG, "usePreloadVideoInfo language=" + mPlaybackInfo.getLanguage());
        if (mPlaybackInfo != null && videoInfo.hasVideoPlayUrl(mPlaybackInfo.getLanguage())) {
            videoInfo.setUpdate(false);
            if (mOnVideoInfoListener != null) {
                mOnVideoInfoListener.onVideoInfoReady(videoInfo);
            }
            if (!isRequestingUrl && !isStopped) {
                if (mAdPlayer != null) {
                    mAdPlayer.setMidPoints(videoInfo.getMidPointsList());
                }
                playVideoWithAd(mPlaybackInfo);
                SLog.d(TAG, "onUpsOk: playYkAdVideoContent.");
                if (mPreloadVideoInfo != null) {
                    SLog.d(TAG, "onUpsOk: mPreloadVideoInfo.reset");
                    mPreloadVideoInfo.reset();
                }
                return true;
            }
            SLog.w(TAG, "onUpsOk isRequestingUrl=" + isRequestingUrl + " isStopped=" + isStopped);
        } else {
            VpmLogManager.getInstance().onVvBegin();
            SLog.d(TAG, "onUpsOk: hasVideoPlayUrl=false.");
            UtUploadManager.getInstance().upload2("DNA_UPS_ERROR", "" + ErrorCodes.DNA_UPS_ERR_200100001.getCode(), "20", "hasVideoPlayUrl=f");
        }
        if (mPreloadVideoInfo != null) {
            mPreloadVideoInfo.clear();
        }
        return false;
    }

    /**
     * Requests info for the current video. Non-live types call the content provider; type 5 goes
     * straight to the ad. Pre-login is set to the opposite of b, so a retry with b true turns it
     * off. Live types try, in order: a pre-roll, a direct URI, then a type 2 live request.
     * Anything else is reported as NO_VIDEO.
     */
    private void preparePlayYkVideo(boolean b) {
        if (mPlaybackInfo == null) {
            SLog.d(TAG, "preparePlayYkVideo: error. mPlaybackInfo=null.");
        } else {
            int videoType = mPlaybackInfo.getVideoType();
            if (videoType != 2 && videoType != 3) {
                if (videoType == 5) {
                    playPreAd(mPlaybackInfo);
                } else {
                    if (!OTTPlayer.isServerTypePrepare() && !OTTPlayer.isThirdParty) {
                        UpsManager.getInstance().getUpsConfig().setPreLogin(!b);
                    }
                    UtManager.getInstance().onVideoViewReady(VideoViewImpl.this);
                    isRequestingUrl = true;
                    mUrlProvider.loadVideoUrl(mPlaybackInfo, mLoadUrlCallback);
                }
            } else if (!TextUtils.isEmpty(mPlaybackInfo.getPreAdInfo()) && mPlaybackInfo.isNeedAd()) {
                playPreAd(mPlaybackInfo);
            } else if (mPlaybackInfo.hasVideoUri()) {
                playLiveVideoContent();
            } else if (videoType == 2 && !TextUtils.isEmpty(mPlaybackInfo.getFiledId())) {
                // Polling settings are read and capped here; for example, a configured count of 15
                // becomes 10 and an interval of 90 becomes 60.
                mLivePollingCount = CloudPlayerConfig.getInstance()
                        .getConfigIntValue("ottsdk_live_status_polling_count", 3);
                mLivePollingCount = mLivePollingCount > 10 ? 10 : mLivePollingCount;
                mLivePollingInterval = CloudPlayerConfig.getInstance()
                        .getConfigIntValue("ottsdk_live_status_polling_interval", 10);
                mLivePollingInterval = mLivePollingInterval > 60 ? 60 : mLivePollingInterval;
                preparePlayLive(false, true, false);
            } else {
                SLog.d(TAG, "live or url do not have video uri");
                sendPlayFailed(ErrorType.DATA_ERROR, ErrorCodes.NO_VIDEO.getCode(), "\u64ad\u653e\u5730\u5740\u4e3a\u7a7a", "");
            }
        }
    }

    @Override
    public void setOnVideoInfoChangeListener(VideoInfoChangeListener liscener) {
        mInfoChangeLiscener = liscener;
    }

    /**
     * Issues a live info request, either a first load, a status poll or a definition switch. The
     * flags are set before the request, so a newer call redirects how the shared callback treats
     * any pending response. The provider and callback are created only once; the callback's log
     * uses the first call's pPolling, but its routing reads the atomic flags. need_ad is set from
     * requestAd.
     */
    private void preparePlayLive(final boolean changeDefinition, final boolean requestAd, final boolean pPolling) {

        SLog.w(TAG, "enter preparePlayLive changeDefinition : " + changeDefinition + " ," +
                "isRequestAd : " + requestAd + " ," +
                "isPolling : " + pPolling + " ," +
                "mLivePollingCount : " + mLivePollingCount);
        UtManager.getInstance().onVideoViewReady(VideoViewImpl.this);
        isRequestingUrl = true;
        mLivePollingFlag.set(pPolling);
        mChangeDefinitionFlag.set(changeDefinition);
        if (mLiveUrlProvider == null) {
            mLiveUrlProvider = new LiveUrlProvider();
            mLiveLoadUrlCallback = new LoadUrlCallbackExt() {
                @Override
                public boolean isPreload() {
                    return false;
                }

                @Override
                public void onLoadUrlSuccess(OttVideoInfo ottVideoInfo) {
                    isRequestingUrl = false;
                    if (isStopped) {
                        SLog.w(TAG, "onLoadUrlSuccess called when has stopped");
                        return;
                    }

                    try {
                        if (ottVideoInfo != null) {
                            LiveVideoInfo liveVideoInfo = (LiveVideoInfo) ottVideoInfo;
                            mLiveVideoInfo = liveVideoInfo;
                            UtPublic.getInstance().screenId = liveVideoInfo.screenId;

                            // Incomplete info is turned into a failure with code 230000002, so the
                            // fail path's polling, definition-change or error routing applies.
                            if (checkLiveVideoInfoValid()) {
                                if (mChangeDefinitionFlag.get()) {
                                    mLiveVideoInfo.setUpdate(true);
                                    if (mOnVideoInfoListener != null) {
                                        mOnVideoInfoListener.onVideoInfoReady(mLiveVideoInfo);
                                    } else {
                                        SLog.i(TAG, "onLoadUrlSuccess mOnVideoInfoListener==null");
                                    }
                                    smoothPlayNewDefinition4LivePlay();
                                    mChangeDefinitionFlag.set(false);
                                } else {
                                    UtPublic.getInstance().psid = liveVideoInfo.livePlayControl.psid;
                                    UtPublic.getInstance().videoId = liveVideoInfo.livePlayControl.liveId;
                                    mLiveVideoInfo.setUpdate(false);
                                    mLiveUrlProvider.updateAdRequestParams(mPlaybackInfo, liveVideoInfo);
                                    if (mOnVideoInfoListener != null) {
                                        mOnVideoInfoListener.onVideoInfoReady(mLiveVideoInfo);
                                    } else {
                                        SLog.i(TAG, "onLoadUrlSuccess mOnVideoInfoListener==null");
                                    }

                                    SLog.w(TAG, "onLoadUrlSuccess liveStatus : " + mLiveVideoInfo.fullLiveInfo.liveStatus);
                                    // Status 0 during a poll schedules the next poll; on a first
                                    // load it goes to playLiveVideoWithAd(true), which can play a
                                    // pre-roll. Status 1 stops polling and plays. Other statuses
                                    // only stop polling.
                                    if (mLiveVideoInfo.fullLiveInfo.liveStatus == 0) {
                                        SLog.w(TAG, "onLoadUrlSuccess isPolling : " + pPolling);
                                        if (mLivePollingFlag.get()) {
                                            mLivePollingFlag.set(false);
                                            liveVideoNoLivingPolling();
                                        } else {
                                            playLiveVideoWithAd(true);
                                        }
                                    } else if (mLiveVideoInfo.fullLiveInfo.liveStatus == 1) {
                                        cancelLivePolling();
                                        mLivePollingFlag.set(false);
                                        playLiveVideoWithAd(true);
                                    } else if (mLiveVideoInfo.fullLiveInfo.liveStatus == 2) {
                                        cancelLivePolling();
                                        mLivePollingFlag.set(false);
                                    } else {
                                        cancelLivePolling();
                                        mLivePollingFlag.set(false);
                                    }
                                }
                            } else {
                                SLog.w(TAG, "onLoadUrlSuccess mLiveVideoInfo check invalid.");
                                onLoadUrlFail(230000002, 0, "live info invalid");
                            }
                        } else {
                            mLiveVideoInfo = null;
                            SLog.w(TAG, "onLoadUrlSuccess info is null.");
                            onLoadUrlFail(230000002, 0, "live info null");
                        }
                    } catch (Exception exp) {
                        exp.printStackTrace();
                        SLog.w(TAG, "onLoadUrlSuccess Exception : " + exp.getMessage());
                        onLoadUrlFail(230000002, 0, exp.getMessage());
                    }
                }

                @Override
                public void onLoadUrlFail(int errCode, int errExtra, String errMsg) {
                    if (isStopped) {
                        SLog.w(TAG, "onLoadUrlSuccess called when has stopped");
                        return;
                    }
                    SLog.w(TAG, "onLoadUrlFail code " + errCode + " ,extra : " + errExtra + " ,msg : " + errMsg);

                    if (mLivePollingFlag.get()) {
                        mLivePollingFlag.set(false);
                        liveVideoNoLivingPolling();
                    } else if (mChangeDefinitionFlag.get()) {
                        if (mVideoListener != null) {
                            int definition = mPlaybackInfo.getDefinition();
                            DefinitionChangingInfo info = new DefinitionChangingInfo(
                                    DefinitionChangingState.FAILED, definition,
                                    DefinitionTable.getHuazhiName(definition));
                            SLog.d(TAG, "change definition fail, lastPlayDefinition=" + mLastDefinition);
                            info.setLastDefinition(mLastDefinition);
                            mVideoListener.onDefinitionChanging(info);
                        }

                        mChangeDefinitionFlag.set(false);
                        if (mPlaybackInfo != null) {
                            mPlaybackInfo.putValue("definition", mLastDefinition);
                        }
                    } else {
                        mLiveVideoInfo = null;
                        isRequestingUrl = false;
                        VpmLogManager.getInstance().onVvBegin();
                        sendPlayFailedWithExtra(ErrorType.LIVE_AUTH_ERROR, errCode, errExtra, errMsg, "");
                    }
                }

                // The two-argument form does nothing here, so only the three-argument form leads
                // to handling.
                @Override
                public void onLoadUrlFail(int errCode, String errMsg) {
                }
            };
        }

        if (mPlaybackInfo != null) {
            mPlaybackInfo.putValue("need_ad", requestAd);
        }

        mLiveUrlProvider.loadVideoUrl(mPlaybackInfo, mLiveLoadUrlCallback);
    }

    /**
     * Common end of every error path. It maps the from type to a media type, builds the error with
     * the last segment error info, and posts MSG_PLAY_VIDEO_FAIL after removing a pending one, so
     * only the newest error is delivered. It returns without reporting when there is no handler or
     * the from type is not 0, 1, 7 or 9.
     */
    private void sendPlayFailedFull(ErrorType errorType, int errorCode, int extra, String exceptionErrorStr, Throwable e, String vidExtra) {
        SLog.d(TAG, "sendMsgVideoPlayFailed() called with: type = [" + errorType + "]" +
                ", errorCode = [" + errorCode + "], extra = [" + extra +
                "], errorMsg = [" + exceptionErrorStr + "], e = [" + e + "]");
        if (mHandler == null) {
            return;
        }

        MediaType type;
        if (mFromType != 1 && mFromType != 0) {
            if (mFromType != 7 && mFromType != 9) {
                SLog.e(TAG, "sendMsgVideoPlayFailed unkown video from: " + mFromType);
                return;
            }
            type = MediaType.FROM_YOUKU;
        } else {
            type = MediaType.FROM_TAOTV;
        }

        mediaError = MediaErrorFactory.create(type, errorType, errorCode, extra,
                exceptionErrorStr, e, vidExtra);
        mediaError.setMediaEnvInfo(mTsDownErrorInfo);
        mHandler.removeMessages(MSG_PLAY_VIDEO_FAIL);
        mHandler.sendEmptyMessage(MSG_PLAY_VIDEO_FAIL);
    }

    /**
     * Uses the code's own number and message, keeping the throwable.
     */
    private void sendPlayFailedWithCodes(ErrorType errorType, ErrorCodes errorCodes, int extra, Throwable e, String vidExtra) {
        SLog.d(TAG, "sendMsgVideoPlayFailed() called with: type = [" + errorType +
                "], errorCode = [" + errorCodes + "], extra = [" + extra + "]");

        sendPlayFailedFull(errorType, errorCodes.getCode(), extra, errorCodes.getMessage(), e, vidExtra);
    }

    /**
     * Same as sendPlayFailedWithCodes without a throwable.
     */
    private void sendPlayFailedWithCodeMsg(ErrorType errorType, ErrorCodes errorCodes, int extra, String vidExtra) {
        SLog.d(TAG, "sendMsgVideoPlayFailed() called with: type = [" + errorType +
                "], errorCode = [" + errorCodes + "], extra = [" + extra + "]");

        sendPlayFailedWithExtra(errorType, errorCodes.getCode(), extra, errorCodes.getMessage(), vidExtra);
    }

    private void sendPlayFailedWithExtra(ErrorType errorType, int errorCode, int extra, String exceptionErrorStr, String vidExtra) {
        SLog.d(TAG, "sendMsgVideoPlayFailed() called with: type = [" + errorType +
                "], errorCode = [" + errorCode + "], extra = [" + extra +
                "], errorMsg = [" + exceptionErrorStr + "]");

        sendPlayFailedFull(errorType, errorCode, extra, exceptionErrorStr, null, vidExtra);
    }

    /**
     * Sends extra 0 with the given message.
     */
    private void sendPlayFailed(ErrorType errorType, int code, String message, String vidExtra) {
        SLog.d(TAG, "sendMsgVideoPlayFailed() called with: type = [" + errorType +
                "], errorCode = [" + code + "], errorMsg = [" + message + "]");
        sendPlayFailedFull(errorType, code, 0, message, null, vidExtra);
    }

    /**
     * Returns "" until a definition has been picked; otherwise the H.265 or H.264 stream type,
     * depending on which URL was chosen.
     */
    public String getStreamType() {
        if (mCurrentDefinition == null) {
            return "";
        }

        return mCurrentDefinition.isH265 ? mCurrentDefinition.h265StreamType : mCurrentDefinition.h264StreamType;
    }

    /**
     * Detaches the twelve content callbacks that playback events use. The video-size and surface
     * callbacks stay attached, so those keep arriving during ads.
     */
    private void resetPlayerListeners() {
        SLog.d(TAG, "resetVideoListener");
        mPlayerWrapper.setOnBufferingUpdateListener(null);
        mPlayerWrapper.setOnCompletionListener(null);
        mPlayerWrapper.setOnPreparedListener(null);
        mPlayerWrapper.setOnInfoExtendListener(null);
        mPlayerWrapper.setOnInfoListener(null);
        mPlayerWrapper.setOnErrorListener(null);
        mPlayerWrapper.setOnSeekCompleteListener(null);
        mPlayerWrapper.setVideoStateChangeListener(null);
        mPlayerWrapper.setOnAudioInfoListener(null);
        mPlayerWrapper.setOnFirstFrameListener(null);
        mPlayerWrapper.setOnVideoRequestTsListener(null);
        mPlayerWrapper.setOnVideoHttpDnsListener(null);
    }

    /**
     * Registers this object for all fourteen wrapper callbacks, including video size and surface;
     * resetPlayerListeners undoes twelve of them.
     */
    private void setPlayerListeners() {
        SLog.d(TAG, "setVideoViewListener");

        if (mPlayerWrapper != null) {
            mPlayerWrapper.setOnBufferingUpdateListener(this);
            mPlayerWrapper.setVideoStateChangeListener((IVideo.VideoStateChangeListener) this);
            mPlayerWrapper.setOnVideoSizeChangedListener(this);

            mPlayerWrapper.setOnInfoExtendListener(this);
            mPlayerWrapper.setOnInfoListener(this);
            mPlayerWrapper.setOnAudioInfoListener(this);

            mPlayerWrapper.setSurfaceCallback(this);
            mPlayerWrapper.setOnVideoRequestTsListener(this);
            mPlayerWrapper.setOnVideoHttpDnsListener((IBaseVideo.VideoHttpDnsListener) this);

            mPlayerWrapper.setOnCompletionListener(this);
            mPlayerWrapper.setOnPreparedListener(this);
            mPlayerWrapper.setOnErrorListener(this);
            mPlayerWrapper.setOnSeekCompleteListener(this);
            mPlayerWrapper.setOnFirstFrameListener(this);

        } else {
            SLog.w(TAG, "setVideoViewListener mPlayerWrapper is null");
        }
    }

    /**
     * Same URL choice as getPlayUrl. When supportH265 is true it also records the definition and
     * whether the H.265 URL was used.
     */
    private String resolvePlayUrl(Definition definition, boolean supportH265) {
        String url = "";
        if (definition != null) {
            if (supportH265) {
                mCurrentDefinition = definition;
                mCurrentDefinition.isH265 = false;
            }
            if (OttAbilityManager.getInstance().needH265()) {
                url = definition.getH265Url();
                if (TextUtils.isEmpty(url)) {
                    url = definition.getUrl();
                } else if (supportH265) {
                    mCurrentDefinition.isH265 = true;
                }
            } else {
                url = definition.getUrl();
            }
        }
        SLog.i(TAG, " url: " + url);
        return url;
    }

    /**
     * Callback for VOD info. The vip share limit blocks playback. Valid info with definitions is
     * stored, reported, and then played unless a stop or a new request came in meanwhile.
     * Retryable failure codes turn pre-login off and retry the request once instead of reporting an
     * error.
     */
    private LoadUrlCallback mLoadUrlCallback = new LoadUrlCallback() {

        @Override
        public boolean isPreload() {
            return false;
        }

        @Override
        public void onLoadUrlSuccess(OttVideoInfo pOttVideoInfo) {
            // Cleared before the stop check, so a later request is not blocked by this finished
            // one.
            isRequestingUrl = false;
            if (isStopped) {
                SLog.w(TAG, "onLoadUrlSuccess called when has stopped");
                return;
            }

            if (pOttVideoInfo != null && pOttVideoInfo.getVideoExtraInfo() != null) {
                VideoExtraInfo extraInfo = pOttVideoInfo.getVideoExtraInfo();
                if (extraInfo.isVipShareLimited() && !extraInfo.isCanPlay()) {
                    SLog.e(TAG, "onLoadUrlSuccess vipLimited and cannot play");
                    VpmLogManager.getInstance().onVvBegin();
                    sendPlayFailedWithExtra(ErrorType.DNA_UPS_ERROR,
                        ErrorCodes.DNA_UPS_ERR_201003001.getCode(),
                        3006, "\u767b\u5f55\u8bbe\u5907\u8d85\u8fc7\u9650\u5236\uff0c\u4e0d\u80fd\u89c2\u770b\u4ed8\u8d39\u89c6\u9891", "");
                    return;
                }
            }

            // Success needs at least one definition; otherwise it is reported as an empty-address
            // UPS error.
            if (pOttVideoInfo != null && pOttVideoInfo.getDefinitions() != null && pOttVideoInfo.getDefinitions().size() > 0) {
                mOttVideoInfo = pOttVideoInfo;
                mOttVideoInfo.setUpdate(false);
                UtPublic.getInstance().psid = pOttVideoInfo.getPsid();
                VpmLogManager.getInstance().setPlaySceneId(UtPublic.getInstance().psid);
                if (pOttVideoInfo.getExtra() != null && (pOttVideoInfo.getExtra() instanceof UpsInfoHelper)) {
                    UpsInfoDelegate upsInfoDelegate = ((UpsInfoHelper) pOttVideoInfo.getExtra()).getUpsInfoDelegate();
                    if (upsInfoDelegate != null) {
                        mUtAtcBean = upsInfoDelegate.getUtAtcBean();
                    }
                }
                if (mOttVideoInfo.isDataFromMemory()) {
                    VpmLogManager.getInstance().updateCurrentPlaySceneValue("video_pre_use", "1");
                } else {
                    VpmLogManager.getInstance().updateCurrentPlaySceneValue("video_pre_use", "0");
                }
                mUrlProvider.updateAdRequestParams(mPlaybackInfo, pOttVideoInfo);
                if (mOnVideoInfoListener != null) {
                    mOnVideoInfoListener.onVideoInfoReady(pOttVideoInfo);
                } else {
                    SLog.i(TAG, "onLoadUrlSuccess mOnVideoInfoListener==null");
                }
                if (mAdPlayer != null) {
                    mAdPlayer.setMidPoints(mOttVideoInfo.getMidPointsList());
                }
                // Checked again because onVideoInfoReady runs caller code that may stop playback
                // or start another request.
                if (!isStopped && !isRequestingUrl) {
                    playVideoWithAd(mPlaybackInfo);
                } else {
                    SLog.i(TAG, "onLoadUrlSuccess after onVideoInfoReady isStopped=" + isStopped + " isRequestingUrl=" + isRequestingUrl);
                }

                // Without a channel id, the ad presenter is stopped and its video data
                // invalidated.
                if (mPlaybackInfo.getChannelId() <= 0L) {
                    TopAdDataManager.getInstance().getAdDnaPresenter().stop();
                    TopAdDataManager.getInstance().getAdDnaPresenter().invalidVideoData();
                }

            } else {
                SLog.e(TAG, "onLoadUrlSuccess has no video url");
                VpmLogManager.getInstance().onVvBegin();
                sendPlayFailed(ErrorType.DNA_UPS_ERROR, ErrorCodes.DNA_UPS_ERR_200100001.getCode(),
                        "\u64ad\u653e\u5730\u5740\u4e3a\u7a7a", "");
            }
        }

        @Override
        public void onLoadUrlFail(int errCode, String errMsg) {
            isRequestingUrl = false;
            if (isStopped) {
                SLog.w(TAG, "onLoadUrlFail called when has stopped");
                return;
            }

            SLog.i(TAG, "onLoadUrlFail retry code : " + errCode);
            // A retryable code while pre-login is on turns pre-login off and posts one retry with
            // arg1 1. The retry runs with pre-login off, so a second retryable failure no longer
            // matches and is reported as an error.
            if ((errCode == ErrorCodes.LOAD_URL_ERR_RETRY.getCode()
                    || errCode == ErrorCodes.DNA_UPS_ERR_200029912.getCode())
                    && UpsManager.getInstance().getUpsConfig().isPreLogin() && mHandler != null) {
                applyPrepareStrategy(true);
                mHandler.removeMessages(MSG_RETRY_PLAYYK_VIDEO);
                mHandler.sendMessage(mHandler.obtainMessage(MSG_RETRY_PLAYYK_VIDEO, 1, 0));
            } else {
                VpmLogManager.getInstance().onVvBegin();
                sendPlayFailed(ErrorType.DNA_UPS_ERROR, errCode, errMsg, "");
            }
        }
    };

    /**
     * Writes the opposite of pPreLogin into the UPS config, so true turns pre-login off. It is
     * skipped for server-prepare and third-party modes.
     */
    private void applyPrepareStrategy(boolean pPreLogin) {
        if (!OTTPlayer.isServerTypePrepare() && !OTTPlayer.isThirdParty) {
            UpsManager.getInstance().getUpsConfig().setPreLogin(!pPreLogin);
        }
    }

    /**
     * The listener is created once and registered again on every content start. Server commands
     * get 401 while an ad plays and 406 while content is paused; otherwise the command is reported
     * and the video info is reloaded.
     */
    private void registerAccsListener() {
        if (mAccsCmdListener == null) {
            mAccsCmdListener = new AccsCmdListener() {
                @Override
                public void upsChanged(UpsCmd cmd) {
                    SLog.i(TAG, "ups_load callback video state: " + getCurrentState() + " in adPlayer: " + isAdInPlaybackState());
                    if (isAdPlaying()) {
                        AccsManager.getInstance().sendCmdResponse(cmd, 401);
                    } else if (mPlayerWrapper != null && mPlayerWrapper.isPaused()) {
                        AccsManager.getInstance().sendCmdResponse(cmd, 406);
                    } else {
                        UtManager.getInstance().sendAccsCmdExecute(cmd.cmdType);
                        reloadVideoUrl(cmd);
                    }
                }
            };
        }
        AccsManager.getInstance().setCmdListener(mAccsCmdListener);
    }

    /**
     * Returns 0 when there is no wrapper, so callers comparing against 3 or 6 treat it as not
     * started.
     */
    public int getCurrentState() {
        int state;
        if (mPlayerWrapper != null) {
            state = mPlayerWrapper.getCurrentState();
        } else {
            SLog.w(TAG, "getCurrentState video view is null");
            state = 0;
        }

        return state;
    }

}
