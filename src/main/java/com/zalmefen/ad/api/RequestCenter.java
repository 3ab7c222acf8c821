/*
 * Sends ad requests over HTTP through HttpClient2 and turns the response body into AdInfo.
 * getAdByType stores the caller's listener and picks an endpoint from AdConfig.env. It then passes
 * the parameters with one shared response handler, which parses successes with fastjson. Timeouts
 * and failures are turned into failure callbacks.
 */
package com.zalmefen.ad.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zalmefen.ad.constant.AdConfig;
import com.zalmefen.ad.event.IAdRequestListener;
import com.zalmefen.ad.http.HttpClient2;
import com.zalmefen.ad.http.async.AsyncRequestParams;
import com.zalmefen.ad.http.async.IResponseHandler;
import com.zalmefen.ad.pojo.AdInfo;
import com.zalmefen.ad.util.Logger;

import java.util.List;
import java.util.Map;

public class RequestCenter implements IRequestCenter {

    /**
     * There is one field per instance, overwritten by each getAdByType call, so callbacks go to
     * the listener of the most recent request.
     */
    private IAdRequestListener adListener;


    /**
     * Start, finish, cancel and progress callbacks are ignored. Cancellation therefore never
     * reaches the listener.
     */
    private IResponseHandler responseHandler = new IResponseHandler() {
        @Override
        public void onStart() {

        }

        @Override
        public void onFinished() {

        }

        @Override
        public void onSuccess(int statusCode, Map<String, List<String>> headers, String body) {
            if (!TextUtils.isEmpty(body)) {
                Logger.debugLongAlt("RequestCenter", "adinfo =" + body);
            } else {
                Logger.debugLongAlt("RequestCenter", "adinfo = null");
            }
            // The body is parsed even when it is empty; whatever fastjson returns is passed on as
            // the success result.
            AdInfo adInfo = JSON.parseObject(body, AdInfo.class);
            adListener.onAdRequestSuccessed(adInfo);
        }

        @Override
        public void onTimeout() {
            // A timeout is reported with code 100 and the message "timeout", which is separate
            // from HTTP status codes.
            adListener.onAdRequestFailed(100, "timeout");
        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onProgress(int current, int total) {

        }

        @Override
        public void onFailure(int statusCode, Map<String, List<String>> headers, String content, Throwable error) {
            // A failure passes on the HTTP status code and the message of the error.
            adListener.onAdRequestFailed(statusCode, error.getMessage());
        }
    };

    public RequestCenter() {
    }

    @Override
    public void getAdByType(String extinfo, Map<String, String> params, IAdRequestListener aListener) {
        adListener = aListener;
        Logger.debugAlt("RequestCenter", "Global.env==" + AdConfig.env);
        // env 3 picks the sandbox endpoint; every other value picks the second address.
        if (AdConfig.env == 3) {
            HttpClient2.getInstance().request("http://iyes.sandbox.example/adv",
                    new AsyncRequestParams(params), responseHandler);
        } else {
            HttpClient2.getInstance().request("http://203.0.113.81/m",
                    new AsyncRequestParams(params), responseHandler);
        }

    }
}
