/*
 * Static helpers for ad request values: a cache of encrypted values keyed by name, one lazily
 * created key used by all encryptions, and Base64 text conversion without line wrapping.
 */
package com.yunos.tv.player.live.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.youku.ups.common.R1KeyManager;

import java.util.HashMap;
import java.util.Map;

public class LiveAdInfoUtil {

    /**
     * Process-wide and unbounded, keyed only by k, so a later call with the same k but another v
     * returns the first stored result.
     */
    static Map<String, String> cache = new HashMap<String, String>();

    public static String getCachedValue(Context context, String k, String v) {

        String value = null;
        if (cache.containsKey(k)) {
            value = cache.get(k);

        } else {
            value = R1KeyManager.encryptAesByWsg(context, getKey(), k, v);
            cache.put(k, value);
        }

        return value;
    }

    private static String cachedKey = "";
    public static String getKey() {
        // The key is generated on first use and reused afterwards while it stays non-empty.
        if (TextUtils.isEmpty(cachedKey)) {
            cachedKey = R1KeyManager.generateR1();
        }

        return cachedKey;
    }

    /**
     * Null or empty input gives an empty string; decoded bytes become text in the platform default
     * charset.
     */
    public static String decodeBase64(String encoded) {
        String t = "";
        if (!TextUtils.isEmpty(encoded)) {
            byte[] buf = Base64.decode(encoded.getBytes(), Base64.NO_WRAP);
            t = new String(buf);
        }
        return t;
    }

    public static String encodeBase64(String text) {
        String t = "";
        if(!TextUtils.isEmpty(text)) {
            t = Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
        }
        return t;
    }
}
