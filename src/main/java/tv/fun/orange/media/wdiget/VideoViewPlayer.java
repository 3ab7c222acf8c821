/*
 * Plays one video onto its own surface through an AbstractPlayer and tracks the player's life
 * cycle in a small state machine. Playback opens only once both a URI (from setVideoURI,
 * openVideoUri or setMediaData) and a live surface exist, so whichever arrives second triggers
 * openVideo. Player events arrive at the listener methods, or as PlayerHandler messages routed to
 * them; they update currentState and are passed on to the single registered IplayerCallback.
 * targetState holds what callers asked for (start, pause, seek) before preparation, so onPrepared
 * or surfaceChanged can apply it later. setScreenMode and setTextViewSize size the view and an
 * optional licence label from the preferred size and the video size.
 */
package tv.fun.orange.media.wdiget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.milavia.play.handlerThread.AbstractPlayer;
import com.milavia.play.handlerThread.AbstractPlayerListener;
import com.milavia.play.interfaces.IPlayerInterface;
import com.milavia.play.interfaces.IplayerCallback;
import com.milavia.player.play.domain.PlayerData;

import java.lang.ref.WeakReference;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.device.DeviceUtils;
import com.milavia.player.play.funshionplayer.ReportProxyCallbackListener;
import tv.fun.orange.utils.TextViewUtils;

public class VideoViewPlayer extends SurfaceView implements AbstractPlayerListener, IPlayerInterface {
    // all possible internal states
    private static final int STATE_ERROR = -1;
    /**
     * The numeric order of these states matters: isPrepared tests currentState >= STATE_PREPARED
     * and stopPlayback stops only above STATE_PREPARED, so STATE_ERROR (-1) passes neither test.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;
    protected static final String TAG = VideoViewPlayer.class.getSimpleName();
    private Uri videoUri;
    private Context context;
    /**
     * currentState is the state the player has actually reached; targetState is the state callers
     * last asked for.
     */
    private int currentState = STATE_IDLE;
    private int targetState = STATE_IDLE;
    // All the stuff we need for playing and showing a video
    private SurfaceHolder surfaceHolder = null;
    /**
     * Null whenever no video is open; almost every control method checks this or isInPlaybackState
     * before touching it.
     */
    private AbstractPlayer mediaPlayer = null;
    // player implementation type handed to AbstractPlayer
    private int playerType = 1;
    /**
     * Cached duration in milliseconds; -1 means unknown, and getDuration then asks the player
     * again.
     */
    private int duration;
    /**
     * Bounding box from setPreferSize that setScreenMode fits the video into.
     */
    private int preferWidth, preferHeight;
    private int videoWidth;
    private int videoHeight;
    private PlayerData mediaData;
    private int requestedScreenMode;
    private int screenMode;
    /**
     * Position to seek to once playback is possible; 0 means nothing is pending, so a pending seek
     * to 0 cannot be told apart from none.
     */
    private int seekWhenPrepared;
    /**
     * True once setScreenMode has laid out a real video size; while false, onPrepared applies the
     * screen mode again.
     */
    private boolean sizeApplied = false;
    private boolean canPause;
    private boolean canSeek;
    private TextView licenceView;
    private boolean hasPrepared;
    /**
     * Routes messages with what codes 0 to 6 to the listener methods on the thread that created
     * this view.
     */
    private PlayerHandler handler;
    private boolean advert;
    private String licence;
    private boolean shopping;
    private int bufferPercentage;
    /**
     * Set once by setPlayerListener, always wrapped in a ReportProxyCallbackListener.
     */
    protected IplayerCallback playerCallback;
    /**
     * Ties the player to the surface's life: creation opens the video, destruction releases the
     * player.
     */
    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            Log.d(TAG, "surfaceChanged,w:" + w + ",h:" + h);
            // Playback resumes here only if callers want it playing and the surface already has
            // the video's exact size; a pending seek is applied before start.
            boolean isValidState = (targetState == STATE_PLAYING);
            boolean hasValidSize = (videoWidth == w && videoHeight == h);
            if (mediaPlayer != null && isValidState && hasValidSize) {
                if (seekWhenPrepared != 0) {
                    seekTo(seekWhenPrepared);
                }
                start();
            }
            if (playerCallback != null) {
                playerCallback.surfaceChanged(holder, format, w, h);
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Log.d(TAG, "surfaceCreated");
            // The holder must be stored before openVideo, which returns without doing anything
            // while surfaceHolder is null.
            surfaceHolder = holder;
            openVideo();
            if (playerCallback != null) {
                playerCallback.surfaceCreated(holder);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // after we return from this we can't use the surface any more
            Log.d(TAG, "surfaceDestroyed");
            // Cleared first so nothing reopens the video on a dead surface; release(true) then
            // drops the player and resets targetState to IDLE.
            surfaceHolder = null;
            if (playerCallback != null) {
                playerCallback.surfaceDestroyed(holder);
            }
            release(true);
        }
    };

