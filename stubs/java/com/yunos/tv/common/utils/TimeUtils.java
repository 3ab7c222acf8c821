// Stand-in for the YunOS TV common library's com.yunos.tv.common.utils.TimeUtils (the library is
// not here): time texts.
package com.yunos.tv.common.utils;

import java.util.Locale;

/**
 * Time texts.
 */
public class TimeUtils {
    /** @return the seconds as hh:mm:ss. */
    public static String formatSeconds(int seconds) {
        int s = Math.max(0, seconds);
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, (s / 60) % 60, s % 60);
    }
}
