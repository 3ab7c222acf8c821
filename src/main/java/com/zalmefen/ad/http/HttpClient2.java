/*
 * Each call runs get on a three-thread pool. get opens an HttpURLConnection with 30 s timeouts and
 * collects the code, headers, body and any exception into a Result. The two request methods then
 * post callbacks to the main looper. One reports through IResponseHandler and treats timeouts
 * separately. The other parses the body with fastjson into a JsonResponseCallback. The send
 * methods do not report back and only log the status.
 */
package com.zalmefen.ad.http;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.zalmefen.ad.http.async.AsyncRequestParams;
import com.zalmefen.ad.http.async.IResponseHandler;
import com.zalmefen.ad.pojo.AdValue;
import com.zalmefen.ad.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * GET requests of the ad SDK (ad requests, scene dots, monitor urls) on its own threads; results
 * go back on the main thread.
 */
public class HttpClient2 {
    private static final String TAG = "HttpClient2";
    /**
     * Milliseconds, used for both the connect and the read timeout: 30000 is 30 s.
     */
    private static final int TIMEOUT = 30000;
    /**
     * Created lazily in getInstance, which is synchronized so two threads cannot each build an
     * instance.
     */
    private static HttpClient2 instance;

    /**
     * At most three requests run at once; any further ones wait in the pool's unbounded queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized HttpClient2 getInstance() {
        if (instance == null) {
            instance = new HttpClient2();
        }
        return instance;
    }

    /**
     * onStart is posted before the work is queued, so on the main thread it runs ahead of the
     * result callbacks. Then exactly one of onTimeout, onSuccess or onFailure runs, followed by
     * onFinished.
     */
    public void request(final String url, final AsyncRequestParams params, final IResponseHandler handler) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onStart();
            }
        });
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Result result = get(withQuery(url, params));
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked before the status, because a call that timed out may still hold
                        // code 0 or a code read before the body timed out.
                        if (result.timeout) {
                            handler.onTimeout();
                        } else if (result.error == null && result.code == HttpURLConnection.HTTP_OK) {
                            handler.onSuccess(result.code, result.headers, result.body);
                        } else {
                            handler.onFailure(result.code, result.headers, result.body,
                                    result.error != null ? result.error : new Exception("http " + result.code));
                        }
                        // Runs after every outcome, timeouts included.
                        handler.onFinished();
                    }
                });
            }
        });
    }

    /**
     * Has no onStart or onFinished. The JSON is parsed on the worker thread, and a parse exception
     * goes to onFailure together with the raw body and status. Timeouts are not told apart from
     * other failures.
     */
    public <T> void request(final String url, final AsyncRequestParams params, final Class<T> cls,
                            final JsonResponseCallback<T> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Result result = get(withQuery(url, params));
                T parsed = null;
                Throwable error = result.error;
                if (error == null && result.code == HttpURLConnection.HTTP_OK) {
                    try {
                        parsed = JSON.parseObject(result.body, cls);
                    } catch (Exception e) {
                        error = e;
                    }
                } else if (error == null) {
                    error = new Exception("http " + result.code);
                }
                // Copied into final locals so the posted Runnable can capture them.
                final T value = parsed;
                final Throwable failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            callback.onSuccess(value);
                        } else {
                            callback.onFailure(result.code, result.headers, result.body, failure);
                        }
                    }
                });
            }
        });
    }

    /** Calls a monitor url; the answer is not read. */
    public void send(final String url) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Errors and timeouts are dropped. Only the status is logged, which stays 0 when
                // no response arrived.
                Result result = get(url);
                Logger.debug(TAG, "send " + url + " : " + result.code);
            }
        });
    }

    /** Calls a monitor url of kind au (SUS, SUE ...) for video sv and request ca. */
    public void send(String url, String au, String sv, String ca, AdValue adValue) {
        // au, sv, ca and adValue are only logged; the request itself uses url alone.
        Logger.debug(TAG, "monitor " + au + ", vid " + sv + ", reqid " + ca
                + (adValue != null ? ", rs " + adValue.RS : ""));
        send(url);
    }

    private static String withQuery(String url, AsyncRequestParams params) {
        String query = params == null ? "" : params.toQuery();
        if (query.length() == 0) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    /**
     * Outcome of one get. Fields a failed step never reached keep their defaults: code 0, null
     * headers and null body.
     */
    private static class Result {
        int code;
        Map<String, List<String>> headers;
        String body;
        Throwable error;
        boolean timeout;
    }

    /**
     * Any Exception is caught into error rather than thrown. A SocketTimeoutException also sets
     * timeout, which request checks first.
     */
    private static Result get(String url) {
        Result result = new Result();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            result.code = conn.getResponseCode();
            result.headers = conn.getHeaderFields();
            // A status of 400 or above is read from the error stream, which may be null and then
            // leaves body null.
            InputStream in = result.code < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                in.close();
                // The body is always decoded as UTF-8, whatever charset the response declares.
                result.body = out.toString("UTF-8");
            }
        } catch (SocketTimeoutException e) {
            result.timeout = true;
            result.error = e;
        } catch (Exception e) {
            result.error = e;
        } finally {
            if (conn != null) {
                // Runs in finally, so the connection is released when a step fails too.
                conn.disconnect();
            }
        }
        return result;
    }
}
