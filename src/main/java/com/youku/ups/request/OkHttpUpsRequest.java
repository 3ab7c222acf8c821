package com.youku.ups.request;

import com.youku.ups.request.client.OkHttpClientFactory;

import okhttp3.OkHttpClient;

/**
 * 使用OkHttp请求UPS
 */
public class OkHttpUpsRequest extends BaseUpsRequest {
    
    /**
     * 创建OkHttp处理器
     * 
     * @param httpClient OkHttpClient实例
     * @param connectTimeout 连接超时时间
     * @param readTimeout 读取超时时间
     * @param userAgent UA
     */
    public OkHttpUpsRequest(OkHttpClient httpClient, int connectTimeout,
            int readTimeout, String userAgent) {
        // The supplied OkHttpClient may be null; the factory receives it along with both timeouts.
        client = OkHttpClientFactory.create(httpClient, connectTimeout, readTimeout);
        // A null agent keeps the inherited empty default.
        setUserAgent(userAgent);
    }

}
