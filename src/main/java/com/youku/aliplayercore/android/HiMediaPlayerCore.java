/*
 * Adapts an IHiMediaPlayer obtained from HiMediaPlayerFactory to the AliPlayerCore interface. Most
 * playback calls are forwarded straight to the wrapped player. Listener setters wrap its callbacks
 * so that AliPlayerCore listeners receive this object and codes converted through
 * ModuleCode2SDKCode for this module type. Operations with no counterpart do nothing, return a
 * fixed value or throw AliPlayerCoreException with AndroidPlayer_UnSupport_Operation.
 * setDataSource reads option headers: a start offset that is sought to on prepare, a buffering
 * timeout enforced by a delayed main-thread message, and a merged segment list that starts a
 * one-second position poll on a shared background thread, which posts segment changes back to the
 * main thread. UtReporter events are opened and closed across setDataSource, prepare, first frame,
 * stalls, errors and stop.
 */
package com.youku.aliplayercore.android;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.hisense.himediaplayer.HiMediaPlayerFactory;
import com.hisense.himediaplayer.IHiMediaPlayer;
import com.youku.aliplayercommon.moduletype.ModuleCode2SDKCode;
import com.youku.aliplayercommon.moduletype.ModuleType;
import com.youku.aliplayercommon.ut.UtEventReporter;
import com.youku.aliplayercommon.ut.params.UtExtraParams;
import com.youku.aliplayercore.AliPlayerCore;
import com.youku.aliplayercore.exception.AliPlayerCoreException;
import com.youku.aliplayercore.media.extend.InfoExtend;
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

public class HiMediaPlayerCore implements AliPlayerCore {
    private static final String TAG = "Ap_Core_"
            + HiMediaPlayerCore.class.getSimpleName();
    /**
     * The wrapped player, created once in the constructor; every forwarded call and every listener
     * registration goes to it.
     */
    private IHiMediaPlayer mediaPlayer;
    /**
     * Static, so it is shared by all instances: the merged-segment index last seen by
     * checkAdPosition, or -1 when none is known. setDataSource resets it, and so does the poll
     * when it stops.
     */
    private static int currentAdIndex = -1;
    /**
     * Segment list parsed from the data source headers. It is null when the headers carry no
     * "number" entry, and then findSegmentIndex always returns -1.
     */
    private MergeInfo mergeInfo = null;
    /**
     * Gates the segment poll. setDataSource sets it only when mergeInfo was parsed. stop and
     * completion clear it, and the poll then ends on its next tick instead of at once.
     */
    private boolean adPlaying = false;
    /**
     * Static, so a value set through one data source's headers stays in force for later sources
     * and other instances that don't override it. It is the delay in milliseconds before an
     * unfinished buffering stall is reported as an error; 300000 ms is five minutes.
     */
    private static int bufferStartTimeoutMs = 300000;

    /**
     * Period of the segment poll; each tick reschedules the next one.
     */
    private final int checkIntervalMs = 1000;
    /**
     * Sentinel meaning no start offset was requested.
     */
    private final int noValue = -1;

    /**
     * Start offset from the headers, applied in onPrepared only when it is greater than 0, so a
     * header value of 0 causes no seek.
     */
    private int seekStartMs = noValue;

    /**
     * Bound to the main looper, so the buffer-timeout report and every info-extend callback run on
     * the main thread whatever thread triggered them.
     */
    private Handler mainHandler;

    /**
     * Kept because the buffer-timeout path has no player callback of its own to report through; it
     * uses whatever listener setOnErrorListener last received.
     */
    private OnErrorListener errorListener;

    /**
     * One background thread shared by every instance. It is started in the static block before
     * playerHandler is built, because static initializers run in textual order and
     * HandlerThread.getLooper returns null for a thread that was never started.
     */
    private static HandlerThread playerThread = new HandlerThread(
            "AndroidPlayer");
    static {
        playerThread.start();
    }
    /**
     * Static and shared, so removeCallbacksAndMessages(null) in setDataSource or release also
     * drops pending segment checks queued by other instances.
     */
    private static Handler playerHandler = new Handler(
            playerThread.getLooper());
    /**
     * Read by postInfoExtend when the posted runnable runs, not when it is posted.
     */
    private AliPlayerCore.OnInfoExtendListener infoExtendListener;
    private static Method getMetadataMethod;
    /**
     * Wall-clock stamps from elapsedRealtime. At first frame both are subtracted from the current
     * time: a source set at 10000, start at 10500 and first frame at 11200 give a data source time
     * of 1200 and a first-frame time of 700.
     */
    private long dataSourceTimeMs = 0;
    private long startTimeMs = 0;

