/*
 * Ad-capable player that is itself an IMediaPlayer. It restates most of the player methods and
 * adds ad-specific hooks for the first frame, TS requests, ad remaining time and surface
 * callbacks. It takes the video info and request headers through setVideoInfo, and it exposes the
 * underlying player through getMediaPlayer.
 */
package com.yunos.tv.player.media.model;

import java.util.Map;
import com.yunos.tv.player.media.IMediaPlayer;
import com.youku.aliplayer.exception.AliPlayerException;
import android.content.Context;
import java.io.IOException;
import android.net.Uri;
import com.yunos.tv.player.media.IBaseVideo;
import android.view.SurfaceHolder;
import com.yunos.tv.player.media.MediaPlayer;
import android.os.Parcel;
import android.view.Surface;

public interface IMediaAdPlayer extends IMediaPlayer {
    /**
     * Told the playNumber whenever the ad changes.
     */
    public interface OnAdChangeListener {
        void onAdChange(int playNumber);
    }

    void setOnFirstFrameListener(IBaseVideo.OnFirstFrameListener listener);

    boolean isInPlaybackState();

    boolean isPlaying();

    void pause();

    int getCurrentPosition();

    void start();

    void setOnPreparedListener(IMediaPlayer.OnPreparedListener onPreparedListener);

    void setOnCompletionListener(IMediaPlayer.OnCompletionListener onCompletionListener);

    void stopPlayback();

    int getDuration();

    void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener);

    void release();

    boolean isEnableHold();

    void setOnErrorListener(IMediaPlayer.OnErrorListener onErrorListener);

    void setOnInfoListener(IMediaPlayer.OnInfoListener onInfoListener);

    /**
     * The params argument is untyped video info; header holds the HTTP headers to send with it.
     */
    void setVideoInfo(Object params, Map<String, String> header);

    void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener);

    void setOnInfoExtendListener(IMediaPlayer.OnInfoExtendListener onInfoExtendListener);

    Object getParameter(int parameter);

    void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener onSeekCompleteListener);

    void setOnTimedTextListener(IMediaPlayer.OnTimedTextListener onTimedTextListener);

    /**
     * Unlike IMediaPlayer.stop, this declares IllegalStateException, so a call made in the wrong
     * state may throw it.
     */
    void stop() throws IllegalStateException;

    boolean isSupportPreload();

    void cancelPreLoadDataSource();

    void reset();

    void seekTo(int msec);

    void setOnVideoRequestTsListener(IBaseVideo.VideoRequestTsListener listener);

    void setSurfaceCallback(SurfaceHolder.Callback callback);

    /**
     * The listener receives the ad's remaining time.
     */
    void setOnAdRemainTimeListener(IBaseVideo.OnAdRemainTimeListener listener);

    MediaPlayer.Type getMediaPlayerType();

    void recycle();

    boolean isSupportChangeDataSource();

    String getTsUrlResponseHeader();

    String getTsUrl();

    long getSourceBitrate();

    String getNetSourceURL();

    String getHttpHeader();

    String getCodecInfo();

    boolean setPlaySpeed(float speed);

    boolean isSupportSetPlaySpeed();

    void setHttpDNS(String dns);

    boolean setPlayerParameter(int key, Parcel value);

    Object getPlayerCore();

    Object getNextPlayerCore();

    void setDisplay(SurfaceHolder sh);

    void setSurface(Surface surface);

    void setAudioStreamType(int streamtype);

    void setScreenOnWhilePlaying(boolean screenOn);

    /**
     * Also declares IllegalStateException, unlike the inherited prepareAsync.
     */
    void prepareAsync() throws IllegalStateException;

    int getVideoWidth();

    int getVideoHeight();

    void setVolume(float volume);

    /**
     * Returns the IMediaPlayer that lies beneath this ad player.
     */
    IMediaPlayer getMediaPlayer();
}
