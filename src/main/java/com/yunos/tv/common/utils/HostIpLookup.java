package com.yunos.tv.common.utils;

public class HostIpLookup {
    public static String getSystemProperty(String str) {
        return null;
    }

    public static String lookup(String str) {
        return null;
    }
}
