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
    /**
     * The number in value, or def when value is empty or not a number.
     */
    public static long parseLong(String value, long def) {
        try {
            return TextUtils.isEmpty(value) ? def : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * The number in value, or def when value is empty or not a number.
     */
    public static int parseInt(String value, int def) {
        try {
            return TextUtils.isEmpty(value) ? def : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
    public static int toInt(String value, int def) {
        return parseInt(value, def);
    }
}
