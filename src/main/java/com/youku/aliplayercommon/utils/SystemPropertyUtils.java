package com.youku.aliplayercommon.utils;

public class SystemPropertyUtils {
    public static Object getSystemProperty(String str) {
        return null;
    }
    public static Object get(String str) {
        return null;
    }
}
