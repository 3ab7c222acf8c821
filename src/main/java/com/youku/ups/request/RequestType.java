package com.youku.ups.request;

/**
 * 请求类型
 */
public enum RequestType {
    /**
     * 使用Android HTTP
     */
    ANDROIDHTTP,

    /**
     * 使用OkHttp
     */
    OKHTTP,

    /**
     * 使用Mtop
     */
    MTOP
}
