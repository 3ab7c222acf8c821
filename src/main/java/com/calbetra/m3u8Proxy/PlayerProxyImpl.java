/*
 * Runs a singleton plugin that connects the player to a local HLS proxy server. init keeps the
 * application context, installs the plugin into the proxy client and starts the server on a pool
 * thread. After that, most calls go straight to static helpers such as LocalServerHelp,
 * TsMemoryManager, M3u8Data and RuntimeConfig, and playlist calls first turn a local URI into an
 * integer m3u8 key. Network events from the server reach one internal listener, which passes them
 * to every registered callback while holding a lock on the callback list. DRM calls act on the two
 * DRM kinds from DrmWrapper only when ProxyInnerConfig.DRM_ENABLED is set.
 */
package com.calbetra.m3u8Proxy;

import android.content.Context;
import android.text.TextUtils;

import com.calbetra.drm.base.DrmBase;
import com.calbetra.drm.irdeto.DrmWrapper;
import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.m3u8Proxy.p2pvideocache.P2PBackground;
import com.calbetra.m3u8Proxy.p2pvideocache.P2PFetchTimer;
import com.calbetra.m3u8Proxy.p2pvideocache.P2PLocationInfo;
import com.calbetra.m3u8Proxy.p2pvideocache.P2PProxyCacheUtils;
import com.calbetra.m3u8Proxy.p2pvideocache.PP2PEngineMgr;
import com.calbetra.m3u8Proxy.playlist.HlsMediaPlaylist;
import com.calbetra.m3u8Proxy.videoclip.ProxyClipManager;
import com.calbetra.ottsdkwrapper.ConstantWrapper;
import com.calbetra.ottsdkwrapper.PLg;
import com.calbetra.ottsdkwrapper.VideoClipParamWrapper;
import com.yunos.tv.common.http.HttpDns;
import com.yunos.tv.common.http.HttpRequestManager;
import com.yunos.tv.common.http.SslSocketFactoryHelper;
import com.yunos.tv.common.utils.CommonConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

/**
 * Holds no playback state of its own apart from the context and the callback list; everything else
 * lives in the static helpers it calls.
 */
public class PlayerProxyImpl implements PlayerProxyPlugin {
    private static final String TAG = "PlayerProxyImpl";

    /**
     * Stays null until init succeeds, and doubles as the guard that lets only the first successful
     * init do any work.
     */
    private Context mAppContext = null;
    /**
     * Registered callbacks. All access is synchronized on the list object itself, both here and in
     * the forwarding listener.
     */
    private ArrayList<NetWorkListener> mListeners = null;
    /**
     * The one listener handed to the local server in startProxyServer; each of its methods passes
     * the event on to every entry of mListeners.
     */
    private NetWorkListener mYoukuHTTPDNetWorkListener = null;

    /**
     * Holder idiom: the JVM creates the instance when getInstance first touches this nested class,
     * and class initialization makes that happen exactly once across threads.
     */
    private static class INSTANCE {
        private static PlayerProxyImpl instance = new PlayerProxyImpl();
    }

    public static PlayerProxyImpl getInstance() { return INSTANCE.instance; }

