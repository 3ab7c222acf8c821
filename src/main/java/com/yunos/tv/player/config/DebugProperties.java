package com.yunos.tv.player.config;

public class DebugProperties {
    public static Object get(String str) {
        return null;
    }
    public static Object getBoolean(String str, boolean b) {
        return null;
    }
}
