/*
 * Holds the HLS proxy's tuning values as process-wide static fields and keeps them current from
 * three sources. The static initializer sets built-in defaults. initCacheConfig runs one pass on a
 * pool thread that reads each setting from a debug system property if present, otherwise from
 * cloud config, and clamps it into a range. Two MessageCenter listeners then apply pushed changes
 * while the process runs. Other classes read the public fields directly, relying on that clamping,
 * while the host tables are reached only through lookup methods that lock each table; speed-limit
 * values and forced CDN IPs are also saved to SharedPreferences and reloaded on the next start.
 */
package com.calbetra.m3u8Proxy;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.m3u8Proxy.p2pvideocache.P2PBackground;
import com.calbetra.m3u8Proxy.p2pvideocache.P2PCacheMgr;
import com.calbetra.m3u8Proxy.p2pvideocache.P2PFetchTimer;
import com.calbetra.m3u8Proxy.p2pvideocache.P2PProxyCacheUtils;
import com.calbetra.m3u8Proxy.playlist.HlsMediaPlaylist;
import com.calbetra.ottsdkwrapper.CloudConfigWrapper;
import com.calbetra.ottsdkwrapper.ConstantWrapper;
import com.calbetra.ottsdkwrapper.PLg;
import com.calbetra.ottsdkwrapper.UtWrapper;
import com.yunos.tv.common.common.message.MessageCenter;
import com.yunos.tv.common.common.message.MessageListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;
import org.json.JSONObject;

/*
 * Static configuration fields that hold proxy, download, cache, network and playback tuning values.
 *
 * Process-wide proxy settings, all static and filled once by the static block when the class is
 * first loaded. The domain maps are plain HashMap/HashSet and are only written there, so later
 * code should treat them as read-only tables.
 *
 * Holds the proxy's tuning values as static fields. asyncInitCacheConfig fills them from debug
 * system properties and cloud config. Most fields are public, so other classes read them directly.
 *
 * Runtime settings pushed over the "shuttle" message channel and held in static fields; a message
 * may carry any subset of keys, and only the keys present change state.
 */
public class RuntimeConfig {
    private static final String TAG = "RuntimeConfig";
    /**
     * Filled lazily by checkModelAndTtid from Build.MODEL and then never re-read. For one specific
     * model string the device name is appended after "_prefix_", so special-config patterns can
     * tell those devices apart. findSpecialValue matches the pattern half of each ".special" item
     * against this value before it tries the ttid.
     */
    private static String DEV_MODEL = null;
    /**
     * Filled lazily from the player wrapper. While it stays null or empty, every checkModelAndTtid
     * call asks for it again and, in the same branch, reloads the persisted speed-limit strings
     * and timestamps from SharedPreferences.
     */
    private static String YK_TTID = null;
    /**
     * Behaves as a set of addresses: putAliIp adds an address only when it is not already present,
     * so duplicates never accumulate. Both accessors lock on the list itself because ArrayList
     * offers no thread safety of its own. Lookups are linear scans, so cost grows with the number
     * of stored addresses.
     */
    private static ArrayList<String> ALI_IP = new ArrayList<>();
    /**
     * Maps a playlist host to the host to try next, read by getNextM3u8Domain. The static block
     * seeds it and asyncInitCacheConfig adds or overwrites pairs from cloud config, never removing
     * any. Some hosts map to themselves, so a lookup for them returns the same host rather than
     * null; a host with no entry gives null.
     */
    private static HashMap<String, String> M3U8_DOMAIN = new HashMap<>(); // m3u8域名
    /**
     * Maps a dynamic TS host to its alternate for getNextDynamicTsDomain. The built-in pair swaps
     * the two hosts in both directions, so repeated lookups alternate between them. Cloud config
     * can add pairs under sysplayer.proxy.domain.ts.dynamic.
     */
    private static HashMap<String, String> DYNAMIC_TS_DOMAIN = new HashMap<>(); // 动态TS域名
    /**
     * Maps a static TS host to its alternate for getNextStaticTsDomain. Swapping pairs alternate
     * when looked up repeatedly, and self-mapped entries return their own host. Cloud config can
     * add pairs under sysplayer.proxy.domain.ts.static.
     */
    private static HashMap<String, String> STATIC_TS_DOMAIN = new HashMap<>(); // 静态TS域名
    /**
     * Holds host suffixes rather than full hosts: isLiveYkDomain returns true for any host that
     * ends with one of them. Entries are only ever added, from the static block and from the comma
     * list in sysplayer.proxy.domain.m3u8.live.
     */
    private static HashSet<String> LIVE_YK_DOMAIN = new HashSet<>(); // 直播m3u8域名
    /**
     * Maps a TS host to its backup host for getBackupTsDomain. Several primary hosts share one
     * backup host, so the mapping cannot be reversed. Cloud config adds pairs under
     * sysplayer.proxy.domain.ts.bkup.
     */
    private static HashMap<String, String> TS_BKUP_DOMAIN = new HashMap<>(); // TS备份域名
    /**
     * Fallback ".special" strings keyed by the full key, including the ".special" suffix.
     * getConfigValue uses an entry only when cloud config has no special string, or an empty one,
     * for that key. The format is items of value@regex separated by semicolons, the same as a
     * cloud special string.
     */
    private static ConcurrentHashMap<String, String> DEFAULT_SPECIAL_CONFIG = new ConcurrentHashMap<>();
    /**
     * Stores each domain as both key and value, so getUsedOriginUrl tests membership with one get
     * and one equals. Filled from the comma list in sysplayer.proxy.domain.used.origin; entries
     * are never removed.
     */
    private static HashMap<String, String> USED_ORIGIN_URL; // 使用原始URL的域名
    /**
     * Error-message fragments tested by substring: isLocalSocketException returns true for any
     * message that contains one of them. asyncInitCacheConfig fills it from a cloud comma list
     * whose default is ECONNRESET and EPIPE.
     */
    private static HashSet<String> LOCAL_SOCKET_EXCEPTION; // 不需要提示的错误
    /**
     * Maps a domain to its forced IPs, each with an absolute expiry in epoch milliseconds; a
     * negative expiry means the IP never expires. The "shuttle" listener and restoreForceCdnip
     * write it, hasForceCdnip reads it, and each write replaces a domain's IPs as a whole.
     */
    private static HashMap<String, HashMap<String, Long>> FORCE_CDN_IP;
    /**
     * When false, usingTsMemory returns false for every definition and asyncInitCacheConfig
     * neither builds the memory pool nor reads the buffer and loading settings guarded by it. The
     * config pass also forces it to false when less than 8 MB is free and the pool holds no memory
     * yet.
     */
    public static boolean USING_NEW_CACHE_MEMORY_LOGIC; // 是否使用新的缓存策略
    /**
     * Bit mask indexed by definition number: bit n set turns off the in-memory TS cache for
     * definition n. For example, 5 (binary 101) turns it off for definitions 0 and 2 and leaves it
     * on for 1. Zero, the default, disables nothing.
     */
    private static int DISABLE_TS_MEMORY_BY_DEFINITION; // 按清晰度禁止使用TS内存缓存
    /**
     * Set from sysplayer.proxy.send.force.cdn unless a debug property overrides it. Any text other
     * than exactly "false" leaves it on, so an empty cloud value still keeps the default
     * behaviour.
     */
    public static boolean FORCE_CDN_IF_INVALID_FIRST_BYTE;
    public static boolean PROXY_FUZZY_IS_OPEN; // 是否开启模糊查找
    /**
     * Read from cloud config only, with no debug property override. Only the exact text "true"
     * turns it on.
     */
    public static boolean PROXY_FORCE_CLEAR_IS_OPEN;
    /**
     * Read from sysplayer.proxy.clientsocket.closeonfull. Only the exact text "true" turns it on;
     * anything else, including "TRUE", leaves it off.
     */
    public static boolean CLOSE_SOCKET_IF_THREAD_FULL;
    //播放器倍速
    public static boolean USE_SPEED_MULTIPLIER = false;
    /**
     * Kept at 0.2 or more by speedMultiplier. A call that disables the multiplier sets it back to
     * 1.0, and resetConfig does the same.
     */
    public static float SPEED_MULTIPLIER;
    /**
     * Only read in the new-cache branch of the config pass; any value other than "false" keeps the
     * check on.
     */
    public static boolean CHECK_WRONG_HIJACK;
    /**
     * Clamped to 128 KB through 2 MB when read from config; the static default is 256 KB.
     */
    public static int MEMORY_CACHE_SIZE; // 缓存到磁盘的文件的大小
    /**
     * Clamped to 500 through 5000 ms when read. MAX_WAITING_TIME_WHEN_LOADING_IF_FAST_DOWNLOAD is
     * capped by this value, so it has to be set first.
     */
    public static int MAX_WAITING_TIME_WHEN_LOADING; // TS正在下载时的最大阻塞时间(ms)
    /**
     * Clamped from 1 ms up to MAX_WAITING_TIME_WHEN_LOADING. For example, with a 2000 ms loading
     * wait a configured 3000 becomes 2000.
     */
    public static int MAX_WAITING_TIME_WHEN_LOADING_IF_FAST_DOWNLOAD; // 如果下载速度较快，则睡眠毫秒数
    /**
     * Clamped to 256 through 4096 bytes per send.
     */
    public static int SEND_BYTE_COUNT_WHEN_LOADING; // TS正在下载时的每次发送字节数
    /**
     * Clamped to 100 through 100000 ms.
     */
    public static int HEADER_WAITING_TIMEOUT; // 等待HTTP回应头
    /**
     * Clamped to 30000 through 180000 ms, so even a configured value of 0 still gives 30 seconds.
     */
    public static int MAX_TOTAL_BLOCK_TIME_WHEN_LOADING; // 整个请求最大耗时(ms)
    /**
     * Clamped to 100 through 10000.
     */
    public static int FAST_DOWNLOAD_SPEED; // 快速下载速度
    /**
     * Clamped to 0.2 through 5.0 by both the config pass and the shuttle message. If the text does
     * not parse, 2.0 is kept before clamping.
     */
    public static float SLOW_DOWNLOAD_SPEED; // 慢速下载速度(相对下载速度)
    /**
     * Clamped to 0.01 through 1000. Text that does not parse becomes 0 in parseFloat and then
     * rises to 0.01.
     */
    public static float SLOW_SPEED_FOR_NODATA; // 没有数据的慢速下载速度(相对下载速度)
    /**
     * Clamped to 0.05 through 10. The static default of 2.5 holds only until the config pass runs,
     * because that pass uses its own default of 0.3 when nothing is configured.
     */
    public static float DOWNLOAD_TS_COUNT_WHEN_LOADING; // 当前缓存数量小于该值时加入下载任务(相对视频段长时间的系数)
    /**
     * Clamped to 1 through 20. The config pass's default of "2" replaces the static 3 once it
     * runs.
     */
    public static int KEEP_TS_COUNT_IF_PRIVATE_P2P; // 使用private P2P时保留的分片数
    /**
     * Clamped to 0 through 20 ms-free count of TS pieces; zero, the default, keeps none.
     */
    public static int KEEP_TS_COUNT_BEFORE_RELEASE;
    // accs 设置从 private p2p 中获取数据时的超时时间
    public static int LONG_TIMEOUT_OF_PRIVATE_P2P; // private P2P的长超时时间
    /**
     * This short timeout and the long one above it come from one pair, "long,short". The long
     * value is clamped to 50 through 10000 and the short one to 10 through 8000. The shuttle
     * message updates both only when it carries exactly two items.
     */
    public static int SHORT_TIMEOUT_OF_PRIVATE_P2P; // private P2P的短超时时间
    /**
     * Only the exact text "true" turns this on.
     */
    public static boolean DISABLE_UPLOAD_IF_LOW_MEMORY; // 内存不足时禁止上传
    /**
     * Only the exact text "true" turns this on; live requests use LIVE_SUPPORT_HEADER_RANGE
     * instead.
     */
    public static boolean SUPPORT_HEADER_RANGE; // 普通请求是否支持range
    /**
     * First item of sysplayer.proxy.cache.retrycount.error; negative values become 0.
     */
    public static int RETRY_COUNT_WHEN_ERROR; // 发生错误时的重试次数
    /**
     * Second item of the same setting; raised to at least 1, so the main URL is always tried at
     * least once.
     */
    public static int RETRY_COUNT_OF_MAIN_URL; // 主要URL的重试次数
    /**
     * Negative values become 0; there is no upper bound.
     */
    public static int RETRY_COUNT_WHEN_TIMEOUT; // 请求超时后的重试次数
    /**
     * Clamped to 0 through 10.
     */
    public static int RETRY_COUNT_OF_PP2P; // PP2P重试次数
    /**
     * Clamped to 0 through 10.
     */
    public static int RETRY_COUNT_OF_PCDN; // PCDN重试次数
    /**
     * Third item of the P2P retry setting, clamped to the range from 0 to RETRY_COUNT_OF_PP2P, so
     * it never exceeds the overall PP2P retry count.
     */
    public static int RETRY_COUNT_OF_PP2P_BUCKET;
    /**
     * Only the exact text "true" turns this on.
     */
    public static boolean SYSPLAYER_TS_REQUEST_SUPPORT_MULTITHREAD; // proxy是否支持多线程请求同一个TS分片
    /**
     * Only the exact text "true" keeps this on; any other text, including an empty cloud value,
     * turns it off.
     */
    public static boolean CLEAR_MEMORY_ON_STREAM_CLOSED; // 流关闭的时候直接清除内存
    // 直播情况，内存中 buffer 时长达到多少时，认为足够
    // 直播认为buffer足够的时间(ms)
    public static int PLAYER_BUFFER_LIVE_AS_ENOUGH; //播放缓冲区大小不超过这里，现在不多于5s
    // 点播情况，内存中 buffer 时长达到多少时，认为足够
    // 点播认为buffer足够的时间(ms)
    public static int PLAYER_BUFFER_VOD_AS_ENOUGH; //播放缓冲区大小不超过这里，现在不多于20s
    // 点播情况，buffer 的抖动值
    public static int PLAYER_BUFFER_VOD_STEP; // 点播认为buffer足够的增长值(ms)
    //限速策略参数
    // 是否对点播进行限速
    private static boolean LIMIT_SPEED_ON_VOD; //是否生效限速逻辑开关
    /**
     * Raw strings received over the "shuttle" channel, persisted under config.limit,
     * config.special and config.time in the shuttle_speed_config preferences. checkModelAndTtid
     * reloads them while the ttid is still unknown, and the config pass falls back to them when
     * cloud config leaves the VOD limit empty or is older.
     */
    private static String LIMIT_SPEED_ON_VOD_ACCS; // 通过 accs 返回的 v 写入内存中
    private static String LIMIT_SPEED_ON_VOD_ACCS_SPECIAL; // 通过 accs 返回的 s 写内存中
    private static String LIMIT_SPEED_ON_VOD_ACCS_TIME; // 通过 accs 返回的 t 写内存中
    // 通过 accs 更新的时间
    private static long LIMIT_SPEED_ON_VOD_ACCS_UPDATE; //ACCS配置的时间戳，仅保留最新的
    /**
     * Wall-clock time of the last cloud config change, persisted under config.orange.u. The config
     * pass compares it with the shuttle timestamp above: when the shuttle update is newer, the
     * shuttle values decide the VOD speed-limit switch.
     */
    private static long LIMIT_SPEED_ON_VOD_ORANGE_UPDATE; //orange配置的时间戳，仅保留最新的
    // 限速时间段开始时间(单位：ms)
    private static int LIMIT_ENABLE_START_TIME; //周期内生效开始(毫秒)
    // 限速时间段结束时间(单位：ms)
    private static int LIMIT_ENABLE_END_TIME; //周期内生效结束(毫秒)
    //0=按小时，1=按天，2=按周
    // 时间单元：0 小时，1 天，2 周，-1 无效
    private static int LIMIT_TIME_STATUS; // -1 表示无效
    /**
     * The raw zone offset in milliseconds, read once from Calendar.ZONE_OFFSET when the class
     * loads. It excludes daylight saving and does not change while the process runs. Adding it to
     * UTC milliseconds gives local wall time, so the modulo steps in isLimitSpeedOnVodEnable and
     * canGreedier land on local hour, day and week positions.
     */
    public static final int TIME_ZONE_OFFSET;
    /**
     * First item of sysplayer.proxy.vod.limit.new. Anything except exactly "false" turns it on,
     * and a missing item defaults to on.
     */
    public static boolean LIMIT_SPEED_NEW;
    /**
     * Second item of that setting, raised to at least 1.0. For example, "true,0.8" gives 1.0, and
     * a missing item gives 1.2.
     */
    public static float LIMIT_SPEED_MULTIPLIER; // 限速倍率
    /**
     * Always off for third-party player builds; otherwise on only for the exact text "true".
     */
    public static boolean DEBUGTS; // 是否输出ts分片的头部信息
    // 是否连续卡顿后停止从p2p获取数据
    public static boolean STOP_FETCH_PP2P_IF_CARTON; // 缓存数据和播放器无法匹配导致播放卡顿多次时停止拉P2P
    // 连续卡顿的次数
    public static int CARTON_COUNT_TO_STOP_PP2P; // 多少次卡顿后停止拉P2P
    /**
     * Only the exact text "true" turns this on; non-live requests use SUPPORT_HEADER_RANGE.
     */
    public static boolean LIVE_SUPPORT_HEADER_RANGE; // 直播请求是否支持range
    /**
     * Clamped to 100 through 10000 ms.
     */
    public static int M3U8_SYNC_TIME; // 异步下载m3u8的等待时间
    public static int M3U8_PRELOAD_SYNC_TIME; // 异步下载m3u8的等待时间(仅用于预加载)
    /**
     * Any text other than exactly "false" keeps this on.
     */
    public static boolean CLEAR_DATA_IF_FORGET_STOP; // 忘记调用stop时m3u8是否清除data数据
    // 阿里DRM解码出现错误时的重试次数
    public static int ALI_DRM_DECODE_ERROR_RETRY; //解密失败重试次数
    // 阿里DRM并发解码线程数
    public static int ALI_DRM_DECODE_THREAD_COUNT; //解密线程数
    // 解码后内存空间的大小
    public static int ALI_DRM_DECODE_BUFFER_SIZE; //解密缓冲区大小
    /**
     * With no debug property set, it is read from cloud config as an integer switch whose default
     * is the current value. With a debug property set, any text other than exactly "false" turns
     * it on.
     */
    public static boolean SHUTTLE_BUFFERLOW_302_SCHEDULER; // shuttle bufferlow shuttle返回302的时候调用schedule方法
    // 开始播放4k时的网速
    public static int NET_SPEED_FOR_4K; //可以4k播放的速度
    /**
     * An unclamped float. The config pass and the shuttle message both keep the previous value
     * when the text does not parse.
     */
    public static float AS_SUPER_SHARED_PEER; // 超级分享者的主机值
    /**
     * Values from 0 to 29 are raised to 30; negative values are kept exactly as configured, and
     * there is no upper bound.
     */
    public static int TIME_TO_RESTART_PP2P_DATA; // 重新获取p2p数据的间隔
    /**
     * Any text other than exactly "false" keeps the host check on.
     */
    public static boolean CHECK_OKHTTP_HEADER_HOST; // 是否检查请求头host字段
    /**
     * Raised to at least 2, matching the static default.
     */
    public static int FINISHED_TS_COUNT_TO_SUPPORT_ONLY_SEE; // 至少需要保留2个TS以支持只看XXXX
    /**
     * Raised to at least 3000 ms; there is no upper bound.
     */
    public static int INTERVAL_OF_GET_POSITION; // 调用getPosition方法的间隔
    /**
     * Stored in bytes. It is derived from a per-memory-level list given in MB and clamped to 0
     * through 100 MB.
     */
    public static int EXTRA_MEM_SIZE_FOR_LIVE; // 缓存直播m3u8多存储的分片
    /**
     * Any text other than exactly "false" keeps asynchronous TS download on for non-live streams.
     */
    public static boolean USE_ASYNC_DOWNLOAD_TS; // 是否异步下载TS
    /**
     * The live variant is off unless the text is exactly "true", the opposite of the non-live
     * default.
     */
    public static boolean LIVE_USE_ASYNC_DOWNLOAD_TS;
    /**
     * Read from the .v2 key of the setting; any text other than exactly "false" keeps it on.
     */
    public static boolean NET_TOOL_SPEED_IP_FIRST;
    /**
     * This field and the next four come from one five-item list in positional order: accs,
     * speed-ip, multi-request, the retry count, and use-host-if-no-ip. A missing boolean item
     * defaults to true and a missing retry count to 1. For the booleans, anything except exactly
     * "false" counts as true.
     */
    public static boolean NET_TOOL_REPLACE_HTTPDNS_ACCS;
    public static boolean NET_TOOL_REPLACE_HTTPDNS_SPEEDIP;
    public static boolean NET_TOOL_REPLACE_HTTPDNS_MULTIREQUEST;
    public static int NET_TOOL_HTTPDNS_RETRY_COUNT;
    public static boolean NET_TOOL_USE_HOST_IF_NO_IP;
    /**
     * Any text other than exactly "false" keeps the backup TS host in use.
     */
    public static boolean NET_TOOL_USE_BKUP_TS_DOMAIN;
    /**
     * Raised to at least 20000 ms.
     */
    public static int TIME_TO_PUBLISH_AFTER_LIVE_STARTED;
    /**
     * Raised to at least 10000 ms.
     */
    public static int TIME_TO_UNPUBLISH_AFTER_NO_LIVE_TS_REQUEST;
    public static boolean DOWNLOAD_M3U8_BEFORE_PARSE;
    public static boolean DOWNLOAD_TS_BEFORE_M3U8_READY;
    /**
     * Capped at 10. Negative values are kept, and text that does not parse gives 0.
     */
    public static int SKIP_COUNT_IF_NOT_INIT_TS;
    public static boolean STORE_SPEED_IP;
    /**
     * Second item of sysplayer.speedip.store, raised to at least 30. It is written only when that
     * item is present, so a one-item setting leaves the previous interval.
     */
    public static long STORE_SPEED_IP_INTERVAL;
    /**
     * A fraction clamped to 0.1 through 1.0; text that does not parse keeps 0.5.
     */
    public static float TIME_TO_SWITCH_IF_NO_BYTES;
    /**
     * Clamped from 1000 ms up to ProxyConfig.PROXY_CONN_TIMEOUT. It depends on the connect timeout
     * that is set earlier in the same config pass.
     */
    public static long LEAST_TIME_TO_SWITCH_IF_NO_BYTES;
    /**
     * Raised to at least 100; there is no upper bound.
     */
    public static long TIME_TO_STARTLOAD_FOR_VOD;
    /**
     * Taken from the parsed integer with no clamping; text that does not parse gives 0.
     */
    public static int LIMIT_METHOD_WHEN_LOADING;
    public static boolean STATIC_TS_SUPPORT_RANGE;
    public static boolean LOCALHOST_SUPPORT_RANGE;
    public static boolean GREEDY_PP2P_WHEN_LIMIT_SPEED;
    /**
     * An unclamped float; text that does not parse gives 0 through parseFloat.
     */
    public static float PP2P_GREEDY_TIME_MAX;
    /**
     * An unclamped integer; the config pass logs it in hexadecimal.
     */
    public static int PP2P_RETRY_LEVEL;
    /**
     * The master gate for canGreedier. The config pass forces it off for third-party player
     * builds.
     */
    public static boolean GREEDIER_PP2P; //greedier总开关
    /**
     * This field and the next three come from sysplayer.proxy.pp2p.greedier, after its first
     * on/off item: the TS count (default 30), the disk cap and the daily disk cap, both configured
     * in MB and stored in bytes, and the allowed slow time in ms, with a floor of 11000.
     */
    public static int GREEDIER_PP2P_MAX_TS_COUNT;
    public static long GREEDIER_PP2P_MAX_DISK;
    public static long GREEDIER_PP2P_MAX_DISK_DAILY;
    public static long GREEDIER_PP2P_ALLOW_SLOW;
    /**
     * First item of sysplayer.proxy.pp2p.greedier.cond, taken as an unclamped integer.
     */
    public static int GREEDIER_PP2P_BY_LOADING_COUNT;
    /**
     * Configured in minutes and stored as minutes times 60000. canGreedier uses the daily window
     * only when 0 <= begin < end <= 86400000; otherwise it falls back to the off-date rule.
     */
    public static long GREEDIER_PP2P_TIME_DAY_BEGIN; //每天生效时段开始(毫秒)
    public static long GREEDIER_PP2P_TIME_DAY_END; //每天生效时段结束(毫秒)
    /**
     * Absolute epoch milliseconds, compared directly with System.currentTimeMillis. The -1 default
     * makes the off period end before any real time, so nothing is excluded.
     */
    public static long GREEDIER_PP2P_OFF_DATE_BEGIN; //关闭时段开始
    public static long GREEDIER_PP2P_OFF_DATE_END; //关闭时段结束
    /**
     * Any text other than exactly "false" turns the I/O optimisation on; the cloud default is
     * "false".
     */
    public static boolean GREEDIER_PP2P_CACHE_IO_OPTIMIZED;
    /**
     * Any text other than exactly "false" keeps the data-partition backup in use.
     */
    public static boolean GREEDIER_PP2P_USING_DATA_BLOCK_AS_BACKUP;
    /**
     * Any text other than exactly "false" turns this on; the cloud default is "false".
     */
    public static boolean PROXY_PP2P_USED_REQUEST_TS_HEADER_INFO;
    public static boolean FORCE_SAVE_MIDPOINT;
    /**
     * Only this switch needs the exact text "true". The other change-IP switches below count
     * anything except "false" as on.
     */
    public static boolean PROXY_HTTP_CHANGE_IP_HDNS;
    public static boolean PROXY_HTTP_CHANGE_IP_HDNS_ASYNC;
    public static boolean PROXY_HTTP_CHANGE_IP_AMDC_ASYNC;
    public static boolean PROXY_HTTP_CHANGE_IP_AMDC_IF_HDNS_FAIL;
    public static boolean PROXY_HTTP_CHANGE_IP_LOCALDNS_ASYNC;
    public static boolean PROXY_HTTP_CHANGE_IP_BACKUP_URL_LOCAL_DNS;
    /**
     * These three TTID strings are taken as they are from the debug property or from
     * getConfigValue, and stay empty when nothing is configured.
     */
    public static String PROXY_NETLIB_ORIGIN_HTTPDNS_TTID;
    public static String PROXY_NETLIB_ORIGIN_NETWORK_TTID;
    public static String PROXY_NETLIB_ORIGIN_LOCAL_TTID;
    /**
     * Only the exact text "true" turns this on.
     */
    public static boolean SUSPEND_DOWNLOAD_WHEN_REQUEST_ERROR_TS;
    /**
     * Clamped to 2 through 10.
     */
    public static int DONT_DELAY_COUNT_AFTER_SEEK;
    /**
     * Raised to at least 100 ms.
     */
    public static int PP2P_IS_UPLOADING;
    /**
     * Negative values become 0; there is no upper bound.
     */
    public static int SELECTED_INDEX_FOR_MASTER;
    /**
     * First item of the cloud key shuttle_close_seek_pre_ts, read without the special-value
     * lookup. Anything except "false", or a missing item, keeps it on.
     */
    public static boolean CLOSE_TS_WHEN_SEEK;
    /**
     * Second item of the same setting, with the same rule.
     */
    public static boolean CLOSE_FINISHED_TS_WHEN_SEEK;
    public static boolean DISABLE_DNA_BACKUP_URL;
    public static boolean GREEDIER_USING_MEMORY_FIRST;
    /**
     * Open lower bound of the speed-to-bitrate interval checked by canCdnGreedier. With the -1,-1
     * default no value can be both above -1 and below -1, so CDN greedier mode stays off.
     */
    private static float CDN_GREEDIER_SPEED_LOW;
    /**
     * Open upper bound of the same interval.
     */
    private static float CDN_GREEDIER_SPEED_HIGH;
    /**
     * Clamped to 0 through 1. When the cloud setting lists only two items, this third item is
     * taken as -1 and clamps to 0, not to the 0.3 static default.
     */
    public static float CDN_GREEDIER_BUFFER;
    public static boolean FORCE_TO_EXB_FOR_MIDPOINT;
    public static boolean NEW_GET_UNCACHED_TS;
    public static boolean USE_ALIYUN_DNSSDK;
    public static boolean DISABLE_CHECK_WHEN_SAVETS;
    public static boolean DISABLE_CHECK_WHEN_SENDTS;
    public static boolean SAVE_TS_MEMORY_AFTER_EXIT;
    public static boolean COMPUTE_MD5_WHEN_SENDTS;
    public static boolean COMPUTE_MD5_WHEN_DOWNLOAD;
    public static boolean CHECK_CONTENT_MD5;
    public static boolean USE_ETAG_AS_MD5;
    public static boolean USE_PREVIOUS_SAME_SENDING_STREAM;
    public static boolean CLOSE_SESSION_IF_SEND_UNFINISHED;
    /**
     * Clamped to 100 through 60000 ms, with 6000 when the second item is missing. The built-in
     * special string gives 4000 to devices that match its pattern.
     */
    public static int TIME_TO_CLOSE_AFTER_SEND;
    /**
     * Private and starts at 0. It is set only from inside this class.
     */
    // 初始可用磁盘/内存大小
    private static long INITIAL_AVAILABLE_DISK_SIZE;
    /**
     * Free RAM reported by ActivityManager plus TsMemoryManager.capability(), so memory the pool
     * already holds counts as available. initCacheConfig reports it together with the disk size
     * after the config pass.
     */
    private static long INITIAL_AVAILABLE_MEMORY_SIZE;
    /**
     * A non-null value means registerAccsListener has already built its listener, so later calls
     * do nothing. It is reset to null when MessageCenter registration throws, so a later call
     * tries again.
     */
    private static MessageListener mAccsListener;
    /**
     * Once it is set, registerOrangeListener does nothing on later calls, even if the earlier
     * registration threw.
     */
    private static MessageListener mOrangeListener;
    /**
     * This field and the next four are consult retry counts, filled in the order FROMCDN, FROMP2P,
     * PRE_RETRY, CDNING, CDNLONG from sysplayer.proxy.consult.retrycount. An item outside 0
     * through 7 falls back to a default for its position.
     */
    public static int PP2P_RETRY_FROMCDN;
    public static int PP2P_RETRY_CDNING;
    public static int PP2P_RETRY_CDNLONG;
    public static int PP2P_RETRY_FROMP2P;
    public static int PP2P_PRE_RETRY;
    /**
     * Set by the config pass only for the exact text "true", and overwritten by the boolean in a
     * shuttle message.
     */
    public static boolean PP2P_CONSULT_OPEN;
    /**
     * Only the exact text "true" turns it on. The config pass reads the v1 key with default
     * "true", so after that pass it is on unless configured otherwise.
     */
    public static boolean PCDN_LIVE_SWITCH;
    /**
     * Set by the config pass for the exact text "true" and also overwritten by the shuttle key
     * sysplayer_proxy_cdnsniff.
     */
    public static boolean CDN_SNIFF_SWITCH;
    /**
     * This value and the three after it are replaced only when the configured item lies inside its
     * half-open range; an out-of-range item leaves the previous value instead of being clamped.
     * The ranges are 100 to 10000 for this one, 50 to 8000 for the first ring, and 0 to 5000 for
     * each request value.
     */
    public static int CDN_SNIFF_TIMEOUT_MAX;
    public static int CDN_SNIFF_TIMEOUT_FIRSTRING;
    public static int CDN_SNIFF_TIMEOUT_FIRSTREQ;
    public static int CDN_SNIFF_TIMEOUT_NEXTREQ;
    /**
     * This value and the supply settings after it come from the nine positional items of
     * sysplayer.cdn.supply.flow. Each item is accepted only inside its own range and is otherwise
     * ignored, keeping the earlier value.
     */
    public static int CDN_SUPPLY_FLOW_TIMEOUT;
    public static int CDN_SUPPLY_FLOW_PP2P;
    public static int CDN_SUPPLY_FLOW_CHECKTIME;
    public static boolean CDN_P2P_SUPPLY_FLOW_SWITCH;
    /**
     * Any text other than exactly "false" turns it on; the config default is "true".
     */
    public static boolean CDN_P2P_SUPPLY_LOW_MEMORY;
    /**
     * Set by useNativeMemory, where any text other than exactly "false" turns it on.
     */
    public static boolean PROXY_USE_NATIVE_MEMORY;
    public static boolean CDN_SUPPLY_FLOW_TRIGGER;
    public static int CDN_SUPPLY_MAX_FLOW;
    public static int LAST_TRIGGER_DISTANCE;
    public static int CDN_SUPPLY_MODEL_BUFFER;
    public static int M3U8_SUPPLY_LEAD_TIME;
    public static int CDN_FORCE_LESS_BUFFER;
    public static int CACHE_KEEP_TS_COUNT;
    /**
     * Raised to at least 20. Text that does not parse is caught and keeps the previous size.
     */
    public static int DEBUG_SAVE_FILE_SIZE;
    /**
     * Set by useLightThreadMode from the configured level and the device memory level.
     * Combinations that match no rule leave it unchanged.
     */
    public static boolean USE_LIGHT_THREAD_MODE;
    /**
     * Guards restoreForceCdnip so the restore is scheduled at most once per process. It is checked
     * and set under the class lock.
     */
    private static boolean CDNIP_RESTORED;
    /**
     * A shared task posted to ThreadPool whenever a shuttle message asks to start PP2P. It is
     * built once in the static initializer.
     */
    private static Runnable mStartPp2pByAccs;
 //可以4k播放的速度

