package com.yunos.tv.common.http;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import java.util.Map;
import java.io.InputStream;

public class HttpRequestManager {
    public static Map<String,String> getMtopHeaders() {
        return null;
    }

    public static void reset() {
    }

    public static Object getHttpClient() {
        return null;
    }

    public static void setHttpClient(OkHttpClient okHttpClient) {
    }

    public static InputStream b() {
        return null;
    }

    public static InputStream b(Response response, String str) {
        return null;
    }

    public static OkHttpClient getClient() {
        return null;
    }

    public static void setClient(OkHttpClient okHttpClient) {
    }

    public static String request(OkHttpClient okHttpClient, String str, Object obj) {
        return null;
    }

    public static OkHttpClient getOkHttpClient() {
        return null;
    }
}
