/*
 * Fetches the activity list. It posts the shared device parameters plus the encoded appType from a
 * Common1Request, then turns a 200 reply into an ActivityInfoResponse. No parameter check is made,
 * and the reply is read as plain JSON.
 */
package tv.fun.flashcards.funactivity.http.task;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import tv.fun.flashcards.funactivity.FunActivity;
import tv.fun.flashcards.funactivity.bean.ProductActivityBean;
import tv.fun.flashcards.funactivity.http.IRequestCallback;
import tv.fun.flashcards.funactivity.http.request.Common1Request;
import tv.fun.flashcards.funactivity.http.response.ActivityInfoResponse;
import tv.fun.flashcards.funactivity.utils.HttpClient;

public class GetActivityInfoTask extends BaseTask {

	public GetActivityInfoTask(Context context, String key, IRequestCallback callback) {
		super(context, key, callback);
	}

	@Override
	protected boolean preRequest() {
		return true;
	}

	@Override
	protected String doRequest() {
		String params = getBasicParameters();
		// execute must be given a Common1Request; another type throws ClassCastException.
		String appType = getURLEncodeString(((Common1Request) mParams).getParam());
		StringBuilder builder = new StringBuilder();
		builder.append(params).append("&").append("appType=").append(appType);

		// 请求参数中含有token，日志中只输出appType
		Log.v(TAG, "GetActivityInfo request: appType=" + appType);
		
		StringBuilder url = new StringBuilder();
		String hostPost = FunActivity.getInstance().getHostGet();
		// FunActivity's host wins; HOST_GET is used only when it is null or empty.
		url.append(TextUtils.isEmpty(hostPost)?HOST_GET:hostPost);
		url.append(URL_GET_ACTIVITY_INFO);
		return HttpClient.sendPost(url.toString(), builder.toString());
	}

	@Override
	protected boolean needAESDecode() {
		return false;
	}
	
	@Override
	protected boolean onRequestFinish(JSONObject object) {
		boolean code = false;
		Log.v(TAG, "GetActivityInfo:" + object.toJSONString());
		List<ProductActivityBean> data = new ArrayList<ProductActivityBean>();
		int retCode = object.getIntValue("");
		
		// Any other code returns false, so BaseTask reports the failure.
		if (retCode == 200) {
			JSONArray jsonArray = object.getJSONArray("data");
			// A missing or empty array still succeeds, with a null list rather than an empty one.
			if (jsonArray == null || jsonArray.size() == 0) {
				if (mCallback != null && !isCancelled()) {
					mCallback.onSuccess(new ActivityInfoResponse(retCode, object.getString(""), null));
				}
				code = true;
				return code;
			}
			
			for (int i = 0; i < jsonArray.size(); i++) {
				data.add(ProductActivityBean.parse((JSONObject) jsonArray.get(i)));
			}
			// A callback exception is only logged and true is still returned, so no failure is
			// reported on top.
			try {
				if (mCallback != null && !isCancelled()) {
					mCallback.onSuccess(new ActivityInfoResponse(retCode, object.getString(""), data));
				}
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
			code = true;
		}
		return code;
	}

}
