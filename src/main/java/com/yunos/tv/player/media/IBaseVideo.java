package com.yunos.tv.player.media;

import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.yunos.tv.player.ad.IVideoListener;
import com.yunos.tv.player.listener.IAdActionListener;
import com.yunos.tv.player.listener.OnDefinitionChangedListener;
import com.yunos.tv.player.listener.OnVideoInfoListener;

import java.util.HashMap;

/**
 * unify definition of playview.
 */
public interface IBaseVideo {

    void release();
    /**
     * set httpdns.
     */
    void setHttpDNS(String httpDns);
    /**
     * get radio value.
     */
    long getRadio();
    /**
     * set netAdaption value.
     */
    void setNetAdaption(String netAdaption);
    /**
     * translate ignore value to mediaplayer.
     */
    void setIgnoreDestroy(boolean ignore);
    /**
     * getIgnoreDestroy value.
     */
    boolean getIgnoreDestroy();
    /**
     * set SurfaceCallback Callback.
     */
    void setSurfaceCallback(SurfaceHolder.Callback callback);
    /**
     * get current videoview player view.
     */
    View getPlayerView();

    /**
     * get current SurfaceView.
     */
    SurfaceView getSurfaceView();

    /**
     * Reports whether the viewing angle set through setViewDirection has been reset.
     */
    boolean isAngleReset();
    /**
     * set OnAudioInfoListener.
     */
    void setOnAudioInfoListener(OnAudioInfoListener onAudioInfoListener);
    /**
     * set first frame listener for performance stat.
     * @param listener listener
     */
    void setOnFirstFrameListener(OnFirstFrameListener listener);
    /**
     * @return http headers
     */
    String getHttpHeader();
    /**
     * @return code information
     */
    String getCodecInfo();
    /**
     * @return host of video source
     */
    String getNetSourceURL();
    /**
     * @return video source bitrate
     */
    long getSourceBitrate();
    /**
     * @return video bitrate
     */
    long getBitRate();

    /**
     * unify method for videoview and videoplayer.
     */
    void setViewDirection(double yaw, double pitch);
    /**
     * @return height of video
     */
    int getVideoHeight();
    /**
     * @return width of video
     */
    int getVideoWidth();

    /**
     * @return whether video can pause
     */
    boolean canPause();
    /**
     * @return whether videoview can seekbackward
     */
    boolean canSeekBackward();
    /**
     * @return whether videoview can seekforward
     */
    boolean canSeekForward();
    /**
     * set the Listener to observe behavior of videoview.
     */
    void setVideoListener(IVideoListener mVideoListener);
    /**
     * call pause videoview.
     */
    void pause();
    /**
     * call resume videoview.
     */
    void resume();
    /**
     * call seekTo videoview.
     */
    void seekTo(int position);
    /**
     * call start videoview.
     */
    void start();
    /**
     * call stopPlayback videoview.
     */
    void stopPlayback();

    /**
     * set the listener for ad actions.
     */
    void setAdActionListener(IAdActionListener listener);


    /**
     * Reports the time spent on the HTTP DNS lookup, once it is known.
     */
    interface VideoHttpDnsListener {
        /**
         * @param httpDnsTime httpDnsTime
         */
        void onHttpDns(long httpDnsTime);
    }

    /**
     * The request info is passed as a bare Object, so listeners must check its type before
     * casting.
     */
    interface VideoRequestTsListener {
        /**
         * @param requestInfo requestInfo
         */
        void onRequestTs(Object requestInfo);
    }

    void setOnVideoHttpDnsListener(VideoHttpDnsListener listener);

    void setOnVideoRequestTsListener(VideoRequestTsListener listener);

