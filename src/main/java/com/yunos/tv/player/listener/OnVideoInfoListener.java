package com.yunos.tv.player.listener;
import com.yunos.tv.player.entity.OttVideoInfo;

public interface OnVideoInfoListener {
    Object onVideoInfoReady(OttVideoInfo ottVideoInfo);
}
