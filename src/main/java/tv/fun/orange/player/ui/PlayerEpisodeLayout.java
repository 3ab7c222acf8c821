/*
 * Episode-picker overlay drawn over the player. initData fills a PlayerEpisodeView from the
 * episode list and from the host PlayerFrameLayout's order, position and source key; show scrolls
 * to the playing item and starts a five-second auto-hide that key presses and focus changes
 * restart. Next, previous, voice and click requests all end in userSelectedPlay. That method
 * checks viewing rights, fetches play info from a cache or through a JsonLoader, saves history,
 * writes the new episode into the host player's fields and then asks it to switch. setPlayerLayout
 * must run before show, hide, initData or any play method, because they read mPlayerLayout without
 * a null check on the reference itself.
 */
package tv.fun.orange.player.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.bean.EpisodeFsp;
import tv.fun.orange.bean.EpisodesPageInfo;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.utils.StringUtil;
import tv.fun.orange.player.AbsPlayerFrameLayout;
import tv.fun.orange.player.EpisodeFspCache;
import tv.fun.orange.player.EpisodeFspCallBack;
import tv.fun.orange.player.SVideoInfoCallBack;
import tv.fun.orange.ui.detail.episode.ControlView;
import tv.fun.orange.utils.ApiUrls;
import tv.fun.orange.utils.PlayUtil;

/**
 * Registered by initData as the click listener of its PlayerEpisodeView, so clicks on episodes
 * arrive in onEpisodeClick.
 */
public class PlayerEpisodeLayout extends FrameLayout implements PlayerEpisodeView.EpisodeClickListener {
    public static final String TAG = "PlayerEpisodeLayout";

    /**
     * The message code that EpisodeHandler turns into hide(); fadeout keeps at most one of these
     * pending.
     */
    private static final int FADE_OUT = 1;
    /**
     * Sentinel returned by the position helpers and by getPlayIndexByVoice when there is no valid
     * index; also accepted by playNext to mean "work it out from the current position".
     */
    private static final int NO_NEXT_PLAY_INFO = -1;

    /**
     * Weak so the overlay does not keep the player alive; it is only assigned by setPlayerLayout
     * and stays null until then.
     */
    private WeakReference<PlayerFrameLayout> mPlayerLayout;
    private EpisodeHandler mEpisodeHandler;

    private ViewGroup mRoot;
    private PlayerEpisodeView episode_layout;
    private TextView episode_title;
    private TextView tips;

    /**
     * 剧集列表信息
     */
    private EpisodesPageInfo mEpisodesPageInfo;
    /**
     * 历史记录里边的正在播放或者用户点击的集数位置
     */
    private int mUserPlayPosition;
    /**
     * 专辑名称
     */
    private String mMediaName = "";
    /**
     * false 代表排序是倒序的 ， true 代表排序是顺序的
     */
    private boolean mIsall = true;
    /**
     * 判断点击剧集列表的时候是否 滚动到正在播放的位置
     */
    private boolean isScrollToPlayPosition = true;

    /**
     * Created in initData and handed to the ControlView builder; each focus move inside the list
     * restarts the auto-hide timer.
     */
    private FocusChangeCallBack mOnFocusChangeCallBack = null;
    /**
     * Set to true by getNextVideoTitle when it had to step over a disabled episode; only
     * setNextEpisodeLackState sets it back.
     */
    private boolean mEpisodeLack;
    /**
     * One loader reused for every selection. A load still running is cancelled and the observer is
     * replaced before the next load, so a fast second selection supersedes the first.
     */
    private JsonLoader mJsonLoader;