    /**
     * The list is created before the forwarding listener because every listener method locks on
     * and reads mListeners.
     */
    private PlayerProxyImpl() {
        mListeners = new ArrayList<NetWorkListener>();
        mYoukuHTTPDNetWorkListener = new NetWorkListener() {
            @Override
            public void onNetSpeedStatus(int averageSpeed, int currentSpeed, int seg_no, int seg_count, int downloaded_seg_count, int downloaded_seg_times) {
                // The lock is held for the whole dispatch, so registerCallback and
                // unregisterCallback on other threads wait until every callback has returned. The
                // size is read once and null entries are skipped. Each method below follows the
                // same pattern.
                synchronized (mListeners) {
                    int size = mListeners.size();
                    for (int i = 0; i < size; i++) {
                        NetWorkListener callback = mListeners.get(i);
                        if (callback != null) {
                            callback.onNetSpeedStatus(averageSpeed, currentSpeed, seg_no, seg_count, downloaded_seg_count, downloaded_seg_times);
                        }
                    }
                }
            }

            @Override
            public void onDuration(double totalDuration) {
                synchronized (mListeners) {
                    int size = mListeners.size();
                    for (int i = 0; i < size; i++) {
                        NetWorkListener callback = mListeners.get(i);
                        if (callback != null) {
                            callback.onDuration(totalDuration);
                        }
                    }
                }
            }

            @Override
            public void onNetException(ErrorCode error, String extra, Exception e, int resp_code, String cdn_ip, int seg_no, int seg_count, int downloaded_seg_count, int averAgeSpeed, int currentSpeed, int content_length, int downloaded_length, String cdn_url, Map<String, String> extraMap) {
                synchronized (mListeners) {
                    int size = mListeners.size();
                    for (int i = 0; i < size; i++) {
                        NetWorkListener callback = mListeners.get(i);
                        if (callback != null) {
                            callback.onNetException(error, extra, e, resp_code, cdn_ip, seg_no, seg_count, downloaded_seg_count, averAgeSpeed, currentSpeed, content_length, downloaded_length, cdn_url, extraMap);
                        }
                    }
                }
            }

            @Override
            public void onM3u8Info(ErrorCode error, String extra, boolean isValidM3U8, String url, int targetDuration, Map<String, String> m3u8MapInfo) {
                synchronized (mListeners) {
                    int size = mListeners.size();
                    for (int i = 0; i < size; i++) {
                        NetWorkListener callback = mListeners.get(i);
                        if (callback != null) {
                            callback.onM3u8Info(error, extra, isValidM3U8, url, targetDuration, m3u8MapInfo);
                        }
                    }
                }
            }

            @Override
            public void onTsInfo(ErrorCode type, String extra, Map<String, String> map) {
                synchronized (mListeners) {
                    int size = mListeners.size();
                    for (int i = 0; i < size; i++) {
                        NetWorkListener callback = mListeners.get(i);
                        if (callback != null) {
                            callback.onTsInfo(type, extra, map);
                        }
                    }
                }

            }

            @Override
            public void onRunningStatus(ErrorCode error, String extra, Map<String, String> info) {
                synchronized (mListeners) {
                    int size = mListeners.size();
                    for (int i = 0; i < size; i++) {
                        NetWorkListener callback = mListeners.get(i);
                        if (callback != null) {
                            callback.onRunningStatus(error, extra, info);
                        }
                    }
                }
            }

            @Override
            public void onBackupInfo(ErrorCode error, String extra, Map<String, String> info) {
                synchronized (mListeners) {
                    int size = mListeners.size();
                    for (int i = 0; i < size; i++) {
                        NetWorkListener callback = mListeners.get(i);
                        if (callback != null) {
                            callback.onBackupInfo(error, extra, info);
                        }
                    }
                }

            }
        };
    }

    /**
     * Builds an OkHttpClient with the helper's SSL socket factory and an HttpDns resolver, then
     * installs it in HttpRequestManager. Any exception is logged and printed rather than thrown,
     * so the caller always continues.
     */
    private void setupHttpClient(Context context) {
        if (ShuttleLog.isPrintI()) {
            PLg.i(TAG, "setupHttpClient() - context:" + context);
        }

        // The common config is enabled and the DNS host entries are registered before the resolver
        // below is created.
        CommonConfig.setEnabled(true);
        HttpDns.putHost("", "");
        HttpDns.putHost("", "");
        HttpDns.putHost("", "");
        HttpDns.putHost("", "");
        HttpDns.putHost("", "");
        HttpDns.putHost("", "");

        try {
            OkHttpClient.Builder builderOKHttpClient = new OkHttpClient.Builder();
            builderOKHttpClient.sslSocketFactory(SslSocketFactoryHelper.getSslSocketFactory());
            builderOKHttpClient.dns(new HttpDns(context, true));
            // The manager is initialized first and only then given the newly built client.
            HttpRequestManager.init();
            HttpRequestManager.setOkHttpClient(builderOKHttpClient.build());

            if (ShuttleLog.isPrintD()) {
                PLg.i(TAG, "setupHttpClient()");
            }
        } catch (Exception e) {
            if(ShuttleLog.isPrintE()) {
                PLg.e(TAG, "setupHttpClient() - caught exception:", e);
            }
            e.printStackTrace();
        }
    }

