// Stand-in for the player SDK's plugin manager (com.yunos.tv.player.plugin; the plugins, such as the
// Netease player, are not here): no plugin is installed or ready, so no plugin video view is made.
package com.yunos.tv.player.plugin;

import android.content.Context;
import com.yunos.tv.player.media.model.IVideoView;

public class PluginManager {
    private static final PluginManager INSTANCE = new PluginManager();

    public static PluginManager getInstance() {
        return INSTANCE;
    }

    public static IVideoView createVideoView(Object obj, Context context) {
        return null;
    }

    public boolean isPluginReady(Integer integer) {
        return false;
    }

    public boolean hasPlugin(int i) {
        return false;
    }

    public Class<?> getVideoViewClass(int i) {
        return null;
    }
}
