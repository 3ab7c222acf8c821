/*
 * Stops the given player whenever a cloud config update reports that live playback is forbidden.
 * start registers the listener and starts the periodic config refresh on the shared
 * CloudConfigManager, and stop undoes both, so the two calls are meant to be paired.
 */
package com.yunos.tv.player.manager;

import com.yunos.tv.player.config.CloudConfigManager;
import com.yunos.tv.player.config.CloudPlayerConfig;
import com.yunos.tv.player.listener.IConfigUpdateListener;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.media.IVideo;

public class LiveControlManager{
    /**
     * Runs on each config update; a player of null skips the stop but still logs the forbid.
     */
    private IConfigUpdateListener configListener = new IConfigUpdateListener() {
        @Override
        public void onConfigUpdate() {
            if(CloudPlayerConfig.getInstance().isLiveForbidden()) {
                SLog.d("LiveControlManager","onConfigUpdate live forbid");
                if (null != player) {
                    player.stopPlayback();
                }
            }
        }
    };

    private IVideo player;

    public LiveControlManager(IVideo player) {
        this.player = player;
    }

    public void start(){
        CloudConfigManager.getInstance().addConfigUpdateListener(configListener);
        CloudConfigManager.getInstance().startUpdateInterval();
    }

    /**
     * Also stops the shared update interval, which affects any other users of CloudConfigManager.
     */
    public void stop() {
        CloudConfigManager.getInstance().removeConfigUpdateListener(configListener);
        CloudConfigManager.getInstance().stopUpdateInterval();
    }
}
