package com.calbetra.m3u8Proxy;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The P2P engine as the proxy drives it: load a playlist's segments from peers, publish and
 * upload cached segments, and read a segment's data.
 */
public interface IP2p {

    /**
     * One segment's data as the engine holds it.
     */
    interface ITsData {
        int getTsIndex();

        int getTsSize(int timeout);

        String getTsUrl();

        String getDeviceId();

        String getValue(String key);

        int getData(byte[] buffer, int byteOffset, int byteCount, int tsOffset, int timeout);

        void predicateLowSpeed(boolean bLowSpeed);
    }

    /**
     * Serves a segment this device has cached to a peer that asks for it.
     */
    interface IUploadCallback {
        ITsData getTsData(int tsIndex, String tsUrl, String remoteDeviceId, int type);
    }

    /**
     * Receives the engine's messages.
     */
    interface IMonitorCallback {
    }

    /**
     * Answers the engine's questions about the app.
     */
    interface IAppInfoCallback {
    }

    int start(Context appContext, String appKey);

    void setUploadCallback(IUploadCallback cb);

    void setMonitorCallback(IMonitorCallback cb);

    void setConfigs(HashMap<String, String> keyValues);

    void setAppInfoCallback(IAppInfoCallback cb);

    void startLoad(String m3u8Url, ArrayList<String> tsUrlList, int startPos, int startTsIndex, boolean isVip, boolean isLive);

    void startLoad(String m3u8Url, ArrayList<String> tsUrlList, int startPos, int startTsIndex, boolean isVip,
                   boolean isLive, boolean isCompleted, boolean needLookup);

    void publish();

    void publish(List<HashMap<String, String>> params, HashMap<String, String> self_urls);

    void unpublish();

    void updateLiveTsList(ArrayList<String> tsUrlList, int startTsIndex);

    void updateCacheTsList(ArrayList<String> tsUrlList);

    void seekTo(int position, int tsIndex);

    void stopLoad();

    void broadcastFinishedTs(ArrayList<Integer> canUpload);

    ITsData getTsData(int tsIndex, String tsUrl);

    ITsData getTsData(int tsIndex, String tsUrl, int type);

    void startTest(String testUrlkey);

    String getValue(String key);

    void setValue(String key, String value);

    void stopRemoteCopy();

    long getNextLookupTime();
}
