/*
 * Adapts Android's built-in MediaPlayer to the AliPlayerCore interface. Most calls are forwarded
 * unchanged, and each MediaPlayer callback is re-wrapped so that listeners receive this object as
 * the source. setDataSource also reads control keys from the headers: a start position that
 * onPrepared seeks to, a buffering-start timeout that onInfo arms on the main-thread handler, and
 * a list of merged items with their durations. When that list is present, a chain of one-second
 * checks runs on a background thread shared by every instance and posts an item-change event to
 * the main thread whenever the playback position enters a new item. stop and release cancel the
 * pending work, and UT events mark the setDataSource, prepared and stop points.
 */
package com.youku.aliplayercore.android;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.Metadata;
import android.media.PlaybackParams;
import android.media.TimedText;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.Process;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.youku.aliplayercommon.moduletype.ModuleCode2SDKCode;
import com.youku.aliplayercommon.moduletype.ModuleType;
import com.youku.aliplayercommon.ut.UtEventReporter;
import com.youku.aliplayercommon.ut.params.UtExtraParams;
import com.youku.aliplayercore.AliPlayerCore;
import com.youku.aliplayercore.AliPlayerCoreFactory;
import com.youku.aliplayercore.ChannelType;
import com.youku.aliplayercore.exception.AliPlayerCoreException;
import com.youku.aliplayercore.media.extend.InfoExtend;
import com.youku.aliplayercore.media.extend.TimedTextData;
import com.youku.aliplayercore.model.MergeInfo;
import com.youku.aliplayercore.model.OutputParameterParcel;
import com.youku.aliplayercore.moduletype.ApcModuleType;
import com.youku.aliplayercore.ut.UtReporter;
import com.youku.aliplayercore.utils.Logger;
import com.youku.aliplayercore.vpm.PlayAbnormalSummary;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Map;

public class AndroidPlayer implements AliPlayerCore {

    private final static String logTag = "Ap_Core_" + AndroidPlayer.class.getSimpleName();

    private final static int CURRENT_AD_INDEX_NULL = -1;
    /**
     * Static, so a value read from one instance's headers in setDataSource also applies to every
     * later instance until it is changed again; onInfo uses it as the delay before a buffering
     * start is reported as an error.
     */
    private static int sBufferingStartTimeout = 5 * 60 * 1000;    //默认5分钟
    /**
     * Static as well: the index of the merged item last reported by checkAd is one value for all
     * instances, reset to -1 in setDataSource and whenever a check finds ad checking disabled.
     */
    private static int currentAdIndex = CURRENT_AD_INDEX_NULL;
    /**
     * One handler thread for the whole class, started once when the class loads; every instance's
     * ad checks run on it, not on the caller's thread.
     */
    static private HandlerThread playerThread;
    static private Handler playerHandler;

    /**
     * Stays null when reflection fails in the static block; isSupportSetPlaySpeed then skips the
     * metadata query and relies on the SDK-level check alone.
     */
    private static Method getMetadataMethod;

