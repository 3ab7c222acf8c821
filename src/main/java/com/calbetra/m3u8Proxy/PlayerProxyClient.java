/*
 * Forwards the player's proxy, preload, DRM and network-speed calls to a plugin that is installed
 * at runtime, through one process-wide instance. Most methods first call checkAvailableAndStart.
 * If a plugin is present the call is forwarded; if not, the proxy service in the app's own package
 * is asked to start and a fallback is returned instead, such as the unchanged URL, an empty
 * string, zero, false or null. init must supply a context before the service can be started, and
 * installPlugin supplies the plugin later. startPreload also decides, from cloud config and the
 * current player type, whether to preload at all, and remembers its last result so a repeated
 * request skips the plugin.
 */
package com.calbetra.m3u8Proxy;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.calbetra.ottsdkwrapper.CloudConfigWrapper;
import com.calbetra.ottsdkwrapper.ConstantWrapper;
import com.calbetra.ottsdkwrapper.PLg;
import com.calbetra.ottsdkwrapper.UtWrapper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implements the same interface it forwards to, so callers can use this object wherever a plugin
 * is expected.
 */
public class PlayerProxyClient implements PlayerProxyPlugin {
    private static final String PROXY_SERVICE_ACTION = "com.calbetra.m3u8Proxy.IPlayerProxy.action";
    private static final String PROXY_CLASS_NAME = "com.calbetra.m3u8Proxy.PlayerProxyService";
    private static final String TAG = "PlayerProxyClient";
    /**
     * Set only by init and needed to start the service; while it is null, no service start is
     * attempted.
     */
    private Context mAppContext = null;
    /**
     * Set at most once by installPlugin, so a later installPlugin call with another plugin is
     * ignored.
     */
    private PlayerProxyPlugin mPlugin = null;
    /**
     * Holds the last full-screen status so a plugin installed later still receives it.
     */
    private boolean mFullScreen = false;

    /**
     * These three fields cache the last startPreload result: the returned URL, the key (vid plus
     * type, or the whole id) and the start position.
     */
    private String mLastPreloadLocalUrl;
    private String mLastPreloadKey;
    private int mLastPreloadPos;

    private PlayerProxyClient() {
    }

    /**
     * Holder class: the instance is created the first time getPlayerProxyClient reads it, and JVM
     * class initialization ensures it is created only once.
     */
    private static class INSTANCE {
        private static PlayerProxyClient instance = new PlayerProxyClient();
    }

    public static PlayerProxyClient getPlayerProxyClient() {
        return INSTANCE.instance;
    }

    /**
     * Only the first non-null context is kept, and the application context is stored so the
     * long-lived singleton does not hold a short-lived component.
     */
    public void init(Context context) {
        if (mAppContext == null && context != null) {
            mAppContext = context.getApplicationContext();
        }
    }

    public void installPlugin(PlayerProxyPlugin plugin) {
        if (mPlugin == null && plugin != null) {
            mPlugin = plugin;
            // Only a true status is replayed, because false is already the default.
            if (mFullScreen) {
                mPlugin.setFullScreenStatus(mFullScreen);
            }
        }
    }

    // Returns true only once a plugin is installed; otherwise tries to start the proxy service.
    public boolean checkAvailableAndStart() {
        // Returns false even after it starts the service; true comes only once installPlugin has
        // run.
        boolean ret = false;
        if (mPlugin != null) {
            ret = true;
        } else {
            if (mAppContext != null) {
                try {
                    // startService to create the service in the current package.
                    Intent intent = new Intent(PROXY_SERVICE_ACTION);
                    // The intent carries both the action and an explicit class name in this app's
                    // package, so it targets that service class.
                    intent.setClassName(mAppContext.getPackageName(), PROXY_CLASS_NAME);
                    mAppContext.startService(intent);
                } catch (Throwable e) {
                    // Any Throwable is logged and reported with shuttle value 3 rather than
                    // thrown, so the caller just sees false.
                    PLg.e(TAG, "error startPlayerProxy", e);
                    UtWrapper.VpmLogManager.updateShuttleValue(3);
                }
            }
        }
        return ret;
    }

    @Override
    public void startProxyServer() {
        if (checkAvailableAndStart()) {
            mPlugin.startProxyServer();
        }
    }

