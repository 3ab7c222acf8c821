package com.calbetra.m3u8Proxy;

import android.content.Context;

/**
 * Process-wide proxy settings set at start (context, app key, port) and tuned by RuntimeConfig.
 * Timeouts are in milliseconds, PROXY_M3U8_VALID_TIME in seconds.
 */
public class ProxyConfig {
    public static Context sContext;
    /**
     * The proxy's app key, as the player SDK's own proxy config (videoclip.HttpNetTool.ProxyConfig2) gives it.
     */
    public static String appKey = "YOUR_APP_KEY";
    public static String TTID;
    public static boolean IS_DEBUG = false;
    /**
     * The first local port tried; LocalServer writes back the one it bound.
     */
    public static int PROXY_LOCAL_PORT = 8191;
    public static int IO_BUFFER_SIZE = 8 * 1024;
    public static int PROXY_CONN_TIMEOUT = 10 * 1000;
    public static int PROXY_READ_TIMEOUT = 10 * 1000;
    public static int PROXY_M3U8_CONN_TIMEOUT = 10 * 1000;
    public static int PROXY_M3U8_READ_TIMEOUT = 10 * 1000;
    public static boolean PROXY_IS_USED_BACKUP_URL = true;
    /**
     * How long a preloaded m3u8 stays usable.
     */
    public static int PROXY_M3U8_VALID_TIME = 3600;
    public static boolean PROXY_PRELOAD_FUNCTION_IS_VALID = false;
}
