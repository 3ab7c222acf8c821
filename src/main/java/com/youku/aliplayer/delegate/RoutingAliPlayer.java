/*
 * Wraps a replaceable player core behind the AliPlayer API and forwards playback calls to
 * whichever core is current. setDataSource reads the headers for Dolby or DTS audio, or 4K HEVC
 * video, and moves such sources to the Android system player. A later call with ordinary headers
 * rebuilds the core type chosen at construction. Each time the core is replaced, reapplyListeners
 * copies the stored listeners, surface, display and settings onto the new core. URLs go through
 * the registered live or VOD P2P service, if there is one. A wrapped error listener reloads the
 * source on the Android player when the core reports Dolby or DTS audio errors.
 */
package com.youku.aliplayer.delegate;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.youku.aliplayer.AliPlayer;
import com.youku.aliplayer.AliPlayerCallback;
import com.youku.aliplayer.AliPlayerFactory;
import com.youku.aliplayer.exception.AliPlayerException;
import com.youku.aliplayer.log.AliPlayerLog;
import com.youku.aliplayer.p2p.AliPlayerP2p;
import com.youku.aliplayercore.AliPlayerCore;
import com.youku.aliplayercore.AliPlayerCoreFactory;
import com.youku.aliplayercore.AliPlayerType;
import com.youku.aliplayercore.codec.CodecQuery;
import com.youku.aliplayercore.exception.AliPlayerCoreException;
import com.youku.aliplayercore.model.OutputParameterParcel;
import com.youku.aliplayercore.ut.model.ApcContext;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 路由的播放器,总是委托给其他播放器
 */
public class RoutingAliPlayer extends BasePlayer {
    /**
     * Log tag built from the runtime class name, so a subclass logs under its own name.
     */
    private final String tag = "Ap_Api_" + getClass().getSimpleName();
    private AliPlayerCallback callback;
    /**
     * Context, uri and headers are kept from the last setDataSource so that handleSpecialErrorCode
     * can load the same source again. release sets all three to null.
     */
    private Context dataSourceContext;
    private Uri uri;
    // 构造函数的时候填写的播放类型
    private AliPlayerType originalPlayerType;
    // 当前正在工作的播放器类型
    private AliPlayerType playerType;
    /**
     * This is the caller's own map. handleSpecialErrorCode writes audio_type into it.
     */
    private Map<String, String> headers;
    // 记录用户设置的surface
    private Surface surface = null;
    /**
     * The surface and holder are remembered so that reapplyListeners can attach them to a
     * replacement core. recycle sets both to null.
     */
    private SurfaceHolder surfaceHolder = null;
    /**
     * -1 means setAudioStreamType was never called, and reapplyListeners then leaves the new
     * core's stream type alone.
     */
    private int audioStreamType = -1;
    private boolean looping = false;
    private boolean screenOnWhilePlaying = false;
    // 安卓播放器 release 后置位，下次 setDataSource 时重新创建安卓播放器
    private boolean androidFallbackPending = false;
    /**
     * Stays empty when no VOD or live P2P service is registered. It is stored in ApcContext and
     * passed to callback.onP2PInfo on each setDataSource.
     */
    private String p2pVersion = "";

    /**
     * Always loads the native library for the Core and Soft types. The other constructor lets the
     * caller skip that step.
     */
    public RoutingAliPlayer(AliPlayerType aliPlayerType, AliPlayerCallback aliPlayerCallback, Context context)
            throws AliPlayerException {
        super(context.getApplicationContext());
        initPlayer(aliPlayerType, aliPlayerCallback, context, true);
    }

    public RoutingAliPlayer(AliPlayerType aliPlayerType, AliPlayerCallback aliPlayerCallback, Context context,
            boolean isLoadLibrary) throws AliPlayerException {
        super(context.getApplicationContext());
        initPlayer(aliPlayerType, aliPlayerCallback, context, isLoadLibrary);
    }