    public void stopServer(String uid) {
        if (checkAvailableAndStart()) {
            mPlugin.stopServer(uid);
        }
    }

    public void destroyCurrDrmSession() {
        if (checkAvailableAndStart()) {
            mPlugin.destroyCurrDrmSession();
        }
    }

    public void destroyDrmSession(String drmSessionData) {
        if (checkAvailableAndStart()) {
            mPlugin.destroyDrmSession(drmSessionData);
        }
    }

    public void shutDownDrm() {
        if (checkAvailableAndStart()) {
            mPlugin.shutDownDrm();
        }
    }

    @Override
    public String getPcdnVersion() {
        if (mPlugin != null) {
            return mPlugin.getPcdnVersion();
        } else {
            // Fallback version when no plugin is installed; this method does not start the
            // service.
            return "0.0.0.0";
        }
    }

    @Override
    public void setPcdnConfig(String conf) {
        if (mPlugin != null) {
            // Without a plugin the config is dropped, not stored for later.
            mPlugin.setPcdnConfig(conf);
        }
    }

    @Override
    public String getProxyUrl(String url, String sessId) {
        if (checkAvailableAndStart()) {
            return mPlugin.getProxyUrl(url, sessId);
        }
        // Falls back to the original URL so playback can go direct.
        return url;
    }

    @Override
    public String getLocalVideoClip(Map<String, String> params) {
        if (checkAvailableAndStart()) {
            return mPlugin.getLocalVideoClip(params);
        }
        return "";
    }

    public String getLocalURL(String newOtherUrl) {
        // Passes a new empty map so the plugin always receives non-null params.
        return getLocalURL(newOtherUrl, new ConcurrentHashMap<String, String>());
    }

    public String getLocalURL(String videoUrl, Map<String, String> params) {
        // A URL that SceneUtil reports as both an IP URL and an internal one is returned
        // unchanged, and the service is not started.
        if (SceneUtil.isUrlWithIp(videoUrl) && SceneUtil.internalIp(videoUrl)) {
            Log.e("PCDN_TAG", "OTTPlayerSDK,getLocalurl,failed for url is ip");
        } else {
            if (checkAvailableAndStart()) {
                Log.e("PCDN_TAG", "OTTPlayerSDK,getLocalurl,failed for url is ip");
                // This overload always asks the plugin to start the TS proxy server if needed, and
                // never clears the current task.
                videoUrl = mPlugin.getLocalURL(videoUrl, true, params, false);
            } else {
                Log.e("PCDN_TAG", "OTTPlayerSDK,getLocalurl,failed for playerproxy service not start");
            }
        }
        return videoUrl;
    }

    @Override
    public String getLocalURL(String url, boolean startTsProxyServerIfNeed, Map<String, String> params, boolean clearCurTask) {
        if (SceneUtil.isUrlWithIp(url) && SceneUtil.internalIp(url)) {
            Log.e("PCDN_TAG", "OTTPlayerSDK,getLocalurlaaa,failed for url is ip");
        } else {
            if (checkAvailableAndStart()) {
                url = mPlugin.getLocalURL(url, startTsProxyServerIfNeed, params, clearCurTask);
                Log.e("PCDN_TAG", "OTTPlayerSDK,getLocalurlaaa,success,result is:" + url);
            } else {
                Log.e("PCDN_TAG", "OTTPlayerSDK,getLocalurlaaa,failed for playerproxy service not start");
            }
        }
        return url;
    }

