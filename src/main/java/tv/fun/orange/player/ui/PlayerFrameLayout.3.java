package tv.fun.orange.player.ui;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import com.milavia.play.interfaces.IPlayerInterface;
import com.milavia.play.interfaces.IplayerCallback;
import com.iflytek.xiri.scene.ISceneListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import org.json.JSONObject;
import tv.fun.orange.R;
import tv.fun.orange.bean.EpisodeFsp;
import tv.fun.orange.bean.EpisodesPageInfo;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.bean.SpecialMediaData;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.utils.DeviceUtil2;
import tv.fun.orange.common.utils.DevicesStrategy;
import tv.fun.orange.common.utils.FunDateTimer;
import tv.fun.orange.db.HandleDbManager;
import tv.fun.orange.favoritedb.PlayFavoriteDao;
import tv.fun.orange.media.util.PlayerHistoryTool;
import tv.fun.orange.player.AbsPlayerFrameLayout;
import tv.fun.orange.player.EpisodeFspCallBack;
import tv.fun.orange.player.EpisodeJsonCallBack;
import tv.fun.orange.player.PlayModeHelper;
import tv.fun.orange.widget.LandWebView;
import tv.fun.p2p.P2P;

@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB_MR1)
public class PlayerFrameLayout extends AbsPlayerFrameLayout
        implements IplayerCallback, ISceneListener,
        FunDateTimer.TimeObserver, PlayFavoriteDao.FavoriteChangeCallback,
        OnPlayerAdvertPlayCallback, PlayerAdvertPresenter, P2P.P2PCallback {

    private volatile boolean isPlaying = false;
    private ProgressBar mProgressBar;

    public String player_ad_page = null;
    private int player_ad_index = 0;
    public String player_error_page;

    private Handler mHandler;
    private IPlayerInterface mVideoViewPlayer;

    private int mScaleMode = 5;
    private String mActionTemp;

    public PlayerRelativeLayout mPlayerRelativeLayout;
    private boolean hasInitRelative = false;
    private boolean isShowProgress = false;
    private boolean hidePlayerLogo = false;

    private PlayerLoadingLayout mPlayerLoadingLayout;

    private LandWebView landWebView;

    public PlayerHistoryTool mFunPlayerHistoryTool;

    private int mSuppotClarityInWindow = -1;
    private String mTabUrl;

    private com.iflytek.xiri.scene.b mScene;

    private volatile MediaExtend singleAdMedia;

    /**
     * Weak references let a callback that finishes late do nothing once the layout has been
     * collected, instead of keeping it alive.
     */
    private static class EpisodeJsonHandler implements EpisodeJsonCallBack.EpisodeJsonHandle {

        private WeakReference<PlayerFrameLayout> layoutRef;

        public EpisodeJsonHandler(PlayerFrameLayout layout) {
            this.layoutRef = new WeakReference<PlayerFrameLayout>(layout);
        }

        @Override
        public void handleEpisodeJson(String mediaId, boolean isSuc, EpisodesPageInfo episodesInfo, boolean needAuth) {
            PlayerFrameLayout layout = layoutRef.get();
            if (layout != null) {
                layout.downloadEpisode(mediaId, isSuc, episodesInfo, needAuth);
            }
        }

    }

    public static class EpisodeFspHandler implements EpisodeFspCallBack.EpisodeFspHandle {

        private WeakReference<PlayerFrameLayout> layoutRef;

        public EpisodeFspHandler(PlayerFrameLayout layout) {
            this.layoutRef = new WeakReference<PlayerFrameLayout>(layout);
        }

        @Override
        public void handleEpisodeFsp(String index, boolean isSucc, EpisodeFsp episodeFsp) {
            Log.i("PlayerFrameLayout", "handleEpisodeFsp,index:" + index + ",isSuc:" + isSucc);
            PlayerFrameLayout layout = layoutRef.get();
            if (layout != null) {
                layout.downloadMediaPlayInfo(index, isSucc, episodeFsp);
            }
        }

    }

    public static class PreloadEpisodeFspHandler implements EpisodeFspCallBack.EpisodeFspHandle {

        private WeakReference<PlayerFrameLayout> layoutRef;

        public PreloadEpisodeFspHandler(PlayerFrameLayout layout) {
            this.layoutRef = new WeakReference<PlayerFrameLayout>(layout);
        }

        /**
         * The preload loader is removed whatever the result; preload starts only when the load
         * succeeded with data and a hash.
         */
        @Override
        public void handleEpisodeFsp(String url_hash, boolean isSucc, EpisodeFsp episodeFsp) {
            Log.i("PlayerFrameLayout", "handlePreEpisodeFsp,url_hash:" + url_hash + ",isSuc:" + isSucc);
            PlayerFrameLayout layout = layoutRef.get();
            if (layout != null) {
                if (url_hash != null) {
                    layout.removePreloadLoader(url_hash);
                }
                if (isSucc && episodeFsp != null && url_hash != null) {
                    String needFspStr = layout.getFspFromEpisode(episodeFsp, true);
                    PlayModeHelper.getInstance().startPreload(needFspStr);
                }
            }
        }

    }

    /**
     * Only a visible web view is resized. In window mode it also loses focus, and the ad text and
     * feed timeout are refreshed for the current media.
     */
    public void setWebViewScreenSize() {
        if (landWebView.getVisibility() == View.VISIBLE) {
            if (isFullScreen) {
                landWebView.setLayoutParams(new FrameLayout.LayoutParams(GlobalApplication.screenWidth, GlobalApplication.screenHeight));
            } else {
                landWebView.setLayoutParams(new FrameLayout.LayoutParams(layoutWidth, layoutHeight));
                changeFocusToWeb(false);
            }
            getAdvertManager().changeWebViewAdText(getCurrentPlayMedia());
            getAdvertManager().scheduleFeedTimeout();
        }
    }

    /**
     * The descendant focus mode is set before the early returns, so it changes even when the
     * layout stays as it is.
     */
    @Override
    public void setFullScreen(String... adUrl) {
        this.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        if (isWindowPlayOnly) {
            return;
        }
        // Only calls without an ad URL may divert to the landscape H5 page; any ad URL skips that
        // check.
        if ((adUrl == null || adUrl.length == 0) && checkEnterLandH5()) {
            return;
        }
        // Repeated calls return here, so sizes, ad layout and focus are applied once per switch to
        // full screen.
        if (isFullScreen) {
            return;
        }
        int screenWidth = GlobalApplication.screenWidth;
        int screenHeight = GlobalApplication.screenHeight;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
        hidePlayerLogo();
        setLayoutParams(params);
        getAdvertManager().setFullscreen(true);
        getAdvertManager().setPlayerSize(params.width, params.height);
        // The player gets the screen size and scale mode before isFullScreen is set; steps below
        // read the new flag.
        mVideoViewPlayer.setPreferSize(screenWidth, screenHeight);
        mVideoViewPlayer.setScreenMode(mScaleMode);
        isFullScreen = true;
        if (isCurrentLongMedia()) {
            if (mFunPlayerHistoryTool != null) {
                mFunPlayerHistoryTool.setFullScreen(true);
            }
            hideWatchTryText();
            showSwitchDialog();
        }
        if (isPlaying) {
            mControllerView.getMoreMenuView().changeOrangeScreenMode(isFullScreen);
        }

        getAdvertManager().applyAdLayout(isFullScreen);
        changStopLayoutScreenMode(isFullScreen);

        mPlayerLoadingLayout.setScreenType(isFullScreen);

        if (isShowProgress) {
            mProgressBar.setVisibility(View.GONE);
        }

        // Feed H5 ad media sends focus to the web view instead of this layout.
        if (getCurrentPlayMedia() != null && getCurrentPlayMedia().isFeedH5AdMedia()) {
            setWebViewScreenSize();
            changeFocusToWeb(true);
        } else {
            setFocusable(true);
            // Focus is requested on a later frame, after the new layout params are applied.
            this.post(new Runnable() {
                @Override
                public void run() {
                    requestFocus();
                }
            });
        }

        // The immersion hint needs status 2 and a non-zero video type.
        if (mPlayerStatus == 2 && mVideoType != 0 && needImmersionModeHint()) {
            showImmersionModeHint();
        }

        if ("carrier_build".equals("tv_market")) {
            mScene.a(this);
        }
    }

    /**
     * Both branches clear this layout's focus, so only the web view can hold it.
     */
    public void changeFocusToWeb(boolean changeFocus) {
        if (changeFocus) {
            landWebView.setFocusable(true);
            landWebView.requestFocus();
            clearFocus();
        } else {
            landWebView.setFocusable(false);
            landWebView.clearFocus();
            clearFocus();
        }
    }

    /**
     * Mirrors setFullScreen: focus is blocked for children, and calls already in window mode or
     * window-only mode return early.
     */
    @Override
    public void setWindowScreen() {
        this.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        Log.i("PlayerFrameLayout", "==setWindowScreen");
        if (isWindowPlayOnly) {
            return;
        }
        if (!isFullScreen) {
            return;
        }
        isFullScreen = false;
        getAdvertManager().setFullscreen(false);
        // The scaled window is restored only if it was the last window mode; setScaleWindow itself
        // falls back to the normal window when no scaled width is set.
        if (isLayoutScale) {
            setScaleWindow();
        } else {
            setNormalWindow();
        }
        if (mSwitchDialog != null && mSwitchDialog.isShowing()) {
            mSwitchDialog.dismiss();
        }
        showWatchTryText();
        hideSwitchDialog();
        hideEpisodeLayout();
        if (isPlaying) {
            mControllerView.getMoreMenuView().changeOrangeScreenMode(isFullScreen);
        }
        hideVipRight();
        getAdvertManager().applyAdLayout(isFullScreen);
        changStopLayoutScreenMode(isFullScreen);

        mPlayerLoadingLayout.setScreenType(isFullScreen);

        hideVideoTitle();
        if (isShowProgress) {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        // Any pending 1025 message is removed before one is sent, so only one is queued.
        mHandler.removeMessages(1025);
        mHandler.sendEmptyMessage(1025);

        if ("carrier_build".equals("tv_market")) {
            mScene.a();
        }
        // Only the reference is null-checked, so a cleared target here throws.
        if (mPlayerStatusListener != null) {
            mPlayerStatusListener.get().playerChangeToWindow();
        }
    }

    /**
     * The flag is recorded even in full screen, so leaving full screen later picks the right
     * window mode; sizes apply only outside full screen.
     */
    public void setScaleWindow() {
        isLayoutScale = true;
        if (!isFullScreen) {
            if (layoutScaleWidth <= 0) {
                setNormalWindow();
            } else {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(layoutScaleWidth, layoutScaleHeight);
                params.leftMargin = layoutScaleMarginLeft;
                params.topMargin = layoutScaleMarginTop;
                setLayoutParams(params);
                getAdvertManager().setPlayerSize(params.width, params.height);
                mVideoViewPlayer.setPreferSize(layoutScaleWidth, layoutScaleHeight);
                mVideoViewPlayer.setScreenMode(mScaleMode);
                setWebViewScreenSize();
            }
        }
    }

    public void setNormalWindow() {
        isLayoutScale = false;
        if (!isFullScreen) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
            params.leftMargin = layoutMarginLeft;
            params.topMargin = layoutMarginTop;
            setLayoutParams(params);
            getAdvertManager().setPlayerSize(params.width, params.height);
            mVideoViewPlayer.setPreferSize(layoutWidth, layoutHeight);
            mVideoViewPlayer.setScreenMode(mScaleMode);
            //WebView屏幕适配
            setWebViewScreenSize();
        }
    }

    /**
     * For feed H5 ad media, the remaining-time label and loading view are left as they are;
     * everything else is reset and hidden.
     */
    @Override
    public void resetControllerViewStatus() {
        if (getCurrentPlayMedia() == null || !getCurrentPlayMedia().isFeedH5AdMedia()) {
            getAdvertManager().hideAdRemainTime();
            hideLoadingView(false);
        }
        if (mControllerView != null) {
            mControllerView.getPlayerControlPanelLayout().resetProgressView();
            mControllerView.getPlayerControlPanelLayout().restoreProgressView();
            mControllerView.getBufferView().hideBuffer();
            if (isFullScreen) {
                requestFocus();
            }
            if (mControllerView.getMoreMenuView() != null) {
                mControllerView.getMoreMenuView().resetMoreMenuView();
            }
            if (mControllerView.getShortVideoMenuView() != null) {
                mControllerView.getShortVideoMenuView().resetShortVideoMenu();
            }
            if (mControllerView.getEpisodeView() != null) {
                mControllerView.getEpisodeView().resetEpisodeView();
            }
            mControllerView.getFullShaderBg().setVisibility(GONE);
            mControllerView.getDownShaderBg().setVisibility(GONE);
            mControllerView.setVisibility(INVISIBLE);
        }
        if (mPlayerRelativeLayout != null && mPlayerRelativeLayout.getVisibility() == View.VISIBLE) {
            mPlayerRelativeLayout.hide();
        }
        hideTipsView();
        getAdvertManager().hideCornerAd();
    }

    private void hideControlView() {
        resetControllerViewStatus();
        hideTipsView();
        getAdvertManager().hideCornerAd();
    }

    @Override
    public void setPlayerPage(String new_ad_page) {
        player_ad_page = new_ad_page;
        getAdvertManager().setPageSource(new_ad_page);
        initSupportClarityInWindow();
    }

    /**
     * Unlike the one-argument overload, this checks the chip type for 338/358. On chip 938 the
     * existing value, -1 by default, is kept.
     */
    @Override
    public void setPlayerPage(String new_error_page, String new_ad_page) {
        this.player_error_page = new_error_page;
        this.player_ad_page = new_ad_page;
        getAdvertManager().setPageSource(this.player_ad_page);
        if (DeviceUtil2.isChip338Or358()) {
            mSuppotClarityInWindow = 3;
        } else if (!"938".equals(DeviceUtil2.getChipType())) {
            mSuppotClarityInWindow = 1;
        }
    }

    /**
     * Provider 338 gives 3. Any chip other than 938 gives 1, and 938 keeps the previous value.
     */
    public void initSupportClarityInWindow() {
        if (DevicesStrategy.isProvider338()) {
            mSuppotClarityInWindow = 3;
        } else if (!"938".equals(DeviceUtil2.getChipType())) {
            mSuppotClarityInWindow = 1;
        }
    }

    public String getAdPage() {
        return this.player_ad_page;
    }

    /**
     * The index is returned as a decimal string, e.g. 0 becomes "0".
     */
    public String getAdIndex() {
        return player_ad_index + "";
    }

    /**
     * Overloads default menuDataType to 3, the index to 0 and the position to 0.
     */
    @Override
    public void playSpecial(SpecialMediaData specialData, String actionTemp,
                            int toPlayingIndex) {
        playSpecial(specialData, actionTemp, 3, toPlayingIndex);
    }

    @Override
    public void playSpecial(SpecialMediaData specialData, String actionTemp) {
        playSpecial(specialData, actionTemp, 3, 0);
    }

    @Override
    public void playSpecial(SpecialMediaData specialData, String actionTemp, int menuDataType, int toPlayingIndex) {
        playSpecial(specialData, actionTemp, menuDataType, toPlayingIndex, 0);
    }

    @Override
    public void playSpecial(SpecialMediaData specialData, String actionTemp, int menuDataType, int toPlayingIndex, int position) {
        // Null data and a missing relative layout are reported as player errors, and the previous
        // special data is kept.
        if (specialData == null || specialData.getItems() == null) {
            Log.e("PlayerFrameLayout", "playSpecial, invalid data");
            if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) {
                mPlayerStatusListener.get().playerError();
            }
            return;
        }
        if (mPlayerRelativeLayout == null) {
            Log.e("PlayerFrameLayout", "playSpecial, mPlayerRelativeLayout is null");
            if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) {
                mPlayerStatusListener.get().playerError();
            }
            return;
        }
        mSpecialData = specialData;
        mActionTemp = actionTemp;
        // A negative index is clamped to 0 before the history lookup, which can replace it.
        if (toPlayingIndex < 0) {
            toPlayingIndex = 0;
        }

        if (isCurrentLongMedia()) {
            String historyMediaStr = null;
            // History is looked up only for long media with a non-empty action template.
            if (!TextUtils.isEmpty(actionTemp)) {
                historyMediaStr = HandleDbManager.a().i(specialData.getTopic_id(), actionTemp);
            }

            Log.d("PlayerFrameLayout", "==长媒体播放special，搜索播放历史==" + historyMediaStr);
            if (historyMediaStr != null) {
                // A malformed history record or a missing key only logs; toPlayingIndex and
                // position then keep the values passed in.
                try {
                    JSONObject jsonObject = new JSONObject(historyMediaStr);
                    String carousel_id = jsonObject.getString("carousel_id");
                    String episode_id = jsonObject.getString("episode_id");
                    // The saved carousel_id is mapped back to an index in the current list, so a
                    // reordered list still resumes the right item; the play position is taken from
                    // play_time_in_seconds.
                    toPlayingIndex = getSpecialIndex(carousel_id);
                    position = jsonObject.getInt("play_time_in_seconds");
                    Log.i("PlayerFrameLayout", "==playSpecial history, media_id:" + carousel_id
                            + ", episode_id:" + episode_id
                            + ", index:" + toPlayingIndex
                            + ", position:" + position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        Log.i("PlayerFrameLayout", "==playSpecial, index:" + toPlayingIndex);
        // If the saved history index falls past the list, playback restarts from item 0 at
        // position 0, since the saved position belongs to another item; an empty list is reported
        // as a player error instead.
        if (specialData.getItems().length <= toPlayingIndex) {
            if (specialData.getItems().length > 0) {
                toPlayingIndex = 0;
                position = 0;
            } else {
                Log.e("PlayerFrameLayout", "playSpecial, invalid data");
                if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) {
                    mPlayerStatusListener.get().playerError();
                }
                return;
            }
        }

        // Status 1 is set before any relative-view call, and the other play entry points in this
        // class set it the same way.
        mPlayerStatus = 1;
        mSpecialData.getItems()[0].getAnchor_id();

        // initRelateView touches views, so off the main thread it is posted as a task. The local
        // copy of the index is needed because the parameter is reassigned above and cannot be
        // captured.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (mPlayerRelativeLayout != null) {
                mPlayerRelativeLayout.initRelateView(
                        new ArrayList<MediaExtend>(Arrays.asList(mSpecialData.getItems())), menuDataType, toPlayingIndex);
            }
        } else {
            final int index = toPlayingIndex;
            GlobalApplication.getInstance().postTask(new Runnable() {
                @Override
                public void run() {
                    if (mPlayerRelativeLayout != null) {
                        mPlayerRelativeLayout.initRelateView(
                                new ArrayList<MediaExtend>(Arrays.asList(mSpecialData.getItems())), menuDataType, index);
                    }
                }
            });
        }

        // The resume position is stored before playInIndex, so the item that starts can seek to
        // it; playSpecialIndexVideo resets it to 0 for an explicit pick.
        mLastPlayPosition = position;
        if (mPlayerRelativeLayout != null) {
            mPlayerRelativeLayout.playInIndex(toPlayingIndex);
        }
        hasInitRelative = true;
    }

    public void setTabUrl(String tabUrl) {
        mTabUrl = tabUrl;
    }

    /**
     * Insertion needs special data already set by playSpecial; otherwise a player error is
     * reported.
     */
    public void insertSpecialData(MediaExtend[] data) {
        if (data == null) {
            Log.e("PlayerFrameLayout", "insertSpecialData, invalid data");
            if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) {
                mPlayerStatusListener.get().playerError();
            }
            return;
        }
        if (mPlayerRelativeLayout == null || mSpecialData == null) {
            Log.e("PlayerFrameLayout", "insertSpecialData, mPlayerRelativeLayout or mSpecialData is null");
            if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) {
                mPlayerStatusListener.get().playerError();
            }
            return;
        }
        mPlayerRelativeLayout.insertData(new ArrayList<MediaExtend>(Arrays.asList(data)));
    }

    @Override
    public void insertSpecialData(SpecialMediaData specialMediaData) {
        if (specialMediaData == null || specialMediaData.getItems() == null) {
            Log.e("PlayerFrameLayout", "insertSpecialData, invalid data");
            if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) {
                mPlayerStatusListener.get().playerError();
            }
            return;
        }
        if (mPlayerRelativeLayout == null || mSpecialData == null) {
            Log.e("PlayerFrameLayout", "insertSpecialData, mPlayerRelativeLayout or mSpecialData is null");
            if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) {
                mPlayerStatusListener.get().playerError();
            }
            return;
        }
        mPlayerRelativeLayout.insertData(new ArrayList<MediaExtend>(Arrays.asList(specialMediaData.getItems())));
    }

    /**
     * Unlike the insert methods, this checks nothing, so null data or a missing layout throws.
     */
    @Override
    public void refreshSpecialData(MediaExtend[] mediaExtends, int index) {
        Log.i("PlayerFrameLayout", "initRelativeAndIndex, index:" + index);
        mSpecialData.setItems(mediaExtends);
        mPlayerRelativeLayout.refreshData(new ArrayList<MediaExtend>(Arrays.asList(mediaExtends)), index);
    }

    @Override
    public boolean hasInitRelative() {
        return hasInitRelative;
    }

    public void setInitRelative(boolean hasInit) {
        hasInitRelative = hasInit;
    }

    public void playSpecialRandom() {
        Log.i("PlayerFrameLayout", "playSpecialRandom");
        if (mSpecialData == null || mSpecialData.getItems() == null || mSpecialData.getItems().length == 0) {
            Log.e("PlayerFrameLayout", "playSpecialRandom, mSpecialData == null");
            return;
        }
        int length = mSpecialData.getItems().length;
        // Math.random() is in [0,1), so the index stays in 0..length-1; with length 5, 0.99 gives
        // 4. Empty or null lists are rejected first to avoid index 0 on an empty array.
        int playIndex = (int) (Math.random() * length);
        Log.i("PlayerFrameLayout", "playSpecialRandom, length:" + length + ", playIndex:" + playIndex);
        playSpecialIndexVideo(playIndex);
    }

    @Override
    public void playSpecialIndexVideo(int index) {
        Log.i("PlayerFrameLayout", "playSpecialIndexVideo, index:" + index);
        if (index < 0) {
            index = 0;
        }
        mLastPlayPosition = 0;
        if (mSpecialData == null || mSpecialData.getItems() == null) {
            Log.e("PlayerFrameLayout", "playSpecialIndexVideo, mSpecialData == null");
            return;
        }
        // Indexes past the end are dropped rather than clamped, unlike negatives, which become 0;
        // with 3 items, index 3 logs and returns.
        if (mSpecialData.getItems().length - 1 < index) {
            Log.e("PlayerFrameLayout", "playSpecialIndexVideo, indexOutOfBound, length:" + mSpecialData.getItems().length);
            return;
        }
        // History for the outgoing item is saved before switching, with mode 2.
        saveHistory(2);
        mPlayerStatus = 1;
        if (mPlayerRelativeLayout != null) {
            mPlayerRelativeLayout.playInIndex(index);
        }
    }

    @Override
    public void playSpecialContinue() {
        mPlayerStatus = 1;
        // After this ad type, playback moves to the next item; otherwise the interrupted item
        // continues.
        if (getAdvertManager().isEprAd()) {
            if (mPlayerRelativeLayout != null) {
                mPlayerRelativeLayout.playNext();
            }
        } else {
            if (mPlayerRelativeLayout != null) {
                mPlayerRelativeLayout.playContinue();
            }
        }
    }

    @Override
    public void playSpecialNext() {
        playSpecialNext(false);
    }

    public void playSpecialNext(boolean stepClick) {
        Log.i("PlayerFrameLayout", "==playSpecialNext" + (mPlayerRelativeLayout != null ? mPlayerRelativeLayout.hasRelative() : "nodata"));
        if (!DeviceUtil2.isNetworkAvailable()) {
            Log.d("PlayerFrameLayout", "==playSpecialNext but network is unAviable");
            return;
        }
        if (mPlayerRelativeLayout != null && mPlayerRelativeLayout.hasRelative()) {
            mPlayerStatus = 1;
            // The reported position is the next item's index, taken before playNext changes the
            // current index.
            int pos = getCurrentPlayIndex() + 1;
            if (stepClick) {
                reportSteepClick("13", pos);
            }
            mPlayerRelativeLayout.playNext();
        } else {
            Log.d("PlayerFrameLayout", "==playSpecialNext do nothing==");
            if (mPlayerRelativeLayout != null) {
                mPlayerRelativeLayout.playNext();
            }
        }
    }

    public void playSpecialPrevious() {
        Log.i("PlayerFrameLayout", "==playSpecialPrevious");
        if (mPlayerRelativeLayout != null && mPlayerRelativeLayout.hasRelative()) {
            // At index 0 a toast is shown and nothing plays; the step report uses the previous
            // item's index.
            if (getCurrentPlayIndex() != 0) {
                reportSteepClick("12", getCurrentPlayIndex() - 1);
                mPlayerStatus = 1;
                mPlayerRelativeLayout.playPrevious();
            } else {
                GlobalApplication.getInstance().showToastRes(R.string.alerday_first);
            }
        }
    }

    public void setSingleAdMedia(MediaExtend media) {
        this.singleAdMedia = media;
    }

    /**
     * In single-ad video types 6 and 7 the ad media stands in for the list entry. Otherwise the
     * entry at the current index is returned, or null when the list is missing or the index is
     * outside 0..size-1.
     */
    @Override
    public MediaExtend getCurrentPlayMedia() {
        if (this.singleAdMedia != null && (mVideoType == 7
                || mVideoType == 6)) {
            return this.singleAdMedia;
        }
        int index = getCurrentPlayIndex();
        if (mPlayerRelativeLayout != null) {
            ArrayList<MediaExtend> list = mPlayerRelativeLayout.getRelatedMedia();
            if (list != null && index >= 0 && index < list.size()) {
                return list.get(index);
            }
        }
        return null;
    }


}
