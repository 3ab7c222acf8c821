/*
 * Holds the error code, request id, messages and sub-code fields of an ad response.
 */
package com.zalmefen.ad.pojo.shuyu;

/**
 * 数娱广告 error 数据结构
 */
public class ShuyuError {
    public int code;
    public String requestId;
    public String msg;
    public String subCode;
    public String subMsg;
}
