package com.hisense.himediaplayer;

/*
 * Stand-in for com.hisense.himediaplayer.IHiMediaPlayer from an outside SDK that is not available here:
 * only the members this project calls, with plain behaviour.
 */

import android.view.SurfaceHolder;
import android.view.Surface;
import android.content.Context;
import android.net.Uri;

public interface IHiMediaPlayer {
    void setDisplay(SurfaceHolder surfaceHolder);

    void setSurface(Surface surface);

    void setDataSource(Context context, Uri uri, Object obj);

    void prepareAsync();

    void prepare();

    void start();

    void stop();

    void pause();

    void setWakeMode(Context context, int i);

    void setScreenOnWhilePlaying(boolean b);

    int getVideoWidth();

    int getVideoHeight();

    boolean isPlaying();

    void seekTo(int i);

    int getCurrentPosition();

    int getDuration();

    void release();

    void reset();

    void setAudioStreamType(int i);

    void setLooping(boolean b);

    boolean isLooping();

    void setVolume(float f, float f2);

    boolean getSpeedable();

    void setSpeed(float f);

    int getAudioSessionId();

    public interface OnPreparedListener {
        void onPrepared(IHiMediaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(IHiMediaPlayer mp);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(IHiMediaPlayer mp, int percent);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(IHiMediaPlayer mp);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IHiMediaPlayer mp, int width, int height);
    }

    public interface OnTimedTextListener {
        void onTimedText(IHiMediaPlayer mp, String text);
    }

    public interface OnErrorListener {
        boolean onError(IHiMediaPlayer mp, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(IHiMediaPlayer mp, int what, int extra);
    }

    void setOnPreparedListener(Object obj);

    void setOnCompletionListener(Object obj);

    void setOnBufferingUpdateListener(Object obj);

    void setOnSeekCompleteListener(Object obj);

    void setOnVideoSizeChangedListener(Object obj);

    void setOnTimedTextListener(Object obj);

    void setOnErrorListener(Object obj);

    void setOnInfoListener(Object obj);
}
