package com.yunos.tv.player.media.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.zalmefen.ad.api.ISDKAdControl;
import com.zalmefen.ad.event.IAdPlayerListener;
import com.zalmefen.ad.model.VideoInfo;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.accs.UpsCmd;
import com.yunos.tv.player.accs.VideoInfoChangeListener;
import com.yunos.tv.player.ad.IAdErrorListener;
import com.yunos.tv.player.ad.IAdStateChangeListener;
import com.yunos.tv.player.ad.INotifyListener;
import com.yunos.tv.player.ad.IVideoListener;
import com.yunos.tv.player.ad.OttAdMediaPlayer;
import com.yunos.tv.player.retry.AdStrategy;
import com.yunos.tv.player.retry.RetryCounter;
import com.yunos.tv.player.callback.RetryEventCallBack;
import com.yunos.tv.player.config.CloudPlayerConfig;
import com.yunos.tv.player.data.TopAdDataManager;
import com.yunos.tv.player.entity.Definition;
import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.player.error.ErrorCodes;
import com.yunos.tv.player.listener.IAdActionListener;
import com.yunos.tv.player.listener.IPreloadListener;
import com.yunos.tv.player.listener.OnDefinitionChangedListener;
import com.yunos.tv.player.listener.OnVideoInfoListener;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.manager.ScreenWakeManager;
import com.yunos.tv.player.media.ActivityStateEnum;
import com.yunos.tv.player.media.IBaseVideo;
import com.yunos.tv.player.media.IListPlayer;
import com.yunos.tv.player.media.IMediaPlayer;
import com.yunos.tv.player.media.IVideo;
import com.yunos.tv.player.media.IVideoLimit;
import com.yunos.tv.player.media.IVideoVipLimited;
import com.yunos.tv.player.media.PreloadManager;
import com.yunos.tv.player.media.model.IVideoView;
import com.yunos.tv.player.media.model.VideoViewImpl;
import com.yunos.tv.player.media.preload.PreloadPlayerManager;
import com.yunos.tv.player.tools.AdParams;
import com.yunos.tv.player.top.PlaybackInfo;
import com.yunos.tv.player.ut.UtManager;
import com.yunos.tv.player.ut.vpm.VpmLogManager;
import java.lang.ref.WeakReference;
import java.util.List;

public class OTTVideoView extends FrameLayout implements SurfaceHolder.Callback, VideoInfoChangeListener, IAdErrorListener, IAdStateChangeListener, INotifyListener, IVideoListener, IAdActionListener, IPreloadListener, OnDefinitionChangedListener, OnVideoInfoListener, IBaseVideo.OnAdRemainTimeListener, IBaseVideo.OnAudioInfoListener, IBaseVideo.OnFirstFrameListener, IBaseVideo.VideoHttpDnsListener, IBaseVideo.VideoRequestTsListener, IListPlayer, IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnCurrentPositionChanged, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoExtendListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnVideoSizeChangedListener, IVideo {
    private static final String TAG = "OTTVideoView";

    PreloadManager mPreloadManager;
    private IMediaPlayer.OnCurrentPositionChanged mOnCurrentPositionChanged;
    protected IVideoView mVideo = null;

    protected int mCurrentState = 0;
    protected PlaybackInfo mPlaybackInfo;
    protected OttVideoInfo mOttVideoInfo;
    protected int mErrorCode = 0;
    protected int mErrorExtend = 0;
    protected int mPositionWhenComplete = -1;
    protected int mDurationWhenComplete = -1;
    protected int mPreparingTimeout = 30000;
    protected OTTVideoView.ViewHandler mHandler;
    protected boolean mbPrepared = false;
    protected VideoStateChangeListener mOnVideoStateChangeListener;
    protected OnVideoInfoListener mOnVideoInfoListener;
    protected AdStrategy mAdStrategy;
    protected IAdPlayerListener mAdPlayerListener = null;
    private IPreloadListener mPreloadListener;
    protected String mPageName;

    private boolean mAudioFocused = true;
    private boolean mPausedByUser = false;
    private boolean mPauseByActivity = false;

    private VideoInfoChangeListener mVideoInfoChangeCallback = null;
    private OttAdMediaPlayer mAdMediaPlayer;

