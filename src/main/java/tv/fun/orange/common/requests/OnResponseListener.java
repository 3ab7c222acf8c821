package tv.fun.orange.common.requests;

/**
 * Receives the parsed response of a request, or the error code and message when it fails.
 */
public interface OnResponseListener<R> {
    void onResult(R data);

    void onError(int errCode, String errMsg);
}
