package com.yunos.tv.player.media;

import com.yunos.tv.player.PlayerType;
import com.yunos.tv.player.ad.IAdStateChangeListener;
import android.view.SurfaceView;
import android.view.SurfaceHolder;

public interface IVideo {
        public interface VideoStateChangeListener {
        void onStateChange(int i);

        void setOnAdStateChangeListener(IAdStateChangeListener pListener);
    }

    void setDimensionMode(int i);

    void changePlayerType(PlayerType playerType, int i, int i2);

    void stopPlayback();

    int getCurrentPosition();

    int getDuration();

    boolean isAdPlaying();

    MediaPlayer.Type getMediaPlayerType();

    String getCodecInfo();

    String getHttpHeader();

    String getNetSourceURL();

    String getErrorMsg();

    String getErrorReason();

    void setIgnoreDestroy(boolean ignoreDestroy);

    boolean getIgnoreDestroy();

    void setDimension(int width, int height);

    void start();

    void pause();

    void resume();

    void release();

    boolean isPlaying();

    boolean isPause();

    boolean canPause();

    IMediaController getMediaController();

    void setMediaController(IMediaController controller);

    SurfaceView getSurfaceView();

    void setLanguage(String code);

    void setVolume(float volume);

    void setSurfaceCallback(SurfaceHolder.Callback surfaceCallback);

    long getRadio();

    long getBitRate();

    void setNetAdaption(String netAdaption);

    void setViewDirection(double yaw, double pitch);

    boolean isAngleReset();

    boolean isSupportSetPlaySpeed();

    boolean setPlaySpeed(float speed);

    long getSourceBitrate();
}