    private ISDKAdControl mAdControl;
    boolean mActivityBackground = false;
    private int mLastPlayPosition = -1;
    private Handler mDelayHandler = new Handler(Looper.getMainLooper());
    int mPendingState = -1;
    private boolean isAdComplete = true;

    private RetryCounter mRetryCounter;
    private RetryEventCallBack mRetryCallBack;

    private TextView mTvRegisterNum;

    private boolean isNeedRetry(int what, int extra) {
        // These error codes never trigger a retry, whatever the retry callback would say.
        if (what == ErrorCodes.DNA_UPS_ERR_201003001.getCode()
                || what == ErrorCodes.DNA_UPS_ERR_201003007.getCode()
                || what == ErrorCodes.MTOP_NoSupportedTrialResource.getCode()
                || what == ErrorCodes.DNA_UPS_ERR_201010003.getCode()
                || what == 201001000 || what == 201001001 || what == 201001002 || what == 201001004
                || what == 201003003 || what == 201004001 || what == 201004005) {
            return false;
        }
        // For 100000400 the callback decides when one is set. Without a callback, the retry
        // happens only when the "err.play.retry.vv" config is disabled.
        if (what == 100000400) {
            if (mRetryCallBack != null) {
                return mRetryCallBack.onNeedRetry(what);
            }
            return isNewVVOnRetry() ? false : true;
        }

        // Player initialisation failure, and 100000300 only when paired with extra 30020, are also
        // not retried. Extra is checked only for that one code.
        if (what == ErrorCodes.INIT_PLAYER_ERROR.getCode()
                || (what == 100000300 && extra == 30020)
                || what == 230000004 || what == 201004015) {
            return false;
        }
        // For every other code, the callback decides. Without a callback, the default is to retry.
        if (mRetryCallBack != null) {
            return mRetryCallBack.onNeedRetry(what);
        }
        return true;
    }

    private boolean isNewVVOnRetry() {
        return CloudPlayerConfig.getInstance().isEnabledByStringConfig(
                "err.play.retry.vv", "false");
    }

    private void retryPlay() {
        SLog.d(TAG, "retryPlay isAdComplete=" + isAdComplete());
        if (mPlaybackInfo != null) {
            // Reset before the info is reloaded, so the retried playback must report prepared
            // again.
            mbPrepared = false;
            // Once the ad has finished, the retry is told to skip the ad so it is not shown a
            // second time.
            if(isAdComplete()) {
                mPlaybackInfo.putValue("need_ad", false);
            }
            boolean isNewVv = isNewVVOnRetry();
            setVideoInfoEntrance(mPlaybackInfo, mPageName, isNewVv);
            start();
            if(mRetryCallBack != null && mRetryCounter != null) {
                // The retry is reported after start() has been called, using the counter's current
                // try count.
                mRetryCallBack.onRetry(0, mRetryCounter.getTryTimes());
            }
        }
    }

    public void setAlbumId(String albumId) {
        TopAdDataManager.getInstance().setAlbumId(albumId);
    }

    public void setAlbumName(String albumName) {
        TopAdDataManager.getInstance().setAlbumName(albumName);
    }

    public TopAdDataManager getYkAdDataManager() {
        return TopAdDataManager.getInstance();
    }

