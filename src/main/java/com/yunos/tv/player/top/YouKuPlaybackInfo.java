package com.yunos.tv.player.top;

public class YouKuPlaybackInfo {
    public void putValue(String str, int i) {
    }

    public YouKuPlaybackInfo() {
    }

    public YouKuPlaybackInfo(String str) {
    }
}
