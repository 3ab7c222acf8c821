/*
 * Controller UI bound to an OTTVideoView as both its player and its anchor. It can be enabled,
 * shown on first play, told of audio type changes, and disposed.
 */
package com.yunos.tv.player.media;

import com.yunos.tv.player.media.view.OTTVideoView;

public interface IMediaController {
    void dispose();

    void setMediaPlayer(OTTVideoView oTTVideoView);

    void setAnchorView(OTTVideoView oTTVideoView);

    void setEnabled(boolean b);

    void showOnFirstPlay();

    void onAudio(int audioType);
}
