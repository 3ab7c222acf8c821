package com.yunos.tv.common.utils;

public class DebugUtils {
    public static Object setDebugMode(boolean b) {
        return null;
    }
}
