/*
 * Adapts a core media player to the IMediaPlayer interface, keeping its own integer state that
 * each call checks under the object lock before it forwards to the core. Core callbacks arrive in
 * the on* methods of this object, which update the state, feed playback statistics and pass events
 * on to listeners set through the setOn*Listener methods. setDataSource and switchDataSource first
 * rewrite the caller's header map from cloud configuration and set P2P from the URL.
 * preLoadDataSource may route the next URL through a local proxy, then either hands it to the
 * core's own preload or stores it for a second DnaPlayer, whose source is set on the main thread
 * after release or completion. Typical order: setDataSource, prepareAsync, start, then pause or
 * seekTo, stop, release.
 */
package com.yunos.tv.player.media.dna;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.calbetra.m3u8Proxy.PlayerProxyClient;
import com.calbetra.m3u8Proxy.PlayerProxyPlugin;
import com.calbetra.m3u8Proxy.ProxyConst;
import com.calbetra.m3u8Proxy.SceneUtil;
import com.youku.aliplayer.AliPlayer;
import com.youku.aliplayer.AliPlayerCallback;
import com.youku.aliplayer.AliPlayerFactory;
import com.youku.aliplayer.exception.AliPlayerException;
import com.youku.aliplayercore.AliPlayerType;
import com.youku.aliplayercore.model.OutputParameterParcel;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.config.CloudPlayerConfig;
import com.yunos.tv.player.config.DebugConfig;
import com.yunos.tv.player.data.MediaType;
import com.yunos.tv.player.error.ErrorType;
import com.yunos.tv.player.error.IMediaError;
import com.yunos.tv.player.error.MediaErrorFactory;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.log.TimeLogTools;
import com.yunos.tv.player.manager.OttAbilityManager;
import com.yunos.tv.player.manager.P2pManager2;
import com.yunos.tv.player.manager.SoLoadManager;
import com.yunos.tv.player.media.IMediaPlayer;
import com.yunos.tv.player.media.MediaPlayer;
import com.yunos.tv.player.media.entity.VideoPlaybackInfo;
import com.yunos.tv.player.media.presenter.PlayerInjecter;
import com.yunos.tv.player.tools.SystemProUtils;
import com.yunos.tv.player.tsproxy.TsProxyManager;
import com.yunos.tv.player.ut.UtPublic;
import com.yunos.tv.player.ut.vpm.PlayStageTools;
import com.yunos.tv.player.ut.vpm.VpmLogManager;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * dna播放器调用
 */
