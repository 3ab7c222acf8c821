package tv.fun.orange.common.requests.callback;

/**
 * Result of a request as handed to the caller, on the main thread.
 */
public interface OnComCallback<T> {
    void onSuccess(T data);

    void onFail(int errCode, String errMsg);
}
