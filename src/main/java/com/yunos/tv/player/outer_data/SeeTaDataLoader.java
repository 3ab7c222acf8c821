package com.yunos.tv.player.outer_data;

public class SeeTaDataLoader {
    public static void load(String str, VideoSeeTaCallback videoSeeTaCallback) {
    }
}
