package com.yunos.tv.player.media.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import com.alibaba.motu.videoplayermonitor.model.MotuVideoCode;
import com.zalmefen.ad.api.ISDKAdControl;
import com.zalmefen.ad.event.IAdPlayerListener;
import com.zalmefen.ad.pojo.DotRange;
import com.youku.aliplayercore.media.extend.InfoExtend;
import com.youku.aliplayercore.model.OutputParameterParcel;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.accs.VideoInfoChangeListener;
import com.yunos.tv.player.ad.IAdErrorListener;
import com.yunos.tv.player.ad.IAdStateChangeListener;
import com.yunos.tv.player.ad.INotifyListener;
import com.yunos.tv.player.ad.IVideoListener;
import com.yunos.tv.player.retry.AdStrategy;
import com.yunos.tv.player.listener.IAdActionListener;
import com.yunos.tv.player.listener.IPreloadListener;
import com.yunos.tv.player.listener.OnCarouselListener;
import com.yunos.tv.player.listener.OnDefinitionChangedListener;
import com.yunos.tv.player.listener.OnVideoInfoListener;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.log.TimeLogTools;
import com.yunos.tv.player.carousel.CarouselVideoManager;
import com.yunos.tv.player.media.IBaseVideo;
import com.yunos.tv.player.media.IListPlayer;
import com.yunos.tv.player.media.IMediaController;
import com.yunos.tv.player.media.IMediaPlayer;
import com.yunos.tv.player.media.IVideo;
import com.yunos.tv.player.media.CarouselPlayer;
import com.yunos.tv.player.media.PreloadManager;
import com.yunos.tv.player.media.model.IVideoView;
import com.yunos.tv.player.media.model.VideoViewImpl;
import com.yunos.tv.player.media.video.PrepareListener;
import com.yunos.tv.player.ut.UtManager;
import com.yunos.tv.player.ut.UtPublic;
import com.yunos.tv.player.ut.vpm.VpmLogManager;
import com.yunos.tv.player.ut.vpm.StreamTypeResolver;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OTTVideoView extends FrameLayout implements SurfaceHolder.Callback, VideoInfoChangeListener,
        IAdErrorListener, IAdStateChangeListener, INotifyListener, IVideoListener, IAdActionListener, IPreloadListener,
        OnDefinitionChangedListener, OnVideoInfoListener, IBaseVideo.OnAdRemainTimeListener,
        IBaseVideo.OnAudioInfoListener, IBaseVideo.OnFirstFrameListener, IBaseVideo.VideoHttpDnsListener,
        IBaseVideo.VideoRequestTsListener, IListPlayer, IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnCompletionListener, IMediaPlayer.OnCurrentPositionChanged, IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnInfoExtendListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnVideoSizeChangedListener, IVideo {

    // data source
    private int mVideoFrom;

    protected AdStrategy mAdStrategy;

    protected IVideoView mVideo = null;

    // states: 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused, 5 completed, 6 buffering
    protected int mCurrentState = 0;

    protected int mTargetState = 0;

    // last non-zero playback position
    protected int mCurrentPositionTmp = 0;

    protected int mErrorCode = 0;

    protected int mErrorExtend = 0;

    protected String mErrorMsg = "";

    protected int mCurrentWidth = 0;

    protected int mCurrentHeight = 0;

    protected int mProgressPercent;

    /**
     * The completion position and duration are -1 until they are set. Values that are not positive
     * turn off the early-completion check in onCompletion.
     */
    protected int mPositionWhenComplete = -1;

    protected int mDurationWhenComplete = -1;

    protected IMediaController mMediaController;

    protected IMediaPlayer.OnPreparedListener mOnPreparedListener;

    protected IMediaPlayer.OnCompletionListener mOnCompletionListener;

    protected IMediaPlayer.OnInfoListener mOnInfoListener;

    protected IMediaPlayer.OnInfoExtendListener mOnInfoExtendListener;

    protected IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;

    protected SurfaceHolder.Callback mSurfaceCallback;

    protected IMediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;

    protected IMediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener;

    protected IBaseVideo.OnAdRemainTimeListener mOnAdRemainTimeListener;

    protected IBaseVideo.OnFirstFrameListener mOnFirstFrameListener;

    protected IBaseVideo.VideoHttpDnsListener mOnVideoHttpDnsListener;

    protected IBaseVideo.VideoRequestTsListener mOnVideoRequestTsListener;

    PreloadManager mPreloadManager;

    private int mSurfaceWidth = 0;

    private int mSurfaceHeight = 0;

    /**
     * The preparing timeout is in milliseconds (30 s). It is restarted each time download progress
     * is reported during preparing.
     */
    protected int mPreparingTimeout = 30000;

    // for player internal using
    protected ViewHandler mHandler;

    protected boolean mbPrepared = false;

    protected IAdPlayerListener mAdPlayerListener = null;

    private boolean mHasComplete = false;

    private boolean isAdComplete = true;

    private CarouselPlayer mCarouselPlayProxy = null;

    private boolean backGroundBlack = true;

    private CarouselVideoManager mCarouselVideoManager = null;

    private OnCarouselListener mOnCarouseListener = null;

    /**
     * Source values 7 and 9 count as one kind of source here, and values 0 and 1 as the kind
     * below.
     */
    public boolean isPlayYouku() {
        return (mVideoFrom == 7 || mVideoFrom == 9);
    }

    public boolean isPlayTaotv() {
        return (mVideoFrom == 0 || mVideoFrom == 1);
    }

    /**
     * The default -1 means no playback speed has been requested.
     */
    private float mSpeed = -1f;

    private PrepareListener mPrepareListener = null;

    @Override
    public void setSurfaceCallback(SurfaceHolder.Callback surfaceCallback) {
        this.mSurfaceCallback = surfaceCallback;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (OTTPlayer.isDebug()) {
            SLog.d("OTTVideoView", "surfaceCreated");
        }

        if (this.mSurfaceCallback != null) {
            this.mSurfaceCallback.surfaceCreated(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        if (OTTPlayer.isDebug()) {
            SLog.d("OTTVideoView", "surfaceChanged width=" + w + " height=" + h);
        }
        this.mSurfaceWidth = w;
        this.mSurfaceHeight = h;

        if (mSurfaceCallback != null) {
            this.mSurfaceCallback.surfaceChanged(holder, format, w, h);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (OTTPlayer.isDebug()) {
            SLog.d("OTTVideoView", "surfaceDestroyed");
        }
        this.mSurfaceWidth = 0;
        this.mSurfaceHeight = 0;
        mCurrentWidth = 0;
        mCurrentHeight = 0;
        // Losing the surface resets the state to idle (0) and pauses the ad strategy. Playback
        // must be prepared again after a new surface is created.
        setCurrentState(0);
        if (mAdStrategy != null) {
            mAdStrategy.onPause();
        }
        if (mHandler != null) {
            // All pending timeout and buffering messages are cancelled once the surface is gone,
            // so no timeout fires for a player that has lost its surface.
            mHandler.removeMessages(10001);
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mSurfaceCallback != null) {
            mSurfaceCallback.surfaceDestroyed(holder);
        }
    }

    @Override
    public void onAdRemainTime(int time) {
        if (OTTPlayer.isDebug()) {
            SLog.d("OTTVideoView", "onAdRemainTime " + time);
        }
        // mAdStrategy is used without a null check, so it must be set before the player reports ad
        // time.
        mAdStrategy.onAdRemainTime(time);
        if (mOnAdRemainTimeListener != null) {
            mOnAdRemainTimeListener.onAdRemainTime(time);
        }

        if (mAdPlayerListener != null) {
            mAdPlayerListener.onAdCountUpdate(time);

        }

        // A positive remaining time means ad frames are on screen, so the black view background is
        // cleared once it would hide them.
        if (time > 0 && backGroundBlack) {
            clearVideoViewBg();
        }

        // A remaining time of -1 marks the end of the ad. The state is set again, to 3 if the
        // content is already playing or else to its current value, so that listeners of
        // setCurrentState are told again after the ad.
        if (time == -1) {
            SLog.d("OTTVideoView", "ad finished!");

            if (isPlaying()) {
                setCurrentState(3);
            } else {
                setCurrentState(mCurrentState);
            }

        }
    }

    @Override
    public void onSeekComplete() {
        SLog.d("OTTVideoView", "onSeekComplete ");

        if (this.mOnSeekCompleteListener != null) {
            mOnSeekCompleteListener.onSeekComplete();
        }
        if (mPreloadManager != null) {
            mPreloadManager.onSeekComplete();
        }

        if (mAdPlayerListener != null) {
            mAdPlayerListener.onSeekComplete();
        }
        UtManager.getInstance().onBufferEnded(this);
        // mbPrepared is set only when no pause is targeted. This keeps the later bufferingEnd
        // handling from restarting a view the user paused during the seek.
        if (mTargetState != 4) {
            mbPrepared = true;
            if (OTTPlayer.isDebug()) {
                SLog.d("OTTVideoView", "onSeekComplete isPlaying=" + isPlaying());
            }
        }
    }

    private ISDKAdControl mAdControl;

    @Override
    public void onBufferingUpdate(Object mp, int percent) {
        int pos = this.getCurrentPosition();
        // A position of 0 is ignored so that mCurrentPositionTmp keeps the last non-zero position
        // and listeners never see a jump back to zero while buffering.
        if (pos != 0) {
            mCurrentPositionTmp = pos;
            onPositionChanged(mCurrentPositionTmp, this.getDuration());
        }
        // States below 6 other than 3 are moved to playing once the player reports it is playing.
        // A targeted pause (4) is left alone. The same rule is repeated in onInfo and
        // onInfoExtend.
        if ((mCurrentState < 6) && (mCurrentState != 3)
                && (mVideo != null) && mVideo.isPlaying()) {
            if (mTargetState != 4) {
                setCurrentState(3);
            } else {
                SLog.d("OTTVideoView", "onBufferingUpdate state paused");
            }
        }

        mProgressPercent = percent;

        if (this.mOnBufferingUpdateListener != null) {
            mOnBufferingUpdateListener.onBufferingUpdate(mp, percent);
        }
    }

    @Override
    public void onPrepared(Object mp) {
        SLog.d("OTTVideoView", "onPrepared:" + mTargetState);
        TimeLogTools.logTimeline("onPrepared");
        TimeLogTools.stepEnd("playItemIndex");
        carouseCostTime("carouse_prepared_cost");
        // mbPrepared is set before the start/pause decision below, which checks it.
        mbPrepared = true;

        this.setDimensionByDimenMode();

        requestAudioFocus();

        setCurrentState(2);

        // The target state chooses what happens after preparing: 3 starts playback and posts the
        // first-frame step, 4 pauses, and anything else leaves the player prepared but idle.
        if (mTargetState == 3) {
            if (mVideo != null && mbPrepared && mTargetState != 4) {
                mVideo.start();
                SLog.d("OTTVideoView", "onPrepared postOnFirstFrame");
                postOnFirstFrame();

                /* start normal play */
                if (!isAdPlaying()) {
                    VpmLogManager.getInstance().onContentPlayStart(getCurrentPosition());
                } else {
                    /* start ad play */
                    VpmLogManager.getInstance().onAdPlayStart();
                }
            }
        } else if (mTargetState == 4) {
            if (mVideo != null) {
                mVideo.pause();
            }
        }
        TimeLogTools.stepEnd("play_session_end");
        TimeLogTools.dump();
        // A speed requested before preparing is held in mSpeed and applied here. -1 means no speed
        // was requested.
        if (isSupportSetPlaySpeed()) {
            if (mSpeed != -1f) {
                setPlaySpeed(mSpeed);
            }
        }
        // This must run after the player is prepared, because the ad time stamps are read from the
        // ad player's parameters.
        updateBFAdInfo();

        if (mMediaController != null) {
            mMediaController.setEnabled(isInPlaybackState());
            mMediaController.showOnFirstPlay();
        }

        if (mOnPreparedListener != null) {
            mOnPreparedListener.onPrepared(mp);
        }

        if (mAdPlayerListener != null) {
            mAdPlayerListener.onPrepared();
        }
        onVpmMediaInfoPrepared();

        if (OTTPlayer.isDebug()) {
            showPlayerStatus();
        }
    }

    public void setPrepareListener(PrepareListener prepareListener) {
        mPrepareListener = prepareListener;
        if (mVideo instanceof VideoViewImpl) {
            ((VideoViewImpl) mVideo).setPrepareListener(prepareListener);
        }
    }

    private void onVpmMediaInfoPrepared() {
        VpmLogManager.getInstance().updateMediaInfo("v_width", getVideoWidth());
        VpmLogManager.getInstance().updateMediaInfo("v_height", getVideoHeight());
        if (getContext() instanceof Activity) {
            VpmLogManager.getInstance().updateMediaInfo("screen_size", StreamTypeResolver.getScreenSize((Activity) getContext()));
        }
        String codec = getCodecInfo();
        MotuVideoCode videoCode = VpmLogManager.getInstance().toVideoCode(codec);
        VpmLogManager.getInstance().updateMediaInfo("v_code", videoCode == null ? MotuVideoCode.OTHER.getValue() : videoCode.getValue());
        VpmLogManager.getInstance().updateMediaInfo("play_core", VpmLogManager.getInstance().getPlayerType());
        if (!isAdPlaying() && isInPlaybackState()) {
            VpmLogManager.getInstance().updateVideoPlayStatistics("video_play_duration", (double) getDuration());
        }


    }

    /**
     * Passes the ad time ranges reported by the ad player to the ad control.
     */
    private void updateBFAdInfo() {
        SLog.i("OTTVideoView", "updateBFAdInfo in");
        if (mVideo != null && mVideo.getAdPlayer() != null) {
            Object parcel = mVideo.getAdPlayer().getParameter(2402);
            // The list is always passed to the ad control, even when empty. A missing or
            // unparsable parcel therefore clears the ranges rather than keeping old ones.
            List<DotRange> dotRanges = new ArrayList<DotRange>();
            if (parcel != null && parcel instanceof OutputParameterParcel) {
                String adTimeStamp = ((OutputParameterParcel) parcel).getAdTimeStamps();
                SLog.i("OTTVideoView", "updateBFAdInfo adTimeStamp=" + adTimeStamp);

                if (!TextUtils.isEmpty(adTimeStamp)) {
                    try {
                        // Time stamps are comma-separated "start-end" pairs, for example
                        // "0-15,600-630" gives two ranges. Items that do not split into exactly
                        // two parts are skipped. A non-numeric value throws and ends parsing, so
                        // ranges parsed before it are kept and later ones are dropped.
                        String[] adTimeStampList = adTimeStamp.split(",");
                        for (String item : adTimeStampList) {
                            if (!TextUtils.isEmpty(item)) {
                                String[] dot = item.split("-");
                                if (dot.length == 2) {
                                    DotRange range = new DotRange();
                                    range.start = Integer.parseInt(dot[0]);
                                    range.end = Integer.parseInt(dot[1]);
                                    dotRanges.add(range);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                SLog.w("OTTVideoView", "updateBFAdInfo parcel=" + parcel);
            }
            if (mAdControl != null) {
                mAdControl.correctContentAdInfo(dotRanges);
            }

        } else {
            SLog.e("OTTVideoView", "updateBFAdInfo invalid state");
        }
    }

    @Override
    public void onCompletion(Object mp) {
        SLog.d("OTTVideoView", "onCompletion ");
        // The play-end event is reported once per session. The isPlayEnded flag guards against
        // repeated completion callbacks.
        if (!VpmLogManager.getInstance().isPlayEnded()) {
            VpmLogManager.getInstance().onPlayEnd(getCurrentPosition());
            VpmLogManager.getInstance().setPlayEnded(true);
            SLog.d("OTTVideoView",
                    "onCompletion getCurrentPosition=" + mPositionWhenComplete + " getDuration=" + mDurationWhenComplete);
            // completion reported more than 10 minutes before the end
            if (mPositionWhenComplete > 0 && mDurationWhenComplete > 0
                    && mPositionWhenComplete + 600000 < mDurationWhenComplete) {
                HashMap<String, String> map = new HashMap<>();
                map.put("ott_skip_play_detecting_current_position", Integer.valueOf(mPositionWhenComplete).toString());
                map.put("ott_skip_play_detecting_duration", Integer.valueOf(mDurationWhenComplete).toString());
                UtManager.getInstance().sendCustomEvent("ott_skip_play_detecting", map);
            }
        }
        SLog.d("OTTVideoView", "onCompletion isAdComplete=" + this.isAdComplete() + " mPlayingType=" + this.getPlayingType());
        // The cached position is reset so that a later read does not report the position of the
        // finished item.
        mCurrentPositionTmp = 0;
        // Playing type 0 skips all of the completion handling below. Only the ad-complete flag is
        // reset.
        if (this.getPlayingType() != 0) {
            mTargetState = 5;
            this.setCurrentState(mTargetState);
            // The ad player listener is told about completion only when no ad is pending and the
            // playing type is 3.
            if (this.isAdComplete() && this.getPlayingType() == 3 && mAdPlayerListener != null) {
                mAdPlayerListener.onComplete();
            }

            if (this.getPlayingType() == 3) {
                mHasComplete = true;
            }

            if (mOnCompletionListener != null) {
                // call back onCompletion
                mOnCompletionListener.onCompletion(mp);
            }
            SLog.d("OTTVideoView", "onCompletion isAdComplete=" + this.isAdComplete() + " mPlayingType=" + this.getPlayingType());
            if (this.getPlayingType() == 3) {
                UtManager.getInstance().onPlayStartFirstFrame(this);
                SLog.i("OTTVideoView",  " carsousel is valid == "  + carouselIsValid());
                // Carousel playback moves on to the next item index automatically after a type 3
                // item completes.
                if(carouselIsValid()){
                    if(null != mOnCarouseListener && null != mCarouselVideoManager){
                        mOnCarouseListener.onCarouseChannelInfo(mCarouselVideoManager.getChannelInfo());
                    }
                    mCarouselPlayProxy.playItemIndex(getCurrentItemIndex()+1);
                }
            }
        }
        // A completion always leaves isAdComplete set to true, so the next item starts with no ad
        // pending.
        if (!this.isAdComplete()) {
            this.setAdComplete(true);
        }
    }

    protected void setPlayingType(int type) {
        SLog.d("OTTVideoView", "setPlayingType " + type);
        mPlayingType = type;
    }

    public int getPlayingType() {
        return mPlayingType;
    }

    protected boolean isAdComplete() {
        return isAdComplete;
    }

    protected void setAdComplete(boolean isAdComplete) {
        if (OTTPlayer.isDebug()) {
            SLog.d("OTTVideoView", "setAdComplete:" + isAdComplete);
        }
        this.isAdComplete = isAdComplete;
    }

    @Override
    public boolean onInfo(Object mp, int what, int extra) {
        SLog.i("OTTVideoView", "onInfo,what:" + what + ",extra:" + extra);
        if (mOnInfoListener != null) {
            // An info listener that returns true consumes the event, and the buffering and
            // rendering handling below is skipped.
            if(mOnInfoListener.onInfo(mp, what, extra)){
                return true;
            }
        } else {
            SLog.i("OTTVideoView", "onInfo mOnInfoListener is null");
        }

        if (what == OTTPlayer.bufferingStart) {
            SLog.d("OTTVideoView", "onInfo buffer start!");
            if (mCurrentState != 6) {
                setCurrentState(6);
            }
            if (mHandler != null) {
                // Messages 10002 and 10003 are scheduled 10 s and 120 s after buffering starts.
                // bufferingEnd removes both, so they are delivered only if buffering lasts that
                // long.
                mHandler.sendMessageDelayed(mHandler.obtainMessage(10002), 10000);
                mHandler.sendMessageDelayed(mHandler.obtainMessage(10003), 120000);
            }
            return true;
        } else if (what == OTTPlayer.bufferingEnd) {
            SLog.d("OTTVideoView", "onInfo buffer end! mbPrepared=" + mbPrepared + " mTargetState=" + mTargetState);
            // Buffering end sets mErrorCode to -1 and mErrorExtend to 0.
            mErrorCode = -1;
            mErrorExtend = 0;

            // If preparing has not finished, the view stays in buffering (6) instead of taking the
            // target state. mVideo is used here without a null check.
            if (mbPrepared) {
                if (mTargetState == 4) {
                    mVideo.pause();
                } else if (mTargetState == 3 && !mVideo.isAdPlaying()) {
                    mVideo.start();
                }
                this.setCurrentState(mTargetState);
            } else {
                setCurrentState(6);
            }
            if (mHandler != null) {
                mHandler.removeMessages(10002);
                mHandler.removeMessages(10003);
            }
            return true;
        } else if (what == OTTPlayer.mediaInfoRenderingStart) {
            SLog.e("OTTVideoView", "onRenderingStart");
            carouseCostTime("lunbo_first_frame");
            // setSurfaceTransparent is posted to run later on this view's message queue instead of
            // inside the player callback. onFirstFrame does the same.
            post(new Runnable() {
                @Override
                public void run() {
                    setSurfaceTransparent();
                }
            });
        } else {
            if ((mCurrentState < 6) && (mCurrentState != 3)
                    && (mVideo != null) && mVideo.isPlaying()) {

                if (mTargetState != 4) {
                    setCurrentState(3);
                } else {
                    SLog.d("OTTVideoView", "onInfo state paused");
                }
            }
        }
        return  false;
    }

    private int mPlayingType = 0;

    public String getErrorExtMsg() {
        return mErrorMsg;
    }

    @Override
    public void onFirstFrame() {
        TimeLogTools.logTimeline("onFirstFrame");
        int pos = this.getCurrentPosition();
        if (OTTPlayer.isDebug()) {
            SLog.d("OTTVideoView", "onFirstFrame currPos : " + pos);
        }
        if (pos > 0) {
            onPositionChanged(pos, this.getDuration());
        }
        post(new Runnable() {
            @Override
            public void run() {
                setSurfaceTransparent();
            }
        });

        if (mOnFirstFrameListener != null) {
            mOnFirstFrameListener.onFirstFrame();
        }

    }

    @Override
    public boolean onInfoExtend(Object arg0, int what, int extra, Object inObject) {
        // Code 304 carries download progress. Any positive progress resets the preparing timeout
        // (10001) to a full mPreparingTimeout again, but only while the state is preparing (1).
        // mHandler is used here without a null check.
        if(304 == what &&(inObject instanceof InfoExtend)){
            InfoExtend infoExtend = (InfoExtend) inObject;
            if(infoExtend.getProgressPrecent() >0){
                mHandler.removeMessages(10001);
                if(mCurrentState == 1){
                    SLog.d("OTTVideoView", "send timeout delay");
                    mHandler.sendEmptyMessageDelayed(10001, mPreparingTimeout);
                }
            }

            // The download ratio is stored for statistics whenever a 304 event carries an
            // InfoExtend.
            UtPublic.getInstance().currentDownRatio = infoExtend.getCurrentDownRatio();
        }
        if ((mCurrentState < 6) && (mCurrentState != 3)
                && (mVideo != null) && mVideo.isPlaying()) {
            if (mTargetState != 4) {
                setCurrentState(3);
            } else {
                SLog.d("OTTVideoView", "onInfoExtend state paused");
            }
        }

        return mOnInfoExtendListener != null ? mOnInfoExtendListener.onInfoExtend(arg0, what, extra, inObject) : false;
    }

    @Override
    public void onVideoSizeChanged(Object arg0, int width, int height) {
        SLog.d("OTTVideoView", "onVideoSizeChanged width=" + width + " height=" + height);
        // Sizes that are zero or negative are not used for layout, but they are still passed on to
        // the listener.
        if (width > 0 && height > 0) {
            setDimensionByDimenMode(width,height);
        }
        if (mOnVideoSizeChangedListener != null) {
            mOnVideoSizeChangedListener.onVideoSizeChanged(arg0, width, height);
        }
    }

    @Override
    public void onHttpDns(long time) {
        if (mOnVideoHttpDnsListener != null) {
            mOnVideoHttpDnsListener.onHttpDns(time);
        }
    }

    @Override
    public void onRequestTs(Object tsType) {
        if (mOnVideoRequestTsListener != null) {
            mOnVideoRequestTsListener.onRequestTs(tsType);
        }
        UtManager.getInstance().onTsRequested(this, tsType);
    }

    /**
     * The handler holds the view only weakly, so pending delayed messages do not keep a released
     * view in memory. Messages that arrive after the view is collected are logged and dropped.
     */
    protected static class ViewHandler extends Handler {
        private final WeakReference<OTTVideoView> viewRef;

        public ViewHandler(OTTVideoView view) {
            this.viewRef = new WeakReference<OTTVideoView>(view);
        }

        @Override
        public void dispatchMessage(Message msg) {
            if(viewRef == null || viewRef.get() == null){
                SLog.w("OTTVideoView", "dispatchMessage get mVideoView null");
            }else {
                viewRef.get().dispatchMessage(msg);
            }

        }
    }

}
