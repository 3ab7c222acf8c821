package com.youku.aliplayercore;

/*
 * Stand-in for com.youku.aliplayercore.AliPlayerCoreNative,
 * the player core's native player (libaliplayer), which is not in this build: it plays nothing; its methods keep the given values or answer empty.
 */

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.Surface;
import android.net.Uri;
import java.util.Map;
import java.io.FileDescriptor;

public class AliPlayerCoreNative {
    public AliPlayerCoreNative() {
    }

    public AliPlayerCoreNative(Context context) {
    }

    public Object getActiveDataSource() {
        return null;
    }

    public void activeDataSource(int i, boolean b) {
    }

    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    public void setDisplay(SurfaceHolder surfaceHolder) {
    }

    public void setSurface(Surface surface) {
    }

    public void setVideoScalingMode(int i) {
    }

    public int addDataSource(Context context, Uri uri, Map<String,String> map) throws java.io.IOException {
        return 0;
    }

    public boolean setParameter(int i, String str) {
    
        return false;}

    /**
     * Nothing is prepared and no onPrepared call follows, since the listener setters keep no
     * listener, so anything started from that callback never runs.
     */
    public void prepareAsync() {
    }

    public void stop() {
    }

    public void reset() {
    }

    public void releaseOnly() {
    }

    public void prepare() {
    }

    public void start() {
    }

    public void pause() {
    }

    public void setWakeMode(Context context, int i) {
    }

    public void setScreenOnWhilePlaying(boolean b) {
    }

    /**
     * Stays false after start, and position and duration stay 0, so progress never moves.
     */
    public boolean isPlaying() {
        return false;
    }

    public void seekTo(int i) {
    }

    public int getCurrentPosition() {
        return 0;
    }

    public int getDuration() {
        return 0;
    }

    public void release() {
    }

    public int getIntParameter(int i) {
        return 0;
    }

    public boolean setParameter(int i, String[] strings, String[] strings2) {
    
        return false;}

    public void setLooping(boolean b) {
    }

    public boolean isLooping() {
        return false;
    }

    public void setVolume(float f, float f2) {
    }

    public void recycle() {
    }

    public void setPlaySpeed(float f) {
    }

    public boolean getFirstFrameState() {
        return false;
    }

    public String getStringParameter(int i) {
        return null;
    }

    public void setHttpUserAgent(String str) {
    }

    public String getPlayerInfoByKey(int i) {
        return null;
    }

    public long getLongParameter(int i) {
        return 0L;
    }

    public void setAudioSessionId(int i) {
    }

    public int getAudioSessionId() {
        return 0;
    }

    public void attachAuxEffect(int i) {
    }

    public void setAuxEffectSendLevel(float f) {
    }

    public void addTimedTextSource(String str, String str2) {
    }

    public void addTimedTextSource(Context context, Uri uri, String str) {
    }

    public void addTimedTextSource(FileDescriptor fileDescriptor, long l, long l2, String str) {
    }

    public void selectTrack(int i) {
    }

    public void deselectTrack(int i) {
    }

    public interface OnPreparedListener {
        void onPrepared(AliPlayerCoreNative mp, int dataSourceId);
    }

    public interface OnCompletionListener {
        void onCompletion(AliPlayerCoreNative mp, int dataSourceId);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(AliPlayerCoreNative mp, int dataSourceId);
    }

    public interface OnTimedTextListener {
        void onTimedText(AliPlayerCoreNative mp, com.youku.aliplayercore.media.extend.TimedTextData text);
    }

    public interface OnSubtitleDataListener {
        void onSubtitleData(AliPlayerCoreNative mp, com.youku.aliplayercore.media.extend.MediaExtend2 data);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(AliPlayerCoreNative mp, int percent, int dataSourceId);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(AliPlayerCoreNative mp, int width, int height, int dataSourceId);
    }

    public interface OnErrorListener {
        boolean onError(AliPlayerCoreNative mp, int what, int extra, int dataSourceId);
    }

    public interface OnInfoListener {
        boolean onInfo(AliPlayerCoreNative mp, int what, int extra, int dataSourceId);
    }

    public interface OnFirstFrameListener {
        boolean onFirstFrame(AliPlayerCoreNative aliPlayerCoreNative, int what, int extra, int dataSouceId);
    }

    public interface OnInfoExtendListener {
        boolean onInfoExtend(AliPlayerCoreNative aliPlayerCoreNative, int what, int extra, Object object);
    }

    /**
     * Passes to setIntParameter, which answers false for every key, so each int setting reports
     * failure.
     */
    public boolean setParameter(int key, int value) {
        return setIntParameter(key, value);
    }

    public boolean setParameter(int key, android.os.Parcel value) {
        return false;
    }

    public void addTimedTextSource(java.io.FileDescriptor fd, String mimeType) {
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
    }

    public boolean setIntParameter(int i, int i2) {
        return false;
    }

    public double getDoubleParameter(int i) {
        return 0d;
    }

    public void stopOnly() {
    }

    public void releaseCurrent() {
    }

    public void setSurface(Surface surface, int i) {
    }

    /**
     * With no native library there is no version text, so callers get null.
     */
    public static String getVersion() {
        return null;
    }

    public static int addNetcachePreloadTask(String str, String str2) {
        return 0;
    }

    /**
     * Each listener setter takes Object and drops it, so no prepared, completion, seek, error or
     * info callback is ever raised.
     */
    public void setOnPreparedListener(Object obj) {
    }

    public void setOnCompletionListener(Object obj) {
    }

    public void setOnSeekCompleteListener(Object obj) {
    }

    public void setOnTimedTextListener(Object obj) {
    }

    public void setOnSubtitleDataListener(Object obj) {
    }

    public void setOnErrorListener(Object obj) {
    }

    public void setOnInfoListener(Object obj) {
    }

    public void setOnFirstFrameListener(Object obj) {
    }

    public void setOnInfoExtendListener(Object obj) {
    }
}
