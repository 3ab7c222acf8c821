package com.youku.aliplayer.p2p.params;

import com.youku.aliplayer.p2p.AliPlayerP2p;

/**
 * How the P2P engine is started: for which kind of video.
 */
public class AliPlayerP2pConfig {
    private AliPlayerP2p.VideoType videoType = AliPlayerP2p.VideoType.VOD;

    public AliPlayerP2p.VideoType getVideoType() {
        return videoType;
    }

    public void setVideoType(AliPlayerP2p.VideoType videoType) {
        this.videoType = videoType;
    }
}
