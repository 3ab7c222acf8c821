/*
 * Runs one ad request through the Taobao open-platform client in the background and turns the
 * reply into a listener callback. doInBackground builds the request from the de string, the params
 * map serialized as JSON, a User-Agent header and an optional server timestamp. It returns the raw
 * response, or null on any exception. dispatchResponse then calls notifyResult, which parses the
 * body with fastjson and maps it to an error code (200 on success, otherwise 201, 203, 204 or 205)
 * and a message. notifyResult then calls the listener's success or failure method and sends a
 * matching UT analytics event using the p and sid params.
 */
package com.zalmefen.ad.net.request;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.taobao.api.DefaultTaobaoClient;
import com.taobao.api.request.YunosTvAdvertSiteUnifiedGetRequest;
import com.taobao.api.response.YunosTvAdvertSiteUnifiedGetResponse;
import com.zalmefen.ad.api.ShuyuAdClient;
import com.zalmefen.ad.event.IAdRequestListener;
import com.zalmefen.ad.http.async.AsyncTask;
import com.zalmefen.ad.net.response.ResponseKeys;
import com.zalmefen.ad.net.tracking.ExposureTracker;
import com.zalmefen.ad.pojo.AdInfo;
import com.zalmefen.ad.pojo.shuyu.ShuyuJson;
import com.zalmefen.ad.pojo.shuyu.ShuyuResult;
import com.zalmefen.ad.util.DeviceInfo;
import com.zalmefen.ad.util.Logger;
import com.zalmefen.ad.util.analytics.UtAnalytics;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Each instance carries everything for one call; notifyResult reads the same params map again for
 * p and sid in the analytics events.
 */
public class ShuyuAsyncRequest extends AsyncTask<Void, Void, YunosTvAdvertSiteUnifiedGetResponse> {
    private final String TAG = "ShuyuAsyncRequest";
    private String serverUrl;
    private Map<String, String> params;
    private IAdRequestListener listener;
    private int connectTimeout;
    private int readTimeout;

    //de参数
    private String deQuery;

    private String appKey;
    private String appSecret;

