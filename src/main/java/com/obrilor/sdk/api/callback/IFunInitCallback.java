/*
 * Receives funInit's outcome: a login GUID on success, or an error code and message.
 */
package com.obrilor.sdk.api.callback;

/**
 * Result of FunSdkHelper.funInit.
 */
public interface IFunInitCallback {

    void onInitSuccess(String userLoginGuid);

    void onInitFailed(int errCode, String msg);
}
