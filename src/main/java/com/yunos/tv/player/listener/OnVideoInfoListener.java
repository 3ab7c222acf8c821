/*
 * Callback handed the video info once it is ready.
 */
package com.yunos.tv.player.listener;

import com.yunos.tv.player.entity.OttVideoInfo;

public interface OnVideoInfoListener {
    void onVideoInfoReady(OttVideoInfo ottVideoInfo);

}