    /**
     * Only stores the arguments; no network work happens until the task runs. The params map is
     * kept by reference, so caller changes made before execution are what gets serialized.
     */
    public ShuyuAsyncRequest(String serverUrl, Map<String, String> params, String appKey, String appSecret, String deQuery, int connectTimeout, int readTimeout,
                             IAdRequestListener listener) {
        this.serverUrl = serverUrl;
        this.params = params;
        this.listener = listener;
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.deQuery = deQuery;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    @Override
    protected YunosTvAdvertSiteUnifiedGetResponse doInBackground(Void... voids) {
        // A new client is built per execution from the stored URL, key, secret and timeouts, with
        // json as the response format.
        DefaultTaobaoClient taobaoClient = new DefaultTaobaoClient(serverUrl, appKey, appSecret, "json", connectTimeout, readTimeout);
        YunosTvAdvertSiteUnifiedGetResponse response;
        try {
            // notifyResult reads the body string through getBody and parses it with fastjson
            // itself.
            taobaoClient.setNeedEnableParser(false);
            //不忽略SSL校验
            taobaoClient.setIgnoreSSLCheck(false);
            YunosTvAdvertSiteUnifiedGetRequest request = new YunosTvAdvertSiteUnifiedGetRequest();
            // A zero or negative value from getSysTime2 leaves the timestamp unset.
            long currentTime = ShuyuAdClient.getInstance().getSysTime2();
            if(currentTime>0l) {
                request.setTimestamp(currentTime);//设置时间戳，可选
            }

            String userAgent = DeviceInfo.getUserAgent();
            //client在调用API的时候，设置头部的User-Agent
            request.putHeaderParam("User-Agent", userAgent);

            //封装de参数
            request.setDeQuery(deQuery);
            //封装优酷参数
            JSONObject json = new JSONObject(params);
            // The params map becomes a flat JSON object of string values, for example p=7 and
            // sid=abc give {"p":"7","sid":"abc"}, in map iteration order.
            String youkuquery = json.toString();
            request.setYoukuQuery(youkuquery);

            Logger.debugAlt(TAG, "server url = " + serverUrl);
            Logger.debugAlt(TAG, "de = " + deQuery);
            Logger.debugAlt(TAG, "youku = " + youkuquery);
            response = taobaoClient.execute(request);
        } catch (Exception e) {
            //记录异常到日志
            Log.e(TAG, "init parameter error:" + e.getMessage());
            e.printStackTrace();
            // A null result is still dispatched; notifyResult then reports its default code 201.
            response = null;
        }
        return response;
    }

    @Override
    protected void dispatchResponse(YunosTvAdvertSiteUnifiedGetResponse response) {
        // The base class handling runs first, then the response becomes exactly one listener
        // callback.
        super.dispatchResponse(response);
        notifyResult(response);
    }

    /**
     * Checks, in this order: null response, unparsable body, unsuccessful API call, missing
     * response part, missing result or model, unparsable model, and finally the success rule.
     * Anything not proven successful ends with 201 or a more specific code.
     */
    private void notifyResult(YunosTvAdvertSiteUnifiedGetResponse response) {
        // These defaults are what the listener gets when response is null.
        int errorCode = 201;
        String errorInfo = "未知异常";

        AdInfo adInfo = null;

        if (response != null) {
            ShuyuResult shuyuResult = null;
            String msgCode = null;
            String msgInfo = null;
            String requestId = null;
            try {
                Logger.debugAlt(TAG, "shuyu response body:" + response.getBody());
                // The outer JSON carries a response part or an error_response part; the branches
                // below check both.
                ShuyuJson shuyuJson = JSON.parseObject(response.getBody(), ShuyuJson.class);
                if (shuyuJson == null) {
                    errorCode = 203;
                    errorInfo = "json解析失败";
                } else if (!response.isSuccess()) {
                    //错误原因编码
                    errorCode = 201;

                    //异常时候包装错误对象
                    ResponseKeys.ErrorResponseBuilder errorResponseBuilder = new ResponseKeys.ErrorResponseBuilder();
                    // For an unsuccessful call, the error_response fields are packed into one
                    // string by ErrorResponseBuilder and passed on as errorInfo.
                    errorResponseBuilder.setCode(String.valueOf(shuyuJson.error_response.code))
                            .setSubCode(shuyuJson.error_response.subCode)
                            .setMsg(shuyuJson.error_response.msg)
                            .setSubMsg(shuyuJson.error_response.subMsg)
                            .setRequestId(shuyuJson.error_response.requestId);
                    errorInfo = errorResponseBuilder.build();
                } else if (shuyuJson.response == null) {
                    //API调用没有出现异常
                    errorCode = 201;
                    // A call that succeeded without a response part still reports error_response
                    // details when present, else the generic text.
                    if (shuyuJson.error_response != null) {
                        //没有返回体，但是有错误响应内容，统一返回错误响应
                        ResponseKeys.ErrorResponseBuilder errorResponseBuilder = new ResponseKeys.ErrorResponseBuilder();
                        errorResponseBuilder.setCode(String.valueOf(shuyuJson.error_response.code))
                                .setSubCode(shuyuJson.error_response.subCode)
                                .setMsg(shuyuJson.error_response.msg)
                                .setSubMsg(shuyuJson.error_response.subMsg)
                                .setRequestId(shuyuJson.error_response.requestId);
                        errorInfo = errorResponseBuilder.build();
                    } else {
                        errorInfo = "未知异常";
                    }
                } else {
                    shuyuResult = shuyuJson.response.result;
                    requestId = shuyuJson.response.request_id;
                    if (shuyuResult == null || shuyuResult.model == null) {
                        errorCode = 201;
                        errorInfo = "未知异常";
                    } else {
                        // model is itself a JSON string and is parsed a second time into AdInfo.
                        adInfo = JSON.parseObject(shuyuResult.model, AdInfo.class);
                        if (adInfo == null) {
                            errorCode = 203;
                            errorInfo = "json解析失败";
                        } else {
                            //success且从YOUKU返回，或ATS不为null = 成功
                            if ((shuyuResult.success && "YOUKU".equals(shuyuResult.from)) || adInfo.ATS != null) {
                                // Reached when success is true with from equal to YOUKU, or
                                // whenever ATS is set; for example success=false, from=YOUKU with
                                // ATS set still gives 200.
                                errorCode = 200;
                                errorInfo = "";
                                // The raw model string, not the parsed AdInfo, goes to the
                                // ExposureTracker cache.
                                ExposureTracker.cacheAdInfos(shuyuResult.model);
                            } else {
                                // The sets are tried in order (ad, then YOUKU, then system), so a
                                // code in several sets takes the first match. For example,
                                // success=false, ATS null and a msg_code found only in
                                // youkuErrorCodes gives 204.
                                msgCode = shuyuResult.msg_code;
                                if (!TextUtils.isEmpty(msgCode)) {
                                    if ((ExposureTracker.adErrorCodes.contains(msgCode))) {
                                        errorCode = 203;
                                    } else if ((ExposureTracker.youkuErrorCodes.contains(msgCode))) {
                                        //优酷返回
                                        errorCode = 204;
                                    } else if ((ExposureTracker.systemErrorCodes.contains(msgCode))) {
                                        //系统异常
                                        errorCode = 205;
                                    } else {
                                        //未知异常
                                        errorCode = 201;
                                    }
                                } else {
                                    errorCode = 201;
                                }
                                //成功信息包装
                                try {
                                    // The message combines msg_code, msg_info and request_id. If
                                    // building it throws, the chosen errorCode stays and only the
                                    // text falls back.
                                    msgInfo = shuyuResult.msg_info;
                                    ResponseKeys.SuccessResponseBuilder successResponseBuilder2 = new ResponseKeys.SuccessResponseBuilder();
                                    successResponseBuilder2.setMsgCode(msgCode).setMsgInfo(msgInfo).setRequestId(requestId);
                                    errorInfo = successResponseBuilder2.build();
                                } catch (Exception e) {
                                    //记录异常日志，保留已判定的错误码
                                    Log.e("liyh", "");
                                    errorInfo = "未知异常";
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                //记录异常日志
                Log.e("liyh", "");
                // Any other exception during parsing resets both values to the generic 201 result.
                errorCode = 201;
                errorInfo = "未知异常";
            }
        }

        // Requires both code 200 and a parsed ad; this is the only path that calls
        // onAdRequestSuccessed.
        if (errorCode == 200 && adInfo != null) {
            listener.onAdRequestSuccessed(adInfo);
            // ut统计
            UtAnalytics.getInstance().sendDefaultUtDataNoArgs("xad_req_time", params.get("p"), params.get("sid"));
        } else {
            listener.onAdRequestFailed(errorCode, errorInfo);
            // ut统计
            Map<String, String> p = new HashMap<String, String>(16);
            // Failure analytics send p as type and the error code as a string, alongside sid.
            p.put("type", params.get("p"));
            UtAnalytics.getInstance().sendDefaultUtData("xad_req_fail", String.valueOf(errorCode), params.get("sid"), p);
        }
        Logger.debugAlt(TAG, "error code =" + errorCode);
        Logger.debugAlt(TAG, "error info =" + errorInfo);
        // adInfo can be set even on failure, so it is logged whenever parsing got that far.
        if (adInfo != null) {
            Logger.debugLongAlt(TAG, "adinfo =" + adInfo.toString());
        }


    }
}
