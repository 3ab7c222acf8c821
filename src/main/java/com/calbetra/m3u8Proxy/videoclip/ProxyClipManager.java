package com.calbetra.m3u8Proxy.videoclip;

import android.text.TextUtils;

import com.calbetra.ottsdkwrapper.VideoClipParamWrapper;
import com.yunos.tv.player.videoclip.VideoClipManager;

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
     * The local file of the clip kept by the player's clip cache (VideoClipManager), "" when the
     * clip is not cached; the clip is then played through the proxy.
     */
    public String getVideoClipCache(VideoClipParamWrapper params) {
        return params == null ? "" : VideoClipManager.getInstance().getKeyString(params.getClipKey());
    }
}
