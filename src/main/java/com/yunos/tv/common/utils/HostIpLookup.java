package com.yunos.tv.common.utils;

public class HostIpLookup {
    public static Object getSystemProperty(String str) {
        return null;
    }
    public static Object lookup(String str) {
        return null;
    }
}
