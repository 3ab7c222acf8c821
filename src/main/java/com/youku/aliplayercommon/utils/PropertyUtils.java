package com.youku.aliplayercommon.utils;

public class PropertyUtils {
    public static String getSystemProperty(String str) {
        return null;
    }
}
