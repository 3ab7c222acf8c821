package com.yunos.tv.player.media.view;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;
import com.zalmefen.ad.api.ISDKAdControl;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.accs.AccsChangeDefinitionCallback;
import com.yunos.tv.player.accs.AccsManager;
import com.yunos.tv.player.accs.UpsCmd;
import com.yunos.tv.player.accs.VideoInfoChangeListener;
import com.yunos.tv.player.ad.IAdErrorListener;
import com.yunos.tv.player.ad.IAdStateChangeListener;
import com.yunos.tv.player.ad.INotifyListener;
import com.yunos.tv.player.ad.IVideoListener;
import com.yunos.tv.player.retry.AdStrategy;
import com.yunos.tv.player.retry.RetryCounter;
import com.yunos.tv.player.config.CloudPlayerConfig;
import com.yunos.tv.player.data.TopAdDataManager;
import com.yunos.tv.player.entity.Definition;
import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.player.error.IMediaError;
import com.yunos.tv.player.listener.IAdActionListener;
import com.yunos.tv.player.listener.IPlayPlugin;
import com.yunos.tv.player.listener.IPreloadListener;
import com.yunos.tv.player.listener.OnDefinitionChangedListener;
import com.yunos.tv.player.listener.OnVideoInfoListener;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.manager.LiveControlManager;
import com.yunos.tv.player.manager.OttAbilityManager;
import com.yunos.tv.player.media.IBaseVideo;
import com.yunos.tv.player.media.IListPlayer;
import com.yunos.tv.player.media.IMediaController;
import com.yunos.tv.player.media.IMediaPlayer;
import com.yunos.tv.player.media.IVideo;
import com.yunos.tv.player.media.CarouselPlayer;
import com.yunos.tv.player.media.model.IVideoView;
import com.yunos.tv.player.top.PlaybackInfo;
import com.yunos.tv.player.tsproxy.TsProxyManager;
import com.yunos.tv.player.ut.UtManager;
import com.yunos.tv.player.ut.vpm.VpmLogManager;
import com.youku.aliplayercore.android.AndroidPlayer2;
import java.util.List;

