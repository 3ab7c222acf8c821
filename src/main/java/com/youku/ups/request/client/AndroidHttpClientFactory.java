/*
 * Sends HTTP GET requests through HttpURLConnection and turns each outcome into an HttpResponse.
 * One shared instance is built through getInstance or create. Building it installs a socket
 * factory, made from the given certificates, as the process-wide default for HTTPS connections.
 * Both execute methods funnel into executeGet; the asynchronous one runs it on the shared executor
 * and hands the result to the callback. executeGet does not throw on I/O failure but records
 * success, a status or error code, and an error type on the returned response.
 */
package com.youku.ups.request.client;

import android.text.TextUtils;

import com.youku.aliplayercommon.utils.ExecutorManager;
import com.youku.ups.common.ErrorCodeType;
import com.youku.ups.common.NetUtils;
import com.youku.ups.common.UpsLog;
import com.youku.ups.request.ssl.SslSockets;
import com.youku.ups.request.data.ErrorHelper;
import com.youku.ups.request.data.HttpRequest;
import com.youku.ups.request.data.HttpResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * 基于HttpURLConnection的请求Client
 */
public class AndroidHttpClientFactory implements RequestClient {
    /**
     * Applied to every connection, in milliseconds, the unit HttpURLConnection expects.
     */
    private int connectTimeout;
    private int readTimeout;

    private static volatile AndroidHttpClientFactory instance;

    /**
     * Double-checked locking on the volatile field means only the first call builds the client;
     * later calls return that instance, and their certificates and timeouts are not applied.
     */
    public static RequestClient getInstance(InputStream[] localCertificates, int connectTimeout, int readTimeout) {
        if (instance == null) {
            synchronized (AndroidHttpClientFactory.class) {
                if (instance == null) {
                    instance = new AndroidHttpClientFactory(localCertificates, connectTimeout, readTimeout);
                }
            }
        }
        return instance;
    }

    public AndroidHttpClientFactory(InputStream[] localCertificates, int connectTimeout, int readTimeout) {
        // Runs for each construction, so every new instance replaces the default socket factory
        // used by all HttpsURLConnection objects in the process, not just this client's.
        HttpsURLConnection.setDefaultSSLSocketFactory(SslSockets.createSocketFactory(localCertificates, null, null).socketFactory);

        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    @Override
    public void execute(final HttpRequest requestData, final RequestCallback callback) {
        // The callback is invoked on the executor's worker thread, not the caller's thread, once
        // executeGet has returned.
        ExecutorManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                HttpResponse response = executeGet(requestData);
                callback.onRequestDone(response);
            }
        });

    }

    @Override
    public HttpResponse execute(HttpRequest requestData) {
        HttpResponse response = executeGet(requestData);
        return response;
    }

    /**
     * 执行http Get请求.
     *
     * @param request 请求
     * @return 请求结果 包括response
     */
    private HttpResponse executeGet(HttpRequest request) {
        InputStreamReader inputStreamReader = null;
        HttpResponse httpResponse = new HttpResponse();
        httpResponse.requestUrl = request.url;
        BufferedReader reader = null;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(request.url);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            conn.setAllowUserInteraction(false);
            conn.setInstanceFollowRedirects(true);

            // Only Cookie and User-Agent are copied from the request headers, and only when
            // non-blank; other header entries are not sent. A null headers map throws here, and
            // the Throwable catch below absorbs it, leaving success false and httpCode 0.
            if (!NetUtils.isBlank(request.headers.get("Cookie"))) {
                conn.setRequestProperty("Cookie", request.headers.get("Cookie"));
            }

            if (!NetUtils.isBlank(request.headers.get("User-Agent"))) {
                conn.setRequestProperty("User-Agent", request.headers.get("User-Agent"));
            }

            conn.connect();
            // A 4xx or 5xx status is returned here rather than thrown, so it reaches the non-200
            // branch; only status 200 counts as success.
            httpResponse.httpCode = conn.getResponseCode();
            if (httpResponse.httpCode == 200) {
                httpResponse.success = true;
                try {
                    inputStreamReader = new InputStreamReader(conn.getInputStream());
                    reader = new BufferedReader(inputStreamReader);
                    StringBuffer sb = new StringBuffer();
                    String line;
                    // readLine strips line terminators and none are appended, so a body with the
                    // two lines "a" and "b" becomes "ab".
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    httpResponse.body = sb.toString();
                } catch (IOException e) {
                    // A failure while reading the body turns an already successful 200 into a
                    // local error and replaces the status with the read error code.
                    e.printStackTrace();
                    httpResponse.success = false;
                    httpResponse.httpCode = ErrorHelper.getReadErrorCode();
                    httpResponse.errorMessage = ErrorHelper.getErrorMessage(httpResponse.httpCode) + ":" + e.getMessage();
                    httpResponse.errorType = ErrorCodeType.LOCAL_ERROR;
                }
            } else {
                httpResponse.success = false;
                httpResponse.errorType = ErrorCodeType.HTTP_ERROR;
                // For a non-200 status the body is not read; the header map is kept as text
                // instead.
                httpResponse.responseHeaders = conn.getHeaderFields().toString();
            }
        } catch (IOException e) {
            try {
                // Connection and setup failures such as a malformed URL, a timeout or a refused
                // connection land here; the mapped message falls back to the exception's own
                // message when the mapper has none.
                UpsLog.error("executeHttpGet catch exception:" + e.getMessage());
                httpResponse.success = false;
                httpResponse.httpCode = ErrorHelper.getErrorCode(e);
                httpResponse.errorType = ErrorCodeType.LOCAL_ERROR;
                httpResponse.errorMessage = ErrorHelper.getErrorMessage(httpResponse.httpCode);
                if (TextUtils.isEmpty(httpResponse.errorMessage)) {
                    httpResponse.errorMessage = e.getMessage();
                }
            } catch (Throwable err) {
                // 处理异常时出错，直接返回当前结果
            }
        } catch (Throwable e) {
            // 其他异常不做处理，直接返回当前结果
        } finally {
            // Runs on every path, including failures that happen before a connection object
            // exists.
            if (conn != null) {
                conn.disconnect();
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The logged code is 0 when a non-I/O throwable arrived before the status was read.
        UpsLog.infoMulti("call onResponse:", String.valueOf(httpResponse.httpCode));
        return httpResponse;
    }
    // Callers use this name for getInstance.
    public static RequestClient create(InputStream[] localCertificates, int connectTimeout, int readTimeout) {
        return getInstance(localCertificates, connectTimeout, readTimeout);
    }
}
