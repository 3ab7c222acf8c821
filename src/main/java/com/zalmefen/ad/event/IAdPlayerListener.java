package com.zalmefen.ad.event;

import com.zalmefen.ad.model.VideoInfo;
import android.view.KeyEvent;

public interface IAdPlayerListener {
    void onAdBegin(int adType, int index);

    void onAdCountUpdate(int i);

    void onAdEnd(int adType, int index);

    void onCurrentPositionChanged(int i);

    void onComplete();

    void onError(int i, String s);

    void onLoaded();

    void onLoading();

    void onPrepared();

    void onRealVideoStart();

    void onSeekComplete();

    void onVideoStart();

    void onVideoPause();

    void onVideoQualityChanged();

    void onOrientationChanged(boolean b);

    void onPlayerSizeChange(boolean b, int width, int height);

    void onRequestVideo(String s);

    void onVideoInfoGetted(VideoInfo videoInfo, String s);

    void onControllerBarVisibleChanged(boolean b);

    boolean dispatchKeyEvent(KeyEvent keyEvent);
}
