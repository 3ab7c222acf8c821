package com.zalmefen.ad.http;

import java.util.List;
import java.util.Map;

/** Result of an HttpClient2 request whose JSON body is parsed into T; called on the main thread. */
public abstract class JsonResponseCallback<T> {
    public void onSuccess(T result) {
    }

    public void onFailure(int statusCode, Map<String, List<String>> headers, String content, Throwable error) {
    }
}
