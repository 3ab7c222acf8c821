/*
 * Holds the details of one failed request as public fields: an error-code type, a numeric code, a
 * message, a detail text and the helper object it came from; the constructor leaves errorDetail
 * null.
 */
package com.youku.aliplayer.ups.params;

import com.youku.aliplayer.upsinfo.UpsInfoHelper;
import com.youku.ups.common.ErrorCodeType;

/**
 * 请求出错
 */
public class RequestError {
    /**
     * 错误码类型
     */
    public ErrorCodeType errorCodeType;
    /**
     * 错误码
     */
    public int errorCode;
    /**
     * 错误信息
     */
    public String errorInfo;
    /**
     * 错误详情
     */
    public String errorDetail;
    /**
     * 来源
     */
    public UpsInfoHelper source;

    public RequestError(ErrorCodeType errorCodeType, int errorCode, String errorInfo, UpsInfoHelper source) {
        this.errorCodeType = errorCodeType;
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        this.source = source;
    }
}
