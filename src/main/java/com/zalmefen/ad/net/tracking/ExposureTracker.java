/*
 * Sends ad tracking pings for an ad found by its resource id, at playback points (start, end,
 * progress steps, close events, market skips), and sends pre-roll step logs. Ads come from the
 * in-memory map that cacheAdInfos fills for online replies or, for offline ad types, from the
 * wrapper OfflineAdHolder loads from disk. The public ...ById methods resolve the AdInfo,
 * getMonitors picks the monitor list for the stype, isTimeReached filters by playback position,
 * and each URL gets its timestamp macros replaced before it goes to the client impression handler
 * if one is set, else to TrackingHttpClient. trackInfoAt, trackTrueView and trackMarketSkip drop
 * sent entries from the lists they were handed, while trackWrapperInfo and trackInfoDelayed leave
 * them in place.
 */
package com.zalmefen.ad.net.tracking;

import android.text.TextUtils;

import com.zalmefen.ad.api.ShuyuAdClient;
import com.zalmefen.ad.constant.AdConfig;
import com.zalmefen.ad.http.TrackingHttpClient;
import com.zalmefen.ad.model.AdInfo;
import com.zalmefen.ad.model.AdWrapper;
import com.zalmefen.ad.model.Monitor;
import com.zalmefen.ad.model.MonitorAccessor;
import com.zalmefen.ad.model.OfflineAdHolder;
import com.zalmefen.ad.model.trueview.TrueViewModel;
import com.zalmefen.ad.model.trueview.TrueViewStats;
import com.zalmefen.ad.net.request.universal.IParameter;
import com.zalmefen.ad.pojo.em.Monitors;
import com.zalmefen.ad.util.DeviceIdUtil;
import com.zalmefen.ad.util.Logger;
import com.zalmefen.ad.util.UrlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投放监测 处理数据上报
 */
public class ExposureTracker {

    /**
     * Shared cache keyed by resource id and filled by cacheAdInfos; the online tracking methods
     * read it through findAdInfo, so an ad must be cached before its events can be tracked.
     */
    private static Map<String, AdInfo> adInfoMap = new HashMap<String, AdInfo>();

    /**
     * 广告错误码
     */
    public static String adErrorCodes;
    /**
     * 优酷错误码
     */
    public static String youkuErrorCodes;
    /**
     * 系统错误码
     */
    public static String systemErrorCodes;

    static {
        // Each list is joined with single commas and has no trailing comma, so adErrorCodes starts
        // "UUID_WHITE_LIMIT,UUID_BLACK_LIMIT,..." and holds 15 codes, the second list holds 4 and
        // the third 5.
        StringBuilder sb1 = new StringBuilder();
        sb1.append("UUID_WHITE_LIMIT").append(",").
                append("UUID_BLACK_LIMIT").append(",").
                append("SITE_NOT_EXISTS").append(",").
                append("SITE_UUID_BLACK_LIMIT").append(",").
                append("SITE_DEVICE_BLACK_LIMIT").append(",").
                append("ADVERT_NOT_EXISTS").append(",").
                append("SITE_ID_ILLEGAL").append(",").
                append("SITE_NOT_MATCH").append(",").
                append("ADVERT_GET_FAILED").append(",").
                append("ADVERT_NOT_START").append(",").
                append("ADVERT_END_YET").append(",").
                append("DEVICE_NOT_FOUND").append(",").
                append("SITE_GET_FAILED").append(",").
                append("SITE_GET_ERROR").append(",").
                append("YOUKU_URL_INVALID");
        adErrorCodes = sb1.toString();

        StringBuilder sb2 = new StringBuilder();
        sb2.append("YOUKU_RSP_EMPTY").append(",").
                append("YOUKU_HTTP_EXCEPTION").append(",").
                append("YOUKU_NET_EXCEPTION").append(",").
                append("YOUKU_OTHER_EXCEPTION");
        youkuErrorCodes = sb2.toString();

        StringBuilder sb3 = new StringBuilder();
        sb3.append("SYSTEM_INFO_ILLEGAL").append(",").
                append("ADVERT_ID_ILLEGAL").append(",").
                append("UUID_EMPTY").append(",").
                append("SITE_TYPE_ILLEGAL").append(",").
                append("SITE_QUERY_ILLEGAL");
        systemErrorCodes = sb3.toString();
    }

