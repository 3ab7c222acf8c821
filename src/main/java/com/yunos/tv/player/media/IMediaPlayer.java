package com.yunos.tv.player.media;

import android.view.SurfaceHolder;
import android.content.Context;
import android.net.Uri;
import java.util.Map;
import android.view.Surface;
import com.yunos.tv.player.error.IMediaError;
import com.yunos.tv.player.ad.INotifyListener;
import com.yunos.tv.player.ad.IAdErrorListener;
import com.yunos.tv.player.listener.IAdActionListener;
import com.yunos.tv.player.ad.IVideoListener;
import com.yunos.tv.player.listener.OnDefinitionChangedListener;
import com.yunos.tv.player.listener.OnVideoInfoListener;
import com.yunos.tv.player.accs.VideoInfoChangeListener;
import android.os.Parcel;
import com.yunos.tv.player.media.dna.OnPreparedListener;
import com.yunos.tv.player.media.dna.OnCompletionListener;
import com.yunos.tv.player.media.dna.OnBufferingUpdateListener;
import com.yunos.tv.player.media.dna.OnSeekCompleteListener;
import com.yunos.tv.player.media.dna.OnVideoSizeChangedListener;
import com.yunos.tv.player.media.dna.OnErrorListener;
import com.yunos.tv.player.media.dna.OnInfoListener;
import com.yunos.tv.player.media.dna.OnInfoExtendListener;
import com.yunos.tv.player.media.dna.OnTimedTextListener;

public interface IMediaPlayer {
        public interface OnBufferingUpdateListener {
        void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener listener);

        void onBufferingUpdate(Object mp, int percent);
    }

        public interface OnCompletionListener {
        void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener);

        void onCompletion(Object mp);
    }

        public interface OnCurrentPositionChanged {
        void onPositionChanged(int i, int i2);

        String getCurrentLanguage();

        int getCurrentItemIndex();

        String getCurrentPlayUrl();
    }

        public interface OnErrorListener {
        boolean onError(IMediaError error);

        void setOnErrorListener(IMediaPlayer.OnErrorListener listener);

        void setAdErrorListener(IAdErrorListener pListener);
    }

        public interface OnInfoExtendListener {
        void setOnInfoExtendListener(IMediaPlayer.OnInfoExtendListener listener);

        boolean onInfoExtend(Object arg0, int what, int extra, Object inObject);

        Object getErrorInfoExtend();

        boolean onInfo(Object mp, int what, int extra);

        void setOnInfoListener(IMediaPlayer.OnInfoListener listener);

        int getErrorExtend();

        String getCodecInfo();
    }

        public interface OnInfoListener {
        boolean onInfo(Object mp, int what, int extra);
    }

        public interface OnPreparedListener {
        void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener);

        void onPrepared(Object mp);
    }

        public interface OnSeekCompleteListener {
        void seekTo(int msec);

        boolean canSeekBackward();

        boolean canSeekForward();

        void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener listener);

        void onSeekComplete();
    }

        public interface OnVideoSizeChangedListener {
        void setOnVideoSizeChangeListener(IMediaPlayer.OnVideoSizeChangedListener listener);

        void onVideoSizeChanged(Object arg0, int width, int height);

        void onAdPlayTime(int remainTime);

        void setOnNotifyListener(INotifyListener pListener);

        void setAdActionListener(IAdActionListener pListener);

        void setVideoListener(IVideoListener pListener);

        void setOnAdRemainTimeListener(IBaseVideo.OnAdRemainTimeListener listener);

        void setOnDefinitionChangedListener(OnDefinitionChangedListener lis);

        void setOnVideoInfoListener(OnVideoInfoListener lis);

        void setOnVideoInfoChangeListener(VideoInfoChangeListener liscener);
    }

        public interface OnTimedTextListener {
        }

    int getVideoWidth();

    int getVideoHeight();

    void cancelPreLoadDataSource();

    void stop();

    void reset();

    void release();

    void recycle();

    Object getPlayerCore();

    Object getParameter(int i);

    void setDisplay(SurfaceHolder surfaceHolder);

    boolean isEnableHold();

    void hold();

    void setDataSource(Context context, Uri uri, Map<String,String> map);

    void setSurface(Surface surface);

    void setAudioStreamType(int i);

    void prepareAsync();

    void setOnBufferingUpdateListener(Object obj);

    void setOnCompletionListener(Object obj);

    void setOnErrorListener(Object obj);

    void setOnInfoExtendListener(Object obj);

    void setOnInfoListener(Object obj);

    void setOnPreparedListener(Object obj);

    void setOnSeekCompleteListener(Object obj);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    boolean isPlaying();

    void pause();

    Object getNextPlayerCore();

    void start();

    boolean isSupportPreload();

    void preLoadDataSource(Context context, Uri uri, Map<String,String> map);

    void resumeHold();

    int getDuration();

    int getCurrentPosition();

    void seekTo(int i);

    void cancelHold();

    void switchDataSource(Context context, Uri uri, Map<String,String> map);

    boolean isSupportChangeDataSource();

    void changeDataSource(Context context, Uri uri, Map<String,String> map);

    String getTsUrlResponseHeader();

    String getTsUrl();

    long getSourceBitrate();

    String getNetSourceURL();

    String getHttpHeader();

    String getCodecInfo();

    boolean setPlaySpeed(float f);

    boolean isSupportSetPlaySpeed();

    void setHttpDNS(String str);

    void setScreenOnWhilePlaying(boolean b);

    void prepare();

    void setVolume(float f);

    boolean setPlayerParameter(int key, Parcel parcel);

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnInfoExtendListener(OnInfoExtendListener listener);

    void setOnTimedTextListener(OnTimedTextListener listener);

    MediaPlayer.Type getMediaPlayerType();
}
