package com.yunos.tv.player.util;

import android.text.TextUtils;

import com.yunos.tv.player.log.SLog;

public class NumberUtils {
    /**
     * Returns -1 for null, empty, non-digit or overflowing input; a "-" sign counts as non-digit,
     * so negatives also give -1.
     */
    public static int parseIntOrDefault(String value) {
        int retvalue = -1;
        try {
            if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
                retvalue = Integer.parseInt(value);
            } else {
                SLog.d("NumberUtils", "getIntFromString not int, return. value="+value);
            }
        } catch (Exception e) {
            SLog.w("NumberUtils", "getIntFromString e=",e);
        }

        return retvalue;
    }
    public static Object parseLong(String str, long l) {
        return null;
    }
    public static Object toInt(String str, int i) {
        return null;
    }
}
