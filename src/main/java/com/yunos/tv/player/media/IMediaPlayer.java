/*
 * Player contract that wraps a playback core. A data source is set, preloaded, switched or
 * changed, then prepared, started, paused, sought, stopped, reset, recycled and released. The
 * nested listener interfaces carry buffering, completion, position, error, info, prepare, seek and
 * size events back to callers. Optional abilities come paired with query methods: hold with
 * isEnableHold, preload with isSupportPreload, source changes with isSupportChangeDataSource, and
 * speed with isSupportSetPlaySpeed. Diagnostic getters expose the net source URL, the TS URL and
 * its response header, the HTTP header, codec info and the source bitrate.
 */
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

public interface IMediaPlayer {
    public interface OnBufferingUpdateListener {

        /**
         * The mp argument is the untyped player that sent the update.
         */
        void onBufferingUpdate(Object mp, int percent);
    }

    public interface OnCompletionListener {

        void onCompletion(Object mp);
    }

    public interface OnCurrentPositionChanged {
        void onPositionChanged(int position, int duration);

    }

    public interface OnErrorListener {
        boolean onError(IMediaError error);

    }

    public interface OnInfoExtendListener {

        /**
         * Like OnInfoListener, but with an extra untyped object passed alongside what and extra.
         */
        boolean onInfoExtend(Object mp, int what, int extra, Object inObject);

    }

    public interface OnInfoListener {
        boolean onInfo(Object mp, int what, int extra);
    }

    public interface OnPreparedListener {

        void onPrepared(Object mp);
    }

    public interface OnSeekCompleteListener {

        void onSeekComplete();
    }

    public interface OnVideoSizeChangedListener {

        void onVideoSizeChanged(Object mp, int width, int height);

        /**
         * This default does nothing, so size listeners need not handle the ad remaining-time tick.
         */
        default void onAdPlayTime(int remainTime) {
        }

    }

    /**
     * It declares no methods and only serves as the type taken by setOnTimedTextListener.
     */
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

    Object getParameter(int key);

    void setDisplay(SurfaceHolder surfaceHolder);

    boolean isEnableHold();

    void hold() throws Exception;

    /**
     * The headers map carries extra HTTP request headers for the uri.
     */
    void setDataSource(Context context, Uri uri, Map<String,String> headers) throws Exception;

    void setSurface(Surface surface);

    void setAudioStreamType(int streamType);

    void prepareAsync();

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnErrorListener(OnErrorListener listerner);

    void setOnInfoExtendListener(OnInfoExtendListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener mOnSeekCompleteListener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    boolean isPlaying();

    void pause();

    Object getNextPlayerCore();

    void start();

    boolean isSupportPreload();

    /**
     * The declared exceptions are the IOException and runtime set plus the core's
     * AliPlayerException, so callers must handle that checked type as well.
     */
    void preLoadDataSource(Context context, Uri uri, Map<String,String> headers) throws java.io.IOException, IllegalArgumentException, SecurityException, IllegalStateException, com.youku.aliplayer.exception.AliPlayerException;

    void resumeHold() throws Exception;

    int getDuration();

    int getCurrentPosition();

    /**
     * The position is given in milliseconds, as the parameter name says.
     */
    void seekTo(int msec);

    void cancelHold() throws Exception;

    void switchDataSource(Context context, Uri uri, Map<String,String> headers) throws Exception;

    boolean isSupportChangeDataSource();

    void changeDataSource(Context context, Uri uri, Map<String,String> headers) throws Exception;

    String getTsUrlResponseHeader();

    String getTsUrl();

    long getSourceBitrate();

    String getNetSourceURL();

    String getHttpHeader();

    String getCodecInfo();

    /**
     * Returns whether the speed was applied; isSupportSetPlaySpeed can be asked beforehand.
     */
    boolean setPlaySpeed(float speed);

    boolean isSupportSetPlaySpeed();

    void setHttpDNS(String httpDNS);

    void setScreenOnWhilePlaying(boolean screenOn);

    void prepare() throws java.io.IOException, IllegalStateException;

    void setVolume(float volume);

    /**
     * The Parcel carries the value for the numeric key, and the boolean reports the result.
     */
    boolean setPlayerParameter(int key, Parcel parcel);

    void setOnTimedTextListener(OnTimedTextListener listener);

    MediaPlayer.Type getMediaPlayerType();
}
