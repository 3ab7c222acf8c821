package tv.fun.orange.player.ui;

import android.os.Build;
import android.os.Looper;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import com.milavia.play.interfaces.IplayerCallback;
import com.iflytek.xiri.scene.ISceneListener;
import java.lang.ref.WeakReference;
import java.util.List;
import org.json.JSONObject;
import tv.fun.orange.OrangeApplication;
import tv.fun.orange.R;
import tv.fun.orange.bean.EpisodeFsp;
import tv.fun.orange.bean.EpisodesPageInfo;
import tv.fun.orange.bean.LiveMediaInfo;
import tv.fun.orange.bean.SVideoInfoCache;
import tv.fun.orange.bean.SvideoInfo;
import tv.fun.orange.clarity.ClarityUtil;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.utils.DeviceUtil2;
import tv.fun.orange.common.utils.FunDateTimer;
import tv.fun.orange.constants.MediaConstant;
import tv.fun.orange.constants.PlaybackState;
import tv.fun.orange.db.HandleDbManager;
import tv.fun.orange.favoritedb.PlayFavoriteDao;
import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.mediavip.bean.PayLevelBean;
import tv.fun.orange.player.AbsPlayerFrameLayout;
import tv.fun.orange.player.EpisodeFspCallBack;
import tv.fun.orange.player.EpisodeJsonCache;
import tv.fun.orange.player.LiveInfoCallBack;
import tv.fun.orange.player.PlayModeHelper;
import tv.fun.orange.player.SVideoInfoCallBack;
import tv.fun.orange.player.uicontroller.episode.EpisodeDisplayType;
import tv.fun.orange.utils.ApiUrls;
import tv.fun.orange.utils.PlayUtil;
import tv.fun.p2p.P2P;

