/*
 * Runs one HTTP request off the main thread and reports through an IRequestCallback.
 * doInBackground keeps the first execute argument as mParams. The subclass then validates it,
 * sends the request and, if needAESDecode says so, decoding undoes the XOR-Base64 step with
 * mAppKey. The reply is then parsed as JSON for onRequestFinish. Failures report -1005 for
 * rejected parameters, -1002 for an empty reply and -1000 for text that does not parse. Callbacks
 * run on the worker thread.
 */
package tv.fun.flashcards.funactivity.http.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import tv.fun.flashcards.funactivity.FunActivity;
import tv.fun.flashcards.funactivity.http.IRequestCallback;
import tv.fun.flashcards.funactivity.utils.DeviceUtil;
import tv.fun.flashcards.funactivity.utils.SystemPropertyUtil;
import tv.fun.flashcards.funactivity.utils.Utils;

public abstract class BaseTask<T> extends AsyncTask<T, Void, Void> {
	protected static final String TAG = "FCBaseTask";
	public static final String HOST_POST = "http://activity.example";
	public static final String HOST_GET = "http://activity.example";

	protected static final String URL_GET_ACTIVITY_INFO = "/api/app/activity/info";
	protected String mAppKey;
	protected String mPkgName;
	protected Context mContext;
	protected IRequestCallback<T> mCallback;
	/**
	 * Set at the start of doInBackground, so it is null in the constructor and available from
	 * preRequest onward. It stays null when execute gets no arguments.
	 */
	protected T mParams;

	public BaseTask(Context context, IRequestCallback<T> callback) {
		this(context, null, callback);
	}
	
	/**
	 * The context must be non-null because its package name is read here. A null tv_key makes a
	 * decoding subclass end with -1000, since decrypt then returns null.
	 */
	public BaseTask(Context context, String tv_key, IRequestCallback<T> callback) {
		this.mContext = context;
		this.mCallback = callback;
		this.mAppKey = tv_key;
		this.mPkgName = this.mContext.getPackageName();
	}

	@Override
	protected Void doInBackground(T... arg) {
		if(!isCancelled()){
			if (arg != null && arg.length > 0) {
				this.mParams = arg[0];
			}
			
			if (!preRequest()) {
				if (mCallback != null) {
					mCallback.onFailure(-1005, null);
				}
				Log.i(TAG, "param is invalid. ");
				return null;
			} else {
				
				String result = doRequest();
				
				// A task cancelled while doRequest was running reports nothing at all, neither
				// success nor failure.
				if(!isCancelled()){
					if (TextUtils.isEmpty(result)) {
						if (mCallback != null) {
							mCallback.onFailure(-1002, null);
						}
						Log.i(TAG, "result is empty. ");
						return null;
					}
					if (needAESDecode()) {
						result = AESUtils.decrypt(new StringBuffer(result), mAppKey);
					}
					Log.i(TAG, "result = " + result);
					
					JSONObject jsonObject = null;
					try {
						jsonObject = JSONObject.parseObject(result);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// onRequestFinish为子类实现，包含中间过程，不是回调。
					if (jsonObject != null) {
						if (!onRequestFinish(jsonObject)) {// 解析失败，若客户端自己处理了错误回调了，这里就什么都不处理，否则直接回调
							// For GetActivityInfoTask, this branch handles every reply whose
							// retCode is not 200.
							if (mCallback != null)
								mCallback.onFailure(jsonObject.getIntValue(""), jsonObject.getString(""));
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
	
	protected JSONObject parseJSONObjectData(String result) {
		JSONObject object = null;
		if (!TextUtils.isEmpty(result)) {
			try {
				object = JSONObject.parseObject(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return object;
	}

	protected JSONArray parseJSONArrayData(String result) {
		JSONArray object = null;
		if (!TextUtils.isEmpty(result)) {
			try {
				object = JSONObject.parseArray(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return object;
	}
	
	/**
	 * Returns "" for null or empty input or on an encoding failure; otherwise it gives UTF-8 form
	 * encoding, e.g. "a b&c" gives "a+b%26c".
	 */
	protected String getURLEncodeString(String input) {
		String result = "";
		try {
			if (!TextUtils.isEmpty(input)) {
				result = URLEncoder.encode(input, "utf-8");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 
	 * 检查请求参数，在doRequest之前调用
	 * 
	 * @return true：请求参数合格；false：请求参数不合格，不发送请求。
	 */
	protected abstract boolean preRequest();

	protected abstract String doRequest();

	protected abstract boolean onRequestFinish(JSONObject object);
	
	protected abstract boolean needAESDecode();
	
	
	/*********************** 拼接参数 *******************************/
	@NonNull
	protected String getBasicParameters() {
		StringBuilder builder = new StringBuilder();
		String plat_type = "funtv";
		String version = Utils.getAppVersionName(mContext, FunActivity.getInstance().getPackageName());
		String brand = DeviceUtil.getDeviceBrand(mContext);
		String model = Build.MODEL;
		String account_id = FunActivity.getInstance().getAccountid();
		String mac = FunActivity.getInstance().getMac();
		String token = FunActivity.getInstance().getToken();
		String chiptype = SystemPropertyUtil.getSystemProperty("persist.sys.chiptype");
		String channelId = FunActivity.getInstance().getAppChannel();
		DeviceUtil.getModel();
		String channel = model;

		// Spaces are removed for the channel value, e.g. "AB 12 X" becomes "AB12X"; a null model
		// stays null.
		if (model != null) {
			channel = model.replace(" ", "");
		}
		
		// plat_type
		builder.append("plat_type=").append(plat_type).append("&");
		// version
		builder.append("version=").append(version).append("&");
		// brand
		builder.append("").append(brand).append("&");
		// channel
		builder.append("channel=").append(channel).append("&");
		// chiptype
		builder.append("chiptype=").append(chiptype).append("&");
		// mac
		builder.append("mac=").append(mac).append("&");
		// channelId
		builder.append("channelId=").append(channelId).append("&");
		// account_id
		builder.append("account_id=").append(account_id).append("&");
		// token
		builder.append("token=").append(token);
		
		return builder.toString();
	}
	
}
