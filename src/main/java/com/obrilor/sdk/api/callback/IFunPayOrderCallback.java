package com.obrilor.sdk.api.callback;

/**
 * Outcome of the pay order screen opened by FunSdkHelper.funPayOrder.
 */
public interface IFunPayOrderCallback {

    void onPayOrderSuccess(String extra);

    void onPayOrderFailed(int errCode, String errMsg);

    void onPayOrderCancel(int errCode);
}
