package com.yunos.tv.common.http;

/**
 * Http constants.
 */
public class HttpConstant {
    public enum HttpMethod {
        GET, POST
    }
}
