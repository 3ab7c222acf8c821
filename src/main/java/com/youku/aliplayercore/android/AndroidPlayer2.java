/*
 * Wraps a VlcMediaPlayer behind the AliPlayerCore interface, forwarding playback calls and
 * re-wrapping its callbacks so listeners receive this wrapper instead of the inner player.
 * setDataSource reads options from the headers map. These are an initial seek applied in
 * onPrepared, a buffering timeout armed when buffering starts, and a list of merged segments. The
 * current segment index is polled once a second on a shared background thread and reported through
 * the info-extend listener on the main thread. The work thread, adIndex, bufferStartTimeoutMs and
 * realStop are static, so every instance shares them; unsupported operations throw
 * AliPlayerCoreException.
 */
package com.youku.aliplayercore.android;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.Metadata;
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

import org.videolan.libvlc.VlcMediaPlayer;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkTimedText;

public class AndroidPlayer2 implements AliPlayerCore {
    private static final String TAG = "Ap_Core_" + AndroidPlayer2.class.getSimpleName();
    /**
     * Index of the merged segment last reported by checkAd, or -1 for none; being static, it is
     * shared by all instances.
     */
    private static int adIndex = -1;
    /**
     * Delay before a buffering-start event with no matching buffering-end is turned into an error;
     * 5 * 60 * 1000 = 300000 ms, the same value setDataSource falls back to for negative header
     * values.
     */
    private static int bufferStartTimeoutMs = 5 * 60 * 1000;
    /**
     * One background thread per process, started in the static block, on which every instance's
     * segment polling runs.
     */
    private static HandlerThread workThread = new HandlerThread("AndroidPlayer");
    private static Handler workHandler;
    /**
     * When false, stop() only clears this wrapper's state and reports the end event without
     * stopping the inner player; set through setRealStop.
     */
    private static boolean realStop;
    /**
     * Reflective handle to MediaPlayer.getMetadata(boolean, boolean), or null when the lookup
     * failed, in which case isSupportSetPlaySpeed skips the metadata check.
     */
    private static Method metadataMethod;
    private final int defaultTimeoutMs = 1000;
    private final int unsetValue = -1;
    /**
     * Main-looper handler that delivers the buffer-timeout message (what 1) and info-extend
     * notifications on the main thread.
     */
    private Handler mainHandler;
    private VlcMediaPlayer mediaPlayer;
    private OnErrorListener errorListener;
    private OnInfoExtendListener infoExtendListener;
    /**
     * Parsed merged-segment list from the "number" header, or null when the header is absent; a
     * non-null value switches on segment polling.
     */
    private MergeInfo mergeInfo = null;
    private boolean adEnabled = false;
    /**
     * Pending initial seek in ms, -1 when none; it is consumed once in onPrepared and cleared by
     * stop().
     */
    private int seekStartMs = -1;
    /**
     * elapsedRealtime of the last setDataSource call, the base for the prepare and first-frame
     * timing logs.
     */
    private long dataSourceTimeMs = 0L;
    private long startTimeMs = 0L;

