/*
 * Callback handed the video snapshot response once it has loaded.
 */
package com.yunos.tv.player.outer_data;

import com.yunos.tv.player.top.response.YoukuMediaapiVideoSnapshotGetResponse;

public interface VideoSnapshotCallback {
    void onLoaded(YoukuMediaapiVideoSnapshotGetResponse youkuMediaapiVideoSnapshotGetResponse);
}
