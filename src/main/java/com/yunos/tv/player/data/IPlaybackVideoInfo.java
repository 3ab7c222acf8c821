/*
 * Defines the JSON key names and read-only accessors for a playable video's id, URI, name, token,
 * definition, position and live flag.
 */
package com.yunos.tv.player.data;

public interface IPlaybackVideoInfo {

    public final static String TAG = IPlaybackVideoInfo.class.getSimpleName();
    /**
     * AdPlaybackInfo reads its token under this key through TAG_TOKEN.
     */
    public final static String TAG_YKTK = "yktk";
    public final static String TAG_DEFINITION = "definition";
    public final static String TAG_POSITION = "position";
    public final static String TAG_FILED_ID = "filed_id";
    public final static String TAG_VIDEO_URI = "uri";
    public final static String TAG_VIDEO_NAME = "name";
    public final static String TAG_LIVE = "live";
    public final static String TAG_SKIP_TAIL = "skip_tail";

    public String getShowID();

    public String getFiledId();

    public String getVideoUri();

    public String getVideoName();

    public String getToken();

    public int getDefinition();

    public int getPosition();

    /**
     * AdPlaybackInfo implements these as non-empty checks on the matching getters.
     */
    public boolean hasVideoFiled();

    public boolean hasVideoUri();

    public boolean hasToken();

    public boolean isLive();
}
