/*
 * Callback handed the player whose preloaded source has finished preparing.
 */
package com.yunos.tv.player.listener;

import com.yunos.tv.player.media.IMediaPlayer;

public interface IPreloadListener {
    void onPreloadPrepared(IMediaPlayer iMediaPlayer);
}
