package com.yunos.tv.player.listener;

public interface FullScreenChangedListener {
    Object onBeforeFullScreen();
    Object onAfterFullScreen();
    Object onBeforeUnFullScreen();
    Object onAfterUnFullScreen();
}