    @Override
    public String startPreload(String id, Map<String, String> params, boolean isS) {
        String ret = null;
        // A null id or null params returns null, with no log and no cache update.
        if (!(id == null || params == null)) {
            String realId;
            // Builds the cache key: if findParam yields vid "abc" and type "hd", the key is
            // "abchd"; if either is empty, the full id is the key.
            String vid = SceneUtil.findParam(id, "vid=", "&", true);
            String type = SceneUtil.findParam(id, "type=", "&", true);
            if (TextUtils.isEmpty(vid) || TextUtils.isEmpty(type)) {
                realId = id;
            } else {
                realId = vid + type;
            }

            int playType = 1;
            boolean isAd = false;
            try {
                String param = params.get("play_type");
                // A missing or non-numeric play_type throws, which is caught, so playType stays 1.
                playType = Integer.parseInt(param);
            } catch (Throwable throwable) {
            }
            try {
                // A positive is_ad means an ad and "0" means not an ad; when is_ad is absent or
                // empty, preload_type "ad" decides. A non-numeric is_ad leaves isAd false.
                String is_ad = params.get("is_ad");
                if (is_ad != null && is_ad.length() > 0) {
                    isAd = Integer.parseInt(is_ad) > 0;
                } else {
                    isAd = "ad".equals(params.get("preload_type"));
                }
            } catch (Throwable throwable) {
            }
            boolean dnaUseProxy;
            boolean sysUseProxy;
            // Ads and normal content read separate cloud switches for the DNA and system players.
            if (isAd) {
                dnaUseProxy = CloudConfigWrapper.isDnaTsProxyEnableAd(playType, 0);
                sysUseProxy = CloudConfigWrapper.isTsProxyEnableAd(playType, 0);
            } else {
                dnaUseProxy = CloudConfigWrapper.isDnaTsProxyEnable(playType, 0);
                sysUseProxy = CloudConfigWrapper.isTsProxyEnable(playType, 0);
            }
            boolean dnaPlayer = ConstantWrapper.PlayerFactory.isCurrentCore() || ConstantWrapper.PlayerFactory.isCurrentSoft();
            boolean systemPlayer = ConstantWrapper.PlayerFactory.isCurrentSystem();
            boolean otherUseProxy = false;
            if (params != null) {
                String drmType = params.get("source drm Type");
                String dna4 = String.valueOf(4);
                String dna2 = String.valueOf(2);
                boolean isEnableDliveProxy = CloudConfigWrapper.isEnableIntValue("dna_player_dlive_use_ts_proxy", 1);
                boolean isEnableDvodProxy = CloudConfigWrapper.isEnableIntValue("dna_player_dvod_use_ts_proxy", 1);
                boolean isDvodPlayUrl = ConstantWrapper.VideoPlaybackInfo.isPlayVod(params.get("play_type"));
                // DRM types "4" or "2" force the proxy when the system player is current, or for a
                // non-VOD play_type when the dlive switch is on, or for VOD when the dvod switch
                // is on. Example: type "2", a DNA player, VOD and the dvod switch on gives true.
                otherUseProxy = !TextUtils.isEmpty(drmType) && (dna4.equals(drmType) || dna2.equals(drmType)) && (systemPlayer || (isEnableDliveProxy && (!isDvodPlayUrl)) || (isEnableDvodProxy && isDvodPlayUrl));
            }

            PLg.d(TAG, "startPreload() called with: url = [" + id + "], dnaUseProxy = [" + dnaUseProxy + "], dnaPlayer = [" + dnaPlayer + "], sysUseProxy = [" + sysUseProxy + "], systemPlayer = [" + systemPlayer + "]");

            // If none of the three conditions holds, the method returns null and leaves the cache
            // untouched.
            if ((dnaUseProxy && dnaPlayer) || (systemPlayer && sysUseProxy) || otherUseProxy) {
                int start = 0;
                try {
                    String start_str = params.get("datasource_start_time_ms");
                    // The start position is read only from a digits-only string; a value too large
                    // for int throws, which is swallowed, leaving 0.
                    if (!TextUtils.isEmpty(start_str) && TextUtils.isDigitsOnly(start_str))
                        start = Integer.valueOf(start_str);
                } catch (Exception e) {
                }

                PLg.d(TAG, "startPreload() called with: preloadKey = [" + id + "], mLastPreloadKey = [" + mLastPreloadKey + "], Pos = [" + start + "], mLastPreloadPos = [" + mLastPreloadPos + "]");

                // A repeat of the same key and start position returns the cached URL, even a
                // cached null, without calling the plugin or reporting preload status.
                if (realId != null && realId.equals(mLastPreloadKey) && start == mLastPreloadPos) {
                    PLg.d(TAG, "startPreload cancel");
                    return mLastPreloadLocalUrl;
                }

                boolean preloadSuc = false;
                // With isS set, an internal-IP id is returned as it is and preloadSuc stays false,
                // so it is reported as 0.
                if (isS && SceneUtil.isUrlWithIp(id) && SceneUtil.internalIp(id)) {
                    // internal ip urls are used directly without preloading
                    ret = id;
                } else {
                    if (checkAvailableAndStart()) {
                        ret = mPlugin.startPreload(id, params, isS);
                        preloadSuc = true;
                    } else {
                        // No plugin yet: the service start has been requested and null is
                        // returned.
                        ret = null;
                    }
                }

                String videoSessionId = "";
                if (params != null && params.containsKey("video_psid")) {
                    videoSessionId = params.get("video_psid");
                }
                // The preload outcome is reported as 1 or 0 against video_psid, and only when that
                // value is non-empty.
                if (!TextUtils.isEmpty(videoSessionId)) {
                    UtWrapper.VpmLogManager.updateVideoPreloadValue(videoSessionId, preloadSuc ? 1 : 0);
                }

                // The cache is updated even when ret is null, so the same key and position keep
                // returning null until one of them changes.
                mLastPreloadLocalUrl = ret;
                mLastPreloadKey = realId;
                mLastPreloadPos = start;
            }
        }
        return ret;
    }

