package com.calbetra.m3u8Proxy.videoclip;

import android.text.TextUtils;

import com.calbetra.ottsdkwrapper.VideoClipParamWrapper;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The short clips of a playback: the clip parameters of each playlist key.
 */
public class ProxyClipManager {
    private static final ProxyClipManager INSTANCE = new ProxyClipManager();

    private final ConcurrentHashMap<String, VideoClipParamWrapper> mClipParams = new ConcurrentHashMap<String, VideoClipParamWrapper>();

    public static ProxyClipManager getInstance() {
        return INSTANCE;
    }

    public void putClipParams(String clipKey, VideoClipParamWrapper params) {
        if (!TextUtils.isEmpty(clipKey) && params != null) {
            mClipParams.put(clipKey, params);
        }
    }

    /**
     * The local url of the cached clip, "" when the clip is not cached; the clip is then played
     * through the proxy. No clip cache is kept here, so the answer is always "".
     */
    public String getVideoClipCache(VideoClipParamWrapper params) {
        return "";
    }
}
