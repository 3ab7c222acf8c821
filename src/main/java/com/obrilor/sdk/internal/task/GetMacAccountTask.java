/*
 * Fetches this device's MAC account with a plain GET, the MAC and package name sent in the query
 * string. No key is used and the reply is not decrypted. On retCode 200 the account id and token
 * go into UserAccountHelper, and the callback gets the code, retMsg and raw data text.
 */
package com.obrilor.sdk.internal.task;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.obrilor.sdk.internal.IRequestCallback;
import com.obrilor.sdk.internal.UserAccountHelper;
import com.obrilor.sdk.utils.HttpClient;
import com.obrilor.sdk.utils.Utils;

import tv.fun.orange.mediabuy.internal.bean.response.Common1Response;

/**
 * Fetches the account id and token of this device's MAC (visitor) account and keeps them in
 * UserAccountHelper.
 */
class GetMacAccountTask extends BaseTask {

    /**
     * The key-less constructor leaves mAppKey null, which fits because nothing here is encrypted
     * or decrypted.
     */
    public GetMacAccountTask(Context context, IRequestCallback<Common1Response> callback) {
        super(context, callback);
    }

    @Override
    protected boolean preRequest() {
        // No params are needed, so the request always goes ahead.
        return true;
    }

    @Override
    protected String doRequest() {
        return HttpClient.sendGet("https://sdk-api.example/app/v1/mac/account?mac=" + Utils.getMac()
                + "&appPkgName=" + mPkgName);
    }

    @Override
    protected boolean needAESDecode() {
        return false;
    }

    @Override
    protected boolean onRequestFinish(JSONObject obj) {
        int code = obj.getIntValue("retCode");
        if (code == 200) {
            JSONObject data = parseJSONObjectData(obj.getString("data"));
            // A 200 whose data does not parse is still reported as success, but nothing is stored
            // in UserAccountHelper.
            if (data != null) {
                UserAccountHelper.INSTANCE.initMacUserInfoFromOnline(data.getString("accountId"),
                        data.getString("token"));
            }
            if (mCallback != null) {
                mCallback.onSuccess(new Common1Response(code, obj.getString("retMsg"), obj.getString("data")));
            }
            return true;
        }
        return false;
    }
}
