/*
 * Hooks run before and after entering and leaving full screen.
 */
package com.yunos.tv.player.listener;

public interface FullScreenChangedListener {
    void onBeforeFullScreen();

    void onAfterFullScreen();

    void onBeforeUnFullScreen();

    void onAfterUnFullScreen();
}
