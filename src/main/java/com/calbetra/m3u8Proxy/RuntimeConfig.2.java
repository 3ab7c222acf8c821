package com.calbetra.m3u8Proxy;

import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.m3u8Proxy.playlist.HlsMediaPlaylist;
import com.calbetra.ottsdkwrapper.PLg;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide proxy settings, all static and filled once by the static block when the class is
 * first loaded. The domain maps are plain HashMap/HashSet and are only written there, so later
 * code should treat them as read-only tables.
 */
public class RuntimeConfig {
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
    public static boolean FORCE_CDN_IF_INVALID_FIRST_BYTE;
    public static boolean PROXY_FUZZY_IS_OPEN;
    public static boolean PROXY_FORCE_CLEAR_IS_OPEN;
    public static boolean CLOSE_SOCKET_IF_THREAD_FULL;
    public static boolean USE_SPEED_MULTIPLIER;
    public static float SPEED_MULTIPLIER;
    public static boolean CHECK_WRONG_HIJACK;
    public static int MEMORY_CACHE_SIZE;
    public static int MAX_WAITING_TIME_WHEN_LOADING;
    public static int MAX_WAITING_TIME_WHEN_LOADING_IF_FAST_DOWNLOAD;
    public static int SEND_BYTE_COUNT_WHEN_LOADING;
    public static int HEADER_WAITING_TIMEOUT;
    public static int MAX_TOTAL_BLOCK_TIME_WHEN_LOADING;
    public static int FAST_DOWNLOAD_SPEED;
    public static float SLOW_DOWNLOAD_SPEED;
    public static float SLOW_SPEED_FOR_NODATA;
    public static float DOWNLOAD_TS_COUNT_WHEN_LOADING;
    public static int KEEP_TS_COUNT_IF_PRIVATE_P2P;
    public static int KEEP_TS_COUNT_BEFORE_RELEASE;
    public static int LONG_TIMEOUT_OF_PRIVATE_P2P;
    public static int SHORT_TIMEOUT_OF_PRIVATE_P2P;
    public static boolean DISABLE_UPLOAD_IF_LOW_MEMORY;
    public static boolean SUPPORT_HEADER_RANGE;
    public static int RETRY_COUNT_WHEN_ERROR;
    public static int RETRY_COUNT_OF_MAIN_URL;
    public static int RETRY_COUNT_WHEN_TIMEOUT;
    public static int RETRY_COUNT_OF_PP2P;
    public static int RETRY_COUNT_OF_PCDN;
    public static int RETRY_COUNT_OF_PP2P_BUCKET;
    public static boolean SYSPLAYER_TS_REQUEST_SUPPORT_MULTITHREAD;
    public static boolean CLEAR_MEMORY_ON_STREAM_CLOSED;
    public static int PLAYER_BUFFER_LIVE_AS_ENOUGH; //播放缓冲区大小不超过这里，现在不多于5s
    public static int PLAYER_BUFFER_VOD_AS_ENOUGH; //播放缓冲区大小不超过这里，现在不多于20s

    public static int PLAYER_BUFFER_VOD_STEP;

    private static boolean LIMIT_SPEED_ON_VOD;
    private static String LIMIT_SPEED_ON_VOD_ACCS;
    private static String LIMIT_SPEED_ON_VOD_ACCS_SPECIAL;
    private static String LIMIT_SPEED_ON_VOD_ACCS_TIME;
    private static long LIMIT_SPEED_ON_VOD_ACCS_UPDATE;
    private static long LIMIT_SPEED_ON_VOD_ORANGE_UPDATE;
    private static int LIMIT_ENABLE_START_TIME;
    private static int LIMIT_ENABLE_END_TIME;
    private static int LIMIT_TIME_STATUS; // -1 表示无效
    public static final int TIME_ZONE_OFFSET;

    public static boolean LIMIT_SPEED_NEW;
    public static float LIMIT_SPEED_MULTIPLIER; // 限速倍率

    public static boolean DEBUGTS;
    public static boolean STOP_FETCH_PP2P_IF_CARTON;
    public static int CARTON_COUNT_TO_STOP_PP2P;
    public static boolean LIVE_SUPPORT_HEADER_RANGE;
    public static int M3U8_SYNC_TIME;
    public static int M3U8_PRELOAD_SYNC_TIME;
    public static boolean CLEAR_DATA_IF_FORGET_STOP;
    public static int ALI_DRM_DECODE_ERROR_RETRY; //解密失败重试次数
    public static int ALI_DRM_DECODE_THREAD_COUNT; //解密线程数
    public static int ALI_DRM_DECODE_BUFFER_SIZE; //解密缓冲区大小
    public static boolean SHUTTLE_BUFFERLOW_302_SCHEDULER;
    public static int NET_SPEED_FOR_4K; //可以4k播放的速度

