/*
 * Uniform result of every request client, holding a status or local error code, the body, and
 * error details.
 */
package com.youku.ups.request.data;

import com.youku.ups.common.ErrorCodeType;
import com.youku.ups.response.UpsResponse;

/**
 * http响应基类 包括mtop
 */
public class HttpResponse {
    public String requestUrl;
    /**
     * Holds the HTTP status, or in error cases a code from ErrorHelper or MtopErrorMapper.
     */
    public int httpCode;
    public String body;

    public UpsResponse responseMeta;
    public int errorCode;
    public long startTime;
    public long endTime;
    public long costTime;
    public String errorMessage = null;
    public String responseHeaders = null;
    /**
     * Starts false; the clients set it true only for status 200.
     */
    public boolean success = false;
    public int attempt = 0;
    public long netCostMs;
    public int retryCount;
    public long parseCostMs;
    public long serverCostMs;
    public Object data;
    public ErrorCodeType errorType;
    public UpsResponse upsResponse;
    public String rawData;
    public Object errorDetail;
    public String url;
    public long networkMs;
    public long decodeMs;
    public long renderMs;
}
