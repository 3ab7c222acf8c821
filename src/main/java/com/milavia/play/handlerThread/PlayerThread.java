/*
 * Runs one media player on its own HandlerThread. Callers post integer command messages, and the
 * inner handler dispatches them to private methods that create, start, pause, seek, stop, reset or
 * release the player. Every player listener event comes back to this object, which forwards it as
 * a message to the caller-supplied callback handler, with the player as obj and event details in
 * arg1/arg2. A static field holds the latest instance; createThread asks any earlier instance to
 * quit and waits for its quit handling to clear that field before it builds a new one. Commands
 * depend on order: PLAYER_CREATE comes first, and PLAYER_START should follow only after
 * MSG_PREPARED reaches the callback handler.
 */
package com.milavia.play.handlerThread;

import android.content.Context;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.milavia.player.utils.LogHelper;

import java.io.IOException;
import java.lang.reflect.Method;

import tv.danmaku.ijk.media.player.AbstractMediaPlayer;
import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Implements the player listener interface so that one object receives every event from whichever
 * player createPlayer builds.
 */
public class PlayerThread implements AbstractPlayerListener {
    private static final String TAG = "PlayerThread";
    public static final String THREAD_NAME = "PlayerThread";

    /**
     * Shared across instances. createThread sets it, and the quit branch on the player thread
     * clears it to null; createThread's wait loop polls that null.
     */
    private static PlayerThread sPlayerThread = null;

    /**
     * 播放器操作
     */
    public static final int PLAYER_CREATE = 0x01;
    /**
     * Command codes read from msg.what: PLAYER_SEEKTO takes the position in arg1, PLAYER_CREATE
     * and SET_NEXT_VIDEO take a String in obj, and SET_VOLUME takes a boxed Float in obj.
     */
    public static final int PLAYER_START = 0x02;
    public static final int PLAYER_PAUSE = 0x03;
    public static final int PLAYER_SEEKTO = 0x04;
    public static final int PLAYER_STOP = 0x05;
    public static final int SET_NEXT_VIDEO = 0x06;

    public static final int SET_VOLUME = 0x07;

    /**
     * Lifecycle codes placed outside the command range; quit releases the player and stops the
     * looper, while reset only resets the player.
     */
    public static final int PLAYER_THREAD_QUIT = 0x100;
    public static final int PLAYER_THREAD_RESET = 0x101;

    public static final int[] hashIds = new int[] {
            0x30, 0x30, 0x30, 0x30, 0x30, 0x30, 0x30, 0x30,
            0x30, 0x30, 0x30, 0x30, 0x30, 0x30, 0x30,
            0x30, 0x30, 0x30, 0x30, 0x30, 0x30, 0x30,
            0x30, 0x30, 0x30, 0x30, 0x30, 0x30, 0x30, 0x30,
            0x30, 0x30, 0x30, 0x30, 0x30, 0x30, 0x30
    };

    /**
     * 播放器回调消息
     */
    public static final int MSG_ERROR = 0x00;
    /**
     * The callback codes reuse the command values (MSG_COMPLETION and PLAYER_CREATE are both 1),
     * so these go only to the callback handler and must never be posted to PlayerHandler.
     */
    public static final int MSG_COMPLETION = 0x01;

    /**
     * Carries the buffering progress in arg1.
     */
    public static final int MSG_BUFFER_UPDATE = 0x02;
    public static final int MSG_PREPARED = 0x03;
    public static final int MSG_INFO = 0x04;
    /**
     * Carries the width in arg1 and the height in arg2; the sample aspect ratio values are not
     * forwarded.
     */
    public static final int MSG_VIDEO_SIZE_CHANGED = 0x05;

    public static final int MSG_SEEK_COMPLETE = 0x06;
    // Surface to render
    private SurfaceHolder mSurfaceHolder = null;
    /**
     * Used only when mSurfaceHolder is null, because createPlayer prefers the holder.
     */
    private Surface mSurface = null;
    /**
     * The command methods use it on the player thread; getPlayer, setVideoRect and setmMediaPlayer
     * access it on whatever thread calls them.
     */
    private AbstractMediaPlayer mMediaPlayer = null;
    // 1: system decoder (TYPE_SYS), 2: soft decoder (TYPE_SOFT)
    private int mDecodeType = 1;
    private Uri mPlayerUri = null;
    private Context mContext = null;
    private Handler mCallbackHandler = null;
    private HandlerThread mHandlerThread = null;
    private PlayerHandler mPlayerHandler = null;

