/*
 * Asks the server to send a verification code to a phone number. The number, the MAC and the
 * package name are AES-encoded with the app key into "sign" and posted; BaseTask decrypts the
 * reply. On retCode 200 the callback gets a Common1Response with the code, retMsg and the raw data
 * text. url() is the only step a subclass changes, and GetVerifyCodeTask reuses the whole request
 * that way.
 */
package com.obrilor.sdk.internal.task;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obrilor.sdk.internal.IRequestCallback;
import com.obrilor.sdk.utils.HttpClient;
import com.obrilor.sdk.utils.Utils;

import tv.fun.funactivity.http.task.AESUtils;
import tv.fun.orange.mediabuy.internal.bean.request.Common1Request;
import tv.fun.orange.mediabuy.internal.bean.response.Common1Response;

/**
 * Sends the verification code for registering or binding a phone; the param is the phone number.
 */
class GetFunCodeTask extends BaseTask {

    public GetFunCodeTask(Context context, String key, IRequestCallback<Common1Response> callback) {
        super(context, key, callback);
    }

    @Override
    protected boolean preRequest() {
        // A param of another type makes BaseTask report -1005 before anything is sent.
        return mParams instanceof Common1Request;
    }

    @Override
    protected String doRequest() {
        Common1Request request = (Common1Request) mParams;
        JSONObject data = new JSONObject();
        data.put("accountName", request.getParam());
        data.put("mac", Utils.getMac());
        data.put("appPkgName", mPkgName);
        String codeData = AESUtils.encode(JSON.toJSONString(data), mAppKey);
        JSONObject reqParams = new JSONObject();
        reqParams.put("appPkgName", mPkgName);
        reqParams.put("sign", codeData);
        // The address comes from url() rather than a constant, so overriding it changes the
        // endpoint without copying the request code.
        return HttpClient.sendPost(url(), JSON.toJSONString(reqParams));
    }

    protected String url() {
        return "https://sdk-api.example/app/v1/phone/funcode";
    }

    @Override
    protected boolean needAESDecode() {
        return true;
    }

    @Override
    protected boolean onRequestFinish(JSONObject obj) {
        int code = obj.getIntValue("retCode");
        // Non-200 returns false, and BaseTask reports retCode and retMsg.
        if (code == 200) {
            if (mCallback != null) {
                // data is passed on as raw text without parsing, so a 200 with no data still
                // counts as success.
                mCallback.onSuccess(new Common1Response(code, obj.getString("retMsg"), obj.getString("data")));
            }
            return true;
        }
        return false;
    }
}
