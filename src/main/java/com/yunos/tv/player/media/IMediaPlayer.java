package com.yunos.tv.player.media;
import android.view.Surface;
import android.content.Context;
import android.net.Uri;
import java.util.Map;
import android.view.SurfaceHolder;

public interface IMediaPlayer {
        public interface OnBufferingUpdateListener {
        }
        public interface OnCompletionListener {
        }
        public interface OnCurrentPositionChanged {
        }
        public interface OnErrorListener {
        }
        public interface OnInfoExtendListener {
        }
        public interface OnInfoListener {
        }
        public interface OnPreparedListener {
        }
        public interface OnSeekCompleteListener {
        }
        public interface OnVideoSizeChangedListener {
        }
        public interface OnTimedTextListener {
        }
    int getVideoWidth();
    int getVideoHeight();
    Object cancelPreLoadDataSource();
    Object stop();
    Object reset();
    Object release();
    Object recycle();
    Object getPlayerCore();
    Object getMediaPlayerType();
    Object getParameter(int i);
    Object setDisplay(SurfaceHolder surfaceHolder);
    boolean isEnableHold();
    Object hold();
    Object setDataSource(Context context, Uri uri, Map<String,String> map);
    Object setSurface(Surface surface);
    Object setAudioStreamType(int i);
    Object prepareAsync();
    Object setOnBufferingUpdateListener(Object obj);
    Object setOnCompletionListener(Object obj);
    Object setOnErrorListener(Object obj);
    Object setOnInfoExtendListener(Object obj);
    Object setOnInfoListener(Object obj);
    Object setOnPreparedListener(Object obj);
    Object setOnSeekCompleteListener(Object obj);
    Object setOnTimedTextListener(Object obj);
    Object setOnVideoSizeChangedListener(Object obj);
    boolean isPlaying();
    Object pause();
    Object getNextPlayerCore();
    Object start();
    boolean isSupportPreload();
    Object preLoadDataSource(Context context, Uri uri, Map<String,String> map);
    Object resumeHold();
    int getDuration();
    int getCurrentPosition();
    Object seekTo(int i);
    Object cancelHold();
    Object switchDataSource(Context context, Uri uri, Map<String,String> map);
    boolean isSupportChangeDataSource();
    Object changeDataSource(Context context, Uri uri, Map<String,String> map);
    Object getTsUrlResponseHeader();
    String getTsUrl();
    Object getSourceBitrate();
    Object getNetSourceURL();
    Object getHttpHeader();
    Object getCodecInfo();
    Object setPlaySpeed(float f);
    boolean isSupportSetPlaySpeed();
    Object setHttpDNS(String str);
    Object setScreenOnWhilePlaying(boolean b);
    Object prepare();
    Object setVolume(float f);
}
