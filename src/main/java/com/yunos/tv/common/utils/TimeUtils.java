package com.yunos.tv.common.utils;

public class TimeUtils {
    public static Object formatSeconds(int i) {
        return null;
    }
}
