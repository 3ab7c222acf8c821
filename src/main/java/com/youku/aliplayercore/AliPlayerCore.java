package com.youku.aliplayercore;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.youku.aliplayercommon.moduletype.ModuleTypeAble;
import com.youku.aliplayercore.exception.AliPlayerCoreException;
import com.youku.aliplayercore.media.extend.MediaExtend2;
import com.youku.aliplayercore.media.extend.TimedTextData;
import com.youku.aliplayercore.model.OutputParameterParcel;
import com.youku.aliplayercore.vpm.PlayAbnormalSummary;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;

/**
 *   AliPlayerCore 接口定义类
 */

public interface AliPlayerCore extends ModuleTypeAble {
    /**
     * These codes match the buffering codes of android.media.MediaPlayer, so listeners written for
     * MediaPlayer read them the same way.
     */
    public static final int MEDIA_INFO_BUFFERING_START = 701; //needed to be the same as MediaPlayer defined
    public static final int MEDIA_INFO_BUFFERING_END   = 702; //needed to be the same as MediaPlayer defined

    /**
     * Key numbers for setParameter and getPlayerInfoByKey. The values are not in order, for
     * example 1506 comes between 1501 and 1502, so check for clashes by value, not by position.
     */
    public static final int KEY_PARAMETER_SOURCE_BITRATE = 1500;
    public static final int KEY_PARAMETER_NETSOURCE_URL  = 1501;
    public static final int KEY_PARAMETER_DISPLAY_ASPECT_RATIO = 1506;

    public static final int KEY_PARAMETER_DISPLAY_ASPECT_RATIO_WIDTH = 1502;
    public static final int KEY_PARAMETER_DISPLAY_ASPECT_RATIO_HEIGHT = 1503;
    public static final int KEY_PARAMETER_NETSOURCE_URL_RESPHEADER = 1507;

    public static final int KEY_PARAMETER_VIDEO_FRAME_RATE = 1600;
    public static final int KEY_PARAMETER_VIDEO_AVG_BITRATE = 1601;

    public static final int KEY_PARAMETER_DECODER_TYPE = 1531;
    public static final int KEY_PARAMETER_SOURCE_CODEC_TYPE = 1532;

    public static final int KEY_PARAMETER_CHANGE_DATASOURCE = 2400;
    public static final int KEY_PARAMETER_IS_SUPPORT_CHANGE_DATASOURCE = 2401;
    public static final int KEY_PARAMETER_AD_TIMESTAMPS = 2402;

    public static final int KEY_PARAMETER_SET_AUDIO_INFO  = 2090;
    public static final int KEY_PARAMETER_SET_AUDIO_ENHANCE  = 2091;
    public static final int KEY_PARAMETER_SET_SYNC_FREEZE  = 2321;

    public static final int KEY_PARAMETER_GET_PLAYER_MONITOR_INFO  = 2019;

    public static final int KEY_PARAMETER_SET_VIDEO_DELAY = 9001; //设置音画同步视频延迟时间
    public static final int KEY_PARAMETER_NETCACHE_LAST_SPEED = 9011;

    public static final int KEY_PARAMETER_UPLAYER_INFO_KEY_ALL = 3750;

    /**
     * Header keys passed in the headers map of setDataSource or changeDataSource. Some of them
     * contain spaces and must be copied exactly.
     */
    public static final String DATASOURCE_HEADER_KEY_PRELOAD = "datasource_is_preload";
    public static final String DATASOURCE_HEADER_KEY_P2P_SRC_URL = "datasource_p2p_src_url";
    public static final String DATASOURCE_HEADER_KEY_START_TIME_MS = "datasource_start_time_ms";
    public static final String DATASOURCE_HEADER_KEY_FORCE_HW_DEC = "source force hardware decode";
    public static final String DATASOURCE_HEADER_KEY_HW_SW_DEC = "force use soft/hw decoder";
    public static final String DATAOUSRCE_HEADER_KEY_DISABLE_AUDIO = "sourcer disable audio track";
    public static final String DATASOURCE_HEADER_KEY_SYSPLAYER_BUFFER_START_TIMEOUT_MS = "datasource_sys_bufferstart_timeout_ms"; //system player. minisecond buffer to buffer start info