    /**
     * 初始化播放器
     */
    private void initPlayer(AliPlayerType aliPlayerType, AliPlayerCallback aliPlayerCallback, Context context,
            boolean isLoadLibrary) throws AliPlayerException {
        // The version string and debug flag are fixed literals. They are logged on every
        // construction.
        AliPlayerLog.info(tag, "ap_version ", "2.0.0.1", " debug ", String.valueOf(false));
        playerType = aliPlayerType;
        originalPlayerType = aliPlayerType;
        // Core and Soft both create a self-developed core and differ only in the boolean passed to
        // the factory. Android uses the system player and needs no native library.
        if (aliPlayerType == AliPlayerType.AliPlayerType_Core) {
            if (isLoadLibrary) {
                AliPlayerCoreFactory.initNative(context, null);
            }
            core = AliPlayerCoreFactory.createAliPlayerCore(context.getApplicationContext(), false);
        } else if (aliPlayerType == AliPlayerType.AliPlayerType_Soft) {
            if (isLoadLibrary) {
                AliPlayerCoreFactory.initNative(context, null);
            }
            core = AliPlayerCoreFactory.createAliPlayerCore(context.getApplicationContext(), true);
        } else if (aliPlayerType == AliPlayerType.AliPlayerType_Android) {
            // 调用安卓系统播放器
            core = AliPlayerCoreFactory.createAndroidPlayer(context.getApplicationContext());
        }
        // Reached when the factory returned null, or when the type matched none of the three
        // branches. The player can never be built without a core.
        if (core == null) {
            throw new AliPlayerException(AliPlayerException.ErrorCode.AliPlayer_Load_Library_Error, "");
        }
        callback = aliPlayerCallback;
        // The VOD P2P version takes priority. The live version is read only when no VOD service is
        // registered.
        if (AliPlayerFactory.getAliPlayerP2pVod() != null) {
            p2pVersion = AliPlayerFactory.getAliPlayerP2pVod().getVersion();
        } else if (AliPlayerFactory.getAliPlayerP2pLive() != null) {
            p2pVersion = AliPlayerFactory.getAliPlayerP2pLive().getVersion();
        }
        AliPlayerLog.info(tag, "mP2pVersion ", p2pVersion);
    }

