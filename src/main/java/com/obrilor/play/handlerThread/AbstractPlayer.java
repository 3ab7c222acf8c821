/*
 * Gives callers a simple player facade that forwards each control call as a message to a
 * PlayerThread, whose own thread does the actual work. Commands such as create, start, pause,
 * seek, stop, reset and release are only queued, so they return before the player acts on them.
 * Query methods like getDuration or isPlaying read the current media player directly on the
 * caller's thread and return 0 or false when no player exists or the call throws. Results and
 * errors reach the caller through the Handler passed to the constructor.
 */
package com.obrilor.play.handlerThread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.obrilor.player.utils.LogHelper;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class AbstractPlayer {

    private static final String TAG = "AbstractPlayer";
    private PlayerThread          mCoreThread      = null;
    private Handler               mCallbackHandler = null;

    public AbstractPlayer(Context context, SurfaceHolder surfaceHolder, Surface surface, Handler callbackHandler,int decodeType) {
        mCallbackHandler = callbackHandler;
        // Creating a facade asks any existing PlayerThread to quit first, so only the newest
        // facade owns a working player.
        mCoreThread = PlayerThread.createThread(context, surfaceHolder,surface, callbackHandler,decodeType);
    }

    /**
     * Queues PLAYER_CREATE with the URI; the player is built and prepared later on the worker
     * thread.
     */
    public void create(String uri) {
    	LogHelper.d(TAG, "create");
        Message message = Message.obtain();
        message.what = PlayerThread.PLAYER_CREATE;
        message.obj = uri;
        try {
            mCoreThread.sendMessage(message);
        } catch (NullPointerException e) {
           LogHelper.d(TAG, "create error:"+ e);
           // Only create reports a failed send to the callback handler; the other commands just
           // log.
           reportError();
           return;
        }            
    }
    
    public void start() {
        try {
            mCoreThread.sendEmptyMessage(PlayerThread.PLAYER_START);
        } catch (NullPointerException e) {
        	LogHelper.d(TAG, "start error:"+ e);
        }
    }

    public void pause() {
        try {
            mCoreThread.sendEmptyMessage(PlayerThread.PLAYER_PAUSE);
        } catch (NullPointerException e) {
        	LogHelper.d(TAG, "pause error:"+ e);
        }
    }
    
    public void stop() {
        try {
            mCoreThread.sendEmptyMessage(PlayerThread.PLAYER_STOP);
        } catch (NullPointerException e) {
        	LogHelper.d(TAG, "stop error:"+ e);
        }
    }
    
    /**
     * The position in milliseconds rides in arg1 of the queued message.
     */
    public void seekTo(int msec) {
        Message message = Message.obtain();
        message.what = PlayerThread.PLAYER_SEEKTO;
        message.arg1 = msec;
        try {
            mCoreThread.sendMessage(message);
        } catch (NullPointerException e) {
        	LogHelper.d(TAG, "seekTo error:"+ e);
        }
    }

        
    /**
     * Shuts down the worker thread after releasing its player; later commands go to a handler
     * whose looper has stopped.
     */
    public void release() {
    	LogHelper.d(TAG, "release");
        try {
            mCoreThread.sendEmptyMessage(PlayerThread.PLAYER_THREAD_QUIT);
        } catch (NullPointerException e) {
        	LogHelper.d(TAG, "release error:"+ e);
        }
    }
    
    /**
     * Resets the media player without ending the worker thread.
     */
    public void reset() {
        try {
            mCoreThread.sendEmptyMessage(PlayerThread.PLAYER_THREAD_RESET);
        } catch (NullPointerException e) {
        	LogHelper.d(TAG, "reset error:"+ e);
        }
    }
    

   /**
    * Reads the player outside the worker thread's queue, so it returns 0 before PLAYER_CREATE runs
    * or after release.
    */
   public int getVideoWidth() {
        int retval = 0;
        IMediaPlayer mp = getMediaPlayer();
        if (mp != null) {
            try {
               retval = mp.getVideoWidth();
            } catch (Exception ex) {
                Log.e(TAG,"getVideoWidth error:"+ ex);
            }
        }
        return retval;
    }

    public int getVideoHeight() {
        int retval = 0;
        IMediaPlayer mp = getMediaPlayer();
        if (mp != null) {
            try {
               retval = mp.getVideoHeight();
            } catch (Exception ex) {
                Log.e(TAG,"getVideoHeight error:"+ ex);
            }
        }
        return retval;
    }

    public int getCurrentPosition() {
        int retval = 0;
        IMediaPlayer mp = getMediaPlayer();
        if (mp != null) {
            try {
               // The long position from the player is narrowed to int milliseconds.
               retval = (int) mp.getCurrentPosition();
            } catch (Exception ex) {
                Log.e(TAG,"getCurrentPosition error:"+ ex);
            }
        }
        return retval;
    }
    
    public int getDuration() {
        int retval = 0;
        IMediaPlayer mp = getMediaPlayer();
        if (mp != null) {
            try {
               retval = (int) mp.getDuration();
            } catch (Exception ex) {
                Log.e(TAG,"getDuration error:"+ ex);
            }
        }
        return retval;
    }
    
    public boolean isPlaying() {
        boolean retval = false;
        IMediaPlayer mp = getMediaPlayer();
        if (mp != null) {
            try {
               retval = mp.isPlaying();
            } catch (Exception ex) {
                Log.e(TAG,"isPlaying error:"+ ex);
            }
        }
        return retval;
    }
    

    /**
     * Returns null when the thread has no player yet or has released it.
     */
    public IMediaPlayer getMediaPlayer() {
        IMediaPlayer imp = null;
        try {
            imp = mCoreThread.getPlayer();
        } catch (NullPointerException e) {
            LogHelper.d(TAG,"getMediaPlayer error:" + e);
        }
        return imp;
    }
    
    private void reportError()
	{
   	 if(mCallbackHandler != null)
   	 {
        // Sends what 0 (MSG_ERROR) with arg1 1, arg2 0 and no player object, matching the layout
        // PlayerThread uses for its error messages.
        Message msg = mCallbackHandler.obtainMessage(0, 1, 0, null);
        mCallbackHandler.sendMessage(msg);
   	 }
	}
    
    /**
     * Applied directly to the current player, so a player built by a later create does not inherit
     * this setting.
     */
    public void setLooping(boolean isLooping) {
        IMediaPlayer mp = getMediaPlayer();
        if (mp != null) {
            try {
                mp.setLooping(isLooping);
            } catch (Exception ex) {
                Log.e(TAG,"setLooping error:"+ ex);
            }
        }
    }
}