    /**
     * 字幕文本回调
     */
    public interface OnTimedTextListener {
        void onTimedText(AliPlayerCore mp, TimedTextData text);
    }


    /**
     * @param data the object that contains subtitle info
     */
    public interface OnSubtitleDataListener {
        void onSubtitleData(AliPlayerCore mp, MediaExtend2 data);
    }



    /**
     * Interface definition of a callback to be invoked when the
     * video size is first known or updated
     */
    public interface OnVideoSizeChangedListener {
        /**
         * Called to indicate the video size
         *
         * @param mp        the AliPlayerCore that is associated with this callback
         * @param width     the width of the video
         * @param height    the height of the video
         */
        void onVideoSizeChanged(AliPlayerCore mp, int width, int height);
    }

    /**
     * Interface definition of a callback to be invoked when a
     * seek operation was complete.
     *
     */
    public interface OnSeekCompleteListener {
        /**
         * Called to indicate the completion of a seek operation.
         *
         * @param mp      the AliPlayerCore that is associated with this callback
         */
        void onSeekComplete(AliPlayerCore mp);
    }

    /**
     * Interface definition for a callback to be invoked when the buffer of the playing stream changes
     */
    public interface OnBufferingUpdateListener {
        /**
         *  Called to update status in buffering a DataSource.
         *
         * @param mp      the AliPlayerCore that is associated with this callback
         * @param percent indication how much percent of buffering is available
         *                should be 0..100
         */
        void onBufferingUpdate(AliPlayerCore mp, int percent);
    }

    /**
     * Interface definition of a callback to be invoked when playback
     * of a media source has completed.
     */
    public interface OnCompletionListener {
        /**
         * Called to indicate the completion of playback.
         *
         * @param mp      the AliPlayerCore that reached the end of the file
         */
        void onCompletion(AliPlayerCore mp);
    }


    /**
     *  Interface definition of a callback to be invoked to communicate some
     *  info and warnings during source play.
     */
    public interface OnInfoListener {
        /**
         * Called to indicate an info or a warning.
         *
         * @param mp    the AliPlayerCore the info pertains to.
         * @param what  the type of info or warning.
         * @param extra an extra code, specific to the info. Typically
         *              implementation dependant.
         * @return True if the method handled the info, rsp. warning, and it should not be passed to the
         *         next listener in chain. False if it did not handle it, or don't care.
         */
        boolean onInfo(AliPlayerCore mp, int what, int extra);
    }

    /**
     * Interface definition of a callback to be invoked to communicate some
     * info and warnings during source play, this function has less performance
     * impact with OnInfoListener, but you should keep Object not changed in all
     * callback.
     */
    public interface OnInfoExtendListener {
        /**
         * Called to indicate an info or a warning.
         *
         * @param mp    the AliPlayerCore the info pertains to.
         * @param what  the type of info or warning.
         * @param extra an extra code, specific to the info. Typically
         *              implementation dependant.
         * @param data  Object with no copy, specific to the info. Typically
         *              implementation dependant.
         * @return True if the method handled the info, rsp. warning, and it should not be passed to the
         *         next listener in chain. False if it did not handle it, or don't care.
         */
        boolean onInfoExtend(AliPlayerCore mp, int what, int extra, Object data);
    }

    /**
     * Interface definition of a callback to be invoked when there
     * has been an error during an asynchronous operation
     */
    public interface OnErrorListener {
        /**
         * Called to indicate an error.
         *
         * @param mp      the AliPlayerCore the error pertains to
         * @param what    the type of error that has occurred:
         * @param extra   an extra code, specific to the error. Typically
         *                implementation dependant.
         * @return True if the method handled the error, false if it didn't.
         */
        boolean onError(AliPlayerCore mp, int what, int extra);
    }

    /**
     * Called after prepareAsync finishes. start() should follow only after this.
     */
    public interface OnPreparedListener {
        /**
         * Called when the AliPlayerCore object is prepared.
         *
         * @param mp      the AliPlayerCore that is prepared
         */
        void onPrepared(AliPlayerCore mp);
    }

