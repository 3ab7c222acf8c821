package com.taobao.tlog.adapter;

/*
 * Stand-in for com.taobao.tlog.adapter.AdapterForTLog from the TLog SDK, which is not available
 * here: the lines go to the Android log instead of the TLog files.
 */

import android.util.Log;

public class AdapterForTLog {
    public static void logv(String tag, String... msg) {
        Log.v(tag, join(msg));
    }

    public static void logd(String tag, String... msg) {
        Log.d(tag, join(msg));
    }

    public static void logi(String tag, String... msg) {
        Log.i(tag, join(msg));
    }

    public static void logw(String tag, String... msg) {
        Log.w(tag, join(msg));
    }

    public static void loge(String tag, String... msg) {
        Log.e(tag, join(msg));
    }

    public static void logw(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }

    public static void loge(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    private static String join(String... msg) {
        StringBuilder sb = new StringBuilder();
        if (msg != null) {
            for (String m : msg) {
                sb.append(m);
            }
        }
        return sb.toString();
    }
}
