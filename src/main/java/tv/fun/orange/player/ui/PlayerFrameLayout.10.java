package tv.fun.orange.player.ui;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import com.milavia.play.interfaces.IPlayerInterface;
import com.milavia.play.interfaces.IplayerCallback;
import com.iflytek.xiri.scene.ISceneListener;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.HashMap;
import tv.fun.orange.bean.EpisodeFsp;
import tv.fun.orange.bean.EpisodesPageInfo;
import tv.fun.orange.bean.LiveMediaInfo;
import tv.fun.orange.bean.SvideoInfo;
import tv.fun.orange.clarity.ClarityUtil;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.data.PreferenceStore;
import tv.fun.orange.common.utils.DeviceUtil2;
import tv.fun.orange.common.utils.DevicesStrategy;
import tv.fun.orange.common.utils.FunDateTimer;
import tv.fun.orange.favoritedb.PlayFavoriteDao;
import tv.fun.orange.media.util.PlayerHistoryTool;
import tv.fun.orange.player.AbsPlayerFrameLayout;
import tv.fun.orange.player.EpisodeFspCallBack;
import tv.fun.orange.player.uicontroller.episode.EpisodeDisplayType;
import tv.fun.orange.ui.timeLock.TimeLockService;
import tv.fun.orange.utils.PlayUtil;
import tv.fun.p2p.P2P;

