package com.youku.ups.request.client;

import com.youku.ups.request.data.HttpRequest;
import com.youku.ups.request.data.HttpResponse;

/**
 * 请求接口抽象.
 */
public interface RequestClient {
    /**
     * 同步执行.
     */
    HttpResponse execute(HttpRequest requestData);

    /**
     * 异步执行
     */
    void execute(HttpRequest requestData, RequestCallback callback);


}
