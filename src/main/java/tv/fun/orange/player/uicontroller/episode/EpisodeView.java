/*
 * Shows a player's episode picker: a horizontal strip of page tabs and a horizontal list of
 * episodes, with the tabs either above the list (TAB_UP) or below it (TAB_DOWN). init must run
 * before anything else that touches the lists. Its first call inflates the layout and builds both
 * adapters, and later calls only mark the playing episode and refresh the data adapter. Selecting
 * an episode pages the tab strip, selecting a tab pages the list, and dispatchKeyEvent moves D-pad
 * focus between the two. Clicks, playNext, playOrangePre and playOrangeIndexByVoice all end in
 * userSelectedPlay, which drives the player layout held by weak reference. mUserPlayPosition is
 * the shared play cursor: the next and previous lookups read it, and the loops that skip missing
 * episodes move it for a moment and then put it back.
 */
package tv.fun.orange.player.uicontroller.episode;

import android.annotation.SuppressLint;
import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.funsupport.v7.widget.SimpleItemAnimator;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;
import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.bean.EpisodeFsp;
import tv.fun.orange.bean.EpisodesPageInfo;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.utils.StringUtil;
import tv.fun.orange.commonres.widget.recyclerview.RecyclerViewExt;
import tv.fun.orange.player.AbsPlayerFrameLayout;
import tv.fun.orange.player.EpisodeFspCache;
import tv.fun.orange.player.EpisodeFspCallBack;
import tv.fun.orange.player.SVideoInfoCallBack;
import tv.fun.orange.player.ui.PlayerFrameLayout;
import tv.fun.orange.player.uicontroller.controller.PlayerDefinitionManager;
import tv.fun.orange.player.uicontroller.episode.adapter.EpisodeAdapter;
import tv.fun.orange.player.uicontroller.episode.adapter.EpisodeTabAdapter;
import tv.fun.orange.player.uicontroller.episode.model.EpisodeTabItem;
import tv.fun.orange.player.uicontroller.episode.viewholder.EpisodeViewHolder;
import tv.fun.orange.player.uicontroller.episode.listener.EpisodeDataListener;
import tv.fun.orange.player.uicontroller.episode.listener.EpisodeTabListener;
import tv.fun.orange.player.uicontroller.episode.listener.EpisodeViewListener;
import tv.fun.orange.player.youku.YoukuPlayerFrameLayout;
import tv.fun.orange.report.ReportData;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.ui.giftrain.GiftRainLayoutManager;
import tv.fun.orange.utils.ApiUrls;
import tv.fun.orange.utils.PlayUtil;

/**
 * Lint's NewApi check is switched off for the whole class, so API-level warnings on any member
 * here are not reported.
 */
@SuppressLint("NewApi")
public class EpisodeView extends RelativeLayout {

    private static final String TAG = "EpisodeView";

    /**
     * 没有下一集有效数据
     */
    private static final int NO_NEXT_PLAY_INFO = -1;

    /**
     * 简约模式一页显示的Tab的个数
     */
    private static final int ONE_SCREEN_TAB_NUM = 7;

    /**
     * Receives the panel's key-down, focus-loss, hide and episode-click notifications. It may be
     * null; in the click listener a null listener means clicks do nothing at all.
     */
    private EpisodeViewListener mEpisodeViewListener;

    private Context mContext;

    /**
     * Typed as the base LayoutManager because initTabAdapter installs a SmoothScrollLayoutManager
     * for TAB_UP and a GiftRainLayoutManager for TAB_DOWN. Only findViewByPosition and
     * smoothScrollToPosition are called through it.
     */
    private RecyclerView.LayoutManager mEpisodeTabLayoutManager;

    /**
     * Replaced by a new instance on every initDataAdapter call. Its scrollToPositionWithOffset
     * gives the non-animated page jumps and its smoothScrollToPosition the animated ones.
     */
    private SmoothScrollLayoutManager mEpisodeDataLayoutManager;

    /**
     * Built only when it is null in initDataAdapter, together with its data listener.
     * resetEpisodeView nulls it, so the next init builds a fresh adapter and listener.
     */
    public EpisodeAdapter mEpisodeDataAdapter;

    private EpisodeTabAdapter mEpisodeTabAdapter;

    /**
     * Both are assigned in initUI. The tab view is looked up by a different layout id per display
     * mode, and in TAB_DOWN it is GONE when every episode fits on one screen.
     */
    private RecyclerViewExt mEpisodeTabRecyclerview, mEpisodeDataRecyclerview;

    /**
     * One entry per page of episodes, as produced by EpisodeUtils.createPageRanges; a tab index
     * equals a page index.
     */
    private List<EpisodeTabItem> mEpisodeTabData;
    /**
     * Holds the same list instance as the EpisodesPageInfo items passed to init, so every position
     * used by the listeners, key handling and play methods indexes into it.
     */
    private List<EpisodesPageInfo.EpisodeData.Episode> mEpisodeData;

    /**
     * True when the player's order is "asc": next is the cursor plus 1 and previous is the cursor
     * minus 1. False swaps the two, so at position 4 the next episode is 3.
     */
    private boolean mIsAll = true;

    /**
     * The item display type supplies getEpisodeOneScreenNum, the page size used in every page
     * calculation. The display type selects the layout variant and the key handling.
     */
    private EpisodeItemDisplayType mEpisodeItemDisplayType;
    private EpisodeDisplayType mEpisodeDisplayType;

    /**
     * Held weakly so the panel does not keep the player layout alive. setPlayerLayout ignores
     * null, which leaves any earlier reference in place.
     */
    private WeakReference<AbsPlayerFrameLayout> mPlayerLayout;

    /**
     * Set to true by getNextOrangeVideoTitle whenever it skips a disabled episode. Inside this
     * class only setEpisodeLack sets it back to false.
     */
    private boolean mEpisodeLack;

    /**
     * The media name feeds PlayUtil.buildEpisodeTitle. The media id is passed to
     * changeYoukuEpisodePlay.
     */
    private String mMediaName, mCurrentMediaId;
    /**
     * 用户选择播放的位置
     */
    private int mUserPlayPosition;

    /**
     * panel创建完毕标记
     */
    private boolean isEpisodeViewCreated = false;

    /**
     * 上一个播放的集数
     */
    private int mLastPlayPosition = 0;

    /**
     * Created lazily in userSelectedPlay and reused afterwards. A running request is cancelled
     * before the observer is swapped, so at most one play-info request from this view is in
     * flight.
     */
    private JsonLoader mJsonLoader;
    /**
     * Only used to turn on child and padding clipping in the TAB_DOWN layout.
     */
    private LinearLayout mEpisodeRootView;

    /**
     * 第一次显示的标记
     */
    private boolean isFirstShow = true;
    /**
     * 记录EpisodeData列表焦点数据
     */
    private View mLastFocusView;
    /**
     * 记录当前播放的集数
     */
    private View mPlayingView;


    /**
     * 上次选择的剧集位置
     */
    private int mLastSelectedItemPosition = -1;
    /**
     * 上次Tab选择的剧集位置
     */
    private int mLastSelectedTabPosition = -1;
    /**
     * 上次选择向右
     */
    private boolean mToRight = false;

    /**
     * 上次选择Tab向右
     */
    private boolean mTabToRight = false;


    public EpisodeView(Context context) {
        this(context, null);
    }

