package com.yunos.tv.player.media.video;
import com.yunos.tv.player.media.IMediaPlayer;

public interface PrepareListener {
    Object prepareStart(IMediaPlayer iMediaPlayer);
}
