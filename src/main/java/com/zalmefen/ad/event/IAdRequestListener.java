/*
 * Outcome of one ad request: the parsed AdInfo, or an error code with a message.
 */
package com.zalmefen.ad.event;

import com.zalmefen.ad.pojo.AdInfo;

public interface IAdRequestListener {
    void onAdRequestSuccessed(AdInfo adInfo);

    void onAdRequestFailed(int code, String msg);
}
