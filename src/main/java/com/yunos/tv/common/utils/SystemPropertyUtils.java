package com.yunos.tv.common.utils;

public class SystemPropertyUtils {
    public static String getProperty(String str, String str2) {
        return null;
    }
}
