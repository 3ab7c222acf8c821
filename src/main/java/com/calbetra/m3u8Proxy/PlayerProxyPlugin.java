package com.calbetra.m3u8Proxy;

import java.util.List;
import java.util.Map;

/**
 * The local m3u8 proxy as the player sees it: it turns a remote playlist url into a local one,
 * preloads, reports through NetWorkListener and asks the player for its state through
 * PlayerInfoCallback.
 */
public interface PlayerProxyPlugin {

    /**
     * The player's position (ms) and state, read by the proxy while it downloads ahead.
     */
    interface PlayerInfoCallback {
        int getPosition();

        int getState();
    }

    void startProxyServer();

    void stopServer(String uid);

    void destroyCurrDrmSession();

    void destroyDrmSession(String drmSessionData);

    void shutDownDrm();

    String getPcdnVersion();

    void setPcdnConfig(String conf);

    String getProxyUrl(String url, String sessId);

    String getLocalVideoClip(Map<String, String> params);

    String getLocalURL(String url, boolean startTsProxyServerIfNeed, Map<String, String> params, boolean clearCurTask);

    String startPreload(String id, Map<String, String> params, boolean isS);

    void cancelPreload(List<String> ids);

    void notifyLoadingStarted(String url, boolean isPrivateOtt);

    void notifyLoadingFinished(String url, boolean isPrivateOtt);

    void registerCallback(NetWorkListener ll);

    void unregisterCallback(NetWorkListener ll);

    void speedMultiplier(boolean enable, float multiplier);

    void releaseMemory();

    int getHistorySpeed();

    boolean netSpeedSupport4K();

    void onlySee(int[] groups, int[] ranges);

    void seekTo(String oldM3u8Url, int seekTime);

    void setInfoCallback(String key, PlayerInfoCallback cb);

    String getRealUrl(String localUrl);

    void setFullScreenStatus(boolean status);

    String getProxyValueFromKey(String key);

    Object getProxyProperty(Object value);
}
