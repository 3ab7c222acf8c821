package com.yunos.tv.player.accs;

import com.yunos.tv.player.entity.OttVideoInfo;

/**
 *  ups 变换时，重新获取视频信息的listener
 */
public interface VideoInfoChangeListener {
    /**
     * 视频信息变化
     * @param videoInfo
     * @param upsCmd
     */
    void changed(OttVideoInfo videoInfo, final UpsCmd upsCmd);
}
