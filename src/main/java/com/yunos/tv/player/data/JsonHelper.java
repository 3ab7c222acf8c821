package com.yunos.tv.player.data;

public class JsonHelper {
    public static JsonHelper getInstance() {
        return null;
    }
}