@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB_MR1)
public class PlayerFrameLayout extends AbsPlayerFrameLayout implements IplayerCallback, ISceneListener, FunDateTimer.TimeObserver,
        PlayFavoriteDao.FavoriteChangeCallback, OnPlayerAdvertPlayCallback, PlayerAdvertPresenter,
        P2P.P2PCallback {

    private static final String TAG = "PlayerFrameLayout";

    public String episodesPayMode;
    public int episodesPayNums;

    public PlayerRelativeLayout mPlayerRelativeLayout;

    private int mPosition;

    public boolean mContinuePlay;
    public boolean mIsBestvVideo;

    private PlayerLoadingLayout mPlayerLoadingLayout;

    public String mCurrentIndex = "";

    public int mCurrentPos = 0;

    public PlayerSVideoInfoHandle mPlayerSVideoInfoHandle;


    private volatile boolean isPlaying = false;

    private void onProgressChange(long per_duration, long speed, long percent, long live_speed) {
        // With no network, the displayed speed is forced to 0.
        if (!DeviceUtil2.isNetworkAvailable()) {
            Log.i(TAG, "onChange, NetWork is invalid, set downloadSpeed = 0");
            speed = 0;
        }

        Log.i(TAG, "onProgressChange, downloadSpeed:" + speed + ",cacheProgress:" + percent + ", playerspeed:" + live_speed);

        // For short media, a pending switch is marked as playing once the cache progress reaches
        // 1000.
        if (!isCurrentLongMedia() && PlaybackState.isPendingSwitch() && percent >= 1000) {
            PlaybackState.setPlaying(true);
        }

        // A player-reported speed above 1024 overrides the download speed. The value is in bytes
        // per second, so 2048 is shown as 2KB/S.
        speed = live_speed > 1024 ? live_speed : speed;

        if (mControllerView != null && mControllerView.getBufferView() != null)
            mControllerView.getBufferView().setBufferText(GlobalApplication.getApplication().getString(R.string.player_buffer_speed_tip) + (speed / 1024) + "KB/S");

        if (mPlayerLoadingLayout != null && mPlayerLoadingLayout.getVisibility() == View.VISIBLE) {
            mPlayerLoadingLayout.onChange(per_duration, speed);
        }
    }


    /**
     * Holds the layout weakly so that a pending request does not keep a detached view alive. The
     * callback is dropped once the layout is collected.
     */
    public static class EpisodeFspHandler implements EpisodeFspCallBack.EpisodeFspHandle {
        private WeakReference<PlayerFrameLayout> layoutRef;

        public EpisodeFspHandler(PlayerFrameLayout layout) {
            layoutRef = new WeakReference<>(layout);
        }

        @Override
        public void handleEpisodeFsp(String index, final boolean isSuc, EpisodeFsp episodeFsp) {
            Log.i(TAG, "handleEpisodeFsp,index:" + index + ",isSuc:" + isSuc);
            PlayerFrameLayout layout = layoutRef.get();
            if (layout != null) {
                layout.downloadMediaPlayInfo(index, isSuc, episodeFsp);
            }
        }

    }


    private void downloadEpisode(String media_id, boolean isSuc, EpisodesPageInfo episodesPageInfo, boolean canWatch) {
        Log.i(TAG, "==downloadEpisode, mMediaId:" + mMediaId + ", mediaId:" + media_id + ", isSuc:" + isSuc + ", needAuth:" + canWatch);
        // Results are applied only while playing and only for the media currently loaded, so late
        // responses for an earlier media are dropped.
        if (isPlaying && !TextUtils.isEmpty(mMediaId) && mMediaId.equals(media_id)) {
            if (isSuc) {
                mEpisodesPageInfo = episodesPageInfo;

                // The pay fields are taken from the response only when canWatch is true. Otherwise
                // the current values are kept and re-applied by authEpisode.
                if (canWatch) {
                    this.canWatch = episodesPageInfo.getData().isCanplay();
                    episodesPayMode = episodesPageInfo.getData().getEpisodes_pay_mode();
                    episodesPayNums = episodesPageInfo.getData().getEpisodes_pay_nums();
                }

                authEpisode();
            } else {
                showStopLayout(StopScene.PLAYER_ERROR);

                if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) {
                    mPlayerStatusListener.get().playerError();
                }
            }
        }
    }

    public int mAccountCanPlayClarityIndex;
    public String mAccountCanPlayClarity;

    private boolean playNext;


    private void authEpisode() {
        // Runs only when the stored page info belongs to the current media id.
        if (mEpisodesPageInfo != null && mEpisodesPageInfo.getData().getMedia_id().equals(mMediaId)) {
            mEpisodesPageInfo.getData().setCanplay(canWatch);
            mEpisodesPageInfo.getData().setEpisodes_pay_nums(episodesPayNums);
            mEpisodesPageInfo.getData().setEpisodes_pay_mode(episodesPayMode);

            mEpisodesPageInfo.getData().initEpisodes();

            Mtype = mEpisodesPageInfo.getData().getMtype();
            mIsSingle = mEpisodesPageInfo.getData().getIs_singleset();
            mOrder = mEpisodesPageInfo.getData().getOrder();

            if (mControllerView != null) mControllerView.getMoreMenuView().refreshVideoType();
            mPlayerLoadingLayout.setGuideTips(mVideoType, Mtype, mIsSingle);
            playNext = false;

            boolean NoAuth = !mEpisodesPageInfo.getData().isCanplay();
            if (NoAuth) {
                Log.e(TAG, "==无观看权限==");
                // Without play rights, the cached episode JSON for this media is dropped so that
                // the next request refetches it.
                String url = ApiUrls.mediaEpisodeV2Url(mMediaId);
                EpisodeJsonCache.getInstance().remove(url);
            }

            // In a special (topic) playlist of short media, per-media history is ignored and
            // playback starts at the first item.
            if (mSpecialData != null && !isCurrentLongMedia()) {
                Log.e(TAG, "==专题播放，不取单个影片的播放历史==");
                mCurrentPos = 0;
            } else {
                mLastPlayPosition = 0;
                mCurrentPos = 0;
                String tplNode = mIsBestvVideo ? "mplay_bestv" : "mplay";
                String info = isCurrentLongMedia() ?
                        HandleDbManager.getInstance().getLongVideoHistory(mEpisodesPageInfo.getData().getMedia_id(), mEpisodesPageInfo.getData().getLongVideoSource())
                        : HandleDbManager.getInstance().getPlayHistory(mEpisodesPageInfo.getData().getMedia_id(), tplNode);

                if (isCurrentLongMedia() && mPosition != -1/*根据序号进行播放*/) {
                    Log.d(TAG, "==搜索播放,将搜索传递的position改为剧集ID==");
                    List<EpisodesPageInfo.EpisodeData.Episode> episodeList = mEpisodesPageInfo.getData().getEpisodes();
                    // Only a position in 1..size is mapped. Out-of-range values keep the previous
                    // mEpisodeId.
                    if (mPosition <= episodeList.size() && mPosition >= 1) {
                        if ("desc".equals(mEpisodesPageInfo.getData().getOrder())) {
                            // In "desc" order the list runs from the newest episode down, so the
                            // 1-based search position counts from the end. For example, with 10
                            // episodes, position 1 maps to index 9 and position 10 maps to index
                            // 0.
                            mEpisodeId = mEpisodesPageInfo.getData().getEpisodes().get(episodeList.size() - mPosition).getEpisode_id();
                        } else if ("asc".equals(mEpisodesPageInfo.getData().getOrder())) {
                            // In "asc" order the 1-based position maps directly to index position
                            // - 1. Any other order value leaves mEpisodeId unchanged.
                            mEpisodeId = mEpisodesPageInfo.getData().getEpisodes().get(mPosition - 1).getEpisode_id();
                        }
                        Log.d(TAG, "==authEpisode==mPosition:" + mPosition + ",mEpisodeId:" + mEpisodeId);
                    }
                }

                if (info == null) {
                    Log.d(TAG, "==无播放历史==");
                    if (!TextUtils.isEmpty(mEpisodeId)) {
                        mCurrentPos = PlayUtil.getEpisodePosition(mEpisodeId, mEpisodesPageInfo);
                    } else {
                        // Without history or a requested episode, "desc" lists start at
                        // getPreLength(); otherwise position 0 is used.
                        if (mEpisodesPageInfo.getData().getOrder().equalsIgnoreCase("desc")) {
                            mCurrentPos = mEpisodesPageInfo.getData().getPreLength();
                        }
                    }
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(info);
                        String episode_id = jsonObject.getString("episode_id");
                        // The clarity from history is used only when none was set before, so a
                        // clarity chosen by the caller is kept.
                        if (TextUtils.isEmpty(mCurrentClarity)) {
                            mCurrentClarity = isCurrentLongMedia() ? jsonObject.getString("episode_clarity")
                                    : jsonObject.getString("clarity");
                        }
                        int time;
                        if (isCurrentLongMedia()) {
                            time = jsonObject.getInt("play_time_in_seconds");
                        } else {
                            time = jsonObject.getInt("watch_time");
                        }

                        Log.i(TAG, "serialIndex:" + episode_id + ",serialClarity:" + mCurrentClarity);
                        int pos = PlayUtil.getEpisodePosition(episode_id, mEpisodesPageInfo);

                        // An explicitly requested episode id takes priority over the episode
                        // stored in history.
                        if (TextUtils.isEmpty(mEpisodeId)) {
                            mCurrentPos = pos;
                        } else {
                            mCurrentPos = PlayUtil.getEpisodePosition(mEpisodeId, mEpisodesPageInfo);
                        }

                        // A stored time of -1 together with mContinuePlay moves playback to the
                        // next episode, and playNext records that.
                        if (mContinuePlay && time == -1) {
                            playNext = true;
                            mCurrentPos = PlayUtil.getNextPosition(getOrder(), mEpisodesPageInfo.getData().isIs_end(), mCurrentPos, mEpisodesPageInfo.getData().getItem().size());
                        }
                        // The stored resume time only applies when the episode being opened is the
                        // one the history was saved for. Otherwise playback starts from 0.
                        if (pos == mCurrentPos) {
                            mLastPlayPosition = time;
                        }

                        Log.d(TAG, "history position:" + mLastPlayPosition);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Items marked disable == 1 are skipped forward from the chosen position; if every
            // item from there to the end is disabled, the next block falls back to the last item.
            while (mCurrentPos < mEpisodesPageInfo.getData().getItem().size() && mEpisodesPageInfo.getData().getItem().get(mCurrentPos).getDisable() == 1) {
                mCurrentPos += 1;
            }
            // Clamps to the last item when the history or the next-episode step ran past the end.
            // The resume time is reset to 0 because it belonged to another episode. If the item
            // list is empty this yields -1 and the get below throws.
            if (mCurrentPos >= mEpisodesPageInfo.getData().getItem().size()) {
                mCurrentPos = mEpisodesPageInfo.getData().getItem().size() - 1;
                mLastPlayPosition = 0;
                Log.d(TAG, "==当前播放位置是最后一个==");
            }

            mEpisodeId = mEpisodesPageInfo.getData().getItem().get(mCurrentPos).getEpisode_id();
            mCurrentIndex = mEpisodesPageInfo.getData().getItem().get(mCurrentPos).getIndex();
            final String action_template = mEpisodesPageInfo.getData().getItem().get(mCurrentPos).getAction_template();

            Log.d(TAG, "clarity:" + mCurrentClarity + ", mCurrentPos:" + mCurrentPos + ", position:" + mLastPlayPosition);
            if(isCurrentLongMedia()) {
                // A single-set long media with no rights and a titbit video id plays the titbit
                // instead, starting at 0, and returns before the normal play-info request.
                if (NoAuth
                        && mEpisodesPageInfo.getData().getIs_singleset()
                        && !TextUtils.isEmpty(mEpisodesPageInfo.getData().getTitbit_video_id())) {
                    Log.d(TAG, "==付费电影，无权限观看，且有预告片，播放预告片==");
                    watchTitbits = true;
                    setSwitchText(1);
                    mLastPlayPosition = 0;
                    String url = ApiUrls.playUrl(mEpisodesPageInfo.getData().getTitbit_video_id());
                    Log.d(TAG, "==authEpisode==getEpisodePlayInfo, video url:" + url);

                    SvideoInfo cache = SVideoInfoCache.getInstance().getData(mEpisodesPageInfo.getData().getTitbit_video_id());
                    mCurrentIndex = mEpisodesPageInfo.getData().getTitbit_video_id();
                    // A cached titbit info is delivered at once on the data manager's executor. A
                    // network request is still made when the cache lacks positive_info media id.
                    if (cache != null) {
                        final SvideoInfo finalCache = cache;
                        OrangeApplication.instance().getOnlineDataManager().execute(new Runnable() {
                            @Override
                            public void run() {
                                downloadVideoPlayInfo(mEpisodesPageInfo.getData().getTitbit_video_id(), true, finalCache);
                            }
                        });

                        if (cache.getData() == null
                                || cache.getData().getPositive_info() == null
                                || TextUtils.isEmpty(cache.getData().getPositive_info().getMedia_id())
                                ) {
                            SVideoInfoCallBack callback = new SVideoInfoCallBack(mEpisodesPageInfo.getData().getTitbit_video_id(), mPlayerSVideoInfoHandle);
                            OrangeApplication.instance().getOnlineDataManager().request(callback, url);
                        }
                    } else {
                        SVideoInfoCallBack callback = new SVideoInfoCallBack(mEpisodesPageInfo.getData().getTitbit_video_id(), mPlayerSVideoInfoHandle);
                        OrangeApplication.instance().getOnlineDataManager().request(callback, url);
                    }

                    // The episode view and title are UI work, so they run directly on the main
                    // thread and are posted there otherwise.
                    if (Looper.getMainLooper() == Looper.myLooper()) {
                        if (mControllerView != null) {
                            mControllerView.getEpisodeView().init(mEpisodesPageInfo, mCurrentPos, EpisodeDisplayType.TAB_UP);
                        }
                        setVideoTitle(PlayUtil.getEpisodeTitle(mEpisodesPageInfo.getData().getName(), mEpisodesPageInfo.getData().getEpisodes().get(mCurrentPos)), false);
                    } else {
                        GlobalApplication.getInstance().postMainTask(new Runnable() {
                            @Override
                            public void run() {
                                if (mControllerView != null) {
                                    mControllerView.getEpisodeView().init(mEpisodesPageInfo, mCurrentPos, EpisodeDisplayType.TAB_UP);
                                }
                                setVideoTitle(PlayUtil.getEpisodeTitle(mEpisodesPageInfo.getData().getName(), mEpisodesPageInfo.getData().getEpisodes().get(mCurrentPos)), false);
                            }
                        });
                    }
                    return;
                } else {
                    Log.d(TAG, "==非付费媒体==");
                    watchTitbits = false;
                }
            }

            EpisodesPageInfo.EpisodeData.Episode currEpisode = mEpisodesPageInfo.getData().getItem().get(mCurrentPos);
            // The pay check applies only when the media is neither playable nor single-set. A
            // "vplay" episode is not blocked here.
            if (!(mEpisodesPageInfo.getData().isCanplay() || mEpisodesPageInfo.getData().getIs_singleset())) {
                if (!"vplay".equals(currEpisode.getAction_template()) &&
                        (currEpisode.isShowVip() || currEpisode.isShowPay())) {
                    // In a special playlist a paid episode without rights is skipped to the next
                    // media instead of showing the pay prompt.
                    if (mSpecialData != null && mPlayerRelativeLayout != null) {
                        Log.e(TAG, "==专题播放,需要付费,无权限直接播放下一个媒体==");
                        mPlayerRelativeLayout.playNext();
                    } else {
                        Log.e(TAG, "==显示付费提示==");
                        showStopLayout(StopScene.PLAYER_NO_AUTHORITY);

                        if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) {
                            mPlayerStatusListener.get().playerNoAuthority(0, mMediaId);
                        }
                    }
                    return;
                }
            }

            // These are reset before each auth pass so that a limit from an earlier media does not
            // carry over. Index 0 with an empty string means no account clarity limit.
            mAccountCanPlayClarity = "";
            mAccountCanPlayClarityIndex = 0;
            PayLevelBean bean = AccountManager.getInstance().getPayLevel();
            if (MediaConstant.isVipType(mVipType)) {//vpalyer节点只按会员过滤清晰度
                if (!canWatch && bean != null) {//没有权限的清晰度
                    mAccountCanPlayClarity = bean.getData().getClarity();
                    mAccountCanPlayClarityIndex = ClarityUtil.getClarityIndex(mAccountCanPlayClarity);
                }
            } else {
                // For non-VIP types, clarity is capped when the account's pay level does not cover
                // this media's mtype.
                if (mEpisodesPageInfo != null && bean != null && !bean.containsType(mEpisodesPageInfo.getData().getMtype())) {//按用户的清晰度权限过滤
                    mAccountCanPlayClarity = bean.getData().getClarity();
                    mAccountCanPlayClarityIndex = ClarityUtil.getClarityIndex(mAccountCanPlayClarity);
                }
            }
            //下载媒体播放信息数据(播放地址)
            getEpisodePlayInfo(mEpisodeId, mCurrentIndex, action_template);

            if (Looper.getMainLooper() == Looper.myLooper()) {
                if (mControllerView != null) {
                    mControllerView.getEpisodeView().init(mEpisodesPageInfo, mCurrentPos, EpisodeDisplayType.TAB_UP);
                }
                setVideoTitle(PlayUtil.getEpisodeTitle(mEpisodesPageInfo.getData().getName(), mEpisodesPageInfo.getData().getItem().get(mCurrentPos)), false);
            } else {
                // This branch uses postTask, unlike the titbit branch, which uses postMainTask.
                GlobalApplication.getInstance().postTask(new Runnable() {
                    @Override
                    public void run() {
                        if (mControllerView != null) {
                            mControllerView.getEpisodeView().init(mEpisodesPageInfo, mCurrentPos, EpisodeDisplayType.TAB_UP);
                        }
                        setVideoTitle(PlayUtil.getEpisodeTitle(mEpisodesPageInfo.getData().getName(), mEpisodesPageInfo.getData().getItem().get(mCurrentPos)), false);
                    }
                });
            }
        }
    }



	public static class  PreloadEpisodeFspHandler implements EpisodeFspCallBack.EpisodeFspHandle {
        private WeakReference<PlayerFrameLayout> layoutRef;
        public PreloadEpisodeFspHandler(PlayerFrameLayout layout) {
            layoutRef = new WeakReference<>(layout);
        }
        @Override
        public void handleEpisodeFsp(String url_hash, final boolean isSuc, final EpisodeFsp episodeFsp) {
            Log.i(TAG, "handlePreEpisodeFsp,url_hash:" + url_hash + ",isSuc:" + isSuc);
            PlayerFrameLayout layout = layoutRef.get();
            if (layout != null) {
                // The loader entry is removed on failure as well, so a failed preload does not
                // stay registered.
                if (url_hash != null) {
                    layout.removePreloadLoader(url_hash);
                }
                // The preload starts only on success with both data and a hash present.
                if (isSuc && episodeFsp != null && url_hash != null) {
                    String fsps = layout.getFspFromEpisode(episodeFsp, true);
                    PlayModeHelper.getInstance().startPreload(fsps);
                }

            }
        }
    }

    /**
     * Keeps a weak reference for the same reason as EpisodeFspHandler.
     */
    public static class LiveInfoHandler implements LiveInfoCallBack.LiveInfoHandle {
        private WeakReference<PlayerFrameLayout> layoutRef;
        public LiveInfoHandler(PlayerFrameLayout layout) {
            layoutRef = new WeakReference<>(layout);
        }

        @Override
        public void handleLiveInfo(String param, final boolean isSuc, final LiveMediaInfo.LiveMediaData fsp) {
            Log.i(TAG, "handleSVideoInfo,mediaId:" + param + ",isSuc:" + isSuc);
            PlayerFrameLayout layout = layoutRef.get();
            if (layout != null) {
                layout.downloadLivePlayInfo(param, isSuc, fsp);
            }
        }
    }
}
