package com.yunos.tv.player.listener;

import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.player.media.IMediaPlayer;

public interface OnVideoInfoListener {
    void onVideoInfoReady(OttVideoInfo ottVideoInfo);

    boolean onInfo(Object mp, int what, int extra);

}