    /**
     * 通过resourceId查找缓存中的adinfo
     *
     * @param resourceId 资源ID
     * @return adinfo 广告信息， 缓存中没有则null
     */
    private static AdInfo findAdInfo(String resourceId) {
        // Returns null for an unknown id. cacheAdInfos puts each online reply's ads here.
        return adInfoMap.containsKey(resourceId) ? adInfoMap.get(resourceId) : null;
    }

    /**
     * Caches the ads of an online reply's model (its VAL list, the form offline ads keep on disk)
     * under their resource ids, for findAdInfo.
     */
    public static void cacheAdInfos(String model) {
        try {
            // Parses the model string, takes its "VAL" array, converts it and puts each ad in the
            // map under its resource id; a later ad with the same id replaces the earlier one.
            for (AdInfo info : AdInfo.convert(new JSONObject(model).optJSONArray("VAL"))) {
                adInfoMap.put(info.getResourceID(), info);
            }
        } catch (JSONException e) {
            // A model that is not valid JSON only gets logged, so its ads stay out of the cache
            // and later lookups for them return null.
            Logger.error("TrackingUtil", "online ad info not cached: " + e.getMessage());
        }
    }

    /**
     * Monitor-point kinds (stype) that getMonitors switches on: SUS is the exposure sent by
     * trackById, SUE start, SU progress steps, CUM end and EM_CLOSE the trueview close stats.
     */
    public final static int SUS = 0, SUE = 1, SU = 2, CUM = 3, EM_CLOSE = 4;
    public final static int STEP_READY = 1, STEP_AD_RESULT = 2, STEP_AD_RESOURCE = 3;
    public static final String TEST_MMA_CONFIG_HOST = "http://10.103.51.104:81/sdkconfig.xml";
    public static final String OFFICAL_MMA_CONFIG_HOST = "http://config.ads.example/sdkconfig.xml";
    public static final int STEP_CODE_100 = 100;
    public static final int STEP_CODE_101 = 101;
    public static final int STEP_CODE_200 = 200;
    public static final int STEP_CODE_201 = 201;
    public static final int STEP_CODE_202 = 202;
    public static final int STEP_CODE_203 = 203;
    public static final int STEP_CODE_204 = 204;
    public static final int STEP_CODE_205 = 205;
    public static final int STEP_CODE_300 = 300;
    public static final int STEP_CODE_301 = 301;

    /**
     * Sends the SUS monitors for one ad; an empty resource id sends nothing and logs nothing.
     */
    public static void trackById(final int type, final String resourceId, Object object) {
        if (!TextUtils.isEmpty(resourceId)) {
            // Offline types reload the wrapper from disk for this type on every call, then look
            // the ad up inside it; a missing wrapper returns before the closing log line.
            if (DeviceIdUtil.isOfflineType(type)) {
                OfflineAdHolder adHolder = OfflineAdHolder.getInstance();
                adHolder.loadFromDisk(type);
                AdWrapper wrapper = adHolder.getAdWrapper();
                if (null == wrapper) {
                    Logger.error("TrackingUtil", "adinfo == null,cannot find ad info on disk");
                    return;
                }
                AdInfo adInfo = wrapper.getAdInfoByID(resourceId);
                // Position -1 turns off the time check, so every SUS monitor with a URL is sent.
                trackWrapperInfo(wrapper, adInfo, SUS, -1, object);
            } else {
                // Type 20 goes through trackInfoDelayed, which keeps the sent monitors in the
                // list, so a later call for the same ad sends them again; other online types use
                // trackInfo, which removes them.
                if (type == 20) {
                    AdInfo adInfo = findAdInfo(resourceId);
                    trackInfoDelayed(type, adInfo, SUS, -1, object);
                } else {
                    trackInfo(type, findAdInfo(resourceId), SUS, object);
                }
            }
            Logger.error("TrackingUtil", "exposeSUS" + type);
        }
    }

