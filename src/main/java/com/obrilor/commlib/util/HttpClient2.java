package com.obrilor.commlib.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.obrilor.toolkits.android.thirdparty.okhttp3.Call;
import com.obrilor.toolkits.android.thirdparty.okhttp3.Callback;
import com.obrilor.toolkits.android.thirdparty.okhttp3.Headers;
import com.obrilor.toolkits.android.thirdparty.okhttp3.OkHttpClient;
import com.obrilor.toolkits.android.thirdparty.okhttp3.Request;

import java.util.Map;

public class HttpClient2 {

    private static HttpClient2 instance = null;

    public static HttpClient2 getInstance() {
        synchronized (HttpClient2.class) {
            if (instance == null) {
                instance = new HttpClient2();
            }
            return instance;
        }
    }

    private final OkHttpClient client;
    private RequestHeaders headers = new RequestHeaders();

    private HttpClient2() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.b(false);
        builder.a(false);
        client = builder.a();

    }

    public void get(@NonNull String url, Map<String, String> extraHeaders, Callback callback) {
        Request.Builder builder = new Request.Builder();
        builder.a(url);
        prepareRequest(url, builder, extraHeaders);
        enqueue2(builder, callback);
    }

    private void prepareRequest(@NonNull String url,
                                @NonNull Request.Builder builder,
                                Map<String, String> extraHeaders) {
        if (extraHeaders != null && !extraHeaders.isEmpty()) {
            String cookie = CookieHelper.getCookies("" + url);
            if (!TextUtils.isEmpty(cookie)) {
                extraHeaders.put("Cookie", cookie);
            }

            Headers.Builder headerBuilder = new Headers.Builder();
            for (String name: extraHeaders.keySet()) {
                headerBuilder.a(name, extraHeaders.get(name));
            }
            builder.headers(headerBuilder.a());
            headers.applyHeaders(builder);
        }
    }

    private void enqueue2(@NonNull Request.Builder builder,
                         Callback callback) {
        Request request = builder.a();

        Call call = null;
        synchronized (client) {
            call = client.newCall(request);
            call.enqueue(callback);
        }
    }


    private static class RequestHeaders {

        private String accept;
        private String acceptEncoding;
        private String acceptLanguage;

        synchronized void applyHeaders(@NonNull Request.Builder builder) {
            if (!TextUtils.isEmpty(accept))
                builder.a("Accept", accept);

            if (!TextUtils.isEmpty(acceptEncoding))
                builder.a("Accept-Encoding", acceptEncoding);

            if (!TextUtils.isEmpty(acceptLanguage))
                builder.a("Accept-Language", acceptLanguage);
        }
    }
}
