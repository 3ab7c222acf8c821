/*
 * Fetches the list of activities: posts the shared parameters plus an appType value to the
 * activity-info path, takes the reply as plain JSON, and on retCode 200 turns each entry of "data"
 * into a ProductActivityBean delivered inside an ActivityInfoResponse. Any other retCode is left
 * to BaseTask, which reports it as a failure with the server's code and message.
 */
package tv.fun.funactivity.http.task;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import tv.fun.funactivity.FunActivity;
import tv.fun.funactivity.bean.ProductActivityBean;
import tv.fun.funactivity.http.IRequestCallback;
import tv.fun.funactivity.http.request.Common1Request;
import tv.fun.funactivity.http.response.ActivityInfoResponse;
import tv.fun.funactivity.utils.HttpClient;

/**
 * Extends the raw BaseTask, so mParams is an Object and must be a Common1Request; any other type
 * throws ClassCastException in doRequest.
 */
public class GetActivityInfoTask extends BaseTask {

    public GetActivityInfoTask(Context ctx, String key, IRequestCallback callback) {
        super(ctx, key, callback);
    }

    @Override
    protected boolean preRequest() {
        // Never rejects, so this task never reports -1005.
        return true;
    }

    @Override
    protected String doRequest() {
        String basicparam = getBasicParameters();
        StringBuilder builder = new StringBuilder();
        builder.append(basicparam)
                .append("&")
                .append("appType=")
                .append(getURLEncodeString(((Common1Request) mParams).getParam()));
        Log.v(TAG, "GetActivityInfo request:" + builder.toString());
        // A host set on FunActivity wins; when it is empty the built-in HOST_GET is used.
        String host = FunActivity.getInstance().getHostGet();
        if (TextUtils.isEmpty(host)) {
            host = HOST_GET;
        }
        String url = host + URL_GET_ACTIVITY_INFO;

        // The parameters travel as a POST body even though the host constant is the GET one.
        return HttpClient.sendPost(url, builder.toString());
    }

    @Override
    protected boolean needAESDecode() {
        return false;
    }

    @Override
    protected boolean onRequestFinish(JSONObject json) {
        Log.v(TAG, "GetActivityInfo:" + json.toJSONString());

        List<ProductActivityBean> beans = new ArrayList<ProductActivityBean>();

        int retCode = json.getIntValue("retCode");

        if (retCode == 200) {
            JSONArray arry = json.getJSONArray("data");
            // A missing or empty "data" array still counts as success, but the response carries
            // null rather than an empty list.
            if (arry == null || arry.size() == 0) {
                if (mCallback != null) {
                    if (!isCancelled()) {
                        mCallback.onSuccess(new ActivityInfoResponse(retCode
                                , json.getString("retMsg")
                                , null));
                    }
                }
                return true;
            }
            for (int i = 0; i < arry.size(); i++) {
                // Each array element is cast to JSONObject; an element of another type throws
                // ClassCastException.
                ProductActivityBean bean = ProductActivityBean.parse((JSONObject) arry.get(i));
                beans.add(bean);
            }
        } else {
            return false;
        }

        // Exceptions thrown from the caller's onSuccess are caught and only logged, so they do not
        // also trigger onFailure.
        try {
            if (mCallback != null) {
                if (!isCancelled()) {
                    mCallback.onSuccess(new ActivityInfoResponse(retCode
                            , json.getString("retMsg")
                            , beans));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        return true;
    }
}
