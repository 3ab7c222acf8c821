/*
 * Shows video from an AbstractPlayer on this SurfaceView and exposes it through IPlayerInterface,
 * tracking a current state and a target state so that start, pause and seek calls made before the
 * player is ready take effect later. Setting a URI or media data opens the player only once both a
 * URI and a surface holder exist; surfaceCreated retries the open, and surfaceDestroyed releases
 * the player. Player events arrive as Messages on VideoViewHandler, which calls the matching on*
 * method; these update state and then forward to the listener. Once the video size is known,
 * setScreenMode resizes the layout params and surface buffer from the prefer size and the chosen
 * mode. Audio focus is requested on each open and abandoned on release or stop.
 */
package com.milavia.player.play.funshionplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.milavia.play.handlerThread.AbstractPlayer;
import com.milavia.play.handlerThread.AbstractPlayerListener;
import com.milavia.play.interfaces.IPlayerInterface;
import com.milavia.play.interfaces.IplayerCallback;
import com.milavia.player.play.domain.PlayerData;
import com.milavia.player.utils.LogHelper;

import java.lang.ref.WeakReference;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.utils.DevicesStrategy;

public class VideoViewPlayer extends SurfaceView implements AbstractPlayerListener, IPlayerInterface{
	protected static final String TAG = VideoViewPlayer.class
			.getSimpleName();
	
	/**
	 * Kept for the AbstractPlayer constructor and for setScreenMode, which does nothing unless
	 * this context is an Activity.
	 */
	private Context mContext;

	// all possible internal states
	public static final int STATE_ERROR = -1;
	public static final int STATE_IDLE = 0;
	public static final int STATE_PREPARING = 1;
	public static final int STATE_PREPARED = 2;
	public static final int STATE_PLAYING = 3;
	public static final int STATE_PAUSED = 4;
	public static final int STATE_PLAYBACK_COMPLETED = 5;

	// mCurrentState is a VideoView object's current state.
	// mTargetState is the state that a method caller intends to reach.
	// For instance, regardless the VideoView object's current state,
	// calling pause() intends to bring the object to a target state
	// of STATE_PAUSED.
	private int mCurrentState = STATE_IDLE;
	private int mTargetState = STATE_IDLE;

	private SurfaceHolder mSurfaceHolder = null;
	private Uri mUri;
	/**
	 * -1 means not yet known; getDuration caches the first positive value the player reports.
	 */
	private int mDuration;
	private int mVideoWidth;
	private int mVideoHeight;
	/**
	 * Container size from setPreferSize, used by setScreenMode as the box the video is fitted
	 * into, and as the fallback size when the video size is still zero.
	 */
	private int mPreferWidth;
	private int mPreferHeight;
	/**
	 * Applied by onPrepared, or by surfaceChanged while playback is wanted; a direct seek in a
	 * playback state resets it to 0.
	 */
	private int mSeekWhenPrepared; // recording the seek position while
									// preparing
	private int mCurrentBufferPercentage;

	private AbstractPlayer mMediaPlayer = null;
	/**
	 * Passed to every AbstractPlayer created in openVideo: 1 by default, 2 when DevicesStrategy
	 * reports a high-end model.
	 */
	private int mDecodeType = 1;

	/**
	 * Only onPrepared sets these flags, and it sets all three to true.
	 */
	private boolean mCanPause;
	private boolean mCanSeekBack;
	private boolean mCanSeekForward;

	/**
	 * Handed to each new AbstractPlayer, so player events come back as Messages handled on this
	 * handler's looper.
	 */
	private VideoViewHandler callbackHandler;

	private PlayerData mPlayerData;

	public VideoViewPlayer(Context context) {
		super(context);
		initVideoView(context);
	}

