package tv.fun.orange.player.ui;

import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import com.milavia.play.interfaces.IPlayerInterface;
import com.milavia.play.interfaces.IplayerCallback;
import com.iflytek.xiri.scene.ISceneListener;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import tv.fun.orange.bean.EpisodeFsp;
import tv.fun.orange.bean.EpisodesPageInfo;
import tv.fun.orange.bean.SVideoInfoCache;
import tv.fun.orange.bean.SvideoInfo;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.utils.DevicesStrategy;
import tv.fun.orange.common.utils.FunDateTimer;
import tv.fun.orange.common.utils.Md5Util;
import tv.fun.orange.constants.PlaybackState;
import tv.fun.orange.db.HistoryDao;
import tv.fun.orange.db.PlayHistoryManager;
import tv.fun.orange.favoritedb.PlayFavoriteDao;
import tv.fun.orange.favoritedb.PlayHistoryDao;
import tv.fun.orange.favoritedb.VideoHistoryDao;
import tv.fun.orange.media.util.PlayerHistoryTool;
import tv.fun.orange.player.AbsPlayerFrameLayout;
import tv.fun.orange.player.EpisodeFspCache;
import tv.fun.orange.player.EpisodeFspCallBack;
import tv.fun.orange.player.PlayModeHelper;
import tv.fun.orange.player.SVideoInfoCallBack;
import tv.fun.orange.utils.ApiUrls;
import tv.fun.orange.utils.PlayUtil;
import tv.fun.p2p.P2P;

