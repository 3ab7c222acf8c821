package com.hisense.himediaplayer;
import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

/*
 * Stand-in for com.hisense.himediaplayer.IHiMediaPlayer from an outside SDK that is not available here:
 * only the members this project calls, with plain behaviour.
 */
public interface IHiMediaPlayer {
    Object setDisplay(SurfaceHolder surfaceHolder);
    Object setSurface(Surface surface);
    Object setDataSource(Context context, Uri uri, Object obj);
    Object prepareAsync();
    Object prepare();
    Object start();
    Object stop();
    Object pause();
    Object setWakeMode(Context context, int i);
    Object setScreenOnWhilePlaying(boolean b);
    int getVideoWidth();
    int getVideoHeight();
    boolean isPlaying();
    Object seekTo(int i);
    int getCurrentPosition();
    int getDuration();
    Object release();
    Object reset();
    Object setAudioStreamType(int i);
    Object setLooping(boolean b);
    boolean isLooping();
    Object setVolume(float f, float f2);
    Object getSpeedable();
    Object setSpeed(float f);
    String getAudioSessionId();
        public interface OnPreparedListener {
        }
        public interface OnCompletionListener {
        }
        public interface OnBufferingUpdateListener {
        }
        public interface OnSeekCompleteListener {
        }
}
