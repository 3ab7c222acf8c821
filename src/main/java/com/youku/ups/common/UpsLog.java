/*
 * Routes this module's logs to LogUtils under the single tag Ap_ups. info maps to a debug call,
 * warn to an info call, error to error2 and verbose to milestone.
 */
package com.youku.ups.common;

import com.youku.aliplayercommon.utils.LogUtils;

public class UpsLog {
    public static void info(String message) {
        LogUtils.debug3("Ap_ups", message);
    }

    public static void infoMulti(String...titles) {
        LogUtils.debug2("Ap_ups", titles);
    }

    /**
     * 这个方法把文字分割成多段逐段打印
     * */
    public static void logLong(String message) {
        // Nothing is split or printed when debug logging is off or the message is null.
        if (!LogUtils.debugEnabled || message == null) {
            return;
        }

        int strLen = message.length();
        int start = 0;

        int maxPerPieceLen = 2000;
        while (start < strLen) {
            // Pieces are at most 2000 characters long, so a 4500-character message prints as 2000,
            // 2000 and 500.
            int end = (strLen > start + maxPerPieceLen) ? (start + maxPerPieceLen) : strLen;
            String segment = message.substring(start, end);
            info(segment);
            start += maxPerPieceLen;
        }
    }

    public static void warn(String message) {
        LogUtils.info3("Ap_ups", message);
    }

    public static void warnMulti(String...titles) {
        LogUtils.info2("Ap_ups", titles);
    }

    public static void error(String message) {
        LogUtils.error2("Ap_ups", message);
    }

    public static void verbose(String message) {
        LogUtils.milestone("Ap_ups", message);
    }
}
