package com.yunos.tv.player.plugin;
import android.content.Context;

public class PluginManager {
    public static PluginManager getInstance() {
        return null;
    }
    public static Object createVideoView(Object obj, Context context) {
        return null;
    }
}
