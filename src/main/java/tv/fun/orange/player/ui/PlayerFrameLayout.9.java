package tv.fun.orange.player.ui;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import com.lanvezo.ott.sdk.multicplibrary.AuthResultCallback;
import com.milavia.play.interfaces.IplayerCallback;
import com.iflytek.xiri.scene.ISceneListener;
import java.lang.ref.WeakReference;
import tv.fun.orange.OrangeApplication;
import tv.fun.orange.R;
import tv.fun.orange.bean.EpisodeFsp;
import tv.fun.orange.bean.EpisodesPageInfo;
import tv.fun.orange.bean.LiveMediaInfo;
import tv.fun.orange.bean.SVideoInfoCache;
import tv.fun.orange.bean.SvideoInfo;
import tv.fun.orange.clarity.ClarityUtil;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.data.PreferenceStore;
import tv.fun.orange.common.utils.FunDateTimer;
import tv.fun.orange.constants.MediaConstant;
import tv.fun.orange.constants.PlaybackState;
import tv.fun.orange.db.HistoryDao;
import tv.fun.orange.favoritedb.PlayFavoriteDao;
import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.mediavip.bean.UserVipData;
import tv.fun.orange.player.AbsPlayerFrameLayout;
import tv.fun.orange.player.EpisodeFspCache;
import tv.fun.orange.player.EpisodeFspCallBack;
import tv.fun.orange.player.EpisodeJsonCallBack;
import tv.fun.orange.player.LiveInfoCallBack;
import tv.fun.orange.player.PlayModeHelper;
import tv.fun.orange.player.SVideoInfoCallBack;
import tv.fun.orange.report.ReportData;
import tv.fun.orange.utils.ApiUrls;
import tv.fun.orange.utils.PlayTimePrinter;
import tv.fun.p2p.P2P;

