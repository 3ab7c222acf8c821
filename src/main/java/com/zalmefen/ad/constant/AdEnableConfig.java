package com.zalmefen.ad.constant;

/**
 * Which ad plugins PluginManager builds for a play mode (0 video, 1 live); every plugin is on in
 * both modes, as nothing in the code names a plugin that a mode leaves out (README, "Settings the
 * code leaves empty").
 */
public class AdEnableConfig {
    public AdEnableConfig(int playMode) {
    }

    public boolean getPreAd() {
        return true;
    }

    public boolean getMidAd() {
        return true;
    }

    public boolean getPauseAd() {
        return true;
    }

    public boolean getEndAd() {
        return true;
    }

    public boolean getOverlayAd() {
        return true;
    }

    public boolean getSkipAd() {
        return true;
    }

    public boolean getCornerAd() {
        return true;
    }
}