    public PlayerEpisodeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.app_episode_fragment, this);
        mRoot = (ViewGroup) findViewById(R.id.episode_fragment_root);
        episode_title = (TextView) findViewById(R.id.episode_title);
        episode_layout = (PlayerEpisodeView) findViewById(R.id.episode_layout);
        tips = (TextView) findViewById(R.id.episode_tips);
        tips.setTypeface(ResourceCache.getIconTypeface());

        // A Handler built with no looper argument binds to the constructing thread's looper, so
        // the delayed hide runs on that thread.
        mEpisodeHandler = new EpisodeHandler(this);
    }

    /**
     * Shows the title, scrolls to the playing episode on the first call only, then focuses it and
     * schedules the hide after 5000 ms.
     */
    public void show() {
        Log.i(TAG, "show");

        PlayerFrameLayout playerFrameLayout = mPlayerLayout.get();
        if (null != playerFrameLayout) {
            playerFrameLayout.showVideoTitle();
        }

        //如果是用户没有主动点击剧集列表的情况下，滚动到播放剧集的位置
        if (isScrollToPlayPosition) {
            int position = mUserPlayPosition;
            if (episode_layout.mEpisodeLine == ControlView.EpisodeLine.DOUBLE) {
                // In the two-row grid, list index and adapter position differ, so the adapter
                // converts the index before scrolling.
                position = episode_layout.mEpisodeAdapter.toDisplayPosition(mUserPlayPosition);
            }
            episode_layout.mTvRecyclerView.scrollToPosition(position);
            // Nothing in this class sets the flag back to true, so later calls to show leave the
            // scroll position where the user left it.
            isScrollToPlayPosition = false;
        }
        // Posted so that focus is requested after the scroll above has been laid out.
        episode_layout.post(new Runnable() {
            @Override
            public void run() {
                episode_layout.setCurrentPlayFocus();
            }
        });
        fadeout(5000);
    }

    /**
     * Delegates to the player, which hides this panel and the title; this view does not change its
     * own visibility here.
     */
    public void hide() {
        Log.i(TAG, "hide");

        if (null != mPlayerLayout.get()) {
            mPlayerLayout.get().hideEpisodeLayout();
            mPlayerLayout.get().hideVideoTitle();
        }
    }

    /**
     * Case-insensitive "asc" gives ascending (true); any other value, null included, gives
     * descending, which reverses the next and previous directions.
     */
    public void initIsFinish(String order) {
        if ("asc".equalsIgnoreCase(order)) {
            mIsall = true;
        } else {
            mIsall = false;
        }
    }

    public void initData(EpisodesPageInfo info) {
        Log.i(TAG, "initEpisodePanelData");

        PlayerFrameLayout playerFrameLayout = mPlayerLayout.get();
        // Any missing piece leaves the previous list and position untouched.
        if (playerFrameLayout == null || info == null || info.getData() == null || info.getData().getItem() == null) {
            return;
        }

        mEpisodesPageInfo = info;
        mMediaName = info.getData().getName();
        episode_title.setText(mMediaName);
        // The play order and current position are copied from the host player at this moment and
        // are not re-read later.
        initIsFinish(playerFrameLayout.mOrder);
        mUserPlayPosition = playerFrameLayout.mCurrentPos;
        String sourceKey = playerFrameLayout.Mtype;
        // With no source key the title, order and position are already updated, but the list UI
        // and click listener are not built.
        if (StringUtil.isEmptyString(sourceKey)) {
            return;
        }

        mOnFocusChangeCallBack = new FocusChangeCallBack(this);

        ControlView.ControlViewBuilder cvb = new ControlView.ControlViewBuilder()
                .setEpisodes(info.getData().getItem())
                .setSourceKey(sourceKey)
                .setDisplayType(info.getData().getDisplay_list())
                .setFocusIndex(mUserPlayPosition)
                .setShowTab("asc".equalsIgnoreCase(playerFrameLayout.mOrder))
                .setFocusChangeCallback(mOnFocusChangeCallBack);
        episode_layout.initUI(cvb);
        episode_layout.setEpisodeClickListener(this);
    }

    /**
     * Only checks that the adjacent index is inside the list; a disabled neighbour still counts,
     * and playNext is the method that skips it.
     */
    public boolean canPlayNext() {
        return getNextPlayPosition() != NO_NEXT_PLAY_INFO;
    }

    public boolean canPlayPre() {
        return getPrePlayPosition() != NO_NEXT_PLAY_INFO;
    }

    /**
     * position is either an explicit index or NO_NEXT_PLAY_INFO. In the second case the index is
     * derived from mUserPlayPosition and the order, and any run of disabled episodes is skipped.
     */
    public void playNext(int position) {
        final PlayerFrameLayout playerFrameLayout = mPlayerLayout.get();
        if (playerFrameLayout == null) {
            return;
        }

        int index = position;
        if (index == NO_NEXT_PLAY_INFO) {
            index = getNextPlayPosition();
        }

        // Skips disabled episodes one step at a time in playback order, then restores
        // mUserPlayPosition.
        int savedPosition = mUserPlayPosition;
        // Example, ascending: current 2, items 3 and 4 disabled, item 5 enabled. The loop moves
        // the position to 3, then 4, and gets 5; the position is restored to 2 and episode 5 is
        // played.
        while (index != NO_NEXT_PLAY_INFO
                && playerFrameLayout.mEpisodesPageInfo.getData().getItem().get(index).getDisable() == 1) {
            Log.i(TAG, "episode lack, index:" + index);

            mUserPlayPosition = index;
            index = getNextPlayPosition();
        }
        mUserPlayPosition = savedPosition;
        // NO_NEXT_PLAY_INFO: past either end of the list, or every remaining episode is disabled.
        if(index==NO_NEXT_PLAY_INFO){
            Log.e(TAG, "playNext, index invalid");
        }else{
            Log.i(TAG, "playNext, index:" + index + ", mUserPlayPosition:" + mUserPlayPosition);

            // isUserClick is false here, so changeEpisodePlay receives true for its third flag and
            // false for its fourth. userSelectedPlay itself moves mUserPlayPosition to index.
            userSelectedPlay(index, playerFrameLayout.mEpisodesPageInfo.getData().getItem().get(index), false, true);
            refreshEpisodePlayingItem(index);
        }
    }

    /**
     * Unlike playNext, this plays the previous episode even if it is disabled.
     */
    public void playPre() {
        final PlayerFrameLayout playerFrameLayout = mPlayerLayout.get();
        if (playerFrameLayout == null) {
            return;
        }

        int preIndex = getPrePlayPosition();
        if(preIndex==NO_NEXT_PLAY_INFO){
            Log.e(TAG, "playPre, index invalid");
        }else{
            Log.i(TAG, "playPre, index:" + preIndex + ", mUserPlayPosition:" + mUserPlayPosition);

            userSelectedPlay(preIndex, playerFrameLayout.mEpisodesPageInfo.getData().getItem().get(preIndex), false, true);
            refreshEpisodePlayingItem(preIndex);
        }
    }

    /**
     * Maps a spoken episode label to a list index by comparing it case-insensitively with each
     * episode's index string. The first match wins, and -1 means none or no player. The search
     * uses the host player's list, not the one stored by initData.
     */
    public int getPlayIndexByVoice(String mediaIndex) {
        int index = NO_NEXT_PLAY_INFO;

        PlayerFrameLayout playerFrameLayout = mPlayerLayout.get();
        if (null == playerFrameLayout) {
            return index;
        }
        List<EpisodesPageInfo.EpisodeData.Episode> items = playerFrameLayout.mEpisodesPageInfo.getData().getItem();
        if (null == items || 0 == items.size()) {
            return index;
        }
        for (int i = 0; i < items.size(); i++) {
            if (mediaIndex.equalsIgnoreCase(items.get(i).getIndex())) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Only the range is checked; disabled episodes are not filtered here.
     */
    public void playIndexByVoice(int index) {
        Log.i(TAG, "playIndexByVoice, index:" + index + ", mUserPlayPosition:" + mUserPlayPosition);

        final PlayerFrameLayout playerFrameLayout = mPlayerLayout.get();
        if ((playerFrameLayout == null)) {
            return;
        }
        if (index < 0 || index >= playerFrameLayout.mEpisodesPageInfo.getData().getItem().size()) {
            return;
        }

        userSelectedPlay(index, playerFrameLayout.mEpisodesPageInfo.getData().getItem().get(index), false, true);
        refreshEpisodePlayingItem(index);
    }

    /**
     * Example: ascending, size 10, position 9 gives 10, which is out of range, so -1 is returned.
     * Descending with position 0 gives -1, which is also out of range and is returned as -1.
     */
    private int getNextPlayPosition() {
        int nextIndex = NO_NEXT_PLAY_INFO;

        PlayerFrameLayout playerFrameLayout = mPlayerLayout.get();
        if (null != playerFrameLayout) {
            if (mIsall) {
                nextIndex = mUserPlayPosition + 1;
            } else {
                nextIndex = mUserPlayPosition - 1;
            }
            if (nextIndex < 0 || nextIndex >= playerFrameLayout.mEpisodesPageInfo.getData().getItem().size()) {
                nextIndex = NO_NEXT_PLAY_INFO;
            }
        }

        return nextIndex;
    }

    /**
     * The mirror of getNextPlayPosition: it moves against the order, so in a descending list
     * "previous" is the higher index.
     */
    private int getPrePlayPosition() {
        int preIndex = NO_NEXT_PLAY_INFO;

        PlayerFrameLayout playerFrameLayout = mPlayerLayout.get();
        if (null != playerFrameLayout) {
            if (mIsall) {
                preIndex = mUserPlayPosition - 1;
            } else {
                preIndex = mUserPlayPosition + 1;
            }
            if (preIndex < 0 || preIndex >= playerFrameLayout.mEpisodesPageInfo.getData().getItem().size()) {
                preIndex = NO_NEXT_PLAY_INFO;
            }
        }

        return preIndex;
    }

    /**
     * Central switch routine. Paid episodes without rights stop playback and show the no-authority
     * layer. Otherwise a different position starts loading the new episode's play info and updates
     * the host player's state before changeEpisodePlay is called. The same position changes
     * nothing, and both of these paths end by hiding the panel.
     */
    public void userSelectedPlay(int position, EpisodesPageInfo.EpisodeData.Episode episode, boolean isUserClick, boolean changeEpisode) {
        PlayerFrameLayout playerFrameLayout = mPlayerLayout.get();
        if (null == playerFrameLayout) {
            return;
        }

        boolean canWatch = playerFrameLayout.canWatch;
        Log.i(TAG, "userSelectedPlay, position:" + position);
        // 当前没有观看权限
        if (!canWatch && !"vplay".equals(episode.getAction_template())) {
            // 判断剧集是否收费，如果是收费，弹出错误提示
            if (episode.isShowVip() || episode.isShowPay()) {
                if (playerFrameLayout.mPlayerStatusListener != null && playerFrameLayout.mPlayerStatusListener.get() != null) {
                    playerFrameLayout.mPlayerStatusListener.get().playerNoAuthority(0, playerFrameLayout.mMediaId);
                    // Falls back to 0 when the player has no relative layout.
                    int curPlayIndex = 0;
                    if (playerFrameLayout.mPlayerRelativeLayout != null) {
                        curPlayIndex = playerFrameLayout.mPlayerRelativeLayout.getCurrentPlayIndex();
                    }
                    playerFrameLayout.mPlayerStatusListener.get().playerToPlay(playerFrameLayout.mMediaId, position, curPlayIndex);
                }
                // 无权限，显示停止层
                playerFrameLayout.stopPlayback(true);
                playerFrameLayout.showStopLayout(AbsPlayerFrameLayout.StopScene.PLAYER_NO_AUTHORITY);
                // Returns before hide(), so the panel is not hidden on this path.
                return;
            }
        }

        // Selecting the episode that is already current only hides the panel.
        if (position != mUserPlayPosition) {
            String mediaUrl = null;

            String mediaIndex = episode.getIndex();
            String episodeId = episode.getEpisode_id();
            // "vplay" episodes always load asynchronously; the result goes to the player's
            // short-video handler, and mediaUrl stays null for changeEpisodePlay.
            if ("vplay".equals(episode.getAction_template())) {
                String url = ApiUrls.playUrl(episodeId);
                Log.i(TAG, "getPlayFsp,sVideoInfoUrl:" + url);
                SVideoInfoCallBack sVideoInfoCallBack = new SVideoInfoCallBack(mediaIndex, playerFrameLayout.mPlayerSVideoInfoHandle);
                if (mJsonLoader == null) {
                    mJsonLoader = new JsonLoader(sVideoInfoCallBack);
                } else {
                    if (mJsonLoader.isRunning()) {
                        mJsonLoader.cancel();
                    }
                    mJsonLoader.setObserver(sVideoInfoCallBack);
                }
                mJsonLoader.load(url);
            } else {
                // 获取下一集FSP信息
                String url = ApiUrls.mediaPlayV2Url(episodeId);
                // The cache is keyed by the full request URL; a miss triggers an asynchronous load
                // whose result goes to the player's FSP handler.
                EpisodeFsp episodeFsp = EpisodeFspCache.getInstance().get(url);
                if (null == episodeFsp) {
                    Log.i(TAG, "userSelectedPlay, no next url, download by :" + url);
                    // 处理FSP回调消息
                    EpisodeFspCallBack episodeFspCallBack = new EpisodeFspCallBack(mediaIndex, playerFrameLayout.mPlayerEpisodeFspHandle);
                    if (mJsonLoader == null) {
                        mJsonLoader = new JsonLoader(episodeFspCallBack);
                    } else {
                        if (mJsonLoader.isRunning()) {
                            mJsonLoader.cancel();
                        }
                        mJsonLoader.setObserver(episodeFspCallBack);
                    }
                    mJsonLoader.load(url);
                } else {
                    // On a cache hit the URL is resolved at once. If it is empty, a
                    // connection-timeout toast is posted to the main thread, and the switch below
                    // still goes ahead with that empty URL.
                    mediaUrl = playerFrameLayout.getFspFromEpisode(episodeFsp, false);
                    if(!StringUtil.isEmptyString(mediaUrl)){
                        playerFrameLayout.mEpisodeFsp = episodeFsp.getData();
                        playerFrameLayout.isShowBestvLogo = episodeFsp.getData().getShow_logo();
                    }else{
                        GlobalApplication.getInstance().getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                GlobalApplication.getInstance().showToastRes(R.string.connecttimeout);
                            }
                        });
                    }
                }
            }
            // 切换剧集前保存播放记录
            Log.i(TAG, "userSelectedPlay, saveHistory");
            // Saved before the fields below change, so the record describes the episode being
            // left.
            playerFrameLayout.saveHistory(2);
            // mUserPlayPosition and the player's mCurrentPos are kept equal from here on.
            mUserPlayPosition = position;
            playerFrameLayout.mCurrentPos = this.mUserPlayPosition;
            playerFrameLayout.mCurrentIndex = mediaIndex;
            playerFrameLayout.mEpisodeId = episode.getEpisode_id();
            playerFrameLayout.mContinuePlay = false;
            // 记录播放状态
            playerFrameLayout.mPlayerStatus = 1;
            playerFrameLayout.setVideoTitle(PlayUtil.buildEpisodeTitle(mMediaName, episode), true);
            playerFrameLayout.setReportSerialId(episode.getEpisode_id());
            // 更新播放中断原因上报
            playerFrameLayout.setPlayBreakReason("2");
            // Arguments: the URL, null when it is still loading; whether the episode is a short
            // video; true for automatic switches; true for user clicks.
            playerFrameLayout.changeEpisodePlay(mediaUrl,"vplay".equals(episode.getAction_template()),!isUserClick,isUserClick);
        }
        hide();
    }

    public int getUserPlayPosition() {
        return mUserPlayPosition;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back and Menu close the panel. Arrow keys restart the auto-hide timer and are consumed
        // when no view lies in that direction. Everything else goes to the normal dispatch.
        int eventCode = event.getKeyCode();
        int keyAction = event.getAction();
        Log.i(TAG, "dispatchKeyEvent, keyCode:" + eventCode + ", keyAction:" + keyAction);

        if (keyAction == KeyEvent.ACTION_DOWN) {
            if (eventCode == KeyEvent.KEYCODE_BACK) {
                hide();
                return true;
            } else if (eventCode == KeyEvent.KEYCODE_DPAD_UP
                    || eventCode == KeyEvent.KEYCODE_DPAD_DOWN
                    || eventCode == KeyEvent.KEYCODE_DPAD_LEFT
                    || eventCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                Log.i(TAG, "onKeyDown direct key, sendMsgFadeOut");
                final int DIRECT_DOWN_KEY = View.FOCUS_DOWN;
                // Initial value before the switch; each arrow key reaching the switch is one of
                // its four cases and overwrites it.
                int eventDirect = DIRECT_DOWN_KEY;
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        eventDirect = View.FOCUS_DOWN;
                        break;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        eventDirect = View.FOCUS_UP;
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        eventDirect = View.FOCUS_LEFT;
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        eventDirect = View.FOCUS_RIGHT;
                        break;
                }
                // The search is limited to mRoot and starts from the focused child, so a null
                // result means focus would leave the panel.
                View next = FocusFinder.getInstance().findNextFocus(mRoot, mRoot.findFocus(), eventDirect);
                fadeout(5000);
                // 没有可移动的焦点时消费按键
                if (next == null) {
                    return true;
                }
            } else if (eventCode == KeyEvent.KEYCODE_MENU) {
                // Without a player the Menu key is not consumed and falls through to normal
                // dispatch.
                PlayerFrameLayout playerFrameLayout = mPlayerLayout.get();
                if (null != playerFrameLayout) {
                    hide();
                    return true;
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Holds the layout weakly so that the ControlView keeping this callback does not keep the
     * layout alive.
     */
    private static class FocusChangeCallBack implements ControlView.OnFocusChangeCallBack {
        private WeakReference<PlayerEpisodeLayout> layoutRef = null;

        public FocusChangeCallBack(PlayerEpisodeLayout layout) {
            layoutRef = new WeakReference<>(layout);
        }

        @Override
        public void OnFocusChange() {
            PlayerEpisodeLayout layout = layoutRef.get();
            if (layout != null) {
                Log.i(TAG, "OnFocusChange");
                layout.fadeout(5000);
            }
        }
    }

    /**
     * Static with a weak reference, so a pending delayed message does not hold the layout; a
     * collected layout makes the message a no-op.
     */
    private static class EpisodeHandler extends Handler {
        private WeakReference<PlayerEpisodeLayout> layoutRef;

        public EpisodeHandler(PlayerEpisodeLayout layout) {
            layoutRef = new WeakReference<>(layout);
        }

        @Override
        public void handleMessage(Message msg) {
            PlayerEpisodeLayout layout = layoutRef.get();
            if (layout != null) {
                switch (msg.what) {
                    case FADE_OUT:
                        layout.hide();
                        break;
                }
            }
        }
    }

    /**
     * Runs through the application task queue: it turns the list to the page holding index and
     * recolours that item once its focus change is reported.
     */
    private void refreshEpisodePlayingItem(final int index) {
        Log.i(TAG, "refreshEpisodePlayingItem");

        GlobalApplication.getInstance().postTask(new Runnable() {
            @Override
            public void run() {
                episode_layout.trunPage(index,new ControlView.OnEpisodeFocusCallback() {
                    @Override
                    public void onEpisodeFocusChange() {
                        episode_layout.changePlayEpisodeColor(index);
                    }
                });
            }
        });
    }

    /**
     * A delay of 0 does nothing; the obtained message is simply not sent. Otherwise any pending
     * FADE_OUT is removed first, so repeated calls restart a single countdown instead of stacking
     * hides.
     */
    private void fadeout(int delayMillis){
        Message msg = mEpisodeHandler.obtainMessage(FADE_OUT);
        if(delayMillis != 0){
            if (mEpisodeHandler.hasMessages(FADE_OUT)) {
                mEpisodeHandler.removeMessages(FADE_OUT);
            }
            mEpisodeHandler.sendMessageDelayed(msg, delayMillis);
        }
    }

    /**
     * A null argument is ignored and keeps any earlier reference.
     */
    public void setPlayerLayout(PlayerFrameLayout layout){
        if(null != layout){
            mPlayerLayout = new WeakReference<PlayerFrameLayout>(layout);
        }
    }

    /**
     * Reads the list stored by initData and returns null when there is no list or the position is
     * out of range.
     */
    public String getCurrentVideoTitle(){
        String title = null;
        if(mEpisodesPageInfo != null
                && mEpisodesPageInfo.getData() != null
                && mEpisodesPageInfo.getData().getItem() != null
                && mUserPlayPosition < mEpisodesPageInfo.getData().getItem().size()
                && mUserPlayPosition >= 0){
            title = PlayUtil.buildEpisodeTitle(mMediaName, mEpisodesPageInfo.getData().getItem().get(mUserPlayPosition));
        }

        return title;
    }

    /**
     * Returns the title of the episode playNext would pick, or null when none exists or every
     * remaining episode is disabled. Example: current 2, item 3 disabled, item 4 enabled gives
     * item 4's title and sets mEpisodeLack. mEpisodeLack is also set when the search runs off the
     * end.
     */
    public String getNextVideoTitle(){
        String title = null;
        if(mEpisodesPageInfo != null
                && mEpisodesPageInfo.getData() != null
                && mEpisodesPageInfo.getData().getItem() != null ){
            int index = getNextPlayPosition();
            int savedPosition = mUserPlayPosition;
            // A result of -1 fails the index >= 0 test, so no title is built.
            if(index < mEpisodesPageInfo.getData().getItem().size() && index >= 0){
                // Like playNext, this steps past disabled episodes in playback order and sets
                // mEpisodeLack; mUserPlayPosition is restored afterwards.
                while (mEpisodesPageInfo.getData().getItem().get(index).getDisable() == 1) {
                    Log.i(TAG,"episode lack :"+ mEpisodesPageInfo.getData().getItem().get(index).getName());
                    mUserPlayPosition = index;
                    index = getNextPlayPosition();
                    mEpisodeLack = true;
                    if (index >= mEpisodesPageInfo.getData().getItem().size() || index < 0) {
                        mUserPlayPosition = savedPosition;
                        return title;
                    }
                }
                mUserPlayPosition = savedPosition;
                title = PlayUtil.buildEpisodeTitle(mMediaName, mEpisodesPageInfo.getData().getItem().get(index));
            }
        }
        return title;
    }

    /**
     * The only way to clear the lack flag set by getNextVideoTitle.
     */
    public void setNextEpisodeLackState(boolean state) {

        this.mEpisodeLack = state;
    }

    public boolean isEpisodeLack() {

        return mEpisodeLack;
    }

    @Override
    public void onEpisodeClick(final int index, EpisodesPageInfo.EpisodeData.Episode info) {
        Log.i(TAG, "onEpisodeClick");
        // A disabled episode only shows a toast; nothing plays and the panel stays open.
        if (info.getDisable() == 1) {
            GlobalApplication.getInstance().showToastRes(R.string.player_episode_lack);
            return;
        }

        // Marked as a user click, which affects the flags given to changeEpisodePlay.
        userSelectedPlay(index, info, true, true);
    }
}
