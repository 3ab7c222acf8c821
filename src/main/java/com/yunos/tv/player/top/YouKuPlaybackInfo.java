package com.yunos.tv.player.top;

public class YouKuPlaybackInfo {
    public Object putValue(String str, int i) {
        return null;
    }
    public YouKuPlaybackInfo() {
    }

    public YouKuPlaybackInfo(String str) {
    }
}
