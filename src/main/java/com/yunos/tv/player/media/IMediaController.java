package com.yunos.tv.player.media;
import com.yunos.tv.player.media.view.OTTVideoView;

public interface IMediaController {
    Object dispose();
    Object setMediaPlayer(OTTVideoView oTTVideoView);
    Object setAnchorView(OTTVideoView oTTVideoView);
    Object setEnabled(boolean b);
    Object showOnFirstPlay();
    Object onAudio(int i);
}
