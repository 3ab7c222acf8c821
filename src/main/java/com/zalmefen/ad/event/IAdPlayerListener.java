/*
 * Player events handed to the ad side. Covered: ad begin, countdown and end; the video's position,
 * loading, prepare, start, pause, seek and completion; and errors. Also screen orientation and
 * size changes, the fetched video info with its ad schedule, controller bar visibility and key
 * events, where dispatchKeyEvent returns a boolean.
 */
package com.zalmefen.ad.event;

import com.zalmefen.ad.model.VideoInfo;
import android.view.KeyEvent;

public interface IAdPlayerListener {
    void onAdBegin(int adType, int index);

    void onAdCountUpdate(int remainTime);

    void onAdEnd(int adType, int index);

    void onCurrentPositionChanged(int msec);

    void onComplete();

    void onError(int errCode, String errMsg);

    void onLoaded();

    void onLoading();

    void onPrepared();

    void onRealVideoStart();

    void onSeekComplete();

    void onVideoStart();

    void onVideoPause();

    void onVideoQualityChanged();

    void onOrientationChanged(boolean isFullScreen);

    void onPlayerSizeChange(boolean isFullScreen, int width, int height);

    void onRequestVideo(String vid);

    void onVideoInfoGetted(VideoInfo videoInfo, String adSchedule);

    void onControllerBarVisibleChanged(boolean isShow);

    boolean dispatchKeyEvent(KeyEvent keyEvent);
}
