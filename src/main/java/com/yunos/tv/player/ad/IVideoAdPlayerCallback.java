/*
 * Callbacks an ad player raises over an ad's life: prepared, loaded (with a success flag, an error
 * and an ad type), start, first frame, pause, buffered, end, error and insert-ad events.
 */
package com.yunos.tv.player.ad;

import com.yunos.tv.player.error.IMediaError;
import com.yunos.tv.player.top.IAdInfoWrapper;

public interface IVideoAdPlayerCallback {
    void onAdPrepared(Object mp);

    void onAdStart();

    void onAdPause();

    void onAdEnded();

    void onAdFirstFrame();

    void onInsertAdPlay();

    void onAdError(IMediaError iMediaError);

    void onInsertAdWillPlay();

    void onAdLoaded(boolean pIsSuccess, Object pError, int pAdType);

    void onAdBufferedComplete();

}
