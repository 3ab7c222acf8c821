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

    /**
     * The client set by setOkHttpClient, or a plain one until it is set.
     */
    public static OkHttpClient getOkHttpClient() {
        OkHttpClient client = sOkHttpClient;
        if (client == null) {
            synchronized (HttpRequestManager.class) {
                if (sOkHttpClient == null) {
                    sOkHttpClient = new OkHttpClient();
                }
                client = sOkHttpClient;
            }
        }
        return client;
    }

    private static volatile OkHttpClient sOkHttpClient;

    public static void init() {
    }

    public static void setOkHttpClient(OkHttpClient okHttpClient) {
        sOkHttpClient = okHttpClient;
    }

    /**
     * The body of an okhttp response as a stream; null when there is no body.
     */
    public static InputStream getResponseInputStream(Response response, String charset) {
        return response == null || response.body() == null ? null : response.body().byteStream();
    }
}
