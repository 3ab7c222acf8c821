/*
 * Sends an account login in one of three modes, chosen by LoginRequest.getType(). Type 1 logs in
 * with the device MAC and the stored MAC user id and token. Type 2 logs in with a saved account
 * looked up by user name. Any other type logs in with a password. In each mode the fields go into
 * a JSON object, which is AES-encoded with the app key into a sign field and posted beside the
 * package name. onRequestFinish saves the returned account through UserAccountHelper and hands the
 * login id and password to the callback.
 */
package com.obrilor.sdk.internal.task;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obrilor.sdk.internal.IRequestCallback;
import com.obrilor.sdk.internal.UserAccountHelper;
import tv.fun.orange.mediabuy.internal.bean.request.LoginRequest;
import tv.fun.orange.mediabuy.internal.bean.response.Common2Response;
import tv.fun.funactivity.http.task.AESUtils;
import com.obrilor.sdk.utils.HttpClient;
import com.obrilor.sdk.utils.Utils;

class LoginTask extends BaseTask {

  public LoginTask(Context context, String key, IRequestCallback<Common2Response> callback) {
    super(context, key, callback);
  }

  @Override
  protected boolean preRequest() {
    // Accepts only a LoginRequest; doRequest and onRequestFinish cast mParams without checking it
    // again.
    if (mParams != null && mParams instanceof LoginRequest) {
      return true;
    }
    return false;
  }

  @Override
  protected String doRequest() {
    String url = null;
    LoginRequest request = (LoginRequest) mParams;
    String phoneNumber = request.getUserName();
    // The MAC is read once and sent as the mac field in every mode.
    String mac = Utils.getMac();
    // 一键登录
    if (1 == request.getType()) {
      // Type 1 uses the MAC itself as accountName and ignores getUserName.
      String accountName = Utils.getMac();
      String accountId = UserAccountHelper.INSTANCE.getMacUserId(mContext);
      String token = UserAccountHelper.INSTANCE.getMacUserToken(mContext);
      JSONObject data = new JSONObject();
      data.put("accountName", accountName);
      data.put("accountId", accountId);
      data.put("mac", mac);
      data.put("appPkgName", mPkgName);
      data.put("token", token);
      // The whole JSON text is AES-encoded with mAppKey; only appPkgName travels in plain text
      // beside the resulting sign.
      String codeData = AESUtils.encode(JSON.toJSONString(data), mAppKey);
      JSONObject reqParams = new JSONObject();
      reqParams.put("appPkgName", mPkgName);
      reqParams.put("sign", codeData);
      url = HttpClient.sendPost("https://sdk-api.example/app/v1/account/login", JSON.toJSONString(reqParams));
    }
    // 秒登
    else if (2 == request.getType()) {
      // Type 2 needs a saved account under the request's user name, from which the stored
      // accountId and token are sent.
      UserAccountHelper.FunAccount user = UserAccountHelper.INSTANCE.getAccount(mContext, phoneNumber);
      if (user != null) {
        JSONObject data = new JSONObject();
        data.put("accountName", phoneNumber);
        data.put("mac", mac);
        data.put("appPkgName", mPkgName);
        data.put("accountId", user.accountId);
        data.put("token", user.token);
        String codeData = AESUtils.encode(JSON.toJSONString(data), mAppKey);
        JSONObject reqParams = new JSONObject();
        reqParams.put("appPkgName", mPkgName);
        reqParams.put("sign", codeData);
        url = HttpClient.sendPost("https://sdk-api.example/app/v1/account/login", JSON.toJSONString(reqParams));
      } else {
        if (mCallback != null) {
          // No saved account under that name is reported as -1008 without any network call, and
          // url stays null.
          mCallback.onFailure(-1008, null);
        }
      }
    }
    // 密码登录
    else {
      String password = request.getPassword();
      if (!TextUtils.isEmpty(password)) {
        JSONObject data = new JSONObject();
        data.put("accountName", phoneNumber);
        data.put("mac", mac);
        data.put("appPkgName", mPkgName);
        // Base64.DEFAULT wraps long output and ends it with a newline, and that text becomes the
        // password field before the AES step.
        data.put("password", Base64.encodeToString(password.getBytes(), Base64.DEFAULT));
        String codeData = AESUtils.encode(JSON.toJSONString(data), mAppKey);
        JSONObject reqParams = new JSONObject();
        reqParams.put("appPkgName", mPkgName);
        reqParams.put("sign", codeData);
        url = HttpClient.sendPost("https://sdk-api.example/app/v1/account/login", JSON.toJSONString(reqParams));
      } else {
        if (mCallback != null) {
          // A null or empty password ends with -1005 and no request is sent.
          mCallback.onFailure(-1005, null);
        }
      }
    }
    // Holds whatever sendPost returned, or null whenever a failure was reported above.
    return url;
  }

  @Override
  protected boolean needAESDecode() {
    return true;
  }

  @Override
  protected boolean onRequestFinish(JSONObject obj) {
    int code = obj.getInteger("retCode");
    if (code == 200) {
      // A null result from the data parser is reported as -1002 and still returns true, so it
      // counts as handled.
      JSONObject data = parseJSONObjectData(obj.getString("data"));
      if (data == null) {
        if (mCallback != null) {
          mCallback.onFailure(-1002, null);
        }
        return true;
      }
      LoginRequest request = (LoginRequest) mParams;
      String loginId = data.getString("gameLoginId");
      String pwd = data.getString("gamePwd");
      String accountName = data.getString("accountName");
      String token = data.getString("token");
      String accountId = data.getString("accountId");
      JSONObject accountJo = new JSONObject();
      accountJo.put("accountName", accountName);
      accountJo.put("accountId", accountId);
      // The saved type depends only on whether the request had a user name, not on the login mode.
      // For example, a password login with a name saves 1, and a request with an empty name saves
      // 0.
      if (TextUtils.isEmpty(request.getUserName())) {
        accountJo.put("accountType", 0);
      } else {
        accountJo.put("accountType", 1);
      }
      accountJo.put("token", token);
      // Save time in epoch milliseconds.
      accountJo.put("time", System.currentTimeMillis());
      // The record is stored under the server's accountName, which can differ from the name sent
      // in the request.
      UserAccountHelper.INSTANCE.saveAccount(mContext, accountName, accountJo);

      if (mCallback != null) {
        if (TextUtils.isEmpty(request.getUserName())) {
          // Requests without a user name get no account name and type 0; named ones get the
          // server's accountName and type 1.
          mCallback.onSuccess(new Common2Response(null, 0, loginId, pwd));
        } else {
          mCallback.onSuccess(new Common2Response(accountName, 1, loginId, pwd));
        }
      }
      return true;
    }
    // Any retCode other than 200 is not handled here.
    return false;
  }

}
