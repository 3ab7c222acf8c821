package com.yunos.tv.player.data;

public class JsonUtil {
    public static Object getGson() {
        return null;
    }
}