    void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener);

    void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener);

    void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener listener);

    void setOnVideoSizeChangeListener(IMediaPlayer.OnVideoSizeChangedListener listener);

    void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener listener);

    void setOnErrorListener(IMediaPlayer.OnErrorListener listener);

    void setOnInfoListener(IMediaPlayer.OnInfoListener listener);

    void setOnInfoExtendListener(IMediaPlayer.OnInfoExtendListener listener);

    void setOnVideoInfoListener(OnVideoInfoListener listener);

    void setOnDefinitionChangedListener(OnDefinitionChangedListener listener);

    /**
     * 取得广告剩余时间.
     */
    int getAdRemainTime();

    /**
     * @return whether an ad is playing
     */
    boolean isAdPlaying();

    /**
     * @return ad  system params
     */
    String getAdReqParams();

    /**
     * @return videoview current position
     */
    int getCurrentPosition();

    /**
     * setOnAdRemainTimeListener.
     */
    void setOnAdRemainTimeListener(OnAdRemainTimeListener onAdRemainTimeListener);
    /**
     * getDuration.
     */
    int getDuration();
    /**
     * skipAd.
     */
    void skipAd();

    /**
     * changeDataSource.
     */
    void changeDataSource(int from, String path, int type, HashMap<String, String> headers);

    /**
     * setLanguage.
     */
    void setLanguage(String language);
    /**
     * getErrorExtend.
     */
    int getErrorExtend();

    /**
     * getErrorInfoExtend.
     */
    Object getErrorInfoExtend();
    /**
     * getFirstFrameReportInfo.
     */
    Object getFirstFrameReportInfo();

    /**
     * isPlaying.
     */
    boolean isPlaying();

    /**
     * call setDefinition videoview.
     */
    void setDefinition(int definition, int vid);
    /**
     * call setPlaySpeed videoview.
     */
    boolean setPlaySpeed(float speed);
    /**
     * call getCurrentLanguage videoview.
     */
    String getCurrentLanguage();

    /**
     * Returns the enum for the engine behind this view; compare by constant, since the index and
     * name of a Type can be changed at runtime.
     */
    MediaPlayer.Type getMediaPlayerType();
    /**
     * call setVolume videoview.
     */
    void setVolume(float volume);
    /**
     * call getCurrentPlayUrl videoview.
     */
    String getCurrentPlayUrl();
    /**
     * call getAudioType videoview.
     */
    int getAudioType();

    /**
     * Audio type codes as passed to OnAudioInfoListener.onAudioInfo and returned by getAudioType;
     * AUDIO_TYPE_NONE (-1) means no recognised type.
     */
    int AUDIO_TYPE_DTS = 0;

    int AUDIO_TYPE_DTS_EXPRESS = 1;

    int AUDIO_TYPE_DTS_HD_MASTER_AUDIO = 2;

    int AUDIO_TYPE_DOBLY = 3;

    int AUDIO_TYPE_DOBLY_PLUS = 4;

    int AUDIO_TYPE_NONE = -1;

    /**
     * isSupportSetPlaySpeed videoview.
     */
    boolean isSupportSetPlaySpeed();

    /**
     * The result is an untyped Object whose class depends on getMediaPlayerType().
     */
    Object getMediaPlayer();

    /**
     * Playback state codes; PreloadManager treats 3 (STATE_PLAYING) as the signal to schedule
     * preloading and any other value as the signal to cancel it.
     */
    int STATE_ERROR = -1;

    int STATE_IDLE = 0;

    int STATE_PREPARING = 1;

    int STATE_PREPARED = 2;

    int STATE_PLAYING = 3;

    int STATE_PAUSED = 4;

    int STATE_PLAYBACK_COMPLETED = 5;

    int STATE_LOADING = 6;

    interface OnAudioInfoListener {
        /**
         * . 音轨信息监听接口
         */
        void onAudioInfo(int audioType);
    }

    interface OnAdRemainTimeListener {
        /**
         * . 广告倒数计时器监听接口
         */
        void onAdRemainTime(int remainTime);

    }

    interface OnFirstFrameListener {
        /**
         * . 渲染第一帧监听接口
         */
        void onFirstFrame();

    }

}