    /**
     * Returns the headers unchanged when P2P did not rewrite the URL. Otherwise it adds the
     * original URL under datasource_p2p_src_url, putting it into the caller's map or into a new
     * map when headers is null.
     */
    private Map<String, String> putP2pUrlIntoHeaders(String srcUrl, String p2pUrl, Map<String, String> headers) {
        if (!srcUrl.equals(p2pUrl)) {
            if (headers == null) {
                headers = new HashMap<String, String>();
            }
            headers.put("datasource_p2p_src_url", srcUrl);
            AliPlayerLog.info(tag, "setP2pInfo2Headers srcUrl ", srcUrl, " p2pUrl ", p2pUrl);
        }
        return headers;
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers)
            throws IOException, AliPlayerException {
        AliPlayerLog.error(tag, "setDataSource start getP2pUrl");
        AliPlayerLog.verbose(tag, "aliPlayerTypeOrigin" + originalPlayerType + ",aliPlayerType" + this.playerType);
        // A difference here means an earlier call fell back to the Android player. For example, a
        // player built as Core switched to Android for a "dolby" source; a later plain source
        // gives a false special check, so the Core is rebuilt.
        if (originalPlayerType != playerType) {
            boolean isSpecialType = isSpecialAudioType(originalPlayerType, headers);
            if (!isSpecialType) {
                isSpecialType = isSpecialVideoType(originalPlayerType, headers);
            }
            // Clearing the pending flag here stops the check further down from replacing the
            // freshly built core with an Android player.
            if (!isSpecialType && (originalPlayerType != AliPlayerType.AliPlayerType_Android)) {
                androidFallbackPending = false;
                recreatePlayer(originalPlayerType);
            }
        }
        // The check runs against the current type, which returns false once the player is Android.
        // So this branch only fires while a self-developed core is active, and originalPlayerType
        // is set to that type before the switch.
        if (isSpecialAudioType(playerType, headers) || isSpecialVideoType(playerType, headers)) {
            originalPlayerType = playerType;
            AliPlayerLog.verbose(tag, "special audio or video type, use AndroidPlayer");
            switchToAndroidPlayer();
        }
        // After release() of an Android core, the next setDataSource creates a fresh Android
        // player instead of reusing the released one.
        if (this.playerType == AliPlayerType.AliPlayerType_Android && androidFallbackPending) {
            switchToAndroidPlayer();
        }
        dataSourceContext = context;
        this.uri = uri;
        this.headers = headers;
        // This runs after any core swap, so the rewritten URL always goes to the final core.
        String p2pUrl = resolveP2pUrl(uri.toString(), headers);
        ApcContext.getInstance().setP2pVersion(p2pVersion);
        if (callback != null) {
            // A changed URL means the P2P service took the stream. The callback and ApcContext
            // report P2P as working, using the original URL, not the rewritten one.
            if (!uri.toString().equals(p2pUrl)) {
                ApcContext.getInstance().setP2PStatus(ApcContext.P2PStatus.P2PStatus_Work);
                callback.onP2PInfo(p2pVersion, uri.toString(), true);
            } else {
                ApcContext.getInstance().setP2PStatus(ApcContext.P2PStatus.P2PStatus_Not_Work);
                callback.onP2PInfo(p2pVersion, uri.toString(), false);
            }
        }
        AliPlayerLog.error(tag, "setDataSource finish getP2pUrl");
        AliPlayerLog.info(tag, "setDataSource p2pUrl ", p2pUrl);
        try {
            // The core receives the P2P URL, while the original URL travels in the headers.
            core.setDataSource(context.getApplicationContext(), Uri.parse(p2pUrl),
                    putP2pUrlIntoHeaders(uri.toString(), p2pUrl, headers));
        } catch (AliPlayerCoreException e) {
            throw new AliPlayerException(e, AliPlayerException.ErrorCode.AliPlayer_SetDataSource_State_Error, "");
        }
    }

    @Override
    public void preLoadDataSource(Context context, Uri uri, Map<String, String> headers)
            throws IOException, AliPlayerException {
        try {
            // Preloading is skipped while running on the Android fallback, and for sources that
            // setDataSource would route there. The preload would otherwise go to a core that is
            // about to be replaced.
            if (originalPlayerType != playerType || isSpecialAudioType(playerType, headers) || isSpecialVideoType(playerType, headers)) {
                AliPlayerLog.error(tag, "preLoadDataSource direct return");
                return;
            }
            AliPlayerLog.error(tag, "preLoadDataSource start getP2pUrl");
            String p2pUrl = resolveP2pUrl(uri.toString(), headers);
            AliPlayerLog.error(tag, "preLoadDataSource finish getP2pUrl");
            // Unlike setDataSource, the headers passed here do not carry the original URL under
            // datasource_p2p_src_url.
            core.preLoadDataSource(context.getApplicationContext(), Uri.parse(p2pUrl), headers);
        } catch (AliPlayerCoreException e) {
            throw new AliPlayerException(e, AliPlayerException.ErrorCode.AliPlayer_PreLoadDateSource_State_Error, "");
        }
    }

    @Override
    public void cancelPreLoadDataSource() {
        core.cancelPreLoadDataSource();
    }

    @Override
    public void prepareAsync() {
        // 4: 准备中
        mCurrentState = 4;
        core.prepareAsync();
    }

    @Override
    public void prepare() throws IOException {
        // State 4 is set before the core call. If prepare throws IOException, the state stays at
        // preparing.
        mCurrentState = 4;
        core.prepare();
    }