	public VideoViewPlayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initVideoView(context);
	}

	public VideoViewPlayer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		initVideoView(context);
	}

	@Override
	@SuppressLint("NewApi")
	public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
		super.onInitializeAccessibilityEvent(event);
		// Reports this class's name to accessibility services instead of the SurfaceView's name.
		event.setClassName(VideoViewPlayer.class.getName());
	}

	@Override
	@SuppressLint("NewApi")
	public void onInitializeAccessibilityNodeInfo(
			AccessibilityNodeInfo info) {
		super.onInitializeAccessibilityNodeInfo(info);
		info.setClassName(VideoViewPlayer.class.getName());
	}

	/**
	 * Picks a size from a measure spec: with desiredSize 1280, AT_MOST 1000 gives 1000, EXACTLY
	 * 720 gives 720, and UNSPECIFIED keeps 1280.
	 */
	public int resolveAdjustedSize(int desiredSize, int measureSpec) {
		int result = desiredSize;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		switch (specMode) {
		// 未指定模式，则该view的尺寸没有限制。
		case MeasureSpec.UNSPECIFIED:
			result = desiredSize;
			break;
		// 最大值模式，测量值有上限。
		case MeasureSpec.AT_MOST:
			result = Math.min(desiredSize, specSize);
			break;
		// 精确模式，测量值为精确值。
		case MeasureSpec.EXACTLY:
			result = specSize;
			break;
		}

		return result;
	}

	private void initVideoView(Context context) {
		if (DevicesStrategy.isHighEndModel()) {
			mDecodeType = 2;
		}
		mContext = context;
		mVideoWidth = 0;
		mVideoHeight = 0;
		// Surface creation, change and destruction drive opening, resuming and releasing the
		// player through mSHCallback.
		getHolder().addCallback(mSHCallback);
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mCurrentState = STATE_IDLE;
		mTargetState = STATE_IDLE;
		// A Handler built this way binds to the looper of the thread constructing the view, so
		// every on* callback it dispatches runs on that thread.
		callbackHandler = new VideoViewHandler(this);
	}

	// to be called from outside to set video's path
	public void setVideoPath(String path) {
		setVideoURI(Uri.parse(path));
	}

	public void setVideoURI(Uri uri) {
		setVideoURI(uri, null);
	}

	public void setVideoURI(Uri uri, Map<String, String> headers) {
		mUri = uri;
		// Clears any pending seek so a position from the previous clip is not applied to the new
		// one; setMediaData overwrites it right after this call.
		mSeekWhenPrepared = 0;
		openVideo();
		requestLayout();
		invalidate();
	}

	@Override
	public void stopPlayback() {
		LogHelper.d(TAG, "stopPlayback");
		if (mMediaPlayer != null) {
			// stop is only called once the player has gone past PREPARED, that is while playing,
			// paused or completed; release runs in every case.
			if (mCurrentState > STATE_PREPARED) {
				mMediaPlayer.stop();
			}
			mMediaPlayer.release();
			mMediaPlayer = null;
			mCurrentState = STATE_IDLE;
			mTargetState = STATE_IDLE;
			// The clear is posted so it runs on the view's thread after this call returns.
			if (DevicesStrategy.isInModelList()) {
				// 手动清除surface上的内容，以免停留在播放中的最后一帧
				post(new Runnable() {
					@Override
					public void run() {
						clearCanvas();
					}
				});
			}
			try {
				AudioManager am = (AudioManager) GlobalApplication.getApplication()
						.getSystemService(Context.AUDIO_SERVICE);
				am.abandonAudioFocus(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void openVideo() {
		// Without a surface there is nothing to draw on; surfaceCreated stores the holder and
		// calls openVideo again.
		if (mUri == null || mSurfaceHolder == null) {
			// not ready for playback just yet, will try again later
			return;
		}

		// we shouldn't clear the target state, because somebody might have
		// called start() previously
		release(false);

		try {
			try {
				AudioManager am = (AudioManager) GlobalApplication.getApplication()
						.getSystemService(Context.AUDIO_SERVICE);
				am.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
						AudioManager.AUDIOFOCUS_GAIN);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The new player draws into this view's holder and reports back through
			// callbackHandler.
			mMediaPlayer = new AbstractPlayer(mContext, getHolder(), null,
					callbackHandler, mDecodeType);
			mMediaPlayer.create(mUri.toString());

			// Per-clip values are reset so that getDuration re-queries the player and onPrepared
			// applies the screen mode again.
			mDuration = -1;
			mVideoWidth = 0;
			mVideoHeight = 0;
			isScreenModeSet = false;
			mCurrentBufferPercentage = 0;

			// Reached only when create did not throw; an IllegalArgumentException skips to the
			// error branch instead.
			mCurrentState = STATE_PREPARING;
		} catch (IllegalArgumentException ex) {
			LogHelper.w(TAG, "Unable to open content: " + mUri, ex);
			mCurrentState = STATE_ERROR;
			mTargetState = STATE_ERROR;
			// Marks both states as ERROR and notifies the listener through onError with
			// MEDIA_ERROR_UNKNOWN.
			onError(mMediaPlayer != null ? mMediaPlayer.getMediaPlayer() : null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	@Override
	public void onVideoSizeChanged(IMediaPlayer mp, int width, int height,
			int sar_num, int sar_den) {
		LogHelper.d(TAG, "onVideoSizeChanged, width:" + width + ", height:" + height);
		mVideoWidth = width;
		mVideoHeight = height;
		// A zero width or height cannot be laid out, so isScreenModeSet is cleared and the next
		// onPrepared applies the delayed screen mode.
		if (mVideoWidth != 0 && mVideoHeight != 0) {
			Log.i(TAG, "setFixedSize, mVideoWidth:" + mVideoWidth + 
					", mVideoHeight:" + mVideoHeight);
			getHolder().setFixedSize(mVideoWidth, mVideoHeight);
			requestLayout();
			setVideoRect();
		} else {
			isScreenModeSet = false;
		}
	}

	@Override
	public void onPrepared(IMediaPlayer mp) {
		mCurrentState = STATE_PREPARED;
		LogHelper.d(TAG, "onPrepared");

		// Set before the seek and start below so both see a prepared player.
		mCanPause = mCanSeekBack = mCanSeekForward = true;

		mVideoWidth = getVideoWidth();
		mVideoHeight = getVideoHeight();

		// must call after getVideoHeight() / getVideoWidth()
		if (!isScreenModeSet) {
			LogHelper.d(TAG, "calling setScreenMode in onPrepared");
			setScreenMode(delayedScreenMode);
		}

		int seekToPosition = mSeekWhenPrepared; // mSeekWhenPrepared may be
												// changed after seekTo()
												// call
		if (seekToPosition != 0) {
			seekTo(seekToPosition);
		}

		// Playback starts as soon as the player is prepared, unless pause() was called while
		// preparing.
		if (mTargetState != STATE_PAUSED) {
			start();
		}

		if (listener != null) {
			listener.onPrepared(mp);
		}
	}

	@Override
	public void onCompletion(IMediaPlayer mp) {
		// COMPLETED is not a playback state, so after this a start call only records the target
		// and does not restart the player.
		mCurrentState = STATE_PLAYBACK_COMPLETED;
		mTargetState = STATE_PLAYBACK_COMPLETED;
		Log.d(TAG, "onCompletion,mCurrentState:"+mCurrentState);
		if (listener != null) {
			listener.onCompletion(mp);
		}
	}

	@Override
	public boolean onInfo(IMediaPlayer mp, int what, int extra) {
		if (listener != null) {
			listener.onInfo(mp, what, extra);
		}
		// Always reports the info event as handled.
		return true;
	}

	@Override
	public void onSeekComplete(IMediaPlayer mp) {
		if (listener != null) {
			listener.onSeekToComplete(mp);
		}
	}

	@Override
	public boolean onError(IMediaPlayer mp, int framework_err, int impl_err) {
		// ERROR makes isInPlaybackState false, so start, pause, seek and volume calls stop
		// reaching the player.
		mCurrentState = STATE_ERROR;
		mTargetState = STATE_ERROR;
		if (listener != null) {
			listener.onError(mp, framework_err, impl_err);
		}
		return true;
	}

	@Override
	public void onBufferingUpdate(IMediaPlayer mp, int percent) {
		mCurrentBufferPercentage = percent;
		if (listener != null) {
		}
	}

	SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int w,
				int h) {
			LogHelper.d(TAG, "surfaceChanged,w:" + w + ",h:" + h);
			// Playback resumes here only if it is wanted and the surface already has the video's
			// size, e.g. a 1280x720 video on a surface changed to 1280x720.
			boolean isValidState = (mTargetState == STATE_PLAYING);
			boolean hasValidSize = (mVideoWidth == w && mVideoHeight == h);
			if (mMediaPlayer != null && isValidState && hasValidSize) {
				if (mSeekWhenPrepared != 0) {
					seekTo(mSeekWhenPrepared);
				}
				start();
			}
			if (listener != null) {
				listener.surfaceChanged(holder, format, w, h);
			}
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			LogHelper.d(TAG, "surfaceCreated");
			// Stored before openVideo, which returns early while the holder is null.
			mSurfaceHolder = holder;
			openVideo();
			if (listener != null) {
				listener.surfaceCreated(holder);
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			LogHelper.d(TAG, "surfaceDestroyed");
			// after we return from this we can't use the surface any more
			mSurfaceHolder = null;
			if (listener != null) {
				listener.surfaceDestroyed(holder);
			}
			// Passing true also resets the target state, so a later surfaceCreated opens the video
			// but the target no longer says PLAYING.
			release(true);
		}
	};

	/*
	 * release the media player in any state
	 */
	private void release(boolean cleartargetstate) {
		LogHelper.d(TAG, "release");
		
		if (mMediaPlayer != null) {
			// The player is reset before release, and the field is nulled so every later guard
			// sees no player.
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
			mCurrentState = STATE_IDLE;
			if (cleartargetstate) {
				mTargetState = STATE_IDLE;
			}
			try {
				AudioManager am = (AudioManager) GlobalApplication.getApplication()
						.getSystemService(Context.AUDIO_SERVICE);
				am.abandonAudioFocus(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void start() {
		LogHelper.d(TAG, "start");
		// Before preparation only the target is recorded; onPrepared then calls start unless the
		// target has since become PAUSED.
		if (isInPlaybackState()) {
			mMediaPlayer.start();
			mCurrentState = STATE_PLAYING;
		}
		mTargetState = STATE_PLAYING;
	}

	@Override
	public void pause() {
		LogHelper.d(TAG, "pause");
		// Recording PAUSED as the target while still preparing keeps onPrepared from starting
		// playback.
		if (isInPlaybackState()) {
			mMediaPlayer.pause();
			mCurrentState = STATE_PAUSED;
		}
		mTargetState = STATE_PAUSED;
	}

	/**
	 * Releases the player but keeps mUri and the target state, so resume can reopen the same clip
	 * and onPrepared acts on the earlier target.
	 */
	public void suspend() {
		release(false);
	}

	public void resume() {
		openVideo();
	}

	@Override
	public int getDuration() {
		// Outside a playback state the cache is reset to -1 and -1 is returned.
		if (isInPlaybackState()) {
			if (mDuration > 0) {
				return mDuration;
			}
			mDuration = mMediaPlayer.getDuration();
			return mDuration;
		}
		mDuration = -1;
		return mDuration;
	}

	@Override
	public int getCurrentPosition() {
		if (isInPlaybackState()) {
			int curPosition = mMediaPlayer.getCurrentPosition();
			return curPosition;
		}
		return 0;
	}

	@Override
	public void seekTo(int msec) {
		LogHelper.d(TAG, "seekTo:" + msec);
		// Before preparation the position is stored and applied by onPrepared; after a direct seek
		// the pending value is cleared.
		if (isInPlaybackState()) {
			mMediaPlayer.seekTo(msec);
			mSeekWhenPrepared = 0;
		} else {
			mSeekWhenPrepared = msec;
		}
	}

	@Override
	public boolean isPlaying() {
		// Any exception from the player is printed and reported as not playing.
		try{
			return isInPlaybackState() && mMediaPlayer.isPlaying();
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}

	public int getBufferPercentage() {
		if (mMediaPlayer != null) {
			return mCurrentBufferPercentage;
		}
		return 0;
	}

	private boolean isInPlaybackState() {
		// True only while PREPARED, PLAYING or PAUSED with a live player.
		return (mMediaPlayer != null && mCurrentState != STATE_ERROR
				&& mCurrentState != STATE_IDLE && mCurrentState != STATE_PREPARING && mCurrentState != STATE_PLAYBACK_COMPLETED);
	}

	@Override
	public int getCurrentState() {
		return mCurrentState;
	}

	public boolean canPause() {
		return mCanPause;
	}

	public boolean canSeekBackward() {
		return mCanSeekBack;
	}

	public boolean canSeekForward() {
		return mCanSeekForward;
	}


	// screen mode to apply once the video size is known
	private int delayedScreenMode;
	protected IplayerCallback listener;
	
	/**
	 * Holds the view through a WeakReference so queued messages do not keep it alive; messages
	 * that arrive after it is collected are dropped.
	 */
	private static class VideoViewHandler extends Handler{
		private WeakReference<VideoViewPlayer> mPlayer;
		
		public VideoViewHandler(VideoViewPlayer player){
			mPlayer = new WeakReference<VideoViewPlayer>(player);
		}
		
		@Override
		public void handleMessage(Message msg) {
			VideoViewPlayer player = mPlayer.get();
			if (player == null) {
				return;
			}
			// Message codes map to callbacks: 4 info, 0 error, 5 video size, 6 seek complete, 3
			// prepared, 1 completion, 2 buffering; any other code is ignored.
			switch (msg.what) {
				case 4:
					player.onInfo((IMediaPlayer)msg.obj, msg.arg1, msg.arg2);
					break;
				case 0:
					player.onError((IMediaPlayer)msg.obj, msg.arg1, msg.arg2);
					break;
				case 5:
					// The sample aspect ratio is passed as 1:1.
					player.onVideoSizeChanged((IMediaPlayer)msg.obj, msg.arg1, msg.arg2, 1, 1);
					break;
				case 6:
					player.onSeekComplete((IMediaPlayer)msg.obj);
					break;
				case 3:
					player.onPrepared((IMediaPlayer)msg.obj);
					break;
				case 1:
					player.onCompletion((IMediaPlayer)msg.obj);
					break;
				case 2:
					player.onBufferingUpdate((IMediaPlayer)msg.obj, msg.arg1);
					break;
				default:
					break;
			}
		}
			
	}

	@Override
	public final void setPlayerListener(IplayerCallback callback) {
		// Only the first callback is wrapped and kept; later calls leave the existing listener in
		// place.
		if (listener == null) {
			listener = new ReportProxyCallbackListener(callback);
		}
	}
	
	
	private String getOnlinePlayUrl() {
		if (mPlayerData == null) {
			return null;
		}
		return mPlayerData.getmPlayUrl();
	}

	
	@Override
	public void setMediaData(PlayerData data) {
		
		mPlayerData = data;
		// A null data clears the URI but leaves any open player running.
		if (data == null) {
			mUri = null;
		}  else {
			String tempUri = getOnlinePlayUrl();
			if (tempUri != null) {
				mUri = Uri.parse(tempUri);
				setVideoURI(mUri);
				// Set after setVideoURI, which zeroed it, so the history position is the one
				// applied once the player is prepared.
				mSeekWhenPrepared = (int)mPlayerData.getmHistoryPosition();
			}
		}
	}

	@Override
	public void setNextVideo(PlayerData data) {
		
	}


	private int screenMode;

	/**
	 * Returns the last requested mode, whether or not it has been applied yet.
	 */
	public final int getScreenMode() {
		return delayedScreenMode;
	}


	/**
	 * Tells onPrepared whether a mode has already been applied to the current clip; openVideo and
	 * a zero video size clear it.
	 */
	private boolean isScreenModeSet = false;

	@Override
	public final void setScreenMode(int desiredMode) {
		int screenWidth = 0;
		int screenHeight = 0;
		int videoHeight = 0;
		int videoWidth = 0;
		int newScreenWidth = 0;
		int newScreenHeight = 0;
		screenMode = desiredMode;
		delayedScreenMode = desiredMode;

		if (mContext instanceof Activity) {
			videoWidth = getVideoWidth();
			videoHeight = getVideoHeight();
			if (videoWidth != 0 && videoHeight != 0) {
				screenWidth = mPreferWidth;
				screenHeight = mPreferHeight;
				LogHelper.d(TAG, "setScreenMode, screenMode:" + desiredMode 
						+ " ,mPreferWidth = " + mPreferWidth + " mPreferHeight = " + mPreferHeight);
				LogHelper.d(TAG, "setScreenMode, videoHeight:" + videoHeight + " ,videoWidth:" + videoWidth);
				/**
				 * 原始尺寸模式：视频素材宽和高都不大于容器时，保持素材比例缩放到容器内；
				 * 视频素材宽或者高任一个大于容器时，按素材比例等比缩小到容器内
				 */
				float deltaWidth = (float) videoWidth / (float) videoHeight;
				// Comparing aspect ratios decides which side of the container the video fills.
				float deltaContainer = (float) screenWidth
						/ (float) screenHeight;
				try {
					switch (screenMode) {
					// Fits the whole video inside the container: a 640x480 video in 1920x1080 has
					// ratio 1.33 below 1.78, so width becomes 1080*640/480 = 1440, giving
					// 1440x1080.
					case 0:
					case 1:
						if (deltaWidth > deltaContainer) {
							screenHeight = screenWidth * videoHeight / videoWidth;
						} else {
							screenWidth = screenHeight * videoWidth / videoHeight;
						}
						break;
					// Fills the container on the other side instead: the same 640x480 video in
					// 1920x1080 keeps width 1920 and gets height 1920*480/640 = 1440, larger than
					// the container.
					case 3:
						if (deltaWidth > deltaContainer) {
							screenWidth = screenHeight * videoWidth / videoHeight;
						} else {
							screenHeight = screenWidth * videoHeight / videoWidth;
						}
						break;
					case 4:
						// Uses the video's own pixel size regardless of the container.
						newScreenWidth = videoWidth;
						newScreenHeight = videoHeight;
						screenWidth = newScreenWidth;
						screenHeight = newScreenHeight;
						break;
					case 5:
					case 6:
						// A smaller video is scaled up to fit; a larger one is divided by the
						// bigger of the two ratios, e.g. 3840x1600 in 1920x1080 gives max(2.0,
						// 1.48) = 2.0 and so 1920x800.
						if (videoWidth <= screenWidth && videoHeight <= screenHeight) {
							// 视频素材宽高均不大于容器，按素材比例缩放到容器内
							if (deltaWidth > deltaContainer) {
								screenHeight = (int) Math.floor((float) screenWidth
										* videoHeight / videoWidth);
							} else {
								screenWidth = (int) Math.floor((float) screenHeight
										* videoWidth / videoHeight);
							}
					} else {
							// 视频素材原尺寸大于容器尺寸，按素材比例等比缩小
							float xScale = Math.max(((float) videoWidth / (float) screenWidth),
									((float) videoHeight / (float) screenHeight));
					 	
							//按图片比例等比缩放
							screenWidth = (int)Math.floor(videoWidth / xScale);
							screenHeight = (int)Math.floor(videoHeight / xScale);
						}
						break;
					case 8:
						// 4:3 比例
						if (((float) screenWidth / (float) screenHeight) > (4f / 3f)) {
							screenWidth = (int) Math.floor(screenHeight * 4f / 3f);
					} else {
							screenHeight = (int) Math.floor(screenWidth * 3f / 4f);
						}
						break;
					default:
						break;
					}
					LogHelper.d(TAG, "setScreenMode scaleWidth=" + screenWidth + " scaleHeight="
							+ screenHeight);
					isScreenModeSet = true;
					// Any exception here, such as no layout params yet, is caught and printed, and
					// isScreenModeSet has already been set true.
					ViewGroup.LayoutParams vgLayoutParams = getLayoutParams();
					vgLayoutParams.width = screenWidth;
					vgLayoutParams.height = screenHeight;
					setLayoutParams(vgLayoutParams);
					Log.i(TAG, "setFixedSize, newScreenWidth:" + screenWidth + 
							", newScreenHeight:" + screenHeight);
					// Sizing the surface buffer to the computed size keeps it in step with the new
					// layout size.
					getHolder().setFixedSize(screenWidth, screenHeight);
					setVideoRect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				LogHelper.d(TAG, "setScreenMode videoWidth = " + videoWidth + 
						" videoHeight = " + videoHeight + ", mPreferWidth:" + 
						mPreferWidth + ", mPreferHeight:" + mPreferHeight);
				// With no video size yet, the view takes the prefer size if one was given; the
				// mode stays stored for onPrepared.
				if (mPreferWidth > 0 && mPreferHeight > 0) {
					ViewGroup.LayoutParams layoutParams = getLayoutParams();
					layoutParams.width = mPreferWidth;
					layoutParams.height = mPreferHeight;
					setLayoutParams(layoutParams);
					Log.i(TAG, "setFixedSize, mPreferWidth:" + mPreferWidth 
							+ ", mPreferHeight:" + mPreferHeight);
					getHolder().setFixedSize(mPreferWidth, mPreferHeight);
					setVideoRect();
				}
			}
		}
	}

	@Override
	public boolean isPrepared() {
		// Unlike isInPlaybackState, this stays true after completion, since COMPLETED is above
		// PREPARED.
		return (mMediaPlayer != null
				&& mCurrentState >= STATE_PREPARED);
	}

	@Override
	public int getVideoWidth() {
		if (!isPrepared()) {
			Log.i(TAG, "getVideoWidth is not Prepared,return 0");
			return 0;
		}
		// Uses the size cached by onVideoSizeChanged and asks the player only while that is still
		// zero.
		if (mVideoWidth > 0) {
			return mVideoWidth;
		} else {
			return mMediaPlayer.getVideoWidth();
		}
	}

	@Override
	public int getVideoHeight() {
		if (!isPrepared()) {
			return 0;
		}
		if (mVideoHeight > 0) {
			return mVideoHeight;
		} else {
			return mMediaPlayer.getVideoHeight();
		}
	}

	@Override
	public final void setPreferSize(int width, int height) {
		mPreferWidth = width;
		mPreferHeight = height;
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public boolean hasNextPlayer() {
		return false;
	}

	@Override
	public int getNextPlayerState() {
		return 0;
	}

	@Override
	public void setVolume(float volume) {
		// Ignored outside a playback state.
		if (isInPlaybackState()) {
			mMediaPlayer.setVolume(volume);
		}
	}

	@Override
	public void setLooping(boolean isloop) {
		// Passed on to any existing player, even one still preparing.
		if (mMediaPlayer != null) {
			mMediaPlayer.setLooping(isloop);
		}
	}

	@Override
	public void setPlayerSpeed(float speed) {
		Log.d(TAG, "setPlayerSpeed, speed:" + speed);
		if (isInPlaybackState()) {
			mMediaPlayer.setPlayerSpeed(speed);
		}
	}

	@Override
	public boolean isAdPlaying() {
		return false;
	}

	@Override
	public int getUiVisibility() {
		return this.getSystemUiVisibility();
	}
	
	
	/**
	 * 把当前view在屏幕中的可见矩形（left, right, top, bottom）传给播放器。
	 */
	private void setVideoRect(){
		// Only for models DevicesStrategy selects; the rect is read 50 ms later, after the layout
		// changes requested just before this call have had time to apply.
		if(DevicesStrategy.is17TvModel()){
			if(mMediaPlayer!=null){
				postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							Rect rect = new Rect();
							getGlobalVisibleRect(rect);
							// mMediaPlayer is read when the runnable runs; any exception there is
							// caught and printed.
							boolean setVideoRec = mMediaPlayer.setVideoRec(rect);
							Log.i(TAG, "setVideoRect, result:" + setVideoRec + ", rect:" + rect);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, 50);
			}
		}
	}
	

	public void clearCanvas() {
		// Does nothing without a surface; otherwise wipes every pixel with CLEAR, then draws the
		// bitmap at the top-left corner with SRC and posts the frame.
		if (mSurfaceHolder != null) {
			Canvas c = mSurfaceHolder.lockCanvas(null);
			Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.anchor_round_hot_bg);
			Paint paint=new Paint(); 
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			c.drawPaint(paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
			c.drawBitmap(bm,0,0,paint);
			mSurfaceHolder.unlockCanvasAndPost(c);
		}
	}
}
