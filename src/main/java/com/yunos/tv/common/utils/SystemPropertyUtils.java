package com.yunos.tv.common.utils;

public class SystemPropertyUtils {
    public static Object getProperty(String str, String str2) {
        return null;
    }
}
