/*
 * Plays a video into this TextureView and sizes the view to fit it. Playback opens only once two
 * things exist: a URI, and a Surface built from the view's SurfaceTexture. When both are present,
 * openVideo creates an AbstractPlayer tied to that surface and to a Handler. Player events come
 * back as Messages that TextureVideoViewHandler sends on to onPrepared, onCompletion, onError and
 * the other callbacks, which update the state fields and pass the event to the registered
 * listener. mCurrentState records what the player is in and mTargetState what the caller asked
 * for, so start, pause and seekTo issued before preparation are honoured in onPrepared.
 * setScreenMode sets the layout size from the video and prefer sizes, and is run again in
 * onPrepared if it could not use real video dimensions earlier.
 */
package com.obrilor.player.play.funshionplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.obrilor.play.handlerThread.AbstractPlayer;
import com.obrilor.play.handlerThread.AbstractPlayerListener;
import com.obrilor.play.interfaces.IPlayerInterface;
import com.obrilor.play.interfaces.IplayerCallback;
import com.obrilor.player.play.domain.PlayerData;
import com.obrilor.player.utils.LogHelper;

import java.lang.ref.WeakReference;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.fun.orange.utils.DeviceUtils;

/**
 * Acts both as the callback sink for AbstractPlayer and as the player control surface handed to
 * callers through IPlayerInterface and getView.
 */
public class TextureVideoViewPlayer extends TextureView implements AbstractPlayerListener, IPlayerInterface {
    protected static final String TAG = TextureVideoViewPlayer.class.getSimpleName();

    // all possible internal states
    public static final int STATE_ERROR = -1;
    /**
     * The numeric order is relied on: isPrepared tests mCurrentState >= STATE_PREPARED and
     * stopPlayback stops only above STATE_PREPARED, so PLAYING, PAUSED and PLAYBACK_COMPLETED must
     * stay above PREPARED.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;

    /**
     * Actual player state, changed only by this class's control methods and by the player
     * callbacks.
     */
    private int mCurrentState = STATE_IDLE;
    /**
     * Requested state, which may run ahead of mCurrentState; onPrepared reads it to decide whether
     * to auto-start.
     */
    private int mTargetState = STATE_IDLE;

    // settable by the client
    private Uri mUri;
    private PlayerData mPlayerData;

    // All the stuff we need for playing and showing a video
    private Surface mSurface = null;
    private Context mContext;
    private AbstractPlayer mMediaPlayer = null;
    /**
     * Passed unchanged to the AbstractPlayer constructor; set to 2 in initVideoView when
     * DeviceUtils.useAlternateDecoder() is true, otherwise left at 1.
     */
    private int mDecodeType = 1;
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * True once setScreenMode has sized the layout from real video dimensions; cleared by
     * setVideoURI and by a zero-size report, so onPrepared then applies delayedScreenMode again.
     */
    private boolean isScreenModeSet = false;

    /**
     * Cached duration in milliseconds; -1 means not yet known and makes getDuration query the
     * player.
     */
    private int mDuration;
    /**
     * 0 means no pending seek, so a request to seek to 0 while preparing cannot be told apart from
     * none.
     */
    private int mSeekWhenPrepared; // recording the seek position while preparing
    private int mCurrentBufferPercentage;
    
    /**
     * Target box from setPreferSize; it stays 0 until set, and setScreenMode uses it as the screen
     * size.
     */
    private int mPreferWidth;
    private int mPreferHeight;

    /**
     * All three flags are false until the first onPrepared sets them true; nothing in this class
     * clears them again.
     */
    private boolean mCanPause;
    private boolean mCanSeekBack;
    private boolean mCanSeekForward;

    protected IplayerCallback listener;
    /**
     * Receives the player's event Messages; it is created once per view and reused by every
     * AbstractPlayer that openVideo creates.
     */
    private TextureVideoViewHandler callbackHandler;
    /**
     * Last mode passed to setScreenMode; onPrepared reapplies it when the layout has not yet been
     * sized from the video, and getScreenMode returns it.
     */
    private int delayedScreenMode;

