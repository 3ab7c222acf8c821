/*
 * HttpClient2.request calls onStart first, then exactly one of onTimeout, onSuccess or onFailure,
 * then onFinished.
 */
package com.zalmefen.ad.http.async;

import java.util.List;
import java.util.Map;

/** Callbacks of one HttpClient2 request, on the main thread. */
public interface IResponseHandler {
    void onStart();

    void onFinished();

    void onSuccess(int statusCode, Map<String, List<String>> headers, String body);

    void onTimeout();

    void onCancelled();

    void onProgress(int current, int total);

    void onFailure(int statusCode, Map<String, List<String>> headers, String content, Throwable error);
}
