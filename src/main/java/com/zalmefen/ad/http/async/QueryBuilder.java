/*
 * Builds a URL query string from a map in the map's iteration order. Example: {a: "x y", b: null,
 * c: "1&2"} gives "a=x+y&c=1%262". A null map yields "", and so does a map whose entries are all
 * skipped.
 */
package com.zalmefen.ad.http.async;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class QueryBuilder {
    /** key=value pairs joined with '&', both URL-encoded; null values are left out. */
    public static String build(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // An entry with a null key is skipped as well as one with a null value.
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            // A '&' goes before every pair but the first, so skipped entries leave no stray
            // separators.
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
