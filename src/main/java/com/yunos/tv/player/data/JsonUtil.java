package com.yunos.tv.player.data;

import com.google.gson.Gson;

/**
 * The one Gson the player uses.
 */
public class JsonUtil {
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}
