/*
 * Sends UPS requests synchronously through the Mtop SDK and maps each MtopResponse into the shared
 * HttpResponse shape. getInstance keeps one shared instance, and later calls can replace its Mtop,
 * ttid and timeouts, so requests made after such a call use the new settings. execute builds an
 * MtopRequest from an MtopRequest2 and applies headers, timeouts and the custom domain to the
 * builder. It then blocks on syncRequest and routes to handleSuccess when the API reports success,
 * and to handleError otherwise.
 */
package com.youku.ups.request.client;

import com.youku.ups.common.ErrorCodeType;
import com.youku.ups.common.UpsLog;
import com.youku.ups.request.data.HttpRequest;
import com.youku.ups.request.data.HttpResponse;
import com.youku.ups.request.data.MtopErrorMapper;
import com.youku.ups.request.data.MtopRequest2;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;
import mtopsdk.mtop.util.ReflectUtil;

import org.json.JSONObject;

/**
 * mtop 请求Client.
 */
public class MtopClientFactory implements RequestClient {
    private Mtop mtop;
    private String ttid;
    private int connectTimeout;
    private int socketTimeout;

    private static volatile MtopClientFactory instance;

    /**
     * The first call constructs the instance with these arguments even if mtop is null; on later
     * calls all four settings are overwritten only when mtop is non-null, and otherwise the
     * arguments are ignored.
     */
    public static RequestClient getInstance(Mtop mtop, String ttid, int connectTimeout, int socketTimeout) {
        if (instance == null) {
            synchronized (MtopClientFactory.class) {
                if (instance == null) {
                    instance = new MtopClientFactory(mtop, ttid, connectTimeout, socketTimeout);
                }
            }
        } else {
            if (mtop != null) {
                instance.setMtop(mtop);
                instance.setTtid(ttid);
                instance.setConnectTimeout(connectTimeout);
                instance.setSocketTimeout(socketTimeout);
            }
        }

        return instance;
    }

    public MtopClientFactory(Mtop mtop, String ttid, int connectTimeout, int socketTimeout) {
        this.mtop = mtop;
        this.ttid = ttid;
        this.connectTimeout = connectTimeout;
        this.socketTimeout = socketTimeout;
    }

    @Override
    public void execute(HttpRequest requestData, RequestCallback callback) {
        //暂不支持
    }

    @Override
    public HttpResponse execute(HttpRequest requestData) {
        HttpResponse httpResponse = new HttpResponse();
        // The request must be an MtopRequest2; any other HttpRequest type fails with a
        // ClassCastException here.
        MtopRequest2 mtopRequestData = (MtopRequest2) requestData;
        httpResponse.requestUrl = mtopRequestData.url;
        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setApiName(mtopRequestData.apiName);
        mtopRequest.setVersion(mtopRequestData.apiVersion);
        mtopRequest.setNeedEcode(mtopRequestData.needEcode);
        // Only the params map becomes the request payload; ReflectUtil serializes it into the data
        // string the SDK sends.
        mtopRequest.setData(ReflectUtil.convertMapToDataStr(mtopRequestData.params));

        MtopBuilder builder = mtop.build(mtopRequest, ttid);
        if (requestData.headers != null) {
            builder.headers(requestData.headers);
        }

        builder.setConnectionTimeoutMilliSecond(connectTimeout);
        builder.setSocketTimeoutMilliSecond(socketTimeout);
        // The field has a non-null default, so the builder gets a custom domain unless a caller
        // sets it to null.
        if (mtopRequestData.customDomain != null) {
            builder.setCustomDomain(mtopRequestData.customDomain);
        }
        // Blocks the calling thread until the SDK returns a response.
        MtopResponse mtopResponse = builder.syncRequest();
        UpsLog.infoMulti("getRetMsg:", mtopResponse.getRetMsg());
        UpsLog.infoMulti("getRetCode:", mtopResponse.getRetCode());
        UpsLog.infoMulti("isApiSuccess:", String.valueOf(mtopResponse.isApiSuccess()));
        UpsLog.infoMulti("ResponseCode:", String.valueOf(mtopResponse.getResponseCode()));
        if (mtopResponse.isApiSuccess()) {
            return handleSuccess(httpResponse, mtopResponse);
        } else {
            return handleError(httpResponse, mtopResponse);
        }
    }

    /**
     * An API-level success can still carry a non-200 transport code; in that case the JSON body is
     * kept, but the result is marked as an HTTP error with the headers attached.
     */
    private HttpResponse handleSuccess(HttpResponse httpResponse, MtopResponse mtopResponse) {
        httpResponse.httpCode = mtopResponse.getResponseCode();
        JSONObject jsonObject = mtopResponse.getDataJsonObject();
        if (jsonObject != null) {
            httpResponse.body = jsonObject.toString();
        } else {
            httpResponse.body = null;
        }

        if (httpResponse.httpCode == 200) {
            httpResponse.success = true;
        } else {
            httpResponse.success = false;
            httpResponse.responseHeaders = mtopResponse.getHeaderFields().toString();
            httpResponse.errorType = ErrorCodeType.HTTP_ERROR;
        }
        return httpResponse;
    }

    private HttpResponse handleError(HttpResponse httpResponse, MtopResponse mtopResponse) {
        httpResponse.success = false;
        httpResponse.httpCode = MtopErrorMapper.toErrorCode(mtopResponse.getRetCode());
        httpResponse.errorType = ErrorCodeType.MTOP_ERROR;
        // The retCode is first mapped to a numeric code. When the mapper yields 4060, the
        // transport response code replaces it and the error is reclassified as local, so a mapped
        // 4060 with response code 504 ends as httpCode 504 and LOCAL_ERROR.
        if (httpResponse.httpCode == 4060) {
            httpResponse.httpCode = mtopResponse.getResponseCode();
            httpResponse.errorType = ErrorCodeType.LOCAL_ERROR;
        }

        // In both cases the raw retCode string, not a looked-up message, becomes the error
        // message.
        httpResponse.errorMessage = mtopResponse.getRetCode();

        httpResponse.responseHeaders = mtopResponse.getHeaderFields().toString();
        return httpResponse;
    }

    private void setMtop(Mtop mtop) {
        this.mtop = mtop;
    }

    private void setTtid(String ttid) {
        this.ttid = ttid;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }
    // Callers use this name for getInstance.
    public static RequestClient create(Mtop mtop, String ttid, int connectTimeout, int socketTimeout) {
        return getInstance(mtop, ttid, connectTimeout, socketTimeout);
    }
}
