package tv.fun.orange.player.ui;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RelativeLayout;
import com.milavia.play.interfaces.IPlayerInterface;
import com.milavia.play.interfaces.IplayerCallback;
import com.iflytek.xiri.scene.ISceneListener;
import com.elberio.sdk.KYVideoLib;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.fun.orange.bean.EpisodeFsp;
import tv.fun.orange.bean.EpisodesPageInfo;
import tv.fun.orange.bean.LiveMediaInfo;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.bean.SvideoInfo;
import tv.fun.orange.cleanup.AppCleanup;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.data.PreferenceStore;
import tv.fun.orange.common.utils.DeviceUtil2;
import tv.fun.orange.common.utils.FunDateTimer;
import tv.fun.orange.constants.PlaybackState;
import tv.fun.orange.favoritedb.PlayFavoriteDao;
import tv.fun.orange.growth.GrowthManager;
import tv.fun.orange.media.util.PlayerHistoryTool;
import tv.fun.orange.player.AbsPlayerFrameLayout;
import tv.fun.orange.player.EpisodeFspCallBack;
import tv.fun.orange.player.EpisodeJsonCallBack;
import tv.fun.orange.player.LiveInfoCallBack;
import tv.fun.orange.player.PlayModeHelper;
import tv.fun.orange.player.advert.AdFormat;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.ui.timeLock.TimeLockService;
import tv.fun.orange.ui.timeLock.childlock.ChildVIPManager;
import tv.fun.orange.utils.PlayTimePrinter;
import tv.fun.orange.utils.PlayUtil;
import tv.fun.p2p.P2P;

