package tv.fun.orange.player.ui;
import android.content.ServiceConnection;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.widget.ProgressBar;
import com.milavia.play.interfaces.IPlayerInterface;
import com.milavia.play.interfaces.IplayerCallback;
import com.milavia.player.play.domain.PlayerData;
import com.iflytek.xiri.scene.ISceneListener;
import com.elberio.report.KyReporter;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.fun.com.funnet.proxy.ProxyHost;
import tv.fun.orange.bean.EpisodeFsp;
import tv.fun.orange.bean.EpisodesPageInfo;
import tv.fun.orange.bean.LiveMediaInfo;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.bean.ResponseSendPointBean;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.utils.DeviceUtil2;
import tv.fun.orange.common.utils.FunDateTimer;
import tv.fun.orange.event.AdvertOrangePointEventFactory;
import tv.fun.orange.favoritedb.LongFavoriteDao;
import tv.fun.orange.favoritedb.PlayFavoriteDao;
import tv.fun.orange.growth.GrowthManager;
import tv.fun.orange.growth.utils.GrowthUtils;
import tv.fun.orange.player.AbsPlayerFrameLayout;
import tv.fun.orange.player.EpisodeFspCallBack;
import tv.fun.orange.player.EpisodeJsonCallBack;
import tv.fun.orange.player.LiveInfoCallBack;
import tv.fun.orange.player.PlayModeHelper;
import tv.fun.orange.player.advert.AdFormat;
import tv.fun.orange.ui.timeLock.TimeLockService;
import tv.fun.orange.utils.EventBusUtils;
import tv.fun.p2p.P2P;

