/*
 * Lower-level video view built on IBaseVideo. It takes an ad control and varargs video info, can
 * preload, hold, change the definition or the data source, and reports on ads, errors, the first
 * frame and bitrates. It holds both an ad player (getAdPlayer) and an untyped media player
 * (getMediaPlayer), and it forwards key events and activity state changes. Its listener setters
 * cover notify, ad error, ad action, ad state, video, size, buffering, info, prepare, error,
 * completion, seek, ad remaining time, definition, video info and video info change events.
 */
package com.yunos.tv.player.media.model;

import com.zalmefen.ad.api.ISDKAdControl;
import com.yunos.tv.player.media.ActivityStateEnum;
import com.yunos.tv.player.media.view.OTTVideoView;
import java.util.HashMap;
import android.view.View;
import com.yunos.tv.player.media.MediaPlayer;
import android.view.SurfaceView;
import android.view.SurfaceHolder;
import android.view.KeyEvent;
import com.yunos.tv.player.ad.INotifyListener;
import com.yunos.tv.player.ad.IAdErrorListener;
import com.yunos.tv.player.listener.IAdActionListener;
import com.yunos.tv.player.ad.IAdStateChangeListener;
import com.yunos.tv.player.ad.IVideoListener;
import com.yunos.tv.player.media.IMediaPlayer;
import com.yunos.tv.player.media.IBaseVideo;
import com.yunos.tv.player.listener.OnDefinitionChangedListener;
import com.yunos.tv.player.listener.OnVideoInfoListener;
import com.yunos.tv.player.accs.VideoInfoChangeListener;

public interface IVideoView extends IBaseVideo {
    /**
     * The ad control comes from the ad SDK and is used by the view for its ads.
     */
    void setAdControl(ISDKAdControl iSDKAdControl);

    /**
     * baseInfo is untyped varargs, so the order and types of its values are fixed only by the
     * implementation.
     */
    void setVideoInfo(Object... baseInfo);

    MediaPlayer.Type getMediaPlayerType();

    void setIgnoreDestroy(boolean ignoreDestroy);

    boolean getIgnoreDestroy();

    void start();

    void pause();

    boolean isPlaying();

    void resume();

    void release();

    void stopPlayback();

    int getDuration();

    int getCurrentPosition();

    void seekTo(int msec);

    boolean canPause();

    boolean canSeekBackward();

    boolean canSeekForward();

    String getAdReqParams();

    int getAudioType();

    void skipAd();

    /**
     * Passes the host activity's state on to the view.
     */
    void onActivityStateChange(ActivityStateEnum activityStateEnum);

    void setOnAudioInfoListener(IBaseVideo.OnAudioInfoListener listener);

    void setSurfaceCallback(SurfaceHolder.Callback pCallback);

    void setOnFirstFrameListener(IBaseVideo.OnFirstFrameListener listener);

    void setOnVideoHttpDnsListener(IBaseVideo.VideoHttpDnsListener listener);

    void setOnVideoRequestTsListener(IBaseVideo.VideoRequestTsListener listener);

    View getPlayerView();

    void setDefinition(int definition, int position);

    /**
     * Changes the data source to uri at the given definition and start time, with headers for the
     * request; canSmoothChangeDataSource is the matching query.
     */
    void changeDataSource(int definition, String uri, int startTime, HashMap<String,String> headers);

    boolean canSmoothChangeDataSource();

    void setLanguage(String lang);

    String getCurrentLanguage();

    boolean isAdPlaying();

    void setVolume(float volume);

    /**
     * Untyped report data about the first frame.
     */
    Object getFirstFrameReportInfo();

    Object getErrorInfoExtend();

    String getCodecInfo();

    String getHttpHeader();

    void setHttpDNS(String httpDNS);

    void setNetAdaption(String netAdaption);

    void setViewDirection(double yaw, double pitch);

    boolean isAngleReset();

    boolean isSupportSetPlaySpeed();

    boolean setPlaySpeed(float speed);

    String getCurrentPlayUrl();

    /**
     * setVideoHolded and getVideoHolded are a set-and-read pair for the same flag.
     */
    void setVideoHolded(boolean videoHolded);

    boolean isVR();

    boolean getVideoHolded();

    void playVideoContent();

    void preloadDataSource();

    /**
     * The boolean reports whether the key event was taken.
     */
    boolean dispatchKeyEvent(KeyEvent event);

    SurfaceView getSurfaceView();

    int getVideoWidth();

    int getVideoHeight();

    /**
     * The ad player is typed, whereas getMediaPlayer returns an untyped Object.
     */
    IMediaAdPlayer getAdPlayer();

    int getAdRemainTime();

    Object getMediaPlayer();

    long getRadio();

    long getBitRate();

    long getSourceBitrate();

    String getNetSourceURL();

    void setOnNotifyListener(INotifyListener pListener);

    void setAdErrorListener(IAdErrorListener pListener);

    void setAdActionListener(IAdActionListener pListener);

    void setOnAdStateChangeListener(IAdStateChangeListener pListener);

    void setVideoListener(IVideoListener pListener);

    void setOnVideoSizeChangeListener(IMediaPlayer.OnVideoSizeChangedListener pListener);

    void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener pListener);

    void setOnInfoExtendListener(IMediaPlayer.OnInfoExtendListener listener);

    void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener);

    void setOnErrorListener(IMediaPlayer.OnErrorListener listener);

    void setOnInfoListener(IMediaPlayer.OnInfoListener listener);

    void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener);

    void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener listener);

    void setOnAdRemainTimeListener(IBaseVideo.OnAdRemainTimeListener listener);

    void setOnDefinitionChangedListener(OnDefinitionChangedListener lis);

    void setOnVideoInfoListener(OnVideoInfoListener lis);

    int getErrorExtend();

    void setOnVideoInfoChangeListener(VideoInfoChangeListener liscener);
}
