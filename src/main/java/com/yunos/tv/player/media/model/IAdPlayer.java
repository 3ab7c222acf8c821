/*
 * Declares what an ad player offers around video playback. Callers register callbacks and
 * listeners, then drive the ad through play, pre-roll play for a PlaybackInfo, pause, resume and
 * stop. They can query its state, type, remaining time, progress and position, and finally release
 * it.
 */
package com.yunos.tv.player.media.model;

import com.zalmefen.ad.api.ISDKAdControl;
import com.yunos.tv.player.ad.IVideoAdPlayerCallback;
import com.yunos.tv.player.data.VideoTimeRange;
import com.yunos.tv.player.listener.IAdActionListener;
import com.yunos.tv.player.media.IBaseVideo;
import com.yunos.tv.player.media.IVideoVipLimited;
import com.yunos.tv.player.top.PlaybackInfo;

public interface IAdPlayer {
    void addAdPlayCallback(IVideoAdPlayerCallback callback);

    void removeCallback(IVideoAdPlayerCallback callback);

    void playAd();

    void playPreAd(PlaybackInfo info);

    void pauseAd();

    void resumeAd();

    void stopAd();

    boolean isPause();

    boolean isPlaying();

    boolean isFinished();

    boolean isInPlaybackState();

    void releasePlayer();

    void setAdActionListener(IAdActionListener client);

    void setAdControl(ISDKAdControl client);

    void onBufferedComplete();

    int getCurrentAdType();

    int getAdRemainTime();

    IVideoVipLimited getVipLimitedListener();

    VideoTimeRange getProgress();

    int getCurrentPos();

    void setOnAdRemainTimeListener(IBaseVideo.OnAdRemainTimeListener listener);
}
