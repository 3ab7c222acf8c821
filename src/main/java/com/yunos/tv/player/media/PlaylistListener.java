package com.yunos.tv.player.media;

public interface PlaylistListener {
    void onPlayItemChanged(int i);
}
