// Stand-in for the YunOS TV common library's com.yunos.tv.common.common.Logger (the library is not
// here): lines written to the Android log.
package com.yunos.tv.common.common;

/**
 * Writes each line straight to android.util.Log at the level the method's name shows; the v
 * overload with an extra joins msg and extra with one space.
 */
public class Logger {
    public static void debug(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void log(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void error(String tag, String msg, Exception exception) {
        android.util.Log.e(tag, msg, exception);
    }

    public static void error(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    public static void warn(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }

    private static volatile boolean sEnable = true;

    public static boolean isEnable() {
        return sEnable;
    }

    public static void setEnable(boolean enable) {
        sEnable = enable;
    }

    public static void v(String tag, String msg) {
        android.util.Log.v(tag, msg);
    }

    public static void v(String tag, String msg, String extra) {
        android.util.Log.v(tag, msg + " " + extra);
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        android.util.Log.w(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        android.util.Log.e(tag, msg, tr);
    }

    public static String getStackTraceString(Throwable tr) {
        return android.util.Log.getStackTraceString(tr);
    }
}
