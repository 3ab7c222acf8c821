package com.youku.ups.request;

import com.youku.ups.request.client.AndroidHttpClientFactory;

/**
 * 使用Android HTTP请求UPS
 */
public class AndroidHttpUpsRequest extends BaseUpsRequest {

	/**
	 * 创建Android HTTP处理器
	 * 
	 * @param connectTimeout 连接超时时间
	 * @param readTimeout 读取超时时间
	 * @param userAgent UA
	 */
	public AndroidHttpUpsRequest(int connectTimeout, int readTimeout, String userAgent) {
        // Passing null lets the factory supply its own client, configured with these timeouts.
        client = AndroidHttpClientFactory.create(null, connectTimeout, readTimeout);
        // A null agent keeps the empty default, so the User-Agent header is still sent, as an
        // empty value.
        setUserAgent(userAgent);
    }

}
