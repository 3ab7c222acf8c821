/*
 * Callback for asynchronous requests; failures also arrive as unsuccessful responses.
 */
package com.youku.ups.request.client;

import com.youku.ups.request.data.HttpResponse;

/**
 * 请求回调.
 */
public interface RequestCallback {
    void onRequestDone(HttpResponse httpResponse);
}
