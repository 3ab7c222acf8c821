package com.calbetra.m3u8Proxy;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.m3u8Proxy.p2pvideocache.P2PProxyCacheUtils;
import com.calbetra.ottsdkwrapper.CloudConfigWrapper;
import com.calbetra.ottsdkwrapper.ConstantWrapper;
import com.calbetra.ottsdkwrapper.PLg;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class RuntimeConfig {
    
    private static String DEV_MODEL = null;
    private static String YK_TTID = null;
    
    /**
     * Unparsable or null input yields 0, so callers cannot tell a bad value from a real zero.
     */
    private static int parseInt(String value) {
        int result = 0;
        try {
            result = Integer.parseInt(value);
        } catch (Throwable throwable) {
        }
        return result;
    }
    
    private static long parseLong(String value) {
        long result = 0;
        try {
            result = Long.parseLong(value);
        } catch (Throwable throwable) {
        }
        return result;
    }
    
    private static float parseFloat(String value) {
        float result = 0f;
        try {
            result = Float.parseFloat(value);
        } catch (Throwable throwable) {
        }
        return result;
    }
    
    private static void restoreForceCdnip() {
        // The flag is checked and set under the class lock, so the restore task is queued at most
        // once per process even if init runs repeatedly.
        synchronized(RuntimeConfig.class) {
            if (CDNIP_RESTORED) {
                return;
            }
            CDNIP_RESTORED = true;
        }
        // The SharedPreferences read and the reachability checks run on the thread pool instead of
        // on the caller's thread.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Context context = ProxyConfig.sContext;
                    android.content.SharedPreferences sp = context.getSharedPreferences("force_cdnip", 0);
                    long dayTime = sp.getLong("time", 0);
                    long now = System.currentTimeMillis();
                    String json = sp.getString("cdnip", "");
                    if (!TextUtils.isEmpty(json)) {
                        JSONObject ipsObj = new JSONObject(json);
                        Iterator<String> iter = ipsObj.keys();
                        while (iter.hasNext()) {
                            String domain = iter.next();
                            String list = ipsObj.optString(domain);
                            String[] ips = list.split(";");
                            // An existing per-domain map is cleared, not replaced, so the restored
                            // IPs overwrite earlier entries for that domain.
                            HashMap<String, Long> ipList = FORCE_CDN_IP.get(domain);
                            if (ipList == null) {
                                ipList = new HashMap<String, Long>();
                                FORCE_CDN_IP.put(domain, ipList);
                            } else {
                                ipList.clear();
                            }
                            // Entries come in ip;ttl pairs, so "a;10;b;20" yields two IPs. A
                            // trailing ip with no ttl is ignored because the loop stops at length
                            // - 1.
                            for (int i = 0; i < ips.length - 1; i += 2) {
                                String ip = ips[i];
                                // A ttl that fails to parse becomes 0, which is then added to the
                                // save time. The entry therefore counts as expired once that
                                // moment has passed.
                                Long ttl = parseLong(ips[i + 1]);
                                // An IP is restored only if it is a well-formed IPv4 address and
                                // testIpReachable accepts it. Anything else is dropped without
                                // logging.
                                if (HttpNetTool.isIPV4(ip) && HttpNetTool.testIpReachable(ip)) {
                                    // 非负的有效期加上保存时的时间
                                    if (ttl >= 0) {
                                        ttl += dayTime;
                                    }
                                    if (ttl >= 0 && ttl <= now) {
                                        // 过期了
                                    } else {
                                        // 保存到结果列表
                                        ipList.put(ip, ttl);
                                    }
                                }
                            }
                            // A domain with no surviving IPs is removed so that hasForceCdnip
                            // returns null for it instead of iterating an empty map.
                            if (ipList.size() == 0) {
                                FORCE_CDN_IP.remove(domain);
                            }
                        }
                    }
                    if (ShuttleLog.isPrintI()) {
                        PLg.i("RuntimeConfig", "restore cdnip=" + FORCE_CDN_IP);
                    }
                } catch (Throwable e) {
                    if (ShuttleLog.isPrintE()) {
                        PLg.e("RuntimeConfig", "error restore cdnip", e);
                    }
                }
            }
        });
    }
    
    /**
     * Returns the first forced IP for the domain that is not in exceptIP and whose ttl is negative
     * (never expires) or still in the future. Returns null if there is none. Iteration order is
     * HashMap order, so which qualifying IP is chosen is not defined. Any exception also yields
     * null.
     */
    public static String hasForceCdnip(String domain, Set<String> exceptIP) {
        try {
            HashMap<String, Long> ipList = FORCE_CDN_IP.get(domain);
            if (ipList == null) {
                return null;
            }
            long now = System.currentTimeMillis();
            Set<Map.Entry<String, Long>> entryList = ipList.entrySet();
            for (Map.Entry<String, Long> entry : entryList) {
                // 排除指定的ip
                boolean isExcept = (exceptIP != null && exceptIP.contains(entry.getKey()));
                if (isExcept) {
                    continue;
                }
                Long ttl = entry.getValue();
                // Expired entries are skipped here but not removed from the map.
                if (ttl != null && (ttl > now || ttl < 0)) {
                    if (ShuttleLog.isPrintD()) {
                        PLg.i("RuntimeConfig", "find force cdnip=" + entry.getKey() + " for domain=" + domain);
                    }
                    return entry.getKey();
                }
            }
        } catch (Throwable e) {
        }
        return null;
    }
    
    public static final int TIME_ZONE_OFFSET;
    
    public static void initCacheConfig() {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // The configs are reset before asyncInitCacheConfig reloads them, so that the
                // sizes sent below reflect the fresh values.
                ProxyP2pUtil.resetConfig();
                P2PProxyCacheUtils.resetConfig();
                asyncInitCacheConfig();

                Map<String, String> customArgs = new ConcurrentHashMap<String, String>();
                customArgs.put("pk_cache_memory_size", String.valueOf(INITIAL_AVAILABLE_MEMORY_SIZE));
                customArgs.put("pk_cache_disk_size", String.valueOf(INITIAL_AVAILABLE_DISK_SIZE));

                // The notification reports which cache mode is active, together with the initial
                // memory and disk sizes.
                if (USING_NEW_CACHE_MEMORY_LOGIC) {
                    customArgs.put("99759", "ProxyConst.PROXY_EXTRA_TS_CACHE_MEMORY");
                    customArgs.put("pk_extra", "99759");
                    LocalServerHelp.sendOnNotifyInfo(0, ErrorCode.PROXY_NOTIFY_INFO, "99759", customArgs);
                } else {
                    customArgs.put("99758", "ProxyConst.PROXY_EXTRA_TS_CACHE_OLD");
                    customArgs.put("pk_extra", "99758");
                    LocalServerHelp.sendOnNotifyInfo(0, ErrorCode.PROXY_NOTIFY_INFO, "99758", customArgs);
                }

                ProxyP2pUtil.startPp2pTest();
                HttpNetTool.readDebugCatonIPListFromFile();
                restoreForceCdnip();
            }
        });
    }
    
    // 初始可用磁盘/内存大小
    private static long INITIAL_AVAILABLE_DISK_SIZE;
    private static long INITIAL_AVAILABLE_MEMORY_SIZE;
    
    public static boolean PROXY_USE_NATIVE_MEMORY;
    
    /**
     * 获取config配置值，特殊配置优先
     * @param configKeyValue  配置key
     * @param defaultValue    配置默认值
     * @return                配置value
     */
    public static String getConfigValue(String configKeyValue, String defaultValue) {
        // The special value overrides the plain value only if it is non-empty. The cloud
        // ".special" rule takes precedence over the built-in default rule.
        String configValue = CloudConfigWrapper.getConfigValue(configKeyValue, defaultValue);
        String configKeyValueOfSpecial = CloudConfigWrapper.getConfigValue(configKeyValue + ".special", null);
        if (TextUtils.isEmpty(configKeyValueOfSpecial)) {
            configKeyValueOfSpecial = DEFAULT_SPECIAL_CONFIG.get(configKeyValue + ".special");
        }
        String specialValue = findSpecialValue(configKeyValue, configKeyValueOfSpecial);
        if (!TextUtils.isEmpty(specialValue)) {
            configValue = specialValue;
        }
        return configValue;
    }
    
    /**
     * 按设备型号/ttid 查找特殊配置值
     * 1.按分号拆分特殊配置 2.按@ 拆分 对应值@匹配表达式 3.利用正则匹配机型或ttid 如果匹配出则返回对应的值
     * @param configKey             配置key，用于日志
     * @param configKeyValueOfSpecial 特殊配置字符串
     * @return 特殊value值
     */
    public static String findSpecialValue(String configKey, String configKeyValueOfSpecial) {
        // The model and ttid are resolved lazily on first use. A failed ttid lookup is retried on
        // later calls, because an empty ttid is treated as unset.
        checkModelAndTtid();
        try {
            if (configKeyValueOfSpecial != null && configKeyValueOfSpecial.length() > 0) {
                // Rules take the form value@regex, separated by ';'. For example, "1@MiBOX.*;0@.*"
                // returns "1" for a model matching MiBOX. The first match wins, and the model is
                // tested before the ttid within each rule. An invalid regex throws, which ends the
                // search with null.
                String[] specialArray = configKeyValueOfSpecial.split(";");
                for (String item : specialArray) {
                    String[] itemArray = item.split("@");
                    // Items without exactly one '@' are skipped. This means a value or regex
                    // containing '@' cannot be expressed.
                    if (itemArray.length != 2 || itemArray[1] == null || itemArray[1].length() <= 0) {
                        continue;
                    }
                    if (DEV_MODEL != null && DEV_MODEL.length() > 0 && Pattern.matches(itemArray[1], DEV_MODEL)) {
                        if (ShuttleLog.isPrintV()) {
                            PLg.i("RuntimeConfig", "cache config: special config1 for " + configKey + "; value=" + itemArray[0]);
                        }
                        return itemArray[0];
                    }
                    if (YK_TTID != null && YK_TTID.length() > 0 && Pattern.matches(itemArray[1], YK_TTID)) {
                        if (ShuttleLog.isPrintV()) {
                            PLg.i("RuntimeConfig", "cache config: special config2 for " + configKey + "; value=" + itemArray[0]);
                        }
                        return itemArray[0];
                    }
                }
            }
        } catch (Throwable throwable) {
        }
        return null;
    }
    
    private static ArrayList<String> ALI_IP = new ArrayList<String>();
    private static HashMap<String, String> M3U8_DOMAIN = new HashMap<String, String>();
    private static HashMap<String, String> DYNAMIC_TS_DOMAIN = new HashMap<String, String>();
    private static HashMap<String, String> STATIC_TS_DOMAIN = new HashMap<String, String>();
    private static HashSet<String> LIVE_YK_DOMAIN = new HashSet<String>();
    private static HashMap<String, String> TS_BKUP_DOMAIN = new HashMap<String, String>();
    private static ConcurrentHashMap<String, String> DEFAULT_SPECIAL_CONFIG = new ConcurrentHashMap<String, String>();
    private static HashMap<String, String> USED_ORIGIN_URL;
    private static HashSet<String> LOCAL_SOCKET_EXCEPTION;
    private static HashMap<String, HashMap<String, Long>> FORCE_CDN_IP;
    public static boolean USING_NEW_CACHE_MEMORY_LOGIC;
    
    private static int DISABLE_TS_MEMORY_BY_DEFINITION;
    
    /**
     * 根据domain获取m3u8域名
     * @param domain 域名
     * @return       m3u8域名
     */
    public static String getNextM3u8Domain(String domain) {
        synchronized (M3U8_DOMAIN) {
            return M3U8_DOMAIN.get(domain);
        }
    }
    
    /**
     * 根据domain获取普通ts域名
     * @param domain 域名
     * @return       普通域名
     */
    public static String getNextDynamicTsDomain(String domain) {
        synchronized (DYNAMIC_TS_DOMAIN) {
            return DYNAMIC_TS_DOMAIN.get(domain);
        }
    }
    
    /**
     * 根据domain获取静态ts域名
     * @param domain 域名
     * @return       静态ts域名
     */
    public static String getNextStaticTsDomain(String domain) {
        synchronized (STATIC_TS_DOMAIN) {
            return STATIC_TS_DOMAIN.get(domain);
        }
    }
    
    /**
     * 判断域名 是否是 优酷直播域名
     * @param domain 域名
     * @return       是否是youkuLive域名
     */
    public static boolean isLiveYkDomain(String domain) {
        if (!TextUtils.isEmpty(domain)) {
            synchronized (LIVE_YK_DOMAIN) {
                Iterator<String> iter = LIVE_YK_DOMAIN.iterator();
                while(iter.hasNext()) {
                    String value = iter.next();
                    // This is a suffix match, so "a.example.com" matches an entry "example.com".
                    if (domain.endsWith(value)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * 根据domain获取backup ts域名
     * @param domain 域名
     * @return       backup域名
     */
    public static String getBackupTsDomain(String domain) {
        synchronized (TS_BKUP_DOMAIN) {
            return TS_BKUP_DOMAIN.get(domain);
        }
    }
    
    /**
     * 判断domain是否已使用原始url
     * @param domain 域名
     * @return       是否使用原始url
     */
    public static boolean getUsedOriginUrl(String domain) {
        synchronized (USED_ORIGIN_URL) {
            String url = USED_ORIGIN_URL.get(domain);
            // True only when the stored value equals the domain itself. An empty domain is always
            // false.
            return !TextUtils.isEmpty(domain) && domain.equals(url);
        }
    }
    
    public static boolean isLocalSocketException(String serverMsg) {
        if (!TextUtils.isEmpty(serverMsg)) {
            synchronized (LOCAL_SOCKET_EXCEPTION) {
                Iterator<String> iter = LOCAL_SOCKET_EXCEPTION.iterator();
                while(iter.hasNext()) {
                    String value = iter.next();
                    // This is a substring match against the server message. The first configured
                    // fragment found wins.
                    if (serverMsg.contains(value)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    public static void putAliIp(String ip) {
        synchronized (ALI_IP) {
            // The contains check keeps the list free of duplicates. Both the check and the add run
            // under the list lock.
            if (!ALI_IP.contains(ip)) {
                ALI_IP.add(ip);
            }
        }
    }
    public static boolean isAliIp(String ip) {
        synchronized (ALI_IP) {
            return ALI_IP.contains(ip);
        }
    }
    
    //限速策略参数
    private static boolean LIMIT_SPEED_ON_VOD;//是否生效限速逻辑开关
    private static long LIMIT_SPEED_ON_VOD_ACCS_UPDATE;//ACCS配置的时间戳，仅保留最新的
    private static long LIMIT_SPEED_ON_VOD_ORANGE_UPDATE;//orange配置的时间戳，仅保留最新的
    private static String LIMIT_SPEED_ON_VOD_ACCS;
    private static String LIMIT_SPEED_ON_VOD_ACCS_SPECIAL;
    private static String LIMIT_SPEED_ON_VOD_ACCS_TIME;
    private static int LIMIT_ENABLE_START_TIME;//周期内生效开始(毫秒)
    private static int LIMIT_ENABLE_END_TIME;//周期内生效结束(毫秒)
    private static int LIMIT_TIME_STATUS;//0=按小时，1=按天，2=按周
    public static void useNativeMemory () {
        try {
            // 优先读取系统属性，其次云控配置
            String tryMem = SysProp.get("debug.use.native.memory");
            // The system property takes precedence. Any value other than the exact string "false"
            // enables native memory, including unexpected strings.
            if (tryMem == null || tryMem.length() == 0) {
                tryMem = RuntimeConfig.getConfigValue("sysplayer.use.native.memory", "false");
            }
            PROXY_USE_NATIVE_MEMORY = !"false".equals(tryMem);
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: sysplayer.use.native.memory=" + tryMem + "/" + PROXY_USE_NATIVE_MEMORY);
            }
        } catch (Exception e) {
        }
    }
    
    private static void checkModelAndTtid() {
        try {
            if (DEV_MODEL == null) {
                DEV_MODEL = Build.MODEL;
                // VIDAA_TV型号追加设备名以区分
                if ("VIDAA_TV".equalsIgnoreCase(DEV_MODEL)) {
                    // The model is extended with the device name so that special rules can tell
                    // these devices apart.
                    DEV_MODEL = DEV_MODEL + "_prefix_" + Build.DEVICE;
                }
            }
            // The speed config is reloaded only when the ttid is first resolved. The update
            // timestamps only ever move forward.
            if (YK_TTID == null || YK_TTID.length() == 0) {
                YK_TTID = ConstantWrapper.OTTPlayer.getYkTtid();
                // ACCS更新的云控设置，从本地获取
                Context context = ProxyConfig.sContext;
                android.content.SharedPreferences sp = context.getSharedPreferences("shuttle_speed_config", 0);
                LIMIT_SPEED_ON_VOD_ACCS = sp.getString("config.limit", LIMIT_SPEED_ON_VOD_ACCS);
                LIMIT_SPEED_ON_VOD_ACCS_SPECIAL = sp.getString("config.special", LIMIT_SPEED_ON_VOD_ACCS_SPECIAL);
                LIMIT_SPEED_ON_VOD_ACCS_TIME = sp.getString("config.time", LIMIT_SPEED_ON_VOD_ACCS_TIME);
                long tempTime = sp.getLong("config.accs.u", LIMIT_SPEED_ON_VOD_ACCS_UPDATE);
                if (tempTime > LIMIT_SPEED_ON_VOD_ACCS_UPDATE) {
                    LIMIT_SPEED_ON_VOD_ACCS_UPDATE = tempTime;
                }
                tempTime = sp.getLong("config.orange.u", LIMIT_SPEED_ON_VOD_ORANGE_UPDATE);
                if (tempTime > LIMIT_SPEED_ON_VOD_ORANGE_UPDATE) {
                    LIMIT_SPEED_ON_VOD_ORANGE_UPDATE = tempTime;
                }
            }
        } catch (Throwable throwable) {
        }
    }
    
    public static boolean GREEDIER_PP2P;//greedier总开关
    public static long GREEDIER_PP2P_TIME_DAY_BEGIN; //每天生效时段开始(毫秒)
    public static long GREEDIER_PP2P_TIME_DAY_END; //每天生效时段结束(毫秒)
    public static long GREEDIER_PP2P_OFF_DATE_BEGIN; //关闭时段开始
    public static long GREEDIER_PP2P_OFF_DATE_END; //关闭时段结束
    
    private static float CDN_GREEDIER_SPEED_LOW;
    private static float CDN_GREEDIER_SPEED_HIGH;

    private static boolean CDNIP_RESTORED;

    public static boolean isLimitSpeedOnVodEnable() {
        // 基础逻辑开关
        if(!LIMIT_SPEED_ON_VOD) {
            return false;
        }
        long time = System.currentTimeMillis() + TIME_ZONE_OFFSET;
        // Before the fixed cutoff instant, limiting is always on, regardless of the time window.
        if(time < 1544192655000L + TIME_ZONE_OFFSET) {
            return true;
        }
        long sss = 0;
        // The time already includes the zone offset, so hour, day and week buckets follow local
        // time. The week bucket counts from the epoch, so its phase is fixed to the epoch weekday.
        if (LIMIT_TIME_STATUS == 0) {
            // 按小时
            sss = time % (60*60*1000);
        } else if (LIMIT_TIME_STATUS == 1){
            // 按天
            sss = time % (24*60*60*1000);
        } else if (LIMIT_TIME_STATUS == 2){
            // 按周
            sss = time % (7*24*60*60*1000);
        } else {
            // 其他状态不限时段
            return true;
        }
        boolean limitEnable = false;
        // Both bounds are inclusive and measured in milliseconds within the bucket. If start is
        // greater than end, no instant matches, so limiting is off outside the cutoff.
        if(sss >= LIMIT_ENABLE_START_TIME && sss <= LIMIT_ENABLE_END_TIME) {
            // 处于生效时段内
            limitEnable = true;
        }
        if(ProxyInnerConfig.isDebug() && ShuttleLog.isPrintV()) {
            PLg.i("RuntimeConfig", "cache config: isLimitSpeedOnVodEnable=" + limitEnable);
        }
        return limitEnable;
    }
    
    public static boolean canGreedier() {
        if (GREEDIER_PP2P) {
            long nowTimeLong = System.currentTimeMillis();
            // The daily window applies only when 0 <= begin < end <= 86400000. Otherwise the
            // absolute off-date range is used instead, and greedier is on outside that range.
            if(GREEDIER_PP2P_TIME_DAY_BEGIN >= 0 && GREEDIER_PP2P_TIME_DAY_BEGIN < GREEDIER_PP2P_TIME_DAY_END && GREEDIER_PP2P_TIME_DAY_END <= 86400000L) {
                // 按天配置
                long needCaclTime = (nowTimeLong + TIME_ZONE_OFFSET) % 86400000L;
                return needCaclTime >= GREEDIER_PP2P_TIME_DAY_BEGIN && needCaclTime <= GREEDIER_PP2P_TIME_DAY_END;
            } else {
                // 关闭时段内不开启
                return (nowTimeLong < GREEDIER_PP2P_OFF_DATE_BEGIN || nowTimeLong > GREEDIER_PP2P_OFF_DATE_END);
            }
        } else {
            // This branch always returns false.
            return GREEDIER_PP2P;
        }
    }
    
    /**
     * speedVSBitrate在区间内才可以开启cdn的greedier
     */
    public static boolean canCdnGreedier(float speedVSBitrate) {
        // Both bounds are exclusive. If low >= high, CDN greedier is never enabled.
        return speedVSBitrate > CDN_GREEDIER_SPEED_LOW && speedVSBitrate < CDN_GREEDIER_SPEED_HIGH;
    }
    
    /**
     * 判断该清晰度下是否使用ts内存缓存
     */
    public static boolean usingTsMemory(int definition) {
        boolean tmpUseMemoryCache = true;
        if (!USING_NEW_CACHE_MEMORY_LOGIC) {
            return false;
        } else {
            if (definition >= 0) {
                // 按清晰度位掩码关闭 TS 内存缓存
                if ((DISABLE_TS_MEMORY_BY_DEFINITION & (1<<definition)) != 0) {
                    tmpUseMemoryCache = false;
                }
            }
        }
        return tmpUseMemoryCache;
    }
}
