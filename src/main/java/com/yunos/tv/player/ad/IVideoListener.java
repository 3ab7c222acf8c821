/*
 * Playback listener for video events carrying mtop info, pause-ad show and hide, start and stop
 * (each with an ad flag and type), insert-ad play and definition changes.
 */
package com.yunos.tv.player.ad;

import com.yunos.tv.player.data.IMediaMTopInfo;

public interface IVideoListener {
    void onVideoEvent(IMediaMTopInfo iMediaMTopInfo, VideoEvent videoEvent);

    void onPauseAdShow();

    void onPauseAdHide();

    void onVideoStart(boolean isAd, int adType);

    void onVideoStop(boolean isAd, int adType);

    void onInsertAdPlay();

    void onInsertAdWillPlay();

    void onDefinitionChanging(DefinitionChangingInfo definitionChangingInfo);
}