    static {
        // Playlist hosts and their alternate hosts
        M3U8_DOMAIN.put("pl.cp31.ott.partner-one.example", "pl.cp12.partner-two.example");
        // The first pair swaps two hosts in both directions, so repeated lookups through
        // getNextM3u8Domain alternate between them. Later entries either chain to another host or
        // map a host to itself. One self-mapped host is put twice, and the second put simply
        // overwrites the first with the same value.
        M3U8_DOMAIN.put("pl.cp12.partner-two.example", "pl.cp31.ott.partner-one.example");
        M3U8_DOMAIN.put("pl.video-site.example", "pl.cp12.partner-two.example");
        M3U8_DOMAIN.put("pl-alt.video-site.example", "pl-alt.video-site.example");
        M3U8_DOMAIN.put("valipl-dns.cp31.ott.partner-one.example", "valipl-dns.cp31.ott.partner-one.example");
        M3U8_DOMAIN.put("valipl-vip.cp12.partner-two.example", "valipl-vip.cp31.ott.partner-one.example");
        M3U8_DOMAIN.put("valipl-vip.cp31.ott.partner-one.example", "valipl-vip.cp12.partner-two.example");
        M3U8_DOMAIN.put("valipl.cp12.partner-two.example", "valipl.cp12.partner-two.example");
        M3U8_DOMAIN.put("valipl-dns.cp31.ott.partner-one.example", "valipl-dns.cp31.ott.partner-one.example");
        M3U8_DOMAIN.put("valipl-dns-vip.cp31.ott.partner-one.example", "valipl-dns-vip.cp31.ott.partner-one.example");
        M3U8_DOMAIN.put("valipl.cp31.ott.partner-one.example", "valipl.cp31.ott.partner-one.example");
        M3U8_DOMAIN.put("f-vali.cp31.ott.partner-one.example", "f-vali.cp31.ott.partner-one.example");
        M3U8_DOMAIN.put("f-vali-dns.cp31.ott.partner-one.example", "f-vali-dns.cp31.ott.partner-one.example");
        M3U8_DOMAIN.put("f-ntd.cp31.ott.partner-one.example", "f-ntd.cp31.ott.partner-one.example");
        M3U8_DOMAIN.put("lvo.cp31.ott.partner-one.example", "lvo.cp31.ott.partner-one.example");
        M3U8_DOMAIN.put("lvo.cp12.partner-two.example", "lvo.cp12.partner-two.example");
        // The dynamic TS pair swaps both ways, so a failed host always resolves to the other one.
        DYNAMIC_TS_DOMAIN.put("vali.cp31.ott.partner-one.example", "vali.cp12.partner-two.example");
        DYNAMIC_TS_DOMAIN.put("vali.cp12.partner-two.example", "vali.cp31.ott.partner-one.example");
        // The static TS table pairs hosts that swap both ways. The remaining entries map a host to
        // itself, so those hosts get a non-null answer that is unchanged.
        STATIC_TS_DOMAIN.put("valipl.cp31.ott.partner-one.example", "valipl.cp12.partner-two.example");
        STATIC_TS_DOMAIN.put("valipl.cp12.partner-two.example", "valipl.cp31.ott.partner-one.example");
        STATIC_TS_DOMAIN.put("valipl-vip.cp12.partner-two.example", "valipl-vip.cp31.ott.partner-one.example");
        STATIC_TS_DOMAIN.put("valipl-vip.cp31.ott.partner-one.example", "valipl-vip.cp12.partner-two.example");
        STATIC_TS_DOMAIN.put("ott-prepush-valipl.cp31.ott.partner-one.example", "ott-prepush-valipl.cp12.partner-two.example");
        STATIC_TS_DOMAIN.put("ott-prepush-valipl.cp12.partner-two.example", "ott-prepush-valipl.cp31.ott.partner-one.example");
        STATIC_TS_DOMAIN.put("ott-prepush-valipl-vip.cp12.partner-two.example", "ott-prepush-valipl-vip.cp31.ott.partner-one.example");
        STATIC_TS_DOMAIN.put("ott-prepush-valipl-vip.cp31.ott.partner-one.example", "ott-prepush-valipl-vip.cp12.partner-two.example");
        STATIC_TS_DOMAIN.put("valipl-dns.cp31.ott.partner-one.example", "valipl-dns.cp31.ott.partner-one.example");
        STATIC_TS_DOMAIN.put("valipl-dns-vip.cp31.ott.partner-one.example", "valipl-dns-vip.cp31.ott.partner-one.example");
        STATIC_TS_DOMAIN.put("f-vali.cp31.ott.partner-one.example", "f-vali.cp31.ott.partner-one.example");
        STATIC_TS_DOMAIN.put("f-vali-dns.cp31.ott.partner-one.example", "f-vali-dns.cp31.ott.partner-one.example");
        STATIC_TS_DOMAIN.put("f-ntd.cp31.ott.partner-one.example", "f-ntd.cp31.ott.partner-one.example");
        STATIC_TS_DOMAIN.put("lvo.cp31.ott.partner-one.example", "lvo.cp31.ott.partner-one.example");
        STATIC_TS_DOMAIN.put("lvo.cp12.partner-two.example", "lvo.cp12.partner-two.example");
        // A single suffix. isLiveYkDomain checks endsWith, so every subdomain of it matches as
        // well.
        LIVE_YK_DOMAIN.add("video-site.example");
        // Backup hosts. Both vip and non-vip valipl primaries on one side point at the same backup
        // host.
        TS_BKUP_DOMAIN.put("vali.cp12.partner-two.example", "vali-bk.cp12.partner-two.example");
        TS_BKUP_DOMAIN.put("valipl.cp12.partner-two.example", "valipl-bk.cp12.partner-two.example");
        TS_BKUP_DOMAIN.put("valipl-vip.cp12.partner-two.example", "valipl-bk.cp12.partner-two.example");
        TS_BKUP_DOMAIN.put("vali.cp31.ott.partner-one.example", "vali-bk.cp31.ott.partner-one.example");
        TS_BKUP_DOMAIN.put("valipl.cp31.ott.partner-one.example", "valipl-bk.cp31.ott.partner-one.example");
        TS_BKUP_DOMAIN.put("valipl-vip.cp31.ott.partner-one.example", "valipl-bk.cp31.ott.partner-one.example");
        // A built-in special override for the close-unfinished-session key. A device whose model
        // string, with the device suffix appended by checkModelAndTtid, fully matches the pattern
        // gets "false,4000" instead of the normal value, unless cloud config provides its own
        // ".special" entry for the key.
        DEFAULT_SPECIAL_CONFIG.put("sysplayer.proxy.close.unfinished.session.special", "false,4000@VIDAA_TV_prefix_.*");
        // These three collections are created here rather than at their declarations. Class
        // initialization finishes before any accessor can lock on them, so the locks are never
        // taken on null.
        USED_ORIGIN_URL = new HashMap<String, String>();
        LOCAL_SOCKET_EXCEPTION = new HashSet<String>();
        FORCE_CDN_IP = new HashMap<String, HashMap<String, Long>>();
        // The scalar defaults below hold until asyncInitCacheConfig runs. Several config defaults
        // there differ from these (for example 0.3 against 2.5 for the TS count factor), so a
        // value read before initialization can differ from one read afterwards.
        USING_NEW_CACHE_MEMORY_LOGIC = true;
        DISABLE_TS_MEMORY_BY_DEFINITION = 0;
        FORCE_CDN_IF_INVALID_FIRST_BYTE = true;
        PROXY_FUZZY_IS_OPEN = false;
        PROXY_FORCE_CLEAR_IS_OPEN = false;
        CLOSE_SOCKET_IF_THREAD_FULL = false;
        USE_SPEED_MULTIPLIER = false;
        SPEED_MULTIPLIER = 1.0f;
        CHECK_WRONG_HIJACK = true;
        MEMORY_CACHE_SIZE = 1024 * 256;
        MAX_WAITING_TIME_WHEN_LOADING = 2000;
        MAX_WAITING_TIME_WHEN_LOADING_IF_FAST_DOWNLOAD = 50;
        SEND_BYTE_COUNT_WHEN_LOADING = 1024;
        HEADER_WAITING_TIMEOUT = 6000;
        MAX_TOTAL_BLOCK_TIME_WHEN_LOADING = 1000 * 100;
        FAST_DOWNLOAD_SPEED = 2000;
        SLOW_DOWNLOAD_SPEED = 2;
        SLOW_SPEED_FOR_NODATA = 10;
        DOWNLOAD_TS_COUNT_WHEN_LOADING = 2.5f;
        KEEP_TS_COUNT_IF_PRIVATE_P2P = 3;
        KEEP_TS_COUNT_BEFORE_RELEASE = 0;
        LONG_TIMEOUT_OF_PRIVATE_P2P = 3000;
        SHORT_TIMEOUT_OF_PRIVATE_P2P = 1000;
        DISABLE_UPLOAD_IF_LOW_MEMORY = false;
        SUPPORT_HEADER_RANGE = false;
        RETRY_COUNT_WHEN_ERROR = 3;
        RETRY_COUNT_OF_MAIN_URL = 2;
        RETRY_COUNT_WHEN_TIMEOUT = 0;
        RETRY_COUNT_OF_PP2P = 3;
        RETRY_COUNT_OF_PCDN = 2;
        RETRY_COUNT_OF_PP2P_BUCKET = 0;
        SYSPLAYER_TS_REQUEST_SUPPORT_MULTITHREAD = false;
        CLEAR_MEMORY_ON_STREAM_CLOSED = true;
        PLAYER_BUFFER_LIVE_AS_ENOUGH = 5000;
        PLAYER_BUFFER_VOD_AS_ENOUGH = 20000;
        PLAYER_BUFFER_VOD_STEP = 0;
        LIMIT_SPEED_ON_VOD = true;
        LIMIT_SPEED_ON_VOD_ACCS = null;
        LIMIT_SPEED_ON_VOD_ACCS_SPECIAL = null;
        LIMIT_SPEED_ON_VOD_ACCS_TIME = null;
        LIMIT_SPEED_ON_VOD_ACCS_UPDATE = 0;
        LIMIT_SPEED_ON_VOD_ORANGE_UPDATE = 0;
        LIMIT_ENABLE_START_TIME = 0;
        LIMIT_ENABLE_END_TIME = 0;
        LIMIT_TIME_STATUS = -1;
        // Assigned here because the field is final and must be set exactly once during class
        // initialization.
        TIME_ZONE_OFFSET = Calendar.getInstance().get(Calendar.ZONE_OFFSET);
        LIMIT_SPEED_NEW = true;
        LIMIT_SPEED_MULTIPLIER = 1.2f;
        DEBUGTS = false;
        STOP_FETCH_PP2P_IF_CARTON = false;
        CARTON_COUNT_TO_STOP_PP2P = 10;
        LIVE_SUPPORT_HEADER_RANGE = false;
        M3U8_SYNC_TIME = 1000;
        M3U8_PRELOAD_SYNC_TIME = 2000;
        CLEAR_DATA_IF_FORGET_STOP = true;
        ALI_DRM_DECODE_ERROR_RETRY = 50;
        ALI_DRM_DECODE_THREAD_COUNT = 4;
        ALI_DRM_DECODE_BUFFER_SIZE = 288768;
        SHUTTLE_BUFFERLOW_302_SCHEDULER = false;
        NET_SPEED_FOR_4K = 10000000;
        AS_SUPER_SHARED_PEER = 2f;
        TIME_TO_RESTART_PP2P_DATA = 180;
        CHECK_OKHTTP_HEADER_HOST = true;
        FINISHED_TS_COUNT_TO_SUPPORT_ONLY_SEE = 2;
        INTERVAL_OF_GET_POSITION = 20 * 1000;
        EXTRA_MEM_SIZE_FOR_LIVE = 1024 * 1024 * 5; //直播降码率宽容5MB
        USE_ASYNC_DOWNLOAD_TS = true;
        LIVE_USE_ASYNC_DOWNLOAD_TS = false;
        NET_TOOL_SPEED_IP_FIRST = true;
        NET_TOOL_REPLACE_HTTPDNS_ACCS = true;
        NET_TOOL_REPLACE_HTTPDNS_SPEEDIP = false;
        NET_TOOL_REPLACE_HTTPDNS_MULTIREQUEST = true;
        NET_TOOL_HTTPDNS_RETRY_COUNT = 1;
        NET_TOOL_USE_HOST_IF_NO_IP = true;
        NET_TOOL_USE_BKUP_TS_DOMAIN = true;
        TIME_TO_PUBLISH_AFTER_LIVE_STARTED = 90000;
        TIME_TO_UNPUBLISH_AFTER_NO_LIVE_TS_REQUEST = 60000;
        DOWNLOAD_M3U8_BEFORE_PARSE = true;
        DOWNLOAD_TS_BEFORE_M3U8_READY = true;
        SKIP_COUNT_IF_NOT_INIT_TS = 3;
        STORE_SPEED_IP = true;
        STORE_SPEED_IP_INTERVAL = 10 * 60L;
        TIME_TO_SWITCH_IF_NO_BYTES = 0.5f;
        LEAST_TIME_TO_SWITCH_IF_NO_BYTES = 2000;
        TIME_TO_STARTLOAD_FOR_VOD = 1000 * 90L;
        LIMIT_METHOD_WHEN_LOADING = 0;
        STATIC_TS_SUPPORT_RANGE = true;
        LOCALHOST_SUPPORT_RANGE = true;
        GREEDY_PP2P_WHEN_LIMIT_SPEED = true;
        PP2P_GREEDY_TIME_MAX = 1.0f;
        PP2P_RETRY_LEVEL = 0;
        GREEDIER_PP2P = false; //激进PP2P
        GREEDIER_PP2P_MAX_TS_COUNT = 0; //激进PP2P最大文件数量
        GREEDIER_PP2P_MAX_DISK = 0L; //最大disk使用
        GREEDIER_PP2P_MAX_DISK_DAILY = 0L; //每天最大disk使用
        GREEDIER_PP2P_ALLOW_SLOW = 60000L;
        GREEDIER_PP2P_BY_LOADING_COUNT = 0;
        GREEDIER_PP2P_TIME_DAY_BEGIN = -1; //PP2P每日开始时间
        GREEDIER_PP2P_TIME_DAY_END = -1; //PP2P每日结束时间
        GREEDIER_PP2P_OFF_DATE_BEGIN = -1; //PP2P关闭开始日期
        GREEDIER_PP2P_OFF_DATE_END = -1; //PP2P关闭结束日期
        GREEDIER_PP2P_CACHE_IO_OPTIMIZED = false;
        GREEDIER_PP2P_USING_DATA_BLOCK_AS_BACKUP = true;
        PROXY_PP2P_USED_REQUEST_TS_HEADER_INFO = false;
        FORCE_SAVE_MIDPOINT = true;
        PROXY_HTTP_CHANGE_IP_HDNS = true;
        PROXY_HTTP_CHANGE_IP_HDNS_ASYNC = true;
        PROXY_HTTP_CHANGE_IP_AMDC_ASYNC = true;
        PROXY_HTTP_CHANGE_IP_AMDC_IF_HDNS_FAIL = true;
        PROXY_HTTP_CHANGE_IP_LOCALDNS_ASYNC = true;
        PROXY_HTTP_CHANGE_IP_BACKUP_URL_LOCAL_DNS = true;
        PROXY_NETLIB_ORIGIN_HTTPDNS_TTID = "";
        PROXY_NETLIB_ORIGIN_NETWORK_TTID = "";
        PROXY_NETLIB_ORIGIN_LOCAL_TTID = "";
        SUSPEND_DOWNLOAD_WHEN_REQUEST_ERROR_TS = false;
        DONT_DELAY_COUNT_AFTER_SEEK = 2;
        PP2P_IS_UPLOADING = 3000;
        SELECTED_INDEX_FOR_MASTER = 1;
        CLOSE_TS_WHEN_SEEK = true;
        CLOSE_FINISHED_TS_WHEN_SEEK = true;
        DISABLE_DNA_BACKUP_URL = true;
        GREEDIER_USING_MEMORY_FIRST = true;
        CDN_GREEDIER_SPEED_LOW = -1;
        CDN_GREEDIER_SPEED_HIGH = -1;
        CDN_GREEDIER_BUFFER = 0.3f; //0.3倍时长
        FORCE_TO_EXB_FOR_MIDPOINT = true;
        NEW_GET_UNCACHED_TS = true;
        USE_ALIYUN_DNSSDK = true;
        DISABLE_CHECK_WHEN_SAVETS = false;
        DISABLE_CHECK_WHEN_SENDTS = false;
        SAVE_TS_MEMORY_AFTER_EXIT = false;
        COMPUTE_MD5_WHEN_SENDTS = true;
        COMPUTE_MD5_WHEN_DOWNLOAD = true;
        CHECK_CONTENT_MD5 = true;
        USE_ETAG_AS_MD5 = false;
        USE_PREVIOUS_SAME_SENDING_STREAM = false;
        CLOSE_SESSION_IF_SEND_UNFINISHED = true;
        TIME_TO_CLOSE_AFTER_SEND = 4000;
        INITIAL_AVAILABLE_DISK_SIZE = 0; //初始可用外存储空间
        INITIAL_AVAILABLE_MEMORY_SIZE = 0; //初始可用内存储空间
        mAccsListener = null;
        mOrangeListener = null;
        PP2P_RETRY_FROMCDN = 0;
        PP2P_RETRY_CDNING = 0;
        PP2P_RETRY_CDNLONG = 1;
        PP2P_RETRY_FROMP2P = 2;
        PP2P_PRE_RETRY = 2;
        PP2P_CONSULT_OPEN = true;
        PCDN_LIVE_SWITCH = false;//默认关闭
        CDN_SNIFF_SWITCH = false;
        CDN_SNIFF_TIMEOUT_MAX = 3000;
        CDN_SNIFF_TIMEOUT_FIRSTRING = 1500;
        CDN_SNIFF_TIMEOUT_FIRSTREQ = 384;
        CDN_SNIFF_TIMEOUT_NEXTREQ = 200;
        CDN_SUPPLY_FLOW_TIMEOUT = 5000;
        CDN_SUPPLY_FLOW_PP2P = 16;
        CDN_SUPPLY_FLOW_CHECKTIME = 1024 * 10;
        CDN_P2P_SUPPLY_FLOW_SWITCH = false;
        CDN_P2P_SUPPLY_LOW_MEMORY = false;
        PROXY_USE_NATIVE_MEMORY = false;
        CDN_SUPPLY_FLOW_TRIGGER = true;
        CDN_SUPPLY_MAX_FLOW = 1;
        LAST_TRIGGER_DISTANCE = 2000;
        CDN_SUPPLY_MODEL_BUFFER = 5120;
        M3U8_SUPPLY_LEAD_TIME = 300;
        CDN_FORCE_LESS_BUFFER = 200;
        CACHE_KEEP_TS_COUNT = 5;
        DEBUG_SAVE_FILE_SIZE = 300;
        USE_LIGHT_THREAD_MODE = false;
        CDNIP_RESTORED = false;
        // Builds the task used by the sysplayer.debug.proxy.pp2p.start shuttle key. It turns PP2P
        // on if needed and restarts PP2P data fetching for the live stream that is playing.
        mStartPp2pByAccs = new Runnable() {
            @Override
            public void run() {
                try {
                    // When PP2P is off, it is first enabled through the accs switch so that
                    // startPp2p further down can succeed.
                    if (!ProxyP2pUtil.isPp2pEnable()) {
                        if (ShuttleLog.isPrintI()) {
                            PLg.i("RuntimeConfig", "private p2p is not enabled, try to start pp2p");
                        }
                        ProxyP2pUtil.enablePp2pByAccs(true);
                    }
                    // Acts only on the stream reported as playing by M3u8Data; other running
                    // streams are not touched.
                    int key = M3u8Data.getPlayingKey();
                    HlsMediaPlaylist hlsMediaPlaylist = M3u8Data.getHlsMediaPlaylist(key);
                    // Requires a running stream with a parsed playlist. A playlist with an end tag
                    // is VOD and is only logged, so only live streams get a PP2P restart.
                    if (M3u8Data.isRunning(key) && hlsMediaPlaylist != null) {
                        if (hlsMediaPlaylist.hasEndTag) {
                            if (ShuttleLog.isPrintI()) {
                                PLg.i("RuntimeConfig", "not live stream");
                            }
                        } else {
                            // After startPp2p(false), enabled and started are both checked again,
                            // because starting can fail. TsMemoryManager restarts its PP2P fetch
                            // for the key only when both hold.
                            ProxyP2pUtil.startPp2p(false);
                            if (ProxyP2pUtil.isPp2pEnable() && ProxyP2pUtil.isPp2pStarted()) {
                                TsMemoryManager.restartPp2pByAccs(key);
                            } else {
                                if (ShuttleLog.isPrintI()) {
                                    PLg.i("RuntimeConfig", "private p2p is still not started");
                                }
                            }
                        }
                    } else {
                        if (ShuttleLog.isPrintI()) {
                            PLg.i("RuntimeConfig", "no video is playing");
                        }
                    }
                } catch (Throwable th) {
                    // Any failure is logged and swallowed so that a bad state cannot end the pool
                    // thread's task with an exception.
                    if (ShuttleLog.isPrintE()) {
                        PLg.e("RuntimeConfig", "error start pp2p by accs", th);
                    }
                }
            }
        };
    }
    