    public void setShowId(String showId) {
        TopAdDataManager.getInstance().setShowId(showId);
    }
    @Override
    public void onVideoInfoReady(OttVideoInfo ottVideoInfo) {
        if (OTTPlayer.isDebug()) {
            SLog.d(TAG, "onVideoInfoReady" + " info=" + ottVideoInfo);
        }
        mOttVideoInfo = ottVideoInfo;

        if (mPreloadManager != null && ottVideoInfo != null) {
            mPreloadManager.onInfoReady(ottVideoInfo.getTailTime());
        }

        if (mOnVideoInfoListener != null) {
            mOnVideoInfoListener.onVideoInfoReady(ottVideoInfo);
        }

        SLog.d(TAG, "onVideoInfoReady mAdPlayerListener=" + mAdPlayerListener + " carousel valid: " + this.carouselIsValid());
        // The ad listener is fed only for video type 1 that is not carousel play. mAdMediaPlayer
        // is assumed non-null on this path.
        if (mAdPlayerListener != null && mPlaybackInfo != null && mPlaybackInfo.getVideoType() == 1 && !carouselPlay()) {
            VideoInfo videoInfo = mAdMediaPlayer.getVideoInfo();
            if (videoInfo != null) {
                if (ottVideoInfo != null && ottVideoInfo.getVideoExtraInfo() != null) {
                    SLog.d(TAG, "onVideoInfoReady set VideoInfo.adInfo");
                    videoInfo.adInfo = ottVideoInfo.getVideoExtraInfo().getAdJSONObject();
                    videoInfo.bfDvdInfo = ottVideoInfo.getVideoExtraInfo().getBfDVDInfo();
                }
            }
            mAdPlayerListener.onVideoInfoGetted(videoInfo, null);
        }
        UtManager.getInstance().onVideoInfo(this, ottVideoInfo);

        int def = -1;
        if (mPlaybackInfo != null) {
            def = mPlaybackInfo.getDefinition();
        }

        // mOttVideoInfo is dereferenced here without a null check, so a positive definition with
        // null info throws.
        if (def > 0 ) {
            List<Definition> definitions = ottVideoInfo.getDefinitions();

            for (int i = 0; i < definitions.size(); i++) {
                Definition definition = definitions.get(i);
                if (OTTPlayer.isDebug()) {
                    SLog.i(TAG, "setDimensionByDimenMode" + " def=" + def + "  definition: " + definition.definition
                            + " width="
                            + definition.width + " height=" + definition.height);
                }
                // The first definition that matches the requested one and has positive width and
                // height sets the view size. Later entries are ignored.
                if (definition.definition == def && definition.width > 0 && definition.height > 0) {
                    SLog.i(TAG, "setDimensionByDimenMode onVideoInfoReady");
                    setDimensionByDimenMode(definition.width, definition.height);
                    break;
                }
            }
        }
    }

    public void setVideoInfoChangeCallback(VideoInfoChangeListener videoInfoChangeListener) {
        this.mVideoInfoChangeCallback = videoInfoChangeListener;
    }

    public OttVideoInfo getVideoInfo() {
        return mOttVideoInfo;
    }

    public void onTrailerChange(boolean use) {
        SLog.i(TAG, " onTrailer change>>>: " + use);
        if (mVideo != null ) {
            if (mVideo instanceof VideoViewImpl) {
                ((VideoViewImpl) mVideo).setUseStartTime(use);
            }
        }
        if (mPreloadManager != null) {
            mPreloadManager.onTrailerChange(use);
        }
    }

    @Override
    public void notifyState(int state) {
        SLog.d(TAG, "notifyState() called with: state = [" + state + "]");
        if (state == 3) {

            setCurrentState(3);
            clearVideoViewBg();
            try {
                if (isFullScreen()) {
                    ScreenWakeManager.getInstance().setScreenAlwaysOn(true);//Force the screen to wake up
                    setScreenOnWhilePlaying(true);

                }
            } catch (Exception e) {
                SLog.w(TAG, "notifyState: ", e);
            }
        }
    }

