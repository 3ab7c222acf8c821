/*
 * Turns a raw response of type R into callback events: subclasses decide whether it succeeded and
 * supply the error code and message, and this class routes the outcome. On success it calls
 * onPreResult at once and then onPostResult through GlobalApplication.postMainTask. It never calls
 * callback.onSuccess itself, so subclasses report data with notifySuccess. On failure onErrorHook
 * runs at once, and onFailHook followed by callback.onFail run in a posted task.
 */
package tv.fun.orange.common.requests.callback;

import android.text.TextUtils;
import android.util.Log;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.requests.OnResponseListener;

/**
 * T：成功后传回的数据类型
 * R：返回的数据类型
 *
 */
public abstract class BaseComResListener<T, R> implements OnResponseListener<R> {
    private final String tag = "BaseComResListener";
    protected R result;
    protected OnComCallback<T> callback;

    public BaseComResListener(OnComCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(R data) {
        // The raw response is kept for subclasses even when it counts as a failure.
        result = data;
        if (isSuccess(data)) {
            onPreResult(data);

            GlobalApplication.getInstance().postMainTask(new Runnable() {
                @Override
                public void run() {
                    onPostResult(data);
                }
            });
        } else {
            int code = getErrCode(data);
            String msg = getErrMsg(data);
            onError(code, msg);
        }
    }

    @Override
    public void onError(final int errCode, final String errMsg) {
        // A null or empty message becomes "", so the hooks and the callback here never receive
        // null.
        final String message = TextUtils.isEmpty(errMsg) ? "" : errMsg;
        Log.d(tag, "errCode="+errCode+" errMsg="+message);

        onErrorHook(errCode, message);

        GlobalApplication.getInstance().postMainTask(new Runnable() {
            @Override
            public void run() {
                onFailHook(errCode, message);
                if (callback != null) {
                    callback.onFail(errCode, message);
                }
            }
        });
    }

    protected void notifySuccess(final T data) {
        if (callback != null) {
            GlobalApplication.getInstance().postMainTask(new Runnable() {
                @Override
                public void run() {
                    // Checked again inside the task because callback is a protected field that may
                    // change between posting and running.
                    if (callback != null) {
                        callback.onSuccess(data);
                    }
                }
            });
        }
    }

    /**
     * Unlike onError, this skips both hooks and passes errMsg unchanged, possibly null.
     */
    protected void notifyFail(final int errCode, final String errMsg) {
        if (callback != null) {
            GlobalApplication.getInstance().postMainTask(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onFail(errCode, errMsg);
                    }
                }
            });
        }
    }

    protected void onPreResult(R data) {

    }

    protected void onPostResult(R data) {

    }

    protected void onErrorHook(int errCode, String errMsg) {

    }

    protected void onFailHook(int errCode, String errMsg) {

    }

    //-- abstract fun --//
    protected abstract boolean isSuccess(R data);

    protected abstract int getErrCode(R data);

    protected abstract String getErrMsg(R data);
}