    /**
     * Returns 0 instead of throwing for null, empty, non-numeric or out-of-range text. Callers
     * then clamp that 0, so for example "abc" for a value with floor 100 ends up as 100.
     */
    private static int parseInt(String value) {
        int result = 0;
        try {
            result = Integer.parseInt(value);
        } catch (Throwable throwable) {
        }
        return result;
    }
    
    /**
     * Same rule as parseInt for long values: any parse failure gives 0. The forced CDN IP code
     * relies on this, so a bad TTL becomes 0, which is neither negative nor in the future.
     */
    private static long parseLong(String value) {
        long result = 0;
        try {
            result = Long.parseLong(value);
        } catch (Throwable throwable) {
        }
        return result;
    }
    
    /**
     * Same rule for floats: any parse failure gives 0. Settings that need a different fallback
     * call Float.parseFloat in their own try block and keep a local default instead.
     */
    private static float parseFloat(String value) {
        float result = 0f;
        try {
            result = Float.parseFloat(value);
        } catch (Throwable throwable) {
        }
        return result;
    }
    
    /**
     * Rebuilds FORCE_CDN_IP from the JSON and save time that the shuttle listener persisted.
     * initCacheConfig calls it after the config pass; the first call schedules the work and every
     * later call returns at once.
     */
    private static void restoreForceCdnip() {
        // The check and set under the class lock make sure only the first caller schedules the
        // restore. Later calls return even if that first restore failed.
        synchronized(RuntimeConfig.class) {
            if (CDNIP_RESTORED) {
                return;
            }
            CDNIP_RESTORED = true;
        }
        // Reading preferences and probing each IP with HttpNetTool.testIpReachable run on a pool
        // thread instead of the caller's thread.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Relies on ProxyConfig.sContext having been set. A null context throws inside
                    // the try and is only logged.
                    Context context = ProxyConfig.sContext;
                    android.content.SharedPreferences sp = context.getSharedPreferences("force_cdnip", 0);
                    // "time" is the moment the shuttle listener saved the data. Relative TTLs read
                    // below are added to it to get absolute expiry times.
                    long dayTime = sp.getLong("time", 0);
                    long now = System.currentTimeMillis();
                    // "cdnip" holds the raw JSON object from the last forced-IP message: domain to
                    // a string "ip;ttl;ip;ttl…". An empty or missing string skips the rebuild and
                    // leaves the table as it is.
                    String json = sp.getString("cdnip", "");
                    if (!TextUtils.isEmpty(json)) {
                        JSONObject ipsObj = new JSONObject(json);
                        Iterator<String> iter = ipsObj.keys();
                        while (iter.hasNext()) {
                            String domain = iter.next();
                            String list = ipsObj.optString(domain);
                            // Items alternate IP and TTL. The loop stops at length minus one, so a
                            // trailing IP without a TTL is ignored; for example "ipA;600000;ipB"
                            // keeps only ipA.
                            String[] ips = list.split(";");
                            // Existing IPs for the domain are cleared first, so a restored domain
                            // replaces whatever was there instead of merging with it.
                            HashMap<String, Long> ipList = FORCE_CDN_IP.get(domain);
                            if (ipList == null) {
                                ipList = new HashMap<String, Long>();
                                FORCE_CDN_IP.put(domain, ipList);
                            } else {
                                ipList.clear();
                            }
                            for (int i = 0; i < ips.length - 1; i += 2) {
                                String ip = ips[i];
                                Long ttl = parseLong(ips[i + 1]);
                                // Keeps only IPv4 addresses that HttpNetTool reports reachable at
                                // restore time; anything else is silently skipped.
                                if (HttpNetTool.isIPV4(ip) && HttpNetTool.testIpReachable(ip)) {
                                    // 非负的有效期加上保存时的时间
                                    if (ttl >= 0) {
                                        // For example, data saved at time T with TTL 600000 gets
                                        // expiry T+600000. A negative TTL stays negative and never
                                        // expires.
                                        ttl += dayTime;
                                    }
                                    // An expiry already at or before now drops the IP. A TTL of 0
                                    // therefore keeps the IP only when it was saved in the future
                                    // relative to now.
                                    if (ttl >= 0 && ttl <= now) {
                                        // 过期了
                                    } else {
                                        // 保存到结果列表
                                        ipList.put(ip, ttl);
                                    }
                                }
                            }
                            // A domain left with no IP is removed, so hasForceCdnip returns null
                            // for it instead of scanning an empty map.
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
     * Returns the first forced IP for the domain that is not in exceptIP and has not expired, or
     * null when there is none. A negative expiry never expires; otherwise the IP counts while its
     * expiry is after now. When several IPs qualify, HashMap iteration order decides which one is
     * returned. Any exception is swallowed and yields null.
     */
    public static String hasForceCdnip(String domain, Set<String> exceptIP) {
        try {
            // A domain with no entry returns null at once; domains are removed from the table as
            // soon as their last IP is gone.
            HashMap<String, Long> ipList = FORCE_CDN_IP.get(domain);
            if (ipList == null) {
                return null;
            }
            long now = System.currentTimeMillis();
            Set<Map.Entry<String, Long>> entryList = ipList.entrySet();
            for (Map.Entry<String, Long> entry : entryList) {
                // 排除指定的ip
                boolean isExcept = (exceptIP != null && exceptIP.contains(entry.getKey()));
                // Excluded IPs are skipped before the expiry test, so a caller can ask for a
                // different IP after one has failed.
                if (isExcept) {
                    continue;
                }
                Long ttl = entry.getValue();
                // A stored 0 counts as expired because it is neither negative nor after now; a
                // null value is also skipped.
                if (ttl != null && (ttl > now || ttl < 0)) {
                    if (ShuttleLog.isPrintD()) {
                        // Logged at info level, but only when debug printing is enabled.
                        PLg.i("RuntimeConfig", "find force cdnip=" + entry.getKey() + " for domain=" + domain);
                    }
                    return entry.getKey();
                }
            }
        } catch (Throwable e) {
        }
        return null;
    }
    
    /**
     * Runs the whole start-up configuration on a pool thread and returns at once; until it
     * finishes, the fields keep their static defaults. The order matters: the P2P helpers reset
     * first, asyncInitCacheConfig fills the fields, and only then are the sizes it measured
     * reported and the remaining start-up tasks run.
     */
    public static void initCacheConfig() {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Both P2P helpers reset their configuration before the fields here are read.
                ProxyP2pUtil.resetConfig();
                P2PProxyCacheUtils.resetConfig();
                // Fills every field and measures INITIAL_AVAILABLE_DISK_SIZE and
                // INITIAL_AVAILABLE_MEMORY_SIZE. It catches its own throwables, so the reporting
                // below always runs.
                asyncInitCacheConfig();

                Map<String, String> customArgs = new ConcurrentHashMap<String, String>();
                // The sizes are read after asyncInitCacheConfig returns, so they hold the measured
                // values, or 0 if the pass failed before measuring.
                customArgs.put("pk_cache_memory_size", String.valueOf(INITIAL_AVAILABLE_MEMORY_SIZE));
                customArgs.put("pk_cache_disk_size", String.valueOf(INITIAL_AVAILABLE_DISK_SIZE));

                // Reports which cache mode is actually in effect. That can differ from the
                // configured mode, because low free memory switches the new logic off during the
                // pass.
                if (USING_NEW_CACHE_MEMORY_LOGIC) {
                    customArgs.put("99759", "ProxyConst.PROXY_EXTRA_TS_CACHE_MEMORY");
                    customArgs.put("pk_extra", "99759");
                    LocalServerHelp.sendOnNotifyInfo(0, ErrorCode.PROXY_NOTIFY_INFO, "99759", customArgs);
                } else {
                    customArgs.put("99758", "ProxyConst.PROXY_EXTRA_TS_CACHE_OLD");
                    customArgs.put("pk_extra", "99758");
                    LocalServerHelp.sendOnNotifyInfo(0, ErrorCode.PROXY_NOTIFY_INFO, "99758", customArgs);
                }

                // The PP2P test, the debug caton IP list and the forced CDN IP restore are started
                // after configuration, all on this same pool thread.
                ProxyP2pUtil.startPp2pTest();
                HttpNetTool.readDebugCatonIPListFromFile();
                restoreForceCdnip();
            }
        });
    }
    