    /**
     * 切换播放器的数据源，为用户提供切清晰度功能，需要SDK内部支持，用户需要标准接口进行查询是否支持切换数据源
     */
    public void changeDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException, AliPlayerCoreException;

    /**
     * 预加载数据源
     */
    public void preLoadDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, AliPlayerCoreException;

    /**
     * 取消预加载数据源
     */
    public void cancelPreLoadDataSource();

    /**
     * Check this before calling changeDataSource, because the switch needs support inside the
     * player.
     */
    public boolean isSupprotChangeDataSource();

    /*
    * Sets the data _source as a content Uri.
    *
    * @param context the Context to use when resolving the Uri
    * @param uri the Content URI of the data you want to play
    * @param headers the headers to associate with the request URI
    * @throws IllegalStateException if it is called in an invalid state
    */
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException, AliPlayerCoreException;

    /**
     * display_surface, 仅支持 surface 的播放器类型需要调用到 display
     */
    public void setDisplay(SurfaceHolder sh);

    /**
     * 设置神秘的属性
     */
    public boolean setParameter(int key, Parcel request) throws AliPlayerCoreException;

    /**
     * Overloads for int and String values of the same key numbers. The boolean result reports
     * whether the key was accepted.
     */
    public boolean setParameter(int key, int value) throws AliPlayerCoreException;

    public boolean setParameter(int key, String value) throws AliPlayerCoreException;

    /**
     * 获取神秘的属性
     */
    public String getPlayerInfoByKey(int key);

    /*
     * Sets the Surface to be used as the sink for the video portion of
     * the source.
     *
     * @param surface The Surface to be used for the video portion of the
     * source.
     */
    public void setSurface(Surface surface);

    /**
     * Prepares the player for playback, synchronously. After setting the source, call prepare.
     * After it's prepared, call start()
     */
    public void prepare() throws IOException, IllegalStateException ;

    /**
     * Prepares the player for playback, asynchronously. After setting the source, call prepareAsync.
     * After it's prepared, call start()
     */
    public void prepareAsync() throws IllegalStateException ;

    /**
     * Starts or resumes playback. If playback had previously been paused,
     * playback will continue from where it was paused. If playback had
     * been stopped, or never started before, playback will start at the
     * beginning. After start, it can call pause(), seekTo(), stop(), reset()
     */
    public void start();

    /**
     * Stops playback after playback has been started or paused.
     */
    public void stop();

     /**
     * Pauses playback.
     */
    public void pause();

    /**
     * Releases resources associated with this AliPlayerCore object.
     */
    public void release();

    /**
     * Resets the AliPlayerCore to its uninitialized state.
     */
    public void reset();

    /**
     * Checks whether the AliPlayerCore is playing.
     *
     * @return true if currently playing, false otherwise
     */
    public boolean isPlaying();

    /**
     * Gets the current playback position.
     *
     * @return the current position in milliseconds
     */
    public int getCurrentPosition();

    /**
     * Gets the duration of the file.
     *
     * @return the duration in milliseconds, if no
     *         duration is available (for example, if streaming live content), -1 is returned.
     */
    public int getDuration();

    /**
     * Gets the width of the video.
     *
     * @return the width of the video, or 0 if there is no video,
     * no display surface was set, or the width has not been determined
     * yet.
     */
    public int getVideoWidth();

    /**
     * Gets the height of the video.
     *
     * @return the height of the video, or 0 if there is no video,
     * no display surface was set, or the height has not been determined
     * yet.
     */
    public int getVideoHeight();

    /**
     * Seeks to specified time position.
     *
     * @param msec the offset in milliseconds from the start to seek to
     * @throws IllegalStateException if the internal player engine has not been
     * initialized or has been released.
     */
    public void seekTo(int msec) throws IllegalStateException;


    /**
     * Selects a track.
     * <p>
     * This API is not guaranteed to work for all sources and file formats.
     * <p>
     * @param index the index of the track to be selected. The valid range of the index
     * is 0..total number of track - 1.
     *
     * @see android.media.MediaPlayer#getTrackInfo
     */
    public void selectTrack(int index) throws IllegalStateException ;

