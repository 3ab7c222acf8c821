package com.yunos.tv.player.ad;
import com.yunos.tv.player.data.IMediaMTopInfo;

public interface IVideoListener {
    Object onVideoEvent(IMediaMTopInfo iMediaMTopInfo, VideoEvent videoEvent);
    Object onPauseAdShow();
    Object onPauseAdHide();
    Object onVideoStart(boolean b, int i);
    Object onVideoStop(boolean b, int i);
    Object onInsertAdPlay();
    Object onInsertAdWillPlay();
    Object onDefinitionChanging(DefinitionChangingInfo definitionChangingInfo);
}
