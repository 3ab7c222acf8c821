package com.milavia.player.utils;

import android.util.Log;

/**
 * The player's log calls, written to the platform log under the caller's tag.
 */
public class LogHelper {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }
}
