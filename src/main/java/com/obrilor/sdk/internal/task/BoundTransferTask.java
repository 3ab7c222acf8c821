/*
 * Binds the device's MAC account to a phone account. preRequest accepts only a Common2Request.
 * doRequest then builds JSON from the phone number, the Base64 password, the code, the MAC and the
 * MAC account's id and token. It AES-encodes that JSON with the app key into "sign" and posts it.
 * BaseTask decrypts the reply before onRequestFinish reads it. On retCode 200 the returned account
 * is saved as type 1 and handed to the callback; any other code falls back to BaseTask's failure
 * report with retCode and retMsg.
 */
package com.obrilor.sdk.internal.task;

import android.content.Context;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obrilor.sdk.internal.IRequestCallback;
import com.obrilor.sdk.internal.UserAccountHelper;
import com.obrilor.sdk.utils.HttpClient;
import com.obrilor.sdk.utils.Utils;

import tv.fun.funactivity.http.task.AESUtils;
import tv.fun.orange.mediabuy.internal.bean.request.Common2Request;
import tv.fun.orange.mediabuy.internal.bean.response.Common2Response;

/**
 * Binds this device's MAC account to a phone account: param1 is the phone number, param2 the
 * password, param3 the verification code.
 */
class BoundTransferTask extends BaseTask {

    public BoundTransferTask(Context context, String key, IRequestCallback<Common2Response> callback) {
        super(context, key, callback);
    }

    @Override
    protected boolean preRequest() {
        // Any other param type makes BaseTask report -1005 without sending, so the cast in
        // doRequest cannot fail.
        return mParams instanceof Common2Request;
    }

    @Override
    protected String doRequest() {
        Common2Request request = (Common2Request) mParams;
        JSONObject data = new JSONObject();
        data.put("accountName", request.getParam1());
        // param2 must be non-null, since getBytes is called on it directly.
        data.put("password", Base64.encodeToString(request.getParam2().getBytes(), Base64.DEFAULT));
        data.put("mac", Utils.getMac());
        data.put("code", request.getParam3());
        // The MAC account's id and token, as UserAccountHelper holds them, tell the server which
        // device account is being bound.
        data.put("accountId", UserAccountHelper.INSTANCE.getMacUserId(mContext));
        data.put("token", UserAccountHelper.INSTANCE.getMacUserToken(mContext));
        data.put("appPkgName", mPkgName);
        // Only appPkgName travels in clear; everything else goes encrypted with mAppKey, the key
        // given to the constructor.
        String codeData = AESUtils.encode(JSON.toJSONString(data), mAppKey);
        JSONObject reqParams = new JSONObject();
        reqParams.put("appPkgName", mPkgName);
        reqParams.put("sign", codeData);
        return HttpClient.sendPost("https://sdk-api.example/app/v1/phone/bound", JSON.toJSONString(reqParams));
    }

    @Override
    protected boolean needAESDecode() {
        return true;
    }

    @Override
    protected boolean onRequestFinish(JSONObject obj) {
        int code = obj.getIntValue("retCode");
        // Any other code returns false, so BaseTask reports the reply's own retCode and retMsg.
        if (code == 200) {
            JSONObject data = parseJSONObjectData(obj.getString("data"));
            // A 200 whose data is missing or not a JSON object reports -1002, and returning true
            // stops BaseTask from reporting a second failure.
            if (data == null) {
                if (mCallback != null) {
                    mCallback.onFailure(-1002, null);
                }
                return true;
            }
            String accountName = data.getString("accountName");
            JSONObject accountJo = new JSONObject();
            accountJo.put("accountName", accountName);
            accountJo.put("accountId", data.getString("accountId"));
            // Stored as type 1, the phone account, apart from type 0, which UserAccount uses for
            // the device account.
            accountJo.put("accountType", 1);
            accountJo.put("token", data.getString("token"));
            accountJo.put("time", System.currentTimeMillis());
            // Saved under the returned account name; the entry's time is the save moment in
            // milliseconds.
            UserAccountHelper.INSTANCE.saveAccount(mContext, accountName, accountJo);
            if (mCallback != null) {
                mCallback.onSuccess(new Common2Response(accountName, 1, data.getString("gameLoginId"),
                        data.getString("gamePwd")));
            }
            return true;
        }
        return false;
    }
}