    private IMediaPlayer mNextMediaPlayer = null;
    /**
     * A zero-length array that serves only as the monitor for reading the next-player fields.
     */
    private byte[] nextMediaPlayerLock = new byte[0];

    private MediaPlayer mOldPlayer = null;
    private Uri mNextPlayerUri = null;
    private int mNextPlayerState = 0;
    /**
     * Starts the looper thread at once, so messages can be posted as soon as the constructor
     * returns; getLooper blocks until that thread's looper exists.
     */
    private PlayerThread(Context context, SurfaceHolder surfaceHolder, Surface surface, Handler callbackHandler, int decodeType) {
        mContext = context;
        mSurfaceHolder = surfaceHolder;
        mSurface = surface;
        mCallbackHandler = callbackHandler;
        mDecodeType = decodeType;

        mHandlerThread = new HandlerThread(THREAD_NAME);
        mHandlerThread.start();
        mPlayerHandler = new PlayerHandler(mHandlerThread.getLooper());
    }

    /**
     * Blocks the caller while it posts PLAYER_THREAD_QUIT to the old instance every 100 ms, for at
     * most 30 rounds (about 3 s), until the old handler sets sPlayerThread to null. If quit runs
     * on the first message, the loop sleeps once and exits. After 30 rounds the new instance
     * replaces the reference regardless.
     */
    public static PlayerThread createThread(Context context, SurfaceHolder surfaceHolder, Surface surface, Handler callbackHandler, int decodeType) {
        LogHelper.d(TAG, "createThread");
        int i=0;
        while (sPlayerThread != null && i < 30) {
            LogHelper.d(TAG, "sPlayerThread != null");
            try {
                // If the old thread clears sPlayerThread between the loop test and this call, the
                // NullPointerException is caught and the next loop test sees null and exits.
                sPlayerThread.sendEmptyMessage(PLAYER_THREAD_QUIT);
                SystemClock.sleep(100);
                i ++;
            }catch (NullPointerException e) {
                LogHelper.e(TAG, "createThread error:" + e);
            }
        }

        sPlayerThread = new PlayerThread(context, surfaceHolder, surface, callbackHandler, decodeType);
        return sPlayerThread;
    }

    public void sendMessage(Message message) {
        mPlayerHandler.sendMessage(message);
    }

    public void sendEmptyMessage(int what) {
        mPlayerHandler.sendEmptyMessage(what);
    }