    @Override
    public void onActivityStateChange(ActivityStateEnum yeActivityState) {
        if (OTTPlayer.isDebug()) {
            SLog.d(TAG, "onActivityStateChange " + yeActivityState);
        }
        // The background flag is updated before the call below, so mVideo sees the new state.
        // mVideo must be non-null by now.
        if (yeActivityState == ActivityStateEnum.STATE_PAUSED) {
            mActivityBackground = true;
        } else if (yeActivityState == ActivityStateEnum.STATE_RESUMED) {
            mActivityBackground = false;
        }


        mVideo.onActivityStateChange(yeActivityState);
        if (yeActivityState == ActivityStateEnum.STATE_PAUSED) {
            PreloadPlayerManager.getInstance().releaseAll();
        }
        if (mAdControl != null) {
            if (yeActivityState == ActivityStateEnum.STATE_PAUSED) {
                mAdControl.onActivityPause();
                PreloadPlayerManager.getInstance().releaseAll();
            } else if (yeActivityState == ActivityStateEnum.STATE_RESUMED) {
                mAdControl.onActivityResume();
            } else if (yeActivityState == ActivityStateEnum.STATE_DESTROIED) {
                mAdControl.onActivityDestroy();
            }
        }
    }

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public void onPositionChanged(int currPos, int totalDuration) {
        if (OTTPlayer.isDebug() && currPos < 1000)
            SLog.d(TAG, "onPositionChanged position=" + currPos + ", lastPosition=" + mLastPlayPosition);
        // When the play position changes, the heartbeat log is generated.
        if(mLastPlayPosition != currPos) {
            VpmLogManager.getInstance().commitHeartBeat(currPos);
            VpmLogManager.getInstance().commitPp2pVod(false);
        }
        mLastPlayPosition = currPos;

        mPositionWhenComplete = currPos;
        // Negative durations are stored and forwarded as 0.
        mDurationWhenComplete = Math.max(0, totalDuration);
        if (mAdPlayerListener != null) {
            mAdPlayerListener.onCurrentPositionChanged(currPos);
        }
        if(mOnCurrentPositionChanged != null) {
            mOnCurrentPositionChanged.onPositionChanged(currPos, mDurationWhenComplete);
        }
        if(!isAdPlaying() && isPlaying() && mOttVideoInfo != null &&
            !TextUtils.isEmpty(mOttVideoInfo.registerNum)) {
            // Remaining display time in ms. For example, with a show duration of 10000 ms at
            // position 3000 ms, the number is shown for 7000 ms more.
            int delay = mOttVideoInfo.registerNumShowDuration - currPos;
            // The number is shown only when no hide timeout is pending and playback is past 0.
            // This keeps each 1-second tick from re-showing it.
            if(delay > 0 && !mHandler.hasMessages(MESSAGE_REGISTER_NUMBER_TIMEOUT) && currPos > 0) {
                showRegisterNum(mOttVideoInfo.registerNum, delay);
            }
            // Once the display window has passed, a still-visible number is hidden even if the
            // timeout message was lost.
            if(delay <= 0 && mTvRegisterNum != null && mTvRegisterNum.getVisibility() == View.VISIBLE) {
                hideRegisterNum();
            }
        }
    }

    public void setOnPositionChangedListener(
        IMediaPlayer.OnCurrentPositionChanged listener){
        mOnCurrentPositionChanged = listener;
    }

    public void setOnVipLimited(IVideoVipLimited listener) {
        if(mVideo instanceof  IVideoLimit){
            ((IVideoLimit)mVideo).setOnVipLimited(listener);
        }
    }

    public void setOnPreloadListener(IPreloadListener listener) {
        mPreloadListener = listener;
    }

    @Override
    public void onPreloadPrepared(IMediaPlayer mp) {
        SLog.d(TAG, "onPreloadPrepared");
        if(mp != null) {
            int vWidth = mp.getVideoWidth();
            int vHeight = mp.getVideoHeight();
            if (vWidth > 0 && vHeight > 0) {
                setDimensionByDimenMode(vWidth, vHeight);
            }
        }
        if(mPreloadListener != null) {
            mPreloadListener.onPreloadPrepared(mp);
        }
    }

    private static final int MESSAGE_ON_PREPARED_TIMEOUT = 10001;
    private static final int MESSAGE_POSITION_CHANGE = 10005;
    private static final int MESSAGE_RETRY = 10006;
    public static final int MESSAGE_REGISTER_NUMBER_TIMEOUT = 10007;
    private static final int MESSAGE_SET_SURFACE_TRANSPARENT = 10008;
    private static final int MESSAGE_UPS_CMD = 10009;

    /**
     * Holds the view weakly so queued messages do not keep a detached view alive. Messages that
     * arrive after the view is collected are dropped with a warning.
     */
    protected static class ViewHandler extends Handler {
        private final WeakReference<OTTVideoView> viewRef;

        public ViewHandler(OTTVideoView videoView) {
            viewRef = new WeakReference<OTTVideoView>(videoView);
        }

        @Override
        public void dispatchMessage(Message msg) {
            // viewRef.get() is read twice, so in principle the view could be collected between the
            // check and the call.
            if (viewRef == null || viewRef.get() == null) {
                SLog.w(TAG, "dispatchMessage get mVideoView null");
            } else {
                viewRef.get().dispatchMessage(msg);
            }
        }
    }

