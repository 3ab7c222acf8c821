package com.obrilor.sdk.internal.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obrilor.sdk.internal.IRequestCallback;

import tv.fun.funactivity.http.task.AESUtils;

/**
 * One SDK request off the main thread: preRequest checks the parameters, doRequest sends them and
 * returns the reply, onRequestFinish reads it. A reply onRequestFinish does not take is reported
 * to the callback with its retCode and retMsg.
 */
abstract class BaseTask extends AsyncTask<Object, Void, Void> {
    protected static final String TAG = "SdkBaseTask";

    protected Context mContext;
    protected IRequestCallback mCallback;
    protected Object mParams;
    // Set once the callback has been told an outcome, e.g. by a doRequest that sends no request.
    private boolean mReported;

    protected String mAppKey;
    protected String mPkgName;

    public BaseTask(Context context, IRequestCallback callback) {
        this(context, null, callback);
    }

    public BaseTask(Context context, String key, final IRequestCallback callback) {
        mContext = context;
        mCallback = callback == null ? null : new IRequestCallback() {
            @Override
            public void onFailure(int retcode, String retmsg) {
                mReported = true;
                callback.onFailure(retcode, retmsg);
            }

            @Override
            public void onSuccess(Object data) {
                mReported = true;
                callback.onSuccess(data);
            }
        };
        mAppKey = key;
        mPkgName = mContext.getPackageName();
    }

    @Override
    protected Void doInBackground(Object... params) {
        if (isCancelled()) {
            return null;
        }
        if (params != null && params.length > 0) {
            mParams = params[0];
        }
        if (!preRequest()) {
            if (mCallback != null) {
                mCallback.onFailure(-1005, null);
            }
            return null;
        }
        String result = doRequest();
        if (isCancelled()) {
            return null;
        }
        if (TextUtils.isEmpty(result)) {
            // a failed request; a doRequest that reported its own failure and sent none is not
            // reported twice
            if (mCallback != null && !mReported) {
                mCallback.onFailure(-1000, null);
            }
            return null;
        }
        if (needAESDecode()) {
            try {
                result = AESUtils.decode(result, mAppKey);
            } catch (Exception e) {
                // a reply that is not cipher text is read as it came
                Log.i(TAG, "reply not encoded: " + e);
            }
        }
        JSONObject json = parseJSONObjectData(result);
        if (json == null) {
            if (mCallback != null) {
                mCallback.onFailure(-1000, null);
            }
        } else if (!onRequestFinish(json)) {
            if (mCallback != null) {
                mCallback.onFailure(json.getIntValue("retCode"), json.getString("retMsg"));
            }
        }
        return null;
    }

    protected abstract boolean preRequest();

    protected abstract String doRequest();

    protected abstract boolean needAESDecode();

    protected abstract boolean onRequestFinish(JSONObject obj);

    protected JSONObject parseJSONObjectData(String jsonstr) {
        if (!TextUtils.isEmpty(jsonstr)) {
            try {
                return JSONObject.parseObject(jsonstr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    protected JSONArray parseJSONArrayData(String jsonstr) {
        if (!TextUtils.isEmpty(jsonstr)) {
            try {
                return JSONObject.parseArray(jsonstr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
