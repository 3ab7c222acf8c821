package tv.fun.orange.player.ui;

import android.os.Build;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import com.milavia.play.interfaces.IPlayerInterface;
import com.milavia.play.interfaces.IplayerCallback;
import com.milavia.player.play.domain.PlayerData;
import com.iflytek.xiri.scene.ISceneListener;
import java.lang.ref.WeakReference;
import tv.fun.com.funnet.proxy.ProxyHost;
import tv.fun.orange.R;
import tv.fun.orange.bean.EpisodeFsp;
import tv.fun.orange.bean.EpisodesPageInfo;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.bean.SvideoInfo;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.utils.DevicesStrategy;
import tv.fun.orange.common.utils.DeviceUtil2;
import tv.fun.orange.common.utils.FunDateTimer;
import tv.fun.orange.common.utils.StringUtil;
import tv.fun.orange.favoritedb.PlayFavoriteDao;
import tv.fun.orange.player.AbsPlayerFrameLayout;
import tv.fun.orange.player.EpisodeFspCallBack;
import tv.fun.orange.player.EpisodeJsonCallBack;
import tv.fun.orange.player.PlayModeHelper;
import tv.fun.orange.player.PlayerConstants;
import tv.fun.orange.player.uicontroller.episode.EpisodeDisplayType;
import tv.fun.orange.utils.PlayTimePrinter;
import tv.fun.p2p.P2P;

// 播放界面总管理类  