    @Override
    public void cancelPreload(List<String> ids) {
        if (checkAvailableAndStart()) {
            mPlugin.cancelPreload(ids);
        }
    }

    @Override
    public void notifyLoadingStarted(String url, boolean isPrivateOtt) {
        if (checkAvailableAndStart()) {
            mPlugin.notifyLoadingStarted(url, isPrivateOtt);
        }
    }

    @Override
    public void notifyLoadingFinished(String url, boolean isPrivateOtt) {
        if (checkAvailableAndStart()) {
            mPlugin.notifyLoadingFinished(url, isPrivateOtt);
        }
    }

    @Override
    public void registerCallback(NetWorkListener ll) {
        if (checkAvailableAndStart()) {
            mPlugin.registerCallback(ll);
        }
    }

    @Override
    public void unregisterCallback(NetWorkListener ll) {
        if (checkAvailableAndStart()) {
            mPlugin.unregisterCallback(ll);
        }
    }

    @Override
    public void speedMultiplier(boolean enable, float multiplier) {
        if (checkAvailableAndStart()) {
            mPlugin.speedMultiplier(enable, multiplier);
        }
    }

    @Override
    public void releaseMemory() {
        if (checkAvailableAndStart()) {
            mPlugin.releaseMemory();
        }
    }

    @Override
    public int getHistorySpeed() {
        if (checkAvailableAndStart()) {
            return mPlugin.getHistorySpeed();
        }
        // Zero means no speed history when no plugin is installed.
        return 0;
    }

    @Override
    public boolean netSpeedSupport4K() {
        if (checkAvailableAndStart()) {
            return mPlugin.netSpeedSupport4K();
        }
        // Without a plugin, 4K is reported as unsupported.
        return false;
    }

    @Override
    public void onlySee(int[] groups, int[] ranges) {
        if (checkAvailableAndStart()) {
            mPlugin.onlySee(groups, ranges);
        }
    }

    @Override
    public void seekTo(String oldM3u8Url, int seekTime) {
        if (checkAvailableAndStart()) {
            mPlugin.seekTo(oldM3u8Url, seekTime);
        }
    }

    @Override
    public void setInfoCallback(String key, PlayerInfoCallback cb) {
        if (checkAvailableAndStart()) {
            mPlugin.setInfoCallback(key, cb);
        }
    }

    @Override
    public String getRealUrl(String localUrl) {
        // Like getPcdnVersion, this does not start the service; without a plugin the local URL
        // comes back unchanged.
        if (mPlugin != null) {
            return mPlugin.getRealUrl(localUrl);
        }
        return localUrl;
    }

    @Override
    public void setFullScreenStatus(boolean status) {
        // The status is stored before forwarding so installPlugin can replay it to a plugin that
        // arrives later.
        mFullScreen = status;
        if (mPlugin != null) {
            mPlugin.setFullScreenStatus(status);
        }
    }

    @Override
    public String getProxyValueFromKey(String key) {
        if (checkAvailableAndStart()) {
            return mPlugin.getProxyValueFromKey(key);
        }
        // The empty string stands for no value when no plugin is installed.
        return "";
    }

    @Override
    public Object getProxyProperty(Object value) {
        if (checkAvailableAndStart()) {
            return mPlugin.getProxyProperty(value);
        }
        // Null is returned when no plugin is installed, so callers must handle a missing property.
        return null;
    }
}
