/*
 * Every call here does nothing: no media is loaded or played, the listeners passed in are dropped,
 * and each query answers a fixed 0 or false, so isPlaying stays false and size, position and
 * duration stay 0.
 */
package org.videolan.libvlc;

/*
 * Stand-in for org.videolan.libvlc.VlcMediaPlayer from an outside SDK that is not available here:
 * only the members this project calls, with plain behaviour.
 */

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.Surface;
import android.net.Uri;

public class VlcMediaPlayer {
    public VlcMediaPlayer() {
    }

    public VlcMediaPlayer(Context context) {
    }

    public void setDisplay(SurfaceHolder surfaceHolder) {
    }

    public void setSurface(Surface surface) {
    }

    public void setDataSource(Context context, Uri uri, Object obj) {
    }

    public void prepareAsync() {
    }

    public void prepare() {
    }

    public void start() {
    }

    public void stop() {
    }

    public void pause() {
    }

    public void setWakeMode(Context context, int i) {
    }

    public void setScreenOnWhilePlaying(boolean b) {
    }

    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    public boolean isPlaying() {
        return false;
    }

    public void seekTo(int i) {
    }

    public int getCurrentPosition() {
    
        return 0;}

    public int getDuration() {
    
        return 0;}

    public void release() {
    }

    public void reset() {
    }

    public void setAudioStreamType(int i) {
    }

    public void setLooping(boolean b) {
    }

    public boolean isLooping() {
        return false;
    }

    public void setVolume(float f, float f2) {
    }

    public void setAudioSessionId(int i) {
    }

    public int getAudioSessionId() {
        return 0;
    }

    public void addTimedTextSource(String str, String str2) {
    }

    public void selectTrack(int i) {
    }

    public void deselectTrack(int i) {
    }

    public void setOnPreparedListener(Object obj) {
    }

    public void setOnCompletionListener(Object obj) {
    }

    public void setOnBufferingUpdateListener(Object obj) {
    }

    public void setOnSeekCompleteListener(Object obj) {
    }

    public void setOnVideoSizeChangedListener(Object obj) {
    }

    public void setOnTimedTextListener(Object obj) {
    }

    public void setOnErrorListener(Object obj) {
    }

    public void setOnInfoListener(Object obj) {
    }
}
