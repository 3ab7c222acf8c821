package com.youku.aliplayercommon.utils;

public class PropertyUtils {
    public static Object getSystemProperty(String str) {
        return null;
    }
}
