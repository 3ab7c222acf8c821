/*
 * Derives a stream type or quality string for a playlist URL. An id is read from a URL parameter
 * through ProxyUtils.findParam, and its first six characters are the key into the static
 * M3U8_STREAM_TYPE table. The matched value is then post-processed with replaceAll.
 * getQualityByUrl prefers a value read directly from the URL and falls back to the table lookup;
 * is4KQualityByUrl uses the same table to test an entry for a substring. Every lookup reads the
 * one public, mutable map that the static initializer fills.
 */
package com.calbetra.m3u8Proxy.PUtils;

import android.text.TextUtils;

import com.calbetra.ottsdkwrapper.PLg;

import java.util.HashMap;
import java.util.Map;

public class StreamTypeUtils {

    /**
     * 硬编码
     */
    public static Map<String, String> M3U8_STREAM_TYPE = new HashMap<String, String>();

    static {
        // Runs once when the class is loaded. HashMap.put replaces the value of a key already
        // present, so when two lines share a key the later line wins.
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");

        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");

        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");

        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");


        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");

        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");
        M3U8_STREAM_TYPE.put("", "");

    }

    /**
     * Returns an empty string for an empty URL, a missing id, an id of six characters or fewer, or
     * a prefix with no entry. The null that HashMap.get gives for an unknown key is caught by
     * TextUtils.isEmpty and replaced with an empty string. Any exception is printed and the value
     * held so far is returned.
     */
    public static String getStreamTypeFormUrl(String url) {
        String ret = "";
        try {
            String encryptId = "";
            if (!TextUtils.isEmpty(url)) {
                encryptId = ProxyUtils.findParam(url, "", "", false);
                if (!TextUtils.isEmpty(encryptId)) {
                    // The length test is strictly greater than six, so a seven-character id has
                    // its first six characters looked up, while a six-character id is never looked
                    // up here. is4KQualityByUrl, by contrast, accepts exactly six.
                    if (encryptId != null && encryptId.length() > 6) {
                        // the stream type is keyed by the first six characters
                        encryptId = encryptId.substring(0, 6);
                        if (!TextUtils.isEmpty(encryptId)) {
                            ret = M3U8_STREAM_TYPE.get(encryptId);
                            if (!TextUtils.isEmpty(ret)) {
                                ret = ret.replaceAll("", "");
                            } else {
                                ret = "";
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * The third findParam argument is true here and false in the other two methods. When this
     * direct read yields null or empty, the table lookup supplies the value instead.
     */
    public static String getQualityByUrl(String url) {
        String ret = ProxyUtils.findParam(url, "", "", true);
        if (TextUtils.isEmpty(ret)) {
            ret = getStreamTypeFormUrl(url);
        }
        // Both sources pass through the same replaceAll, and a null or empty result always comes
        // back as an empty string, never null.
        if (!TextUtils.isEmpty(ret)) {
            ret = ret.replaceAll("", "");
        } else {
            ret = "";
        }
        return ret;

    }

    /**
     * Returns true only when the six-character prefix has a table entry and that entry contains
     * the given substring. A missing entry gives null, which the null check turns into false.
     */
    public static boolean is4KQualityByUrl(String url) {
        boolean ret = false;
        String streaminfo = "";
        // Unlike getStreamTypeFormUrl, nothing here catches exceptions, so anything thrown by
        // findParam or the logger reaches the caller.
        String encryptId = ProxyUtils.findParam(url, "", "", false);
        PLg.i("",""+encryptId);
        if (!TextUtils.isEmpty(encryptId)) {
            // Greater than five admits a six-character id, in which case substring(0, 6) takes the
            // whole id.
            if (encryptId != null && encryptId.length() > 5) {
                encryptId = encryptId.substring(0, 6);
                streaminfo = M3U8_STREAM_TYPE.get(encryptId);
                if (streaminfo != null && streaminfo.contains("")) {
                    ret = true;
                }
                PLg.i("","" + encryptId + ""+ streaminfo);
            }
        }
        return ret;

    }

}