@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB_MR1)
public class PlayerFrameLayout extends AbsPlayerFrameLayout implements IplayerCallback, ISceneListener,
        FunDateTimer.TimeObserver, PlayFavoriteDao.FavoriteChangeCallback, OnPlayerAdvertPlayCallback,
        PlayerAdvertPresenter, P2P.P2PCallback{
    private long fspStartTime;

    public EpisodeFsp.EpisodeFspData mEpisodeFsp;

    public PlayerHistoryTool mFunPlayerHistoryTool;

    public boolean mIsBestvVideo;

    public PlayerRelativeLayout mPlayerRelativeLayout;

    public PlayerHandler mPlayerHandler;

    public int mCurrentPos = 0;

    public SvideoInfo.SvideoData mSvideoData = null;

    private volatile MediaExtend singleAdMedia;

    private volatile boolean isPlaying = false;

    private boolean isLooping = false;

    private boolean mNeedDownloadEpr = false;

    private boolean isShowEnding = false;

    private boolean hidePlayerLogo = false;

    private float mSpeed;

    public TimeLockService.TimeLockBinder myTimeLockBinder;

    private boolean mIsBindTimeLockService;

    private boolean reBind;

    public ServiceConnection timeOutServiceConnect;

    private PlayerLoadingLayout mPlayerLoadingLayout;

    private RelativeLayout mStopPlayLayout;

    private IPlayerInterface mVideoViewPlayer;

    private P2P mP2P;

    private PlayTimePrinter mPlayTimePrinter;

    private PlayModeHelper.PlayMode mPlayMode;

    private long playUrlStartTime;
    private long p2pUrlStartTime;
    private long p2pLiteBufferTime;

    @Override
    public void onPrepared(IMediaPlayer mp) {
        Log.i("PlayerFrameLayout", "onPrepared==");
        mPlayTimePrinter.markPlayerPrepared();
        // Everything below runs only while the isPlaying flag is set. A prepare that arrives after
        // playback was abandoned leaves the loading view, handler and ads untouched.
        if(isPlaying) {
            // Failures while building or sending the stage-time report are caught and only
            // printed, so reporting can never stop playback from starting.
            try {
                // 报告 P2PLite 三个阶段的耗时
                if(isShouldSetReportP2PLiteTime()){
                    // The buffer stage ends when prepare fires. Its start is the moment the P2P
                    // URL was obtained.
                    p2pLiteBufferTime = System.currentTimeMillis();
                    String fspTime = "0", p2pTime = "0", p2pBuffTime = "0";
                    // Each stage time is reported only when both of its timestamps are set.
                    // Otherwise it stays "0", so a stage that never started does not report a huge
                    // or negative value.
                    if(fspStartTime > 0 && playUrlStartTime > 0){
                        fspTime = String.valueOf(playUrlStartTime-fspStartTime);
                    }
                    if(p2pUrlStartTime > 0 && playUrlStartTime > 0){
                        p2pTime = String.valueOf(p2pUrlStartTime-playUrlStartTime);
                    }
                    if(p2pLiteBufferTime > 0 && p2pUrlStartTime > 0){
                        p2pBuffTime = String.valueOf(p2pLiteBufferTime-p2pUrlStartTime);
                    }
                    Log.e("PlayerFrameLayout", "==P2PLite 缓冲成功后，上报三个加载阶段的耗时==" +
                            "fsp:" + fspTime + " ,p2p:" + p2pTime + " ,p2p buff:" + p2pBuffTime);
                    ReportUtil.recordPlayWithExtras(mReportHelper, mReportAssistant, fspTime, p2pTime, p2pBuffTime);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            mPlayerLoadingLayout.makeProgress100percent();
            mPlayerLoadingLayout.resetProgressBar();
            mPlayerLoadingLayout.setStartTask(false);

            if(mPlayerHandler != null) {
                mPlayerHandler.cancelMessages(3);
                mPlayerHandler.cancelMessages(9);
                mPlayerHandler.postEmptyNow(10);
                mPlayerHandler.cancelMessages(1001);
            }
            // The retry counter and play-mode sync apply only to real content. An advert reaching
            // prepare must not clear retries meant for the main video.
            if (!isAdvertise) {
                PlaybackState.resetRetryCount();
                // The mode captured when this playback started is compared with the helper's
                // current mode. The helper is switched only when they differ, which keeps the two
                // in step.
                if (mPlayMode != PlayModeHelper.getInstance().getPlayMode()) {
                    PlayModeHelper.getInstance().switchPlayMode();
                }
            }

            getAdvertManager().hideCornerAd();
            getAdvertManager().hideCornerFullAd();

            if (isFullScreen && !isAdvertise && (mVideoType != 0)) {
                if (needImmersionModeHint()) {
                    showImmersionModeHint();
                } else {
                    if (mControllerView != null) {
                        mControllerView.hideTitleLayout();
                    }
                }
            }

            if(!isAdvertise && "fjyd_orange".equals("dangbei")){
                try {
                    Log.d("PlayerFrameLayout", "ky_playStart");
                    HashMap<String, String> param = new HashMap<>();
                    param.put("APP_NAME", DeviceUtil2.getAppLabel(GlobalApplication.getApplication()));
                    param.put("SONG_ID", TextUtils.isEmpty(mMediaId)?" ":mMediaId);
                    param.put("SONG_NAME", TextUtils.isEmpty(mMediaName)?" ":mMediaName);
                    param.put("SONG_PROGRESS", "0.00");
                    KYVideoLib.getInstance().playStart(param);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // Playback is started before the status listener and the loading view are updated.
            // Listeners therefore see a player that is already running.
            start();
            if(mPlayerStatusListener != null && mPlayerStatusListener.get() != null){
                mPlayerStatusListener.get().playerOnPrepare();
            }

            // Feed H5 ad media keeps its loading view after prepare. Every other media, including
            // a null current media, hides it.
            if (getCurrentPlayMedia() == null || !getCurrentPlayMedia().isFeedH5AdMedia()) {
                hideLoadingView(true);
            }
            mPlayTimePrinter.markPlayerOnPrepare(true);
            mPlayTimePrinter.printSummary(mPlayMode);
            getAdvertManager().onAdPlayStarted();
            Log.d("PlayerFrameLayout", "==onPrepared==isAdverting:" + isAdverting());
            // While an advert plays, the time-lock loop is stopped so ad time is not counted. The
            // branch below restarts it only for non-advert content.
            if(isAdverting()){
                Log.i("TimeLockService","advertise stop loop");
                getAdvertManager().refreshAdText();
                hidePlayerLogo();
                if(myTimeLockBinder != null){
                    myTimeLockBinder.stopLoop();
                }
            }else {
                if(isCurrentLongMedia()) {
                    setPlayerVolume();
                    //记录起播时间
                    if(mFunPlayerHistoryTool == null)
                        mFunPlayerHistoryTool = new PlayerHistoryTool(System.currentTimeMillis(),isFullScreen);
                    showWatchTryText();
                    showSwitchDialog();
                    // Looping may be rejected by the player in its current state. Both exceptions
                    // are only logged so that prepare continues.
                    try {
                        mp.setLooping(isLooping);
                    } catch (IllegalStateException e) {
                        Log.e("PlayerFrameLayout", "setLooping error:" + e);
                    } catch (NullPointerException e) {
                        Log.e("PlayerFrameLayout", "setLooping error:" + e);
                    }
                    // Speed is reapplied only when it differs from normal, so the default 1.0
                    // costs no player call.
                    if(mSpeed != 1.0f){
                        setPlayerSpeed(mSpeed);
                    }
                }
                // Retry counting happens only on this non-advert path. switchCount grows only for
                // short media while a switch is pending.
                PlaybackState.retryCount.incrementAndGet();
                if ((!isCurrentLongMedia()) && PlaybackState.isPendingSwitch() ) {
                    ++PlaybackState.switchCount;
                }

                if(GrowthManager.getInstance().isInit()) {
                    GrowthManager.getInstance().startTasks();
                }else if("jsyd_orange".equals("dangbei")){
                    GrowthManager.getInstance().getMissionManager().reportPlay();
                }

                boolean setTimeLock = PreferenceStore.getInstance().getBoolean("key_set_time_lock");
                boolean timeOut = PreferenceStore.getInstance().getBoolean("key_time_out");
                boolean isVIP = ChildVIPManager.getInstance().isVip();
                Log.i("TimeLockService","mIsBindTimeLockService onPrepared():"+mIsBindTimeLockService);
                Log.i("TimeLockService","setTimeLock:"+setTimeLock+"---timeLockOut:"+timeOut+"---myTimeLockBinder:"+(myTimeLockBinder==null));
                // If a time lock is set and has already timed out, an existing binder restarts its
                // loop, and no new bind is attempted.
                if(setTimeLock && timeOut){
                    if(myTimeLockBinder != null) {
                        myTimeLockBinder.startLoop();
                    }
                }else if((setTimeLock && !timeOut) || isVIP){
                    //检查是否绑定了服务
                    if(myTimeLockBinder != null){
                        myTimeLockBinder.startLoop();
                    }else {
                        reBind = true;
                        Intent intent = new Intent(getContext(),TimeLockService.class);
                        mIsBindTimeLockService = getContext().bindService(intent,timeOutServiceConnect, Context.BIND_AUTO_CREATE);
                    }
                }
                getAdvertManager().setInHome(false);

                isShowEnding = false;
                // The duration is read from the player now that it is prepared. The progress setup
                // below depends on it.
                mDuration = mVideoViewPlayer.getDuration();
                if (mControllerView != null) {
                    mControllerView.getPlayerControlPanelLayout().initSpeedData(mDuration);

                    // The seek bar maximum is the duration in whole seconds divided by the play
                    // step. For example, 3,600,000 ms with a step of 10 gives 360. Integer
                    // division can yield 0 for short clips or a large step, so the max and speed
                    // are left untouched then. A zero play step would throw here.
                    int max = mDuration / 1000 / mControllerView.getPlayerControlPanelLayout().getPlayStep();
                    if (max > 0) {
                        mControllerView.getPlayerControlPanelLayout().setMax(max);
                        mControllerView.getPlayerControlPanelLayout().setSpeed(mControllerView.getPlayerControlPanelLayout().getSlowSpeed());
                    }
                }
                mPlayerStatus = 2;
                if (mp != null) {
                    try {
                        mp.setLooping(isLooping);
                    } catch (IllegalStateException e) {
                        Log.e("PlayerFrameLayout", "setLooping error:" + e);
                    } catch (NullPointerException e) {
                        Log.e("PlayerFrameLayout", "setLooping error:" + e);
                    }
                }
                // The last play position is cleared once a new item has prepared, so a stale
                // position is not applied to this media.
                mLastPlayPosition = 0;
                // For long media already in full screen, the purchase hint, switch dialog and logo
                // are shown at once instead of waiting for a screen change.
                if(isFullScreen && isCurrentLongMedia()){
                    Log.e("PlayerFrameLayout", "==恢复播放直接显示购买提示==");
                    if(mFunPlayerHistoryTool != null){
                        mFunPlayerHistoryTool.setFullScreen(true);
                    }
                    hideWatchTryText();
                    showSwitchDialog();
                    showPlayerLogo();
                }

                // Video types 5, 6 and 7 skip the prepare report, kernel info and EPR loading.
                // Type 7 reports only the single-ad click. Types 5 and 6 report ad views.
                if (mVideoType != 5
                        && mVideoType != 6
                        && mVideoType != 7) {

                    mReportHelper.getPlayData().setStatus("0");
                    ReportUtil.reportPlayPrepared(mReportHelper, mReportAssistant);
                    isFirstBuffer = true;
                    mReportAssistant.setDuration(mDuration);
                    String kernelInfo = "time:" + System.currentTimeMillis() + "VideoHeight:" + mVideoViewPlayer.getVideoHeight()
                            + "videowidth:" + mVideoViewPlayer.getVideoWidth() + "width:" + getWidth() + "height:"
                            + getHeight() + "SystemUiVisibility:" + mVideoViewPlayer.getUiVisibility();
                    Log.i("PlayerFrameLayout", "reportKernelPreparedInfo===" + kernelInfo);
                    mP2P.reportKernelInfo(kernelInfo);
                    getAdvertManager().onMainVideoPrepared();

                    if (!mIsBestvVideo) {
                        showPlayerLogo();
                    }
                    // The flag is cleared before the task is queued, so a second prepare cannot
                    // queue the EPR config load twice. The load runs off the calling thread.
                    if (mNeedDownloadEpr) {
                        mNeedDownloadEpr = false;
                        GlobalApplication.getInstance().executeCommonTask(new Runnable() {
                            @Override
                            public void run() {
                                loadEprAdConfig();
                            }
                        });
                    }

                } else if (mVideoType == 7) {
                    if (singleAdMedia != null) {
                        AdFormat.reportClick(singleAdMedia.getClick());
                    }

                } else {
                    getAdvertManager().reportAdViews(mPlayerRelativeLayout.getCurrrentClickMonitor());
                }
                // Cleanup and preloading of the next media run last, after all prepare work for
                // the current item.
                AppCleanup.cleanUp();
                preloadNextMedia(PlayModeHelper.getInstance().getInitState());
            }
        }

    }

    /**
     * The advert manager is asked first. A load request is built only when prepareEprAdvert
     * returns false.
     */
    private void loadEprAdConfig() {//贴片广告资源申请
        if (!getAdvertManager().prepareEprAdvert()) {
            String channelId = null;
            String mediaID = null;
            int brandType = 0;

            // For type 0, the episode at mCurrentPos decides the source. A "vplay" template uses
            // the short-video channel when one is present, or else the FSP channel, and never
            // sends a media id. Other templates send the FSP channel and episode id.
            if (mVideoType == 0 && mEpisodesPageInfo != null) {
                String episodeUrl = mEpisodesPageInfo.getData().getItem().get(mCurrentPos).getAction_template();
                if ("vplay".equals(episodeUrl)) {
                    if (mSvideoData != null) {
                        channelId = mSvideoData.getChannel_id();
                        mediaID = null;
                    } else {
                        channelId = mEpisodeFsp.getChannel_id();
                        mediaID = null;
                    }

                } else {
                    if (mEpisodeFsp != null) {
                        channelId = mEpisodeFsp.getChannel_id();
                        mediaID = mEpisodeFsp.getEpisode_id();
                    } else {
                        mediaID = null;
                    }
                }
                // A missing work handler abandons the load for types 0 and 2 only. Other types go
                // on to load with a null channel and media id.
                if (mPlayerWorkHandler == null) {
                    return;
                }
            } else if (mVideoType == 2 && mSvideoData != null) {
                channelId = mSvideoData.getChannel_id();
                if (mPlayerWorkHandler == null) {
                    return;
                }
            }
            brandType = PlayUtil.getEprBrandType();
            getAdvertManager().loadEprAdvert(channelId,mediaID,brandType);
        }
    }

    @Override
    public void reset(boolean showLoadingLayout) {
        Log.i("PlayerFrameLayout", "reset");
        resetControllerViewStatus();
        // The stop layout is hidden only when it is visible, so reset does not trigger redundant
        // hide work.
        if(mStopPlayLayout.getVisibility() == VISIBLE){
            hideStopLayout();
        }
        if (mPlayerHandler != null) {
            mPlayerHandler.postEmptyNow(10);
        }
        // Playback is stopped before the loading progress is cleared to 0. The old stream then
        // cannot push progress into the reset view.
        if (mVideoViewPlayer != null) {
            mVideoViewPlayer.stopPlayback();
        }
        resetFbuffFlag();
        mPlayerLoadingLayout.update(0, 0);
        if (showLoadingLayout) {
            showLoadingView();
        }
        hidePlayerLogo();
        hideWatchTryText();
        hideSwitchDialog();
        mPlayerLoadingLayout.setGuideTips(mVideoType, Mtype, mIsSingle);
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        if("fjyd_orange".equals("dangbei")){
            try {
                Log.d("PlayerFrameLayout", "ky_playEnd");
                HashMap<String, String> param = new HashMap<>();
                param.put("APP_NAME", DeviceUtil2.getAppLabel(GlobalApplication.getApplication()));
                param.put("SONG_ID", TextUtils.isEmpty(mMediaId)?" ":mMediaId);
                param.put("SONG_NAME", TextUtils.isEmpty(mMediaName)?" ":mMediaName);
                param.put("SONG_PROGRESS", "1.00");
                KYVideoLib.getInstance().playEnd(param);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // A null player on completion leaves the loading view showing while the next step decides
        // what to play.
        if (mp == null) {
            showLoadingView();
        }
        // Once the ad end has been reported, the inner completion is told not to report it again.
        if(getAdvertManager().adEndReported){
            onCompletion(mp, false);
        }else{
            onCompletion(mp, true);
        }
    }
    /**
     * Handler for preload FSP results. It holds the layout weakly, so a pending request cannot
     * keep a destroyed layout alive. If the layout has been collected, the result is dropped.
     */
    public static class PreloadEpisodeFspHandler implements EpisodeFspCallBack.EpisodeFspHandle {
        private WeakReference<PlayerFrameLayout> layoutRef;

        public PreloadEpisodeFspHandler(PlayerFrameLayout layout) {
            this.layoutRef = new WeakReference<>(layout);
        }

        @Override
        public void handleEpisodeFsp(String url_hash, boolean isSuc, EpisodeFsp fsp) {
            Log.i("PlayerFrameLayout", "handlePreEpisodeFsp,url_hash:" + url_hash + ",isSuc:" + isSuc);
            PlayerFrameLayout layout = layoutRef.get();
            if (layout != null) {
                // The preload loader entry is removed on success and on failure. Preloading starts
                // only for a successful, non-null result.
                if (url_hash != null) {
                    layout.removePreloadLoader(url_hash);
                }
                if (isSuc && fsp != null && url_hash != null) {
                    String fspStr = layout.getFspFromEpisode(fsp, true);
                    PlayModeHelper.getInstance().startPreload(fspStr);
                }
            }
        }
    }

    /**
     * Handler for the main FSP result. It forwards to the layout only while the layout is still
     * reachable.
     */
    public static class EpisodeFspHandler implements EpisodeFspCallBack.EpisodeFspHandle {
        private WeakReference<PlayerFrameLayout> layoutRef;

        public EpisodeFspHandler(PlayerFrameLayout layout) {
            this.layoutRef = new WeakReference<>(layout);
        }

        @Override
        public void handleEpisodeFsp(String index, boolean isSuc, EpisodeFsp fsp) {
            Log.i("PlayerFrameLayout", "handleEpisodeFsp,index:" + index + ",isSuc:" + isSuc);
            PlayerFrameLayout layout = layoutRef.get();
            if (layout != null) {
                layout.downloadMediaPlayInfo(index, isSuc, fsp);
            }
        }
    }

    /**
     * Handler for episode list results. It keeps a weak reference to the layout and drops the
     * result once the layout is gone.
     */
    private static class EpisodeJsonHandler implements EpisodeJsonCallBack.EpisodeJsonHandle {
        private WeakReference<PlayerFrameLayout> layoutRef;

        public EpisodeJsonHandler(PlayerFrameLayout layout) {
            this.layoutRef = new WeakReference<>(layout);
        }

        @Override
        public void handleEpisodeJson(String mediaId, boolean isSuc, EpisodesPageInfo info, boolean needAuth) {
            PlayerFrameLayout layout = layoutRef.get();
            if (layout != null) {
                layout.downloadEpisode(mediaId, isSuc, info, needAuth);
            }
        }
    }

    /**
     * Handler for live info results. It keeps a weak reference to the layout and drops the result
     * once the layout is gone.
     */
    public static class LiveInfoHandler implements LiveInfoCallBack.LiveInfoHandle {
        private WeakReference<PlayerFrameLayout> layoutRef;

        public LiveInfoHandler(PlayerFrameLayout layout) {
            this.layoutRef = new WeakReference<>(layout);
        }

        @Override
        public void handleLiveInfo(String mediaId, boolean isSuc, LiveMediaInfo.LiveMediaData liveMediaData) {
            Log.i("PlayerFrameLayout", "handleSVideoInfo,mediaId:" + mediaId + ",isSuc:" + isSuc);
            PlayerFrameLayout layout = layoutRef.get();
            if (layout != null) {
                layout.downloadLivePlayInfo(mediaId, isSuc, liveMediaData);
            }
        }
    }

}
