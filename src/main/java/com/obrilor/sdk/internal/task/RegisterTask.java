/*
 * Registers an account in one of two ways, chosen by whether param1 is empty. With no param1 it
 * posts a MAC registration, using the device MAC as the name plus the stored MAC user id and
 * token. Otherwise it posts a phone registration with param1 as name, param2 as password and
 * param3 as code. Both payloads are AES-encoded with the app key into sign. On success the
 * returned account is saved, the MAC user info is seeded the first time a MAC registration
 * succeeds, and the callback gets the login id and password.
 */
package com.obrilor.sdk.internal.task;

import android.content.Context;
import android.text.TextUtils;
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

class RegisterTask extends BaseTask {

  public RegisterTask(Context context, String key, IRequestCallback<Common2Response> callback) {
    super(context, key, callback);
  }

  @Override
  protected boolean preRequest() {
    // Accepts only a Common2Request, which both later methods cast without checking again.
    if (mParams != null && mParams instanceof Common2Request) {
      return true;
    }
    return false;
  }

  @Override
  protected String doRequest() {
    String url = null;
    String mac = Utils.getMac();
    Common2Request request = (Common2Request) mParams;
    // TextUtils.isEmpty treats null and empty alike, so both take the MAC path.
    if (TextUtils.isEmpty(request.getParam1())) {
      String accountName = mac;
      // If the stored id or token is null, fastjson's default serialization leaves that key out of
      // the sent JSON.
      String accountId = UserAccountHelper.INSTANCE.getMacUserId(mContext);
      String token = UserAccountHelper.INSTANCE.getMacUserToken(mContext);
      JSONObject data = new JSONObject();
      data.put("accountName", accountName);
      data.put("accountId", accountId);
      data.put("mac", mac);
      data.put("appPkgName", mPkgName);
      data.put("token", token);
      String codeData = AESUtils.encode(JSON.toJSONString(data), mAppKey);
      JSONObject reqParams = new JSONObject();
      reqParams.put("appPkgName", mPkgName);
      reqParams.put("sign", codeData);
      url = HttpClient.sendPost("https://sdk-api.example/app/v1/mac/register", JSON.toJSONString(reqParams));
    } else {
      JSONObject data = new JSONObject();
      data.put("accountName", request.getParam1());
      // param2 must be non-null on this path because getBytes is called on it directly; it is
      // Base64-encoded before the AES step.
      data.put("password", Base64.encodeToString(request.getParam2().getBytes(), Base64.DEFAULT));
      data.put("mac", mac);
      data.put("code", request.getParam3());
      data.put("appPkgName", mPkgName);
      String codeData = AESUtils.encode(JSON.toJSONString(data), mAppKey);
      JSONObject reqParams = new JSONObject();
      reqParams.put("appPkgName", mPkgName);
      reqParams.put("sign", codeData);
      // Phone registrations go to a different endpoint from MAC registrations but use the same
      // sign envelope.
      url = HttpClient.sendPost("https://sdk-api.example/app/v1/phone/register", JSON.toJSONString(reqParams));
    }
    return url;
  }

  @Override
  protected boolean needAESDecode() {
    return true;
  }

  @Override
  public boolean onRequestFinish(JSONObject obj) {
    int code = obj.getInteger("retCode");
    if (code == 200) {
      // A null parse result is reported as -1002 and still returns true.
      JSONObject data = parseJSONObjectData(obj.getString("data"));
      if (data == null) {
        if (mCallback != null) {
          mCallback.onFailure(-1002, null);
        }
        return true;
      }
      Common2Request request = (Common2Request) mParams;
      String loginId = data.getString("gameLoginId");
      String pwd = data.getString("gamePwd");
      String token = data.getString("token");
      String accountName = data.getString("accountName");
      String accountId = data.getString("accountId");
      // 保存账号信息
      JSONObject accountJo = new JSONObject();
      accountJo.put("accountName", accountName);
      accountJo.put("accountId", accountId);
      // Account type 0 marks a MAC registration and 1 a phone registration, using the same isEmpty
      // test that picked the endpoint.
      if (TextUtils.isEmpty(request.getParam1())) {
        accountJo.put("accountType", 0);
      } else {
        accountJo.put("accountType", 1);
      }
      accountJo.put("token", token);
      accountJo.put("time", System.currentTimeMillis());
      // Saved under the server's accountName before the MAC seeding check below runs.
      UserAccountHelper.INSTANCE.saveAccount(mContext, accountName, accountJo);

      // 首次注册
      if (TextUtils.isEmpty(request.getParam1()) && TextUtils.isEmpty(UserAccountHelper.INSTANCE.getMacUserId(mContext))) {
        // Seeded only on a MAC registration while getMacUserId is still empty, so a stored MAC
        // identity is not replaced. For example, a repeat MAC registration with an id already
        // stored skips this.
        UserAccountHelper.INSTANCE.initMacUserInfoFromOnline(accountId, token);
      }

      if (mCallback != null) {
        if (TextUtils.isEmpty(request.getParam1())) {
          // MAC registrations return no name and type 0; phone ones return the server's
          // accountName and type 1.
          mCallback.onSuccess(new Common2Response(null, 0, loginId, pwd));
        } else {
          mCallback.onSuccess(new Common2Response(accountName, 1, loginId, pwd));
        }
      }
      return true;
    }
    return false;
  }

}
