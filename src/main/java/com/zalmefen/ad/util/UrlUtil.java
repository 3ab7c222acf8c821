/*
 * Helpers for URL strings: reading the query into an ordered key/value map, cutting the query off,
 * rebuilding a URL with extra parameters, testing the scheme, and asking the system whether any
 * app can open a URL. appendQueryParams ties the others together. It takes the base from
 * stripQuery and the existing parameters from parseQueryParams, merges in the new map, and writes
 * the result back in map order. No URL decoding or encoding is done, so keys and values are copied
 * exactly as they appear.
 */
package com.zalmefen.ad.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class UrlUtil {

    /**
     * @ 解析url参数
     *
     * @param url
     *
     * @return 查询参数map
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static Map<String, String> parseQueryParams(String url) {
        // LinkedHashMap keeps the order in which keys first appear, so a rebuilt query lists the
        // original parameters first and then any newly added keys.
        Map<String, String> qMap = new LinkedHashMap<>();
        // url 为空、没有"?"或者以"?"结尾时，直接返回空map
        if (!TextUtils.isEmpty(url) && url.indexOf('?') != -1 && !url.endsWith("?")) {
            String[] urlParts = url.split("[?]");  // url = urlParts[0] + "?" + urlParts[1]
            String query = urlParts[1];
            String[] queries = query.split("[&]"); // query = key1=value1&key2=value2...&keyN=valueN
            for (String q : queries) {
                if (TextUtils.isEmpty(q)) {
                    continue;
                }

                String[] kvPair = q.split("[=]"); // q = key=value

                if (kvPair.length >= 1) {
                    // A piece without '=' gets an empty value. A repeated key keeps its last value
                    // but stays in the position where it first appeared.
                    qMap.put(kvPair[0], kvPair.length > 1 ? kvPair[1] : "");
                }
            }

        }
        return qMap;
    }

    /**
     * @ 删除url查询参数
     *
     * @param url
     *
     * @return 去除查询参数后的url
     */
    public static String stripQuery(String url) {
        // Only http: and https: URLs are cut at the first '?'; any other string, including null,
        // comes back unchanged.
        if (isHttpUrl(url) || isHttpsUrl(url)) {
            String[] urlParts = url.split("\\?");
            return urlParts[0];
        }
        return url;
    }



    /**
     * @ 生成url带查询参数
     *
     * @param url
     * @param queryMap
     * @param overWrite 是否覆盖原有同key的查询参数
     *
     * @return 生成的url(增加了查询参数)
     */
    public static String appendQueryParams(String url, Map<String, String> queryMap, Boolean overWrite) {
        // If url or queryMap is null, the url is returned exactly as given.
        if (url != null && queryMap != null) {
            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append(stripQuery(url)).append("?");

            // The existing parameters are parsed from the full url, while the base written above
            // comes from stripQuery.
            Map<String, String> oldQueryMap = parseQueryParams(url);
            // With overWrite, new values replace old ones for the same key; without it, existing
            // keys keep their values and only absent keys are added. Example: url "...?a=1" with
            // new {a=2,b=3} gives a=2&b=3 when true and a=1&b=3 when false.
            if (overWrite) {
                oldQueryMap.putAll(queryMap); // 放入新的map
            } else { // url查询参数中没有的参数才再写入新的map
                for (String queryKey : queryMap.keySet()) {
                    if (!oldQueryMap.containsKey(queryKey)) {
                        oldQueryMap.put(queryKey, queryMap.get(queryKey));
                    }
                }
            }
            Iterator<String> keyIter = oldQueryMap.keySet().iterator();
            while (keyIter.hasNext()) {
                String key = keyIter.next();
                if (key == null)
                    continue;
                String val = oldQueryMap.get(key);
                urlBuilder.append(key).append("=").append(val);
                if (keyIter.hasNext()) {
                    urlBuilder.append("&");
                }
            }
            url = urlBuilder.toString();
        }

        return url;
    }


    /**
     * @ 是否是HTTP URL
     *
     * @param url
     *
     */
    public static Boolean isHttpUrl(String url) {
        return startsWithPrefix(url, "http:");
    }

    /**
     * @ 是否是HTTPS URL
     *
     * @param url
     *
     */
    public static Boolean isHttpsUrl(String url) {
        return startsWithPrefix(url, "https:");
    }

    public static Boolean startsWithPrefix(String url, String prefix) {
        if (url != null) {
            url = url.trim().toLowerCase(Locale.getDefault());
            int prefixIndex = url.indexOf(prefix);
            return prefixIndex == 0;
        }
        return false;
    }

    /**
     * @ 当前url是否可以打开
     *
     * @param url
     *
     * @return 能否打开
     */
    public static boolean canResolveUri(String url, Context context) {
        // A null or empty url, a null context, or any exception while parsing or resolving all
        // give false; exceptions are also logged.
        boolean openable = false;
        try {
            if (!TextUtils.isEmpty(url) && context != null) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW).setData(uri);
                // resolveActivity returns null when no installed activity handles ACTION_VIEW for
                // this data URI.
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    openable = true;
                }
            }
        } catch (Exception ex) {
            Logger.warn("URIUtil", "canResolveUri failed. exception=", ex);
        }
        return openable;
    }
}
