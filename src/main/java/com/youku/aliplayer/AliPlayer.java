/*
 * Declares the contract a media player exposes to callers: hand it a data source (a Uri plus an
 * optional header map), attach a Surface or SurfaceHolder, prepare synchronously or
 * asynchronously, then drive playback with start, pause, seekTo, stop, reset and release. Events
 * flow back through the nested single-method listener interfaces, each registered by its matching
 * setter. Integer constants name lifecycle states, error and info codes and parameter keys.
 * Preloading, source switching, play speed and hold are extra abilities, several paired with
 * isSupport… queries that callers can check first.
 */
package com.youku.aliplayer;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.youku.aliplayer.exception.AliPlayerException;
import com.youku.aliplayercore.AliPlayerType;
import com.youku.aliplayercore.media.extend.TimedTextData;
import com.youku.aliplayercore.model.OutputParameterParcel;

import java.io.IOException;
import java.util.Map;

/**
 *
 * 播放器接口
 * 
 *
 */
public interface AliPlayer {


    /**
     * Reports buffering progress as an int percentage together with the player that produced it,
     * so one listener can serve several players.
     */
    public interface OnBufferingUpdateListener {
        /**
         * 缓冲百分比更新回调
         * @param percent 缓冲百分比
         */
        void onBufferingUpdate(AliPlayer aliPlayer, int percent);
    }

    public interface OnCompletionListener {
        /**
         * 播放完成回调
         */
        void onCompletion(AliPlayer aliPlayer);
    }

    /**
     * The boolean return tells the player whether the error was handled; what carries codes such
     * as MEDIA_ERROR_UNKNOWN or MEDIA_ERROR_SERVER_DIED.
     */
    public interface OnErrorListener {
        /**
         * 发生错误的回调
         * @param what 错误码
         * @param extra 无
         * @return trure，执行结束；false，未能执行结束
         */
        boolean onError(AliPlayer aliPlayer, int what, int extra);
    }

    /**
     * what carries codes such as MEDIA_INFO_BUFFERING_START and MEDIA_INFO_BUFFERING_END; the
     * boolean return reports whether the info was handled.
     */
    public interface OnInfoListener {
        /**
         * 播放过程中信息的回调
         * @param what 信息标志
         * @param extra 无
         * @return trure，执行结束；false，未能执行结束
         */
        boolean onInfo(AliPlayer aliPlayer, int what, int extra);
    }

    /**
     * Same shape as OnInfoListener but adds an untyped Object payload, which receivers must cast
     * according to what.
     */
    public interface OnInfoExtendListener {
        /**
         * 播放过程中更多信息的回调
         * @param what 信息标志
         * @param extra 无
         * @return trure，执行结束；false，未能执行结束
         */
        boolean onInfoExtend(AliPlayer aliPlayer, int what, int extra,Object data);
    }

    public interface OnPreparedListener {
        /**
         * 播放器准备完毕回调
         */
        void onPrepared(AliPlayer aliPlayer);
    }

    public interface OnSeekCompleteListener {
        /**
         * 视频已经跳转到新的位置
         */
        void onSeekComplete(AliPlayer aliPlayer);
    }

    /**
     * Receives the new width and height as ints; getVideoWidth and getVideoHeight expose the same
     * dimensions afterwards.
     */
    public interface OnVideoSizeChangedListener {
        /**
         * 视频分辨率更新回调
         */
        void onVideoSizeChanged(AliPlayer aliPlayer, int width, int height);
    }

    /**
     * Delivers each text update as a TimedTextData object rather than a plain string.
     */
    public interface OnTimedTextListener {
        /**
         * 歌词更新 回调
         */
        void onTimedText(AliPlayer aliPlayer, TimedTextData timedTextData);
    }

    /**
     * Integer keys named for use with getParameter(int); the numbers are not contiguous, so code
     * must compare against the named constants and not assume a range.
     */
    public static final int KEY_PARAMETER_NETSOURCE_URL = 1501;
    public static final int KEY_PARAMETER_NETSOURCE_URL_RESPHEADER = 1507;
    public static final int KEY_PARAMETER_SOURCE_BITRATE = 1500;
    public static final int KEY_PARAMETER_DISPLAY_ASPECT_RATIO = 1506;
    public static final int KEY_PARAMETER_DECODER_TYPE = 1531;
    public static final int KEY_PARAMETER_SOURCE_CODEC_TYPE = 1532;
    /**
     * String keys whose names tie them to the header map passed to setDataSource and the other
     * data-source methods.
     */
    public static final String DATASOURCE_HEADER_KEY_SRC_TYPE = "datasource_src_type";
    public static final String DATASOURCE_HEADER_KEY_START_TIME_MS = "datasource_start_time_ms";


    /**
     * Lifecycle state codes run from 0 to 14 with no value 10, so code must not treat them as a
     * dense range or use them as array indexes.
     */
    public static final int STATE_IDLE = 0;

    public static final int STATE_VIDEO_INFO_GETTING = 1;

    public static final int STATE_VIDEO_INFO_SUCCESS = 2;

    public static final int STATE_VIDEO_INFO_FAILED = 3;

    public static final int STATE_PREPARING = 4;

    public static final int STATE_PRE_AD = 5;

    public static final int STATE_PLAYING = 6;

    public static final int STATE_MID_AD = 7;

    public static final int STATE_LOADING = 8;

    public static final int STATE_PAUSED = 9;

