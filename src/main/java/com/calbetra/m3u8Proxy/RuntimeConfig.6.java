package com.calbetra.m3u8Proxy;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.m3u8Proxy.p2pvideocache.P2PCacheMgr;
import com.calbetra.m3u8Proxy.p2pvideocache.P2PFetchTimer;
import com.calbetra.m3u8Proxy.p2pvideocache.P2PProxyCacheUtils;
import com.calbetra.ottsdkwrapper.CloudConfigWrapper;
import com.calbetra.ottsdkwrapper.PLg;
import com.calbetra.ottsdkwrapper.UtWrapper;
import com.yunos.tv.common.common.message.MessageCenter;
import com.yunos.tv.common.common.message.MessageListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Runtime settings pushed over the "shuttle" message channel and held in static fields; a message
 * may carry any subset of keys, and only the keys present change state.
 */
public class RuntimeConfig {

    private static boolean LIMIT_SPEED_ON_VOD;

    private static String LIMIT_SPEED_ON_VOD_ACCS;// 通过 accs 返回的 v 写入内存中
    private static String LIMIT_SPEED_ON_VOD_ACCS_SPECIAL;// 通过 accs 返回的 s 写内存中
    private static String LIMIT_SPEED_ON_VOD_ACCS_TIME;// 通过 accs 返回的 t 写内存中
    private static long LIMIT_SPEED_ON_VOD_ACCS_UPDATE;// 通过 accs 更新的时间

    public static boolean STOP_FETCH_PP2P_IF_CARTON;// 是否连续卡顿后停止从p2p获取数据
    public static int CARTON_COUNT_TO_STOP_PP2P;// 连续卡顿的次数

    // accs 设置从 private p2p 中获取数据时的超时时间
    public static int LONG_TIMEOUT_OF_PRIVATE_P2P;
    public static int SHORT_TIMEOUT_OF_PRIVATE_P2P;

    public static float SLOW_DOWNLOAD_SPEED;

    // 直播情况，内存中 buffer 时长达到多少时，认为足够
    public static int PLAYER_BUFFER_LIVE_AS_ENOUGH;

    // 点播情况，内存中 buffer 时长达到多少时，认为足够
    public static int PLAYER_BUFFER_VOD_AS_ENOUGH;

    // 点播情况，buffer 的抖动值
    public static int PLAYER_BUFFER_VOD_STEP;

    public static int ALI_DRM_DECODE_ERROR_RETRY;

    public static float AS_SUPER_SHARED_PEER;

    private static MessageListener mAccsListener;

    public static boolean PP2P_CONSULT_OPEN;

    public static boolean CDN_SNIFF_SWITCH;

    private static HashMap<String,HashMap<String,Long>> FORCE_CDN_IP;

    private static Runnable mStartPp2pByAccs;

