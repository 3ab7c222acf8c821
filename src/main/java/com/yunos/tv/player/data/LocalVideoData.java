package com.yunos.tv.player.data;

public class LocalVideoData {
    private static final LocalVideoData INSTANCE = new LocalVideoData();

    public static LocalVideoData getInstance() {
        return INSTANCE;
    }
}
