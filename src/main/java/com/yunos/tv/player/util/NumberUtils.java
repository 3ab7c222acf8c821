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
     * The number in str, or def when str is empty or not a number.
     */
    public static long parseLong(String str, long def) {
        try {
            return TextUtils.isEmpty(str) ? def : Long.parseLong(str.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * The number in str, or def when str is empty or not a number.
     */
    public static int parseInt(String str, int def) {
        try {
            return TextUtils.isEmpty(str) ? def : Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
    public static int toInt(String str, int i) {
        return parseInt(str, i);
    }
}
