/*
 * Forwards debug, info and warning messages to the matching single-string LogUtils methods, which
 * apply the level flags.
 */
package com.youku.aliplayercommon.utils;

public class AliLog {

    public static final String LOG_PREFIX = "Ap_Common_";

    public static void debug(String tag, String message) {
        LogUtils.debug3(tag, message);
    }

    public static void info(String tag, String message) {
        LogUtils.info3(tag, message);
    }

    public static void warning(String tag, String message) {
        LogUtils.warning2(tag, message);
    }

}
