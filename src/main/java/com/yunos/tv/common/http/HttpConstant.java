package com.yunos.tv.common.http;

public class HttpConstant {
}
