/*
 * Lists two DRM-related video events, each carrying a fixed integer code returned by
 * getVideoEvent.
 */
package com.yunos.tv.player.ad;

public enum VideoEvent {
    DRM_PLAY(0),
    DRM_MAKE_URL(1);
    
    private int mVideoEvent;

    private VideoEvent(int videoEvent) {
        this.mVideoEvent = videoEvent;
    }

    public int getVideoEvent() {
        return this.mVideoEvent;
    }
}