public class OTTVideoView extends FrameLayout implements SurfaceHolder.Callback, VideoInfoChangeListener,
        IAdErrorListener, IAdStateChangeListener, INotifyListener, IVideoListener, IAdActionListener, IPreloadListener,
        OnDefinitionChangedListener, OnVideoInfoListener, IBaseVideo.OnAdRemainTimeListener,
        IBaseVideo.OnAudioInfoListener, IBaseVideo.OnFirstFrameListener, IBaseVideo.VideoHttpDnsListener,
        IBaseVideo.VideoRequestTsListener, IListPlayer, IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnCompletionListener, IMediaPlayer.OnCurrentPositionChanged, IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnInfoExtendListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnVideoSizeChangedListener, IVideo {

    protected IVideoView mVideo;

    protected int mCurrentState = 0;
    protected int mTargetState = 0;
    protected int mCurrentPositionTmp = 0;
    protected int mErrorCode = 0;
    protected int mErrorExtend = 0;
    protected String mErrorMsg = "";
    protected String mErrorReason = "";
    protected IMediaError mMediaError = null;

    protected int mCurrentWidth = 0;
    protected int mCurrentHeight = 0;
    protected boolean mbPrepared = false;
    protected boolean mIsReleased = false;

    private IPlayPlugin playPlugin;

    private ISDKAdControl mAdControl;

    protected IMediaController mMediaController;
    protected ViewHandler mHandler;
    protected Handler mUiHandler = new Handler(Looper.getMainLooper());
    private LiveControlManager mLiveControlManager;
    private RetryCounter mRetryCounter;
    private Runnable mWaitInitRunnable = new Runnable() {

        @Override
        public void run() {
            SLog.i("OTTVideoView", " waiting set video info");
            // The fields this runnable uses are read when it runs, not when it was posted.
            setVideoInfo(mWaitInitPlaybackInfo, mWaitInitPageName);
        }
    };
    private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = null;
    private boolean mAudioFocused = true;
    private boolean mPausedByUser = false;
    private boolean mPauseByActivity = false;
    //是否需要黑屏
    private boolean mNeedBlackSurface = false;
    private AccsChangeDefinitionCallback mAccsChangeDefinitionCallback = null;
    private VideoInfoChangeListener mVideoInfoChangeListener = null;

    protected AdStrategy mAdStrategy;
    protected OttVideoInfo mOttVideoInfo;
    private int mSurfaceWidth = 0;
    private int mSurfaceHeight = 0;
    protected PlaybackInfo mPlaybackInfo;
    private CarouselPlayer mCarouselPlayProxy = null;
    protected int mDimenMode = 0;

    @Override
    public void setDimension(int width, int height) {
        SLog.d("OTTVideoView", "setDimension:width:" + width + ",height:" + height);
        SLog.d("OTTVideoView", "setDimension:mCurrentWidth:" + mCurrentWidth + ",mCurrentHeight:" + mCurrentHeight);
        SLog.d("OTTVideoView", "setDimension:mSurfaceWidth:" + mSurfaceWidth + ",mSurfaceHeight:" + mSurfaceHeight);

        // Without a surface the requested size is dropped and the cached size is not updated, so a
        // later call with the same size will still apply.
        if (mVideo == null || mVideo.getSurfaceView() == null) {
            SLog.e("OTTVideoView", "setDimension surface==null");
            return;
        }

        // The layout and buffer size are updated only when the size changes. This avoids a layout
        // pass for repeated calls with the same size.
        if (width != mCurrentWidth || height != mCurrentHeight) {
            mCurrentWidth = width;
            mCurrentHeight = height;
            if (mVideo instanceof IVideo) {
                ((IVideo) mVideo).setDimensionMode(mDimenMode);
            }

            SLog.d("OTTVideoView", "setDimension use setLayoutParams");
            LayoutParams layoutParams = (LayoutParams) mVideo.getSurfaceView().getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            mVideo.getSurfaceView().setLayoutParams(layoutParams);
            // The buffer size is fixed to match the layout size, so the surface is not scaled to a
            // different resolution.
            mVideo.getSurfaceView().getHolder().setFixedSize(width, height);
            postInvalidate();
        } else {
            SLog.d("OTTVideoView", "setDimension size not change");
        }

    }

    private void requestAudioFocus() {
        if (CloudPlayerConfig.getInstance().isSupportAudioFocus() || CloudPlayerConfig.getInstance().isAudioFocusNeeded()) {
            // The listener is created once and reused for later requests, so abandonAudioFocus can
            // release it with the same instance.
            if (mAudioFocusChangeListener == null) {
                SLog.i("OTTVideoView", " request audio focus");
                AudioManager am = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                am.requestAudioFocus(mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
                    @Override
                    public void onAudioFocusChange(int focusChange) {
                        boolean isPlaying;
                        switch (focusChange) {
                            case AudioManager.AUDIOFOCUS_LOSS:
                            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                                isPlaying = isPlaying();
                                SLog.i("OTTVideoView", " audio focus loss, mAudioFocused=" + mAudioFocused + " isPlaying=" + isPlaying + " current status: " + getCurrentState());
                                // mAudioFocused records that this listener caused the pause, so a
                                // gain only restarts playback that the focus loss stopped.
                                if (isPlaying && mAudioFocused) {
                                    // Pause with fromUser false so that mPausedByUser stays false
                                    // and playback can resume automatically when focus returns.
                                    pause(false, true);
                                    mAudioFocused = false;
                                }
                                break;
                            case AudioManager.AUDIOFOCUS_GAIN:
                            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                                isPlaying = isPlaying();
                                SLog.i("OTTVideoView", " audio focus gain isPlaying=" + isPlaying + " mAudioFocused=" + mAudioFocused + " mPausedByUser=" + mPausedByUser);
                                // Playback restarts only if a focus loss paused it and the user
                                // has not paused since. mAudioFocused is reset to true in every
                                // gain case.
                                if (!isPlaying && !mAudioFocused) {
                                    if (!mPausedByUser) {
                                        // 焦点恢复后继续播放
                                        start();
                                    }
                                }
                                mAudioFocused = true;
                                break;
                            default:
                                break;
                        }
                    }
                }, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            } else {
                SLog.i("OTTVideoView", " request audio focus again ");
                AudioManager am = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                am.requestAudioFocus(mAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }
        }
    }

    private void abandonAudioFocus() {
        // Focus is abandoned only if a listener was registered. Clearing the listener lets the
        // next request create a fresh one.
        if (mAudioFocusChangeListener != null) {
            SLog.i("OTTVideoView", " abandon audio focus");
            AudioManager am = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            am.abandonAudioFocus(mAudioFocusChangeListener);
            mAudioFocusChangeListener = null;
        }
    }

    @Override
    public void start() {
        SLog.d("OTTVideoView", "start");
        start(false);
    }

    public void start(boolean force) {
        SLog.d("OTTVideoView", "start force=" + force + " mbPrepared=" + mbPrepared);
        // When the view is not prepared and force is false, the player is not started. The target
        // state still becomes 3, so playback can begin once it is ready.
        if (mVideo != null && (mbPrepared || force)) {
            mVideo.start();
            // Only paused (4) and state 2 move to playing (3). Other states are left for the
            // player callbacks to update.
            if (mCurrentState == 4 || mCurrentState == 2) {
                setCurrentState(3);
            }
            VpmLogManager.getInstance().onStart();
        }
        // 轮播开始
        if (carouselIsValid()) {
            mCarouselPlayProxy.startPlaylist();
        }
        // The target state and the user-pause flag are updated even when mVideo is null or not
        // prepared.
        mTargetState = 3;
        mPausedByUser = false;
    }

    /**
     * 用户暂停播放
     *
     * @param pauseAd 广告播放中是否同时暂停广告
     */
    public void pause(boolean pauseAd) {
        // The user flag is set after the pause call, because the inner pause can also be reached
        // from audio focus loss, where it must stay false.
        pause(true, pauseAd);
        mPausedByUser = true;
    }

    /**
     * activity的onPause中调用
     *
     * @param pauseAd 暂停原片时是否同时对广告进行暂停
     */
    public void pauseByActivity(boolean pauseAd) {
        mPauseByActivity = true;
        pause(pauseAd);
    }


    /**
     * 暂停播放，参见{@link #pause(boolean)}
     *
     * @param fromUser true：用户手动点击暂停； false：系统暂停播放
     */
    protected void pause(boolean fromUser, boolean pauseAd) {
        SLog.d("OTTVideoView", "pause isAdPlaying=" + isAdPlaying() + " from user: " + fromUser);
        // The ad strategy is told about every pause, whether or not an ad or the main video is
        // actually paused.
        mAdStrategy.onPause();

        if (isAdPlaying()) {
            SLog.d("OTTVideoView", "pause pauseAd=" + pauseAd);
            // When an ad is playing and pauseAd is false, nothing is paused and the target state
            // stays unchanged.
            if (pauseAd) {
                SLog.w("OTTVideoView", "ad pause,");
                if (mVideo != null) {
                    VpmLogManager.getInstance().onPause();
                    mVideo.pause();
                }
                // State 6 is kept as it is even while the ad is paused, so the loading state is
                // not overwritten by the paused state 4.
                if (isInPlaybackState() && mCurrentState != 6) {
                    setCurrentState(4);
                }
                mTargetState = 4;
            }
        } else {
            // State 6, which the log calls loading, is not paused directly. Only the target state
            // is set to 4, so the pause takes effect once loading ends.
            if (isInPlaybackState() && mCurrentState == 6) {
                SLog.d("OTTVideoView", "pause when loading");
                mTargetState = 4;
            } else {
                if (mVideo != null && mVideo.isPlaying()) {
                    mVideo.pause();
                    VpmLogManager.getInstance().onPause();
                    if (isInPlaybackState() && mCurrentState != 6) {
                        setCurrentState(4);
                    }
                }
                mTargetState = 4;
            }
        }
    }

    public void setNeedBlackSurface(boolean needBlackSurface) {
        mNeedBlackSurface = needBlackSurface;
    }

    @Override
    public void pause() {
        pause(false);
    }

    @Override
    public void resume() {
        SLog.d("OTTVideoView", "resume");
        if (mVideo != null && !mVideo.isPlaying()) {

            // Error codes are cleared before resuming so that a stale error is not reported for
            // the resumed session.
            mErrorCode = 0;
            mErrorExtend = 0;

            mVideo.resume();
            if (isInPlaybackState()) {
                setCurrentState(3);
            }
        }
        mTargetState = 3;
    }

    public void stop(boolean isReal) {
        long startTime = System.currentTimeMillis();

        // This static flag is set before stopping, so it applies to the stop that follows.
        AndroidPlayer2.setRealStop(isReal);
        stopPlayback(true);
        SLog.d("OTTVideoView", "stopPlayback total cost:" + (System.currentTimeMillis() - startTime));
    }

    @Override
    public void stopPlayback() {
        stopPlayback(true);
    }

    /**
     * @param fromUser 是否是用户主动stop
     */
    public void stopPlayback(boolean fromUser) {
        stopPlayback(fromUser, false);
    }

    /**
     * When isError is true the player is released instead of stopped. The rest of the teardown is
     * the same in both paths.
     */
    private void stopPlayback(boolean fromUser, boolean isError) {
        if (OTTPlayer.isDebug()) {
            String stacktrace = "<==========debugStackTrace========> ";
            SLog.d("OTTVideoView", stacktrace + "stopPlayback start, fromUser=" + fromUser, new Throwable());
        } else {
            SLog.d("OTTVideoView", "stopPlayback start");
        }

        SLog.i("OTTVideoView", " ott activity");
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            SLog.i("OTTVideoView", "ott activity: " + activity.getLocalClassName() + " finishing: "
                    + activity.isFinishing() + " is ad playing: " + isAdPlaying());
            // The ad SDK gets its destroy notice only when the activity is finishing while an ad
            // is on screen.
            if (activity.isFinishing() && isAdPlaying()) {
                mAdControl.onActivityDestroy();
            }
        }

        // 轮播重置
        if (carouselIsValid() && fromUser) {
            UtManager.getInstance().stopLunboHeartBeat();
        }

        AccsManager.getInstance().cancelHeartBeat();
        AccsManager.getInstance().release();

        hidePauseAd();

        mbPrepared = false;
        if (mAdControl != null) {
            mAdControl.dismissAllAd();
            mAdControl.disableBroadCast();
        }

        if (mVideo != null) {
            long startTime = System.currentTimeMillis();
            // The view-end and P2P records are written only for the main video, not for ads. They
            // must run before the player is stopped, while the current position can still be read.
            if (!isAdPlaying()) {
                VpmLogManager.getInstance().onVideoVvEnd(getCurrentPosition());
                VpmLogManager.getInstance().commitPp2pVod(true);
            }

            VpmLogManager.getInstance().onVideoLoadingEnd();
            SLog.d("OTTVideoView", "stopPlayback vpm cost:" + (System.currentTimeMillis() - startTime));

            if (isError) {
                mVideo.release();
            } else {
                mVideo.stopPlayback();
            }
            // The states are reset only when a player exists.
            setCurrentState(0);
            mTargetState = 0;
        }

        if (playPlugin != null) {
            playPlugin.stopPlugin(null);
            playPlugin = null;
        }

        // removeCallbacksAndMessages(null) already drops message 10001 along with all other
        // pending work.
        if (mHandler != null) {
            mHandler.removeMessages(10001);
            mHandler.removeCallbacksAndMessages(null);
        }

        // Any deferred setVideoInfo retry is cancelled so it cannot restart playback after the
        // stop.
        removeCallbacks(mWaitInitRunnable);


        abandonAudioFocus();

        long startTime = System.currentTimeMillis();
        UtManager.getInstance().onPlayStopped(this);
        UtManager.getInstance().stopLiveHeartBeat();
        UtManager.getInstance().removePlayerUTListener(mUTListener);
        SLog.d("OTTVideoView", "stopPlayback ut cost:" + (System.currentTimeMillis() - startTime));

        if (mLiveControlManager != null) {
            mLiveControlManager.stop();
        }

        // The retry count is reset so the next playback starts with a full retry budget.
        mRetryCounter.resetTryTimes();
        SLog.d("OTTVideoView", "stopPlayback end");
    }

    public void setAccsChangeDefinitonCallback(AccsChangeDefinitionCallback callback) {
        mAccsChangeDefinitionCallback = callback;
    }

    public void setOnVideoInfoChangeListener(VideoInfoChangeListener listener) {
        mVideoInfoChangeListener = listener;
    }

    @Override
    public void changed(OttVideoInfo info, UpsCmd cmd) {
        SLog.i("OTTVideoView", " change_video info: " + info);

        mOttVideoInfo = info;
        if (mVideoInfoChangeListener != null) {
            mVideoInfoChangeListener.changed(info, cmd);
        }

        // Commands are applied only during main-video playback. During an ad the reply is 401,
        // when paused it is 406, and in any other state no reply is sent.
        if (isPlaying() && !isAdPlaying()) {
            executeUpsCmd(cmd);
        } else if (isAdPlaying()) {
            AccsManager.getInstance().sendCmdResponse(cmd, 401);
        } else if (isPause()) {
            AccsManager.getInstance().sendCmdResponse(cmd, 406);
        }
    }

    private void executeUpsCmd(UpsCmd cmd) {
        // The definition list depends on the current language, so it is read again for each
        // command.
        List<Definition> definitions = mOttVideoInfo.getDefinitions(getCurrentLanguage());

        // Command type 2 changes the definition only when the current one is no longer offered. It
        // falls back to getLittleDefinition, and a negative result means no change. When the
        // current definition is still offered, the callback receives -1.
        if (cmd.cmdType == 2) {
            SLog.i("OTTVideoView", " change_video current def: " + getCurrentDefinition());
            if (!Definition.includeDefinition(definitions, getCurrentDefinition())) {
                int newDefinition = Definition.getLittleDefinition(definitions, getCurrentDefinition());

                SLog.i("OTTVideoView", " change definition change new def: " + newDefinition);

                if (newDefinition >= 0) {
                    mAccsChangeDefinitionCallback.accsChangeDefinition(newDefinition);
                    setDefinition(newDefinition, getCurrentPosition());
                }
            } else {
                mAccsChangeDefinitionCallback.accsChangeDefinition(-1);
            }
        } else if (cmd.cmdType == 1) {
            if (Definition.includeDefinition(definitions, getCurrentDefinition())) {
                SLog.i("OTTVideoView", " change_video video stream changed: " + getCurrentDefinition());
                mAccsChangeDefinitionCallback.accsChangeDefinition(getCurrentDefinition());
                setDefinition(getCurrentDefinition(), getCurrentPosition());
            } else {
                int newDefinition = Definition.getLittleDefinition(definitions, getCurrentDefinition());

                SLog.i("OTTVideoView", " video stream change definition change new def: " + newDefinition);

                if (newDefinition >= 0) {
                    mAccsChangeDefinitionCallback.accsChangeDefinition(newDefinition);
                    setDefinition(newDefinition, getCurrentPosition());
                }
            }
        }
        // A 200 reply is sent for every command that reaches this method, including unknown types
        // and cases where no definition change took place.
        AccsManager.getInstance().sendCmdResponse(cmd, 200);
    }

    public void releaseLastPlayer() {
        OttAbilityManager.getInstance().setLastAliPlayerType(null);
    }

    @Override
    public void release() {
        release(true);
    }

    public void releaseMemory() {
        TsProxyManager.getInstance().releaseMemory();
    }

    /**
     * clearData also clears the shared ad data and the proxy callback. Pass false to keep them for
     * the next playback.
     */
    public void release(boolean clearData) {
        SLog.d("OTTVideoView", "release start");
        // mIsReleased is set first and is never reset here, so isReleased stays true after any
        // release.
        mIsReleased = true;
        mbPrepared = false;
        mMediaError = null;

        if (mVideo != null) {
            setCurrentState(0);
            mTargetState = 0;
            // The ad control is detached from the player before release, so the player does not
            // call back into it while being torn down.
            mVideo.setAdControl(null);
            mVideo.release();
        }

        if (mHandler != null) {
            mHandler.removeMessages(10001);
            mHandler.removeCallbacksAndMessages(null);
        }

        removeCallbacks(mWaitInitRunnable);

        deinitAdControl();

        if (mLiveControlManager != null) {
            mLiveControlManager.stop();
        }

        mRetryCounter.resetTryTimes();

        if (clearData) {
            TopAdDataManager.getInstance().clearData();
            TsProxyManager.getInstance().unregisterCallback();
        }

        SLog.d("OTTVideoView", "release end");

        abandonAudioFocus();

        UtManager.getInstance().stopLiveHeartBeat();
    }

    public boolean isReleased() {
        return mIsReleased;
    }

    @Override
    public int getDuration() {
        if (isInPlaybackState()) {
            int duration;
            duration = mVideo.getDuration();
            return duration;
        }

        // The duration is -1 outside a playback state, which is a different value from a
        // zero-length stream.
        return -1;
    }

    @Override
    public int getCurrentPosition() {
        // Outside a playback state the position reported is 0.
        int position = 0;

        if (mVideo != null && isInPlaybackState()) {
            position = mVideo.getCurrentPosition();
        }

        // 记录播放到的最大位置
        mCurrentPositionTmp = Math.max(mCurrentPositionTmp, position);
        if (OTTPlayer.isDebug()) {
        }

        return position;
    }

    public int getCurrentPositionTmp() {
        if (OTTPlayer.isDebug()) {
            SLog.d("OTTVideoView", "getCurrentPositionTmp " + mCurrentPositionTmp);
        }
        return mCurrentPositionTmp;
    }

    @Override
    public void seekTo(int msec) {
        SLog.d("OTTVideoView", "seekTo pos=" + msec);

        // not support live video/broadcast
        if (mPlaybackInfo != null && mPlaybackInfo.getVideoType() == 2) {
            SLog.d("OTTVideoView", "seekTo when play live, ignore");
            return;
        }

        // Seeking needs a prepared player. Calls made before onPrepared are ignored instead of
        // being queued.
        if (mVideo == null || !mbPrepared) {
            SLog.w("OTTVideoView", "seeTo invoke before videoView is created!");
            return;
        }
        int duration = getDuration();
        if (duration > 0 && !isAdoPlayer()) {
            // Clamp the seek target to one second before the end, so a seek never lands exactly on
            // the end of the stream. For example, duration 600000 and msec 599500 become 599000.
            // This is skipped for the Ado player and when the duration is unknown (zero or less).
            if (msec >= duration - 1000) {
                msec = duration - 1000;
            }

        } else {
            SLog.w("OTTVideoView", "not in playback state or duration <= 0");
        }

        // Read the position before the seek so the buffer-start report can carry both the old and
        // the new position.
        int beforePlayingPos = getCurrentPosition();
        mVideo.seekTo(msec);

        VpmLogManager.getInstance().updateCurrentPlayScene("seek_pos", String.valueOf(msec));

        // A seek always asks for playback to continue, even if the view was paused.
        mTargetState = 3;
        SLog.d("OTTVideoView", "seekTo " + msec + " isInPlaybackState:" + isInPlaybackState() + ",duration:" + duration);
        UtManager.getInstance().onBufferStarted(this, msec, beforePlayingPos);
    }


    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mVideo != null && mVideo.isPlaying();
    }

    @Override
    public boolean isPause() {
        return isInPlaybackState() && mCurrentState == 4;
    }

    @Override
    public boolean isInPlaybackState() {
        // States -1, 0 and 1 count as not playing back, and so does a view without a player.
        return mVideo != null && mCurrentState != -1
                && mCurrentState != 0 && mCurrentState != 1;
    }

    @Override
    public boolean canPause() {
        return mVideo != null ? mVideo.canPause() : false;
    }

    @Override
    public boolean canSeekBackward() {
        return mVideo != null ? mVideo.canSeekBackward() : false;

    }

    @Override
    public boolean canSeekForward() {
        return mVideo != null ? mVideo.canSeekForward() : false;
    }

    @Override
    public int getCurrentState() {
        return mCurrentState;
    }

    @Override
    public int getTargetState() {
        return mTargetState;
    }

    @Override
    public int getErrorCode() {
        return mErrorCode;
    }

    @Override
    public String getErrorMsg() {
        return mErrorMsg;
    }

    @Override
    public String getErrorReason() {
        return mErrorReason;
    }

    @Override
    public String getAdReqParams() {
        String adReq = null;
        if (mVideo != null) {
            adReq = mVideo.getAdReqParams();
        }
        SLog.d("OTTVideoView", "getAdReqParams:" + adReq);
        return adReq;
    }

    public IMediaError getMediaError() {
        return mMediaError;
    }

    @Override
    public IMediaController getMediaController() {
        return mMediaController;
    }

    @Override
    public void setMediaController(IMediaController controller) {
        if (OTTPlayer.isDebug()) {
            SLog.d("OTTVideoView", "setMediaController");
        }
        // The previous controller is disposed before it is replaced. Setting the same instance
        // again disposes it first.
        if (mMediaController != null) {
            mMediaController.dispose();
        }
        mMediaController = controller;
        attachMediaController();
    }

    private void attachMediaController() {
        if (mMediaController != null) {
            mMediaController.setMediaPlayer(this);

            mMediaController.setAnchorView(this);

            // The controller is enabled only during playback. The first-play display is posted to
            // the main thread and checks for null again, because the controller may be replaced
            // before the post runs.
            mMediaController.setEnabled(isInPlaybackState());
            if (isInPlaybackState()) {
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mMediaController != null) {
                            mMediaController.showOnFirstPlay();
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getAudioType() {
        int type = -1;
        if (mVideo != null) {
            type = mVideo.getAudioType();
        }
        return type;
    }
}
