package com.lanvezo.ott.sdk.multicplibrary;

/**
 * Loading state the multi-CP service reports.
 */
public interface LoaderResultCallback {

    void onInfo(int status, String msg);

    void onError(int errCode, String errMsg);

    void onLoaded();
}
