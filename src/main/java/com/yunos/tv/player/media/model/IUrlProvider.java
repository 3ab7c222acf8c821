/*
 * Loads the play URL for a PlaybackInfo and reports it through a LoadUrlCallback. It also updates
 * the ad request parameters from an OttVideoInfo.
 */
package com.yunos.tv.player.media.model;

import com.yunos.tv.player.top.PlaybackInfo;
import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.player.callback.LoadUrlCallback;

public interface IUrlProvider {
    void loadVideoUrl(PlaybackInfo playbackInfo, LoadUrlCallback callback);

    void updateAdRequestParams(PlaybackInfo playbackInfo, OttVideoInfo ottVideoInfo);

}
