/*
 * Outcome of loading a play url: failure with a code and message, or success with the video info;
 * also asked whether the load is a preload.
 */
package com.yunos.tv.player.callback;

import com.yunos.tv.player.entity.YoukuVideoInfo;
import com.yunos.tv.player.entity.OttVideoInfo;

public interface LoadUrlCallback {
    void onLoadUrlFail(int errCode, String errMsg);

    boolean isPreload();

    void onLoadUrlSuccess(OttVideoInfo videoInfo);

}
