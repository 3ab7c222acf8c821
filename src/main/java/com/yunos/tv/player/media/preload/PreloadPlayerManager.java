package com.yunos.tv.player.media.preload;

public class PreloadPlayerManager {
    private static final PreloadPlayerManager INSTANCE = new PreloadPlayerManager();

    public static PreloadPlayerManager getInstance() {
        return INSTANCE;
    }

    public void releaseAll() {
    }
}
