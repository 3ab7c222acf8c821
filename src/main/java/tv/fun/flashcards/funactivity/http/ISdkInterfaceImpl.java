/*
 * Process-wide entry point for server requests. getActiviyInfo builds a task, registers it in
 * taskMap under the request's id and starts it, and cancelTask stops that task by id and forgets
 * it. setContext has to run before any request, since each task is built with the stored context.
 */
package tv.fun.flashcards.funactivity.http;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import tv.fun.flashcards.funactivity.http.request.Common1Request;
import tv.fun.flashcards.funactivity.http.response.ActivityInfoResponse;
import tv.fun.flashcards.funactivity.http.task.BaseTask;
import tv.fun.flashcards.funactivity.http.task.GetActivityInfoTask;

public class ISdkInterfaceImpl implements ISdkInterface {
    public static final String TAG = "ISdkInterfaceImpl";
    private Context mContext;
    private Map<String, BaseTask> taskMap = new HashMap<String, BaseTask>();
    private static ISdkInterfaceImpl sImpl = null;

    /**
     * Created on the first call and reused after that.
     */
    public static ISdkInterfaceImpl getInstance() {
        if (sImpl == null) {
            sImpl = new ISdkInterfaceImpl();
        }
        return sImpl;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    private void addTask(String reqId, BaseTask task) {
        if (reqId == null || task == null) return;

        // A second task with the same id replaces the first in the map without cancelling it, so
        // the earlier task can no longer be cancelled by id.
        if (!taskMap.containsKey(reqId)) {
            taskMap.put(reqId, task);
            Log.v(TAG, "addTask:" + reqId);
        } else {
            taskMap.remove(reqId);
            taskMap.put(reqId, task);
            Log.v(TAG, "addTask replace:" + reqId);
        }
    }


    private void cancelTaskInner(String reqId) {
        if (reqId != null && taskMap.containsKey(reqId)) {
            BaseTask task = taskMap.get(reqId);
            // Entries leave the map only here or on replacement, so finished tasks stay until they
            // are cancelled.
            task.cancel(true);
            taskMap.remove(reqId);
            Log.v(TAG, "cancelTaskInner:" + reqId);
        }
    }


    @Override
    public void cancelTask(String reqId) {
        cancelTaskInner(reqId);
    }


    @Override
    public void getActiviyInfo(Common1Request request, IRequestCallback<ActivityInfoResponse> callback) {
        GetActivityInfoTask task = new GetActivityInfoTask(mContext, null, callback);
        if (request != null)
            addTask(request.getRequestId(), task);
        task.execute(request);
    }

}
