/*
 * Callbacks for an ad request's outcome: an ad, an error code with its message, or an unmatched
 * request id.
 */
package com.zalmefen.ad.net.request;

import com.zalmefen.ad.model.AdWrapper;

public interface ResponseHandler {

    public void onSuccess(AdWrapper adWrapper);

    public void onFail(int errorCode, String errorMsg);

    public void onAdNotMatch(String requestID);
}
