/*
 * Carries the URL and header map that each request client reads.
 */
package com.youku.ups.request.data;

import java.util.Map;

/**
 * http请求基类 目前只支持get请求
 */
public class HttpRequest {
    public String url;
    public Map<String, String> headers;
}
