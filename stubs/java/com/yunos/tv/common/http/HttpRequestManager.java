// Stand-in for the YunOS TV common library's com.yunos.tv.common.http.HttpRequestManager (the
// library is not here): the player's shared OkHttp client and plain GET requests through it.
package com.yunos.tv.common.http;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import java.util.HashMap;
import java.util.Map;
import java.io.InputStream;

public class HttpRequestManager {
    // The same client under the names the player files use.
    public static Map<String, String> getMtopHeaders() {
        return new HashMap<String, String>();
    }

    public static void reset() {
        sOkHttpClient = null;
    }

    public static OkHttpClient getHttpClient() {
        return getOkHttpClient();
    }

    public static void setHttpClient(OkHttpClient okHttpClient) {
        setOkHttpClient(okHttpClient);
    }

    public static OkHttpClient getClient() {
        return getOkHttpClient();
    }

    public static void setClient(OkHttpClient okHttpClient) {
        setOkHttpClient(okHttpClient);
    }

    /**
     * GETs the url with the headers and returns the body text, or null when the request fails.
     */
    public static String request(OkHttpClient client, String url, Map<String, String> headers) {
        try {
            Request.Builder builder = new Request.Builder().url(url);
            if (headers != null) {
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    if (e.getKey() != null && e.getValue() != null) {
                        builder.addHeader(e.getKey(), e.getValue());
                    }
                }
            }
            Response response = (client == null ? getOkHttpClient() : client).newCall(builder.build()).execute();
            try {
                return response.body() == null ? null : response.body().string();
            } finally {
                response.close();
            }
        } catch (Exception e) {
            return null;
        }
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
        getOkHttpClient();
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
