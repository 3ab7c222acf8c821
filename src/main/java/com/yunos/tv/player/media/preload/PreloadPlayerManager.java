package com.yunos.tv.player.media.preload;

public class PreloadPlayerManager {
    public static PreloadPlayerManager getInstance() {
        return null;
    }

    public void releaseAll() {
    }
}