    /**
     * 获取config配置值，特殊配置优先
     * @param configKeyValue  配置key
     * @param defaultValue    配置默认值
     * @return                配置value
     */
    public static String getConfigValue(String configKeyValue, String defaultValue) {
        // The base value comes from cloud config, using the given default when the key is missing.
        String configValue = CloudConfigWrapper.getConfigValue(configKeyValue, defaultValue);
        // The special string lives under the key plus ".special". The built-in
        // DEFAULT_SPECIAL_CONFIG is consulted only when cloud config has none or an empty one.
        String configKeyValueOfSpecial = CloudConfigWrapper.getConfigValue(configKeyValue + ".special", null);
        if (TextUtils.isEmpty(configKeyValueOfSpecial)) {
            configKeyValueOfSpecial = DEFAULT_SPECIAL_CONFIG.get(configKeyValue + ".special");
        }
        // A non-empty special match replaces the base value. For example, base "true", special
        // "false,4000@MODEL_X.*" and model "MODEL_X1" return "false,4000"; with model "OTHER" the
        // base "true" is returned.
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
        // Loads DEV_MODEL and YK_TTID before matching. On the first calls this can also reload the
        // persisted speed-limit fields from SharedPreferences.
        checkModelAndTtid();
        try {
            if (configKeyValueOfSpecial != null && configKeyValueOfSpecial.length() > 0) {
                // Items are tried in order and the first match wins. Within each item the model is
                // tested before the ttid.
                String[] specialArray = configKeyValueOfSpecial.split(";");
                for (String item : specialArray) {
                    // An item must split into exactly two parts on "@" and have a non-empty
                    // pattern. A value that itself contains "@", or an item without a pattern, is
                    // skipped.
                    String[] itemArray = item.split("@");
                    if (itemArray.length != 2 || itemArray[1] == null || itemArray[1].length() <= 0) {
                        continue;
                    }
                    // Pattern.matches needs the whole model string to match, not just part of it.
                    // An invalid regex throws, and the outer catch then ends the search with null
                    // rather than trying later items.
                    if (DEV_MODEL != null && DEV_MODEL.length() > 0 && Pattern.matches(itemArray[1], DEV_MODEL)) {
                        if (ShuttleLog.isPrintV()) {
                            PLg.i("RuntimeConfig", "cache config: special config1 for " + configKey + "; value=" + itemArray[0]);
                        }
                        return itemArray[0];
                    }
                    // The ttid is tried only when the model did not match this item. Both are
                    // skipped while empty, so an unknown ttid can never match.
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
    
    /**
     * 根据domain获取m3u8域名
     * @param domain 域名
     * @return       m3u8域名
     */
    public static String getNextM3u8Domain(String domain) {
        // Locks the table because asyncInitCacheConfig adds entries from a pool thread while
        // lookups happen elsewhere. Returns null when the host has no next host.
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
        // Same locking rule; null means the host has no dynamic alternate.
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
        // Same locking rule; self-mapped static hosts return their own name.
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
        // A suffix test with no dot-boundary check, so a stored suffix "b.c" matches both "a.b.c"
        // and "xb.c". A null or empty domain returns false without taking the lock.
        if (!TextUtils.isEmpty(domain)) {
            synchronized (LIVE_YK_DOMAIN) {
                Iterator<String> iter = LIVE_YK_DOMAIN.iterator();
                while(iter.hasNext()) {
                    String value = iter.next();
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
        // Returns null for hosts without a backup, so callers can tell "no backup" from a real
        // host.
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
        // Each domain is stored as its own value, so equality with the looked-up value means
        // membership. A null or empty domain returns false.
        synchronized (USED_ORIGIN_URL) {
            String url = USED_ORIGIN_URL.get(domain);
            return !TextUtils.isEmpty(domain) && domain.equals(url);
        }
    }
    
    /**
     * True when the message contains any stored fragment. With the default list, any message
     * containing ECONNRESET or EPIPE matches. A null or empty message returns false without taking
     * the lock.
     */
    public static boolean isLocalSocketException(String serverMsg) {
        if (!TextUtils.isEmpty(serverMsg)) {
            synchronized (LOCAL_SOCKET_EXCEPTION) {
                Iterator<String> iter = LOCAL_SOCKET_EXCEPTION.iterator();
                while(iter.hasNext()) {
                    String value = iter.next();
                    if (serverMsg.contains(value)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * The contains check and the add run under one lock, so two threads adding the same address
     * still store it only once.
     */
    public static void putAliIp(String ip) {
        synchronized (ALI_IP) {
            if (!ALI_IP.contains(ip)) {
                ALI_IP.add(ip);
            }
        }
    }
    /**
     * A linear membership test under the same lock used by putAliIp.
     */
    public static boolean isAliIp(String ip) {
        synchronized (ALI_IP) {
            return ALI_IP.contains(ip);
        }
    }//0=按小时，1=按天，2=按周
    /**
     * The debug property takes priority over cloud config. Any value except exactly "false" turns
     * native memory on, so "False" or "0" would also turn it on. Failures are swallowed and leave
     * the field unchanged.
     */
    public static void useNativeMemory () {
        try {
            // 优先读取系统属性，其次云控配置
            String tryMem = SysProp.get("debug.use.native.memory");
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
    
    /**
     * Fills the model and ttid used for special-value matching. The model is read once; the ttid
     * branch runs again on every call until it gets a non-empty ttid.
     */
    private static void checkModelAndTtid() {
        try {
            // Build.MODEL is read only while DEV_MODEL is null, so the appended device suffix is
            // added at most once.
            if (DEV_MODEL == null) {
                DEV_MODEL = Build.MODEL;
                // VIDAA_TV型号追加设备名以区分
                if ("VIDAA_TV".equalsIgnoreCase(DEV_MODEL)) {
                    DEV_MODEL = DEV_MODEL + "_prefix_" + Build.DEVICE;
                }
            }
            // The persisted shuttle speed settings are loaded in the same branch as the ttid, so
            // they are reloaded on each call while the ttid is still empty and never again
            // afterwards.
            if (YK_TTID == null || YK_TTID.length() == 0) {
                YK_TTID = ConstantWrapper.OTTPlayer.getYkTtid();
                // ACCS更新的云控设置，从本地获取
                Context context = ProxyConfig.sContext;
                android.content.SharedPreferences sp = context.getSharedPreferences("shuttle_speed_config", 0);
                // The current fields are passed as defaults to getString, so keys missing from
                // preferences leave the fields unchanged.
                LIMIT_SPEED_ON_VOD_ACCS = sp.getString("config.limit", LIMIT_SPEED_ON_VOD_ACCS);
                LIMIT_SPEED_ON_VOD_ACCS_SPECIAL = sp.getString("config.special", LIMIT_SPEED_ON_VOD_ACCS_SPECIAL);
                LIMIT_SPEED_ON_VOD_ACCS_TIME = sp.getString("config.time", LIMIT_SPEED_ON_VOD_ACCS_TIME);
                // Timestamps only move forward: a stored value older than the one already in
                // memory is ignored, so a fresher update received in this run survives the reload.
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

    /**
     * Decides whether the VOD speed limit applies now. It locates local time within an hourly,
     * daily or weekly cycle and checks that position against the window parsed by
     * parseLimitTimeString. When the master switch is off it returns false; when no valid window
     * exists it returns true.
     */
    public static boolean isLimitSpeedOnVodEnable() {
        // 基础逻辑开关
        if(!LIMIT_SPEED_ON_VOD) {
            return false;
        }
        // Adding the raw zone offset turns UTC milliseconds into local wall time, so the modulo
        // below gives local positions. Because the cycles are counted from the epoch, the weekly
        // cycle starts on the epoch's weekday (Thursday), not on Monday.
        long time = System.currentTimeMillis() + TIME_ZONE_OFFSET;
        // Before a fixed cutoff time the limit always applies without a window check. The offset
        // is added on both sides, so the comparison is really between UTC times.
        if(time < 1544192655000L + TIME_ZONE_OFFSET) {
            return true;
        }
        long sss = 0;
        // For example, on an hourly cycle at 10:25:30 local time the position is 25.5 minutes,
        // 1530000 ms. A window "H,20,30" covers 1200000 to 1800000, so the limit applies.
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
        // The weekly cycle length, 604800000 ms, still fits in an int, so the modulo arithmetic
        // above does not overflow.
        boolean limitEnable = false;
        // Both ends of the window are inclusive.
        if(sss >= LIMIT_ENABLE_START_TIME && sss <= LIMIT_ENABLE_END_TIME) {
            // 处于生效时段内
            limitEnable = true;
        }
        // The result is logged only in debug builds with verbose printing enabled.
        if(ProxyInnerConfig.isDebug() && ShuttleLog.isPrintV()) {
            PLg.i("RuntimeConfig", "cache config: isLimitSpeedOnVodEnable=" + limitEnable);
        }
        return limitEnable;
    }
    
    /**
     * Returns false when GREEDIER_PP2P is off. When a valid daily window exists (0 <= begin < end
     * <= one day in ms), greedier mode is limited to that local time span. Without one, it is on
     * at all times except between the absolute off dates.
     */
    public static boolean canGreedier() {
        if (GREEDIER_PP2P) {
            long nowTimeLong = System.currentTimeMillis();
            if(GREEDIER_PP2P_TIME_DAY_BEGIN >= 0 && GREEDIER_PP2P_TIME_DAY_BEGIN < GREEDIER_PP2P_TIME_DAY_END && GREEDIER_PP2P_TIME_DAY_END <= 86400000L) {
                // 按天配置
                long needCaclTime = (nowTimeLong + TIME_ZONE_OFFSET) % 86400000L;
                return needCaclTime >= GREEDIER_PP2P_TIME_DAY_BEGIN && needCaclTime <= GREEDIER_PP2P_TIME_DAY_END;
            } else {
                // 关闭时段内不开启
                return (nowTimeLong < GREEDIER_PP2P_OFF_DATE_BEGIN || nowTimeLong > GREEDIER_PP2P_OFF_DATE_END);
            }
        } else {
            // Reached only when GREEDIER_PP2P is false, so this always returns false.
            return GREEDIER_PP2P;
        }
    }
    
    /**
     * speedVSBitrate在区间内才可以开启cdn的greedier
     */
    public static boolean canCdnGreedier(float speedVSBitrate) {
        // Both bounds are strict: with low 1.5 and high 3, a ratio of 2.0 passes but 1.5 and 3 do
        // not. With the -1,-1 default no ratio passes.
        return speedVSBitrate > CDN_GREEDIER_SPEED_LOW && speedVSBitrate < CDN_GREEDIER_SPEED_HIGH;
    }
    
    /**
     * 判断该清晰度下是否使用ts内存缓存
     */
    public static boolean usingTsMemory(int definition) {
        boolean tmpUseMemoryCache = true;
        // With the old cache logic no definition uses TS memory, whatever the mask says.
        if (!USING_NEW_CACHE_MEMORY_LOGIC) {
            return false;
        } else {
            // A negative definition skips the mask and keeps memory on. For example, mask 6
            // (binary 110) turns memory off for definitions 1 and 2 and leaves 0 on.
            if (definition >= 0) {
                // 按清晰度位掩码关闭 TS 内存缓存
                if ((DISABLE_TS_MEMORY_BY_DEFINITION & (1<<definition)) != 0) {
                    tmpUseMemoryCache = false;
                }
            }
        }
        return tmpUseMemoryCache;
    } // 是否异步下载TS

    // 异步初始化配置数据
    private static void asyncInitCacheConfig() {
        // Reads every setting once, in a fixed order, from a debug property when it is set and
        // otherwise from cloud config, then clamps it and writes the field. A throw that reaches
        // the outer catch stops the remaining settings and leaves them at their previous values.
        try {
            // The model and ttid must be known before any getConfigValue call, so that special
            // overrides can match.
            checkModelAndTtid();
            useNativeMemory();
            try {
                // Cloud lists are flat comma pairs of host and next host. An odd trailing item is
                // dropped by the integer division; for example "a,b,c" gives the single pair a to
                // b.
                String m3u8_domain = CloudConfigWrapper.getConfigValue("sysplayer.proxy.domain.m3u8", "");
                if (!TextUtils.isEmpty(m3u8_domain)) {
                    String[] m3u8_host_array = m3u8_domain.split(",");
                    if (m3u8_host_array != null) {
                        int length = m3u8_host_array.length / 2;
                        // Entries are added or overwritten, never removed, so built-in pairs
                        // survive unless a cloud pair replaces them.
                        synchronized (M3U8_DOMAIN) {
                            for (int i = 0; i < length; ++i) {
                                String host = m3u8_host_array[i * 2];
                                String ip = m3u8_host_array[i * 2 + 1];
                                if (!TextUtils.isEmpty(host)) {
                                    // An empty host is skipped, but an empty next host is stored
                                    // as given.
                                    M3U8_DOMAIN.put(host, ip);
                                }
                            }
                        }
                    }
                }
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: m3u8 domain=" + M3U8_DOMAIN);
                }
                // The dynamic TS table follows the same pair format and locking as the playlist
                // table.
                String dynamic_ts_domain = CloudConfigWrapper.getConfigValue("sysplayer.proxy.domain.ts.dynamic", "");
                if (!TextUtils.isEmpty(dynamic_ts_domain)) {
                    String[] dynamic_ts_host_array = dynamic_ts_domain.split(",");
                    if (dynamic_ts_host_array != null) {
                        int length = dynamic_ts_host_array.length / 2;
                        synchronized (DYNAMIC_TS_DOMAIN) {
                            for (int i = 0; i < length; ++i) {
                                String host = dynamic_ts_host_array[i * 2];
                                String ip = dynamic_ts_host_array[i * 2 + 1];
                                if (!TextUtils.isEmpty(host)) {
                                    DYNAMIC_TS_DOMAIN.put(host, ip);
                                }
                            }
                        }
                    }
                }
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: dynamic ts domain=" + DYNAMIC_TS_DOMAIN);
                }
                // The static TS table uses the same pair format; a cloud pair can replace a
                // self-mapped built-in entry.
                String static_ts_domain = CloudConfigWrapper.getConfigValue("sysplayer.proxy.domain.ts.static", "");
                if (!TextUtils.isEmpty(static_ts_domain)) {
                    String[] static_ts_host_array = static_ts_domain.split(",");
                    if (static_ts_host_array != null) {
                        int length = static_ts_host_array.length / 2;
                        synchronized (STATIC_TS_DOMAIN) {
                            for (int i = 0; i < length; ++i) {
                                String host = static_ts_host_array[i * 2];
                                String ip = static_ts_host_array[i * 2 + 1];
                                if (!TextUtils.isEmpty(host)) {
                                    STATIC_TS_DOMAIN.put(host, ip);
                                }
                            }
                        }
                    }
                }
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: static ts domain=" + STATIC_TS_DOMAIN);
                }
                // Unlike the pair tables, every non-empty item here is a suffix added on its own.
                String live_yk_domain = CloudConfigWrapper.getConfigValue("sysplayer.proxy.domain.m3u8.live", "");
                if (!TextUtils.isEmpty(live_yk_domain)) {
                    String[] live_domain_array = live_yk_domain.split(",");
                    if (live_domain_array != null) {
                        int length = live_domain_array.length;
                        synchronized (LIVE_YK_DOMAIN) {
                            for (int i = 0; i < length; ++i) {
                                if (!TextUtils.isEmpty(live_domain_array[i])) {
                                    LIVE_YK_DOMAIN.add(live_domain_array[i]);
                                }
                            }
                        }
                    }
                }
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: live yk domain=" + LIVE_YK_DOMAIN);
                }
                // The backup table uses the pair format; several hosts may share one backup.
                String backup_ts_domain = CloudConfigWrapper.getConfigValue("sysplayer.proxy.domain.ts.bkup", "");
                if (!TextUtils.isEmpty(backup_ts_domain)) {
                    String[] backup_ts_host_array = backup_ts_domain.split(",");
                    if (backup_ts_host_array != null) {
                        int length = backup_ts_host_array.length / 2;
                        synchronized (TS_BKUP_DOMAIN) {
                            for (int i = 0; i < length; ++i) {
                                String host = backup_ts_host_array[i * 2];
                                String ip = backup_ts_host_array[i * 2 + 1];
                                if (!TextUtils.isEmpty(host)) {
                                    TS_BKUP_DOMAIN.put(host, ip);
                                }
                            }
                        }
                    }
                }
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: ts backup domain=" + TS_BKUP_DOMAIN);
                }
                // Because the default is non-empty, ECONNRESET and EPIPE are added whenever cloud
                // config has no value of its own. Entries are only added, never cleared, so a
                // second run keeps the earlier fragments.
                String exception_domain = CloudConfigWrapper.getConfigValue("sysplayer.proxy.local.exceptions", "ECONNRESET,EPIPE");
                String[] exception_domain_array = exception_domain.split(",");
                if (!TextUtils.isEmpty(exception_domain) && exception_domain_array != null) {
                    int length = exception_domain_array.length;
                    synchronized (LOCAL_SOCKET_EXCEPTION) {
                        for (int i = 0; i < length; ++i) {
                            if (!TextUtils.isEmpty(exception_domain_array[i])) {
                                LOCAL_SOCKET_EXCEPTION.add(exception_domain_array[i]);
                            }
                        }
                    }
                }
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: local socket exceptions=" + LOCAL_SOCKET_EXCEPTION);
                }
                // Each non-empty item becomes a member stored as its own key and value.
                String origin_url_domain = CloudConfigWrapper.getConfigValue("sysplayer.proxy.domain.used.origin", "");
                if (!TextUtils.isEmpty(origin_url_domain)) {
                    String[] origin_domain_array = origin_url_domain.split(",");
                    if (origin_domain_array != null) {
                        int origin_url_length = origin_domain_array.length;
                        synchronized (USED_ORIGIN_URL) {
                            for (int i = 0; i < origin_url_length; ++i) {
                                if (!TextUtils.isEmpty(origin_domain_array[i])) {
                                    USED_ORIGIN_URL.put(origin_domain_array[i], origin_domain_array[i]);
                                }
                            }
                        }
                    }
                }
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: domain.used.origin domain=" + USED_ORIGIN_URL);
                }
            } catch (Throwable e) {}
            // 是否开启模糊查找
            String property = SysProp.get("debug.proxy.fuzzy");
            // With no debug property, the cloud boolean is converted to "true" or "false" text;
            // either way only exactly "true" enables fuzzy lookup.
            PROXY_FUZZY_IS_OPEN = "true".equals(TextUtils.isEmpty(property) ?
                    String.valueOf(CloudConfigWrapper.isEnableValue("sysplayer.debug.proxy.fuzzy", false)) : property);
            PROXY_FORCE_CLEAR_IS_OPEN = "true".equals(CloudConfigWrapper.getConfigValue(
                    "sysplayer.proxy.force.clear", "false"));
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: PROXY_FORCE_CLEAR_IS_OPEN=" + PROXY_FORCE_CLEAR_IS_OPEN);
            }
            // 连接超时
            property = SysProp.get("debug.proxy.connect.timeout");
            // Two comma items, the TS timeout and then the playlist timeout, each clamped to 100
            // through 100000 ms. For example, "3000" sets TS to 3000 and leaves the playlist at
            // 6000, and "abc,50" gives 100 and 100.
            if (property == null || property.length() == 0) {
                property = CloudConfigWrapper.getConfigValue("sysplayer.proxy.connect.timeout", "6000,6000");
            }
            int connect_timeout_ts = 6000;
            int connect_timeout_m3u8 = 6000;
            String[] time_array = property.split(",");
            if (time_array.length > 0) {
                connect_timeout_ts = parseInt(time_array[0]);
            }
            if (time_array.length > 1) {
                connect_timeout_m3u8 = parseInt(time_array[1]);
            }
            if (connect_timeout_ts < 100) {
                connect_timeout_ts = 100;
            } else if (connect_timeout_ts > 100000) {
                connect_timeout_ts = 100000;
            }
            if (connect_timeout_m3u8 < 100) {
                connect_timeout_m3u8 = 100;
            } else if (connect_timeout_m3u8 > 100000) {
                connect_timeout_m3u8 = 100000;
            }
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "proxy config: connection timeout=" + connect_timeout_ts + "/" + connect_timeout_m3u8 + "/" + property);
            }
            // The connect timeouts are written into ProxyConfig. LEAST_TIME_TO_SWITCH_IF_NO_BYTES
            // is capped by the TS value later in this pass, so this step must come first.
            ProxyConfig.PROXY_CONN_TIMEOUT = connect_timeout_ts;
            ProxyConfig.PROXY_M3U8_CONN_TIMEOUT = connect_timeout_m3u8;
            // 读取超时
            property = SysProp.get("debug.proxy.read.timeout");
            // The read timeout uses the same two-item TS,playlist format and clamping, with 10000
            // ms defaults.
            if (property == null || property.length() == 0) {
                property = CloudConfigWrapper.getConfigValue("sysplayer.proxy.read.timeout", "10000,10000");
            }
            int timeout_ts = 10000;
            int timeout_m3u8 = 10000;
            time_array = property.split(",");
            if (time_array.length > 0) {
                timeout_ts = parseInt(time_array[0]);
            }
            if (time_array.length > 1) {
                timeout_m3u8 = parseInt(time_array[1]);
            }
            if (timeout_ts < 100) {
                timeout_ts = 100;
            } else if (timeout_ts > 100000) {
                timeout_ts = 100000;
            }
            if (timeout_m3u8 < 100) {
                timeout_m3u8 = 100;
            } else if (timeout_m3u8 > 100000) {
                timeout_m3u8 = 100000;
            }
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "proxy config: read timeout=" + timeout_ts + "/" + timeout_m3u8 + "/" + property);
            }
            ProxyConfig.PROXY_READ_TIMEOUT = timeout_ts;
            ProxyConfig.PROXY_M3U8_READ_TIMEOUT = timeout_m3u8;
            // 是否使用backup URL
            property = SysProp.get("debug.proxy.backupurl");
            // Any value except exactly "false" keeps backup URLs on.
            if (property == null || property.length() == 0) {
                property = CloudConfigWrapper.getConfigValue("sysplayer.proxy.backupurl", "true");
            }
            ProxyConfig.PROXY_IS_USED_BACKUP_URL = !"false".equals(property);
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "proxy config: PROXY_IS_USED_BACKUP_URL=" + ProxyConfig.PROXY_IS_USED_BACKUP_URL + "/" + property);
            }
            // I/O buffer
            property = SysProp.get("debug.proxy.io.buffer");
            // The I/O buffer size is clamped to 20 KB through 200 KB. For example, 51200 stays as
            // it is and 4096 becomes 20480.
            if (property == null || property.length() == 0) {
                property = CloudConfigWrapper.getConfigValue("sysplayer.proxy.io.buffer", "51200");
            }
            int buffer_size = parseInt(property);
            if (buffer_size < 20 * 1024) {
                buffer_size = 20 * 1024;
            } else if (buffer_size >= 200 * 1024) {
                buffer_size = 200 * 1024;
            }
            ProxyConfig.IO_BUFFER_SIZE = buffer_size;
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "proxy config: io buffer size=" + property + "/" + buffer_size);
            }

            // Free bytes on the data partition are block size times available blocks. Both are
            // widened to long before multiplying, so the product does not overflow on large
            // partitions.
            final File path = Environment.getDataDirectory();
            final StatFs stat = new StatFs(path.getAbsolutePath());
            final long blockSize = stat.getBlockSize();
            final long availableBlocks = stat.getAvailableBlocks();
            INITIAL_AVAILABLE_DISK_SIZE = blockSize * availableBlocks;
            // 是否使用新的缓存逻辑
            property = SysProp.get("debug.tscache.memory");
            // Read through getConfigValue, so a device-specific special value can switch the cache
            // mode.
            if (property == null || property.length() == 0) {
                property = getConfigValue("sysplayer.proxy.cache.memory", "true");
            }
            USING_NEW_CACHE_MEMORY_LOGIC = !"false".equals(property);
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: USING_NEW_CACHE_MEMORY_LOGIC=" + USING_NEW_CACHE_MEMORY_LOGIC + "/" + property + "; " + YK_TTID);
            }
            // When the new logic is off, pooled TS memory is released at once, before anything
            // else reads the pool.
            if (!USING_NEW_CACHE_MEMORY_LOGIC) {
                TsMemoryManager.clearMemoryCache();
            }
            // 禁止内存直接返回
            property = SysProp.get("debug.tscache.memory.defition");
            // Read through getConfigValue; a value that does not parse gives a mask of 0, which
            // disables nothing.
            if (property == null || property.length() == 0) {
                property = getConfigValue("sysplayer.proxy.cache.memory.definition", "0");
            }
            DISABLE_TS_MEMORY_BY_DEFINITION = parseInt(property);
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: disable using ts memory=" + property + "/" + DISABLE_TS_MEMORY_BY_DEFINITION);
            }
            // 是否强制使用CDN
            property = SysProp.get("debug.send.force.cdn");
            // Any value except exactly "false" keeps forced CDN on.
            if (property == null || property.length() == 0) {
                property = CloudConfigWrapper.getConfigValue("sysplayer.proxy.send.force.cdn", "true");
            }
            FORCE_CDN_IF_INVALID_FIRST_BYTE = !"false".equals(property);
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: force using cdn=" + property + "/" + FORCE_CDN_IF_INVALID_FIRST_BYTE);
            }
            // 单次缓存大小，单位byte
            property = SysProp.get("debug.tscache.memory.filesize");
            if (property == null || property.length() == 0) {
                property = CloudConfigWrapper.getConfigValue("sysplayer.proxy.cache.memory.filesize", "262144");
            }
            // The unit size for the memory pool, clamped to 64 KB through 1 MB. It is used only
            // when initMemoryPool is called below.
            int file_size = parseInt(property);
            if (file_size < 65536) {
                file_size = 65536;
            } else if (file_size > 1048576) {
                file_size = 1048576;
            }
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: memory file size=" + property + "/" + file_size);
            }
            // 缓存大小，单位MB
            int memory_level = SystemMemory.getLevel();
            property = SysProp.get("debug.tscache.memory.totalsize");
            // A per-level list in MB, read through getConfigValue so a device can get its own
            // list.
            if (property == null || property.length() == 0) {
                property = getConfigValue("sysplayer.proxy.cache.memory.totalsize", "7,8,9,16,20");
            }
            // Stays at 20 MB when the memory level is unknown; the list is not consulted in that
            // case.
            int memory_size = 20;
            String[] size_array = property.split(",");
            // For example, level 2 with the default list: the formula gives 2*5+10 = 20, the list
            // gives 9, the floor is 4 and the cap is 20+2*15 = 50, so the result is 9 MB.
            if (memory_level >= 0) {
                memory_size = memory_level * 5 + 10;
                // A missing, zero or negative list item keeps the formula value of level*5+10.
                int level_size = memory_level < size_array.length ? parseInt(size_array[memory_level]) : 0;
                if (level_size > 0) {
                    memory_size = level_size;
                }
                if (memory_size < 4) {
                    memory_size = 4;
                }
                if (memory_size > 20 + memory_level * 15) {
                    memory_size = 20 + memory_level * 15;
                }
            }
            // Converted to bytes as a long before the checks against free memory.
            long total_memory = 1024 * 1024 * (long) memory_size;
            // 判断内存是否够用，是否超出限制
            ActivityManager am = (ActivityManager) ProxyConfig.sContext.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(memoryInfo);
            // Adds the pool's existing capacity, so memory it already holds counts as available
            // both here and in the reported size.
            INITIAL_AVAILABLE_MEMORY_SIZE = memoryInfo.availMem + TsMemoryManager.capability();
            // 可用内存不足8M且没有已分配的内存，则不再使用
            if (memoryInfo.availMem < 1024 * 1024 * 8 && USING_NEW_CACHE_MEMORY_LOGIC && TsMemoryManager.capability() == 0) {
                // Below 8 MB free with no pool yet, the new cache logic is turned off for this
                // run. A pool that already exists keeps the logic on whatever the free memory.
                USING_NEW_CACHE_MEMORY_LOGIC = false;
                // 清除内存
                TsMemoryManager.clearMemoryCache();
                if (ShuttleLog.isPrintE()) {
                    PLg.e("RuntimeConfig", "cache config: no available memory!!! USING_NEW_CACHE_MEMORY_LOGIC=false 111");
                }
            } else {
                // 允许的内存不超过可用内存的一半，并按可用内存分档限制
                if (total_memory > memoryInfo.availMem / 2) {
                    total_memory = (int) (memoryInfo.availMem / 2);
                }
                // The pool size is first cut to half of free memory, then capped by a tier on free
                // memory: under 90 MB gives 10 MB, under 120 gives 12, under 160 gives 16, under
                // 200 gives 20. Finally it is raised to at least 4 MB. For example, 100 MB free
                // with a 16 MB request: half is 50 MB and the tier caps it to 12 MB.
                if (memoryInfo.availMem < 1024 * 1024 * 90) {
                    if (total_memory > 1024 * 1024 * 10) {
                        total_memory = 1024 * 1024 * 10;
                    }
                } else if (memoryInfo.availMem < 1024 * 1024 * 120) {
                    if (total_memory > 1024 * 1024 * 12) {
                        total_memory = 1024 * 1024 * 12;
                    }
                } else if (memoryInfo.availMem < 1024 * 1024 * 160) {
                    if (total_memory > 1024 * 1024 * 16) {
                        total_memory = 1024 * 1024 * 16;
                    }
                } else if (memoryInfo.availMem < 1024 * 1024 * 200) {
                    if (total_memory > 1024 * 1024 * 20) {
                        total_memory = 1024 * 1024 * 20;
                    }
                }
                if (total_memory < 1024 * 1024 * 4) {
                    total_memory = 1024 * 1024 * 4;
                }
            }
            if (ShuttleLog.isPrintV()) {
                PLg.i("RuntimeConfig", "cache config: memory size=" + property + "; level=" + memory_level + "; available=" + memoryInfo.availMem + "; final=" + total_memory);
            }
            // The pool is built only when the new logic survived the memory check.
            if (USING_NEW_CACHE_MEMORY_LOGIC) {
                TsMemoryManager.initMemoryPool((int) total_memory, file_size);
            }
            // Everything in this block is read only in the new-cache mode. Otherwise these fields
            // keep their previous or static values.
            if (USING_NEW_CACHE_MEMORY_LOGIC) {
                // 认为buffer足够的时间
                property = SysProp.get("debug.tscache.buffer.enough");
                // Three items in ms: live, VOD and step, clamped to 1000–60000, 1000–120000 and
                // 0–30000. A shuttle message for this key applies the same ranges.
                if (property == null || property.length() == 0) {
                    property = getConfigValue("sysplayer.proxy.cache.memory.buffer.enough", "5000,20000");
                }
                String[] time_array2 = property.split(",");
                int live_time = 5000;
                if (time_array2.length > 0) {
                    live_time = parseInt(time_array2[0]);
                }
                if (live_time < 1000) {
                    live_time = 1000;
                }
                if (live_time > 60000) {
                    live_time = 60000;
                }
                int vod_time = 20000;
                if (time_array2.length > 1) {
                    vod_time = parseInt(time_array2[1]);
                }
                if (vod_time < 1000) {
                    vod_time = 1000;
                }
                if (vod_time > 120000) {
                    vod_time = 120000;
                }
                int step_time = 0;
                if (time_array2.length > 2) {
                    step_time = parseInt(time_array2[2]);
                }
                if (step_time < 0) {
                    step_time = 0;
                } else if (step_time > 30000) {
                    step_time = 30000;
                }
                // Missing items keep the local defaults of 5000, 20000 and 0, not the previous
                // field values.
                PLAYER_BUFFER_LIVE_AS_ENOUGH = live_time;
                PLAYER_BUFFER_VOD_AS_ENOUGH = vod_time;
                PLAYER_BUFFER_VOD_STEP = step_time;
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: player buffer size=" + property + "/" + live_time + "/" + vod_time + "/" + step_time);
                }
                // 是否检查错误劫持
                property = SysProp.get("debug.tscache.checkhijack");
                // Any value except exactly "false" keeps the hijack check on.
                if (property == null || property.length() == 0) {
                    property = CloudConfigWrapper.getConfigValue("sysplayer.proxy.cache.checkhijack", "true");
                }
                CHECK_WRONG_HIJACK = !"false".equals(property);
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: check is wrong hijacked=" + property + "/" + CHECK_WRONG_HIJACK);
                }
                // 缓存到磁盘的文件的大小
                property = SysProp.get("debug.tscache.diskfilesize");
                // The disk file size is clamped to 128 KB through 2 MB and stored in
                // MEMORY_CACHE_SIZE.
                if (property == null || property.length() == 0) {
                    property = CloudConfigWrapper.getConfigValue("sysplayer.proxy.cache.diskfilesize", "262144");
                }
                buffer_size = parseInt(property);
                if (buffer_size < 1024 * 128) {
                    buffer_size = 1024 * 128;
                } else if (buffer_size > 1024 * 1024 * 2) {
                    buffer_size = 1024 * 1024 * 2;
                }
                MEMORY_CACHE_SIZE = buffer_size;
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: disk file size=" + property + "/" + buffer_size);
                }
                // TS分片下载中发送数据的延迟时间，单位毫秒
                property = SysProp.get("debug.tscache.delaytime");
                // Read through getConfigValue, so the loading delay can be overridden per device;
                // clamped to 500 through 5000 ms.
                if (property == null || property.length() == 0) {
                    property = getConfigValue("sysplayer.proxy.cache.loading.delaytime", "2000");
                }
                buffer_size = parseInt(property);
                if (buffer_size < 500) {
                    buffer_size = 500;
                } else if (buffer_size > 5000) {
                    buffer_size = 5000;
                }
                MAX_WAITING_TIME_WHEN_LOADING = buffer_size;
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: delay time=" + property + "/" + buffer_size);
                }
                // 每次拷贝的数据大小，单位byte
                property = SysProp.get("debug.tscache.bytecount");
                // The per-send byte count is clamped to 256 through 4096 and can be overridden per
                // device.
                if (property == null || property.length() == 0) {
                    property = getConfigValue("sysplayer.proxy.cache.loading.bytecount", "1024");
                }
                buffer_size = parseInt(property);
                if (buffer_size < 256) {
                    buffer_size = 256;
                } else if (buffer_size > 4096) {
                    buffer_size = 4096;
                }
                SEND_BYTE_COUNT_WHEN_LOADING = buffer_size;
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: byte count=" + property + "/" + buffer_size);
                }
                // 设置等待ts缓存任务开始工作的最大超时时间
                property = SysProp.get("debug.tscache.timeout.header");
                // The wait for response headers is clamped to 100 through 100000 ms.
                if (property == null || property.length() == 0) {
                    property = CloudConfigWrapper.getConfigValue("sysplayer.proxy.cache.timeout.header", "6000");
                }
                buffer_size = parseInt(property);
                if (buffer_size < 100) {
                    buffer_size = 100;
                } else if (buffer_size > 100000) {
                    buffer_size = 100000;
                }
                HEADER_WAITING_TIMEOUT = buffer_size;
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: timeout of waiting header available=" + property + "/" + buffer_size);
                }
                // 快速下载时的延迟时间
                property = SysProp.get("debug.tscache.delaytime.fast");
                if (property == null || property.length() == 0) {
                    property = CloudConfigWrapper.getConfigValue("sysplayer.proxy.cache.loading.fastspeed.delaytime", "50");
                }
                // Capped by MAX_WAITING_TIME_WHEN_LOADING, which was set just above, so the
                // fast-path delay can never exceed the normal delay.
                buffer_size = parseInt(property);
                if (buffer_size < 1) {
                    buffer_size = 1;
                } else if (buffer_size > MAX_WAITING_TIME_WHEN_LOADING) {
                    buffer_size = MAX_WAITING_TIME_WHEN_LOADING;
                }
                MAX_WAITING_TIME_WHEN_LOADING_IF_FAST_DOWNLOAD = buffer_size;
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: delay time if speed is fast=" + property + "/" + buffer_size);
                }
                // 整个请求最大耗时(ms)
                property = SysProp.get("debug.tscache.totaltime");
                // The total block time is clamped to 30 through 180 seconds and can be overridden
                // per device.
                if (property == null || property.length() == 0) {
                    property = getConfigValue("sysplayer.proxy.cache.loading.totaltime", "100000");
                }
                buffer_size = parseInt(property);
                if (buffer_size < 1000 * 30) {
                    buffer_size = 1000 * 30;
                } else if (buffer_size > 1000 * 180) {
                    buffer_size = 1000 * 180;
                }
                MAX_TOTAL_BLOCK_TIME_WHEN_LOADING = buffer_size;
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: max block time=" + property + "/" + buffer_size);
                }
                // 快速下载速度
                property = SysProp.get("debug.tscache.fast");
                // The fast download threshold is clamped to 100 through 10000.
                if (property == null || property.length() == 0) {
                    property = CloudConfigWrapper.getConfigValue("sysplayer.proxy.cache.speed.fast", "2000");
                }
                buffer_size = parseInt(property);
                if (buffer_size < 100) {
                    buffer_size = 100;
                } else if (buffer_size > 10000) {
                    buffer_size = 10000;
                }
                FAST_DOWNLOAD_SPEED = buffer_size;
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: fast download speed=" + property + "/" + buffer_size);
                }
                // 慢速下载速度(相对下载速度)
                property = SysProp.get("debug.tscache.slow");
                if (property == null || property.length() == 0) {
                    property = CloudConfigWrapper.getConfigValue("sysplayer.proxy.cache.speed.slow", "2.0");
                }
                // Text that does not parse keeps 2.0 here, unlike the parseFloat helper, which
                // would return 0 and then clamp up to 0.2.
                float speed = 2.f;
                try {
                    speed = Float.parseFloat(property);
                } catch (Throwable e) {}
                if (speed < 0.2f) {
                    speed = 0.2f;
                } else if (speed > 5.f) {
                    speed = 5.f;
                }
                SLOW_DOWNLOAD_SPEED = speed;
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: slow download speed=" + property + "/" + speed);
                }
                // 没有数据时的慢速下载速度(相对下载速度)
                property = SysProp.get("debug.tscache.slow2");
                if (property == null || property.length() == 0) {
                    property = CloudConfigWrapper.getConfigValue("sysplayer.proxy.cache.speed.slow2", "10.0");
                }
                // Uses the parseFloat helper, so unparseable text gives 0, which clamps to 0.01.
                float speed2 = parseFloat(property);
                if (speed2 < 0.01f) {
                    speed2 = 0.01f;
                } else if (speed2 > 1000.f) {
                    speed2 = 1000.f;
                }
                SLOW_SPEED_FOR_NODATA = speed2;
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: slow download speed2=" + property + "/" + speed2);
                }
                // 当前缓存数量小于该值时加入下载任务(相对视频段长时间的系数)
                property = SysProp.get("debug.tscache.tscount");
                if (property == null || property.length() == 0) {
                    property = getConfigValue("sysplayer.proxy.cache.loading.tscount", "0.3");
                }
                // Text that does not parse keeps 0.3; the result is clamped to 0.05 through 10.
                float count = 0.3f;
                try {
                    count = Float.parseFloat(property);
                } catch (Throwable e) {}
                if (count < 0.05f) {
                    count = 0.05f;
                }
                if (count > 10.f) {
                    count = 10.f;
                }
                DOWNLOAD_TS_COUNT_WHEN_LOADING = count;
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: download ts count=" + property + "/" + count);
                }
                // 使用private P2P时保留的视频分片张数
                property = SysProp.get("debug.tscache.keeptscount");
                // The kept TS count for private P2P is clamped to 1 through 20.
                if (property == null || property.length() == 0) {
                    property = CloudConfigWrapper.getConfigValue("sysplayer.proxy.cache.p2p.keep.tscount", "2");
                }
                buffer_size = parseInt(property);
                if (buffer_size < 1) {
                    buffer_size = 1;
                } else if (buffer_size > 20) {
                    buffer_size = 20;
                }
                KEEP_TS_COUNT_IF_PRIVATE_P2P = buffer_size;
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: ts count to be kept if using private p2p=" + property + "/" + buffer_size);
                }
                // 释放前保留的视频分片张数
                property = SysProp.get("debug.keeptscount.release");
                // The count kept before release is clamped to 0 through 20.
                if (property == null || property.length() == 0) {
                    property = CloudConfigWrapper.getConfigValue("sysplayer.proxy.keep.tscount.before.release", "0");
                }
                buffer_size = parseInt(property);
                if (buffer_size < 0) {
                    buffer_size = 0;
                } else if (buffer_size > 20) {
                    buffer_size = 20;
                }
                KEEP_TS_COUNT_BEFORE_RELEASE = buffer_size;
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: keep ts count before release=" + property + "/" + KEEP_TS_COUNT_BEFORE_RELEASE);
                }
                // private P2P的长、短超时时间
                property = SysProp.get("debug.tscache.pp2p.timeout");
                // The cloud default "1000,500" differs from the local fallbacks of 3000 and 1000,
                // which apply only when the text has fewer items.
                if (property == null || property.length() == 0) {
                    property = CloudConfigWrapper.getConfigValue("sysplayer.proxy.cache.pp2p.timeout", "1000,500");
                }
                String[] time_array3 = property.split(",");
                int long_timeout = 3000;
                if (time_array3.length > 0) {
                    long_timeout = parseInt(time_array3[0]);
                }
                if (long_timeout < 50) {
                    long_timeout = 50;
                } else if (long_timeout > 10000) {
                    long_timeout = 10000;
                }
                int short_timeout = 1000;
                if (time_array3.length > 1) {
                    short_timeout = parseInt(time_array3[1]);
                }
                if (short_timeout < 10) {
                    short_timeout = 10;
                } else if (short_timeout > 8000) {
                    short_timeout = 8000;
                }
                LONG_TIMEOUT_OF_PRIVATE_P2P = long_timeout;
                SHORT_TIMEOUT_OF_PRIVATE_P2P = short_timeout;
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: timeout of private p2p=" + property + "/" + long_timeout + "/" + short_timeout);
                }
                // 禁止上传
                property = SysProp.get("debug.tscache.disableupload");
                // Only the exact text "true" disables upload.
                if (property == null || property.length() == 0) {
                    property = CloudConfigWrapper.getConfigValue("sysplayer.proxy.cache.pp2p.upload.disable", "false");
                }
                RuntimeConfig.DISABLE_UPLOAD_IF_LOW_MEMORY = "true".equals(property);
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: disable upload if low memory=" + property + "/" + RuntimeConfig.DISABLE_UPLOAD_IF_LOW_MEMORY);
                }
                // 普通range请求是否支持具体range
                property = SysProp.get("debug.tscache.headerrange");
                // Only the exact text "true" turns on range support for normal requests.
                if (property == null || property.length() == 0) {
                    property = CloudConfigWrapper.getConfigValue("sysplayer.proxy.cache.support.headerrange", "false");
                }
                SUPPORT_HEADER_RANGE = "true".equals(property);
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: header range=" + property + "/" + SUPPORT_HEADER_RANGE);
                }
                // 直播m3u8请求是否支持具体range
                property = SysProp.get("debug.tscache.headerrange.live");
                // Only the exact text "true" turns on range support for live requests.
                if (property == null || property.length() == 0) {
                    property = CloudConfigWrapper.getConfigValue("sysplayer.proxy.cache.support.headerrange.live", "false");
                }
                LIVE_SUPPORT_HEADER_RANGE = "true".equals(property);
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: header range for live=" + property + "/" + LIVE_SUPPORT_HEADER_RANGE);
                }
                // 发生错误时的重试次数
                property = SysProp.get("debug.tscache.error");
                // The default string is built from the current fields, so when nothing is
                // configured a repeated pass keeps whatever the previous pass set.
                if (property == null || property.length() == 0) {
                    property = getConfigValue("sysplayer.proxy.cache.retrycount.error", RETRY_COUNT_WHEN_ERROR + "," + RETRY_COUNT_OF_MAIN_URL);
                }
                String[] config_array = property.split(",");
                int count_of_error = RETRY_COUNT_WHEN_ERROR;
                if (config_array.length > 0) {
                    count_of_error = parseInt(config_array[0]);
                }
                // The error retry count never goes below 0 and the main-URL count never below 1;
                // neither has an upper bound.
                if (count_of_error < 0) {
                    count_of_error = 0;
                }
                int count_of_main_url = RETRY_COUNT_OF_MAIN_URL;
                if (config_array.length > 1) {
                    count_of_main_url = parseInt(config_array[1]);
                }
                if (count_of_main_url < 1) {
                    count_of_main_url = 1;
                }
                RETRY_COUNT_WHEN_ERROR = count_of_error;
                RETRY_COUNT_OF_MAIN_URL = count_of_main_url;
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: retry error count=" + property + "/" + count_of_error + "/" + count_of_main_url);
                }
                // 向P2P拉取数据重试次数
                property = SysProp.get("debug.tscache.retry.p2p");
                // Three items: PP2P and PCDN retries, each 0 to 10, then the bucket retry, 0 up to
                // the PP2P value. For example, "8,2,12" gives 8, 2 and 8.
                if (property == null || property.length() == 0) {
                    property = CloudConfigWrapper.getConfigValue("sysplayer.proxy.cache.retrycount.p2p", "8,2");
                }
                config_array = property.split(",");
                int p2p_retry = 3;
                if (config_array.length > 0) {
                    p2p_retry = parseInt(config_array[0]);
                }
                if (p2p_retry < 0) {
                    p2p_retry = 0;
                } else if (p2p_retry > 10) {
                    p2p_retry = 10;
                }
                int pcdn_retry = 2;
                if (config_array.length > 1) {
                    pcdn_retry = parseInt(config_array[1]);
                }
                if (pcdn_retry < 0) {
                    pcdn_retry = 0;
                } else if (pcdn_retry > 10) {
                    pcdn_retry = 10;
                }
                int bucket_retry = 0;
                if (config_array.length > 2) {
                    bucket_retry = parseInt(config_array[2]);
                }
                if (bucket_retry < 0) {
                    bucket_retry = 0;
                } else if (bucket_retry > p2p_retry) {
                    bucket_retry = p2p_retry;
                }
                RETRY_COUNT_OF_PP2P = p2p_retry;
                RETRY_COUNT_OF_PCDN = pcdn_retry;
                RETRY_COUNT_OF_PP2P_BUCKET = bucket_retry;
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: retry p2p count=" + property + "/" + p2p_retry + "/" + pcdn_retry + "/" + bucket_retry);
                }
                // 请求超时后的重试次数
                property = SysProp.get("debug.tscache.timeout");
                // Negative values become 0; there is no upper bound.
                if (property == null || property.length() == 0) {
                    property = CloudConfigWrapper.getConfigValue("sysplayer.proxy.cache.retrycount.timeout", "0");
                }
                buffer_size = parseInt(property);
                if (buffer_size < 0) {
                    buffer_size = 0;
                }
                RETRY_COUNT_WHEN_TIMEOUT = buffer_size;
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: retry timeout count=" + property + "/" + buffer_size);
                }
                // 是否支持多请求
                property = SysProp.get("debug.tscache.multitsrequest");
                // With no debug property, the cloud boolean is turned into text; only exactly
                // "true" enables multi-threaded requests.
                if (property == null || property.length() == 0) {
                    property = String.valueOf(CloudConfigWrapper.isEnableValue("sysplayer.proxy.cache.tsrequest.multithread", false));
                }
                RuntimeConfig.SYSPLAYER_TS_REQUEST_SUPPORT_MULTITHREAD = "true".equals(property);
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: support multi ts request=" + property + "/" + RuntimeConfig.SYSPLAYER_TS_REQUEST_SUPPORT_MULTITHREAD);
                }
                // 关闭和清除
                property = SysProp.get("debug.tsmemory.clearonclose");
                // Only the exact text "true" keeps clear-on-close on, so an empty cloud value
                // turns it off.
                if (property == null || property.length() == 0) {
                    property = CloudConfigWrapper.getConfigValue("sysplayer.proxy.memory.clearonclose", "true");
                }
                RuntimeConfig.CLEAR_MEMORY_ON_STREAM_CLOSED = "true".equals(property);
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: clear tsmemory on close=" + property + "/" + RuntimeConfig.CLEAR_MEMORY_ON_STREAM_CLOSED);
                }
                // network is busy
                property = SysProp.get("debug.proxy.preload.busytime");
                // The busy wait is clamped to 200 through 100000 ms and written to ProxyPreload.
                if (property == null || property.length() == 0) {
                    property = CloudConfigWrapper.getConfigValue("sysplayer.proxy.preload.busytime", "1000");
                }
                buffer_size = parseInt(property);
                if (buffer_size < 200) {
                    buffer_size = 200;
                }
                ProxyPreload.BUSY_WAIT_TIME = buffer_size > 100000 ? 100000 : buffer_size;
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: time to wait if network is busy=" + property + "/" + ProxyPreload.BUSY_WAIT_TIME);
                }
                // 线程不够的时候是否直接close
                property = SysProp.get("debug.proxy.closeclient");
                // Only the exact text "true" turns this on.
                if (property == null || property.length() == 0) {
                    property = CloudConfigWrapper.getConfigValue("sysplayer.proxy.clientsocket.closeonfull", "false");
                }
                CLOSE_SOCKET_IF_THREAD_FULL = "true".equals(property);
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: close client socket again=" + property + "/" + CLOSE_SOCKET_IF_THREAD_FULL);
                }
                // 是否限制点播开关
                property = SysProp.get("debug.proxy.vod.limitspeed");
                // Without a debug property, the order is: the cloud value, possibly
                // device-special. If that is empty, the persisted shuttle special match, then the
                // shuttle value. If the cloud value exists but the shuttle update is newer, the
                // shuttle values win unless they are empty. The last fallback is the cloud
                // boolean, defaulting to true.
                if (property == null || property.length() == 0) {
                    // The cloud value is kept so that the shuttle branch can fall back to it when
                    // the shuttle strings are empty.
                    String orange_value = getConfigValue("sysplayer.proxy.vod.limitspeed", "");
                    property = orange_value;
                    if (TextUtils.isEmpty(property)) {
                        // 指定时间段内的配置
                        property = findSpecialValue("sysplayer.proxy.vod.limitspeed", LIMIT_SPEED_ON_VOD_ACCS_SPECIAL);
                        if (TextUtils.isEmpty(property)) {
                            property = LIMIT_SPEED_ON_VOD_ACCS;
                        }
                    } else if (LIMIT_SPEED_ON_VOD_ORANGE_UPDATE < LIMIT_SPEED_ON_VOD_ACCS_UPDATE) {
                        // accs配置在orange之后获取到，则使用accs配置
                        property = findSpecialValue("sysplayer.proxy.vod.limitspeed", LIMIT_SPEED_ON_VOD_ACCS_SPECIAL);
                        // A special match takes priority over the plain shuttle value.
                        if (TextUtils.isEmpty(property)) {
                            property = LIMIT_SPEED_ON_VOD_ACCS;
                        }
                        if (!TextUtils.isEmpty(property)) {
                            if (ShuttleLog.isPrintV()) {
                                PLg.i("RuntimeConfig", "cache config: use accs config of limit speed=" + property);
                            }
                        } else {
                            // Both shuttle strings are empty, so the newer timestamp does not
                            // override the cloud value.
                            property = orange_value;
                        }
                    }
                    // Reached only when every source was empty; then the cloud boolean flag
                    // decides, with true as its default.
                    if (TextUtils.isEmpty(property)) {
                        property = String.valueOf(CloudConfigWrapper.isEnableValue("sysplayer.proxy.vod.limitspeed", true));
                    }
                }
                // Any value except exactly "false" turns the limit on.
                RuntimeConfig.LIMIT_SPEED_ON_VOD = !"false".equals(property);
                String time = null;
                // The time window is parsed only while the limit is on. When it is off, the old
                // window fields stay, but isLimitSpeedOnVodEnable returns false before reading
                // them.
                if (RuntimeConfig.LIMIT_SPEED_ON_VOD) {
                    // 是否限制点播的时间段
                    time = SysProp.get("debug.vod.limitspeed.time");
                    // Window sources in order: debug property, cloud config, then the persisted
                    // shuttle time string.
                    if (TextUtils.isEmpty(time)) {
                        time = CloudConfigWrapper.getConfigValue("sysplayer.proxy.vod.limitspeed.time", "");
                        if (TextUtils.isEmpty(time)) {
                            time = LIMIT_SPEED_ON_VOD_ACCS_TIME;
                        }
                    }
                    // When no source gives a window, "disable" is used. parseLimitTimeString sees
                    // one item instead of three and sets the status to -1, which makes the limit
                    // apply at all times.
                    if (TextUtils.isEmpty(time)) {
                        time = "disable";
                    }
                    parseLimitTimeString(time);
                }
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: limit the download speed of vod=" + property + "/" + time + "/" + RuntimeConfig.LIMIT_SPEED_ON_VOD);
                }
                // 是否使用新的点播限速逻辑
                property = SysProp.get("debug.proxy.limit.new");
                if (property == null || property.length() == 0) {
                    property = getConfigValue("sysplayer.proxy.vod.limit.new", "true,1.2");
                }
                // For example, "true,0.5" turns the new logic on with multiplier 1.0, and "false"
                // turns it off with multiplier 1.2.
                String[] setting = property.split(",");
                if (setting != null) {
                    // A missing first item keeps the new logic on; only exactly "false" turns it
                    // off.
                    RuntimeConfig.LIMIT_SPEED_NEW = setting.length > 0 ? !"false".equals(setting[0]) : true;
                    float value = setting.length > 1 ? parseFloat(setting[1]) : 1.2f;
                    RuntimeConfig.LIMIT_SPEED_MULTIPLIER = value < 1.f ? 1.f : value;
                } else {
                    RuntimeConfig.LIMIT_SPEED_NEW = true;
                    RuntimeConfig.LIMIT_SPEED_MULTIPLIER = 1.2f;
                }
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: new logic for limit speed=" + property + "/" + RuntimeConfig.LIMIT_SPEED_NEW + "/" + RuntimeConfig.LIMIT_SPEED_MULTIPLIER);
                }
                // 是否输出ts分片的头部信息
                property = ConstantWrapper.OTTPlayer.isThirdParty() ? "false11" : getConfigValue("sysplayer.proxy.debugts", "false");
                DEBUGTS = "true".equals(property);
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: debug ts=" + property + "/" + DEBUGTS);
                }
                // 判断是否频繁卡顿暂停访问P2P
                property = SysProp.get("debug.tscache.pp2p.carton");
                // Two items: the stop switch, on only for exactly "true", and the stall count,
                // clamped to 1 through 200.
                if (property == null || property.length() == 0) {
                    property = getConfigValue("sysplayer.proxy.cache.pp2p.check.carton", "false,10");
                }
                // An empty property still splits into one item, so the switch is always written,
                // while the count keeps 10 unless a second item is given.
                config_array = property.split(",");
                if (config_array.length > 0) {
                    STOP_FETCH_PP2P_IF_CARTON = "true".equals(config_array[0]);
                }
                int carton_count = 10;
                if (config_array.length > 1) {
                    carton_count = parseInt(config_array[1]);
                }
                if (carton_count < 1) {
                    carton_count = 1;
                } else if (carton_count > 200) {
                    carton_count = 200;
                }
                CARTON_COUNT_TO_STOP_PP2P = carton_count;
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: stop fetching data from pp2p if carton occurs=" + property + "/" + STOP_FETCH_PP2P_IF_CARTON + "/" + CARTON_COUNT_TO_STOP_PP2P);
                }
                // m3u8的等待超时时间
                property = SysProp.get("debug.m3u8.waittime");
                // The playlist wait is clamped to 100 through 10000 ms.
                if (property == null || property.length() == 0) {
                    property = CloudConfigWrapper.getConfigValue("sysplayer.proxy.m3u8.waittime", "1000");
                }
                buffer_size = parseInt(property);
                if (buffer_size < 100) {
                    buffer_size = 100;
                } else if (buffer_size > 10000) {
                    buffer_size = 10000;
                }
                M3U8_SYNC_TIME = buffer_size;
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: waiting time for result of async downloading m3u8=" + property + "/" + buffer_size);
                }
                // m3u8的等待超时时间(仅用于预加载)
                property = SysProp.get("debug.m3u8.waittime.preload");
                if (property == null || property.length() == 0) {
                    property = CloudConfigWrapper.getConfigValue("sysplayer.proxy.m3u8.waittime.preload", "2000");
                }
                buffer_size = parseInt(property);
                if (buffer_size < 100) {
                    buffer_size = 100;
                } else if (buffer_size > 10000) {
                    buffer_size = 20000;
                }
                M3U8_PRELOAD_SYNC_TIME = buffer_size;
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: waiting time for preload result of async downloading m3u8=" + property + "/" + buffer_size);
                }
                // 忘记调用stop时是否清除m3u8 data
                property = SysProp.get("debug.proxy.clear.m3u8data");
                // Any value except exactly "false" keeps the clear-on-forgotten-stop behaviour.
                if (property == null || property.length() == 0) {
                    property = CloudConfigWrapper.getConfigValue("sysplayer.proxy.clear.m3u8data", "true");
                }
                RuntimeConfig.CLEAR_DATA_IF_FORGET_STOP = !"false".equals(property);
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: clear m3u8 data if forget to call stop proxy=" + property + "/" + RuntimeConfig.CLEAR_DATA_IF_FORGET_STOP);
                }
                // 阿里解码方法失败的重试次数
                property = SysProp.get("debug.proxy.alidrm.retry");
                if (property == null || property.length() == 0) {
                    property = CloudConfigWrapper.getConfigValue("sysplayer.proxy.alidrm.retry", String.valueOf(ALI_DRM_DECODE_ERROR_RETRY));
                }
                // Only an upper cap of 50 applies; negative values and unparseable text (0) are
                // kept as they are.
                buffer_size = parseInt(property);
                if (buffer_size > 50) {
                    buffer_size = 50;
                }
                ALI_DRM_DECODE_ERROR_RETRY = buffer_size;
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: retry count if ali drm decoding returns retry=" + property + "/" + buffer_size);
                }
                // 阿里解码方法并发线程数
                property = SysProp.get("debug.proxy.alidrm.threadcount");
                if (property == null || property.length() == 0) {
                    property = CloudConfigWrapper.getConfigValue("sysplayer.proxy.alidrm.threadcount", String.valueOf(ALI_DRM_DECODE_THREAD_COUNT));
                }
                // No lower bound applies; unparseable text gives 0.
                buffer_size = parseInt(property);
                // 大于4核心且线程数超过核心数时，设置为4并发
                int live_count = Runtime.getRuntime().availableProcessors();
                if (live_count > 4 && buffer_size > live_count) {
                    buffer_size = 4;
                }
                ALI_DRM_DECODE_THREAD_COUNT = buffer_size;
                // Logged at verbose level without the ShuttleLog gate used by most other settings.
                PLg.v("RuntimeConfig", "cache config: threadcount if ali drm decoding returns threadcount=" + property + "/" + buffer_size);
                // 阿里解码方法并发线程的buffer
                property = SysProp.get("debug.proxy.alidrm.buffersize");
                // No lower bound applies; only the upper cap below is enforced.
                if (property == null || property.length() == 0) {
                    property = CloudConfigWrapper.getConfigValue("sysplayer.proxy.alidrm.buffersize", String.valueOf(ALI_DRM_DECODE_BUFFER_SIZE));
                }
                buffer_size = parseInt(property);
                // buffer上限
                if (buffer_size > 3465216) {
                    buffer_size = 3465216;
                }
                ALI_DRM_DECODE_BUFFER_SIZE = buffer_size;
                PLg.v("RuntimeConfig", "cache config: buffersize if ali drm decoding returns buffersize=" + property + "/" + buffer_size);
                // shuttle bufferlow shuttle Scheduler
                property = SysProp.get("debug.proxy.bufferlow.scheduler");
                // With no debug property the cloud integer switch decides, with the current value
                // as its default. Otherwise the property is read as text.
                if (property == null || property.length() == 0) {
                    // 未设置调试属性时使用云端配置
                    SHUTTLE_BUFFERLOW_302_SCHEDULER = CloudConfigWrapper.isEnableIntValue("shuttle.bufferlow.302.scheduler", SHUTTLE_BUFFERLOW_302_SCHEDULER ? 1: 0);
                } else {
                    // Any property value except exactly "false" turns the scheduler call on.
                    SHUTTLE_BUFFERLOW_302_SCHEDULER = !"false".equals(property);
                }
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: 302 schedule if shuttle bufferlow returns val : " + property);
                }
                // 开始播放4k的网速限制
                property = SysProp.get("debug.proxy.netspeed.4k");
                // The 4K speed threshold is raised to at least 100000; there is no upper bound.
                if (property == null || property.length() == 0) {
                    property = CloudConfigWrapper.getConfigValue("sysplayer.proxy.netspeed.4k", String.valueOf(NET_SPEED_FOR_4K));
                }
                buffer_size = parseInt(property);
                if (buffer_size < 1 * 100 * 1000) {
                    buffer_size = 1 * 100 * 1000;
                }
                NET_SPEED_FOR_4K = buffer_size;
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: net speed to support 4k playing=" + property + "/" + buffer_size);
                }
                // 超级分享者的主机值
                property = SysProp.get("debug.proxy.super.peer");
                if (property == null || property.length() == 0) {
                    property = CloudConfigWrapper.getConfigValue("sysplayer.proxy.super.peer", String.valueOf(AS_SUPER_SHARED_PEER));
                }
                // The previous value is kept when the text does not parse; no range is applied.
                float peer = AS_SUPER_SHARED_PEER;
                try {
                    peer = Float.parseFloat(property);
                } catch (Throwable e) {}
                AS_SUPER_SHARED_PEER = peer;
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: super peer value=" + property + "/" + peer);
                }
                // 重新从PP2P获取数据
                property = SysProp.get("debug.proxy.restart.pp2p");
                if (property == null || property.length() == 0) {
                    property = CloudConfigWrapper.getConfigValue("sysplayer.proxy.restart.pp2p", "180");
                }
                buffer_size = parseInt(property);
                // Only values from 0 to 29 are raised to 30; negative values pass unchanged.
                if (buffer_size < 30 && buffer_size >= 0) {
                    buffer_size = 30;
                }
                TIME_TO_RESTART_PP2P_DATA = buffer_size;
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: time interval to restart fetching pp2p data=" + property + "/" + buffer_size);
                }
                // OkHttp请求头host字段
                property = SysProp.get("debug.proxy.check.host");
                // Any value except exactly "false" keeps the host check on.
                if (property == null || property.length() == 0) {
                    property = CloudConfigWrapper.getConfigValue("sysplayer.proxy.check.header.host", "true");
                }
                CHECK_OKHTTP_HEADER_HOST = !"false".equals(property);
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: check the host in header=" + property + "/" + CHECK_OKHTTP_HEADER_HOST);
                }
                // 点播保留视频分片设置
                property = SysProp.get("debug.proxy.only.see.count");
                // Read through getConfigValue and raised to at least 2.
                if (property == null || property.length() == 0) {
                    property = getConfigValue("sysplayer.proxy.only.see.count", String.valueOf(FINISHED_TS_COUNT_TO_SUPPORT_ONLY_SEE));
                }
                buffer_size = parseInt(property);
                if (buffer_size < 2) {
                    buffer_size = 2;
                }
                FINISHED_TS_COUNT_TO_SUPPORT_ONLY_SEE = buffer_size;
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: required TS count to support only see XXXX=" + property + "/" + buffer_size);
                }
                // 获取进度的间隔时间
                property = SysProp.get("debug.proxy.pos.interval");
                // Raised to at least 3000 ms.
                if (property == null || property.length() == 0) {
                    property = CloudConfigWrapper.getConfigValue("sysplayer.proxy.pos.interval", "20000");
                }
                buffer_size = parseInt(property);
                if (buffer_size < 3000) {
                    buffer_size = 3000;
                }
                INTERVAL_OF_GET_POSITION = buffer_size;
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: interval of calling get position=" + property + "/" + buffer_size);
                }
                // 缓存更多直播m3u8
                property = SysProp.get("debug.memory.extrasize.live");
                // A per-level list in MB, read through the live2 key.
                if (property == null || property.length() == 0) {
                    property = getConfigValue("sysplayer.proxy.cache.memory.extrasize.live2", "6,6,9,12,15");
                }
                String[] extra_text = property.split(",");
                long total_size = 0;
                // A level beyond the list uses its last item. An unknown level (-1) parses the
                // whole string, which gives 0 for a comma list and therefore no extra memory.
                if (memory_level >= 0 && extra_text.length > 0) {
                    if (extra_text.length > memory_level) {
                        total_size = parseInt(extra_text[memory_level]);
                    } else {
                        total_size = parseInt(extra_text[extra_text.length - 1]);
                    }
                } else {
                    total_size = parseInt(property);
                }
                if (total_size < 0) {
                    total_size = 0;
                }
                // Clamped to 0 through 100 MB and stored in bytes. For example, level 3 with
                // "6,6,9,12,15" gives 12 MB, that is 12582912 bytes.
                EXTRA_MEM_SIZE_FOR_LIVE = (int) (1024 * 1024 * (total_size > 100 ? 100 : total_size));
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: extra memory size for live m3u8=" + property + "/" + EXTRA_MEM_SIZE_FOR_LIVE);
                }
                // 异步下载TS
                property = SysProp.get("debug.download.ts.async");
                // Any value except exactly "false" keeps asynchronous TS download on.
                if (property == null || property.length() == 0) {
                    property = CloudConfigWrapper.getConfigValue("sysplayer.proxy.download.ts.async", "true");
                }
                USE_ASYNC_DOWNLOAD_TS = !"false".equals(property);
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: asynchronous download TS=" + property + "/" + USE_ASYNC_DOWNLOAD_TS);
                }
                // 异步下载TS for live
                property = SysProp.get("debug.download.ts.live.async");
                // Only the exact text "true" turns it on for live streams.
                if (property == null || property.length() == 0) {
                    property = CloudConfigWrapper.getConfigValue("sysplayer.proxy.download.ts.live.async", "false");
                }
                LIVE_USE_ASYNC_DOWNLOAD_TS = "true".equals(property);
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: asynchronous download TS for live stream=" + property + "/" + LIVE_USE_ASYNC_DOWNLOAD_TS);
                }
                // 优先使用speedIP
                property = SysProp.get("debug.nettool.speedip.first");
                // Reads the .v2 cloud key; any value except exactly "false" keeps speed IPs first.
                if (property == null || property.length() == 0) {
                    property = CloudConfigWrapper.getConfigValue("sysplayer.proxy.nettool.speedip.first.v2", "true");
                }
                NET_TOOL_SPEED_IP_FIRST = !"false".equals(property);
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: change ip first=" + property + "/" + NET_TOOL_SPEED_IP_FIRST);
                }
                // 跳过httpdns中不可用的IP
                property = SysProp.get("debug.nettool.replace.httpdns");
                if (property == null || property.length() == 0) {
                    property = CloudConfigWrapper.getConfigValue("sysplayer.proxy.nettool.replace.httpdns", "true,false,true,1,true");
                }
                // For example, "false,true" turns the accs item off and the speed-IP item on, and
                // the remaining three take their defaults: true, 1 and true.
                String[] http_dns_array = property.split(",");
                NET_TOOL_REPLACE_HTTPDNS_ACCS = http_dns_array.length > 0 ? !"false".equals(http_dns_array[0]) : true;
                NET_TOOL_REPLACE_HTTPDNS_SPEEDIP = http_dns_array.length > 1 ? !"false".equals(http_dns_array[1]) : true;
                NET_TOOL_REPLACE_HTTPDNS_MULTIREQUEST = http_dns_array.length > 2 ? !"false".equals(http_dns_array[2]) : true;
                NET_TOOL_HTTPDNS_RETRY_COUNT = http_dns_array.length > 3 ? parseInt(http_dns_array[3]) : 1;
                NET_TOOL_USE_HOST_IF_NO_IP = http_dns_array.length > 4 ? !"false".equals(http_dns_array[4]) : true;
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: skip unavailable ip from httpdns=" + property + "/" + NET_TOOL_REPLACE_HTTPDNS_ACCS + "/" + NET_TOOL_REPLACE_HTTPDNS_SPEEDIP + "/" + NET_TOOL_REPLACE_HTTPDNS_MULTIREQUEST + "/" + NET_TOOL_HTTPDNS_RETRY_COUNT + "/" + NET_TOOL_USE_HOST_IF_NO_IP);
                }
                // 使用备用域名
                property = SysProp.get("debug.nettool.bkup.ts.domain");
                // Any value except exactly "false" keeps the backup TS host on.
                if (property == null || property.length() == 0) {
                    property = CloudConfigWrapper.getConfigValue("sysplayer.proxy.nettool.backup.ts.domain", "true");
                }
                NET_TOOL_USE_BKUP_TS_DOMAIN = !"false".equals(property);
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: use backup TS domain=" + property + "/" + NET_TOOL_USE_BKUP_TS_DOMAIN);
                }
                // 自动发布PP2P
                property = SysProp.get("debug.pp2p.live.auto");
                // The auto-publish delay is raised to at least 20000 ms.
                if (property == null || property.length() == 0) {
                    property = CloudConfigWrapper.getConfigValue("sysplayer.proxy.pp2p.live.auto.publish", "90000");
                }
                buffer_size = parseInt(property);
                if (buffer_size < 20000) {
                    buffer_size = 20000;
                }
                TIME_TO_PUBLISH_AFTER_LIVE_STARTED = buffer_size;
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: time to auto publish pp2p=" + property + "/" + buffer_size);
                }
                // 自动取消发布PP2P
                property = SysProp.get("debug.pp2p.live.stop");
                // The auto-unpublish delay is raised to at least 10000 ms.
                if (property == null || property.length() == 0) {
                    property = CloudConfigWrapper.getConfigValue("sysplayer.proxy.pp2p.live.unpublish", "60000");
                }
                buffer_size = parseInt(property);
                if (buffer_size < 10000) {
                    buffer_size = 10000;
                }
                TIME_TO_UNPUBLISH_AFTER_NO_LIVE_TS_REQUEST = buffer_size;
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: time to auto unpublish pp2p=" + property + "/" + buffer_size);
                }
                // 解析前是否下载完整的m3u8
                property = SysProp.get("debug.m3u8.download.first");
                // Any value except exactly "false" keeps downloading the whole playlist before
                // parsing.
                if (property == null || property.length() == 0) {
                    property = CloudConfigWrapper.getConfigValue("sysplayer.m3u8.download.before.parse", "true");
                }
                DOWNLOAD_M3U8_BEFORE_PARSE = !"false".equals(property);
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: download full content of m3u8 before parse=" + property + "/" + DOWNLOAD_M3U8_BEFORE_PARSE);
                }
                // m3u8解析完成前是否立即下载第一个TS
                property = SysProp.get("debug.ts.download.first");
                // Any value except exactly "false" keeps downloading the first TS before parsing
                // finishes.
                if (property == null || property.length() == 0) {
                    property = CloudConfigWrapper.getConfigValue("sysplayer.ts.download.before.parse.m3u8", "true");
                }
                DOWNLOAD_TS_BEFORE_M3U8_READY = !"false".equals(property);
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: download first TS before parse m3u8 finished=" + property + "/" + DOWNLOAD_TS_BEFORE_M3U8_READY);
                }
                // 跳过tsmemory无用请求的次数
                property = SysProp.get("debug.tsmemory.skip.count");
                // Capped at 10 with no lower bound.
                if (property == null || property.length() == 0) {
                    property = CloudConfigWrapper.getConfigValue("sysplayer.tsmemory.skip.garbage.count", "3");
                }
                buffer_size = parseInt(property);
                if (buffer_size > 10) {
                    buffer_size = 10;
                }
                SKIP_COUNT_IF_NOT_INIT_TS = buffer_size;
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: skip garbage request of tsmemory=" + property + "/" + buffer_size);
                }
                // 是否保存速度最快的IP
                property = SysProp.get("debug.speedip.store");
                if (property == null || property.length() == 0) {
                    property = CloudConfigWrapper.getConfigValue("sysplayer.speedip.store", "true,600");
                }
                // The flag is written when the first item exists; the interval is written only
                // when the second item exists, raised to at least 30.
                String[] speedip_array = property.split(",");
                if (speedip_array != null) {
                    if (speedip_array.length > 0) {
                        STORE_SPEED_IP = !"false".equals(speedip_array[0]);
                    }
                    if (speedip_array.length > 1) {
                        buffer_size = parseInt(speedip_array[1]);
                        STORE_SPEED_IP_INTERVAL = buffer_size < 30 ? 30 : buffer_size;
                    }
                }
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: store the speed ip=" + property + "/" + STORE_SPEED_IP + "/" + STORE_SPEED_IP_INTERVAL);
                }
                // TS切换的设置
                property = SysProp.get("debug.ts.switch.time");
                if (property == null || property.length() == 0) {
                    property = CloudConfigWrapper.getConfigValue("sysplayer.ts.switch.time", "0.5,2000");
                }
                // The first item is a fraction clamped to 0.1 through 1.0, keeping 0.5 when it
                // does not parse. The second is in ms, clamped from 1000 up to the connect timeout
                // set earlier. For example, "0.05,9000" with a 6000 connect timeout gives 0.1 and
                // 6000.
                String[] switch_array = property.split(",");
                float max_time = 0.5f;
                buffer_size = 2000;
                if (switch_array != null) {
                    if (switch_array.length > 0) {
                        try {
                            max_time = Float.parseFloat(switch_array[0]);
                        } catch (Throwable e) {}
                        if (max_time < 0.1f) {
                            max_time = 0.1f;
                        } else if (max_time > 1.f) {
                            max_time = 1.f;
                        }
                    }
                    if (switch_array.length > 1) {
                        buffer_size = parseInt(switch_array[1]);
                        // When the second item is missing, 2000 is used without the
                        // connect-timeout cap.
                        if (buffer_size < 1000) {
                            buffer_size = 1000;
                        } else if (buffer_size > ProxyConfig.PROXY_CONN_TIMEOUT) {
                            buffer_size = ProxyConfig.PROXY_CONN_TIMEOUT;
                        }
                    }
                }
                TIME_TO_SWITCH_IF_NO_BYTES = max_time;
                LEAST_TIME_TO_SWITCH_IF_NO_BYTES = buffer_size;
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: time to stop asynchronous download TS=" + property + "/" + max_time + "/" + buffer_size);
                }
                // PP2P开始P2P时间
                property = SysProp.get("debug.pp2p.vod.startload");
                // The VOD start-load delay is raised to at least 100.
                if (property == null || property.length() == 0) {
                    property = CloudConfigWrapper.getConfigValue("sysplayer.pp2p.vod.startload", "90000");
                }
                buffer_size = parseInt(property);
                if (buffer_size < 100) {
                    buffer_size = 100;
                }
                TIME_TO_STARTLOAD_FOR_VOD = buffer_size;
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: time to start load for VOD=" + property + "/" + buffer_size);
                }
                // 限制速率的方法
                property = SysProp.get("debug.proxy.limit.method");
                // Taken unclamped; unparseable text gives 0.
                if (property == null || property.length() == 0) {
                    property = getConfigValue("sysplayer.proxy.loading.limit.method", "0");
                }
                LIMIT_METHOD_WHEN_LOADING = parseInt(property);
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: method for limit speed when loading=" + property + "/" + LIMIT_METHOD_WHEN_LOADING);
                }
                // 静态TS支持range请求
                property = SysProp.get("debug.proxy.ts.range");
                // Any value except exactly "false" keeps range support for static TS.
                if (property == null || property.length() == 0) {
                    property = getConfigValue("sysplayer.proxy.static.ts.range", "true");
                }
                STATIC_TS_SUPPORT_RANGE = !"false".equals(property);
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: static TS support range request=" + property + "/" + STATIC_TS_SUPPORT_RANGE);
                }
                // 本地HTTP支持分片
                property = SysProp.get("debug.proxy.player.range");
                // Any value except exactly "false" keeps range support for the local server.
                if (property == null || property.length() == 0) {
                    property = getConfigValue("sysplayer.proxy.player.range", "true");
                }
                LOCALHOST_SUPPORT_RANGE = !"false".equals(property);
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: local host support range argument=" + property + "/" + LOCALHOST_SUPPORT_RANGE);
                }
                // 是否频繁试探PP2P
                property = SysProp.get("debug.proxy.pp2p.greedy");
                // Any value except exactly "false" keeps greedy PP2P on while the speed is
                // limited.
                if (property == null || property.length() == 0) {
                    property = getConfigValue("sysplayer.proxy.pp2p.greedy", "true");
                }
                GREEDY_PP2P_WHEN_LIMIT_SPEED = !"false".equals(property);
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: greedy pp2p=" + property + "/" + GREEDY_PP2P_WHEN_LIMIT_SPEED);
                }
                // 每次试探PP2P的时间
                property = SysProp.get("debug.proxy.pp2p.greedy.time");
                if (property == null || property.length() == 0) {
                    property = getConfigValue("sysplayer.proxy.pp2p.greedy.time", "1.0");
                }
                // Taken as an unclamped float; unparseable text gives 0.
                PP2P_GREEDY_TIME_MAX = parseFloat(property);
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: max pp2p retry time=" + property + "/" + PP2P_GREEDY_TIME_MAX);
                }
                // PP2P重试等级
                property = SysProp.get("debug.proxy.pp2p.level");
                if (property == null || property.length() == 0) {
                    property = getConfigValue("sysplayer.proxy.pp2p.level", "0");
                }
                // Taken unclamped; it is shown in hexadecimal only in the log line.
                PP2P_RETRY_LEVEL = parseInt(property);
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: pp2p retry level=" + property + "/0x" + Integer.toHexString(PP2P_RETRY_LEVEL));
                }
                // 频繁访问PP2P(是否开启、堆积TS个数、磁盘上限MB、每日磁盘上限MB、允许慢速的时间)
                property = SysProp.get("debug.proxy.pp2p.greedier");
                if (property == null || property.length() == 0) {
                    property = getConfigValue("sysplayer.proxy.pp2p.greedier", "true");
                }
                // Third-party builds always get greedier mode off with zero caps. Otherwise the
                // items are on/off, TS count (30), disk MB (60), daily MB (1024) and slow ms
                // (60000). For example, "true,10,100" gives on, 10 files, 104857600 bytes, a 1 GB
                // daily cap and 60000 ms.
                String[] setting_array = property.split(",");
                if (ConstantWrapper.OTTPlayer.isThirdParty()) {
                    GREEDIER_PP2P = false;
                    GREEDIER_PP2P_MAX_TS_COUNT = 0;
                    GREEDIER_PP2P_MAX_DISK = 0;
                    GREEDIER_PP2P_MAX_DISK_DAILY = 0;
                    GREEDIER_PP2P_ALLOW_SLOW = 60000;
                } else if (setting_array != null && setting_array.length > 0) {
                    // Any first item except exactly "false" turns greedier mode on.
                    GREEDIER_PP2P = !"false".equals(setting_array[0]);
                    GREEDIER_PP2P_MAX_TS_COUNT = setting_array.length > 1 ? parseInt(setting_array[1]) : 30;
                    GREEDIER_PP2P_MAX_DISK = setting_array.length > 2 ? 1024 * 1024 * parseLong(setting_array[2]) : 60 * 1024 * 1024;
                    GREEDIER_PP2P_MAX_DISK_DAILY = setting_array.length > 3 ? 1024 * 1024 * parseLong(setting_array[3]) : 1024 * 1024 * 1024;
                    GREEDIER_PP2P_ALLOW_SLOW = setting_array.length > 4 ? parseLong(setting_array[4]) : 60000;
                    // The allowed slow time has a floor of 11000 ms; parseLong turns unparseable
                    // text into 0, which then rises to 11000.
                    if (GREEDIER_PP2P_ALLOW_SLOW < 11000) {
                        GREEDIER_PP2P_ALLOW_SLOW = 11000;
                    }
                } else {
                    // Fallback when the split yields no items at all; it uses the same defaults as
                    // a one-item "true" setting.
                    GREEDIER_PP2P = true;
                    GREEDIER_PP2P_MAX_TS_COUNT = 30;
                    GREEDIER_PP2P_MAX_DISK = 60 * 1024 * 1024;
                    GREEDIER_PP2P_MAX_DISK_DAILY = 1024 * 1024 * 1024;
                    GREEDIER_PP2P_ALLOW_SLOW = 60000;
                }
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: greedier pp2p=" + property + "/" + GREEDIER_PP2P + "/" + GREEDIER_PP2P_MAX_TS_COUNT + "/" + GREEDIER_PP2P_MAX_DISK + "/" + GREEDIER_PP2P_MAX_DISK_DAILY);
                }
                // 频繁访问PP2P的条件
                property = SysProp.get("debug.proxy.pp2p.greedier.cond");
                if (property == null || property.length() == 0) {
                    property = CloudConfigWrapper.getConfigValue("sysplayer.proxy.pp2p.greedier.cond", "0");
                }
                // Items: loading count, daily begin and end in minutes (stored times 60000), then
                // off-date begin and end in raw epoch ms. Missing items become -1, which turns off
                // that rule in canGreedier.
                String[] cond_array = property.split(",");
                if (cond_array != null && cond_array.length > 0) {
                    GREEDIER_PP2P_BY_LOADING_COUNT = parseInt(cond_array[0]);
                    // For example, "0,60,180" gives a daily window of 3600000 through 10800000 ms,
                    // that is 01:00 to 03:00 local time.
                    GREEDIER_PP2P_TIME_DAY_BEGIN = cond_array.length > 1 ? 1000 * 60 * parseLong(cond_array[1]) : -1;
                    GREEDIER_PP2P_TIME_DAY_END = cond_array.length > 2 ? 1000 * 60 * parseLong(cond_array[2]) : -1;
                    GREEDIER_PP2P_OFF_DATE_BEGIN = cond_array.length > 3 ? parseLong(cond_array[3]) : -1;
                    GREEDIER_PP2P_OFF_DATE_END = cond_array.length > 4 ? parseLong(cond_array[4]) : -1;
                } else {
                    GREEDIER_PP2P_BY_LOADING_COUNT = 0;
                    GREEDIER_PP2P_TIME_DAY_BEGIN = -1;
                    GREEDIER_PP2P_TIME_DAY_END = -1;
                    GREEDIER_PP2P_OFF_DATE_BEGIN = -1;
                    GREEDIER_PP2P_OFF_DATE_END = -1;
                }
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: greedier pp2p condition=" + property + "/" + GREEDIER_PP2P_BY_LOADING_COUNT + "/" + GREEDIER_PP2P_TIME_DAY_BEGIN + "/" + GREEDIER_PP2P_TIME_DAY_END + "/" + GREEDIER_PP2P_OFF_DATE_BEGIN + "/" + GREEDIER_PP2P_OFF_DATE_END);
                }
                // 当外置存储不可用时是否使用data分区作为备份
                property = SysProp.get("debug.pp2p.greedier.backup");
                // Any value except exactly "false" keeps the data-partition backup.
                if (property == null || property.length() == 0) {
                    property = getConfigValue("sysplayer.proxy.pp2p.greedier.backup.dir", "true");
                }
                RuntimeConfig.GREEDIER_PP2P_USING_DATA_BLOCK_AS_BACKUP = !"false".equals(property);
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: using backup if external storage is invalid=" + property + "/" + RuntimeConfig.GREEDIER_PP2P_USING_DATA_BLOCK_AS_BACKUP);
                }
                // 中贴广告后是否强制缓存TS
                property = SysProp.get("debug.proxy.save.mid");
                // Any value except exactly "false" keeps forced saving after a mid-point ad.
                if (property == null || property.length() == 0) {
                    property = getConfigValue("sysplayer.proxy.force.save.midpoint", "true");
                }
                RuntimeConfig.FORCE_SAVE_MIDPOINT = !"false".equals(property);
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: force saving TS after mid-point ad=" + property + "/" + RuntimeConfig.FORCE_SAVE_MIDPOINT);
                }
                // 是否使用HTTPDNS尝试换IP
                property = SysProp.get("debug.proxy.change.ip.hdns");
                if (property == null || property.length() == 0) {
                    property = getConfigValue("sysplayer.proxy.change.ip.hdns", "true");
                }
                // Only the exact text "true" turns this on, unlike the change-IP switches that
                // follow.
                PROXY_HTTP_CHANGE_IP_HDNS = "true".equals(property);
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: change.ip.hdns=" + property + "/" + PROXY_HTTP_CHANGE_IP_HDNS);
                }
                // 是否使用异步方式获取httpdns的IP
                property = SysProp.get("debug.proxy.ip.hdns.async");
                // Any value except exactly "false" keeps asynchronous hdns on.
                if (property == null || property.length() == 0) {
                    property = getConfigValue("sysplayer.proxy.change.ip.hdns.async", "true");
                }
                PROXY_HTTP_CHANGE_IP_HDNS_ASYNC = !"false".equals(property);
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: change.ip.hdns.async=" + property + "/" + PROXY_HTTP_CHANGE_IP_HDNS_ASYNC);
                }
                // 是否使用异步方式获取amdc的IP
                property = SysProp.get("debug.proxy.ip.amdc_async");
                // Any value except exactly "false" keeps asynchronous amdc on.
                if (property == null || property.length() == 0) {
                    property = getConfigValue("sysplayer.proxy.change.ip.amdc.async", "true");
                }
                PROXY_HTTP_CHANGE_IP_AMDC_ASYNC = !"false".equals(property);
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: change.ip.amdc.async=" + property + "/" + PROXY_HTTP_CHANGE_IP_AMDC_ASYNC);
                }
                // 当httpdns获取不到IP时是否使用amdc的IP作为备份
                property = SysProp.get("debug.proxy.ip.amdc.bk");
                // Any value except exactly "false" keeps the amdc fallback after an hdns failure.
                if (property == null || property.length() == 0) {
                    property = getConfigValue("sysplayer.proxy.change.ip.amdc.if.hdns.fail", "true");
                }
                PROXY_HTTP_CHANGE_IP_AMDC_IF_HDNS_FAIL = !"false".equals(property);
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: use amdc as backup=" + property + "/" + PROXY_HTTP_CHANGE_IP_AMDC_IF_HDNS_FAIL);
                }
                // 是否使用异步方式获取localdns的IP
                property = SysProp.get("debug.proxy.ip.localdns_async");
                // Any value except exactly "false" keeps asynchronous local DNS on.
                if (property == null || property.length() == 0) {
                    property = getConfigValue("sysplayer.proxy.change.ip.localdns.async", "true");
                }
                PROXY_HTTP_CHANGE_IP_LOCALDNS_ASYNC = !"false".equals(property);
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: change.ip.localdns.async=" + property + "/" + PROXY_HTTP_CHANGE_IP_LOCALDNS_ASYNC);
                }
                // 获取HTTPDNS所使用的TTID
                property = SysProp.get("debug.proxy.net.hdns.ttid");
                if (property == null || property.length() == 0) {
                    property = getConfigValue("sysplayer.proxy.net.hdns.ttid", "");
                }
                // Stored exactly as read, so an empty configured value stays empty.
                PROXY_NETLIB_ORIGIN_HTTPDNS_TTID = property;
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: net.hdns.ttid=" + property + "/" + PROXY_NETLIB_ORIGIN_HTTPDNS_TTID);
                }
                // 获取NET所使用的TTID
                property = SysProp.get("debug.proxy.net.work.ttid");
                if (property == null || property.length() == 0) {
                    property = getConfigValue("sysplayer.proxy.net.network.ttid", "");
                }
                PROXY_NETLIB_ORIGIN_NETWORK_TTID = property;
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: net.network.ttid=" + property + "/" + PROXY_NETLIB_ORIGIN_NETWORK_TTID);
                }
                // 获取LOCAL所使用的TTID
                property = SysProp.get("debug.proxy.net.local.ttid");
                if (property == null || property.length() == 0) {
                    property = getConfigValue("sysplayer.proxy.net.local.ttid", "");
                }
                PROXY_NETLIB_ORIGIN_LOCAL_TTID = property;
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: net.local.ttid=" + property + "/" + PROXY_NETLIB_ORIGIN_LOCAL_TTID);
                }
                // 遇到错误(如超时)是否暂停吐数据
                property = SysProp.get("debug.proxy.suspend.error");
                // Only the exact text "true" turns suspension on.
                if (property == null || property.length() == 0) {
                    property = getConfigValue("sysplayer.proxy.suspend.when.request.error", "false");
                }
                SUSPEND_DOWNLOAD_WHEN_REQUEST_ERROR_TS = "true".equals(property);
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: suspend download when error=" + property + "/" + SUSPEND_DOWNLOAD_WHEN_REQUEST_ERROR_TS);
                }
                // seek后不限制的TS个数
                property = SysProp.get("debug.proxy.unlimit.count");
                if (property == null || property.length() == 0) {
                    property = getConfigValue("sysplayer.proxy.unlimit.count.after.seek", "2");
                }
                // Clamped to 2 through 10.
                buffer_size = parseInt(property);
                if (buffer_size < 2) {
                    buffer_size = 2;
                } else if (buffer_size > 10) {
                    buffer_size = 10;
                }
                DONT_DELAY_COUNT_AFTER_SEEK = buffer_size;
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: count of TS which is not blocked after seek=" + property + "/" + DONT_DELAY_COUNT_AFTER_SEEK);
                }
                // 判断是否正在上传的时间间隔
                property = SysProp.get("debug.proxy.pp2p.isuploading");
                if (property == null || property.length() == 0) {
                    property = getConfigValue("sysplayer.proxy.pp2p.isuploading", "3000");
                }
                // Raised to at least 100 ms.
                buffer_size = parseInt(property);
                if (buffer_size < 100) {
                    buffer_size = 100;
                }
                PP2P_IS_UPLOADING = buffer_size;
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: interval of current and last uploading=" + property + "/" + PP2P_IS_UPLOADING);
                }
                // HLS默认选择哪一个index的m3u8
                property = SysProp.get("debug.proxy.master.index");
                if (property == null || property.length() == 0) {
                    property = getConfigValue("sysplayer.proxy.master.index", "1");
                }
                // Negative values become 0; there is no upper bound.
                buffer_size = parseInt(property);
                if (buffer_size < 0) {
                    buffer_size = 0;
                }
                SELECTED_INDEX_FOR_MASTER = buffer_size;
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: default selected master index=" + property + "/" + buffer_size);
                }
                // seek时是否关闭旧的TS发送流
                property = SysProp.get("debug.proxy.seek.close");
                // Reads the cloud key directly, without the special-value lookup. Two items set
                // the two seek-close switches, and a missing item means on.
                if (property == null || property.length() == 0) {
                    property = CloudConfigWrapper.getConfigValue("shuttle_close_seek_pre_ts", "true");
                }
                setting_array = property.split(",");
                CLOSE_TS_WHEN_SEEK = setting_array.length > 0 ? !"false".equals(setting_array[0]) : true;
                CLOSE_FINISHED_TS_WHEN_SEEK = setting_array.length > 1 ? !"false".equals(setting_array[1]) : true;
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: close old ts sending stream=" + property + "/" + CLOSE_TS_WHEN_SEEK + "/" + CLOSE_FINISHED_TS_WHEN_SEEK);
                }
                // 是否禁用Dna备份URL
                property = SysProp.get("debug.proxy.disable.dna.backup");
                // Any value except exactly "false" keeps the backup URL disabled.
                if (property == null || property.length() == 0) {
                    property = getConfigValue("shuttle_disable_dna_use_backup", "true");
                }
                DISABLE_DNA_BACKUP_URL = !"false".equals(property);
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: disable dna backup=" + property + "/" + DISABLE_DNA_BACKUP_URL);
                }
                // 选择P2P时是否优先选择内存
                property = SysProp.get("debug.proxy.greedier.memory");
                // Any value except exactly "false" keeps the memory-first choice.
                if (property == null || property.length() == 0) {
                    property = getConfigValue("sysplayer.proxy.greedier.memory", "true");
                }
                GREEDIER_USING_MEMORY_FIRST = !"false".equals(property);
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: greedier using memory first=" + property + "/" + GREEDIER_USING_MEMORY_FIRST);
                }
                // CDN访问设置[较低的网速 较高的网速 buffer比例]
                property = SysProp.get("debug.proxy.cdn.greedier");
                if (property == null || property.length() == 0) {
                    property = getConfigValue("sysplayer.proxy.cdn.greedier", "-1,-1");
                }
                // Items: low speed ratio, high speed ratio and buffer fraction. A missing bound
                // becomes -1, which keeps canCdnGreedier false.
                setting_array = property.split(",");
                float buffer_value = 0.3f;
                if (setting_array != null) {
                    RuntimeConfig.CDN_GREEDIER_SPEED_LOW = setting_array.length > 0 ? parseFloat(setting_array[0]) : -1;
                    RuntimeConfig.CDN_GREEDIER_SPEED_HIGH = setting_array.length > 1 ? parseFloat(setting_array[1]) : -1;
                    // When there is no third item the buffer becomes -1 and is then clamped to 0,
                    // not left at the 0.3 local default.
                    buffer_value = setting_array.length > 2 ? parseFloat(setting_array[2]) : -1;
                } else {
                    RuntimeConfig.CDN_GREEDIER_SPEED_LOW = -1;
                    RuntimeConfig.CDN_GREEDIER_SPEED_HIGH = -1;
                }
                // The buffer fraction is kept within 0 through 1.
                if (buffer_value < 0) {
                    buffer_value = 0.f;
                } else if (buffer_value > 1.f) {
                    buffer_value = 1.f;
                }
                RuntimeConfig.CDN_GREEDIER_BUFFER = buffer_value;
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: cdn greedier=" + property + "/" + CDN_GREEDIER_SPEED_LOW + "/" + CDN_GREEDIER_SPEED_HIGH + "/" + CDN_GREEDIER_BUFFER);
                }
                // 中贴是否强制设置为exb
                property = SysProp.get("debug.proxy.midpoint.exb");
                // Any value except exactly "false" keeps mid-point TS forced to exb.
                if (property == null || property.length() == 0) {
                    property = getConfigValue("sysplayer.proxy.midpoint.force.exb", "true");
                }
                FORCE_TO_EXB_FOR_MIDPOINT = !"false".equals(property);
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: midpoint using exb=" + property + "/" + FORCE_TO_EXB_FOR_MIDPOINT);
                }
                // 释放TSMemory时是否使用新方式
                property = SysProp.get("debug.proxy.releasets.new");
                // Any value except exactly "false" keeps the new release method.
                if (property == null || property.length() == 0) {
                    property = getConfigValue("sysplayer.proxy.release.tsmemory.new", "true");
                }
                RuntimeConfig.NEW_GET_UNCACHED_TS = !"false".equals(property);
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: improvement method for release ts memory=" + property + "/" + RuntimeConfig.NEW_GET_UNCACHED_TS);
                }
                // 是否使用阿里云SDK
                property = SysProp.get("debug.httpdns.aliyun");
                // Any value except exactly "false" keeps the DNS SDK in use.
                if (property == null || property.length() == 0) {
                    property = CloudConfigWrapper.getConfigValue("sysplayer.httpdns.aliyun", "true");
                }
                USE_ALIYUN_DNSSDK = !"false".equals(property);
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: using aliyun dnssdk=" + property + "/" + USE_ALIYUN_DNSSDK);
                }
                // 保存和发送TS时是否禁止检查
                property = SysProp.get("debug.proxy.check.ts");
                if (property == null || property.length() == 0) {
                    property = CloudConfigWrapper.getConfigValue("sysplayer.proxy.check.ts", "false,false");
                }
                setting_array = property.split(",");
                if (setting_array != null) {
                    // Each check is disabled only for the exact text "true" in its position; a
                    // missing item keeps the check on.
                    DISABLE_CHECK_WHEN_SAVETS = setting_array.length > 0 && "true".equals(setting_array[0]);
                    DISABLE_CHECK_WHEN_SENDTS = setting_array.length > 1 && "true".equals(setting_array[1]);
                } else {
                    DISABLE_CHECK_WHEN_SAVETS = false;
                    DISABLE_CHECK_WHEN_SENDTS = false;
                }
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: disable check=" + DISABLE_CHECK_WHEN_SAVETS + "/" + DISABLE_CHECK_WHEN_SENDTS);
                }
                // 退出后是否保存TS内存
                property = SysProp.get("debug.proxy.save.after.exit");
                // Only the exact text "true" keeps TS memory after exit.
                if (property == null || property.length() == 0) {
                    property = getConfigValue("sysplayer.proxy.save.after.exit", "false");
                }
                SAVE_TS_MEMORY_AFTER_EXIT = "true".equals(property);
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: save TS memory after exit=" + property + "/" + SAVE_TS_MEMORY_AFTER_EXIT);
                }
                // 是否在发送TS时计算并打印MD5
                property = SysProp.get("debug.proxy.send.md5");
                // Any value except exactly "false" keeps MD5 computation while sending.
                if (property == null || property.length() == 0) {
                    property = getConfigValue("sysplayer.proxy.send.md5", "true");
                }
                COMPUTE_MD5_WHEN_SENDTS = !"false".equals(property);
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: compute and print md5 when sending ts=" + property + "/" + COMPUTE_MD5_WHEN_SENDTS);
                }
                // 是否在下载TS时计算并打印MD5
                property = SysProp.get("debug.proxy.download.md5");
                // Any value except exactly "false" keeps MD5 computation while downloading.
                if (property == null || property.length() == 0) {
                    property = getConfigValue("sysplayer.proxy.download.md5", "true");
                }
                COMPUTE_MD5_WHEN_DOWNLOAD = !"false".equals(property);
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: compute and print md5 when downloading ts=" + property + "/" + COMPUTE_MD5_WHEN_DOWNLOAD);
                }
                // 是否检查内容的md5
                property = SysProp.get("debug.proxy.check.md5");
                // Any value except exactly "false" keeps the content MD5 check.
                if (property == null || property.length() == 0) {
                    property = getConfigValue("sysplayer.proxy.check.content.md5", "true");
                }
                CHECK_CONTENT_MD5 = !"false".equals(property);
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: check content md5=" + property + "/" + CHECK_CONTENT_MD5);
                }
                // 是否使用ETag作为MD5
                property = SysProp.get("debug.proxy.etag.as.md5");
                // Only the exact text "true" uses the ETag as the MD5.
                if (property == null || property.length() == 0) {
                    property = CloudConfigWrapper.getConfigValue("sysplayer.proxy.use.etag.as.md5", "false");
                }
                USE_ETAG_AS_MD5 = "true".equals(property);
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: using ETag as md5=" + property + "/" + USE_ETAG_AS_MD5);
                }
                // 使用相同的TSMemoryStream发TS
                property = SysProp.get("debug.proxy.send.same");
                // Only the exact text "true" reuses the previous sending stream.
                if (property == null || property.length() == 0) {
                    property = getConfigValue("sysplayer.proxy.send.same.stream", "false");
                }
                USE_PREVIOUS_SAME_SENDING_STREAM = "true".equals(property);
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: use same TsMemoryStream=" + property + "/" + USE_PREVIOUS_SAME_SENDING_STREAM);
                }
                // 系统播放器发送未完成时是否关闭会话
                property = SysProp.get("debug.proxy.close.unfinished");
                if (property == null || property.length() == 0) {
                    property = getConfigValue("sysplayer.proxy.close.unfinished.session", "true");
                }
                // The first item turns closing on unless it is exactly "false". The built-in
                // special string turns it off, with a 4000 ms delay, for devices that match its
                // pattern.
                String[] close_setting = property.split(",");
                CLOSE_SESSION_IF_SEND_UNFINISHED = close_setting.length > 0 && !"false".equals(close_setting[0]);
                // Clamped to 100 through 60000 ms, with 6000 when the second item is missing.
                int ttc = close_setting.length > 1 ? parseInt(close_setting[1]) : 6000;
                if (ttc < 100) {
                    ttc = 100;
                } else if (ttc > 60000) {
                    ttc = 60000;
                }
                TIME_TO_CLOSE_AFTER_SEND = ttc;
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: close session for system player=" + property + "/" + CLOSE_SESSION_IF_SEND_UNFINISHED + "/" + ttc);
                }
                // 设置shuttle的日志等级
                property = SysProp.get("debug.proxy.loglevel");
                if (property == null || property.length() == 0) {
                    property = getConfigValue("sysplayer.proxy.loglevel", "");
                }
                // Accepted only when the text is all digits or starts with '-'. "3" or "-1" is
                // applied, while "abc" keeps the default. A '-' text that is not a number fails in
                // parseInt and is ignored by the catch.
                if (property == null || property.length() == 0 || !(TextUtils.isDigitsOnly(property) || property.charAt(0) == '-')) {
                    PLg.e("RuntimeConfig", "cache config: use default shuttle log level");
                } else {
                    try {
                        // Passed to ShuttleLog as the cloud-config level, which is separate from
                        // the temporary level a shuttle message can set.
                        ShuttleLog.changeLevelOrange(Integer.parseInt(property));
                    } catch (Throwable e) {}
                    PLg.e("RuntimeConfig", "cache config: shuttle log level='" + property + "'");
                }
                // 设置上报PP2P的状态的重试次数
                property = SysProp.get("debug.proxy.consult.retrycount");
                if (property == null || property.length() == 0) {
                    property = getConfigValue("sysplayer.proxy.consult.retrycount", "0,2,2,0,1");
                }
                // Integer.parseInt is used directly here, so a non-numeric item throws to the
                // outer catch and the settings after it keep their previous values.
                int retry_count = 0;
                String[] list = property.split(",");
                if(list.length > 0) {
                    // The first item outside 0 through 7 falls back to 0.
                    retry_count = Integer.parseInt(list[0]);
                    if (retry_count < 0 || retry_count > 7) {
                        retry_count = 0;
                    }
                }
                PP2P_RETRY_FROMCDN = retry_count;
                // The second through fourth items fall back to 2, 2 and 0 when missing or out of
                // range. The fifth falls back to 1 when out of range and to 0 when missing.
                if(list.length > 1) {
                    retry_count = Integer.parseInt(list[1]);
                    if (retry_count < 0 || retry_count > 7) {
                        retry_count = 2;
                    }
                } else {
                    retry_count = 2;
                }
                PP2P_RETRY_FROMP2P = retry_count;
                if(list.length > 2) {
                    retry_count = Integer.parseInt(list[2]);
                    if (retry_count < 0 || retry_count > 7) {
                        retry_count = 2;
                    }
                } else {
                    retry_count = 2;
                }
                PP2P_PRE_RETRY = retry_count;
                if(list.length > 3) {
                    retry_count = Integer.parseInt(list[3]);
                    if (retry_count < 0 || retry_count > 7) {
                        retry_count = 0;
                    }
                } else {
                    retry_count = 0;
                }
                PP2P_RETRY_CDNING = retry_count;
                if(list.length > 4) {
                    retry_count = Integer.parseInt(list[4]);
                    if (retry_count < 0 || retry_count > 7) {
                        retry_count = 1;
                    }
                } else {
                    retry_count = 0;
                }
                PP2P_RETRY_CDNLONG = retry_count;
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: consult pp2p retrycount=" + property + "/ " + PP2P_RETRY_FROMCDN + "," +PP2P_RETRY_FROMP2P + "," + PP2P_PRE_RETRY +"," + PP2P_RETRY_CDNING + "," + PP2P_RETRY_CDNLONG);
                }
                // 设置上报PP2P开关
                property = SysProp.get("debug.proxy.consult.pp2p");
                // Only the exact text "true" keeps consulting on.
                if (property == null || property.length() == 0) {
                    property = getConfigValue("sysplayer.proxy.consult.pp2p", "true");
                }
                boolean open = "true".equals(property);
                PP2P_CONSULT_OPEN = open;
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: consult pp2p open=" + property + "/" + open);
                }
                // 设置直播PCDN开关
                property = SysProp.get("debug.proxy.pcdn.live");
                // Reads the v1 key, whose default "true" turns live PCDN on unless it is
                // configured otherwise.
                if (property == null || property.length() == 0) {
                    property = getConfigValue("sysplayer.proxy.pcdn.live.v1", "true");
                }
                PCDN_LIVE_SWITCH = "true".equals(property);
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: sysplayer.proxy.pcdn.live.v1=" + property + "/" + PCDN_LIVE_SWITCH);
                }
                // 设置CDNsniff开关
                property = SysProp.get("debug.proxy.cdnsniff");
                // Only the exact text "true" turns sniffing on.
                if (property == null || property.length() == 0) {
                    property = getConfigValue("sysplayer.proxy.cdnsniff", "false");
                }
                CDN_SNIFF_SWITCH = "true".equals(property);
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: sysplayer.proxy.cdnsniff=" + property + "/" + CDN_SNIFF_SWITCH);
                }
                // 设置CDNsniff的多CDN开关
                property = SysProp.get("debug.proxy.multi.cdn");
                if (property == null || property.length() == 0) {
                    property = getConfigValue("sysplayer.proxy.multi.cdn", "false");
                }
                // 设置CDNsniff的超时时间
                property = SysProp.get("debug.proxy.cdnsniff.timeout");
                if (property == null || property.length() == 0) {
                    property = getConfigValue("sysplayer.proxy.cdnsniff.timeout", "3000,1500,384,200");
                }
                // Each item replaces its field only when it lies inside its half-open range;
                // otherwise the previous value stays. For example, "20000,1000" keeps the max at
                // 3000 and sets the first ring to 1000.
                list = property.split(",");
                if(list.length > 0) {
                    // A non-numeric item throws to the outer catch here too, which ends the rest
                    // of the pass.
                    int number = Integer.parseInt(list[0]);
                    if (number  >= 100 && number < 10000) {
                        CDN_SNIFF_TIMEOUT_MAX = number;
                    }
                }
                if(list.length > 1) {
                    int number = Integer.parseInt(list[1]);
                    if (number  >= 50 && number < 8000) {
                        CDN_SNIFF_TIMEOUT_FIRSTRING = number;
                    }
                }
                if(list.length > 2) {
                    int number = Integer.parseInt(list[2]);
                    if (number  >= 0 && number < 5000) {
                        CDN_SNIFF_TIMEOUT_FIRSTREQ = number;
                    }
                }
                if(list.length > 3) {
                    int number = Integer.parseInt(list[3]);
                    if (number  >= 0 && number < 5000) {
                        CDN_SNIFF_TIMEOUT_NEXTREQ = number;
                    }
                }
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: sysplayer.proxy.cdnsniff.timeout=" + property + "/" + CDN_SNIFF_TIMEOUT_MAX +"," + CDN_SNIFF_TIMEOUT_FIRSTRING + "," + CDN_SNIFF_TIMEOUT_FIRSTREQ + "," + CDN_SNIFF_TIMEOUT_NEXTREQ);
                }
                // 设置CDN补充开关
                property = SysProp.get("debug.cdn.supply.switch");
                // Any value except exactly "false" turns CDN supply on; the cloud default is
                // "false".
                if (property == null || property.length() == 0) {
                    property = getConfigValue("sysplayer.cdn.supply.switchs", "false");
                }
                CDN_P2P_SUPPLY_FLOW_SWITCH = !"false".equals(property);
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: sysplayer.cdn.supply.switch=" + property + "/" + CDN_P2P_SUPPLY_FLOW_SWITCH);
                }
                // 设置低内存时的CDN补充开关
                property = SysProp.get("debug.cdn.low.memory");
                // Any value except exactly "false" keeps low-memory supply on.
                if (property == null || property.length() == 0) {
                    property = getConfigValue("sysplayer.cdn.low.memory", "true");
                }
                CDN_P2P_SUPPLY_LOW_MEMORY = !"false".equals(property);
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: sysplayer.cdn.low.memory=" + property + "/" + CDN_P2P_SUPPLY_LOW_MEMORY);
                }
                // 设置CDN补充触发器
                property = SysProp.get("debug.supply.flow.trigger");
                // The cloud default "false" turns the trigger off, replacing the static default of
                // true once this pass runs.
                if (property == null || property.length() == 0) {
                    property = getConfigValue("sysplayer.cdn.supply.trigger", "false");
                }
                CDN_SUPPLY_FLOW_TRIGGER = !"false".equals(property);
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: sysplayer.cdn.supply.trigger=" + property + "/" + CDN_SUPPLY_FLOW_TRIGGER);
                }
                // 设置调试保存文件大小
                property = SysProp.get("debug.save.file.size");
                if (property == null || property.length() == 0) {
                    property = getConfigValue("sysplayer.save.file.size", "300");
                }
                // A parse failure is caught here and keeps the previous size; values under 20
                // become 20.
                if (property != null && property.length() > 0) {
                    try {
                        int number = Integer.parseInt(property);
                        RuntimeConfig.DEBUG_SAVE_FILE_SIZE = number < 20 ? 20 : number;
                    } catch (Exception e) {}
                }
                // 设置CDN补充流量的参数
                property = SysProp.get("debug.cdn.supply.flow");
                if (property == null || property.length() == 0) {
                    property = getConfigValue("sysplayer.cdn.supply.flow", "5000,16,10240,5120,1,2000,300,200,-1");
                }
                // Nine positional items: timeout, PP2P, check time, model buffer, max flow,
                // trigger distance, playlist lead time, force-less buffer and kept TS count. For
                // example, max flow accepts only 1 or 2 because its range is 1 up to but not
                // including 3.
                list = property.split(",");
                if(list.length > 0) {
                    int number = Integer.parseInt(list[0]);
                    if (number  >= 500 && number < 15000) {
                        CDN_SUPPLY_FLOW_TIMEOUT = number;
                    }
                }
                if(list.length > 1) {
                    int number = Integer.parseInt(list[1]);
                    if (number  >= 8 && number < 50) {
                        CDN_SUPPLY_FLOW_PP2P = number;
                    }
                }
                if(list.length > 2) {
                    int number = Integer.parseInt(list[2]);
                    if (number  >= 0 && number < 1024 * 23) {
                        CDN_SUPPLY_FLOW_CHECKTIME = number;
                    }
                }
                if(list.length > 3) {
                    int number = Integer.parseInt(list[3]);
                    if (number  >= 0 && number < 1024 * 20) {
                        CDN_SUPPLY_MODEL_BUFFER = number;
                    }
                }
                if(list.length > 4) {
                    int number = Integer.parseInt(list[4]);
                    // Out-of-range values are ignored rather than clamped, so "5" for max flow
                    // keeps the previous value.
                    if (number  >= 1 && number < 3) {
                        CDN_SUPPLY_MAX_FLOW = number;
                    }
                }
                if(list.length > 5) {
                    int number = Integer.parseInt(list[5]);
                    if (number  >= 1000 && number < 8000) {
                        LAST_TRIGGER_DISTANCE = number;
                    }
                }
                if(list.length > 6) {
                    int number = Integer.parseInt(list[6]);
                    if (number  >= 0 && number < 2000) {
                        M3U8_SUPPLY_LEAD_TIME = number;
                    }
                }
                if(list.length > 7) {
                    int number = Integer.parseInt(list[7]);
                    if (number  >= -1 && number < 6000) {
                        CDN_FORCE_LESS_BUFFER = number;
                    }
                }
                if(list.length > 8) {
                    int number = Integer.parseInt(list[8]);
                    // The kept TS count accepts -1 through 299; -1 is the only negative value let
                    // through.
                    if (number  >= -1 && number < 300) {
                        CACHE_KEEP_TS_COUNT = number;
                    }
                }
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: sysplayer.cdn.supply.flow=" + property + " / " + CDN_SUPPLY_FLOW_TIMEOUT + ","  + CDN_SUPPLY_FLOW_PP2P + ","  + CDN_SUPPLY_FLOW_CHECKTIME + ","  + CDN_SUPPLY_MODEL_BUFFER + ","  + CDN_SUPPLY_MAX_FLOW+ ","  + LAST_TRIGGER_DISTANCE+ ","  + M3U8_SUPPLY_LEAD_TIME+ ","  + CDN_FORCE_LESS_BUFFER + ","  + CACHE_KEEP_TS_COUNT);
                }
                // 是否使用轻量线程模式
                useLightThreadMode();
                // 备用URL换IP时是否使用local dns
                property = SysProp.get("debug.proxy.ip.bk.ldns");
                // Any value except exactly "false" keeps local DNS for backup URLs.
                if (property == null || property.length() == 0) {
                    property = getConfigValue("sysplayer.proxy.change.ip.backup.url.local.dns", "true");
                }
                PROXY_HTTP_CHANGE_IP_BACKUP_URL_LOCAL_DNS = !"false".equals(property);
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: change.ip.backup.url.local.dns=" + property + "/" + PROXY_HTTP_CHANGE_IP_BACKUP_URL_LOCAL_DNS);
                }
                // PP2P上报ts header info
                property = SysProp.get("debug.pp2p.ts.reqheader");
                // Any value except exactly "false" turns on sending TS header info; the cloud
                // default is "false".
                if (property == null || property.length() == 0) {
                    property = getConfigValue("sysplayer.proxy.pp2p.request.ts_header_info", "false");
                }
                PROXY_PP2P_USED_REQUEST_TS_HEADER_INFO = !"false".equals(property);
                if (ShuttleLog.isPrintV()) {
                    PLg.i("RuntimeConfig", "cache config: sysplayer.proxy.pp2p.request.ts_header_info=" + property + "/" + PROXY_PP2P_USED_REQUEST_TS_HEADER_INFO);
                }
                // 频繁访问PP2P时缓存IO的优化
                property = SysProp.get("debug.pp2p.greedier.io.opt");
                // Any value except exactly "false" turns on the I/O optimisation; the cloud
                // default is "false".
                if (property == null || property.length() == 0) {
                    property = getConfigValue("sysplayer.proxy.pp2p.greedier.io.opt", "false");
                }
                GREEDIER_PP2P_CACHE_IO_OPTIMIZED = !"false".equals(property);
                // Logged only when PLg logging is enabled at all.
                if (PLg.isEnable()) {
                    PLg.v("RuntimeConfig", "cache config: sysplayer.proxy.pp2p.greedier.io.opt=" + property + "/" + GREEDIER_PP2P_CACHE_IO_OPTIMIZED);
                }
            }
        } catch (Throwable e) {
            if (ShuttleLog.isPrintE()) {
                PLg.e("RuntimeConfig", "error parsing config", e);
            }
        }
    }

    /**
     * Decides light thread mode from a level setting and the device memory level. Setting 0 turns
     * it off. Setting 1 turns it on for memory level 0, setting 2 for levels up to 1, setting 3
     * for levels up to 2, and setting 4 for every device. Other combinations leave the field
     * unchanged, so an earlier true survives.
     */
    public static boolean useLightThreadMode() {
        try {
            // The debug property wins; otherwise the device-aware config value is used, with
            // default "1".
            String lightMode = SysProp.get("debug.light.thread.mode");
            if (lightMode == null || lightMode.length() == 0) {
                lightMode = getConfigValue("sysplayer.light.thread.mode", "1");
            }
            if (lightMode != null && !lightMode.isEmpty()) {
                // A non-numeric setting throws, is caught below, and leaves the field unchanged.
                int lightval = Integer.parseInt(lightMode);
                // An unknown memory level of -1 passes the "up to" tests for settings 2 and 3, but
                // not setting 1, which needs exactly 0.
                int hwType = getMemoryLevel();
                if (lightval == 0) {
                    USE_LIGHT_THREAD_MODE = false;
                } else if (lightval == 1 && hwType == 0) {
                    USE_LIGHT_THREAD_MODE = true;
                } else if (lightval == 2 && hwType <= 1) {
                    USE_LIGHT_THREAD_MODE = true;
                } else if (lightval == 3 && hwType <= 2) {
                    USE_LIGHT_THREAD_MODE = true;
                } else if (lightval == 4) {
                    USE_LIGHT_THREAD_MODE = true;
                }
            }
            if (ShuttleLog.isPrintV())
                PLg.i("RuntimeConfig", "cache config: sysplayer.light.thread.mode=" + lightMode + "/" + USE_LIGHT_THREAD_MODE);
        } catch (Exception e) {
            // can not get thread mode
            // 获取初值配置失败，使用static变量初值
        }
        // Returns the field even when this call did not change it.
        return USE_LIGHT_THREAD_MODE;
    }

    /**
     * Returns true unless the debug property or the config value is exactly "false"; errors also
     * give true. The value is re-read on every call and not stored.
     */
    public static boolean checkServerPrepare() {
        boolean checkPrepare = true;
        try {
            String check = SysProp.get("debug.check.server.prepare");
            if (check == null || check.length() == 0) {
                check = getConfigValue("sysplayer.check.server.prepare", "true");
            }
            if (check != null && !check.isEmpty() && "false".equals(check)) {
                checkPrepare = false;
            }
            if (ShuttleLog.isPrintV())
                PLg.i("RuntimeConfig", "cache config: sysplayer.check.server.prepare=" + check + "/" + checkPrepare);
        } catch (Exception e) {
            // 获取配置失败，使用默认值
        }
        return checkPrepare;
    }

    /**
     * Parses "unit,start,end", where the unit is H, D or W and start and end are minutes within
     * the cycle. A valid triple needs 0 <= start < end, with end at most 59, 1439 or 10079. For
     * example, "D,60,120" gives a daily window of 3600000 through 7200000 ms. Empty input changes
     * nothing; any other shape sets status -1.
     */
    private static void parseLimitTimeString(String cnf) {
        if (!TextUtils.isEmpty(cnf)) {
            try {
                String[] params = cnf.split(",");
                // Only exactly three items count; "disable" or "D,60" sets the status to -1.
                if (params.length == 3) {
                    int start = parseInt(params[1]);
                    int end = parseInt(params[2]);
                    // The unit letters are case-sensitive, so "h" falls through to the invalid
                    // status.
                    if ("H".equals(params[0]) && start >= 0 && start < end && end <= 59) {
                        LIMIT_TIME_STATUS = 0;
                    } else if ("D".equals(params[0]) && start >= 0 && start < end && end <= 1439) {
                        LIMIT_TIME_STATUS = 1;
                    } else if ("W".equals(params[0]) && start >= 0 && start < end && end <= 10079) {
                        LIMIT_TIME_STATUS = 2;
                    } else {
                        LIMIT_TIME_STATUS = -1;
                    }
                    // Start and end are stored even when the unit is invalid. With status -1,
                    // isLimitSpeedOnVodEnable never reads them.
                    LIMIT_ENABLE_START_TIME = start * 60 * 1000;
                    LIMIT_ENABLE_END_TIME = end * 60 * 1000;
                } else {
                    LIMIT_TIME_STATUS = -1;
                }
            } catch (Throwable e) {
            }
        }
    }

	/**
	 * Registers a cloud-config change listener once on its MessageCenter channel. A change merges
	 * the new map into cloud config, resets both P2P helpers and stamps the time used to choose
	 * the VOD limit source; the fields of this class are not re-read here.
	 */
	@SuppressWarnings("unchecked")
	public static void registerOrangeListener() {
	    // Later calls do nothing once the listener exists, even if the earlier registration threw.
	    if (mOrangeListener == null) {
	        mOrangeListener = new MessageListener() {
	            @Override
	            public void onReceive(Object value) {
	                try {
	                    if (ShuttleLog.isPrintD())
	                        PLg.i("RuntimeConfig", "receive orange changed:" + value);
	                    // Payloads that are not a Map are ignored without logging.
	                    if (value instanceof Map) {
	                        Map<String, String> configMap = (Map<String, String>) value;
	                        try {
	                            // Failures in merging or notifying are swallowed so the resets
	                            // below still run.
	                            CloudConfigWrapper.updatePropertys(configMap);
	                            P2PBackground.nofityConfigUpdated();
	                        } catch (Throwable e) {
	                        }
	                        ProxyP2pUtil.resetConfig();
	                        P2PProxyCacheUtils.resetConfig();
	                        // Records that cloud config just changed. The next config pass
	                        // compares this with the shuttle timestamp to decide which source
	                        // controls the VOD limit.
	                        com.calbetra.m3u8Proxy.RuntimeConfig.LIMIT_SPEED_ON_VOD_ORANGE_UPDATE = System.currentTimeMillis();
	                        // Saves the timestamp on a pool thread under config.orange.u so
	                        // checkModelAndTtid can restore it after a restart; commit blocks only
	                        // that pool thread.
	                        ThreadPool.execute(new Runnable() {
	                            @Override
	                            public void run() {
	                                try {
	                                    SharedPreferences sp = ProxyConfig.sContext.getSharedPreferences("shuttle_speed_config", Context.MODE_PRIVATE);
	                                    SharedPreferences.Editor ed = sp.edit();
	                                    ed.putLong("config.orange.u", com.calbetra.m3u8Proxy.RuntimeConfig.LIMIT_SPEED_ON_VOD_ORANGE_UPDATE);
	                                    ed.commit();
        	                        if (ShuttleLog.isPrintD())
        	                            PLg.i("RuntimeConfig", "orange speed config saved");
	                                } catch (Throwable t) {

	                                }
	                            }
	                        });
	                        // Ten seconds later, restarts the PP2P test with the stored cloud
	                        // values overlaid by this message's map, so keys in the message win
	                        // over stored ones.
	                        ThreadPool.schedule(new Callable<Void>() {
	                            @Override
	                            public Void call() throws Exception {
	                                try {
        	                            Map<String, String> clouds = new HashMap();
        	                            CloudConfigWrapper.getConfigValues(clouds);
        	                            // putAll runs after the stored values are collected, which
        	                            // gives the message map priority for the three test keys
        	                            // read below.
        	                            clouds.putAll(configMap);
        	                            String key = clouds.get("proxy.pp2p.testkey");
        	                            String start = clouds.get("proxy.pp2p.test.start");
        	                            String duration = clouds.get("proxy.pp2p.test.duration");
        	                            if (ShuttleLog.isPrintD())
        	                                PLg.i("RuntimeConfig", "pp2p test=" + key + "; " + start + "; " + duration);
        	                            ProxyP2pUtil.startPp2pTest(clouds);
	                                } catch (Throwable m) {

	                                }
	                                return null;
	                            }
	                        }, 10, TimeUnit.SECONDS);
	                    }
	                } catch (Throwable e) {
	                    if (ShuttleLog.isPrintE())
	                        PLg.e("RuntimeConfig", "error parse orange changed msg",e);
	                }
	            }
	        };
	        try {
	            // Registration is tried only right after the listener is created.
	            MessageCenter.getInstance().register("YingshiOrange", mOrangeListener);
	        } catch (Throwable e) {
	            mAccsListener = null;
	            if (ShuttleLog.isPrintE())
	                PLg.e("RuntimeConfig", "error register", e);
	        }
	    }
	}

    /**
     * Registers once on the "shuttle" channel. Each message is a JSON object or JSON text.
     * Recognised keys are applied one by one, and only keys present change state; every key is
     * then passed to P2pManager. Speed-limit changes set flags that trigger a background save
     * after the main try, so they are saved even if a later key throws.
     */
    public static void registerAccsListener() {
        if (mAccsListener == null) {
            mAccsListener = new MessageListener() {
                @Override
                public void onReceive(Object msg) {
                    // These three flags record which speed-limit strings this message changed, so
                    // that only those are written to preferences.
                    boolean changed = false;
                    boolean changedL = false;
                    boolean changedT = false;
                    try {
                        if (ShuttleLog.isPrintD()) {
                            PLg.i("RuntimeConfig", "receive accs msg:" + msg);
                        }

                        // Every message, valid or not, is sent as a custom event through
                        // UtWrapper, carrying its text.
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("msg", msg != null ? msg.toString() : "null");
                        UtWrapper.UtManager.sendCustomerEvent("ott_player_ts_proxy_accs_msg", map);

                        JSONObject object = null;
                        // Only a JSONObject or a String is accepted. A String that is not valid
                        // JSON throws and is logged by the outer catch, before any key is applied.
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

                        // Each block below calls has() first, so a message carrying a subset of
                        // keys leaves the others alone.
                        if (object.has("sysplayer.debug.proxy.pp2p")) {
                            boolean puse = object.optBoolean("sysplayer.debug.proxy.pp2p", false);// 强制使用pp2p
                            if (ShuttleLog.isPrintD()) {
                                PLg.i("RuntimeConfig", "accs msg to use pp2p:" + puse);
                            }

                            // The switch changes in ProxyP2pUtil first, and TsMemoryManager is
                            // then told so that running streams follow it.
                            ProxyP2pUtil.enablePp2pByAccs(puse);
                            TsMemoryManager.p2pStatusChanged(puse);
                        }
                        String key = "sysplayer.proxy.loglevel";
                        if (object.has(key)) {
                            // The log level and debug property keys take an optional ".time"
                            // companion key, 60000 by default; the receiving classes decide what
                            // that duration does.
                            ShuttleLog.changeLevelAccs(object.optInt(key, -1),
                                    object.has(key + ".time") ? object.optLong(key + ".time", 60000L) : 60000L);
                        }
                        key = "sysplayer.proxy.debugprop";
                        if (object.has(key)) {
                            ProxyInnerConfig.changeDebugPro(object.optInt(key, 0),
                                    object.has(key + ".time") ? object.optLong(key + ".time", 60000L) : 60000L);
                        }

                        // The VOD PP2P switch defaults to true when the value is not a boolean.
                        key = "sysplayer.debug.proxy.pp2p.vod";
                        if (object.has(key)) {
                            boolean puse = object.optBoolean(key, true);// 强制使用pp2p的下载进行点播
                            if (ShuttleLog.isPrintD()) {
                                PLg.i("RuntimeConfig", "accs msg to use pp2p of vod:" + puse);
                            }

                            ProxyP2pUtil.enableVodPp2pByAccs(puse);
                            TsMemoryManager.vodP2pStatusChanged(puse);
                        }

                        // The PP2P data switch, applied to both ProxyP2pUtil and TsMemoryManager.
                        key = "sysplayer.debug.proxy.pp2p.data";
                        if (object.has(key)) {
                            boolean puse = object.optBoolean(key, true);// 强制使用pp2p获取数据
                            if (ShuttleLog.isPrintD()) {
                                PLg.i("RuntimeConfig", "accs msg to fetch pp2p data:" + puse);
                            }

                            ProxyP2pUtil.enablePp2pDataByAccs(puse);
                            TsMemoryManager.fetchP2pDataChanged(puse);
                        }

                        // The VOD-only variant of the data switch, with the same two-step update.
                        key = "sysplayer.debug.proxy.pp2p.data.vod";
                        if (object.has(key)) {
                            boolean puse = object.optBoolean(key, true);// 强制使用pp2p获取数据（限制为点播）
                            if (ShuttleLog.isPrintD()) {
                                PLg.i("RuntimeConfig", "accs msg to fetch pp2p data of vod:" + puse);
                            }

                            ProxyP2pUtil.enableVodPp2pDataByAccs(puse);
                            TsMemoryManager.fetchVodP2pDataChanged(puse);
                        }

                        // The special string is read before the main limit key, so a special list
                        // and a limit value sent together in one message are matched against each
                        // other.
                        key = "sysplayer.proxy.vod.limitspeed.special";
                        if (object.has(key)) {
                            // 同时配置的特殊值
                            LIMIT_SPEED_ON_VOD_ACCS_SPECIAL = object.optString(key);
                            changedL = true;
                        }
                        // An empty time string becomes "disable", which parseLimitTimeString turns
                        // into status -1, meaning the limit applies at all times when it is on.
                        key = "sysplayer.proxy.vod.limitspeed.time";
                        if (object.has(key)) {
                            // 默认生效的时间值
                            LIMIT_SPEED_ON_VOD_ACCS_TIME = object.optString(key);
                            if (TextUtils.isEmpty(LIMIT_SPEED_ON_VOD_ACCS_TIME)) {
                                // 设置为空，关闭时间配置
                                LIMIT_SPEED_ON_VOD_ACCS_TIME = "disable";
                            }
                            changedT = true;
                            parseLimitTimeString(LIMIT_SPEED_ON_VOD_ACCS_TIME);
                        }

                        // The sent boolean is stored for saving, but the value applied comes from
                        // the special list when one exists. With a list, only a matching "false"
                        // turns the limit off; no match, or any other value, forces it on
                        // regardless of the boolean sent.
                        key = "sysplayer.proxy.vod.limitspeed";
                        if (object.has(key)) {
                            boolean limit = object.optBoolean(key, true);
                            if (ShuttleLog.isPrintD()) {
                                PLg.i("RuntimeConfig", "accs msg to limit speed of vod:" + limit);
                            }
                            
                            // Stored as text so that the config pass can treat it like a cloud
                            // value on the next start.
                            LIMIT_SPEED_ON_VOD_ACCS = String.valueOf(limit);
                            changed = true;
                            
                            // 需要解析特殊值
                            if (TextUtils.isEmpty(LIMIT_SPEED_ON_VOD_ACCS_SPECIAL)) {
                                // Without a special list the sent boolean is applied directly.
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
                        // The same three-item live,VOD,step format and ranges as the config pass.
                        // Items missing from the message leave their fields unchanged.
                        key = "sysplayer.proxy.cache.memory.buffer.enough";
                        if (object.has(key)) {
                            String value = object.optString(key, "");
                            if (ShuttleLog.isPrintD()) {
                                PLg.i("RuntimeConfig", "accs msg to check memory buffer:" + value);
                            }

                            // For example, "3000" changes only the live threshold, and
                            // "500,200000" gives 1000 and 120000.
                            String[] values = value.split(",");
                            if (values.length > 0) {
                                int bf = parseInt(values[0]);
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
                                if (b < 0) {
                                    b = 0;
                                } else if (b > 30000) {
                                    b = 30000;
                                }
                                PLAYER_BUFFER_VOD_STEP = b;
                            }
                        }

                        // Text that does not parse keeps 2.0; the result is clamped to 0.2 through
                        // 5.0.
                        key = "sysplayer.proxy.cache.speed.slow";
                        if (object.has(key)) {
                            String value = object.optString(key, "");
                            if (ShuttleLog.isPrintD()) {
                                PLg.i("RuntimeConfig", "accs msg to update definition of slow speed:" + value);
                            }
    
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

                        // Applied only when exactly two items are given; any other count leaves
                        // both timeouts unchanged.
                        key = "sysplayer.proxy.cache.pp2p.timeout";
                        if (object.has(key)) {
                            String value = object.optString(key, "");
                            if (ShuttleLog.isPrintD()) {
                                PLg.i("RuntimeConfig", "accs msg to update timeout when getting data from private p2p:" + value);
                            }

                            String[] items = value.split(",");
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

                        // Also needs exactly two items. TsMemoryManager is told the new switch and
                        // count so running streams pick them up.
                        key = "sysplayer.proxy.cache.pp2p.check.carton";
                        if (object.has(key)) {
                            String value = object.optString(key, "");
                            if (ShuttleLog.isPrintD()) {
                                PLg.i("RuntimeConfig", "accs msg to update carton info when getting data from private p2p:" + value);
                            }

                            String[] items = value.split(",");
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

                        // These three values link a super-peer start in this message to a PP2P
                        // test in the same message.
                        boolean sspReady = false;
                        boolean sspSuccess = false;
                        String sspName = "";
                        {
                            key = "sysplayer.proxy.start.super.peer";
                            if (object.has(key)) {
                                String value = object.optString(key, "");
                                sspReady = true;
                                String[] items = value.split(",");
                                // With two items, the first gives success ("true" only) and the
                                // second the video id that a test key must match.
                                if (items.length >= 2) {
                                    sspSuccess = "true".equals(items[0]);
                                    sspName = items[1];
                                }
                                // With three or more items, a simulated live run starts instead.
                                // The name is then cleared, so a later test in the same message
                                // only matches an empty video id.
                                if (items.length >= 3) {
                                    // 启动模拟直播
                                    ProxyP2pSuperPeer.simulateLive(sspName, parseInt(items[2]), sspSuccess);
                                    sspName = "";
                                    sspReady = true;
                                }
                            }
                            // The duration is parsed with parseInt, so unparseable text passes 0.
                            key = "sysplayer.proxy.super.peer.duration";
                            if (object.has(key)) {
                                ProxyP2pSuperPeer.changeDuration(parseInt(object.optString(key, "")));
                            }
                        }
                        // Only the exact text "true" posts the shared start task to the pool.
                        key = "sysplayer.debug.proxy.pp2p.start";
                        if (object.has(key)) {
                            String value = object.optString(key, "");
                            if (ShuttleLog.isPrintD()) {
                                PLg.i("RuntimeConfig", "accs msg to start pp2p:" + value);
                            }
    
                            if ("true".equals(value)) {
                                ThreadPool.execute(mStartPp2pByAccs);
                            }
                        }

                        // The boolean is only logged; the key's presence alone refreshes the
                        // context and starts P2P caching.
                        key = "sysplayer.proxy.pp2p.cache.immediate.start";
                        if (object.has(key)) {
                            boolean cacheImediate = object.optBoolean(key, true);
                            if (ShuttleLog.isPrintD()) {
                                PLg.i("RuntimeConfig", "accs msg to pp2p.cache.immediate:" + cacheImediate);
                            }

                            P2PFetchTimer.getInstance().setContext(ProxyConfig.sContext); // 更新context
                            P2PFetchTimer.getInstance().accsStartP2PCache();
                        }
                        // The upload and download switches below are passed straight to
                        // ProxyP2pUtil.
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

                        // The key's presence alone clears all cache data; its boolean is only
                        // logged. Exceptions are swallowed so later keys still run.
                        try {
                            key = "sysplayer.proxy.pp2p.cache.data.clear";
                            if (object.has(key)) {
                                boolean cacheClear = object.optBoolean(key, false);
                                if (ShuttleLog.isPrintD()) {
                                    PLg.i("RuntimeConfig", "accs msg to pp2p.cache.data.clear" + cacheClear);
                                }
                                P2PCacheMgr.getInstance().cleanAllCacheData();
                            }
                        } catch (Exception e) {
                        }

                        // Clears cache only for the listed video ids; the list format is handled
                        // by P2PProxyCacheUtils.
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

                        // Tests are allowed by default. A region key makes them depend on the
                        // current region_id fully matching its regex, and PP2P is started first if
                        // needed so the region can be read.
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
                                    // An invalid regex, or a null region, throws into this catch
                                    // and leaves the test disallowed.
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
                        // The test key runs only when no region key was sent, or when the region
                        // matched.
                        if (object.has(key) && sspTestAllow) {
                            String value = object.optString(key, "");
                            if (ShuttleLog.isPrintD()) {
                                PLg.i("RuntimeConfig", "accs msg to start pp2p test:" + value);
                            }

                            // Items: video id, total time, file size, and an optional stall
                            // divider. Parsing stops at the first bad number, so later numbers
                            // stay 0, or keep the current divider.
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
                                // The divider is set even when parsing failed, in which case it is
                                // set back to its current value.
                                ProxyP2pTest.setCartonDivider(cartonDivider);

                                // Without a super-peer key the test runs plainly. With one, it
                                // runs only when the super-peer name equals the video id, carrying
                                // the success flag.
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
                            // Capped at 50 with no lower bound, as in the config pass.
                            ALI_DRM_DECODE_ERROR_RETRY = newValue > 50 ? 50 : newValue;
                        }

                        key = "sysplayer.proxy.super.peer";
                        if (object.has(key)) {
                            String value = object.optString(key, String.valueOf(AS_SUPER_SHARED_PEER));
                            if (ShuttleLog.isPrintD()) {
                                PLg.i("RuntimeConfig", "accs msg to update super peer:" + value);
                            }

                            // The previous value is kept when the text does not parse.
                            float newValue = AS_SUPER_SHARED_PEER;
                            try {
                                newValue = Float.parseFloat(value);
                            } catch (Throwable e) {
                            }
                            AS_SUPER_SHARED_PEER = newValue;
                        }

                        key = "sysplayer.proxy.consult.pp2p";
                        if (object.has(key)) {
                            // optBoolean gives false when the value is not a boolean, so a
                            // malformed value turns consulting off.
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

                            // Passed to P2pManager only when it is non-empty.
                            if (value != null && value.length() > 0) {
                                P2pManager.getInstance().setValue(key, value);
                            }
                        }

                        key = "sysplayer_proxy_cdnsniff";
                        if (object.has(key)) {
                            // optBoolean gives false for a malformed value, turning sniffing off.
                            boolean value = object.optBoolean(key);
                            if (ShuttleLog.isPrintD()) {
                                PLg.i("RuntimeConfig", "accs msg to update sysplayer_proxy_cdnsniff:" + value);
                            }

                            CDN_SNIFF_SWITCH = value;
                        }

                        // The value is an object mapping a domain to "ip;ttl;…", where ttl is in
                        // ms from now and negative means no expiry. Each listed domain replaces
                        // its previous IPs and unlisted domains are kept. The raw object is saved
                        // with the receive time so restoreForceCdnip can rebuild it after a
                        // restart.
                        key = "sysplayer_force_cdnip";
                        if (object.has(key)) {
                            try {
                                // When the value is not a JSON object this returns null, keys()
                                // then throws, and the catch below clears the whole table.
                                JSONObject ip = object.optJSONObject(key);

                                Iterator<String> it = ip.keys();
                                // 处理,超时
                                long tnow = System.currentTimeMillis();

                                while (it.hasNext()) {
                                    String domain = it.next();
                                    String value = ip.optString(domain);

                                    //若下次指定，则替换已有
                                    String[] items = value.split(";");
                                    HashMap<String,Long> domainip = FORCE_CDN_IP.get(domain);
                                    if (domainip == null) {
                                        domainip = new HashMap<String,Long>();
                                        FORCE_CDN_IP.put(domain, domainip);
                                    } else {
                                        domainip.clear();
                                    }

                                    // Unlike the restore path, IPs are only checked to be IPv4
                                    // here, not tested for reachability. For example, "ipA;300000"
                                    // received at time T stores an expiry of T+300000.
                                    for (int i = 0; i < items.length - 1; i += 2) {
                                        String eip = items[i];
                                        long etime = parseLong(items[i + 1]);
                                        if (HttpNetTool.isIPV4(eip)) {
                                            if (etime >= 0) {
                                                etime += tnow;
                                            }
                                            domainip.put(eip, etime);
                                        }
                                    }
                                    // A domain left with no valid IP is removed, so a domain can
                                    // be cleared by sending it with an empty list.
                                    if (domainip.size() == 0) {
                                        FORCE_CDN_IP.remove(domain);
                                    }
                                }

                                //记录
                                SharedPreferences sp = ProxyConfig.sContext.getSharedPreferences("force_cdnip", Context.MODE_PRIVATE);
                                // The receive time and raw JSON are saved together, because
                                // restore adds the saved TTLs to this time.
                                android.content.SharedPreferences.Editor editor = sp.edit();
                                editor.putLong("time", tnow);
                                editor.putString("cdnip", ip.toString());
                                // apply writes in the background, unlike the commit used for the
                                // speed settings.
                                editor.apply();
                            } catch (Throwable e) {
                                FORCE_CDN_IP.clear();
                            }
                            if (ShuttleLog.isPrintD()) {
                                PLg.i("RuntimeConfig", "accs msg to update cdnip=" + String.valueOf(FORCE_CDN_IP));
                            }
                        }

                        // Finally, all stored cloud values, overlaid with every key of this
                        // message as text, are passed to P2pManager, so it sees the message's keys
                        // whether or not they were handled above.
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

                    // Runs even if the main try threw, so speed-limit strings already applied are
                    // saved together with a fresh timestamp.
                    if (changed || changedL || changedT) {
                        // Marks the shuttle values as newer than the cloud config, so the next
                        // config pass prefers them.
                        LIMIT_SPEED_ON_VOD_ACCS_UPDATE = System.currentTimeMillis();
                        final boolean fConfigUpdated = changed;
                        final boolean fSpecialUpdated = changedL;
                        final boolean fTimeUpdated = changedT;
                        // Writes only the strings this message changed, plus the timestamp, on a
                        // pool thread. The captured final flags keep later messages from changing
                        // what this write saves.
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
                // A failed registration resets the field so a later call can try again.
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

    /**
     * Resets only the playback speed fields; all other settings keep their values.
     */
    public static void resetConfig() {
        USE_SPEED_MULTIPLIER = false;
        SPEED_MULTIPLIER = 1.0f;
    }

    /**
     * 播放器切换倍速
     */
    public static void speedMultiplier(boolean enableMultiplier, float speed) {
        // A disabled multiplier forces the speed to 1.0; any speed below 0.2 becomes 0.2.
        if (!enableMultiplier) {
            speed = 1.0f;
        }
        if (speed < 0.2f) {
            speed = 0.2f;
        }
        // TsMemoryManager is told only when the speed changes by at least 0.01. The call happens
        // before the field is written, so it receives the previous value; for example, going from
        // 1.0 to 1.5 passes 1.0.
        if (Math.abs(speed - SPEED_MULTIPLIER) >= 0.01f) {
            TsMemoryManager.speedMultiplierChanged(SPEED_MULTIPLIER);
        }
        SPEED_MULTIPLIER = speed;
        USE_SPEED_MULTIPLIER = enableMultiplier;
    }

    /**
     * Computes the device memory level once from /proc/meminfo and caches it, with -2 meaning not
     * computed yet.
     */
    private static class SystemMemory {
        private static int mSystemMemory = -2;

        /**
         * A fast path without locking that returns the cached level. Otherwise it falls through to
         * the synchronized checkLevel, which checks again so the file is read only once.
         */
        public static int getLevel() {
            if (mSystemMemory != -2) {
                return mSystemMemory;
            }
            return checkLevel();
        }

        // Reads MemTotal (in KB) from /proc/meminfo and maps it to a level from -1 to 4
        private synchronized static int checkLevel() {
            // The second check inside the lock returns the value another thread stored while this
            // one waited.
            if (mSystemMemory != -2) {
                return mSystemMemory;
            }
            int memoryNumber = -1;
            BufferedReader reader = null;
            FileInputStream is = null;
            Throwable th = null;
            try {
                File f = new File("/proc/meminfo");
                is = new FileInputStream(f);
                reader = new BufferedReader(new InputStreamReader(is));
                String line;
                String memTotal = null;
                while ((line = reader.readLine()) != null) {
                    String mline = line.toUpperCase();
                    if (ShuttleLog.isPrintD()) {
                        PLg.i("RuntimeConfig", "line=" + mline);
                    }
                    // Only the first MemTotal line counts. The loop breaks after it even when the
                    // unit is not kB, which leaves the total unread and the level at -1.
                    if (!mline.startsWith("MEMTOTAL:")) {
                        continue;
                    }
                    // substring(9) skips "MEMTOTAL:" on the upper-cased line; for example
                    // "MEMTOTAL:  2048000 KB" yields "2048000".
                    String sub = mline.substring(9).trim();
                    if (sub.endsWith("KB")) {
                        memTotal = sub.substring(0, sub.length() - 2).trim();
                    }
                    break;
                }
                if (memTotal != null) {
                    try {
                        memoryNumber = Integer.parseInt(memTotal);
                    } catch (Throwable e) {
                    }
                }
                reader.close();
                is.close();
                if (ShuttleLog.isPrintD()) {
                    PLg.i("RuntimeConfig", "system memory size=" + memoryNumber + " KB");
                }
            } catch (Throwable t) {
                th = t;
            }
            if (th != null && ShuttleLog.isPrintE()) {
                PLg.e("RuntimeConfig", "fail to read system memory size", th);
            }
            // The thresholds are in KB: up to 512 MB gives 0, up to 768 MB gives 1, up to 1 GB
            // gives 2, up to 1.5 GB gives 3, and anything above gives 4. An unreadable size gives
            // -1. For example, 2048000 KB, about 1.95 GB, gives level 4.
            if (memoryNumber <= 0) {
                mSystemMemory =  -1;
            } else if (memoryNumber <= 512 * 1024) {
                mSystemMemory = 0;
            } else if (memoryNumber <= 768 * 1024) {
                mSystemMemory = 1;
            } else if (memoryNumber <= 1024 * 1024) {
                mSystemMemory = 2;
            } else if (memoryNumber <= 1536 * 1024) {
                mSystemMemory = 3;
            } else {
                mSystemMemory = 4;
            }
            return mSystemMemory;
        }
    }

    /**
     * The public entry point, also used by useLightThreadMode; the first call may block while
     * /proc/meminfo is read.
     */
    public static int getMemoryLevel() {
        return SystemMemory.getLevel();
    }
}
