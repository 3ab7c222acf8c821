package org.videolan.libvlc;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.content.Context;

/*
 * Stand-in for org.videolan.libvlc.VlcMediaPlayer from an outside SDK that is not available here:
 * only the members this project calls, with plain behaviour.
 */
public class VlcMediaPlayer {
    public VlcMediaPlayer() {
    }

    public VlcMediaPlayer(Context context) {
    }
    public Object setDisplay(SurfaceHolder surfaceHolder) {
        return null;
    }
    public Object setSurface(Surface surface) {
        return null;
    }
    public Object setDataSource(Context context, Uri uri, Object obj) {
        return null;
    }
    public Object prepareAsync() {
        return null;
    }
    public Object prepare() {
        return null;
    }
    public Object start() {
        return null;
    }
    public Object stop() {
        return null;
    }
    public Object pause() {
        return null;
    }
    public Object setWakeMode(Context context, int i) {
        return null;
    }
    public Object setScreenOnWhilePlaying(boolean b) {
        return null;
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
    public Object seekTo(int i) {
        return null;
    }
    public int getCurrentPosition() {
        return 0;
    }
    public int getDuration() {
        return 0;
    }
    public Object release() {
        return null;
    }
    public Object reset() {
        return null;
    }
    public Object setAudioStreamType(int i) {
        return null;
    }
    public Object setLooping(boolean b) {
        return null;
    }
    public boolean isLooping() {
        return false;
    }
    public Object setVolume(float f, float f2) {
        return null;
    }
    public Object setAudioSessionId(int i) {
        return null;
    }
    public String getAudioSessionId() {
        return null;
    }
    public Object addTimedTextSource(String str, String str2) {
        return null;
    }
    public Object selectTrack(int i) {
        return null;
    }
    public Object deselectTrack(int i) {
        return null;
    }
    public Object setOnPreparedListener(Object obj) {
        return null;
    }
    public Object setOnCompletionListener(Object obj) {
        return null;
    }
    public Object setOnBufferingUpdateListener(Object obj) {
        return null;
    }
    public Object setOnSeekCompleteListener(Object obj) {
        return null;
    }
    public Object setOnVideoSizeChangedListener(Object obj) {
        return null;
    }
    public Object setOnTimedTextListener(Object obj) {
        return null;
    }
    public Object setOnErrorListener(Object obj) {
        return null;
    }
    public Object setOnInfoListener(Object obj) {
        return null;
    }
}