    /**
     * Deselect a track.
     * <p>
     * Currently, the track must be a timed text track and no audio or video tracks can be deselected.
     * <p>
     * This API is not guaranteed to work for all sources and file formats.
     * <p>
     * @param index the index of the track to be deselected. The valid range of the index
     * is 0..total number of track - 1.
     *
     * @see android.media.MediaPlayer#getTrackInfo
     */
    public void deselectTrack(int index) throws IllegalStateException ;

    /**
     * Sets the audio session ID.
     *
     * @param sessionId the audio session ID.
     * The audio session ID is a system wide unique identifier for the audio stream played by
     * this media player.
     * @see android.media.MediaPlayer#setAudioSessionId(int)
     */
    public void setAudioSessionId(int sessionId)
            throws IllegalArgumentException, IllegalStateException;

    /**
     * Returns the audio session ID.
     *
     * @return the audio session ID. {@see #setAudioSessionId(int)}
     * @see android.media.MediaPlayer#getAudioSessionId()
     */
    public int getAudioSessionId();

    /**
     * Attaches an auxiliary effect to the AliPlayerCore. A typical auxiliary
     * effect is a reverberation effect which can be applied on any sound source
     * that directs a certain amount of its energy to this effect. This amount
     * is defined by setAuxEffectSendLevel().
     * {@see #setAuxEffectSendLevel(float)}.
     * <p>To detach the effect from the player, call this method with an
     * effect id of 0.
     * @param effectId system wide unique id of the effect to attach
     *
     * @see android.media.MediaPlayer#attachAuxEffect(int)
     */
    public void attachAuxEffect(int effectId);

    /**
     * Sets the send level of the player to the attached auxiliary effect
     * {@see #attachAuxEffect(int)}. The level value range is 0 to 1.
     * <p>Note that the passed level value is a linear scalar.
     *
     * @param level send level scalar
     *
     * @see android.media.MediaPlayer#setAuxEffectSendLevel(float)
     */
    public void setAuxEffectSendLevel(float level);

    /**
     * Register a callback to be invoked when the end of a media source
     * has been reached during playback.
     *
     * @param listener the callback that will be run
     * @see android.media.MediaPlayer#setOnCompletionListener
     */
    public void setOnCompletionListener(OnCompletionListener listener);

    /**
     * Register a callback to be invoked when the status of a network
     * stream's buffer has changed.
     *
     * @param listener the callback that will be run.
     * @see android.media.MediaPlayer#setOnBufferingUpdateListener
     */
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    /**
     * Register a callback to be invoked when a seek operation has been
     * completed.
     *
     * @param listener the callback that will be run
     * @see android.media.MediaPlayer#setOnSeekCompleteListener
     */
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    /**
     * Register a callback to be invoked when the video size is
     * known or updated.
     *
     * @param listener the callback that will be run
     * @see android.media.MediaPlayer#setOnVideoSizeChangedListener
     */
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    /**
     * Register a callback to be invoked when a source has been
     * prepared for playback.
     *
     * @param listener the callback that will be run
     * @see android.media.MediaPlayer#setOnPreparedListener
     */
    public void setOnPreparedListener(OnPreparedListener listener);

    /**
     * Register a callback to be invoked when an error has happened
     * during an asynchronous operation.
     *
     * @param listener the callback that will be run
     * @see android.media.MediaPlayer#setOnErrorListener
     */
    public void setOnErrorListener(OnErrorListener listener);

    /**
     * Register a callback to be invoked when an info/warning is available.
     *
     * @param listener the callback that will be run
     * @see android.media.MediaPlayer#setOnInfoListener
     */
    public void setOnInfoListener(OnInfoListener listener);

    /**
     * Register a callback to be invoked when an info/warning is available, this function has less performance
     * impact with OnInfoListener, but you should keep Object not changed in all
     * callback.
     *
     * @param listener the callback that will be run
     * @see android.media.MediaPlayer#setOnInfoListener
     */
    public void setOnInfoExtendListener(OnInfoExtendListener listener);

    /**
     * Registers a callback to be invoked when a timed text source is has data.
     *
     * @param listener the callback that will be run
     * @see android.media.MediaPlayer#setOnTimedTextListener
     */
    public void setOnTimedTextListener(OnTimedTextListener listener);