    /**
     * Only the first call with a non-null context does any work; a null context, or any later
     * call, just logs. The application context is kept so the singleton never holds on to a
     * shorter-lived context.
     */
    public void init(Context context) {
        if (ShuttleLog.isPrintD()) {
            PLg.i(TAG, "init() - context:" + context);
        }
        if (context != null && null == mAppContext) {
            mAppContext = context.getApplicationContext();

            // If there is no application context, mAppContext stays null, so a later init call can
            // try again.
            if (null == mAppContext) {
                if(ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "failed to get application context");
                }
                return;
            }

            // The client is initialized before this plugin is installed into it.
            PlayerProxyClient.getPlayerProxyClient().init(mAppContext);
            PlayerProxyClient.getPlayerProxyClient().installPlugin(this);
            // Sets a process-wide system property marking the proxy service as started, for any
            // code that reads that property.
            System.setProperty("com.calbetra.m3u8Proxy.PlayerProxyService", "started");
            ProxyConfig.TTID = ConstantWrapper.OttMTopConst.getTtid();
            ProxyConfig.IS_DEBUG = ConstantWrapper.OTTPlayer.isDebug();

            // Server startup runs on the thread pool, so init returns without waiting for it.
            // Calls that need the server may run before it is ready.
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    startProxyServer();
                }
            });

        }
    }

    public Context getAppContext() {
        return mAppContext;
    }

    @Override
    public String getLocalVideoClip(Map<String, String> extraMap) {
        String mType = "";
        if (extraMap != null) {
            mType = extraMap.get("card_video_type");
        }
        if (ProxyConst.isSmallVideoClip(mType)) {
            String id = extraMap.get("clip_id");
            if (!TextUtils.isEmpty(id)) {
                String from = extraMap.get("clip_from");
                String duration = extraMap.get("clip_duration");
                String definition = extraMap.get("clip_definition");
                VideoClipParamWrapper param = new VideoClipParamWrapper(from, id, definition, duration);
                return ProxyClipManager.getInstance().getVideoClipCache(param);
            }
        }
        return "";
    }

    @Override
    public String getLocalURL(String urlString, boolean startTsProxy, Map<String, String> extra, boolean isAd) {
        // Turns a remote URL into one served by the local proxy on the loopback address and the
        // configured proxy port.
        return LocalServerHelp.getLocalURL(urlString, "127.0.0.1", ProxyConfig.PROXY_LOCAL_PORT, startTsProxy, extra, isAd);
    }

    @Override
    public String getPcdnVersion() {
        return ProxyP2pUtil.getPcdnVersion();
    }

    @Override
    public void setPcdnConfig(String param) {
        ProxyP2pUtil.setPcdnConfig(param);
    }

    @Override
    public void startProxyServer() {
        long start_time = System.currentTimeMillis();
        if (ShuttleLog.isPrintD()) {
            PLg.i(TAG, "startProxyServer ...");
        }

        LocalServer.init(getAppContext(), ProxyConfig.appKey);
        if (ShuttleLog.isPrintD()) {
            PLg.i(TAG, "startProxyServer_used_time(ms):" + String.valueOf(System.currentTimeMillis() - start_time));
        }
        // From here on, server network events reach registered callbacks through the forwarding
        // listener.
        LocalServerHelp.setNetWorkListener(mYoukuHTTPDNetWorkListener);
        //init datas
        LocalServerHelp.restore();
        HttpNetTool.restoreSpeedIp();
        if (!ConstantWrapper.OTTPlayer.isThirdParty()) {
            P2PLocationInfo.getFromNet();
            // The fetch timer and background P2P work are set up inside the runnable given to the
            // initializer, so they run only when the initializer invokes it.
            com.calbetra.p2p.P2PInitializer.getInstance().init(mAppContext, new Runnable() {
                @Override
                public void run() {
                    P2PFetchTimer.getInstance().setContext(getAppContext());
                    P2PFetchTimer.getInstance().startTimer();
                    P2PBackground.init(mAppContext);
                }
            });
        }
    }

    @Override
    public void stopServer(String m3u8Uri) {
        LocalServerHelp.stop(m3u8Uri);
    }

    @Override
    public void destroyCurrDrmSession() {
        if (ProxyInnerConfig.DRM_ENABLED) {
            DrmBase drm = DrmWrapper.getInstance().getCurrDrm(DrmWrapper.DRM_IRDETOD);
            if (drm != null) {
                drm.destroyCurrDrmSessionAsync();
            }
            drm = DrmWrapper.getInstance().getCurrDrm(DrmWrapper.DRM_ALI);
            if (drm != null) {
                drm.destroyCurrDrmSessionAsync();
            }
        }
    }

    @Override
    public void destroyDrmSession(String ecmData) {
        if (ProxyInnerConfig.DRM_ENABLED) {
            DrmBase drm = DrmWrapper.getInstance().getCurrDrm(DrmWrapper.DRM_IRDETOD);
            if (drm != null) {
                drm.destroyDrmSessionAsync(ecmData);
            }
            drm = DrmWrapper.getInstance().getCurrDrm(DrmWrapper.DRM_ALI);
            if (drm != null) {
                drm.destroyDrmSessionAsync(ecmData);
            }
        }
    }

    /**
     * Asks both DRM kinds, where present, to force quit. Like the other DRM calls, it does nothing
     * when DRM is disabled.
     */
    public void setForceQuit() {
        if (ProxyInnerConfig.DRM_ENABLED) {
            DrmBase drm = DrmWrapper.getInstance().getCurrDrm(DrmWrapper.DRM_IRDETOD);
            if (drm != null) {
                drm.forceQuit();
            }
            drm = DrmWrapper.getInstance().getCurrDrm(DrmWrapper.DRM_ALI);
            if (drm != null) {
                drm.forceQuit();
            }
        }
    }

    @Override
    public void shutDownDrm() {
        if (ProxyInnerConfig.DRM_ENABLED) {
            DrmBase drm = DrmWrapper.getInstance().getCurrDrm(DrmWrapper.DRM_IRDETOD);
            if (drm != null) {
                drm.shutdown();
            }
            drm = DrmWrapper.getInstance().getCurrDrm(DrmWrapper.DRM_ALI);
            if (drm != null) {
                drm.shutdown();
            }
        }
    }

    @Override
    public void releaseMemory() {
        TsMemoryManager.releaseMemory();
    }

    @Override
    public int getHistorySpeed() {
        return TsMemoryManager.getHistorySpeed();
    }

    @Override
    public boolean netSpeedSupport4K() {
        return TsMemoryManager.netSpeedSupport4K();
    }

    @Override
    public void onlySee(final int[] positions, final int[] durations) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                TsMemoryManager.onlySee(positions, durations, true);
            }
        });
    }

    @Override
    public void seekTo(String m3u8Uri, int position) {
        // The local URI is first mapped to the internal m3u8 key that TsMemoryManager indexes by.
        TsMemoryManager.seekTo(LocalServerHelp.findM3u8KeyFromLocalUri(m3u8Uri, true), position);
    }

    @Override
    public void setInfoCallback(String m3u8Uri, PlayerInfoCallback cb) {
        TsMemoryManager.setInfoCallback(LocalServerHelp.findM3u8KeyFromLocalUri(m3u8Uri, true), cb);
    }

    @Override
    public String getRealUrl(String localUrl) {
        // Returns the original remote URL behind a proxy-local URL.
        return LocalServerHelp.getRealUrl(localUrl);
    }

    @Override
    public void setFullScreenStatus(boolean fullScreen) {
        // Full-screen state and the speed multiplier are stored in static runtime holders for the
        // download threads to read.
        TsMemoryThread.setFullScreenStatus(fullScreen);
    }

    @Override
    public void speedMultiplier(boolean use, float multiplier) {
        RuntimeConfig.speedMultiplier(use, multiplier);
    }

    /**
     * Finds the segment that covers a playback position. The m3u8 string maps to a key, the key to
     * a parsed playlist, and the position to a segment index. For a valid index it returns url,
     * duration, startTime and index, with the URL resolved against the playlist's real URL. It
     * returns null for an empty m3u8, a negative position, a key of zero or less (which only logs
     * the playing key), a missing playlist or segment list, an out-of-range index, or any
     * exception.
     */
    public JSONObject getTsInfoImmed(String m3u8, int position) {
        JSONObject tsInfo = null;
        try {
            if (!TextUtils.isEmpty(m3u8) && position >= 0) {
                int key = M3u8Data.findKey(m3u8);
                if (ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "getTsInfo m3u8:" + m3u8 + " key:" + key);
                }

                if (key > 0) {
                    HlsMediaPlaylist playlist = M3u8Data.getHlsMediaPlaylist(key);
                    if (playlist == null || playlist.segments == null) {
                        if (ShuttleLog.isPrintD()) {
                            PLg.i(TAG, "getTsInfo playlist null!");
                        }
                        return tsInfo;
                    }
                    int tsIndex = M3u8Data.getStartSegNo(position, playlist);
                    if (ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "getTsInfo tsIndex:" + tsIndex);
                    }
                    tsInfo = new JSONObject();
                    // When the computed index falls outside the segment list, no value is returned
                    // here and the method ends with null.
                    if (!(tsIndex < 0 || tsIndex >= playlist.segments.size())) {
                        HlsMediaPlaylist.Segment segment = playlist.segments.get(tsIndex);
                        tsInfo.put("url", segment.getUrl(playlist.getRealUrl()));
                        tsInfo.put("duration", segment.durationUs);
                        tsInfo.put("startTime", segment.relativeStartTimeUs);
                        tsInfo.put("index", tsIndex);
                        return tsInfo;
                    }
                } else {
                    int playingKey = M3u8Data.getPlayingKey();
                    if (ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "getTsInfo playingKey:" + playingKey + M3u8Data.getOriginalUri(playingKey));
                    }
                }
            }
        } catch (Exception e) {
            if (ShuttleLog.isPrintW()) {
                PLg.w(TAG, "getTsInfo error", e);
            }
        }

        return null;
    }

    @Override
    public String getProxyUrl(String playUrl, String backUrl) {
        Map<String, String> extraMap = new ConcurrentHashMap<String, String>();
        if (!TextUtils.isEmpty(backUrl)) {
            extraMap.put("m3u8_request_url_backup", backUrl);
        }
        return LocalServerHelp.getLocalURL(playUrl, extraMap);
    }

    @Override
    public String startPreload(String preloadUrl, Map<String, String> params, boolean getLocalPreloadUrl) {
        int start_pos = 0;
        if (params != null && params.containsKey("datasource_start_time_ms")) {
            String start_time_ms = params.get("datasource_start_time_ms");
            if (!TextUtils.isEmpty(start_time_ms))  {
                if (TextUtils.isDigitsOnly(start_time_ms)) {
                    start_pos = Integer.parseInt(start_time_ms);
                }
            }
        }

        boolean isAvs = false;
        try {
            if (params != null) {
                String preload_type = params.get("");
                if (null != preload_type && preload_type.length() > 0) {
                    isAvs = Integer.parseInt(preload_type) > 0;
                } else {
                    isAvs = "".equals(params.get("preload_type"));
                }
            }
        } catch (Throwable throwable) {}

        // Preloading starts only when params is non-null and the source DRM type is neither of the
        // two DRM kinds. With null params nothing is preloaded, but a local URL can still be
        // returned below.
        if (params != null) {
            String drm_type = params.get("source drm Type");
            if (!TextUtils.isEmpty(drm_type) && (DrmWrapper.DRM_IRDETOD.equals(drm_type) || DrmWrapper.DRM_ALI.equals(drm_type))) {
                if (ProxyInnerConfig.isDebugDrm() && ShuttleLog.isPrintI()) {
                    PLg.i(TAG, "startPreload drm do nothing");
                }
                //don't do anything here
            } else {
                LocalServerHelp.startPreload(getAppContext(), preloadUrl, start_pos);
            }
        }
       
        // The local preload URL is built only on request; otherwise the method returns null.
        return (getLocalPreloadUrl ? LocalServerHelp.getLocalURL(preloadUrl, "127.0.0.1", ProxyConfig.PROXY_LOCAL_PORT, false, params, isAvs, true) : null);
    }

    @Override
    public void cancelPreload(List<String> list) {
        LocalServerHelp.clearPreload(list);
    }

    @Override
    public void notifyLoadingStarted(String m3u8Uri, boolean isAd) {

        int key = LocalServerHelp.findM3u8KeyFromLocalUri(m3u8Uri, true);
        TsMemoryManager.notifyLoadingStarted(key, isAd);
    }

    @Override
    public void notifyLoadingFinished(String m3u8Uri, boolean isAd) {
        int key = LocalServerHelp.findM3u8KeyFromLocalUri(m3u8Uri, true);
        TsMemoryManager.notifyLoadingFinished(key, isAd);
    }

    @Override
    public void registerCallback(NetWorkListener cb) {
        if (ShuttleLog.isPrintD()) {
            PLg.i(TAG, "registerCallback() called with: cb = [" + cb + "]");
        }
        if (cb != null) {
            synchronized (mListeners) {
                if (!mListeners.contains(cb)) {
                    mListeners.add(cb);
                }
            }
        }
    }

    @Override
    public void unregisterCallback(NetWorkListener cb) {
        if (ShuttleLog.isPrintD()) {
            PLg.i(TAG, "unregisterCallback() called with: cb = [" + cb + "]");
        }
        if (cb != null) {
            synchronized (mListeners) {
                int pos = mListeners.indexOf(cb);
                if (pos >= 0) {
                    mListeners.remove(pos);
                }
            }
        }
    }

    @Override
    public String getProxyValueFromKey(String key) {

        try {
            if ("ts_proxy_ver_value".equals(key)) {
                return "5.0.0.5";
            } else if ("ts_real_time_speed".equals(key)) {
                return String.valueOf(TsMemoryThread.REAL_TIME_SPEED);
            } else if ("shuttle_limit_speed".equals(key)) {
                return String.valueOf(RuntimeConfig.isLimitSpeedOnVodEnable());
            } else if ("shuttle_app_exit".equals(key)) {//appExit
                if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintI()) {
                    PLg.i(TAG, "getProxyValueFromKey key : " + key);
                }
                // Stops every P2P engine when the app exits.
                PP2PEngineMgr.getInstance().stopAll();
            } else if ("shuttle_app_onbackground".equals(key)) {//appOnBackground
                if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintI()) {
                    PLg.i(TAG, "getProxyValueFromKey key : " + key);
                }
                // The background flag is set before the delayed unpublish is scheduled. The
                // foreground branch clears the flag and cancels that pending unpublish, so a quick
                // return to the foreground keeps P2P published.
                P2PProxyCacheUtils.mOnAppBackground = true;
                //启动unPublish倒计时
                PP2PEngineMgr.getInstance().unPublishDelay();
            } else if ("shuttle_app_onforeground".equals(key)) {
                if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintI()) {
                    PLg.i(TAG, "getProxyValueFromKey key : " + key);
                }
                P2PProxyCacheUtils.mOnAppBackground = false;
                //取消倒计时unPublish
                PP2PEngineMgr.getInstance().removeMessageOnBgUnpublish();
            } else if (!TextUtils.isEmpty(key) && key.startsWith("ott_player_history:")) {
                LocalServerHelp.startLoadHistory(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public Object getProxyProperty(Object key) {
        try {
            if (key instanceof JSONObject) {
                JSONObject p = (JSONObject) key;
                String originUri = p.optString("");
                int m3u8Key = 0;
                if (originUri != null) {
                    m3u8Key = LocalServerHelp.findM3u8KeyFromLocalUri(originUri, true);
                }
                long curDownTsInfo = p.optLong("curDownTsInfo", -1);
                long lastFailCdnIp = p.optLong("lastFailCdnIp", -1);
                int tsInfoOfIndex = p.optInt("tsInfoOfIndex", -1);

                if (m3u8Key > 0 && curDownTsInfo > 0) {
                    return TsMemoryManager.getTsInfo(m3u8Key, curDownTsInfo);
                } else if (m3u8Key > 0 && lastFailCdnIp > 0) {
                    return TsMemoryManager.getLastFailCdnIp(m3u8Key, lastFailCdnIp);
                } else if (m3u8Key > 0 && tsInfoOfIndex >= 0) {
                    return TsMemoryManager.getTsInfoWithIndex(m3u8Key, tsInfoOfIndex);
                } else if ("1".equals(p.optString("getDnsSucCount"))) {
                    return HttpNetTool.getDnsSucCount();
                }
                // A player type change is reached only when no earlier branch returned. It updates
                // M3u8Data and the method still returns null.
                int playerType = p.optInt("player_type", -1);
                if (m3u8Key > 0 && playerType >= 0) {
                    M3u8Data.changePlayerType(m3u8Key, playerType);
                }
            }
        } catch (Throwable throwable) {

        }
        // Non-JSON keys, unmatched requests and swallowed errors all return null.
        return null;
    }
}
