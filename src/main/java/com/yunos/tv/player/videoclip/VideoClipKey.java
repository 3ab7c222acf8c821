/*
 * Identifies one cached clip by its from, vid, vqt and clipKey strings. It builds a query string
 * from the first three and gives value equality, so equal keys find the same entry in a hash map
 * such as the one VideoClipManager keeps.
 */
package com.yunos.tv.player.videoclip;

import android.text.TextUtils;

public class VideoClipKey {
    public static final String TS_VIDEO_CLIP_KEY = "&clip_key=";

    public String from = "";
    public String vid = "";
    public String vqt = "";
    public String clipKey = "";

    /**
     * Null arguments become empty strings, so a key built here never holds null fields.
     */
    public VideoClipKey(String from, String vid, String vqt, String clipKey) {
        this.from = from == null ? "" : from;
        this.vid = vid == null ? "" : vid;
        this.vqt = vqt == null ? "" : vqt;
        this.clipKey = clipKey == null ? "" : clipKey;
    }

    /**
     * Each name is written even when its value is empty, and clipKey is left out; for example from
     * "a", vid "", vqt "x" gives "from=a&vid=&vqt=x".
     */
    public String buildQueryString() {
        StringBuilder sb = new StringBuilder();
        sb.append("from").append("=");
        if (!TextUtils.isEmpty(from)) {
            sb.append(from);
        }
        sb.append("&vid=");
        if (!TextUtils.isEmpty(vid)) {
            sb.append(vid);
        }
        sb.append("&vqt=");
        if (!TextUtils.isEmpty(vqt)) {
            sb.append(vqt);
        }
        return sb.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof VideoClipKey) {
            VideoClipKey clipKey = (VideoClipKey) obj;
            // Each field is compared by its String contents.
            return TextUtils.equals(clipKey.from, from) && TextUtils.equals(clipKey.vid, vid)
                    && TextUtils.equals(clipKey.vqt, vqt) && TextUtils.equals(clipKey.clipKey, this.clipKey);
        } else
            return false;
    }

    /**
     * Mixes the same four fields that equals compares, with 31 as the multiplier, so equal keys
     * hash alike; a public field reassigned to null counts as 0.
     */
    @Override
    public int hashCode() {
        int result = from == null ? 0 : from.hashCode();
        result = 31 * result + (vid == null ? 0 : vid.hashCode());
        result = 31 * result + (vqt == null ? 0 : vqt.hashCode());
        result = 31 * result + (clipKey == null ? 0 : clipKey.hashCode());
        return result;
    }
}
