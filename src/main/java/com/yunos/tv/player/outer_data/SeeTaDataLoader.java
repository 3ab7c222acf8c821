package com.yunos.tv.player.outer_data;

public class SeeTaDataLoader {
    public static Object load(String str, VideoSeeTaCallback videoSeeTaCallback) {
        return null;
    }
}
