package com.yunos.tv.common.utils;

public class NetworkUtils {
    public static String getLocalIp() {
        return null;
    }

    public static String getIntranetIp() {
        return null;
    }
}
