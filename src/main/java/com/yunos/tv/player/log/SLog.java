/*
 * Static logging facade that prefixes each tag with TAG and writes to Android logcat while
 * DUMP_TO_LOGCAT is true. When the flag is false, most overloads forward to AdapterForTLog instead
 * and discard any Throwable it throws. The formatLog* methods and the three-argument d are
 * exceptions: the formatLog* methods drop the message when the flag is off, and d always goes to
 * logcat. The varargs overloads join their parts for logcat but hand the raw array to the adapter.
 * Both d overloads that take content log at info level on either path.
 */
package com.yunos.tv.player.log;

import android.util.Log;

import com.taobao.tlog.adapter.AdapterForTLog;

/**
 * easy log
 */
public class SLog {
    /**
     * Joined in front of the module name to form the tag, so module "Net" becomes "ott_psdk_Net";
     * it is public and non-final, so reassigning it changes the tag of every later call.
     */
    public static String TAG = "ott_psdk_";

    /**
     * Read on every call to pick the sink: true means logcat, false means the TLog adapter, where
     * the adapter is used at all.
     */
    private static boolean DUMP_TO_LOGCAT = true;

    /**
     * Switches the sink for all later calls from any caller, since the flag is static.
     */
    public static void setEnableDumpLogcat(boolean enable) {
        DUMP_TO_LOGCAT = enable;
    }

    /**
     * String.format runs only inside the enabled branch, so when logging is off the formatting
     * cost and any format exception are avoided; nothing is sent to TLog in that case.
     */
    public static void formatLogv(String module, String info, Object... args) {
        if(DUMP_TO_LOGCAT)
            Log.v(TAG + module, String.format(info, args));
    }

    public static void formatLogd(String module, String info, Object... args) {
        if(DUMP_TO_LOGCAT)
            Log.d(TAG + module, String.format(info, args));
    }

    public static void formatLogi(String module, String info, Object... args) {
        if(DUMP_TO_LOGCAT)
            Log.i(TAG + module, String.format(info, args));
    }

    public static void formatLogw(String module, String info, Object... args) {
        if(DUMP_TO_LOGCAT)
            Log.w(TAG + module, String.format(info, args));
    }

    public static void formatLoge(String module, String info, Object... args) {
        if(DUMP_TO_LOGCAT)
            Log.e(TAG + module, String.format(info, args));
    }

    /**
     * With logcat on, each part is followed by one space, so ("a", "b") logs "a b " with a
     * trailing space; an empty array logs an empty string.
     */
    public static void v(String module, String... content) {
        if(DUMP_TO_LOGCAT) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < content.length; i++) {
                sb.append(content[i]).append(" ");
            }
            Log.v(TAG + module, sb.toString());
        } else {
            // The verbose adapter calls pass the bare module without TAG, unlike the other levels,
            // which pass the prefixed tag.
            try {
                AdapterForTLog.logv(module, content);
            } catch (Throwable t) {
            }
        }
    }

    public static void v(String module, String content) {
        if(DUMP_TO_LOGCAT)
            Log.v(TAG + module, content);
        else {
            try {
                AdapterForTLog.logv(module, content);
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Both branches log at info level and use the prefixed tag with the adapter.
     */
    public static void d(String module, String... content) {
        if(DUMP_TO_LOGCAT) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < content.length; i++) {
                sb.append(content[i]).append(" ");
            }
            Log.i(TAG + module, sb.toString());
        } else {
            try {
                AdapterForTLog.logi(TAG + module, content);
            } catch (Throwable t) {
            }
        }
    }

    public static void d(String module, String content) {
        if(DUMP_TO_LOGCAT)
            Log.i(TAG + module, content);
        else {
            try {
                AdapterForTLog.logi(TAG + module, content);
            } catch (Throwable t) {
            }
        }
    }

    public static void i(String module, String... content) {
        if(DUMP_TO_LOGCAT) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < content.length; i++) {
                sb.append(content[i]).append(" ");
            }
            Log.i(TAG + module, sb.toString());
        } else {
            try {
                AdapterForTLog.logi(TAG + module, content);
            } catch (Throwable t) {
            }
        }
    }

    public static void i(String module, String content) {
        if(DUMP_TO_LOGCAT)
            Log.i(TAG + module, content);
        else {
            try {
                AdapterForTLog.logi(TAG + module, content);
            } catch (Throwable t) {
            }
        }
    }

    public static void w(String module, String... content) {
        if(DUMP_TO_LOGCAT) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < content.length; i++) {
                sb.append(content[i]).append(" ");
            }
            Log.w(TAG + module, sb.toString());
        } else {
            try {
                AdapterForTLog.logw(TAG + module, content);
            } catch (Throwable t) {
            }
        }
    }

    public static void w(String module, String content) {
        if(DUMP_TO_LOGCAT) {
            Log.w(TAG + module, content);
        } else {
            try {
                AdapterForTLog.logw(TAG + module, content);
            } catch (Throwable t) {
            }
        }
    }

    public static void e(String module, String... content) {
        if(DUMP_TO_LOGCAT) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < content.length; i++) {
                sb.append(content[i]).append(" ");
            }
            Log.e(TAG + module, sb.toString());
        } else {
            try {
                AdapterForTLog.loge(TAG + module, content);
            } catch (Throwable t) {
            }
        }
    }

    public static void e(String module, String content) {
        if(DUMP_TO_LOGCAT)
            Log.e(TAG + module, content);
        else {
            try {
                AdapterForTLog.loge(TAG + module, content);
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Keeps the Throwable so logcat or the adapter can print its stack trace along with the
     * message.
     */
    public static void w(String module, String message, Throwable tr) {
        if(DUMP_TO_LOGCAT) {
            Log.w(TAG + module, message, tr);
        } else {
            try {
                AdapterForTLog.logw(TAG + module, message, tr);
            } catch (Throwable t) {
            }
        }
    }

    public static void e(String module, String message, Throwable tr) {
        if(DUMP_TO_LOGCAT)
            Log.e(TAG + module, message, tr);
        else {
            try {
                AdapterForTLog.loge(TAG + module, message, tr);
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Ignores DUMP_TO_LOGCAT and always writes to logcat at warn level with the throwable.
     */
    public static void d(String module, String message, Throwable tr) {
        Log.w(TAG + module, message, tr);
    }

    /**
     * Delegates to Log.getStackTraceString, which renders the throwable and its causes as one
     * string.
     */
    public static String getStackTraceString(Throwable tr){
        return Log.getStackTraceString(tr);
    }

}
