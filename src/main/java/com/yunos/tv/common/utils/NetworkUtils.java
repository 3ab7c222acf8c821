package com.yunos.tv.common.utils;

public class NetworkUtils {
    public static Object getLocalIp() {
        return null;
    }
    public static Object getIntranetIp() {
        return null;
    }
}
