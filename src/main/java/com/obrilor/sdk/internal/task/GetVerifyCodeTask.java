package com.obrilor.sdk.internal.task;

import android.content.Context;

import com.obrilor.sdk.internal.IRequestCallback;

import tv.fun.orange.mediabuy.internal.bean.response.Common1Response;

/**
 * Sends a verification code by SMS for finding a password; the param is the phone number. The
 * request and its answer are those of GetFunCodeTask, at another address.
 */
class GetVerifyCodeTask extends GetFunCodeTask {

    public GetVerifyCodeTask(Context context, String key, IRequestCallback<Common1Response> callback) {
        super(context, key, callback);
    }

    @Override
    protected String url() {
        return "https://sdk-api.example/app/v1/phone/code";
    }
}
