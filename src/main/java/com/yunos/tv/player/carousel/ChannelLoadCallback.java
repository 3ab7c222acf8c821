package com.yunos.tv.player.carousel;

public interface ChannelLoadCallback {
    Object onLoaded(Object obj);
}