    static {
        // The thread must be started before getLooper() is called, so the handler can be built on
        // its looper.
        workThread.start();
        workHandler = new Handler(workThread.getLooper());

        try {
            // The lookup is done once at class load; on failure metadataMethod stays null instead
            // of failing class initialization.
            metadataMethod = Class.forName("android.media.MediaPlayer").getDeclaredMethod("getMetadata", new Class[]{Boolean.TYPE, Boolean.TYPE});
            metadataMethod.setAccessible(true);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }

    public AndroidPlayer2(Context context) {
        mainHandler = new Handler(Looper.getMainLooper()) {
            // Message 1 means buffering started but no buffering-end arrived within
            // bufferStartTimeoutMs. It reports an error event for code -1004 converted to an SDK
            // code, then calls errorListener with extra 30020. Because of this, setOnErrorListener
            // must have been called before buffering can start.
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case 1:
                    Logger.debug(TAG, "MSG_REPORT_BUFFER_ERROR");
                    int sdkCode = ModuleCode2SDKCode.convertToSdkCode(AndroidPlayer2.this.getModuleType(), -1004);
                    UtExtraParams params = UtReporter.createParams();
                    params.putParam("what", String.valueOf(-1004));
                    UtReporter.sendErrorEvent(AndroidPlayer2.this, "AndroidPlayer_Error", sdkCode, params);
                    AndroidPlayer2.this.errorListener.onError(AndroidPlayer2.this, sdkCode, 30020);
                }

            }
        };
        Logger.debug(TAG, "new AndroidPlayer instance");
        mediaPlayer = new VlcMediaPlayer(context);
    }

    public void setDisplay(SurfaceHolder sh) {
        mediaPlayer.setDisplay(sh);
    }

    public void setSurface(Surface surface) {
        Logger.debug(TAG, "setSurface");
        mediaPlayer.setSurface(surface);
    }

    @TargetApi(16)
    public void setVideoScalingMode(int mode) {
    }

    public void preLoadDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
    }

    public void cancelPreLoadDataSource() {
    }

    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException, AliPlayerCoreException {
        Logger.info(TAG, "setDataSource");
        // Captured first so the prepare and first-frame timings include all the header parsing
        // below.
        dataSourceTimeMs = SystemClock.elapsedRealtime();
        UtReporter.startEvent("AndroidPlayer_Play_End");
        UtReporter.startEvent(this, "AndroidPlayer_Play_Start");
        UtReporter.startEvent("AndroidPlayer_Prepared");
        // Runs before the inner player gets the source, so a malformed merge header throws here
        // and the source is never set.
        parseMergeUrls(headers);
        if (mergeInfo != null) {
            adEnabled = true;
            // Resets the shared segment index so the first poll reports segment 0. Clearing the
            // shared work handler drops pending polls queued by any instance, which keeps only one
            // polling chain running.
            adIndex = -1;
            workHandler.removeCallbacksAndMessages(null);
            scheduleCheckAd();
        }

        // The headers are not forwarded to the inner player; they only carry options read by this
        // wrapper.
        mediaPlayer.setDataSource(context, uri, null);
        if (headers != null && headers.get("datasource_start_time_ms") != null) {
            try {
                // Example: a header value of "15000" stores 15000, and onPrepared seeks there.
                // Because this parse happens after the inner setDataSource, a bad value throws
                // after the source has already been set.
                seekStartMs = Integer.valueOf(headers.get("datasource_start_time_ms"));
            } catch (NumberFormatException e) {
                throw new AliPlayerCoreException(AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_SetDataSource_Header_Format_Error, "DATASOURCE_HEADER_KEY_START_TIME_MS");
            }

            if (seekStartMs < 0) {
                throw new AliPlayerCoreException(AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_SetDataSource_Header_Format_Error, "seekMs < 0");
            }

            Logger.debug(TAG, "setDataSource and need seek to " + seekStartMs);
        }

        if (headers != null && headers.get("datasource_sys_bufferstart_timeout_ms") != null) {
            try {
                // An unparsable value is ignored and keeps the previous timeout. Since the field
                // is static, a valid value changes the timeout for every instance.
                bufferStartTimeoutMs = Integer.valueOf(headers.get("datasource_sys_bufferstart_timeout_ms"));
            } catch (NumberFormatException e) {
                ;
            }

            if (bufferStartTimeoutMs < 0) {
                // Negative values fall back to the 300000 ms default.
                bufferStartTimeoutMs = 300000;
            }

            Logger.debug(TAG, "set buffer start timeout:" + bufferStartTimeoutMs);
        }

    }

    public void prepareAsync() throws IllegalStateException {
        Logger.info(TAG, "prepareAsync");
        mediaPlayer.prepareAsync();
    }

    public void prepare() throws IOException, IllegalStateException {
        Logger.info(TAG, "prepare");
        mediaPlayer.prepare();
    }

    public void start() throws IllegalStateException {
        Logger.info(TAG, "start");
        // Base time for the start to first-frame log written in onInfo when what is 3.
        startTimeMs = SystemClock.elapsedRealtime();
        mediaPlayer.start();
    }

    public void stop() throws IllegalStateException {
        Logger.info(TAG, "stop, isRealStop:" + realStop);
        // Turning off adEnabled makes the next queued checkAd reset adIndex to -1 and stop
        // rescheduling itself.
        adEnabled = false;
        seekStartMs = -1;
        // Cancels any armed buffer-timeout error so it can't fire after stop.
        mainHandler.removeCallbacksAndMessages(null);
        UtReporter.endEvent(this, "AndroidPlayer_Play_End", UtEventReporter.createEventParams());
        if (realStop) {
            mediaPlayer.stop();
        }

    }

    public void pause() throws IllegalStateException {
        Logger.info(TAG, "pause");
        mediaPlayer.pause();
    }

    public void setWakeMode(Context context, int mode) {
        mediaPlayer.setWakeMode(context, mode);
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        Logger.debug(TAG, "setScreenOnWhilePlaying " + screenOn);
        mediaPlayer.setScreenOnWhilePlaying(screenOn);
    }

    public int getVideoWidth() {
        return mediaPlayer.getVideoWidth();
    }

    public int getVideoHeight() {
        return mediaPlayer.getVideoHeight();
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    public void seekTo(int msec) throws IllegalStateException {
        Logger.debug(TAG, "seekTo " + msec);
        mediaPlayer.seekTo(msec);
    }

    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    public int getDuration() {
        return mediaPlayer.getDuration();
    }

    public void release() {
        Logger.info(TAG, "release");
        // Both handlers are cleared before releasing the inner player, so neither a buffer timeout
        // nor a segment poll runs against a released player. The work handler is shared, so polls
        // queued by other instances are dropped too.
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }

        workHandler.removeCallbacksAndMessages(null);
        mediaPlayer.release();
    }

    public void reset() {
        Logger.info(TAG, "reset");
        mediaPlayer.reset();
    }

    public void hold() throws AliPlayerCoreException {
        // Hold, resume, data-source switching and several parameter calls all throw with the
        // unsupported-operation code instead of doing nothing.
        throw new AliPlayerCoreException(AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation, "");
    }

    public void cancelHold() throws AliPlayerCoreException {
        throw new AliPlayerCoreException(AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation, "");
    }

    public void resume() throws AliPlayerCoreException {
        throw new AliPlayerCoreException(AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation, "");
    }

    public boolean isEnableHold() {
        return false;
    }

    public boolean isSupprotChangeDataSource() {
        return false;
    }

    public void changeDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException, AliPlayerCoreException {
        throw new AliPlayerCoreException(AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation, "");
    }

    public void setAudioStreamType(int streamtype) {
        Logger.debug(TAG, "setAudioStreamType " + streamtype);
        mediaPlayer.setAudioStreamType(streamtype);
    }

    public void setLooping(boolean looping) {
        Logger.debug(TAG, "setLooping " + looping);
        mediaPlayer.setLooping(looping);
    }

    public boolean isLooping() {
        return mediaPlayer.isLooping();
    }

    public void setVolume(float leftVolume, float rightVolume) {
        mediaPlayer.setVolume(leftVolume, rightVolume);
    }

    public void recycle() {
        Logger.debug(TAG, "recycle");
    }

    public boolean isSupportSetPlaySpeed() {
        return this.isSupportSetPlaySpeed(false);
    }

    /**
     * The metadata flag is read through reflection on the inner player. Any exception from the
     * call, including a null metadata, is caught and leaves the flag false. Unless
     * skipCheckApiLevel is true, a false flag is then replaced by whether the device runs API 23
     * or later, so isSupportSetPlaySpeed() is true on such devices whatever the metadata says.
     */
    public boolean isSupportSetPlaySpeed(boolean skipCheckApiLevel) {
        boolean supportSetPlaySpeed = false;
        if (metadataMethod != null) {
            try {
                Metadata metadata = (Metadata) metadataMethod.invoke(this.mediaPlayer, new Object[]{false, false});
                supportSetPlaySpeed = metadata.getBoolean(8400);
                Logger.debug(TAG, "isSupportSetPlaySpeed: " + supportSetPlaySpeed);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!skipCheckApiLevel && !supportSetPlaySpeed) {
            supportSetPlaySpeed = Build.VERSION.SDK_INT >= 23;
        }

        Logger.debug(TAG, "finally, isSupportSetPlaySpeed:" + supportSetPlaySpeed + ",skip:" + skipCheckApiLevel);
        return supportSetPlaySpeed;
    }

    public void setPlaySpeed(float speed) throws AliPlayerCoreException {
        Logger.debug(TAG, "set speed multiple: " + speed + ", mMediaPlayer: " + this.mediaPlayer);
        if (this.mediaPlayer != null && this.isSupportSetPlaySpeed()) {
            try {
                Logger.debug(TAG, "setPlaySpeed succeed");
                return;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        Logger.error(TAG, "setPlaySpeed failed");
    }

    public void switchDataSource(Context context, Uri uri, Map<String, String> headers) throws AliPlayerCoreException {
        throw new AliPlayerCoreException(AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation, "");
    }

    public boolean getFirstFrameState() {
        return false;
    }

    public PlayAbnormalSummary getPlayAbnormalSummary() throws AliPlayerCoreException {
        throw new AliPlayerCoreException(AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation, "");
    }

    public String getOnePlayHLSInfo() throws AliPlayerCoreException {
        throw new AliPlayerCoreException(AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation, "");
    }

    public void setHttpUserAgent(String userAgent) throws AliPlayerCoreException, IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        throw new AliPlayerCoreException(AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation, "");
    }

    public String getPlayerInfoByKey(int key) {
        // There is no key lookup here; every key yields null.
        return null;
    }

    public long getLastDownloadSpeed() {
        Logger.error(TAG, "getLastDownloadSpeed, should not be here!");
        // Always returns 0; there is no speed tracking here.
        return 0L;
    }

    public void setAudioSessionId(int sessionId) throws IllegalArgumentException, IllegalStateException {
        mediaPlayer.setAudioSessionId(sessionId);
    }

    public int getAudioSessionId() {
        return mediaPlayer.getAudioSessionId();
    }

    public void attachAuxEffect(int effectId) {
    }

    public void setAuxEffectSendLevel(float level) {
    }

    @TargetApi(16)
    public void addTimedTextSource(String path, String mimeType) throws IOException, IllegalArgumentException, IllegalStateException {
        mediaPlayer.addTimedTextSource(path, mimeType);
    }

    @TargetApi(16)
    public void addTimedTextSource(Context context, Uri uri, String mimeType) throws IOException, IllegalArgumentException, IllegalStateException {
    }

    @TargetApi(16)
    public void addTimedTextSource(FileDescriptor fd, String mimeType) throws IllegalArgumentException, IllegalStateException {
    }

    @TargetApi(16)
    public void addTimedTextSource(FileDescriptor fd, long offset, long length, String mimeType) throws IllegalArgumentException, IllegalStateException {
    }

    @TargetApi(16)
    public void selectTrack(int index) throws IllegalStateException {
        mediaPlayer.selectTrack(index);
    }

    @TargetApi(16)
    public void deselectTrack(int index) throws IllegalStateException {
        mediaPlayer.deselectTrack(index);
    }

    public void setOnPreparedListener(final OnPreparedListener listener) {
        mediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                Logger.info(AndroidPlayer2.TAG, "onPrepared");
                // Time from setDataSource to prepared, for example 1200 ms when prepared arrives
                // 1.2 s after the call.
                long costMs = SystemClock.elapsedRealtime() - dataSourceTimeMs;
                Logger.debug(AndroidPlayer2.TAG, "[Performance] setDataSource -> onPrepared, time cost: " + costMs + " ms");
                UtReporter.endEvent(AndroidPlayer2.this, "AndroidPlayer_Prepared");

                // The seek runs before the caller's onPrepared, so the listener already sees the
                // requested start position. Any exception from it is dropped, and the value is
                // cleared so a later prepare does not seek again.
                if (seekStartMs != -1) {
                    try {
                        seekTo(seekStartMs);
                    } catch (Exception e) {
                        // A failed initial seek is ignored.
                    }
                    seekStartMs = -1;
                }

                // The caller's listener receives this wrapper, not the inner IMediaPlayer.
                listener.onPrepared(AndroidPlayer2.this);
            }
        });
    }

    public void setOnCompletionListener(final OnCompletionListener listener) {
        mediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            public void onCompletion(IMediaPlayer mp) {
                Logger.debug(AndroidPlayer2.TAG, "onCompletion");
                listener.onCompletion(AndroidPlayer2.this);
            }
        });
    }

    public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
        mediaPlayer.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                listener.onBufferingUpdate(AndroidPlayer2.this, percent);
            }
        });
    }

    public void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
        mediaPlayer.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
            public void onSeekComplete(IMediaPlayer mp) {
                Logger.debug(AndroidPlayer2.TAG, "onSeekComplete");
                listener.onSeekComplete(AndroidPlayer2.this);
            }
        });
    }

    public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener listener) {
        mediaPlayer.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
            public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
                Logger.debug(AndroidPlayer2.TAG, "onVideoSizeChanged width " + width + " height " + height);
                // The sample aspect ratio arguments are dropped; only width and height reach the
                // listener.
                listener.onVideoSizeChanged(AndroidPlayer2.this, width, height);
            }
        });
    }

    @TargetApi(16)
    public void setOnTimedTextListener(final OnTimedTextListener listener) {
        mediaPlayer.setOnTimedTextListener(new IMediaPlayer.OnTimedTextListener() {
            // Timed text events are received but not passed on to the given listener.
            public void onTimedText(IMediaPlayer mp, IjkTimedText text) {
            }
        });
    }

    public void setOnSubtitleDataListener(OnSubtitleDataListener listener) {
    }

    public void setOnErrorListener(final OnErrorListener listener) {
        // Stored as well as wrapped, because the buffer-timeout handler in the constructor calls
        // it directly.
        errorListener = listener;
        mediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                boolean ret = false;
                Logger.debug(AndroidPlayer2.TAG, "onError what ", String.valueOf(what), String.valueOf(extra));
                // Errors with what -38 are neither reported nor passed to the listener, and the
                // callback returns false for them. Other codes are converted to SDK codes for both
                // the error event and the listener, while extra is passed unchanged.
                if (what != -38) {
                    int sdkCode = ModuleCode2SDKCode.convertToSdkCode(AndroidPlayer2.this.getModuleType(), what);
                    UtExtraParams params = UtReporter.createParams();
                    params.putParam("what", String.valueOf(what));
                    params.putParam("extra", String.valueOf(extra));
                    UtReporter.sendErrorEvent(AndroidPlayer2.this, "AndroidPlayer_Error", sdkCode, params);
                    ret = listener.onError(AndroidPlayer2.this, sdkCode, extra);
                }

                return ret;
            }
        });
    }

    public void setOnInfoListener(final OnInfoListener listener) {
        mediaPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                Logger.debug(AndroidPlayer2.TAG, "onInfo " + what);
                // Buffering start (701) rearms the timeout message, and buffering end (702)
                // cancels it. A stall longer than bufferStartTimeoutMs therefore reaches
                // errorListener, while repeated starts only restart the timer.
                if (what == 701) {
                    mainHandler.removeMessages(1);
                    mainHandler.sendEmptyMessageDelayed(1, bufferStartTimeoutMs);
                } else if (what == 702) {
                    mainHandler.removeMessages(1);
                }

                // Info 3 marks the first rendered frame; two timings are logged, one from start()
                // and one from setDataSource.
                if (what == 3) {
                    long costMs = SystemClock.elapsedRealtime() - startTimeMs;
                    Logger.debug(AndroidPlayer2.TAG, "[Performance] start -> first frame, time cost: " + costMs + " ms");
                    costMs = SystemClock.elapsedRealtime() - dataSourceTimeMs;
                    Logger.debug(AndroidPlayer2.TAG, "[Performance] setDataSource -> first frame, time cost: " + costMs + " ms");
                }

                // Every info event, including 701, 702 and 3, is still passed on to the caller.
                return listener.onInfo(AndroidPlayer2.this, what, extra);
            }
        });
    }

    public void setOnInfoExtendListener(OnInfoExtendListener listener) {
        // Only stored, because the inner player has no matching callback; notifyInfoExtend uses it
        // for segment changes, so it must be set when a merge list is given.
        infoExtendListener = listener;
    }

    public boolean setParameter(int key, Parcel val) throws AliPlayerCoreException {
        throw new AliPlayerCoreException(AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation, "");
    }

    public boolean setParameter(int key, String value) throws AliPlayerCoreException {
        // String parameters are accepted without effect and always report false, while the Parcel
        // and int overloads throw.
        return false;
    }

    public boolean setParameter(int key, int value) throws AliPlayerCoreException {
        throw new AliPlayerCoreException(AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation, "");
    }

    public OutputParameterParcel getParcelParameter(int key) throws AliPlayerCoreException {
        throw new AliPlayerCoreException(AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation, "");
    }

    private void parseMergeUrls(Map<String, String> headers) throws AliPlayerCoreException {
        // Expects "number" plus "uri<i>", "id<i>" and "durationMs<i>" for each i from 0 to
        // number-1. A missing or non-numeric duration throws NumberFormatException, which is
        // rethrown as a header format error.
        if (headers != null && headers.containsKey("number") && null != headers.get("number")) {
            try {
                int count = Integer.valueOf(headers.get("number"));
                mergeInfo = new MergeInfo();
                mergeInfo.setCount(count);

                for (int i = 0; i < count; ++i) {
                    mergeInfo.uris[i] = headers.get("uri" + i);
                    mergeInfo.ids[i] = headers.get("id" + i);
                    mergeInfo.durationsMs[i] = Integer.valueOf(headers.get("durationMs" + i));
                    // Cumulative end time of each merged segment
                    mergeInfo.endTimesMs[i] = mergeInfo.durationsMs[i] + (i == 0 ? 0 : mergeInfo.endTimesMs[i - 1]);
                }
            } catch (NumberFormatException | ClassCastException | NullPointerException e) {
                throw new AliPlayerCoreException(AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_SetDataSource_Header_Format_Error, "MERGE_URL_FORMAT_ERROR");
            }
        } else {
            // Without a "number" header any earlier list is dropped, so setDataSource leaves
            // polling off.
            mergeInfo = null;
        }

    }

    /**
     * Returns the first segment whose end time is at or beyond the position. With end times 10000
     * and 15000, position 10000 gives 0, 10001 gives 1, and 16000 gives -1.
     */
    private int findAdIndex(int position) {
        int result = -1;
        if (mergeInfo != null) {
            for (int i = 0; i < mergeInfo.endTimesMs.length; ++i) {
                if (position <= mergeInfo.endTimesMs[i]) {
                    result = i;
                    break;
                }
            }
        }

        return result;
    }

    private void notifyInfoExtend(final int what, final int extra, final Object data) {
        // Posted to the main looper because checkAd runs on the work thread, so the listener
        // always runs on the main thread.
        mainHandler.post(new Runnable() {
            public void run() {
                infoExtendListener.onInfoExtend(AndroidPlayer2.this, what, extra, data);
            }
        });
    }

    /**
     * Runs on the work thread once a second while adEnabled is true, and reschedules itself after
     * each run. It reports only changes to a real segment index. A change to -1 updates adIndex
     * silently, so re-entering the same segment later is reported again.
     */
    private void checkAd() {
        Logger.debug(TAG, "checkAd " + adEnabled + " " + Process.myTid());
        if (adEnabled) {
            int position = 0;
            try {
                // If the player is in an illegal state the position stays 0, which maps to the
                // first segment when one exists.
                position = getCurrentPosition();
            } catch (IllegalStateException e) {
                Logger.error(TAG, "Call getCurrentPosition in illegal state");
                e.printStackTrace();
            }
            int newAd = findAdIndex(position);
            if (adIndex != newAd) {
                adIndex = newAd;
                if (adIndex != -1) {
                    Logger.debug(TAG, "ad change " + adIndex);
                    InfoExtend extend = new InfoExtend();
                    extend.setPlayNumber(adIndex);
                    // The payload carries the new segment index; the codes 304 and 417 are passed
                    // through unchanged to the info-extend listener.
                    notifyInfoExtend(304, 417, extend);
                }
            }

            scheduleCheckAd();
        } else {
            // Once disabled, the chain ends here and the shared index is reset, so the next source
            // starts from -1.
            adIndex = -1;
        }

    }

    private void scheduleCheckAd() {
        // Each poll queues the next one 1000 ms later on the shared work handler; the chain ends
        // only when checkAd sees adEnabled false or the handler is cleared.
        workHandler.postDelayed(new Runnable() {
            public void run() {
                checkAd();
            }
        }, 1000L);
    }

    public ModuleType getModuleType() {
        return ApcModuleType.ModuleType_Android_Player;
    }

    /**
     * Static, so the setting applies to every instance's stop() from then on.
     */
    public static void setRealStop(boolean realStop) {
        AndroidPlayer2.realStop = realStop;
    }
}
