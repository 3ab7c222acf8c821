/*
 * Runs one media player on a dedicated HandlerThread and turns the player's events into messages
 * for a caller-supplied Handler. Commands arrive as PLAYER_* messages through sendMessage or
 * sendEmptyMessage, and PlayerHandler runs each one in order on the worker thread. A static field
 * holds the current instance, and createThread asks any previous instance to quit before creating
 * a new one. Player callbacks are forwarded as MSG_* messages, with event details in arg1, arg2
 * and the player in obj.
 */
package com.obrilor.play.handlerThread;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.obrilor.player.utils.LogHelper;

import java.io.IOException;

import tv.danmaku.ijk.media.player.AbstractMediaPlayer;
import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class PlayerThread implements AbstractPlayerListener {

	private static final String TAG = "PlayerThread";

	/**
	 * Codes sent to the callback handler, numbered 0 through 6.
	 */
	public static final int MSG_ERROR = 0;
	public static final int MSG_COMPLETION = MSG_ERROR + 1;
	public static final int MSG_BUFFER_UPDATE = MSG_COMPLETION + 1;
	public static final int MSG_PREPARED = MSG_BUFFER_UPDATE + 1;
	public static final int MSG_INFO = MSG_PREPARED + 1;
	public static final int MSG_VIDEO_SIZE_CHANGED = MSG_INFO + 1;
	public static final int MSG_SEEK_COMPLETE = MSG_VIDEO_SIZE_CHANGED + 1;

	/**
	 * Command codes handled by PlayerHandler: 1 through 5 for playback, then 256 and 257 for
	 * thread control.
	 */
	public static final int PLAYER_CREATE = 1;
	public static final int PLAYER_START = PLAYER_CREATE + 1;
	public static final int PLAYER_PAUSE = PLAYER_START + 1;
	public static final int PLAYER_SEEKTO = PLAYER_PAUSE + 1;
	public static final int PLAYER_STOP = PLAYER_SEEKTO + 1;
	public static final int PLAYER_THREAD_QUIT = 256;
	public static final int PLAYER_THREAD_RESET = PLAYER_THREAD_QUIT + 1;

	public static final String THREAD_NAME = "PlayerThread";
	/**
	 * Points at the newest instance; the worker thread clears it while handling
	 * PLAYER_THREAD_QUIT.
	 */
	private static PlayerThread sPlayerThread = null;
	private SurfaceHolder mSurfaceHolder = null;
	private Surface mSurface = null;
	private AbstractMediaPlayer mMediaPlayer = null;

	// 1 = system player, 2 = software (ijk) player
	private int mDecodeType = 1;
	private Uri mPlayerUri = null;
	private Context mContext = null;
	private Handler mCallbackHandler = null;
	private HandlerThread mHandlerThread = null;
	private PlayerHandler mPlayerHandler = null;

	private PlayerThread(Context context, SurfaceHolder surfaceHolder,
			Surface surface, Handler callbackHandler,int decodeType) {
		mContext = context;
		mSurfaceHolder = surfaceHolder;
		mSurface = surface;
		mCallbackHandler = callbackHandler;
		mDecodeType = decodeType;
		// HandlerThread.getLooper waits until the new thread has created its looper, so the
		// handler is always bound to a running looper.
		mHandlerThread = new HandlerThread(THREAD_NAME);
		mHandlerThread.start();
		mPlayerHandler = new PlayerHandler(mHandlerThread.getLooper());
	}

	public static PlayerThread createThread(Context context ,
			SurfaceHolder surfaceHolder, Surface surface,
			Handler callbackHandler,int decodeType) {
		LogHelper.d(TAG, "createThread");
		int count = 0;
		final int MAX_RETRY_COUNT = 30;
		// Each pass queues another quit request and waits 100 ms for the old worker to clear the
		// static field. With at most 30 passes the wait is capped near 3 seconds, after which a
		// new instance replaces the old one anyway.
		while (sPlayerThread != null && count < MAX_RETRY_COUNT) {
			// try to stop an existing engine, kill other workthreads
			LogHelper.d(TAG, "sPlayerThread != null");
			try {
				sPlayerThread.sendEmptyMessage(PLAYER_THREAD_QUIT);
				SystemClock.sleep(100);
				count++;
			} catch (NullPointerException e) {
				LogHelper.e(TAG, "createThread error:" + e); // just log the
																// error
			}
		}
		sPlayerThread = new PlayerThread(context, surfaceHolder, surface,
				callbackHandler,decodeType);

		return sPlayerThread;
	}

	public void sendMessage(Message msg) {
		mPlayerHandler.sendMessage(msg);
	}

	public void sendEmptyMessage(int what) {
		mPlayerHandler.sendEmptyMessage(what);
	}

	/**
	 * Runs on the worker thread: it disposes of any previous player, builds a new one for the
	 * decode type, then wires listeners, output and source and starts async preparation. A null
	 * URI still builds a player but skips all setup, so no MSG_PREPARED follows.
	 */
	private void createPlayer(String uri) {
		mPlayerUri = null;
		if (uri != null) {
			mPlayerUri = Uri.parse(uri);
		}
		if (mMediaPlayer != null) {
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		if (mMediaPlayer == null) 
		{
			if(mDecodeType == 1)
			{
			    LogHelper.d(TAG, "create MediaPlayer,TYPE_SYS");
			    mMediaPlayer = new AndroidMediaPlayer();
			}else if(mDecodeType == 2)
			{
				LogHelper.d(TAG, "create FSMediaPlayer,TYPE_SOFT");
				mMediaPlayer = new IjkMediaPlayer();
			}else
			{
				LogHelper.d(TAG, "create default Player,TYPE_SYS");
				mMediaPlayer = new AndroidMediaPlayer();
			}
		}
	   if(mPlayerUri!=null)
	   {
        try {
			mMediaPlayer.setOnBufferingUpdateListener(this);
			mMediaPlayer.setOnCompletionListener(this);
			mMediaPlayer.setOnPreparedListener(this);
			mMediaPlayer.setOnVideoSizeChangedListener(this);
			mMediaPlayer.setOnErrorListener(this);
			mMediaPlayer.setOnSeekCompleteListener(this);
			mMediaPlayer.setOnInfoListener(this);
			// Listeners are set before the source and before prepareAsync so no early event is
			// missed.
			mMediaPlayer.setDataSource(mContext, mPlayerUri);
			// A SurfaceHolder takes precedence; the bare Surface is used only when no holder was
			// given.
			if (mSurfaceHolder != null) {
				mMediaPlayer.setDisplay(mSurfaceHolder);
			} else {
				mMediaPlayer.setSurface(mSurface);
			}
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setScreenOnWhilePlaying(true);
			// Returns at once; success arrives later through onPrepared as MSG_PREPARED.
			mMediaPlayer.prepareAsync();
		} catch (IllegalArgumentException e) {
			// A setup failure is printed and reported as MSG_ERROR, and the player stays
			// unprepared.
			e.printStackTrace();
			onError(mMediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		} catch (SecurityException e) {
			e.printStackTrace();
			onError(mMediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			onError(mMediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		} catch (IOException e) {
			e.printStackTrace();
			onError(mMediaPlayer, IMediaPlayer.MEDIA_ERROR_IO, 0);
		}
	   }
	}

	private void startPlayer() {
		try {
			mMediaPlayer.start();
		} catch (IllegalArgumentException e) {
			LogHelper.d(TAG, "startPlayer error:" + e);
		} catch (IllegalStateException e) {
			LogHelper.d(TAG, "startPlayer error:" + e);
		}
	}

	private void pausePlayer() {
		try {
			// Pauses only a playing player, so pausing an idle player does nothing.
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.pause();
			}
		} catch (IllegalArgumentException e) {
			LogHelper.d(TAG, "pausePlayer error:" + e);
		} catch (IllegalStateException e) {
			LogHelper.d(TAG, "pausePlayer error:" + e);
		}
	}

	private void seekToPlayer(int msec) {
		try {
			mMediaPlayer.seekTo(msec);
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

	/**
	 * Resets the player but keeps the instance, so a later PLAYER_CREATE replaces it.
	 */
	private void resetPlayer() {
		if (mMediaPlayer != null) {
			mMediaPlayer.reset();
		}
	}

	private void releasePlayer() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
		}
		// Cleared even when already null, so getPlayer returns null after a quit.
		mMediaPlayer = null;
	}

	/**
	 * Called from other threads by the facade, so it returns whatever the worker thread last
	 * stored.
	 */
	public IMediaPlayer getPlayer() {
		return mMediaPlayer;
	}

	/**
	 * Bound to the worker looper, so every command runs on the worker thread in the order it was
	 * queued.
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
				String uri = (String) msg.obj;
				createPlayer(uri);
				break;
			case PLAYER_START:
				startPlayer();
				break;
			case PLAYER_PAUSE:
				pausePlayer();
				break;
			case PLAYER_SEEKTO:
				int msec = msg.arg1;
				seekToPlayer(msec);
				break;
			case PLAYER_STOP:
				stopPlayer();
				break;
			// Reset and release come before the looper stops, and the static field is cleared last
			// so a waiting createThread can go on. Quitting the looper discards any commands still
			// queued behind this one.
			case PLAYER_THREAD_QUIT:
				LogHelper.d(TAG, "handleMessage PLAYER_THREAD_QUIT begin");
				resetPlayer();
				releasePlayer();
				mHandlerThread.getLooper().quit();
				sPlayerThread = null;
				LogHelper.d(TAG, "handleMessage PLAYER_THREAD_QUIT end");
				break;	
			case PLAYER_THREAD_RESET:
				resetPlayer();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Forwarded with the error code in arg1 and the extra code in arg2; returns whether the
	 * message was queued.
	 */
	@Override
	public boolean onError(IMediaPlayer mp, int what, int extra) {
		Log.e(TAG, "onError,mp:" + mp);
		Message msg = mCallbackHandler.obtainMessage(MSG_ERROR, what, extra, mp);
		return mCallbackHandler.sendMessage(msg);
	}

	@Override
	public void onCompletion(IMediaPlayer mp) {
		LogHelper.d(TAG, " onCompletion mp:" + mp);
		Message msg = mCallbackHandler.obtainMessage(MSG_COMPLETION, mp);
		mCallbackHandler.sendMessage(msg);
	}

	@Override
	public void onBufferingUpdate(IMediaPlayer mp, int percent) {
		// The buffered percentage rides in arg1.
		Message msg = mCallbackHandler.obtainMessage(MSG_BUFFER_UPDATE);
		msg.arg1 = percent;
		msg.obj = mp;
		mCallbackHandler.sendMessage(msg);
	}

	@Override
	public void onPrepared(IMediaPlayer mp) {
		LogHelper.d(TAG, " onPrepared in PlayerThread " + mPlayerUri);
		LogHelper.d(TAG, " onPrepared mp:" + mp);
		Message msg = mCallbackHandler.obtainMessage(PlayerThread.MSG_PREPARED,mp);
		mCallbackHandler.sendMessage(msg);
	}

	@Override
	public boolean onInfo(IMediaPlayer mp, int what, int extra) {
		// Returns whether the message was queued, which the player takes as the info having been
		// handled.
		Message msg = mCallbackHandler.obtainMessage(MSG_INFO,what, extra,mp);
		return mCallbackHandler.sendMessage(msg);
	}

	@Override
	public void onVideoSizeChanged(IMediaPlayer mp, int width, int height,
			int sar_num, int sar_den) {
		// Width goes in arg1 and height in arg2; the sample aspect ratio values are not forwarded.
		Message msg = mCallbackHandler.obtainMessage(MSG_VIDEO_SIZE_CHANGED,width, height, mp);
		mCallbackHandler.sendMessage(msg);
	}

	@Override
	public void onSeekComplete(IMediaPlayer mp) {
		Message msg = mCallbackHandler.obtainMessage(MSG_SEEK_COMPLETE,mp);
		mCallbackHandler.sendMessage(msg);
	}

}
