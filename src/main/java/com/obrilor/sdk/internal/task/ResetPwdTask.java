/*
 * Resets the password of a phone account, with param1 as the account name, param2 as the new
 * password and param3 as the code. The fields are AES-encoded with the app key into sign and
 * posted with the package name. On a 200 reply the decoded data is saved as a type 1 account, and
 * the callback gets its login id and password.
 */
package com.obrilor.sdk.internal.task;

import android.content.Context;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obrilor.sdk.internal.IRequestCallback;
import com.obrilor.sdk.internal.UserAccountHelper;
import tv.fun.orange.mediabuy.internal.bean.request.Common2Request;
import tv.fun.orange.mediabuy.internal.bean.response.Common2Response;
import tv.fun.funactivity.http.task.AESUtils;
import com.obrilor.sdk.utils.HttpClient;
import com.obrilor.sdk.utils.Utils;

class ResetPwdTask extends BaseTask {

    public ResetPwdTask(Context context, String key, IRequestCallback<Common2Response> callback) {
        super(context, key, callback);
    }

    @Override
    protected boolean preRequest() {
        // Accepts only a Common2Request, which doRequest casts right away.
        if (mParams != null && mParams instanceof Common2Request) {
            return true;
        }
        return false;
    }

    @Override
    protected String doRequest() {
        // There is no early-failure path here: the POST is always sent, and param2 must be
        // non-null for getBytes.
        Common2Request request = (Common2Request) mParams;
        JSONObject data = new JSONObject();
        data.put("accountName", request.getParam1());
        // Base64.DEFAULT output ends with a newline, which is sent as part of the password field.
        data.put("password", Base64.encodeToString(request.getParam2().getBytes(), Base64.DEFAULT));
        data.put("mac", Utils.getMac());
        data.put("code", request.getParam3());
        data.put("appPkgName", mPkgName);
        String codeData = AESUtils.encode(JSON.toJSONString(data), mAppKey);
        JSONObject reqParams = new JSONObject();
        reqParams.put("appPkgName", mPkgName);
        reqParams.put("sign", codeData);
        return HttpClient.sendPost("https://sdk-api.example/app/v1/phone/resetpwd", JSON.toJSONString(reqParams));
    }

    @Override
    protected boolean needAESDecode() {
        return true;
    }

    @Override
    protected boolean onRequestFinish(JSONObject obj) {
        // getIntValue gives 0 when retCode is missing, so such a reply falls through to false.
        int code = obj.getIntValue("retCode");
        if (code == 200) {
            JSONObject data = parseJSONObjectData(obj.getString("data"));
            // Null data is reported as -1002 and still counts as handled.
            if (data == null) {
                if (mCallback != null) {
                    mCallback.onFailure(-1002, null);
                }
                return true;
            }
            String accountName = data.getString("accountName");
            String loginId = data.getString("gameLoginId");
            String pwd = data.getString("gamePwd");
            String token = data.getString("token");

            // The saved record has no accountId, because this task never reads one from the reply.
            JSONObject accountJo = new JSONObject();
            accountJo.put("accountName", accountName);
            accountJo.put("accountType", 1);
            accountJo.put("token", token);
            accountJo.put("time", System.currentTimeMillis());
            UserAccountHelper.INSTANCE.saveAccount(mContext, accountName, accountJo);

            if (mCallback != null) {
                // Always reported as type 1 with the server's accountName.
                mCallback.onSuccess(new Common2Response(accountName, 1, loginId, pwd));
            }
            return true;
        }
        return false;
    }

}