    /**
     * Same lookup as trackById but for SUE monitors, and it has no type 20 branch: online ads
     * always go through trackInfo, which removes what it sends.
     */
    public static void trackStartById(final int type, final String resourceId, final Object extra) {
        if (TextUtils.isEmpty(resourceId)) {
            Logger.error("TrackingUtil", "resource ID is null");
        } else {
            if (DeviceIdUtil.isOfflineType(type)) {
                OfflineAdHolder adHolder = OfflineAdHolder.getInstance();
                adHolder.loadFromDisk(type);
                AdWrapper wrapper = adHolder.getAdWrapper();
                if (null != wrapper) {
                    AdInfo adInfo = wrapper.getAdInfoByID(resourceId);
                    trackWrapperInfo(wrapper, adInfo, SUE, -1, extra);
                } else {
                    Logger.error("TrackingUtil", "adinfo == null,cannot find ad info on disk");
                }
            } else {
                trackInfo(type, findAdInfo(resourceId), SUE, extra);
            }
        }
    }

    /**
     * There is no offline branch here: progress steps are always looked up in the online cache, so
     * an offline ad whose id is not cached only logs a null-info error.
     */
    public static void trackStepById(final int type, final String resourceId, final int position, final Object object) {
        if (TextUtils.isEmpty(resourceId)) {
            Logger.error("TrackingUtil", "resource ID is null");
        } else {
            // The real playback position is passed, so only monitors whose time is at or below it
            // fire and are removed. Example: monitors at "5" and "15" with position 10 send the
            // first and keep the second for a later call at 15 or more.
            trackInfoAt(type, findAdInfo(resourceId), SU, position, object);
        }
    }

    /**
     * Sends the CUM monitors, with the same offline and online lookup as trackStartById.
     */
    public static void trackEndById(final int type, final String resourceId, Object object) {
        if (TextUtils.isEmpty(resourceId)) {
            Logger.error("TrackingUtil", "resource ID is null");
        } else {
            if (DeviceIdUtil.isOfflineType(type)) {
                OfflineAdHolder adHolder = OfflineAdHolder.getInstance();
                adHolder.loadFromDisk(type);
                AdWrapper wrapper = adHolder.getAdWrapper();
                if (null != wrapper) {
                    AdInfo adInfo = wrapper.getAdInfoByID(resourceId);
                    trackWrapperInfo(wrapper, adInfo, CUM, -1, object);
                } else {
                    Logger.error("TrackingUtil", "adinfo == null,cannot find ad info on disk");
                }
            } else {
                trackInfo(type, findAdInfo(resourceId), CUM, object);
            }
        }
    }

    /**
     * 发送投放监测
     *
     * @param type  发起监测的广告类型
     * @param info  Ad信息
     * @param stype 监测点类型
     */
    private static void trackInfo(int type, AdInfo info, int stype, Object object) {
        // Passes -1 so the time check in isTimeReached is skipped and every monitor with a URL is
        // due.
        trackInfoAt(type, info, stype, -1, object);
    }

