/*
 * Fixed pieces for building service URLs: scheme prefixes, the default domain, request paths and
 * the GET method name.
 */
package com.youku.ups.common;

public class UpsConstants {
    public static final String HTTP_PREFIX = "http://";
    public static final String HTTPS_PREFIX = "https://";
    public static final String UPS_DOMAIN_ORIN = "ups.video.example";
    public static final String UPS_GET_PATH = "/ups/get.json";
    public static final String UPS_GET_LIVE_PATH = "/ups/live_get.json";
    public static final String METHOD_GET = "GET";
    /**
     * Not final, so it can be changed at runtime; it starts as plain HTTP to the default domain.
     */
    public static String upsBaseUrl = HTTP_PREFIX + UPS_DOMAIN_ORIN;
    public static final String UPS_GET_DEVICE_MARK_PATH = "/ups/device_mark_get.json";
}
