/*
 * Runs SDK requests as tasks through one lazily created shared instance that holds a Context and a
 * map of running tasks keyed by request id. Each request method builds a task with the stored
 * context, registers it under the request's id, then executes it. cancelTask looks the id up,
 * cancels that task and removes it from the map. Tasks get whatever context was set when the
 * request is made, so setContext should come first.
 */
package tv.fun.funactivity.http;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import tv.fun.funactivity.http.request.Common1Request;
import tv.fun.funactivity.http.response.ActivityInfoResponse;
import tv.fun.funactivity.http.task.BaseTask;
import tv.fun.funactivity.http.task.GetActivityInfoTask;

public class ISdkInterfaceImpl implements ISdkInterface {
	public final static String TAG = "ISdkInterfaceImpl";
	private static ISdkInterfaceImpl sImpl;
	private Context mContext;
	/**
	 * Entries leave the map only through cancelTaskInner; a new task under an existing key
	 * replaces the old one without cancelling it.
	 */
	private Map<String, BaseTask> taskMap = new HashMap<String, BaseTask>(); 
	public static ISdkInterfaceImpl getInstance() {
		if (sImpl == null) {
			sImpl = new ISdkInterfaceImpl();
		}

		return sImpl;
	}
	
	public void setContext(Context c) {
		this.mContext = c;
	}
	
	public Context getContext() {
		return mContext;
	}
	
	private void addTask(String key, BaseTask task) {
		if (key != null && task != null) {
			if (!taskMap.containsKey(key)) {
				taskMap.put(key, task);
				Log.v(TAG, "addTask:"+key);
			} else {
				taskMap.remove(key);
				taskMap.put(key, task);
				Log.v(TAG, "addTask replace:"+key);
			}
		}
	}
	
	private void cancelTaskInner(String key) {
		// Unknown or null ids are ignored, so cancelling twice does nothing the second time.
		if (key != null && taskMap.containsKey(key)) {
			taskMap.get(key).cancel(true);
			taskMap.remove(key);
			Log.v(TAG, "cancelTaskInner:"+key);
		}
	}

	@Override
	public void cancelTask(String requestId) {
		cancelTaskInner(requestId);
	}
	
	@Override
	public void getActiviyInfo(Common1Request request, IRequestCallback<ActivityInfoResponse> callback) {
		GetActivityInfoTask task = new GetActivityInfoTask(mContext, null, callback);
		// A null request is still executed but never registered, so it cannot be cancelled; a
		// request with a null id is likewise skipped by addTask.
		if (request != null) {
			addTask(request.getRequestId(), task);
		}
		
		task.execute(request);
	}

}