    static {
        // Starting the thread before building the Handler is required, because getLooper only has
        // a looper to return once the thread is running.
        playerThread = new HandlerThread("AndroidPlayer");
        playerThread.start();
        playerHandler = new Handler(playerThread.getLooper());

        try {
            // getMetadata(boolean, boolean) is not public on MediaPlayer, so it is looked up by
            // name and made accessible; a failure is only printed, which leaves the field null.
            Class cls = Class.forName("android.media.MediaPlayer");
            getMetadataMethod = cls.getDeclaredMethod("getMetadata", boolean.class, boolean.class);
            getMetadataMethod.setAccessible(true);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    private MediaPlayer mediaPlayer;
    private Handler mainHandler;
    /**
     * Set by parseAdHeaders from the "number"/"uriN"/"idN"/"durationMsN" headers, or null when the
     * headers carry no "number" key; findAdIndex reads its cumulative endPositions.
     */
    private MergeInfo adList = null;
    private AliPlayerCore.OnInfoExtendListener infoExtendListener;
    /**
     * Turned on in setDataSource when adList exists and off in stop; checkAd keeps rescheduling
     * itself only while it is true.
     */
    private boolean adCheckEnabled = false;

    /**
     * Kept as a field, unlike the other listeners, because the buffering-timeout message in
     * mainHandler reports through it without any MediaPlayer callback; it is set only by
     * setOnErrorListener.
     */
    private AliPlayerCore.OnErrorListener errorListener;

    private final int checkIntervalMs = 1000; //检查广告间隔ms
    private final int invalidValue = -1;

    /**
     * Start position in ms taken from the "datasource_start_time_ms" header; onPrepared seeks to
     * it once and resets it to invalidValue, and stop clears it too.
     */
    private int seekPosition = invalidValue;
    /**
     * The only message mainHandler handles: it is posted with a delay on buffering start and
     * removed on buffering end, stop or release.
     */
    private final static int MSG_REPORT_BUFFER_ERROR = 1;
    /**
     * startTime and datasouceTime are elapsedRealtime stamps taken in start and setDataSource;
     * they are used only in the performance log lines for onPrepared and the first rendered frame.
     */
    private long startTime = 0;
    private long datasouceTime = 0;


    public AndroidPlayer() {
        Logger.debug(logTag, "new AndroidPlayer instance");
        mediaPlayer = new MediaPlayer();
        // Bound to the main looper, so the buffering-timeout error and postInfoExtend events reach
        // listeners on the main thread even when checkAd runs on the shared player thread.
        mainHandler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_REPORT_BUFFER_ERROR:
                        Logger.debug(logTag, "MSG_REPORT_BUFFER_ERROR");
                        // The fixed native code -1004 is converted into this module's SDK code the
                        // same way onError converts a real MediaPlayer error, so both paths report
                        // a comparable code.
                        int rtCode2 = ModuleCode2SDKCode.convertToSdkCode(getModuleType(),-1004);
                        UtExtraParams ut2 = UtReporter.createParams();
                        ut2.putParam("what", String.valueOf(-1004));
                        UtReporter.reportError(AndroidPlayer.this,"AndroidPlayer_Error",rtCode2, ut2);
                        // The fixed extra value is passed unchanged as the second detail; no
                        // MediaPlayer error took place, so it does not come from MediaPlayer.
                        errorListener.onError(AndroidPlayer.this,rtCode2,30020);
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        mediaPlayer.setDisplay(sh);
    }

    @Override
    public void setSurface(Surface surface) {
        Logger.debug(logTag, "setSurface");
        mediaPlayer.setSurface(surface);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setVideoScalingMode(int mode) {
        mediaPlayer.setVideoScalingMode(mode);
    }

    /**
     * Preloading is not supported here: this method and cancelPreLoadDataSource return at once and
     * do nothing.
     */
    @Override
    public void preLoadDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        return;
    }

    @Override
    public void cancelPreLoadDataSource() {
        return;
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException, AliPlayerCoreException {
        Logger.info(logTag, "setDataSource");

        // The timestamp is taken first so that the setDataSource -> onPrepared and setDataSource
        // -> first frame logs include header parsing and ad scheduling.
        datasouceTime = SystemClock.elapsedRealtime();

        // End and prepared events from any earlier play are cleared before the start event begins;
        // stop later ends the play-end event and onPrepared ends the prepared one.
        UtReporter.clearEvent("AndroidPlayer_Play_End");
        UtReporter.startEvent(this, "AndroidPlayer_Play_Start");
        UtReporter.clearEvent("AndroidPlayer_Prepared");

        // Parsing runs before MediaPlayer gets the source, so a malformed merge header throws
        // AliPlayerCoreException before the player leaves its current state.
        parseAdHeaders(headers);

        if (adList != null) {
            adCheckEnabled = true;
            currentAdIndex = CURRENT_AD_INDEX_NULL;

            // Clears every pending task on the shared static handler, including tasks posted by
            // other instances, so that this source starts a single chain of checks; the first
            // check runs checkIntervalMs (1000 ms) later.
            playerHandler.removeCallbacksAndMessages(null);
            scheduleAdCheck();
        }

        // The headers hold only control keys for this class and are not handed to MediaPlayer,
        // which receives null instead.
        mediaPlayer.setDataSource(context, uri, null);

        // This header is read after the source is set, so a value that is not a number or is
        // negative throws with the data source already applied; a valid value such as "30000"
        // makes onPrepared seek to 30 s.
        if (headers != null && headers.get("datasource_start_time_ms") != null) {
            try {
                seekPosition = Integer.valueOf(headers.get("datasource_start_time_ms"));
            } catch (NumberFormatException e) {
                throw new AliPlayerCoreException(AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_SetDataSource_Header_Format_Error, "DATASOURCE_HEADER_KEY_START_TIME_MS");
            }

            if (seekPosition < 0) {
                throw new AliPlayerCoreException(AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_SetDataSource_Header_Format_Error, "seekMs < 0");
            }
            Logger.debug(logTag, "setDataSource and need seek to " + seekPosition);
        }

        // Example: "120000" sets a 2-minute buffering timeout, "-5" falls back to the default 5
        // minutes, and "abc" is ignored and leaves whatever value was set before, which may have
        // come from another instance.
        if (headers != null && headers.get("datasource_sys_bufferstart_timeout_ms") != null) {
            try {
                sBufferingStartTimeout = Integer.valueOf(headers.get("datasource_sys_bufferstart_timeout_ms"));
            } catch (NumberFormatException e) {
            }
            if (sBufferingStartTimeout < 0) {
                sBufferingStartTimeout = 5 * 60 * 1000;
            }
            Logger.debug(logTag, "set buffer start timeout:" + sBufferingStartTimeout);
        }

    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        Logger.info(logTag, "prepareAsync");
        mediaPlayer.prepareAsync();
    }

    @Override
    public void prepare() throws IOException, IllegalStateException {
        Logger.info(logTag, "prepare");
        mediaPlayer.prepare();
    }

    @Override
    public void start() throws IllegalStateException {
        Logger.info(logTag, "start");
        // Stamped just before playback begins so that onInfo can log the start -> first frame time
        // when rendering starts.
        startTime = SystemClock.elapsedRealtime();
        mediaPlayer.start();
    }

    @Override
    public void stop() throws IllegalStateException {
        Logger.info(logTag, "stop");
        // Clearing the flag stops the polling chain: the pending check on the player thread still
        // runs once, sees false, resets currentAdIndex and does not reschedule.
        adCheckEnabled = false;
        seekPosition = invalidValue;
        // Cancels a pending buffering-timeout error and any item-change events not yet delivered
        // to the main thread.
        mainHandler.removeCallbacksAndMessages(null);

        UtReporter.endEventWithParams(this, "AndroidPlayer_Play_End", UtEventReporter.createEventParams());

        mediaPlayer.stop();
    }

    @Override
    public void pause() throws IllegalStateException {
        Logger.info(logTag, "pause");
        mediaPlayer.pause();
    }

    @Override
    public void setWakeMode(Context context, int mode) {
        mediaPlayer.setWakeMode(context, mode);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        Logger.debug(logTag, "setScreenOnWhilePlaying " + screenOn);
        mediaPlayer.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public int getVideoWidth() {
        return mediaPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mediaPlayer.getVideoHeight();
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public void seekTo(int msec) throws IllegalStateException {
        Logger.debug(logTag, "seekTo " + msec);
        mediaPlayer.seekTo(msec);
    }

    @Override
    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return mediaPlayer.getDuration();
    }

    @Override
    public void release() {
        Logger.info(logTag, "release");

        // Also clears the main-thread handler so that no buffering-timeout error or ad event fires
        // after the MediaPlayer is released.
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }

        // Removes every queued task on the static player thread, including checks posted by other
        // instances; the thread itself keeps running for the next player.
        playerHandler.removeCallbacksAndMessages(null);

        mediaPlayer.release();
    }

    @Override
    public void reset() {
        Logger.info(logTag, "reset");
        mediaPlayer.reset();
    }

    @Override
    public void hold() throws AliPlayerCoreException {
        // hold, cancelHold, resume, changeDataSource, switchDataSource and several getters and
        // setParameter variants below all throw UnSupport_Operation; isEnableHold and
        // isSupprotChangeDataSource return false to match.
        throw new AliPlayerCoreException(AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation, "");
    }

    @Override
    public void cancelHold() throws AliPlayerCoreException {
        throw new AliPlayerCoreException(AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation, "");
    }

    @Override
    public void resume() throws AliPlayerCoreException {
        throw new AliPlayerCoreException(AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation, "");
    }

    @Override
    public boolean isEnableHold() {
        return false;
    }


    @Override
    public boolean isSupprotChangeDataSource() {
        return false;
    }

    @Override
    public void changeDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException, AliPlayerCoreException {
        throw new AliPlayerCoreException(AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation, "");
    }


    @Override
    public void setAudioStreamType(int streamtype) {
        Logger.debug(logTag, "setAudioStreamType " + streamtype);

        mediaPlayer.setAudioStreamType(streamtype);
    }

    @Override
    public void setLooping(boolean looping) {
        Logger.debug(logTag, "setLooping " + looping);
        mediaPlayer.setLooping(looping);
    }

    @Override
    public boolean isLooping() {
        return mediaPlayer.isLooping();
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        mediaPlayer.setVolume(leftVolume, rightVolume);
    }

    @Override
    public void recycle() {
        // Only logs: this wrapper keeps no pooled resources, and the MediaPlayer is freed in
        // release.
        Logger.debug(logTag, "recycle");
    }

    @Override
    public boolean isSupportSetPlaySpeed() {
        return isSupportSetPlaySpeed(false);
    }

    @Override
    public boolean isSupportSetPlaySpeed(boolean isInitSkip) {
        boolean result = false;
        // The hidden metadata query is skipped for the HUAWEI channel and when reflection failed
        // at class load; any failure inside it, including a null Metadata, is caught and leaves
        // result false.
        if (getMetadataMethod != null && AliPlayerCoreFactory.mChannelType != ChannelType.HUAWEI) {
            try {
                Metadata data = (Metadata) getMetadataMethod.invoke(mediaPlayer, false, false);
                // 8400: metadata key telling whether the player supports speed change
                boolean supportSetPlayerSpeed = data.getBoolean(8400);
                result = supportSetPlayerSpeed;

                Logger.debug(logTag, "isSupportSetPlaySpeed: " + supportSetPlayerSpeed);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Fallback when the metadata did not confirm support: with isInitSkip false, API 23 or
        // later counts as supported, since PlaybackParams and setPlaybackParams exist from that
        // level; with isInitSkip true, only the metadata answer counts.
        if (!isInitSkip && !result) {
            result = Build.VERSION.SDK_INT >= 23;
        }
        Logger.debug(logTag, "finally, isSupportSetPlaySpeed:" + result + ",skip:" + isInitSkip);
        return result;
    }

    @Override
    public void setPlaySpeed(float speed) throws AliPlayerCoreException {
        Logger.debug(logTag, "set speed multiple: " + speed + ", mMediaPlayer: " + mediaPlayer);
        // Checks support with isInitSkip false, so on API 23+ the speed is attempted even when the
        // metadata says no.
        if (mediaPlayer != null && isSupportSetPlaySpeed()) {
            try {
                // The current PlaybackParams are copied with only the speed changed, so other
                // settings such as pitch stay as they were.
                PlaybackParams params = mediaPlayer.getPlaybackParams().setSpeed(speed);
                mediaPlayer.setPlaybackParams(params);
                Logger.debug(logTag, "setPlaySpeed succeed");
                return;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // Reached when support is missing or setPlaybackParams threw; the failure is only logged
        // and the caller gets no exception, despite the declared throws.
        Logger.error(logTag, "setPlaySpeed failed");
    }

    @Override
    public void switchDataSource(Context context, Uri uri, Map<String, String> headers) throws AliPlayerCoreException {
        throw new AliPlayerCoreException(AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation, "");
    }

    /**
     * Not tracked here: this always returns false, getPlayerInfoByKey returns null and
     * getLastDownloadSpeed returns 0.
     */
    @Override
    public boolean getFirstFrameState() {
        return false;
    }

    @Override
    public PlayAbnormalSummary getPlayAbnormalSummary() throws AliPlayerCoreException {
        throw new AliPlayerCoreException(AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation, "");
    }

    @Override
    public String getOnePlayHLSInfo() throws AliPlayerCoreException {
        throw new AliPlayerCoreException(AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation, "");
    }

    @Override
    public void setHttpUserAgent(String userAgent) throws AliPlayerCoreException, IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        throw new AliPlayerCoreException(AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation, "");
    }

    @Override
    public String getPlayerInfoByKey(int infoKey) {
        return null;
    }

    @Override
    public long getLastDownloadSpeed() {
        Logger.error(logTag, "getLastDownloadSpeed, should not be here!");
        return 0;
    }

    @Override
    public void setAudioSessionId(int sessionId) throws IllegalArgumentException, IllegalStateException {
        mediaPlayer.setAudioSessionId(sessionId);
    }

    @Override
    public int getAudioSessionId() {
        return mediaPlayer.getAudioSessionId();
    }

    @Override
    public void attachAuxEffect(int effectId) {
        mediaPlayer.attachAuxEffect(effectId);
    }

    @Override
    public void setAuxEffectSendLevel(float level) {
        mediaPlayer.setAuxEffectSendLevel(level);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void addTimedTextSource(String path, String mimeType) throws IOException, IllegalArgumentException, IllegalStateException {
        mediaPlayer.addTimedTextSource(path, mimeType);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void addTimedTextSource(Context context, Uri uri, String mimeType) throws IOException, IllegalArgumentException, IllegalStateException {
        mediaPlayer.addTimedTextSource(context, uri, mimeType);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void addTimedTextSource(FileDescriptor fd, String mimeType) throws IllegalArgumentException, IllegalStateException {
        mediaPlayer.addTimedTextSource(fd, mimeType);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void addTimedTextSource(FileDescriptor fd, long offset, long length, String mime) throws IllegalArgumentException, IllegalStateException {
        mediaPlayer.addTimedTextSource(fd,offset,length,mime );
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void selectTrack(int index) throws IllegalStateException {
        mediaPlayer.selectTrack(index);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void deselectTrack(int index) throws IllegalStateException {
        mediaPlayer.deselectTrack(index);
    }

    @Override
    public void setOnPreparedListener(final OnPreparedListener listener) {
        // MediaPlayer holds a single prepared listener, so each call replaces the previous
        // wrapper; the same holds for every setOn*Listener below.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Logger.info(logTag, "onPrepared");

                long currentTs = SystemClock.elapsedRealtime();
                long dts = currentTs - datasouceTime;
                Logger.debug(logTag, "[Performance] setDataSource -> onPrepared, time cost: " + dts + " ms");

                UtReporter.endEvent(AndroidPlayer.this, "AndroidPlayer_Prepared");

                // The pending start position is applied before the caller hears about preparation,
                // and any exception from seekTo is swallowed so that the callback is still
                // delivered.
                if (seekPosition != invalidValue) {
                    try {
                        seekTo(seekPosition);
                    } catch (Exception e) {
                    }
                    seekPosition = invalidValue;
                }

                // Forwarded with this wrapper as the source, so callers see an AliPlayerCore
                // rather than the MediaPlayer.
                listener.onPrepared(AndroidPlayer.this);
            }
        });
    }

    @Override
    public void setOnCompletionListener(final OnCompletionListener listener) {
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Logger.debug(logTag, "onCompletion");
                listener.onCompletion(AndroidPlayer.this);
            }
        });
    }

    @Override
    public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                listener.onBufferingUpdate(AndroidPlayer.this, percent);
            }
        });
    }

    @Override
    public void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                Logger.debug(logTag, "onSeekComplete");
                listener.onSeekComplete(AndroidPlayer.this);
            }
        });
    }

    @Override
    public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener listener) {
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                Logger.debug(logTag, "onVideoSizeChanged width " + width + " height " + height);
                listener.onVideoSizeChanged(AndroidPlayer.this, width, height);
            }
        });
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setOnTimedTextListener(final OnTimedTextListener listener) {
        mediaPlayer.setOnTimedTextListener(new MediaPlayer.OnTimedTextListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onTimedText(MediaPlayer mp, TimedText text) {
                Logger.debug(logTag, "onTimedText");

                // Only the text bounds are copied into TimedTextData; if MediaPlayer passes null
                // text, the listener still gets an empty TimedTextData object.
                TimedTextData ttd = new TimedTextData();
                if (text != null) {
                    ttd.setBounds(text.getBounds());
                }

                listener.onTimedText(AndroidPlayer.this, ttd);
            }
        });
    }

    @Override
    public void setOnSubtitleDataListener(OnSubtitleDataListener listener) {
        // Subtitle data is not supported, so the listener is dropped without being stored.
        return;//not support
    }

    @Override
    public void setOnErrorListener(final OnErrorListener listener) {
        // Stored so that the buffering-timeout message can report through the same listener.
        this.errorListener = listener;
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Logger.debug(logTag, "onError what ", String.valueOf(what), String.valueOf(extra));
                boolean ret = false;

                //忽略 what 为 -38 的错误
                if (what == -38) {
                    return ret;
                }

                // Example path: a what of -1004 from MediaPlayer goes through convertToSdkCode for
                // ModuleType_Android_Player, is reported with what and extra as UT params, and is
                // then forwarded with the original extra.
                int rtCode = ModuleCode2SDKCode.convertToSdkCode(getModuleType(),what);
                UtExtraParams ut = UtReporter.createParams();
                ut.putParam("what", String.valueOf(what));
                ut.putParam("extra", String.valueOf(extra));
                UtReporter.reportError(AndroidPlayer.this,"AndroidPlayer_Error",rtCode,ut);

                // The listener's answer is returned to MediaPlayer; a false answer, like the
                // ignored -38 case, lets MediaPlayer go on to call its completion listener.
                ret = listener.onError(AndroidPlayer.this,rtCode,extra);
                return ret;
            }
        });
    }

    @Override
    public void setOnInfoListener(final OnInfoListener listener) {
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                Logger.debug(logTag, "onInfo " + what);

                boolean ret = false;
                // Each buffering start restarts the timer: the old message is removed first, so
                // only a stall that lasts sBufferingStartTimeout with no buffering end turns into
                // an error report.
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    mainHandler.removeMessages(MSG_REPORT_BUFFER_ERROR);
                    mainHandler.sendEmptyMessageDelayed(MSG_REPORT_BUFFER_ERROR, sBufferingStartTimeout);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    mainHandler.removeMessages(MSG_REPORT_BUFFER_ERROR);
                }

                // Only timing logs are made here; the event is then forwarded like any other info
                // code.
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    long currentTs = SystemClock.elapsedRealtime();
                    long dts = currentTs - startTime;
                    Logger.debug(logTag, "[Performance] start -> first frame, time cost: " + dts + " ms");

                    long dts2 = currentTs - datasouceTime;
                    Logger.debug(logTag, "[Performance] setDataSource -> first frame, time cost: " + dts2 + " ms");
                }

                ret = listener.onInfo(AndroidPlayer.this, what, extra);

                return ret;
            }
        });
    }

    @Override
    public void setOnInfoExtendListener(OnInfoExtendListener infoExtendListener) {
        // Stored for postInfoExtend, which delivers the merged-item change events produced by
        // checkAd.
        this.infoExtendListener = infoExtendListener;
    }

    @Override
    public boolean setParameter(int what, Parcel request) throws AliPlayerCoreException {
        throw new AliPlayerCoreException(AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation, "");
    }


    @Override
    public boolean setParameter(int what, String request) throws AliPlayerCoreException {
        // Unlike the other setParameter overloads, this one does not throw: every String parameter
        // is accepted and reported as not applied.
        return false;
    }

    @Override
    public boolean setParameter(int what, int request) throws AliPlayerCoreException {
        throw new AliPlayerCoreException(AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation, "");
    }

    @Override
    public OutputParameterParcel getParcelParameter(int what) throws AliPlayerCoreException {
        throw new AliPlayerCoreException(AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation, "");
    }

    @Override
    public ModuleType getModuleType() {
        return ApcModuleType.ModuleType_Android_Player;
    }

    /**
     * No "number" key, or a null value, means there is no merged list: adList becomes null and
     * setDataSource skips ad polling.
     */
    private void parseAdHeaders(Map<String, String> headers) throws AliPlayerCoreException {
        if (headers == null || !headers.containsKey("number") || headers.get("number") == null) {
            adList = null;
            return;
        }

        try {
            // Each item i needs "uri"+i, "id"+i and "durationMs"+i; a missing or non-numeric
            // duration makes Integer.valueOf throw NumberFormatException, which is rethrown as a
            // header format error.
            int count = Integer.valueOf(headers.get("number"));
            adList = new MergeInfo();
            adList.allocate(count);
            for (int i = 0; i < count; i++) {
                String uri = headers.get("uri" + i);
                String id = headers.get("id" + i);
                // endPositions are running totals: durations 15000 and 30000 give ends 15000 and
                // 45000, so item 1 covers positions after 15000 up to 45000.
                int duration = Integer.valueOf(headers.get("durationMs" + i));

                adList.uris[i] = uri;
                adList.ids[i] = id;
                adList.durations[i] = duration;
                // cumulative end position of each merged item
                adList.endPositions[i] = duration + (i == 0 ? 0 : adList.endPositions[i - 1]);
            }
        } catch (NumberFormatException e) {
            // All three parse failures become the same header format error, and because adList was
            // assigned before the loop it may hold a partly filled list.
            throw new AliPlayerCoreException(AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_SetDataSource_Header_Format_Error, "MERGE_URL_FORMAT_ERROR");
        } catch (ClassCastException e) {
            throw new AliPlayerCoreException(AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_SetDataSource_Header_Format_Error, "MERGE_URL_FORMAT_ERROR");
        } catch (NullPointerException e) {
            throw new AliPlayerCoreException(AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_SetDataSource_Header_Format_Error, "MERGE_URL_FORMAT_ERROR");
        }
    }

    /**
     * Linear scan for the first item whose end is at or after the position: with ends 15000 and
     * 45000, position 15000 gives 0, 20000 gives 1 and 50000 gives -1; with no list it gives -1.
     */
    private int findAdIndex(int position) {
        int index = CURRENT_AD_INDEX_NULL;
        if (adList == null) {
            return index;
        }
        for (int i = 0; i < adList.endPositions.length; i++) {
            if (position <= adList.endPositions[i]) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Runs the callback on the main thread and assumes a listener was registered through
     * setOnInfoExtendListener before the first item change.
     */
    private void postInfoExtend(final int flag, final int val, final Object data) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                infoExtendListener.onInfoExtend(AndroidPlayer.this, flag, val, data);
            }
        });
    }

    /**
     * Runs on the shared player thread every checkIntervalMs while adCheckEnabled is true,
     * compares the item under the playback position with the last one reported, and reschedules
     * itself.
     */
    private void checkAd() {
        Logger.debug(logTag, "checkAd " + adCheckEnabled + " " + Process.myTid());

        if (adCheckEnabled) {
            int currentPosition = 0;
            try {
                // If MediaPlayer is not in a state that can report a position, the check goes on
                // with position 0, which maps to the first item when a list exists.
                currentPosition = getCurrentPosition();
            } catch (IllegalStateException e) {
                Logger.error(logTag, "Call getCurrentPosition in illegal state");
                e.printStackTrace();
            }

            int checkIndex = findAdIndex(currentPosition);
            // An event is sent only on a change, so the stable case sends nothing; a move past the
            // last end sets the index to -1 silently, and coming back into range reports the item
            // again.
            if (currentAdIndex != checkIndex) {
                currentAdIndex = checkIndex;
                // The item number goes into InfoExtend through setPlayNumber and is sent with
                // fixed flag and value codes to the info-extend listener.
                if(currentAdIndex!=CURRENT_AD_INDEX_NULL) {
                    Logger.debug(logTag, "ad change " + currentAdIndex);
                    InfoExtend extend = new InfoExtend();
                    extend.setPlayNumber(currentAdIndex);
                    postInfoExtend(304, 417, extend);
                }
            }

            //for next
            scheduleAdCheck();

        } else {
            // Polling has stopped here, so the index is reset for the next data source.
            currentAdIndex = CURRENT_AD_INDEX_NULL;
        }
    }

    /**
     * Each call posts a single delayed check; the chain lasts only because checkAd calls this
     * again while adCheckEnabled is true.
     */
    private void scheduleAdCheck() {
        playerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkAd();
            }
        }, checkIntervalMs);
    }
}
