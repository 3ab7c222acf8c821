/*
 * A SurfaceView that plays one video URI through AbstractPlayer and sizes itself according to a
 * chosen screen mode. Public calls such as start, pause and seekTo record a target state or a
 * pending seek, and they act on the player only once it is in a playback state. Player events
 * arrive as Handler messages and drive the current state. The player opens only when both a URI
 * and a surface holder exist, so whichever of setVideoURI and surfaceCreated comes second opens
 * it, and surfaceDestroyed releases it. Prepared, completion, info, seek and error events, along
 * with surface callbacks, are also passed on to an IplayerCallback once one is set.
 */
package com.obrilor.player.play.funshionplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
 * The view is also the player's event sink (AbstractPlayerListener) and the control interface
 * (IPlayerInterface), so one object owns the surface, the player and the state.
 */
@SuppressLint("NewApi")
public class VideoViewPlayer extends SurfaceView implements
        AbstractPlayerListener, IPlayerInterface {
    protected static final String TAG = VideoViewPlayer.class
            .getSimpleName();
    // all possible internal states
    public static final int STATE_ERROR = -1;
    /**
     * The numeric order matters: isPrepared counts any state at or above STATE_PREPARED as
     * prepared, stopPlayback calls stop only above it, and STATE_ERROR sits below all of them.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;

    /**
     * Holds the wrapped callback given to setPlayerListener; it stays null until then, so every
     * forward checks it first.
     */
    protected IplayerCallback listener;

    // mCurrentState is a VideoView object's current state.
    // mTargetState is the state that a method caller intends to reach.
    // For instance, regardless the VideoView object's current state,
    // calling pause() intends to bring the object to a target state
    // of STATE_PAUSED.
    private int mCurrentState = STATE_IDLE;
    private int mTargetState = STATE_IDLE;

    // All the stuff we need for playing and showing a video
    private SurfaceHolder mSurfaceHolder = null;
    private AbstractPlayer mMediaPlayer = null;
    /**
     * Passed to each new AbstractPlayer; it becomes 2 when DeviceUtils reports hardware decoding.
     */
    private int mDecodeType = 1;
    private int mVideoWidth;
    private int mVideoHeight;
    private int mSeekWhenPrepared; // seek position to apply once the mediaplayer is prepared
    /**
     * True once setScreenMode has sized the layout from real video dimensions; onPrepared
     * reapplies the mode while it is false.
     */
    private boolean isScreenModeSet = false;
    /**
     * The bounding box that setScreenMode fits the video into; zero means no bounds have been
     * given.
     */
    private int mPreferWidth;
    private int mPreferHeight;
    private int screenMode;
    /**
     * The last requested screen mode, kept so onPrepared can apply it once the video size is
     * known.
     */
    private int delayedScreenMode;

    /**
     * Caches the duration after the first positive read; -1 means unknown.
     */
    private int mDuration;
    /**
     * These three flags start false and are set true by onPrepared.
     */
    private boolean mCanPause;
    private boolean mCanSeekBack;
    private boolean mCanSeekForward;
    /**
     * Last percentage reported by a buffering message; openVideo resets it to 0.
     */
    private int mCurrentBufferPercentage;

    private Context mContext;
    /**
     * Created once per view and handed to every AbstractPlayer, so player events are delivered
     * through this handler.
     */
    private VideoViewHandler callbackHandler;

    /**
     * Source of the play URL and history position for setMediaData.
     */
    private PlayerData mPlayerData;

    public VideoViewPlayer(Context context) {
        super(context);
        initVideoView(context);
    }

    public VideoViewPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVideoView(context);
    }

    public VideoViewPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initVideoView(context);
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        // Reports this class name, not SurfaceView's, to accessibility services.
        event.setClassName(VideoViewPlayer.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(VideoViewPlayer.class.getName());
    }

    /**
     * Resolve the size of the view against the parent's constraints.
     * @param size How big the view want to be
     * @param measureSpec Constraints imposed by the parent
     * @return The resolved size
     */
    public int resolveAdjustedSize(int size, int measureSpec) {
        // Example: size 800 gives 800 under UNSPECIFIED, min(800, 600) = 600 under AT_MOST 600,
        // and 600 under EXACTLY 600.
        int result = size;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize =  MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                /* Parent says we can be as big as we want. Just don't be larger
                   than max size imposed on ourselves.
                */
                result = size;
                break;

            case MeasureSpec.AT_MOST:
                // Parent says we can be as big as we want, up to specSize.
                // Don't be larger than specSize, and don't be larger than
                // the max size imposed on ourselves.
                result = Math.min(size, specSize);
                break;

            case MeasureSpec.EXACTLY:
                // No choice. Do what we are told.
                result = specSize;
                break;
        }
        return result;
    }

    private void initVideoView(Context context) {
        if (DeviceUtils.isHardwareDecode()) {
            this.mDecodeType = 2;
        }
        this.mContext = context;
        mVideoWidth = 0;
        mVideoHeight = 0;
        // Surface creation and destruction open and release the player through mSHCallback.
        getHolder().addCallback(mSHCallback);
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mCurrentState = STATE_IDLE;
        mTargetState = STATE_IDLE;
        // The no-argument Handler binds to the constructing thread's Looper, so player callbacks
        // run on that thread.
        callbackHandler = new VideoViewHandler(this);
    }

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        setVideoURI(uri, null);
    }

    /**
     * Sets video URI.
     *
     * @param uri     the URI of the video.
     * @param headers the headers for the URI request; currently ignored.
     */
    public void setVideoURI(Uri uri, Map<String, String> headers) {
        // A new URI discards the old pending seek, the cached video size and the screen-mode flag
        // before reopening.
        mUri = uri;
        mSeekWhenPrepared = 0;
        mVideoWidth = 0;
        mVideoHeight = 0;
        isScreenModeSet = false;
        // Does nothing yet if no surface exists; surfaceCreated will open the player later.
        openVideo();
        requestLayout();
        invalidate();
    }

    @Override
    public void stopPlayback() {
        LogHelper.d(TAG, "stopPlayback");
        if (mMediaPlayer != null) {
            // Only PLAYING, PAUSED and PLAYBACK_COMPLETED are above PREPARED, so a player that is
            // still preparing or idle is released without stop.
            if (mCurrentState > STATE_PREPARED) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            mTargetState = STATE_IDLE;
        }
    }

    private Uri mUri;

    private void openVideo() {
        // Both are needed to build a player, and a call that returns here is repeated from
        // surfaceCreated or setVideoURI.
        if (mUri == null || mSurfaceHolder == null) {
            return;
        }

        // Tell the music playback service to pause
        Intent i = new Intent("com.android.music.musicservicecommand");
        i.putExtra("command", "pause");
        mContext.sendBroadcast(i);
        
        // The target state is kept, so a start or pause requested before the player existed still
        // applies at prepare.
        release(false);
        
        try {
        	// The holder, the event handler and the decode type go in together; create starts
        	// loading the URI, and preparation is reported back as a handler message.
        	mMediaPlayer = new AbstractPlayer(mContext, getHolder(), null, callbackHandler, mDecodeType);
        	mMediaPlayer.create(mUri.toString());
            // Duration is unknown until prepared, and buffering restarts at zero for the new
            // source.
            mDuration = -1;
            mCurrentBufferPercentage = 0;
            mCurrentState = STATE_PREPARING;
        } catch (IllegalArgumentException ex) {
            LogHelper.w(TAG, "Unable to open content: " + mUri, ex);
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            // The error state is set before the callback, and the player may be null here, so null
            // is passed to the listener in that case.
            onError(mMediaPlayer != null ? mMediaPlayer.getMediaPlayer() : null, 1, 0);
        }
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height,
                                   int num, int den) {
        LogHelper.d(TAG, "onVideoSizeChanged, width:" + width + ", height:" + height);
        // The size is read through the getters, which return 0 until prepared, so an early size
        // message leaves both values at 0 and takes the else branch.
        mVideoWidth = getVideoWidth();
        mVideoHeight = getVideoHeight();
        if (mVideoWidth != 0 && mVideoHeight != 0) {
            Log.i(TAG, "setFixedSize, mVideoWidth:" + mVideoWidth + ", mVideoHeight:" + mVideoHeight);
            // Making the surface buffer match the video size is what lets surfaceChanged see
            // hasValidSize as true.
            getHolder().setFixedSize(mVideoWidth, mVideoHeight);
            requestLayout();
        } else {
            // Clearing the flag makes the next onPrepared reapply the delayed screen mode.
            isScreenModeSet = false;
        }
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        mCurrentState = STATE_PREPARED;
        LogHelper.d(TAG, "onPrepared");

        mCanSeekForward = true;
        mCanSeekBack = true;
        mCanPause = true;

        mVideoWidth = getVideoWidth();
        mVideoHeight = getVideoHeight();

        // Applies the mode here because setScreenMode could not size the layout before the
        // dimensions were available.
        if (!isScreenModeSet) {
            LogHelper.d(TAG, "calling setScreenMode in onPrepared");
            setScreenMode(delayedScreenMode);
        }
        int seekToPosition = mSeekWhenPrepared;  // mSeekWhenPrepared may be changed after seekTo() call
        if (seekToPosition != 0) {
            // The state is already PREPARED, so seekTo goes straight to the player and clears
            // mSeekWhenPrepared.
            seekTo(seekToPosition);
        }
        // Playback starts on prepare, unless pause() was called while preparing.
        if (mTargetState != STATE_PAUSED) {
            // start moves the state to PLAYING, because PREPARED counts as a playback state.
            this.start();
        }
        if (listener != null) {
            listener.onPrepared(mp);
        }
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        // Completion is not a playback state, so a later start only sets the target until the
        // player is reopened.
        mCurrentState = STATE_PLAYBACK_COMPLETED;
        mTargetState = STATE_PLAYBACK_COMPLETED;
        Log.d(TAG, "onCompletion,mCurrentState:" + mCurrentState);
        if (listener != null)
            listener.onCompletion(mp);
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int arg1, int arg2) {
        if (listener != null) {
            listener.onInfo(mp, arg1, arg2);
        }

        // Reports the info as handled whatever the listener does.
        return true;
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        if (listener != null)
            listener.onSeekToComplete(mp);
    }

    @Override
    public boolean onError(IMediaPlayer mp, int arg1, int arg2) {
        // Both states become ERROR, which blocks start, pause and seekTo from touching the player.
        mCurrentState = STATE_ERROR;
        mTargetState = STATE_ERROR;

        if (listener != null)
            listener.onError(mp, arg1, arg2);

        return true;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        // Stored for getBufferPercentage and not forwarded to the listener.
        mCurrentBufferPercentage = percent;

        if (listener != null) {
        }
    }

    /*
     * release the media player in any state
     */
    private void release(boolean cleartargetstate) {
        LogHelper.d(TAG, "release");
        if (mMediaPlayer != null) {
            // The player is reset and then released, and the field is nulled so later calls see no
            // player.
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            // surfaceDestroyed passes true so nothing restarts on its own; openVideo and suspend
            // pass false so the requested state survives.
            if (cleartargetstate) {
                mTargetState = STATE_IDLE;
            }
        }
    }

    @Override
    public void start() {
        LogHelper.d(TAG, "start");
        // Before preparation this only records the intent, and onPrepared then starts playback
        // because the target is PLAYING.
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
        }
        mTargetState = STATE_PLAYING;
    }

    @Override
    public void pause() {
        LogHelper.d(TAG, "pause");
        if (isInPlaybackState()) {
            mMediaPlayer.pause();
            mCurrentState = STATE_PAUSED;
        }
        // Recording PAUSED as the target is what stops onPrepared from auto-starting.
        mTargetState = STATE_PAUSED;
    }

    public void suspend() {
        // Frees the player but keeps the target state and the URI for resume.
        release(false);
    }

    public void resume() {
        // Builds a new player for the same URI, and it starts from prepare, honouring the kept
        // target state.
        openVideo();
    }

    /**
     * Sets the player to be looping or non-looping.
     *
     * @param looping whether to loop or not
     */
    @Override
    public void setLooping(boolean looping) {
        // Ignored when no player exists; the setting is not stored for a later player.
        if (mMediaPlayer != null) {
            mMediaPlayer.setLooping(looping);
        }
    }

    @Override
    public int getDuration() {
        if (isInPlaybackState()) {
            // A non-positive value is read again on each call until the player reports a positive
            // duration.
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
            // Returns 0 while preparing, idle, completed or in error.
            return mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public void seekTo(int msec) {
        LogHelper.d(TAG, "seekTo:" + msec);
        // Outside a playback state the position is stored and applied by onPrepared or
        // surfaceChanged; a later call overwrites an earlier one.
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(msec);
            mSeekWhenPrepared = 0;
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    @Override
    public boolean isPlaying() {
        boolean val = false;
        try {
            // Any exception from the player is printed and reported as not playing.
            val = isInPlaybackState() && mMediaPlayer.isPlaying();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return val;
    }

    public int getBufferPercentage() {
        // The value is only meaningful while a player exists.
        if (mMediaPlayer != null) {
            return mCurrentBufferPercentage;
        }
        return 0;
    }

    private boolean isInPlaybackState() {
        // True only in PREPARED, PLAYING and PAUSED with a player present.
        return (mMediaPlayer != null &&
                mCurrentState != STATE_ERROR &&
                mCurrentState != STATE_IDLE &&
                mCurrentState != STATE_PREPARING &&
                mCurrentState != STATE_PLAYBACK_COMPLETED);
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

    @Override
    public final void setPlayerListener(IplayerCallback listener) {
        // Only the first listener is kept, wrapped in ReportProxyCallbackListener; later calls
        // have no effect.
        if(this.listener == null)
            this.listener = new ReportProxyCallbackListener(listener);
    }

    private String getOnlinePlayUrl() {
        return mPlayerData != null ? mPlayerData.getmPlayUrl() : null;
    }

    @Override
    public void setMediaData(PlayerData mediaData) {
        mPlayerData = mediaData;

        if(mPlayerData == null) {
            // A null data object clears the URI without stopping the current player.
            mUri = null;
        } else {
            String url = getOnlinePlayUrl();

            // A null URL leaves the previous URI and player untouched.
            if (url != null){
                mUri = Uri.parse(url);
                setVideoURI(mUri);
                // This must come after setVideoURI, which resets mSeekWhenPrepared to 0; the
                // history position then waits for onPrepared.
                mSeekWhenPrepared = (int)mPlayerData.getmHistoryPosition();
            }
        }
    }

    public final int getScreenMode() {
        // Returns the last requested mode, even when it has not been applied yet.
        return delayedScreenMode;
    }

    @Override
    public final void setScreenMode(int screenMode) {
        // The mode is remembered before any early return so onPrepared can apply it later.
        this.screenMode = screenMode;
        delayedScreenMode = screenMode;

        // Layout is only adjusted when the view lives in an Activity.
        if (!(mContext instanceof Activity)) {
            return;
        }

        int mVideoHeight = getVideoHeight();
        int mVideoWidth = getVideoWidth();

        // Without a video size, only the preferred box is applied, and only when both sides are
        // positive; isScreenModeSet stays false so onPrepared retries.
        if (mVideoWidth == 0 || mVideoHeight == 0) {
            LogHelper.d(TAG, "setScreenMode videoWidth = " + mVideoWidth + " videoHeight = " + mVideoHeight + ", mPreferWidth:" + mPreferWidth + ", mPreferHeight:" + mPreferHeight);
            if (mPreferWidth > 0 && mPreferHeight > 0) {
                ViewGroup.LayoutParams lp = getLayoutParams();
                lp.width = mPreferWidth;
                lp.height = mPreferHeight;
                setLayoutParams(lp);
                Log.i(TAG, "setFixedSize, mPreferWidth:" + mPreferWidth + ", mPreferHeight:" + mPreferHeight);
                getHolder().setFixedSize(mPreferWidth, mPreferHeight);
            }
            return;
        }

        // Every mode except 4 scales relative to the preferred box.
        int bounderWidth = mPreferWidth;
        int bounderHeight = mPreferHeight;

        // unknown modes keep the preferred size
        int newScreenWidth = bounderWidth;
        int newScreenHeight = bounderHeight;

        LogHelper.d(TAG, "setScreenMode, screenMode:" + screenMode + " ,mPreferWidth = " + mPreferWidth + " mPreferHeight = " + mPreferHeight);

        LogHelper.d(TAG, "setScreenMode, videoHeight:" + mVideoHeight + " ,videoWidth:" + mVideoWidth);
        // Despite the HW names, both ratios are width divided by height.
        float ratioVideoHW = (float) mVideoWidth / mVideoHeight;
        float ratioScreenHW = (float) bounderWidth / bounderHeight;


        try {
            switch (screenMode) {
                case 0:
                case 1:
                    // fit the video inside the bounds
                    if (ratioVideoHW > ratioScreenHW) {
                        newScreenWidth = bounderWidth;
                        newScreenHeight = bounderWidth * mVideoHeight / mVideoWidth;
                    } else {
                        newScreenHeight = bounderHeight;
                        newScreenWidth = bounderHeight * mVideoWidth / mVideoHeight;
                    }
                    break;
                case 3:
                    // cover the bounds with the video
                    if (ratioVideoHW > ratioScreenHW) {
                        newScreenHeight = bounderHeight;
                        newScreenWidth = bounderHeight * mVideoWidth / mVideoHeight;
                    } else {
                        newScreenWidth = bounderWidth;
                        newScreenHeight = bounderWidth * mVideoHeight / mVideoWidth;
                    }
                    break;
                case 4:
                    // the video's own size
                    newScreenHeight = mVideoHeight;
                    newScreenWidth = mVideoWidth;
                    break;
                case 5:
                case 6:
                    float scale = 1;
                    // A video that fits is scaled up to touch the box: 640x360 in 1280x960 gives
                    // ratio 1.78 > 1.33, so the width is 1280 and the height is
                    // floor(1280*360/640) = 720.
                    if (mVideoWidth <= bounderWidth && mVideoHeight <= bounderHeight) {
                        if ((float) mVideoWidth/mVideoHeight > (float)bounderWidth/bounderHeight){
                            newScreenWidth = bounderWidth;
                            newScreenHeight = (int) Math.floor((float) bounderWidth * mVideoHeight / mVideoWidth);
                        } else {
                            newScreenHeight = bounderHeight;
                            newScreenWidth = (int) Math.floor((float) bounderHeight * mVideoWidth / mVideoHeight);
                        }
                    } else {
                        // A larger video is shrunk by its worst overflow: 1920x1080 in 1280x960
                        // gives max(1.5, 1.125) = 1.5, so the size is 1280x720.
                        float max = Math.max((float) mVideoWidth / (float) bounderWidth, (float) mVideoHeight / (float) bounderHeight);
                        scale = max;
                        newScreenWidth = (int) Math.floor((float) mVideoWidth / scale);
                        newScreenHeight = (int) Math.floor((float) mVideoHeight / scale);
                    }
                    break;
                case 8:
                    // Example for a wide box: 1920x1080 has ratio 1.78 > 1.33, so the width is
                    // floor(1080*4/3) = 1440 and the height is 1080.
                    if ((float)bounderWidth/bounderHeight > 4.0f/3) {
                        newScreenWidth = (int) Math.floor((float) bounderHeight * 4 / 3);
                        newScreenHeight = bounderHeight;
                    } else {
                        newScreenWidth = bounderWidth;
                        newScreenHeight = (int) Math.floor((float) bounderWidth * 4 / 3);
                    }
                    break;
                default:
                    break;
            }
            LogHelper.d(TAG, "setScreenMode scaleWidth=" + newScreenWidth + " scaleHeight=" + newScreenHeight);
            // The flag is set before the layout change, so an exception below still counts the
            // mode as applied.
            isScreenModeSet = true;
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.width = newScreenWidth;
            layoutParams.height = newScreenHeight;
            setLayoutParams(layoutParams);
            Log.i(TAG, "setFixedSize, newScreenWidth:" + newScreenWidth + ", newScreenHeight:" + newScreenHeight);
            // Keeps the surface buffer equal to the laid-out size.
            getHolder().setFixedSize(newScreenWidth, newScreenHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean isPrepared() {
        // PLAYBACK_COMPLETED also counts as prepared, while ERROR (-1) does not.
        if (mMediaPlayer == null || mCurrentState < STATE_PREPARED) {
            return false;
        }
        return true;
    }

    @Override
    public int getVideoWidth() {
        if (!isPrepared()) {
            Log.i(TAG, "getVideoWidth is not Prepared,return 0");
            return 0;
        }
        // A cached size from onPrepared or onVideoSizeChanged wins; otherwise the player is asked
        // directly.
        if (mVideoWidth > 0) {
            return mVideoWidth;
        } else if (mMediaPlayer != null) {
            return mMediaPlayer.getVideoWidth();
        }
        return 0;
    }

    @Override
    public int getVideoHeight() {
        if (!isPrepared()) {
            return 0;
        }
        // Mirrors getVideoWidth without the log line.
        if (mVideoHeight > 0) {
            return mVideoHeight;
        } else if (mMediaPlayer != null) {
            return mMediaPlayer.getVideoHeight();
        }
        return 0;
    }

    @Override
    public final void setPreferSize(int width, int height) {
        // Only stored; the new box takes effect on the next setScreenMode call.
        mPreferWidth = width;
        mPreferHeight = height;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean isAdPlaying() {
        // This view never plays ads.
        return false;
    }

    /**
     * Static, holding only a weak reference, so queued messages do not keep the view alive.
     */
    private static class VideoViewHandler extends Handler {

        private WeakReference<VideoViewPlayer> mPlayer;

        public VideoViewHandler(VideoViewPlayer player) {
            mPlayer = new WeakReference<VideoViewPlayer>(player);
        }

        @Override
        public void handleMessage(Message msg) {

            // Messages that arrive after the view has been collected are dropped.
            VideoViewPlayer player = mPlayer.get();

            if (player != null) {
                // Each message code maps to one listener method; the player travels in obj and the
                // integer arguments in arg1 and arg2.
                switch (msg.what) {

                    case 2:
                        player.onBufferingUpdate((IMediaPlayer) msg.obj, msg.arg1);
                        break;

                    case 5:
                        player.onVideoSizeChanged((IMediaPlayer) msg.obj, msg.arg1, msg.arg2,
                                1, 1);
                        break;

                    case 0:
                        player.onError((IMediaPlayer) msg.obj, msg.arg1, msg.arg2);
                        break;

                    case 4:
                        player.onInfo((IMediaPlayer) msg.obj, msg.arg1, msg.arg2);
                        break;

                    case 3:
                        player.onPrepared((IMediaPlayer) msg.obj);
                        break;

                    case 1:
                        player.onCompletion((IMediaPlayer) msg.obj);
                        break;

                    case 6:
                        player.onSeekComplete((IMediaPlayer) msg.obj);
                        break;
                }
            }
        }
    }

    /**
     * The surface lifecycle is half of the open condition in openVideo.
     */
    SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format,
                                   int w, int h) {
            LogHelper.d(TAG, "surfaceChanged,w:" + w + ",h:" + h);
            // Playback resumes here only when start was requested and the surface already has the
            // video's size, applying any pending seek first.
            boolean isValidState = (mTargetState == STATE_PLAYING);
            boolean hasValidSize = (mVideoWidth == w && mVideoHeight == h);
            if (mMediaPlayer != null && isValidState && hasValidSize) {
                if (mSeekWhenPrepared != 0) {
                    seekTo(mSeekWhenPrepared);
                }
                start();
            }
            if (listener != null)
                listener.surfaceChanged(holder, format, w, h);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            LogHelper.d(TAG, "surfaceCreated");
            // The holder must be stored before openVideo, which returns early without it.
            mSurfaceHolder = holder;
            openVideo();
            if (listener != null)
                listener.surfaceCreated(holder);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            LogHelper.d(TAG, "surfaceDestroyed");
            mSurfaceHolder = null;
            // The listener is told before the player is released; release(true) also clears the
            // target, so nothing restarts until start is called again.
            if (listener != null) {
                listener.surfaceDestroyed(holder);
            }
            release(true);
        }
    };

    @Override
    public int getUiVisibility() {
        // Exposes this view's system UI visibility flags through the player interface.
        return getSystemUiVisibility();
    }
}
