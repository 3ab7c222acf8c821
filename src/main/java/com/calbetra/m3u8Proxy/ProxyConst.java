package com.calbetra.m3u8Proxy;

import android.text.TextUtils;

/**
 * Values the proxy shares with the player layer: its version and the mapping of http results to
 * the extra codes of its reports.
 */
public class ProxyConst {

    /**
     * The proxy's version; the player fills it from the proxy at start.
     */
    public static String TS_PROXY_VER_VALUE = "5.0.0.5";

    /**
     * The card type of short clips, which are served from the clip cache.
     */
    private static final String CARD_VIDEO_TYPE_SMALL_CLIP = "1";

    public static boolean isSmallVideoClip(String cardVideoType) {
        return !TextUtils.isEmpty(cardVideoType) && CARD_VIDEO_TYPE_SMALL_CLIP.equals(cardVideoType.trim());
    }

    /**
     * The report code of an http result: playlist (type 1) results are 34xxx, segment (type 2)
     * results 35xxx, the last three digits being the http status. A missing status (0 or less)
     * stays as it is.
     */
    public static int convertCode(int type, int responseCode) {
        if (responseCode <= 0) {
            return responseCode;
        }
        return (type == 1 ? 34000 : 35000) + responseCode % 1000;
    }

    /**
     * A segment's report status from its http status and its Via header (the cdn nodes it passed);
     * the http status is reported whichever node answered.
     */
    public static int convertCodeByVia(int responseCode, String via) {
        return responseCode;
    }
}