@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB_MR1)
public class PlayerFrameLayout extends AbsPlayerFrameLayout implements IplayerCallback, ISceneListener,
        FunDateTimer.TimeObserver,
        PlayFavoriteDao.FavoriteChangeCallback, OnPlayerAdvertPlayCallback, PlayerAdvertPresenter, P2P.P2PCallback {

    public String mLicence;
    public PlayerHistoryTool mFunPlayerHistoryTool;

    private volatile boolean isPlaying = false;
    private boolean isActbg = false;
    public SvideoInfo.PositiveInfo mPositiveInfo; //正片信息

    private boolean isLooping = false;
    private int mScaleMode = 5;
    private PlayerLoadingLayout mPlayerLoadingLayout;
    public int mCurrentPos = 0;

    public PlayerHandler mPlayerHandler;
    private Handler mHandler;

    public LiveMediaInfo.LiveMediaData mLiveMediaData = null;
    private int mSuppotClarityInWindow = -1;

    private IPlayerInterface mVideoViewPlayer;

    public boolean hasGoneLandingPage;

    public TimeLockService.TimeLockBinder myTimeLockBinder;
    public ServiceConnection timeOutServiceConnect;
    private boolean mIsBindTimeLockService;
    private boolean reBind;

    /**
     * Holds the layout weakly so a late FSP result cannot keep a detached layout alive. Results
     * that arrive after it is collected are dropped.
     */
    public static class EpisodeFspHandler implements EpisodeFspCallBack.EpisodeFspHandle {
        private WeakReference<PlayerFrameLayout> layoutRef;

        public EpisodeFspHandler(PlayerFrameLayout layout) {
            layoutRef = new WeakReference<PlayerFrameLayout>(layout);
        }

        @Override
        public void handleEpisodeFsp(String clarity, boolean isSuc, EpisodeFsp episodeFsp) {
            Log.i("PlayerFrameLayout", "handleEpisodeFsp,index:" + clarity + ",isSuc:" + isSuc);
            PlayerFrameLayout layout = layoutRef.get();
            if (layout != null) {
                layout.downloadMediaPlayInfo(clarity, isSuc, episodeFsp);
            }

        }
    }

    /**
     * Picks the FSP URI for an episode from its torrents by clarity. It returns null when there
     * are no torrents or the chosen code has no URI. It reads only the first code of the chosen
     * torrent.
     */
    public String getFspFromEpisode(EpisodeFsp episodeFsp, boolean needSaveCurrentClarity) {
        String fspUri = null;

        int clarityLen = episodeFsp.getData().getTorrents().length;
        if (clarityLen > 0) {
            boolean playWindow = false;
            int wantClarity = ClarityUtil.getClarityLevel(mCurrentClarity);
            int topClarity = ClarityUtil.getClarityLevel(episodeFsp.getData().getTorrents()[0].getClarity());
            // In a window, when both the wanted and the highest level fit the window limit, the
            // wanted level is raised one step past the limit. The search then takes the first
            // torrent above the limit or, failing that, the last one. With a limit of 1, the
            // wanted level becomes 2.
            if (!isFullScreen && wantClarity <= mSuppotClarityInWindow
                    && topClarity <= mSuppotClarityInWindow) {
                playWindow = true;
                wantClarity = mSuppotClarityInWindow + 1;
            }

            int clarityLevel = 0;
            // Walks the torrents until the first one whose clarity level reaches the wanted level,
            // so the list is taken to be ordered from lowest to highest level. With levels 0, 1, 2
            // and a wanted level of 1, index 1 is chosen.
            while (clarityLevel < clarityLen && (ClarityUtil.getClarityLevel(episodeFsp.getData().getTorrents()[clarityLevel].getClarity()) < wantClarity))
                clarityLevel++;
            // If no torrent reaches the wanted level, the last torrent is used, so a non-empty
            // list always yields an index.
            if (clarityLevel >= clarityLen)
                clarityLevel = clarityLen - 1;

            fspUri = episodeFsp.getData().getTorrents()[clarityLevel].getCodes()[0].getFsp();

            // When needSaveCurrentClarity is true, only the URI is resolved. The licence, the menu
            // clarity labels and the current clarity are left as they are.
            if (!needSaveCurrentClarity) {
                mLicence = episodeFsp.getData().getLicence();
                if (playWindow) {
                    if (isCurrentLongMedia()) {
                        // For long media played in a window, the current clarity is replaced by
                        // the first torrent's clarity only when both have the same level, either 0
                        // or 1.
                        if (topClarity == 1) {
                            if (ClarityUtil.getClarityLevel(mCurrentClarity) == 0) {
                                mCurrentClarity = episodeFsp.getData().getTorrents()[0].getClarity();
                            }
                        } else if (topClarity == 0) {
                            if (ClarityUtil.getClarityLevel(mCurrentClarity) == 1) {
                                mCurrentClarity = episodeFsp.getData().getTorrents()[0].getClarity();
                            }
                        }
                    }
                    // The wanted clarity label is shown only in window mode. It is cleared in full
                    // screen so the menu reflects what is actually playing.
                    if (mControllerView != null)
                        mControllerView.getMoreMenuView().setOrangeWantClarity(mCurrentClarity);
                } else {
                    if (mControllerView != null)
                        mControllerView.getMoreMenuView().setOrangeWantClarity("");
                }
                if (mControllerView != null)
                    mControllerView.getMoreMenuView().setOrangeCurrentClarity(
                            episodeFsp.getData().getTorrents()[clarityLevel].getClarity());
            }

            if ((fspUri != null) && !fspUri.equals("")) {
                if (fspUri.startsWith("fsp")) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("fsp://");
                    fspUri = fspUri.trim().substring("fsp://".length()).replace("//", "/");
                    builder.append(fspUri);
                    fspUri = builder.toString();
                }
            } else {
                Log.e("PlayerFrameLayout", "nextUrl:" + fspUri);
                fspUri = null;
            }
        }

        return fspUri;
    }

    /**
     * Same clarity choice as for episodes, but for short videos. When the clarity is saved, it
     * also records the linked full feature. That link is dropped while a trial or a titbit is
     * playing.
     */
    public String getFspFromSvideoInfo(SvideoInfo.SvideoData mSvideoData, boolean needSaveCurrentClarity) {
        Log.d("PlayerFrameLayout", "==getFspFromSvideoInfo==" + (mSvideoData.getPositive_info() == null));
        String fspUri = null;

        int clarityLen = mSvideoData.getTorrents().length;
        if (clarityLen > 0) {
            boolean playWindow = false;
            int wantClarity = ClarityUtil.getClarityLevel(mCurrentClarity);
            int topClarity = ClarityUtil.getClarityLevel(mSvideoData.getTorrents()[0].getClarity());
            if (!isFullScreen && wantClarity <= mSuppotClarityInWindow
                    && topClarity <= mSuppotClarityInWindow) {
                playWindow = true;
                wantClarity = mSuppotClarityInWindow + 1;
            }

            int clarityLevel = 0;
            while (clarityLevel < clarityLen && (ClarityUtil.getClarityLevel(mSvideoData.getTorrents()[clarityLevel].getClarity()) < wantClarity))
                clarityLevel++;
            if (clarityLevel >= clarityLen)
                clarityLevel = clarityLen - 1;

            fspUri = mSvideoData.getTorrents()[clarityLevel].getFsp();
            Log.d("PlayerFrameLayout", "==isNext==" + needSaveCurrentClarity + "==fspUrl:" + fspUri);

            if (!needSaveCurrentClarity) {
                mLicence = mSvideoData.getLicence();
                if (playWindow) {
                    if (mControllerView != null)
                        mControllerView.getMoreMenuView().setOrangeWantClarity(mCurrentClarity);
                } else {
                    if (mControllerView != null)
                        mControllerView.getMoreMenuView().setOrangeWantClarity("");
                }
                if (mControllerView != null)
                    mControllerView.getMoreMenuView().setOrangeCurrentClarity(
                            mSvideoData.getTorrents()[clarityLevel].getClarity());

                Log.d("PlayerFrameLayout", "==判断是否有关联正片==");
                mPositiveInfo = mSvideoData.getPositive_info();
                // A trial or titbit must not offer to switch to the full feature, so the positive
                // info is cleared before the check below.
                if (isWatchTry() || watchTitbits) {
                    Log.d("PlayerFrameLayout", "==正在试看片花不展示关联正片==");
                    mPositiveInfo = null;
                }
                if (hasPositiveInfo()) {
                    Log.d("PlayerFrameLayout", "==显示观看正片提示==");
                    setSwitchText(2);
                }
            }

            if ((fspUri != null) && !fspUri.equals("")) {
                if (fspUri.startsWith("fsp")) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("fsp://");
                    fspUri = fspUri.trim().substring("fsp://".length()).replace("//", "/");
                    builder.append(fspUri);
                    fspUri = builder.toString();
                }
            } else {
                Log.e("PlayerFrameLayout", "fspUrl:" + fspUri);
                fspUri = null;
            }
        }

        return fspUri;
    }

    /**
     * Same clarity choice for live media. Unlike the other two, it always updates the menu labels
     * and never touches the licence. mLiveMediaData must be set before this is called.
     */
    public String getFspFromLiveInfo() {
        String fspUri = null;

        int clarityLen = mLiveMediaData.getTorrents().length;
        if (clarityLen > 0) {
            boolean playWindow = false;
            int wantClarity = ClarityUtil.getClarityLevel(mCurrentClarity);
            int topClarity = ClarityUtil.getClarityLevel(mLiveMediaData.getTorrents()[0].getClarity());
            if (!isFullScreen && wantClarity <= mSuppotClarityInWindow
                    && topClarity <= mSuppotClarityInWindow) {
                playWindow = true;
                wantClarity = mSuppotClarityInWindow + 1;
            }

            int clarityLevel = 0;
            while (clarityLevel < clarityLen && (ClarityUtil.getClarityLevel(mLiveMediaData.getTorrents()[clarityLevel].getClarity()) < wantClarity))
                clarityLevel++;
            if (clarityLevel >= clarityLen)
                clarityLevel = clarityLen - 1;

            fspUri = mLiveMediaData.getTorrents()[clarityLevel].getFsp();

            if (playWindow) {
                if (mControllerView != null)
                    mControllerView.getMoreMenuView().setOrangeWantClarity(mCurrentClarity);
            } else {
                if (mControllerView != null)
                    mControllerView.getMoreMenuView().setOrangeWantClarity("");
            }
            if (mControllerView != null)
                mControllerView.getMoreMenuView().setOrangeCurrentClarity(
                        mLiveMediaData.getTorrents()[clarityLevel].getClarity());

            if ((fspUri != null) && !fspUri.equals("")) {
                if (fspUri.startsWith("fsp")) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("fsp://");
                    fspUri = fspUri.trim().substring("fsp://".length()).replace("//", "/");
                    builder.append(fspUri);
                    fspUri = builder.toString();
                }
            } else {
                Log.e("PlayerFrameLayout", "fspUrl:" + fspUri);
                fspUri = null;
            }
        }

        return fspUri;
    }

    @Override
    public int getCurrentPosition() {
        // The player reports milliseconds. This returns whole seconds, and 0 when no player
        // exists.
        return mVideoViewPlayer == null ? 0 : (mVideoViewPlayer.getCurrentPosition() / 1000);
    }

    @Override
    public int getDuration() {
        return mVideoViewPlayer == null ? 0 : (mVideoViewPlayer.getDuration() / 1000);
    }

    @Override
    public boolean isPlaying() {
        return mVideoViewPlayer == null ? false : mVideoViewPlayer.isPlaying();
    }

    @Override
    public boolean isRelease() {
        // Release state follows only the isPlaying flag, not the underlying player.
        return !isPlaying;
    }

    /**
     * Full screen means the layout exactly matches the screen size from GlobalApplication. The
     * layout params must be RelativeLayout params or the cast throws.
     */
    public void checkFullScreen() {
        ViewGroup.LayoutParams params = this.getLayoutParams();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) params;
        int width = GlobalApplication.screenWidth;
        int height = GlobalApplication.screenHeight;
        Log.d("PlayerFrameLayout", "start check full screen width is " + width + "height is " + height);
        isFullScreen = (layoutParams.width == width) && (layoutParams.height == height);
        getAdvertManager().setFullscreen(isFullScreen);
    }

    @Override
    public boolean start() {
        Log.i("PlayerFrameLayout", "start==");
        // Creates the advert manager if needed before checkFullScreen uses it.
        getAdvertManager();
        checkFullScreen();
        if ("fjyd_orange".equals("dangbei")) {
            try {
                Log.d("PlayerFrameLayout", "ky_playResume");
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("APP_NAME", DeviceUtil2.getAppLabel(GlobalApplication.getApplication()));
                map.put("SONG_ID", TextUtils.isEmpty(mMediaId) ? " " : mMediaId);
                map.put("SONG_NAME", TextUtils.isEmpty(mMediaName) ? " " : mMediaName);
                float progress = ((float) getCurrentPosition()) / ((float) getDuration());
                String progressStr = new DecimalFormat("0.00").format(progress);
                Log.i("PlayerFrameLayout", "ky_playResume SONG_PROGRESS:" + progressStr);
                map.put("SONG_PROGRESS", progressStr);
                com.elberio.sdk.CyreLioSdk.getInstance().playResume(map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A released player cannot resume. False tells the caller nothing was started.
        if (!isPlaying) {
            Log.e("PlayerFrameLayout", "==start, but player is release.");
            return false;
        } else {
            if (mReportAssistant != null) {
                mReportAssistant.resumeTime = System.currentTimeMillis();
                // Adds the finished pause span to the report. The start time is zeroed so one
                // pause is never counted twice.
                if (0 != mReportAssistant.pauseStartTime) {
                    mReportAssistant.totalPauseTime += mReportAssistant.resumeTime - mReportAssistant.pauseStartTime;
                    mReportAssistant.pauseStartTime = 0;
                }
            }
            if (mVideoViewPlayer != null) {
                mVideoViewPlayer.start();

                if (isFullScreen && isCurrentLongMedia()) {
                    Log.e("PlayerFrameLayout", "==恢复播放直接显示购买提示==");
                    if (mFunPlayerHistoryTool != null)
                        mFunPlayerHistoryTool.setFullScreen(true);
                    hideWatchTryText();
                    showSwitchDialog();
                }
            }
            if (mPlayerWorkHandler != null) {
                // Message 19 is sent only for these video types or while an advert plays. Message
                // 17 is sent only for type 0 main content, 30 s later. Both are removed again in
                // pause.
                if (mVideoType == 0
                        || mVideoType == 2
                        || mVideoType == 6
                        || mVideoType == 5
                        || isAdvertise
                        )
                    mPlayerWorkHandler.sendUnique(19);
                if (mVideoType == 0
                        && !isWatchTry()
                        && !isAdvertise
                        && !watchTitbits
                        ) {
                    mPlayerWorkHandler.sendDelayedUnique(17,
                            30000L);
                }
            }

            // time lock control.
            if (!isAdvertise && PreferenceStore.getInstance().getBoolean("key_set_time_lock") &&
                    !PreferenceStore.getInstance().getBoolean("key_time_out")) {
                // Resumes an existing time lock. With no binder yet, it binds the service and sets
                // reBind so the connection can handle the resume.
                if (myTimeLockBinder != null)
                    myTimeLockBinder.resumeLock();
                else {
                    reBind = true;
                    Intent intent = new Intent(getContext(), TimeLockService.class);
                    mIsBindTimeLockService = getContext().bindService(intent, timeOutServiceConnect, Context.BIND_AUTO_CREATE);
                }
            }
            return true;
        }
    }

    @Override
    public void setActBg(boolean isBg) {
        Log.i("PlayerFrameLayout", "setActBg, isBg:" + isBg);
        // Coming back to the foreground from an advert landing page resumes the advert timer once,
        // then clears the flag.
        if (hasGoneLandingPage && !isBg) { //从落地页返回，直接继续广告
            hasGoneLandingPage = false;
            getAdvertManager().resumeAdTimer();
        }
        isActbg = isBg;
        // Going to the background drops pending 1026 and 1027 messages and keeps the advert
        // position so it can be restored.
        if (isActbg) {
            if (mHandler != null) {
                mHandler.removeMessages(1027);
                mHandler.removeMessages(1026);
            }
            rememberAdTimePosition();
        }
    }

    @Override
    public boolean pause() {
        Log.i("PlayerFrameLayout", "==播放器暂停 pause");
        if ("fjyd_orange".equals("dangbei")) {
            try {
                Log.d("PlayerFrameLayout", "ky_playPause");
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("APP_NAME", DeviceUtil2.getAppLabel(GlobalApplication.getApplication()));
                map.put("SONG_ID", TextUtils.isEmpty(mMediaId) ? " " : mMediaId);
                map.put("SONG_NAME", TextUtils.isEmpty(mMediaName) ? " " : mMediaName);
                float progress = ((float) getCurrentPosition()) / ((float) getDuration());
                String progressStr = new DecimalFormat("0.00").format(progress);
                Log.i("PlayerFrameLayout", "ky_playPause SONG_PROGRESS:" + progressStr);
                map.put("SONG_PROGRESS", progressStr);
                com.elberio.sdk.CyreLioSdk.getInstance().playPause(map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Pausing a released player does nothing and returns false.
        if (!isPlaying) {
            Log.e("PlayerFrameLayout", "==pause, but player is release.");
            return false;
        } else {
            if (mReportAssistant != null) {
                // Counts the pause and stamps its start. start() later adds the span to
                // totalPauseTime.
                mReportAssistant.pauseCount++;
                mReportAssistant.pauseStartTime = System.currentTimeMillis();
            }
            if (mVideoViewPlayer != null) {
                mVideoViewPlayer.pause();
                // History is saved on every pause that reaches the player.
                saveHistory(2);
            }
            if (mPlayerWorkHandler != null) {
                mPlayerWorkHandler.removeMessages(19);
                mPlayerWorkHandler.removeMessages(17);
            }
            // time lock control.
            if (myTimeLockBinder != null) {
                myTimeLockBinder.pauseLock();
            }
            return true;
        }
    }

    @Override
    public void seekTo(int pos) {
        Log.i("PlayerFrameLayout", "Seek to Postion = " + pos);
        // On devices in the disabled strategy, seeks are debounced. Only the latest seek within 2
        // s runs, because an earlier pending 1008 is cancelled. The position is carried in arg1.
        if (DevicesStrategy.isDisabled()) {
            if (mPlayerHandler != null) {
                if (mPlayerHandler.hasMessages(1008))
                    mPlayerHandler.cancelMessages(1008);
                Message message = mPlayerHandler.obtainMessage(1008, pos, 0);
                mPlayerHandler.postMessageDelayed(message, 2000L);
            }
        } else
            seekToNoDelay(pos);
    }

    /**
     * Seeks at once. This does nothing when there is no player.
     */
    void seekToNoDelay(int pos) {
        Log.i("PlayerFrameLayout", "real Seek to Postion = " + pos);
        if (mVideoViewPlayer != null)
            mVideoViewPlayer.seekTo(pos);
    }

    public void hideControlLayout() {
        if (mControllerView != null) {
            // Focus is pulled back to this layout only if the control panel was showing.
            if (mControllerView.getPlayerControlPanelLayout().getVisibility() == View.VISIBLE)
                requestFocus();
            mControllerView.hideProgressView();
        }
    }

    @Override
    public void setPlayerScaleMode(int scaleMode) {
        Log.i("PlayerFrameLayout", "setPlayerScaleMode, scaleMode:" + scaleMode);
        // The mode is kept even without a player, so getPlayerScaleMode still returns it.
        mScaleMode = scaleMode;
        if (mVideoViewPlayer != null)
            mVideoViewPlayer.setScreenMode(mScaleMode);
    }

    @Override
    public int getPlayerScaleMode() {
        return mScaleMode;
    }

    public void setPlayerLoopingMode(boolean isLooping) {
        Log.i("PlayerFrameLayout", "setPlayerLoopingMode, isLooping:" + isLooping);
        this.isLooping = isLooping;
        if (mVideoViewPlayer != null) {
            // setLooping can throw IllegalStateException in some player states. It is swallowed so
            // the flag is still stored.
            try {
                mVideoViewPlayer.setLooping(isLooping);
            } catch (java.lang.IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean getPlayerLoopingMode() {
        return isLooping;
    }

    public void hideMenuLayout() {
    }

    public void setCurrentClarity(String clarity) {
        mCurrentClarity = clarity;
    }

    /**
     * Switches clarity by saving history, tearing down the current playback and then playing the
     * new URL. It does nothing when there is no controller view.
     */
    public void changeClarityPlay(String url, String clarity, boolean isClarityChanged) {
        Log.i("PlayerFrameLayout", "changeClarityPlay, url:" + url + ", clarity:" + clarity);
        if (mControllerView != null) {
            CharSequence title = mControllerView.getVideoTitle();
            if (title == null)
                mPlayerLoadingLayout.hideLoadingVideoTitle();
            else
                mPlayerLoadingLayout.setCacheText(title.toString(), clarity);
            saveHistory(2);
            // The teardown is skipped only when an advert is playing and the clarity did not
            // change. Otherwise any advert is closed and the break is reported with reason "3".
            if (isClarityChanged || !isAdvertise) {
                disableAd(); //如果正在播放广告，切换清晰度，关闭广告
                // The resume position is refreshed only in player status 2. In other states the
                // last stored position is kept.
                if (mPlayerStatus == 2) {
                    mLastPlayPosition = getCurrentPosition();
                }
                Log.i("PlayerFrameLayout", "changeClarityPlay, mLastPlayPosition:" + mLastPlayPosition);
                setLian(false);
                setEndPosition(mLastPlayPosition);
                setPlayBreakReason("3");
                doPlayTimeReport(true);
                reset(true);
            }
            // 考虑其他多线程情况
            if (Looper.getMainLooper() == Looper.myLooper()) {
                if (isCurrentLongMedia()) {
                    if (mControllerView != null)
                        mControllerView.getEpisodeView().init(mEpisodesPageInfo, mCurrentPos,
                                EpisodeDisplayType.TAB_UP);
                    setVideoTitle(PlayUtil.buildEpisodeTitle(mEpisodesPageInfo.getData().getName(), (EpisodesPageInfo.EpisodeData.Episode) mEpisodesPageInfo.getData().getEpisodes().get(mCurrentPos)), false);
                }
            } else {
                GlobalApplication.getInstance().postMainTask(new Runnable() {
                    @Override
                    public void run() {
                        if (isCurrentLongMedia()) {
                            if (mControllerView != null)
                                mControllerView.getEpisodeView().init(mEpisodesPageInfo, mCurrentPos,
                                        EpisodeDisplayType.TAB_UP);
                            setVideoTitle(PlayUtil.buildEpisodeTitle(mEpisodesPageInfo.getData().getName(), (EpisodesPageInfo.EpisodeData.Episode) mEpisodesPageInfo.getData().getEpisodes().get(mCurrentPos)), false);
                        }
                    }
                });
            }
            // The new URL is set last, after the reset, so it starts fresh.
            setFspUrl(url);
        }
    }

    public void hideEpisodeLayout() {
        // Focus is taken back only when the episode view was visible, so hiding an already hidden
        // view leaves focus alone.
        if (mControllerView != null && mControllerView.getEpisodeView().getVisibility() == View.VISIBLE) {
            mControllerView.getEpisodeView().hideEpisodeView(true);
            requestFocus();
        }
    }
}
