/*
 * Callback told when a player starts preparing, and handed that player.
 */
package com.yunos.tv.player.media.video;

import com.yunos.tv.player.media.IMediaPlayer;

public interface PrepareListener {
    void prepareStart(IMediaPlayer iMediaPlayer);
}
