package com.calbetra.m3u8Proxy;

import com.yunos.tv.common.common.listener.MessageListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

/*
 * Static configuration fields that hold proxy, download, cache, network and playback tuning values.
 */
public class RuntimeConfig {
    private static final String TAG = "RuntimeConfig";
    /**
     * Starts as null until assigned, so readers must not assume a device model string is present.
     */
    private static String DEV_MODEL = null;
    /**
     * Starts as null, the same as the model string above.
     */
    private static String YK_TTID = null;
    /**
     * Created eagerly as an empty list, so callers can iterate over it without a null check. An
     * empty list simply means there are no entries.
     */
    private static ArrayList<String> ALI_IP = new ArrayList<>();
    private static HashMap<String, String> M3U8_DOMAIN = new HashMap<>();
    private static HashMap<String, String> DYNAMIC_TS_DOMAIN = new HashMap<>();
    private static HashMap<String, String> STATIC_TS_DOMAIN = new HashMap<>();
    private static HashSet<String> LIVE_YK_DOMAIN = new HashSet<>();
    private static HashMap<String, String> TS_BKUP_DOMAIN = new HashMap<>();
    /**
     * This is the only map here declared as a ConcurrentHashMap, so it is the one that tolerates
     * concurrent reads and writes without outside locking. The plain HashMap and HashSet fields
     * above give no such guarantee and need their own synchronization if they are shared between
     * threads.
     */
    private static ConcurrentHashMap<String, String> DEFAULT_SPECIAL_CONFIG = new ConcurrentHashMap<>();
    /**
     * Declared without an initializer, so it starts as null rather than an empty map. Code that
     * reads it before it is assigned must check for null first.
     */
    private static HashMap<String, String> USED_ORIGIN_URL;
    /**
     * Starts as null like the map above, so a membership test on it needs a null check until it is
     * assigned.
     */
    private static HashSet<String> LOCAL_SOCKET_EXCEPTION;
    /**
     * Starts as null. When assigned, each outer key maps to an inner map of String to Long, so
     * both the outer and the inner lookup can return null.
     */
    private static HashMap<String, HashMap<String, Long>> FORCE_CDN_IP;
    /**
     * Public and non-final, so any class can change this at runtime. Because it is not volatile,
     * another thread may not see a write right away.
     */
    public static boolean USING_NEW_CACHE_MEMORY_LOGIC;
    private static int DISABLE_TS_MEMORY_BY_DEFINITION;
    public static boolean FORCE_CDN_IF_INVALID_FIRST_BYTE;
    public static boolean PROXY_FUZZY_IS_OPEN;
    public static boolean PROXY_FORCE_CLEAR_IS_OPEN;
    public static boolean CLOSE_SOCKET_IF_THREAD_FULL;
    public static boolean USE_SPEED_MULTIPLIER;
    /**
     * Starts at 0.0f. Any multiplication by it before it is assigned gives zero, whatever
     * USE_SPEED_MULTIPLIER says.
     */
    public static float SPEED_MULTIPLIER;
    public static boolean CHECK_WRONG_HIJACK;
    /**
     * Starts at 0 until assigned. Any sizing based on it before then gets a zero-byte budget.
     */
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
    /**
     * Starts at 0, which would mean no retries if it is read before being assigned.
     */
    public static int RETRY_COUNT_WHEN_ERROR;
    public static int RETRY_COUNT_OF_MAIN_URL;
    public static int RETRY_COUNT_WHEN_TIMEOUT;
    public static int RETRY_COUNT_OF_PP2P;
    public static int RETRY_COUNT_OF_PCDN;
    public static int RETRY_COUNT_OF_PP2P_BUCKET;
    public static boolean SYSPLAYER_TS_REQUEST_SUPPORT_MULTITHREAD;
    public static boolean CLEAR_MEMORY_ON_STREAM_CLOSED;
    public static int PLAYER_BUFFER_LIVE_AS_ENOUGH;
    public static int PLAYER_BUFFER_VOD_AS_ENOUGH;
    public static int PLAYER_BUFFER_VOD_STEP;
    private static boolean LIMIT_SPEED_ON_VOD;
    private static String LIMIT_SPEED_ON_VOD_ACCS;
    private static String LIMIT_SPEED_ON_VOD_ACCS_SPECIAL;
    private static String LIMIT_SPEED_ON_VOD_ACCS_TIME;
    private static long LIMIT_SPEED_ON_VOD_ACCS_UPDATE;
    private static long LIMIT_SPEED_ON_VOD_ORANGE_UPDATE;
    private static int LIMIT_ENABLE_START_TIME;
    private static int LIMIT_ENABLE_END_TIME;
    private static int LIMIT_TIME_STATUS;
    /**
     * Declared final without an initializer, so Java requires a static initializer of this class
     * to assign it exactly once before the class finishes loading. It cannot be changed
     * afterwards, unlike the other tuning values.
     */
    public static final int TIME_ZONE_OFFSET;
    public static boolean LIMIT_SPEED_NEW;
    /**
     * Starts at 0.0f, so it scales a speed to zero if it is used unassigned.
     */
    public static float LIMIT_SPEED_MULTIPLIER;
    public static boolean DEBUGTS;
    public static boolean STOP_FETCH_PP2P_IF_CARTON;
    public static int CARTON_COUNT_TO_STOP_PP2P;
    public static boolean LIVE_SUPPORT_HEADER_RANGE;
    public static int M3U8_SYNC_TIME;
    public static int M3U8_PRELOAD_SYNC_TIME;
    public static boolean CLEAR_DATA_IF_FORGET_STOP;
    public static int ALI_DRM_DECODE_ERROR_RETRY;
    public static int ALI_DRM_DECODE_THREAD_COUNT;
    public static int ALI_DRM_DECODE_BUFFER_SIZE;
    public static boolean SHUTTLE_BUFFERLOW_302_SCHEDULER;
    public static int NET_SPEED_FOR_4K;
    public static float AS_SUPER_SHARED_PEER;
    public static int TIME_TO_RESTART_PP2P_DATA;
    public static boolean CHECK_OKHTTP_HEADER_HOST;
    public static int FINISHED_TS_COUNT_TO_SUPPORT_ONLY_SEE;
    public static int INTERVAL_OF_GET_POSITION;
    public static int EXTRA_MEM_SIZE_FOR_LIVE;
    public static boolean USE_ASYNC_DOWNLOAD_TS;
    public static boolean LIVE_USE_ASYNC_DOWNLOAD_TS;
    public static boolean NET_TOOL_SPEED_IP_FIRST;
    public static boolean NET_TOOL_REPLACE_HTTPDNS_ACCS;
    public static boolean NET_TOOL_REPLACE_HTTPDNS_SPEEDIP;
    public static boolean NET_TOOL_REPLACE_HTTPDNS_MULTIREQUEST;
    public static int NET_TOOL_HTTPDNS_RETRY_COUNT;
    public static boolean NET_TOOL_USE_HOST_IF_NO_IP;
    public static boolean NET_TOOL_USE_BKUP_TS_DOMAIN;
    public static int TIME_TO_PUBLISH_AFTER_LIVE_STARTED;
    public static int TIME_TO_UNPUBLISH_AFTER_NO_LIVE_TS_REQUEST;
    public static boolean DOWNLOAD_M3U8_BEFORE_PARSE;
    public static boolean DOWNLOAD_TS_BEFORE_M3U8_READY;
    public static int SKIP_COUNT_IF_NOT_INIT_TS;
    public static boolean STORE_SPEED_IP;
    public static long STORE_SPEED_IP_INTERVAL;
    public static float TIME_TO_SWITCH_IF_NO_BYTES;
    public static long LEAST_TIME_TO_SWITCH_IF_NO_BYTES;
    public static long TIME_TO_STARTLOAD_FOR_VOD;
    public static int LIMIT_METHOD_WHEN_LOADING;
    public static boolean STATIC_TS_SUPPORT_RANGE;
    public static boolean LOCALHOST_SUPPORT_RANGE;
    public static boolean GREEDY_PP2P_WHEN_LIMIT_SPEED;
    public static float PP2P_GREEDY_TIME_MAX;
    public static int PP2P_RETRY_LEVEL;
    public static boolean GREEDIER_PP2P;
    public static int GREEDIER_PP2P_MAX_TS_COUNT;
    public static long GREEDIER_PP2P_MAX_DISK;
    public static long GREEDIER_PP2P_MAX_DISK_DAILY;
    public static long GREEDIER_PP2P_ALLOW_SLOW;
    public static int GREEDIER_PP2P_BY_LOADING_COUNT;
    public static long GREEDIER_PP2P_TIME_DAY_BEGIN;
    public static long GREEDIER_PP2P_TIME_DAY_END;
    public static long GREEDIER_PP2P_OFF_DATE_BEGIN;
    public static long GREEDIER_PP2P_OFF_DATE_END;
    public static boolean GREEDIER_PP2P_CACHE_IO_OPTIMIZED;
    public static boolean GREEDIER_PP2P_USING_DATA_BLOCK_AS_BACKUP;
    public static boolean PROXY_PP2P_USED_REQUEST_TS_HEADER_INFO;
    public static boolean FORCE_SAVE_MIDPOINT;
    public static boolean PROXY_HTTP_CHANGE_IP_HDNS;
    public static boolean PROXY_HTTP_CHANGE_IP_HDNS_ASYNC;
    public static boolean PROXY_HTTP_CHANGE_IP_AMDC_ASYNC;
    public static boolean PROXY_HTTP_CHANGE_IP_AMDC_IF_HDNS_FAIL;
    public static boolean PROXY_HTTP_CHANGE_IP_LOCALDNS_ASYNC;
    public static boolean PROXY_HTTP_CHANGE_IP_BACKUP_URL_LOCAL_DNS;
    public static String PROXY_NETLIB_ORIGIN_HTTPDNS_TTID;
    public static String PROXY_NETLIB_ORIGIN_NETWORK_TTID;
    public static String PROXY_NETLIB_ORIGIN_LOCAL_TTID;
    public static boolean SUSPEND_DOWNLOAD_WHEN_REQUEST_ERROR_TS;
    public static int DONT_DELAY_COUNT_AFTER_SEEK;
    public static int PP2P_IS_UPLOADING;
    public static int SELECTED_INDEX_FOR_MASTER;
    public static boolean CLOSE_TS_WHEN_SEEK;
    public static boolean CLOSE_FINISHED_TS_WHEN_SEEK;
    public static boolean DISABLE_DNA_BACKUP_URL;
    public static boolean GREEDIER_USING_MEMORY_FIRST;
    /**
     * Private, so only this class reads or writes it, unlike the public CDN_GREEDIER_BUFFER below.
     */
    private static float CDN_GREEDIER_SPEED_LOW;
    private static float CDN_GREEDIER_SPEED_HIGH;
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
    public static int TIME_TO_CLOSE_AFTER_SEND;
    /**
     * Private and starts at 0. It is set only from inside this class.
     */
    private static long INITIAL_AVAILABLE_DISK_SIZE;
    private static long INITIAL_AVAILABLE_MEMORY_SIZE;
    /**
     * Starts as null. A listener has to be assigned before any message callback can reach it.
     */
    private static MessageListener mAccsListener;
    private static MessageListener mOrangeListener;
    public static int PP2P_RETRY_FROMCDN;
    public static int PP2P_RETRY_CDNING;
    public static int PP2P_RETRY_CDNLONG;
    public static int PP2P_RETRY_FROMP2P;
    public static int PP2P_PRE_RETRY;
    public static boolean PP2P_CONSULT_OPEN;
    public static boolean PCDN_LIVE_SWITCH;
    public static boolean CDN_SNIFF_SWITCH;
    public static int CDN_SNIFF_TIMEOUT_MAX;
    public static int CDN_SNIFF_TIMEOUT_FIRSTRING;
    public static int CDN_SNIFF_TIMEOUT_FIRSTREQ;
    public static int CDN_SNIFF_TIMEOUT_NEXTREQ;
    public static int CDN_SUPPLY_FLOW_TIMEOUT;
    public static int CDN_SUPPLY_FLOW_PP2P;
    public static int CDN_SUPPLY_FLOW_CHECKTIME;
    public static boolean CDN_P2P_SUPPLY_FLOW_SWITCH;
    public static boolean CDN_P2P_SUPPLY_LOW_MEMORY;
    public static boolean PROXY_USE_NATIVE_MEMORY;
    public static boolean CDN_SUPPLY_FLOW_TRIGGER;
    public static int CDN_SUPPLY_MAX_FLOW;
    public static int LAST_TRIGGER_DISTANCE;
    public static int CDN_SUPPLY_MODEL_BUFFER;
    public static int M3U8_SUPPLY_LEAD_TIME;
    public static int CDN_FORCE_LESS_BUFFER;
    public static int CACHE_KEEP_TS_COUNT;
    public static int DEBUG_SAVE_FILE_SIZE;
    public static boolean USE_LIGHT_THREAD_MODE;
    /**
     * Private flag that starts as false and is only changed from inside this class.
     */
    private static boolean CDNIP_RESTORED;
    /**
     * Starts as null, so code that runs it must check that it has been assigned first.
     */
    private static Runnable mStartPp2pByAccs;
}
