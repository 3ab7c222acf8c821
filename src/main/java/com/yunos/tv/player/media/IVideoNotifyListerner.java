/*
 * Callbacks for video state, seek completion, stop, a definition switch, info ready with the
 * trailer duration, and trailer changes.
 */
package com.yunos.tv.player.media;

public interface IVideoNotifyListerner {
    void onVideoStateChange(int state);

    void onSeekComplete();

    void onVideoStop();

    void onDefinitionChange(boolean isSuccess, int definition);

    void onInfoReady(int trailerDuration);

    void onTrailerChange(boolean trailerSkip);
}
