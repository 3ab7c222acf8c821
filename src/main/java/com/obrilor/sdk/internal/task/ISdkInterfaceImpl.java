/*
 * A single shared instance that implements ISdkInterface and keeps a Context and an app key. Each
 * interface call builds a new task and runs execute on it. The task gets the stored Context and
 * the caller's callback, plus the stored key for every call except setup and getMacAccount. The
 * fields are read when each task is built, so setContext and setAppKey must be called before the
 * request methods, and a later setAppKey only affects tasks created after it. encode and decode
 * run AESUtils with the same stored key.
 */
package com.obrilor.sdk.internal.task;

import android.content.Context;
import android.text.TextUtils;

import com.obrilor.sdk.internal.IRequestCallback;
import com.obrilor.sdk.internal.ISdkInterface;
import tv.fun.orange.mediabuy.internal.bean.request.Common1Request;
import tv.fun.orange.mediabuy.internal.bean.request.Common2Request;
import tv.fun.orange.mediabuy.internal.bean.request.LoginRequest;
import com.obrilor.sdk.internal.bean.request.PayOrderRequest;
import tv.fun.orange.mediabuy.internal.bean.response.Common1Response;
import tv.fun.orange.mediabuy.internal.bean.response.Common2Response;
import tv.fun.orange.mediabuy.internal.bean.response.FunStateResponse;
import com.obrilor.sdk.internal.bean.response.PayGatewayResponse;
import com.obrilor.sdk.internal.bean.response.PayOrderResponse;
import tv.fun.funactivity.http.task.AESUtils;

public class ISdkInterfaceImpl implements ISdkInterface {

  /**
   * Key handed to every keyed task and used by encode and decode; null until setAppKey is called.
   */
  private String mAppKey;
  private Context mContext;

  /**
   * Private so the only instance is the one handed out by getInstance.
   */
  private ISdkInterfaceImpl() {
  }

  private static ISdkInterfaceImpl instance;

  /**
   * Creates the instance on the first call and returns that same object on every later call.
   */
  public static ISdkInterfaceImpl getInstance() {
    if (instance == null) {
      instance = new ISdkInterfaceImpl();
    }
    return instance;
  }

  public void setContext(Context context) {
    mContext = context;
  }

  public Context getContext(){
    return  mContext;
  }

  public void setAppKey(String appKey) {
    mAppKey = appKey;
  }

  @Override
  public void setup(IRequestCallback<Common1Response> callback) {
    // Setup and the MAC account lookup are built without the app key, unlike every other request
    // here.
    new SetupTask(mContext, callback).execute();
  }

  @Override
  public void getMacAccount(IRequestCallback<Common1Response> callback) {
    new GetMacAccountTask(mContext, callback).execute();
  }

  @Override
  public void isRegistered(Common1Request request, IRequestCallback<FunStateResponse> callback) {
    new GetFunStateTask(mContext, mAppKey, callback).execute(request);
  }

  @Override
  public void register(Common2Request request, IRequestCallback<Common2Response> callback) {
    new RegisterTask(mContext, mAppKey, callback).execute(request);
  }

  @Override
  public void login(LoginRequest request, IRequestCallback<Common2Response> callback) {
    new LoginTask(mContext, mAppKey, callback).execute(request);
  }

  @Override
  public void requestVerifyCode(Common1Request request, IRequestCallback<Common1Response> callback) {
    new GetVerifyCodeTask(mContext, mAppKey, callback).execute(request);
  }

  @Override
  public void requestFunCode(Common1Request request, IRequestCallback<Common1Response> callback) {
    new GetFunCodeTask(mContext, mAppKey, callback).execute(request);
  }

  @Override
  public void resetPassword(Common2Request request, IRequestCallback<Common2Response> callback) {
    new ResetPwdTask(mContext, mAppKey, callback).execute(request);
  }

  @Override
  public void boundTransfer(Common2Request request, IRequestCallback<Common2Response> callback) {
    new BoundTransferTask(mContext, mAppKey, callback).execute(request);
  }

  @Override
  public void getPayGateway(Common2Request request, IRequestCallback<PayGatewayResponse> callback) {
    new PayGatewayTask(mContext, mAppKey, callback).execute(request);
  }

  @Override
  public void getPayOrder(PayOrderRequest request, IRequestCallback<PayOrderResponse> callback) {
    new PayOrderTask(mContext, mAppKey, callback).execute(request);
  }

  /**
   * Null or empty input returns null without touching AESUtils; otherwise the text is encoded with
   * the current mAppKey, so the result depends on setAppKey having run first.
   */
  public String encode(String content) {
    if (!TextUtils.isEmpty(content)) {
      return AESUtils.encode(content, mAppKey);
    }
    return null;
  }

  /**
   * Same rule as encode: null or empty gives null, anything else is decoded with the current
   * mAppKey.
   */
  public String decode(String content) {
    if (!TextUtils.isEmpty(content)) {
      return AESUtils.decode(content, mAppKey);
    }
    return null;
  }

}
