package com.yunos.tv.common.http;

public class HttpConstant {
    public static final Object HttpMethod = null;
}
