// Stand-in for ijkplayer's tv.danmaku.ijk.media.player.AndroidMediaPlayer (ijkplayer-java is not
// served): the IMediaPlayer contract over the platform's android.media.MediaPlayer.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;

public class AndroidMediaPlayer extends AbstractMediaPlayer {
    private final MediaPlayer mInternalMediaPlayer;

    public AndroidMediaPlayer() {
        mInternalMediaPlayer = new MediaPlayer();
        mInternalMediaPlayer.setOnPreparedListener(mp -> notifyOnPrepared());
        mInternalMediaPlayer.setOnCompletionListener(mp -> notifyOnCompletion());
        mInternalMediaPlayer.setOnBufferingUpdateListener((mp, percent) -> notifyOnBufferingUpdate(percent));
        mInternalMediaPlayer.setOnSeekCompleteListener(mp -> notifyOnSeekComplete());
        mInternalMediaPlayer.setOnVideoSizeChangedListener((mp, w, h) -> notifyOnVideoSizeChanged(w, h, 1, 1));
        mInternalMediaPlayer.setOnErrorListener((mp, what, extra) -> notifyOnError(what, extra));
        mInternalMediaPlayer.setOnInfoListener((mp, what, extra) -> notifyOnInfo(what, extra));
    }

    public MediaPlayer getInternalMediaPlayer() {
        return mInternalMediaPlayer;
    }

    public void setDisplay(SurfaceHolder sh) {
        mInternalMediaPlayer.setDisplay(sh);
    }

    public void setSurface(Surface surface) {
        mInternalMediaPlayer.setSurface(surface);
    }

    public void setDataSource(Context context, Uri uri) throws IOException {
        mInternalMediaPlayer.setDataSource(context, uri);
    }

    public void prepareAsync() throws IllegalStateException {
        mInternalMediaPlayer.prepareAsync();
    }

    public void start() throws IllegalStateException {
        mInternalMediaPlayer.start();
    }

    public void stop() throws IllegalStateException {
        mInternalMediaPlayer.stop();
    }

    public void pause() throws IllegalStateException {
        mInternalMediaPlayer.pause();
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        mInternalMediaPlayer.setScreenOnWhilePlaying(screenOn);
    }

    public int getVideoWidth() {
        return mInternalMediaPlayer.getVideoWidth();
    }

    public int getVideoHeight() {
        return mInternalMediaPlayer.getVideoHeight();
    }

    public boolean isPlaying() {
        return mInternalMediaPlayer.isPlaying();
    }

    public void seekTo(long msec) throws IllegalStateException {
        mInternalMediaPlayer.seekTo((int) msec);
    }

    /**
     * Unlike ijkplayer's AndroidMediaPlayer, which catches IllegalStateException in
     * getCurrentPosition and getDuration and returns 0, this stub lets the platform player's
     * exception through to the caller.
     */
    public long getCurrentPosition() {
        return mInternalMediaPlayer.getCurrentPosition();
    }

    public long getDuration() {
        return mInternalMediaPlayer.getDuration();
    }

    public void release() {
        mInternalMediaPlayer.release();
        resetListeners();
    }

    public void reset() {
        mInternalMediaPlayer.reset();
    }

    public void setVolume(float leftVolume, float rightVolume) {
        mInternalMediaPlayer.setVolume(leftVolume, rightVolume);
    }

    public void setAudioStreamType(int streamtype) {
        mInternalMediaPlayer.setAudioStreamType(streamtype);
    }

    public void setLooping(boolean looping) {
        mInternalMediaPlayer.setLooping(looping);
    }

    public boolean isLooping() {
        return mInternalMediaPlayer.isLooping();
    }
}
