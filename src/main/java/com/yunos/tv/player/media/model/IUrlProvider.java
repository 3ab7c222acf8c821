package com.yunos.tv.player.media.model;
import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.player.top.PlaybackInfo;

public interface IUrlProvider {
    Object loadVideoUrl(PlaybackInfo playbackInfo, Object obj);
    Object updateAdRequestParams(PlaybackInfo playbackInfo, OttVideoInfo ottVideoInfo);
}
