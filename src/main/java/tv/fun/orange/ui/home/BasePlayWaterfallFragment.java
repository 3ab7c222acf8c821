/*
 * Schedules and runs autoplay of a video item in a home-screen waterfall list, driven by the
 * fragment's enter/exit, resume/pause and data-load events. Every start request passes through
 * startToPlay, which checks that the fragment is entered and resumed, then replaces any pending
 * START_PLAY message with a new delayed one on PlayHandler. When that message fires, playCurrent
 * checks the state again and may hand over to an ad animation or retry. Otherwise it gives a
 * player view and media id to the IPlaySupportItem. stopPlay and suspendPlay cancel pending
 * messages and stop the item, and the shared playing flag makes shouldKeepBackground return false
 * while something plays.
 */
package tv.fun.orange.ui.home;

import android.funsupport.v7.widget.RecyclerView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import java.lang.ref.WeakReference;

import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.bean.WaterfallDataObject;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.player.AbsPlayerFrameLayout;
import tv.fun.orange.player.PlayModeHelper;
import tv.fun.orange.ui.home.tab.TabManager;
import tv.fun.orange.utils.CommonConfig;
import tv.fun.orange.waterfall.item.IPlaySupportItem;

public class BasePlayWaterfallFragment extends CommonWaterfallFragment {

    /**
     * Delay in milliseconds used by resetState and playAfterDelay(boolean) before the START_PLAY
     * message fires.
     */
    public static final long DELAY_START_PLAY = 1600;
    /**
     * Message code handled by PlayHandler; arg1 carries keepLastPlay as 1 or 0.
     */
    public static final int START_PLAY = 1001;
    private static final String TAG = "BPWaterfallFragment";

    /**
     * Set true in playCurrent only once a player view exists, and cleared by stopPlay;
     * shouldKeepBackground reads it.
     */
    private boolean playing = false;
    /**
     * Set true when playCurrent starts playback or hands over to a floating or spotlight ad
     * animation.
     */
    protected boolean autoStarted = false;
    protected boolean horizontal = true;

    /**
     * Created in the constructor so it exists before any lifecycle callback; the no-argument
     * Handler binds to the looper of the constructing thread.
     */
    private PlayHandler playHandler = null;

    /**
     * Posted by loadLocalDefaultData; it calls startToPlay with zero delay, so the START_PLAY
     * message is queued only after the posted delay and only if startToPlay's checks pass at that
     * moment.
     */
    private Runnable startPlayRunnable = new Runnable() {
        @Override
        public void run() {
            startToPlay(0, false);
        }
    };

