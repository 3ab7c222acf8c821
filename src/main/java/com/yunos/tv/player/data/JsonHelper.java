/*
 * A singleton wrapper around one shared Gson, which maps JSON text onto the given class by
 * reflection.
 */
package com.yunos.tv.player.data;

import com.google.gson.Gson;

/**
 * Turns JSON text into data objects.
 */
public class JsonHelper {
    private static final JsonHelper INSTANCE = new JsonHelper();
    private final Gson gson = new Gson();

    public static JsonHelper getInstance() {
        return INSTANCE;
    }

    /**
     * A null json string gives null back, as Gson does.
     */
    public <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }
}
