/*
 * Wraps a PlayerThread built in the constructor and reaches the player only through it. Commands
 * (create, start, pause, seek, stop, volume, release, reset, next video) become Messages with
 * integer codes, handed to the thread through its sendMessage and sendEmptyMessage. Queries (size,
 * position, duration, playing state) and setLooping and setPlayerSpeed instead act directly on the
 * IMediaPlayer returned by the thread's getPlayer, on the caller's thread. The callback Handler
 * given to the constructor is shared with the thread. reportError also uses it when the create or
 * next-video message can't be posted.
 */
package com.milavia.play.handlerThread;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.milavia.player.utils.LogHelper;

import java.lang.reflect.Method;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/* 实现了核心线程的创建，定义了Stop, Start ,Pause等公共操作*/
public class AbstractPlayer {
    /**
     * Every method goes through this thread; the NullPointerException catches below cover it being
     * null.
     */
    private PlayerThread mCoreThread = null;
    /**
     * Passed to the core thread as well and reused by reportError to notify the caller.
     */
    private Handler mCallbackHandler = null;

    private static final String TAG = "AbstractPlayer";

    public AbstractPlayer(Context context, SurfaceHolder holder, Surface surface, Handler handler, int player_type) {
        mCallbackHandler = handler;
        // The holder, surface, handler and player type all go to the thread, which owns the
        // player; this class keeps no player reference of its own.
        mCoreThread = PlayerThread.createThread(context, holder, surface, mCallbackHandler, player_type);
    }

    public void create(String path) {
        LogHelper.d(TAG, "create");
        // Message.obtain reuses a pooled Message; code 1 carries the path in obj.
        Message msg = Message.obtain();
        // 创建播放
        msg.what = 1;
        msg.obj = path;
        try {
            mCoreThread.sendMessage(msg);
        } catch (NullPointerException e) {
            LogHelper.d(TAG, "create error:" + e);
            // Only create and setNextVideo report a failed post to the callback handler; the other
            // commands just log.
            reportError();
        }
    }
    public void start() {
        try {
            mCoreThread.sendEmptyMessage(2);
        } catch (NullPointerException e) {
            LogHelper.d(TAG, "start error:" + e);
        }
    }

    public void pause() {
        try {
            mCoreThread.sendEmptyMessage(3);
        } catch (NullPointerException e) {
            LogHelper.d(TAG, "pause error:" + e);
        }
    }

    public void stop() {
        try {
            mCoreThread.sendEmptyMessage(5);
        } catch (NullPointerException e) {
            LogHelper.d(TAG, "stop error:" + e);
        }
    }

    public void seekTo(int seek) {
        Message msg = Message.obtain();
        msg.what = 4;
        // The seek value travels in arg1, so it must fit in an int.
        msg.arg1 = seek;
        try {
            mCoreThread.sendMessage(msg);
        } catch (NullPointerException e) {
            LogHelper.d(TAG, "seekTo error:" + e);
        }
    }

    public void release() {
        LogHelper.d(TAG, "release");
        try {
            mCoreThread.sendEmptyMessage(256);
        } catch (NullPointerException e) {
            LogHelper.d(TAG, "release error:" + e);
        }
    }

    public void reset() {
        try {
            mCoreThread.sendEmptyMessage(257);
        } catch (NullPointerException e) {
            LogHelper.d(TAG, "reset error:" + e);
        }
    }

    public int getVideoWidth() {
        int result = 0;
        // Read directly from the player on the calling thread, not through a message; 0 here means
        // either no player or a failed call, and callers can't tell these from a real 0.
        IMediaPlayer mediaPlayer = getMediaPlayer();
        if (mediaPlayer == null) {
            return 0;
        }
        try {
            result = mediaPlayer.getVideoWidth();
        }catch (Exception e) {
            Log.e(TAG, "getVideoWidth error:" + e);
        }
        return result;
    }

    public int getVideoHeight() {
        int result = 0;
        IMediaPlayer mediaPlayer = getMediaPlayer();
        if (mediaPlayer == null) {
            return 0;
        }
        try{
            result = mediaPlayer.getVideoHeight();
        }catch (Exception e) {
            Log.e(TAG, "getVideoHeight error:" + e);
        }
        return result;
    }

    public int getCurrentPosition() {
        int result = 0;
        IMediaPlayer mediaPlayer = getMediaPlayer();
        if (mediaPlayer == null) {
            return 0;
        }
        try{
            // getCurrentPosition returns a long, and the cast keeps only its low 32 bits.
            result = (int) mediaPlayer.getCurrentPosition();
        }catch (Exception e) {
            Log.e(TAG, "getCurrentPosition error:" + e);
        }
        return result;
    }