    public void dispatchMessage(Message msg) {
        switch (msg.what) {
            case MESSAGE_ON_PREPARED_TIMEOUT:
                SLog.w(TAG, "dispatch message preparing timeout");
                dispatchPreparingTimeout();
                break;
            case 10002:
                SLog.w(TAG, "dispatch message MESSAGE_POOR_QUALITY_NETWORK");
                // Loading-too-slow messages act only if the player is still in state 6 (loading)
                // when they fire.
                if (getCurrentState() == 6) {
                    dispatchLoadingOverTime();
                }
                break;
            case 10003:
                SLog.w(TAG, "dispatch message MESSAGE_LOADING_TOO_LONG_SHOW_ERROR");
                if (getCurrentState() == 6) {
                    dispatchLoadingTooLong();
                }
                break;
            case MESSAGE_POSITION_CHANGE:
                if (OTTPlayer.isDebug()) {
                    SLog.d(TAG, "MESSAGE_POSITION_CHANGE isAdPlaying() " + isAdPlaying() + " ,getCurrentState(): " + getCurrentState());
                }
                if (!isAdPlaying() && getCurrentState() == 3) {
                    int position = getCurrentPosition();
                    if (OTTPlayer.isDebug()) {
                        SLog.d(TAG, "MESSAGE_POSITION_CHANGE getCurrentPosition " + position + " ,mLastPlayPosition: " + mLastPlayPosition);
                    }
                    // Runs the position callback on the first tick after a start near zero (last
                    // position below 1000 ms), and otherwise only when the whole-second value
                    // changes. With ticks every 500 ms, 1200 then 1700 both fall in second 1, so
                    // 1700 is skipped, while 2100 moves to second 2 and fires.
                    if ((position > 0 && mLastPlayPosition < 1000) ||
                            (position > -1 && (position / 1000) != (mLastPlayPosition / 1000))) {
                        onPositionChanged(getCurrentPosition(), getDuration());
                    }
                    // Re-arms itself every 500 ms while content plays in state 3. Once an ad plays
                    // or the state changes, no new tick is queued, so polling stops until
                    // onStateChange(3) starts it again.
                    sendGetPositionMessage(500);
                }
                break;
            case MESSAGE_RETRY:
                retryPlay();
                break;
            case MESSAGE_REGISTER_NUMBER_TIMEOUT:
                hideRegisterNum();
                break;
            case MESSAGE_SET_SURFACE_TRANSPARENT:
                 SLog.i(TAG, "handle msg set surface transparent");
                 setSurfaceTransparent();
                 break;
            case MESSAGE_UPS_CMD:
                if (isPlaying()) {
                    executeUpsCmd((UpsCmd) msg.obj);
                } else {
                    // The message being dispatched is still in use, so a copy is queued again.
                    mHandler.sendMessageDelayed(Message.obtain(msg), 500L);
                }
                break;
            default:
                // Message codes not handled above go to the ad strategy. mAdStrategy is not
                // null-checked here, unlike in setCurrentState.
                mAdStrategy.handleMessage(msg);
                break;
        }

    }

    public void setScreenOnWhilePlaying(boolean on) {
        SLog.d(TAG, "setScreenOnWhilePlaying() called with: isScreenOn = [" + on + "], isFullScreen = [" + mIsFullScreen + "].");
        // Both the view and the surface holder keep the screen on, so the setting holds whichever
        // one stays attached.
        this.setKeepScreenOn(on);
        SurfaceView surfaceView = getSurfaceView();
        if (surfaceView != null) {
            SurfaceHolder holder = surfaceView.getHolder();
            if (holder != null) {
                holder.setKeepScreenOn(on);
            }
        }
    }


    public String getYkGuid(){
        return AdParams.getUtParam();
    }

