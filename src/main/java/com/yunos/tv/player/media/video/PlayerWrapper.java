/*
 * Wraps one replaceable media player behind the IMediaAdPlayer interface and drives it through
 * open, prepare, play, pause, hold and release. setVideoInfo turns playback info into a header map
 * of timeouts, buffer limits and DNS overrides. setVideoURI then stores the URI and headers, and
 * openVideo creates a player through PlayerFactory only once both a surface and a URI exist,
 * possibly routing the source through a local TS proxy. The wrapper keeps its own current state
 * and target state; internal listeners installed on each new player update these states, handle
 * errors, buffering and first-frame events, and then forward to the outer listeners. Player cores,
 * preloaders and the native-library flag are shared with PreloadManager and OttGlobal, so creation
 * waits for any asynchronous release and for library loading before it goes on.
 */
package com.yunos.tv.player.media.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.calbetra.m3u8Proxy.PlayerProxyClient;
import com.calbetra.m3u8Proxy.ProxyConst;
import com.calbetra.m3u8Proxy.SceneUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenrelin.httpdns.HttpDns;
import com.youku.aliplayer.AliPlayer;
import com.youku.aliplayer.AliPlayerFactory;
import com.youku.aliplayer.exception.AliPlayerException;
import com.youku.aliplayercore.AliPlayerType;
import com.youku.aliplayercore.media.extend.InfoExtend;
import com.youku.aliplayercore.media.widget.GLVideoView;
import com.youku.aliplayercore.model.OutputParameterParcel;
import com.yunos.tv.common.common.BackgroundExecutor;
import com.yunos.tv.common.common.Logger;
import com.yunos.tv.common.http.HostCache;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.config.CloudPlayerConfig;
import com.yunos.tv.player.config.DebugConfig;
import com.yunos.tv.player.config.DomainConfig;
import com.yunos.tv.player.config.OttGlobal;
import com.yunos.tv.player.config.OttSystemConfig;
import com.yunos.tv.player.data.MediaType;
import com.yunos.tv.player.error.ErrorCodes;
import com.yunos.tv.player.error.ErrorType;
import com.yunos.tv.player.error.IMediaError;
import com.yunos.tv.player.error.MediaErrorFactory;
import com.yunos.tv.player.listener.IPreloadListener;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.log.TimeLogTools;
import com.yunos.tv.player.manager.OttAbilityManager;
import com.yunos.tv.player.manager.SoLoadManager;
import com.yunos.tv.player.media.IBaseVideo;
import com.yunos.tv.player.media.IMediaPlayer;
import com.yunos.tv.player.media.IVideo;
import com.yunos.tv.player.media.MediaPlayer;
import com.yunos.tv.player.media.dna.DnaPlayer;
import com.yunos.tv.player.media.dna.PlayerPreloader;
import com.yunos.tv.player.media.dna.PreloadManager;
import com.yunos.tv.player.media.entity.VideoPlaybackInfo;
import com.yunos.tv.player.media.model.IMediaAdPlayer;
import com.yunos.tv.player.media.model.IVideoView;
import com.yunos.tv.player.media.model.PlayerFactory;
import com.yunos.tv.player.tools.SystemProUtils;
import com.yunos.tv.player.tsproxy.TsProxyManager;
import com.yunos.tv.player.ut.UtManager;
import com.yunos.tv.player.ut.UtPublic;
import com.yunos.tv.player.ut.vpm.VpmLogManager;
import com.yunos.tv.player.videoclip.HttpNetTool;
import com.yunos.tv.player.videoclip.VideoClipManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class PlayerWrapper implements IMediaAdPlayer {
    /**
     * Info codes that internalInfoListener matches against the what value: DTS_EXPRESS maps to
     * audio type 1, DTS_HD_MASTER_AUDIO to 2 and DTS_NOR to 0 through setAudioType, which also
     * notifies the audio info listener.
     */
    public static final int DTS_NOR = 8005;
    public static final int DTS_EXPRESS = 8006;
    public static final int DTS_HD_MASTER_AUDIO = 8007;

    private static final boolean debugEnabled = DebugConfig.debugEnabled;
    /**
     * Host of the last source URL seen at prepare time, shared by every wrapper in the process.
     * buildDataSourceHeaders resolves it for the segment DNS header of the next video. Until the
     * first prepare it is empty, and getIpFromDomainName returns null for an empty name.
     */
    private static String LAST_CDN_HOST = "";
    public static boolean softDecodeForced = false;
    public static boolean hdrPassthroughEnabled = false;
    private Uri mUri;
    private Map<String, String> mHeaders;
    /**
     * Pending seek position in milliseconds. It is loaded from the datasource_start_time_ms header
     * in setVideoURI and changeDataSource, stored by seekTo while the player cannot seek, and
     * saved on surface loss. onPrepared and surfaceChanged compare it with the real position, and
     * a performed seek resets it to 0.
     */
    private int mSeekPosition;
    /**
     * Lifecycle state as set through setState: 0 after reset or release, 2 while a player is being
     * opened, 3 once prepared, 4 after start, 5 after pause, 6 on completion or buffering start,
     * and -1 after an unhandled error. isInPlaybackState treats -1, 0 and 2 as not usable.
     */
    private int mCurrentState = 0;
    /**
     * State the caller asked for, kept apart from mCurrentState so that a start() or pause()
     * issued before prepare is honoured later. onPrepared starts playback when it is 4, and
     * buffering end restores it when it is 4 or 5. openVideo keeps it across its internal release.
     */
    private int mTargetState = 0;
    /**
     * Preloader handed to PlayerFactory. prepareMediaPreload swaps in a matching preloaded one
     * from PreloadManager or creates a fresh one, and error paths and core switches release its
     * players.
     */
    private PlayerPreloader preloader = null;
    private Context mContext;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    public SurfaceHolder mSurfaceHolder = null;
    /**
     * Current concrete player; null before the first initPlay and after every release. The
     * delegate methods check it for null and do nothing or return a default when it is absent.
     */
    private IMediaPlayer mMediaPlayer = null;
    /**
     * Core type of the player created last. It is used to request the same core again and to
     * notice when the wanted type changed; recycle clears it.
     */
    private AliPlayerType mLastCoreType = null;
    private IMediaPlayer.OnInfoListener mOnInfoListener;
    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
    private IMediaPlayer.OnInfoExtendListener mOnInfoExtendListener;
    private IMediaPlayer.OnSeekCompleteListener mSeekCompleteListener;
    /**
     * -1 until an audio info event or a DTS info code arrives; releaseInternal sets it back to -1
     * for the next source.
     */
    private int mAudioType = -1;
    private long mCurrentDownRatio;
    private long mBitRate;
    private int mProgressPrecent;
    private IMediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    private Parcel parcel;
    private MediaPlayer.Type playerType = MediaPlayer.Type.SYSTEM_PLAYER;
    private int mPlayerMode;
    /**
     * Handler created on the looper of the constructing thread; it carries the initPlay retry
     * posts and the buffering watchdog. removeCallbacksAndMessages(null) in the release and stop
     * paths cancels all of them together.
     */
    private Handler mHandler = new Handler();
    private IVideoView mVideoView = null;
    private boolean mHoldVideo = false;
    /**
     * Host names this wrapper has already registered with HttpDns, so setHosts is called only once
     * per name; smoothStop clears the list when it releases the player.
     */
    private ArrayList<String> dnsHosts = new ArrayList<>();
    private IBaseVideo.VideoRequestTsListener mVideoRequestTsListener;
    private IBaseVideo.VideoHttpDnsListener mVideoHttpDnsListener;
    /**
     * Data from the latest 306 extend event. The rendering-start branch of internalInfoListener
     * reads its report time when it is an InfoExtend.
     */
    private Object mExtendInfo;
    private boolean tsProxyUsed = false;
    private IBaseVideo.OnAudioInfoListener mOnAudioInfoListener;
    /**
     * Outer SurfaceHolder callback; it receives each surface event after the wrapper has handled
     * it.
     */
    private SurfaceHolder.Callback mSurfaceCallback;
    private IBaseVideo.OnFirstFrameListener mOnFirstFrameListener;
    private boolean useGlSurface;
    /**
     * When true, a SurfaceHolder destroy keeps the player instead of calling
     * handleSurfaceDestroyed; set through setIgnoreDestroy.
     */
    private boolean ignoreDestroy = false;
    /**
     * True only between onPrepared and the next error or release; onCompletion ignores events
     * while it is false.
     */
    private boolean prepared = false;
    /**
     * Surface built from the SurfaceTexture of the GL view. In VR mode or with the VR renderer,
     * openVideo waits until it exists and passes it to the player instead of the holder's surface.
     */
    private Surface mVideoSurface = null;
    private boolean useVrRenderer;
    /**
     * Render mode passed to GLVideoView.applyEffect in VR mode, taken from the playback info by
     * getCubicRenderMode; defaults to 1.
     */
    private int cubicRenderMode = 1;
    private String logSuffix = null;
    /**
     * Core object handed to PlayerFactory so a new player can reuse it. It comes from a preloaded
     * player, from the created player, or from getNextPlayerCore after a release, which in async
     * mode is assigned on the background thread. recycle discards it.
     */
    private Object playerCore;
    /**
     * URI actually given to setDataSource; it equals mUri unless prepareTsProxy replaced it with a
     * loopback proxy URL.
     */
    private Uri dataSourceUri = null;
    private TsProxyManager tsProxyManager = null;
    private boolean httpDnsInited = false;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * True when the current source plays through the loopback proxy URL; shouldUseTsProxy resets
     * it and prepareTsProxy sets it.
     */
    private boolean localProxyUsed = false;
    private PrepareListener prepareListener = null;
    /**
     * Calls prepareStart on the prepare listener only if preparing takes longer than the
     * configured delay. scheduleDelayPrepare posts it on the main looper, and onPrepared, onError
     * and smoothStop remove it.
     */
    private Runnable delayPrepareRunnable = new Runnable() {
        @Override
        public void run() {
            SLog.i("MediaPlayerWrapper", " delay prepare start =");
            if(prepareListener != null) {
                prepareListener.prepareStart(mMediaPlayer);
            }
        }
    };
    private boolean initPlaying = false;
    /**
     * Counted in 100 ms steps against OttGlobal.connectTimeout while a previous release is still
     * running. With a timeout of 3000, the test count * 100 <= 3000 passes for counts 0 to 30,
     * giving 31 retries, about 3.1 seconds, before giving up.
     */
    private int initRetryCount = 0; //初始化动作重试次数
    private boolean initPlayRetryToSoft = false;
    /**
     * Uses the same 100 ms steps as the release wait, compared with OttGlobal.readTimeout while
     * the native library has not finished loading.
     */
    private int dnaLoadWaitCount = 0; //等待dna动态库加载的次数
    /**
     * Parsed info of the current source. It is reset to null at the start of setVideoInfo and set
     * again only when applyVideoInfo accepts a non-null info that has a URI.
     */
    private VideoPlaybackInfo playbackInfo;
    /**
     * Records the new size, pushes it to a GLVideoView so rendering uses the right aspect, and
     * forwards it to the outer listener. mVideoView is never null here because the constructor
     * rejects a null view.
     */
    IMediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(Object mp, int width, int height) {
            SLog.d("MediaPlayerWrapper", "onVideoSizeChanged" + logSuffix);
            IMediaPlayer player = (IMediaPlayer) mp;
            mVideoWidth = width;
            mVideoHeight = height;
            SLog.d("MediaPlayerWrapper", "onVideoSizeChanged videoSize:(" + mVideoWidth + "," + mVideoHeight + ")");
            if(mVideoView.getSurfaceView() instanceof GLVideoView) {
                try {
                    ((GLVideoView) mVideoView.getSurfaceView()).setVideoSize(mVideoWidth, mVideoHeight);
                } catch (Exception e) {
                    SLog.w("MediaPlayerWrapper", "onVideoSizeChanged: " + logSuffix, e);
                }
            }
            if (mOnVideoSizeChangedListener != null) {
                mOnVideoSizeChangedListener.onVideoSizeChanged(player, width, height);
            }
        }
    };
    /**
     * Listener for prepared event
     */
    IMediaPlayer.OnPreparedListener internalPreparedListener = new IMediaPlayer.OnPreparedListener() {
        // Runs when the player finishes preparing. It marks the wrapper prepared, moves to state
        // 3, derives the pause and seek flags, reads the video size, corrects the start position
        // for the system player, notifies the outer listener, and starts playback if start() was
        // requested earlier.
        @Override
        public void onPrepared(Object mp) {
            SLog.d("MediaPlayerWrapper", "onPrepared!" + logSuffix);
            prepared = true;
            IMediaPlayer player = (IMediaPlayer) mp;
            // Preparing has finished, so the delayed prepareStart notice must no longer fire.
            mainHandler.removeCallbacks(delayPrepareRunnable);
            if (player != null) {
                try {
                    // Remembers the CDN host of this source so the next video's headers can
                    // resolve it in advance; failures are only printed.
                    String cdnDomain = getNetSourceURL();
                    if (!TextUtils.isEmpty(cdnDomain)) {
                        LAST_CDN_HOST = Uri.parse(cdnDomain).getHost();
                    }
                    SLog.d("MediaPlayerWrapper", "onPrepared LAST_CDN_HOST " + LAST_CDN_HOST);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            mTrayAgainCount = 0;
            setState(3);
            // A suspended DnaPlayer starts with pause and both seek directions disabled; other
            // players allow all three.
            if (mMediaPlayer instanceof DnaPlayer) {
                canPause = canSeekBackward = canSeekForward = !((DnaPlayer)mMediaPlayer).isSuspended();
            } else {
                canPause = canSeekBackward = canSeekForward = true;
            }
            try {
                mVideoWidth = player.getVideoWidth();
                mVideoHeight = player.getVideoHeight();
            } catch (Exception e) {
                SLog.d("MediaPlayerWrapper", "error = " + SLog.getStackTraceString(e));
            }

            // Only the system player gets a corrective seek; other player types only log. Example
            // with the default threshold of 10000: pending 120000, real 0, diff 120000 and
            // duration 3600000 gives seekTo(120000); with real 115000 the diff of 5000 is below
            // the threshold and nothing happens. The state is already 3, so seekTo acts at once
            // and clears the pending value.
            int seekToPos = mSeekPosition;

            int realPos = getCurrentPosition();
            int diff = Math.abs(mSeekPosition - realPos);
            MediaPlayer.Type mediaPlayerType = mMediaPlayer != null ? mMediaPlayer.getMediaPlayerType() : null;
            if (mediaPlayerType == MediaPlayer.Type.SYSTEM_PLAYER) {
                int diffValue = CloudPlayerConfig.getInstance().getConfigIntValue("ottsdk_seek_diff_max", 10000);
                if(OTTPlayer.isDebug()) {
                    Log.i("MediaPlayerWrapper", "fakeM3u8 seekToPosition:" + seekToPos + " curr:" + realPos + " diff:" + diff + " diffValue:" + diffValue);
                }
                // A pending value of 0, or one at or past the last millisecond of the duration, is
                // not sought. getDuration returns -1 if the player is not usable, which also
                // blocks the seek.
                if (realPos >= 0 && diff >= diffValue && seekToPos > 0 && seekToPos < getDuration() - 1) {
                    seekTo(seekToPos);
                }
            } else {
                Log.i("MediaPlayerWrapper", "private player do not seekToPosition:" + seekToPos + " curr:" + realPos + " diff:" + diff);
            }

            // The outer listener hears about prepare after any corrective seek but before the
            // automatic start below.
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(mMediaPlayer);
            }

            SLog.d("MediaPlayerWrapper", "onPrepared videoSize:(" + mVideoWidth + "," + mVideoHeight + ")" + logSuffix);

            // Target state 4 means start() was called while the player was not ready, so playback
            // starts now.
            if (mTargetState == 4 && !isPlaying()) {
                start();
            }
            try {
                // Asks the player for parameter 1531 and, when the answer is an
                // OutputParameterParcel, stores its decoder type for statistics. Any exception is
                // swallowed so that prepare handling does not fail here.
                Object oObject = player.getParameter(1531);
                int decoderType = 0;
                if (oObject != null && oObject instanceof OutputParameterParcel) {
                    decoderType = ((OutputParameterParcel)oObject).getDecoderType();
                    UtPublic.getInstance().decoderType = decoderType;
                }
                if(OTTPlayer.isDebug()) {
                    SLog.d("MediaPlayerWrapper", "decode_type=" + decoderType + " codec_info=" + UtManager.getInstance().videoCodec + logSuffix);
                }
            } catch (Exception e) {
                //不抛异常
            }
        }
    };

    IMediaPlayer.OnCompletionListener internalCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(Object mp) {
            SLog.d("MediaPlayerWrapper", "onCompletion" + logSuffix);
            // Completion events that arrive before prepare are dropped. Otherwise both the current
            // and the target state become 6, so a later buffering end will not switch the state
            // back to playing.
            if (!prepared) {
                SLog.e("MediaPlayerWrapper", "onCompletion when not prepared");
                return;
            }
            setState(6);
            mTargetState = 6;

            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(mMediaPlayer);
            }
        }
    };
    IMediaPlayer.OnInfoListener internalInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(Object mp, int what, int extra) {
            if(OTTPlayer.isDebug()) {
                SLog.i("MediaPlayerWrapper", "onInfo,what:" + what + ",extra:" + extra);
            }
            // Buffering start reuses state 6, tells the TS proxy that loading began, records the
            // position and arms the 60-second watchdog in mBufferingRetryRunnable. Any earlier
            // watchdog is removed first, so only one is pending.
            if (what == OTTPlayer.bufferingStart) {
                SLog.i("MediaPlayerWrapper", "buffering start");
                setState(6);
                if (tsProxyManager!=null && mVideoView!=null && mUri!=null) {
                    tsProxyManager.notifyLoadingStarted(mUri.toString(), mVideoView.isAdPlaying());
                }
                mLoadingStartPos = getCurrentPosition();
                mHandler.removeCallbacks(mBufferingRetryRunnable);
                mHandler.postDelayed(mBufferingRetryRunnable, 60000);
            } else if (what == OTTPlayer.bufferingEnd) {
                // Buffering end cancels the watchdog and sets mLastErrorCode to -1. The state
                // returns to the target only if the target is 4 or 5; otherwise it stays 6.
                mHandler.removeCallbacks(mBufferingRetryRunnable);
                SLog.i("MediaPlayerWrapper", "buffering end");
                mLastErrorCode = -1;
                if (mTargetState == 5 || mTargetState == 4) {
                    setState(mTargetState);
                    if (tsProxyManager!=null && mVideoView!=null && mUri!=null) {
                        tsProxyManager.notifyLoadingFinished(mUri.toString(), mVideoView.isAdPlaying());
                    }
                }
            } else if (what == OTTPlayer.mediaInfoRenderingStart) {
                // 首帧出现
                SLog.e("MediaPlayerWrapper", "onRenderingStart");
                // On the first frame, the system player type reports the current position. Other
                // types take the time from the last 306 extend info, or from the clock when no
                // such info was received.
                if (OttAbilityManager.getInstance().getAliPlayerType() == AliPlayerType.AliPlayerType_Android) {
                    VpmLogManager.getInstance().onFirstFrameRendered(getCurrentPosition());
                } else
                {
                    InfoExtend infoExtend = mExtendInfo instanceof InfoExtend ? (InfoExtend)mExtendInfo : null;
                    VpmLogManager.getInstance().setFirstFrameTime(infoExtend!=null? infoExtend.getInfoReportTime() : SystemClock.elapsedRealtime());
                    if (infoExtend!=null) {
                        SLog.d("MediaPlayerWrapper", "report time space = " + (infoExtend.getInfoReportTime() - SystemClock.elapsedRealtime()));
                    }
                }
                if (mOnFirstFrameListener != null) {
                    mOnFirstFrameListener.onFirstFrame();
                }
            } else if (what == DTS_EXPRESS) {
                setAudioType(1);
            } else if (what == DTS_HD_MASTER_AUDIO) {
                setAudioType(2);
            } else if (what == DTS_NOR) {
                setAudioType(0);
            }
            // The outer info listener decides the return value; without one the event counts as
            // not handled.
            return mOnInfoListener != null ? mOnInfoListener.onInfo(mp, what, extra) : false;

        }
    };

    /**
     * Handles player errors in a fixed order. It cancels the watchdog and the delayed prepare
     * notice, converts the error for the outer listener, and may tear down the player, core and
     * proxy. It then tries an H.264 reopen for H.265 decode failures and finally asks the outer
     * listener. A null error returns false and changes nothing.
     */
    private IMediaPlayer.OnErrorListener internalErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaError error) {
            mHandler.removeCallbacks(mBufferingRetryRunnable);
            if (error != null) {
                int errorCode = error.getCode();
                int errorExtra = error.getExtra();
                SLog.e("MediaPlayerWrapper", "onError: " + errorCode + "," + errorExtra + " mTrayAgainCount="+mTrayAgainCount+",url:" + mUri + "," + logSuffix);
                mainHandler.removeCallbacks(delayPrepareRunnable);
                IMediaError errorObj = TsProxyManager.convertErrorCode(error);
                // This config flag chooses when cleanup happens. When it is on, the teardown for
                // code 100000400 with extra 15000 and the proxy and local-file cleanup run before
                // the H.265 check and the outer listener. When it is off, the same steps run after
                // the outer listener, so they are skipped when an H.264 reopen returns early.
                boolean diffPlayerToSoft = CloudPlayerConfig.getInstance().isEnabledByIntConfig("err.enable.stop.first", 0);
                if (diffPlayerToSoft) {
                    // This code pair releases the player, the preloader's players and the core, so
                    // the next initPlay builds everything anew.
                    if (errorCode == 100000400 && errorExtra == 15000) {
                        SLog.e("MediaPlayerWrapper", "onError omx error");
                        if (mMediaPlayer != null) {
                            mMediaPlayer.reset();
                            mMediaPlayer.release();
                            mMediaPlayer = null;
                        }
                        if (preloader != null) {
                            preloader.releasePlayers();
                        }
                        recycle();
                    }
                }
                SLog.e("MediaPlayerWrapper", "onError mPrepared=" + prepared);
                // prepared is cleared before any reopen, so completion events from this failed
                // player are ignored.
                prepared = false;
                mLastErrorCode = errorCode;
                // 发送一个vv_begin的事件
                if (CloudPlayerConfig.getInstance().isEnabledByIntConfig("err.enable.send.vvbegin", 1)) {
                    if(playbackInfo != null && !playbackInfo.isAd()) {
                        VpmLogManager.getInstance().sendVvBegin();
                    }
                }

                if (diffPlayerToSoft) {
                    if (mUri != null) {
                        TsProxyManager.toggleServer(mUri.toString(), false);
                        // Calls TsProxyManager.toggleServer with false for this URI, and for local
                        // playback asks VideoClipManager to delete the file behind it.
                        if (isLocalPlayback()) {
                            VideoClipManager.getInstance().deleteFile(mUri.toString());
                        }
                    }
                }
                // Extras 15004 and 15005 with code 100000400 are reported as H.265 decode errors.
                // If an H.264 URI exists, the source reopens with it, the H.265 failure is
                // recorded globally, and the error is consumed without reaching the outer
                // listener.
                if (isH265Error(errorCode, errorExtra)) {
                    UtManager.getInstance().sendH265DecodeError(String.valueOf(errorExtra));
                    if (tryReopenWithH264()) {
                        OttAbilityManager.getInstance().setH265Failed(true);
                        return true;
                    }
                }

                boolean handlerFromOuter = false;
                if (mOnErrorListener != null) {

                    // The outer listener receives the converted error, not the raw one. A true
                    // return means it took over, and the wrapper state stays as it is.
                    handlerFromOuter = mOnErrorListener.onError(errorObj);
                }

                if (!diffPlayerToSoft) {
                    if (errorCode == 100000400 && errorExtra == 15000) {
                        SLog.e("MediaPlayerWrapper", "onError omx error");
                        if (mMediaPlayer != null) {
                            mMediaPlayer.reset();
                            mMediaPlayer.release();
                            mMediaPlayer = null;
                        }
                        if (preloader != null) {
                            preloader.releasePlayers();
                        }
                        recycle();
                    }

                    if (mUri != null) {
                        TsProxyManager.toggleServer(mUri.toString(), false);
                        if (isLocalPlayback()) {
                            VideoClipManager.getInstance().deleteFile(mUri.toString());
                        }
                    }
                }

                if (handlerFromOuter) {
                    return true;
                }

                // Unhandled errors leave both states at -1, so isInPlaybackState is false until a
                // new open.
                setState(-1);
                mTargetState = -1;
                return true;
            }
            return false;
        }
    };

    /**
     * The error listener uses this to decide whether an H.264 fallback is worth trying.
     */
    private boolean isH265Error(int errorCode, int errorExtra) {
        boolean fromH265 = errorCode == 100000400 && (errorExtra == 15005 || errorExtra == 15004);
        if (fromH265) {
            SLog.i("MediaPlayerWrapper", " h265 error code");
        }
        return fromH265;
    }

    private boolean errorHandled = false;
    /**
     * 0 after openVideo and -1 after a buffering end or on entering state 4; otherwise it holds
     * the last error code. surfaceChanged does not start playback automatically when it is -1004.
     */
    private int mLastErrorCode = 0;
    private String extraText = "";
    /**
     * Filled from 301 extend events whose extra is 411 or 407, cleared to 0 by openVideo, and
     * returned by getRetryCount.
     */
    private int mLastErrorExtra = 0; // 上一次错误的extra值
    /**
     * Only forwards seek completion; the wrapper keeps no seek state of its own.
     */
    private IMediaPlayer.OnSeekCompleteListener internalSeekCompleteListener = new IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete() {
            if (mSeekCompleteListener != null) {
                mSeekCompleteListener.onSeekComplete();
            }
        }
    };

    /**
     * Extend info from the last 301 event with extra 411; getNetStatus returns it and openVideo
     * clears it.
     */
    private InfoExtend netStatusInfo;
    private int mTrayAgainCount;

    /**
     * Reads extend events before forwarding them unchanged to the outer listener. 304 carries
     * download ratio, bitrate and progress, segment requests or DNS problems; 301 records retry
     * extras and network status; 306 marks the first frame; 302 reports the audio format; 350
     * forwards trace times to the statistics manager.
     */
    private IMediaPlayer.OnInfoExtendListener internalInfoExtendListener = new IMediaPlayer.OnInfoExtendListener() {
        @Override
        public boolean onInfoExtend(Object mp, int what, int extra, Object data) {
            boolean result = false;

            if (debugEnabled) {
                Log.e("MediaPlayerWrapper", " AdDnaVideo onInfoExtend what:" + what + ",extra:" + extra + ",mOnInfoExtendListener:" + String.valueOf(mOnInfoExtendListener) + logSuffix);
            }
            if (304 == what) {
                InfoExtend infoExtend = null;
                if (data != null && data instanceof InfoExtend) {
                    infoExtend = (InfoExtend)data;
                    // Extra 402 refreshes the values that getDownRatio and getBitRate return.
                    if (402 == extra) {
                        mCurrentDownRatio = infoExtend.getCurrentDownRatio();
                        mBitRate = infoExtend.getCurrentVideoBitRate();
                        mProgressPrecent = infoExtend.getProgressPrecent();
                        if (debugEnabled) {
                            SLog.d("MediaPlayerWrapper", "AdDnaVideo onInfoExtend: mratio=" + mCurrentDownRatio + ",mBitRate=" + mBitRate + ",percent=" + mProgressPrecent + logSuffix);
                        }
                    }
                    else if (414 == extra) {
                        if (debugEnabled) {
                            SLog.d("MediaPlayerWrapper", "AdDnaVideo onInfoExtend: extra = [ " + extra + " ] playNumber = [ " + infoExtend.getPlayNumber() + " ]" + logSuffix);
                        }
                        if (null != mVideoRequestTsListener) {
                            mVideoRequestTsListener.onRequestTs(infoExtend);
                        }
                    } else if (412 == extra) {
                        // Only abnormal main code 100 reaches the HTTP DNS listener, with the sub
                        // code as the argument.
                        int abnormalMainCode = infoExtend.getAbnormalMainCode();
                        if (100 == abnormalMainCode && null != mVideoHttpDnsListener) {
                            mVideoHttpDnsListener.onHttpDns(infoExtend.getAbnormalSubCode());
                        }
                    }
                }
            } else if (301 == what) {
                if (411 == extra || 407 == extra) {
                    mLastErrorExtra = extra;
                    if (411 == extra && data instanceof InfoExtend) {
                        netStatusInfo = (InfoExtend) data;
                        SLog.d("MediaPlayerWrapper", "netStatus:" + netStatusInfo.getNetServerStatus() + logSuffix);
                    }
                }
            } else if (306 == what) {
                // The data is kept even when it is not an InfoExtend; in that case the first-frame
                // time comes from the clock.
                mExtendInfo = data;
                InfoExtend infoExtend = null;
                if (data instanceof InfoExtend) {
                    infoExtend = (InfoExtend)data;
                }
                VpmLogManager.getInstance().setFirstFrameTime(infoExtend!=null? infoExtend.getInfoReportTime() : SystemClock.elapsedRealtime());
                if (infoExtend!=null) {
                    SLog.d("MediaPlayerWrapper", "report time space = " + (infoExtend.getInfoReportTime() - SystemClock.elapsedRealtime()));
                }
                if (mOnFirstFrameListener != null) {
                    mOnFirstFrameListener.onFirstFrame();
                }
            } else if (302 == what) {
                // isDolbyAudio() gives audio type 3, isDolbyPlusAudio() 4 and isDtsAudio() 0,
                // tested in that order. If none matches, the previous type is kept, but the
                // listener is still told.
                if (data instanceof InfoExtend) {
                    InfoExtend infoExtend = (InfoExtend)data;
                    if(infoExtend.isDolbyAudio()) { //Dolby
                        mAudioType = 3;
                    } else if (infoExtend.isDolbyPlusAudio()) {//Dolby+
                        mAudioType = 4;
                    } else if (infoExtend.isDtsAudio()) {//DTS
                        mAudioType = 0;
                    }
                    SLog.d("MediaPlayerWrapper", "mAudioType:" + mAudioType + logSuffix);

                    if (mOnAudioInfoListener != null) {
                        mOnAudioInfoListener.onAudioInfo(mAudioType);
                    }
                }

            } else if (350 == what) {
                InfoExtend info = data instanceof InfoExtend ? (InfoExtend)data : null;
                if (info != null) {
                    SLog.d("MediaPlayerWrapper", "350info is obj:" + info.getInfoExtendStr());
                    VpmLogManager.getInstance().updateMediaInfo("traceTime", (Object) info.getInfoExtendStr());
                }

            }

            if (OTTPlayer.isDebug()) {
                SLog.d("MediaPlayerWrapper", "onInfoExtend mOnInfoExtendListener==null\uff1a"+(mOnInfoExtendListener==null));
            }
            // The outer listener's answer is returned for every event, whether it was handled here
            // or not.
            result = mOnInfoExtendListener != null ? mOnInfoExtendListener.onInfoExtend(mp, what, extra, data) : false;

            return result;
        }
    };
    /**
     * Only logs and forwards; the percent is not stored.
     */
    private IMediaPlayer.OnBufferingUpdateListener internalBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(Object mp, int percent) {
            SLog.i("MediaPlayerWrapper", " on buffering percent: " + percent);
            if (mOnBufferingUpdateListener != null) {
                mOnBufferingUpdateListener.onBufferingUpdate(mp, percent);
            }
        }
    };

    /**
     * Fields are assigned before the null check, so a null view throws only after them.
     * initVideoView then registers the surface callbacks, and nothing opens until a URI and a
     * surface both exist.
     */
    public PlayerWrapper(Context context, IVideoView iVideoView, int playerMode, boolean useGlSurface, boolean useVrRenderer) {
        mContext = context;
        mVideoView = iVideoView;
        mPlayerMode = playerMode;
        this.useGlSurface = useGlSurface;
        this.useVrRenderer = useVrRenderer;
        logSuffix = " ,hashcode=" + hashCode();

        if (iVideoView == null) {
            throw new NullPointerException();
        }
        initVideoView();
    }

    /**
     * Null when there is no view or no SurfaceView, so callers must check the result.
     */
    public SurfaceHolder getSurfaceHolder() {
        return mVideoView == null || mVideoView.getSurfaceView() == null ? null : mVideoView.getSurfaceView().getHolder();
    }

    public void setHoldVideo(boolean holdVideo) {
        this.mHoldVideo = holdVideo;
    }

    /**
     * Ties the SurfaceHolder lifecycle to the player. Creation stores the holder and opens the
     * video, destruction saves the position and releases unless ignoreDestroy is set, and a change
     * restarts a requested playback and rebinds the display. Each event is passed on to
     * mSurfaceCallback afterwards.
     */
    SurfaceHolder.Callback internalSurfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            SLog.d("MediaPlayerWrapper", "surfaceCreated " + logSuffix);
            // The holder must be stored before handleSurfaceCreated, because openVideo returns
            // early while mSurfaceHolder is null.
            mSurfaceHolder = holder;
            handleSurfaceCreated();
            if (mSurfaceCallback != null) {
                mSurfaceCallback.surfaceCreated(holder);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            SLog.d("MediaPlayerWrapper", "surfaceDestroyed" + logSuffix);
            mSurfaceHolder = null;
            // The holder is cleared even when ignoreDestroy keeps the player, so a later openVideo
            // waits for a new surface.
            if (!ignoreDestroy) {
                handleSurfaceDestroyed();
            }
            if (mSurfaceCallback != null) {
                mSurfaceCallback.surfaceDestroyed(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            SLog.d("MediaPlayerWrapper", "surfaceChanged() called with: holder = [" + holder + "], format = [" + format + "], w = [" + w + "], h = [" + h + "]" + logSuffix);
            // Playback resumes here only when start() was requested, the state is neither 4 nor 6,
            // and the last error was not -1004. Example with threshold 10000: pending 50000 and
            // current 20000 give diff 30000, so it seeks to 50000 before starting; a pending value
            // of 0 never seeks.
            boolean isValidState = (mTargetState == 4 && mCurrentState != 6 && mCurrentState != 4 && mLastErrorCode != -1004);
            if (mMediaPlayer != null && isValidState) {
                int currPos = getCurrentPosition();
                int diff = Math.abs(mSeekPosition - currPos);
                int diffValue = CloudPlayerConfig.getInstance().getConfigIntValue("ottsdk_seek_diff_max", 10000);
                if (mSeekPosition != currPos && diff >= diffValue && mSeekPosition != 0 && mSeekPosition < getDuration() - 1) {
                    seekTo(mSeekPosition);
                }
                start();
            }
            try {
                SLog.d("MediaPlayerWrapper", "surfaceChanged isInPlaybackState=" + isInPlaybackState() + " this=" + logSuffix);
                // The display is rebound only for a usable player outside the VR paths; errors are
                // logged and ignored.
                if (isInPlaybackState() && !isVrMode() && !useVrRenderer) {
                    SLog.d("MediaPlayerWrapper", "surfaceChanged setDisplay this=" + logSuffix);
                    mMediaPlayer.setDisplay(holder);
                }
            } catch (Throwable e) {
                SLog.e("MediaPlayerWrapper", "surfaceChanged setDisplay failed!", e);
            }
            if (mSurfaceCallback != null) {
                mSurfaceCallback.surfaceChanged(holder, format, w, h);
            }
        }
    };

    /**
     * On the GL path the Surface wraps the view's SurfaceTexture and is released on destroy.
     * handleSurfaceDestroyed runs here whatever ignoreDestroy says.
     */
    GLVideoView.OnSurfaceListener internalSurfaceListener = new GLVideoView.OnSurfaceListener() {
        @Override
        public void onSurfaceCreated(SurfaceTexture surfaceTexture) {
            SLog.d("MediaPlayerWrapper", "onSurfaceCreated: mVideoSurface======" + String.valueOf(mVideoSurface) + logSuffix);
            // The surface is stored before handleSurfaceCreated because openVideo returns while it
            // is null in the VR modes.
            mVideoSurface = new Surface(surfaceTexture);
            handleSurfaceCreated();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder surfaceHolder) {
            SLog.d("MediaPlayerWrapper", "onSurfaceDestroyed() called with: surfaceHolder = [" + surfaceHolder + "]" + logSuffix);
            if (mVideoSurface != null) {
                SLog.d("MediaPlayerWrapper", "onSurfaceDestroyed:  mVideoSurface = null" + logSuffix);
                mVideoSurface.release();
                mVideoSurface = null;
            }
            handleSurfaceDestroyed();
        }
    };

    /**
     * Resets the size and both states to 0, registers the holder callback with the push-buffer
     * type, and places the view as a media overlay. The GL surface listener is attached only when
     * GL or VR rendering was requested and the view really is a GLVideoView.
     */
    private void initVideoView() {
        SLog.d("MediaPlayerWrapper", "initVideoView" + logSuffix);
        parcel = Parcel.obtain();
        parcel.writeInt(100);
        parcel.writeInt(30000);
        mVideoWidth = 0;
        mVideoHeight = 0;
        if (getSurfaceHolder() != null) {
            getSurfaceHolder().addCallback(internalSurfaceCallback);
            getSurfaceHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        setState(0);
        mTargetState = 0;

        if (mVideoView != null && mVideoView.getSurfaceView() != null) {
            mVideoView.getSurfaceView().setZOrderMediaOverlay(true);
            if (useGlSurface || useVrRenderer) {
                if (mVideoView.getSurfaceView() instanceof GLVideoView) {
                    ((GLVideoView)mVideoView.getSurfaceView()).setOnSurfaceListener(internalSurfaceListener);
                }
            }
        }
    }


    /**
     * Returns false for null or empty text, or when the Gson parser throws.
     */
    private boolean isJsonValid(String json) {
        boolean valid = false;
        try {
            if(!TextUtils.isEmpty(json)) {
                new JsonParser().parse(json);
                valid = true;
            }
        } catch (Exception e) {
        }
        return valid;
    }
    /**
     * 通过source进行的参数数据解析方法
     * */
    public VideoPlaybackInfo parsePlaybackInfo(Object object) {
        // Accepts a JsonObject, an existing VideoPlaybackInfo (returned as it is), or a string
        // that parses as JSON. Anything else, or a constructor exception, yields null.
        VideoPlaybackInfo playbackInfo = null;
        try {
            if (object instanceof JsonObject) {
                playbackInfo = new VideoPlaybackInfo((JsonObject) object);
            } else if (object instanceof VideoPlaybackInfo) {
                playbackInfo = (VideoPlaybackInfo) object;
            } else if(object instanceof String && isJsonValid((String) object)) {
                playbackInfo = new VideoPlaybackInfo((String) object);
            }
        } catch (Exception e) {
            SLog.w("MediaPlayerWrapper", SLog.getStackTraceString(e));
        }
        return playbackInfo;
    }

    /**
     * Clears the buffering watchdog and the previous playback info first, so a rejected input
     * leaves playbackInfo null. Params that are not merged go to applyVideoInfo, which stores the
     * info and opens the source.
     */
    @Override
    public void setVideoInfo(Object params, Map<String, String> header) {
        if(OTTPlayer.isDebug()) {
            SLog.d("MediaPlayerWrapper", "setVideoInfo params=" + params);
        }
        mHandler.removeCallbacks(mBufferingRetryRunnable);
        VideoPlaybackInfo videoPlaybackInfo = null;
        playbackInfo = null;
        // For a merged URL, the inner URL is parsed and its own header map is filled in place.
        if (params instanceof com.youku.aliplayer.mergeurl.params.MergedUrl) {
            SLog.d("MediaPlayerWrapper", "setVideoInfo() called with: params = [" + params + "]" + logSuffix);
            com.youku.aliplayer.mergeurl.params.MergedUrl mergedUrl = (com.youku.aliplayer.mergeurl.params.MergedUrl) params;
            videoPlaybackInfo = parsePlaybackInfo(mergedUrl.getUrl());
            buildDataSourceHeaders(videoPlaybackInfo, mergedUrl.getHeaders());
        } else {
            videoPlaybackInfo = parsePlaybackInfo(params);
            applyVideoInfo(videoPlaybackInfo, header);
            TimeLogTools.stepEnd("setVideoInfo");
        }
    }

    /**
     * Rejects info without a URI. Ads get headers without a start position, and other videos get
     * full data source headers. The caller's map is filled in place, or a new one when it is null,
     * and setVideoURI then opens the source.
     */
    private void applyVideoInfo(VideoPlaybackInfo videoPlaybackInfo, Map<String, String> header) {
        if (videoPlaybackInfo == null || videoPlaybackInfo.getUri() == null) {
            SLog.w("MediaPlayerWrapper", "invalid adoVideo! adoVideo is null or uri is null");
            return;
        }

        // VR mode reads the cubic render mode before opening, since openVideo applies it to the GL
        // view.
        if (isVrMode()) {
            cubicRenderMode = getCubicRenderMode(videoPlaybackInfo);
        }
        playbackInfo = videoPlaybackInfo;
        Map<String, String> headers = header;
        if (headers == null) {
            headers = new HashMap<>();
        }
        if (videoPlaybackInfo.isAd()) {
            buildHeaders(videoPlaybackInfo, headers);
        } else {
            buildDataSourceHeaders(videoPlaybackInfo, headers);
        }
        setVideoURI(videoPlaybackInfo.getUri(), headers);
    }

    /**
     * Resolves a host to an IP. In DNS debug mode, a cached host entry or a system property named
     * after the domain is returned first. Otherwise HttpDns is set up once per wrapper, each new
     * domain is registered once, and its answer is returned, which may be null or empty.
     */
    private String getIpFromDomainName(String domainname) {
        SLog.d("MediaPlayerWrapper", "getIpFromDomainName domainname:" + domainname);
        if (TextUtils.isEmpty(domainname)) {
            return null;
        }
        if (OTTPlayer.isDnsDebug && !TextUtils.isEmpty(domainname)) {
            String hostName = "";
            if (HostCache.hostMap.containsKey(domainname)) {
                hostName = HostCache.hostMap.get(domainname);
            } else {
                hostName = SystemProUtils.getSystemProperties(domainname);
            }
            if (!TextUtils.isEmpty(hostName)) {
                SLog.i("HDNS", domainname + " host=" + hostName);
                return hostName;
            }
        }
        // On first use by this wrapper, HttpDns gets the application context and turns on
        // persistent storage.
        if (!httpDnsInited) {
            httpDnsInited = true;
            HttpDns.getInstance().setHttpDnsContext(mContext.getApplicationContext());
            HttpDns.getInstance();
            HttpDns.turnOnPersistenceStorage();
        }
        if (!dnsHosts.contains(domainname)) {
            dnsHosts.add(domainname);
            String[] hostsArray = { domainname };
            ArrayList<String> hosts = new ArrayList<>();
            hosts.addAll(Arrays.asList(hostsArray));
            HttpDns.getInstance().setHosts(hosts);
        }
        return HttpDns.getInstance().getIpByHttpDns(domainname);
    }

    /**
     * Builds three fallback IPs only for the main list domain and only for licenses 1 and 7. Index
     * 0 comes from the license's alternate domain, 1 from the main list domain and 2 from the
     * backup edge domain. Any other input returns null, and entries may be null when resolving
     * fails.
     */
    private String[] getAlternateIps(String domainname) {
        String[] alterIpArray = null;
        if (TextUtils.isEmpty(domainname)) {
            return alterIpArray;
        }
        if (!domainname.equals(DomainConfig.getComplianceDomain("main-list.example"))) {
            SLog.e("MediaPlayerWrapper", "getAlternateIpFromDomainName not pl domain ,do nothing");
            return alterIpArray;
        }
        String alterDomain = "";
        int license = OTTPlayer.getLicense();
        if (1 == license) {
            alterDomain = "alt-list-one.example";
        } else if (7 == license) {
            alterDomain = "alt-list-two.example";
        } else {
            SLog.e("MediaPlayerWrapper", "getAlternateIpFromDomainName neither partner-two licence nor partner-one license");
            return alterIpArray;
        }

        alterIpArray = new String[3];
        SLog.i("MediaPlayerWrapper", "new Domain get domain: " + alterDomain);
        alterIpArray[0] = getIpFromDomainName(alterDomain);
        alterIpArray[1] = getIpFromDomainName("main-list.example");
        alterIpArray[2] = getIpFromDomainName("backup-edge.example");
        SLog.e("MediaPlayerWrapper", "getAlternateIpFromDomainName get domain" + " alterIpArray:" + alterIpArray[0] + "ip2:" + alterIpArray[1] +" ip3: " + alterIpArray[2]);
        return alterIpArray;
    }

    /**
     * Seeking at start is on by default. It is turned off only when force seek is off, the info
     * has a channel id above 0 and the channel config is on; in debug builds a property may
     * replace that decision. Example: channel id 12 with ott_channel_vod_live true and no force
     * seek gives false, so no start time header is written.
     */
    private boolean shouldSeekStart() {
        boolean needSeek = true;
        if(playbackInfo != null && !CloudPlayerConfig.getInstance().getConfigBooleanValue("ottsdk_force_seek", false)) {
            boolean isChannelVod = playbackInfo.getChannelId() > 0 &&
                            CloudPlayerConfig.getInstance().getConfigBooleanValue("ott_channel_vod_live", false);
            SLog.i("MediaPlayerWrapper", " need seek to: " + isChannelVod);
            if (OTTPlayer.isDebug() ? "true".equals(DebugConfig.getStringPropertyOrDefault("debug.do_not_need", String.valueOf(isChannelVod))) : isChannelVod) {
                needSeek = false;
            }
        }
        return needSeek;
    }

    /**
     * 设置播放数据源的HTTP header参数。
     *
     * @param inHeaders 可以为null，为null时新建Map。
     * @return 设置了HTTP header参数的Map对象。
     */
    public Map<String, String> buildDataSourceHeaders(VideoPlaybackInfo videoPlaybackInfo, Map<String, String> inHeaders) {
        // Fills the map in place and returns it, or returns null when the info or its URI is
        // missing. Later puts override earlier ones, so the order below decides which value wins.
        Map<String, String> headers = null;
        if (videoPlaybackInfo != null && videoPlaybackInfo.getUri() != null) {
            if (inHeaders != null) {
                headers = inHeaders;
            } else {
                headers = new HashMap<>();
            }

            // set begin seek pos ---
            int startTimeMs = videoPlaybackInfo.getSeekToPos();
            // A start time is written only when it is positive and shouldSeekStart allows it.
            if (startTimeMs > 0 && shouldSeekStart()) {
                headers.put("datasource_start_time_ms", String.valueOf(startTimeMs));
            }

            // Entries from the info's player header overwrite any same key above, including the
            // start time, and the puts that follow overwrite them in turn.
            headers.putAll(videoPlaybackInfo.getPlayerHeader());

            // set playlist timeout.
            headers.put("datasource_playlist_timeout_ms", videoPlaybackInfo.getM3u8Timeout());
            SLog.d("MediaPlayerWrapper", "getDataSourceHeaders playlist timeout:" + videoPlaybackInfo.getM3u8Timeout() + " seg timeout:" + videoPlaybackInfo.getCdnTimeout());

            if(!TextUtils.isEmpty(videoPlaybackInfo.getVideoId())) {
                headers.put("video-id", videoPlaybackInfo.getVideoId());
            }

            if(!TextUtils.isEmpty(videoPlaybackInfo.getVideoName())) {
                headers.put("video-name", videoPlaybackInfo.getVideoName());
            }

            if(!TextUtils.isEmpty(videoPlaybackInfo.getVideoQuality())) {
                headers.put("video-quality", videoPlaybackInfo.getVideoQuality());
            }

            if(!TextUtils.isEmpty(videoPlaybackInfo.getVideoLowQuality())) {
                headers.put("video-low-url", videoPlaybackInfo.getVideoLowQuality());
            }

            if(!TextUtils.isEmpty(videoPlaybackInfo.getBufferStartTimeout())){
                headers.put("datasource_bufferstart_timeout_ms", videoPlaybackInfo.getBufferStartTimeout());
            }

            if(!TextUtils.isEmpty(videoPlaybackInfo.getSysBufferStartTimeout())) {
                headers.put("datasource_sys_bufferstart_timeout_ms", videoPlaybackInfo.getSysBufferStartTimeout());
            }

            if(!TextUtils.isEmpty(videoPlaybackInfo.getAudioType())) {
                headers.put("audio_type", videoPlaybackInfo.getAudioType());
            }

            if(!TextUtils.isEmpty(videoPlaybackInfo.getTsConnectTimeoutArray())) {
                headers.put("datasource_segment_connect_timeout_array_ms", videoPlaybackInfo.getTsConnectTimeoutArray());
            }

            if(!TextUtils.isEmpty(videoPlaybackInfo.getTsReadTimeoutArray())) {
                headers.put("datasource_segment_read_timeout_array_ms", videoPlaybackInfo.getTsReadTimeoutArray());
            }

            String bufferForwardTime =  null;
            String bufferForwardTimeForLive =  null;
            // The definition becomes a zero-based index into a semicolon list from config.
            // Example: definition 3 gives index 2, so the value 4000;6000;8000;10000 yields 8000
            // as the high buffer mark. A definition below 1, a missing key or a list that is too
            // short falls back to the info's own buffer forward time.
            int def = videoPlaybackInfo.getVideoDefinition() - 1;
            if(def >= 0) {
                String key = "yingshi_ts_buffer_forward_time_" + (videoPlaybackInfo.isPlayVod() ? "vod" : "live");
                String value = CloudPlayerConfig.getInstance().getProperty(key, "");
                SLog.d("MediaPlayerWrapper", "yingshi_ts_buffer_forward_time_live=" + value);
                if(!TextUtils.isEmpty(value)) {
                    String[] rates = value.split(";");
                    if(rates != null && def < rates.length) {
                        bufferForwardTime =  rates[def];
                        if(bufferForwardTime != null) {
                            bufferForwardTimeForLive = bufferForwardTime;
                        }
                    }
                }
            }
            SLog.d("MediaPlayerWrapper", "dnaVideo.isPlayVod=" + videoPlaybackInfo.isPlayVod() + "; def=" + def + "; bufferForwardTimeForLive=" + bufferForwardTimeForLive);

            if(!TextUtils.isEmpty(bufferForwardTimeForLive)) {
                headers.put("datasource_buffer_high_ms", bufferForwardTimeForLive);
            } else if(!TextUtils.isEmpty(videoPlaybackInfo.getTsBufferForwardTime())) {
                headers.put("datasource_buffer_high_ms", videoPlaybackInfo.getTsBufferForwardTime());
            }

            String bufferEndRange =  null;
            String bufferEndRangeForLive =  null;
            // Uses the same index scheme for the buffer end range, but an entry counts only if it
            // splits into exactly three comma parts, such as 500,1000,2000; otherwise the info's
            // own range is used.
            if(def >= 0) {
                String key = "yingshi_packet_buffer_end_range_" + (videoPlaybackInfo.isPlayVod() ? "vod" : "live");
                String value = CloudPlayerConfig.getInstance().getProperty(key, "");
                SLog.d("MediaPlayerWrapper", "yingshi_packet_buffer_end_range_live=" + value);
                if(!TextUtils.isEmpty(value)) {
                    String[] ranges = value.split(";");
                    if(ranges != null && def < ranges.length) {
                        bufferEndRange =  ranges[def];
                        if(bufferEndRange != null) {
                            String[] rgs = bufferEndRange.split(",");
                            if(rgs != null && rgs.length == 3) {
                                bufferEndRangeForLive = bufferEndRange;
                            }
                        }
                    }
                }
            }
            SLog.d("MediaPlayerWrapper", "dnaVideo.isPlayVod=" + videoPlaybackInfo.isPlayVod() + "; def=" + def + "; bufferEndRangeForLive=" + bufferEndRangeForLive);

            if(!TextUtils.isEmpty(bufferEndRangeForLive)) {
                headers.put("datasource_bufferend_range_ms", bufferEndRangeForLive);
            } else if(!TextUtils.isEmpty(videoPlaybackInfo.getPacketBufferEndRange())) {
                headers.put("datasource_bufferend_range_ms", videoPlaybackInfo.getPacketBufferEndRange());
            }

            if(!TextUtils.isEmpty(videoPlaybackInfo.getTsNetworkDetectTimeout())) {
                headers.put("datasource_network_detect_timeout_ms", videoPlaybackInfo.getTsNetworkDetectTimeout());
            }

            // The seek and start buffer marks always come from config, whatever the info says.
            headers.put("datasource_seek_buffer_high_ms", CloudPlayerConfig.getInstance().getSeekBufferSpeed("datasource_seek_buffer_high_ms"));
            headers.put("datasource_start_buffer_high_ms", CloudPlayerConfig.getInstance().getStartBufferSpeed("datasource_start_buffer_high_ms"));

            // set backup url.
            if (!TextUtils.isEmpty(videoPlaybackInfo.getBackupUri())) {
                headers.put("datasource_url_second", videoPlaybackInfo.getBackupUri());
            }

            // set local dns.

            TimeLogTools.logTimeline("getIpFromDomainName begin");
            SLog.i("MediaPlayerWrapper", " play domain " + videoPlaybackInfo.getPlayDomainToIp());
            if (TextUtils.isEmpty(videoPlaybackInfo.getPlayDomainToIp())
                    || "0".equals(videoPlaybackInfo.getPlayDomainToIp())) {
                SLog.d("MediaPlayerWrapper", "setVideoInfo not convert m3u8 domain to Ip");
            } else {
                SLog.i("MediaPlayerWrapper", "play domain get domain: " + videoPlaybackInfo.getUri().getHost());
                String m3u8Ip = getIpFromDomainName(videoPlaybackInfo.getUri().getHost());
                StringBuffer stringBuffer = new StringBuffer();
                boolean isHttpDnsVliable = true;
                // The resolver may return the text null. That counts as a failed lookup, and then
                // no comma is written before the alternates.
                if (TextUtils.isEmpty(m3u8Ip) || "null".equalsIgnoreCase(m3u8Ip)) {
                    isHttpDnsVliable = false;
                } else {
                    stringBuffer = stringBuffer.append(videoPlaybackInfo.getUri().getHost()+":80:"+m3u8Ip);
                }
                String[] alterIps = getAlternateIps(videoPlaybackInfo.getUri().getHost());
                // The first two alternates are bound to the playlist host and the third to the
                // backup edge host.
                if (alterIps!=null) {
                    if (isHttpDnsVliable) {
                        stringBuffer = stringBuffer.append(",");
                    }
                    stringBuffer = stringBuffer.append(videoPlaybackInfo.getUri().getHost()+":80:" + alterIps[0]);
                    stringBuffer = stringBuffer.append(",").append(videoPlaybackInfo.getUri().getHost()+":80:" + alterIps[1]);
                    stringBuffer = stringBuffer.append(",").append("backup-edge.example"+":80:" + alterIps[2]);
                }
                if (!TextUtils.isEmpty(stringBuffer.toString())) {
                    headers.put("datasource_playlist_dns_resolve", stringBuffer.toString());
                }
                SLog.d("MediaPlayerWrapper", "setVideoInfo getIpFromDomainName m3u8Ip:" + stringBuffer.toString());
            }

            // 使用上次缓存的CDN域名
            if (TextUtils.isEmpty(videoPlaybackInfo.getPlayDomainToIp())
                    || "0".equals(videoPlaybackInfo.getPlayDomainToIp())) {
                // Segment DNS override, controlled by the same flag. A backup edge entry comes
                // first unless the last CDN host is the backup host itself, followed by the last
                // CDN host when it resolved.
                SLog.d("MediaPlayerWrapper", "setVideoInfo not convert cdn domain to Ip");
            } else {
                SLog.i("MediaPlayerWrapper", "last cdn get domain: " + LAST_CDN_HOST);
                StringBuilder stringBuilder = new StringBuilder();
                String cdnIP = getIpFromDomainName(LAST_CDN_HOST);
                if (!"backup-edge.example".equals(LAST_CDN_HOST)) {
                    String valiIp = getIpFromDomainName("backup-edge.example");
                    stringBuilder.append("backup-edge.example").append(":80:").append(valiIp);
                }
                if (!TextUtils.isEmpty(cdnIP) && !"null".equalsIgnoreCase(cdnIP)) {
                    stringBuilder.append(",").append(LAST_CDN_HOST+":80:" + cdnIP);
                }
                headers.put("datasource_segment_dns_resolve", stringBuilder.toString());
                SLog.i("MediaPlayerWrapper", " ts resolve ip: "+stringBuilder.toString());
            }
            TimeLogTools.logTimeline("getIpFromDomainName end");

            if (!TextUtils.isEmpty(videoPlaybackInfo.getM3u8ReadTimeoutArray())) {
                headers.put("datasource_playlist_read_timeout_array_ms", videoPlaybackInfo.getM3u8ReadTimeoutArray());
            }

            if (!TextUtils.isEmpty(videoPlaybackInfo.getM3u8ConnectTimeoutArray())) {
                headers.put("datasource_playlist_connect_timeout_array_ms", videoPlaybackInfo.getM3u8ConnectTimeoutArray());
            }

            if (!TextUtils.isEmpty(videoPlaybackInfo.getM3u8TotalTimeout())) {
                headers.put("datasource_playlist_load_timeout_ms", videoPlaybackInfo.getM3u8TotalTimeout());
            }

            if (!TextUtils.isEmpty(videoPlaybackInfo.getVideoType())) {
                headers.put("video_type", videoPlaybackInfo.getVideoType());
            }

            // Live values are written only when positive, so 0 leaves the player's defaults in
            // place.
            if (videoPlaybackInfo.getLiveType() > 0) {
                headers.put("datasource_live_type", String.valueOf(videoPlaybackInfo.getLiveType()));
            }

            if (videoPlaybackInfo.getLiveDelay() > 0) {
                headers.put("datasource_live_delay", String.valueOf(videoPlaybackInfo.getLiveDelay()));
            }

            if (videoPlaybackInfo.getLiveDelayMax() > 0) {
                headers.put("datasource_live_delay_max", String.valueOf(videoPlaybackInfo.getLiveDelayMax()));
            }

            if (debugEnabled) {
                SLog.d("MediaPlayerWrapper", "getDataSourceHeaders headers=" + headers.toString() + logSuffix);
            }
        }
        return headers;
    }

    /**
     * 设置广告播放的HTTP header参数，不带起播位置
     */
    public Map<String, String> buildHeaders(VideoPlaybackInfo videoPlaybackInfo, Map<String, String> inHeaders) {
        // Both this method and buildDataSourceHeaders copy the same player header. Removing the
        // start time afterwards drops it whether it came from shouldSeekStart or from the player
        // header, so ads always begin at 0.
        Map<String, String> headers = null;
        if (videoPlaybackInfo != null && videoPlaybackInfo.getUri() != null) {
            if (inHeaders != null) {
                headers = inHeaders;
            } else {
                headers = new HashMap<>();
            }

            headers.putAll(videoPlaybackInfo.getPlayerHeader());

            buildDataSourceHeaders(videoPlaybackInfo, headers);
            headers.remove("datasource_start_time_ms");

        }
        return headers;
    }

    public Uri parseUri(String url) {
        if (TextUtils.isEmpty(url)) {

        }
        Uri uri = Uri.parse(url);
        if (debugEnabled) {
            SLog.d("MediaPlayerWrapper", "getUri(url) url=" + url + " return " + uri + logSuffix);
        }
        return uri;
    }

    /**
     * Sets video path.
     */
    public void setVideoURI(Uri uri, Map<String, String> headers) {
        // A header ad_type of 8 marks an inserted ad. For anything else, the TS proxy of the
        // previous video is stopped before the new source starts.
        boolean isInsertAd = false;
        if( headers != null && headers.containsKey("ad_type")) {
            String adType = headers.get("ad_type");
            isInsertAd = String.valueOf(8).equals(adType);
        }
        SLog.d("MediaPlayerWrapper", "setVideoURI isInsertAd=" + isInsertAd + " uri=" + uri + logSuffix);
        if(!isInsertAd) {
            // in case this video is not Insert ad and let it canceled
            stopTsProxy();
        }

        mTrayAgainCount = 0;
        mUri = uri;
        mHeaders = headers;
        // The pending seek comes only from a digits-only header: 90000 gives 90000, while -5 or
        // 12.5 leaves it at 0.
        mSeekPosition = 0;
        if(headers != null) {
            String startTimeMs = headers.get("datasource_start_time_ms");
            try {
                if (!TextUtils.isEmpty(startTimeMs) && TextUtils.isDigitsOnly(startTimeMs)) {
                    mSeekPosition = Integer.valueOf(startTimeMs);
                }
            } catch (Throwable e){
                e.printStackTrace();
            }
        }
        // startPreloadIfNeeded decides tsProxyUsed before openVideo. openVideo may return early
        // without a surface, and the surface callbacks later call it again with the stored URI and
        // headers.
        startPreloadIfNeeded();
        updateStreamType(uri);
        openVideo();
        if (getSurfaceView() != null) {
            getSurfaceView().requestLayout();
            getSurfaceView().invalidate();
        }
    }

    /**
     * 根据视频源，标记视频编码类型
     */
    private void updateStreamType(Uri uri) {
        // Labels the stream codec for statistics from the URL. The markers mp5, hls5 or cmaf5
        // anywhere, or a cdnQuality parameter containing h265, give h265; everything else gives
        // h264. Example: a URL with cdnQuality=h265_1080& is labelled h265.
        if(uri != null) {
            String u = uri.toString();
            if(!TextUtils.isEmpty(u)) {
                SLog.i("MediaPlayerWrapper", " vod stream type");
                String cdnQuality = SceneUtil.findParam(u, "cdnQuality=", "&", true);

                if(u.contains("mp5") || u.contains("hls5") || u.contains("cmaf5") || !TextUtils.isEmpty(cdnQuality) && cdnQuality.contains("h265")) {
                    SLog.i("MediaPlayerWrapper", " use h265");
                    UtManager.getInstance().videoCodec = "h265";
                } else {
                    UtManager.getInstance().videoCodec = "h264";
                }
            }
        }
    }

    /**
     * 需要大流代理且非本地视频源时，提前启动大流代理预加载
     */
    private void startPreloadIfNeeded() {
        // Recomputes tsProxyUsed as a side effect. The proxy client preloads the original URI only
        // when preload checking is on, the proxy is used, the source is not local and the source
        // type is 0. shouldUseTsProxy returns false when playbackInfo is null, so the call is not
        // reached without it.
        tsProxyUsed = shouldUseTsProxy();
        if (CloudPlayerConfig.getInstance().isCheckPreloadVideo() && tsProxyUsed && !isLocalPlayback() && VpmLogManager.getInstance().vvSourceType == 0) {
            PlayerProxyClient.getPlayerProxyClient().startPreload(playbackInfo.getOriginUri(), mHeaders, false);
        }
    }

    private int getCubicRenderMode(VideoPlaybackInfo videoAdoInfo) {
        // Without info the mode stays 1.
        int cubicRenderMode = 1;
        if(videoAdoInfo != null) {
            cubicRenderMode = videoAdoInfo.getVrMode();
        }
        SLog.d("MediaPlayerWrapper", "getCubicRenderMode vrMode=" + cubicRenderMode);
        return cubicRenderMode;
    }

    @Override
    public void stopPlayback() {
        long t = System.currentTimeMillis();
        SLog.d("MediaPlayerWrapper", "start stop mediaPlayer!" + logSuffix);
        mHandler.removeCallbacks(mBufferingRetryRunnable);
        smoothStop(false);
        mUri = null;
        SLog.e("MediaPlayerWrapper", "stopPlayback wrapper cost:" + (System.currentTimeMillis() - t));

    }

    public void smoothStop(boolean holdPlayer) {
        // With holdPlayer true and a player that supports holding, the player is kept on hold and
        // the view is marked held. If hold throws, or holding is not requested, the player is
        // released, both states become 0 and the DNS host list is cleared. Without a player only
        // the pending callbacks are removed.
        SLog.d("MediaPlayerWrapper", "smoothstopPlayback() called with: flag = [" + holdPlayer + "]" + logSuffix);
        try {
            if (playbackInfo != null && !playbackInfo.isAd()) {
            }
            mainHandler.removeCallbacks(delayPrepareRunnable);
            if (mHandler != null) {
                // Every pending post on mHandler is removed, including initPlay retries and the
                // buffering watchdog.
                mHandler.removeCallbacksAndMessages(null);

            }
            if (mMediaPlayer != null) {
                if (holdPlayer && mMediaPlayer.isEnableHold()) {
                    SLog.d("MediaPlayerWrapper", "smoothstopPlayback: hold " + logSuffix);
                    try {
                        mMediaPlayer.hold();
                        mVideoView.setVideoHolded(true);

                    } catch (Exception e) {
                        releaseMediaPlayer();
                        mVideoView.setVideoHolded(false);
                        setState(0);
                        mTargetState = 0;
                        if (dnsHosts != null) {
                            dnsHosts.clear();
                        }
                    }
                } else {
                    SLog.d("MediaPlayerWrapper", "smoothstopPlayback: release " + logSuffix);
                    releaseMediaPlayer();
                    if (mVideoView != null) {
                        mVideoView.setVideoHolded(false);
                    }
                    setState(0);
                    mTargetState = 0;
                    if (dnsHosts != null) {
                        dnsHosts.clear();
                    }
                }
            }
            SLog.d("MediaPlayerWrapper", "finish stop mediaPlayer!" + logSuffix);
        } catch (Exception e) {
            SLog.w("MediaPlayerWrapper", "stopPlayback: " + logSuffix, e);
        }
    }

    private void scheduleDelayPrepare() {
        // The default delay is 2000 ms unless config sets ott_prepare_delay_time; any earlier post
        // is removed, so only one is pending.
        mainHandler.removeCallbacks(delayPrepareRunnable);
        long delayTime = CloudPlayerConfig.getInstance().getConfigLongValue("ott_prepare_delay_time", 2000L);
        SLog.i("MediaPlayerWrapper", " loading delay delay time: "+delayTime);
        mainHandler.postDelayed(delayPrepareRunnable, delayTime);
    }

    protected void openVideo() {
        // openVideo needs a URI, a holder surface and, in the VR modes, the GL surface. Any
        // missing piece makes it return quietly, and the next surface event or setVideoURI calls
        // it again.
        if (mUri == null) {
            // not ready for playback just yet, will try again later
            SLog.w("MediaPlayerWrapper", "openVideo: mUri==null" + logSuffix);
            return;
        }
        SLog.d("MediaPlayerWrapper", "openVideo: uri=" + mUri + logSuffix);
        if (mSurfaceHolder == null) {
            // not ready for playback just yet, will try again later
            SLog.d("MediaPlayerWrapper", "openVideo: mSurfaceHolder=null, return." + logSuffix);
            return;
        }
        if (null == mVideoSurface && (isVrMode() || useVrRenderer)) {
            SLog.d("MediaPlayerWrapper", "openVideo: VR return, mVideoSurface == null" + logSuffix);
            return;
        }
        // Error and network bookkeeping from the previous source is cleared before the new player
        // exists.
        errorHandled = false;
        mLastErrorCode = 0;
        mLastErrorExtra = 0;
        netStatusInfo = null;
        // Tell the music playback service to pause
        Intent i = new Intent(
                "com.android.music.musicservicecommand");
        // Broadcasts a pause command to the music playback service before the new video takes the
        // audio.
        i.putExtra("command", "pause");
        mContext.sendBroadcast(i);
        // we shouldn't clear the target state, because somebody might
        // have called start() previously
        releaseInternal(false);
        // The internal release above drops the old player but keeps the target state, so an
        // earlier start() still applies. State 2 then marks the open as in progress, and the retry
        // counter starts from 0.
        setState(2);
        initRetryCount = 0;
        initPlay();
    }

    private void prepareMediaPreload() {
        // Looks for a preloaded player by the MD5 of a key: the media_preload_key header if set,
        // otherwise the URI, passed through the URL check when config asks for it. A match becomes
        // the preloader and its core becomes playerCore, and the remaining preloaders are
        // released.
        String key = null;
        if (mHeaders != null) {
            key = mHeaders.get("media_preload_key");
        }
        if (TextUtils.isEmpty(key)) {
            key = mUri.toString();
        }
        boolean needCheckUrl = CloudPlayerConfig.getInstance().isPlayerCheckUrl(true);
        String path = needCheckUrl ? SceneUtil.UrlEncoderUtils.checkUrl(key) : key;
        String preloadKey = HttpNetTool.CommonUtils.md5Safe(path);
        try {
            int size = PreloadManager.getInstance().getPreloaderCount();
            PlayerPreloader mediaPreload = PreloadManager.getInstance().getPreloader(preloadKey);
            if (mediaPreload != null && mediaPreload.getPreparedPlayer() != null) {
                preloader = mediaPreload;
                playerCore = mediaPreload.getPreparedPlayer().getCorePlayer();
                PreloadManager.getInstance().removePreloader(preloadKey,mediaPreload);
            }
            PreloadManager.getInstance().releaseAll();
            SLog.e("MediaPlayerWrapper", "size : " + size +" mediaPreload is " + mediaPreload + " preloadKey : " + preloadKey);
            SLog.e("MediaPlayerWrapper", "mPlayerCore is " + playerCore + " mMediaPlayer : " + mMediaPlayer);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without a match the previous preloader stays; only when none exists is a new one
        // created, set to the last core type.
        if (preloader == null) {
            preloader = new PlayerPreloader();
            preloader.setPlayerType(mLastCoreType);
        }
        SLog.e("MediaPlayerWrapper", "2 mPlayerCore is " + playerCore + " mMediaPlayer : " + mMediaPlayer);
    }

    /**
     * 初始化播放器并打开播放源
     */
    private void initPlay() {
        // While an async release from OttGlobal is still running, initPlay reposts itself every
        // 100 ms. When the budget runs out, config may force a switch to the soft player, setting
        // the target state to 2 and continuing in this same call. Otherwise the state becomes -1
        // and a player init error goes through internalErrorListener.
        if (OttGlobal.isReleasing()) {
            SLog.d("MediaPlayerWrapper", "async_stop initPlay mInitPlayRetry=" + initRetryCount);
            if (initRetryCount * 100 <= OttGlobal.connectTimeout) {
                initRetryCount++;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initPlay();
                    }
                }, 100);
                return;
            } else {
                // The soft switch only sets a flag here; the player type itself changes further
                // down, where initPlayRetryToSoft is read.
                if (CloudPlayerConfig.getInstance().getConfigBooleanValue("sysplayer_retry_error_to_soft", false)
                        && OttAbilityManager.getInstance().getAliPlayerType() == AliPlayerType.AliPlayerType_Android) {
                    SLog.d("MediaPlayerWrapper", "async_stop initPlay error! changePlayerToSoft=" + initRetryCount);
                    //自动切换为软解
                    mHandler.removeCallbacksAndMessages(null);
                    initRetryCount = 0;
                    OttGlobal.onReleaseTimeout();
                    setState(2);
                    mTargetState = 2;
                    initPlayRetryToSoft = true;
                } else {
                    SLog.d("MediaPlayerWrapper", "async_stop initPlay error! mInitPlayRetry=" + initRetryCount);
                    mHandler.removeCallbacksAndMessages(null);
                    initRetryCount = 0;
                    OttGlobal.onReleaseTimeout();
                    setState(-1);
                    mTargetState = -1;
                    internalErrorListener.onError(MediaErrorFactory.create(MediaType.FROM_YOUKU, ErrorType.DNA_PLAYER_ERROR, ErrorCodes.PLAYER_INIT_ERROR));
                    return;
                }
            }
        }

        // When this config is on (default 1), the factory gets no forced core type, and a changed
        // wanted type leads to releasing the reused core. When it is off, the last core type is
        // passed on and kept.
        boolean diffPlayerToSoft = CloudPlayerConfig.getInstance().isEnabledByIntConfig("diff_player_change_need", 1);
        initPlaying = true;
        prepareMediaPreload();
        SLog.d("MediaPlayerWrapper", "initPlay mInitPlayRetryToSoft=" + initPlayRetryToSoft);
        // Type selection: after a release timeout the soft player is forced; local playback forces
        // the system player and saves the previous type once; otherwise a saved type is restored
        // and the saved slot is cleared. tsProxyUsed is recomputed wherever the type is set,
        // because the proxy decision depends on the type.
        if (initPlayRetryToSoft) {
            initPlayRetryToSoft = false;
            OttAbilityManager.getInstance().setAliPlayerType(AliPlayerType.AliPlayerType_Soft);
            tsProxyUsed = shouldUseTsProxy();
        } else if(isLocalPlayback()){
            if(OttAbilityManager.getInstance().getLastAliPlayerType() == null) {
                OttAbilityManager.getInstance().setLastAliPlayerType(AliPlayerFactory.getAliPlayerType());
            }
            SLog.d("MediaPlayerWrapper", "initPlay playing local video, force use system player");
            OttAbilityManager.getInstance().setAliPlayerType(AliPlayerType.AliPlayerType_Android);
            tsProxyUsed = shouldUseTsProxy();
        } else if(OttAbilityManager.getInstance().getLastAliPlayerType() != null) {
            SLog.i("MediaPlayerWrapper", " use laster player type");
            OttAbilityManager.getInstance().restoreLastAliPlayerType();
            OttAbilityManager.getInstance().setLastAliPlayerType(null);
        }
        SLog.i("MediaPlayerWrapper", "init play, mPlayerCore=" + playerCore + " mLastCoreType=" + mLastCoreType);
        // After the factory type is reloaded, a reused core whose type no longer matches the
        // wanted type is thrown away together with the player and the preloader's players, so the
        // factory builds a matching one. This applies only with the diff config on or in VR mode.
        if (playerCore != null && mLastCoreType != null) {
            AliPlayerFactory.reloadAliPlayerType(OTTPlayer.getAppContext());
            SLog.i("MediaPlayerWrapper", "init play need type="+ OttAbilityManager.getInstance().getAliPlayerType());
            if ((diffPlayerToSoft || isVrMode())
                    && mLastCoreType != OttAbilityManager.getInstance().getAliPlayerType()) {
                tsProxyUsed = shouldUseTsProxy();
                SLog.i("MediaPlayerWrapper", "init play need switch player core, should release and recycle");
                if (mMediaPlayer != null) {
                    mMediaPlayer.reset();
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }
                if (preloader != null) {
                    preloader.releasePlayers();
                }
                recycle();
            }
        }
        // Release waiting is over, so the global release state and the retry counter are reset.
        OttGlobal.onReleaseReset();
        initRetryCount = 0;
        Logger.debug("MediaPlayerWrapper", "initPlay hasLoadSuccess=" + SoLoadManager.getInstance().soLoadSucceeded +
                " hasLoadFinish=" + SoLoadManager.getInstance().soLoadFinished + " hasRecycleAfterLoad=" + SoLoadManager.getInstance().soLoadEnabled);
        // When the native library has loaded but has not yet been enabled, and the diff config is
        // on or VR mode is active, a non-DNA player from before is released and the core recycled.
        // recycle sets soLoadEnabled, so this happens once after loading.
        if (SoLoadManager.getInstance().soLoadSucceeded) {
            if ((diffPlayerToSoft || isVrMode())
                    && !SoLoadManager.getInstance().soLoadEnabled) {
                if(mMediaPlayer != null && mMediaPlayer.getMediaPlayerType() != MediaPlayer.Type.DNA_PLAYER) {
                    if (mMediaPlayer != null) {
                        mMediaPlayer.reset();
                        mMediaPlayer.release();
                        mMediaPlayer = null;
                    }
                    if (preloader != null) {
                        preloader.releasePlayers();
                    }
                    recycle();
                }
            }
        } else if (!SoLoadManager.getInstance().soLoadFinished) {
            // If the library is still loading and the source needs it (DRM type 4, DRM type 2
            // without the TS proxy, or a debug property), initPlay waits in 100 ms steps up to
            // OttGlobal.readTimeout. After that it continues with whatever player the factory
            // gives.
            boolean forceLoadDnaSo = needForceLoadDnaSo();
            SLog.d("MediaPlayerWrapper", "forceLoadDnaSo=" + forceLoadDnaSo);
            if (forceLoadDnaSo && dnaLoadWaitCount * 100 <= OttGlobal.readTimeout) {
                dnaLoadWaitCount++;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initPlay();
                    }
                }, 100);
                return;
            }
        }

        try {
            long t = SystemClock.elapsedRealtime();
            // Ad type -1 is passed when no playback info exists.
            AliPlayerType overridePlayerType = diffPlayerToSoft ? null : mLastCoreType;
            if (playbackInfo != null) {
                mMediaPlayer = PlayerFactory.createPlayer(mContext.getApplicationContext(), mPlayerMode, useGlSurface, playerCore, playbackInfo.getAdIntValue(), preloader, overridePlayerType);
            } else {
                mMediaPlayer = PlayerFactory.createPlayer(mContext.getApplicationContext(), mPlayerMode, useGlSurface, playerCore, -1, preloader, overridePlayerType);
            }
            SLog.d("MediaPlayerWrapper", "initPlay create player ="+(SystemClock.elapsedRealtime()-t) + " mPlayerCore ="+playerCore);
            // The new player's core is stored for reuse. Its core type is tracked only when it is
            // an AliPlayer and the diff config is off; otherwise PreloadManager gets no type and
            // the globally wanted type is remembered.
            playerCore = mMediaPlayer.getPlayerCore();
            if(!diffPlayerToSoft && playerCore instanceof AliPlayer) {
                mLastCoreType = ((AliPlayer)playerCore).getAliPlayerType();
                PreloadManager.getInstance().setPlayerType(mLastCoreType);
            } else {
                PreloadManager.getInstance().setPlayerType(null);
                mLastCoreType = OttAbilityManager.getInstance().getAliPlayerType();
            }

            VpmLogManager.getInstance().updateCurrentPlayScene("player_c_time", String.valueOf(SystemClock.elapsedRealtime()-t));
            MediaPlayer.Type mediaPlayerType = mMediaPlayer.getMediaPlayerType();
            OttSystemConfig.player_type = mediaPlayerType.getIndex();
            // Player type codes for statistics: 4 for the DNA player, 5 for the soft player and 0
            // for the rest.
            if (mediaPlayerType == MediaPlayer.Type.DNA_PLAYER) {
                UtPublic.getInstance().playerTypeCode = 4;
            } else if (mediaPlayerType == MediaPlayer.Type.SOFT_PLAYER) {
                UtPublic.getInstance().playerTypeCode = 5;
            } else {
                UtPublic.getInstance().playerTypeCode = 0;
            }

            // dataSourceUri must be set before prepareTsProxy, which may replace it with a
            // loopback URL. The listeners are attached before setDataSource and prepareAsync, so
            // the prepare callback reaches internalPreparedListener.
            dataSourceUri = mUri;
            prepareTsProxy(mediaPlayerType);
            updateMediaPlayerListener();

            if (debugEnabled) {
                SLog.d("MediaPlayerWrapper", "openVideo() called mHeaders=" + mHeaders + logSuffix);
            }

            if (playbackInfo != null) {
                VpmLogManager.getInstance().onVideoPlayBeforeStart(playbackInfo.isAd(), true);
            }

            // In VR, the GL view gets effect 0 with mode 1 for the VR renderer, or effect 7 with
            // the cubic render mode, and the player draws into the GL surface using the view's
            // context. Otherwise the holder's surface is used with the application context.
            if (isVrMode() || useVrRenderer) {
                SurfaceView suv = mVideoView.getSurfaceView();
                if( suv instanceof GLVideoView){
                    if (useVrRenderer) {
                        ((GLVideoView)suv).applyEffect(0, 1);
                    } else {
                        ((GLVideoView)suv).applyEffect(7, cubicRenderMode);
                    }
                }
                mMediaPlayer.setDataSource(mContext, dataSourceUri, mHeaders);
                if (debugEnabled) {
                    SLog.d("MediaPlayerWrapper", "AdDnaVideoImpl : " + logSuffix + " vr surfaceview : " + mVideoSurface);
                }
                mMediaPlayer.setSurface(mVideoSurface);
                SLog.d("MediaPlayerWrapper", "openVideo: mCubicRenderMode=" + cubicRenderMode + logSuffix);
            } else {
                mMediaPlayer.setDataSource(mContext.getApplicationContext(), dataSourceUri, mHeaders);
                if (debugEnabled) {
                    SLog.d("MediaPlayerWrapper", "AdDnaVideoImpl : " + logSuffix + " surfaceview : " + mSurfaceHolder.getSurface());
                }
                mMediaPlayer.setSurface(mSurfaceHolder.getSurface());
            }

            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            if (mMediaPlayer == null) {
                SLog.e("MediaPlayerWrapper", "MediaPlayer=null after setDisplay");
            } else {
                // prepared goes false before prepareAsync. The delayed prepareStart notice is
                // armed only when a prepare listener exists.
                prepared = false;
                if (prepareListener != null) {
                    scheduleDelayPrepare();
                }
                mMediaPlayer.prepareAsync();
                if (!isVrMode() && !useVrRenderer) {
                    // With this config on, the system player also gets the holder as its display
                    // after prepareAsync; failures are only logged.
                    if (CloudPlayerConfig.getInstance().isNeedReSetSurfaceDisplay()) {
                        try {
                            SLog.i("MediaPlayerWrapper", "resetDisplay isSystemPlayer=" + isSystemPlayer() + ", mSurfaceHolder=" + mSurfaceHolder);
                            if (mSurfaceHolder != null && isSystemPlayer()) {
                                mMediaPlayer.setDisplay(mSurfaceHolder);
                            }
                        } catch (Exception e) {
                            SLog.e("MediaPlayerWrapper", "resetDisplay failed Exception....");
                            e.printStackTrace();
                        }
                    }
                }
                // we don't set the target state here either, but preserve the
                // target state that was there before.
            }
        } catch (IOException ex) {
            // Open failures end in state -1 and an error through internalErrorListener, which may
            // still reopen or notify the outer listener. IOException keeps the preloader and core,
            // while other exceptions release both first.
            SLog.w("MediaPlayerWrapper", "Unable to open content: " + mUri + logSuffix, ex);
            setState(-1);
            mTargetState = -1;
            internalErrorListener.onError(MediaErrorFactory.create(MediaType.FROM_YOUKU, ErrorType.DNA_PLAYER_ERROR, 1, 0));
        } catch (IllegalArgumentException ex) {
            SLog.w("MediaPlayerWrapper", "Unable to open content: " + mUri + logSuffix, ex);
            if (preloader != null) {
                preloader.releasePlayers();
            }
            recycle();
            setState(-1);
            mTargetState = -1;
            internalErrorListener.onError(MediaErrorFactory.create(MediaType.FROM_YOUKU, ErrorType.DNA_PLAYER_ERROR, 1, 0));
        } catch (Exception ex) {
            SLog.w("MediaPlayerWrapper", "Unable to open content: " + mUri + logSuffix, ex);
            if (preloader != null) {
                preloader.releasePlayers();
            }
            recycle();
            setState(-1);
            mTargetState = -1;
            internalErrorListener.onError(MediaErrorFactory.create(MediaType.FROM_YOUKU, ErrorType.DNA_PLAYER_ERROR, 1, 0));
        }
    }

    /**
     * 验证视频是否为本地视频源：
     * 1，file开头
     * 2，路径/开头
     * 3，小视频切片
     */
    private boolean isLocalPlayback() {
        // A URI string starting with / or file counts as local. Otherwise the card_video_type
        // header decides: a small clip counts as local unless isClipVideoUseAliPlayer is on. No
        // URI and no headers means not local.
        if(mUri != null) {
            String videoStr = mUri.toString();
            if(videoStr.startsWith("/") || videoStr.startsWith("file")) {
                return true;
            }
        }
        if(mHeaders != null) {
            String cardVideoType = mHeaders.get("card_video_type");
            return !CloudPlayerConfig.getInstance().isClipVideoUseAliPlayer() && ProxyConst.isSmallVideoClip(cardVideoType);
        }
        return false;
    }

    /**
     * 判断是否需要强制加载dna so包
     */
    private boolean needForceLoadDnaSo() {
        // DRM type 4 always forces the wait; DRM type 2 forces it only when the TS proxy is not
        // used. Without headers, only the debug property can force it.
        if(mHeaders != null){
            String drmType = mHeaders.get("source drm Type");
            if(String.valueOf(4).equals(drmType)){
                return true;
            }
            AliPlayerType aliPlayerType = OttAbilityManager.getInstance().getAliPlayerType();
            if(AliPlayerType.AliPlayerType_Core == aliPlayerType){
            }
            if(String.valueOf(2).equals(drmType)) {
                if(!shouldUseTsProxy()) {
                    return true;
                }
            }
        }
        return OTTPlayer.isDebug() && DebugConfig.getBooleanProperty("debug.so.load.block", false);
    }

    /**
     * 是否需要使用本地大流代理
     */
    private boolean shouldUseTsProxy() {
        // Returns false without playback info or URI. Otherwise the proxy is wanted when the
        // config for the current player kind and ad flag allows it, the source config flag is on
        // and the URI may use the remote proxy; or when the source has DRM type 2 or 4 and either
        // the system player is used or DRM proxying is enabled for its live or VOD kind.
        boolean useTsProxy = false;
        if (playbackInfo != null && mUri != null) {
            boolean remoteCanUseShuttle = SceneUtil.isRemoteCanUseShuttle(mUri.toString());
            AliPlayerType aliPlayerType = OttAbilityManager.getInstance().getAliPlayerType();
            boolean isSystemType = aliPlayerType == AliPlayerType.AliPlayerType_Android;
            boolean isDnaOrSoftType = aliPlayerType == AliPlayerType.AliPlayerType_Core || aliPlayerType == AliPlayerType.AliPlayerType_Soft;
            int playType = playbackInfo.getPlayTypeInt();
            int contextHash = mContext.hashCode();
            boolean isAd = playbackInfo.isAd();
            SLog.d("MediaPlayerWrapper", "playType=" + playType + "; isAd=" + isAd + "; this=0x" + Integer.toHexString(hashCode()));

            final boolean systemUseTs;
            final boolean dnaUseTs;
            // Example: with the system player type, a non-ad whose system config answer is true,
            // the flag on and a supported URI gives true. The same video with the soft type and a
            // false DNA answer gives false unless the DRM rule applies.
            if (isAd) {
                systemUseTs = CloudPlayerConfig.getInstance().isSystemPlayerUseTsProxyAd(playType, contextHash);
                dnaUseTs = CloudPlayerConfig.getInstance().isDnaPlayerUseTsProxyAd(playType, contextHash);
            } else {
                systemUseTs = CloudPlayerConfig.getInstance().isSystemPlayerUseTsProxy(playType, contextHash);
                dnaUseTs = CloudPlayerConfig.getInstance().isDnaPlayerUseTsProxy(playType, contextHash);
            }
            boolean systemNeedProxy = systemUseTs && isSystemType;
            boolean dnaNeedProxy = dnaUseTs && isDnaOrSoftType;

            boolean isUseTs = false;
            if (mHeaders != null) {
                String drmType = mHeaders.get("source drm Type");
                String videoEncry4 = String.valueOf(4);
                String videoEncry2 = String.valueOf(2);
                boolean isDnaLiveDrmEnabled = CloudPlayerConfig.getInstance().isDnaLiveDrmProxyEnabled();
                boolean isDnaVodDrmEnabled = CloudPlayerConfig.getInstance().isDnaVodDrmProxyEnabled();
                if (!TextUtils.isEmpty(drmType) && (videoEncry4.equals(drmType) || videoEncry2.equals(drmType))
                        && (isSystemType || isDnaLiveDrmEnabled && !playbackInfo.isPlayVod() || isDnaVodDrmEnabled && playbackInfo.isPlayVod())) {
                    isUseTs = true;
                }
            }
            // 按播放模式选择对应的大流代理开关
            boolean isVideoFromUseTsProxy = CloudPlayerConfig.getInstance().isEnabledByStringConfig("youku_charge_use_ts_proxy", "true");
            boolean videoFromUseTsProxy = CloudPlayerConfig.getInstance().isEnabledByStringConfig("huasu_taotv_use_ts_proxy", "true");
            // Player modes 0 and 1 read the second config key instead of the first.
            if (mPlayerMode == 1 || mPlayerMode == 0) {
                isVideoFromUseTsProxy = videoFromUseTsProxy;
            }

            // Side effect: if the config wants a proxy for this player kind, the proxy server is
            // started here, before the final decision is made.
            if ((systemNeedProxy || dnaNeedProxy) && !TsProxyManager.isProxyStarted()) {
                startTsProxy();
            }
            // localProxyUsed is reset on every decision; prepareTsProxy sets it again once a
            // loopback URL is in use.
            localProxyUsed = false;
            SLog.d("MediaPlayerWrapper", "setVideoinfo-playVideo isVideoNeedProxy = "
                    + (!isSystemType && dnaUseTs || isSystemType && systemUseTs || systemNeedProxy || dnaNeedProxy) +
                    " systemUseTs = "+systemUseTs+" dnaUseTs = "+dnaUseTs+
                    " videoFromUseTsProxy : " + isVideoFromUseTsProxy + " remoteStart : " + remoteCanUseShuttle + " isDrm : " + isUseTs);

            if ((systemNeedProxy || dnaNeedProxy) && isVideoFromUseTsProxy && remoteCanUseShuttle || isUseTs) {
                useTsProxy = true;
            }
        }
        return useTsProxy;
    }

    /**
     * Runs after the player exists. With the proxy in use, it makes sure the proxy server runs,
     * adds tail time, DRM decrypt and show id headers, asks the proxy for a local URL and switches
     * dataSourceUri to it when it is a loopback address, then reports the outcome in the
     * background. Without the proxy only the report is sent.
     */
    private void prepareTsProxy(MediaPlayer.Type mediaPlayerType) {
        // 发送播放器选择的参数
        if (playbackInfo != null && mUri != null) {

            final HashMap<String, String> params = new HashMap<>();
            params.put("useTsProxy", playbackInfo.getSystemPlayerUseTsProxy() ? "1" : "0"); // 系统播放器是否使用大流代理
            params.put("playerType", String.valueOf(getMediaPlayerType().getIndex())); // 播放器类型
            params.put("isAd", playbackInfo.isAd() ? "1" : "0"); // 是否是广告
            params.put("isPlayVod", playbackInfo.isPlayVod() ? "1" : "0"); // 是否是点播
            params.put("dnaUseProxy", playbackInfo.getDnaPlayerUseTsProxy() ? "1" : "0"); // dna是否使用大流代理
            params.put("liveUseProxy", CloudPlayerConfig.getInstance().isLiveTsProxyEnabled() ? "1" : "0"); // 直播是否支持大流代理
            boolean isDnaOrSoftPlayer = mediaPlayerType == MediaPlayer.Type.DNA_PLAYER || mediaPlayerType == MediaPlayer.Type.SOFT_PLAYER;
            SLog.d("MediaPlayerWrapper", "setVideoinfo-playVideo params : " + params);
            // Marks the play as preloaded for statistics unless the source is local.
            UtPublic.getInstance().isPreloaded = !isLocalPlayback();

            final String url = mUri.toString();
            // 启动大流代理
            if (tsProxyUsed) {
                UtPublic.getInstance().tsProxyFlag = 1;
                // The proxy manager is set up once per wrapper until stopTsProxy clears it, and
                // the server start is skipped when the server already runs.
                if (tsProxyManager == null) {
                    initTsProxyListener();
                    if (!TsProxyManager.isProxyStarted()) {
                        tsProxyManager.startProxyServer();
                    }
                }

                // 在线视频：设置当前的尾部时间
                int videoTail = playbackInfo != null ? playbackInfo.getVideoTail() : 0;
                // A positive tail time is passed to the proxy as video_tail_time, creating the
                // header map if needed.
                if (videoTail > 0) {
                    SLog.d("MediaPlayerWrapper", "startTsProxy: tailTime=" + videoTail);
                    if (mHeaders == null) {
                        mHeaders = new HashMap<>();
                    }
                    mHeaders.put("video_tail_time", String.valueOf(videoTail));
                }

                int playType = playbackInfo != null ? playbackInfo.getPlayTypeInt() : 1;

                // For DNA or soft players, DRM types 4 and 2 set shuttle_disable_drm_decrypt to
                // the inverse of the config answer for this play type.
                if(isDnaOrSoftPlayer){
                    String drmType = mHeaders == null ? "" : mHeaders.get("source drm Type");
                    String videoEncry4 = String.valueOf(4);
                    String videoEncry2 = String.valueOf(2);

                    if(videoEncry4.equals(drmType)){
                        mHeaders.put("shuttle_disable_drm_decrypt", String.valueOf(!CloudPlayerConfig.getInstance().isChinaDrmUseShuttleDecrypt(playType, 0)));
                    } else if(videoEncry2.equals(drmType)){
                        mHeaders.put("shuttle_disable_drm_decrypt", String.valueOf(!CloudPlayerConfig.getInstance().isPrivateDrmUseShuttleDecrypt(playType,0)));
                    }
                }
                // A non-empty show id is passed on in the proxy_hot_cache_data_show_id header.
                if (!TextUtils.isEmpty(UtPublic.getInstance().showId)) {
                    mHeaders.put("proxy_hot_cache_data_show_id", UtPublic.getInstance().showId);
                }
                String tempUrl = tsProxyManager.getLocalUrl(url, true, mHeaders, playbackInfo.isAd());
                if (!TextUtils.isEmpty(tempUrl) && tempUrl.startsWith("http://127.0.0.1")) {

                    dataSourceUri = Uri.parse(tempUrl);
                    if(isDnaOrSoftPlayer && mHeaders != null) {
                        if(CloudPlayerConfig.getInstance().isPrivateDrmUseShuttleDecrypt(playType, 0)){
                            mHeaders.remove("source drm key");
                        }
                    }
                    localProxyUsed = true;
                }
                // Report codes: 3 when the proxy gave no URL, 4 for a loopback URL (which also
                // disables statistics), and 5 for any other URL.
                int tsType;
                if (TextUtils.isEmpty(tempUrl)) {
                    tsType = 3;
                    VpmLogManager.getInstance().setPlaySceneCode(0);
                } else if (!TextUtils.isEmpty(tempUrl) && tempUrl.startsWith("http://127.0.0.1")) {
                    VpmLogManager.getInstance().setPlaySceneCode(1);
                    VpmLogManager.getInstance().disableStatistics();
                    tsType = 4;
                } else {
                    tsType = 5;
                    VpmLogManager.getInstance().setPlaySceneCode(0);
                }
                if (mSurfaceHolder != null && getSurfaceView() != null) {
                    VpmLogManager.getInstance().updateCurrentPlayScene("pk_condition", SceneUtil.mapToJson(params).toString());
                }
                if (isUseLocalProxy()) { // 如果使用了本地大流，那么isCDN这个值，强制为6
                    VpmLogManager.getInstance().updateMediaInfo("isCDN", (Object) "6");
                }

                final int type = tsType;
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        UtManager.getInstance().sendTsProxyUsed(type, params);
                    }
                });

            } else {
                // Without the proxy, the report uses -1 and scene code 2, all on a background
                // thread.
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        UtPublic.getInstance().tsProxyFlag = 0;
                        UtManager.getInstance().sendTsProxyUsed(-1, params);
                        VpmLogManager.getInstance().setPlaySceneCode(2);
                        if (mSurfaceHolder != null && getSurfaceView() != null) {
                            VpmLogManager.getInstance().updateCurrentPlayScene("pk_condition", SceneUtil.mapToJson(params).toString());
                        }
                    }
                });
            }
        }
        // The build property report runs on every call, proxy or not, whenever config enables it.
        reportBuildProp();
    }

    private static void reportBuildProp() {
        // Sends the device build properties as a named event on a background thread; any error
        // there is printed and dropped.
        boolean needReport = CloudPlayerConfig.getInstance().getConfigBooleanValue("ott_sdk_device_build_prop", false);
        if(!needReport) {
            return;
        }
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> eventValue = new HashMap<>();
                    eventValue.put("build_prop", SystemProUtils.load());
                    UtManager.getInstance().sendNamedEvent("ott_sdk_device_build_prop", eventValue);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        });
    }

    public boolean isSystemPlayer() {
        // Reflects the globally selected player type, not the instance in mMediaPlayer.
        return OttAbilityManager.getInstance().getAliPlayerType() == AliPlayerType.AliPlayerType_Android;
    }

    public void updateMediaPlayerListener() {
        // Installs the internal listeners on a new player; each one forwards to the matching outer
        // listener set through the setters below. Timed text has no internal listener.
        if (mMediaPlayer != null) {
            mMediaPlayer.setOnPreparedListener(internalPreparedListener);
            mMediaPlayer.setOnVideoSizeChangedListener(onVideoSizeChangedListener);
            mMediaPlayer.setOnCompletionListener(internalCompletionListener);
            mMediaPlayer.setOnErrorListener(internalErrorListener);
            mMediaPlayer.setOnInfoListener(internalInfoListener);
            mMediaPlayer.setOnInfoExtendListener(internalInfoExtendListener);
            mMediaPlayer.setOnBufferingUpdateListener(internalBufferingUpdateListener);
            mMediaPlayer.setOnSeekCompleteListener(internalSeekCompleteListener);
            SLog.d("MediaPlayerWrapper", "updateMediaPlayerListener:" + logSuffix);
        }

    }

    private boolean isVrMode() {
        return mVideoView != null && mVideoView.isVR();
    }

    private void setAudioType(int type) {
        // Stores the type and notifies the audio info listener at once.
        mAudioType = type;
        if (mOnAudioInfoListener != null) {
            mOnAudioInfoListener.onAudioInfo(type);
        }
    }

    /**
     * Set in onPrepared; the getters below also return false while a DnaPlayer is suspended.
     */
    private boolean canPause;
    private boolean canSeekBackward;
    private boolean canSeekForward;

    private boolean tryReopenWithH264() {
        // Returns true only when the info has an H.264 URI. That URI is then opened through
        // setVideoURI with the current headers, which may stop the proxy, releases the failed
        // player and starts a new open. Definition 6 (index 5) also switches the playlist protocol
        // header to the H.264 auto HLS value, even when no reopen follows.
        boolean reopen = false;
        if (playbackInfo != null) {
            if (playbackInfo.getVideoDefinition() - 1 == 5) {
                mHeaders.put("datasource_m3u8_proto", playbackInfo.getH264AutoHls());
            }
            if (!TextUtils.isEmpty(playbackInfo.getH264Uri())) {
                Uri h264Uri = Uri.parse(playbackInfo.getH264Uri());
                if (!TextUtils.isEmpty(playbackInfo.getH264BackUpUri())) {
                    mHeaders.put("datasource_url_second", playbackInfo.getH264BackUpUri());
                }
                reopen = true;
                SLog.i("MediaPlayerWrapper", " reopen player ");
                setVideoURI(h264Uri, mHeaders);
            }
        }
        if (!reopen) {
            SLog.i("MediaPlayerWrapper", " can not reopen ");
        }
        return reopen;
    }
    @Override
    public void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener) {
        mOnVideoSizeChangedListener = onVideoSizeChangedListener;
    }
    @Override
    public void setOnInfoExtendListener(IMediaPlayer.OnInfoExtendListener onInfoExtendListener) {
        mOnInfoExtendListener = onInfoExtendListener;
    }

    @Override
    public Object getParameter(int parameter) {
        return mMediaPlayer != null?  mMediaPlayer.getParameter(parameter): null;
    }


    public void setOnAudioInfoListener(IBaseVideo.OnAudioInfoListener onAudioInfoListener) {
        mOnAudioInfoListener = onAudioInfoListener;
    }

    public long getDownRatio() {
        return mCurrentDownRatio;
    }

    public long getBitRate() {
        return mBitRate;
    }
    public int getAudioType() {
        return mAudioType;
    }
    @Override
    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener) {
        mOnBufferingUpdateListener = onBufferingUpdateListener;
    }
    @Override
    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener onPreparedListener) {
        mOnPreparedListener = onPreparedListener;
    }
    @Override
    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener onCompletionListener) {
        mOnCompletionListener = onCompletionListener;
    }
    @Override
    public void setOnErrorListener(IMediaPlayer.OnErrorListener onErrorListener) {
        mOnErrorListener = onErrorListener;
    }
    @Override
    public void setOnInfoListener(IMediaPlayer.OnInfoListener onInfoListener) {
        mOnInfoListener = onInfoListener;
    }
    @Override
    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener onSeekCompleteListener) {
        mSeekCompleteListener = onSeekCompleteListener;
    }

    @Override
    public void setOnTimedTextListener(IMediaPlayer.OnTimedTextListener onTimedTextListener) {
    }

    public SurfaceView getSurfaceView() {
        return mVideoView.getSurfaceView();
    }

    private void handleSurfaceDestroyed() {

        // Before the player is released, the position is saved into the start time header, but
        // only if it is past the old start time. Example: header 60000 and position 95000 stores
        // 95000; position 30000 keeps 60000 in the header while mSeekPosition holds 30000, so
        // after reopening only a system player's corrective seek in onPrepared goes back to 30000.
        if (isInPlaybackState()) {
            mSeekPosition = getCurrentPosition();
            int lastPos = 0;
            if (mHeaders != null) {
                String startTime = mHeaders.get("datasource_start_time_ms");
                if(!TextUtils.isEmpty(startTime)) {
                    lastPos = Integer.parseInt(startTime);
                }
            }
            SLog.i("MediaPlayerWrapper", " surface destroy position: "+ mSeekPosition +" last position: "+lastPos);
            if(mSeekPosition > lastPos) {
                if (mHeaders == null) {
                    mHeaders = new HashMap<String, String>();
                }
                mHeaders.put("datasource_start_time_ms", String.valueOf(mSeekPosition));
            }
        }
        // The target state is cleared here, so playback after the surface returns needs a new
        // start().
        releaseInternal(true);
        PreloadManager.getInstance().detachVideoPlayer();
    }

    private void handleSurfaceCreated() {
        // Attaches to PreloadManager first, so a preloaded player can report its size before the
        // real open; a size with both sides positive goes straight to the outer size listener.
        // openVideo then runs and returns early if the URI or surface is still missing.
        PreloadManager.getInstance().attachVideoPlayer(this);
        IMediaPlayer player = PreloadManager.getInstance().getPreparedPlayer();
        if (player != null) {
            int videoWidth = player.getVideoWidth();
            int videoHeight = player.getVideoHeight();
            if (videoWidth > 0 && videoHeight > 0) {
                if (mOnVideoSizeChangedListener != null) {
                    mOnVideoSizeChangedListener.onVideoSizeChanged(player, videoWidth, videoHeight);
                }
            }

        }
        openVideo();
    }

    private void clearPlayerListeners() {
        // Done before release, so late callbacks from the old player can no longer change this
        // wrapper's state.
        if (mMediaPlayer != null) {
            mMediaPlayer.setOnBufferingUpdateListener(null);
            mMediaPlayer.setOnCompletionListener(null);
            mMediaPlayer.setOnErrorListener(null);
            mMediaPlayer.setOnInfoExtendListener(null);
            mMediaPlayer.setOnInfoListener(null);
            mMediaPlayer.setOnPreparedListener(null);
            mMediaPlayer.setOnSeekCompleteListener(null);
            mMediaPlayer.setOnTimedTextListener(null);
            mMediaPlayer.setOnVideoSizeChangedListener(null);
        }
    }

    private void releaseInternal(boolean clearTargetState) {
        // Cancels every mHandler post, detaches and releases the player, and sets state 0.
        // openVideo passes false so that a requested start survives; surface loss and release()
        // pass true.
        SLog.d("MediaPlayerWrapper", "release() called with: clearTargetState = [" + clearTargetState + "], mMediaPlayer= [" + mMediaPlayer + "]" + logSuffix);
        mHandler.removeCallbacksAndMessages(null);

        clearPlayerListeners();
        releaseMediaPlayer();

        setState(0);
        if (clearTargetState) {
            mTargetState = 0;
        }

        // The audio type and the preload statistics flag are reset for the next source.
        mAudioType = -1;
        UtPublic.getInstance().isPreloaded = false;
    }

    private void releaseMediaPlayer() {
        // With OttGlobal.initFlag set, a playing player is paused on the calling thread, and stop,
        // reset and release run through OttGlobal.runAsync while the releasing flag is set;
        // initPlay waits on that flag. Otherwise the same calls run synchronously. Either way
        // mMediaPlayer is null when this returns, and playerCore is updated from
        // getNextPlayerCore, later in the async case.
        long start = System.currentTimeMillis();
        prepared = false;
        if (mMediaPlayer != null) {
            SLog.d("MediaPlayerWrapper", "releaseMediaPlayer stEnableAsyncStop=" + OttGlobal.initFlag);

            if (OttGlobal.initFlag) {
                SLog.d("MediaPlayerWrapper", "async_stop call execute");
                final IMediaPlayer playerToRelease = mMediaPlayer;
                if(mMediaPlayer.isPlaying()) {
                    SLog.d("MediaPlayerWrapper", "async_stop call pause before release");
                    mMediaPlayer.pause();
                }
                // The releasing flag goes up before the task is queued, so an initPlay that runs
                // right after this sees it at once.
                OttGlobal.setReleasing(true);
                OttGlobal.notifyReleaseStart();
                OttGlobal.runAsync(new Runnable() {
                    @Override
                    public void run() {
                        OttGlobal.setReleasing(true);
                        SLog.d("MediaPlayerWrapper", "async_stop execute begin");
                        try {
                            playerToRelease.stop();
                            SLog.i("MediaPlayerWrapper", "async_stop stop end");
                            playerToRelease.reset();
                            SLog.i("MediaPlayerWrapper", "async_stop reset end");
                            playerToRelease.release();
                            SLog.i("MediaPlayerWrapper", "async_stop release end");
                            playerCore = playerToRelease.getNextPlayerCore();
                        } catch (Throwable e) {
                            SLog.e("MediaPlayerWrapper", "async_stop execute error", e);
                        }
                        OttGlobal.setReleasing(false);
                        OttGlobal.notifyReleaseEnd();
                        SLog.d("MediaPlayerWrapper", "async_stop execute end mPlayerCore = " + String.valueOf(playerCore));
                    }
                });
            } else {
                OttGlobal.notifyReleaseStart();
                try {
                    mMediaPlayer.stop();
                    mMediaPlayer.reset();
                    mMediaPlayer.release();
                    playerCore = mMediaPlayer.getNextPlayerCore();
                } catch (Throwable e) {
                    SLog.e("MediaPlayerWrapper", "releaseMediaPlayer error", e);
                }
                OttGlobal.notifyReleaseEnd();
            }
            mMediaPlayer = null;
        }
        initPlaying = false;
        SLog.e("MediaPlayerWrapper", "stopPlayBack releaseMediaPlayer cost:" + (System.currentTimeMillis() - start));
    }

    @Override
    public void start() {
        // Only a usable player is started and moved to state 4; otherwise onPrepared or
        // surfaceChanged starts it later. The target state becomes 4 in both cases.
        SLog.d("MediaPlayerWrapper", "start isInPlaybackState:" + isInPlaybackState() + ",state:" + mCurrentState + logSuffix);
        if (isInPlaybackState()) {
            // One device model needs the display set again before each start; the VR paths are
            // excluded.
            if (null != mSurfaceHolder && "rtd299x_tv030".equals(SystemProUtils.getDeviceModel()) && !isVrMode() && !useVrRenderer) {
                // 该设备型号在开始播放前需要重新设置一次display
                SLog.i("MediaPlayerWrapper", " set display again");
                mMediaPlayer.setDisplay(getSurfaceHolder());
            }
            mMediaPlayer.start();
            setState(4);
        } else {
            SLog.d("MediaPlayerWrapper", "start isInPlaybackState:" + isInPlaybackState() + ", mSurfaceHolder" + mSurfaceHolder + " mVideoSurface : " + mVideoSurface);
        }
        mTargetState = 4;
    }

    @Override
    public void pause() {
        // A player in state 6 keeps that state, so pausing during buffering leaves 6 and the
        // following buffering end switches to 5. The target 5 is recorded even when no player is
        // usable, so onPrepared will not start playback.
        boolean inPlayback = isInPlaybackState();
        SLog.i("MediaPlayerWrapper", "pause(): isInPlaybackState:" + inPlayback + ", isPlaying:" + (mMediaPlayer != null ? mMediaPlayer.isPlaying() : false) + logSuffix);
        if (inPlayback) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
            if(mCurrentState != 6) {
                setState(5);
            }
        }
        mTargetState = 5;
    }

    @Override
    public void stop() throws IllegalStateException {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }

    }

    @Override
    public boolean isSupportPreload() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.isSupportPreload();
        }
        return false;
    }

    @Override
    public void preLoadDataSource(Context context, Uri uri, Map<String, String> headers)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException, AliPlayerException {
        if(preloader != null && !preloader.isPreloadEnable()){
            SLog.e("MediaPlayerWrapper","preLoad data source , but is not support preload interface ");
        } else if (mMediaPlayer != null) {
            mMediaPlayer.preLoadDataSource(context, uri, headers);
        }
    }

    @Override
    public void cancelPreLoadDataSource() {
        if (mMediaPlayer != null) {
            mMediaPlayer.cancelPreLoadDataSource();
        }
    }

    @Override
    public boolean isEnableHold() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.isEnableHold();
        }
        return false;
    }

    @Override
    public void resumeHold() throws Exception {
        if (mMediaPlayer != null) {
            mMediaPlayer.resumeHold();
        }
    }

    @Override
    public void hold() throws Exception {
        if (mMediaPlayer != null) {
            mMediaPlayer.hold();
        }
    }

    @Override
    public int getDuration() {
        // Returns -1 when the player is not usable or throws.
        int duration = -1;
        if (isInPlaybackState()) {
            try {
                duration = mMediaPlayer.getDuration();
            } catch (Exception e) {
                SLog.e("MediaPlayerWrapper", "getDuration error" + logSuffix);
            }
        }
        return duration;
    }

    @Override
    public void reset() {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
        }
    }

    public void setState(int state) {
        // Entering state 4 clears the last error code, and the state change listener is told on
        // every call, even when the value did not change.
        SLog.d("MediaPlayerWrapper", "state:" + state + logSuffix);
        mCurrentState = state;
        if(mCurrentState == 4) {
            mLastErrorCode = -1;
        }
        if (mStateChangeListener != null) {
            mStateChangeListener.onStateChange(state);
        }
    }

    public int getCurrentState() {

        // A player prepared by PreloadManager takes precedence, and its state is reported instead
        // of this wrapper's.
        return PreloadManager.getInstance().getPreparedPlayer() != null ? PreloadManager.getInstance().getPreparedPlayer().getState2() : mCurrentState;
    }

    @Override
    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            return mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public void seekTo(int msec) {
        // Seeks only from state 3 on (prepare and later, including 4, 5 and 6) with a usable
        // player. The proxy client is told first, the pending value is cleared, and statistics get
        // the new and old positions. Otherwise the position is kept and applied at prepare or on
        // surface change; for example seekTo(30000) during state 2 stores 30000.
        if (isInPlaybackState() && mCurrentState >= 3) {
            SLog.d("MediaPlayerWrapper", "invoke seek:" + msec + logSuffix);
            int oldPosition = getCurrentPosition();
            if (mUri != null) {
                PlayerProxyClient.getPlayerProxyClient().seekTo(mUri.toString(), msec);
            }
            mMediaPlayer.seekTo(msec);
            mSeekPosition = 0;
            VpmLogManager.getInstance().onSeekStart(getCurrentPosition(), oldPosition);
        } else {
            mSeekPosition = msec;
        }
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    public boolean isPaused() {
        return isInPlaybackState() && mCurrentState == 5;
    }

    @Override
    public boolean isInPlaybackState() {
        // A suspended DnaPlayer is never in playback state; otherwise a player must exist and the
        // state must not be -1, 0 or 2.
        boolean result = false;
        if (debugEnabled) {
            SLog.d("MediaPlayerWrapper", "isInPlaybackState(): mMediaPlayer:" + mMediaPlayer + ", mCurrentState:" + mCurrentState + logSuffix);
        }
        result = !(mMediaPlayer instanceof DnaPlayer) || !((DnaPlayer) mMediaPlayer).isSuspended();
        result = result && mMediaPlayer != null &&
                mCurrentState != -1 &&
                mCurrentState != 0 &&
                mCurrentState != 2;
        return result;
    }

    public boolean canPause() {
        //dna等待延迟状态下，禁止pause
        if (mMediaPlayer instanceof DnaPlayer && ((DnaPlayer) mMediaPlayer).isSuspended()) {
            return false;
        }
        return canPause;
    }

    public boolean canSeekBackward() {
        //dna等待延迟状态下，禁止回退
        if (mMediaPlayer instanceof DnaPlayer && ((DnaPlayer) mMediaPlayer).isSuspended()) {
            return false;
        }
        return canSeekBackward;
    }

    public boolean canSeekForward() {
        boolean result = canSeekForward;
        //dna等待延迟状态下，禁止快进
        if (mMediaPlayer instanceof DnaPlayer && ((DnaPlayer) mMediaPlayer).isSuspended()) {
            result = false;
        }
        return result;
    }

    @Override
    public void setOnVideoRequestTsListener(IBaseVideo.VideoRequestTsListener listener) {
        mVideoRequestTsListener = listener;
    }

    public void setOnHttpDnsListener(IBaseVideo.VideoHttpDnsListener listener) {
        mVideoHttpDnsListener = listener;
    }

    public Object getExtendInfo() {
        return mExtendInfo;
    }

    @Override
    public void setOnFirstFrameListener(IBaseVideo.OnFirstFrameListener listener) {
        mOnFirstFrameListener = listener;
    }

    @Override
    public void setSurfaceCallback(SurfaceHolder.Callback callback) {
        mSurfaceCallback = callback;
    }

    @Override
    public void setOnAdRemainTimeListener(IBaseVideo.OnAdRemainTimeListener listener) {

    }

    @Override
    public void cancelHold() throws Exception {
        if (mMediaPlayer != null) {
            mMediaPlayer.cancelHold();
        }
    }

    @Override
    public MediaPlayer.Type getMediaPlayerType() {
        // Without a player the type is predicted: a debug property forces the system player;
        // otherwise the global type maps Android to the system player, Soft to the soft player and
        // anything else to the DNA player.
        MediaPlayer.Type type;
        if (mMediaPlayer != null) {
            type = mMediaPlayer.getMediaPlayerType();
        } else {
            if (DebugConfig.getBooleanProperty("debug.ottsdk.sys_player", false)) {
                type = MediaPlayer.Type.SYSTEM_PLAYER;
            } else {
                AliPlayerType aliPlayerType = OttAbilityManager.getInstance().getAliPlayerType();
                type = aliPlayerType == AliPlayerType.AliPlayerType_Android ? MediaPlayer.Type.SYSTEM_PLAYER :
                        aliPlayerType == AliPlayerType.AliPlayerType_Soft ? MediaPlayer.Type.SOFT_PLAYER :
                                MediaPlayer.Type.DNA_PLAYER;
            }
        }
        return type;
    }

    @Override
    public void recycle() {
        // Recycles an AliPlayer core and forgets the core and its type, so the next initPlay asks
        // the factory for a new one. After a successful native load it also sets soLoadEnabled,
        // which stops initPlay from releasing non-DNA players again.
        SLog.d("MediaPlayerWrapper", "recycle mPlayerCore=" + playerCore);
        if (playerCore != null) {
            if (playerCore instanceof AliPlayer) {
                ((AliPlayer) playerCore).recycle();
            }
        }
        playerCore = null;
        mLastCoreType = null;
        if (SoLoadManager.getInstance().soLoadSucceeded) {
            SoLoadManager.getInstance().soLoadEnabled = true;
        }
    }

    @Override
    public void switchDataSource(Context context, Uri mUri, Map<String, String> headers) throws Exception {
        if (mMediaPlayer != null) {
            mMediaPlayer.switchDataSource(mContext, mUri, headers);
        }
    }

    @Override
    public void changeDataSource(Context context, Uri mUri, Map<String, String> headers) throws Exception {
        // The pending seek is taken from the header even when the player is missing or cannot
        // change its source.
        if (headers != null) {
            String startTimeMs = headers.get("datasource_start_time_ms");
            try {
                if (!TextUtils.isEmpty(startTimeMs) && TextUtils.isDigitsOnly(startTimeMs)) {
                    mSeekPosition = Integer.valueOf(startTimeMs);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isSupportChangeDataSource()) {
                mMediaPlayer.changeDataSource(mContext, mUri, headers);
            }
        }
    }

    @Override
    public boolean isSupportChangeDataSource() {
        return mMediaPlayer != null ? mMediaPlayer.isSupportChangeDataSource() : false;
    }

    @Override
    public String getTsUrlResponseHeader() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getTsUrlResponseHeader();
        } else {
            return null;
        }

    }

    @Override
    public String getTsUrl() {
        // With the proxy in use the player sees proxy URLs, so they are mapped back to the real
        // URL through PlayerProxyClient.
        String url = null;
        if (mMediaPlayer != null) {
            url = mMediaPlayer.getTsUrl();
            if (tsProxyUsed) {
                url = PlayerProxyClient.getPlayerProxyClient().getRealUrl(url);
            }
        }
        return url;
    }
    private IVideo.VideoStateChangeListener mStateChangeListener;

    public void setStateChangeListener(IVideo.VideoStateChangeListener listener) {
        mStateChangeListener = listener;
    }

    @Override
    public long getSourceBitrate() {
        if (mMediaPlayer != null && isInPlaybackState()) {
            long sourceBitrate = mMediaPlayer.getSourceBitrate();
            if (sourceBitrate > 0) {
                return sourceBitrate;
            }
        }
        return 0L;
    }

    @Override
    public String getNetSourceURL() {
        // Never returns null: a missing player, an exception, a null URL and an empty URL all give
        // an empty string. onPrepared takes the CDN host from this value.
        if (mMediaPlayer != null) {
            String url = null;
            try {
                url = mMediaPlayer.getNetSourceURL();
                if (tsProxyUsed) {
                    url = PlayerProxyClient.getPlayerProxyClient().getRealUrl(url);
                }
            } catch (Exception e) {
                SLog.d("MediaPlayerWrapper", SLog.getStackTraceString(e));
            }
            if (url != null && !url.equals("")) {
                return url;
            }
        }
        return "";
    }

    @Override
    public String getHttpHeader() {
        if (mMediaPlayer != null) {
            String headHeader = mMediaPlayer.getHttpHeader();
            if (headHeader != null && !headHeader.equals("")) {
                return headHeader;
            }
        }
        return "";
    }

    @Override
    public String getCodecInfo() {
        if (mMediaPlayer != null) {
            String codecInfo = mMediaPlayer.getCodecInfo();
            if (codecInfo != null && !codecInfo.equals("")) {
                return codecInfo;
            }
        }
        return "";
    }

    @Override
    public boolean setPlaySpeed(float speed) {
        // Only a successful change is passed to the proxy; any speed other than 1.0 switches its
        // speed mode on, and 1.0 switches it off.
        SLog.d("MediaPlayerWrapper", "setPlaySpeed " + speed);
        if (mMediaPlayer != null) {
            boolean result = mMediaPlayer.setPlaySpeed(speed);
            if (result) {
                boolean isOnSpeedMode = speed != 1.0F;
                TsProxyManager.getInstance().setSpeedMultiplier(isOnSpeedMode, speed);
            }
            return result;
        }
        return false;
    }

    @Override
    public boolean isSupportSetPlaySpeed() {
        boolean supportSet = false;
        if (mMediaPlayer != null) {
            supportSet = mMediaPlayer.isSupportSetPlaySpeed();
            SLog.i("MediaPlayerWrapper", " support speed: "+supportSet);
        }
        return supportSet;
    }

    @Override
    public void setHttpDNS(String dns) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setHttpDNS(dns);
        }
    }

    @Override
    public boolean setPlayerParameter(int key, Parcel value) {

        return false;
    }

    @Override
    public Object getPlayerCore() {
        return playerCore;
    }

    @Override
    public Object getNextPlayerCore() {
        return playerCore;
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(sh);
        }
    }

    @Override
    public void setSurface(Surface surface) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void setDataSource(Context context, Uri path, Map<String, String> headers) throws Exception {
        if (mMediaPlayer != null) {
            mMediaPlayer.setDataSource(context, path, headers);
        }
    }

    @Override
    public void release() {
        // Full release with the target state cleared; the watchdog is removed first.
        mHandler.removeCallbacks(mBufferingRetryRunnable);
        if (playbackInfo != null && !playbackInfo.isAd() && tsProxyManager != null) {
        }
        releaseInternal(true);
    }

    @Override
    public void setAudioStreamType(int streamtype) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setAudioStreamType(streamtype);
        }
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setScreenOnWhilePlaying(screenOn);
        }
    }

    @Override
    public void prepare() throws IOException, IllegalStateException {
        if (mMediaPlayer != null) {
            mMediaPlayer.prepare();
        }
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        if (mMediaPlayer != null) {
            mMediaPlayer.prepareAsync();
        }
    }

    private int mVideoWidth;
    private int mVideoHeight;

    @Override
    public int getVideoWidth() {
        return mVideoWidth;
    }

    @Override
    public int getVideoHeight() {
        return mVideoHeight;
    }

    @Override
    public void setVolume(float volume) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(volume);
        }
    }

    @Override
    public String toString() {
        return super.toString() + logSuffix;
    }

    public void stopTsProxy() {
        // Stops the proxy server for the current URI and drops the manager reference, so the next
        // prepareTsProxy sets up a new listener.
        SLog.d("MediaPlayerWrapper", "stopTsProxy mTsProxyManager=" + tsProxyManager + " mUri=" + mUri);
        if (tsProxyManager != null) {
            if (mUri != null) {
                tsProxyManager.stopServer(mUri.toString());
            }
            tsProxyManager.setNetWorkListener(null);
            tsProxyManager = null;

        }
    }

    public void startTsProxy() {
        // Installs the listener before starting the server.
        initTsProxyListener();
        tsProxyManager.startProxyServer();
    }

    private void initTsProxyListener() {
        // Detaches any earlier listener, fetches the singleton if none is held, and installs a new
        // ProxyListener.
        if (tsProxyManager!=null) {
            tsProxyManager.setNetWorkListener(null);
        }
        if (tsProxyManager == null) {
            tsProxyManager = TsProxyManager.getInstance();
        }
        tsProxyManager.setNetWorkListener(new TsProxyManager.ProxyListener());
    }

    public int getRetryCount() {
        // Returns the last 411 or 407 extra from a 301 extend event, or 0 after a new open.
        return mLastErrorExtra;
    }

    public Object getNetStatus () {
        return netStatusInfo;
    }

    @Override
    public IMediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    public void releasePreloader() {
        if(preloader != null) {
            preloader.releasePlayers();
        }
    }

    public VideoPlaybackInfo getPlaybackInfo() {
        return playbackInfo;
    }

    public boolean isUseLocalProxy() {
        return localProxyUsed;
    }
    private IPreloadListener preloadListener;

    public void setPreloadListener(IPreloadListener preloadListener) {
        this.preloadListener = preloadListener;
    }

    public void setPrepareListener(PrepareListener listener) {
        this.prepareListener = listener;
    }

    /**
     * Position at the last buffering start, read by the watchdog below.
     */
    private int mLoadingStartPos = 0;
    /**
     * Buffering watchdog posted 60 s after a buffering start. If playback advanced at most 5 s
     * since then, the source reopens at the current position through the start time header.
     * Example: start 300000 and now 302000, which is at most 305000, reopens at 302000; at 310000
     * nothing happens. openVideo keeps the target state, so a playing video restarts after
     * prepare.
     */
    private Runnable mBufferingRetryRunnable = new Runnable() {
        @Override
        public void run() {
            int curPos = getCurrentPosition();
            Logger.debug("MediaPlayerWrapper", "mBufferingRetryRunnable run, pos=" + curPos + " mLoadingStartPos=" + mLoadingStartPos);
            if (curPos <= mLoadingStartPos + 5000) {
                if (mHeaders == null) {
                    mHeaders = new HashMap<String, String>();
                }
                mHeaders.put("datasource_start_time_ms", String.valueOf(curPos));
                mSeekPosition = curPos;
                openVideo();
            }
        }
    };
    // The video view calls the methods above by these names.
    public void clearResources() {
        clearPlayerListeners();
    }
    public void fillHeaders(VideoPlaybackInfo videoPlaybackInfo, Map<String,String> map) {
        // Fills the given map in place and discards the returned map, so a null map gives the
        // caller nothing.
        buildDataSourceHeaders(videoPlaybackInfo, map);
    }
    public void setCurrentState(int state) {
        // Goes through setState, so the state listener and the error reset apply.
        setState(state);
    }
    public boolean isTsProxyEnabled() {
        return tsProxyUsed;
    }
    public VideoPlaybackInfo getVideoPlaybackInfo() {
        return playbackInfo;
    }
    /** While set, a destroyed surface keeps the player, as OttSurfaceView keeps itself attached. */
    public void setIgnoreDestroy(boolean ignore) {
        // Only the SurfaceHolder destroy honours this flag; the GL surface listener releases the
        // player regardless.
        ignoreDestroy = ignore;
    }
    public void setOnVideoHttpDnsListener(IBaseVideo.VideoHttpDnsListener listener) {
        setOnHttpDnsListener(listener);
    }
    public void setVideoStateChangeListener(IVideo.VideoStateChangeListener listener) {
        setStateChangeListener(listener);
    }
}
