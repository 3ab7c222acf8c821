/*
 * Builds the parameter maps for each kind of ad request. Every builder fills a TreeMap through
 * RequestParams2 in a fixed order (result, base, device, player, video), adds its own keys,
 * removes entries whose value is null, logs the query with the token keys stripped, and returns
 * the map with those tokens still in it. The builders differ in the request type number and media
 * type handed to addResultParams and in their extra keys. The scene and float builders set their
 * extra keys before the null filter, and the paged and corner builders set them after it.
 */
package com.zalmefen.ad.util;

import com.zalmefen.ad.api.IAdMediaPlayer;
import com.zalmefen.ad.http.async.QueryBuilder;
import com.zalmefen.ad.model.VideoInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class AdRequestMapBuilder {
    /**
     * Request type 7 for m3u8 media with no extra keys; the player is read at call time, so its
     * position and full-screen state are those of that moment.
     */
    public static Map<String, String> buildPreMap(IAdMediaPlayer player, VideoInfo info) {
        //参数放入列表
        TreeMap<String, String> params = new TreeMap<>();
        // TreeMap keeps keys sorted and accepts null values, which the helpers can store; those
        // are removed below.
        RequestParams2.addResultParams(params, 7, "a", "m3u8");
        RequestParams2.addBaseParams(params);
        RequestParams2.addDeviceParams(params);
        RequestParams2.addPlayerParams(params, player);
        RequestParams2.addAdParams(params, info);
        //过滤空值
        List<String> nullKey = new ArrayList<String>();
        // Keys are gathered first and removed in a second loop, because removing from the map
        // while the for-each walks its entry set would throw ConcurrentModificationException.
        // Empty strings are kept; only null values go.
        Set<Map.Entry<String, String>> set = params.entrySet();
        for (Map.Entry<String, String> entry : set) {
            if (entry.getValue() == null) {
                nullKey.add(entry.getKey());
            }
        }
        for (String key : nullKey) {
            params.remove(key);
        }
        // The log gets the withoutTokens copy, so ptoken, stoken and atoken stay out of the log
        // line but are still in the returned map.
        Logger.error("AdRequestMapBuilder", "buildPreMap,http://203.0.113.10/m?" + QueryBuilder.build(withoutTokens(params)));
        return params;
    }

    /**
     * Like buildPreMap but with request type 8, plus ps set to page, pt to pageId and site forced
     * to "1", replacing whatever addAdParams derived from videoInfo.site.
     */
    public static Map<String, String> buildPagedPreMap(IAdMediaPlayer player, VideoInfo info, int page, int pageId) {
        //参数放入列表
        TreeMap<String, String> params = new TreeMap<>();
        RequestParams2.addResultParams(params, 8, "a", "m3u8");
        RequestParams2.addBaseParams(params);
        RequestParams2.addDeviceParams(params);
        RequestParams2.addPlayerParams(params, player);
        RequestParams2.addAdParams(params, info);
        //过滤空值
        List<String> nullKey = new ArrayList<String>();
        Set<Map.Entry<String, String>> set = params.entrySet();
        for (Map.Entry<String, String> entry : set) {
            if (entry.getValue() == null) {
                nullKey.add(entry.getKey());
            }
        }
        for (String key : nullKey) {
            params.remove(key);
        }
        params.put(RequestParams2.ps, String.valueOf(page));
        params.put(RequestParams2.pt, String.valueOf(pageId));
        params.put(RequestParams2.site, String.valueOf(1));
        Logger.error("AdRequestMapBuilder", "buildPreMap,http://203.0.113.10/m?" + QueryBuilder.build(withoutTokens(params)));
        return params;
    }

    /**
     * Request type 10 for img media; no extra keys.
     */
    public static Map<String, String> buildPauseMap(IAdMediaPlayer player, VideoInfo info) {
        //参数放入列表
        TreeMap<String, String> params = new TreeMap<>();
        RequestParams2.addResultParams(params, 10, "a", "img");
        RequestParams2.addBaseParams(params);
        RequestParams2.addDeviceParams(params);
        RequestParams2.addPlayerParams(params, player);
        RequestParams2.addAdParams(params, info);
        //过滤空值
        List<String> nullKey = new ArrayList<String>();
        Set<Map.Entry<String, String>> set = params.entrySet();
        for (Map.Entry<String, String> entry : set) {
            if (entry.getValue() == null) {
                nullKey.add(entry.getKey());
            }
        }
        for (String key : nullKey) {
            params.remove(key);
        }
        Logger.error("AdRequestMapBuilder", "buildPauseMap,http://203.0.113.10/m?" + QueryBuilder.build(withoutTokens(params)));
        return params;
    }

    /**
     * Request type 11 for img media; psId is written to ps after the null filter.
     */
    public static Map<String, String> buildCornerMap(IAdMediaPlayer player, VideoInfo info, int psId, int vt) {
        //参数放入列表
        TreeMap<String, String> params = new TreeMap<>();
        RequestParams2.addResultParams(params, 11, "a", "img");
        RequestParams2.addBaseParams(params);
        RequestParams2.addDeviceParams(params);
        RequestParams2.addPlayerParams(params, player);
        RequestParams2.addAdParams(params, info);
        //过滤空值
        List<String> nullKey = new ArrayList<String>();
        Set<Map.Entry<String, String>> set = params.entrySet();
        for (Map.Entry<String, String> entry : set) {
            if (entry.getValue() == null) {
                nullKey.add(entry.getKey());
            }
        }
        for (String key : nullKey) {
            params.remove(key);
        }
        params.put(RequestParams2.ps, psId + "");
        Logger.error("AdRequestMapBuilder", "buildCornerMap,http://203.0.113.10/m?" + QueryBuilder.build(withoutTokens(params)));
        return params;
    }


    /**
     * Request type 23 for img media; its extra keys are put before the null filter, and ft may
     * replace the player position written by addPlayerParams.
     */
    public static Map<String, String> buildSceneMap(IAdMediaPlayer player, VideoInfo info, int pt, int ft, int ps, int vt, String[] sc, String[] gd) {
        //参数放入列表
        Map<String, String> params = new TreeMap<String, String>();
        RequestParams2.addResultParams(params, 23, "a", "img");
        RequestParams2.addBaseParams(params);
        RequestParams2.addDeviceParams(params);
        RequestParams2.addPlayerParams(params, player);
        RequestParams2.addAdParams(params, info);

        // sc is always present: an empty string when the array is null or empty, otherwise its
        // elements joined with commas, e.g. {"a","b","c"} gives "a,b,c". gd below follows the same
        // rule.
        params.put(RequestParams2.sc, "");
        if (sc != null && sc.length > 0) {
            String scData = sc[0];
            if (sc.length > 1) {
                for (int i = 1; i < sc.length; i++) {
                    scData += "," + sc[i];
                }
            }
            params.put(RequestParams2.sc, scData);
        }
        params.put(RequestParams2.gd, "");
        if (gd != null && gd.length > 0) {
            String gdData = gd[0];
            if (gd.length > 1) {
                for (int i = 1; i < gd.length; i++) {
                    gdData += "," + gd[i];
                }
            }
            params.put(RequestParams2.gd, gdData);
        }

        // pt passes through a double, so 30 is sent as "30.0", while ps and vt are sent as plain
        // integers.
        params.put(RequestParams2.pt, String.valueOf((double) pt));
        params.put(RequestParams2.ps, ps + "");
        params.put(RequestParams2.vt, vt + "");
        // When ps is not -1, ft becomes the larger of ft and pt: ft 10 with pt 30 sends 30, and ft
        // 45 with pt 30 sends 45. When ps is -1, ft keeps the player position.
        if (ps != -1) {
            if (ft < pt) {
                params.put(RequestParams2.ft, pt + "");
            } else {
                params.put(RequestParams2.ft, ft + "");
            }
        }
        // _t_ is the current time in whole seconds.
        params.put("_t_", System.currentTimeMillis() / 1000 + "");

        //过滤空值
        List<String> nullKey = new ArrayList<String>();
        Set<Map.Entry<String, String>> set = params.entrySet();
        for (Map.Entry<String, String> entry : set) {
            if (entry.getValue() == null) {
                nullKey.add(entry.getKey());
            }
        }
        for (String key : nullKey) {
            params.remove(key);
        }
        Logger.error("AdRequestMapBuilder", "buildSceneMap,http://203.0.113.10/m?" + QueryBuilder.build(withoutTokens(params)));
        return params;
    }

    /**
     * Request type 24 for img media; same sc and gd handling as buildSceneMap, but there is no pt,
     * and ft keeps the player position.
     */
    public static Map<String, String> buildFloatMap(IAdMediaPlayer player, VideoInfo info, int ps, int vt, String[] sc, String[] gd) {
        //参数放入列表
        Map<String, String> params = new TreeMap<String, String>();
        RequestParams2.addResultParams(params, 24, "a", "img");
        RequestParams2.addBaseParams(params);
        RequestParams2.addDeviceParams(params);
        RequestParams2.addPlayerParams(params, player);
        RequestParams2.addAdParams(params, info);

        params.put(RequestParams2.sc, "");
        if (sc != null && sc.length > 0) {
            String scData = sc[0];
            if (sc.length > 1) {
                for (int i = 1; i < sc.length; i++) {
                    scData += "," + sc[i];
                }
            }
            params.put(RequestParams2.sc, scData);
        }
        params.put(RequestParams2.gd, "");
        if (gd != null && gd.length > 0) {
            String gdData = gd[0];
            if (gd.length > 1) {
                for (int i = 1; i < gd.length; i++) {
                    gdData += "," + gd[i];
                }
            }
            params.put(RequestParams2.gd, gdData);
        }

        params.put(RequestParams2.ps, ps + "");
        params.put(RequestParams2.vt, vt + "");
        params.put("_t_", System.currentTimeMillis() / 1000 + "");

        //过滤空值
        List<String> nullKey = new ArrayList<String>();
        Set<Map.Entry<String, String>> set = params.entrySet();
        for (Map.Entry<String, String> entry : set) {
            if (entry.getValue() == null) {
                nullKey.add(entry.getKey());
            }
        }
        for (String key : nullKey) {
            params.remove(key);
        }
        Logger.error("AdRequestMapBuilder", "buildFloatMap,http://203.0.113.10/m?" + QueryBuilder.build(withoutTokens(params)));
        return params;
    }

    //日志用的副本，去掉登录凭证
    private static Map<String, String> withoutTokens(Map<String, String> params) {
        // Copies into a new TreeMap and removes the token keys only from the copy, so the caller's
        // map is untouched.
        Map<String, String> copy = new TreeMap<String, String>(params);
        copy.remove(RequestParams2.ptoken);
        copy.remove(RequestParams2.stoken);
        copy.remove(RequestParams2.atoken);
        return copy;
    }
}