    public int getDuration() {
        int result = 0;
        IMediaPlayer mediaPlayer = getMediaPlayer();
        if (mediaPlayer == null) {
            return 0;
        }
        try{
            result = (int) mediaPlayer.getDuration();
        }catch (Exception e) {
            Log.e(TAG, "getDuration error:" + e);
        }
        return result;
    }

    public boolean isPlaying() {
        boolean result = false;
        IMediaPlayer mediaPlayer = getMediaPlayer();
        if (mediaPlayer == null) {
            return false;
        }
        try{
            result = mediaPlayer.isPlaying();
        }catch (Exception e) {
            Log.e(TAG, "isPlaying error:" + e);
        }
        return result;
    }

    /**
     * Returns null instead of throwing when the thread is missing, which is why each query above
     * checks for null first.
     */
    public IMediaPlayer getMediaPlayer() {
        IMediaPlayer result = null;
        try {
            result = mCoreThread.getPlayer();
        } catch (NullPointerException e) {
            LogHelper.d(TAG, "getMediaPlayer error:" + e);
        }
        return result;
    }

    private void reportError() {
        if (mCallbackHandler != null) {
            // Builds a message with what=0, arg1=1, arg2=0 and no obj; its meaning is left to
            // whoever handles the callback handler.
            Message msg = mCallbackHandler.obtainMessage(0, 1, 0, null);
            mCallbackHandler.sendMessage(msg);
        }
    }

    public void setLooping(boolean isLooping) {
        IMediaPlayer mediaPlayer = getMediaPlayer();
        if (mediaPlayer == null) {
            return;
        }
        try {
            mediaPlayer.setLooping(isLooping);
        } catch (Exception e) {
            Log.e(TAG, "setLooping error:" + e);
        }
    }

    public boolean setVideoRec(Rect surfaceRect) {
        // Not wrapped in a catch, so a null mCoreThread throws to the caller here.
        return mCoreThread.setVideoRect(surfaceRect);
    }

    public void setVolume(float volume) {
        Message msg = Message.obtain();
        msg.what = 7;
        // The float is autoboxed to a Float in obj.
        msg.obj = volume;
        try {
            mCoreThread.sendMessage(msg);
        } catch (NullPointerException e) {
            Log.d(TAG, "setVolume error:" + e);
        }
    }

    public void setPlayerSpeed(float time) {
        IMediaPlayer mediaPlayer = getMediaPlayer();
        if(mediaPlayer == null) {
            return;
        }

        // The playback-params calls are made by reflection and only tried on API 23 or later;
        // below that the method returns without changing anything.
        if(Build.VERSION.SDK_INT < 23) {
            Log.e(TAG, "setPlayerSpeed, android version too low, do nothing");
            return;
        }
        try {
            Object player = mediaPlayer;
            Class clazz = player.getClass();
            Class paramsClazz = Class.forName("android.media.PlaybackParams");
            Method setSpeed = paramsClazz.getDeclaredMethod("setSpeed", float.class);
            // getDeclaredMethod only finds methods declared on the player's runtime class itself,
            // not inherited ones; if lookup fails the catch logs it and the speed is left as it
            // was.
            Method getPlaybackParams = clazz.getDeclaredMethod("getPlaybackParams");
            Method setPlaybackParams = clazz.getDeclaredMethod("setPlaybackParams", paramsClazz);
            Object params = getPlaybackParams.invoke(player);
            // PlaybackParams.setSpeed returns the params object, so the result is reassigned and
            // then applied with setPlaybackParams.
            params = setSpeed.invoke(params, time);
            setPlaybackParams.invoke(player, params);
        } catch (Exception e) {
            Log.e(TAG, "setPlayerSpeed error:" + e);
        }
    }

    public boolean hasNextPlayer() {
        // Stays false when the thread is missing; the value is logged either way.
        boolean result = false;
        try {
            result = mCoreThread.hasNextPlayer();
        } catch (NullPointerException e) {
            Log.d(TAG, "getMediaPlayer error:" + e);
        }
        Log.d(TAG, "hasNextPlayer:" + result);
        return result;
    }

    public int getNextPlayerState() {
        // Stays 0 when the thread is missing; the value is logged either way.
        int result = 0;
        try {
            result = mCoreThread.getNextPlayerState();
        } catch (NullPointerException e) {
            Log.d(TAG, "getNextPlayerState error:" + e);
        }
        Log.d(TAG, "getNextPlayerState:" + result);
        return result;
    }

    public void setNextVideo(String path) {
        Log.d(TAG, "setNextVideo");
        Message msg = Message.obtain();
        // 创建下一个播放
        msg.what = 6;
        msg.obj = path;
        try {
            mCoreThread.sendMessage(msg);
        } catch (NullPointerException e) {
            Log.d(TAG, "setNextVideo error:" + e);
            reportError();
        }
    }
}
