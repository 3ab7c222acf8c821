/*
 * Holds the result object and request id, which fastjson reads from the "result" and "request_id"
 * keys.
 */
package com.zalmefen.ad.pojo.shuyu;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 数娱广告，数据结构
 */
public class ShuyuResponse implements Serializable {
    @JSONField(name = "result")
    public ShuyuResult result;
    @JSONField(name = "request_id")
    public String request_id;
}