    private void createPlayer(String playerUri) {
        // Cleared first so that a null path leaves no stale URI; in that case a fresh player is
        // still built but never given a data source, so it stays idle.
        mPlayerUri = null;
        if (playerUri != null) {
            mPlayerUri = Uri.parse(playerUri);
        }
        // The previous player is reset and released before replacement, so its resources are freed
        // ahead of the new one.
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        if (mMediaPlayer == null) {
            if (mDecodeType == 1) {
                LogHelper.d(TAG, "create MediaPlayer,TYPE_SYS");
                mMediaPlayer = new AndroidMediaPlayer();
            } else if (mDecodeType == 2) {
                LogHelper.d(TAG, "create FSMediaPlayer,TYPE_SOFT");
                mMediaPlayer = new IjkMediaPlayer();
            } else {
                LogHelper.d(TAG, "create default Player,TYPE_SYS");
                mMediaPlayer = new AndroidMediaPlayer();
            }
        }

        // Listeners are attached before setDataSource and prepareAsync, so an early prepared or
        // error event has a receiver.
        if (mPlayerUri != null) {
            try {
                mMediaPlayer.setOnBufferingUpdateListener(this);
                mMediaPlayer.setOnCompletionListener(this);
                mMediaPlayer.setOnPreparedListener(this);
                mMediaPlayer.setOnVideoSizeChangedListener(this);
                mMediaPlayer.setOnErrorListener(this);
                mMediaPlayer.setOnSeekCompleteListener(this);
                mMediaPlayer.setOnInfoListener(this);
                mMediaPlayer.setDataSource(mContext, mPlayerUri);
                if (mSurfaceHolder != null) {
                    mMediaPlayer.setDisplay(mSurfaceHolder);
                } else {
                    mMediaPlayer.setSurface(mSurface);
                }
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.setScreenOnWhilePlaying(true);
                // Preparation is asynchronous, so start must wait for MSG_PREPARED on the callback
                // handler; failures here are printed and reported to the callback handler as MSG_ERROR.
                mMediaPlayer.prepareAsync();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                // onError is called directly here, so the callback handler gets the same MSG_ERROR
                // shape as for a player-reported error, with extra set to 0.
                onError(mMediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            } catch (SecurityException e) {
                e.printStackTrace();
                onError(mMediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                onError(mMediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            } catch (IOException e) {
                e.printStackTrace();
                onError(mMediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    /**
     * Any runtime failure, including a call made before PLAYER_CREATE has built a player, is only
     * logged.
     */
    private void startPlayer() {
        try {
            mMediaPlayer.start();
        } catch (IllegalArgumentException e) {
            LogHelper.d(TAG, "startPlayer error:" + e);
        } catch (IllegalStateException e) {
            LogHelper.d(TAG, "startPlayer error:" + e);
        } catch (RuntimeException e) {
            LogHelper.d(TAG, "startPlayer error:" + e);
        }
    }

    private void pausePlayer() {
        try {
            // Pauses only while playing, so PLAYER_PAUSE on a prepared or already paused player
            // does nothing.
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
        } catch (IllegalArgumentException e) {
            LogHelper.d(TAG, "pausePlayer error:" + e);
        } catch (IllegalStateException e) {
            LogHelper.d(TAG, "pausePlayer error:" + e);
        } catch (Exception e) {
            LogHelper.d(TAG, "pausePlayer error:" + e);
        }
    }

    /**
     * The position comes from msg.arg1 of PLAYER_SEEKTO and is passed through unchanged.
     */
    private void seekToPlayer(int position) {
        try {
            mMediaPlayer.seekTo(position);
        } catch (IllegalStateException e) {
            LogHelper.d(TAG, "seekToPlayer error:" + e);
        }
    }

    private void stopPlayer() {
        try {
            mMediaPlayer.stop();
        } catch (IllegalArgumentException e) {
            LogHelper.d(TAG, "stopPlayer error:" + e);
        } catch (IllegalStateException e) {
            LogHelper.d(TAG, "stopPlayer error:" + e);
        }
    }

    private void resetPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
        }
    }

    /**
     * The field is nulled even if release throws, so a later createPlayer never resets or releases
     * the same instance again.
     */
    private void releasePlayer() {
        try {
            mMediaPlayer.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mMediaPlayer = null;
    }

    public IMediaPlayer getPlayer() {
        return mMediaPlayer;
    }

    public boolean onError(IMediaPlayer mp, int what, int extra) {
        Log.e(TAG, "onError,mp:" + mp);
        // obtainMessage(what, arg1, arg2, obj) places the error code in arg1, extra in arg2 and
        // the player in obj.
        Message msg = mCallbackHandler.obtainMessage(MSG_ERROR, what, extra, mp);
        return mCallbackHandler.sendMessage(msg);
    }

    public void onCompletion(IMediaPlayer mp) {
        LogHelper.d(TAG, " onCompletion mp:" + mp);
        Message msg = mCallbackHandler.obtainMessage(MSG_COMPLETION, mp);
        mCallbackHandler.sendMessage(msg);
    }

    public void onBufferingUpdate(IMediaPlayer mp, int progress) {
        Message msg = mCallbackHandler.obtainMessage(MSG_BUFFER_UPDATE);
        msg.arg1 = progress;
        msg.obj = mp;
        mCallbackHandler.sendMessage(msg);
    }

    public void onPrepared(IMediaPlayer mp) {
        LogHelper.d(TAG, " onPrepared in PlayerThread " + mPlayerUri);
        LogHelper.d(TAG, " onPrepared mp:" + mp);
        Message msg = mCallbackHandler.obtainMessage(MSG_PREPARED, mp);
        mCallbackHandler.sendMessage(msg);
    }

    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        Message msg = mCallbackHandler.obtainMessage(MSG_INFO, what, extra, mp);
        // The handler's send result becomes the listener's return value.
        return mCallbackHandler.sendMessage(msg);
    }

    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
        Message msg = mCallbackHandler.obtainMessage(MSG_VIDEO_SIZE_CHANGED, width, height, mp);
        mCallbackHandler.sendMessage(msg);
    }

    public void onSeekComplete(IMediaPlayer mp) {
        Message msg = mCallbackHandler.obtainMessage(MSG_SEEK_COMPLETE, mp);
        mCallbackHandler.sendMessage(msg);
    }

    /**
     * Works only with the system decoder. It reaches the framework MediaPlayer inside
     * AndroidMediaPlayer and invokes a public method named setVideoRect by reflection. It returns
     * false when there is no player, the soft decoder is in use, or the method is missing or
     * throws.
     */
    public boolean setVideoRect(Rect rect) {
        if (mMediaPlayer != null) {
            MediaPlayer mediaPlayer = null;
            if (mMediaPlayer instanceof AndroidMediaPlayer){
                mediaPlayer = ((AndroidMediaPlayer) mMediaPlayer).getInternalMediaPlayer();
            }
            if ( mediaPlayer != null ) {
                try {
                    Method method = mediaPlayer.getClass().getMethod("setVideoRect", new Class[] {Rect.class});
                    method.invoke(mediaPlayer, rect);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Bound to the HandlerThread's looper, so every command runs on that single thread in posting
     * order.
     */
    class PlayerHandler extends Handler {
        public PlayerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            LogHelper.d(TAG, "handleMessage msg.what:" + msg.what);
            switch (msg.what) {
                case PLAYER_CREATE:
                    String playFilePath = (String) msg.obj;
                    createPlayer(playFilePath);
                    break;
                case PLAYER_START:
                    startPlayer();
                    break;
                case PLAYER_PAUSE:
                    pausePlayer();
                    break;
                case PLAYER_SEEKTO:
                    seekToPlayer(msg.arg1);
                    break;
                case PLAYER_STOP:
                    stopPlayer();
                    break;
                case SET_NEXT_VIDEO:
                    playFilePath = (String) msg.obj;
                    setNextPlayer(playFilePath);
                    break;
                case SET_VOLUME:
                    setVolume(msg.obj);
                    break;
                case PLAYER_THREAD_QUIT:
                    LogHelper.d(TAG, "handleMessage PLAYER_THREAD_QUIT begin");
                    resetPlayer();
                    releasePlayer();
                    // Reset and release happen before the looper quits, so cleanup runs before
                    // later messages are dropped; sPlayerThread is cleared last, which ends
                    // createThread's wait.
                    mHandlerThread.getLooper().quit();
                    sPlayerThread = null;
                    LogHelper.d(TAG, "handleMessage PLAYER_THREAD_QUIT end");
                    break;
                case PLAYER_THREAD_RESET:
                    resetPlayer();
                    break;
            }
            // Handler's default handleMessage does nothing, so this call adds no behaviour.
            super.handleMessage(msg);
        }
    }

    private void setVolume(Object object) {
        try {
            // obj must be a Float: the cast unboxes it, and any other type throws
            // ClassCastException, which is caught here. The same value goes to both channels;
            // 0.5f, for example, sets left and right to 0.5.
            mMediaPlayer.setVolume((float) object, (float) object);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "setVolume error:" + e);
        }
    }

    /**
     * Swaps the reference from the calling thread; it neither releases the previous player nor
     * attaches this object's listeners to the new one.
     */
    public void setmMediaPlayer(AbstractMediaPlayer mMediaPlayer) {
        this.mMediaPlayer = mMediaPlayer;
    }

    public void setNextPlayer(String playerUri) {
        Log.e(TAG, "setNextMediaPlayer");
    }

    /**
     * Returns true once a next URI has been recorded; the read is done under the shared monitor.
     */
    public boolean hasNextPlayer() {
        synchronized (nextMediaPlayerLock) {
            Log.d(TAG, "hasNextPlayer:" + mNextPlayerUri);
            return mNextPlayerUri != null;
        }
    }

    public int getNextPlayerState() {
        synchronized (nextMediaPlayerLock) {
            Log.d(TAG, "getNextPlayerState:" + mNextPlayerState);
            return mNextPlayerState;
        }
    }
}