    /**
     * 缓冲超时错误码
     */
    private static final int BUFFER_TIMEOUT_ERROR = -1004;
    /**
     * Message code for the delayed buffer-timeout report on mainHandler.
     */
    private static final int MSG_REPORT_BUFFER_ERROR = 1;
    static {
        // Looks up the hidden MediaPlayer.getMetadata(boolean, boolean) by reflection. On either
        // lookup failure the stack trace is printed and getMetadataMethod stays null.
        try {
            Class<?> meidaPlayerClazz = Class
                    .forName("android.media.MediaPlayer");
            getMetadataMethod = meidaPlayerClazz.getDeclaredMethod(
                    "getMetadata", boolean.class, boolean.class);
            getMetadataMethod.setAccessible(true); // 解除API隐藏限制后才能调用
        } catch (NoSuchMethodException ex) {
            ex.printStackTrace();
        } catch (ClassNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    public HiMediaPlayerCore() {
        // The timeout message is armed in onInfo and handled here only if no BUFFERING_END removed
        // it first.
        mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case MSG_REPORT_BUFFER_ERROR: {
                    Logger.info(TAG, "MSG_REPORT_BUFFER_ERROR");
                    // Converts the buffer-timeout code through the same mapping used for player
                    // errors, so listeners see it as an ordinary SDK error code.
                    int code = ModuleCode2SDKCode.convertToSdkCode(
                            getModuleType(), BUFFER_TIMEOUT_ERROR);
                    UtExtraParams params = UtReporter.createEventParams();
                    params.putParam("what", String.valueOf(BUFFER_TIMEOUT_ERROR));
                    UtReporter.sendErrorEvent(HiMediaPlayerCore.this,
                            "AndroidPlayer_Error", code, params);
                    // Reports through the stored listener with a fixed extra value, as onError
                    // does for real player errors.
                    errorListener
                            .onError(
                                    HiMediaPlayerCore.this,
                                    code,
                                    30020);
                    break;
                }

                default: {
                    break;
                }
                }
            }
        };
        Logger.info(TAG, "new HaixinAndroidPlayer instance");
        // Each instance creates and owns its own player; release ends it.
        mediaPlayer = HiMediaPlayerFactory.create();
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        mediaPlayer.setDisplay(sh);
    }

    @Override
    public void setSurface(Surface surface) {
        Logger.info(TAG, "setSurface");
        mediaPlayer.setSurface(surface);
    }

    /**
     * Accepted and ignored; scaling is not forwarded to the wrapped player.
     */
    @Override
    @TargetApi(16)
    public void setVideoScalingMode(int mode) {

    }

    /**
     * Preloading is not supported; both this method and the cancel below return without doing
     * anything.
     */
    @Override
    public void preLoadDataSource(Context context, Uri uri,
            Map<String, String> headers)
            throws IOException {

    }

    @Override
    public void cancelPreLoadDataSource() {

    }

    /**
     * The order matters. Timing and events are started first, then segment headers are parsed,
     * which can throw before the player sees the URI. Then the player gets the URI, and only after
     * that are the offset and timeout headers validated, so a bad start offset throws with the
     * source already set on the player.
     */
    @Override
    public void setDataSource(Context context, Uri uri,
            Map<String, String> headers)
            throws IOException, IllegalArgumentException, SecurityException,
            IllegalStateException, AliPlayerCoreException {
        Logger.debug(TAG, "setDataSource");
        dataSourceTimeMs = SystemClock.elapsedRealtime();
        // Opens three events: Play_End is closed in stop, Play_Start on first frame or on
        // MEDIA_ERROR_UNKNOWN, and Prepared in onPrepared.
        UtReporter.startEvent("AndroidPlayer_Play_End");
        UtReporter.startModuleEvent(this, "AndroidPlayer_Play_Start");
        UtReporter.startEvent("AndroidPlayer_Prepared");
        parseMergeSources(headers);
        if (mergeInfo != null) {
            adPlaying = true;
            currentAdIndex = -1;
            // Drops any segment check still queued from an earlier source, so the poll started on
            // the next line is the only one running.
            playerHandler.removeCallbacksAndMessages(null);
            scheduleAdCheck();
        }
        // The header map is not forwarded; its entries only carry the options read in this class.
        mediaPlayer.setDataSource(context, uri, null);
        if (null != headers
                && null != headers.get(DATASOURCE_HEADER_KEY_START_TIME_MS)) {
            try {
                // Example: "1500" gives a seek to 1500 ms once prepared. Text that isn't a number,
                // or a negative value, is rejected with a header format error.
                seekStartMs = Integer.valueOf(headers
                        .get(DATASOURCE_HEADER_KEY_START_TIME_MS));
            } catch (NumberFormatException e) {
                throw new AliPlayerCoreException(
                        AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_SetDataSource_Header_Format_Error,
                        "DATASOURCE_HEADER_KEY_START_TIME_MS");
            }
            if (seekStartMs < 0) {
                throw new AliPlayerCoreException(
                        AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_SetDataSource_Header_Format_Error,
                        "seekMs < 0");
            }
            Logger.info(TAG, "setDataSource and need seek to " + seekStartMs);
        }
        if (null != headers
                && null != headers
                        .get(DATASOURCE_HEADER_KEY_SYS_BUFFERSTART_TIMEOUT_MS)) {
            try {
                // An unparseable value is ignored and the previous static value is kept; a
                // negative one such as "-5" falls back to 300000.
                bufferStartTimeoutMs = Integer
                        .valueOf(headers
                                .get(DATASOURCE_HEADER_KEY_SYS_BUFFERSTART_TIMEOUT_MS));
            } catch (NumberFormatException e) {
                // ignore
            }
            if (bufferStartTimeoutMs < 0) {
                bufferStartTimeoutMs = 300000;
            }
            Logger.info(TAG, "set buffer start timeout:" + bufferStartTimeoutMs);
        }
    }

    @Override
    public void prepareAsync()
            throws IllegalStateException {
        Logger.debug(TAG, "prepareAsync");
        mediaPlayer.prepareAsync();
    }

    @Override
    public void prepare()
            throws IOException, IllegalStateException {
        Logger.debug(TAG, "prepare");
        mediaPlayer.prepare();
    }

    @Override
    public void start()
            throws IllegalStateException {
        Logger.debug(TAG, "start");
        // Stamped here so the first-frame time measures from start to
        // MEDIA_INFO_VIDEO_RENDERING_START.
        startTimeMs = SystemClock.elapsedRealtime();
        mediaPlayer.start();
    }

    @Override
    public void stop()
            throws IllegalStateException {
        Logger.debug(TAG, "stop");
        // Clearing adPlaying does not cancel the queued check; that check sees false, resets
        // currentAdIndex and stops rescheduling.
        adPlaying = false;
        seekStartMs = -1;
        // Cancels a pending buffer-timeout report, so stopping during a stall raises no error.
        mainHandler.removeCallbacksAndMessages(null);
        UtReporter.endEvent(this, "AndroidPlayer_Play_End", UtEventReporter.createEventParams());
        mediaPlayer.stop();
    }

    @Override
    public void pause()
            throws IllegalStateException {
        Logger.debug(TAG, "pause");
        mediaPlayer.pause();
    }

    @Override
    public void setWakeMode(Context context, int mode) {
        mediaPlayer.setWakeMode(context, mode);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        Logger.info(TAG, "setScreenOnWhilePlaying " + screenOn);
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
    public void seekTo(int msec)
            throws IllegalStateException {
        Logger.info(TAG, "seekTo " + msec);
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
        Logger.debug(TAG, "release");
        // Drops the buffer timeout and queued info-extend posts, and also every queued segment
        // check on the shared background handler, before the player is released.
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        playerHandler.removeCallbacksAndMessages(null);
        mediaPlayer.release();
    }

    @Override
    public void reset() {
        Logger.debug(TAG, "reset");
        // Clears only the start offset; mergeInfo and adPlaying are left as they are.
        seekStartMs = noValue;
        mediaPlayer.reset();
    }

    @Override
    public void hold()
            throws AliPlayerCoreException {
        // hold, cancelHold, resume, changeDataSource and the other throwing methods below all
        // report AndroidPlayer_UnSupport_Operation with an empty message.
        throw new AliPlayerCoreException(
                AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation,
                "");
    }

    @Override
    public void cancelHold()
            throws AliPlayerCoreException {
        throw new AliPlayerCoreException(
                AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation,
                "");
    }

    @Override
    public void resume()
            throws AliPlayerCoreException {
        throw new AliPlayerCoreException(
                AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation,
                "");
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
    public void changeDataSource(Context context, Uri uri,
            Map<String, String> headers)
            throws IOException, IllegalArgumentException, SecurityException,
            IllegalStateException, AliPlayerCoreException {
        throw new AliPlayerCoreException(
                AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation,
                "");
    }

    @Override
    public void setAudioStreamType(int streamtype) {
        Logger.info(TAG, "setAudioStreamType " + streamtype);
        mediaPlayer.setAudioStreamType(streamtype);
    }

    @Override
    public void setLooping(boolean looping) {
        Logger.info(TAG, "setLooping " + looping);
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
        // Only logs; the player is freed by release, not here.
        Logger.info(TAG, "recycle");
    }

    @Override
    public boolean isSupportSetPlaySpeed() {
        return isSupportSetPlaySpeed(false);
    }

    @Override
    public boolean isSupportSetPlaySpeed(boolean isSetSpeedCommand) {
        // The answer comes only from the wrapped player; the flag is logged and changes nothing.
        boolean ret = mediaPlayer.getSpeedable();
        Logger.info(
                TAG,
                "finally, isSupportSetPlaySpeed:" + ret + "," + "skip:"
                        + isSetSpeedCommand);
        return ret;
    }

    @Override
    public void setPlaySpeed(float speedMultiple) throws AliPlayerCoreException {
        Logger.info(TAG, "set speed multiple: " + speedMultiple
                + ", mMediaPlayer: " + mediaPlayer);
        // A speed change on a player that reports no speed support is silently dropped rather than
        // raising an error.
        if (null != mediaPlayer && isSupportSetPlaySpeed()) {
            mediaPlayer.setSpeed(speedMultiple);
        }
    }

    @Override
    public void switchDataSource(Context context, Uri uri,
            Map<String, String> headers)
            throws AliPlayerCoreException {
        throw new AliPlayerCoreException(
                AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation,
                "");
    }

    @Override
    public boolean getFirstFrameState() {
        return false;
    }

    @Override
    public PlayAbnormalSummary getPlayAbnormalSummary()
            throws AliPlayerCoreException {
        throw new AliPlayerCoreException(
                AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation,
                "");
    }

    @Override
    public String getOnePlayHLSInfo() throws AliPlayerCoreException {
        throw new AliPlayerCoreException(
                AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation,
                "");
    }

    @Override
    public void setHttpUserAgent(String httpUserAgent)
            throws AliPlayerCoreException,
            IOException, IllegalArgumentException, SecurityException,
            IllegalStateException {
        throw new AliPlayerCoreException(
                AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation,
                "");
    }

    @Override
    public String getPlayerInfoByKey(int keyName) {
        // No player info keys are supported, so every key yields null.
        return null;
    }

    @Override
    public long getLastDownloadSpeed() {
        Logger.warn(TAG, "getLastDownloadSpeed, should not be here!");
        return 0;
    }

    /**
     * No-op; the session id can still be read through getAudioSessionId from the wrapped player.
     */
    @Override
    public void setAudioSessionId(int sessionId)
            throws IllegalArgumentException, IllegalStateException {
    }

    @Override
    public int getAudioSessionId() {
        return mediaPlayer.getAudioSessionId();
    }

    @Override
    public void attachAuxEffect(int effectId) {
    }

    @Override
    public void setAuxEffectSendLevel(float level) {
    }

    /**
     * Timed text sources, track selection and aux effects are accepted and ignored.
     */
    @Override
    @TargetApi(16)
    public void addTimedTextSource(String path, String mimeType)
            throws IOException, IllegalArgumentException, IllegalStateException {
    }

    @Override
    @TargetApi(16)
    public void addTimedTextSource(Context context, Uri uri, String mimeType)
            throws IOException, IllegalArgumentException, IllegalStateException {
    }

    @Override
    @TargetApi(16)
    public void addTimedTextSource(FileDescriptor fd, String mimeType)
            throws IllegalArgumentException, IllegalStateException {
    }

    @Override
    @TargetApi(16)
    public void addTimedTextSource(FileDescriptor fd, long offset,
            long length, String mime)
            throws IllegalArgumentException, IllegalStateException {
    }

    @Override
    @TargetApi(16)
    public void selectTrack(int index) throws IllegalStateException {
    }

    @Override
    @TargetApi(16)
    public void deselectTrack(int index) throws IllegalStateException {
    }

    @Override
    public void setOnPreparedListener(
            final AliPlayerCore.OnPreparedListener listener) {
        // On prepare, the Prepared event is closed and the start offset is sought to before the
        // caller's listener runs. If that seek throws IllegalStateException, it is logged and the
        // listener is still notified.
        mediaPlayer.setOnPreparedListener(new IHiMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IHiMediaPlayer mp) {
                UtReporter.endEvent(HiMediaPlayerCore.this,
                        "AndroidPlayer_Prepared",
                        UtReporter.createEventParams());
                if (seekStartMs > 0) {
                    try {
                        seekTo(seekStartMs);
                    } catch (IllegalStateException ex) {
                        Logger.debug(TAG,
                                "Call seekTo in illegal State");
                        ex.printStackTrace();
                    }
                    Logger.info(TAG, "seek to " + seekStartMs
                            + " on prepared");
                }
                listener.onPrepared(HiMediaPlayerCore.this);
            }
        });
    }

    @Override
    public void setOnCompletionListener(
            final AliPlayerCore.OnCompletionListener listener) {
        mediaPlayer
                .setOnCompletionListener(new IHiMediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(IHiMediaPlayer mp) {
                        Logger.info(TAG, "onCompletion ");
                        // Ends the segment poll on its next tick, because playback reached the
                        // end.
                        adPlaying = false;
                        listener.onCompletion(HiMediaPlayerCore.this);
                    }

                });
    }

    @Override
    public void setOnBufferingUpdateListener(
            final AliPlayerCore.OnBufferingUpdateListener listener) {
        mediaPlayer
                .setOnBufferingUpdateListener(new IHiMediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(
                            IHiMediaPlayer mp, int percent) {
                        listener.onBufferingUpdate(HiMediaPlayerCore.this,
                                percent);
                    }
                });
    }

    @Override
    public void setOnSeekCompleteListener(
            final AliPlayerCore.OnSeekCompleteListener listener) {
        mediaPlayer
                .setOnSeekCompleteListener(new IHiMediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(IHiMediaPlayer mp) {
                        listener.onSeekComplete(HiMediaPlayerCore.this);
                    }
                });
    }

    @Override
    public void setOnVideoSizeChangedListener(
            final AliPlayerCore.OnVideoSizeChangedListener listener) {
        mediaPlayer
                .setOnVideoSizeChangedListener(new IHiMediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(IHiMediaPlayer mp,
                            int width,
                            int height) {
                        listener.onVideoSizeChanged(HiMediaPlayerCore.this,
                                width,
                                height);
                    }
                });
    }

    @Override
    @TargetApi(16)
    public void setOnTimedTextListener(
            final AliPlayerCore.OnTimedTextListener listener) {
        mediaPlayer
                .setOnTimedTextListener(new IHiMediaPlayer.OnTimedTextListener() {
                    @Override
                    public void onTimedText(IHiMediaPlayer mp, String text) {
                        // The text string is wrapped in AndroidTimedText so the listener receives
                        // the AliPlayerCore type.
                        listener.onTimedText(HiMediaPlayerCore.this,
                                new AndroidTimedText(text));
                    }
                });
    }

    /**
     * The listener is neither stored nor registered, so no subtitle callbacks are ever delivered.
     */
    @Override
    public void setOnSubtitleDataListener(final OnSubtitleDataListener listener) {
    }

    @Override
    public void setOnErrorListener(final AliPlayerCore.OnErrorListener listener) {
        this.errorListener = listener;
        // Every player error is reported, then forwarded with its what code converted for this
        // module and extra unchanged. MEDIA_ERROR_UNKNOWN also closes Play_Start so that event
        // does not stay open. The callback returns true in every case.
        mediaPlayer.setOnErrorListener(new IHiMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IHiMediaPlayer mp,
                    int what, int extra) {
                Logger.debug(TAG, "onError what " + what + " extra " + extra);
                UtExtraParams params = UtReporter.createEventParams();
                params.putParam("what", String.valueOf(what));
                params.putParam("extra", String.valueOf(extra));
                UtReporter.sendErrorEvent(HiMediaPlayerCore.this,
                        "AndroidPlayer_Error",
                        ModuleCode2SDKCode.convertToSdkCode(getModuleType(),
                                what), params);
                switch (what) {
                case android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN: {
                    UtReporter.endEvent(HiMediaPlayerCore.this,
                            "AndroidPlayer_Play_Start",
                            UtReporter.createEventParams());
                    break;
                }
                default: {
                    break;
                }
                }
                listener.onError(HiMediaPlayerCore.this,
                        ModuleCode2SDKCode
                                .convertToSdkCode(getModuleType(), what),
                        extra);
                return true;
            }
        });
    }

    @Override
    public void setOnInfoListener(final AliPlayerCore.OnInfoListener listener) {
        // Every info event is forwarded with a converted what code, whether or not a case below
        // handles it. Rendering start closes Play_Start and posts the timing results. Buffering
        // start and end arm and disarm the timeout report.
        mediaPlayer.setOnInfoListener(new IHiMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IHiMediaPlayer mp, int what,
                    int extra) {
                Logger.info(TAG, "onInfo " + what + " " + extra);
                switch (what) {
                case android.media.MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START: {
                    UtExtraParams params = UtReporter.createEventParams();
                    params.putParam("extra",
                            String.valueOf(extra));
                    long endTime = SystemClock.elapsedRealtime();
                    UtReporter.endEvent(HiMediaPlayerCore.this,
                            "AndroidPlayer_Play_Start", params);

                    InfoExtend infoExtend = new InfoExtend();
                    infoExtend.setFirstFrameTime(endTime - startTimeMs);
                    infoExtend.setDataSourceTime(endTime
                            - dataSourceTimeMs);
                    postInfoExtend(InfoExtend.MediaInfoExtend.MEDIA_INFO_EXTEND_VIDEO_RENDERING_START,
                            extra, infoExtend);
                    break;
                }
                case android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START: {
                    UtReporter.startEvent("AndroidPlayer_PlayStall_Start");
                    // Example: with the default 300000, a stall whose end arrives within five
                    // minutes cancels the report; otherwise mainHandler fires it. Two starts
                    // without an end queue two messages, and one end removes both.
                    mainHandler.sendEmptyMessageDelayed(
                            MSG_REPORT_BUFFER_ERROR,
                            bufferStartTimeoutMs);
                    break;
                }
                case android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END: {
                    UtReporter.endEvent(HiMediaPlayerCore.this,
                            "AndroidPlayer_PlayStall_Start", UtReporter.createEventParams());
                    mainHandler.removeMessages(
                            MSG_REPORT_BUFFER_ERROR);
                    break;
                }
                default: {
                    break;
                }
                }
                listener.onInfo(HiMediaPlayerCore.this,
                        ModuleCode2SDKCode.convertToSdkCode(getModuleType(),
                                what),
                        extra);
                return true;
            }
        });
    }

  @Override
    public void setOnInfoExtendListener(
            final AliPlayerCore.OnInfoExtendListener listener) {
        // Only stored; first-frame and segment-change events reach it through postInfoExtend.
        infoExtendListener = listener;
    }

    @Override
    public boolean setParameter(int key, Parcel value)
            throws AliPlayerCoreException {
        throw new AliPlayerCoreException(
                AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation,
                "");
    }

    @Override
    public boolean setParameter(int key, String value)
            throws AliPlayerCoreException {
        // Unlike the Parcel and int overloads, the String overload returns false instead of
        // throwing.
        return false;
    }

    @Override
    public boolean setParameter(int key, int value)
            throws AliPlayerCoreException {
        throw new AliPlayerCoreException(
                AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation,
                "");
    }

    @Override
    public OutputParameterParcel getParcelParameter(int key)
            throws AliPlayerCoreException {
        throw new AliPlayerCoreException(
                AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation,
                "");
    }

    /**
     * Option keys read from the setDataSource header map: the start offset and the buffering
     * timeout, both in milliseconds as decimal text.
     */
    private static final String DATASOURCE_HEADER_KEY_START_TIME_MS = "datasource_start_time_ms";
    private static final String DATASOURCE_HEADER_KEY_SYS_BUFFERSTART_TIMEOUT_MS = "datasource_sys_bufferstart_timeout_ms";

    /**
     * Reads "number" and then, for each i below it, "uri"+i, "id"+i and "durationMs"+i. Example:
     * number 2 with durations 15000 and 30000 gives end times 15000 and 45000. A missing or
     * non-numeric duration makes Integer.valueOf throw NumberFormatException, and that exception,
     * a ClassCastException or a NullPointerException all become a header format error.
     */
    private void parseMergeSources(Map<String, String> headers)
            throws AliPlayerCoreException {
        if (null != headers && headers.containsKey("number")
                && null != headers.get("number")) {
            try {
                int number = Integer.valueOf(headers
                        .get("number"));
                mergeInfo = new MergeInfo();
                mergeInfo.setCount(number);
                for (int i = 0; i < number; i++) {
                    mergeInfo.uris[i] = headers
                            .get("uri" + i);
                    mergeInfo.ids[i] = headers
                            .get("id" + i);
                    mergeInfo.durationsMs[i] = Integer
                            .valueOf(headers
                                    .get("durationMs"
                                            + i));
                    // end time of each segment is the running sum of the durations
                    mergeInfo.endTimesMs[i] = mergeInfo
                            .durationsMs[i]
                            + (i == 0 ? 0 : mergeInfo.endTimesMs[i - 1]);
                }
            } catch (NumberFormatException e) {
                throw new AliPlayerCoreException(
                        AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_SetDataSource_Header_Format_Error,
                        "MERGE_URL_FORMAT_ERROR");
            } catch (ClassCastException e) {
                throw new AliPlayerCoreException(
                        AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_SetDataSource_Header_Format_Error,
                        "MERGE_URL_FORMAT_ERROR");
            } catch (NullPointerException e) {
                throw new AliPlayerCoreException(
                        AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_SetDataSource_Header_Format_Error,
                        "MERGE_URL_FORMAT_ERROR");
            }
        } else {
            // Headers without a usable "number" clear any earlier segment list.
            mergeInfo = null;
        }
    }

    /**
     * Returns the first segment whose cumulative end time is at or after the position, so a
     * boundary belongs to the earlier segment. With end times 15000 and 45000, position 15000
     * gives 0, 15001 gives 1, and 50000 gives -1.
     */
    private int findSegmentIndex(int currentTimeMs) {
        if (null == mergeInfo) {
            return -1;
        }
        for (int i = 0; i < mergeInfo.endTimesMs.length; i++) {
            if (currentTimeMs <= mergeInfo.endTimesMs[i]) {
                return i;
            }
        }
        return -1;
    }

    private void postInfoExtend(final int what, final int extra,
            final Object data) {
        // Hands the event to the main thread; listener, what, extra and data are fixed when
        // posting.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                infoExtendListener.onInfoExtend(HiMediaPlayerCore.this,
                        what, extra, data);

            }
        });
    }

    /**
     * Runs on the shared background thread. If reading the position throws IllegalStateException,
     * the position falls back to 0. Only a change of segment is posted, and a change to -1 updates
     * the index without posting anything.
     */
    private void checkAdPosition() {
        Logger.info(TAG, "checkAd " + adPlaying + " " + android.os.Process.myTid());
        if (adPlaying) {
            int currentTimeMs = 0;
            try {
                currentTimeMs = getCurrentPosition();
            } catch (IllegalStateException ex) {
                Logger.warn(TAG,
                        "Call getCurrentPosition in illegal state");
                ex.printStackTrace();
            }
            int newAdIndex = findSegmentIndex(currentTimeMs);
            if (currentAdIndex != newAdIndex) {
                currentAdIndex = newAdIndex;
                if (currentAdIndex != -1) {
                    Logger.info(TAG, "ad change " + currentAdIndex);
                    InfoExtend infoExtend = new InfoExtend();
                    infoExtend.setPlayNumber(currentAdIndex);
                    // The new index travels as the play number with the fixed what and extra pair
                    // this class uses for segment changes.
                    postInfoExtend(
                            304,
                            417, infoExtend);
                }
            }
            // Rescheduled only while adPlaying is true; this is what keeps the poll alive.
            scheduleAdCheck();
        } else {
            // Once the poll stops, the shared index returns to -1, so the next segment list starts
            // from no segment.
            currentAdIndex = -1;
        }
    }

    private void scheduleAdCheck() {
        // A one-shot delayed post; checkAdPosition reposts it for as long as the poll continues.
        playerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkAdPosition();
            }
        }, checkIntervalMs);
    }

    @Override
    public ModuleType getModuleType() {
        // The module type passed to every ModuleCode2SDKCode conversion in this class.
        return ApcModuleType.ModuleType_Android_Player;
    }

}
