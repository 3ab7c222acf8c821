package com.yunos.tv.common.http;

public class HttpDns {
    public static Object putHost(String str, String str2) {
        return null;
    }
}