    static {
        // Playlist hosts and their alternate hosts
        M3U8_DOMAIN.put("pl.cp31.ott.partner-one.example", "pl.cp12.partner-two.example");
        // Each swap map pairs a host with its alternate. The first two entries point at each
        // other, so looking up a host and then its result returns to the start. Entries that map a
        // host to itself keep that host unchanged.
        M3U8_DOMAIN.put("pl.cp12.partner-two.example", "pl.cp31.ott.partner-one.example");
        M3U8_DOMAIN.put("pl.video-site.example", "pl.cp12.partner-two.example");
        M3U8_DOMAIN.put("pl-alt.video-site.example", "pl-alt.video-site.example");
        M3U8_DOMAIN.put("valipl-dns.cp31.ott.partner-one.example", "valipl-dns.cp31.ott.partner-one.example");
        M3U8_DOMAIN.put("valipl-vip.cp12.partner-two.example", "valipl-vip.cp31.ott.partner-one.example");
        M3U8_DOMAIN.put("valipl-vip.cp31.ott.partner-one.example", "valipl-vip.cp12.partner-two.example");
        M3U8_DOMAIN.put("valipl.cp12.partner-two.example", "valipl.cp12.partner-two.example");
        // This key was already put earlier with the same value, so this put changes nothing.
        // Removing either copy leaves the map the same.
        M3U8_DOMAIN.put("valipl-dns.cp31.ott.partner-one.example", "valipl-dns.cp31.ott.partner-one.example");
        M3U8_DOMAIN.put("valipl-dns-vip.cp31.ott.partner-one.example", "valipl-dns-vip.cp31.ott.partner-one.example");
        M3U8_DOMAIN.put("valipl.cp31.ott.partner-one.example", "valipl.cp31.ott.partner-one.example");
        M3U8_DOMAIN.put("f-vali.cp31.ott.partner-one.example", "f-vali.cp31.ott.partner-one.example");
        M3U8_DOMAIN.put("f-vali-dns.cp31.ott.partner-one.example", "f-vali-dns.cp31.ott.partner-one.example");
        M3U8_DOMAIN.put("f-ntd.cp31.ott.partner-one.example", "f-ntd.cp31.ott.partner-one.example");
        M3U8_DOMAIN.put("lvo.cp31.ott.partner-one.example", "lvo.cp31.ott.partner-one.example");
        M3U8_DOMAIN.put("lvo.cp12.partner-two.example", "lvo.cp12.partner-two.example");
        // Segment hosts are kept in two tables: dynamic ones and static ones. Every cross-provider
        // pair here is entered in both directions, so a lookup never leaves a host without an
        // alternate in the other provider.
        DYNAMIC_TS_DOMAIN.put("vali.cp31.ott.partner-one.example", "vali.cp12.partner-two.example");
        DYNAMIC_TS_DOMAIN.put("vali.cp12.partner-two.example", "vali.cp31.ott.partner-one.example");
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
        LIVE_YK_DOMAIN.add("video-site.example");
        // Backup segment hosts go one way only: both the plain and the vip playlist hosts of a
        // provider fall back to the same single backup host, and a backup host has no entry of its
        // own.
        TS_BKUP_DOMAIN.put("vali.cp12.partner-two.example", "vali-bk.cp12.partner-two.example");
        TS_BKUP_DOMAIN.put("valipl.cp12.partner-two.example", "valipl-bk.cp12.partner-two.example");
        TS_BKUP_DOMAIN.put("valipl-vip.cp12.partner-two.example", "valipl-bk.cp12.partner-two.example");
        TS_BKUP_DOMAIN.put("vali.cp31.ott.partner-one.example", "vali-bk.cp31.ott.partner-one.example");
        TS_BKUP_DOMAIN.put("valipl.cp31.ott.partner-one.example", "valipl-bk.cp31.ott.partner-one.example");
        TS_BKUP_DOMAIN.put("valipl-vip.cp31.ott.partner-one.example", "valipl-bk.cp31.ott.partner-one.example");
        // The value is a comma-separated setting followed by an '@'-prefixed pattern, which looks
        // like a device-name regex that limits where the setting applies. The map is concurrent,
        // unlike the other tables, so it can be read and updated from other threads.
        DEFAULT_SPECIAL_CONFIG.put("sysplayer.proxy.close.unfinished.session.special", "false,4000@VIDAA_TV_prefix_.*");
        USED_ORIGIN_URL = new HashMap<String, String>();
        LOCAL_SOCKET_EXCEPTION = new HashSet<String>();
        FORCE_CDN_IP = new HashMap<String, HashMap<String, Long>>();
        USING_NEW_CACHE_MEMORY_LOGIC = true;
        DISABLE_TS_MEMORY_BY_DEFINITION = 0;
        FORCE_CDN_IF_INVALID_FIRST_BYTE = true;
        PROXY_FUZZY_IS_OPEN = false;
        PROXY_FORCE_CLEAR_IS_OPEN = false;
        CLOSE_SOCKET_IF_THREAD_FULL = false;
        USE_SPEED_MULTIPLIER = false;
        SPEED_MULTIPLIER = 1.0f;
        CHECK_WRONG_HIJACK = true;
        // 1024 * 256 = 262144 bytes, which is 256 KiB.
        MEMORY_CACHE_SIZE = 1024 * 256;
        MAX_WAITING_TIME_WHEN_LOADING = 2000;
        MAX_WAITING_TIME_WHEN_LOADING_IF_FAST_DOWNLOAD = 50;
        SEND_BYTE_COUNT_WHEN_LOADING = 1024;
        HEADER_WAITING_TIMEOUT = 6000;
        // 1000 * 100 = 100000 ms, which is 100 seconds of total blocking allowed while loading.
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
        // The live and VOD "enough" thresholds are 5000 and 20000 ms, matching the 5 s and 20 s in
        // the field comments.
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
        // -1 means the time-window status has not been computed yet. The start and end times of 0
        // and the null access strings mean no limit window has been received.
        LIMIT_TIME_STATUS = -1;
        // This is the zone's standard offset from UTC in milliseconds, taken once when the class
        // loads. Calendar.ZONE_OFFSET excludes daylight saving, and the value does not follow
        // later time-zone changes on the device.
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
        // The fields assigned from here on are not declared in the lines above, yet they are set
        // in the same static block. Their declarations must come before this initializer, or any
        // reordering has to keep the type of each literal, for example 2f, 60L and 1.0f.
        AS_SUPER_SHARED_PEER = 2f;
        TIME_TO_RESTART_PP2P_DATA = 180;
        CHECK_OKHTTP_HEADER_HOST = true;
        FINISHED_TS_COUNT_TO_SUPPORT_ONLY_SEE = 2;
        INTERVAL_OF_GET_POSITION = 20 * 1000;
        // 1024 * 1024 * 5 = 5242880 bytes, the 5 MB tolerance for a live bitrate drop.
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
        // 10 * 60L = 600, which is ten minutes if the unit is seconds. The L makes the product a
        // long.
        STORE_SPEED_IP_INTERVAL = 10 * 60L;
        TIME_TO_SWITCH_IF_NO_BYTES = 0.5f;
        LEAST_TIME_TO_SWITCH_IF_NO_BYTES = 2000;
        // 1000 * 90L = 90000, which is 90 seconds in milliseconds, computed as a long.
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
        // -1 in these day and date bounds marks the window as unset.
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
        // -1 leaves the speed bounds unset. The buffer of 0.3 is a multiple of the segment
        // duration.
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
        // 1024 * 10 = 10240.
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
        // This runs when private P2P should start because of an access-push message. It turns P2P
        // on if needed, then restarts P2P data only for the stream that is playing now, and only
        // if that stream is live.
        mStartPp2pByAccs = new Runnable() {
            @Override
            public void run() {
                // Everything is caught, including Errors, so a failure here is only logged and
                // never escapes to the thread that runs this task.
                try {
                    if (!ProxyP2pUtil.isPp2pEnable()) {
                        if (ShuttleLog.isPrintI()) {
                            PLg.i("RuntimeConfig", "private p2p is not enabled, try to start pp2p");
                        }
                        // Enabling does not guarantee a start, so the enabled and started states
                        // are checked again before any restart.
                        ProxyP2pUtil.enablePp2pByAccs(true);
                    }
                    // The playing key is read once and reused, so the running check, the playlist
                    // and the restart all refer to the same stream even if playback switches at
                    // the same time.
                    int key = M3u8Data.getPlayingKey();
                    HlsMediaPlaylist hlsMediaPlaylist = M3u8Data.getHlsMediaPlaylist(key);
                    if (M3u8Data.isRunning(key) && hlsMediaPlaylist != null) {
                        // A playlist with an end tag is on-demand content, and P2P is left alone
                        // for it. Only an open-ended, live playlist goes on to start P2P.
                        if (hlsMediaPlaylist.hasEndTag) {
                            if (ShuttleLog.isPrintI()) {
                                PLg.i("RuntimeConfig", "not live stream");
                            }
                        } else {
                            ProxyP2pUtil.startPp2p(false);
                            // The restart is skipped unless P2P is both enabled and started after
                            // startPp2p. Otherwise the restart would run against a P2P layer that
                            // is not up.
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
                    if (ShuttleLog.isPrintE()) {
                        PLg.e("RuntimeConfig", "error start pp2p by accs", th);
                    }
                }
            }
        };
    }

}
