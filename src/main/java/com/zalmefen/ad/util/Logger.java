/*
 * Wraps android.util.Log behind a level gate on AdConfig.logLevel: verbose needs 5 or more, and
 * every other logging method needs 4 or more. Null messages are printed as the text null through
 * nullToText. The Long variants split large messages into slices and log them through debug or
 * debugAlt.
 */
package com.zalmefen.ad.util;

import android.util.Log;

import com.zalmefen.ad.constant.AdConfig;

public class Logger {

    public static void verbose(String tag, String msg) {
        if (AdConfig.logLevel >= 5) {
            Log.v(tag, nullToText(msg));
        }
    }

    public static void debug(String tag, String msg) {
        if (AdConfig.logLevel >= 4) {
            Log.d(tag, nullToText(msg));
        }
    }

    public static void debugWithThrowable(String tag, String msg, Throwable e) {
        if (AdConfig.logLevel >= 4) {
            Log.d(tag, nullToText(msg), e);
        }
    }

    public static void info(String tag, String msg) {
        if (AdConfig.logLevel >= 4) {
            Log.i(tag, nullToText(msg));
        }
    }

    public static void warn(String tag, String msg, Throwable e) {
        if (AdConfig.logLevel >= 4) {
            Log.w(tag, nullToText(msg), e);
        }
    }

    public static void error(String tag, String msg) {
        if (AdConfig.logLevel >= 4) {
            Log.e(tag, nullToText(msg));
        }
    }

    public static void errorWithThrowable(String tag, String msg, Throwable e) {
        if (AdConfig.logLevel >= 4) {
            Log.e(tag, nullToText(msg), e);
        }
    }

    public static void debugAlt(String tag, String msg) {
        if (AdConfig.logLevel >= 4) {
            Log.d(tag, nullToText(msg));
        }
    }

    /**
     * Trims the message, then logs successive 4000-character slices, each trimmed again; e.g. 9000
     * characters give slices of 4000, 4000 and 1000. Whitespace at the slice edges is lost.
     */
    public static void debugLong(String tag, String msg) {
        if (AdConfig.logLevel >= 4) {
            msg = msg.trim();
            int index = 0;
            int maxLength = 4000;
            String sub = null;
            while (index < msg.length()) {
                if (msg.length() <= index + maxLength) {
                    sub = msg.substring(index);
                } else {
                    sub = msg.substring(index, index + maxLength);
                }

                index += maxLength;
                debug(tag, sub.trim());

            }
        }
    }

    /**
     * Same slicing as debugLong, routed through debugAlt.
     */
    public static void debugLongAlt(String tag, String msg) {
        if (AdConfig.logLevel >= 4) {
            msg = msg.trim();
            int index = 0;
            int maxLength = 4000;
            String sub = null;
            while (index < msg.length()) {
                if (msg.length() <= index + maxLength) {
                    sub = msg.substring(index);
                } else {
                    sub = msg.substring(index, index + maxLength);
                }

                index += maxLength;
                debugAlt(tag, sub.trim());

            }
        }
    }

    /**
     * android.util.Log rejects a null message, so null is replaced with the literal text.
     */
    private static String nullToText(String msg) {
        return (msg == null) ? "null" : msg;
    }
    
}
