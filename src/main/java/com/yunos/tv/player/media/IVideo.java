/*
 * Video view contract built on IBaseVideo. It adds playback control (start, pause, resume, seek,
 * stop, release), changes of definition, language, speed and volume, state and error queries, and
 * ad queries and skipping. It also has setters for the IMediaPlayer listener types plus the
 * ad-action, definition and video-info listeners. The current and target states are exposed
 * separately, and state changes reach a VideoStateChangeListener.
 */
package com.yunos.tv.player.media;

import com.yunos.tv.player.PlayerType;
import com.yunos.tv.player.ad.IAdStateChangeListener;
import android.view.SurfaceView;
import android.view.SurfaceHolder;
import com.yunos.tv.player.listener.IAdActionListener;
import com.yunos.tv.player.listener.OnDefinitionChangedListener;
import com.yunos.tv.player.listener.OnVideoInfoListener;

public interface IVideo extends IBaseVideo {
    /**
     * Receives the new state as an int code.
     */
    public interface VideoStateChangeListener {
        void onStateChange(int newState);

    }

    void setDimensionMode(int dimenMode);

    /**
     * Takes the player type to switch to, together with the definition and position to use; the
     * boolean is the outcome.
     */
    boolean changePlayerType(PlayerType playerType, int definition, int pos);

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

    void seekTo(int msec);

    boolean isInPlaybackState();

    boolean canSeekBackward();

    boolean canSeekForward();

    /**
     * getCurrentState and getTargetState are separate values, so the two may differ while a
     * requested change is under way.
     */
    int getCurrentState();

    int getTargetState();

    int getErrorCode();

    String getAdReqParams();

    void skipAd();

    /**
     * The definition is a quality code, and currentPosition is the position to play from.
     */
    void setDefinition(int definition, int currentPosition);

    String getCurrentLanguage();

    void setOnVideoSizeChangeListener(IMediaPlayer.OnVideoSizeChangedListener listener);

    void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener listener);

    void setOnInfoExtendListener(IMediaPlayer.OnInfoExtendListener listener);

    void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener);

    void setOnErrorListener(IMediaPlayer.OnErrorListener listener);

    void setOnInfoListener(IMediaPlayer.OnInfoListener listener);

    void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener);

    void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener listener);

    void setAdActionListener(IAdActionListener listener);

    /**
     * These give extra error detail beside getErrorCode: an int and an untyped object.
     */
    int getErrorExtend();

    Object getErrorInfoExtend();

    void setOnDefinitionChangedListener(OnDefinitionChangedListener listenter);

    void setOnVideoInfoListener(OnVideoInfoListener lis);

    String getCurrentPlayUrl();

    int getVideoViewType();

    void setOnVideoStateChangeListener(IVideo.VideoStateChangeListener listener);

    void setVideoFloat(boolean isFloat);

    boolean isVideoFloat();
}
