package com.zalmefen.ad.constant;

import android.content.Context;

/**
 * Process-wide settings of the ad SDK: environment, log level, app key and the dot and mlog
 * hosts (ShuyuAdClient sets them on init).
 */
public class AdConfig {
    /** 0 official, 1 sandbox, 2 and 3 test servers. */
    public static int env = 0;
    /** Logger prints debug from 4 and verbose from 5. */
    public static int logLevel = 3;
    public static String appKey;
    public static String sceneDotHost = "http://val.adserver.example/dot";
    public static String mlogHost = "http://count.adserver.example/mlog";

    private static Context appContext;

    public static void setAppContext(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }

    /** Verbose logs in debug (sandbox) mode, else warnings and errors only. */
    public static void setLogLevel(boolean debug) {
        logLevel = debug ? 5 : 3;
    }
}
