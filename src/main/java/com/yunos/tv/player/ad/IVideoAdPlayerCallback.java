package com.yunos.tv.player.ad;
import com.yunos.tv.player.top.IAdInfoWrapper;
import com.yunos.tv.player.error.IMediaError;

public interface IVideoAdPlayerCallback {
    Object onAdPrepared(Object obj);
    Object onAdStart();
    Object onAdPause();
    Object onAdEnded();
    Object onAdFirstFrame();
    Object onInsertAdPlay();
    Object onAdError(IMediaError iMediaError);
    Object onInsertAdWillPlay();
    Object onAdLoaded(boolean b, IAdInfoWrapper iAdInfoWrapper, int i);
    Object onAdBufferedComplete();
}