    public void setCurrentState(int state) {
        SLog.d(TAG, "setCurrentState state:" + state + " mCurrentState=" + mCurrentState);
        // Every state change cancels the pending preparing timeout. Only the branch below arms it
        // again.
        mHandler.removeMessages(MESSAGE_ON_PREPARED_TIMEOUT);
        // Entering state 1 while already in state 1 only restarts the preparing timer
        // (mPreparingTimeout, 30000 ms by default) and returns early. No listeners are notified
        // and the loading delay is not scheduled again.
        if (state == 1 && mCurrentState == state) {
            SLog.d(TAG, "send timeout delay");
            mHandler.sendEmptyMessageDelayed(MESSAGE_ON_PREPARED_TIMEOUT, mPreparingTimeout);
            return;
        }

        // Entering state 3 clears the error fields (mErrorCode becomes -1) and the user-pause
        // flag, and marks audio focus as held. This runs even when the state is already 3.
        if (state == 3) {
            this.requestAudioFocus();
            this.mErrorCode = -1;
            this.mErrorExtend = 0;
            this.mPausedByUser = false;
            this.mAudioFocused = true;
        }

        if (mCurrentState != state) {
            mCurrentState = state;

            if (state != 4 || !this.isFullScreen() || this.isAdPlaying()) {
                ;
            } else {
            }

            if (state == 4) {

            } else {
                // Posted rather than called directly, so the pause ad is hidden on a later pass of
                // the UI queue, after this state change has finished.
                post(new Runnable() {
                    @Override
                    public void run() {
                        hidePauseAd();
                    }
                });
            }

            // States 6 and 1 are reported only after a configurable delay
            // ("ott_loading_delay_time", 2000 ms by default), and only for the first-party player.
            // Other states are reported at once and cancel any pending delayed report, so a short
            // load that ends within the delay never reaches listeners.
            if (state != 6 && state != 1 || OTTPlayer.isThirdParty) {
                mDelayHandler.removeCallbacks(mLoadingDelayRun);
                onStateChange(state);
            } else {
                mDelayHandler.removeCallbacks(mLoadingDelayRun);
                long delay = CloudPlayerConfig.getInstance().getConfigLongValue(
                        "ott_loading_delay_time", 2000L);
                SLog.i(TAG, " loading delay state=" + state + " delay time: " + delay);
                // Holds the state that mLoadingDelayRun will report when it fires. A later 6 or 1
                // overwrites it and restarts the delay.
                mPendingState = state;
                mDelayHandler.removeCallbacks(mLoadingDelayRun);
                mDelayHandler.postDelayed(mLoadingDelayRun, delay);
            }

            if (mAdStrategy != null) {
                mAdStrategy.onPlayerStateChanged(this, state);
            }
            UtManager.getInstance().onPlayerEventType(this, state);
            SLog.d(TAG, "isAdPlaying=" + isAdPlaying());
        }
    }

    protected void onStateChange(int state) {
        SLog.d(TAG, "onStateChange " + state);

        // Entering state 3 reports the current position once, when it is positive, and starts the
        // polling loop at once. Any other state stops the polling.
        if (state == 3) {
            int currPos = getCurrentPosition();
            if (currPos > 0) {
                onPositionChanged(currPos, getDuration());
            }
            if (OTTPlayer.isDebug()) {
                SLog.d(TAG, "onStateChange " + getCurrentState() + " currPos : " + currPos);
            }
            sendGetPositionMessage(0);
        } else {
            removeGetPositionMessage();
        }
        if (mOnVideoStateChangeListener != null) {
            mOnVideoStateChangeListener.onStateChange(state);
        }
        if (mPreloadManager != null) {
            mPreloadManager.onVideoStateChange(state);
        }

        if (mAdPlayerListener != null) {
            if (state == 4) {
                // A pause caused by the activity is not forwarded to the ad listener. The flag is
                // cleared on every state 4, so it covers only one pause.
                if (!mPauseByActivity) {
                    mAdPlayerListener.onVideoPause();
                }
                mPauseByActivity = false;
            } else if (state == 3) {
                mAdPlayerListener.onLoaded();
                mAdPlayerListener.onVideoStart();
            } else if (state == 6) {
                mAdPlayerListener.onLoading();
            }
        }
    }

    private void sendGetPositionMessage(int delay) {
        // Clears any queued tick first, so at most one position message is pending at a time.
        removeGetPositionMessage();
        if (mHandler != null) {
            if (OTTPlayer.isDebug()) {
                SLog.w(TAG, "sendGetPositionMessage delay " + delay);
            }
            if (delay > 0) {
                mHandler.sendEmptyMessageDelayed(MESSAGE_POSITION_CHANGE, delay);
            } else {
                mHandler.sendEmptyMessage(MESSAGE_POSITION_CHANGE);
            }
        }
    }

    private void removeGetPositionMessage() {
        if (mHandler != null) {
            if (OTTPlayer.isDebug()) {
                SLog.w(TAG, "removeGetPositionMessage");
            }
            mHandler.removeMessages(MESSAGE_POSITION_CHANGE);
        }
    }

    protected boolean mIsFullScreen = false;
}
