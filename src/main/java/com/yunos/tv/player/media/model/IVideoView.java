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

public interface IVideoView {
    void setAdControl(ISDKAdControl iSDKAdControl);

    void setVideoInfo(String str);

    MediaPlayer.Type getMediaPlayerType();

    void setIgnoreDestroy(boolean b);

    boolean getIgnoreDestroy();

    void start();

    void pause();

    boolean isPlaying();

    void resume();

    void release();

    void stopPlayback();

    int getDuration();

    int getCurrentPosition();

    void seekTo(int i);

    boolean canPause();

    boolean canSeekBackward();

    boolean canSeekForward();

    String getAdReqParams();

    int getAudioType();

    void skipAd();

    void onActivityStateChange(ActivityStateEnum activityStateEnum);

    void setOnPreparedListener(Object obj);

    void setOnErrorListener(Object obj);

    void setOnInfoListener(Object obj);

    void setOnInfoExtendListener(Object obj);

    void setOnCompletionListener(Object obj);

    void setOnBufferingUpdateListener(Object obj);

    void setOnSeekCompleteListener(Object obj);

    void setOnAdRemainTimeListener(Object obj);

    void setOnAudioInfoListener(Object obj);

    void setSurfaceCallback(Object obj);

    void setOnVideoSizeChangeListener(Object obj);

    void setOnFirstFrameListener(Object obj);

    void setOnVideoHttpDnsListener(Object obj);

    void setOnVideoRequestTsListener(Object obj);

    void setOnDefinitionChangedListener(Object obj);

    void setOnVideoInfoListener(Object obj);

    void setVideoListener(Object obj);

    void setAdErrorListener(Object obj);

    void setAdActionListener(Object obj);

    void setOnAdStateChangeListener(Object obj);

    void setOnNotifyListener(Object obj);

    View getPlayerView();

    void setOnVideoInfoChangeListener(OTTVideoView oTTVideoView);

    void setDefinition(int i, int i2);

    void changeDataSource(int i, String str, int i2, HashMap<String,String> hashMap);

    boolean canSmoothChangeDataSource();

    void setLanguage(String str);

    String getCurrentLanguage();

    boolean isAdPlaying();

    void setVolume(float f);

    boolean getFirstFrameReportInfo();

    boolean getErrorInfoExtend();

    boolean getCodecInfo();

    String getHttpHeader();

    void setHttpDNS(String str);

    void setNetAdaption(String str);

    void setViewDirection(double d, double d2);

    boolean isAngleReset();

    boolean isSupportSetPlaySpeed();

    boolean setPlaySpeed(float f);

    String getCurrentPlayUrl();

    void setVideoHolded(boolean b);

    boolean isVR();

    boolean getVideoHolded();

    void playVideoContent();

    void setVideoInfo(Object... baseInfo);

    void preloadDataSource();

    void setSurfaceCallback(SurfaceHolder.Callback pCallback);

    boolean dispatchKeyEvent(KeyEvent event);

    SurfaceView getSurfaceView();

    int getVideoWidth();

    int getVideoHeight();

    IMediaAdPlayer getAdPlayer();

    int getAdRemainTime();

    Object getMediaPlayer();

    long getRadio();

    long getBitRate();

    long getSourceBitrate();

    String getNetSourceURL();
}