    /**
     * 发送投放监测，已发送的监测从列表中移除
     *
     * @param type     发起监测的广告类型
     * @param info     Ad信息
     * @param stype    监测点类型
     * @param position 播放进度，-1 表示不检查时间
     */
    private static synchronized void trackInfoAt(int type, AdInfo info, int stype, int position, Object object) {
        // Synchronized on the class, so this method, trackWrapperInfo, trackInfoDelayed and their
        // list removals do not interleave with each other.
        if (null == info) {
            Logger.error("TrackingUtil", "ExposeState adInfo is null type == " + stype);
        } else {
            List<Monitor> monitors = getMonitors(info, stype);
            if (null != monitors && monitors.size() > 0) {
                // Sent monitors are collected and removed after the loop, because removing from a
                // list while a for-each walks it throws ConcurrentModificationException.
                List<Monitor> monitorBacks = new ArrayList<Monitor>(monitors.size());
                for (Monitor monitor : monitors) {
                    String url = monitor.getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        boolean isTimeUp = isTimeReached(monitor.getTime(), position);
                        if (isTimeUp) {
                            Logger.debug("TrackingUtil", "monitor.SDK is " + monitor.getMonitiorType());
                            // Only type 0 monitors are sent. Type 1 is only logged, yet it still
                            // lands in monitorBacks and is removed like a sent one; monitors of
                            // any other type are neither sent nor removed.
                            if (monitor.getMonitiorType() == 0) {
                                //IMP 替换macro
                                if (url.contains("##TS##")) {
                                    // String.replace changes every occurrence, and each macro form
                                    // gets its own currentTimeMillis call, so a URL holding both
                                    // forms may get values a millisecond apart.
                                    url = url.replace("##TS##", String.valueOf(System.currentTimeMillis()));
                                }
                                if (url.contains("__TS__")) {
                                    url = url.replace("__TS__", String.valueOf(System.currentTimeMillis()));
                                }
                                // When the client has an impression handler, it gets the URL
                                // together with the caller's extra object; otherwise the URL goes
                                // to TrackingHttpClient, and the extra object is dropped.
                                if (null != ShuyuAdClient.getInstance().getImpression()) {
                                    ShuyuAdClient.getInstance().getImpression().exposeUrl(url, object);
                                    Logger.debug("TrackingUtil", " by shuyu" + "type: " + stype + ", send: " + url);
                                } else {
                                    TrackingHttpClient.getInstance().sendTracking(url);
                                    Logger.debug("TrackingUtil", "type: " + stype + ", send: " + url);
                                    Logger.info("TrackingUtil", "send track " + stype + " succ");
                                }
                            } else if (1 == monitor.getMonitiorType()) {
                                Logger.debug("TrackingUtil", "type: " + stype + ", send: " + url);
                                Logger.info("TrackingUtil", "send track MMA error");
                            }
                            // Monitors that were skipped for an empty URL or a time not yet
                            // reached stay in the list for a later call.
                            monitorBacks.add(monitor);
                        }
                    }
                }
                for (Monitor moniBack : monitorBacks) {
                    monitors.remove(moniBack);
                }
            }
        }
    }

    /**
     * 发送离线广告的投放监测
     *
     * @param wrapper  离线广告数据
     * @param info     Ad信息
     * @param stype    监测点类型
     * @param position 播放进度，-1 表示不检查时间
     */
    private static synchronized void trackWrapperInfo(AdWrapper wrapper, AdInfo info, int stype, int position, Object object) {
        // Same send logic as trackInfoAt, for ads that came from the offline wrapper, but nothing
        // is removed from the monitor list, so calling it twice sends the URLs twice.
        if (null == info) {
            Logger.error("TrackingUtil", "ExposeState adInfo is null type == " + stype);
        } else {
            List<Monitor> monitors = getMonitors(info, stype);
            if (null != monitors && monitors.size() > 0) {
                for (Monitor monitor : monitors) {
                    String url = monitor.getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        boolean isTimeUp = isTimeReached(monitor.getTime(), position);
                        if (isTimeUp) {
                            Logger.debug("TrackingUtil", "monitor.SDK is " + monitor.getMonitiorType());
                            if (monitor.getMonitiorType() == 0) {
                                //IMP 替换macro
                                if (url.contains("##TS##")) {
                                    url = url.replace("##TS##", String.valueOf(System.currentTimeMillis()));
                                }
                                if (url.contains("__TS__")) {
                                    url = url.replace("__TS__", String.valueOf(System.currentTimeMillis()));
                                }
                                if (null != ShuyuAdClient.getInstance().getImpression()) {
                                    ShuyuAdClient.getInstance().getImpression().exposeUrl(url, object);
                                    Logger.debug("TrackingUtil", " by shuyu" + "type: " + stype + ", send: " + url);
                                } else {
                                    TrackingHttpClient.getInstance().sendTracking(url);
                                    Logger.debug("TrackingUtil", "type: " + stype + ", send: " + url);
                                    Logger.info("TrackingUtil", "send track " + stype + " succ");
                                }
                            } else if (1 == monitor.getMonitiorType()) {
                                Logger.debug("TrackingUtil", "type: " + stype + ", send: " + url);
                                Logger.info("TrackingUtil", "send track MMA error");
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * 发送投放监测，不移除已发送的监测
     *
     * @param type     发起监测的广告类型
     * @param info     Ad信息
     * @param stype    监测点类型
     * @param position 播放进度，-1 表示不检查时间
     */
    private static synchronized void trackInfoDelayed(int type, AdInfo info, int stype, int position, Object object) {
        // Same send logic as trackInfoAt without removal; trackById uses it for type 20, so
        // repeated calls for that type resend.
        if (null == info) {
            Logger.error("TrackingUtil", "ExposeState adInfo is null type == " + stype);
        } else {
            List<Monitor> monitors = getMonitors(info, stype);
            if (null != monitors && monitors.size() > 0) {
                for (Monitor monitor : monitors) {
                    String url = monitor.getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        boolean isTimeUp = isTimeReached(monitor.getTime(), position);
                        if (isTimeUp) {
                            Logger.debug("TrackingUtil", "monitor.SDK is " + monitor.getMonitiorType());
                            if (monitor.getMonitiorType() == 0) {
                                //IMP 替换macro
                                if (url.contains("##TS##")) {
                                    url = url.replace("##TS##", String.valueOf(System.currentTimeMillis()));
                                }
                                if (url.contains("__TS__")) {
                                    url = url.replace("__TS__", String.valueOf(System.currentTimeMillis()));
                                }
                                if (null != ShuyuAdClient.getInstance().getImpression()) {
                                    ShuyuAdClient.getInstance().getImpression().exposeUrl(url, object);
                                    Logger.debug("TrackingUtil", " by shuyu type: " + stype + ", send: " + url);
                                } else {
                                    TrackingHttpClient.getInstance().sendTracking(url);
                                    Logger.debug("TrackingUtil", "type: " + stype + ", send: " + url);
                                    Logger.info("TrackingUtil", "send track " + stype + " succ");
                                }
                            } else if (1 == monitor.getMonitiorType()) {
                                Logger.debug("TrackingUtil", "type: " + stype + ", send: " + url);
                                Logger.info("TrackingUtil", "send track MMA error");
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * 取的监测列表
     *
     * @param info  Ad信息
     * @param stype 监测点类型
     * @return 监测列表，没有则null
     */
    private static List<Monitor> getMonitors(AdInfo info, int stype) {
        // Each of the four playback kinds builds a fresh MonitorAccessor over the ad and returns
        // its list. EM_CLOSE returns the trueview stats only when the ad has a trueview model and
        // the stats are non-null. An unknown stype or a null info gives null, which every caller
        // treats as nothing to send.
        List<Monitor> monitors = null;
        if (null != info) {
            switch (stype) {
                case SUS:
                    MonitorAccessor accessor = new MonitorAccessor(info);
                    monitors = accessor.getSusMonitors();
                    break;
                case SUE:
                    accessor = new MonitorAccessor(info);
                    monitors = accessor.getSueMonitors();
                    break;
                case SU:
                    accessor = new MonitorAccessor(info);
                    monitors = accessor.getSuMonitors();
                    break;
                case CUM:
                    accessor = new MonitorAccessor(info);
                    monitors = accessor.getCumMonitors();
                    break;
                case EM_CLOSE:
                    TrueViewModel trueViewModel = info.getTrueViewInfo();
                    TrueViewStats trueViewStats = new TrueViewStats(trueViewModel);
                    if (null != trueViewModel) {
                        if (null != trueViewStats.getStats()) {
                            monitors = trueViewStats.getStats();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return monitors;
    }

    /**
     * 检测monitor列表里的monitor是否是该发送了，达到了设置的播放时间
     *
     * @param monitor 监测点时间
     * @param second  实际播放时间，-1 表示不检查
     * @return 监测点是否已到
     */
    private static boolean isTimeReached(String monitor, int second) {
        // Position -1 always counts as reached. Otherwise the monitor time is parsed as an int and
        // the point is reached once position >= time. Example: time "15" with position 10 gives
        // false, and with 15 gives true.
        boolean result = true;
        try {
            if (second != -1) {
                int monitorIntValue = Integer.valueOf(monitor);
                if (second < monitorIntValue) {
                    result = false;
                }
            }
        } catch (Exception ex) {
            // A time that cannot be parsed, null included, counts as not reached, so such a
            // monitor is never sent when a real position is given, yet it is still sent when the
            // position is -1.
            result = false;
        }
        return result;
    }

    /**
     * 发送trueview监测
     *
     * @param info Ad信息
     * @param clos 替换##VE##的值
     */
    private static void trackTrueView(AdInfo info, int clos, Object object) {
        // A zero or negative close value is rejected with the same log as a missing ad, and
        // nothing is sent.
        if (null == info || clos <= 0) {
            Logger.error("TrackingUtil", "Error: ExposeState adInfo is null or closed is position <= 0");
        } else {
            List<Monitor> monitors = getMonitors(info, EM_CLOSE);
            if (null != monitors && monitors.size() > 0) {
                List<Monitor> monitorBacks = new ArrayList<Monitor>(monitors.size());
                for (Monitor monitor : monitors) {
                    String url = monitor.getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        //事件代码替换
                        if (url.contains("##VE##")) {
                            // ##VE## carries the close value. Example: clos 3 turns "...e=##VE##"
                            // into "...e=3".
                            url = url.replace("##VE##", String.valueOf(clos));
                        }
                        //发送
                        Logger.debug("TrackingUtil", "Stat.TYPE_YOUDO_API == stat.SDK is " + (monitor.getMonitiorType() == 0));
                        // Trueview pings always go straight to TrackingHttpClient and skip the
                        // impression handler. Only type 0 is sent, but every monitor with a URL is
                        // removed afterwards whatever its type.
                        if (monitor.getMonitiorType() == 0) {
                            TrackingHttpClient.getInstance().sendTracking(url);
                            Logger.debug("TrackingUtil", "type: " + EM_CLOSE + ", send: " + url);
                            Logger.info("TrackingUtil", "send track trueview succ");
                        }
                        monitorBacks.add(monitor);
                    }
                }
                for (Monitor moniBack : monitorBacks) {
                    monitors.remove(moniBack);
                }
            }
        }
    }

    /**
     * 投放监测 -- trueview
     *
     * @param type       发起监测的广告类型
     * @param resourceId 资源ID
     * @param position   替换##VE##的值
     */
    public static void trackTrueViewById(int type, final String resourceId, int position, Object object) {
        // The type argument is not passed on, so the lookup is only by resource id in the online
        // cache.
        if (TextUtils.isEmpty(resourceId)) {
            Logger.error("TrackingUtil", "resource ID is null");
        } else {
            trackTrueView(findAdInfo(resourceId), position, object);
        }
    }

    /**
     * 跳转至market的监测
     * <p>
     * 遍历trueview事件列表，上报各事件IMP下储存的监测链接
     *
     * @param type       发起监测的广告类型
     * @param resourceId 资源ID
     * @param position   替换##VE##的值
     */
    public static void trackMarketSkip(int type, final String resourceId, int position, Object object) {
        // Any exception thrown while walking the trueview event lists is caught here and logged,
        // so one bad entry stops the rest from being sent without reaching the caller.
        try {
            if (TextUtils.isEmpty(resourceId)) {
                Logger.error("TrackingUtil", "resource ID is null");
            } else {
                AdInfo info = findAdInfo(resourceId);

                if (null == info || position <= 0) {
                    Logger.error("TrackingUtil", "Error: ExposeState adInfo is null or closed is position <= 0");
                } else {
                    if (info.getTrueViewInfo() != null) {
                        if (info.getTrueViewInfo().getEventList() != null) {
                            List<Monitors> monitorsList = info.getTrueViewInfo().getEventList();
                            // Walks each trueview event, then each IMP monitor in it. Each monitor
                            // with a non-null U is sent if its SDK is 0 and then removed, even
                            // when U is empty. Each event whose IMP list was non-empty is then
                            // removed from the event list, so a second skip for the same ad sends
                            // nothing.
                            if (monitorsList.size() > 0) {
                                List<Monitors> tmpMonitorsList = new ArrayList<Monitors>();
                                for (Monitors m : monitorsList) {
                                    if (null != m) {
                                        if (null != m.IMP) {
                                            if (m.IMP.size() > 0) {
                                                List<com.zalmefen.ad.pojo.Monitor> tmpImp = m.IMP;
                                                List<com.zalmefen.ad.pojo.Monitor> tmpBackImp = new ArrayList<com.zalmefen.ad.pojo.Monitor>();
                                                for (com.zalmefen.ad.pojo.Monitor monitor : tmpImp) {
                                                    if (null != monitor && null != monitor.U) {
                                                        String url = monitor.U;
                                                        if (!TextUtils.isEmpty(url)) {
                                                            //事件代码替换
                                                            if (url.contains("##VE##")) {
                                                                // Position fills ##VE## the same way as in
                                                                // trackTrueView and must be positive, which is
                                                                // checked above.
                                                                url = url.replace("##VE##", String.valueOf(position));
                                                            }
                                                            //发送
                                                            if (monitor.SDK == 0) {
                                                                TrackingHttpClient.getInstance().sendTracking(url);
                                                                Logger.debug("TrackingUtil", "type: 8, send: " + url);
                                                                Logger.info("TrackingUtil", "send track market_ad_skip succ");
                                                            }
                                                        }
                                                        tmpBackImp.add(monitor);
                                                    }
                                                }
                                                for (com.zalmefen.ad.pojo.Monitor monitor : tmpBackImp) {
                                                    // Removal happens after the inner loop for the same
                                                    // reason as in trackInfoAt: modifying a list during
                                                    // for-each throws.
                                                    tmpImp.remove(monitor);
                                                }
                                                tmpMonitorsList.add(m);
                                            }
                                        }
                                    }
                                }
                                //remove the lists
                                for (Monitors m : tmpMonitorsList) {
                                    monitorsList.remove(m);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            Logger.error("TrackingUtil", "send track market_ad_skip error," + ex.getMessage());
        }
    }


    /***
     * @param step       监测步骤码
     * @param clos       上报的cd参数
     * @param resourceId 资源ID
     * @param adType     广告类型，只处理前贴广告 (7)
     */
    public static void trackPreRoleStepById(final int step, final int clos, final String resourceId, final int adType) {
        // Only ads of type 7 are logged; an empty resource id returns silently and any other type
        // only logs an error.
        if (!TextUtils.isEmpty(resourceId)) {
            if (adType != 7) {
                Logger.error("TrackingUtil", "not pre role ad");
            } else {
                // The offline branch builds the query itself from the disk wrapper and its stored
                // params, while the online branch wraps the cached ad in a one-ad AdWrapper and
                // lets trackPreRoleStep build the same parameters.
                if (DeviceIdUtil.isOfflineType(adType)) {
                    OfflineAdHolder adHolder = OfflineAdHolder.getInstance();
                    adHolder.loadFromDisk(adType);
                    AdWrapper wrapper = adHolder.getAdWrapper();
                    Map<String, String> params = adHolder.getParams();
                    if (null != wrapper && null != wrapper.getAdInfoByID(resourceId)) {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("lvs", "4");
                        map.put("sp", String.valueOf(step));
                        map.put("bt", "2");
                        map.put("appid", "YOUR_APP_ID");
                        map.put("cd", String.valueOf(clos));
                        map.put("ie", resourceId);
                        // os, avs, sid and st are added only when the holder has stored params; st
                        // is read from the "site" key.
                        if (!params.isEmpty()) {
                            map.put("os", params.get("os"));
                            map.put("avs", params.get("avs"));
                            map.put("sid", params.get("sid"));
                            map.put("st", params.get("site"));
                        }
                        AdInfo adInfo = wrapper.getAdInfoByID(resourceId);
                        if (null != adInfo) {
                            // p is the position of this ad inside the offline wrapper.
                            map.put("p", String.valueOf(adInfo.getAdPosition()));
                        }
                        // The parameters are added to AdConfig.mlogHost as a query string and sent
                        // with sendRequest, not with sendTracking.
                        String url = UrlUtil.appendQueryParams(AdConfig.mlogHost, map, false);
                        TrackingHttpClient.getInstance().sendRequest(url, false);
                        Logger.debug("TrackingUtil", "step:" + step + ", send: " + url);
                        Logger.info("TrackingUtil", "step:" + step);
                    } else {
                        Logger.error("TrackingUtil", "Error:The adWrapper is null");
                    }
                } else {
                    //online request
                    AdInfo info = findAdInfo(resourceId);
                    if (null != info) {
                        AdWrapper wrapper = new AdWrapper(info);
                        trackPreRoleStep(step, clos, info.getUniversalParams(), wrapper, adType);
                    }
                }
            }
        }
    }

    /**
     * Builds the step-log query for every ad in the wrapper, with the same fixed lvs, bt and appid
     * values as the offline path in trackPreRoleStepById.
     */
    public static void trackPreRoleStep(final int step, final int clos, final IParameter params, final AdWrapper wrapper, final int adType) {
        if (adType != 7) {
            Logger.error("TrackingUtil", "not pre role ad");
        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("lvs", "4");
            map.put("sp", String.valueOf(step));
            map.put("bt", "2");
            map.put("appid", "YOUR_APP_ID");
            map.put("cd", String.valueOf(clos));
            // Null params, or params without a map, leave os, avs, sid and st out of the query.
            if (params != null) {
                if (null != params.getParamsMap()) {
                    Map<String, String> tmp = params.getParamsMap();
                    map.put("os", tmp.get("os"));
                    map.put("avs", tmp.get("avs"));
                    map.put("sid", tmp.get("sid"));
                    map.put("st", tmp.get("site"));
                }
            }
            StringBuilder stringBuilder = new StringBuilder();
            if (null != wrapper && null != wrapper.getAllAdInfo()) {
                // Resource ids are joined with commas and null entries are skipped. Example: ids
                // "a" and "b" build "a,b," and the trailing comma is trimmed below, giving "a,b".
                for (AdInfo adinfo : wrapper.getAllAdInfo()) {
                    if (null != adinfo) {
                        stringBuilder.append(adinfo.getResourceID()).append(",");
                    }
                }
                // p is only set when the wrapper holds exactly one ad, because a single position
                // cannot describe several ads.
                if (wrapper.getAllAdInfo().size() == 1) {
                    map.put("p", String.valueOf(wrapper.getAllAdInfo().get(0).getAdPosition()));
                }
            }
            if (stringBuilder.length() > 0) {
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            }
            // With no ads in the wrapper, ie is still sent, as an empty value.
            map.put("ie", stringBuilder.toString());
            String url = UrlUtil.appendQueryParams(AdConfig.mlogHost, map, false);
            TrackingHttpClient.getInstance().sendRequest(url, false);
            Logger.debug("TrackingUtil", "step:" + step + ", send: " + url);
            Logger.info("TrackingUtil", "step:" + step);
        }
    }
}