    @Override
    public void pause() {
        // 准备中、已释放、初始、出错状态下不允许暂停
        if (mCurrentState == 4
                || mCurrentState == 12
                || mCurrentState == 0
                || mCurrentState == 13) {
            AliPlayerLog.info("pause in wrong state, mCurrentState=" + mCurrentState);
        } else {
            // 9: 暂停
            mCurrentState = 9;
            core.pause();
        }
    }

    @Override
    public void start() {
        // 6: 播放中
        mCurrentState = 6;
        core.start();
    }

    @Override
    public void stop() {
        AliPlayerLog.error(tag, "aliPlayerCore:" + core);
        // 11: 已停止
        mCurrentState = 11;
        core.stop();
    }

    @Override
    public void release() {
        // The remembered source is dropped, so handleSpecialErrorCode after release would reload
        // with a null uri.
        dataSourceContext = null;
        uri = null;
        headers = null;
        // 12: 已释放
        mCurrentState = 12;
        core.release();
        // Only an Android core sets the flag, so the next setDataSource creates a new Android
        // player. A self-developed type is rebuilt by the type check in setDataSource instead.
        if (playerType == AliPlayerType.AliPlayerType_Android) {
            androidFallbackPending = true;
        }
        // Clears the process-wide ApcContext, including the P2P status and version set by
        // setDataSource.
        ApcContext.getInstance().reset();
    }

    @Override
    public void reset() {
        core.reset();
    }

    @Override
    public void hold() throws AliPlayerException {
        try {
            core.hold();
        } catch (AliPlayerCoreException e) {
            throw new AliPlayerException(e, AliPlayerException.ErrorCode.AliPlayer_UnSupport_Operation_Error, "");
        }
    }

    @Override
    public void cancelHold() throws AliPlayerException {
        try {
            core.cancelHold();
        } catch (AliPlayerCoreException e) {
            throw new AliPlayerException(e, AliPlayerException.ErrorCode.AliPlayer_UnSupport_Operation_Error, "");
        }
    }

    @Override
    public void recycle() {
        // Clearing the stored listeners and surfaces means a later core swap has nothing left to
        // reapply.
        preparedListener = null;
        bufferingUpdateListener = null;
        completionListener = null;
        errorListener = null;
        infoExtendListener = null;
        seekCompleteListener = null;
        videoSizeChangedListener = null;
        infoListener = null;
        timedTextListener = null;
        surface = null;
        surfaceHolder = null;
        if (core != null) {
            core.recycle();
        }
    }

    @Override
    public void resume() throws AliPlayerException {
        try {
            core.resume();
        } catch (AliPlayerCoreException e) {
            // Only the Android player's unsupported-operation code maps to the unsupported error.
            // Every other core failure is reported as a resume state error.
            if (e.getExceptionErrorCode() == AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation) {
                throw new AliPlayerException(e, AliPlayerException.ErrorCode.AliPlayer_UnSupport_Operation_Error, "");
            }
            throw new AliPlayerException(e, AliPlayerException.ErrorCode.AliPlayer_Resume_State_Error, "");
        }
    }

    @Override
    public boolean isEnableHold() {
        return core.isEnableHold();
    }

    @Override
    public boolean isSupprotChangeDataSource() {
        return core.isSupprotChangeDataSource();
    }

    @Override
    public void changeDataSource(Context context, Uri uri, Map<String, String> headers)
            throws IOException, AliPlayerException {
        try {
            AliPlayerLog.error(tag, "changeDataSource");
            // The headers go to the core without the datasource_p2p_src_url entry that
            // setDataSource adds.
            String p2pUrl = resolveP2pUrl(uri.toString(), headers);
            core.changeDataSource(context.getApplicationContext(), Uri.parse(p2pUrl), headers);
        } catch (AliPlayerCoreException e) {
            // Core failures here are reported with the preload error code, the same one used by
            // preLoadDataSource.
            throw new AliPlayerException(e, AliPlayerException.ErrorCode.AliPlayer_PreLoadDateSource_State_Error, "");
        }
    }

