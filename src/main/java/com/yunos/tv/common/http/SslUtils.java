package com.yunos.tv.common.http;

public class SslUtils {
    public static Object getSslSocketFactory() {
        return null;
    }
}
