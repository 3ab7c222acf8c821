/*
 * Static facade that forwards each log call to LogUtils. The level names do not match the targets:
 * info goes to debug3/debug2, verbose to info3/info2, debug to warning2, and warn to milestone.
 */
package com.youku.aliplayer.log;

import com.youku.aliplayercommon.utils.LogUtils;

public class AliPlayerLog {
    /**
     * Same prefix that the classes here put in front of their own log tags.
     */
    public static final String LOG_PREFIX = "Ap_Api_";

    public static void info(String tag, String msg) {
        LogUtils.debug3(tag, msg);
    }

    public static void info(String tag, String... msg) {
        LogUtils.debug2(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        LogUtils.info3(tag, msg);
    }

    public static void verbose(String tag, String... msg) {
        LogUtils.info2(tag, msg);
    }

    public static void error(String tag, String msg) {
        LogUtils.error2(tag, msg);
    }

    public static void debug(String tag, String msg) {
        LogUtils.warning2(tag, msg);
    }

    public static void warn(String tag, String msg) {
        LogUtils.milestone(tag, msg);
    }

    /**
     * The varargs error overload goes to warning3, not to the error2 used by the single-string
     * overload.
     */
    public static void error(String tag, String... msg) {
        LogUtils.warning3(tag, msg);
    }
}
