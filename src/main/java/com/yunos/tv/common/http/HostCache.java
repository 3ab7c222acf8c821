package com.yunos.tv.common.http;

public class HostCache {
    public static Object hostMap;
}