@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB_MR1)
public class PlayerFrameLayout extends AbsPlayerFrameLayout implements IplayerCallback, ISceneListener, FunDateTimer.TimeObserver,
        PlayFavoriteDao.FavoriteChangeCallback, OnPlayerAdvertPlayCallback, PlayerAdvertPresenter, P2P.P2PCallback {
    private String mToPlayingHash;
    public PlayerHandler mPlayerHandler;
    private volatile boolean isPlaying = false;
    private boolean hasAuth = false;
    private VoiceControlReceiver mVoiceControlReceiver;
    @Deprecated
    private String mNextPlayVideoId = "";
    public String mCurrentIndex = "";
    @Deprecated
    private  String mNextIndex = "";
    private  boolean abortAutoPlay = false;
    public String player_ad_page = null;
    private boolean hidePlayerLogo = false;
    private PlayerData mPendingPlayData;
    private int mPendingPlayPollCount;
    private Runnable hbydAuthTimeout;
    private volatile MediaExtend singleAdMedia;

    private volatile boolean isHbMediaEnable;
    public String episodesPayMode;
    public int episodesPayNums;
    public boolean mContinuePlay;
    private JsonLoader mEpisodeJsonLoader;
    private JsonLoader mFspJsonLoader;
    private String mFspUrl;
    public String mHBYDMediaId;
    public boolean mIsBestvVideo;
    private boolean isLooping = false;
    public boolean mReverse;
    public TimeLockService.TimeLockBinder myTimeLockBinder;
    private boolean mIsBindTimeLockService;
    public ServiceConnection timeOutServiceConnect;
    private Handler mHandler;
    private IPlayerInterface mVideoViewPlayer;
    public PlayerRelativeLayout mPlayerRelativeLayout;
    private ProgressBar mProgressBar;

    /**
     * Holds the layout through a WeakReference so that a pending network callback does not keep
     * the view alive. Results that arrive after the layout is collected are dropped.
     */
    public static class LiveInfoHandler implements LiveInfoCallBack.LiveInfoHandle {
        private WeakReference<PlayerFrameLayout> layoutRef;

        public LiveInfoHandler(PlayerFrameLayout layout) {
            layoutRef = new WeakReference<PlayerFrameLayout>(layout);
        }

        @Override
        public void handleLiveInfo(String mediaId, boolean isSuc, LiveMediaInfo.LiveMediaData mediaData) {
            Log.i("PlayerFrameLayout", "handleSVideoInfo,mediaId:" + mediaId + ",isSuc:" + isSuc);
            PlayerFrameLayout layout = layoutRef.get();
            if (layout != null) {
                layout.downloadLivePlayInfo(mediaId, isSuc, mediaData);
            }
        }
    }
    public static class PreloadEpisodeFspHandler implements EpisodeFspCallBack.EpisodeFspHandle {
        private WeakReference<PlayerFrameLayout> layoutRef;

        public PreloadEpisodeFspHandler(PlayerFrameLayout layout) {
            layoutRef = new WeakReference<PlayerFrameLayout>(layout);
        }

        @Override
        public void handleEpisodeFsp(String url_hash, boolean isSuc, EpisodeFsp episodeFsp) {
            Log.i("PlayerFrameLayout", "handlePreEpisodeFsp,url_hash:" + url_hash + ",isSuc:" + isSuc);
            PlayerFrameLayout layout = layoutRef.get();
            if (layout != null) {
                // The preload loader is removed whether the request succeeded or failed, so a
                // failed preload does not stay registered. Preloading starts only on success.
                if (url_hash != null) {
                    layout.removePreloadLoader(url_hash);
                }
                if (isSuc && episodeFsp != null && url_hash != null) {
                    String fsp = layout.getFspFromEpisode(episodeFsp, true);
                    PlayModeHelper.getInstance().startPreload(fsp);
                }
            }
        }
    }

    public static class EpisodeFspHandler implements EpisodeFspCallBack.EpisodeFspHandle {
        private WeakReference<PlayerFrameLayout> layoutRef;

        public EpisodeFspHandler(PlayerFrameLayout layout) {
            layoutRef = new WeakReference<PlayerFrameLayout>(layout);
        }

        @Override
        public void handleEpisodeFsp(String index, boolean isSuc, EpisodeFsp episodeFsp) {
            Log.i("PlayerFrameLayout", "handleEpisodeFsp,index:" + index + ",isSuc:" + isSuc);
            PlayerFrameLayout layout = layoutRef.get();
            if (layout != null) {
                layout.downloadMediaPlayInfo(index, isSuc, episodeFsp);
            }
        }
    }
    private static class EpisodeJsonHandler implements EpisodeJsonCallBack.EpisodeJsonHandle {
        private WeakReference<PlayerFrameLayout> layoutRef;

        public EpisodeJsonHandler(PlayerFrameLayout layout) {
            layoutRef = new WeakReference<PlayerFrameLayout>(layout);
        }
        @Override
        public void handleEpisodeJson(String mediaId,boolean isSuc, EpisodesPageInfo episodesPageInfo, boolean needAuth) {
            PlayerFrameLayout layout = layoutRef.get();
            if (layout != null) {
                layout.downloadEpisode(mediaId, isSuc, episodesPageInfo, needAuth);
            }
        }
    }
    /**
     * Ends playback of the current item and picks what comes next. Ad completions either move to
     * the next ad or hand over to the epr flow. Feed and focus types replay their url while adMode
     * stays above zero. Otherwise it tries looping, then the next episode, then related videos,
     * and finally shows the stop layout. Every branch that hands over playback returns early,
     * which skips the cleanup of message 17 at the end.
     */
    public void onCompletion(IMediaPlayer mp, boolean needReportAdEnd) {
        Log.i("PlayerFrameLayout", "==onCompletion==isPlaying:" + isPlaying + " ,mVideoType:" + mVideoType);
        hidePlayerLogo();
        if (mVideoType == 7) {
            if(mPlayerStatusListener != null && mPlayerStatusListener.get() != null){
                mPlayerStatusListener.get().playerComplete();
            }else{
                Log.e("PlayerFrameLayout","==播放监听对象被回收==");
            }
        }
        // Message 1025 is removed before it is sent, so only one copy is queued even if completion
        // fires more than once.
        if(isFullScreen && !isAdvertise && mVideoType != 0){
            if (mControllerView != null) {
                mControllerView.hideTitleLayout();
            }
            mHandler.removeMessages(1025);
            mHandler.sendEmptyMessage(1025);
        }
        // Completions that arrive after stopPlayback, when isPlaying is false, are ignored.
        if (isPlaying) {
            // 判断是否可以领取任务
            if(!AdvertOrangePointEventFactory.isIsTodayMax() && !AdvertOrangePointEventFactory.isHasRequestOrangePoint()) {
                String type = "";
                if(isAdvertise){
                    if(getAdvertManager().isPrerollAd()){
                        type = "ftv_orange_pr";
                    }else {
                        type = "ftv_orange_epr";
                    }

                }else if(mVideoType == 5){
                    type = "ftv_orange_feed";
                }else if(mVideoType == 6){
                    type = "ftv_orange_f";
                }
                Log.d("PlayerFrameLayout","==广告播放完，查看是否可以请求送橙豆=="+type);
                if(!TextUtils.isEmpty(type)) {
                    GrowthUtils.giveOrangePoint(type, new GrowthUtils.ReqGiveOPointCall() {
                        @Override
                        public void giveOrangePointResult(ResponseSendPointBean dataBean) {
                            if (dataBean != null) {
                                Log.d("PlayerFrameLayout","==广告播放完成请求送橙豆==");
                                EventBusUtils.postEvent(AdvertOrangePointEventFactory.getEvent(dataBean));
                            }
                        }
                    });
                    // The point event is reset only when no ads remain in adMode, so a run of feed
                    // ads claims points once per run.
                    if (getAdvertManager().adMode == 0) {
                        AdvertOrangePointEventFactory.resetEvent();
                    }
                }
            }
            // Preroll ads move straight to the next ad and skip all content-completion logic
            // below.
            if (isAdvertise && getAdvertManager() != null && getAdvertManager().isPrerollAd()) {
                playNextAdvertise(false,true);
            } else {
                mPlayerStatus = 3;
                // Ep播放完毕
                mProgressBar.setProgress(1000);
                resetWebView();
                if (mVideoType != 5 && mVideoType != 6 && mVideoType != 7) {
                    setPlayBreakReason("0");
                    mReportAssistant.setPlayEndTime(mReportAssistant.getPlayTime());
                    doPlayTimeReport(false);
                    // A true result means the epr ad flow has taken over playback, so the content
                    // next-item logic must not run.
                    if(getAdvertManager().onEprPlayComplete(needReportAdEnd)){
                        return;
                    }
                }else if(getAdvertManager().adMode > 0){
                    Log.i("PlayerFrameLayout", "onCompletion, USER_PLAY_VIDEO_TYPE_FEEDAD:");
                    getAdvertManager().adMode --;
                    reset(true);
                    String playUrl = mMediaId;
                    // Media ids for these types may carry an underscore suffix. Only the part
                    // before the first underscore is used as the play url. For example, "abc_3"
                    // becomes "abc".
                    if(mMediaId.contains("_")){
                        playUrl = mMediaId.split("_")[0];
                    }
                    // When the proxy is enabled, the url is rewritten to go through the proxy
                    // before it is passed to the P2P layer.
                    if(ProxyHost.getProxyEnabled()){
                        playUrl = ProxyHost.getProxyPlayUrl(playUrl);
                    }
                    if (5 == mVideoType) {
                        MediaExtend currentPlayMedia = getCurrentPlayMedia();
                        if (currentPlayMedia != null) {
                            Log.d("PlayerFrameLayout","==播放信息流广告，广告格式："+currentPlayMedia.getFormat());
                            if ((checkCurrentAdIsLanding()) || getAdvertManager().isFeedAdMedia(getCurrentPlayMedia())) {
                                if (!currentPlayMedia.isFeedH5AdMedia())
                                    setFeedAndFocusAdText();
                            }
                            // Picture-format and H5 feed ads are shown without the video player,
                            // so they return before setP2pUrl.
                            if(AdFormat.isPicFormat(currentPlayMedia.getFormat())){
                                showFeedPicAd(currentPlayMedia);
                                return;
                            }
                            if(currentPlayMedia.isFeedH5AdMedia()){
                                playWebMedia(currentPlayMedia,playUrl);
                                return;
                            }
                            setP2pUrl(playUrl);
                        }
                    } else if (6 == mVideoType) {
                        setP2pUrl(playUrl);
                        setFeedAndFocusAdText();
                    }
                    return;
                }
                // Looping replays the same fsp url and applies only when one was set. It is
                // checked before any next-episode logic.
                if(isLooping && !TextUtils.isEmpty(mFspUrl)){
                    Log.i("PlayerFrameLayout", "onCompletion, isLooping:" + isLooping);
                    reset(true);
                    setFspUrl(mFspUrl);
                    return;
                }
                if (mSpecialData != null) {
                    saveHistory(2);
                    if (mVideoType == 0
                            && mControllerView != null && mControllerView.getEpisodeView().canPlayNext()) {
                        mControllerView.getEpisodeView().playNext(-1);
                        return;
                    } else {
                        if (mPlayerRelativeLayout.hasRelative() && mPlayerRelativeLayout.canPlayNext()&&!abortAutoPlay) {
                            mPlayerRelativeLayout.playNext();
                            return;
                        } else {
                            //所视频都播放完毕，请重新选择视频观看
                            if(mPlayerStatusListener != null && mPlayerStatusListener.get() != null && mPlayerStatusListener.get().playerComplete()){
                                return;
                            }
                            showStopLayout(StopScene.PLAYER_COMPLTETE);
                            stopPlayback(true);
                        }
                    }
                } else if (mVideoType == 0) {
                    saveHistory(2);
                    if (mControllerView != null && mControllerView.getEpisodeView().canPlayNext()) {
                        mControllerView.getEpisodeView().playNext(-1);
                    } else {
                        // mEpisodesPageInfo and its data are dereferenced without a null check, so
                        // for video type 0 they must be loaded before completion.
                        if (mEpisodesPageInfo.getData().isCanplay()
                                && mPlayerRelativeLayout.hasRelative()
                                && mPlayerRelativeLayout.canPlayNext()) {
                            mPlayerRelativeLayout.playNext();
                            return;
                        } else {
                            if (watchTitbits) {
                                showStopLayout(StopScene.PLAYER_NO_AUTHORITY);
                                if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) {
                                    mPlayerStatusListener.get().playerNoAuthority(0, mMediaId);
                                }
                            } else {
                                showStopLayout(StopScene.PLAYER_COMPLTETE);
                                if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) {
                                    mPlayerStatusListener.get().playerComplete();
                                }
                            }
                            stopPlayback(true);
                        }
                    }
                } else if (mVideoType == 2) {
                    saveHistory(2);
                    if (mPlayerRelativeLayout.hasRelative() && mPlayerRelativeLayout.canPlayNext()) {
                        mPlayerRelativeLayout.playNext();
                        return;
                    }
                    // The stop layout is shown only when autoplay was aborted and the page is not
                    // vertical play. The listener is notified and playback stops either way.
                    if (!"verticalplay".equals(player_ad_page) && abortAutoPlay) {
                        showStopLayout(StopScene.PLAYER_COMPLTETE);
                    }

                    //所视频都播放完毕，请重新选择视频观看
                    if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) {
                        mPlayerStatusListener.get().playerComplete();
                    }
                    stopPlayback(true);
                } else if (mVideoType == 1) {
                    showStopLayout(StopScene.PLAYER_COMPLTETE);
                    if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) {
                        mPlayerStatusListener.get().playerComplete();
                    }
                    stopPlayback(true);
                }else if (mVideoType == 6) {
                    if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) {
                        mPlayerStatusListener.get().playerComplete();
                    }
                    stopPlayback(true);
                }

                if (mPlayerWorkHandler != null) {
                    mPlayerWorkHandler.removeMessages(17);
                }
            }
        }

    }


    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        Log.i("PlayerFrameLayout", "----onError()---what=" + what + " extra=" + extra);
        if (isPlaying) {
            if (isAdvertise) {
                // For long media, a failing epr ad is treated as a finished epr by calling
                // onCompletion, so content resumes through the normal epr path. Other ads skip to
                // the next ad.
                if(isCurrentLongMedia()){
                    getAdvertManager().reportAdEvent("32");
                    if(!getAdvertManager().isEprAd()){
                        playNextAdvertise(false,true);
                    }else {
                        onCompletion(null);
                    }
                }else{
                    playNextAdvertise(false,true);
                }
            } else {
                handleBufferError("player-onError");
            }
        }
        return true;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, Object obj) {
        Log.i("PlayerFrameLayout", "onInfo, what:" + what);
        if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) {
                mPlayerStatusListener.get().onFirstFrame();
            }
        }
        return false;
    }
    @Override
    public void adRemainTime(int time) {}

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        Log.i("PlayerFrameLayout", "onBufferingUpdate, percent:" + percent);
    }

    @Override
    public void onSeekToComplete(IMediaPlayer mp) {
        Log.i("PlayerFrameLayout", "onSeekToComplete");
        if (isPlaying) {
            if(mControllerView != null && mControllerView.getPlayerControlPanelLayout() != null && mControllerView.getPlayerControlPanelLayout().isPauseShowing()){
                pause();
            }
            if (mPlayerHandler != null) {
                // Message 3 is cancelled once a seek completes, so any pending work tied to the
                // seek does not fire afterwards.
                mPlayerHandler.cancelMessages(3);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width,
                               int height) {
        if(mSurfaceCallback != null && mSurfaceCallback.get() != null){
            mSurfaceCallback.get().surfaceChanged(surfaceHolder, format, width, height);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        if(mSurfaceCallback != null && mSurfaceCallback.get() != null){
            mSurfaceCallback.get().surfaceCreated(surfaceHolder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        Log.i("PlayerFrameLayout", "surfaceDestroyed");
        stopPlayback(false);
        if(mSurfaceCallback != null && mSurfaceCallback.get() != null){
            mSurfaceCallback.get().surfaceDestroyed(surfaceHolder);
        }
        if (null != timeOutServiceConnect && mIsBindTimeLockService){
            Log.i("TimeLockService", "surfaceDestroyed ");
            getContext().unbindService(timeOutServiceConnect);
            mIsBindTimeLockService = false;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture arg0, int arg1,
                                          int arg2) {}

    @Override
    public void onSurfaceTextureDestroyed(SurfaceTexture arg0) {
        Log.i("PlayerFrameLayout", "onSurfaceTextureDestroyed");
        stopPlayback(false);
        if (null != timeOutServiceConnect && mIsBindTimeLockService){
            Log.i("TimeLockService", "surfaceTextureDestroyed ");
            getContext().unbindService(timeOutServiceConnect);
            mIsBindTimeLockService = false;
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture arg0, int arg1,
                                            int arg2) {}

    @Override
    public void stopPlayback(final boolean forceToWindow) {
        // Stops the current item and clears per-item state. The pending-play fields, wake lock and
        // auth timeout are cleared on every call, even when nothing is playing, so a stop that
        // arrives before playback has really started still cancels the deferred start and its
        // timeout.
        Log.i("PlayerFrameLayout", "stopPlayback==");
        mPendingPlayData = null;
        mPendingPlayPollCount = 0;
        releaseWakeLock();
        if(mHandler != null)
            mHandler.removeCallbacks(hbydAuthTimeout);
        // Both sides are string literals, so this comparison is constant and the block never runs
        // as written.
        if("fjyd_orange".equals("dangbei")){
            try {
                Log.d("PlayerFrameLayout","ky_playEnd");
                HashMap<String, String> playStartHashMap = new HashMap<>();
                playStartHashMap.put("APP_NAME", DeviceUtil2.getAppLabel(GlobalApplication.getApplication()));
                playStartHashMap.put("SONG_ID", TextUtils.isEmpty(mMediaId)?" ":mMediaId);
                playStartHashMap.put("SONG_NAME", TextUtils.isEmpty(mMediaName)?" ":mMediaName);
                playStartHashMap.put("SONG_PROGRESS", "1.00");
                KyReporter.getInstance().reportPlayEnd(playStartHashMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        hasAuth = false;
        // Everything after this check runs only once per playing session. A second stop, or a stop
        // from surfaceDestroyed after onCompletion already stopped, returns here without releasing
        // the player twice or unregistering receivers again.
        if (!isPlaying) {
            Log.i("PlayerFrameLayout", "stopPlayback, isPlaying == false");
            return;
        } else {
            // Controller views may only be touched on the main thread, so from a worker thread the
            // reset is posted. The posted task reads isFullScreen when it runs, not when it was
            // posted.
            if(Looper.getMainLooper() == Looper.myLooper()){
                resetControllerViewStatus();
                if (isFullScreen && forceToWindow && mCanScaleToWindow) {
                    setWindowScreen();
                }
            }else {
                GlobalApplication.getInstance().postTask(new Runnable() {
                    @Override
                    public void run() {
                        resetControllerViewStatus();
                        if (isFullScreen && forceToWindow && mCanScaleToWindow) {
                            setWindowScreen();
                        }
                    }
                });
            }
            // Any episode or fsp request still in flight is cancelled before state is cleared, so
            // a late callback cannot start playback of an item that was stopped.
            if (mEpisodeJsonLoader != null && mEpisodeJsonLoader.isRunning()) {
                mEpisodeJsonLoader.cancel();
            }
            if (mFspJsonLoader != null && mFspJsonLoader.isRunning()) {
                mFspJsonLoader.cancel();
            }
            // History is saved before releasePlayer, while the player still holds the current
            // position and media.
            saveHistory(2);
            releasePlayer();

            hidePlayerLogo();
            mPlayerStatus = 0;
            // isPlaying is volatile and is cleared only after the player is released. Callbacks
            // such as onCompletion, onError and onSeekToComplete check it and do nothing once it
            // is false.
            isPlaying = false;
            mToPlayingHash = null;
            mNextPlayVideoId = "";
            mEpisodeId = "";
            mContinuePlay = false;
            mCurrentIndex="";
            mNextIndex="";
            episodesPayMode=null;
            episodesPayNums=0;
            mIsBestvVideo = false;
            mReverse = false;
            singleAdMedia = null;
            getAdvertManager().resetAll();
            isHbMediaEnable = false;
            mHBYDMediaId="";
            deleteP2PTask(true);
            // unregisterReceiver throws if the receiver was never registered or was already
            // removed. The exception is swallowed, and the field is cleared anyway so no later
            // call tries again.
            if (mVoiceControlReceiver != null) {
                try {
                    GlobalApplication.getApplication().unregisterReceiver(
                            mVoiceControlReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mVoiceControlReceiver = null;
            // Passing null removes every pending message and runnable on these handlers, including
            // the progress message 17 that onCompletion removes on its own.
            if (mPlayerWorkHandler != null) {
                mPlayerWorkHandler.removeCallbacksAndMessages(null);
            }
            if (mPlayerHandler != null) {
                mPlayerHandler.removeCallbacksAndMessages(null);
            }
            removeTimeListener();
            if(EventBus.getDefault().isRegistered(this)){
                EventBus.getDefault().unregister(this);
            }
            // Favorite callbacks are removed only for long media, matching the media type for
            // which they are expected to be registered.
            if (isCurrentLongMedia()) {
                PlayFavoriteDao.getInstance().removeCallback(this);
                LongFavoriteDao.getInstance().removeCallback(this);
            }
        }
    }

    @Override
    public void releasePlayer() {
        if (mVideoViewPlayer != null) {
            onBackDoReport();
            try {
                mVideoViewPlayer.stopPlayback();
                // A NullPointerException from inside the player is swallowed, so growth tasks and
                // the timer are still stopped.
                mVideoViewPlayer.setMediaData(null);
            }catch (NullPointerException e){
                e.printStackTrace();
            }
            GrowthManager growthManager = GrowthManager.getInstance();
            if (growthManager.isInit()) {
                growthManager.stopTasks();
            }else if("jsyd_orange".equals(
                    "dangbei") ) {
                GrowthManager.getInstance().getMissionManager().stopMissions();
            }
            if(null != myTimeLockBinder) {
                Log.i("TimeLockService", "releasePlayer");
                myTimeLockBinder.stopTimer();
            }
        }
    }
    public void hideBuffer(){
        if(mControllerView != null){
            mControllerView.hideBufferView();
        }
    }
    public void showBuffer(){
        if(mControllerView != null){
            mControllerView.showBufferView();
        }
    }
}
