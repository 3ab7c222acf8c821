/*
 * Runs UPS GET requests with OkHttp, using either a caller-supplied OkHttpClient or one built with
 * the given timeouts and a logging interceptor. One shared instance is kept; later getInstance
 * calls can swap in a new client but do not build one from timeouts. Both execute methods build
 * the same Request from the URL and header map. They pass the outcome to handleResponse when a
 * response arrives and to handleFailure on an IOException, so synchronous and asynchronous calls
 * yield the same HttpResponse shape.
 */
package com.youku.ups.request.client;

import android.os.SystemClock;
import android.text.TextUtils;

import com.youku.ups.common.ErrorCodeType;
import com.youku.ups.common.UpsLog;
import com.youku.ups.request.interceptor.LoggingInterceptor;
import com.youku.ups.request.data.ErrorHelper;
import com.youku.ups.request.data.HttpRequest;
import com.youku.ups.request.data.HttpResponse;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * okhttp请求request. 可由外部提供OkHttpClient
 */
public class OkHttpClientFactory implements RequestClient {
    private OkHttpClient client;

    private static volatile OkHttpClientFactory instance;

    /**
     * After the first call, timeouts are ignored and only a non-null client replaces the current
     * one; a null client keeps whatever client is in use.
     */
    public static RequestClient getInstance(OkHttpClient client, int connectTimeout, int readTimeout) {
        if (instance == null) {
            synchronized (OkHttpClientFactory.class) {
                if (instance == null) {
                    instance = new OkHttpClientFactory(client, connectTimeout, readTimeout);
                }
            }
        } else {
            if (client != null) {
                instance.setClient(client);
            }
        }

        return instance;
    }

    /**
     * A supplied client is used as is, so the timeout arguments have no effect on it.
     */
    public OkHttpClientFactory(OkHttpClient client, int connectTimeout, int readTimeout) {
        if (client != null) {
            UpsLog.info("OkHttpClient not null");
            this.client = client;
        } else {
            this.client = new OkHttpClient.Builder()
                    .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                    .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                    .addInterceptor(new LoggingInterceptor())
                    .build();
        }
    }

    private void setClient(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public void execute(final HttpRequest requestData, final RequestCallback callback) {
        Request request = new Request.Builder()
                .url(requestData.url)
                .headers(Headers.of(requestData.headers))
                .build();
        // enqueue returns at once, and OkHttp invokes these callback methods on its dispatcher
        // threads, so callback.onRequestDone runs there.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                UpsLog.error("call onFailure:" + e.getMessage());
                HttpResponse response = handleFailure(requestData.url, e);
                callback.onRequestDone(response);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                UpsLog.infoMulti("call onResponse:", String.valueOf(response.code()));
                HttpResponse httpResponse = handleResponse(requestData.url, response);
                callback.onRequestDone(httpResponse);
            }
        });
    }

    @Override
    public HttpResponse execute(HttpRequest requestData) {
        Request request = new Request.Builder()
                .url(requestData.url)
                .headers(Headers.of(requestData.headers))
                .build();
        try {
            // elapsedRealtime is monotonic, so the measured cost is unaffected by wall-clock
            // changes; it is only logged and not stored on the response.
            long preTs = SystemClock.elapsedRealtime();
            Response response = client.newCall(request).execute();
            long netCostTs = SystemClock.elapsedRealtime() - preTs;
            UpsLog.infoMulti("netCostTs:", String.valueOf(netCostTs));
            UpsLog.infoMulti("call onResponse:", String.valueOf(response.code()));
            return handleResponse(requestData.url, response);
        } catch (IOException e) {
            // IOExceptions from the call itself, such as a timeout or a refused connection, are
            // mapped by handleFailure instead of propagating.
            UpsLog.error("call onFailure:" + e.getMessage());
            return handleFailure(requestData.url, e);
        }
    }

    /**
     * The body is read before the status check, so non-200 responses also keep their body text;
     * string() reads the whole body into memory and closes it.
     */
    private HttpResponse handleResponse(String url, Response response) {
        HttpResponse httpResponse = new HttpResponse();
        httpResponse.requestUrl = url;
        httpResponse.httpCode = response.code();
        try {
            String body = response.body().string();
            httpResponse.body = body;
        } catch (IOException e) {
            // A read failure overrides the HTTP status with the read error code and returns early,
            // so success stays false.
            e.printStackTrace();
            httpResponse.success = false;
            httpResponse.httpCode = ErrorHelper.getReadErrorCode();
            httpResponse.errorMessage = ErrorHelper.getErrorMessage(httpResponse.httpCode) + ":" + e.getMessage();
            httpResponse.errorType = ErrorCodeType.LOCAL_ERROR;
            return httpResponse;
        }

        if (response.code() == 200) {
            httpResponse.success = true;
        } else {
            httpResponse.success = false;
            httpResponse.errorType = ErrorCodeType.HTTP_ERROR;
            httpResponse.responseHeaders = response.headers().toString();
        }
        return httpResponse;
    }

    /**
     * Takes the code from ErrorHelper and falls back to the exception's own text when no mapped
     * message exists, the same rule the HttpURLConnection client applies.
     */
    private HttpResponse handleFailure(String url, IOException e) {
        HttpResponse response = new HttpResponse();
        response.requestUrl = url;
        response.success = false;
        response.httpCode = ErrorHelper.getErrorCode(e);
        response.errorMessage = ErrorHelper.getErrorMessage(response.httpCode);
        if (TextUtils.isEmpty(response.errorMessage)) {
            response.errorMessage = e.getMessage();
        }

        response.errorType = ErrorCodeType.LOCAL_ERROR;

        UpsLog.error("handleFail:" + response.httpCode);
        return response;
    }
    // Callers use this name for getInstance.
    public static RequestClient create(OkHttpClient client, int connectTimeout, int readTimeout) {
        return getInstance(client, connectTimeout, readTimeout);
    }
}