    public TextureVideoViewPlayer(Context context) {
        super(context);
        initVideoView(context);
    }

    public TextureVideoViewPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVideoView(context);
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(TextureVideoViewPlayer.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(TextureVideoViewPlayer.class.getName());
    }

    /**
     * View.getDefaultSize returns desiredSize for an UNSPECIFIED spec and the spec's size for
     * AT_MOST or EXACTLY.
     */
    public int resolveAdjustedSize(int desiredSize, int measureSpec) {
        return getDefaultSize(desiredSize, measureSpec);
    }

    public TextureVideoViewPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initVideoView(context);
    }

    /**
     * Registering the SurfaceTexture listener here is what later supplies mSurface and retries
     * openVideo once the texture exists.
     */
    private void initVideoView(Context context) {
        if (DeviceUtils.useAlternateDecoder()) {
            mDecodeType = 2;
        }
        mContext = context;
        mVideoWidth = 0;
        mVideoHeight = 0;
        setSurfaceTextureListener(mSurfaceTextureListener);
        setFocusable(true);
        mCurrentState = STATE_IDLE;
        mTargetState = STATE_IDLE;
        // The no-argument Handler binds to the constructing thread's Looper, so player callbacks
        // run on that thread, normally the UI thread.
        callbackHandler = new TextureVideoViewHandler(this);
    }

    /**
     * Sets video path.
     *
     * @param path the path of the video.
     */
    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    /**
     * Sets video URI.
     *
     * @param uri the URI of the video.
     */
    public void setVideoURI(Uri uri) {
        setVideoURI(uri, null);
    }

    /**
     * Sets video URI.
     *
     * @param uri     the URI of the video.
     * @param headers the headers for the URI request (currently ignored).
     */
    public void setVideoURI(Uri uri, Map<String, String> headers) {
        // Clearing the pending seek, sizes and isScreenModeSet stops a new stream from inheriting
        // the previous one's layout or position; openVideo does nothing yet if there is no
        // surface.
        mUri = uri;
        mSeekWhenPrepared = 0;
        mVideoWidth = 0;
        mVideoHeight = 0;
        isScreenModeSet = false;
        openVideo();
        requestLayout();
        invalidate();
    }

    /**
     * Stop is issued only in PLAYING, PAUSED or PLAYBACK_COMPLETED; the player is then released
     * without the reset that release() performs.
     */
    public void stopPlayback() {
        LogHelper.d(TAG, "stopPlayback");
        if (mMediaPlayer != null) {
            if (mCurrentState > STATE_PREPARED) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            mTargetState = STATE_IDLE;
        }
    }

    /**
     * Called from setVideoURI, onSurfaceTextureAvailable and resume, so whichever of URI and
     * surface arrives last actually opens the video.
     */
    private void openVideo() {
        if (mUri == null || mSurface == null) {
            // not ready for playback just yet, will try again later
            return;
        }

        // Tell the music playback service to pause
        Intent intent = new Intent("com.android.music.musicservicecommand");
        intent.putExtra("command", "pause");
        mContext.sendBroadcast(intent);
        // Passing false keeps mTargetState, so a start() or pause() issued before the surface
        // appeared still takes effect in onPrepared.
        release(false);
        try {
            mMediaPlayer = new AbstractPlayer(mContext, null, mSurface, callbackHandler, mDecodeType);
            mMediaPlayer.create(mUri.toString());
            // Resetting the cache to -1 makes getDuration ask the new player rather than return
            // the previous stream's value.
            mDuration = -1;
            mCurrentBufferPercentage = 0;
            mCurrentState = STATE_PREPARING;
        } catch (IllegalArgumentException ex) {
            LogHelper.w(TAG, "Unable to open content: " + mUri, ex);
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            // If the AbstractPlayer constructor threw, mMediaPlayer is still null from release, so
            // the error is reported with a null player.
            onError(mMediaPlayer != null ? mMediaPlayer.getMediaPlayer() : null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * The width and height arguments are not used; sizes are read through
     * getVideoWidth/getVideoHeight, which return 0 before preparation and otherwise prefer the
     * cached fields.
     */
    public void onVideoSizeChanged(IMediaPlayer player, int width, int height, int sarNum, int sarDen) {
        LogHelper.d(TAG, "onVideoSizeChanged, width:" + width + ", height:" + height);
        mVideoWidth = getVideoWidth();
        mVideoHeight = getVideoHeight();
        if (mVideoWidth != 0 && mVideoHeight != 0) {
        	  Log.i(TAG, "setFixedSize, mVideoWidth:" + mVideoWidth + ", mVideoHeight:" + mVideoHeight);
        	  // Relies on the view already having layout params; the layout is set to the native
        	  // video size.
        	  ViewGroup.LayoutParams lp = getLayoutParams();
        	  lp.width = mVideoWidth;
        	  lp.height = mVideoHeight;
        	  setLayoutParams(lp);
        	  requestLayout();
        } else {
            // A zero size clears the flag so the next onPrepared reapplies delayedScreenMode.
            isScreenModeSet = false;
        }
    }

    /**
     * Steps run in a fixed order: mark PREPARED, read sizes, apply the screen mode, apply any
     * pending seek, auto-start, then notify the listener, so the listener sees a player that is
     * already started.
     */
    public void onPrepared(IMediaPlayer player) {
        mCurrentState = STATE_PREPARED;
        LogHelper.d(TAG, "onPrepared");
        // Get the capabilities of the player for this stream
        mCanSeekForward = true;
        mCanSeekBack = true;
        mCanPause = true;

        mVideoWidth = getVideoWidth();
        mVideoHeight = getVideoHeight();
        if (!isScreenModeSet) {
            LogHelper.d(TAG, "calling setScreenMode in onPrepared");
            setScreenMode(delayedScreenMode);
        }

        // Because the state is now PREPARED, seekTo goes straight to the player and clears
        // mSeekWhenPrepared.
        int seekToPosition = mSeekWhenPrepared; // mSeekWhenPrepared may be changed after seekTo() call
        if (seekToPosition != 0) {
            seekTo(seekToPosition);
        }

        // Playback starts automatically after preparation, unless pause() was called while
        // preparing.
        if (mTargetState != STATE_PAUSED) {
            // Any target other than PAUSED starts playback, including the default IDLE; only
            // pause() during preparation suppresses it.
            start();
        }
        if (listener != null) {
            listener.onPrepared(player);
        }
    }

    /**
     * Setting both states to PLAYBACK_COMPLETED leaves isInPlaybackState false, so
     * getCurrentPosition then returns 0 and getDuration returns -1.
     */
    public void onCompletion(IMediaPlayer player) {
        mCurrentState = STATE_PLAYBACK_COMPLETED;
        mTargetState = STATE_PLAYBACK_COMPLETED;
        Log.d(TAG, "onCompletion,mCurrentState:" + mCurrentState);
        if (listener != null) {
            listener.onCompletion(player);
        }
    }

    /**
     * Always returns true, whether or not a listener is registered.
     */
    public boolean onInfo(IMediaPlayer player, int arg1, int arg2) {
        if (listener != null) {
            listener.onInfo(player, arg1, arg2);
        }
        return true;
    }

    public void onSeekComplete(IMediaPlayer player) {
        if (listener != null) {
            listener.onSeekToComplete(player);
        }
    }

    /**
     * Also called directly from openVideo, where the player argument can be null.
     */
    public boolean onError(IMediaPlayer player, int arg1, int arg2) {
        mCurrentState = STATE_ERROR;
        mTargetState = STATE_ERROR;
        if (listener != null) {
            listener.onError(player, arg1, arg2);
        }
        return true;
    }

    /**
     * The stored percent is what getBufferPercentage returns.
     */
    public void onBufferingUpdate(IMediaPlayer player, int percent) {
        mCurrentBufferPercentage = percent;

        if (listener != null) {

        }
    }

    /*
     * release the media player in any state
     */
    private void release(boolean clearTargetState) {
        // Only onSurfaceTextureDestroyed passes true; openVideo and suspend keep the target state
        // for the next player.
        LogHelper.d(TAG, "release");
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            if (clearTargetState) {
                mTargetState = STATE_IDLE;
            }
        }
    }

    /**
     * Outside a playback state this only records the request, and onPrepared then calls start
     * again once the player is ready.
     */
    public void start() {
        LogHelper.d(TAG, "start");
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
        }
        mTargetState = STATE_PLAYING;
    }

    /**
     * Called while preparing, it leaves the player alone but sets the target to PAUSED, which
     * stops onPrepared from auto-starting.
     */
    public void pause() {
        LogHelper.d(TAG, "pause");
        if (isInPlaybackState()) {
            mMediaPlayer.pause();
            mCurrentState = STATE_PAUSED;
        }
        mTargetState = STATE_PAUSED;
    }

    /**
     * Keeps mUri and mTargetState, so resume can reopen the same stream through openVideo.
     */
    public void suspend() {
        release(false);
    }

    public void resume() {
        // The new player starts from mSeekWhenPrepared if one is pending, since suspend does not
        // store the position.
        openVideo();
    }

    // cache duration as mDuration for faster access
    public int getDuration() {
        // Only a positive value is reused, so a duration of 0 or less from the player is queried
        // again on the next call.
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

    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            // Outside PREPARED, PLAYING or PAUSED this returns 0.
            return mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public void seekTo(int msec) {
        LogHelper.d(TAG, "seekTo:" + msec);
        // Example: seekTo(30000) while PREPARING stores 30000, and onPrepared later replays it
        // against the player.
        if (isInPlaybackState()) {
        	   mMediaPlayer.seekTo(msec);
        	   mSeekWhenPrepared = 0;
        } else {
        	   mSeekWhenPrepared = msec;
        }
    }

    /**
     * Any exception thrown by the player is printed and reported as not playing.
     */
    @Override
    public boolean isPlaying() {
        boolean result = false;
        try {
            result = isInPlaybackState() && mMediaPlayer.isPlaying();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public int getBufferPercentage() {
        // Returns the last onBufferingUpdate value, or 0 with no player.
        if (mMediaPlayer != null) {
            return mCurrentBufferPercentage;
        }
        return 0;
    }

    /**
     * Leaves PREPARED, PLAYING and PAUSED as the states in which the player may be driven
     * directly.
     */
    private boolean isInPlaybackState() {
        return (mMediaPlayer != null &&
                mCurrentState != STATE_ERROR &&
                mCurrentState != STATE_IDLE &&
                mCurrentState != STATE_PREPARING &&
                mCurrentState != STATE_PLAYBACK_COMPLETED);
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    // Other Player Methods

    public boolean canPause() {
        return mCanPause;
    }

    public boolean canSeekBackward() {
        return mCanSeekBack;
    }

    public boolean canSeekForward() {
        return mCanSeekForward;
    }

    /**
     * Registers the player callback, wrapped in a reporting proxy. Only the first call takes effect.
     *
     * @param l The callback that will be run
     */
    public final void setPlayerListener(IplayerCallback l) {
        if (listener == null) {
            listener = new ReportProxyCallbackListener(l);
        }
    }

    /**
     * Ties the player's lifetime to the texture: available opens the video, destroyed releases
     * both surface and player.
     */
    SurfaceTextureListener mSurfaceTextureListener = new SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            Log.i(TAG, "onSurfaceTextureAvailable, width:" + width + ", height:" + height);

            // The Surface wraps this texture and is handed to each AbstractPlayer that openVideo
            // creates.
            mSurface = new Surface(surfaceTexture);
            openVideo();
            if (listener != null) {
                listener.onSurfaceTextureAvailable(surfaceTexture, width, height);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
            Log.i(TAG, "onSurfaceTextureSizeChanged, width:" + width + ", height:" + height);
            // Playback is resumed only when the caller wants it playing and the new texture size
            // equals the video size; any pending seek is applied before start.
            boolean isPlaying = mTargetState == STATE_PLAYING;
            boolean isValidState = (mVideoWidth == width && mVideoHeight == height);
            if (mMediaPlayer != null && isPlaying && isValidState) {
                if (mSeekWhenPrepared != 0) {
                    seekTo(mSeekWhenPrepared);
                }
                start();
            }
            if (listener != null) {
                listener.onSurfaceTextureSizeChanged(surfaceTexture, width, height);
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            Log.i(TAG, "onSurfaceTextureDestroyed");
            // after we return from this we can't use the surface any more
            if (mSurface != null) {
                mSurface.release();
                mSurface = null;
            }
            if (listener != null) {
                listener.onSurfaceTextureDestroyed(surface);
            }
            // The player drew into the surface just released, so it goes too; passing true also
            // resets mTargetState to IDLE. Returning true lets TextureView release the
            // SurfaceTexture itself.
            release(true);
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            // do nothing
        }
    };

    public View getView() {
        return this;
    }

    public boolean isAdPlaying() {
        return false;
    }

    /**
     * A null argument clears mUri but does not stop a player that is already open.
     */
    public void setMediaData(PlayerData mPlayerData) {
        this.mPlayerData = mPlayerData;
        if (this.mPlayerData == null) {
            mUri = null;
        } else {
            String url = getOnlinePlayUrl();
            if (url != null) {
                mUri = Uri.parse(url);
                setVideoURI(mUri);
                // Must follow setVideoURI, which zeroes mSeekWhenPrepared; the history position is
                // narrowed from long to int and is applied when onPrepared runs through the
                // handler.
                mSeekWhenPrepared = (int) this.mPlayerData.getmHistoryPosition();
            }
        }
    }

    private String getOnlinePlayUrl() {
        if (mPlayerData == null) {
            return null;
        }
        return mPlayerData.getmPlayUrl();
    }

    public final int getScreenMode() {
        // Returns the last requested mode, even when setScreenMode could not yet size the layout.
        return delayedScreenMode;
    }

    private int screenMode;

    /**
     * Change the screen mode of the video.
     *
     * @param screenMode the screen mode of the video
     */
    public final void setScreenMode(int screenMode) {
        // Both fields receive the mode; only delayedScreenMode is read back, by getScreenMode and
        // onPrepared.
        this.screenMode = screenMode;
        this.delayedScreenMode = screenMode;
        // Without an Activity context the mode is only stored and the layout is left untouched.
        if (mContext instanceof Activity) {
            //视频分辨率
            int videoHeight = getVideoHeight();
            int videoWidth = getVideoWidth();

            // Video dimensions read as 0 until preparation, so before that the else branch uses
            // the prefer size.
            if (videoWidth != 0 && videoHeight != 0) {

                //屏幕的高宽
                int newScreenWidth = mPreferWidth;
                int newScreenHeight = mPreferHeight;

                LogHelper.d(TAG,"setScreenMode, screenMode:" + screenMode
                        + " ,mPreferWidth = " + mPreferWidth
                        + " mPreferHeight = " + mPreferHeight);

                LogHelper.d(TAG,"setScreenMode, videoHeight:"
                        + videoHeight + " ,videoWidth:" + videoWidth);

                float videoRatio = (float) videoWidth / videoHeight;
                float screenRatio = (float) newScreenWidth / newScreenHeight;
                int scaleWidth = newScreenWidth;
                int scaleHeight = newScreenHeight;

                try {
                    switch (screenMode) {
                        // Fit inside the box, keeping the aspect ratio: a 1920x1080 video in a
                        // 1280x1024 box has 1.78 > 1.25, giving 1280 x (1280*1080/1920) =
                        // 1280x720.
                        case 0:
                        case 1:
                            if (videoRatio > screenRatio) {
                                scaleWidth = newScreenWidth;
                                scaleHeight = (int) (scaleWidth * videoHeight / videoWidth);
                            } else {
                                scaleHeight = newScreenHeight;
                                scaleWidth = (int) (scaleHeight * videoWidth / videoHeight);
                            }
                            break;
                        // Cover the box instead: the same example gives height 1024 and width
                        // 1024*1920/1080 = 1820, wider than the box.
                        case 3:
                            // Scale the cropped video by filling the surface view
                            if (videoRatio > screenRatio) {
                                scaleHeight = newScreenHeight;
                                scaleWidth = (int) (scaleHeight * videoWidth / videoHeight);
                            } else {
                                scaleWidth = newScreenWidth;
                                scaleHeight = (int) (scaleWidth * videoHeight / videoWidth);
                            }
                            break;
                        // Native video size, ignoring the box.
                        case 4:
                            scaleWidth = videoWidth;
                            scaleHeight = videoHeight;
                            break;
                        // A larger video shrinks by the bigger ratio: 1920x1080 in 1280x1024 gives
                        // factors 1.5 and 1.05, so 1280x720. A smaller one is enlarged to fit:
                        // 640x480 (1.33 > 1.25) gives 1280x960.
                        case 5:
                        case 6:
                            if (videoWidth > newScreenWidth || videoHeight > newScreenHeight) {
                                float scaleFactor = Math.max((float) videoWidth / newScreenWidth, (float) videoHeight / newScreenHeight);
                                scaleWidth = (int) Math.floor(videoWidth / scaleFactor);
                                scaleHeight = (int) Math.floor(videoHeight / scaleFactor);
                            } else {
                                float aspectFactor = (float) videoWidth / videoHeight;
                                // If true, keep original width
                                if (aspectFactor > (float) newScreenWidth / newScreenHeight) {
                                    scaleHeight = (int) Math.floor((float) newScreenWidth * videoHeight / videoWidth);
                                    scaleWidth = newScreenWidth;
                                } else {
                                    scaleWidth = (int) Math.floor((float) newScreenHeight * videoWidth / videoHeight);
                                    scaleHeight = newScreenHeight;
                                }
                            }
                            break;
                        // A 4:3 area inside the box: 1280x1024 (1.25) gives 1280x960, while a
                        // 1920x1080 box (1.78) gives 1440x1080.
                        case 8:
                            if (((float) newScreenWidth / newScreenHeight) > (float) 4 / 3) {
                                scaleWidth = (int) Math.floor((float) newScreenHeight * 4 / 3);
                                scaleHeight = newScreenHeight;
                            } else {
                                scaleWidth = newScreenWidth;
                                scaleHeight = (int) Math.floor((float) newScreenWidth * 3 / 4);
                            }
                            break;
                        // Unlisted modes keep the full prefer size.
                        default:
                            // Nothing need to change;
                            break;
                    }
                    LogHelper.d(TAG,"setScreenMode scaleWidth=" + scaleWidth
                            + " scaleHeight=" + scaleHeight);
                    // Set before the layout change, so onPrepared will not reapply the mode for
                    // this stream.
                    isScreenModeSet = true;
                    ViewGroup.LayoutParams lp = getLayoutParams();
                    lp.width = scaleWidth;
                    lp.height = scaleHeight;
                    setLayoutParams(lp);
                    Log.i(TAG, "setFixedSize, newScreenWidth:" + scaleWidth + ", newScreenHeight:" + scaleHeight);
                    requestLayout();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                LogHelper.d(TAG,"setScreenMode videoWidth = "
                        + videoWidth + " videoHeight = " + videoHeight + ", mPreferWidth:" + mPreferWidth + ", mPreferHeight:" + mPreferHeight);
                // Without video dimensions the view falls back to the prefer box if both sides are
                // positive; isScreenModeSet stays false, so onPrepared reapplies the mode.
                if (mPreferWidth > 0 && mPreferHeight > 0) {
                    ViewGroup.LayoutParams lp = getLayoutParams();
                    lp.width = mPreferWidth;
                    lp.height = mPreferHeight;
                    setLayoutParams(lp);
                    Log.i(TAG, "setFixedSize, mPreferWidth:" + mPreferWidth + ", mPreferHeight:" + mPreferHeight);
                    requestLayout();
                }
            }
        }
    }

    /**
     * Returns whether the media player is prepared.
     */
    public boolean isPrepared() {
        // True in PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED; STATE_ERROR is -1 and so fails
        // the test.
        return mMediaPlayer != null && mCurrentState >= STATE_PREPARED;
    }

    public int getVideoWidth() {
        if (!isPrepared()) {
            Log.i(TAG, "getVideoWidth is not Prepared,return 0");
            return 0;
        }
        // A cached positive width wins; otherwise the player is asked.
        return mVideoWidth > 0 ? mVideoWidth : mMediaPlayer.getVideoWidth();
    }

    public int getVideoHeight() {
        if (!isPrepared()) {
            return 0;
        }
        return mVideoHeight > 0 ? mVideoHeight : mMediaPlayer.getVideoHeight();
    }

    @Override
    public final void setPreferSize(int width, int height) {
        // Only stored; it takes effect at the next setScreenMode or onPrepared.
        mPreferWidth = width;
        mPreferHeight = height;
    }

    /**
     * Holds the view weakly, so queued Messages do not keep a detached view alive; they are
     * dropped once it has been collected.
     */
    private static class TextureVideoViewHandler extends Handler {
        private WeakReference<TextureVideoViewPlayer> mPlayer;

        public TextureVideoViewHandler(TextureVideoViewPlayer player) {
            mPlayer = new WeakReference<>(player);
        }

        @Override
        public void handleMessage(Message msg) {
            TextureVideoViewPlayer textViewPlayer = mPlayer.get();
            if (textViewPlayer == null) {
                return;
            }

            // Message.what selects the callback, obj carries the player and arg1/arg2 the values;
            // size messages pass 1 and 1 as the sample aspect ratio, and unknown codes are
            // ignored.
            switch (msg.what) {
                case 1:
                    textViewPlayer.onCompletion((IMediaPlayer) msg.obj);
                    break;

                case 0:
                    textViewPlayer.onError((IMediaPlayer) msg.obj, msg.arg1, msg.arg2);
                    break;

                case 4:
                    textViewPlayer.onInfo((IMediaPlayer) msg.obj, msg.arg1, msg.arg2);
                    break;

                case 3:
                    textViewPlayer.onPrepared((IMediaPlayer) msg.obj);
                    break;

                case 6:
                    textViewPlayer.onSeekComplete((IMediaPlayer) msg.obj);
                    break;

                case 5:
                    textViewPlayer.onVideoSizeChanged((IMediaPlayer) msg.obj, msg.arg1, msg.arg2, 1, 1);
                    break;

                case 2:
                    textViewPlayer.onBufferingUpdate((IMediaPlayer) msg.obj, msg.arg1);
                    break;
            }
        }
    }

    @Override
    public void setLooping(boolean looping) {
        // Without an open player the flag is ignored, and it is not stored for players created
        // later by openVideo.
        if (mMediaPlayer != null) {
            mMediaPlayer.setLooping(looping);
        }
    }
    
    @Override
    public int getUiVisibility() {
        // Reports the view's system UI visibility flags through the player interface.
        return getSystemUiVisibility();
    }
}
