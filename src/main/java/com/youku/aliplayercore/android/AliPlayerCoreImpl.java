/*
 * Wraps an AliPlayerCoreNative that holds several data sources at once and presents them as one
 * AliPlayerCore player. It tracks a current source, an optional preloaded next source, a held
 * source and a switch source, each by the id that addDataSource returned. Work on a source other
 * than the current one is bracketed by activateDataSource: activate the target id, act on it, then
 * reactivate the current id. Native callbacks carry a data source id, which the wrappers use to
 * hide, delay or forward prepared, size and error events. Most state changes run under a lock on
 * AliPlayerCoreImpl.class, and delayed prepared and switch work is posted to a main-thread
 * Handler.
 */
package com.youku.aliplayercore.android;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.youku.aliplayercommon.moduletype.ModuleCode2SDKCode;
import com.youku.aliplayercommon.moduletype.ModuleType;
import com.youku.aliplayercommon.ut.params.UtExtraParams;
import com.youku.aliplayercore.AliPlayerCore;
import com.youku.aliplayercore.AliPlayerCoreNative;
import com.youku.aliplayercore.exception.AliPlayerCoreException;
import com.youku.aliplayercore.media.extend.InfoExtend;
import com.youku.aliplayercore.media.extend.MediaExtend2;
import com.youku.aliplayercore.media.extend.TimedTextData;
import com.youku.aliplayercore.model.OutputParameterParcel;
import com.youku.aliplayercore.moduletype.ApcModuleType;
import com.youku.aliplayercore.ut.UtReporter;
import com.youku.aliplayercore.ut.model.ApcContext;
import com.youku.aliplayercore.ut.model.TsDownStats;
import com.youku.aliplayercore.utils.Logger;
import com.youku.aliplayercore.utils.SubtitleUtils2;
import com.youku.aliplayercore.vpm.PlayAbnormalSummary;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class AliPlayerCoreImpl implements AliPlayerCore {

    private static final String TAG = "Ap_Core_" + AliPlayerCoreImpl.class.getSimpleName();

    /**
     * Sentinel for an unset data source id; every id field below starts at this value, is reset to
     * it, and id checks compare against it.
     */
    private final int invalidId = -1;
    /**
     * Owns all data sources; operations are delegated here, after the right source id has been
     * made active where needed.
     */
    private AliPlayerCoreNative nativePlayer;
    /**
     * Kept so the main-thread handler and doSwitchOperation can report a prepared event outside
     * the native callback.
     */
    private AliPlayerCore.OnPreparedListener preparedListener;
    /**
     * Kept so notifyVideoSizeChanged can replay the size after a delayed prepared event.
     */
    private AliPlayerCore.OnVideoSizeChangedListener videoSizeChangedListener;
    /**
     * Last surface passed to setSurface; doSwitchOperation reattaches it to the switch source.
     */
    private Surface surface;

    /**
     * Id of the source the caller plays. It stays invalid until setDataSource, and stop and reset
     * clear it through resetCurDataSourceEnv.
     */
    private int curDataSourceId = -1;
    /**
     * Id of a source added by preLoadDataSource and prepared in the background; setDataSource
     * either adopts it as current or cancels it.
     */
    private int preLoadDataSourceId = -1;

    /**
     * These urls are compared with the uri passed to setDataSource to detect a preloaded source.
     */
    private String curUrl = "";
    private String preLoadUrl = "";

    /**
     * Id of the source added by switchDataSource; it becomes current when its first frame arrives.
     */
    private int switchDataSourceId = -1;
    /**
     * lastPreparedDataSourceId records the id of the last native onPrepared, and
     * prepareFinishedDataSourceId is set when the caller prepares an adopted preload. If the
     * native event came first the two match and prepare posts message 1; otherwise onPrepared sees
     * the match later and reports then.
     */
    private int lastPreparedDataSourceId = -1;
    private int prepareFinishedDataSourceId = -1;
    /**
     * hold sets holdDataSourceId, and setDataSource copies it into savedDataSourceId, which resume
     * requires. The needed order is hold, then setDataSource with another uri, then resume or
     * cancelHold.
     */
    private int holdDataSourceId = -1;
    private int savedDataSourceId = -1;
    private String holdUrl = "";
    private InfoExtend infoExtend = null;
    /**
     * The 306 info sets frameRendered, and seek and reset clear it; firstFrameReported limits the
     * first-frame event to once per source.
     */
    private boolean frameRendered = false;
    private boolean firstFrameReported = false;
    /**
     * softDecoder comes from the constructor. swDecoderEnabled and swFirstPrepared follow the
     * video_sw_decoder header and decide how doSwitchOperation finishes a switch.
     */
    private boolean softDecoder = false;
    private boolean swDecoderEnabled = false;
    private boolean swFirstPrepared = false;

    /**
     * swPlayingTimeMs is parsed from video_sw_playing_time_ms; currentPositionSnapshot is the
     * clamped position used to delay a switch.
     */
    private int swPlayingTimeMs = 0;
    private int currentPositionSnapshot = 0;

    /**
     * Elapsed-realtime stamps, used only to log the time from setDataSource and from start to
     * prepared and to first frame.
     */
    private long setDataSourceTime = 0;
    private long startTime = 0;

    public AliPlayerCoreImpl(Context context) {
        Logger.debug(TAG, "new AliPlayerCoreImpl instance");
        nativePlayer = new AliPlayerCoreNative(context);
    }

    public AliPlayerCoreImpl(Context context, boolean isSoftDec) {
        Logger.debug(TAG, "new AliPlayerCoreImpl instance, isSoftDec: " + isSoftDec);
        softDecoder = isSoftDec;
        nativePlayer = new AliPlayerCoreNative(context);
    }

    /**
     * Activates id with the flag false. The two-argument form is called with true wherever a
     * source becomes, or already is, the current one.
     */
    private void activateDataSource(int id) {
        Logger.debug(TAG, "activeDataSourceId before " + nativePlayer
                .getActiveDataSource());
        nativePlayer.activeDataSource(id, false);
        Logger.debug(TAG, "activeDataSourceId after " + nativePlayer.getActiveDataSource
                ());
    }

    private void activateDataSource(int id, boolean isFirstFramed) {
        Logger.debug(TAG, "activeDataSourceId before " + nativePlayer
                .getActiveDataSource());
        nativePlayer.activeDataSource(id, isFirstFramed);
        Logger.debug(TAG, "activeDataSourceId after " + nativePlayer.getActiveDataSource
                ());
    }

    /**
     * Clears state tied to the current source so the next setDataSource starts fresh.
     * holdDataSourceId and savedDataSourceId are kept, though holdUrl is cleared.
     */
    private void resetCurDataSourceEnv() {
        Logger.debug(TAG, "resetCurDataSourceEnv");
        curDataSourceId = invalidId;
        curUrl = "";
        frameRendered = false;
        firstFrameReported = false;
        holdUrl = "";
        infoExtend = null;
    }

    /**
     * Clears all preload bookkeeping; it runs once a preload has been reported prepared or
     * cancelled.
     */
    private void resetPreLoadDataSourceEnv() {
        Logger.debug(TAG, "resetPreLoadDataSourceEnv");
        lastPreparedDataSourceId = invalidId;
        preLoadDataSourceId = invalidId;
        prepareFinishedDataSourceId = invalidId;
        preLoadUrl = "";
    }

    private void clearSwitchDataSourceId() {
        switchDataSourceId = invalidId;
    }

    /**
     * Reads the size of the active source, stores it in ApcContext and passes it on; does nothing
     * until setOnVideoSizeChangedListener has been called.
     */
    private void notifyVideoSizeChanged() {
        if (videoSizeChangedListener != null) {
            Logger.debug(TAG, "notifyVideoSizeChanged");
            int w = nativePlayer.getVideoWidth();
            int h = nativePlayer.getVideoHeight();
            ApcContext.getInstance().setVideoHeight(h);
            ApcContext.getInstance().setVideoWidth(w);
            videoSizeChangedListener.onVideoSizeChanged(this, w, h);
        }
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        // Public methods lock on the class object, so calls from every instance are serialized
        // against each other.
        synchronized (AliPlayerCoreImpl.class) {
            Logger.debug(TAG, "setDisplay sf: " + sh);
            nativePlayer.setDisplay(sh);
        }
    }

    @Override
    public void setSurface(Surface surface) {
        synchronized (AliPlayerCoreImpl.class) {
            Logger.debug(TAG, "setSurface surface:"+surface);
            // Stored so doSwitchOperation can hand the same surface to the switch source.
            this.surface = surface;
            nativePlayer.setSurface(surface);
        }
    }

    @Override
    @TargetApi(16)
    public void setVideoScalingMode(int mode) {
        synchronized (AliPlayerCoreImpl.class) {
            nativePlayer.setVideoScalingMode(mode);
        }
    }

    @Override
    public void preLoadDataSource(Context context, Uri url, Map<String, String> headers) throws
            IOException, AliPlayerCoreException {
        synchronized (AliPlayerCoreImpl.class) {
            Logger.api(TAG, "preLoadDataSource");
            // A uri that is on hold cannot be preloaded. Preloading also requires a current
            // source, so that there is an id to switch back to.
            if (holdUrl.equals(url.toString())) {
                Logger.debug(TAG, "preLoadDataSource uri has hold, holdUrl ", holdUrl);
                throw new AliPlayerCoreException(AliPlayerCoreException.AliPlayerCoreErrorCode
                        .AliPlayerCore_PreLoadDateSource_Uri_Has_Hold_Error, "");
            } else if (curDataSourceId == invalidId) {
                Logger.debug(TAG, "preLoadDataSource " +
                        "AliPlayerCore_PreLoadDateSource_Before_SetDateSource_Error");
                throw new AliPlayerCoreException(AliPlayerCoreException.AliPlayerCoreErrorCode
                        .AliPlayerCore_PreLoadDateSource_Before_SetDateSource_Error, "");
            }

            // The marker header goes into the caller's map, or into a new map when headers is
            // null.
            preLoadUrl = url.toString();
            if (headers == null) {
                headers = new HashMap<>();
            }

            headers.put("datasource_is_preload", "1");
            Logger.debug(TAG, "preLoadDataSource preLoadUrl: " + url + ", headers: " + headers);

            // Add the source and make it active so the parameters and prepareAsync below apply to
            // it; the current source is restored at the end.
            preLoadDataSourceId = nativePlayer.addDataSource(context, url, headers);
            Logger.debug(TAG, "preLoadDataSource preLoadDataSourceId ", String.valueOf
                    (preLoadDataSourceId));
            activateDataSource(preLoadDataSourceId);
            // Optional extras in the headers are applied to the preload source as native
            // parameters 3505 and 2109, then removed from the map.
            if (headers != null && headers.containsKey("parameter_pattaya_param_ott")) {
                String param = headers.get("parameter_pattaya_param_ott");
                if (!TextUtils.isEmpty(param)) {
                    Logger.debug(TAG, "KEY_PARAMETER_PATTAYA_PARAM_OTT: " + param);
                    nativePlayer.setParameter(3505, param);
                }
                headers.remove("parameter_pattaya_param_ott");
            }

            if (headers != null && headers.containsKey("parameter_player_monitor_ctl")) {
                String cmd = headers.get("parameter_player_monitor_ctl");

                if (!TextUtils.isEmpty(cmd)) {
                    Logger.debug(TAG, "KEY_PARAMETER_PLAYER_MONITOR_CTL: " + cmd);
                    nativePlayer.setParameter(2109, cmd);
                }

                headers.remove("parameter_player_monitor_ctl");
            }
            // Starts preparing the preload; its onPrepared is ignored until setDataSource adopts
            // it and the caller prepares.
            nativePlayer.prepareAsync();

            Logger.debug(TAG, "preLoadDataSource curDataSourceId ", String.valueOf(curDataSourceId));
            // Restoring the current source keeps later playback calls aimed at what is on screen.
            activateDataSource(curDataSourceId);
        }
    }

    @Override
    public void cancelPreLoadDataSource() {
        synchronized (AliPlayerCoreImpl.class) {

            // No-op when nothing is preloaded, which lets onError and setDataSource call this
            // without checking first.
            if (preLoadDataSourceId == invalidId) {
                Logger.debug(TAG, "preLoadDataSourceId is not set, ignore cancelPreLoadDataSource");
                return;
            }

            Logger.api(TAG, "cancelPreLoadDataSource");
            // Tear down the preload source while it is active, then restore the current id and
            // clear the preload state.
            activateDataSource(preLoadDataSourceId);
            nativePlayer.stop();
            nativePlayer.reset();
            nativePlayer.releaseOnly();
            activateDataSource(curDataSourceId);
            resetPreLoadDataSourceEnv();
        }
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws
            IOException, IllegalArgumentException, SecurityException, IllegalStateException,
            AliPlayerCoreException {
        synchronized (AliPlayerCoreImpl.class) {
            Logger.api(TAG, "setDataSource");
            // Start point for the setDataSource-to-prepared and setDataSource-to-first-frame
            // timings.
            setDataSourceTime = SystemClock.elapsedRealtime();

            // A held source is carried into savedDataSourceId here, which is what later lets
            // resume switch back to it.
            if (holdDataSourceId != invalidId) {
                savedDataSourceId = holdDataSourceId;
            }

            // The held uri cannot be added again as a new source; it must come back through
            // resume.
            if (holdUrl.equals(uri.toString())) {
                Logger.debug(TAG, "uri has hold, holdUrl ", holdUrl);
                throw new AliPlayerCoreException(AliPlayerCoreException.AliPlayerCoreErrorCode
                        .AliPlayerCore_SetDataSource_Uri_Has_Hold_Error, "");
            } else {
                Logger.debug(TAG, "setDataSource uri ", uri.toString());
            }
            // The start time header is only logged here, and a malformed number is swallowed.
            if (headers != null && headers.get("datasource_start_time_ms") != null) {
                try {
                    Logger.debug(TAG, "setDataSource and need seek to " + Integer.valueOf(headers.get
                            ("datasource_start_time_ms")));
                } catch (NumberFormatException ignore) {
                }
            }

            // Example: a video_sw_playing_time_ms of 4500 gives swPlayingTimeMs 4500, and a
            // missing or non-digit value gives 0. A digits-only value above Integer.MAX_VALUE
            // makes Integer.valueOf throw NumberFormatException out of this method.
            if (headers != null && headers.containsKey("video_sw_decoder")) {
                swDecoderEnabled = true;
                String playingTime = headers.get("video_sw_playing_time_ms");
                if (TextUtils.isEmpty(playingTime) || !TextUtils.isDigitsOnly(playingTime))
                    swPlayingTimeMs = 0;
                else
                    swPlayingTimeMs = Integer.valueOf(playingTime);
                Logger.debug(TAG, "swPlayingTimeMs: " + swPlayingTimeMs);
            } else
                swDecoderEnabled = false;

            // When a preload exists, it is either adopted as the current source or cancelled
            // before a new source is added.
            if (preLoadDataSourceId != invalidId) {
                String realPreloadUrl = null;
                String realUrl = null;
                if (preLoadUrl.startsWith("http://127.0.0.1") && preLoadUrl.contains("pcdn")) {
                    realPreloadUrl = SubtitleUtils2.trimPathPrefix(preLoadUrl);
                    realUrl = SubtitleUtils2.trimPathPrefix(uri.toString());
                    Logger.debug(TAG, "realPreloadUrl: " + realPreloadUrl + ", realUrl: " + realUrl);
                }
                if ((!TextUtils.isEmpty(realPreloadUrl) && !TextUtils.isEmpty(realUrl) && realPreloadUrl.equals(realUrl)) ||
                        preLoadUrl.equals(uri.toString())) {
                    Logger.debug(TAG, "uri has preload, change curDataSourceId id to " +
                            "preLoadDataSourceId");
                    // Adopting the preload adds no native source and leaves preLoadDataSourceId
                    // set. prepare or prepareAsync therefore take the preload branch and report
                    // prepared through prepareFinishedDataSourceId.
                    curUrl = preLoadUrl;
                    activateDataSource(preLoadDataSourceId, true);
                    curDataSourceId = preLoadDataSourceId;
                    UtReporter.sendEvent(AliPlayerCoreImpl.this, "AliPlayer_Play_Start");
                    UtReporter.beginEvent("AliPlayer_Play_End");
                    UtReporter.beginEvent("AliPlayer_Prepared");
                    return;
                } else {
                    Logger.debug(TAG, "uri not the same with preload uri, cancelPreLoadDataSource");
                    cancelPreLoadDataSource();
                }
            }
            // The play start event is sent now, and the play end and prepared events are timed
            // from here.
            UtReporter.sendEvent(AliPlayerCoreImpl.this, "AliPlayer_Play_Start");
            UtReporter.beginEvent("AliPlayer_Play_End");
            UtReporter.beginEvent("AliPlayer_Prepared");
            Logger.debug(TAG, "before setDataSource update curDataSourceId ", String.valueOf
                    (curDataSourceId), "preLoadDataSourceId ", String.valueOf(preLoadDataSourceId),
                    " curUrl ", curUrl);
            // Soft decoder headers are added before the native source is created.
            Map<String, String> newHeaders = setSoftDecoderHeaders(headers);
            Logger.debug(TAG, "newHeaders: " + newHeaders);
            curUrl = uri.toString();
            curDataSourceId = nativePlayer.addDataSource(context, uri, newHeaders);
            activateDataSource(curDataSourceId, true);
            // No preload remains after a fresh source is added, so prepare takes the native path.
            preLoadDataSourceId = invalidId;
            Logger.debug(TAG, "after setDataSource update curDataSourceId ", String.valueOf
                    (curDataSourceId), "preLoadDataSourceId ", String.valueOf(preLoadDataSourceId),
                    " curUrl ", curUrl);
        }
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        synchronized (AliPlayerCoreImpl.class) {
            Logger.api(TAG, "prepareAsync " + nativePlayer.getActiveDataSource());
            nativePlayer.prepareAsync();
            // For an adopted preload, this records that the caller wants the prepared event. If
            // native onPrepared already arrived for it, message 1 reports it on the main thread;
            // otherwise onPrepared reports it when it arrives.
            if (preLoadDataSourceId != invalidId) {
                prepareFinishedDataSourceId = preLoadDataSourceId;
                if (preLoadDataSourceId == lastPreparedDataSourceId) {
                    handler.sendEmptyMessage(1);
                }
            } else {
                // First-frame timing starts only for a freshly added source.
                UtReporter.beginEvent("AliPlayer_First_Frame");
            }
        }
    }

    @Override
    public void prepare() throws IOException, IllegalStateException {
        synchronized (AliPlayerCoreImpl.class) {
            Logger.api(TAG, "prepare " + nativePlayer.getActiveDataSource());
            //a preloaded source was already prepared asynchronously in preLoadDataSource
            if (preLoadDataSourceId != invalidId) {
                prepareFinishedDataSourceId = preLoadDataSourceId;
                if (preLoadDataSourceId == lastPreparedDataSourceId) {
                    handler.sendEmptyMessage(1);
                }
            } else {
                nativePlayer.prepare();
                UtReporter.beginEvent("AliPlayer_First_Frame");
            }
        }
    }

    @Override
    public void start() throws IllegalStateException {
        synchronized (AliPlayerCoreImpl.class) {
            Logger.api(TAG, "start " + nativePlayer.getActiveDataSource());
            // Stamp used by the 306 info to log the time from start to first frame.
            startTime = SystemClock.elapsedRealtime();
            nativePlayer.start();
        }
    }

    @Override
    public void stop() throws IllegalStateException {
        synchronized (AliPlayerCoreImpl.class) {
            Logger.api(TAG, "stop " + nativePlayer.getActiveDataSource());
            // Player info and the play end event are read and reported before the current state is
            // cleared and the native source is stopped.
            updateAliPlayerInfo();
            UtReporter.endEventWithParams(this, "AliPlayer_Play_End", UtReporter.newParams());
            resetCurDataSourceEnv();
            nativePlayer.stop();

            // Also stops a pending switch source; stopSwitchDataSource takes the class lock again,
            // which Java allows for the thread already holding it.
            stopSwitchDataSource();
        }
    }

    @Override
    public void pause() throws IllegalStateException {
        synchronized (AliPlayerCoreImpl.class) {
            Logger.api(TAG, "pause " + nativePlayer.getActiveDataSource());
            nativePlayer.pause();
        }
    }

    @Override
    public void setWakeMode(Context context, int mode) {
        synchronized (AliPlayerCoreImpl.class) {
            nativePlayer.setWakeMode(context, mode);
        }
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        synchronized (AliPlayerCoreImpl.class) {
            Logger.debug(TAG, "setScreenOnWhilePlaying ", String.valueOf(screenOn));
            nativePlayer.setScreenOnWhilePlaying(screenOn);
        }
    }

    @Override
    public int getVideoWidth() {
        synchronized (AliPlayerCoreImpl.class) {
            return nativePlayer.getVideoWidth();
        }
    }

    @Override
    public int getVideoHeight() {
        synchronized (AliPlayerCoreImpl.class) {
            return nativePlayer.getVideoHeight();
        }
    }

    @Override
    public boolean isPlaying() {
        synchronized (AliPlayerCoreImpl.class) {
            return nativePlayer.isPlaying();
        }
    }

    @Override
    public void seekTo(int msec) throws IllegalStateException {
        synchronized (AliPlayerCoreImpl.class) {
            Logger.debug(TAG, "seekTo ", String.valueOf(msec));
            nativePlayer.seekTo(msec);
            // A seek counts as a fresh start for the streaming block event, which needs the next
            // 306 info to set frameRendered again.
            frameRendered = false;
        }
    }

    @Override
    public int getCurrentPosition() {
        synchronized (AliPlayerCoreImpl.class) {
            return nativePlayer.getCurrentPosition();
        }
    }

    @Override
    public int getDuration() {
        synchronized (AliPlayerCoreImpl.class) {
            return nativePlayer.getDuration();
        }
    }

    @Override
    public void release() {
        synchronized (AliPlayerCoreImpl.class) {
            Logger.api(TAG, "release");
            // The native player is released first, and the switch id is cleared last so
            // releaseSwitchDataSource can still find it.
            nativePlayer.release();
            releaseSwitchDataSource();
            clearSwitchDataSourceId();
        }
    }

    @Override
    public void reset() {
        synchronized (AliPlayerCoreImpl.class) {
            Logger.warn(TAG, "reset ", String.valueOf(nativePlayer.getActiveDataSource()));
            // Current state is cleared before the native reset; the switch source is then reset by
            // briefly activating it.
            resetCurDataSourceEnv();
            nativePlayer.reset();
            resetSwitchDataSource();
        }
    }

    @Override
    public void hold() {
        synchronized (AliPlayerCoreImpl.class) {
            Logger.api(TAG, "hold " + nativePlayer.getActiveDataSource());
            // Pauses the current source and remembers its id and url; the source stays in the
            // native player until resume or cancelHold.
            pause();
            holdDataSourceId = curDataSourceId;
            holdUrl = curUrl;
        }
    }

    @Override
    public void cancelHold()  throws AliPlayerCoreException {
        synchronized (AliPlayerCoreImpl.class) {
            Logger.api(TAG, "cancelHold:" + holdDataSourceId);
            if (holdDataSourceId == invalidId) {
                return;
            }

            // Tear down the held source while it is active, forget it, then restore the current
            // id.
            activateDataSource(holdDataSourceId);
            nativePlayer.stop();
            nativePlayer.reset();
            nativePlayer.releaseOnly();
            savedDataSourceId = holdDataSourceId = invalidId;
            holdUrl = "";

            activateDataSource(curDataSourceId);
        }
    }

    @Override
    public void resume() throws AliPlayerCoreException {
        synchronized (AliPlayerCoreImpl.class) {
            Logger.api(TAG, "resume " + nativePlayer.getActiveDataSource());
            // savedDataSourceId is set only when setDataSource ran after hold, so calling resume
            // without that order throws.
            if (savedDataSourceId == -1) {
                Logger.debug(TAG, "not hold first, ignore resume");
                throw new AliPlayerCoreException(AliPlayerCoreException.AliPlayerCoreErrorCode
                        .AliPlayerCore_Resume_State_Error, "");
            }

            // The saved source becomes current and starts playing, and the hold bookkeeping is
            // cleared.
            activateDataSource(savedDataSourceId, true);
            curDataSourceId = savedDataSourceId;
            start();
            savedDataSourceId = holdDataSourceId = invalidId;
            holdUrl = "";
        }
    }

    @Override
    public boolean isEnableHold() {
        // Hold support is reported unconditionally.
        return true;
    }

    @Override
    public boolean isSupprotChangeDataSource() {
        // Change support is read from native int parameter 2401, and only the value 1 means
        // supported.
        int ret = nativePlayer.getIntParameter(2401);
        Logger.debug(TAG, "isSupprotChangeDataSource:", String.valueOf(ret));
        return (ret == 1);
    }

    @Override
    public void changeDataSource(Context context, Uri uri, Map<String, String> headers) throws
            IOException, IllegalArgumentException, SecurityException, IllegalStateException,
            AliPlayerCoreException {
        Logger.api(TAG, "changeDataSource:" + uri);

        // The uri goes at index 0 of both arrays, followed by each header in map iteration order;
        // with two headers, both arrays have length 3. This runs without the class lock.
        String[] keys = new String[(headers != null ? headers.size() + 1 : 1)];
        String[] values = new String[(headers != null ? headers.size() + 1 : 1)];
        keys[0] = "URI";
        values[0] = uri.toString();
        if (headers != null) {
            int i = 1;
            for(Map.Entry<String, String> entry : headers.entrySet()) {
                keys[i] = entry.getKey().toString();
                values[i] = entry.getValue().toString();
                i++;
            }
        }

        nativePlayer.setParameter(2400, keys, values);
    }

    @Override
    public void setAudioStreamType(int streamtype) {
        // Only logs; the stream type is not passed to the native player.
        Logger.warn(TAG, "setAudioStreamType: " + streamtype + ", no implementation in DNA " +
                "player");
    }

    @Override
    public void setLooping(boolean looping) {
        synchronized (AliPlayerCoreImpl.class) {
            Logger.debug(TAG, "setLooping " + looping);
            nativePlayer.setLooping(looping);
        }
    }

    @Override
    public boolean isLooping() {
        synchronized (AliPlayerCoreImpl.class) {
            return nativePlayer.isLooping();
        }
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        nativePlayer.setVolume(leftVolume, rightVolume);
    }

    @Override
    public void recycle() {
        synchronized (AliPlayerCoreImpl.class) {
            Logger.api(TAG, "recycle " + nativePlayer.getActiveDataSource());
            // Pending prepared and switch messages are dropped and the handler is cleared before
            // the native player is recycled.
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
            nativePlayer.recycle();
        }
    }

    @Override
    public boolean isSupportSetPlaySpeed(boolean skip) {
        return true;
    }

    @Override
    public boolean isSupportSetPlaySpeed() {
        return true;
    }

    @Override
    public void setPlaySpeed(float speed) throws AliPlayerCoreException {
        nativePlayer.setPlaySpeed(speed);
    }

    /**
     * Prepares a second source in the background for a seamless switch. The flag 2321 is set while
     * the switch source is active and cleared in onFirstFrame after the switch. If addDataSource
     * throws, switchDataSourceId keeps its old value and nothing is activated or prepared.
     */
    @Override
    public void switchDataSource(Context context, Uri uri, Map<String, String> headers) throws
            AliPlayerCoreException {
        synchronized (AliPlayerCoreImpl.class) {
            // Switching needs a current source to return to; without one, the call only logs a
            // warning.
            if (curDataSourceId == invalidId) {
                Logger.warn(TAG, "switchDataSource AliPlayerCore_switchDataSource_Before_SetDateSource_Error");
            } else {
                Logger.api(TAG, "switchDataSource " +
                        "switchUrl: " + uri.toString() + ", headers: " + headers);
                try {
                    switchDataSourceId = nativePlayer.addDataSource(context, uri, headers);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                Logger.debug(TAG, "switchDataSource switchDataSourceId ", String.valueOf
                        (switchDataSourceId));
                // Activate the new source so the flag and prepareAsync apply to it, then restore
                // the current source so playback continues on it.
                activateDataSource(switchDataSourceId);
                nativePlayer.setParameter(2321, 1);
                nativePlayer.prepareAsync();

                activateDataSource(curDataSourceId);
            }
        }
    }

    @Override
    public boolean getFirstFrameState() {
        return nativePlayer.getFirstFrameState();
    }

    @Override
    public PlayAbnormalSummary getPlayAbnormalSummary() throws AliPlayerCoreException {
        // The native summary string from parameter 2019 is parsed by a new InfoExtend.
        String abnormalSummary = nativePlayer.getStringParameter(2019);

        Logger.debug(TAG, "PlayAbnormalSummary: " + abnormalSummary);

        InfoExtend extend = new InfoExtend();

        return extend.getPlayAbnormalSummary(abnormalSummary);
    }

    @Override
    public String getOnePlayHLSInfo() throws AliPlayerCoreException {
        String hlsInfo = nativePlayer.getStringParameter(3750);

        Logger.debug(TAG, "OTT_pattaya getOnePlayHLSInfo: " + hlsInfo);

        return hlsInfo;
    }

    @Override
    public void setHttpUserAgent(String userAgent) throws AliPlayerCoreException, IOException,
            IllegalArgumentException, SecurityException, IllegalStateException {
        nativePlayer.setHttpUserAgent(userAgent);
    }

    @Override
    public String getPlayerInfoByKey(int key) {
        return nativePlayer.getPlayerInfoByKey(key);
    }

    @Override
    public long getLastDownloadSpeed() {
        long speed = nativePlayer.getLongParameter(9011);
        Logger.debug(TAG, "getLastDownloadSpeed: " + speed);
        return speed;
    }

    @Override
    public void setAudioSessionId(int sessionId) throws IllegalArgumentException, IllegalStateException {
        nativePlayer.setAudioSessionId(sessionId);
        
    }

    @Override
    public int getAudioSessionId() {
        return nativePlayer.getAudioSessionId();    
    }

    @Override
    public void attachAuxEffect(int effectId) {
        nativePlayer.attachAuxEffect(effectId);
        
    }

    @Override
    public void setAuxEffectSendLevel(float level) {
        nativePlayer.setAuxEffectSendLevel(level);
        
    }
    @Override
    @TargetApi(16)
    public void addTimedTextSource(String path, String mimeType) throws
            IOException, IllegalArgumentException, IllegalStateException {
        nativePlayer.addTimedTextSource(path, mimeType);
    }

    @Override
    @TargetApi(16)
    public void addTimedTextSource(Context context, Uri uri, String mimeType) throws
            IOException, IllegalArgumentException, IllegalStateException {
        nativePlayer.addTimedTextSource(context, uri, mimeType);
    }


    @Override
    @TargetApi(16)
    public void addTimedTextSource(FileDescriptor fd, String mimeType) throws
            IllegalArgumentException, IllegalStateException {
        nativePlayer.addTimedTextSource(fd, mimeType);
    }

    @Override
    @TargetApi(16)
    public void addTimedTextSource(FileDescriptor fd, long offset, long length,
                                   String mimeType) throws
            IllegalArgumentException, IllegalStateException {
        nativePlayer.addTimedTextSource(fd, offset, length, mimeType);
    }

    @Override
    @TargetApi(16)
    public void selectTrack(int index) throws IllegalStateException {
        nativePlayer.selectTrack(index);
    }

    @Override
    @TargetApi(16)
    public void deselectTrack(int index) throws IllegalStateException {
        nativePlayer.deselectTrack(index);
    }

    @Override
    public void setOnPreparedListener(final AliPlayerCore.OnPreparedListener listener) {

        // The listener is also stored for prepared reports made outside this callback.
        preparedListener = listener;
        nativePlayer.setOnPreparedListener(new AliPlayerCoreNative.OnPreparedListener() {

            @Override
            public void onPrepared(AliPlayerCoreNative mp, int dataSourceId) {
                // The callback takes the class lock, so it cannot interleave with setDataSource,
                // prepare or the switch calls.
                synchronized (AliPlayerCoreImpl.class) {
                    Logger.api(TAG, "onPrepared " + dataSourceId);

                    // Recorded for every source, so prepare can tell whether an adopted preload
                    // has already finished.
                    lastPreparedDataSourceId = dataSourceId;

                    // Case order matters. An adopted preload the caller prepared is reported now,
                    // with its size replayed because size events for the preload id were dropped.
                    // A preload not yet adopted stays silent, a switch source finishes the switch,
                    // and anything else is a normal prepared event.
                    if (dataSourceId == prepareFinishedDataSourceId) {
                        Logger.debug(TAG, "onPrepared , call delay onPrepared, " +
                                "prepareFinishedDataSourceId ", String.valueOf
                                (prepareFinishedDataSourceId));
                        activateDataSource(prepareFinishedDataSourceId, true);
                        listener.onPrepared(AliPlayerCoreImpl.this);
                        notifyVideoSizeChanged();
                        resetPreLoadDataSourceEnv();
                    } else if (preLoadDataSourceId == dataSourceId) {
                        Logger.debug(TAG, "onPrepared ignore , preLoadDataSourceId ", String.valueOf
                                (preLoadDataSourceId));
                    } else if (switchDataSourceId == dataSourceId) {
                        Logger.debug(TAG, "onPrepared, switchDataSourceId ", String.valueOf
                                (switchDataSourceId));
                        Logger.debug(TAG, "second video onPrepared message received");
                        // When the current source was started with the soft decoder, the switch
                        // waits for its position to reach swPlayingTimeMs. Example:
                        // swPlayingTimeMs 5000 and position 3200 give a diff of 1800, so message 2
                        // runs doSwitchOperation 1800 ms later. A negative position is clamped to
                        // 0.
                        if (swFirstPrepared) {
                            activateDataSource(curDataSourceId, true);
                            currentPositionSnapshot = nativePlayer.getCurrentPosition();
                            currentPositionSnapshot = currentPositionSnapshot > 0 ? currentPositionSnapshot : 0;
                            int diff = swPlayingTimeMs - currentPositionSnapshot;
                            Logger.debug(TAG, "diff: " + diff + " ms");
                            // wait until the software-decoded video reaches its playing time before switching
                            if (diff > 0)
                                handler.sendEmptyMessageDelayed(2, diff);
                            else
                                doSwitchOperation();
                        } else {
                            doSwitchOperation();
                        }
                    } else {

                        Logger.info(TAG, "listener.onPrepared");
                        long costTime = SystemClock.elapsedRealtime() - setDataSourceTime;
                        Logger.debug(TAG, "[Performance] setDataSource -> onPrepared, time cost: " + costTime + " ms");
                        listener.onPrepared(AliPlayerCoreImpl.this);
                        // swFirstPrepared remembers whether this source was started with
                        // video_sw_decoder, which later decides how doSwitchOperation finishes.
                        if (swDecoderEnabled)
                            swFirstPrepared = true;
                        else
                            swFirstPrepared = false;
                        // Decoder, codec, bitrate and fps details are stored in ApcContext once
                        // the source is prepared.
                        updateAliPlayerInfo();
                        Logger.debug(TAG, "onPrepared getAliPlayerInfo done");

                        UtReporter.endEvent(AliPlayerCoreImpl.this, "AliPlayer_Prepared");
                        Logger.debug(TAG, "sendEventEnd done");

                    }
                }
            }
        });
    }

    @Override
    public void setOnCompletionListener(final AliPlayerCore.OnCompletionListener listener) {
        // Completion is forwarded for every source id without filtering.
        nativePlayer.setOnCompletionListener(new AliPlayerCoreNative.OnCompletionListener() {
            @Override
            public void onCompletion(AliPlayerCoreNative mp, int dataSourceId) {
                Logger.debug(TAG, "onCompletion dataSourceId ", String.valueOf(dataSourceId));
                listener.onCompletion(AliPlayerCoreImpl.this);
            }
        });
    }

    @Override
    public void setOnBufferingUpdateListener(final AliPlayerCore
                                                     .OnBufferingUpdateListener listener) {
        nativePlayer.setOnBufferingUpdateListener(new AliPlayerCoreNative
                .OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(AliPlayerCoreNative mp, int percent, int dataSourceId) {
                listener.onBufferingUpdate(AliPlayerCoreImpl.this, percent);
            }
        });
    }

    @Override
    public void setOnSeekCompleteListener(final AliPlayerCore.OnSeekCompleteListener listener) {
        nativePlayer.setOnSeekCompleteListener(new AliPlayerCoreNative.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(AliPlayerCoreNative mp, int dataSourceId) {
                Logger.debug(TAG, "onSeekComplete dataSourceId " + String.valueOf(dataSourceId));
                listener.onSeekComplete(AliPlayerCoreImpl.this);
            }
        });
    }

    @Override
    public void setOnVideoSizeChangedListener(final AliPlayerCore
                                                      .OnVideoSizeChangedListener listener) {

        videoSizeChangedListener = listener;
        nativePlayer.setOnVideoSizeChangedListener(new AliPlayerCoreNative
                .OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(AliPlayerCoreNative mp, int width, int height, int
                    dataSourceId) {
                Logger.debug(TAG, "onVideoSizeChanged width ", String.valueOf(width), " height ",
                        String.valueOf(height));
                // Size events from a preload not yet adopted are dropped so they do not replace
                // the size of what is playing.
                if (preLoadDataSourceId == dataSourceId) {
                    Logger.debug(TAG, "onPrepared ignore , preLoadDataSourceId ", String.valueOf
                            (preLoadDataSourceId));
                } else {
                    ApcContext.getInstance().setVideoHeight(height);
                    ApcContext.getInstance().setVideoWidth(width);
                    listener.onVideoSizeChanged(AliPlayerCoreImpl.this, width, height);
                }
            }
        });
    }

    @Override
    @TargetApi(16)
    public void setOnTimedTextListener(final AliPlayerCore.OnTimedTextListener listener) {
        nativePlayer.setOnTimedTextListener(new AliPlayerCoreNative.OnTimedTextListener() {

            @Override
            @TargetApi(16)
            public void onTimedText(AliPlayerCoreNative mp, TimedTextData text) {


                Logger.debug(TAG, "onTimedText");
                // Only the text is copied into a new TimedTextData for the caller.
                TimedTextData data = new TimedTextData();
                data.setText(text.getText());
                listener.onTimedText(AliPlayerCoreImpl.this, data);
            }
        });
    }

    @Override
    public void setOnSubtitleDataListener(final AliPlayerCore.OnSubtitleDataListener listener) {
        nativePlayer.setOnSubtitleDataListener(new AliPlayerCoreNative.OnSubtitleDataListener() {

            @Override
            @TargetApi(16)
            public void onSubtitleData(AliPlayerCoreNative aliPlayerCoreNative, MediaExtend2
                                       data) {
                Logger.debug(TAG, "onSubtitleData");
                listener.onSubtitleData(AliPlayerCoreImpl.this, data);
            }
        });
    }

    @Override
    public void setOnErrorListener(final AliPlayerCore.OnErrorListener listener) {
        nativePlayer.setOnErrorListener(new AliPlayerCoreNative.OnErrorListener() {
            @Override
            public boolean onError(AliPlayerCoreNative mp, int what, int extra, int dataSourceId) {
                Logger.info(TAG, "onError what ", String.valueOf(what), "extra ", String.valueOf
                        (extra), "dataSourceId ", String.valueOf(dataSourceId));
                // Every error is converted to an SDK code and reported, but only errors of the
                // current source reach the listener.
                final ModuleType type = getModuleType();
                int sdkErrorCode = ModuleCode2SDKCode.convertToSdkCode(type, what);
                reportError(sdkErrorCode, what, extra);
                if (curDataSourceId != dataSourceId) {
                    Logger.debug(TAG, "curDataSourceId != dataSourceId ", String.valueOf(curDataSourceId)," ignore onError");
                    // A failed preload is torn down; errors of any other source, such as a switch
                    // or held one, are only reported.
                    if (dataSourceId == preLoadDataSourceId) {
                        cancelPreLoadDataSource();
                    }
                } else {
                    return listener.onError(AliPlayerCoreImpl.this, sdkErrorCode, extra);
                }
                return false;
            }
        });
    }

    @Override
    public void setOnInfoListener(final AliPlayerCore.OnInfoListener listener) {
        nativePlayer.setOnInfoListener(new AliPlayerCoreNative.OnInfoListener() {
            @Override
            public boolean onInfo(AliPlayerCoreNative mp, int what, int extra, int dataSourceId) {
                // 701 and 702 are logged at info level and everything else at debug level.
                if (what == 701 || what == 702) {
                    Logger.info(TAG, "onInfo, what: " + what + ", extra: " + extra);
                } else {
                    Logger.debug(TAG, "onInfo ", String.valueOf(what), " dataSourceId ", String
                        .valueOf(dataSourceId));
                }
                // A 701 counts as a streaming block only after a frame was rendered since the last
                // seek, stop or reset. A 950 with extra 9999 sends the keyframe event, and every
                // info is still forwarded.
                if (what == 701 && frameRendered) {
                    UtReporter.sendEvent(AliPlayerCoreImpl.this, "AliPlayer_Streaming_Block");
                } else if (what == 950 && extra == 9999) {
                    UtReporter.sendEvent(AliPlayerCoreImpl.this, "AliPlayer_Keyframe0");
                }
                return listener.onInfo(AliPlayerCoreImpl.this, what, extra);
            }
        });
    }

    @Override
    public void setOnInfoExtendListener(final AliPlayerCore.OnInfoExtendListener listener) {
        // The first-frame listener is installed here, so a switch completes only if
        // setOnInfoExtendListener has been called.
        nativePlayer.setOnFirstFrameListener(new AliPlayerCoreNative.OnFirstFrameListener() {
            @Override
            public boolean onFirstFrame(AliPlayerCoreNative aliPlayerCoreNative, int what, int extra,
                                        int dataSouceId) {
                // When the switch source shows its first frame, it becomes current, the switch id
                // is cleared and 1100 is reported. First frames of other sources are ignored, and
                // false is returned either way.
                if (dataSouceId != invalidId && switchDataSourceId != invalidId) {
                    if (dataSouceId == switchDataSourceId) {
                        Logger.debug(TAG, "first frame, and switchDataSourceId is true");
                        activateDataSource(switchDataSourceId, true);
                        nativePlayer.setParameter(2321, 0);
                        curDataSourceId = switchDataSourceId;
                        clearSwitchDataSourceId();
                        Logger.debug(TAG, "report switchDataSource success message to upper layer");
                        listener.onInfoExtend(AliPlayerCoreImpl.this, 1100,
                                1100, null);

                    }
                }
                return false;
            }

        });

        nativePlayer.setOnInfoExtendListener(new AliPlayerCoreNative.OnInfoExtendListener() {
            @Override
            public boolean onInfoExtend(AliPlayerCoreNative aliPlayerCoreNative, int what, int
                    extra, Object object) {

                // The frequent 304 and 370 messages and extra 402 are left out of the log.
                if (what != 304 && extra != 402 && what != 370) {
                    Logger.debug(TAG, "InfoExtend: ", String.valueOf(what), ", extra: ", String
                            .valueOf(extra));
                }
                if (what == 306) {
                    Logger.api(TAG,
                            "onInfoExtend 306 TYPE_MSG_FIRST_FRAME_TIME");
                }

                //DNA 提取当前 first_frame_time, 以便上报使用。
                if (what == 306) {
                    // The first-frame event ends only once per source, while frameRendered is set
                    // on every 306.
                    if (!firstFrameReported) {
                        firstFrameReported = true;
                        long costTime = SystemClock.elapsedRealtime() - startTime;
                        Logger.debug(TAG, "[Performance] start -> first frame, time cost: " + costTime + " ms");
                        costTime = SystemClock.elapsedRealtime() - setDataSourceTime;
                        Logger.debug(TAG, "[Performance] setDataSource -> first frame, time cost: " + costTime + " ms");
                        UtReporter.endEventWithParams(AliPlayerCoreImpl.this, "AliPlayer_First_Frame", UtReporter.newParams());
                    }
                    frameRendered = true;
                }

                if (what == 304) {
                    //DNA 上报vpm上报字段: 平均下载率
                    if (extra == 402) {
                        // The cast assumes the native side passes an InfoExtend object with these
                        // extras.
                        InfoExtend extend = (InfoExtend) object;
                        ApcContext.getInstance().updateAvgDownloadKbps(extend.getCurrentDownRatio());
                    }
                    //DNA TS下载相关信息上报
                    if (extra == 414) {
                        // Kept for reportError, which merges its TS download stats into error
                        // reports until resetCurDataSourceEnv clears it.
                        infoExtend = (InfoExtend) object;
                    }
                }

                if (what == 307) {
                    UtReporter.sendEvent(AliPlayerCoreImpl.this, "AliPlayer_Av_Sync");
                }

                // Every message is forwarded after the local bookkeeping.
                return listener.onInfoExtend(AliPlayerCoreImpl.this, what, extra, object);
            }

        });
    }

    @Override
    public boolean setParameter(int key, Parcel value) {
        return nativePlayer.setParameter(key, value);
    }

    @Override
    public boolean setParameter(int key, String value) {
        return nativePlayer.setParameter(key, value);
    }

    @Override
    public boolean setParameter(int key, int value) {
        // The int overload goes to setIntParameter, unlike the other two overloads.
        return nativePlayer.setIntParameter(key, value);
    }

    /**
     * Reads four native values through getParcelParameter into ApcContext. An exception from any
     * read skips the remaining reads and is only printed.
     */
    private void updateAliPlayerInfo() {
        try {
            OutputParameterParcel parcel = getParcelParameter(1531);
            ApcContext.getInstance().setDecoderType(parcel.getDecoderType());
            parcel = getParcelParameter(1532);
            ApcContext.getInstance().setSourceCodecType(parcel.getSourceCodecType());
            parcel = getParcelParameter(1601);
            ApcContext.getInstance().setAvgBitrateKbps(parcel.getAvgBitrateKbps());
            parcel = getParcelParameter(1600);
            ApcContext.getInstance().setAvgFps(parcel.getAvgFps());
        } catch (AliPlayerCoreException e) {
            e.printStackTrace();
        }
    }

    @Override
    public OutputParameterParcel getParcelParameter(int key) throws AliPlayerCoreException {
        // Only the field matching key is filled; an unknown key returns an empty parcel.
        OutputParameterParcel parcel = new OutputParameterParcel();

        // Key 1506 is built from two reads: 1502 for width and 1503 for height.
        if (key == 1506) {
            int darWidth = 0, darHeight = 0;
            darWidth = nativePlayer.getIntParameter(1502);
            darHeight = nativePlayer.getIntParameter(1503);
            Logger.debug(TAG, "Display aspect width ", String.valueOf(darWidth), " height ", String
                    .valueOf(darHeight));
            parcel.setDarWidth(darWidth);
            parcel.setDarHeight(darHeight);

        } else if (key == 1531) {
            int temp = nativePlayer.getIntParameter(key);
            Logger.debug(TAG, "decoderType ", String.valueOf(temp));
            parcel.setDecoderType(temp);
        } else if (key == 1532) {
            int temp = nativePlayer.getIntParameter(key);
            Logger.debug(TAG, "sourceCodecType ", String.valueOf(temp));
            parcel.setSourceCodecType(temp);
        } else if (key == 1500) {
            long videoCurBitrate = nativePlayer.getLongParameter(key);
            parcel.setVideoCurBitrate(videoCurBitrate);
            Logger.debug(TAG, "videoCurBitrate ", String.valueOf(videoCurBitrate));
        } else if (key == 1601) {
            long avgKbps = nativePlayer.getLongParameter(key);
            Logger.debug(TAG, "avgKbps ", String.valueOf(avgKbps));
            parcel.setAvgBitrateKbps(avgKbps);
        } else if (key == 1600) {
            double avgFps = nativePlayer.getDoubleParameter(key);
            Logger.debug(TAG, "avgFps ", String.valueOf(avgFps));
            parcel.setAvgFps(avgFps);
        } else if (key == 1501) {
            String videoUrl = nativePlayer.getStringParameter(key);
            Logger.debug(TAG, "vidoeUrl ", videoUrl);
            parcel.setVideoUrl(videoUrl);
        } else if (key == 1507) {
            String ur = nativePlayer.getStringParameter(key);
            parcel.setUrlResponseHeader(ur);
        } else if (key == 2402) {
            String value = nativePlayer.getStringParameter(key);
            Logger.debug(TAG, "AdTimeStamps ", value);
            parcel.setAdTimeStamps(value);
        }

        return parcel;
    }

    @Override
    public ModuleType getModuleType() {
        return ApcModuleType.ModuleType_Ali_Player;
    }

    private void reportError(int sdkErrorCode, int what, int extra) {
        UtExtraParams params = UtReporter.newParams();
        // The url is left out when it reaches 10000 characters.
        if (curUrl.length() < 10000) {
            params.putParam("url", String.valueOf(curUrl));
        }
        params.putParam("what", String.valueOf(what));
        params.putParam("extra", String.valueOf(extra));

        // Example: extra 500001 gives 5 after integer division, and 500001 % 999 is 501, which
        // lies inside 400 to 599, so the response header is fetched. Any failure to fetch it is
        // ignored.
        if (extra / 100000 == 5) {
            int lastExtra = extra % 999;
            // only these error codes carry a CDN response header worth reporting
            boolean shouldGet = lastExtra == 1 || lastExtra == 3 ||
                    lastExtra == 4 ||
                    lastExtra == 8 ||
                    (lastExtra >= 400 && lastExtra < 600);
            if (shouldGet) {
                try {
                    OutputParameterParcel parcel = getParcelParameter(1507);
                    params.putParam("httpHeader", parcel.getUrlResponseHeader());
                } catch (Exception ignore) {
                }
            }
        }
        // TS download stats from the latest 304/414 info are merged into the params.
        if (infoExtend != null) {
            TsDownStats tsDownInfo = new TsDownStats();
            tsDownInfo.errorCode = infoExtend.getTsDownErrorCode();
            tsDownInfo.index = infoExtend.getTsDownErrorIndex();
            tsDownInfo.retryCount = infoExtend.getTsDownReTryCount();
            tsDownInfo.cdnIp = infoExtend.getTsDownCdnIp();
            tsDownInfo.bandwidth = infoExtend.getTsDownErrorBW();
            params.setParams(tsDownInfo.mergeWith(params.getParams()));
        }
        UtReporter.sendErrorEvent(AliPlayerCoreImpl.this, "AliPlayer_Error", sdkErrorCode, params);
    }

    /**
     * Adds the force-decoder header when the constructor asked for soft decoding or the caller
     * sent video_sw_decoder, creating a map when headers is null. Otherwise headers is returned
     * unchanged, including null.
     */
    private Map<String, String> setSoftDecoderHeaders(Map<String, String> headers) {
        if (softDecoder || (headers != null && headers.containsKey("video_sw_decoder"))) {
            if (headers == null)
                headers = new HashMap<>();
            Logger.debug(TAG, "set soft dec");
            headers.put("force use soft/hw decoder", "0");
        }
        Logger.debug(TAG, "checkSetSoftDec headers: " + headers);
        return headers;
    }

    /**
     * Tears down the current source while it is active, then activates the switch source.
     * curDataSourceId still names the old source until onFirstFrame. Without a soft-decoded first
     * source, the caller's prepared listener fires; otherwise the stored surface is attached and
     * playback starts.
     */
    private void doSwitchOperation() {
        Logger.info(TAG, "doSwitchOperation");
        activateDataSource(curDataSourceId);
        nativePlayer.stopOnly();
        nativePlayer.reset();
        nativePlayer.releaseCurrent();
        activateDataSource(switchDataSourceId);
        if (!swFirstPrepared) {
            Logger.debug(TAG, "we have received second video onprepared msg before first sw video, call onPrepared");
            preparedListener.onPrepared(AliPlayerCoreImpl.this);
        } else {
            Logger.debug(TAG, "normal case, receive second video onprepared msg after first sw video");
            nativePlayer.setSurface(surface, switchDataSourceId);
            nativePlayer.start();
        }
    }

    /**
     * Stop, reset and release of the switch source each activate it briefly and restore the
     * current id, and each is a no-op without a switch source.
     */
    private void stopSwitchDataSource() {
        synchronized (AliPlayerCoreImpl.class) {
            if (switchDataSourceId == invalidId) {
                Logger.debug(TAG, "switchDataSourceId is not set, ignore stopSwitchDataSource");
                return;
            }

            Logger.debug(TAG, "stop switchDataSourceId");
            activateDataSource(switchDataSourceId);
            nativePlayer.stop();
            activateDataSource(curDataSourceId);
        }
    }

    private void resetSwitchDataSource() {
        synchronized (AliPlayerCoreImpl.class) {
            if (switchDataSourceId == invalidId) {
                return;
            }

            Logger.debug(TAG, "resetSwitchDataSource");
            activateDataSource(switchDataSourceId);
            nativePlayer.reset();
            activateDataSource(curDataSourceId);
        }
    }

    private void releaseSwitchDataSource() {
        synchronized (AliPlayerCoreImpl.class) {
            if (switchDataSourceId == invalidId) {
                return;
            }

            Logger.debug(TAG, "releaseSwitchDataSource");
            activateDataSource(switchDataSourceId);
            nativePlayer.release();
            activateDataSource(curDataSourceId);
        }
    }

    /**
     * Runs on the main looper. Message 1 reports a delayed prepared event for an adopted preload,
     * and message 2 performs a delayed switch under the class lock.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    Logger.debug(TAG, "MSG_REPORT_ON_PREPARED");
                    // Without a prepared listener, the message is dropped and the preload state is
                    // kept.
                    if (preparedListener != null) {
                        Logger.debug(TAG, "onPrepared called");
                        UtReporter.endEvent(AliPlayerCoreImpl.this, "AliPlayer_Prepared");
                        // Preload state is cleared before the listener runs, so a prepare call
                        // made from inside it takes the normal native path.
                        resetPreLoadDataSourceEnv();
                        preparedListener.onPrepared(AliPlayerCoreImpl.this);
                        notifyVideoSizeChanged();
                    }
                    break;
                }

                case 2: {
                    synchronized (AliPlayerCoreImpl.class) {
                        doSwitchOperation();
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };
}