    /**
     * Registers the listener at most once; a second call is a no-op while mAccsListener is set,
     * and a failed registration clears it so a later call can try again.
     */
    public static void registerAccsListener() {
        if (mAccsListener == null) {
            mAccsListener = new MessageListener() {
                @Override
                public void onReceive(Object msg) {
                    // Only these three flags decide whether the VOD speed-limit settings are
                    // written to preferences after parsing; the other keys change memory state
                    // only.
                    boolean changed = false;
                    boolean changedL = false;
                    boolean changedT = false;
                    try {
                        if (ShuttleLog.isPrintD()) {
                            PLg.i("RuntimeConfig", "receive accs msg:" + msg);
                        }

                        HashMap<String, String> map = new HashMap<String, String>();
                        // Every message is reported, including null ones, before any validation,
                        // so malformed pushes still show up in the event stream.
                        map.put("msg", msg != null ? msg.toString() : "null");
                        UtWrapper.UtManager.sendCustomerEvent("ott_player_ts_proxy_accs_msg", map);

                        JSONObject object = null;
                        // Only a JSONObject or a String that parses as JSON is accepted; any other
                        // type returns here, so nothing below runs and nothing is persisted.
                        if (msg instanceof JSONObject) {
                            object = (JSONObject) msg;
                        } else if (msg instanceof String) {
                            object = new JSONObject((String) msg);
                        } else {
                            if (ShuttleLog.isPrintE()) {
                                PLg.e("RuntimeConfig", "invalid accs msg format");
                            }
                            return;
                        }

                        if (object.has("sysplayer.debug.proxy.pp2p")) {
                            boolean puse = object.optBoolean("sysplayer.debug.proxy.pp2p", false);// 强制使用pp2p
                            if (ShuttleLog.isPrintD()) {
                                PLg.i("RuntimeConfig", "accs msg to use pp2p:" + puse);
                            }

                            ProxyP2pUtil.enablePp2pByAccs(puse);
                            TsMemoryManager.p2pStatusChanged(puse);
                        }
                        String key = "sysplayer.proxy.loglevel";
                        if (object.has(key)) {
                            // The log level change takes a duration in milliseconds from the
                            // sibling ".time" key, defaulting to 60000 (one minute) when that key
                            // is absent.
                            ShuttleLog.changeLevelAccs(object.optInt(key, -1),
                                    object.has(key + ".time") ? object.optLong(key + ".time", 60000L) : 60000L);
                        }
                        key = "sysplayer.proxy.debugprop";
                        if (object.has(key)) {
                            ProxyInnerConfig.changeDebugPro(object.optInt(key, 0),
                                    object.has(key + ".time") ? object.optLong(key + ".time", 60000L) : 60000L);
                        }

                        key = "sysplayer.debug.proxy.pp2p.vod";
                        if (object.has(key)) {
                            boolean puse = object.optBoolean(key, true);// 强制使用pp2p的下载进行点播
                            if (ShuttleLog.isPrintD()) {
                                PLg.i("RuntimeConfig", "accs msg to use pp2p of vod:" + puse);
                            }

                            ProxyP2pUtil.enableVodPp2pByAccs(puse);
                            TsMemoryManager.vodP2pStatusChanged(puse);
                        }

                        key = "sysplayer.debug.proxy.pp2p.data";
                        if (object.has(key)) {
                            boolean puse = object.optBoolean(key, true);// 强制使用pp2p获取数据
                            if (ShuttleLog.isPrintD()) {
                                PLg.i("RuntimeConfig", "accs msg to fetch pp2p data:" + puse);
                            }

                            ProxyP2pUtil.enablePp2pDataByAccs(puse);
                            TsMemoryManager.fetchP2pDataChanged(puse);
                        }

                        key = "sysplayer.debug.proxy.pp2p.data.vod";
                        if (object.has(key)) {
                            boolean puse = object.optBoolean(key, true);// 强制使用pp2p获取数据（限制为点播）
                            if (ShuttleLog.isPrintD()) {
                                PLg.i("RuntimeConfig", "accs msg to fetch pp2p data of vod:" + puse);
                            }

                            ProxyP2pUtil.enableVodPp2pDataByAccs(puse);
                            TsMemoryManager.fetchVodP2pDataChanged(puse);
                        }

                        // The special value is read before "sysplayer.proxy.vod.limitspeed" below,
                        // so a message carrying both applies the new special string to the limit
                        // decision in the same pass.
                        key = "sysplayer.proxy.vod.limitspeed.special";
                        if (object.has(key)) {
                            // 同时配置的特殊值
                            LIMIT_SPEED_ON_VOD_ACCS_SPECIAL = object.optString(key);
                            changedL = true;
                        }
                        key = "sysplayer.proxy.vod.limitspeed.time";
                        if (object.has(key)) {
                            // 默认生效的时间值
                            LIMIT_SPEED_ON_VOD_ACCS_TIME = object.optString(key);
                            // An empty time string is stored as "disable" so the persisted value
                            // is never empty, and then parsed like any other value.
                            if (TextUtils.isEmpty(LIMIT_SPEED_ON_VOD_ACCS_TIME)) {
                                // 设置为空，关闭时间配置
                                LIMIT_SPEED_ON_VOD_ACCS_TIME = "disable";
                            }
                            changedT = true;
                            parseLimitTimeString(LIMIT_SPEED_ON_VOD_ACCS_TIME);
                        }

                        key = "sysplayer.proxy.vod.limitspeed";
                        if (object.has(key)) {
                            boolean limit = object.optBoolean(key, true);
                            if (ShuttleLog.isPrintD()) {
                                PLg.i("RuntimeConfig", "accs msg to limit speed of vod:" + limit);
                            }
                            
                            // The raw flag is kept as a string for persistence even when the
                            // special value below overrides the effective LIMIT_SPEED_ON_VOD.
                            LIMIT_SPEED_ON_VOD_ACCS = String.valueOf(limit);
                            changed = true;
                            
                            // 需要解析特殊值
                            if (TextUtils.isEmpty(LIMIT_SPEED_ON_VOD_ACCS_SPECIAL)) {
                                LIMIT_SPEED_ON_VOD = limit;
                            } else {
                                String value = findSpecialValue(key, LIMIT_SPEED_ON_VOD_ACCS_SPECIAL);
                                if ("false".equals(value)) {
                                    limit = false;
                                } else {
                                    // 强制允许
                                    limit = true;
                                }
                                LIMIT_SPEED_ON_VOD = limit;

                                if (ShuttleLog.isPrintD()) {
                                    PLg.i("RuntimeConfig", "accs msg to limit speed of vod, special value:" + limit);
                                }
                            }
                        }
                        key = "sysplayer.proxy.cache.memory.buffer.enough";
                        if (object.has(key)) {
                            String value = object.optString(key, "");
                            if (ShuttleLog.isPrintD()) {
                                PLg.i("RuntimeConfig", "accs msg to check memory buffer:" + value);
                            }

                            // Comma list "live,vod,step" in milliseconds; each position is
                            // optional from the end. For example "500,90000,40000" gives live
                            // 1000, vod 90000, step 30000 after clamping.
                            String[] values = value.split(",");
                            if (values.length > 0) {
                                int bf = parseInt(values[0]);
                                // Live enough-buffer is clamped to 1000..60000 ms.
                                if (bf < 1000) {
                                    bf = 1000;
                                } else if (bf > 60000) {
                                    // 不允许大于1分钟
                                    bf = 60000;
                                }
                                PLAYER_BUFFER_LIVE_AS_ENOUGH = bf;
                            }
                            if (values.length > 1) {
                                int bf = parseInt(values[1]);
                                // VOD enough-buffer is clamped to 1000..120000 ms, a wider cap
                                // than live.
                                if (bf < 1000) {
                                    bf = 1000;
                                } else if (bf > 120000) {
                                    // 不允许大于2分钟
                                    bf = 120000;
                                }
                                PLAYER_BUFFER_VOD_AS_ENOUGH = bf;
                            }
                            if (values.length > 2) {
                                int b = parseInt(values[2]);
                                // The VOD jitter step is clamped to 0..30000 ms.
                                if (b < 0) {
                                    b = 0;
                                } else if (b > 30000) {
                                    b = 30000;
                                }
                                PLAYER_BUFFER_VOD_STEP = b;
                            }
                        }

                        key = "sysplayer.proxy.cache.speed.slow";
                        if (object.has(key)) {
                            String value = object.optString(key, "");
                            if (ShuttleLog.isPrintD()) {
                                PLg.i("RuntimeConfig", "accs msg to update definition of slow speed:" + value);
                            }
    
                            // An unparsable value falls back to 2.0 and is then clamped to
                            // 0.2..5.0, so a bad push still leaves a bounded value rather than the
                            // old one.
                            float speed = 2.0f;
                            try {
                                speed = Float.parseFloat(value);
                            } catch (Throwable e) {
                            }
    
                            if (speed < 0.2f) {
                                speed = 0.2f;
                            } else if (speed > 5.0f) {
                                speed = 5.0f;
                            }
                            SLOW_DOWNLOAD_SPEED = speed;
                        }

                        key = "sysplayer.proxy.cache.pp2p.timeout";
                        if (object.has(key)) {
                            String value = object.optString(key, "");
                            if (ShuttleLog.isPrintD()) {
                                PLg.i("RuntimeConfig", "accs msg to update timeout when getting data from private p2p:" + value);
                            }

                            String[] items = value.split(",");
                            // Exactly two items "long,short" are required; any other count leaves
                            // both timeouts unchanged. Long is clamped to 50..10000 and short to
                            // 10..8000, and the two are clamped independently, so short may end up
                            // larger than long.
                            if (items.length == 2) {
                                int longP = parseInt(items[0]);
                                if (longP < 50) {
                                    longP = 50;
                                } else if (longP > 10000) {
                                    longP = 10000;
                                }
                                int shortP = parseInt(items[1]);
                                if (shortP < 10) {
                                    shortP = 10;
                                } else if (shortP > 8000) {
                                    shortP = 8000;
                                }

                                LONG_TIMEOUT_OF_PRIVATE_P2P = longP;
                                SHORT_TIMEOUT_OF_PRIVATE_P2P = shortP;
                            }
                        }

                        key = "sysplayer.proxy.cache.pp2p.check.carton";
                        if (object.has(key)) {
                            String value = object.optString(key, "");
                            if (ShuttleLog.isPrintD()) {
                                PLg.i("RuntimeConfig", "accs msg to update carton info when getting data from private p2p:" + value);
                            }

                            String[] items = value.split(",");
                            // Expects "stop,count"; stop is true only for the exact text "true",
                            // and the count is clamped to 1..200 before TsMemoryManager is told.
                            if (items.length == 2) {
                                boolean stopV = "true".equals(items[0]);
                                int countV = parseInt(items[1]);
                                if (countV < 1) {
                                    countV = 1;
                                } else if (countV > 200) {
                                    countV = 200;
                                }

                                STOP_FETCH_PP2P_IF_CARTON = stopV;
                                CARTON_COUNT_TO_STOP_PP2P = countV;
                                TsMemoryManager.p2pCartonInfoChanged(stopV, countV);
                            }
                        }

                        // The super-peer state set here is read later by the pp2p test key, so
                        // this block must stay above it.
                        boolean sspReady = false;
                        boolean sspSuccess = false;
                        String sspName = "";
                        {
                            key = "sysplayer.proxy.start.super.peer";
                            if (object.has(key)) {
                                String value = object.optString(key, "");
                                // sspReady is set whenever the key exists, even with fewer than
                                // two items; the test below then requires a video id equal to
                                // sspName, which stays "" in that case.
                                sspReady = true;
                                String[] items = value.split(",");
                                if (items.length >= 2) {
                                    sspSuccess = "true".equals(items[0]);
                                    sspName = items[1];
                                }
                                // A third item starts the simulated live run instead. sspName is
                                // then reset to "", so the later test only runs for an empty video
                                // id.
                                if (items.length >= 3) {
                                    // 启动模拟直播
                                    ProxyP2pSuperPeer.simulateLive(sspName, parseInt(items[2]), sspSuccess);
                                    sspName = "";
                                    sspReady = true;
                                }
                            }
                            key = "sysplayer.proxy.super.peer.duration";
                            if (object.has(key)) {
                                ProxyP2pSuperPeer.changeDuration(parseInt(object.optString(key, "")));
                            }
                        }
                        key = "sysplayer.debug.proxy.pp2p.start";
                        if (object.has(key)) {
                            String value = object.optString(key, "");
                            if (ShuttleLog.isPrintD()) {
                                PLg.i("RuntimeConfig", "accs msg to start pp2p:" + value);
                            }
    
                            if ("true".equals(value)) {
                                // Starting pp2p is handed to the pool so the listener is not
                                // blocked; only the exact string "true" triggers it.
                                ThreadPool.execute(mStartPp2pByAccs);
                            }
                        }

                        key = "sysplayer.proxy.pp2p.cache.immediate.start";
                        if (object.has(key)) {
                            // The flag value is only logged; the presence of the key alone
                            // triggers the immediate cache start.
                            boolean cacheImediate = object.optBoolean(key, true);
                            if (ShuttleLog.isPrintD()) {
                                PLg.i("RuntimeConfig", "accs msg to pp2p.cache.immediate:" + cacheImediate);
                            }

                            // The context is refreshed before starting, because the timer uses it
                            // for the cache start.
                            P2PFetchTimer.getInstance().setContext(ProxyConfig.sContext); // 更新context
                            P2PFetchTimer.getInstance().accsStartP2PCache();
                        }
                        key = "sysplayer.proxy.pp2p.cache.upload";
                        if (object.has(key)) {
                            boolean cacheUpload = object.optBoolean(key, true);
                            if (ShuttleLog.isPrintD()) {
                                PLg.i("RuntimeConfig", "accs msg to pp2p.cache.upload:" + cacheUpload);
                            }

                            ProxyP2pUtil.enablePp2pCacheUpload(cacheUpload);
                        }
                        key = "sysplayer.proxy.pp2p.cache.down";
                        if (object.has(key)) {
                            boolean cacheDown = object.optBoolean(key, true);
                            if (ShuttleLog.isPrintD()) {
                                PLg.i("RuntimeConfig", "accs msg to pp2p.cache.down:" + cacheDown);
                            }

                            ProxyP2pUtil.enablePp2pCacheDown(cacheDown);
                        }

                        try {
                            key = "sysplayer.proxy.pp2p.cache.data.clear";
                            if (object.has(key)) {
                                // The parsed flag is only logged; the presence of the key clears
                                // all cached data whatever its value. Failures are swallowed so
                                // the remaining keys still apply.
                                boolean cacheClear = object.optBoolean(key, false);
                                if (ShuttleLog.isPrintD()) {
                                    PLg.i("RuntimeConfig", "accs msg to pp2p.cache.data.clear" + cacheClear);
                                }
                                P2PCacheMgr.getInstance().cleanAllCacheData();
                            }
                        } catch (Exception e) {
                        }

                        try {
                            key = "sysplayer.proxy.pp2p.cache.data.clear.vidlist";
                            if (object.has(key)) {
                                String videoIds = object.optString(key, "");
                                if (ShuttleLog.isPrintD()) {
                                    PLg.i("RuntimeConfig", "accs msg to pp2p.cache.data.clear.vidlist" + videoIds);
                                }
                                P2PProxyCacheUtils.clearPartCacheByVidList(videoIds);
                            }
                        } catch (Exception e) {
                        }

                        // The test defaults to allowed; only a present region key can block it,
                        // and it then stays blocked unless the regex matches.
                        boolean sspTestAllow = true;
                        {
                            key = "sysplayer.debug.proxy.pp2p.test.region";
                            if (object.has(key)) {
                                // 测试前的地域匹配
                                sspTestAllow = false;
                                String value = object.optString(key, "");

                                // 尝试启动pp2p再判断
                                if (!ProxyP2pUtil.isPp2pStarted())
                                    ProxyP2pUtil.startPp2p(false);

                                String cr = P2pManager.getInstance().getValue("region_id");
                                try {
                                    // The pushed value is a regular expression matched against the
                                    // whole region id; an invalid pattern or a null region leaves
                                    // the test blocked.
                                    if (Pattern.matches(value, cr))
                                        sspTestAllow = true;
                                } catch (Throwable e) {
                                }
                                if (ShuttleLog.isPrintD()) {
                                    PLg.i("RuntimeConfig", "accs msg to start pp2p test in region:" + value + "; current region=" + cr + "; match=" + sspTestAllow);
                                }
                            }
                        }

                        key = "sysplayer.debug.proxy.pp2p.test";
                        if (object.has(key) && sspTestAllow) {
                            String value = object.optString(key, "");
                            if (ShuttleLog.isPrintD()) {
                                PLg.i("RuntimeConfig", "accs msg to start pp2p test:" + value);
                            }

                            String[] items = value.split(",");
                            // 视频id，时长，文件大小，卡顿点
                            if (items.length >= 3) {
                                String videoId = items[0];
                                long totalTime = 0;
                                long fileSize = 0;
                                int cartonDivider = ProxyP2pTest.getCartonDivider();
                                try {
                                    totalTime = Long.parseLong(items[1]);
                                    fileSize = Long.parseLong(items[2]);
                                    if (items.length >= 4) {
                                        cartonDivider = Integer.parseInt(items[3]);
                                    }
                                } catch (Throwable e) {
                                }
                                ProxyP2pTest.setCartonDivider(cartonDivider);

                                // Without a super-peer key in this message the test runs as a
                                // plain test; with one, it runs only for the matching video id.
                                if (!sspReady) {
                                    ProxyP2pUtil.startPp2pTest(videoId, totalTime, fileSize, false, false);
                                } else {
                                    if (sspName.equals(videoId)) {
                                        // 严格要求，视频id匹配
                                        ProxyP2pUtil.startPp2pTest(videoId, totalTime, fileSize, true, sspSuccess);
                                    }
                                }
                            }
                        }

                        key = "sysplayer.proxy.alidrm.retry";
                        if (object.has(key)) {
                            String value = object.optString(key, "");
                            if (ShuttleLog.isPrintD()) {
                                PLg.i("RuntimeConfig", "accs msg to update retry count of drm error:" + value);
                            }

                            int newValue = parseInt(value);
                            // Capped at 50 above but not floored, so whatever parseInt returns
                            // below 50 is kept as is.
                            ALI_DRM_DECODE_ERROR_RETRY = newValue > 50 ? 50 : newValue;
                        }

                        key = "sysplayer.proxy.super.peer";
                        if (object.has(key)) {
                            String value = object.optString(key, String.valueOf(AS_SUPER_SHARED_PEER));
                            if (ShuttleLog.isPrintD()) {
                                PLg.i("RuntimeConfig", "accs msg to update super peer:" + value);
                            }

                            // An unparsable value keeps the current setting; no range is applied.
                            float newValue = AS_SUPER_SHARED_PEER;
                            try {
                                newValue = Float.parseFloat(value);
                            } catch (Throwable e) {
                            }
                            AS_SUPER_SHARED_PEER = newValue;
                        }

                        key = "sysplayer.proxy.consult.pp2p";
                        if (object.has(key)) {
                            boolean value = object.optBoolean(key);
                            if (ShuttleLog.isPrintD()) {
                                PLg.i("RuntimeConfig", "accs msg to update consult pp2p:" + value);
                            }

                            PP2P_CONSULT_OPEN = value;
                        }
                        
                        key = "p2p_dynamic_network_switch";
                        if (object.has(key)) {
                            String value = object.optString(key);
                            if (ShuttleLog.isPrintD()) {
                                PLg.i("RuntimeConfig", "accs msg to update pp2p dynamic network switch:" + value);
                            }

                            // An empty value is not forwarded, so the pp2p side keeps its previous
                            // switch setting.
                            if (value != null && value.length() > 0) {
                                P2pManager.getInstance().setValue(key, value);
                            }
                        }

                        key = "sysplayer_proxy_cdnsniff";
                        if (object.has(key)) {
                            boolean value = object.optBoolean(key);
                            if (ShuttleLog.isPrintD()) {
                                PLg.i("RuntimeConfig", "accs msg to update sysplayer_proxy_cdnsniff:" + value);
                            }

                            CDN_SNIFF_SWITCH = value;
                        }

                        key = "sysplayer_force_cdnip";
                        if (object.has(key)) {
                            try {
                                // The shape is {domain: "ip;ttl;ip;ttl..."}. A missing or
                                // non-object value throws into the catch below, which wipes every
                                // forced IP, not just this message's domains.
                                JSONObject ip = object.optJSONObject(key);

                                Iterator<String> it = ip.keys();
                                // 处理,超时
                                long tnow = System.currentTimeMillis();

                                while (it.hasNext()) {
                                    String domain = it.next();
                                    String value = ip.optString(domain);

                                    //若下次指定，则替换已有
                                    String[] items = value.split(";");
                                    // Each domain listed replaces its own earlier entries; domains
                                    // not in this message are kept.
                                    HashMap<String,Long> domainip = FORCE_CDN_IP.get(domain);
                                    if (domainip == null) {
                                        domainip = new HashMap<String,Long>();
                                        FORCE_CDN_IP.put(domain, domainip);
                                    } else {
                                        domainip.clear();
                                    }

                                    for (int i = 0; i < items.length - 1; i += 2) {
                                        String eip = items[i];
                                        long etime = parseLong(items[i + 1]);
                                        // Entries whose address is not IPv4 are dropped, and a
                                        // domain left with no entries is removed entirely.
                                        if (HttpNetTool.isIPV4(eip)) {
                                            if (etime >= 0) {
                                                etime += tnow;
                                            }
                                            domainip.put(eip, etime);
                                        }
                                    }
                                    if (domainip.size() == 0) {
                                        FORCE_CDN_IP.remove(domain);
                                    }
                                }

                                //记录
                                SharedPreferences sp = ProxyConfig.sContext.getSharedPreferences("force_cdnip", Context.MODE_PRIVATE);
                                android.content.SharedPreferences.Editor editor = sp.edit();
                                editor.putLong("time", tnow);
                                // Only this message's object is stored with its receive time, not
                                // the merged map.
                                editor.putString("cdnip", ip.toString());
                                editor.apply();
                            } catch (Throwable e) {
                                FORCE_CDN_IP.clear();
                            }
                            if (ShuttleLog.isPrintD()) {
                                PLg.i("RuntimeConfig", "accs msg to update cdnip=" + String.valueOf(FORCE_CDN_IP));
                            }
                        }

                        // Cloud config values are used as the base, and every key in the message
                        // overrides them, including keys already handled above, before all of it
                        // goes to the P2P manager.
                        HashMap<String,String> cloudConfig = new HashMap<String, String>();
                        CloudConfigWrapper.getConfigValues(cloudConfig);
                        Iterator it = object.keys();
                        while (it.hasNext()) {
                            String _k = it.next().toString();
                            cloudConfig.put(_k, object.optString(_k));
                        }

                        P2pManager.getInstance().setConfigs(cloudConfig);
                    } catch (Throwable e) {
                        if (ShuttleLog.isPrintE()) {
                            PLg.e("RuntimeConfig", "error parse accs msg", e);
                        }
                    }

                    // The write-back runs even if parsing threw partway, as long as a speed key
                    // had already been handled.
                    if (changed || changedL || changedT) {
                        LIMIT_SPEED_ON_VOD_ACCS_UPDATE = System.currentTimeMillis();
                        // The flags are copied into finals so that only the parts that changed are
                        // written. The string fields, however, are read when the task runs, so a
                        // newer message can change what gets saved.
                        final boolean fConfigUpdated = changed;
                        final boolean fSpecialUpdated = changedL;
                        final boolean fTimeUpdated = changedT;
                        ThreadPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    SharedPreferences sp = ProxyConfig.sContext.getSharedPreferences("shuttle_speed_config", Context.MODE_PRIVATE);
                                    android.content.SharedPreferences.Editor editor = sp.edit();
                                    if (fConfigUpdated) {
                                        editor.putString("config.limit", LIMIT_SPEED_ON_VOD_ACCS);
                                    }
                                    if (fSpecialUpdated) {
                                        editor.putString("config.special", LIMIT_SPEED_ON_VOD_ACCS_SPECIAL);
                                    }
                                    if (fTimeUpdated) {
                                        editor.putString("config.time", LIMIT_SPEED_ON_VOD_ACCS_TIME);
                                    }
                                    editor.putLong("config.accs.u", LIMIT_SPEED_ON_VOD_ACCS_UPDATE);
                                    // commit is synchronous, which is acceptable here because this
                                    // runs on a pool thread.
                                    editor.commit();

                                    if (ShuttleLog.isPrintD()) {
                                        PLg.i("RuntimeConfig", "accs speed config saved");
                                    }
                                } catch (Throwable e) {
                                }
                            }
                        });
                    }
                }
            };
            try {
                MessageCenter.getInstance().register("shuttle", mAccsListener);
            } catch (Throwable e) {
                // 没注册上就算了
                mAccsListener = null;

                if (ShuttleLog.isPrintE()) {
                    PLg.e("RuntimeConfig", "error register", e);
                }
            }
        }
    }
}