    public VideoViewPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public VideoViewPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoViewPlayer(Context context) {
        super(context);
        init(context);
    }

    @SuppressLint("NewApi")
    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(VideoViewPlayer.class.getName());
    }

    @SuppressLint("NewApi")
    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(VideoViewPlayer.class.getName());
    }

    /**
     * Shared by every constructor: chooses player type 2 when DeviceUtils.useAlternatePlayer says
     * so, otherwise 1, and registers the surface callback.
     */
    private void init(Context ctx) {
        if (DeviceUtils.useAlternatePlayer()) {
            playerType = 2;
        }
        context = ctx;
        videoWidth = 0;
        videoHeight = 0;
        getHolder().addCallback(surfaceCallback);
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        currentState = STATE_IDLE;
        targetState = STATE_IDLE;

        // Created here, so player messages are handled on the thread that builds the view.
        handler = new PlayerHandler(this);
    }

    /**
     * Same as openVideoUri without headers.
     */
    public void setVideoURI(Uri uri) {
        openVideoUri(uri, null);
    }

    /**
     * 设置视频URI
     */
    public void openVideoUri(Uri uri, Map<String, String> headers) {
        // A new URI drops any pending seek and the cached video size, so the next onPrepared reads
        // the size from the player and lays out again.
        videoUri = uri;
        seekWhenPrepared = 0;
        videoWidth = 0;
        videoHeight = 0;
        sizeApplied = false;
        openVideo();
        requestLayout();
        invalidate();
    }

    @Override
    public void stopPlayback() {
        Log.d(TAG, "stopPlayback");
        if (mediaPlayer != null) {
            // Only PLAYING, PAUSED and PLAYBACK_COMPLETED are stopped; earlier or error states go
            // straight to release.
            if (currentState > STATE_PREPARED) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;

            currentState = STATE_IDLE;
            targetState = STATE_IDLE;
            // Gives up the focus that openVideo requested with the same null listener.
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            am.abandonAudioFocus(null);
        }
    }

    /**
     * Runs only when both a URI and a surface exist; each of setVideoURI and surfaceCreated calls
     * it, so whichever comes last opens the video.
     */
    private void openVideo() {
        if (videoUri == null) {
            // not ready for playback just yet, will try again later
            return;
        }
        if (surfaceHolder == null) {
            return;
        }
        // Tell the music playback service to pause
        Intent i = new Intent("com.android.music.musicservicecommand");
        i.putExtra("command", "pause");
        context.sendBroadcast(i);

        // Focus is requested with a null listener, so focus changes are not reported back to this
        // view.
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        // we shouldn't clear the target state, because somebody might have
        // called start() previously
        release(false);
        try {
            // The player draws into this view's holder and gets the handler so its events come
            // back as messages.
            mediaPlayer = new AbstractPlayer(context, getHolder(), null, handler, playerType);
            mediaPlayer.create(videoUri.toString());

            // New stream: forget the cached duration and buffer level until the player reports
            // them.
            duration = -1;
            bufferPercentage = 0;
            currentState = STATE_PREPARING;
        } catch (IllegalArgumentException ex) {
            Log.w(TAG, "Unable to open content: " + videoUri, ex);
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            // When the constructor succeeded and create threw, the new player is passed on;
            // otherwise null. Error code 1 with extra 0 is sent to the callback.
            onError(mediaPlayer != null ? mediaPlayer.getMediaPlayer() : null, 1, 0);
        }
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height,
                                   int sar_num, int sar_den) {
        Log.d(TAG, "onVideoSizeChanged, width:" + width + ", height:" + height);
        // The arguments are only logged. The size comes from getVideoWidth and getVideoHeight,
        // which return 0 before prepare and then keep the first nonzero value cached in the
        // fields until a new URI is set.
        videoWidth = getVideoWidth();
        videoHeight = getVideoHeight();
        if (videoWidth != 0 && videoHeight != 0) {
            getHolder().setFixedSize(videoWidth, videoHeight);
            requestLayout();
        } else {
            // Clearing sizeApplied makes the next onPrepared apply the screen mode again.
            sizeApplied = false;
        }
    }

    /**
     * Sizes and places the licence label in the parent's bottom-right corner; does nothing unless
     * a player is in a playback state and a licence text is set.
     */
    private void setTextViewSize(int width) {
        if (!isInPlaybackState()) {
            Log.i(TAG, "setTextViewSize, is not playback state, do nothing");
            return;
        }
        if (TextUtils.isEmpty(licence)) {
            Log.i(TAG, "setTextViewSize, mLicence is empty, do nothing");
            return;
        }
        Log.d(TAG, "videoWidth:" + width);
        int verticalMargin = GlobalApplication.getApplication().getResources()
                .getDimensionPixelSize(R.dimen.dimen_54px);
        int bottomMargin = GlobalApplication.getApplication().getResources()
                .getDimensionPixelSize(R.dimen.dimen_48px);
        int textSize = GlobalApplication.getApplication().getResources()
                .getDimensionPixelSize(R.dimen.dimen_36px);
        // smaller licence text when the preferred width is below the screen width
        if (width < GlobalApplication.getInstance().getScreenWidth()) {
            verticalMargin = GlobalApplication.getApplication().getResources()
                    .getDimensionPixelSize(R.dimen.dimen_30px);
            bottomMargin = GlobalApplication.getApplication().getResources()
                    .getDimensionPixelSize(R.dimen.dimen_26px);
            textSize = GlobalApplication.getApplication().getResources()
                    .getDimensionPixelSize(R.dimen.dimen_22px);
        }

        // The first call creates the label and adds it to the parent, which must be a ViewGroup;
        // later calls read its params back as FrameLayout.LayoutParams and only change text size
        // and margins.
        if (licenceView == null) {
            licenceView = new TextView(context);
            licenceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            licenceView
                    .setTextColor(GlobalApplication.getApplication().getResources().getColor(R.color.font_color_alpha_100));
            FrameLayout.LayoutParams tvParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            tvParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            tvParams.rightMargin = verticalMargin;
            tvParams.bottomMargin = bottomMargin;
            ((ViewGroup) getParent()).addView(licenceView, tvParams);
        } else {
            licenceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            FrameLayout.LayoutParams tvParams = (FrameLayout.LayoutParams) licenceView
                    .getLayoutParams();
            tvParams.rightMargin = verticalMargin;
            tvParams.bottomMargin = bottomMargin;
            licenceView.setLayoutParams(tvParams);
        }

    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        // The state is set before anything else so getVideoWidth, seekTo and start below see the
        // player as prepared.
        currentState = STATE_PREPARED;
        Log.d(TAG, "onPrepared");
        canPause = true;
        canSeek = true;

        hasPrepared = true;
        // The cached size is 0 after a new URI, so these calls read the size from the player.
        videoWidth = getVideoWidth();
        videoHeight = getVideoHeight();

        // Lays out only if the size was not already applied, for example by onVideoSizeChanged
        // followed by setScreenMode.
        if (!sizeApplied) {
            Log.d(TAG, "calling setScreenMode in onPrepared");
            setScreenMode(screenMode);
        }

        // At this point seekTo goes straight to the player and clears seekWhenPrepared.
        int seekToPosition = seekWhenPrepared;
        if (seekToPosition != 0) {
            seekTo(seekToPosition);
        }

        // Any target other than PAUSED, including IDLE, starts playback, so only a pause() called
        // during preparation keeps it stopped.
        if (targetState != STATE_PAUSED) {
            start();
        }

        if (playerCallback != null) {
            playerCallback.onPrepared(mp);
        }

        // The label is sized with preferWidth, so setPreferSize must have been called first for
        // the larger or smaller dimensions to match the view.
        if (!TextUtils.isEmpty(licence)) {
            setTextViewSize(preferWidth);
            licenceView.setText(licence);
            TextViewUtils.applyStyle(licenceView);
        }

        if (advert) {
        }
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        // With no next player the view stays COMPLETED, and isInPlaybackState then blocks start,
        // seek and position queries.
        currentState = STATE_PLAYBACK_COMPLETED;
        targetState = STATE_PLAYBACK_COMPLETED;
        // When a next player is queued, its state is taken over and the duration cache is cleared
        // so the next item's length is read.
        if (hasNextPlayer()) {
            currentState = getNextPlayerState();
            targetState = currentState;
            duration = -1;
        }
        Log.d(TAG, "onCompletion,mCurrentState:" + currentState);

        if (playerCallback != null) {
            playerCallback.onCompletion(mp);
        }
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        if (playerCallback != null) {
            playerCallback.onInfo(mp, what, extra);
        }

        // Always reports the info as handled, whether or not a callback exists.
        return true;
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        if (playerCallback != null) {
            playerCallback.onSeekToComplete(mp);
        }
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        // Both states go to ERROR, so isInPlaybackState is false and control calls do nothing
        // until a new video is opened.
        currentState = STATE_ERROR;
        targetState = STATE_ERROR;
        if (playerCallback != null) {
            playerCallback.onError(mp, what, extra);
        }
        return true;
    }

    /*
     * release the media player in any state
     */
    private void release(boolean cleartargetstate) {
        // Resets before releasing; currentState becomes IDLE, and with false targetState is kept
        // so a start() issued earlier still applies after openVideo. Audio focus is not given up
        // here.
        Log.d(TAG, "release");
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();

            mediaPlayer = null;
            currentState = STATE_IDLE;
            if (cleartargetstate) {
                targetState = STATE_IDLE;
            }
        }
    }

    /**
     * targetState is set even when the player is not ready, so a start before preparation is
     * carried out by onPrepared or surfaceChanged.
     */
    @Override
    public void start() {
        Log.d(TAG, "start");
        if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = STATE_PLAYING;
        }
        targetState = STATE_PLAYING;
    }

    /**
     * Like start, the request is recorded; a pause during preparation stops onPrepared from
     * starting playback.
     */
    @Override
    public void pause() {
        Log.d(TAG, "pause");
        if (isInPlaybackState()) {
            mediaPlayer.pause();
            currentState = STATE_PAUSED;
        }
        targetState = STATE_PAUSED;
    }

    /**
     * Cached once positive: a first call while prepared fetches, say, 5400000 from the player and
     * later calls return it; outside a playback state the cache is reset and -1 returned.
     */
    @Override
    public int getDuration() {
        if (isInPlaybackState()) {
            if (duration > 0) {
                return duration;
            }
            duration = mediaPlayer.getDuration();
            return duration;
        }
        duration = -1;
        return duration;
    }

    /**
     * Returns 0 whenever the player is not prepared, playing or paused.
     */
    @Override
    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    /**
     * Outside a playback state the position is kept and applied by onPrepared or surfaceChanged;
     * inside one it goes straight to the player and any pending seek is dropped.
     */
    @Override
    public void seekTo(int msec) {
        Log.d(TAG, "seekTo:" + msec);
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = msec;
        }
    }

    /**
     * Ignored, with no record kept, when the player is not in a playback state.
     */
    @Override
    public void setPlayerSpeed(float speed) {
        Log.d(TAG, "setPlayerSpeed, speed:" + speed);
        if (isInPlaybackState()) {
            mediaPlayer.setPlayerSpeed(speed);
        }
    }

    /**
     * Same as setPlayerSpeed: dropped outside a playback state.
     */
    @Override
    public void setVolume(float volume) {
        if (isInPlaybackState()) {
            mediaPlayer.setVolume(volume);
        }
    }

    /**
     * Any exception from the player is printed and reported as not playing.
     */
    @Override
    public boolean isPlaying() {
        try {
            return isInPlaybackState() && mediaPlayer.isPlaying();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the last value from onBufferingUpdate, reset to 0 by openVideo; 0 while no player
     * exists.
     */
    public int getBufferPercentage() {
        if (mediaPlayer != null) {
            return bufferPercentage;
        }
        return 0;
    }

    /**
     * True only for PREPARED, PLAYING and PAUSED with a player present.
     */
    private boolean isInPlaybackState() {
        return (mediaPlayer != null && currentState != STATE_ERROR
                && currentState != STATE_IDLE
                && currentState != STATE_PREPARING
                && currentState != STATE_PLAYBACK_COMPLETED);
    }

    @Override
    public int getCurrentState() {
        return currentState;
    }

    /**
     * Only the first listener is kept; later calls, even with a different listener, are ignored.
     */
    @Override
    public final void setPlayerListener(IplayerCallback playerCallback) {
        if (this.playerCallback == null) {
            this.playerCallback = new ReportProxyCallbackListener(playerCallback);
        }
    }

    private String getOnlinePlayUrl() {
        return mediaData == null ? null : mediaData.getmPlayUrl();
    }

    /**
     * A null item clears the URI but does not stop a running player; an item whose play URL is
     * null keeps the previous URI.
     */
    @Override
    public void setMediaData(PlayerData mediaData) {
        this.mediaData = mediaData;
        if (this.mediaData == null) {
            videoUri = null;
        } else {
            advert = mediaData.isAdvert();
            licence = mediaData.getLicence();
            shopping = mediaData.isShopping();
            String url = getOnlinePlayUrl();
            if (url != null) {
                videoUri = Uri.parse(url);
                setVideoURI(videoUri);
                // Must come after setVideoURI, which resets seekWhenPrepared to 0; set earlier,
                // the history position would be lost.
                seekWhenPrepared = (int) this.mediaData.getmHistoryPosition();
            }
        }
    }

    public final int getScreenMode() {
        return screenMode;
    }

    /**
     * Sets the view's layout and surface size from preferWidth x preferHeight and the video size.
     * It does nothing outside an Activity context, and before the video size is known it only
     * applies the preferred size.
     */
    @Override
    public final void setScreenMode(int mode) {
        requestedScreenMode = mode;
        screenMode = mode;
        // The mode is stored first, so onPrepared can apply it later even when this call returns
        // early.
        if (!(context instanceof Activity)) {
            return;
        }

        int videoHeight = getVideoHeight();
        int videoWidth = getVideoWidth();
        // Before preparation getVideoWidth and getVideoHeight return 0, so only the preferred box
        // can be applied, and sizeApplied stays false.
        if (videoWidth == 0 || videoHeight == 0) {
            Log.d(TAG, "setScreenMode videoWidth = " + videoWidth + " videoHeight = "
                    + videoHeight + ", mPreferWidth:" + preferWidth
                    + ", mPreferHeight:" + preferHeight);
            if (preferWidth > 0 && preferHeight > 0) {
                ViewGroup.LayoutParams lp = getLayoutParams();
                lp.width = preferWidth;
                lp.height = preferHeight;
                setLayoutParams(lp);
                getHolder().setFixedSize(preferWidth, preferHeight);
            }
            return;
        }

        int width = preferWidth;
        int height = preferHeight;

        Log.d(TAG, "setScreenMode, screenMode:" + mode + " ,mPreferWidth = "
                + preferWidth + " mPreferHeight = "
                + preferHeight);
        Log.d(TAG, "setScreenMode, videoHeight:" + videoHeight
                + " ,videoWidth:" + videoWidth);
        // The ratio comparisons decide which side is kept and which is scaled.
        float ratio = (float) videoWidth / (float) videoHeight;
        float preferRatio = (float) preferWidth / preferHeight;
        try {
            switch (mode) {
                // Fit inside: video 1280x720 (1.78) in 1920x1200 (1.6) keeps width 1920 and sets
                // height = 1920*720/1280 = 1080.
                case 0:
                case 1:
                    // keep the video ratio inside the preferred size
                    if (ratio > preferRatio) {
                        height = (width * videoHeight) / videoWidth;
                    } else {
                        width = (height * videoWidth) / videoHeight;
                    }
                    break;
                case 2:
                case 7:
                    break;
                // Cover: the same video in 1920x1200 keeps height 1200 and sets width =
                // 1200*1280/720 = 2133 with integer division, wider than the box.
                case 3:
                    // keep the video ratio and cover the preferred size
                    if (ratio > preferRatio) {
                        width = (height * videoWidth) / videoHeight;
                    } else {
                        height = (width * videoHeight) / videoWidth;
                    }
                    break;
                // Native size: the box is ignored and the video's own size is used.
                case 4:
                    width = videoWidth;
                    height = videoHeight;
                    break;
                // Smaller video: 640x360 in 1920x1080 has equal ratios, so width =
                // floor(1080*640/360) = 1920. Larger video: 3840x2160 in 1920x1200 gives multiple
                // = max(2, 1.8) = 2, so 1920x1080.
                case 5:
                case 6:
                    // scale up to fit, or shrink when the video is larger than the preferred size
                    if (videoWidth <= width && videoHeight <= height) {
                        if ((float) videoWidth / (float) videoHeight > (float) width
                                / (float) height) {
                            height = (int) Math.floor((float) width
                                    * (float) videoHeight
                                    / (float) videoWidth);
                        } else {
                            width = (int) Math.floor((float) height
                                    * (float) videoWidth
                                    / (float) videoHeight);
                        }
                    } else {
                        float multiple = Math.max((float) videoWidth
                                / (float) width, (float) videoHeight
                                / (float) height);
                        width = (int) Math.floor((float) videoWidth / multiple);
                        height = (int) Math.floor((float) videoHeight / multiple);
                    }
                    break;
                // In 1920x1080, 1.78 > 1.33, so width = floor(1080*4/3) = 1440 and height stays
                // 1080.
                case 8:
                    // 4:3 inside the preferred size
                    if ((float) width / (float) height > 4f / 3f) {
                        width = (int) Math.floor(height * 4f / 3f);
                    } else {
                        height = (int) Math.floor(width * 3f / 4f);
                    }
                    break;
                default:
                    break;
            }

            // A result exactly equal to the screen size is made two pixels narrower; any other
            // size is left as computed.
            if (width == GlobalApplication.getInstance().getScreenWidth()
                    && height == GlobalApplication.getInstance().getScreenHeight()) {
                width -= 2;
            }
            Log.d(TAG, "setScreenMode scaleWidth=" + width + " scaleHeight=" + height);
            sizeApplied = true;
            ViewGroup.LayoutParams params = getLayoutParams();
            params.width = width;
            params.height = height;
            setLayoutParams(params);
            getHolder().setFixedSize(width, height);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Also true after completion (state 5), so getVideoWidth and getVideoHeight still answer then;
     * never true in ERROR.
     */
    @Override
    public boolean isPrepared() {
        return mediaPlayer != null && currentState >= STATE_PREPARED;
    }

    /**
     * Holds the view weakly, so queued messages do not keep a discarded view alive.
     */
    private static class PlayerHandler extends Handler {
        private WeakReference<VideoViewPlayer> playerRef;

        public PlayerHandler(VideoViewPlayer player) {
            playerRef = new WeakReference<>(player);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoViewPlayer player = playerRef.get();
            // Once the view is gone, its messages are dropped.
            if (player == null)
                return;
            // Codes: 0 error, 1 completion, 2 buffering, 3 prepared, 4 info, 5 video size, 6 seek
            // complete; obj carries the IMediaPlayer and arg1/arg2 the numbers.
            switch (msg.what) {
                case 0:
                    player.onError((IMediaPlayer) msg.obj, msg.arg1, msg.arg2);
                    break;
                case 1:
                    player.onCompletion((IMediaPlayer) msg.obj);
                    break;
                case 2:
                    player.onBufferingUpdate((IMediaPlayer) msg.obj, msg.arg1);
                    break;
                case 3:
                    player.onPrepared((IMediaPlayer) msg.obj);
                    break;
                case 4:
                    player.onInfo((IMediaPlayer) msg.obj, msg.arg1, msg.arg2);
                    break;
                case 5:
                    // Size messages carry no aspect ratio, so 1:1 is passed.
                    player.onVideoSizeChanged((IMediaPlayer) msg.obj, msg.arg1, msg.arg2, 1, 1);
                    break;
                case 6:
                    player.onSeekComplete((IMediaPlayer) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 0 until prepared; afterwards the cached width if positive, otherwise the player's value.
     */
    @Override
    public int getVideoWidth() {
        if (!isPrepared()) {
            Log.i(TAG, "getVideoWidth is not Prepared,return 0");
            return 0;
        }
        return videoWidth > 0 ? videoWidth : mediaPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        if (!isPrepared()) {
            return 0;
        }
        return videoHeight > 0 ? videoHeight : mediaPlayer.getVideoHeight();
    }

    /**
     * Changing the box updates only the licence label; the video layout changes on the next
     * setScreenMode.
     */
    @Override
    public final void setPreferSize(int w, int h) {
        preferWidth = w;
        preferHeight = h;
        setTextViewSize(w);
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Always false for this player.
     */
    @Override
    public boolean isAdPlaying() {
        return false;
    }

    /**
     * Passes only the next item's URL; without a player it is logged and dropped, not kept for
     * later.
     */
    @Override
    public void setNextVideo(PlayerData mediaData) {
        String nextUrl = mediaData.getmPlayUrl();
        Log.d(TAG, "setNextVedio,mNextUri:" + nextUrl);
        if (mediaPlayer != null) {
            mediaPlayer.setNextVideo(nextUrl);
        } else {
            Log.d(TAG, "setNextVedio,mMediaPlayer = null, can not set Next");
        }
    }

    /**
     * False without a player, so onCompletion then treats the stream as finished.
     */
    @Override
    public boolean hasNextPlayer() {
        return mediaPlayer != null ? mediaPlayer.hasNextPlayer() : false;
    }

    /**
     * Without a player this is 0, the same value as STATE_IDLE.
     */
    @Override
    public int getNextPlayerState() {
        return mediaPlayer != null ? mediaPlayer.getNextPlayerState() : 0;
    }

    /**
     * Ignored without a player, and not reapplied when the next video opens.
     */
    @Override
    public void setLooping(boolean looping) {
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    /**
     * Returns the view's system UI visibility flags.
     */
    @Override
    public int getUiVisibility() {
        return getSystemUiVisibility();
    }

    /**
     * Only stores the percentage for getBufferPercentage.
     */
    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        bufferPercentage = percent;
        if (playerCallback != null) {
        }
    }
}
