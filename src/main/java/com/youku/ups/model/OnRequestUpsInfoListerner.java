/*
 * Callback for an ups request. Success hands over the result; failure gives the error source,
 * code, message and delegate.
 */
package com.youku.ups.model;

import com.youku.ups.UpsInfoImpl;
import com.youku.ups.common.ErrorCodeType;
import com.youku.ups.UpsInfoDelegate;

public interface OnRequestUpsInfoListerner {
    void onRequestSucc(UpsInfoImpl upsResult);

    void onRequestFail(ErrorCodeType errorCodeType, int errorCode, String errorInfo, UpsInfoDelegate upsInfoDelegate);
}
