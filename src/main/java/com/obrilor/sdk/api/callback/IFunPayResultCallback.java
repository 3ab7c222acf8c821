package com.obrilor.sdk.api.callback;

/**
 * Pay status reported by the server while the pay screen polls it.
 */
public interface IFunPayResultCallback {

    void onPaySuccess(String extra);

    void onPayFailed(int errCode, String errMsg);
}
