package com.yunos.tv.player.config;

import com.youku.aliplayer.mergeurl.params.AdUrlItem;

public class DebugProperties {
    public static String get(String str) {
        return null;
    }

    public static boolean getBoolean(String str, boolean b) {
        return false;
    }
}
