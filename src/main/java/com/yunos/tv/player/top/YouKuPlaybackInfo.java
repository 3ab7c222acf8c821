package com.yunos.tv.player.top;

/**
 * Playback info of a video from the Youku source.
 */
public class YouKuPlaybackInfo extends PlaybackInfo {

    public YouKuPlaybackInfo() throws Exception {
        super();
    }

    public YouKuPlaybackInfo(String json) throws Exception {
        super(json);
    }
}
