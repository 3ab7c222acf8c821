// Stand-in for the YunOS TV common library's com.yunos.tv.common.utils.DebugLog (the library is not
// here): debug lines written to the Android log.
package com.yunos.tv.common.utils;

import android.util.Log;

/**
 * Debug lines, written to the Android log.
 */
public class DebugLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void printDetail(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void print(String tag, String msg) {
        Log.d(tag, msg);
    }
}