@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB_MR1)
public class PlayerFrameLayout extends AbsPlayerFrameLayout implements IplayerCallback,
        ISceneListener, FunDateTimer.TimeObserver, PlayFavoriteDao.FavoriteChangeCallback, OnPlayerAdvertPlayCallback, PlayerAdvertPresenter, P2P.P2PCallback {
    public PlayerRelativeLayout mPlayerRelativeLayout;
    public PlayerHandler mPlayerHandler;
    private ProgressBar mProgressBar;
    private volatile boolean isPlaying = false;

    private boolean isLooping = false;//是否是单集循环

    private PlayerLoadingLayout mPlayerLoadingLayout;
    public int mCurrentPos = 0;
    public SvideoInfo.SvideoData mSvideoData = null;
    public EpisodeFsp.EpisodeFspData mEpisodeFsp;
    private PlayModeHelper.PlayMode mPlayMode;
    private boolean mNeedDownloadEpr = false;
    private IPlayerInterface mVideoViewPlayer;
    private String mPlayUrl;
    private String mInfohash;
    private String mFspUrl;
    private boolean isShowEnding = false;//是否显示了集结提示语，每集显示一次
    private boolean showTvProgress = false;
    private boolean hidePlayerLogo = false;
    boolean stuckHappen;
    boolean synchronize;
    private PlayTimePrinter mPlayTimePrinter;
    private P2P mP2P;

    /**
     * Handlers hold the layout weakly; callbacks arriving after it is collected are dropped.
     */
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
            layoutRef = new WeakReference<>(layout);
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
            layoutRef = new WeakReference<>(layout);
        }

        @Override
        public void handleEpisodeJson(String mediaId, boolean isSuc,
                EpisodesPageInfo info, boolean needAuth) {
            PlayerFrameLayout layout = layoutRef.get();
            if (layout != null) {
                layout.downloadEpisode(mediaId, isSuc, info, needAuth);
            }
        }
    }

    public void changeEpisodePlay(final String playUrl, final boolean isPreview, final boolean isLian, boolean isChangeIndex) {
        Log.i("PlayerFrameLayout", "changeEpisodePlay, playUrl:" + playUrl + ",mCurrentPos:" + mCurrentPos);
        setLian(isLian);
        // Only a non-continuous change reports where the previous item stopped.
        if (!isLian) {
            setEndPosition(getCurrentPosition());
            doPlayTimeReport(false);
        }
        // Reset happens after end position and play time are recorded, since reset clears the
        // state they read.
        reset(true);

        disableAd();
        if (!TextUtils.isEmpty(playUrl)) {
            GlobalApplication.getInstance().executeCommonTask(new Runnable() {
                @Override
                public void run() {
                    String mediaId = null;
                    String episodeId = null;
                    if (isPreview) {
                        if (mSvideoData != null) {
                            mediaId = mSvideoData.getChannel_id();
                        } else {
                            // A preview without short-video data reads the channel from
                            // mEpisodeFsp, which must then be set.
                            mediaId =mEpisodeFsp.getChannel_id();
                        }
                    } else {
                        if (mEpisodeFsp != null) {
                            mediaId = mEpisodeFsp.getChannel_id();
                            episodeId = mEpisodeFsp.getEpisode_id();
                        }
                    }

                    // mNeedDownloadEpr, isPlaying and the play URL are set only while the work
                    // handler exists; isPlaying must be true before playAdvertise will load an
                    // advert.
                    if (mPlayerWorkHandler != null) {
                        getAdvertManager().loadPrerollAdvert(mediaId, null, episodeId);
                        mNeedDownloadEpr = true;
                        playNextAdvertise(true,true);
                        isPlaying = true;
                        setFspUrl(playUrl);
                    }
                }
            });

            if (mControllerView != null) {
                GlobalApplication.getInstance().postTask(new Runnable() {
                    @Override
                    public void run() {
                        if (isPreview) {
                            mControllerView.getMoreMenuView().initOrangeClarityUI(mSvideoData);
                        } else {
                            mControllerView.getMoreMenuView().initOrangeClarityUI(mEpisodeFsp);
                        }
                    }
                });
            }
        }

        GlobalApplication.getInstance().postTask(new Runnable() {
            @Override
            public void run() {
                if (mControllerView != null) {
                    mControllerView.getEpisodeView().init(mEpisodesPageInfo, mCurrentPos, EpisodeDisplayType.TAB_UP);
                }
            }
        });
    }

    @Override
    public void playNextAdvertise(boolean isFirstAd, boolean needReportAdEnd) {
        getAdvertManager().playNextAdvertise(isFirstAd, needReportAdEnd, new PlayerVisibilityListener() {

            @Override
            public void onShow() {
                if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null
                        && getAdvertManager() != null) {
                    mPlayerStatusListener.get().playerAdPosition(mMediaId, mEpisodeId,getAdvertManager().getPlayerAdState());
                }
                isAdvertise = false;
                getAdvertManager().resetPrerollState();
                setBufferStartPlayTime();
                Log.d("PlayerFrameLayout", "advertPlayComplete mPlayUrl:" + mPlayUrl);
                // After the preroll, a known URL starts the feature; otherwise buffer timeout 3 is
                // armed for 15 s unless already pending.
                if (!TextUtils.isEmpty(mPlayUrl)) {
                    setP2pUrl(mPlayUrl, DevicesStrategy.isGxydChannel());
                } else if (mPlayerHandler != null && !mPlayerHandler.hasMessages(3)) {
                    mPlayerHandler.postEmptyDelayed(3, 15000L);
                }
            }

            @Override
            public void onHide() {
                // onHide stops the feature player so the advert takes the surface, and
                // mVideoViewPlayer must be set before that.
                isAdvertise = true;
                mVideoViewPlayer.stopPlayback();
            }
        });
    }

    public void skipAdvertise() {
        Log.i("PlayerFrameLayout", "skipAdvertise");
        getAdvertManager().skipAdvertise(isCurrentLongMedia());

        // A skipped preroll moves on to the feature; any other advert kind is treated as
        // completion of the current item.
        if (getAdvertManager().isPrerollAd()) {
            isAdvertise = false;
            setBufferStartPlayTime();
            if (!TextUtils.isEmpty(mPlayUrl)) {
                setP2pUrl(mPlayUrl, DevicesStrategy.isGxydChannel());
            } else if (mPlayerHandler != null && !mPlayerHandler
                    .hasMessages(3)) {
                mPlayerHandler.postEmptyDelayed(3,
                        15000L);
            }
        } else {
            onCompletion(null);
        }
    }

    public void disableAd() {
        isAdvertise = false;
        getAdvertManager().resetAdState();
    }

    public void playAdvertise(String url, String format, final int position) {
        Log.d("PlayerFrameLayout", "==playAdvertise==" + "isPlaying:" + isPlaying);
        hidePlayerLogo();
        // Adverts load only while isPlaying; messages 1007 and 1010 are cancelled so stale ones
        // cannot act on the new source.
        if (isPlaying) {
            if (ProxyHost.getProxyEnabled()) {
                url = ProxyHost.getProxyPlayUrl(url);
            }

            mPlayerHandler.cancelMessages(1007);
            mPlayerHandler.cancelMessages(1010);
            PlayerData data = new PlayerData();
            data.setmPlayUrl(url);
            data.setmHistoryPosition(position);
            Log.i("PlayerFrameLayout", "playAdvertise, position:" + position);

            if (isCurrentLongMedia()) {
                data.setAdvert(true);
            }
            mVideoViewPlayer.setMediaData(data);
            mPlayerStatus = 1;
            // Arms timeout 3 for the advert load, using the advert delay while isAdvertise.
            sendTimeOutMessage(3);
        }
    }

    public void hideTipsView() {
        resetProgress();
        hideWatchTryText();
        hideSwitchDialog();
        hidePlayerLogo();
    }

    public void setFeedAndFocusAdText() {
        getAdvertManager().setFeedAdText(getCurrentPlayMedia());
    }

    private void showFeedPicAd(MediaExtend mediaExtend) {
        hideControlView();
        getAdvertManager().showPrAd(mediaExtend);
    }

    public void refreshAdTime(int currentPos) {
        getAdvertManager().onPlayProgress(currentPos, getCurrentPlayMedia());
    }

    private void refreshProgress() {
        if (!isAdvertise && mVideoViewPlayer != null
                && mVideoViewPlayer.isPlaying() && mDuration > 0) {
            if (mProgressBar.getVisibility() == View.VISIBLE) {
                // Progress scales lastPosition into the bar's range; e.g. max 1000, position 30000
                // of 120000 gives 250. mDuration > 0 is checked above, so there is no division by
                // zero.
                int progress = mProgressBar.getMax() * lastPosition / mDuration;
                mProgressBar.setProgress(progress);
            }
            if (showTvProgress) {
                Message msg = Message.obtain();
                msg.what = 1009;
                // Message 1009 carries whole seconds in arg1 and arg2.
                msg.arg1 = lastPosition / 1000;
                msg.arg2 = mDuration / 1000;
                mPlayerHandler.sendMessage(msg);
            }
        }
    }

    private void resetProgress() {
        Log.d("PlayerFrameLayout", "resetProgress: ");
        // -1 marks "no sample yet", which refreshBufferStatus turns into synchronize.
        lastPosition = -1;
        mProgressBar.setProgress(0);
    }


    public void refreshBufferStatus() {
        Log.i("PlayerFrameLayout", "refreshBufferStatus");
        // Buffer tracking is skipped for mVideoType 1 unless an advert is playing.
        if (mVideoViewPlayer != null && mVideoViewPlayer.isPlaying() && (mVideoType != 1 || isAdvertise)) {
            int curPos = mVideoViewPlayer.getCurrentPosition();
            Log.i("PlayerFrameLayout", "refreshBufferStatus,curPos:" + curPos + ",lastPosition:" + lastPosition + ",synchronize:" + synchronize);
            // Progress counts as moving when the position changed, when it is still 0 (startup),
            // or when synchronize says the previous sample followed a reset (lastPosition was -1),
            // so the first tick after a reset is never taken as a stall.
            if (curPos != lastPosition || curPos == 0 || synchronize) {
                if (stuckHappen) {
                    startBufferReport();
                    mP2P.cancelTask("MEDIA_INFO_BUFFERING_END");
                    Log.i("PlayerFrameLayout", "onInfo MEDIA_INFO_BUFFERING_END 702"+ "curPos: " + curPos);
                    stuckHappen = false;
                    if (mPlayerHandler != null) {
                        mPlayerHandler.cancelMessages(9);
                        mPlayerHandler.postEmptyNow(10);
                        mPlayerHandler.cancelMessages(3);
                    }
                }
                refreshAdTime(curPos / 1000);
                refreshAuthority();
                refreshEnding(curPos / 1000, mDuration / 1000);
                refreshProgress();
            } else {
                // A stall begins only once per episode of buffering, and not when the position has
                // reached the duration, because being parked at the end is completion, not
                // buffering.
                if (!stuckHappen && (curPos != mDuration)) {
                    if (mPlayerHandler != null) {
                        mPlayerHandler.cancelMessages(10);
                        // Message 10 (buffering ended) is cancelled and 9 is delayed 2 s, so a
                        // stall shorter than one check interval can cancel itself before 9 is
                        // handled.
                        mPlayerHandler.postEmptyDelayed(9, 2000L);
                    }
                    stuckHappen = true;
                    mP2P.cancelTask("MEDIA_INFO_BUFFERING_START");
                    setBufferStartReportValue();
                    Log.i("PlayerFrameLayout", "onInfo MEDIA_INFO_BUFFERING_START 701"
                            +"curPos: " + curPos +" lastPosition: " + lastPosition);
                }

                //卡顿期间若还没有待处理的缓冲超时消息，则发送一个
                if (stuckHappen && mPlayerHandler != null && !mPlayerHandler.hasMessages(3)) {
                    if (isAdvertise) {
                        Log.i("PlayerFrameLayout", "mPlayerHandler.sendMessageDelay, Constants4Player.BUFFER_AD_ERROR_DELAY:" + PlayerConstants.proxyTimeout);
                        mPlayerHandler.postEmptyDelayed(3, PlayerConstants.proxyTimeout);
                    } else if (mPlayMode == PlayModeHelper.PlayMode.P2P) {
                        mPlayerHandler.postEmptyDelayed(3, 15000L);
                    } else {
                        mPlayerHandler.postEmptyDelayed(3, 15000L);
                    }
                }
            }
            // Must be computed before lastPosition is overwritten: it is true only on the first
            // sample after resetProgress() set lastPosition to -1.
            synchronize = (lastPosition == -1);
            lastPosition = curPos;
        } else if (mVideoViewPlayer != null && !mVideoViewPlayer.isPlaying() && !(DeviceUtil2.isNetworkAvailable())) {
            Log.e("PlayerFrameLayout", "refreshBufferStatus, network invalid");
            if (mPlayerHandler != null) {
                mPlayerHandler.postEmptyNow(3);
            }
        }
    }

    public void handleBufferError(String error) {
        Log.i("PlayerFrameLayout", "handleBufferError, error:" + error);
        // isFirstBuffer false means the error came before the first buffer finished, so it is
        // reported as a first-buffer failure; otherwise as a stall or rebuffer.
        if (!isFirstBuffer) {
            doFirstBufferReportWhenError(error);
        } else {
            doDbuffOrStukReportWhenError();
        }
        // 切换P2P模式后重新播放
        if (!TextUtils.isEmpty(mFspUrl) && !DevicesStrategy.isSxbctvGroup() && !DevicesStrategy.isNotRestrictedDevice()
                && PlayModeHelper.getInstance().getPlayMode() == mPlayMode) {
            if (mPlayMode == PlayModeHelper.PlayMode.P2P) {
                mPlayMode = PlayModeHelper.PlayMode.P2P_LITE;
            } else {
                mPlayMode = PlayModeHelper.PlayMode.P2P;
            }
            // The player can be missing here; a NullPointerException is swallowed so the retry
            // still reports and restarts via setFspUrl.
            try {
                mVideoViewPlayer.stopPlayback();
                mVideoViewPlayer.setMediaData(null);
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            }
            playErrorReport();
            setFspUrl(mFspUrl);
        } else {
            mPlayTimePrinter.markPlayerOnPrepare(false);
            mPlayTimePrinter.printSummary(mPlayMode);
            stopPlayback(true);
            mPlayerStatus = 0;
            showStopLayout(AbsPlayerFrameLayout.StopScene.PLAYER_ERROR);
            if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) {
                mPlayerStatusListener.get().playerError();
            }
            playErrorReport();
        }
    }


    @Override
    public void sendTimeOutMessage(int errorType) {
        Log.i("PlayerFrameLayout", "sendTimeOutMessage, errorType:" + errorType);
        if (mPlayerHandler != null) {
            // Any pending message of this type is removed first so only one timeout of each type
            // is ever queued.
            if (mPlayerHandler.hasMessages(errorType)) {
                mPlayerHandler.removeMessages(errorType);
                Log.e("PlayerFrameLayout", "UiHandler.removeMessages(" + "BUFFER_ERROR" + ")");
            }

            boolean networkAvailable = DeviceUtil2.isNetworkAvailable();
            boolean hasInfohash = !StringUtil.isEmptyString(mInfohash);
            // Equivalent to "no network and no infohash": with no network but an infohash, the
            // delayed branches below still give playback time to recover.
            if (!networkAvailable && (networkAvailable || !hasInfohash)) {
                mPlayerHandler.postEmptyNow(errorType);
            } else if (isAdvertise) {
                Log.i("PlayerFrameLayout", "mPlayerHandler.sendMessageDelay, Constants4Player.BUFFER_AD_ERROR_DELAY:"
                        + PlayerConstants.proxyTimeout);
                mPlayerHandler.postEmptyDelayed(errorType, PlayerConstants.proxyTimeout);
            } else if (mPlayMode == PlayModeHelper.PlayMode.P2P) {
                mPlayerHandler.postEmptyDelayed(errorType, 15000L);
            } else {
                mPlayerHandler.postEmptyDelayed(errorType, 15000L);
            }
        }
    }

    public void setVideoTitle(String title, boolean isPlayNext) {
        Log.i("PlayerFrameLayout", "setVideoTitle, title:" + title);
        mPlayerLoadingLayout.setCacheText(title, null);
        if (mControllerView != null) {
            mControllerView.setVideoTitle(title);
        }
        if (isPlayNext) {
            if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) {
                Log.i("PlayerFrameLayout","setVideoTitle, mPlayerRelativeLayout:"+mPlayerRelativeLayout);
                // Without a relative layout the play index falls back to 0.
                int playIndex = mPlayerRelativeLayout != null ?
                        mPlayerRelativeLayout.getCurrentPlayIndex() : 0;
                mPlayerStatusListener.get().playerToPlay(mMediaId, mCurrentPos, playIndex);
            }

        }
    }

    public void refreshAuthority() {
        if (isWatchTry() && !isAdvertise) {
            // 试看上限 600 秒，结束前 15 秒提示
            if ((getCurrentPosition()) * 1000 >= 600000) {
                // With special data and a relative list, the trial end moves on to the next item
                // instead of showing the no-authority stop screen.
                if (mSpecialData != null && mPlayerRelativeLayout != null) {
                    mPlayerRelativeLayout.playNext();
                    return;
                } else {
                    showStopLayout(AbsPlayerFrameLayout.StopScene.PLAYER_NO_AUTHORITY);
                    if (mPlayerStatusListener != null
                            && null != mPlayerStatusListener.get()) {
                        mPlayerStatusListener.get().playerNoAuthority(0, mMediaId);
                    }

                    stopPlayback(true);
                }
            }

            if (!hasShowWatchTryEnd) {
                // The 15-second warning fires once per trial: 585000 / 1000 = 585 s, 15 s before
                // the 600 s cap, and hasShowWatchTryEnd stops it repeating.
                if ((getCurrentPosition()) * 1000 >= 585000) {
                    hasShowWatchTryEnd = true;
                    GlobalApplication.getInstance().showToastRes(R.string.player_tip_watch_try_end);
                }
            }

        }
    }

    public void refreshEnding(int curPos, int duration) {

        // Only video types 0, 2, 5 and 6 get the ending toast, and only once per pass into the
        // window.
        if (isAdvertise || isShowEnding || (mVideoType != 0 && mVideoType != 6 && mVideoType != 2 && mVideoType != 5)){
            return;
        }

        Log.i("PlayerFrameLayout", "refreshEnding");

        long left_time = duration - curPos;
        // The ending toast window is 10 s for items under 900 s (15 min) and 150 s otherwise; e.g.
        // duration 2700 s shows the toast once left time is 150 s or less.
        long show_time = (duration < 900) ? 10 : 150;

        if (left_time > 0 && left_time <= show_time) {
            isShowEnding = true;
            String nextVideoTitle = null;
            String mEndingFormat = "";
            if (mVideoType == 0){
                if (mControllerView != null) {
                    if (isLooping) {
                        nextVideoTitle = mControllerView.getVideoTitle();
                        mEndingFormat = GlobalApplication.getApplication().getResources().getString(R.string.player_single_episode_indicator);
                    } else {
                        nextVideoTitle = mControllerView.getEpisodeView().getNextOrangeVideoTitle();
                        mEndingFormat = mControllerView.getEpisodeView().isEpisodeLack() ?
                                GlobalApplication.getApplication().getResources().getString(R.string.episode_lack_indicator) :
                                GlobalApplication.getApplication().getResources().getString(R.string.episode_indicator);
                        // The lack flag is consumed once it has picked the format string.
                        mControllerView.getEpisodeView().setEpisodeLack(false);
                        // When the episode list gives no next title, the relative list supplies
                        // one.
                        if (TextUtils.isEmpty(nextVideoTitle) && mPlayerRelativeLayout != null && mPlayerRelativeLayout.hasRelative()) {
                            nextVideoTitle = mPlayerRelativeLayout.getNextVideoTitle();
                        }
                    }
                } else {
                    return;
                }

            }else{
                if (mPlayerRelativeLayout != null && mPlayerRelativeLayout.hasRelative()) {
                    if (isLooping) {
                        nextVideoTitle = mPlayerRelativeLayout.getCurrentVideoTitle();
                        mEndingFormat = GlobalApplication.getApplication().getResources().getString(R.string.player_single_episode_indicator);
                    } else {
                        nextVideoTitle = mPlayerRelativeLayout.getNextVideoTitle();
                        mEndingFormat = GlobalApplication.getApplication().getResources().getString(R.string.episode_indicator);
                    }
                }
            }
            Log.i("PlayerFrameLayout", "refreshEnding, NextVideoTitle:" + nextVideoTitle);
            if (!TextUtils.isEmpty(nextVideoTitle)) {
                String toastTitle = String.format(mEndingFormat, nextVideoTitle);
                GlobalApplication.getInstance().showToast(toastTitle);
            }
        } else if (left_time > 0 && left_time > show_time){
            isShowEnding = false;
        }
    }
}
