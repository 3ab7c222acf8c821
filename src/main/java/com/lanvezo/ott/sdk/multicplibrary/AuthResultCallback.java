/*
 * Single-method callback that receives the AuthContent of an auth request.
 */
package com.lanvezo.ott.sdk.multicplibrary;

import com.lanvezo.ott.multicp.help.AuthContent;

/**
 * Answer of MultiCPSdk.authItem.
 */
public interface AuthResultCallback {

    void getAuthResult(AuthContent authContent);
}
