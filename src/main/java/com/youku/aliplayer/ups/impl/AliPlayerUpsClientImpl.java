/*
 * Wraps an UpsClient. The constructor builds one UpsRequestConfig from the RequestParams2 and
 * initialises the client with it. Each request then writes the params' current user id into that
 * same config, asks the client, and wraps the client's answer in an UpsInfoHelper for the
 * Callback. Atc log reports pass straight through to the client. The config and params are held
 * for the object's whole life.
 */
package com.youku.aliplayer.ups.impl;

import android.content.Context;

import com.youku.aliplayer.ups.AliPlayerUpsClient;
import com.youku.aliplayer.ups.params.RequestError;
import com.youku.aliplayer.ups.params.RequestParams2;
import com.youku.aliplayer.upsinfo.UpsInfoHelper;
import com.youku.antitheftchain.interfaces.AntiTheftChainClientType;
import com.youku.ups.UpsClient;
import com.youku.ups.UpsClientFactory;
import com.youku.ups.UpsInfoDelegate;
import com.youku.ups.UpsInfoImpl;
import com.youku.ups.common.AtcLogType;
import com.youku.ups.common.ErrorCodeType;
import com.youku.ups.model.AtcLogRecord;
import com.youku.ups.model.OnRequestUpsInfoListerner;
import com.youku.ups.model.UpsParams;
import com.youku.ups.model.UpsRequestCase;
import com.youku.ups.model.UpsRequestConfig;

/**
 * The ups client of the player: runs the request through the ups module and hands the answer
 * back wrapped in an UpsInfoHelper.
 */
public class AliPlayerUpsClientImpl implements AliPlayerUpsClient {
    private final UpsClient upsClient;
    private final RequestParams2 requestParams;
    /**
     * Kept so that each request can refresh its user id before asking.
     */
    private final UpsRequestConfig config;

    public AliPlayerUpsClientImpl(Context context, RequestParams2 requestParams) {
        this.requestParams = requestParams;
        upsClient = UpsClientFactory.createClient();
        // Only the context, user id, connect timeout and service name come from the params; the
        // other arguments are fixed nulls, false, zeros and the internal client type.
        config = new UpsRequestConfig(context, null, null, requestParams.getUserId(), null,
                requestParams.getConnectTimeout(), requestParams.getServiceName(), null, false, 0, 0,
                AntiTheftChainClientType.Internal, null);
        upsClient.init(config);
    }

    /** Each request carries the user the settings name now (an account signed in later included). */
    @Override
    public void getVideoMetaByUpsParams(UpsParams upsParams, final Callback callback) {
        config.setUserId(requestParams.getUserId());
        upsClient.requesetUpsInfo(upsParams, null, new OnRequestUpsInfoListerner() {
            @Override
            public void onRequestSucc(UpsInfoImpl upsResult) {
                UpsInfoHelper helper = new UpsInfoHelper();
                helper.setUpsInfoDelegate(upsResult);
                // An exception from onUpsOk becomes onUpsFailed with LOCAL_ERROR, code -1 and the
                // exception's message, still carrying the helper, so one request can reach both
                // onUpsOk and onUpsFailed.
                try {
                    callback.onUpsOk(helper);
                } catch (Exception e) {
                    callback.onUpsFailed(new RequestError(ErrorCodeType.LOCAL_ERROR, -1, e.getMessage(), helper));
                }
            }

            @Override
            public void onRequestFail(ErrorCodeType errorCodeType, int errorCode, String errorInfo,
                                      UpsInfoDelegate upsInfoDelegate) {
                // The helper stays null when the client gave no delegate, so onUpsFailed handlers
                // must allow for a null helper.
                UpsInfoHelper helper = null;
                if (upsInfoDelegate != null) {
                    helper = new UpsInfoHelper();
                    helper.setUpsInfoDelegate(upsInfoDelegate);
                }
                callback.onUpsFailed(new RequestError(errorCodeType, errorCode, errorInfo, helper));
            }
        });
    }

    @Override
    public void reportAtcLog(AtcLogType atcLogType, AtcLogRecord atcLogRecord) {
        upsClient.reportAtcLog(atcLogType, atcLogRecord);
    }

    @Override
    public void reportAtcVVLog(UpsRequestCase upsRequestCase, AtcLogRecord atcLogRecord) {
        upsClient.reportAtcVVLog(upsRequestCase, atcLogRecord);
    }
}
