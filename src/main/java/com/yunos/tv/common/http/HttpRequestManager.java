package com.yunos.tv.common.http;
import okhttp3.Response;
import okhttp3.OkHttpClient;
import com.obrilor.toolkits.android.commlib.network.HttpClient;

public class HttpRequestManager {
    public static Object getMtopHeaders() {
        return null;
    }
    public static Object reset() {
        return null;
    }
    public static HttpClient getHttpClient() {
        return null;
    }
    public static Object setHttpClient(OkHttpClient okHttpClient) {
        return null;
    }
    public static Object b() {
        return null;
    }
    public static Object b(Response response, String str) {
        return null;
    }
    public static Object getClient() {
        return null;
    }
    public static Object setClient(OkHttpClient okHttpClient) {
        return null;
    }
    public static Object request(OkHttpClient okHttpClient, String str, Object obj) {
        return null;
    }
    public static Object getOkHttpClient() {
        return null;
    }
}
