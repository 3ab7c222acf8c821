package com.yunos.tv.player.data;

public class LocalVideoData {
    public static LocalVideoData getInstance() {
        return null;
    }
}
