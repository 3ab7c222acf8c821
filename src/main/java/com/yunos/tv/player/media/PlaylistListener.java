package com.yunos.tv.player.media;

public interface PlaylistListener {
    Object onPlayItemChanged(int i);
}