public class DnaPlayer implements AliPlayer.OnCompletionListener,
        AliPlayer.OnErrorListener, AliPlayer.OnInfoListener,
        AliPlayer.OnPreparedListener, IMediaPlayer {

    private static final String TAG = "DnaPlayer";

    /**
     * Read once when the class loads; several methods call OTTPlayer.isDebug() directly instead,
     * so their logging follows the current value.
     */
    private static boolean debug = OTTPlayer.isDebug();
    // 状态：-1 出错, 0 空闲, 1 已设置数据源, 2 准备中, 3 已准备, 4 播放中, 5 暂停, 6 播放完成, 7 停止, 8 已重置
    int state = 0;
    /**
     * Listeners supplied by the caller. The core player gets this object as its own listener in
     * attachListeners, and onPrepared, onCompletion, onError and onInfo forward to these fields
     * after null checks.
     */
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    /**
     * Core player that every call is forwarded to. recycle sets it to null, after which the
     * player-guarded methods do nothing and return defaults.
     */
    AliPlayer player = null;
    /**
     * Same core as player at construction, but kept after recycle, so getCorePlayer,
     * getActivePlayer and getMediaPlayerType still answer for a recycled wrapper.
     */
    AliPlayer corePlayer = null;

    /**
     * True between a successful setDataSource and the next stop, reset, release or recycle;
     * preLoadDataSource only preloads while it is true.
     */
    boolean dataSourceSet = false;
    /**
     * URL of the current source, never null: empty until setDataSource or switchDataSource, and
     * cleared by stop. It keys the proxy info callback, names the TS proxy server to stop, and
     * supplies the psid compared in preLoadDataSource.
     */
    String dataSourceUrl = "";
    /**
     * Per-instance injecter tied to the core; released by stop or releaseCore and replaced by
     * startInjecter.
     */
    PlayerInjecter injecter = null;
    /**
     * Set by releaseCore(true) and cleared by setDataSource and setNextPlayer. getActivePlayer
     * returns the next player's core only while this is true and a next player exists.
     */
    private boolean isSwitched = false;
    /**
     * Bound to the main looper, so the next-source task and the debug error run on the main thread
     * whichever thread posts them.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Inputs for the next player's setDataSource, captured by preLoadDataSource and cleared in the
     * task's finally block, so each capture feeds at most one run.
     */
    private Uri nextUri;
    private Map<String, String> nextHeaders;
    private Context nextContext;
    /**
     * Built lazily by createNextDataSourceTask and set back to null when it finishes, so a new
     * preload must build it again.
     */
    private Runnable nextDataSourceTask;
    /**
     * Guards the next-source task; cleared by preLoadDataSource and resetNextPlayer and set just
     * before the next player is given its source.
     */
    private boolean nextStarted = false;
    /**
     * Second wrapper used for multi-instance preloading; setNextPlayer only keeps it while the
     * system player type is active.
     */
    DnaPlayer nextPlayer = null;
    /**
     * While true, isPlaying, getCurrentPosition and getDuration return false or 0 and onCompletion
     * does not call its listener; an info-extend event with what 1100 clears it.
     */
    private boolean suspended = false;
    /**
     * Static, so the limit and the count below are shared by every DnaPlayer. errorCount rises on
     * each next-player failure and drops to 0 when a next player prepares; at 2 or more,
     * preLoadDataSource builds the next-source task without posting it.
     */
    private static int maxErrorCount = 2;
    private static int errorCount = 0;

    /**
     * Wraps the given object when it is a core player; otherwise creates one of defaultType, or of
     * the type the ability manager reports when defaultType is null. Listeners are not attached
     * here, setDataSource does that. The injecter is always started, using playerType.
     */
    public DnaPlayer(Context context, Object player, int playerType,
                     AliPlayerType defaultType) {
        AliPlayer coreplayer = null;
        if (player instanceof AliPlayer) {
            coreplayer = (AliPlayer) player;
        }
        if (coreplayer == null) {
            AliPlayerType type = null;
            if (defaultType != null) {
                type = defaultType;
            } else {
                type = OttAbilityManager.getInstance().getAliPlayerType();
            }

            // The factory reads the type as a global setting, so it must be set before
            // createAliPlayer is called.
            AliPlayerFactory.setAliPlayerType(type);
            if (debug) {
                SLog.d(TAG, "<==========debugStackTrace========> createAliPlayer"
                        + " type=" + type
                        + " loadSo=" + SoLoadManager.getInstance().soLoadSucceeded
                        + " path = " + SLog.getStackTraceString(new Exception()));
            } else {
                SLog.d(TAG, "createAliPlayer"
                        + " type=" + type
                        + " loadSo=" + SoLoadManager.getInstance().soLoadSucceeded);
            }
            coreplayer = AliPlayerFactory.createAliPlayer(
                    context,
                    new AliPlayerCallback() {
                        @Override
                        public void onP2PInfo(String curP2pVersion, String curCdnIP, boolean bUseP2pFlag) {
                            SLog.d(TAG, "onP2PInfo:p2pVersion=" + curP2pVersion
                                    + " cdnUrl=" + curCdnIP
                                    + " isP2p=" + bUseP2pFlag);

                            // P2P details from the core are written into the shared statistics
                            // singletons; isCDN is set to 1 here only when P2P is in use.
                            UtPublic.getInstance().isP2p = bUseP2pFlag;
                            UtPublic.getInstance().p2pVersion = curP2pVersion;
                            if (bUseP2pFlag) {
                                VpmLogManager.getInstance().setExtraInfo("isCDN", "1");
                            }
                        }
                    }, SoLoadManager.getInstance().soLoadSucceeded);
        }
        this.player = coreplayer;
        this.corePlayer = this.player;
        // Parameter 1532 is read only to log it; a core exception here is ignored so construction
        // goes on.
        try {
            OutputParameterParcel parameterParcel = this.player
                    .getParameter(1532);
            SLog.i(TAG, " current parameterParcel: " + parameterParcel);
        } catch (AliPlayerException e) {
        }

        // Every write of state in this class holds this object's lock, matching the locked checks
        // in the other methods.
        synchronized (this) {
            state = 0;
        }
        startInjecter(playerType);

    }

    /**
     * Wraps an existing core without creating one or starting an injecter; a non-core argument
     * leaves player null, so most calls become no-ops.
     */
    public DnaPlayer(Object player) {
        AliPlayer coreplayer = null;
        if (player instanceof AliPlayer) {
            coreplayer = (AliPlayer) player;
        }
        this.player = coreplayer;
        this.corePlayer = this.player;
        synchronized (this) {
            state = 0;
        }
    }

    /**
     * Registers this object as the core's prepared, completion, error and info listener.
     * setDataSource calls it on each accepted source, which restores the completion, error and
     * info listeners that clearCoreListeners removes.
     */
    void attachListeners() {
        if (player != null) {
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
            player.setOnInfoListener(this);
            SLog.d(TAG, "initListener");
        }
    }

    /**
     * Keeps the next player only when the system player type is active, otherwise drops it. The
     * next player's prepared and error listeners are replaced: preparing resets the shared error
     * count, an error raises it and releases the next player through resetNextPlayer. isSwitched
     * is cleared so the current core stays active until the next release.
     */
    public void setNextPlayer(DnaPlayer player) {
        boolean isSystemPlayer = OttAbilityManager.getInstance().getAliPlayerType() == AliPlayerType.AliPlayerType_Android;
        if (isSystemPlayer) {
            nextPlayer = player;
            if (nextPlayer != null) {
                SLog.d(TAG, "NextPlayer get mNextState : " + nextPlayer.state);
                nextPlayer.setOnPreparedListener(new OnPreparedListener() {

                    @Override
                    public void onPrepared(Object player) {
                        errorCount = 0;
                        if (nextPlayer != null) {
                            SLog.d(TAG, "NextPlayer onPrepared mNextState : "
                                    + nextPlayer.state);
                        }
                    }
                });
                nextPlayer.setOnErrorListener(new OnErrorListener() {

                    @Override
                    public boolean onError(IMediaError error) {
                        errorCount++;
                        // Any next-player error releases it; because errorCount is static,
                        // failures from earlier next players also count toward the limit.
                        resetNextPlayer();
                        return false;
                    }
                });
            }
            isSwitched = false;
            SLog.d(TAG, "FirstPlayer is : " + this.player);
            SLog.d(TAG, "NextPlayer is : " + (nextPlayer == null ? "null" : nextPlayer.getCorePlayer()));
        } else {
            nextPlayer = null;
        }

    }

    /**
     * Returns the core that is active now: this wrapper's own core, or after a switch the next
     * player's core.
     */
    @Override
    public Object getNextPlayerCore() {
        return getActivePlayer();
    }

    @Override
    public Object getParameter(int key) {
        return getOutputParameter(key);
    }

    @Override
    public Object getPlayerCore() {
        return getCorePlayer();
    }

    /**
     * Releases any earlier injecter first so each instance holds at most one, then binds a new one
     * to the current core.
     */
    public void startInjecter(int playerType) {
        if (injecter != null) {
            injecter.release();
            injecter = null;
        }
        injecter = new PlayerInjecter(player, playerType);
    }

    /**
     * True for states 2 to 7 with a core present. Example: after stop (7) it is still true; after
     * reset (8) or an error (-1) it is false.
     */
    public boolean isPlayerReady() {
        boolean isReady = player != null
                && state != -1 && state != 0 && state != 1 && state != 8;
        return isReady;
    }

    public AliPlayer getCorePlayer() {
        return corePlayer;
    }

    /**
     * Uses nextPlayer's core only when isSwitched is set and a next player exists; both fallback
     * cases return this wrapper's corePlayer.
     */
    public AliPlayer getActivePlayer() {
        AliPlayer next = null;
        if (!isSwitched || nextPlayer == null) {
            next = corePlayer;
            SLog.i(TAG, "getNextPlayerCore() called this isSwitched = "
                    + isSwitched);
        } else {
            SLog.i(TAG, "getNextPlayerCore() called next isSwitched = "
                    + isSwitched);
            next = nextPlayer.getCorePlayer();
        }
        return next;
    }

    /**
     * 让 DNA 引擎播放 sh 指向的Surface
     */
    @Override
    public void setDisplay(SurfaceHolder sh) {
        SLog.d(TAG, " setDisplay() called with: sh = [" + sh + "]");
        if (player != null) {
            player.setDisplay(sh);
        }
    }

    @Override
    public void setSurface(Surface sh) {
        SLog.d(TAG, " setSurface() called with: surface = [" + sh + "]");
        if (player != null) {
            player.setSurface(sh);
        }
    }

    /**
     * 设置播放url、和header
     */
    @Override
    public void setDataSource(Context context, Uri uri,
                              Map<String, String> headers) throws IOException,
            IllegalArgumentException, SecurityException, IllegalStateException,
            AliPlayerException {
        // Accepted only with a core, a non-empty URI and state 0 or 8; otherwise it logs and
        // returns without throwing. On success the state becomes 1, isSwitched is cleared and the
        // URL is stored. The header map is rewritten in place before the core sees it. If the core
        // call throws, the exception propagates and the state stays 0 or 8.
        SLog.d(
                TAG,
                "setDataSource() called aliplayer ["
                        + (player == null ? "null" : player) + "]");
        if (null != player && uri != null
                && !TextUtils.isEmpty(uri.toString())) {
            // 播放时间线统计
            TimeLogTools.logTimeline("setDataSource");
            synchronized (this) {
                if ((state != 0) && (state != 8)) {
                    SLog.w(TAG, "setDataSource invalid state " + state);
                    return;
                }
            }
            String url = uri != null ? uri.toString() : "";
            try {
                if (url.contains("127.0.0.1")) {
                    int playerType = player.getAliPlayerType().ordinal();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("m3u8", url);
                    jsonObject.put("player_type", playerType);

                    PlayerProxyClient.getPlayerProxyClient().getProxyProperty(
                            jsonObject);
                }
            } catch (Throwable e) {
            }
            // 播放标识生成
            VpmLogManager.getInstance().newPlaySession();
            // 监听相关
            attachListeners();
            // 是否关闭Dna的P2P
            updateP2pState(uri);
            // 补充解码、缓冲等配置到 header
            prepareHeaders(headers, uri);

            // This runs after prepareHeaders, which removes a start time of "0"; a start time of
            // "-1" is turned into "0" and passed on. Example: {start="-1"} reaches the core as
            // {start="0"}, while {start="0"} reaches it with the key removed.
            if (null != headers
                    && "-1".equals(headers.get("datasource_start_time_ms"))) {
                headers.put("datasource_start_time_ms", "0");
            }

            SLog.d(TAG, "setDataSource: start " + headers);
            SLog.d(TAG, "setDataSource: player " + player);

            // Listeners and headers are ready before this call; the bookkeeping below runs only if
            // it returns normally.
            player.setDataSource(context, uri, headers);

            dataSourceUrl = (uri != null) ? uri.toString() : "";
            dataSourceSet = true;
            isSwitched = false;
            synchronized (this) {
                state = 1;
            }
            SLog.d(TAG, "setDataSource: end");
            if (DebugConfig.debugEnabled) {
                SLog.d(TAG, "setDataSource: uri=" + uri);
            }
            // Debug builds only: when the system property debug.error is "true", an error is
            // injected through onError 60 seconds later, with codes taken from debug.errorCode and
            // debug.errorExtra.
            if (debug) {
                try {
                    String debugOn = System.getProperty("debug.error");
                    if ("true".equals(debugOn)) {
                        final String errorCodeProp = System
                                .getProperty("debug.errorCode");
                        final String errorExtraProp = System
                                .getProperty("debug.errorExtra");
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                // Empty or non-digit values fall back to -1; isDigitsOnly rejects
                                // a minus sign, so a value of "-5" also gives -1.
                                int errorCode = -1;
                                if (!TextUtils.isEmpty(errorCodeProp)
                                        && TextUtils
                                        .isDigitsOnly(errorCodeProp)) {
                                    errorCode = Integer
                                            .parseInt(errorCodeProp);
                                }
                                int errorExtra = -1;
                                if (!TextUtils.isEmpty(errorExtraProp)
                                        && TextUtils
                                        .isDigitsOnly(errorExtraProp)) {
                                    errorExtra = Integer
                                            .parseInt(errorExtraProp);
                                }
                                SLog.e("debugError,errorCode:" + errorCode
                                        + ",errorExtra:" + errorExtra);
                                // A null core player is passed; onError only uses the codes.
                                onError(null, errorCode, errorExtra);
                            }
                        }, 60 * 1000);
                    }
                } catch (Exception e) {
                }
            }
        } else {
            SLog.d(TAG, "setDataSource() failed , null object");
        }
    }

    /**
     * Disables P2P only when SceneUtil reports the URL as IP-based and its host as internal; any
     * other URL enables it, and a null URI leaves the setting untouched.
     */
    private void updateP2pState(Uri uri) {
        if (uri != null) {
            if (!SceneUtil.isUrlWithIp(uri.toString())
                    || !SceneUtil.internalIp(uri.getHost())) {
                P2pManager2.getInstance().setP2pEnabled(true);
                if (debug) {
                    SLog.e(TAG,
                            "AliPlayerP2PManager.getInstance().enableP2p(true)");
                }
            } else {
                P2pManager2.getInstance().setP2pEnabled(false);
                if (debug) {
                    SLog.e(TAG,
                            "AliPlayerP2PManager.getInstance().enableP2p(false)");
                }
            }
        }
    }

    /**
     * Changes the caller's map in place, adding decoder and buffer settings from cloud config and
     * dropping some keys; a null map leaves everything unchanged.
     */
    private void prepareHeaders(Map<String, String> headers, Uri uri) {
        if (headers != null) {

            // Default is 1 on one device model and 0 elsewhere; the cloud config may override it,
            // and the result is written as "1" or "0".
            int enable = "MagicBox_M18A"
                    .equalsIgnoreCase(SystemProUtils.getDeviceModel()) ? 1 : 0;
            headers.put(
                    "decoder_omx_set_max_value",
                    String.valueOf(CloudPlayerConfig
                            .getInstance()
                            .isEnabledByIntConfig("decoder_omx_set_max_value",
                                    enable) ? 1 : 0));

            // A start time of "0" is removed so the core gets no start-position key.
            String startMs = headers
                    .get("datasource_start_time_ms");
            if (!TextUtils.isEmpty(startMs) && startMs.equals("0")) {
                headers.remove("datasource_start_time_ms");
            }
            // Fallbacks used when the cloud config has no value for the key.
            int lowMachineV = 0xFFFF;
            int openLowBuffer = 1;
            int dropFrame = 0;
            CloudPlayerConfig config = CloudPlayerConfig.getInstance();
            lowMachineV = config
                    .getConfigIntValue(
                            "datasource_low_type_machine_config",
                            lowMachineV);
            openLowBuffer = config
                    .getConfigIntValue(
                            "datasource_low_type_buffer_config",
                            openLowBuffer);
            dropFrame = config.getConfigIntValue(
                    "decoder_drop_frame_config", dropFrame);
            // The buffer flag is forced to 0 when the config reports it disabled, whatever int was
            // read. Example: a read value of 1 with isEnabledByIntConfig false is sent as "0".
            boolean isLowMachineBufferEnable = config.isEnabledByIntConfig(
                    "datasource_low_type_buffer_config",
                    openLowBuffer);
            if (!isLowMachineBufferEnable) {
                openLowBuffer = 0;
            }

            SLog.d(TAG,
                    "header key=" + "datasource_low_type_machine_config"
                            + "; value=" + lowMachineV);
            SLog.d(TAG,
                    "header key=" + "datasource_low_type_buffer_config"
                            + "; value=" + openLowBuffer);
            SLog.d(TAG,
                    "header key=" + "decoder_drop_frame_config" + "; value=" + dropFrame);
            headers.put("datasource_low_type_machine_config",
                    String.valueOf(lowMachineV));
            headers.put("datasource_low_type_buffer_config",
                    String.valueOf(openLowBuffer));
            headers.put("decoder_drop_frame_config",
                    String.valueOf(dropFrame));
            OttAbilityManager ottAbilityManager = OttAbilityManager
                    .getInstance();
            String valueForceAliPlayerType = ottAbilityManager
                    .isForceAliSelfPlayerType() ? "true" : "false";
            headers.put("force_ali_self_player_type", valueForceAliPlayerType);
            if (uri != null) {
                try {
                    String host = uri != null ? uri.getHost() : null;
                    int port = uri.getPort();
                    // Applies only to a local URL on port 8191 or above. In debug builds a system
                    // property is read first; when it is empty the cloud setting is used, with
                    // default "true". Any value other than "false" removes the backup URL key.
                    // Example: no property and no config give "true", so datasource_url_second is
                    // dropped.
                    if ("127.0.0.1".equals(host) && port >= 8191) {
                        String shuttleRetryCanUseDna = "";
                        if (OTTPlayer.isDebug()) {
                            shuttleRetryCanUseDna = SystemProUtils
                                    .getSystemProperties("debug.proxy.disable.dna.backup");
                        }
                        if (TextUtils.isEmpty(shuttleRetryCanUseDna)) {
                            CloudPlayerConfig cloudPlayerConfig = CloudPlayerConfig
                                    .getInstance();
                            shuttleRetryCanUseDna = cloudPlayerConfig
                                    .getSpecialConfigValue(
                                            "shuttle_disable_dna_use_backup",
                                            "true");
                        }

                        if (!"false".equals(shuttleRetryCanUseDna)) {
                            if (headers
                                    .containsKey("datasource_url_second")) {
                                headers.remove("datasource_url_second");
                                SLog.d(
                                        TAG,
                                        "disable dna player using backup url");
                            }
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds the task once; while one exists, later calls keep it. When run, it needs the system
     * player type, nextStarted false and a non-null next player, context, URI and headers; it then
     * sets the next player's source and starts its async prepare.
     */
    private void createNextDataSourceTask() {
        if (nextDataSourceTask == null) {
            nextDataSourceTask = new Runnable() {

                @Override
                public void run() {
                    try {
                        boolean isSystemPlayer = OttAbilityManager.getInstance()
                                .getAliPlayerType() == AliPlayerType.AliPlayerType_Android;
                        if (!isSystemPlayer) {
                            SLog.d(TAG,
                                    "run setNextPlayerDataSource is not SystemPlayer ");
                            return;
                        } else {
                            SLog.d(TAG,
                                    "run setNextPlayerDataSource is SystemPlayer ");
                        }
                        if (nextStarted) {
                            SLog.d(TAG,
                                    "run setNextPlayerDataSource is already start ");
                            return;
                        } else {
                            SLog.d(TAG,
                                    "run setNextPlayerDataSource is start ");
                        }
                        if (null == nextPlayer || null == nextContext
                                || null == nextUri || null == nextHeaders) {
                            SLog.d(TAG,
                                    "run setNextPlayerDataSource info is null");
                            return;
                        } else {
                            SLog.d(TAG,
                                    "run setNextPlayerDataSource info is not null ");
                        }
                        // Marked before the calls; it stays true until resetNextPlayer or the next
                        // preLoadDataSource clears it.
                        nextStarted = true;
                        SLog.d(TAG,
                                "NextPlayer setDataSource: start "
                                        + Thread.currentThread().getId());
                        nextPlayer.setDataSource(nextContext, nextUri,
                                nextHeaders);
                        SLog.d(TAG, "NextPlayer setDataSource: end");
                        SLog.d(TAG, "prepareAsync: start mNextState : "
                                + nextPlayer.state);
                        nextPlayer.prepareAsync();
                        SLog.d(TAG, "prepareAsync: end mNextState : "
                                + nextPlayer.state);
                        // A successful start resets the preloader's failure counter, which
                        // resetNextPlayer raises.
                        PlayerPreloader.playerCount = 0;
                        VpmLogManager.getInstance().putValue("player_multi_succ", "1");
                        int decodingType = VpmLogManager.getInstance().getDecodingType();
                        VpmLogManager.getInstance().putValue("decoding_type", String.valueOf(decodingType));
                    } catch (Throwable e) {
                        e.printStackTrace();
                        // Any failure, including one thrown by the next player's setDataSource or
                        // prepareAsync, releases and drops the next player.
                        resetNextPlayer();
                    } finally {
                        // Runs on every exit, early returns included, so a run that stops because
                        // of player type or missing inputs still discards the captured inputs and
                        // the task itself.
                        nextHeaders = null;
                        nextUri = null;
                        nextContext = null;
                        nextDataSourceTask = null;
                    }

                }
            };
        }
    }

    /**
     * Posts to the main thread and reads nextDataSourceTask when the post runs, not when it is
     * made, so whatever task exists at that moment is run; with none it only logs.
     */
    private void postNextDataSourceTask() {
        handler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    if (nextDataSourceTask != null) {
                        nextDataSourceTask.run();
                    } else {
                        SLog.d(TAG,
                                "setNextPlayerDataSource mNextDataSourceTask is null ");
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Releases the next player through PlayerPreloader, forgets it and clears nextStarted, then
     * raises the preloader failure counter and records a failed multi-instance preload.
     */
    private void resetNextPlayer() {
        nextStarted = false;
        PlayerPreloader.releasePlayer(nextPlayer);
        nextPlayer = null;
        //失败次数。成功则清零
        PlayerPreloader.playerCount++;
        VpmLogManager.getInstance().putValue("player_multi_succ", "0");
        int decodingType = VpmLogManager.getInstance().getDecodingType();
        VpmLogManager.getInstance().putValue("decoding_type", String.valueOf(decodingType));
    }

    /**
     * Prepares the next source while the current one plays. It goes ahead only when a source is
     * set and the new psid differs from the current one; it may swap the URI for a local proxy
     * URL, stores URI, headers and context for the next player, then uses either the core's own
     * preload or the second player. A preload type is recorded for the psid when one is known.
     */
    @Override
    public void preLoadDataSource(Context context, Uri uri,
                                  Map<String, String> headers) throws IOException,
            IllegalArgumentException, SecurityException, IllegalStateException,
            AliPlayerException {
        Log.e(TAG, "preLoadDataSource start ");
        if (debug) {
            SLog.d(TAG, "preLoadDataSource() called with: context = ["
                    + context
                    + "], mNextCorePlayer = ["
                    + (nextPlayer == null ? "null" : nextPlayer.getCorePlayer())
                    + "]");
        }
        // The psid comes from the video_psid header, otherwise from the psid= parameter of the new
        // URL; a missing header value becomes an empty string.
        String mCurrentPsid = "";
        if (headers != null) {
            mCurrentPsid = headers.get("video_psid");
            if (mCurrentPsid == null) {
                mCurrentPsid = "";
            }
        }
        // Same P2P rule as updateP2pState, but a null URI enables P2P here instead of leaving the
        // setting alone.
        if (uri != null && SceneUtil.isUrlWithIp(uri)
                && SceneUtil.internalIp(uri.getHost())) {
            P2pManager2.getInstance().setP2pEnabled(false);
            if (debug) {
                SLog.e(TAG,
                        "AliPlayerP2PManager.getInstance().enableP2p(false)");
            }
        } else {
            P2pManager2.getInstance().setP2pEnabled(true);
            if (debug) {
                SLog.e(TAG,
                        "AliPlayerP2PManager.getInstance().enableP2p(true)");
            }
        }
        String newPlaySrc = null;
        if (uri != null) {
            newPlaySrc = uri.toString();
        }
        if (TextUtils.isEmpty(mCurrentPsid) && !TextUtils.isEmpty(newPlaySrc)) {
            String tempPsid = SceneUtil.findParam(newPlaySrc, "psid=", "&",
                    true);
            mCurrentPsid = tempPsid;
        }
        // Psid of the current source, empty when no URL is stored.
        String streamPsid = TextUtils.isEmpty(dataSourceUrl) ? ""
                : SceneUtil.findParam(dataSourceUrl, "psid=", "&", true);

        // Example: current psid abc and new psid abc skip the preload and record type 2; a new
        // psid def, or a current URL with no psid, goes ahead.
        if (dataSourceSet
                && (TextUtils.isEmpty(streamPsid) || !streamPsid
                .equals(mCurrentPsid)) && newPlaySrc != null) {
            if (debug) {
                SLog.d(TAG, "preLoadDataSource: start headers=" + headers);
            }
            if (!TextUtils.isEmpty(mCurrentPsid)) {
                //设置当前播放
                VpmLogManager.getInstance().setCurrentPsid(mCurrentPsid);
            }
            // Defaults to 1; play_type wins over video_type, and a non-numeric value is ignored,
            // keeping 1.
            int playType = 1;
            try {
                if (null != headers) {
                    String typeString = headers.get("play_type");
                    if (typeString == null || typeString.length() == 0) {
                        typeString = headers.get("video_type");
                    }
                    if (typeString != null && typeString.length() > 0) {
                        playType = Integer.parseInt(typeString);
                    }
                }
            } catch (Throwable e) {
            }
            AliPlayerType aliPlayerType = OttAbilityManager.getInstance()
                    .getAliPlayerType();
            // Exactly "ad" selects the ad variants of the TS proxy settings; exactly "true" in
            // preload_data_can allows the preload paths below.
            boolean isPreLoadTypeAd = false;
            if (null != headers) {
                String preLoadType = headers.get("preload_type");
                isPreLoadTypeAd = "ad"
                        .equals(preLoadType);
            }
            boolean preLoadDataCan = false;
            if (null != headers) {
                String tempPreLoadDataCanValue = headers
                        .get("preload_data_can");
                preLoadDataCan = "true"
                        .equals(tempPreLoadDataCanValue);
            }
            boolean isDnaPlayerUseTsProxy = false;
            boolean isSystemPlayerUseTsProxy = false;
            if (isPreLoadTypeAd) {
                isDnaPlayerUseTsProxy = CloudPlayerConfig.getInstance()
                        .isDnaPlayerUseTsProxyAd(playType, 0);
                isSystemPlayerUseTsProxy = CloudPlayerConfig.getInstance()
                        .isSystemPlayerUseTsProxyAd(playType, 0);
            } else {
                isDnaPlayerUseTsProxy = CloudPlayerConfig.getInstance()
                        .isDnaPlayerUseTsProxy(playType, 0);
                isSystemPlayerUseTsProxy = CloudPlayerConfig.getInstance()
                        .isSystemPlayerUseTsProxy(playType, 0);
            }

            boolean videoTryUseTsProxy = false;
            if (null != headers) {
                String tempVFromUProxy = headers
                        .get("video_from_use_ts_proxy");
                videoTryUseTsProxy = "true"
                        .equals(tempVFromUProxy);
            }
            // Core and soft types count as shuttle, the Android type as system; any other type
            // matches neither.
            boolean isShuttle = aliPlayerType == AliPlayerType.AliPlayerType_Core
                    || aliPlayerType == AliPlayerType.AliPlayerType_Soft;
            boolean isSystemPlayer = aliPlayerType == AliPlayerType.AliPlayerType_Android;
            // && binds tighter than ||, so this is the header opt-in AND (shuttle with its config
            // OR system with its config). Example: header "true", system type and system config
            // off give false.
            boolean useTsProxy = videoTryUseTsProxy
                    && (isShuttle && isDnaPlayerUseTsProxy || isSystemPlayer
                    && isSystemPlayerUseTsProxy);
            boolean remoteCanUseShuttle = SceneUtil
                    .isRemoteCanUseShuttle(newPlaySrc);
            // Without headers both the VOD and the DRM checks come out false.
            boolean isVod = headers != null && VideoPlaybackInfo.isPlayVod(headers.get("play_type"));
            boolean isDrmEnable = false;
            if (null != headers) {
                String drmType = headers.get("source drm Type");
                String CHINA_DRM = "4";
                String private_drm = "2";
                boolean liveDrmProxyEnable = CloudPlayerConfig.getInstance().isDnaLiveDrmProxyEnabled();
                boolean vodDrmProxyEnable = CloudPlayerConfig.getInstance().isDnaVodDrmProxyEnabled();
                // DRM goes through the proxy for type "4" or "2": on the system player whenever
                // one of those types is set, on other types only when the live or VOD config flag
                // matching the content is on.
                boolean drmCanUseProxy =
                        !TextUtils.isEmpty(drmType)
                                && (CHINA_DRM.equals(drmType) || private_drm.equals(drmType))
                                && (isSystemPlayer
                                || (liveDrmProxyEnable && !isVod)
                                || (vodDrmProxyEnable && isVod));
                isDrmEnable = drmCanUseProxy;
            }
            String proxyUrl = null;
            // Proxy path: the TS proxy is allowed and SceneUtil.isRemoteCanUseShuttle accepts the
            // URL, or DRM needs the proxy.
            if ((useTsProxy && remoteCanUseShuttle) || isDrmEnable) {
                // The proxy copy always carries a start time key: the original value, "0"
                // included, "" when the headers lack the key, or "0" when there are no headers.
                // The caller's map only loses a "0" start time. Example: headers {start="0"} give
                // h {start="0"} and headers without the key.
                String seekToMs = "0";
                if (null != headers) {
                    seekToMs = headers
                            .get("datasource_start_time_ms");
                    if (!TextUtils.isEmpty(seekToMs) && seekToMs.equals("0")) {
                        headers.remove("datasource_start_time_ms");
                    }
                }

                Log.e(TAG,
                        "preLoadDataSource preLoadDataSource seekTo = "
                                + seekToMs);

                // A separate map is handed to the proxy so the keys set below do not end up in the
                // caller's headers.
                ConcurrentHashMap<String, String> h = new ConcurrentHashMap<String, String>();
                if (null != headers) {
                    h.putAll(headers);
                }
                h.remove("datasource_start_time_ms");
                h.put("datasource_start_time_ms", TextUtils.isEmpty(seekToMs) ? "" : seekToMs);
                if (null != headers && !TextUtils.isEmpty(headers.get("source drm Type"))) {
                    h.put("source drm Type", headers.get("source drm Type"));
                }
                if (null != headers && !TextUtils.isEmpty(headers.get("source drm key"))) {
                    h.put("source drm key", headers.get("source drm key"));
                }
                // Clip keys are copied only for small-video clips and only when non-empty.
                String card_video_type = null != headers ? headers.get("card_video_type") : "";

                if (null != headers && ProxyConst.isSmallVideoClip(card_video_type)) {
                    h.put("card_video_type", card_video_type);
                    String clip_id = headers.get("clip_id");
                    if (!TextUtils.isEmpty(clip_id)) {
                        h.put("clip_id", clip_id);
                    }
                    String cdefine = headers.get("clip_definition");
                    if (!TextUtils.isEmpty(cdefine)) {
                        h.put("clip_definition", cdefine);
                    }
                    String cfrom = headers.get("clip_from");
                    if (!TextUtils.isEmpty(cfrom)) {
                        h.put("clip_from", cfrom);
                    }
                }

                // For shuttle players the proxy is told whether to skip decryption, the inverse of
                // the config for that DRM type; other DRM types get no such key.
                if (isShuttle) {
                    String drmTypeStr = "";
                    if (h != null) {
                        drmTypeStr = h.get("source drm Type");
                    }
                    String CHINA_DRM = "4";
                    String private_drm = "2";
                    if (CHINA_DRM.equals(drmTypeStr)) {
                        // 国标
                        boolean isChinaDrmUseShuttleDecrypt = CloudPlayerConfig
                                .getInstance().isChinaDrmUseShuttleDecrypt(
                                        playType, 0);
                        h.put("shuttle_disable_drm_decrypt",
                                String.valueOf(!isChinaDrmUseShuttleDecrypt));
                    } else if (private_drm.equals(drmTypeStr)) {
                        // 私有
                        boolean isPrivateDrmUseShuttleDecrypt = CloudPlayerConfig
                                .getInstance()
                                .isPrivateDrmUseShuttleDecrypt(playType, 0);
                        h.put("shuttle_disable_drm_decrypt",
                                String.valueOf(!isPrivateDrmUseShuttleDecrypt));
                    }
                }
                proxyUrl = PlayerProxyClient.getPlayerProxyClient()
                        .getLocalURL(newPlaySrc, true, h, isPreLoadTypeAd);
            }
            if (proxyUrl != null && proxyUrl.startsWith("http://127.0.0.1")) {
                uri = Uri.parse(proxyUrl);
                SLog.i(TAG, "preLoadDataSource isAd " + isPreLoadTypeAd
                        + " for player use changed url: " + proxyUrl);
            } else {
                SLog.i(TAG, "preLoadDataSource isAd " + isPreLoadTypeAd
                        + " for player use not changed url: "
                        + (proxyUrl != null ? proxyUrl : "null"));
            }
            // Stored for the next player; the header map is the caller's own, so the buffer keys
            // added next land in the caller's map too.
            nextUri = uri;
            nextHeaders = headers;
            if (null != nextHeaders) {
                String seekBuff = CloudPlayerConfig.getInstance()
                        .getSeekBufferSpeed("datasource_seek_buffer_high_ms");
                nextHeaders.put(
                        "datasource_seek_buffer_high_ms",
                        seekBuff);
                String startBuff = CloudPlayerConfig.getInstance()
                        .getStartBufferSpeed("datasource_start_buffer_high_ms");
                nextHeaders.put(
                        "datasource_start_buffer_high_ms",
                        startBuff);
            }
            nextContext = context;
            // Cleared so the task built below is allowed to run once.
            nextStarted = false;

            Log.e(TAG, "preLoadDataSource isDrm " + isDrmEnable
                    + " isPlayerCanPreload: " + preLoadDataCan
                    + " mAliPlayer: " + player + " systemPlayer:"
                    + isSystemPlayer + " header: " + headers);

            // 预加载类型：1 多实例预加载，2 单实例
            if (isSystemPlayer || null == player || !preLoadDataCan) {
                // Reached for the system type, a missing core, or headers that do not allow
                // preload. With no next player, or without that permission, the task is only
                // built, waiting for onCompletion or releaseCore to post it, and type 2 is
                // recorded.
                if (null == nextPlayer || !preLoadDataCan) {
                    createNextDataSourceTask();
                    if (!TextUtils.isEmpty(mCurrentPsid))
                        VpmLogManager.getInstance().setPreloadType(mCurrentPsid, 2);
                } else {
                    // After two or more shared next-player failures the task is only built, as in
                    // the single-instance case.
                    if (errorCount >= maxErrorCount) {
                        createNextDataSourceTask();
                        if (!TextUtils.isEmpty(mCurrentPsid))
                            VpmLogManager.getInstance().setPreloadType(mCurrentPsid, 2);
                    } else {
                        createNextDataSourceTask();
                        // Without DRM the task is posted at once so the next player loads now;
                        // with DRM it is only built and type 2 is recorded.
                        if (!isDrmEnable) {
                            postNextDataSourceTask();
                            if (!TextUtils.isEmpty(mCurrentPsid)) {
                                VpmLogManager.getInstance().putValue("player_multi_succ", "1");
                                int decodingType = VpmLogManager.getInstance().getDecodingType();
                                VpmLogManager.getInstance().putValue("decoding_type", String.valueOf(decodingType));

                                VpmLogManager.getInstance().setPreloadType(mCurrentPsid, 1);
                            }
                        } else if (!TextUtils.isEmpty(mCurrentPsid)) {
                            VpmLogManager.getInstance().setPreloadType(mCurrentPsid, 2);
                        }
                    }
                }
            } else {
                // Non-system type with a core and permission: the core preloads the next source
                // itself, using the possibly proxied URI.
                player.preLoadDataSource(context, uri, headers);
                if (!TextUtils.isEmpty(mCurrentPsid)) {
                    VpmLogManager.getInstance().putValue("player_multi_succ", "1");
                    int decodingType = VpmLogManager.getInstance().getDecodingType();
                    VpmLogManager.getInstance().putValue("decoding_type", String.valueOf(decodingType));

                    VpmLogManager.getInstance().setPreloadType(mCurrentPsid, 1);
                }
            }
            SLog.d(TAG, "preLoadDataSource: end");
        } else {
            // A skipped preload still records type 2 when a psid is known.
            if (!TextUtils.isEmpty(mCurrentPsid))
                VpmLogManager.getInstance().setPreloadType(mCurrentPsid, 2);
        }
        // Logs the URI after any proxy swap.
        if (debug) {
            SLog.d(TAG, "setDataSource: uri=" + uri);
        }
    }

    /**
     * With the system type the proxy client's preloads are cancelled; otherwise the core's own
     * preload is. Nothing happens without a core.
     */
    @Override
    public void cancelPreLoadDataSource() {
        if (null != player) {
            AliPlayerType aliPlayerType = OttAbilityManager.getInstance()
                    .getAliPlayerType();
            if (aliPlayerType == AliPlayerType.AliPlayerType_Android) {
                SLog.d(TAG, "PlayerProxyClient cancelPreLoadDataSource() called");
                PlayerProxyClient.getPlayerProxyClient().cancelPreload(null);
            } else {
                SLog.d(TAG, "cancelPreLoadDataSource() called");
                player.cancelPreLoadDataSource();
            }
        }
    }

    /**
     * 释放播放器
     */
    @Override
    public void release() {
        releaseCore(true);
    }

    /**
     * Listeners are cleared first; release then goes on only from state 7, 8 or -1, so a playing
     * player must be stopped before release. The core is released, player keeps its reference and
     * the state returns to 0. With checkNext the wrapper marks itself switched and posts the
     * next-source task when a next player exists.
     */
    void releaseCore(boolean checkNext) {
        // 如果播放器为空，不需要再release。
        if (player != null) {
            clearCoreListeners();
            synchronized (this) {
                if ((state != 7) && (state != 8) && (state != -1)) {
                    SLog.w(TAG, "release invalid state " + state);
                    return;
                }
            }
            SLog.d(TAG, "release: start");
            try {
                if (injecter != null) {
                    injecter.release();
                    injecter = null;
                }
                player.release();
                SLog.d(TAG, "release player : " + player);
            } catch (Throwable e) {
                SLog.e(TAG, "release error", e);
            }
            dataSourceSet = false;
            synchronized (this) {
                state = 0;
            }
            if (checkNext) {
                // 下个播放器不为空，则进行播放器交换
                isSwitched = true;
                if (nextPlayer != null) {
                    SLog.d(TAG, "player changed : " + nextPlayer.player);
                    SLog.d(TAG, "mNextState is : " + nextPlayer.state);
                    postNextDataSourceTask();
                }
            }
            SLog.d(TAG, "release: end isSwitched : " + isSwitched);
        }
    }

    /**
     * 这个方法用于配置音频流类型。
     */
    @Override
    public void setAudioStreamType(int streamtype) {
        SLog.d(TAG, " setAudioStreamType() called with: type = [" + streamtype + "]");
        if (player != null) {
            player.setAudioStreamType(streamtype);
        }
    }

    /**
     * 在播放过程中保持屏幕常亮。
     */
    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        SLog.d(TAG, " setScreenOnWhilePlaying() called with: screenOn = [" + screenOn + "]");
        if (player != null) {
            player.setScreenOnWhilePlaying(screenOn);
        }
    }

    /**
     * 同步准备不做处理，只打印日志。
     */
    @Override
    public void prepare() throws IOException, IllegalStateException {
        SLog.d(TAG, " prepare() called");
    }

    /**
     * 在一个单独的线程中准备，为播放器播放.
     */
    @Override
    public void prepareAsync() throws IllegalStateException {
        // Throws NullPointerException without a core. In state 3 or 4 the prepared listener is
        // called again at once and the call then returns, because only state 1 moves on. From
        // state 1 the state becomes 2 and the core prepares; onPrepared later sets 3.
        if (player == null) {
            throw new NullPointerException();
        }
        synchronized (this) {
            if ((state == 3) || (state == 4)) {
                SLog.w(TAG, "prepareAsync state " + state);
                if (preparedListener != null) {
                    SLog.d(TAG, "onPrepared() called");
                    preparedListener.onPrepared(this);
                } else {
                    SLog.i(TAG, "onPrepared() mOnPreparedListener==null");
                }
            }
            if (state != 1) {
                SLog.w(TAG, "prepareAsync invalid state " + state);
                return;
            }
        }
        SLog.d(TAG, "prepareAsync: start " + "AliPlayer = " + player);
        synchronized (this) {
            state = 2;
        }
        // 播放时间线统计
        TimeLogTools.stepBegin("prepare");
        player.prepareAsync();
        SLog.d(TAG, "prepareAsync: end");
    }

    /**
     * 获取视频宽度。
     */
    @Override
    public int getVideoWidth() {
        // Returns 0 unless the state is 3 to 6, that is prepared, playing, paused or completed.
        int videoWidth = 0;
        if (player != null) {
            synchronized (this) {
                if ((state != 3) && (state != 4)
                        && (state != 5) && (state != 6)) {
                    SLog.w(TAG, "getVideoWidth invalid state " + state);
                    return videoWidth;
                }
            }
            videoWidth = player.getVideoWidth();
        }
        return videoWidth;
    }

    /**
     * 获取视频高度。
     */
    @Override
    public int getVideoHeight() {
        // Same state rule as getVideoWidth.
        int videoHeight = 0;
        if (player != null) {
            synchronized (this) {
                if ((state != 3) && (state != 4)
                        && (state != 5) && (state != 6)) {
                    SLog.w(TAG, "getVideoHeight invalid state " + state);
                    return videoHeight;
                }
            }
            videoHeight = player.getVideoHeight();
        }
        return videoHeight;
    }

    /**
     * 是否正在播放。
     */
    @Override
    public boolean isPlaying() {
        // False while suspended or without a core; a core exception is logged and also gives
        // false.
        boolean isPlaying = false;
        if (!suspended && player != null) {
            try {
                isPlaying = player.isPlaying();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isPlaying;
    }

    /**
     * 获取当前播放的位置。
     */
    @Override
    public int getCurrentPosition() {
        // No state check here, unlike getDuration; 0 when suspended or without a core.
        int position = 0;
        if (player != null && !suspended) {
            position = player.getCurrentPosition();
            if (OTTPlayer.isDebug()) {
                SLog.d(TAG, " getCurrentPosition() called getCurrentPosition()=" + position);
            }
        }
        return position;
    }

    /**
     * 重置播放器。
     */
    @Override
    public void reset() {
        // Accepted only in state 0 or 7. The state then becomes 8 even if the core's reset throws,
        // which lets setDataSource run again. Any other state, 8 included, just logs and returns.
        if (debug) {
            SLog.d(TAG, " reset() called " + "AliPlayer = " + player);
        }
        if (player != null) {
            synchronized (this) {
                if ((state != 0) && (state != 7)) {
                    if (state == 8) {
                        SLog.w(TAG, "reset invalid state " + state);
                        return;
                    }
                    SLog.w(TAG, "reset invalid state " + state);
                    return;
                }
            }
            SLog.d(TAG, "reset: start");
            try {
                player.reset();
            } catch (Throwable e) {
                SLog.e(TAG, "reset error", e);
            }
            dataSourceSet = false;
            synchronized (this) {
                state = 8;
            }
            SLog.d(TAG, "reset: end");
        }
    }

    /**
     * 这个方法启动或恢复回放播放当前数据源。设置数据源，必须进行和播放器必须已经准备好。
     */
    @Override
    public void start() throws IllegalStateException {
        // Accepted only from state 3 or 5 and moves to 4; if the core's start throws, the
        // exception propagates and the state is unchanged.
        if (debug) {
            SLog.d(TAG, " start() called " + "AliPlayer = " + player);
            SLog.d(TAG, "<==========debugStackTrace========> start() called "
                    + "AliPlayer = " + "path = "
                    + SLog.getStackTraceString(new Exception()));
        }
        if (player != null) {
            synchronized (this) {
                if ((state != 3) && (state != 5)) {
                    SLog.w(TAG, "start invalid state " + state);
                    return;
                }
            }
            SLog.d(TAG, "start: start");
            player.start();
            synchronized (this) {
                state = 4;
            }
            SLog.d(TAG, "start: end");
        }
    }

    /**
     * 暂停播放。
     */
    @Override
    public void pause() throws IllegalStateException {
        // Accepted from state 3 or 4 and moves to 5; a core exception is logged and the state
        // still becomes 5.
        if (debug) {
            SLog.d(TAG, " pause() called " + "AliPlayer = " + player);
        }
        if (player != null) {
            synchronized (this) {
                if ((state != 3) && (state != 4)) {
                    SLog.w(TAG, "pause invalid state " + state);
                    return;
                }
            }
            SLog.d(TAG, "pause: start");
            try {
                player.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
            synchronized (this) {
                state = 5;
            }
            SLog.d(TAG, "pause: end");
        }
    }

    /**
     * 停止播放。
     */
    @Override
    public void stop() throws IllegalStateException {
        if (debug) {
            SLog.d(TAG, " stop() called " + "AliPlayer = " + player);
        }

        // The TS proxy server for the current URL is stopped and the URL cleared before any core
        // check, so this happens even without a core or in a rejected state.
        if (!TextUtils.isEmpty(dataSourceUrl)) {
            TsProxyManager.getInstance().stopServer(dataSourceUrl.toString());
        }
        dataSourceUrl = "";

        if (player != null) {
            // Core listeners are cleared before the state check, so they are detached even when
            // the stop is then rejected.
            clearCoreListeners();
            synchronized (this) {
                if ((state == 0) || (state == 7)
                        || (state == 8)) {
                    SLog.w(TAG, "stop invalid state " + state);
                    return;
                }
            }
            SLog.d(TAG, "stop: start");
            try {
                if (injecter != null) {
                    injecter.release();
                    injecter = null;
                }
                // The core's stop is called only when it is playing or the state is 6, 5 or -1,
                // yet the wrapper moves to 7 either way. Example: stop in state 3 while not
                // playing skips the core call and sets 7.
                if (player.isPlaying() || (state == 6) || (state == 5)
                        || (state == -1)) {
                    player.stop();
                }

            } catch (Throwable e) {
                SLog.e(TAG, "stop error", e);
            }

            dataSourceSet = false;
            synchronized (this) {
                state = 7;
            }
            SLog.d(TAG, "stop: end mCurrentState : " + state);
        }
    }

    /**
     * 是否支持预加载。
     */
    @Override
    public boolean isSupportPreload() {
        // Reports support whenever a core is present, whatever the player type.
        return player != null;
    }

    @Override
    public void setOnPreparedListener(final OnPreparedListener listener) {
        preparedListener = listener;
        if (debug) {
            SLog.d(TAG, "setOnPreparedListener() called with: listener = ["
                    + listener + "] this is " + this);
        }
    }

    @Override
    public void setOnCompletionListener(final OnCompletionListener listener) {

        completionListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
        // Wrapped so the listener receives this wrapper instead of the core. It is set straight on
        // the core, so it only applies if a core exists now, and clearCoreListeners removes it on
        // stop, release or recycle.
        if (player != null) {
            if (null == listener) {
                player.setOnBufferingUpdateListener(null);
            } else {
                player.setOnBufferingUpdateListener(new AliPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(AliPlayer aliPlayer, int percent) {
                        if (DebugConfig.debugEnabled) {
                            SLog.d(TAG, " onBufferingUpdate() called with: mp = [" + aliPlayer + "], percent = [" + percent + "]");
                        }
                        listener.onBufferingUpdate(DnaPlayer.this, percent);
                    }
                });
            }
        }
    }

    @Override
    public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener listener) {
        // Same wrapping and removal rules as the buffering listener.
        if (player != null) {
            if (null == listener) {
                player.setOnVideoSizeChangedListener(null);
            } else {
                player.setOnVideoSizeChangedListener(new AliPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(AliPlayer aliPlayer, int width, int height) {
                        SLog.d(TAG, " onVideoSizeChanged() called with: mp = [" + aliPlayer + "], width = [" + width + "], height = [" + height + "]");
                        listener.onVideoSizeChanged(DnaPlayer.this, width, height);
                    }
                });
            }
        }
    }

    @Override
    public void setOnTimedTextListener(final OnTimedTextListener listener) {

    }

    @Override
    public void setOnErrorListener(final OnErrorListener listerner) {

        errorListener = listerner;
    }

    @Override
    public void setOnInfoListener(final OnInfoListener listener) {
        infoListener = listener;
    }

    @Override
    public void setOnInfoExtendListener(final OnInfoExtendListener listener) {
        if (player != null) {
            if (null == listener) {
                player.setOnInfoExtendListener(null);
            } else {
                player.setOnInfoExtendListener(new AliPlayer.OnInfoExtendListener() {
                    @Override
                    public boolean onInfoExtend(AliPlayer aliPlayer, int what, int extra, Object obj) {
                        // 1100: 切换数据源成功
                        if (what == 1100) {
                            // Clearing suspended lets isPlaying, getCurrentPosition, getDuration
                            // and completion reporting give real results again.
                            suspended = false;
                            Log.e(TAG, "MEDIA_INFO_SWITCH_DATASOURCE_SUCCESS");
                        }
                        if (DebugConfig.debugEnabled) {
                            SLog.d(TAG, " onInfoExtend() called with: aliPlayer = [" + aliPlayer + "], what = [" + what + "], extra = [" + extra + "], obj = [" + obj + "]");
                        }
                        return listener.onInfoExtend(DnaPlayer.this, what, extra, obj);
                    }
                });
            }
        }
    }

    /**
     * Returns null without a core or when the core throws.
     */
    public OutputParameterParcel getOutputParameter(int key) {
        try {
            return player != null ? player.getParameter(key) : null;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * -1 without a core, with no parcel for key 1500, or on a core exception; otherwise the
     * parcel's current video bitrate.
     */
    @Override
    public long getSourceBitrate() {
        try {
            OutputParameterParcel parcel = player != null ? player
                    .getParameter(1500) : null;
            return parcel == null ? -1 : parcel.getVideoCurBitrate();
        } catch (Exception e) {
        }
        return -1;
    }

    /**
     * Null in the same cases; otherwise the video URL from the parcel for key 1501.
     */
    @Override
    public String getNetSourceURL() {
        try {
            OutputParameterParcel parcel = player != null ? player
                    .getParameter(1501) : null;
            return parcel == null ? null : parcel.getVideoUrl();
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Response header text from the parcel for key 1507, or null on any failure.
     */
    @Override
    public String getHttpHeader() {
        try {
            OutputParameterParcel parcel = player != null ? player
                    .getParameter(1507)
                    : null;
            return parcel == null ? null : parcel.getUrlResponseHeader();
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public void setHttpDNS(String httpDNSSource) {

    }

    @Override
    public boolean setPlayerParameter(int key, Parcel parcel) {
        boolean succ = false;
        if (player != null) {

        }
        return succ;
    }

    /**
     * The wrapped listener takes no arguments, so the core player is only logged.
     */
    @Override
    public void setOnSeekCompleteListener(final OnSeekCompleteListener mOnSeekCompleteListener) {
        if (player != null) {
            if (null == mOnSeekCompleteListener) {
                player.setOnSeekCompleteListener(null);
            } else {
                player.setOnSeekCompleteListener(new AliPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(AliPlayer aliPlayer) {
                        SLog.d(TAG, " onSeekComplete() called with: aliPlayer = [" + aliPlayer + "]");
                        mOnSeekCompleteListener.onSeekComplete();
                    }
                });
            }
        }
    }

    /**
     * 主回放长度。
     */
    @Override
    public int getDuration() {
        // 0 while suspended, without a core, or outside states 3 to 6.
        int duration = 0;
        if (player != null && !suspended) {
            synchronized (this) {
                if ((state != 3) && (state != 4)
                        && (state != 5) && (state != 6)) {
                    SLog.w(TAG, "getDuration invalid state " + state);
                    return duration;
                }
            }
            duration = player.getDuration();
            if (OTTPlayer.isDebug()) {
                SLog.d(TAG, "getDuration duration=" + duration);
            }
        }
        return duration;
    }

    /**
     * 跳转到指定位置。
     */
    @Override
    public void seekTo(int sec) {
        // Allowed in states 3 to 6, completed included, and does not change the state; the value
        // goes to the core unchanged.
        if (OTTPlayer.isDebug()) {
            SLog.d(TAG, "<==========debugStackTrace========>" + " seekTo() called with: sec = [" + sec + "], mAliPlayer=" + player + "path : " + SLog.getStackTraceString(new Exception()));
        }
        if (player != null) {
            synchronized (this) {
                if ((state != 3) && (state != 4)
                        && (state != 5) && (state != 6)) {
                    SLog.w(TAG, "seekTo invalid state " + state);
                    return;
                }
            }
            SLog.d(TAG, "seekTo: start" + " sec=" + sec);
            player.seekTo(sec);
            SLog.d(TAG, "seekTo: end");
        }
    }

    /**
     * 获取视频编解码器信息。
     */
    @Override
    public String getCodecInfo() {
        // Defaults to h264; only source codec type 2 gives h265. Example: type 1 or 3 gives h264,
        // and a missing parcel or an exception keeps the default.
        String codecStandard = "h264";
        try {
            AliPlayer aliPlayer = player;
            if (aliPlayer != null) {
                OutputParameterParcel parcel = player
                        .getParameter(1532);
                if (parcel != null) {
                    int sourceCodecType = parcel.getSourceCodecType();
                    codecStandard = sourceCodecType == 1 ? "h264"
                            : sourceCodecType == 2 ? "h265"
                            : "h264";
                }
            }
        } catch (Exception e) {
        }
        return codecStandard;
    }

    /**
     * 设置播放倍速。
     */
    @Override
    public boolean setPlaySpeed(float speed) {
        // True once the core call returns without throwing.
        boolean succ = false;
        if (player != null) {
            try {
                player.setPlaySpeed(speed);
                succ = true;
            } catch (Throwable e) {
            }
        }
        return succ;
    }

    /**
     * Check to see if setPlaySpeed() is possible
     * 检查一下是否可以加快播放。
     */
    @Override
    public boolean isSupportSetPlaySpeed() {
        // The core is told to skip its Android version check only when running as third party with
        // that flag on.
        boolean result = false;
        if (null != player) {
            if (OTTPlayer.isThirdParty && OTTPlayer.isSpeedSkipAndroidVersionJudge()) {
                result = player.isSupportSetPlaySpeed(true);
            } else {
                result = player.isSupportSetPlaySpeed(false);
            }
            SLog.i(TAG, " support speed: " + result + ",isSpeedSkipAndroidVersionJudge:" + OTTPlayer.isSpeedSkipAndroidVersionJudge());
        }
        return result;
    }

    @Override
    public boolean isEnableHold() {
        boolean isEnableHold = false;
        if (player != null) {
            isEnableHold = player.isEnableHold();
        }
        if (debug) {
            SLog.d(TAG, "isEnableHold " + isEnableHold);
        }
        return isEnableHold;
    }

    @Override
    public void hold() throws Exception {
        if (player != null) {
            player.hold();
        }
        if (debug) {
            SLog.d(TAG, "hold ");
        }
    }

    @Override
    public void cancelHold() throws AliPlayerException {
        if (player != null) {
            player.cancelHold();
            if (debug) {
                SLog.d(TAG, "cancelHold ");
            }
        }
    }

    /**
     * Resuming from hold calls the core's resume.
     */
    @Override
    public void resumeHold() throws AliPlayerException {
        if (player != null) {
            player.resume();
            if (debug) {
                SLog.d(TAG, "resume ");
            }
        }
    }

    @Override
    public void recycle() {
        // Unlike release there is no state check: listeners are cleared, the core is recycled,
        // player becomes null and the state 0. corePlayer keeps the old reference, so
        // getCorePlayer and getMediaPlayerType still answer, while every player-guarded call
        // becomes a no-op.
        SLog.d(TAG, "recycle ");
        clearCoreListeners();
        if (player != null) {
            try {
                player.recycle();
            } catch (Throwable e) {
                SLog.e(TAG, "recycle error", e);
            }
            player = null;
            dataSourceSet = false;
            synchronized (this) {
                state = 0;
            }
        }
    }

    /**
     * Swaps the source on a running core without touching the state, dataSourceSet or listeners.
     * The video_sw_decoder header is dropped, headers go through prepareHeaders, and dataSourceUrl
     * takes the new URL so stop uses it. A null core or empty URI only logs.
     */
    @Override
    public void switchDataSource(Context context, Uri uri,
                                 Map<String, String> headers) throws IOException,
            AliPlayerException {
        SLog.d(TAG, "switchDataSource() called aliplayer ["
                + (player == null ? "null" : player) + "]");
        if (null != player && uri != null
                && !TextUtils.isEmpty(uri.toString())) {

            if (!SceneUtil.isUrlWithIp(uri)
                    || !SceneUtil.internalIp(uri.getHost())) {
                P2pManager2.getInstance().setP2pEnabled(true);
                if (debug) {
                    SLog.e(TAG,
                            "AliPlayerP2PManager.getInstance().enableP2p(true)");
                }
            } else {
                P2pManager2.getInstance().setP2pEnabled(false);
                if (debug) {
                    SLog.e(TAG,
                            "AliPlayerP2PManager.getInstance().enableP2p(false)");
                }
            }
            if (headers != null) {
                headers.remove("video_sw_decoder");
            }
            updateP2pState(uri);
            prepareHeaders(headers, uri);
            //不需要更新状态。
            SLog.d(TAG, "switchDataSource: start " + headers);
            SLog.d(TAG, "switchDataSource: player " + player);
            player.switchDataSource(context, uri, headers);
            dataSourceUrl = (uri != null) ? uri.toString() : "";
            SLog.d(TAG, "switchDataSource: end");
            if (debug) {
                SLog.d(TAG, "switchDataSource  parse : "
                        + (uri == null ? "null" : uri) + " headers : "
                        + (headers == null ? "null" : headers));
            }
        } else {
            SLog.d(TAG, "switchDataSource() failed , null object");
        }
    }

    /**
     * Unlike switchDataSource, headers go to the core unchanged and dataSourceUrl keeps the old
     * URL; only P2P is updated first.
     */
    @Override
    public void changeDataSource(Context context, Uri uri,
                                 Map<String, String> headers) throws IOException,
            AliPlayerException {
        if (null != player) {

            if (!SceneUtil.isUrlWithIp(uri)
                    || !SceneUtil.internalIp(uri.getHost())) {
                P2pManager2.getInstance().setP2pEnabled(true);
                if (debug) {
                    SLog.e(TAG,
                            "AliPlayerP2PManager.getInstance().enableP2p(true)");
                }
            } else {
                P2pManager2.getInstance().setP2pEnabled(false);
                if (debug) {
                    SLog.e(TAG,
                            "AliPlayerP2PManager.getInstance().enableP2p(false)");
                }
            }
            player.changeDataSource(context, uri, headers);
            if (debug) {
                SLog.d(TAG, "changeDataSource  parse : "
                        + (uri == null ? "null" : uri) + " headers : "
                        + (headers == null ? "null" : headers));
            }
        }
    }

    @Override
    public boolean isSupportChangeDataSource() {
        boolean result = false;
        if (player != null) {
            result = player.isSupprotChangeDataSource();
        }
        if (debug) {
            SLog.d(TAG, "isSupportChangeDataSource " + result);
        }
        return result;
    }

    /**
     * Uses the same key as getHttpHeader, but catches only core exceptions and logs them.
     */
    @Override
    public String getTsUrlResponseHeader() {
        SLog.d(TAG, "getTsUrlResponseHeader() called");
        String judge = null;
        if (player != null) {
            try {
                OutputParameterParcel mParcel = player
                        .getParameter(1507);
                // A null parcel leaves the result null.
                judge = mParcel == null ? null : mParcel.getUrlResponseHeader();
            } catch (AliPlayerException e) {
                SLog.w(TAG, "getExtraParameter: ", e);
            }
        }
        return judge;
    }

    /**
     * Same parcel key as getNetSourceURL.
     */
    @Override
    public String getTsUrl() {
        SLog.d(TAG, "getTsUrl() called");
        String judge = null;
        if (player != null) {
            try {
                OutputParameterParcel mParcel = player
                        .getParameter(1501);
                judge = mParcel == null ? null : mParcel.getVideoUrl();
            } catch (AliPlayerException e) {
                SLog.w(TAG, "getExtraParameter: ", e);
            }
        }
        return judge;
    }

    /**
     * Based on corePlayer, so it still answers after recycle. Android maps to system, soft to
     * soft, core to DNA, and any other type or no core to NONE.
     */
    @Override
    public MediaPlayer.Type getMediaPlayerType() {
        AliPlayerType aliPlayerType = null;
        if (null != corePlayer) {
            aliPlayerType = corePlayer.getAliPlayerType();
        }
        return aliPlayerType == AliPlayerType.AliPlayerType_Android ? MediaPlayer.Type.SYSTEM_PLAYER
                : aliPlayerType == AliPlayerType.AliPlayerType_Soft ? MediaPlayer.Type.SOFT_PLAYER
                : aliPlayerType == AliPlayerType.AliPlayerType_Core ? MediaPlayer.Type.DNA_PLAYER
                : MediaPlayer.Type.NONE;
    }

    /**
     * 播放器core回调信息
     */
    @Override
    public void onPrepared(AliPlayer mp) {
        // Accepted in state 2 or 3 and sets 3, so a late callback after stop, error or reset is
        // dropped. After the listener runs, the proxy is given a callback keyed by the current URL
        // that reports position and state.
        synchronized (this) {
            if ((state != 2) && (state != 3)) {
                SLog.w(TAG, "onPrepared invalid state " + state);
                return;
            }
            state = 3;
        }
        PlayStageTools.onPreparedOK();
        // 播放时间线统计
        TimeLogTools.stepEnd("prepare");
        if (preparedListener != null) {
            SLog.d(TAG, "onPrepared() called");
            preparedListener.onPrepared(this);
        } else {
            SLog.i(TAG, "onPrepared() mOnPreparedListener==null");
        }
        if (null != dataSourceUrl) {
            PlayerProxyClient.getPlayerProxyClient().setInfoCallback(
                    dataSourceUrl,
                    new DnaPlayerInfoCallback(DnaPlayer.this));
        }
    }

    /**
     * 播放完成回调
     */
    @Override
    public void onCompletion(AliPlayer aliPlayer) {
        // Ignored below state 3, which also covers -1 after an error.
        synchronized (this) {
            if (state < 3) {
                SLog.e(TAG, "onCompletion() called invalid state:" + state);
                return;
            }
        }

        synchronized (this) {
            state = 6;
        }
        // Posted before the listener runs and whether or not a next player exists; the task itself
        // checks its inputs.
        postNextDataSourceTask();
        // A suspended player completes without notifying: state 6 and the post still happen.
        if (!suspended) {
            if (completionListener != null) {
                SLog.d(TAG, "onCompletion() called");
                completionListener.onCompletion(this);
            } else {
                SLog.i(TAG, "onCompletion() OnCompletionListener==null");
            }
        }
    }

    /**
     * 播放错误回调
     */
    @Override
    public boolean onError(AliPlayer mp, int what, int extra) {
        // Always sets -1, which release accepts and most calls reject. When the next player has
        // started and what is below -100000, the next player is dropped and the shared error count
        // rises. Returns the listener's result, or false when there is none.
        SLog.e(TAG, "onError() called what=" + what + " extra=" + extra);
        synchronized (this) {
            state = -1;
        }
        if (nextStarted && what < -100000) {
            resetNextPlayer();
            errorCount++;

        }
        if (errorListener != null) {
            return errorListener.onError(
                    MediaErrorFactory.create(MediaType.FROM_YOUKU, ErrorType.DNA_PLAYER_ERROR, what, extra));
        } else {
            SLog.e(TAG, "onError() mOnErrorListener==null");
            return false;
        }
    }

    /**
     * 播放信息回调
     */
    @Override
    public boolean onInfo(AliPlayer mp, int what, int extra) {
        if (OTTPlayer.isDebug()) {
            SLog.i(TAG, "onInf"
                    + "o what=" + what + " extra=" + extra + " core = " + player);
        }
        // Buffering start and end are reported with the current position unless the injecter is
        // active; the info is then forwarded.
        if (what == OTTPlayer.bufferingStart) {
            SLog.i(TAG, "buffering start");
            if (!PlayerInjecter.isInjected()) {
                // Position is 0 while suspended.
                int curPosition = getCurrentPosition();
                VpmLogManager.getInstance().onBufferingStart(curPosition);
            }
        } else if (what == OTTPlayer.bufferingEnd) {
            SLog.i(TAG, "buffering end");
            if (!PlayerInjecter.isInjected()) {
                int curPosition = getCurrentPosition();
                VpmLogManager.getInstance().onBufferingEnd(curPosition);
            }
        }
        if (infoListener != null) {
            return infoListener.onInfo(this, what, extra);
        } else {
            SLog.i(TAG, "onInfo mOnInfoListener==null");
            return false;
        }
    }

    /**
     * Reads state without the lock.
     */
    public int getState2() {
        return state;
    }

    /**
     * Removes the callbacks listed below; the prepared listener stays registered on the core.
     */
    private void clearCoreListeners() {
        if (player != null) {
            player.setOnBufferingUpdateListener(null);
            player.setOnCompletionListener(null);
            player.setOnErrorListener(null);
            player.setOnInfoListener(null);
            player.setOnInfoExtendListener(null);
            player.setOnSeekCompleteListener(null);
            player.setOnTimedTextListener(null);
            player.setOnVideoSizeChangedListener(null);
        }
    }

    public boolean isSuspended() {
        return suspended;
    }

    @Override
    public void setVolume(float volume) {
        if (player != null) {
            player.setVolume(volume);
        }
    }

    /**
     * Handed to the proxy client; it holds the player weakly, so the proxy does not keep the
     * player alive.
     */
    private static class DnaPlayerInfoCallback implements PlayerProxyPlugin.PlayerInfoCallback {

        WeakReference<DnaPlayer> playerRef;

        public DnaPlayerInfoCallback(DnaPlayer player) {
            this.playerRef = new WeakReference<>(player);
        }

        @Override
        public int getPosition() {
            // -1 once the player has been collected.
            DnaPlayer player = playerRef.get();
            return player != null ? player.getCurrentPosition() : -1;
        }

        // 2: 缓冲中, 3: 播放中, 1: 暂停
        @Override
        public int getState() {
            // Buffering is read from the shared statistics state and checked before isPlaying; a
            // collected player, or one that is neither buffering nor playing, reports 1.
            DnaPlayer player = playerRef != null ? playerRef
                    .get() : null;
            if (player != null) {
                if (VpmLogManager.getInstance().isBuffering())
                    return 2;
                else if (player.isPlaying())
                    return 3;
            }
            return 1;
        }
    }


}
