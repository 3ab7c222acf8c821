package com.zalmefen.ad.model;

/**
 * Process-wide play state of the ad SDK: the play mode flag that PluginManager receives (1 live,
 * 0 video), read by the analytics.
 */
public class AdModel {
    private static final AdModel instance = new AdModel();
    private int playMode;

    public static AdModel getInstance() {
        return instance;
    }

    public void setVipFlag(int flag) {
        playMode = flag;
    }

    public int getPlayMode() {
        return playMode;
    }
}