    public EpisodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The panel is focusable itself, and it counts as not created until init has finished building
     * the UI.
     */
    public EpisodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        setFocusable(true);
        setEpisodeViewCreated(false);
    }

    /**
     * 记录playerLayout
     */
    public void setPlayerLayout(AbsPlayerFrameLayout layout) {
        // A null layout is ignored instead of clearing the reference.
        if (layout != null) {
            mPlayerLayout = new WeakReference<>(layout);
        }
    }

    /**
     * 选集缺集返回状态
     */
    public boolean isEpisodeLack() {
        return mEpisodeLack;
    }

    public void setEpisodeLack(boolean episodeLack) {
        mEpisodeLack = episodeLack;
    }

    public EpisodeViewListener getEpisodeViewListener() {
        return mEpisodeViewListener;
    }

    public void setEpisodeViewListener(EpisodeViewListener episodeViewListener) {
        mEpisodeViewListener = episodeViewListener;
    }

    public List<EpisodeTabItem> getEpisodeTabData() {
        return mEpisodeTabData;
    }

    /**
     * Overwritten by initTabAdapter, which rebuilds the list from the episode count.
     */
    public void setEpisodeTabData(List<EpisodeTabItem> mEpisodeTabData) {
        this.mEpisodeTabData = mEpisodeTabData;
    }

    public List<EpisodesPageInfo.EpisodeData.Episode> getEpisodeData() {
        return mEpisodeData;
    }

    public void setEpisodeData(List<EpisodesPageInfo.EpisodeData.Episode> mEpisodeData) {
        this.mEpisodeData = mEpisodeData;
    }

    public boolean isEpisodeViewCreated() {
        return isEpisodeViewCreated;
    }

    public void setEpisodeViewCreated(boolean episodeViewCreate) {
        isEpisodeViewCreated = episodeViewCreate;
    }

    public int getUserPlayPosition() {
        return mUserPlayPosition;
    }

    /**
     * Moves the play cursor without touching the adapter or the player. The next and previous
     * lookups and the highlight refresh in showEpisodeView read the new value.
     */
    public void setUserPlayPosition(int mUserPlayPosition) {
        this.mUserPlayPosition = mUserPlayPosition;
    }

    /**
     * 初始化
     */
    public void init(EpisodesPageInfo episodesPageInfo, int currPosition, EpisodeDisplayType episodeDisplayType) {
        Log.i(TAG, "init mUserPlayPosition:" + mUserPlayPosition + ",currPosition:" + currPosition
                + ",isEpisodeViewCreated:" + isEpisodeViewCreated);
        // An empty or missing episode list returns before anything changes, including the display
        // type and the created flag.
        if (episodesPageInfo == null || episodesPageInfo.getData() == null
                || episodesPageInfo.getData().getItem() == null || episodesPageInfo.getData().getItem().size() <= 0) {
            Log.i(TAG, "init episodesPageInfo is null return ");
            return;
        }
        mEpisodeDisplayType = episodeDisplayType;
        // When the UI already exists, only the playing flag and the data adapter are refreshed.
        // The tabs, the layout and mEpisodeItemDisplayType are kept as they are.
        if (isEpisodeViewCreated) {//UI已经创建完毕
            mCurrentMediaId = episodesPageInfo.getData().getMedia_id();
            mUserPlayPosition = currPosition;
            // currPosition must be a valid index into the new item list. This path sets the flag
            // on that item only and leaves the flags of the other items as they arrive.
            episodesPageInfo.getData().getItem().get(mUserPlayPosition).setCurrentPlay(true);
            episodesPageInfo.getData().initEpisodes();

            //Adapter刷新
            if (mEpisodeDataAdapter != null) {
                // The adapter is switched to the new list instance. The callback lets it report
                // the view of the playing item back into mPlayingView.
                setEpisodeData(episodesPageInfo.getData().getItem());
                mEpisodeDataAdapter.setEpisodeData(episodesPageInfo.getData().getItem(), mCurrentPlayEpisodeInitCallback);
                mEpisodeDataAdapter.notifyDataSetChanged();
            }

            return;
        }
        mCurrentMediaId = episodesPageInfo.getData().getMedia_id();
        mUserPlayPosition = currPosition;
        //设置当前播放的集数
        for (int i = 0; i < episodesPageInfo.getData().getItem().size(); i++) {
            if (mUserPlayPosition == i) {
                episodesPageInfo.getData().getItem().get(i).setCurrentPlay(true);
            } else {
                episodesPageInfo.getData().getItem().get(i).setCurrentPlay(false);
            }
        }

        //当前剧集样式初始化
        mEpisodeItemDisplayType = EpisodeUtils.findDisplayTypeByName(episodesPageInfo.getData().getDisplay_list());
        // Without a known display type the method returns with isEpisodeViewCreated still false,
        // so a later init or playNext tries again.
        if (mEpisodeItemDisplayType == null) {
            Log.i(TAG, "init mEpisodeItemDisplayType is null return");
            return;
        }
        mMediaName = episodesPageInfo.getData().getName();
        //初始化UI
        initUI(episodesPageInfo);
        episodesPageInfo.getData().initEpisodes();
        //Adapter刷新
        if (mEpisodeDataAdapter != null) {
            setEpisodeData(episodesPageInfo.getData().getItem());
            mEpisodeDataAdapter.setEpisodeData(episodesPageInfo.getData().getItem(), mCurrentPlayEpisodeInitCallback);
            mEpisodeDataAdapter.notifyDataSetChanged();
        }
        //初始化剧集列表Tab
        initTabAdapter(episodesPageInfo.getData().getItem().size());
        //初始化剧集列表数据
        initDataAdapter(episodesPageInfo.getData().getItem());
        // With no player layout, mIsAll keeps its previous value, which is true by default.
        if (mPlayerLayout != null && mPlayerLayout.get() != null) {
            //初始化排序
            initIsFinish(mPlayerLayout.get().mOrder);
        }
        // The flag is set last, so any early return above leaves the panel counted as not created.
        isEpisodeViewCreated = true;
    }

    /**
     * 初始化UI
     */
    public void initUI(EpisodesPageInfo episodesPageInfo) {
        Log.i(TAG, "initUI");
        // Calling initUI again throws away the earlier inflated tree. The new one is inflated with
        // no parent and then added as the only child.
        removeAllViews();
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_episode_controller_view, null);
        addView(view);
        mEpisodeRootView = (LinearLayout) view.findViewById(R.id.episode_root_view);
        mEpisodeDataRecyclerview = (RecyclerViewExt) view.findViewById(R.id.episode_data_recyclerview);
        mEpisodeDataRecyclerview.setBlockFocusOutDirections(FOCUS_LEFT, FOCUS_RIGHT);
        mEpisodeDataRecyclerview.setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mEpisodeDataRecyclerview.getLayoutParams();

        // In TAB_UP the layout params are changed in place without a setLayoutParams call; only
        // the TAB_DOWN branch reapplies them.
        if (mEpisodeDisplayType == EpisodeDisplayType.TAB_UP) {
            mEpisodeTabRecyclerview = (RecyclerViewExt) view.findViewById(R.id.episode_tab_up_recyclerview);
            layoutParams.leftMargin = ResourceCache.getCachedDimension(R.dimen.dimen_90px);
            mEpisodeTabRecyclerview.setVisibility(VISIBLE);
        } else if (mEpisodeDisplayType == EpisodeDisplayType.TAB_DOWN) {
            mEpisodeTabRecyclerview = (RecyclerViewExt) view.findViewById(R.id.episode_tab_down_recyclerview);
            layoutParams.rightMargin = ResourceCache.getCachedDimension(R.dimen.dimen_76px);
            layoutParams.leftMargin = ResourceCache.getCachedDimension(R.dimen.dimen_90px);

            mEpisodeRootView.setClipToPadding(true);
            mEpisodeRootView.setClipChildren(true);
            mEpisodeDataRecyclerview.setLayoutParams(layoutParams);

            if (episodesPageInfo != null && episodesPageInfo.getData().getItem().size() > 0) {
                // The tab strip hides when one page holds everything. With a page size of 10, 8
                // episodes make it GONE and 12 make it VISIBLE.
                if (episodesPageInfo.getData().getItem().size() <= mEpisodeItemDisplayType.getEpisodeOneScreenNum()) {
                    mEpisodeTabRecyclerview.setVisibility(GONE);
                } else {
                    mEpisodeTabRecyclerview.setVisibility(VISIBLE);
                }
            }


        }
        // The tab view must have been assigned above, which happens only for the TAB_UP and
        // TAB_DOWN modes.
        mEpisodeTabRecyclerview.setBlockFocusOutDirections(FOCUS_LEFT, FOCUS_RIGHT);
        mEpisodeTabRecyclerview.setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        ((SimpleItemAnimator) mEpisodeDataRecyclerview.getItemAnimator()).setSupportsChangeAnimations(false);
        mEpisodeDataRecyclerview.setHasFixedSize(true);
    }

    /**
     * 初始化剧集列表Tab数据
     */
    public void initTabAdapter(int episodeSize) {
        Log.i(TAG, "initTabAdapter");
        // If no pages come back, mEpisodeTabAdapter stays as it was, so the paging methods that
        // call setCurrentPosition on it depend on this list being non-empty.
        mEpisodeTabData = EpisodeUtils.createPageRanges(episodeSize, mEpisodeItemDisplayType);
        if (mEpisodeTabData.size() == 0) {
            Log.i(TAG, "mEpisodeTabData size =0 return!");
            return;
        }
        mEpisodeTabAdapter = new EpisodeTabAdapter(mContext, mEpisodeTabData, mEpisodeDisplayType);
        mEpisodeTabAdapter.setTabListener(new EpisodeTabListener() {
            @Override
            public void onEpisodeTabSelected(EpisodeTabItem episodeTabInfo, int tabSelectedPosition) {
                if (mEpisodeDisplayType == EpisodeDisplayType.TAB_UP) {
                    // Direction is known only after a first selection; until then the default
                    // mTabToRight of false counts as moving left.
                    if (mLastSelectedTabPosition != -1) {
                        if (mLastSelectedTabPosition < tabSelectedPosition) {
                            mTabToRight = true;
                        } else {
                            mTabToRight = false;
                        }
                    }
                    if (mTabToRight) {//向右
                        // Going right, the tab strip scrolls when focus lands on the first tab of
                        // a group of 7, for example tab 7. Going left, it scrolls on the last tab
                        // of a group, for example tab 6, because (6 + 1) % 7 == 0.
                        if ((tabSelectedPosition) % ONE_SCREEN_TAB_NUM == 0) {
                            smoothTabByIndex(EpisodeUtils.getTabIndexForPage(ONE_SCREEN_TAB_NUM, tabSelectedPosition));
                        }
                    } else {//向左
                        if ((tabSelectedPosition + 1) % ONE_SCREEN_TAB_NUM == 0) {
                            smoothTabByIndex(EpisodeUtils.getTabIndexForPage(ONE_SCREEN_TAB_NUM, tabSelectedPosition));
                        }
                    }
                    if (mEpisodeViewListener != null) {
                        mEpisodeViewListener.onEpisodeKeyDown();
                    }
                    // The episode list is paged only when the selected tab actually changed, so
                    // re-selecting the same tab does not restart the scroll.
                    if (mLastSelectedTabPosition != tabSelectedPosition) {
                        smoothTurnPageByIndex(tabSelectedPosition);
                    }

                } else if (mEpisodeDisplayType == EpisodeDisplayType.TAB_DOWN) {
                    // TAB_DOWN jumps without animation and does not scroll the tab strip itself.
                    if (mLastSelectedTabPosition != tabSelectedPosition) {
                        scrollToPositionByPageIndex(tabSelectedPosition);
                    }
                }
                mEpisodeTabAdapter.setSelectedPosition(-1);
                // This value is read by dispatchKeyEvent to choose the item that takes focus when
                // leaving the tab strip.
                mLastSelectedTabPosition = tabSelectedPosition;
            }
        });
        if (mEpisodeDisplayType == EpisodeDisplayType.TAB_UP) {
            mEpisodeTabLayoutManager = new SmoothScrollLayoutManager(mContext, LinearLayout.HORIZONTAL, false);
            // The decoration is removed before it is added, so repeated initTabAdapter calls do
            // not stack duplicate spacing on the same RecyclerView.
            mEpisodeTabRecyclerview.removeItemDecoration(mTabUpRecyclerViewItemDecoration);
            mEpisodeTabRecyclerview.addItemDecoration(mTabUpRecyclerViewItemDecoration);
        } else if (mEpisodeDisplayType == EpisodeDisplayType.TAB_DOWN) {
            mEpisodeTabLayoutManager = new GiftRainLayoutManager(mContext, LinearLayout.HORIZONTAL, false);
            mEpisodeTabRecyclerview.removeItemDecoration(mTabDownRecyclerViewItemDecoration);
            mEpisodeTabRecyclerview.addItemDecoration(mTabDownRecyclerViewItemDecoration);
        }
        mEpisodeTabRecyclerview.setLayoutManager(mEpisodeTabLayoutManager);
        mEpisodeTabRecyclerview.setAdapter(mEpisodeTabAdapter);
    }

    /**
     * 初始化剧集列表数据
     */
    public void initDataAdapter(List<EpisodesPageInfo.EpisodeData.Episode> episodes) {
        Log.i(TAG, "initDataAdapter");
        // A null list leaves mEpisodeData unchanged, but null is still passed to a newly built
        // adapter.
        if (episodes != null) {
            setEpisodeData(episodes);
        }
        // The data listener is attached only when the adapter is created. Later calls reuse that
        // adapter and only replace the layout manager and reattach it.
        if (mEpisodeDataAdapter == null) {
            mEpisodeDataAdapter = new EpisodeAdapter(mContext, mEpisodeItemDisplayType, episodes);
            mEpisodeDataAdapter.setEpisodeData(episodes, mCurrentPlayEpisodeInitCallback);
            mEpisodeDataAdapter.setDataListener(new EpisodeDataListener() {
                @Override
                public void onItemSelected(View view, int position) {
                    if (mLastSelectedItemPosition != -1) {
                        // The direction is worked out from the previous selected position; the
                        // very first selection uses the default mToRight of false.
                        if (mLastSelectedItemPosition < position) {
                            mToRight = true;
                        } else {
                            mToRight = false;
                        }
                    }
                    int episodeOneScreenNum = mEpisodeItemDisplayType.getEpisodeOneScreenNum();
                    if (mToRight) {//向右
                        // The list turns a page when focus enters the edge item of a page. With a
                        // page size of 10, moving right onto 20 gives 20 % 10 == 0, and moving
                        // left onto 19 gives (19 + 1) % 10 == 0.
                        if ((position) % episodeOneScreenNum == 0) {
                            // In TAB_UP, paging the list can also cross a group of 7 tabs, so the
                            // tab strip is scrolled to the matching tab page too.
                            if (mEpisodeDisplayType == EpisodeDisplayType.TAB_UP) {
                                smoothTurnPageByIndex(EpisodeUtils.getTabIndex(mEpisodeItemDisplayType, position));
                                smoothTabByIndex(EpisodeUtils.getTabIndexForPage(ONE_SCREEN_TAB_NUM, EpisodeUtils.getTabIndex(mEpisodeItemDisplayType, position)));
                            } else {
                                smoothTurnPageByIndex(EpisodeUtils.getTabIndex(mEpisodeItemDisplayType, position));
                            }
                        }
                    } else {//向左
                        if ((position + 1) % episodeOneScreenNum == 0) {
                            if (mEpisodeDisplayType == EpisodeDisplayType.TAB_UP) {
                                smoothTurnPageByIndex(EpisodeUtils.getTabIndex(mEpisodeItemDisplayType, position));
                                smoothTabByIndex(EpisodeUtils.getTabIndexForPage(ONE_SCREEN_TAB_NUM, EpisodeUtils.getTabIndex(mEpisodeItemDisplayType, position)));
                            } else {
                                smoothTurnPageByIndex(EpisodeUtils.getTabIndex(mEpisodeItemDisplayType, position));
                            }
                        }
                    }
                    // Saved before the tab refresh. dispatchKeyEvent uses it for the left and
                    // right edge checks and to pick the tab that takes focus.
                    mLastSelectedItemPosition = position;
                    if (mEpisodeViewListener != null) {
                        mEpisodeViewListener.onEpisodeKeyDown();
                    }
                    // The focused row is remembered so that returning from the tab strip, or
                    // setCurrentPlayFocus, can bring focus back to it.
                    mLastFocusView = view;
                    EpisodeUtils.refreshTabSelectStatus(mEpisodeItemDisplayType, position, mEpisodeTabRecyclerview, mEpisodeTabAdapter);
                }

                @Override
                public void onItemLostSelected(View view, int position) {
                }

                @Override
                public void onEpisodeDataClick(View view, int position) {
                    Log.i(TAG, "onEpisodeDataClick position:" + position);
                    if (mEpisodeViewListener != null) {
                        // A disabled episode only shows a toast; nothing changes in the list or
                        // the player.
                        if (mEpisodeData.get(position).getDisable() == 1) {
                            GlobalApplication.getInstance().showToastRes(R.string.player_episode_lack);
                            return;
                        }
                        // Clicking the episode that is already playing never restarts it. Only
                        // TAB_DOWN reacts, either by repeating the no-authority flow or by
                        // forwarding the click with its paid flag.
                        if (position == mUserPlayPosition) {
                            if (mEpisodeDisplayType == EpisodeDisplayType.TAB_DOWN) {
                                //点击当前播放剧集时处理VIP/付费权限
                                AbsPlayerFrameLayout layout = mPlayerLayout.get();
                                // The no-authority flow runs only when the player has no watch
                                // right, the template is not "vplay" and the episode is marked VIP
                                // or pay. It notifies the status listener, stops playback and
                                // shows the stop layout.
                                if (!mPlayerLayout.get().canWatch && !"vplay".equals(mEpisodeData.get(position).getAction_template())
                                        && (mEpisodeData.get(position).isShowVip() || mEpisodeData.get(position).isShowPay())) {

                                    if (layout.mPlayerStatusListener != null && layout.mPlayerStatusListener.get() != null) {
                                        //通知无播放权限
                                        layout.mPlayerStatusListener.get().playerNoAuthority(0, layout.mMediaId);
                                        layout.mPlayerStatusListener.get().playerToPlay(layout.mMediaId, position, -1);
                                    }

                                    mEpisodeViewListener.onEpisodeDataClick(position, mUserPlayPosition, true, mEpisodeData.get(position));
                                    mUserPlayPosition = position;

                                    layout.stopPlayback(true);
                                    layout.showStopLayout(AbsPlayerFrameLayout.StopScene.PLAYER_NO_AUTHORITY);
                                } else {
                                    mEpisodeViewListener.onEpisodeDataClick(position, mUserPlayPosition, mEpisodeData.get(position).isShowPay() || mEpisodeData.get(position).isShowVip(), mEpisodeData.get(position));
                                }
                            }
                            return;
                        }
                        // In TAB_UP focus moves to the player before the switch, so the panel
                        // gives up focus while the new episode starts.
                        if (mEpisodeDisplayType == EpisodeDisplayType.TAB_UP && mPlayerLayout.get() != null) {
                            mPlayerLayout.get().requestFocus();
                        }
                        // A click counts both as a user click and as "next" for userSelectedPlay.
                        userSelectedPlay(position, mEpisodeData.get(position), true, true);

                        // 选集上报
                        try {
                            if (mEpisodeData.get(position) != null) {
                                Log.d(TAG, "==切换剧集上报==" + mEpisodeData.get(position).getSource());
                                ReportData.getInstance().setOperation("89");
                                ReportData.getInstance().setSource(mEpisodeData.get(position).getSource());
                                ReportUtil.reportEpisodeSwitch();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        // The adapter's display type configures the RecyclerView before the adapter is attached,
        // so the first layout already uses the chosen item style.
        mEpisodeDataLayoutManager = new SmoothScrollLayoutManager(mContext,
                LinearLayout.HORIZONTAL, false);
        mEpisodeDataRecyclerview.setLayoutManager(mEpisodeDataLayoutManager);
        //剧集默认样式设置
        if (mEpisodeItemDisplayType != null) {
            mEpisodeItemDisplayType.showEpisode(mEpisodeDataAdapter, mEpisodeDataRecyclerview, mEpisodeDisplayType);
        }
        mEpisodeDataRecyclerview.setAdapter(mEpisodeDataAdapter);
    }

    /**
     * 集数页码翻页
     */
    public void smoothTurnPageByIndex(int pageIndex) {
        // Both remembered focus views are cleared because the scroll takes them off screen. The
        // target is page size × page index, so page 3 with a page size of 10 scrolls to episode
        // 30.
        mPlayingView = null;//准备替换当前焦点
        mLastFocusView = null;//准备替换最后一个焦点
        mEpisodeDataLayoutManager.smoothScrollToPosition(mEpisodeDataRecyclerview, new RecyclerView.State(), mEpisodeItemDisplayType.getEpisodeOneScreenNum() * pageIndex);
        mEpisodeTabAdapter.setCurrentPosition(pageIndex);
    }

    /**
     * 非动画 滚动到
     */
    public void scrollToPositionByPageIndex(int pageIndex) {
        // An offset of 0 puts the first episode of the page flush at the start of the list, with
        // no animation.
        mPlayingView = null;//准备替换当前焦点
        mLastFocusView = null;//准备替换最后一个焦点
        mEpisodeDataLayoutManager.scrollToPositionWithOffset(mEpisodeItemDisplayType.getEpisodeOneScreenNum() * pageIndex, 0);
        mEpisodeTabAdapter.setCurrentPosition(pageIndex);
    }

    /**
     * 非动画 滚动到指定集数
     */
    public void scrollToPositionByPosition(int position) {
        // The page is the one that getTabIndex gives for the position, and the list jumps to that
        // page's first item, not to the position itself.
        int tabIndex = EpisodeUtils.getTabIndex(mEpisodeItemDisplayType, position);
        mPlayingView = null;//准备替换当前焦点
        mLastFocusView = null;//准备替换最后一个焦点
        mEpisodeDataLayoutManager.scrollToPositionWithOffset(mEpisodeItemDisplayType.getEpisodeOneScreenNum() * tabIndex, 0);
        mEpisodeTabAdapter.setCurrentPosition(tabIndex);
    }

    /**
     * tab翻页
     */
    public void smoothTabByIndex(int pageIndex) {
        // The tab strip scrolls by groups of 7 tabs, so group 2 targets tab position 14.
        mEpisodeTabLayoutManager.smoothScrollToPosition(mEpisodeTabRecyclerview, new RecyclerView.State(), pageIndex * ONE_SCREEN_TAB_NUM);
    }

    /**
     * 设置选集当前播放项为焦点
     */
    public boolean setCurrentPlayFocus() {
        // The playing view is tried first and cleared after a single use; the last focused view is
        // kept for later calls. The method returns false when neither is set or the request is
        // refused.
        Log.i(TAG, "setCurrentPlayFocus");
        boolean result = false;
        if (mPlayingView != null) {
            Log.i(TAG, "mPlayingView!=null");
            result = mPlayingView.requestFocus();
            mPlayingView = null;
        } else if (mLastFocusView != null) {
            Log.i(TAG, "mLastFocusView!=null");
            result = mLastFocusView.requestFocus();
        }
        return result;
    }

    /**
     * Every key, up events and BACK included, is swallowed while either list is still scrolling,
     * so focus cannot jump to a view that is about to be recycled.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //滚动过程中 丢弃所有按键事件
        if (mEpisodeDataRecyclerview.getScrollState() != RecyclerView.SCROLL_STATE_IDLE
                || mEpisodeTabRecyclerview.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
            return true;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // In TAB_UP, DOWN from the list hands focus out of the panel through
                    // onEpisodeLostFocus. Without a listener the key falls through to the default
                    // dispatch.
                    if (mEpisodeDisplayType == EpisodeDisplayType.TAB_UP) {
                        if (mEpisodeDataRecyclerview.hasFocus()) {
                            if (mEpisodeViewListener != null) {
                                mEpisodeViewListener.onEpisodeLostFocus();
                                return true;
                            }
                        } else if (mEpisodeTabRecyclerview.hasFocus()) {
                            // Leaving the tab strip goes back to the remembered item, or else to
                            // the first item of the last selected tab's page. The key is consumed
                            // even when that view is not laid out.
                            if (mLastFocusView != null) {
                                mLastFocusView.requestFocus();
                                return true;
                            }
                            View view = mEpisodeDataLayoutManager.findViewByPosition(mLastSelectedTabPosition * mEpisodeItemDisplayType.getEpisodeOneScreenNum());
                            if (view != null) {
                                view.requestFocus();
                            }
                            return true;
                        }
                    } else if (mEpisodeDisplayType == EpisodeDisplayType.TAB_DOWN) {
                        // In TAB_DOWN, DOWN reaches the tabs only when the strip is visible. The
                        // target tab is the page of the last selected episode.
                        if (mEpisodeDataRecyclerview.hasFocus()
                                && mEpisodeTabRecyclerview.getVisibility() == VISIBLE) {//获取Tab焦点
                            int tabIndex = EpisodeUtils.getTabIndex(mEpisodeItemDisplayType, mLastSelectedItemPosition);
                            View view = mEpisodeTabLayoutManager.findViewByPosition(tabIndex);
                            if (view != null) {
                                view.requestFocus();
                            }
                            return true;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (mEpisodeDisplayType == EpisodeDisplayType.TAB_UP) {
                        // UP from the list focuses the tab of the last selected episode's page. UP
                        // from the tabs is consumed because nothing sits above them.
                        if (mEpisodeDataRecyclerview.hasFocus()) {//获取Tab焦点
                            int tabIndex = EpisodeUtils.getTabIndex(mEpisodeItemDisplayType, mLastSelectedItemPosition);
                            View view = mEpisodeTabLayoutManager.findViewByPosition(tabIndex);
                            if (view != null) {
                                view.requestFocus();
                            }
                            return true;
                        } else if (mEpisodeTabRecyclerview.hasFocus()) {
                            return true;
                        }
                    } else if (mEpisodeDisplayType == EpisodeDisplayType.TAB_DOWN) {
                        // In TAB_DOWN, UP from the tabs returns to the list using the same rule as
                        // DOWN in TAB_UP.
                        if (mEpisodeTabRecyclerview.hasFocus()) {
                            if (mLastFocusView != null) {
                                mLastFocusView.requestFocus();
                                return true;
                            }
                            View view = mEpisodeDataLayoutManager.findViewByPosition(mLastSelectedTabPosition * mEpisodeItemDisplayType.getEpisodeOneScreenNum());
                            if (view != null) {
                                view.requestFocus();
                            }
                            return true;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_BACK://遥控上按返回键 直接隐藏选集面板
                    // Only TAB_UP hides the panel on BACK and consumes the key; TAB_DOWN passes
                    // BACK on.
                    if (mEpisodeDisplayType == EpisodeDisplayType.TAB_UP) {
                        if (mEpisodeViewListener != null) {
                            mEpisodeViewListener.onEpisodeHide();
                        }
                        //不再处理返回事件
                        return true;
                    }
                    return super.dispatchKeyEvent(event);
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // At the last or first episode, RIGHT or LEFT is consumed so focus cannot
                    // leave the list sideways. This relies on mLastSelectedItemPosition matching
                    // the focused row.
                    if (mEpisodeDataRecyclerview.hasFocus() && mLastSelectedItemPosition == mEpisodeData.size() - 1) {
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (mEpisodeDataRecyclerview.hasFocus() && mLastSelectedItemPosition == 0) {
                        return true;
                    }
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 播放器控制布局显示
     */
    public void showEpisodeView(boolean requestFocus) {
        Log.i(TAG, "showEpisodeView requestFocus:" + requestFocus + ",isFirstShow:" + isFirstShow + ",mUserPlayPosition:" +
                mUserPlayPosition + ",isEpisodeViewCreated:" + isEpisodeViewCreated);
        // Showing the panel before init has built it does nothing, and the view stays hidden.
        if (!isEpisodeViewCreated) {
            Log.i(TAG, "showEpisodeView isEpisodeViewCreated:" + isEpisodeViewCreated + " return!");
            return;
        }
        //显示剧集布局
        setVisibility(VISIBLE);
        // On the first show, or when focus is asked for, the panel first tries to restore focus.
        // If that fails, it pages both lists to the playing episode and refreshes the tab state
        // after layout.
        if (requestFocus || isFirstShow) {
            boolean result = setCurrentPlayFocus();
            Log.i(TAG, "result:" + result);
            if (!result) {
                smoothTurnPageByIndex(EpisodeUtils.getTabIndex(mEpisodeItemDisplayType, mUserPlayPosition));
                if (mEpisodeDisplayType == EpisodeDisplayType.TAB_UP) {
                    smoothTabByIndex(EpisodeUtils.getTabIndexForPage(ONE_SCREEN_TAB_NUM, EpisodeUtils.getTabIndex(mEpisodeItemDisplayType, mUserPlayPosition)));
                }
                mEpisodeTabRecyclerview.post(new Runnable() {
                    @Override
                    public void run() {
                        EpisodeUtils.refreshTabSelectStatus(mEpisodeItemDisplayType, mUserPlayPosition, mEpisodeTabRecyclerview, mEpisodeTabAdapter);
                    }
                });
                // From the second show on, the playing row's holder is looked up only after the
                // posted scroll has laid it out, and then it is focused.
                if (!isFirstShow) {
                    mEpisodeDataRecyclerview.post(new Runnable() {
                        @Override
                        public void run() {
                            EpisodeViewHolder lastHolder = (EpisodeViewHolder) mEpisodeDataRecyclerview.findViewHolderForAdapterPosition(mUserPlayPosition);
                            if (lastHolder != null) {
                                mPlayingView = lastHolder.getItemView();
                            }
                            boolean result = setCurrentPlayFocus();
                            Log.i(TAG, "focus view result:" + result);
                        }
                    });
                }
            } else {
                // When focus was restored but the list itself still lacks it, the playing row is
                // focused again and both lists are paged to it.
                if (!mEpisodeDataRecyclerview.hasFocus()) {
                    EpisodeViewHolder lastHolder = (EpisodeViewHolder) mEpisodeDataRecyclerview.findViewHolderForAdapterPosition(mUserPlayPosition);
                    if (lastHolder != null) {
                        mPlayingView = lastHolder.getItemView();
                    }
                    boolean result2 = setCurrentPlayFocus();
                    Log.i(TAG, "focus view result:" + result2);
                    smoothTurnPageByIndex(EpisodeUtils.getTabIndex(mEpisodeItemDisplayType, mUserPlayPosition));
                    if (mEpisodeDisplayType == EpisodeDisplayType.TAB_UP) {
                        smoothTabByIndex(EpisodeUtils.getTabIndexForPage(ONE_SCREEN_TAB_NUM, EpisodeUtils.getTabIndex(mEpisodeItemDisplayType, mUserPlayPosition)));
                    }
                    mEpisodeTabRecyclerview.post(new Runnable() {
                        @Override
                        public void run() {
                            EpisodeUtils.refreshTabSelectStatus(mEpisodeItemDisplayType, mUserPlayPosition, mEpisodeTabRecyclerview, mEpisodeTabAdapter);
                        }
                    });
                }


            }
        } else {
            // Without a focus request, the show only refreshes the tab state and the playing
            // highlight after the next layout pass, then returns early, so isFirstShow stays as it
            // is.
            mEpisodeDataRecyclerview.post(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "mLastPlayPosition:" + mLastPlayPosition + ",mUserPlayPosition:" + mUserPlayPosition);
                    EpisodeUtils.refreshTabSelectStatus(mEpisodeItemDisplayType, mUserPlayPosition, mEpisodeTabRecyclerview, mEpisodeTabAdapter);
                    EpisodeUtils.refreshViewHolderAnim(mLastPlayPosition, mUserPlayPosition, mEpisodeDataAdapter, mEpisodeData, EpisodeView.this);
                    mLastPlayPosition = mUserPlayPosition;
                }
            });
            return;
        }

        //刷新当前播放集数显示
        Log.i(TAG, "mLastPlayPosition:" + mLastPlayPosition + ",mUserPlayPosition:" + mUserPlayPosition);
        if (isFirstShow) {
            isFirstShow = false;
        }
        // The highlight moves from mLastPlayPosition to mUserPlayPosition. Storing the new value
        // keeps the pair correct for the next refresh.
        EpisodeUtils.refreshViewHolderAnim(mLastPlayPosition, mUserPlayPosition, mEpisodeDataAdapter, mEpisodeData, EpisodeView.this);
        mLastPlayPosition = mUserPlayPosition;
    }

    /**
     * Hides the panel and drops both adapters and the focus memories, so the next init rebuilds
     * everything. The play cursor, the listener, the player reference, mIsAll and the last
     * selected positions are kept.
     */
    public void resetEpisodeView() {
        Log.i(TAG, "resetEpisodeView");
        setVisibility(INVISIBLE);
        mLastPlayPosition = 0;
        mEpisodeDataAdapter = null;
        mEpisodeTabAdapter = null;
        mLastFocusView = null;
        mPlayingView = null;
        isEpisodeViewCreated = false;
        isFirstShow = true;
    }

    /**
     * 播放器控制布局隐藏
     *
     * @param isHide 是否向上层返回事件
     */
    public void hideEpisodeView(boolean isHide) {
        Log.i(TAG, "hideEpisodeView");
        // INVISIBLE keeps the panel's layout space, and the listener is told only when isHide is
        // true.
        setVisibility(INVISIBLE);
        if (isHide && mEpisodeViewListener != null) {
            mEpisodeViewListener.onEpisodeHide();
        }
    }

    /**
     * 初始化判断正在顺序还是倒序的变量
     */
    public void initIsFinish(String order) {
        // Any order other than "asc", in any letter case and including null, counts as reverse.
        if ("asc".equalsIgnoreCase(order)) {
            mIsAll = true;
        } else {
            mIsAll = false;
        }
    }

    /**
     * 播放逻辑，下一集、选集点击播放
     */
    public void userSelectedPlay(final int position, EpisodesPageInfo.EpisodeData.Episode episodeInfo, boolean isUserClick, boolean isNext) {
        // The highlight moves before any permission check, so it follows the request even when
        // playback is then refused.
        EpisodeUtils.refreshViewHolderAnim(mUserPlayPosition, position, mEpisodeDataAdapter, mEpisodeData, EpisodeView.this);

        // Each branch depends on the kind of player layout; for any other kind only the highlight
        // changes.
        if (PlayerDefinitionManager.getInstance().isOrangePlayer(mPlayerLayout.get())) {
            PlayerFrameLayout layout = (PlayerFrameLayout) mPlayerLayout.get();
            if (layout != null) {
                boolean canWatch = layout.canWatch;
                Log.i(TAG, "userSelectedPlay, position:" + position + ",mUserPlayPosition:" + mUserPlayPosition);

                // Playback goes ahead when the player may watch, the episode uses the "vplay"
                // template, or it is neither VIP nor pay. Re-selecting the playing episode then
                // stops here.
                if (canWatch || "vplay".equals(episodeInfo.getAction_template())
                        || (!episodeInfo.isShowVip() && !episodeInfo.isShowPay())) {
                    if (position == mUserPlayPosition) {
                        return;
                    }
                    String fsp = null;
                    String loadUrl = null;
                    String currentIndex = episodeInfo.getIndex();
                    String episodeId = episodeInfo.getEpisode_id();
                    // vplay类型
                    if ("vplay".equals(episodeInfo.getAction_template())) {
                        String url = ApiUrls.playUrl(episodeId);
                        Log.i(TAG, "getPlayFsp,sVideoInfoUrl:" + url);
                        SVideoInfoCallBack sVideoInfoCallBack = new SVideoInfoCallBack(currentIndex,
                                layout.mPlayerSVideoInfoHandle);
                        if (mJsonLoader == null) {
                            mJsonLoader = new JsonLoader(sVideoInfoCallBack);
                        } else {
                            if (mJsonLoader.isRunning()) {
                                mJsonLoader.cancel();
                            }
                            mJsonLoader.setObserver(sVideoInfoCallBack);
                        }
                        loadUrl = url;
                    } else {
                        String url = ApiUrls.mediaPlayV2Url(episodeId);
                        // On a cache hit the stream is chosen at once. On a miss the loader is
                        // prepared with an EpisodeFspCallBack and the URL is stored for loading
                        // later.
                        EpisodeFsp episodeFsp = EpisodeFspCache.getInstance().get(url);
                        if (episodeFsp == null) {
                            Log.i(TAG, "userSelectedPlay, no next url, download by :" + url);
                            EpisodeFspCallBack episodeFspCallBack = new EpisodeFspCallBack(currentIndex,
                                    layout.mPlayerEpisodeFspHandle);
                            if (mJsonLoader == null) {
                                mJsonLoader = new JsonLoader(episodeFspCallBack);
                            } else {
                                if (mJsonLoader.isRunning()) {
                                    mJsonLoader.cancel();
                                }
                                mJsonLoader.setObserver(episodeFspCallBack);
                            }
                            loadUrl = url;
                        } else {
                            fsp = layout.getFspFromEpisode(episodeFsp, false);
                            // When the cached entry yields no stream, a connect-timeout toast is
                            // posted to the main thread, yet the switch below still goes ahead
                            // with that empty value.
                            if (!StringUtil.isEmptyString(fsp)) {
                                layout.mEpisodeFsp = episodeFsp.getData();
                                layout.isShowBestvLogo = episodeFsp.getData().getShow_logo();
                            } else {
                                GlobalApplication.getInstance().getMainHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        GlobalApplication.getInstance().showToastRes(R.string.connecttimeout);
                                    }
                                });
                            }
                        }
                    }

                    // The listener is called before the cursor moves, so it receives both the new
                    // position and the old one.
                    mEpisodeViewListener.onEpisodeDataClick(position, mUserPlayPosition, false, mEpisodeData.get(position));

                    // 先上报历史纪录，再切换播放位置
                    Log.i(TAG, "userSelectedPlay, saveHistory");
                    layout.saveHistory(2);

                    // The player fields are rewritten to describe the new episode. The pause and
                    // resume flags and the break reason "2" mark this as an episode switch.
                    mUserPlayPosition = position;
                    layout.mCurrentPos = position;
                    layout.mCurrentIndex = currentIndex;
                    layout.mEpisodeId = episodeInfo.getEpisode_id();
                    layout.mContinuePlay = false;
                    layout.mPlayerStatus = 1;
                    String title = PlayUtil.buildEpisodeTitle(mMediaName, episodeInfo);
                    layout.setVideoTitle(title, true);
                    layout.setReportSerialId(episodeInfo.getEpisode_id());
                    layout.setPlayBreakReason("2");
                    // A click passes isUserClick true and false for the third argument; playNext
                    // and the voice methods pass the opposite.
                    layout.changeEpisodePlay(fsp, "vplay".equals(episodeInfo.getAction_template()),
                            !isUserClick, isUserClick);
                    // The play info is asked for only once the layout has switched to this episode:
                    // the answer comes back on the loader's thread, and one that came before
                    // mCurrentIndex was set was dropped as another episode's (nothing played).
                    if (loadUrl != null) {
                        mJsonLoader.load(loadUrl);
                    }
                } else {
                    if (layout.mPlayerStatusListener != null && layout.mPlayerStatusListener.get() != null) {
                        //通知无播放权限
                        layout.mPlayerStatusListener.get().playerNoAuthority(0, layout.mMediaId);
                        // When there is no relative layout, the play index reported to the
                        // listener falls back to 0.
                        int currPos = layout.mPlayerRelativeLayout != null ? layout.mPlayerRelativeLayout.getCurrentPlayIndex() : 0;
                        layout.mPlayerStatusListener.get().playerToPlay(layout.mMediaId, position, currPos);
                    }

                    mEpisodeViewListener.onEpisodeDataClick(position, mUserPlayPosition, true, mEpisodeData.get(position));

                    // The cursor moves to the refused episode even though nothing plays, so next
                    // and previous are then counted from it.
                    mUserPlayPosition = position;

                    layout.stopPlayback(true);
                    layout.showStopLayout(AbsPlayerFrameLayout.StopScene.PLAYER_NO_AUTHORITY);
                }
            }
        } else if (PlayerDefinitionManager.getInstance().isYoukuPlayer(mPlayerLayout.get())) {
            YoukuPlayerFrameLayout layout = (YoukuPlayerFrameLayout) mPlayerLayout.get();
            if (layout != null) {
                Log.i(TAG, "userSelectedPlay, position:" + position + ",mUserPlayPosition:" + mUserPlayPosition);
                // This branch makes no permission check here and ignores a request for the episode
                // already playing. The cursor moves before the player is asked to switch.
                if (position != mUserPlayPosition) {
                    mEpisodeViewListener.onEpisodeDataClick(position, mUserPlayPosition,
                            (episodeInfo.isShowVip() || episodeInfo.isShowPay()), mEpisodeData.get(position));

                    mUserPlayPosition = position;
                    layout.mCurrentEpisodePosition = mUserPlayPosition;
                    // An episode without an original id cannot be played, so playback stops with
                    // the error layout instead.
                    if (!TextUtils.isEmpty(episodeInfo.getOriginal_id())) {
                        layout.changeYoukuEpisodePlay(mCurrentMediaId, episodeInfo, mUserPlayPosition, isUserClick);
                    } else {
                        //original_id为空时直接提示播放错误
                        layout.stopPlayback(true);
                        layout.showStopLayout(AbsPlayerFrameLayout.StopScene.PLAYER_ERROR);
                    }
                }
            }
        }
    }

    /**
     * 是否拥有下一集
     */
    public boolean canPlayNext() {
        // Only the neighbouring index is checked, so this returns true even when that episode is
        // disabled and playNext would skip further on.
        return getNextPlayPosition() != NO_NEXT_PLAY_INFO;
    }

    /**
     * 是否有上一集
     */
    public boolean canPlayOrangePre() {
        // Like canPlayNext this checks only the adjacent index, and it assumes the layout is a
        // PlayerFrameLayout.
        return getPrePlayOrangePosition() != NO_NEXT_PLAY_INFO;
    }

    /**
     * @param index 指定播放位置，-1时取下一集，缺集时顺延
     */
    public void playNext(int index) {
        // If the panel was never built, it is first built from the player's own episode data using
        // the current cursor and display type.
        AbsPlayerFrameLayout playerFrameLayout = mPlayerLayout.get();
        if (playerFrameLayout != null) {
            if (!isEpisodeViewCreated) {
                init(playerFrameLayout.mEpisodesPageInfo, mUserPlayPosition, mEpisodeDisplayType);
            }
            // NO_NEXT_PLAY_INFO means "the natural next episode", which depends on mIsAll for the
            // orange player and is always +1 for the Youku player.
            if (index == NO_NEXT_PLAY_INFO) {
                index = getNextPlayPosition();
            }
            // Disabled episodes are skipped by moving mUserPlayPosition onto each one in turn and
            // asking again for the next index; the cursor is put back afterwards. An explicit index
            // that points at a disabled episode is replaced by the next enabled one after it. The
            // loop ends only when an enabled episode is found or the index leaves the list.
            int playPosition = mUserPlayPosition;
            // For example, with the cursor at 3, mIsAll true and episodes 4 and 5 disabled, the
            // cursor steps to 4 and then 5, episode 6 is chosen, and the cursor is put back to 3
            // before playback starts.
            while (index != NO_NEXT_PLAY_INFO
                    && playerFrameLayout.mEpisodesPageInfo.getData().getItem().get(index).getDisable() == 1) {
                Log.i(TAG, "episode lack, index:" + index);
                mUserPlayPosition = index;
                index = getNextPlayPosition();
            }
            mUserPlayPosition = playPosition;
            if (index == NO_NEXT_PLAY_INFO) {
                Log.e(TAG, "playNext, index invalid");
                return;
            }
            // In full screen, focus moves to the player so the panel does not keep it during the
            // switch.
            if (playerFrameLayout.isFullScreen()) {
                playerFrameLayout.requestFocus();
            }

            Log.i(TAG, "playNext, index:" + index + ", mUserPlayPosition:" + mUserPlayPosition);
            userSelectedPlay(index, playerFrameLayout.mEpisodesPageInfo.getData().getItem().get(index), false, true);
        }
    }

    /**
     * 播放上一个
     */
    public void playOrangePre() {
        // Unlike playNext, this does not skip disabled episodes; the adjacent previous one is
        // played as it is.
        PlayerFrameLayout playerFrameLayout = (PlayerFrameLayout) mPlayerLayout.get();
        if (playerFrameLayout != null) {
            int index = getPrePlayOrangePosition();
            if (index == NO_NEXT_PLAY_INFO) {
                Log.e(TAG, "playPre, index invalid");
                return;
            }

            Log.i(TAG, "playPre, index:" + index + ", mUserPlayPosition:" + mUserPlayPosition);
            userSelectedPlay(index, playerFrameLayout.mEpisodesPageInfo.getData().getItem().get(index), false, true);
        }
    }

    /**
     * 通过语音获取剧集位置
     */
    public int getPlayOrangeIndexByVoice(String indexName) {
        // Matches the spoken name against each episode's index string, ignoring case; the first
        // match wins. It returns -1 when there is no match, no episodes or no player.
        PlayerFrameLayout playerFrameLayout = (PlayerFrameLayout) mPlayerLayout.get();
        if (playerFrameLayout != null) {
            List<EpisodesPageInfo.EpisodeData.Episode> episodes = playerFrameLayout.mEpisodesPageInfo.getData().getItem();
            if (episodes != null && episodes.size() != 0) {
                for (int i = 0; i < episodes.size(); i++) {
                    if (indexName.equalsIgnoreCase(episodes.get(i).getIndex())) {
                        return i;
                    }
                }
            }
        }

        return NO_NEXT_PLAY_INFO;
    }

    /**
     * 通过语音播放指定集
     */
    public void playOrangeIndexByVoice(int index) {
        Log.i(TAG, "playIndexByVoice, index:" + index + ", mUserPlayPosition:" + mUserPlayPosition);
        PlayerFrameLayout playerFrameLayout = (PlayerFrameLayout) mPlayerLayout.get();
        if (playerFrameLayout != null) {
            // An index outside the list is ignored without any message.
            if (index >= 0 && index < playerFrameLayout.mEpisodesPageInfo.getData().getItem().size()) {
                userSelectedPlay(index, playerFrameLayout.mEpisodesPageInfo.getData().getItem().get(index), false, true);
            }
        }
    }

    /**
     * 获取下一集
     */
    private int getNextPlayPosition() {
        // With mIsAll true and the cursor at 9 of 10 episodes, 9 + 1 = 10 is out of range, so -1
        // is returned. For a player layout of any other kind the index stays -1.
        Log.i(TAG, "getNextPlayPosition mIsAll:" + mIsAll + ",mUserPlayPosition:" + mUserPlayPosition);
        int result = NO_NEXT_PLAY_INFO;

        AbsPlayerFrameLayout playerFrameLayout = mPlayerLayout.get();
        if (playerFrameLayout != null) {
            int index = NO_NEXT_PLAY_INFO;
            if (PlayerDefinitionManager.getInstance().isOrangePlayer(playerFrameLayout)) {
                if (mIsAll) {
                    index = mUserPlayPosition + 1;
                } else {
                    index = mUserPlayPosition - 1;
                }
            } else if (PlayerDefinitionManager.getInstance().isYoukuPlayer(playerFrameLayout)) {
                index = mUserPlayPosition + 1;
            }

            // Only the list bounds are checked here; whether the episode is disabled is left to
            // the callers.
            if (index < 0 || index >= playerFrameLayout.mEpisodesPageInfo.getData().getItem().size()) {
                index = NO_NEXT_PLAY_INFO;
            }

            result = index;
        }

        return result;
    }

    /**
     * 获取上一集位置
     */
    private int getPrePlayOrangePosition() {
        int result = NO_NEXT_PLAY_INFO;
        PlayerFrameLayout playerFrameLayout = (PlayerFrameLayout) mPlayerLayout.get();
        if (playerFrameLayout != null) {
            int index = NO_NEXT_PLAY_INFO;
            // This is the mirror of getNextPlayPosition, and it is used only for the
            // PlayerFrameLayout case.
            if (mIsAll) {
                index = mUserPlayPosition - 1;
            } else {
                index = mUserPlayPosition + 1;
            }

            if (index < 0 || index >= playerFrameLayout.mEpisodesPageInfo.getData().getItem().size()) {
                index = NO_NEXT_PLAY_INFO;
            }

            result = index;
        }

        return result;
    }

    /**
     * 获取下一集视频的标题
     *
     * @return String
     */
    public String getNextOrangeVideoTitle() {
        // Returns null when there is no episode data, no next episode, or only disabled episodes
        // until the end of the list.
        String result = null;
        if (mEpisodeData != null) {
            int index = getNextPlayPosition();
            if (index >= mEpisodeData.size() || index < 0) {
                return result;
            }

            // The loop moves mUserPlayPosition onto each disabled episode in turn to ask for the
            // one after it, and puts the play cursor back before returning; it also sets
            // mEpisodeLack.
            int playPosition = mUserPlayPosition;
            while (mEpisodeData.get(index).getDisable() == 1) {
                Log.i(TAG, "episode lack :" + mEpisodeData.get(index).getName());
                mUserPlayPosition = index;
                index = getNextPlayPosition();
                mEpisodeLack = true;
                if (index >= mEpisodeData.size() || index < 0) {
                    mUserPlayPosition = playPosition;
                    return result;
                }
            }
            mUserPlayPosition = playPosition;

            // The title comes from the media name plus the episode found, which may lie several
            // positions past the cursor.
            result = PlayUtil.buildEpisodeTitle(mMediaName, mEpisodeData.get(index));
        }
        return result;
    }

    /**
     * tab获取焦点
     */
    public boolean requestTabFocus() {
        // Returns false when the UI has not been built yet.
        if (mEpisodeTabRecyclerview != null) {
            return mEpisodeTabRecyclerview.requestFocus();
        }
        return false;
    }

    /**
     * 焦点至数据列表
     */
    public void requestDataFocus() {
        // When neither the playing view nor the last focused view can take focus, the list itself
        // is asked to take it.
        if (mEpisodeDataRecyclerview != null) {
            boolean result = setCurrentPlayFocus();
            if (!result) {
                mEpisodeDataRecyclerview.requestFocus();
            }
        }
    }

    /**
     * 改变当前播放集数的颜色
     */
    public void changePlayEpisodeColor(int playIndex, int lastPlayPosition) {
        // Both positions must be valid indexes. If they are equal, the flag ends up true, because
        // it is set to false first and then to true.
        Log.d(TAG, "changePlayEpisodeColor playIndex:" + playIndex + ",lastPlayIndex:" + lastPlayPosition);
        mEpisodeData.get(lastPlayPosition).setCurrentPlay(false);
        mEpisodeData.get(playIndex).setCurrentPlay(true);
        mEpisodeDataAdapter.notifyItemChanged(lastPlayPosition);
        mEpisodeDataAdapter.notifyItemChanged(playIndex);
        // Updating this keeps the next refreshViewHolderAnim in showEpisodeView starting from the
        // episode just marked.
        mLastPlayPosition = playIndex;
    }

    /**
     * 刷新tab状态
     */
    public void refreshTabStatus(int currEpisodeSelectedPosition) {
        // Delegates to EpisodeUtils with the current display type and the tab views.
        EpisodeUtils.refreshTabSelectStatus(mEpisodeItemDisplayType, currEpisodeSelectedPosition, mEpisodeTabRecyclerview, mEpisodeTabAdapter);
    }


    /**
     * 刷新界面（VIP或某集收费等在支付成功后，刷新界面）
     */
    public void refreshAfterPaySuccess() {
        // The focus memories are dropped because the adapter rebinds its rows after the tags
        // change, and the stored views may no longer show the same episodes.
        mPlayingView = null;//准备替换当前焦点
        mLastFocusView = null;//准备替换最后一个焦点
        if (mEpisodeDataAdapter != null) {
            mEpisodeDataAdapter.resetVipPayTags();
        }
    }

    /**
     * 数据适配回调，用于获取当前播放集
     */
    public interface OnCurrentPlayEpisodeInitCallback {
        /**
         * 当前播放的集数
         *
         * @param view       UI视图
         * @param position   集数位置
         * @param viewHolder ViewHolder
         */
        void onCurrentPlay(View view, int position, EpisodeViewHolder viewHolder);
    }

    /**
     * 记录当前播放项视图
     */
    public OnCurrentPlayEpisodeInitCallback mCurrentPlayEpisodeInitCallback = new OnCurrentPlayEpisodeInitCallback() {
        // The adapter reports the row of the playing episode here. Only the view is kept, for
        // setCurrentPlayFocus and showEpisodeView to focus.
        @Override
        public void onCurrentPlay(View view, int position, EpisodeViewHolder viewHolder) {
            mPlayingView = view;
        }
    };


    /**
     * Puts a fixed 16px gap to the right of each tab in TAB_UP mode.
     */
    private RecyclerView.ItemDecoration mTabUpRecyclerViewItemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.set(0, 0, ResourceCache.getCachedDimension(R.dimen.dimen_16px), 0);
        }
    };

    /**
     * Adds no spacing. As a separate instance it is removed and added on its own in the TAB_DOWN
     * branch of initTabAdapter.
     */
    private RecyclerView.ItemDecoration mTabDownRecyclerViewItemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.set(0, 0, 0, 0);
        }
    };

}
