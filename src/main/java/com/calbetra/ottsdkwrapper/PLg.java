/*
 * Routes proxy log messages either to Android logcat or to the SDK Logger, prefixing every tag
 * with TAG. TO_LOGCAT is fixed when the class loads, from the debug.log.ts2 system property. When
 * it is "true", every message goes to logcat regardless of any other flag. Otherwise, messages go
 * to the SDK Logger only while ENABLE_TS_LOG is set, optionally prefixed with the thread id.
 */
package com.calbetra.ottsdkwrapper;

import android.os.Process;
import android.util.Log;

import com.yunos.tv.player.tools.SystemProUtils;

public class PLg {
    /**
     * Prepended to every tag, so tag "Http" is logged as "ott_m3u8_proxy_Http". The field is
     * public and non-final, and a change applies to all later calls.
     */
    public static String TAG = "ott_m3u8_proxy_";

    /**
     * Final and computed once at class load, so changing the property takes effect only in a
     * process that loads the class afresh.
     */
    public static final boolean TO_LOGCAT = "true".equals(SystemProUtils.getSystemProperties("debug.log.ts2", "false"));
    /**
     * When set, the thread id is prepended on the SDK path only, so on thread 1234 the message
     * "start" becomes "1234T start".
     */
    public static boolean ENABLE_LOG_TID  = false;
    public static boolean ENABLE_TS_LOG   = true;


    /**
     * These only query and toggle the SDK Logger. They leave the logcat path and ENABLE_TS_LOG
     * untouched.
     */
    public static boolean isEnable() {
        return com.yunos.tv.common.common.Logger.isEnable();
    }

    public static void setEnable(boolean enable) {
        com.yunos.tv.common.common.Logger.setEnable(enable);
    }

    public static void v(String tag, String msg) {
        if (TO_LOGCAT) {
            Log.v(TAG + tag, msg);
        } else if (ENABLE_TS_LOG) {
            msg = ENABLE_LOG_TID ? (Process.myTid() + "T " + msg) : msg;
            com.yunos.tv.common.common.Logger.v(TAG + tag, msg);
        }
    }

    public static void v(String tag, String msg, Throwable tr) {
        if (TO_LOGCAT) {
            Log.v(TAG + tag, msg, tr);
        } else if (ENABLE_TS_LOG) {
            msg = ENABLE_LOG_TID ? (Process.myTid() + "T " + msg) : msg;
            // The SDK path gets only the throwable's message, or an empty string when tr is null,
            // so the stack trace is lost there.
            com.yunos.tv.common.common.Logger.v(TAG + tag, msg, (tr != null) ? tr.getMessage() : "");
        }
    }

    public static void d(String tag, String msg) {
        if (TO_LOGCAT) {
            Log.d(TAG + tag, msg);
        } else if (ENABLE_TS_LOG) {
            msg = ENABLE_LOG_TID ? (Process.myTid() + "T " + msg) : msg;
            com.yunos.tv.common.common.Logger.d(TAG + tag, msg);
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (TO_LOGCAT) {
            Log.d(TAG + tag, msg, tr);
        } else if (ENABLE_TS_LOG) {
            msg = ENABLE_LOG_TID ? (Process.myTid() + "T " + msg) : msg;
            // The d and i overloads drop the throwable on the SDK path; only logcat receives it.
            com.yunos.tv.common.common.Logger.d(TAG + tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (TO_LOGCAT) {
            Log.e(TAG + tag, msg);
        } else if (ENABLE_TS_LOG) {
            msg = ENABLE_LOG_TID ? (Process.myTid() + "T " + msg) : msg;
            com.yunos.tv.common.common.Logger.e(TAG + tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (TO_LOGCAT) {
            Log.e(TAG + tag, msg, tr);
        } else if (ENABLE_TS_LOG) {
            msg = ENABLE_LOG_TID ? (Process.myTid() + "T " + msg) : msg;
            // The e and w overloads pass the Throwable itself on to the SDK Logger.
            com.yunos.tv.common.common.Logger.e(TAG + tag, msg, tr);
        }
    }

    public static void i(String tag, String msg) {
        if (TO_LOGCAT) {
            Log.i(TAG + tag, msg);
        } else if (ENABLE_TS_LOG) {
            msg = ENABLE_LOG_TID ? (Process.myTid() + "T " + msg) : msg;
            com.yunos.tv.common.common.Logger.i(TAG + tag, msg);
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (TO_LOGCAT) {
            Log.i(TAG + tag, msg, tr);
        } else if (ENABLE_TS_LOG) {
            msg = ENABLE_LOG_TID ? (Process.myTid() + "T " + msg) : msg;
            com.yunos.tv.common.common.Logger.i(TAG + tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (TO_LOGCAT) {
            Log.w(TAG + tag, msg);
        } else if (ENABLE_TS_LOG) {
            msg = ENABLE_LOG_TID ? (Process.myTid() + "T " + msg) : msg;
            com.yunos.tv.common.common.Logger.w(TAG + tag, msg);
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (TO_LOGCAT) {
            Log.w(TAG + tag, msg, tr);
        } else if (ENABLE_TS_LOG) {
            msg = ENABLE_LOG_TID ? (Process.myTid() + "T " + msg) : msg;
            com.yunos.tv.common.common.Logger.w(TAG + tag, msg, tr);
        }
    }
    /**
     * Turns a throwable's stack trace into text, which can be logged through the two-argument
     * forms when the SDK path would otherwise drop it.
     */
    public static String getStackTraceString(Throwable t){
        return Log.getStackTraceString(t);
    }
}