    /**
     * The argument keys written here must match the ones onCreate reads back.
     */
    public static BasePlayWaterfallFragment newInstance(String tabType, boolean useCommonBlankData) {
        Bundle args = new Bundle();
        args.putString("tab_type", tabType);
        args.putBoolean("use_common_blank_data", useCommonBlankData);
        BasePlayWaterfallFragment fragment = new BasePlayWaterfallFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public BasePlayWaterfallFragment() {
        super();
        playHandler = new PlayHandler(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        Log.d(TAG, "onCreate [TabType:" + tabType + "] args:" + bundle);
        // A missing bundle or a missing key leaves the inherited tabType and useCommonBlankData
        // unchanged.
        if(bundle != null) {
            if(bundle.containsKey("tab_type")) {
                tabType = bundle.getString("tab_type");
            }
            if(bundle.containsKey("use_common_blank_data")) {
                useCommonBlankData = bundle.getBoolean("use_common_blank_data", false);
            }
            Log.d(TAG, "onCreate [TabType:" + tabType + "] after set args");
        }
    }

    @Override
    public boolean onEnter(boolean keepState, BaseFragment<WaterfallDataObject> fragment, boolean isBootAdPlaying) {
        // If the parent refuses entry, nothing is scheduled and false is passed on.
        if(!super.onEnter(keepState, fragment, isBootAdPlaying)) {
            return false;
        }

        Log.d(TAG, "onEnter [TabType:" + tabType + "]");

        HomeActivity  activity = (HomeActivity) getActivity();
        // Schedules a start only when the boot ad is gone and data has been refreshed; true is
        // returned either way.
        if(activity != null && !activity.isBootAdShowing() &&
                isRefreshed()) {
            resetState();
        } else {
            Log.i(TAG, "onEnter, but show bootAd now, can to start play");
        }
        return true;
    }

    @Override
    public void onExit(boolean exitKeepState) {
        super.onExit(exitKeepState);

        Log.d(TAG, "onExit [TabType:" + tabType + "]");

        stopPlay(true);
    }

    @Override
    public boolean shouldKeepBackground() {
        // While an item plays, the background is never kept, whatever the parent would decide.
        if(playing) {
            return false;
        }
        return super.shouldKeepBackground();
    }

    @Override
    public void onResume() {
        super.onResume();
        HomeActivity activity = (HomeActivity) getActivity();
        // Schedules a start only when this fragment is the current tab, is entered, and preview,
        // boot ad and data state all allow it.
        if(activity != null && activity.getCurrentFragment() == this && entered &&
                !activity.isPreviewBlocked() && !activity.isBootAdShowing() && isRefreshed()) {
            Log.i(TAG, "onResume [TabType:" + tabType + "]");

            playAfterDelay();
        }
    }

    public void prepareRefreshData() {
        HomeActivity  activity = (HomeActivity) getActivity();
        // Same gate as onResume, plus isResumed, so a refresh while paused does not queue
        // playback.
        if(activity != null && activity.getCurrentFragment() == this && entered &&
                !activity.isPreviewBlocked() && !activity.isBootAdShowing() && isRefreshed() && isResumed()) {
            Log.i(TAG, "doResume [TabType:" + tabType + "]");
            resetState();
        }
    }

    /**
     * Overridable hook; by default it leads to startToPlay(1600, false) through resetState.
     */
    protected void playAfterDelay() {
        resetState();
    }

    @Override
    public void onPause() {
        super.onPause();

        HomeActivity activity = (HomeActivity) getActivity();
        // Only the current tab stops playback, so pausing a hidden tab leaves the visible one
        // alone.
        if(activity != null && activity.getCurrentFragment() == this) {
            Log.i(TAG, "onPause [TabType:" + tabType + "]");

            stopPlay(true);
        }
    }

    @Override
    public void loadLocalDefaultData() {
        super.loadLocalDefaultData();

        HomeActivity  activity = (HomeActivity) getActivity();
        if(activity != null && activity.getCurrentFragment() == this && !activity.isPreviewBlocked() && !activity.isBootAdShowing()) {
            Log.i(TAG, "afterRefreshData [TabType:" + tabType + "] mIsPlaying:" + playing);
            // Example: on the default focused tab before the first refresh the delay is 3000 ms,
            // after it 1000 ms; any other tab goes through resetState with 1600 ms.
            long delay = 1000;
            if(TextUtils.equals(tabType, TabManager.INSTANCE.getDefaultFocusedTab())) {
                //首次初始化加载数据完成后，延时播放
                if(!isRefreshed()) {
                    delay = 3000;
                }
                // Clears both pending forms of a start, so only this newest schedule survives.
                if(playHandler.hasMessages(START_PLAY)) {
                    playHandler.removeMessages(START_PLAY);
                }
                playHandler.removeCallbacks(startPlayRunnable);
                playHandler.postDelayed(startPlayRunnable, delay);

                Log.d(TAG, "==afterRefreshData==" + delay);
            } else {
                Log.d(TAG, "==afterRefreshData no delay==");
                //其他后加载自动播放
                resetState();
            }
        }
    }

    /**
     * Returns false when there is no list, when the holder at the play position is not playable,
     * or when it has no play-list view.
     */
    public boolean isPlayListFocused() {
        if(recyclerView != null) {
            RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(getPlayPosition());
            if(!isPlayable(vh)) {
                Log.d(TAG, "isPlayListHasFocus vh can not play");
                return false;
            }
            IPlaySupportItem playSupportItem = (IPlaySupportItem) vh;
            View playListView = playSupportItem.getPlayListView();
            Log.d(TAG, "isPlayListHasFocus [TabType:" + tabType + "] list：" + playListView);
            if(playListView != null) {
                return playListView.hasFocus();
            }
        }
        return false;
    }

    /**
     * Returns the item's own playing state, or false when the list is missing or the holder is not
     * playable.
     */
    public boolean isItemPlaying() {
        boolean canReset = false;
        if(recyclerView != null) {
            RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(getPlayPosition());
            Log.i(TAG, "isPlaying [TabType:" + tabType + "], vh:" + vh);
            if(!isPlayable(vh)) {
                Log.d(TAG, "vh can not play");
            } else {
                IPlaySupportItem playSupportItem = (IPlaySupportItem) vh;
                canReset = playSupportItem.isPlaying();
            }
        }
        return canReset;
    }

    /**
     * Restarts without keeping progress, after DELAY_START_PLAY.
     */
    @Override
    public void resetState() {
        playAfterDelay(false);
    }

    public void playAfterDelay(boolean keepLastPlay) {
        startToPlay(DELAY_START_PLAY, keepLastPlay);
    }

    @Override
    public void stopToPlay() {
        stopPlay(true);
    }

    public void stopPlay(boolean toStop) {
        // Clearing the flag and pending START_PLAY messages first means a start queued earlier
        // cannot fire after this stop.
        playing = false;
        if(playHandler != null) {
            playHandler.removeMessages(START_PLAY);
        }
        RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(getPlayPosition());
        Log.i(TAG, "stopToPlay [TabType:" + tabType + "], vh:" + vh);
        // Stopping the item, clearing preload downloads and calling onPlayStopped happen only when
        // the holder at the play position supports playback.
        if(vh != null && vh instanceof IPlaySupportItem) {
            IPlaySupportItem playSupportItem = (IPlaySupportItem) vh;
            playSupportItem.stopToPlay(toStop);
            //清理预加载正在下载的任务
            PlayModeHelper.getInstance().clearPreloadTask();

            onPlayStopped();
        }
    }

    /**
     * Also removes the posted runnable and sets pullAnimRunning; while that flag is true,
     * playCurrent returns early.
     */
    public void suspendPlay() {
        stopPlay(true);
        if(playHandler.hasMessages(START_PLAY)) {
            playHandler.removeMessages(START_PLAY);
        }
        playHandler.removeCallbacks(startPlayRunnable);
        pullAnimRunning = true;
    }

    public void startToPlay(long delay, boolean keepLastPlay) {
        Log.i(TAG, "startToPlay [TabType:" + tabType + "]");
        if(!isEntered()) {
            Log.d(TAG, "==startToPlay no Enter==");
            return;
        }
        if(!isResumed()) {
            Log.d(TAG, "==startToPlay not resumed==");
            return;
        }
        HomeActivity  activity = (HomeActivity) getActivity();
        // mPlayerPaused aborts the start only when every one of these conditions holds; otherwise
        // the message is still queued and playCurrent checks again.
        if(activity != null && activity.getCurrentFragment() == this && entered &&
                !activity.isPreviewBlocked() && !activity.isBootAdShowing() && isRefreshed()) {
            if(activity.mPlayerPaused) {
                Log.d(TAG, "==startToPlay 启动广告展示中，不播放==");
                return;
            }
        }

        if(playHandler != null) {
            // Replacing any pending start keeps at most one queued START_PLAY, so repeated calls
            // just push the start time back.
            if(playHandler.hasMessages(START_PLAY)) {
                playHandler.removeMessages(START_PLAY);
            }
            playHandler.removeCallbacks(startPlayRunnable);
            Message message = Message.obtain();
            message.what = START_PLAY;
            message.arg1 = keepLastPlay ? 1 : 0;

            playHandler.sendMessageDelayed(message, delay);
        }
    }

    /**
     * Runs on the handler when START_PLAY fires; it checks state again because conditions may
     * change during the delay.
     */
    protected void playCurrent(boolean keepLastPlay) {
        if(!isRefreshed()) {
            Log.i(TAG, "play return, because not refresh data");
            return;
        }
        if(!isEntered()) {
            Log.d(TAG, "==startToPlay no Enter==");
            return;
        }
        if(pullAnimRunning) {
            Log.d(TAG, "==startToPlay 聚光灯浮层广告展示中，不播放==");
            return;
        }

        // A floating ad is checked before the spotlight ad for this tab; either one suspends play
        // and starts its animation instead of the video.
        if((getActivity() instanceof HomeActivity) && isEntered()) {
            HomeActivity homeActivity = (HomeActivity) getActivity();
            if(homeActivity.shouldShowRecommendFloatAd()) {
                autoStarted = true;
                suspendPlay();
                homeActivity.playFloatingAdAnim();
                Log.d(TAG, "==精选 startToPlay 自动播放前检测到有浮层广告==");
                return;
            }
            else if(homeActivity.canShowTabSpotAd(tabType)) {
                autoStarted = true;
                //播放聚光灯
                Log.d(TAG, "==startToPlay 自动播放前检测到有聚光灯广告==");
                suspendPlay();
                homeActivity.playSpotAnim();
                return;
            }
        }

        RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(getPlayPosition());
        Log.i(TAG, "play [TabType:" + tabType +"], vh:" + vh + ", keepLastPlay:" + keepLastPlay);
        // If the holder is not laid out or cannot play yet, a retry is queued after 1000 ms with
        // keepLastPlay true, repeating for as long as the fragment stays resumed.
        if(!isPlayable(vh)) {
            Log.d(TAG, "vh can not play, fragment isResumed:" + isResumed());
            if(isResumed()) {
                startToPlay(1000, true);
            }
            return;
        }
        IPlaySupportItem playSupportItem = (IPlaySupportItem) vh;
        // With the default getItemPlayerView this returns the same null view, so attaching does
        // something only when a subclass supplies a layout.
        if(playSupportItem.getPlayerView() == null) {
            AbsPlayerFrameLayout layout = getItemPlayerView(playSupportItem);
            if(layout != null) {
                playSupportItem.setPlayerView(layout);
            }
        }

        AbsPlayerFrameLayout playerView = playSupportItem.getPlayerView();
        // Without a player view nothing starts, and playing keeps its previous value.
        if(playerView != null) {
            playing = true;
            autoStarted = true;

            HomeActivity activity = (HomeActivity) getActivity();
            String mediaId = null;
            if(activity != null) {
                // An id supplied by the activity takes precedence; only when it is empty and
                // keepLastPlay is true is the current media's id used, otherwise the id stays
                // null.
                mediaId = activity.takeMediaIdToPlay();
            }

            //保持当前播放进度
            if(keepLastPlay) {
                MediaExtend media = playerView.getCurrentPlayMedia();
                if(media != null) {
                    Log.d(TAG, "play keep last media id:" + media.getMedia_id());
                    if (TextUtils.isEmpty(mediaId)) {
                        mediaId = media.getMedia_id();
                    }
                }
            }
            playSupportItem.setToPlayMediaId(mediaId);
            //设置自动播放
            applyAutoPlay(playSupportItem);
            playSupportItem.startToPlay();

            onPlayStarted();
        }
    }

    /**
     * Applies the global autoplay setting to the item before startToPlay is called on it.
     */
    public void applyAutoPlay(IPlaySupportItem playSupportItem) {
        //设置自动播放
        playSupportItem.setAutoPlay(CommonConfig.isAutoplayAllowed());
    }

    protected void onPlayStarted() {}

    protected void onPlayStopped() {}

    public AbsPlayerFrameLayout getItemPlayerView(IPlaySupportItem playSupportItem) {
        return playSupportItem.getPlayerView();
    }

    /**
     * Adapter position of the playable item; 1 by default, and subclasses may override it.
     */
    public int getPlayPosition() {
        return 1;
    }

    public boolean isPlayable(RecyclerView.ViewHolder vh) {
        return vh != null && (vh instanceof IPlaySupportItem);
    }

    /**
     * Static, holding the fragment weakly, so queued delayed messages do not keep a destroyed
     * fragment alive.
     */
    public static class PlayHandler extends Handler {
        private WeakReference<BasePlayWaterfallFragment> fragmentRef;

        public PlayHandler(BasePlayWaterfallFragment fragment) {
            super();
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            BasePlayWaterfallFragment fragment = fragmentRef.get();
            if(fragment == null) {
                Log.e(TAG, "==fragment 被回收，无法播放==");
                return;
            }

            int type = msg.what;
            // Any positive arg1 counts as keepLastPlay, matching the 1 or 0 written by
            // startToPlay.
            boolean keepLastPlay = msg.arg1 > 0;
            if(START_PLAY == type) {
                // A NullPointerException thrown by playCurrent is printed and swallowed, so the
                // handler keeps processing later messages.
                try {
                    // While GlideImageLoader.isPaused() is true, a START_PLAY message is dropped
                    // and nothing re-queues it. Playback then waits for a later resetState or
                    // startToPlay call.
                    if(!GlideImageLoader.isPaused()) {
                        fragment.playCurrent(keepLastPlay);
                    }
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                }
            }
        }
    }
}
