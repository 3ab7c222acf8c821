package com.zenrelin.httpdns;

import android.util.Log;

/**
 * Debug lines are written only after enableLog(true); errors always are.
 */
public class HttpDnsLog {
    private static volatile boolean sEnabled = false;

    public static void enableLog(boolean enable) {
        sEnabled = enable;
    }

    public static void Logd(String tag, String msg) {
        if (sEnabled) {
            Log.d(tag, msg);
        }
    }

    public static void Loge(String tag, String msg) {
        Log.e(tag, msg);
    }
}
