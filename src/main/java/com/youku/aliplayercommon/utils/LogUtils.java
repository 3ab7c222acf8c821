/*
 * Level-gated logging that writes each message to the console, through logger when set or
 * android.util.Log otherwise, and also to TLog. The level is read from a system property at class
 * load and can be changed with setLogLevel, which sets five public flags; console output checks
 * the method's flag, while TLog forwarding is skipped only in verbose mode.
 */
package com.youku.aliplayercommon.utils;

import android.util.Log;

import com.taobao.tlog.adapter.AdapterForTLog;

public class LogUtils {

    /**
     * Codes run from 0 for error to 4 for verbose; a higher code means more output.
     */
    public enum LogLevel {
        error(0),
        warning(1),
        info(2),
        debug(3),
        verbose(4);

        private int code;

        LogLevel(int c) {
            this.code = c;
        }

        public int getCode() {
            return this.code;
        }

        /**
         * Matches the exact, case-sensitive constant name, so "info" gives info while "INFO", null
         * or any unknown text falls back to error.
         */
        public static LogLevel from(String code) {
            LogLevel[] levels = values();
            LogLevel level;
            int i = levels.length;
            // The loop ends on the first match or, once every constant has been checked, with
            // error.
            for (int j = 0; ; j++) {
                if (j >= i) {
                    level = LogLevel.error;
                    break;
                }
                level = levels[j];
                if (level.toString().equals(code)) {
                    break;
                }
            }
            return level;
        }
    }

    /**
     * Only setLogLevel(verbose) sets this, and nothing here clears it, so lowering the level later
     * leaves TLog forwarding off.
     */
    private static boolean verboseMode = false;

    private static IYKLog logger;

    /**
     * Public and writable, so code can toggle a level directly without going through setLogLevel.
     */
    public static boolean error = true;

    public static boolean warning = true;

    public static boolean info = true;

    public static boolean debug = true;

    public static boolean verbose = true;

    static {
        // Runs once at class load, so a later property change takes effect only through an
        // explicit setLogLevel call.
        setLogLevel(getLogLevel());
    }

    private static String readLogLevelProperty() {
        return SystemPropertyUtils.get("debug.aliplayer.loglevel");
    }

    public static LogLevel getLogLevel() {
        return LogLevel.from(readLogLevelProperty());
    }

    public static void setLogLevel(LogLevel logLevel) {
        // Clearing every flag first lets the fall-through turn on exactly the chosen level and
        // those under it: info leaves info, warning and error on, debug and verbose off.
        info = error = warning = debug = verbose = false;
        // Each level also enables every less verbose level below it
        switch (logLevel) {
            case verbose:
                verbose = true;
            case debug:
                debug = true;
            case info:
                info = true;
            case warning:
                warning = true;
            case error:
                error = true;
                break;
            // Every constant has its own case above, so this branch runs for none of them; a null
            // level throws at the switch instead.
            default:
                error = true;
                warning = true;
                debug = true;
                break;
        }
        if (logLevel == LogLevel.verbose) {
            LogUtils.verboseMode = true;
        }
    }

    /**
     * Joins parts with a space after each, so ("a", "b") prints "a b " at info priority on the
     * console; TLog receives the original array.
     */
    public static void debug2(String tag, String... message) {
        if (debug) {
            StringBuilder result = new StringBuilder();
            for (int count = 0; count < message.length; count++) {
                result.append(message[count]).append(" ");
            }
            if (logger != null) {
                logger.i(tag, result.toString());
            } else {
                Log.i(tag, result.toString());
            }
        }
        // TLog forwarding depends only on verbose mode, not on the debug flag, so it still happens
        // when console debug output is off.
        if (!verboseMode) {
            AdapterForTLog.logd(tag, message);
        }
    }

    public static void debug3(String tag, String message) {
        if (debug) {
            if (logger != null) {
                logger.i(tag, message);
            } else {
                Log.i(tag, message);
            }
        }
        if (!verboseMode) {
            AdapterForTLog.logd(tag, message);
        }
    }

    public static void info2(String tag, String... message) {
        if (info) {
            StringBuilder result = new StringBuilder();
            for (int count = 0; count < message.length; count++) {
                result.append(message[count]).append(" ");
            }
            if (logger != null) {
                logger.i(tag, result.toString());
            } else {
                Log.i(tag, result.toString());
            }
        }
        if (!verboseMode) {
            AdapterForTLog.logi(tag, message);
        }
    }

    public static void info3(String tag, String message) {
        if (info) {
            if (logger != null) {
                logger.i(tag, message);
            } else {
                Log.i(tag, message);
            }
        }
        if (!verboseMode) {
            AdapterForTLog.logi(tag, message);
        }
    }

    /**
     * Always goes to TLog, ignoring both the level flags and verbose mode.
     */
    public static void infoToTLog(String tag, String message) {
        AdapterForTLog.logi(tag, message);
    }

    public static void warning3(String tag, String... message) {
        if (warning) {
            StringBuilder result = new StringBuilder();
            for (int count = 0; count < message.length; count++) {
                result.append(message[count]).append(" ");
            }
            if (logger != null) {
                logger.w(tag, result.toString());
            } else {
                Log.w(tag, result.toString());
            }
        }
        if (!verboseMode) {
            AdapterForTLog.logw(tag, message);
        }
    }

    public static void warning2(String tag, String message) {
        if (warning) {
            if (logger != null) {
                logger.w(tag, message);
            } else {
                Log.w(tag, message);
            }
        }
        if (!verboseMode) {
            AdapterForTLog.logw(tag, message);
        }
    }

    public static void error2(String tag, String message) {
        if (error) {
            if (logger != null) {
                logger.e(tag, message);
            } else {
                Log.e(tag, message);
            }
        }
        if (!verboseMode) {
            AdapterForTLog.loge(tag, message);
        }
    }

    /**
     * The throwable is passed to both the console and TLog.
     */
    public static void error3(String tag, String message, Throwable throwable) {
        if (error) {
            if (logger != null) {
                logger.e(tag, message, throwable);
            } else {
                Log.e(tag, message, throwable);
            }
        }
        if (!verboseMode) {
            AdapterForTLog.loge(tag, message, throwable);
        }
    }

    /**
     * Appends "_Milestone" to the tag, so "Ap_Common_X" becomes "Ap_Common_X_Milestone", and logs
     * regardless of level flags or verbose mode.
     */
    public static void milestone(String tag, String message) {
        String milestoneTag = tag + "_Milestone";
        if (logger != null) {
            logger.i(milestoneTag, message);
        } else {
            Log.i(milestoneTag, message);
        }
        AdapterForTLog.logi(milestoneTag, message);
    }

    /**
     * A single message string binds to the overload above; this one joins parts with trailing
     * spaces for the console.
     */
    public static void milestone(String tag, String... message) {
        String milestoneTag = tag + "_Milestone";
        StringBuilder result = new StringBuilder();
        for (int count = 0; count < message.length; count++) {
            result.append(message[count]).append(" ");
        }
        if (logger != null) {
            logger.i(milestoneTag, result.toString());
        } else {
            Log.i(milestoneTag, result.toString());
        }
        AdapterForTLog.logi(milestoneTag, message);
    }
    public static boolean debugEnabled;
}