@RequiresApi(api = 12)
public class PlayerFrameLayout extends AbsPlayerFrameLayout
        implements IplayerCallback, ISceneListener, FunDateTimer.TimeObserver,
        PlayFavoriteDao.FavoriteChangeCallback, OnPlayerAdvertPlayCallback,
        PlayerAdvertPresenter, P2P.P2PCallback {

    /**
     * Preload callback: clears the pending loader for this url hash, then on success starts
     * preloading the episode's play address. Holds the layout weakly so a pending request never
     * keeps it alive.
     */
    public static class PreloadEpisodeFspHandler implements EpisodeFspCallBack.EpisodeFspHandle {
        private WeakReference<PlayerFrameLayout> layoutRef;
        public PreloadEpisodeFspHandler(PlayerFrameLayout obj) {
            layoutRef = new WeakReference<PlayerFrameLayout>(obj);
        }
        @Override
        public void handleEpisodeFsp(String url_hash, boolean isSuc, EpisodeFsp episodeFsp) {
            Log.i("PlayerFrameLayout", "handlePreEpisodeFsp,url_hash:" + url_hash + ",isSuc:" + isSuc);
            PlayerFrameLayout obj = layoutRef.get();
            if (obj != null) {
                if (url_hash != null) {
                    // The loader is removed even on failure, so a failed preload does not stay
                    // registered under its hash.
                    obj.removePreloadLoader(url_hash);
                }

                if (isSuc && episodeFsp != null && url_hash != null) {
                    String fspUrl;
                    // true asks for the preload variant of the address; the playing path passes
                    // false.
                    fspUrl = obj.getFspFromEpisode(episodeFsp, true);
                    PlayModeHelper.getInstance().startPreload(fspUrl);
                }
            }
        }
    }

    /**
     * Routes an episode result back to downloadMediaPlayInfo; a result arriving after the layout
     * is collected is dropped.
     */
    public static class EpisodeFspHandler implements EpisodeFspCallBack.EpisodeFspHandle {
        private WeakReference<PlayerFrameLayout> layoutRef;
        public EpisodeFspHandler(PlayerFrameLayout obj) {
            layoutRef = new WeakReference<PlayerFrameLayout>(obj);
        }
        @Override
        public void handleEpisodeFsp(String index, boolean isSuc, EpisodeFsp episodeFsp) {
            Log.i("PlayerFrameLayout", "handleEpisodeFsp,index:" + index + ",isSuc:" + isSuc);
            PlayerFrameLayout obj = layoutRef.get();
            if (obj != null) {
                obj.downloadMediaPlayInfo(index, isSuc, episodeFsp);
            }
        }
    }

    /**
     * Routes episode list results to downloadEpisode; the weak reference lets the layout be
     * collected while a request is still in flight.
     */
    private static class EpisodeJsonHandler implements EpisodeJsonCallBack.EpisodeJsonHandle {
        private WeakReference<PlayerFrameLayout> layoutRef;
        public EpisodeJsonHandler(PlayerFrameLayout obj) {
            layoutRef = new WeakReference<PlayerFrameLayout>(obj);
        }
        @Override
        public void handleEpisodeJson(String mediaId, boolean isSuc, EpisodesPageInfo info, boolean needAuth) {
            PlayerFrameLayout obj = layoutRef.get();
            if (obj != null) {
                obj.downloadEpisode(mediaId, isSuc, info, needAuth);
            }
        }
    }

    /**
     * Routes live info results to downloadLivePlayInfo; results for a collected layout are
     * dropped.
     */
    public static class LiveInfoHandler implements LiveInfoCallBack.LiveInfoHandle {
        private WeakReference<PlayerFrameLayout> layoutRef;
        public LiveInfoHandler(PlayerFrameLayout obj) {
            layoutRef = new WeakReference<PlayerFrameLayout>(obj);
        }
        @Override
        public void handleLiveInfo(String mediaId, boolean isSuc, LiveMediaInfo.LiveMediaData liveMediaInfo) {
            Log.i("PlayerFrameLayout", "handleSVideoInfo,mediaId:" + mediaId + ",isSuc:" + isSuc);
            PlayerFrameLayout obj = layoutRef.get();
            if (obj != null) {
                obj.downloadLivePlayInfo(mediaId, isSuc, liveMediaInfo);
            }
        }
    }
    private PlayTimePrinter mPlayTimePrinter;
    public EpisodeFspHandler mPlayerEpisodeFspHandle;
    public SVideoInfoHandler mPlayerSVideoInfoHandle;
    public PlayerRelativeLayout mPlayerRelativeLayout;

    public LiveMediaInfo.LiveMediaData mLiveMediaData = null;
    public EpisodeFsp.EpisodeFspData mEpisodeFsp;
    public SvideoInfo.SvideoData mSvideoData = null;
    private String mWahuPlayAnchorId;
    public String mAccountCanPlayClarity;
    public int mAccountCanPlayClarityIndex;
    private JsonLoader mFspJsonLoader;
    /**
     * Volatile because the result callbacks read it from worker threads; every download* handler
     * returns early once it is false.
     */
    private volatile boolean isPlaying = false;
    private boolean hasAuth = false;
    /**
     * Volatile because it is read on the worker thread that handles play info.
     */
    private volatile boolean isHbMediaEnable;
    private boolean isPreview;
    public String mHBYDMediaId;
    @Deprecated
    private String mNextPlayVideoId = "";
    /**
     * Compared with the index carried back by episode callbacks; a result for any other index is
     * treated as a preload or ignored.
     */
    public String mCurrentIndex = "";
    @Deprecated
    private String mNextIndex = "";
    public boolean isShowBestvLogo = false;
    private boolean mNeedDownloadEpr = false;
    public boolean isVipTypeBrand = true;
    private AuthResultCallback authResultCallback;
    private Runnable hbydAuthTimeout;
    private boolean playNext;
    private Handler mHandler;

    /**
     * "vplay" takes the short-video path through SVideoInfoCache; anything else goes through the
     * episode cache and mFspJsonLoader. Nothing is requested unless isPlaying is set, and a cache
     * hit is still delivered on a worker task so the callbacks always run off the calling thread.
     */
    public void getEpisodePlayInfo(String mediaId, final String index, String templateActivity) {
        String url;
        if ("vplay".equals(templateActivity)) {
            url = ApiUrls.playUrl(mediaId);
            Log.d("PlayerFrameLayout", "==长媒体 getEpisodePlayInfo, video url:" + url);
            final SvideoInfo svideoInfo = SVideoInfoCache.getInstance().getData(mediaId);
            if (isPlaying) {
                if (svideoInfo != null) {
                    OrangeApplication.instance().getOnlineDataManager().submit(new Runnable() {
                        @Override
                        public void run() {
                            downloadVideoPlayInfo(index, true, svideoInfo);
                        }
                    });
                } else {
                    SVideoInfoCallBack callback = new SVideoInfoCallBack(index, mPlayerSVideoInfoHandle);
                    OrangeApplication.instance().getOnlineDataManager().submit(callback, url);
                }
            }
        } else {
            url = ApiUrls.mediaPlayV2Url(mediaId);
            Log.d("PlayerFrameLayout", "getEpisodePlayInfo, media url:" + url);
            final EpisodeFsp episodeFsp = EpisodeFspCache.getInstance().get(url);
            if (isPlaying) {
                if (episodeFsp != null) {
                    GlobalApplication.getInstance().executeCommonTask(new Runnable() {
                        @Override
                        public void run() {
                            downloadMediaPlayInfo(index, true, episodeFsp);
                        }
                    });
                } else {
                    // A single JsonLoader is reused: a running load is cancelled and the observer
                    // is swapped before the new load. Only the latest request reports back, and an
                    // older result cannot overwrite the current episode.
                    EpisodeFspCallBack callback = new EpisodeFspCallBack(index, mPlayerEpisodeFspHandle);
                    if (mFspJsonLoader == null) {
                        mFspJsonLoader = new JsonLoader(callback);
                    } else {
                        if (mFspJsonLoader.isRunning()) {
                            mFspJsonLoader.cancel();
                        }
                        mFspJsonLoader.setObserver(callback);
                    }
                    mFspJsonLoader.load(url);
                }
            }
        }
    }

    /**
     * With mVideoType 0, only a result for mCurrentIndex is played. With mVideoType 2, a result
     * for mMediaId is played and a result for mNextPlayVideoId only starts a preload. An empty
     * index, or a call made after playback stopped, is ignored.
     */
    private void downloadVideoPlayInfo(String index, boolean isSuc, SvideoInfo videoFsp) {
        Log.i("PlayerFrameLayout", "==downloadVideoPlayInfo, index:" + index + ", isSuc:" + isSuc + ", hasAuth:"+ hasAuth);
        if (!isPlaying || TextUtils.isEmpty(index)) {
            return;
        }
        if (mVideoType == 0) {
            if (index.equals(mCurrentIndex)) {
                if (isSuc) {
                    // Must be set before playVideo, which reads mSvideoData throughout.
                    mSvideoData = videoFsp.getData();
                    playVideo();

                    if (watchTitbits) {
                        isPreview = false;
                        // The title view may only be touched on the main thread, so calls from a
                        // worker thread are posted.
                        if (Looper.getMainLooper() == Looper.myLooper()) {
                            if (mControllerView != null) {
                                mControllerView.setVideoTitle(videoFsp.getData().getName());
                            }
                        } else {
                            GlobalApplication.getInstance().postTask(new Runnable() {
                                @Override
                                public void run() {
                                    if (mControllerView != null) {
                                        mControllerView.setVideoTitle(videoFsp.getData().getName());
                                    }
                                }
                            });

                        }
                    } else {
                        isPreview = true;
                        // Preview clips report under the media id rather than as a normal play.
                        setReportSerialId(videoFsp.getData().getMedia_id());
                    }

                } else {
                    // A failed fetch for the current item stops playback before the error layout
                    // is shown, so no stale stream keeps playing behind it.
                    stopPlayback(true);
                    showStopLayout(StopScene.PLAYER_ERROR);
                    if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) {
                        mPlayerStatusListener.get().playerError();
                    }
                }
            }
        } else if (mVideoType == 2) {
            // 开放模式 单点-模式下 要判断此时是否为鉴权接口
            if ("beshubei_orange".equals("dangbei")
                    && videoFsp!= null && videoFsp.getData() != null
                    && !TextUtils.isEmpty(videoFsp.getData().getMedia_id())) {
                checkHBYDMediaEnable(videoFsp.getData().getMedia_id());
            }

            // 开启协议鉴权的话，正在播放的视频取鉴权的地址 否则取svideoinfo里的
            if (index.equals(mMediaId)) {
                if (isSuc) {
                    isPreview = false;
                    mSvideoData = videoFsp.getData();
                    if ("beshubei_orange".equals("dangbei") && isHbMediaEnable && !TextUtils.isEmpty(mHBYDMediaId)) {
                        try {
                            // The timeout is posted before the auth request starts, so a callback
                            // that never arrives still ends the wait after 2000 ms. In this branch
                            // playVideo is left to the auth path.
                            mHandler.postDelayed(hbydAuthTimeout, 2000);
                            OrangeApplication.instance().getMultiCPSdk().a(mHBYDMediaId
                                    , "", 0, authResultCallback);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        //加载广告
                        if(mSvideoData.getQrcode() != null) {
                            String channelId = mSvideoData.getQrcode().getMcid();
                            getAdvertManager().setEprMode(true);
                            getAdvertManager().setMonitorId(channelId);
                            String bestv_report = mSvideoData.getQrcode().getUrl();
                            String adChannelId;
                            // Ad channel settings are applied only when the video has a QR code
                            // and a non-empty channel id. Otherwise only the epr mode and monitor
                            // id are set.
                            if(mSvideoData.getQrcode().isVideo_has_qrcode() && !TextUtils.isEmpty(channelId)) {
                                adChannelId = ApiUrls.statsUrl(bestv_report, channelId, mSvideoData.getMedia_id());
                                getAdvertManager().setAdChannelId(adChannelId);
                                getAdvertManager().setAdSourceId(mSvideoData.getQrcode().getBg_url());
                                getAdvertManager().setVideoType(mSvideoData.getQrcode().getDisp_pos());
                                getAdvertManager().setEprVideoType(mSvideoData.getQrcode().getEpr_ad_duration());
                            }
                        }

                        playVideo();
                    }
                } else {
                    stopPlayback(true);
                    showStopLayout(StopScene.PLAYER_ERROR);
                    if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) {
                        mPlayerStatusListener.get().playerError();
                    }
                }
            } else if (index.equals(mNextPlayVideoId)) {
                Log.d("PlayerFrameLayout", "downloadVideoPlayInfo: preload next json");
                if (isSuc) {
                    // true selects the preload address, as in the episode preload handler.
                    String fspUrl = getFspFromSvideoInfo(videoFsp.getData(), true);
                    PlayModeHelper.getInstance().startPreload(fspUrl);
                }
            }
        }
    }

    /**
     * Plays the item held in mSvideoData, which must already be set. When mVideoType is 2 and the
     * item cannot be watched, a horizontal special list skips ahead to the next item; otherwise
     * the no-authority layout is shown. Nothing else happens unless mPlayerWorkHandler exists.
     */
    private void playVideo() {
        mPlayTimePrinter.markPlayAuthEnd();

        // 当前影片不可播放
        if (mVideoType == 2 && !mSvideoData.isCanWatch()) {
            // 首先判断是否是单点播放模式的横屏片单
            if (isCurrentLongMedia() && mSpecialData != null && mPlayerRelativeLayout != null) {
                // Skipping here leaves the player-status listener unnotified, so in this case the
                // no-authority callback is never fired.
                mPlayerRelativeLayout.playNext();
            } else {
                showStopLayout(StopScene.PLAYER_NO_AUTHORITY);
                if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) {
                    if ("MediaPayActivity".equals(mSvideoData.getTemplate_activity())) {
                        // Only items of the MediaPayActivity template pass their anchor and media
                        // id; others pass 0 and null and show a toast instead.
                        mPlayerStatusListener.get().playerNoAuthority(mSvideoData.getAnchor_id(), mMediaId);
                    } else {
                        mPlayerStatusListener.get().playerNoAuthority(0, null);

                        //设置无权限时，弹出的吐司title资源
                        GlobalApplication.getInstance().showToast(GlobalApplication.getApplication().getResources()
                                .getString(R.string.free_play_time_over));
                    }
                }
            }

        } else {
            String template_activity = null;
            // 片花逻辑
            if (watchTitbits) {
                // When watching clips, the episode id is passed to the preroll ad in the template
                // slot.
                template_activity = mEpisodeId;
            }

            if (mPlayerWorkHandler != null) {
                if ("shoppingmall".equals(mSvideoData.getMtype())) {
                    if (Looper.getMainLooper() == Looper.myLooper()) {
                        setVideoTitle(mSvideoData.getName(), false);
                    } else {
                        // 更新控制器UI
                        GlobalApplication.getInstance().postTask(new Runnable() {
                            @Override
                            public void run() {
                                setVideoTitle(mSvideoData.getName(), false);
                            }
                        });
                    }
                }
                // "shoppingmall" items get no preroll ad and no pre-ad step before playback.
                if (mSvideoData != null && !"shoppingmall".equals(mSvideoData.getMtype())) {
                    getAdvertManager().loadPrerollAdvertAt(mSvideoData.getChannel_id(), null,
                            template_activity, 0);
                    mNeedDownloadEpr = true;
                }

                // A clarity the user already picked is kept. Only an empty value falls back to the
                // item's default.
                if (TextUtils.isEmpty(mCurrentClarity)) {
                    if ("ffalcon_orange".equals("dangbei")) {
                        mCurrentClarity = PreferenceStore.getInstance().getString("clarity",
                                PlaybackState.getDefinition());
                    } else {
                        mCurrentClarity = ClarityUtil.toClarity(mSvideoData.getDefault_clarity());
                    }
                }

                // Reset on each play. Because the value is 0, the clarity downgrade in
                // downloadMediaPlayInfo never fires for this path.
                mAccountCanPlayClarityIndex = 0; // 鉴权清晰度
                int watchTime = HistoryDao.getInstance().getWatchTime(mSvideoData.getMedia_id());
                // -1 means no history entry, so playback starts from 0. A stored 120000, for
                // example, resumes from that value.
                mLastPlayPosition = watchTime == -1 ? 0 : watchTime;
                Log.d("PlayerFrameLayout", "==playVideo==mLastPlayPosition:" + mLastPlayPosition);

                mWahuPlayAnchorId = mSvideoData.getAnchor_id() + "";
                ReportData.getInstance().setExtraParam("");
                String fspUrl;
                if ("beshubei_orange".equals("dangbei") && isHbMediaEnable && !TextUtils.isEmpty(mHBYDMediaId)) {
                    fspUrl = mSvideoData.getHbyd_fsp_url();
                    Log.d("PlayerFrameLayout", "==从示例运营商拿到鉴权播放地址==" + fspUrl);
                    // An empty carrier auth address falls back to the normal address from the
                    // video info.
                    if (TextUtils.isEmpty(fspUrl)) {
                        fspUrl = getFspFromSvideoInfo(mSvideoData, false);
                    }
                } else {
                    fspUrl = getFspFromSvideoInfo(mSvideoData, false);
                }
                // An empty address is reported as a buffer error tagged "fspUrl-empty" rather than
                // being passed to the player.
                if (!TextUtils.isEmpty(fspUrl)) {
                    if (!"shoppingmall".equals(mSvideoData.getMtype())) {
                        playNextAdvertise(true, true);
                    }
                    // Marked after the pre-ad step and before setFspUrl, so the timing log
                    // separates ad time from stream start.
                    mPlayTimePrinter.markPreAdEnd();
                    setFspUrl(fspUrl);

                    if (mControllerView != null) {
                        GlobalApplication.getInstance().postTask(new Runnable() {
                            @Override
                            public void run() {
                                // 更新控制器UI
                                mControllerView.getMoreMenuView().initOrangeClarityUI(mSvideoData);
                            }
                        });
                    }
                } else {
                    handleBufferError("fspUrl-empty");
                }
            }
        }
    }

    /**
     * Only a result for mMediaId is used. A failure ends playback only for long media; otherwise
     * mLiveMediaData is replaced and playLive is called even on failure, so liveMediaInfo must not
     * be null there.
     */
    public void downloadLivePlayInfo(String mediaId, boolean isSuc, LiveMediaInfo.LiveMediaData liveMediaInfo) {
        Log.i("PlayerFrameLayout", "downloadLivePlayInfo, mediaId:" + mediaId + ", isSuc:" + isSuc + ", mMediaId:" + mMediaId);

        if (!isPlaying || TextUtils.isEmpty(mediaId)) {
            return;
        }

        if (mediaId.equals(mMediaId))
        {
            if (isCurrentLongMedia() && !isSuc) {
                stopPlayback(true);
                showStopLayout(StopScene.PLAYER_ERROR);
                if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) {
                    mPlayerStatusListener.get().playerError();
                }
            } else {
                mLiveMediaData = liveMediaInfo;

                // 更新视频标题
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    setVideoTitle(mLiveMediaData.getName(), false);
                } else {
                    GlobalApplication.getInstance().postTask(new Runnable() {
                        @Override
                        public void run() {
                            setVideoTitle(mLiveMediaData.getName(), false);
                        }
                    });
                }

                playLive();
            }
        }
    }

    public void playLive() {
        Log.i("PlayerFrameLayout", "playLive");
        // mLiveMediaData must be set before this is called; it is dereferenced right away.
        if (!mLiveMediaData.getCanplay()) {
            showStopLayout(StopScene.PLAYER_NO_AUTHORITY);
            if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) {
                mPlayerStatusListener.get().playerNoAuthority(0, mMediaId);
            }
        } else {
            // 广告加载
            getAdvertManager().loadPrerollAdvert(mLiveMediaData.getChannel_id(),
                    mLiveMediaData.getLive_id(), null);

            // "2" marks a live play in reports, "1" an episode play.
            ReportData.getInstance().setMediaCategory("2");
            if (TextUtils.isEmpty(mCurrentClarity)) {
                mCurrentClarity = ClarityUtil.toClarity(mLiveMediaData.getDefault_clarity());
            }
            String fspUrl = getFspFromLiveInfo();
            if (!TextUtils.isEmpty(fspUrl)) {
                playNextAdvertise(true, true);
                setFspUrl(fspUrl);

                if (mControllerView != null) {
                    GlobalApplication.getInstance().postTask(new Runnable() {
                        @Override
                        public void run() {
                            mControllerView.getMoreMenuView().initOrangeClarityUI(mLiveMediaData.getTorrents());
                        }
                    });
                }
            } else {
                handleBufferError("fspUrl-empty");
            }
        }
    }

    /**
     * Handles the episode result for mCurrentIndex, or starts a preload for mNextIndex. Anything
     * else, an empty index, or a result arriving after playback stopped is ignored.
     */
    private void downloadMediaPlayInfo(String index, boolean isSuc, EpisodeFsp episodeFsp) {
        Log.i("PlayerFrameLayout", "downloadMediaPlayInfo, index:" + index + ", isSuc:" + isSuc
                + ", mCurrentIndex:" + mCurrentIndex + ", mNextIndex:" + mNextIndex);

        if (!isPlaying || TextUtils.isEmpty(index)) {
            return;
        }

        if (index.equals(mCurrentIndex)) {
            if (isSuc) {
                // 在播原片的地址
                if (mPlayerWorkHandler != null) {
                    isPreview = false;
                    // isPlaying is checked again because it is volatile and may have been cleared
                    // since the check at the top.
                    if (isPlaying) {
                        getAdvertManager().loadPrerollAdvert(episodeFsp.getData().getChannel_id(), null, episodeFsp.getData().getEpisode_id());
                        mNeedDownloadEpr = true;
                    }
                    mEpisodeFsp = episodeFsp.getData();

                    // 判断是否显示台标
                    isShowBestvLogo = episodeFsp.getData().getShow_logo();

                    if (TextUtils.isEmpty(mCurrentClarity)) {
                        mCurrentClarity = ClarityUtil.toClarity(episodeFsp.getData().getDefault_clarity());
                    }
                    int clarityIndex = ClarityUtil.getClarityIndex(mCurrentClarity);
                    isVipTypeBrand = true;
                    getAdvertManager().setVipTypeBrand(true);

                    UserVipData userVipData = AccountManager.getInstance().getUserVipData();
                    // A missing account record counts as no VIP, so brand ads are enabled.
                    if (userVipData == null || userVipData.isNoVip()) {
                        isVipTypeBrand = false;
                        getAdvertManager().setVipTypeBrand(false);
                    }

                    // For a VIP brand account that is not a VIP item or cannot watch, a clarity
                    // below the account's allowed index is raised to mAccountCanPlayClarity. For
                    // example, with index 1 when 2 is allowed, the allowed clarity is used.
                    if (isVipTypeBrand && (!MediaConstant.isVipType(mVipType) || !canWatch)) {
                        if (clarityIndex < mAccountCanPlayClarityIndex) {
                            mCurrentClarity = mAccountCanPlayClarity;
                        }
                    }
                    // Reports "1" when the item is watchable and "2" when it is not.
                    String shiFou = canWatch ? "1" : "2";
                    ReportData.getInstance().setCanWatchFlag(shiFou);
                    ReportData.getInstance().setMediaCategory("1");
                    String fspUrl = getFspFromEpisode(episodeFsp, false);
                    if (!TextUtils.isEmpty(fspUrl)) {
                        playNextAdvertise(true, true);
                        setFspUrl(fspUrl);
                        setReportSerialId(episodeFsp.getData().getEpisode_id());
                        // A long-media trial shows the switch hint after the address is set.
                        if (isCurrentLongMedia() && isWatchTry()) {
                            setSwitchText(1);
                        }

                        if (mControllerView != null) {
                            GlobalApplication.getInstance().postTask(new Runnable() {
                                @Override
                                public void run() {
                                    // 更新控制器UI
                                    mControllerView.getMoreMenuView().initOrangeClarityUI(mEpisodeFsp);
                                }
                            });
                        }
                    } else {
                        handleBufferError("fspUrl-empty");
                    }
                }
            } else {
                // Unlike the video path, a failure here shows the error without calling
                // stopPlayback.
                showStopLayout(StopScene.PLAYER_ERROR);
                if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) {
                    mPlayerStatusListener.get().playerError();
                }
            }
        } else if (index.equals(mNextIndex)) {
            if (isSuc) {
                String fspUrl = getFspFromEpisode(episodeFsp, true);
                PlayModeHelper.getInstance().startPreload(fspUrl);
            }
        }
    }
}
