package com.yunos.tv.player.media.view;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;
import com.zalmefen.ad.event.IAdPlayerListener;
import com.youku.aliplayercore.AliPlayerType;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.accs.AccsConfig;
import com.yunos.tv.player.accs.AccsManager;
import com.yunos.tv.player.accs.AccsParams;
import com.yunos.tv.player.accs.VideoInfoChangeListener;
import com.yunos.tv.player.ad.DefinitionChangingInfo;
import com.yunos.tv.player.ad.DefinitionChangingState;
import com.yunos.tv.player.ad.IAdErrorListener;
import com.yunos.tv.player.ad.IAdStateChangeListener;
import com.yunos.tv.player.ad.INotifyListener;
import com.yunos.tv.player.ad.IVideoListener;
import com.yunos.tv.player.ad.VideoEvent;
import com.yunos.tv.player.retry.AdStrategy;
import com.yunos.tv.player.retry.RetryCounter;
import com.yunos.tv.player.retry.RetryStrategy;
import com.yunos.tv.player.callback.RetryEventCallBack;
import com.yunos.tv.player.data.IMediaMTopInfo;
import com.yunos.tv.player.data.MediaType;
import com.yunos.tv.player.data.TopAdDataManager;
import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.player.error.ErrorCodes;
import com.yunos.tv.player.error.ErrorMessages;
import com.yunos.tv.player.error.ErrorType;
import com.yunos.tv.player.error.IMediaError;
import com.yunos.tv.player.error.MediaErrorFactory;
import com.yunos.tv.player.listener.IAdActionListener;
import com.yunos.tv.player.listener.IPreloadListener;
import com.yunos.tv.player.listener.OnDefinitionChangedListener;
import com.yunos.tv.player.listener.OnVideoInfoListener;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.media.IBaseVideo;
import com.yunos.tv.player.media.IListPlayer;
import com.yunos.tv.player.media.IMediaPlayer;
import com.yunos.tv.player.media.IVideo;
import com.yunos.tv.player.media.CarouselPlayer;
import com.yunos.tv.player.media.presenter.AdPresenter;
import com.yunos.tv.player.media.model.IVideoView;
import com.yunos.tv.player.tools.SystemProUtils;
import com.yunos.tv.player.top.PlaybackInfo;
import com.yunos.tv.player.top.TopDAO;
import com.yunos.tv.player.ut.UtManager;
import com.yunos.tv.player.ut.vpm.VpmLogManager;
import com.yunos.tv.player.carousel.CarouselVideoManager;
import com.yunos.tv.player.config.CloudPlayerConfig;
import com.yunos.tv.player.config.DebugConfig;
import com.yunos.tv.player.error_detect.ErrorDetector;
import com.yunos.tv.common.common.BackgroundExecutor;
import com.yunos.tv.common.common.Logger;
import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class OTTVideoView extends FrameLayout implements SurfaceHolder.Callback, //
        IVideo,//
        IMediaPlayer.OnVideoSizeChangedListener,//
        IMediaPlayer.OnPreparedListener,//
        IMediaPlayer.OnCompletionListener,//
        IMediaPlayer.OnErrorListener,//
        IMediaPlayer.OnInfoListener,//
        IMediaPlayer.OnBufferingUpdateListener,//
        IMediaPlayer.OnSeekCompleteListener,//
        IBaseVideo.OnAdRemainTimeListener,//
        IVideoListener,//
        IAdStateChangeListener,//
        IBaseVideo.OnFirstFrameListener,
        IMediaPlayer.OnCurrentPositionChanged,
        IBaseVideo.OnAudioInfoListener,
        IPreloadListener,
        INotifyListener,
        OnDefinitionChangedListener,
        IBaseVideo.VideoHttpDnsListener,
        IAdErrorListener,
        IMediaPlayer.OnInfoExtendListener,
        IBaseVideo.VideoRequestTsListener,
        OnVideoInfoListener,
        VideoInfoChangeListener,
        IAdActionListener,
        IListPlayer {

    /**
     * 通过弱引用把消息转发给 OTTVideoView
     */
    protected static class ViewHandler extends Handler {

        private final WeakReference<OTTVideoView> viewRef;

        public ViewHandler(OTTVideoView view) {
            viewRef = new WeakReference<OTTVideoView>(view);
        }

        @Override
        public void dispatchMessage(Message msg) {
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().dispatchMessage(msg);
            } else {
                SLog.w("OTTVideoView", "dispatchMessage get mVideoView null");
            }
        }
    }

    /**
     * 是否首次播放，播放第一个视频时为true,播放下一个时为false
     */
    public static boolean mFirstPlay = true;

    protected ViewHandler mHandler;

    /**
     * 顶层的 video view
     */
    protected IVideoView mVideo = null;

    protected int mTargetState = 0;

    protected IMediaPlayer.OnErrorListener mOnErrorListener;

    protected int mErrorCode = 0;
    protected int mErrorExtend = 0;
    protected String mErrorMsg = "";
    protected String mErrorReason="";
    protected IMediaError mMediaError = null;

    private int mVideoFrom;

    protected long mVideoAdShowTime = 0;

    protected int mCurrentDefinition = -1;

    /**
     * 用于播放任务的云参等信息
     */
    protected OttVideoInfo mOttVideoInfo;

    private IAdActionListener mAdActionListener;

    protected IVideoListener mVideoListener;

    protected String mPageName;

    protected IAdPlayerListener mAdPlayerListener = null;

    private RetryCounter mRetryCounter;


    private RetryEventCallBack mRetryCallBack;

    /**
     * 错误检测, 获取视频地址使用
     */
    private ErrorDetector mErrorDetector = null;

    /**
     * 重试是否需要更换player
     */
    private AliPlayerType mRetryPlayerType = null;

    /**
     * 播放内容是否开始播放。包含广告和正片
     */
    protected boolean mVideoStarted = false;

    /**
     * 播放参数。
     */
    protected PlaybackInfo mPlaybackInfo;

    /**
     * Reapplies the playback info and page name that were deferred until init finished.
     */
    private Runnable mWaitInitRunnable = new Runnable() {
        @Override
        public void run() {
            SLog.i("OTTVideoView", " waiting set video info");
            setVideoInfo(mWaitInitPlaybackInfo, mWaitInitPageName);
        }
    };
    private int mLastPlayPosition = -1;
    protected RetryStrategy mRetryStrategy;
    protected AdStrategy mAdStrategy;

    private CarouselPlayer mCarouselPlayProxy = null;

    /**
     * 全屏广告播放时间
     */
    protected long mFullScreenPlayTime = 0;
    private CarouselVideoManager mCarouselVideoManager = null;

    @Override
    public boolean onAdError(IMediaError error) {
        SLog.d("OTTVideoView", "onAdError");
        mMediaError = error;
        int errCode = 0;
        if (error != null) {
            errCode = error.getCode();
            // getExtra is called but its value is unused. The listener receives only the code and
            // the message, or "" when the error is null.
            error.getExtra();
        }

        // Accumulated full-screen time is flushed only if the ad was full screen, but it is reset
        // in every case.
        if (isFullScreen()) {
            updateFullScreenPlayTime();
            setFullScreenPlayTime();
        }
        resetFullScreenPlayTime();


        // Pending messages are dropped so no delayed work for the failed ad runs after it is
        // marked complete.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mFullScreenPlayTime = 0;

        // The ad error moves the target and current state to 5 and marks the ad complete, so
        // playback can proceed without it.
        mTargetState = 5;
        setCurrentState(mTargetState);
        setAdComplete(true);


        if (mAdStrategy != null) {
            mAdStrategy.setError(error);
        }

        if (mAdPlayerListener != null) {
            mAdPlayerListener.onError(errCode, error != null ? error.getErrorMsg() : "");
        }
        return true;
    }

    @Override
    public void onVideoEvent(IMediaMTopInfo mtopInfo, VideoEvent event) {
        if (mVideoListener != null) {
            mVideoListener.onVideoEvent(mtopInfo, event);
            UtManager.getInstance().onVideoEvent(this, mtopInfo, event);
        } else {
            SLog.w("OTTVideoView", "mVideoListener is null");
        }
    }

    @Override
    public void onPauseAdShow() {
        VpmLogManager.getInstance().onAdPlayPause();
        if (mVideoListener != null) {
            mVideoListener.onPauseAdShow();
        } else {
            SLog.w("OTTVideoView", "mVideoListener is null");
        }
    }

    @Override
    public void onPauseAdHide() {
        VpmLogManager.getInstance().onAdPlayResume();
        if (mVideoListener != null) {
            mVideoListener.onPauseAdHide();
        } else {
            SLog.w("OTTVideoView", "mVideoListener is null");
        }
    }

    @Override
    public void onVideoStart(boolean isAd, int adType) {
        SLog.i("OTTVideoView", "MediaPlayerAccs isAd=" + isAd + " adType=" + adType);
        carouseCostTime("carouse_video_start");
        mFirstPlay = false;
        // This guard makes start handling run once per start/stop cycle. mFirstPlay is still
        // cleared before the guard, so even a repeated call marks that the first play is over.
        if (mVideoStarted) {
            SLog.w("OTTVideoView", "onVideoStart already started, ignore");
            return;
        } else {
            mVideoStarted = true;
        }

        if (OTTPlayer.isDebug() &&DebugConfig.getBooleanProperty("debug.show_status", false)) {
            showPlayerStatus();
        }
        SLog.i("OTTVideoView", "MediaPlayerAccs isAd=");
        if (!isAd) {
            VpmLogManager.getInstance().onFirstFrameShow(getCurrentPosition());
            AdPresenter.getInstance().invalidAdData();
            // storeVideoInfo runs only for the main video, not ads, so the error detector keeps
            // the URL and media info of the real content.
            storeVideoInfo();
            //模拟点播的error
            if (OTTPlayer.isDebug() && DebugConfig.getBooleanProperty("debug.ottsdk.error", false)) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        IMediaError error = MediaErrorFactory.createErrorWithInfo(MediaType.FROM_YOUKU,
                                ErrorType.DNA_PLAYER_ERROR,
                                -9998, 0, "");
                        onError(error);
                    }
                }, 30000);

            }
        }

        SLog.i("OTTVideoView", " MediaPlayerAccs: ");
        // mAdStrategy is dereferenced without a null check here and in onVideoStop, unlike in
        // onAdError and onError.
        mAdStrategy.onVideoStart(isAd, adType);


        if (isAd) {
            hideRegisterNum();
            VpmLogManager.getInstance().onAdStart();
            mFullScreenPlayTime = 0;
            mVideoAdShowTime = System.currentTimeMillis();
            setCurrentState(3);
            setAdComplete(false);
            // Ad type 7 maps to playing type 1, other ads to 2, and the main video to 3. A stop
            // resets the playing type to 0.
            setPlayingType(adType == 7 ? 1 : 2);
            if (mAdPlayerListener != null) {
                mAdPlayerListener.onAdBegin(adType, 1);
            }
        } else {
            setPlayingType(3);
            setAdComplete(true);
            // A remaining time of -1 is passed once the main video starts.
            onAdRemainTime(-1);
            if (mAdPlayerListener != null) {
                mAdPlayerListener.onRealVideoStart();
            }

            VpmLogManager.getInstance().updateCurrentPlayScene("video_duration", String.valueOf(getDuration()));

            if (AccsConfig.needUploadUpsBeatHeart()){
                SLog.i("OTTVideoView", " MediaPlayerAccs: " + AccsManager.getInstance().isHeartBeatStarted());
                AccsParams.updateStreamType(mOttVideoInfo, getCurrentDefinition(), getCurrentLanguage());
            }
            // The heartbeat is sent only once per session, for video type 1 from source 7 or 9 on
            // the "YingshiDetail" page, and only when the config asks for it. mPlaybackInfo is
            // read unguarded, so it must be set before the main video starts.
            if(AccsConfig.needUploadUpsBeatHeart()
                    && ((mOttVideoInfo != null) && !AccsManager.getInstance().isHeartBeatStarted())
                    && (mPlaybackInfo.getVideoType() == 1)
                    && ((mVideoFrom == 7) || (mVideoFrom == 9))
                    && "YingshiDetail".equals(mPageName)){
                AccsManager.getInstance().sendHeartBeat();
            }
        }

        if (mVideoListener != null) {
            mVideoListener.onVideoStart(isAd, adType);
        } else {
            SLog.w("OTTVideoView", "mVideoListener is null");
        }

        SLog.i("OTTVideoView", " android: " + mCarouselVideoManager);
        if (mCarouselVideoManager != null) {
            // mCarouselPlayProxy is dereferenced whenever the manager is non-null, so both must be
            // set together.
            SLog.i("OTTVideoView", " carouse valid: " + carouselIsValid() + " carouse video manager: " + mCarouselPlayProxy.getCurrentItemIndex());
            if (carouselIsValid()
                    && mCarouselPlayProxy.getCurrentItemIndex() != -1 ) {
                UtManager.getInstance().sendHitBuilder(mCarouselVideoManager.recordElapsed("start_channel_success"));
            }
        }
        UtManager.getInstance().onAdPlayingChanged(this, isAd, adType);

    }

    private void carouseCostTime(String costName) {
        if (mCarouselVideoManager != null) {
            SLog.i("OTTVideoView", " carouse valid: " + carouselIsValid() + " carouse video manager: " + mCarouselPlayProxy.getCurrentItemIndex());
            if (carouselIsValid()
                    && mCarouselPlayProxy.getCurrentItemIndex() != -1) {
                mCarouselVideoManager.recordElapsed(costName);
            }
        }
    }

    private void storeVideoInfo() {

        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (mErrorDetector == null) {
                    mErrorDetector = new ErrorDetector(getContext());
                }

                mErrorDetector.saveMediaInfo(getMediaInfoAndPlayInfo());
                mErrorDetector.savePlayUrl(getCurrentPlayUrl());
                boolean isYouku = getVideoViewType() == 4;
                mErrorDetector.saveFileSource(mPlaybackInfo.getFiledId(), isYouku ? "youku" : "wasu");
            }
        });
    }

    @Override
    public void onVideoStop(boolean isAd, int adType) {
        SLog.i("OTTVideoView", "onVideoStop isAd=" + isAd + " adType=" + adType);
        // The surface is blanked even when the stop is then ignored, unless nothing has ever
        // played.
        if (mVideoStarted || !mFirstPlay) {
            setSurfaceBlack();
        }
        if (!mVideoStarted) {
            SLog.w("OTTVideoView", "onVideoStop already stopped, ignore");
            return;
        } else {
            mVideoStarted = false;
        }

        setPlayingType(0);
        mAdStrategy.onVideoStop(isAd, adType);


        hideRegisterNum();


        if (isAd) {
            // Ad type 8 does not move the state to 6 when it stops.
            if (adType != 8) {
                setCurrentState(6);
            }
            SLog.d("OTTVideoView", "onVideoStop mTargetState=" + mTargetState);

            // After an ad ends, the target state becomes 3, unless it is 4, which is kept.
            if (mTargetState != 4) {
                mTargetState = 3;
            }

            updateFullScreenPlayTime();
            setFullScreenPlayTime();
            resetFullScreenPlayTime();

            if (mAdPlayerListener != null) {
                mAdPlayerListener.onAdEnd(adType, 1);
            }
        }
        if (mVideoListener != null) {
            mVideoListener.onVideoStop(isAd, adType);
        } else {
            SLog.w("OTTVideoView", "mVideoListener is null");
        }
        UtManager.getInstance().onAdStateChanged(this, isAd, adType);
        // Full-screen time is cleared only after the listeners and UtManager have run, so they
        // still see the value for the ad that just ended.
        if (isAd) {
            mFullScreenPlayTime = 0;
        }
    }

    @Override
    public void onInsertAdPlay() {
        if (OTTPlayer.isDebug()) {
            SLog.d("OTTVideoView", "onInsertAdPlay");
        }
        if (mVideoListener != null) {
            mVideoListener.onInsertAdPlay();
        }
    }

    @Override
    public void onInsertAdWillPlay() {
        if (OTTPlayer.isDebug()) {
            SLog.d("OTTVideoView", "onInsertAdWillPlay");
        }
        if (mVideoListener != null) {
            mVideoListener.onInsertAdWillPlay();
        }
    }

    @Override
    public void onDefinitionChanging(DefinitionChangingInfo state) {

        SLog.i("OTTVideoView", "OnDefinitionChanging>>> " + state);
        if (OTTPlayer.isDebug()) {
            SLog.d("OTTVideoView", "onDefinitionChange state=" + state);
        }
        // Only a COMPLETE state updates mCurrentDefinition and logs the switch end. Any failure
        // while gathering the logging data is swallowed so the listener below is always notified.
        if (state != null && state.getState() == DefinitionChangingState.COMPLETE) {
            // 切换完了
            mCurrentDefinition = state.getDefinition();
            try {
                VpmLogManager.getInstance().onChangeDefinitionEnd(getCodecInfo(), getDuration(),0,getSourceBitrate());

            } catch (Throwable e) {

            }
        }
        if (mVideoListener != null) {
            mVideoListener.onDefinitionChanging(state);
        }
    }

    @Override
    public void onBuyVipClick(String url) {
        SLog.d("OTTVideoView", "onBuyVipClick: " + url);
        if (mAdActionListener != null) {
            mAdActionListener.onBuyVipClick(url);
        }
    }

    @Override
    public void onAdClick(int adType, String url, int cuf, int adIndex) {
        SLog.d("OTTVideoView", "onAdClick url=" + url + " cuf=" + cuf);
        if (mAdActionListener != null) {
            mAdActionListener.onAdClick(adType, url, cuf, adIndex);

        }

    }

    @Override
    public void skipAd() {
        if (mVideo != null) {
            mVideo.skipAd();
        }
    }

    @Override
    public boolean onError(IMediaError error) {
        if (OTTPlayer.isDebug()) {
            showPlayerStatus();
        }
        if (error == null) {
            SLog.e("OTTVideoView", "onError error==null", new Throwable());
        }
        mMediaError = error;
        int errCode = error == null ? 0 : error.getCode();
        int errExtra = error == null ? 0 : error.getExtra();

        // In debug builds, system properties can override the code and extra. The extra override
        // applies only if a code is set, and a parse failure leaves the values read so far.
        if (OTTPlayer.isDebug()) {
            try {
                String errCodeStr = SystemProUtils.getSystemProperties("debug.ottsdk.error_code");
                String errExtraStr = SystemProUtils.getSystemProperties("debug.ottsdk.error_extra");
                if (!TextUtils.isEmpty(errCodeStr)) {
                    errCode = Integer.parseInt(errCodeStr);
                    if (!TextUtils.isEmpty(errExtraStr)) {
                        errExtra = Integer.parseInt(errExtraStr);
                    }
                }
            } catch (Exception e) {

            }
        }

        mErrorReason=error == null ? "": error.getErrorReason();
        SLog.d("OTTVideoView", "onError code=" + errCode + " extra=" + errExtra);
        if (errCode == ErrorCodes.DNA_UPS_ERR_201003001.getCode()
                || errCode == ErrorCodes.DNA_UPS_ERR_201003007.getCode()) {
            SLog.d("OTTVideoView", "onError need buy, code=" + errCode);
            // Codes DNA_UPS_ERR_201003001 and DNA_UPS_ERR_201003007 are rewritten as
            // MTOP_NoSupportedTrialResource, keeping the original media type, error type and
            // extra. The error is dereferenced here without a null check, so this branch relies on
            // a non-null error whenever errCode matches one of these codes.
            error = MediaErrorFactory.createError(error.getMediaType(),
                    error.getErrorType(), ErrorCodes.MTOP_NoSupportedTrialResource.getCode(), errExtra);
            errCode = ErrorCodes.MTOP_NoSupportedTrialResource.getCode();
        }

        mErrorCode = errCode;
        mErrorExtend = errExtra;
        if (error != null) {
            mErrorMsg = ErrorMessages.getMessage(errCode, errExtra);
            if (!TextUtils.isEmpty(mErrorMsg)) {
                error.setErrorMsg(mErrorMsg);
            }
        } else {
            mErrorMsg = "";
        }

        if(mRetryStrategy != null){
            mRetryStrategy.onError(error);
        }

        // Retry path: release the current video, drop every pending handler message and the
        // waiting init runnable, and stop the ad presenter. Then schedule message 10006 after the
        // counter's delay, so the replay starts from a clean state and no stale message reaches
        // the old player.
        if (isNeedRetry(errCode, errExtra)) {
            SLog.i("OTTVideoView", "onError retryTimes=" + mRetryCounter.getTryTimes());
            if (mRetryCounter.canRetry()) {
                if (mVideo != null) {
                    mVideo.release();
                }
                if (mHandler != null) {
                    mHandler.removeCallbacksAndMessages(null);
                }
                removeCallbacks(mWaitInitRunnable);
                if (TopAdDataManager.getInstance().getAdDnaPresenter() != null) {
                    TopAdDataManager.getInstance().getAdDnaPresenter().stop();
                    TopAdDataManager.getInstance().getAdDnaPresenter().invalidVideoData();
                }
                // For these error codes the next attempt may switch to AliPlayerType_Core, but
                // only when the cloud config allows it. Otherwise the player type for the retry is
                // left unchanged.
                if (errCode == 110000001 || errCode == 110000100 || errCode == 111001004
                        || errCode == 111000038 || errCode == 111001007) {

                    if(CloudPlayerConfig.getInstance().isSwitchDnaPlayerOnError())
                    {
                        SLog.i("OTTVideoView", "onError retry switch dna");
                        mRetryPlayerType = AliPlayerType.AliPlayerType_Core;
                    }else {
                        SLog.i("OTTVideoView", "onError retry should not switch dna");
                    }
                }
                int retryDelay = mRetryCounter.getRetryDelay();
                int currentPosition = getCurrentPosition();
                // A position of 0 or below means the player has no usable position, so the last
                // recorded play position is used instead. For example, current 0 with
                // mLastPlayPosition 42000 resumes at 42000. If both are at most 0, "position" is
                // not written and the earlier value in mPlaybackInfo stays.
                int retryPos = currentPosition > 0 ? currentPosition : mLastPlayPosition;
                SLog.i("OTTVideoView", "retry retryDelay=" + retryDelay + " pos=" + currentPosition + " ,mLastPlayPosition" + mLastPlayPosition + " ,retryPos: " + retryPos);

                if (mPlaybackInfo != null && retryPos > 0) {
                    mPlaybackInfo.putValue("position", retryPos);
                }


                // mHandler is used here without a null check, unlike above, so the retry path
                // expects the handler to exist.
                mHandler.sendEmptyMessageDelayed(10006, retryDelay);
                // The try count is incremented after the message is scheduled, so onRetry and
                // UtManager.retryTimes report the count including this attempt.
                mRetryCounter.incrementTryTimes();


                if (mRetryCallBack != null) {
                    mRetryCallBack.onRetry(0, mRetryCounter.getTryTimes());
                }
                UtManager.getInstance().retryTimes = mRetryCounter.getTryTimes();
                // Returning here skips error reporting, stopPlayback and the external error
                // listener, so the caller only sees the final failure once retries are exhausted
                // or not needed.
                return true;
            } else {
                SLog.i("OTTVideoView", "onError cannot retry");
            }
        } else {
            SLog.i("OTTVideoView", "onError no need retry");
        }
        UtManager.getInstance().onError(this, error);


        if (error != null) {
            saveData(String.valueOf(error.getCode()) + "_" + String.valueOf(error.getExtra()));
        }
        // A detector is created lazily if the background store in storeVideoInfo has not run. In
        // that case the media info is saved here once, so the error record still has context.
        if (mErrorDetector == null) {
            mErrorDetector = new ErrorDetector(getContext());
            mErrorDetector.saveMediaInfo(getMediaInfoAndPlayInfo());
        }


        ErrorDetector errorDetector = mErrorDetector;
        if (error != null) {
            JSONObject errorJson = new JSONObject();
            try {
                errorJson.put("err_code", getErrorCode());
                errorJson.put("err_extend", getErrorExtend());
                errorJson.put("err_msg", error.getErrorMsg());
            } catch (Exception e) {
                e.printStackTrace();
            }
            errorDetector.saveErrorInfo(errorJson.toString());
            errorDetector.savePlayUrl(getCurrentPlayUrl());
        }


        // Playback is stopped before the error listener and the state -1 are set, so listeners see
        // a stopped player. Pending handler messages are cleared after the stop, so nothing queued
        // during the stop can fire later.
        stopPlayback(false, true);

        // 轮播出现异常的时候，
        if (carouselIsValid() && isCarouselPlay()) {
            TopDAO.clearChannelCache();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mOnErrorListener != null) {
            mOnErrorListener.onError(error);
        }

        setCurrentState(-1);


        if (mAdStrategy != null) {
            mAdStrategy.setError(error);
        }

        if (mAdPlayerListener != null) {
            mAdPlayerListener.onError(errCode, mErrorMsg);
        }


        if (TopAdDataManager.getInstance().getAdDnaPresenter() != null) {
            TopAdDataManager.getInstance().getAdDnaPresenter().stop();
            TopAdDataManager.getInstance().getAdDnaPresenter().invalidVideoData();
        }
        return true;
    }
    protected void saveData(String serverData) {
        try {
            Logger.debug("OTTVideoView", "saveData serverData:" + serverData);
            // Only the latest error, as "code_extra", is kept, because each call overwrites the
            // previous value. commit writes synchronously on the calling thread.
            SharedPreferences apkinfo = OTTPlayer.getAppContext().getSharedPreferences("ott_player_error_code", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = apkinfo.edit();
            editor.putString("player_error_code", serverData);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