@RequiresApi(api = 12)
public class PlayerFrameLayout extends AbsPlayerFrameLayout implements IplayerCallback, ISceneListener,
        FunDateTimer.TimeObserver, PlayFavoriteDao.FavoriteChangeCallback,
        OnPlayerAdvertPlayCallback,
        PlayerAdvertPresenter, P2P.P2PCallback {
    private volatile boolean isPlaying = false;
    @Deprecated
    private String mNextPlayVideoId = "";
    public String mCurrentIndex = "";
    @Deprecated
    private String mNextIndex = "";

    public int mCurrentPos = 0;

    public SvideoInfo.SvideoData mSvideoData = null;
    private String mActionTemp;
    private String mTabUrl;
    public boolean mIsBestvVideo;
    public int mBlockId;
    private JsonLoader mFspJsonLoader;
    public PlayerHistoryTool mFunPlayerHistoryTool;
    private IPlayerInterface mVideoViewPlayer;
    public PlayerRelativeLayout mPlayerRelativeLayout;
    private P2P mP2P;

    // Forwards loaded episode play info back to the layout, if it is still alive.
    public static class EpisodeFspHandler implements EpisodeFspCallBack.EpisodeFspHandle {

        private WeakReference<PlayerFrameLayout> layoutRef;

        public EpisodeFspHandler(PlayerFrameLayout layout) {
            layoutRef = new WeakReference<>(layout);
        }

        @Override
        public void handleEpisodeFsp(String index, boolean suc, EpisodeFsp episodeFsp) {
            Log.i("PlayerFrameLayout", "handleEpisodeFsp,index:" + index + ",isSuc:" + suc);
            PlayerFrameLayout layout = layoutRef.get();
            if (layout != null) {
                layout.downloadMediaPlayInfo(index, suc, episodeFsp);
            }
        }
    }

    public EpisodeFspHandler mPlayerEpisodeFspHandle;
    public SVideoInfoHandler mPlayerSVideoInfoHandle;
    public PreloadEpisodeFspHandler mPlayerPreEpisodeFspHandle;
    public PreSVideoInfoHandle mPlayerPreSVideoInfoHandle;

    @Deprecated
    private String getNextPlayUrl() {
        String nextPlayUrl = null;
        Log.d("PlayerFrameLayout", "getNextPlayUrl mVideoType:" + mVideoType);
        // Both P2P play mode and a channel check are required: the string comparison of two
        // different literals is always false, so in practice only the play-mode test can return
        // early here.
        if (PlayModeHelper.getInstance().getPlayMode() != PlayModeHelper.PlayMode.P2P
                || "beshubei_orange".equals("dangbei")) {
            return nextPlayUrl;
        }
        if (mVideoType == 0) {
            List<EpisodesPageInfo.EpisodeData.Episode> list = mEpisodesPageInfo.getData().getItem();
            if (list == null || list.size() <= 1) {
                return nextPlayUrl;
            }
            // Stays -1 when the current index is not found; in forward order the next index then
            // becomes 0, so the first episode is chosen, while in reverse order it becomes -2 and
            // nothing is loaded.
            int currentIndex = -1;
            for (int i = 0; i < list.size(); i++) {
                EpisodesPageInfo.EpisodeData.Episode episode = list.get(i);
                if (episode == null || mCurrentIndex == null || episode.getIndex() == null) {
                    continue;
                }
                if (mCurrentIndex.trim().equals(episode.getIndex().trim())) {
                    currentIndex = i;
                    break;
                }
            }

            int nextIndex;
            if (getOrder()) {
                nextIndex = currentIndex + 1;
            } else {
                nextIndex = currentIndex - 1;
            }
            if (nextIndex >= 0 && nextIndex < list.size()) {
                // Episodes with the "vplay" action template get no next play URL, as they are not
                // played through this path.
                if ("vplay".equals(list.get(nextIndex).getAction_template())) {
                    return nextPlayUrl;
                }
                String playUrl = ApiUrls.mediaPlayV2Url(list.get(nextIndex).getEpisode_id());
                EpisodeFsp episodeFsp = EpisodeFspCache.getInstance().get(playUrl);
                // On a cache miss the play info is fetched in the background and this call returns
                // null; the URL only becomes available on a later call, once the loader has filled
                // the cache.
                if (episodeFsp == null) {
                    Log.i("PlayerFrameLayout", "getNextEpisodeUrl, no next url, download by :" + playUrl);
                    mNextIndex = list.get(nextIndex).getIndex();
                    EpisodeFspCallBack mEpisodeForCall = new EpisodeFspCallBack(
                            mNextIndex, this.mPlayerEpisodeFspHandle);
                    if (mFspJsonLoader == null) {
                        mFspJsonLoader = new JsonLoader(mEpisodeForCall);
                    } else {
                        // A single loader is shared for next-item lookups, so any request still in
                        // flight is cancelled before the observer is swapped, so that only the
                        // newest result gets delivered.
                        if (mFspJsonLoader.isRunning()) {
                            mFspJsonLoader.cancel();
                        }
                        mFspJsonLoader.setObserver(mEpisodeForCall);
                    }
                    mFspJsonLoader.load(playUrl);
                    return nextPlayUrl;
                } else {
                    nextPlayUrl = getFspFromEpisode(episodeFsp, true);
                    Log.i("PlayerFrameLayout", "getNextEpisodeUrl,next fspUrl:" + nextPlayUrl);

                }
            }
        } else if (mVideoType == 2) {
            if (mPlayerRelativeLayout == null) {
                return nextPlayUrl;
            }
            String nextPlayId = mPlayerRelativeLayout.getNextPlayId();
            Log.d("PlayerFrameLayout", "getNextPlayUrl nextPlayId:" + nextPlayId);
            if (TextUtils.isEmpty(nextPlayId)) {
                return nextPlayUrl;
            }
            mNextPlayVideoId = nextPlayId;
            String playUrl = ApiUrls.playUrl(nextPlayId);
            SvideoInfo svideoInfo = SVideoInfoCache.getInstance().getData(nextPlayId);
            Log.d("PlayerFrameLayout", "getNextPlayUrl videoFsp:" + svideoInfo);
            if (svideoInfo == null) {
                SVideoInfoCallBack callBack = new SVideoInfoCallBack(nextPlayId,
                        mPlayerSVideoInfoHandle);
                if (mFspJsonLoader == null) {
                    mFspJsonLoader = new JsonLoader(callBack);
                } else {
                    if (mFspJsonLoader.isRunning()) {
                        mFspJsonLoader.cancel();
                    }
                    mFspJsonLoader.setObserver(callBack);
                }
                mFspJsonLoader.load(playUrl);
                return nextPlayUrl;
            } else {
                nextPlayUrl = getFspFromSvideoInfo(svideoInfo.getData(), true);
            }
        }
        return nextPlayUrl;
    }

    /**
     * Collects up to preloadCount episode ids next to the current one, in play order. A non-empty
     * list from the listener takes precedence; otherwise the walk stops at the first paid, VIP or
     * "vplay" episode, or at the list edge. For example, centre 3, count 2, forward order gives
     * indexes 4 and 5.
     */
    private List<String> getPreloadEpisodeIds(List<EpisodesPageInfo.EpisodeData.Episode> list, String currentIndex, int preloadCount) {
        List<String> ids = null;
        if (mPreloadConfigListener != null) {
            ids = mPreloadConfigListener.getPreloadEpisodeIds(preloadCount);
            if (ids != null && ids.size() > 0) {
                return ids;
            }
        }

        ids = new ArrayList<String>(preloadCount);

        int nextIndex = -1;
        int centerIndex = -1;
        for (int i = 0; i < list.size(); i++) {
            EpisodesPageInfo.EpisodeData.Episode episode = list.get(i);
            if (episode == null || episode.getIndex() == null) {
                continue;
            }
            // Only the episode index is trimmed, not currentIndex, so a value with spaces around
            // it never matches. When nothing matches, centerIndex stays -1 and forward order
            // starts from index 0.
            if (TextUtils.equals(currentIndex, episode.getIndex().trim())) {
                centerIndex = i;
                break;
            }
        }
        if (getOrder()) {
            for (int i = 1; i < preloadCount + 1; i++) {
                nextIndex = centerIndex + i;
                if (nextIndex < list.size() && !list.get(nextIndex).isShowPay() && !list.get(nextIndex).isShowVip() && !"vplay".equals(list.get(nextIndex).getAction_template())) {
                    ids.add(list.get(nextIndex).getEpisode_id());
                } else {
                    break;
                }
            }
        } else {
            for (int i = 1; i < preloadCount + 1; i++) {
                nextIndex = centerIndex - i;
                if (nextIndex >= 0 && !list.get(nextIndex).isShowPay() && !list.get(nextIndex).isShowVip() && !"vplay".equals(list.get(nextIndex).getAction_template())) {
                    ids.add(list.get(nextIndex).getEpisode_id());
                } else {
                    break;
                }
            }
        }
        return ids;
    }

    /**
     * Returns null when there is no listener result and no related layout; callers must handle
     * null.
     */
    private List<String> getPreloadVideoIds(int preloadCount) {
        List<String> ids = null;
        if (mPreloadConfigListener != null) {
            ids = mPreloadConfigListener.getPreloadVideoIds(preloadCount);
            if (ids != null && ids.size() > 0) {
                return ids;
            }
        }
        if (mPlayerRelativeLayout == null) {
            return null;
        }
        ids = mPlayerRelativeLayout.getNextPlayIds(preloadCount);
        return ids;
    }

    public interface PreloadConfigListener {
        List<String> getPreloadEpisodeIds(int displayCount);

        List<String> getPreloadVideoIds(int displayCount);
    }

    private PreloadConfigListener mPreloadConfigListener;

    public void setPreloadConfigListener(PreloadConfigListener listener) {
        mPreloadConfigListener = listener;
    }

    private LruCache<String, SoftReference<JsonLoader>> mPreloadLoaders;

    /**
     * Starts fetching play info or P2P preload for upcoming items, but only in P2P mode and while
     * nothing is playing or switching, so the preload does not compete with active playback.
     */
    private void preloadNextMedia(int displayCount) {
        Log.d("PlayerFrameLayout", "preloadNextMedia preload task count:" + displayCount
                + ", mVideoType:" + mVideoType);
        if (PlayModeHelper.getInstance().getPlayMode() != PlayModeHelper.PlayMode.P2P
                || PlaybackState.isPendingSwitch() || PlaybackState.isPlaying()) {
            return;
        }
        if ("beshubei_orange".equals("dangbei")) {
            return;
        }
        if (mVideoType == 0) {
            List<EpisodesPageInfo.EpisodeData.Episode> list = mEpisodesPageInfo.getData().getItem();
            if (list == null || list.size() <= 1) {
                return;
            }
            List<String> episodeIds = getPreloadEpisodeIds(list, mCurrentIndex, displayCount);

            String playUrl;
            String fspUrl;
            JsonLoader loader;
            if (episodeIds != null && episodeIds.size() > 0) {
                for (String epId : episodeIds) {
                    Log.d("PlayerFrameLayout", "preload episode id:" + epId);
                    playUrl = ApiUrls.mediaPlayV2Url(epId);
                    EpisodeFsp episodeFsp = EpisodeFspCache.getInstance().get(playUrl);
                    if (episodeFsp == null) {
                        initPreloadLoaders();
                        // Episode loaders are keyed by the hash of the play URL, and the callback
                        // is given this same key, so its later removal matches the cache entry.
                        // Video loaders are keyed by the video id instead.
                        String key = String.valueOf(playUrl.hashCode());
                        SoftReference<JsonLoader> loaderRef = mPreloadLoaders.get(key);
                        // The soft reference may have been cleared by the GC; in that case a fresh
                        // loader is made and replaces the entry.
                        if (loaderRef == null || loaderRef.get() == null) {
                            loader = new JsonLoader(
                                    new EpisodeFspCallBack(key, mPlayerPreEpisodeFspHandle));
                            mPreloadLoaders.put(key, new SoftReference<JsonLoader>(loader));
                        } else {
                            // A loader still running for this key is left alone, so the same URL
                            // is not requested twice.
                            if (loaderRef.get().isRunning()) {
                                continue;
                            }
                            loader = loaderRef.get();
                        }
                        loader.load(playUrl);
                    } else {
                        fspUrl = getFspFromEpisode(episodeFsp, true);
                        Log.i("PlayerFrameLayout", "preload episode fsp url" + fspUrl);
                        // Play info is already cached, so the P2P preload starts at once without
                        // any network fetch.
                        PlayModeHelper.getInstance().startPreload(fspUrl);
                    }

                }
            }
        } else if (mVideoType == 2) {
            List<String> videoIds = getPreloadVideoIds(displayCount);
            if (videoIds != null && videoIds.size() > 0) {
                String playUrl;
                String fspUrl;
                JsonLoader loader;
                for (String videoId : videoIds) {
                    Log.d("PlayerFrameLayout", "preload video id:" + videoId);
                    playUrl = ApiUrls.playUrl(videoId);
                    SvideoInfo svideoInfo = SVideoInfoCache.getInstance().getData(videoId);
                    if (svideoInfo == null) {
                        initPreloadLoaders();
                        SoftReference<JsonLoader> loaderRef = mPreloadLoaders.get(videoId);
                        if (loaderRef == null || loaderRef.get() == null) {
                            loader = new JsonLoader(new SVideoInfoCallBack(videoId,
                                    mPlayerPreSVideoInfoHandle));
                            mPreloadLoaders.put(videoId, new SoftReference<JsonLoader>(loader));
                        } else {
                            if (loaderRef.get().isRunning()) {
                                continue;
                            }
                            loader = loaderRef.get();
                        }
                        loader.load(playUrl);
                    } else {
                        fspUrl = getFspFromSvideoInfo(svideoInfo.getData(), true);
                        Log.i("PlayerFrameLayout", "preload video fsp url" + fspUrl);
                        PlayModeHelper.getInstance().startPreload(fspUrl);
                    }
                }
            }
        }
    }

    private void initPreloadLoaders() {
        if (mPreloadLoaders == null) {
            // Keeps at most 5 preload loaders; an evicted loader is cancelled.
            mPreloadLoaders = new LruCache<String, SoftReference<JsonLoader>>(5) {
                @Override
                protected void entryRemoved(boolean evicted, String key, SoftReference<JsonLoader> oldValue, SoftReference<JsonLoader> newValue) {
                    releaseLoader(evicted, key, oldValue, newValue);
                }

                protected void releaseLoader(boolean evicted, String key, SoftReference<JsonLoader> oldValue, SoftReference<JsonLoader> newValue) {
                    if (oldValue != null && oldValue.get() != null) {
                        oldValue.get().cancel();
                    }
                }
            };
        }
    }

    /**
     * Removing an entry fires entryRemoved, which cancels the loader if it still exists.
     */
    private void removePreloadLoader(String key) {
        if (mPreloadLoaders != null) {
            mPreloadLoaders.remove(key);
        }
    }

    @Deprecated
    public void preLoadNext(String fspUrl) {
        if (PlaybackState.isPendingSwitch() || PlaybackState.isPlaying()
                || "beshubei_orange".equals("dangbei")) {
            return;
        }

        Log.i("PlayerFrameLayout", "preLoadNext, fspUrl:" + fspUrl);

        if (PlayModeHelper.getInstance().getPlayMode() != PlayModeHelper.PlayMode.P2P) {
            return;
        }
        // Only URLs with the "fsp" scheme are handed to P2P; any other URL is skipped without a
        // message.
        if (!TextUtils.isEmpty(fspUrl) && fspUrl.startsWith("fsp")) {
            String fullFspUrl = PlayUtil.addMissingFspFields(fspUrl);
            String mn = PlayUtil.getMnValue(fullFspUrl);
            String vtype = "mp4";
            // TS output is used only when the device prefers it and the URL carries vt=3;
            // otherwise mp4 is used.
            if (DevicesStrategy.prefersTsFormat() && (fspUrl.contains("vt=3"))) {
                vtype = "ts";
            }
            mP2P.addTask(fullFspUrl, mn, vtype, true, null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.d("PlayerFrameLayout", "onDetachedFromWindow this:" + this);
        // Pending preload tasks are dropped once the view leaves the window, so nothing keeps
        // downloading for a player that is gone.
        PlayModeHelper.getInstance().clearPreloadTask();
    }

    @Override
    public void saveHistory(int endPosition) {
        // Nothing is saved while not playing or during an advert, so advert time never counts as
        // watch progress.
        if (!isPlaying || isAdvertise) {
            return;
        }

        if (isCurrentLongMedia()) {
            if (mFunPlayerHistoryTool != null && !mFunPlayerHistoryTool.canSaveHistory()) {
                Log.d("PlayerFrameLayout", "===长媒体saveHistory 播放时间不足，跳过保存=");
                return;
            }
        }
        if (!isRecordable()) {
            return;
        }
        Log.i("PlayerFrameLayout", "saveHistory, tag:" + endPosition + ", mPlayerStatus:"
                + mPlayerStatus);
        // Status 3 is handled as the finished case, which records completion; status 2 reads the
        // live position. Any other status saves nothing.
        if (mPlayerStatus == 3) {
            if (isCurrentLongMedia()) {
                if (mVideoType == 2) {
                    VideoHistoryDao.getInstance().deleteHistory(mSvideoData);
                } else {
                    Log.i("PlayerFrameLayout", "saveHistory completely, mCurrentPos:" + mCurrentPos);
                    // Guards against an mCurrentPos outside the episode list before any index is
                    // read.
                    if (mEpisodesPageInfo.getData().getEpisodes().size() <= mCurrentPos) {
                        return;
                    }
                    if (watchTitbits) {
                        PlayHistoryDao.getInstance().recordPlayHistory3(mBlockId, mEpisodesPageInfo, mCurrentClarity, mCurrentPos, 0, mDuration, endPosition);
                        return;
                    }
                    if ("vplay".equals(mEpisodesPageInfo.getData().getEpisodes().get(mCurrentPos).getAction_template())) {
                        return;
                    }
                    int currentProgress = -1;
                    if (!canWatch) {
                        // When the title is not watchable, progress is stored as ten seconds
                        // before the end. For example, mDuration 1,200,000 ms becomes 1190.
                        currentProgress = (int) (mDuration / 1000) - 10;
                    }
                    PlayHistoryDao.getInstance().recordPlayHistory3(mBlockId, mEpisodesPageInfo,
                            mCurrentClarity, mCurrentPos, currentProgress, mDuration, endPosition);
                }
            } else {
                if (mVideoType == 2) {
                    HistoryDao.getInstance().saveSvideoHistory(mSvideoData, -1, mDuration,
                            mCurrentClarity);
                    if (mSpecialData != null && mActionTemp != null) {
                        if (!TextUtils.isEmpty(mTabUrl)) {
                            // mTabUrl is overwritten by its own hash, so each later save hashes
                            // the already-hashed value again.
                            mTabUrl = Md5Util.md5String(mTabUrl);
                        } else {
                            mTabUrl = mActionTemp;
                        }
                        PlayHistoryManager.getInstance().saveSpecialHistory(mActionTemp, mTabUrl, mSvideoData.getMedia_id(), mSvideoData.getCreate_time());
                    }
                }
            }
        } else if (mPlayerStatus == 2) {
            // A video height of 0 means the player cannot report a real position, so nothing is
            // saved rather than storing a bad value.
            if (mVideoViewPlayer == null || mVideoViewPlayer.getVideoHeight() == 0) {
                Log.e("PlayerFrameLayout", "saveHistory, mediaPlayer is not valid, can not get real position");
                return;
            }
            if (mVideoType == 2) {
                int curPostition = (int) getCurrentPosition();
                int duration = (int) getDuration();
                if (isCurrentLongMedia()) {
                    // When related content exists, the position is only kept in memory in
                    // mLastPlayPosition rather than written to the database.
                    if (mPlayerRelativeLayout.hasRelative()) {
                        mLastPlayPosition = (int) getCurrentPosition();
                        Log.i("PlayerFrameLayout", "==长媒体 saveHistory, mLastPlayPosition:" + mLastPlayPosition);
                    } else {
                        VideoHistoryDao.getInstance()
                                .saveHistory(mSvideoData, curPostition, duration);
                    }
                } else {
                    HistoryDao.getInstance().saveSvideoHistory(mSvideoData, curPostition, duration,
                            mCurrentClarity);
                    if (mSpecialData != null && mActionTemp != null) {
                        if (!TextUtils.isEmpty(mTabUrl)) {
                            mTabUrl = Md5Util.md5String(mTabUrl);
                        } else {
                            mTabUrl = mActionTemp;
                        }
                        PlayHistoryManager.getInstance().saveSpecialHistory(mActionTemp, mTabUrl, mSvideoData.getMedia_id(), mSvideoData.getCreate_time());
                    }
                }
            } else {
                Log.i("PlayerFrameLayout", "saveHistory, mCurrentPos:" + mCurrentPos);
                int curPostion = (int) getCurrentPosition();
                int duration = (int) getDuration();
                Log.d("PlayerFrameLayout", "saveHistory end:" + curPostion + ", duration:" + duration);
                // This bound uses getItem() while the long-media branch below also checks
                // getEpisodes(); both lists must cover mCurrentPos.
                if (mEpisodesPageInfo.getData().getItem().size() <= mCurrentPos) {
                    return;
                }

                if (isCurrentLongMedia()) {
                    if (watchTitbits) {
                        Log.e("PlayerFrameLayout", "==试看片花，保存历史记录==" + mCurrentPos);
                        PlayHistoryDao.getInstance().recordPlayHistory3(mBlockId, mEpisodesPageInfo, mCurrentClarity,
                                mCurrentPos, 0, duration, endPosition);
                        return;
                    }
                    if (mEpisodesPageInfo.getData().getEpisodes().size() <= mCurrentPos) {
                        return;
                    }
                    if ("vplay".equals(mEpisodesPageInfo.getData().getEpisodes().get(mCurrentPos).getAction_template())) {
                        return;
                    }
                    // For a trial viewing, a saved position of 600 or more is cut back to 585,
                    // which keeps the stored progress under the 600 mark.
                    if (isWatchTry() && curPostion >= 600) {
                        curPostion = 585;
                    }
                    Log.i("PlayerFrameLayout", "==正片保存播放历史==" + mCurrentPos + "=播放进度：=" + curPostion);
                    PlayHistoryDao.getInstance().recordPlayHistory3(mBlockId, mEpisodesPageInfo, mCurrentClarity, mCurrentPos, curPostion, duration, endPosition);
                } else {
                    Log.i("PlayerFrameLayout", "==短视频保存播放历史记录==" + mCurrentPos + "=进度：" + curPostion);
                    HistoryDao.getInstance().saveEpisodeHistory(mEpisodesPageInfo, mCurrentClarity, mCurrentPos, curPostion,
                            mIsBestvVideo);
                }
            }
        }
    }

    /**
     * History needs the data object that matches the current video type; type 2 uses mSvideoData,
     * type 0 uses mEpisodesPageInfo.
     */
    private boolean isRecordable() {
        return ((mVideoType == 2 && mSvideoData != null) || (mVideoType == 0 && this.mEpisodesPageInfo != null));
    }

    @Override
    public boolean isWatchTry() {
        // A trial view applies only to type 0, to content that cannot be watched in full, and to
        // single-set titles.
        return mVideoType == 0 && !canWatch && mEpisodesPageInfo != null
                && mEpisodesPageInfo.getData().getIs_singleset();
    }

    @Override
    public void showVideoTitle() {
        if (mControllerView != null) {
            mControllerView.showTitleLayout();
        }
    }

    @Override
    public void hideVideoTitle() {
        if (mControllerView != null) {
            mControllerView.hideTitleLayout();
        }
    }
}