    @Override
    public void seekTo(int msec) {
        core.seekTo(msec);
    }

    @Override
    public int getCurrentPosition() {
        return core.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return core.getDuration();
    }

    @Override
    public int getVideoWidth() {
        return core.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return core.getVideoHeight();
    }

    @Override
    public boolean isPlaying() {
        return core.isPlaying();
    }

    @Override
    public void setAudioStreamType(int streamType) {
        // Kept so that reapplyListeners can restore it on a replacement core.
        audioStreamType = streamType;
        core.setAudioStreamType(streamType);
    }

    @Override
    public void setSurface(Surface surface) {
        AliPlayerLog.info(tag, "setSurface surface");
        // Stored before forwarding, so a later core swap attaches the same surface.
        this.surface = surface;
        core.setSurface(surface);
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        this.surfaceHolder = sh;
        core.setDisplay(sh);
    }

    @Override
    public OutputParameterParcel getParameter(int parameterKey) throws AliPlayerException {
        try {
            return core.getParcelParameter(parameterKey);
        } catch (AliPlayerCoreException e) {
            throw new AliPlayerException(e, AliPlayerException.ErrorCode.AliPlayer_Get_Parcel_Parameter_Error, "");
        }
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        AliPlayerLog.info(tag, "setScreenOnWhilePlaying " + screenOn);
        // Stored so the value is applied again after a core swap.
        screenOnWhilePlaying = screenOn;
        core.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public void setLooping(boolean looping) {
        // Stored so the value is applied again after a core swap.
        this.looping = looping;
        core.setLooping(looping);
    }

    @Override
    public boolean isSupportSetPlaySpeed() {
        return core.isSupportSetPlaySpeed();
    }

    @Override
    public boolean isSupportSetPlaySpeed(boolean byChangeDataSource) {
        return core.isSupportSetPlaySpeed(byChangeDataSource);
    }

    @Override
    public void setPlaySpeed(float playSpeed) throws AliPlayerException {
        try {
            core.setPlaySpeed(playSpeed);
        } catch (AliPlayerCoreException e) {
            throw new AliPlayerException(e, AliPlayerException.ErrorCode.AliPlayer_UnSupport_Operation_Error, "");
        }
    }

    @Override
    public int getCurrentState() {
        // Returns the wrapper's own numeric state, not a value asked of the core. It is changed
        // only by the control methods here and by the error wrapper.
        return mCurrentState;
    }

    /**
     * 获取AliPlayer内核类型
     * @return AliPlayerType_Android  AliPlayerType_Soft   AliPlayerType_Core
     */
    @Override
    public AliPlayerType getAliPlayerType() {
        return this.playerType;
    }

    @Override
    public void switchDataSource(Context context, Uri uri, Map<String, String> headers) throws AliPlayerException {
        AliPlayerLog.info(tag, "switchDataSource");
        try {
            // Unlike the other wrappers, a core failure here is only printed and is not passed on
            // to the caller.
            core.switchDataSource(context, uri, headers);
        } catch (AliPlayerCoreException e) {
            e.printStackTrace();
        }
    }

    /**
     * Recycles the old core before replacing it. Then it creates the Android player from the
     * context held by the base class and copies all stored state onto it.
     */
    private void switchToAndroidPlayer() {
        AliPlayerLog.info(tag, "createAndroidPlayer");
        if (core != null) {
            core.recycle();
        }
        playerType = AliPlayerType.AliPlayerType_Android;
        core =
                AliPlayerCoreFactory.createAndroidPlayer(context.getApplicationContext());
        reapplyListeners();
        androidFallbackPending = false;
    }

    /**
     * Rebuilds a self-developed core of the given type, with the same factory flag mapping as
     * initPlayer. It is only called with a type other than Android.
     */
    private void recreatePlayer(AliPlayerType aliPlayerType) {
        AliPlayerLog.info(tag, "createAliPlayerCore");
        if (core != null) {
            core.recycle();
        }
        playerType = aliPlayerType;
        if (playerType == AliPlayerType.AliPlayerType_Core) {
            core =
                    AliPlayerCoreFactory.createAliPlayerCore(context.getApplicationContext(), false);
        } else if (playerType == AliPlayerType.AliPlayerType_Soft) {
            core =
                    AliPlayerCoreFactory.createAliPlayerCore(context.getApplicationContext(), true);
        }
        reapplyListeners();
    }

    /**
     * Must run after every core replacement. A new core starts with none of the listeners or
     * settings the caller gave the old one.
     */
    private void reapplyListeners() {
        if (core != null) {
            if (preparedListener != null) {
                core.setOnPreparedListener(preparedListener);
            }
            if (bufferingUpdateListener != null) {
                core.setOnBufferingUpdateListener(bufferingUpdateListener);
            }
            if (completionListener != null) {
                core.setOnCompletionListener(completionListener);
            }
            if (errorListener != null) {
                core.setOnErrorListener(errorListener);
            }
            if (infoExtendListener != null) {
                core.setOnInfoExtendListener(infoExtendListener);
            }
            if (seekCompleteListener != null) {
                core.setOnSeekCompleteListener(seekCompleteListener);
            }
            if (videoSizeChangedListener != null) {
                core.setOnVideoSizeChangedListener(videoSizeChangedListener);
            }
            if (infoListener != null) {
                core.setOnInfoListener(infoListener);
            }
            if (timedTextListener != null) {
                core.setOnTimedTextListener(timedTextListener);
            }
            if (surface != null) {
                core.setSurface(surface);
            }
            if (surfaceHolder != null) {
                core.setDisplay(surfaceHolder);
            }
            // Looping and screen-on are always pushed, because their defaults are valid values.
            // The stream type uses -1 to mean unset.
            if (audioStreamType != -1) {
                core.setAudioStreamType(audioStreamType);
            }
            core.setLooping(looping);
            core.setScreenOnWhilePlaying(screenOnWhilePlaying);
        }
    }

    /**
     * Returns true for Dolby or DTS audio (case-insensitive audio_type) only when the given type
     * is not Android. Checked against Android, it always returns false.
     */
    private boolean isSpecialAudioType(AliPlayerType aliPlayerType, Map<String, String> headers) {
        String audioType = "";
        if (aliPlayerType != AliPlayerType.AliPlayerType_Android) {
            if (headers != null) {
                audioType = headers.get("audio_type");
            }
            if ("dts".equalsIgnoreCase(audioType) || "dolby".equalsIgnoreCase(audioType)) {
                AliPlayerLog.info(tag, "Special AudioType, Use Android Player");
                return true;
            }
        }
        return false;
    }

    private boolean isSpecialVideoType(AliPlayerType aliPlayerType, Map<String, String> headers) {
        String videoType = "";
        boolean forceAliPlayerType = false;
        if (aliPlayerType != AliPlayerType.AliPlayerType_Android) {
            if (headers != null) {
                videoType = headers.get("video_type");
                // 专门设置标志位，强制使用自研播放器
                forceAliPlayerType = "true".equals(headers.get("force_ali_self_player_type"));
                AliPlayerLog.info(tag, "Special VideoType, videoType:" + videoType + ",forceAliPlayerType:" + forceAliPlayerType);
            }
            // The force_ali_self_player_type header set to "true" keeps a 4K HEVC source on the
            // self-developed core.
            if (!forceAliPlayerType && "h265_4k".equalsIgnoreCase(videoType)) {
                CodecQuery.CodecInfo codecInfo = CodecQuery.findCodec("video/hevc");
                // 无 hevc 解码器或其宽度不超过 1920 时，改用安卓播放器
                if (codecInfo == null || codecInfo.width <= 1920) {
                    AliPlayerLog.info(tag, "Special VideoType, Use Android Player");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 特殊错误码处理
     * what 为 100000300 且 extra 为 15001(dolby) 或 15002(dts) 时，
     * 以对应的 audio_type 重新设置数据源并异步准备
     */
    private boolean handleSpecialErrorCode(int what, int extra) throws IOException, AliPlayerException {
        // The return value tells the error wrapper whether the error was consumed. For any other
        // code pair it returns false and does nothing.
        boolean handled = true;
        if (what == 100000300 && (extra == 15001 || extra == 15002)) {
            AliPlayerLog.info(tag, "handleSpecialErrorCode:", String.valueOf(extra));
            // cancelHold can throw AliPlayerException. The error wrapper catches it and treats the
            // error as unhandled.
            cancelPreLoadDataSource();
            cancelHold();
            // The core is stopped, reset and released directly, not through this.release(). This
            // keeps dataSourceContext, uri and headers available for the reload below.
            core.stop();
            core.reset();
            core.release();
            if (headers == null) {
                headers = new HashMap<>();
            }
            // Writing audio_type makes isSpecialAudioType true on the reload. For example, extra
            // 15002 sets "dts", and setDataSource then switches to the Android player.
            if (extra == 15001) {
                headers.put("audio_type", "dolby");
            } else if (extra == 15002) {
                headers.put("audio_type", "dts");
            }
            // Uses the stored context, uri and headers. If none were ever set, the reload fails on
            // a null uri.
            setDataSource(dataSourceContext, uri, headers);
            prepareAsync();
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    public void setOnErrorListener(AliPlayer.OnErrorListener onErrorListener) {
        // The wrapper is stored in errorListener, so reapplyListeners gives it to any
        // replacement core.
        errorListener = new AliPlayerCore.OnErrorListener() {
            @Override
            public boolean onError(AliPlayerCore mp, int what, int extra) {
                try {
                    if (handleSpecialErrorCode(what, extra)) {
                        return true;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (AliPlayerException e) {
                    e.printStackTrace();
                }
                // 13: 出错
                mCurrentState = 13;
                if (onErrorListener == null) {
                    AliPlayerLog.info(tag, "onErrorListener is null");
                    return false;
                }
                // The caller's listener receives this wrapper, not the inner core, as the player.
                return onErrorListener.onError(RoutingAliPlayer.this, what, extra);
            }
        };
        // Only the current core gets the wrapper now. Later cores get it from reapplyListeners.
        core.setOnErrorListener(errorListener);
    }

    private String resolveP2pUrl(String originalUrl, Map<String, String> headers) {
        if (headers != null) {
            String videoType = headers.get("datasource_src_type");
            // A live source uses the live P2P service if one is registered. Otherwise it falls
            // through to the VOD service below.
            if (AliPlayerP2p.VideoType.LIVE.getValue().equals(videoType)
                    && AliPlayerFactory.getAliPlayerP2pLive() != null) {
                AliPlayerLog.info(tag, "get live p2p url");
                return AliPlayerFactory.getAliPlayerP2pLive().getP2pUrl(originalUrl);
            }
        }
        if (AliPlayerFactory.getAliPlayerP2pVod() != null) {
            AliPlayerLog.info(tag, "get vod p2p url");
            return AliPlayerFactory.getAliPlayerP2pVod().getP2pUrl(originalUrl);
        }
        // With no P2P service registered, the URL is used unchanged. setDataSource then reports
        // P2P as not working.
        return originalUrl;
    }
    /**
     * Numeric state codes used here: 0 initial, 4 preparing, 6 playing, 9 paused, 11 stopped, 12
     * released, 13 error.
     */
    public int mCurrentState;
}
