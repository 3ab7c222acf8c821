/*
 * Runs one HTTP request on an AsyncTask worker thread by calling subclass hooks in a fixed order:
 * preRequest, doRequest, optional AES-side decoding of the reply when needAESDecode is true, JSON
 * parsing, then onRequestFinish. Results reach the caller only through IRequestCallback, invoked
 * on the worker thread, never through onPostExecute. Local failure codes are -1005 when preRequest
 * rejects, -1002 for an empty reply and -1000 for a reply that is not a JSON object; when
 * onRequestFinish returns false the server's own retCode and retMsg are passed on. Helpers build
 * the shared query string and parse JSON into null on failure.
 */
package tv.fun.funactivity.http.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import tv.fun.funactivity.FunActivity;
import tv.fun.funactivity.http.IRequestCallback;
import tv.fun.funactivity.utils.DeviceUtil;
import tv.fun.funactivity.utils.SystemPropertyUtil;
import tv.fun.funactivity.utils.Utils;

/**
 * T is both the AsyncTask parameter type and the callback's type, so the value passed to execute
 * is what subclasses read from mParams.
 */
public abstract class BaseTask<T> extends AsyncTask<T, Void, Void> {
    public static final String HOST_GET = "http://api.activity.example";
    public static final String HOST_POST = "http://api.activity.example";

    protected static final String URL_GET_ACTIVITY_INFO = "/api/app/activity/info";
    protected static final String TAG = "FCBaseTask";

    protected Context mContext;
    protected IRequestCallback<T> mCallback;
    protected T mParams;

    /**
     * Key given to AESUtils.decrypt when needAESDecode is true; it stays null when the
     * two-argument constructor is used.
     */
    protected String mAppKey;
    protected String mPkgName;

    public BaseTask(Context ctx, IRequestCallback<T> callback) {
        this(ctx, null, callback);
    }

    public BaseTask(Context ctx, String key, IRequestCallback<T> callback) {
        mContext = ctx;
        mCallback = callback;

        mAppKey = key;
        // Requires a non-null Context, since the package name is read at construction.
        mPkgName = mContext.getPackageName();
    }

    @Override
    protected Void doInBackground(T... params) {
        // Cancellation is checked before the request and again after it, so a task cancelled while
        // doRequest runs reports nothing at all.
        if (!isCancelled()) {
            if (params != null && params.length > 0) {
                // Only the first argument is kept; with no arguments mParams stays null on a fresh
                // task.
                mParams = params[0];
            }

            boolean isValid = preRequest();
            if (!isValid) {
                if (mCallback != null) {
                    mCallback.onFailure(-1005, null);
                }
                Log.i(TAG, "param is invalid. ");
                return null;
            }

            String result = doRequest();

            if (!isCancelled()) {
                // A null or empty reply is reported as -1002 without any parsing.
                if (TextUtils.isEmpty(result)) {
                    if (mCallback != null) {
                        mCallback.onFailure(-1002, null);
                    }
                    Log.i(TAG, "result is empty. ");
                } else {
                    // AESUtils.decrypt returns null on malformed input, and that null goes on to
                    // the parsing step below.
                    if (needAESDecode()) {
                        result = AESUtils.decrypt(new StringBuffer(result), mAppKey);
                    }
                    Log.i(TAG, "result = " + result);
                    JSONObject json = null;
                    // Parse exceptions are caught so bad JSON ends as a -1000 failure instead of
                    // ending the worker thread.
                    try {
                        json = JSONObject.parseObject(result);
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                    if (json != null) {
                        boolean ret = onRequestFinish(json);
                        if (!ret) {
                            if (mCallback != null) {
                                // getIntValue yields 0 when retCode is absent, so the caller can
                                // receive code 0 with a null message.
                                int retCode = json.getIntValue("retCode");
                                String retMsg = json.getString("retMsg");
                                mCallback.onFailure(retCode, retMsg);
                            }
                        }
                    } else {
                        if (mCallback != null) {
                            mCallback.onFailure(-1000, null);
                        }
                    }
                }
            }
        }
        return null;
    }

    protected abstract boolean preRequest();

    protected abstract String doRequest();

    protected abstract boolean needAESDecode();

    protected abstract boolean onRequestFinish(JSONObject json);

    /**
     * Returns null for null or empty text and for text that does not parse as a JSON object.
     */
    protected JSONObject parseJSONObjectData(String jsonstr) {
        JSONObject json = null;

        if (!TextUtils.isEmpty(jsonstr)) {
            try {
                json = JSONObject.parseObject(jsonstr);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        return json;
    }

    protected JSONArray parseJSONArrayData(String jsonstr) {
        JSONArray json = null;

        if (!TextUtils.isEmpty(jsonstr)) {
            try {
                json = JSONObject.parseArray(jsonstr);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        return json;
    }

    /**
     * Encodes with UTF-8 form rules, so "a b&c" becomes "a+b%26c"; null or empty input gives "".
     */
    protected String getURLEncodeString(String value) {
        String ret = "";

        try {
            if (!TextUtils.isEmpty(value)) {
                ret = URLEncoder.encode(value, "utf-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * 获取基本的请求参数：plat_type, version, sid, channel, chiptype, mac, channelId, account_id, token
     * @return 基本的请求参数链接字符串
     */
    protected String getBasicParameters() {
        // Values are appended without URL encoding, and a null value appears in the query as the
        // text "null".
        String appVersion = Utils.getAppVersionName(mContext, FunActivity.getInstance().getPackageName());
        String sid = DeviceUtil.getDeviceBrand(mContext);
        String channel = Build.MODEL;
        String userid = FunActivity.getInstance().getAccountid();
        String mac = FunActivity.getInstance().getMac();
        String token = FunActivity.getInstance().getToken();
        String chiptype = SystemPropertyUtil.getSystemProperty("persist.sys.chiptype");
        String channelId = FunActivity.getInstance().getAppChannel();

        DeviceUtil.getModel();
        // Spaces are removed from the model name so it cannot split the query string, for example
        // "Box X 2" becomes "BoxX2".
        if (channel != null) {
            channel = channel.replace(" ", "");
        }

        StringBuilder builder = new StringBuilder();
        builder.append("plat_type=").append("funtv").append("&")
               .append("version=").append(appVersion).append("&")
               .append("sid=").append(sid).append("&")
               .append("channel=").append(channel).append("&")
               .append("chiptype=").append(chiptype).append("&")
               .append("mac=").append(mac).append("&")
               .append("channelId=").append(channelId).append("&")
               .append("account_id=").append(userid).append("&")
               .append("token=").append(token);

        return builder.toString();
    }
}