    /**
     * The numbering jumps from STATE_PAUSED (9) to 11 here.
     */
    public static final int STATE_STOPPED = 11;

    public static final int STATE_RELEASED = 12;

    public static final int STATE_ERROR = 13;

    public static final int STATE_COMPLETION = 14;


    /**
     * 未知错误
     */
    public static final int MEDIA_ERROR_UNKNOWN = 1;

    /**
     * 服务断开，已被释放
     */
    public static final int MEDIA_ERROR_SERVER_DIED = 100;

    /**
     * buffering 开始
     */
    public static final int MEDIA_INFO_BUFFERING_START = 701;

    /**
     * buffering 结束
     */
    public static final int MEDIA_INFO_BUFFERING_END = 702;

    /**
     * Takes a Context, the media Uri and a possibly empty header map, and declares both
     * IOException and AliPlayerException, so callers must handle both failure kinds.
     */
    public void setDataSource(final Context context, final Uri uri, final Map<String, String> headers) throws IOException,AliPlayerException;


    /**
     * 设置Surface
     * @param surface 与画面展示相关联的
     */
    public void setSurface(Surface surface);

    /**
     * 设置Holder
     * @param sh 与画面展示相关联的
     */
    public void setDisplay(SurfaceHolder sh);

    /**
     * 设置声音
     * @param volume  音量
     */
    public void setVolume(float volume);

    /**
     * 同步准备，使用需谨慎
     */
    public void prepare() throws IOException;

    /**
     * 异步准备
     */
    public void prepareAsync();

    /**
     * 开始播放
     */
    public void start();

    /**
     * 停止播放
     */
    public void stop();

    /**
     * 跳转到指定位置
     * @param msec 跳转指定时间点，
     */
    public void seekTo(int msec);

    /**
     * 暂停
     */
    public void pause();

    /**
     * 重置
     */
    public void reset();


    /**
     * 释放内部所持有的资源
     */
    public void release();

    /**
     * 播放器回收
     */
    public void recycle();

    /**
     * 设置是否循环播放
     * @param looping
     */
    public void setLooping(boolean looping);

    /**
     * 获取当前播放的位置
     */
    int getCurrentPosition();

    /**
     * 获取总时长
     */
    int getDuration();

    /**
     * 设置是否保持屏幕常亮
     */
    public void setScreenOnWhilePlaying(boolean screenOn);

    /***
     * 是否正在播放
     */
    public boolean isPlaying();

    /**
     * 获取视频宽
     */
    int getVideoWidth();

    /**
     * 获取视频高
     */
    int getVideoHeight();

    /**
     * 设置Audio的播放流类型
     */
    public void setAudioStreamType(final int streamtype);

    /**
     * 预加载策略
     */
    public void preLoadDataSource(final Context context, final Uri uri, final Map<String, String> headers) throws IOException,AliPlayerException;


    /**
     * Counterpart of preLoadDataSource, and takes no arguments, so it cancels whatever preload is
     * pending rather than a specific Uri.
     */
    public void cancelPreLoadDataSource();


    /**
     * 切换清晰度
     * @param uri uri
     */
    public void switchDataSource(final Context context, final Uri uri, final Map<String, String> headers) throws AliPlayerException;

    /**
     * Same parameters as switchDataSource but also declares IOException; isSupprotChangeDataSource
     * tells callers whether this call is supported.
     */
    public void changeDataSource(final Context context, final Uri uri, final Map<String, String> headers) throws IOException,AliPlayerException;


    /**
     * 当前播放器是否支持切换DataSource
     */
    public boolean isSupprotChangeDataSource();


/**
     * 当前播放器类型
     */
    public AliPlayerType getAliPlayerType();

    /**
     * 设置倍速
     */
    public void setPlaySpeed(float speed) throws AliPlayerException;

    /**
     * 是否支持倍速播放
     */
    public boolean isSupportSetPlaySpeed();

    /**
     * 是否支持倍速播放
     */
    public boolean isSupportSetPlaySpeed(boolean ignoreVersion);

    /**
     * 设置预加载hold
     */
    public void hold() throws AliPlayerException;

    /**
     * 取消预加载hold
     */
    public void cancelHold() throws AliPlayerException;

    /**
     * 预加载是否hold
     */
    public boolean isEnableHold();

    /**
     * Declared to throw AliPlayerException, unlike start, so callers resuming playback must handle
     * a failure here.
     */
    public void resume() throws AliPlayerException;

    /**
     * Takes one of the KEY_PARAMETER_ constants and returns the value wrapped in an
     * OutputParameterParcel; failures surface as AliPlayerException.
     */
    public OutputParameterParcel getParameter(int parameter) throws AliPlayerException;

    /**
     * 播放信息回调
     */
    public void setOnInfoListener(OnInfoListener listener);

    /**
     * 播放错误回调
     */
    public void setOnErrorListener(OnErrorListener listener);

    /**
     * 播放器准备回调
     */
    public void setOnPreparedListener(OnPreparedListener listener);

    /**
     * 播放完毕回调
     */
    public void setOnCompletionListener(OnCompletionListener listener);

    /**
     * 缓冲百分比更新回调
     */
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    /**
     * 指定位置seek回调
     */
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    /**
     * 视频分辨率更新回调
     */
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    /**
     * 歌词更新回调
     */
    public void setOnTimedTextListener(OnTimedTextListener listener);

    /**
     * 扩展信息回调
     */
    public void setOnInfoExtendListener(OnInfoExtendListener listener);

}
