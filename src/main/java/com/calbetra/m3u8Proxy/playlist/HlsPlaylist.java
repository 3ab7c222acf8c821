package com.calbetra.m3u8Proxy.playlist;

import android.text.TextUtils;

/**
 * A parsed m3u8 playlist: either a master playlist of variants or a media playlist of segments.
 */
public abstract class HlsPlaylist {
    /**
     * The url the playlist was requested from.
     */
    public final String baseUri;
    /**
     * The url the playlist was finally served from after redirects, or null when not redirected.
     */
    public final String redirectUri;

    protected HlsPlaylist(String baseUri, String redirectUri) {
        this.baseUri = baseUri;
        this.redirectUri = redirectUri;
    }

    /**
     * The url that relative entries of this playlist resolve against.
     */
    public String getRealUrl() {
        return TextUtils.isEmpty(redirectUri) ? baseUri : redirectUri;
    }
}
