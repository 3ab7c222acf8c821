package com.yunos.tv.common.http;

public class HttpDns {
    public static void putHost(String str, String str2) {
    }

    public HttpDns() {
    }

    public HttpDns(boolean b, boolean b2) {
    }
}
