// Stand-in for the YunOS TV common library's com.yunos.tv.common.utils.DebugUtils (the library is
// not here): whether the app runs in debug mode.
package com.yunos.tv.common.utils;

/**
 * Whether the app runs in debug mode.
 */
public class DebugUtils {
    private static volatile boolean sDebug;

    public static void setDebugMode(boolean debug) {
        sDebug = debug;
    }

    public static boolean isDebugMode() {
        return sDebug;
    }
}
