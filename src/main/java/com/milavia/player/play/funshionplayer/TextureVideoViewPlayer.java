/*
 * Plays a URI on a TextureView through an AbstractPlayer, tracking a current state and a target
 * state so that calls made before the player is ready take effect once it is. A player is opened
 * only when both a URI (from setVideoURI or setMediaData) and a Surface (from the texture
 * listener) exist, and openVideo is retried from whichever of the two arrives last. Player events
 * arrive as Messages on a weakly bound handler, update the state, and are relayed to the listener
 * wrapped in ReportProxyCallbackListener. setScreenMode sizes the view's layout params from the
 * video size and the preferred size, and on some devices also passes the on-screen rectangle to
 * the player.
 */
package com.milavia.player.play.funshionplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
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

import com.milavia.play.handlerThread.AbstractPlayer;
import com.milavia.play.handlerThread.AbstractPlayerListener;
import com.milavia.play.interfaces.IPlayerInterface;
import com.milavia.play.interfaces.IplayerCallback;
import com.milavia.player.play.domain.PlayerData;
import com.milavia.player.utils.LogHelper;

import java.lang.ref.WeakReference;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.utils.DevicesStrategy;

public class TextureVideoViewPlayer extends TextureView implements
        AbstractPlayerListener, IPlayerInterface {
    /**
     * Receives the Messages that AbstractPlayer posts and turns them into calls on the view, on
     * this handler's thread. Because the view is held weakly it can be collected while messages
     * are still queued, and messages that arrive after that are dropped.
     */
    private static class TextureVideoViewHandler extends Handler {
        private WeakReference<TextureVideoViewPlayer> mPlayer;

        public TextureVideoViewHandler(TextureVideoViewPlayer player) {
            mPlayer = new WeakReference<TextureVideoViewPlayer>(player);
        }

        @Override
        public void handleMessage(Message msg) {
            TextureVideoViewPlayer player = mPlayer.get();
            if (player == null) {
                return;
            }

            // message codes sent by AbstractPlayer
            switch (msg.what) {
            // arg1 and arg2 carry width and height, and the aspect arguments are fixed at 1:1;
            // onVideoSizeChanged only logs these values and rereads the size from the player.
            case 5:
                player.onVideoSizeChanged((IMediaPlayer) msg.obj, msg.arg1,
                        msg.arg2, 1, 1);
                break;
            case 3:
                player.onPrepared((IMediaPlayer) msg.obj);
                break;
            case 1:
                player.onCompletion((IMediaPlayer) msg.obj);
                break;
            case 2:
                player.onBufferingUpdate((IMediaPlayer) msg.obj, msg.arg1);
                break;
            case 6:
                player.onSeekComplete((IMediaPlayer) msg.obj);
                break;
            // arg2 is passed as the int extra, which selects the int overload of onInfo on this
            // view.
            case 4:
                player.onInfo((IMediaPlayer) msg.obj, msg.arg1, msg.arg2);
                break;
            case 0:
                player.onError((IMediaPlayer) msg.obj, msg.arg1, msg.arg2);
                break;
            }
        }
    }

    protected static final String TAG = TextureVideoViewPlayer.class
            .getSimpleName();

    // settable by the client
    private Uri mUri;
    private Context mContext;
    /**
     * Created once per view and handed to every new AbstractPlayer, so all players opened by this
     * view report through it.
     */
    private TextureVideoViewHandler callbackHandler;
    /**
     * The last data given to setMediaData, which supplies the play URL and the resume position.
     */
    private PlayerData mPlayerData;

    // all possible internal states
    public static final int STATE_ERROR = -1;
    /**
     * isPrepared and stopPlayback compare these constants numerically, so the order ERROR < IDLE <
     * PREPARING < PREPARED < PLAYING < PAUSED < COMPLETED matters.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;

    // mCurrentState is a TextureVideoView object's current state.
    // mTargetState is the state that a method caller intends to reach.
    // For instance, regardless the TextureVideoView object's current state,
    // calling pause() intends to bring the object to a target state
    // of STATE_PAUSED.
    private int mCurrentState = STATE_IDLE;
    private int mTargetState = STATE_IDLE;

    /**
     * Wraps the current SurfaceTexture. It is null until onSurfaceTextureAvailable and null again
     * after destruction, and while it is null openVideo returns without opening.
     */
    private Surface mSurface = null;
    /**
     * Non-null only between a successful create in openVideo and release or stopPlayback; every
     * use checks it or goes through isInPlaybackState.
     */
    private AbstractPlayer mMediaPlayer = null;
    // decoder type handed to AbstractPlayer
    private int mDecodeType = 1;
    protected IplayerCallback listener;

    /**
     * Cached video size. It is reset to 0 on each open, and 0 means not known yet.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Target area for setScreenMode, set only by setPreferSize; it stays 0 until then.
     */
    private int mPreferWidth;
    private int mPreferHeight;
    private int mSeekWhenPrepared; // recording the seek position while
                                    // preparing
    private int screenMode;
    /**
     * The last mode requested. onPrepared reapplies it when no sizing has been done yet for the
     * current stream.
     */
    private int delayedScreenMode;
    /**
     * Set once setScreenMode has computed a size from a known video size. It is cleared on each
     * open and when the size reads back as zero.
     */
    private boolean isScreenModeSet = false;

    private int mCurrentBufferPercentage;

    /**
     * All false until the first onPrepared, after which they stay true.
     */
    private boolean mCanPause;
    private boolean mCanSeekBack;
    private boolean mCanSeekForward;

    /**
     * Cached duration in ms, where -1 means unknown.
     */
    private int mDuration;

    public TextureVideoViewPlayer(Context context) {
        super(context);
        initVideoView(context);
    }

    public TextureVideoViewPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initVideoView(context);
    }

    public TextureVideoViewPlayer(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVideoView(context);
    }

    /**
     * Both accessibility hooks report this class's name instead of TextureView's.
     */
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
     * Returns getDefaultSize unchanged; no aspect adjustment is applied here.
     */
    public int resolveAdjustedSize(int desiredSize, int measureSpec) {
        int result = getDefaultSize(desiredSize, measureSpec);
        return result;
    }

    /**
     * Installs the texture listener, which is how a Surface reaches openVideo, and creates the
     * handler that every player will post to.
     */
    private void initVideoView(Context context) {
        // Models where isHighEndModel is true use decoder type 2 instead of the default 1; the
        // value goes to AbstractPlayer as is.
        if (DevicesStrategy.isHighEndModel()) {
            mDecodeType = 2;
        }
        mContext = context;
        mVideoWidth = 0;
        mVideoHeight = 0;
        setSurfaceTextureListener(mSurfaceTextureListener);
        mCurrentState = STATE_IDLE;
        mTargetState = STATE_IDLE;
        callbackHandler = new TextureVideoViewHandler(this);
    }

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        setVideoURI(uri, null);
    }

    /**
     * Clears any pending resume position, then tries to open at once. If no surface exists yet,
     * openVideo returns and the open happens later from onSurfaceTextureAvailable.
     */
    public void setVideoURI(Uri uri, Map<String, String> headers) {
        mUri = uri;
        mSeekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    /**
     * Frees the player and returns both states to IDLE; unlike release it calls no reset, and it
     * keeps mUri so resume can reopen.
     */
    @Override
    public void stopPlayback() {
        LogHelper.d(TAG, "stopPlayback");
        if (mMediaPlayer != null) {
            // stop() is issued only from PLAYING, PAUSED or PLAYBACK_COMPLETED, the states
            // numbered above PREPARED.
            if (mCurrentState > STATE_PREPARED) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            mTargetState = STATE_IDLE;
            try {
                AudioManager am = (AudioManager) GlobalApplication
                        .getApplication().getSystemService(Context.AUDIO_SERVICE);
                // Gives up the audio focus that openVideo requested; any failure here is only
                // printed.
                am.abandonAudioFocus(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void openVideo() {
        // Both a URI and a surface are needed, and whichever arrives last calls this again. Any
        // earlier player is then released with release(false), which keeps mTargetState so that a
        // start() or pause() issued before the open still applies in onPrepared.
        if (mUri == null || mSurface == null) {
            // not ready for playback just yet, will try again later
            return;
        }

        // we shouldn't clear the target state, because somebody might have
        // called start() previously
        release(false);

        try {
            AudioManager am = (AudioManager) GlobalApplication
                    .getApplication().getSystemService(Context.AUDIO_SERVICE);
            am.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            // Each open builds a fresh AbstractPlayer bound to the current surface and the shared
            // handler. The per-stream caches are reset after create so that size, duration and
            // buffer values from the previous stream are not reused.
            mMediaPlayer = new AbstractPlayer(mContext, null, mSurface,
                    callbackHandler, mDecodeType);
            mMediaPlayer.create(mUri.toString());
            mDuration = -1;
            mVideoWidth = 0;
            mVideoHeight = 0;
            isScreenModeSet = false;
            mCurrentBufferPercentage = 0;
            mCurrentState = STATE_PREPARING;

        } catch (IllegalArgumentException ex) {
            // Only IllegalArgumentException is caught here. The state becomes ERROR and the
            // listener hears it through onError, with a null player if construction itself threw.
            LogHelper.w(TAG, "Unable to open content: " + mUri, ex);
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            onError(mMediaPlayer != null ? mMediaPlayer.getMediaPlayer() : null, 1, 0);
        }
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height,
            int sar_num, int sar_den) {
        LogHelper.d(TAG, "onVideoSizeChanged, width:" + width + ", height:"
                + height);
        // The reported width and height are ignored and the size is reread. Before PREPARED
        // getVideoWidth returns 0, so an early size message only clears isScreenModeSet and leaves
        // the sizing to onPrepared.
        mVideoWidth = getVideoWidth();
        mVideoHeight = getVideoHeight();

        if (mVideoWidth == 0 || mVideoHeight == 0) {
            isScreenModeSet = false;
        } else {
            Log.i(TAG, "setFixedSize, mVideoWidth:" + mVideoWidth
                    + ", mVideoHeight:" + mVideoHeight);
            setVideoRect();
        }

    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        // The state is set first so that the seekTo and start calls below pass isInPlaybackState.
        // After that come sizing, the pending seek, auto-start, and finally the listener.
        mCurrentState = STATE_PREPARED;
        LogHelper.d(TAG, "onPrepared");

        mCanSeekForward = true;
        mCanSeekBack = true;
        mCanPause = true;

        mVideoWidth = getVideoWidth();
        mVideoHeight = getVideoHeight();
        if (!isScreenModeSet) {
            LogHelper.d(TAG, "calling setScreenMode in onPrepared");
            setScreenMode(delayedScreenMode);
        }

        // The value is copied because seekTo zeroes mSeekWhenPrepared. For example, after
        // setMediaData with a history position of 30000, seekTo(30000) runs here before start.
        int seekToPosition = mSeekWhenPrepared; // mSeekWhenPrepared may be
        // changed after seekTo() call
        if (seekToPosition != 0) {
            seekTo(seekToPosition);
        }

        // Playback starts on prepare unless pause() was called while preparing.
        if (mTargetState != STATE_PAUSED) {
            start();
        }

        if (listener != null) {
            listener.onPrepared(mp);
        }
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        // COMPLETED fails isInPlaybackState, so a later start() only records the target; playing
        // again needs a new open or resume.
        mCurrentState = STATE_PLAYBACK_COMPLETED;
        mTargetState = STATE_PLAYBACK_COMPLETED;
        Log.d(TAG, "onCompletion,mCurrentState:" + mCurrentState);
        if (listener != null) {
            listener.onCompletion(mp);
        }
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        if (listener != null) {
            listener.onInfo(mp, what, extra);
        }
        return true;
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        if (listener != null) {
            listener.onSeekToComplete(mp);
        }
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        // Returns true whether or not a listener exists, and leaves the player in place until
        // release or stopPlayback.
        mCurrentState = STATE_ERROR;
        mTargetState = STATE_ERROR;

        if (listener != null) {
            listener.onError(mp, what, extra);
        }
        return true;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        mCurrentBufferPercentage = percent;
        if (listener != null) {
        }
    }

    /*
     * release the media player in any state
     */
    private void release(boolean cleartargetstate) {
        // The player is reset before it is released. With false (from openVideo and suspend) the
        // pending target survives; with true (from surface destruction) it becomes IDLE.
        LogHelper.d(TAG, "release");
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            if (cleartargetstate) {
                mTargetState = STATE_IDLE;
            }
            try {
                AudioManager am = (AudioManager) GlobalApplication
                        .getApplication().getSystemService(Context.AUDIO_SERVICE);
                am.abandonAudioFocus(null);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void start() {
        // PLAYING is always recorded as the target. The player itself starts only in a playback
        // state; otherwise onPrepared or the texture size callback starts it later.
        LogHelper.d(TAG, "start");
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
        }
        mTargetState = STATE_PLAYING;
    }

    @Override
    public void pause() {
        // A pause made before preparation finishes keeps the target at PAUSED, which stops
        // onPrepared from starting playback.
        LogHelper.d(TAG, "pause");
        if (isInPlaybackState()) {
            mMediaPlayer.pause();
            mCurrentState = STATE_PAUSED;
        }
        mTargetState = STATE_PAUSED;
    }

    /**
     * Drops the player but keeps mUri, the surface and the target, so resume can reopen the same
     * stream. The current position is not saved into mSeekWhenPrepared.
     */
    public void suspend() {
        release(false);
    }

    public void resume() {
        openVideo();
    }

    // cache duration as mDuration for faster access

    @Override
    public int getDuration() {
        // Once positive, the player's duration is cached. Outside a playback state the cache is
        // reset to -1 so the next stream is read again; a nonpositive reading is not cached and is
        // queried again on each call.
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
    public int getCurrentPosition()
    {
    	return isInPlaybackState() ? mMediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int msec) {
        LogHelper.d(TAG, "seekTo:" + msec);
        // In a playback state it seeks now and clears any pending position. Otherwise the value is
        // kept for onPrepared or the texture size callback, so seekTo(5000) during PREPARING is
        // applied at preparation.
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(msec);
            mSeekWhenPrepared = 0;
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    @Override
    public boolean isPlaying() {
        try
        {
        	// Exceptions thrown by the player are printed and reported as not playing.
        	return isInPlaybackState() && mMediaPlayer.isPlaying();
        }catch(Exception e)
        {
        	e.printStackTrace();
        }
        return false;    
    }

    public int getBufferPercentage() {
        // Returns the last percent given to onBufferingUpdate, which is reset to 0 on each open,
        // or 0 when there is no player.
        if (mMediaPlayer != null) {
            return mCurrentBufferPercentage;
        }
        return 0;
    }

    /**
     * True only in PREPARED, PLAYING or PAUSED, and only with a player present.
     */
    private boolean isInPlaybackState() {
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

    TextureView.SurfaceTextureListener mSurfaceTextureListener = new TextureView.SurfaceTextureListener() {

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface,
                int width, int height) {
            Log.i(TAG, "onSurfaceTextureSizeChanged, width:" + width
                    + ", height:" + height);

            // Play resumes only when the target is PLAYING, a player exists and the new texture
            // size equals the cached video size. Any pending seek is applied first, and start()
            // still acts only in a playback state.
            boolean initialized = mTargetState == STATE_PLAYING;
            boolean sameSize = mVideoWidth == width && mVideoHeight == height;
            if (mMediaPlayer != null && initialized && sameSize) {
                if (mSeekWhenPrepared != 0) {
                    seekTo(mSeekWhenPrepared);
                }
                start();
            }

            if (listener != null) {
                listener.onSurfaceTextureSizeChanged(surface, width, height);
            }
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface,
                int width, int height) {
            Log.i(TAG, "onSurfaceTextureAvailable, width:" + width
                    + ", height:" + height);
            // The new Surface wraps the texture and openVideo runs at once, so if a URI was
            // already set the stream opens here.
            mSurface = new Surface(surface);
            openVideo();

            if (listener != null) {
                listener.onSurfaceTextureAvailable(surface, width, height);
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

            release(true);
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }

    };

    @Override
    public final void setPlayerListener(IplayerCallback callback) {
        // Only the first call takes effect, and later callbacks are ignored. The proxy wraps even
        // a null callback, so once set the listener is never null and its methods then do nothing.
        if (listener == null) {
            listener = new ReportProxyCallbackListener(callback);
        }
    }

    @Override
    public void setNextVideo(PlayerData data) {
    }

    @Override
    public boolean hasNextPlayer() {
        return false;
    }

    @Override
    public int getNextPlayerState() {
        return 0;
    }

    private String getOnlinePlayUrl() {
        return (mPlayerData == null) ? null : mPlayerData.getmPlayUrl();
    }

    @Override
    public void setMediaData(PlayerData mPlayData) {
        mPlayerData = mPlayData;
        // A null value clears the URI but leaves any current player running. A null play URL
        // leaves the previous URI in place.
        if (mPlayData == null) {
            mUri = null;
        } else {
            String videoPath = getOnlinePlayUrl();
            if (videoPath != null) {
                mUri = Uri.parse(videoPath);
                setVideoURI(mUri);
                // This is assigned after setVideoURI because setVideoURI zeroes mSeekWhenPrepared;
                // onPrepared then seeks to the position, cast to int.
                mSeekWhenPrepared = (int) mPlayerData.getmHistoryPosition();
            }
        }
    }

    public final int getScreenMode() {
        // Returns the last requested mode even when it has not yet been applied to the layout.
        return delayedScreenMode;
    }

    @Override
    public final void setScreenMode(int mode) {
        screenMode = mode;
        delayedScreenMode = mode;
        // Sizing happens only when the context is an Activity. With an unknown video size the
        // preferred size is used as is, provided both parts are positive, and isScreenModeSet
        // stays false so that onPrepared redoes the sizing.
        if (mContext instanceof Activity) {
            int screenWidth = mPreferWidth;
            int screenHeight = mPreferHeight;
            int newScreenWidth = screenWidth;
            int newScreenHeight = screenHeight;
            int videoHeight = getVideoHeight();
            int videoWidth = getVideoWidth();
            if ((videoWidth == 0) || (videoHeight == 0)) {
                LogHelper.d(TAG, "setScreenMode videoWidth = " + videoWidth
                        + " videoHeight = " + videoHeight + ", mPreferWidth:"
                        + mPreferWidth + ", mPreferHeight:" + mPreferHeight);
                if ((mPreferWidth > 0) && (mPreferHeight > 0))
                {
                    ViewGroup.LayoutParams params = this.getLayoutParams();
                    params.width = mPreferWidth;
                    params.height = mPreferHeight;
                    this.setLayoutParams(params);

                    Log.i(TAG, "setFixedSize, mPreferWidth:" + mPreferWidth
                            + ", mPreferHeight:" + mPreferHeight);
                    requestLayout();
                    setVideoRect();
                }
            } else {
                float videoRatio = (float) (videoWidth) / videoHeight;
                float settingRatio = (float) (screenWidth) / screenHeight;
                LogHelper.d(TAG, "setScreenMode, screenMode:" + mode
                        + " ,mPreferWidth = " + mPreferWidth
                        + " mPreferHeight = " + mPreferHeight);
                LogHelper.d(TAG, "setScreenMode, videoHeight:" + videoHeight
                        + " ,videoWidth:" + videoWidth);
                try {
                    switch (mode) {
                    case 0:
                    case 1:
                        // scale the video to fit inside the preferred size
                        if (videoRatio > settingRatio) {
                            newScreenWidth = screenWidth;
                            newScreenHeight = (screenWidth * videoHeight)
                                    / videoWidth;
                        } else {
                            newScreenHeight = screenHeight;
                            newScreenWidth = (screenHeight * videoWidth)
                                    / videoHeight;
                        }
                        break;
                    case 3:
                        // scale the video to cover the preferred size
                        if (videoRatio > settingRatio) {
                            newScreenHeight = screenHeight;
                            newScreenWidth = (screenHeight * videoWidth)
                                    / videoHeight;
                        } else {
                            newScreenWidth = screenWidth;
                            newScreenHeight = (screenWidth * videoHeight)
                                    / videoWidth;
                        }
                        break;
                    case 4:
                        // original video size
                        newScreenHeight = videoHeight;
                        newScreenWidth = videoWidth;
                        break;
                    case 5:
                    case 6:
                        // original size, shrunk when larger than the preferred size
                        if (((videoWidth > screenWidth) || (videoHeight > screenHeight))) {
                            float scaleRatio = Math.max(
                                    (float) videoWidth / (float) screenWidth,
                                    (float) videoHeight / (float) screenHeight);
                            newScreenWidth = (int) Math.floor(videoWidth
                                    / scaleRatio);
                            newScreenHeight = (int) Math.floor(videoHeight
                                    / scaleRatio);
                        } else {
                            if (((float) videoWidth / (float) videoHeight) > ((float) screenWidth / (float) screenHeight)) {
                                newScreenWidth = screenWidth;
                                newScreenHeight = (int) Math.floor(videoHeight
                                        * (float) screenWidth
                                        / (float) videoWidth);
                            } else {
                                newScreenHeight = screenHeight;
                                newScreenWidth = (int) Math.floor(videoWidth
                                        * (float) screenHeight
                                        / (float) videoHeight);
                            }
                        }
                        break;
                    case 8:
                        // size derived from the preferred size with a 4/3 factor
                        if (settingRatio > 1.3333334F) {
                            newScreenWidth = (int) Math
                                    .floor(screenHeight * 4.0F / 3.0F);
                        } else {
                            newScreenHeight = (int) Math
                                    .floor(screenWidth * 4.0F / 3.0F);
                        }
                        break;
                    // Any other mode keeps the preferred size unchanged.
                    default:
                        break;
                    }
                    LogHelper.d(TAG, "setScreenMode scaleWidth=" + newScreenWidth
                            + " scaleHeight=" + newScreenHeight);

                    // Marking the sizing as done stops onPrepared from applying it again for this
                    // stream. Any exception in this block is printed and skips the remaining
                    // layout steps.
                    isScreenModeSet = true;

                    ViewGroup.LayoutParams params = this.getLayoutParams();
                    params.width = newScreenWidth;
                    params.height = newScreenHeight;
                    this.setLayoutParams(params);

                    Log.i(TAG, "setFixedSize, newScreenWidth:" + newScreenWidth
                            + ", newScreenHeight:" + newScreenHeight);
                    requestLayout();
                    setVideoRect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean isAdPlaying() {
        return false;
    }

    @Override
    public boolean isPrepared() {
        // True from PREPARED upward, including PLAYBACK_COMPLETED; ERROR (-1) and states before
        // preparation give false.
        if (mMediaPlayer == null)
            return false;
        return mCurrentState >= STATE_PREPARED;
    }

    @Override
    public int getVideoWidth() {
        // Returns 0 before preparation even if the player already knows the size, which lets
        // callers treat 0 as not ready.
        if (!isPrepared()) {
            Log.i(TAG, "getVideoWidth is not Prepared,return 0");
            return 0;
        }
        // The cached size wins once nonzero; it is cleared when a new stream is opened.
        return (mVideoWidth > 0) ? mVideoWidth : mMediaPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        if (!isPrepared()) {
            return 0;
        }
        return (mVideoHeight > 0) ? mVideoHeight : mMediaPlayer
                .getVideoHeight();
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
    public void setLooping(boolean isLooping) {
        // Applies whenever a player exists, even while it is preparing. Each openVideo creates a
        // new player, so the setting has to be made again after a reopen.
        if (mMediaPlayer != null) {
            mMediaPlayer.setLooping(isLooping);
        }
    }

    @Override
    public int getUiVisibility() {
        return getSystemUiVisibility();
    }

    private void setVideoRect() {
        // Runs only on devices where is17TvModel is true. The rectangle is read 50 ms later, after
        // the layout request just made, and mMediaPlayer is checked again because it may have been
        // released in the meantime.
        if (DevicesStrategy.is17TvModel() && mMediaPlayer != null) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    Rect frame = new Rect();
                    getGlobalVisibleRect(frame);
                    if (mMediaPlayer == null) {
                        return;
                    }
                    boolean result = mMediaPlayer.setVideoRec(frame);
                    Log.i(TAG, "setVideoRect, result:" + result + ", rect:"
                            + frame);
                }
            }, 50);
        }
    }

    @Override
    public void setVolume(float volume) {
        // Ignored outside a playback state, and the value is not kept for later; setPlayerSpeed
        // below behaves the same way.
        if (isInPlaybackState()) {
            mMediaPlayer.setVolume(volume);
        }
    }

    @Override
    public void setPlayerSpeed(float speed) {
        Log.d(TAG, "setPlayerSpeed, speed:" + speed);
        
        if (isInPlaybackState()) {
            mMediaPlayer.setPlayerSpeed(speed);
        }
    }

}
