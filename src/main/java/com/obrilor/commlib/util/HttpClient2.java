/*
 * Wraps one OkHttpClient, built with redirects off, behind a lazily created singleton and sends
 * asynchronous GET requests. get() sets the URL. prepareRequest then adds CookieHelper cookies,
 * the caller's headers and the stored Accept headers, but only when the caller passes a non-empty
 * header map. enqueue hands the request to OkHttp, which runs the callback on its own thread.
 */
package com.obrilor.commlib.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.util.Map;

public class HttpClient2 {

    private static HttpClient2 instance = null;

    /**
     * Synchronizing on the class makes concurrent first calls share one instance.
     */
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
        // Redirect responses reach the callback as they are instead of being followed.
        builder.followRedirects(false);
        builder.followSslRedirects(false);
        client = builder.build();

    }

    public void get(@NonNull String url, Map<String, String> extraHeaders, Callback callback) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        prepareRequest(url, builder, extraHeaders);
        enqueue(builder, callback);
    }

    private void prepareRequest(@NonNull String url,
                                @NonNull Request.Builder builder,
                                Map<String, String> extraHeaders) {
        if (extraHeaders != null && !extraHeaders.isEmpty()) {
            // The cookie is put into the caller's map, so that map holds a Cookie entry after the
            // call.
            String cookie = CookieHelper.getCookies("" + url);
            if (!TextUtils.isEmpty(cookie)) {
                extraHeaders.put("Cookie", cookie);
            }

            Headers.Builder headerBuilder = new Headers.Builder();
            for (String name: extraHeaders.keySet()) {
                headerBuilder.add(name, extraHeaders.get(name));
            }
            // headers() replaces any headers already on the builder; applyHeaders then sets the
            // Accept headers and overrides caller entries with the same names.
            builder.headers(headerBuilder.build());
            headers.applyHeaders(builder);
        }
    }

    private void enqueue(@NonNull Request.Builder builder,
                         Callback callback) {
        Request request = builder.build();

        Call call = null;
        // Creating and enqueuing under the client lock serialises request submission across
        // threads.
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
                builder.header("Accept", accept);

            if (!TextUtils.isEmpty(acceptEncoding))
                builder.header("Accept-Encoding", acceptEncoding);

            if (!TextUtils.isEmpty(acceptLanguage))
                builder.header("Accept-Language", acceptLanguage);
        }
    }
}