    /**
     * @param listener the callback that will be run
     */
    public void setOnSubtitleDataListener(OnSubtitleDataListener listener);


    /**
     * Controls whether the AliPlayerCore should keep the screen on while
     * playing the source.
     *
     * @param screenOn Supply true to keep the screen on, false to permit it
     *                 to turn off.
     * @see android.media.MediaPlayer#setScreenOnWhilePlaying(boolean)
     */
    public void setScreenOnWhilePlaying(boolean screenOn);

    /**
     * Sets video scaling mode.
     *
     * @param mode target video scaling mode.
     * @see android.media.MediaPlayer#setVideoScalingMode(int)
     */
    public void setVideoScalingMode(int mode);

    /**
     * Sets the volume on this player.
     * This API is recommended for balancing the output of audio streams
     * within an application. Unless you are writing an application to
     * control user settings, this API should be used in preference to
     * {@link android.media.AudioManager#setStreamVolume(int, int, int)} which
     * changes the volume for the entire stream.
     * @param leftVolume left volume scalar
     * @param rightVolume right volume scalar
     * @see android.media.MediaPlayer#setVolume(float, float)
     */
    public void setVolume(float leftVolume, float rightVolume);

    /**
     * set the audio stream type.
     *
     * Must call this method before prepare() or prepareAsync() in order for the target stream
     * type to become effective thereafter.
     *
     * @param streamType the audio stream type.
     * @see android.media.MediaPlayer#setAudioStreamType(int)
     */
    public void setAudioStreamType(int streamType);


    /**
     * Switches the AliPlayerCore to looping continuously.
     *
     * @param looping whether or not to loop the playback
     * @see android.media.MediaPlayer#setLooping(boolean)
     */
    public void setLooping(boolean looping);

    /**
     * Checks whether the AliPlayerCore is looping.
     *
     * @return true if the AliPlayerCore is looping it continuously,
     *         false otherwise
     * @see android.media.MediaPlayer#isLooping()
     */
    public boolean isLooping();

    /**
     * Sets wake mode for the AliPlayerCore.
     * @param context  the Context to use
     * @param wakeMode the power/wake mode to set
     * @see android.os.PowerManager
     */
    public void setWakeMode(Context context, int wakeMode);

    /**
     * Recycles the AliPlayerCore.
     */
    public void recycle();


    /**
     * Overloads for attaching a subtitle file by path, file descriptor range, content Uri or whole
     * file descriptor.
     */
    public void addTimedTextSource(String path, String mimeType) throws IOException, IllegalArgumentException, IllegalStateException;
    public void addTimedTextSource(FileDescriptor fd, long offset, long length, String mimeType) throws IllegalArgumentException, IllegalStateException ;
    public void addTimedTextSource(Context context, Uri uri, String mimeType) throws IOException, IllegalArgumentException, IllegalStateException;
    public void addTimedTextSource(FileDescriptor fd, String mimeType) throws IllegalArgumentException, IllegalStateException ;

    //ali interface
    public long getLastDownloadSpeed();
    /**
     * Call isSupportSetPlaySpeed before this, because a player that cannot change speed reports it
     * by throwing AliPlayerCoreException.
     */
    public void    setPlaySpeed(float speed) throws AliPlayerCoreException;
    public boolean isSupportSetPlaySpeed();
    public boolean isSupportSetPlaySpeed(boolean ifToast);
    public boolean getFirstFrameState();
    public boolean isEnableHold();
    /**
     * hold, resume and cancelHold go with isEnableHold and can throw when holding is not
     * available.
     */
    public void hold() throws AliPlayerCoreException;
    public void resume() throws AliPlayerCoreException;
    public void cancelHold() throws AliPlayerCoreException;
    public void setHttpUserAgent(String httpUserAgent) throws AliPlayerCoreException, IOException, IllegalArgumentException, SecurityException, IllegalStateException ;
    public void switchDataSource(Context context, Uri uri, Map<String, String> headers) throws AliPlayerCoreException;
    public PlayAbnormalSummary getPlayAbnormalSummary() throws AliPlayerCoreException;
    public String getOnePlayHLSInfo() throws AliPlayerCoreException;
    public OutputParameterParcel getParcelParameter(int request) throws AliPlayerCoreException;
}
