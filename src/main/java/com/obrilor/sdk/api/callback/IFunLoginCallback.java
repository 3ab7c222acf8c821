package com.obrilor.sdk.api.callback;

import com.obrilor.sdk.api.GameAccount;

/**
 * Result of a login started through FunSdkHelper or the login screen.
 */
public interface IFunLoginCallback {

    void onLoginSuccess(GameAccount account);

    void onLoginFailed(int errCode, String msg);

    void onLoginCancel(int cancelCode);
}
