/*
 * Fetches the app's key from the server by package name. The request is sent only in debug mode or
 * when Utils.isFunTVPlatform returns true; elsewhere the task reports -1007 and returns null. The
 * reply's data field goes to the callback as raw text.
 */
package com.obrilor.sdk.internal.task;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.obrilor.sdk.api.FunSdkHelper;
import com.obrilor.sdk.internal.IRequestCallback;
import tv.fun.orange.mediabuy.internal.bean.response.Common1Response;
import com.obrilor.sdk.utils.HttpClient;
import com.obrilor.sdk.utils.Utils;

class SetupTask extends BaseTask {

  public SetupTask(Context context, IRequestCallback<Common1Response> callback) {
    super(context, callback);
  }

  @Override
  protected boolean preRequest() {
    return true;
  }

  @Override
  protected String doRequest() {
    String url = null;
    if (FunSdkHelper.getInstance().testIsDebug() || Utils.isFunTVPlatform(mContext)) {
      url = HttpClient.sendGet("https://sdk-api.example/app/v1/key?appPkgName=" + mPkgName);
      // A trailing CRLF is cut off, so a reply ending in \r\n loses exactly its last two
      // characters.
      if (!TextUtils.isEmpty(url) && url.endsWith("\r\n")) {
        url = url.substring(0, url.length() - "\r\n".length());
      }
    } else {
      if (mCallback != null) {
        mCallback.onFailure(-1007, "fun sdk can not run on non-funtv platform.");
      }
    }
    return url;
  }

  @Override
  protected boolean needAESDecode() {
    return true;
  }

  @Override
  protected boolean onRequestFinish(JSONObject obj) {
    // getIntValue gives 0 for a missing retCode, so such replies return false.
    int code = obj.getIntValue("retCode");
    if (code == 200) {
      // data is passed on as text with no further parsing.
      String raw = obj.getString("data");
      if (mCallback != null) {
        mCallback.onSuccess(new Common1Response(200, "", raw));
      }
      return true;
    }
    return false;
  }


}
