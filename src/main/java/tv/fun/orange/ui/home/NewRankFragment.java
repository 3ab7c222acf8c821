/*
 * Drives a home-screen rank page made of three parts: a vertical list of rank tabs, a list of the
 * selected tab's media rows, and an embedded player that plays one tab's list at a time. applyData
 * receives the tabs. A debounced handler message then looks up the selected tab's URL in an LRU
 * cache of loaded lists, or starts a JsonLoader download whose observer passes each page to
 * showPlayList. Two list slots are kept apart: the showing list, which is the selected tab's rows,
 * and the playing list, which is the tab the player walks through. Clicks, tab changes and player
 * callbacks copy data between these two slots. Playback is scheduled by startToPlayAfter through a
 * delayed message that may call resetState, and is ended by stopToPlay. Player callbacks advance
 * rows, and after a tab's last row they move on to the next tab.
 */
package tv.fun.orange.ui.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import tv.fun.orange.MediaClickHelper;
import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.bean.RetrieveListObject;
import tv.fun.orange.media.bean.RetrieveTabData;
import tv.fun.orange.bean.RetrieveTabObject;
import tv.fun.orange.bean.SpecialData;
import tv.fun.orange.bean.SpecialMediaData;
import tv.fun.orange.bean.SvideoInfo;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.data.PreferenceStore;
import tv.fun.orange.common.ui.dialog.LoadingBar;
import tv.fun.orange.common.utils.DevicesStrategy;
import tv.fun.orange.widget.FocusTextView;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.constants.MediaConstant;
import tv.fun.orange.constants.PlaybackState;
import tv.fun.orange.db.HandleDbManager;
import tv.fun.orange.player.AbsPlayerFrameLayout;
import tv.fun.orange.player.ui.PlayerFrameLayout;
import tv.fun.orange.report.ReportData;
import tv.fun.orange.report.ReportManager;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.ui.dialog.MiniProgramQrDialog;
import tv.fun.orange.ui.dialog.RetrieveTopTabDialog;
import tv.fun.orange.ui.giftrain.GiftRainLayoutManager;
import tv.fun.orange.ui.special.AnchorPlayerActivity;
import tv.fun.orange.widget.MiddleRecyclerView;
import tv.fun.orange.widget.TabTopTipImage;

@SuppressLint({"ValidFragment", "NewApi"})
public class NewRankFragment extends BaseFragment<RetrieveTabObject> implements View.OnClickListener, LoadingBar.LoadingDataObserver, AbsPlayerFrameLayout.PlayerStatusListener {
    private static final String TAG = "NewRankFragment";

    // Message codes and delays used with mHandler. MSG_REFRESH_PLAYING_ICON is posted 128 ms after
    // list or playback changes, so the playing icons are redrawn once the list has been laid out.
    // MSG_START_PLAY is posted DELAY_START_PLAY (1000 ms) after an enter, start or panel click.
    // Each post first removes a pending one, so a burst of calls yields a single start.
    public static final int MSG_REFRESH_PLAYING_ICON = 1;
    public static final long DELAY_REFRESH_PLAYING_ICON = 128L;
    public static final long DELAY_START_PLAY = 1000L;
    public static final int MSG_START_PLAY = 256;

    //播放框
    private PlayerFrameLayout mPlayerLayout;
    // The list handed to the player. resetState rebuilds it from mPlayingData's items, and
    // refreshPlayingData swaps its items. startToPlayAfter schedules a start only while it holds
    // at least one item, and playerToPlay indexes into it with the player's true index.
    private SpecialMediaData mPlayMediaData;
    private View mPlayerFocusLayout;
    private FocusTextView mPlayingTitle;
    private LinearLayout mFunctionLayout;
    private RelativeLayout mAnchorLayout;
    private ImageView mAnchorIcon;
    private TextView mAnchorName;
    private TextView mFavoriteText;//关注
    private RelativeLayout mShareLayout;
    private RelativeLayout mZanLayout;
    private TextView mZanName;
    private ImageView mZanIcon;
    //底部渐变遮罩层
    private ImageView mBottomShader;

    // Loaded rank lists keyed by tab URL. onCreate sizes the cache to 4 entries on low-end devices
    // and 8 otherwise, and every entry weighs 1, so the limit is a count of lists. showPlayList
    // stores first pages here and replaces entries with merged lists when later pages arrive.
    private LruCache<String, SpecialData> mSpecialCache;
    // The list bound to the rank RecyclerView and its URL, which follow the selected tab. onClick
    // looks up the playing row in this list, and the refresh message swaps it when the tab
    // changes.
    private SpecialData mShowingData;
    private String mShowingUrl;
    // The paged URL of the latest download. Each RankDataLoadObserver sets it when it is created,
    // and showPlayList clears it when a download of that same URL fails.
    private String mLoadingUrl;
    // The list the player walks through and its URL, which follow mRankTabIndex. They can differ
    // from the showing pair while the user browses another tab during playback. Clicking a row of
    // the showing list copies the showing pair into these fields.
    private SpecialData mPlayingData;
    private String mPlayingUrl;

    private MiddleRecyclerView mTabRecyclerView;
    private GiftRainLayoutManager mTabLayoutManager;
    private RankTabAdapter2 mTabAdapter;
    private RetrieveTabObject mTabObject;

    private MiddleRecyclerView mRankRecyclerView;
    private GiftRainLayoutManager mRankLayoutManager;
    private RankTabAdapter mRankAdapter;
    private RelativeLayout mRankContentLayout;

    private HashMap<String, Integer> mTabPositions = new HashMap<>();
    // mRankTabIndex is the tab whose list is playing, and mSelectedTab is the tab highlighted in
    // the tab list; the two differ while the user browses. mDefaultTabIndex is the tab loaded
    // first. mPlayingRankIndex is the playing row, and -1 means no row has played yet.
    private int mRankTabIndex = 0;
    public int mSelectedTab = 0;
    private int mDefaultTabIndex = 0;
    private int mRankScrollPosition = 0;
    private int mPlayingRankIndex = -1;
    private int mSelectedRankPosition = 0;      // 选中的item的位置

    private JsonLoader mJsonLoader = null;
    // mDownloadDefaultFirstTime stays true until the first list arrives. loadTabData sets
    // mAutoDownloadNext when playback moves to the next tab. While either flag is set,
    // showPlayList makes the arriving list the playing list instead of merging it as a further
    // page.
    private boolean mDownloadDefaultFirstTime = true;
    private boolean mAutoDownloadNext = false;
    // Set in onPause and cleared in onResume. playerOnPrepare pauses a video that becomes ready in
    // between, and onResume restarts playback only when this flag was set.
    private boolean mPausedInBackstage = false;
    protected boolean mSkipStartPlay = false;
    private boolean mPlayNextSpecial = false;
    private int mScrollTarget = 0;
    private int mFailedDownloads = 0;

    // True while the embedded player is meant to be running. resetState does nothing while it is
    // set, which is why loadTabData and stopToPlay clear it before a fresh start. sPaused is
    // static, so the user's pause state is shared by every instance of this fragment.
    private boolean mPipPlaying = false;
    private static boolean sPaused = false;
    private boolean mZaned = false;

    // Handles the refresh-list message (16), the delayed start and the icon refresh, all on the
    // thread that created the fragment.
    private RankMessageHandler mHandler = new RankMessageHandler(this);

    // A rank row click within this many milliseconds of the last accepted click is ignored. The
    // field is static, so the interval is the same for every instance.
    private static long mClickIgnoreInterval = 1000; //防快速连点
    private long mLastClickTime = 0; //上次点击的时间

    // Stores the tab type in the argument bundle. onCreate copies it back into tabType, so the
    // value survives when the fragment is re-created from its arguments.
    public static NewRankFragment newInstance(String tabType) {
        Bundle args = new Bundle();
        Log.i(TAG, "tab_type:" + tabType);
        args.putString("tab_type", tabType);
        NewRankFragment fragment = new NewRankFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // The tab type passed to BaseFragment is empty; onCreate fills in tabType from the arguments
    // afterwards.
    public NewRankFragment() {
        super("", RetrieveTabObject.class);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        Log.d(TAG, "onCreate [TabType:" + tabType + "] args:" + args);
        if (args != null) {
            if (args.containsKey("tab_type")) {
                tabType = args.getString("tab_type");
            }
            Log.d(TAG, "onCreate [TabType:" + tabType + "] after set args");
        }

        // The cache holds 4 lists on low-end devices and 8 on others. Because sizeOf returns 1 for
        // every entry, this number is the count of lists kept.
        int size = (DevicesStrategy.isLowEndDevice()) ? 4 : 8;
        mSpecialCache = new LruCache<String, SpecialData>(size) {
            // An evicted list is only dropped: onRemoved does nothing, and weigh gives each entry
            // a size of 1.
            protected void entryRemoved(boolean evicted, String key, SpecialData oldValue, SpecialData newValue) {
                onRemoved(evicted, key, oldValue, newValue);
            }

            @Override
            protected int sizeOf(String key, SpecialData value) {
                return weigh(key, value);
            }

            protected int weigh(String key, SpecialData value) {
                return 1;
            }

            protected void onRemoved(boolean evicted, String key, SpecialData oldValue, SpecialData newValue){};
        };
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View ret = super.onCreateView(inflater, container, savedInstanceState);
        return ret;
    }

    // 根据layout生成相对应的View
    @Override
    public void inflateRootView(LayoutInflater inflater) {
        // Inflates the layout and wires up the tab list, the rank list and the player panel. Only
        // views and listeners are set up here; the data arrives later through applyData.
        rootView = inflater.inflate(R.layout.app_home_rank_fragment_layout, null);

        mTabRecyclerView = rootView.findViewById(R.id.recycler_rank_tab_list);
        mTabLayoutManager = new GiftRainLayoutManager(getActivity(), 1, false);
        mTabRecyclerView.setLayoutManager(mTabLayoutManager);
        // Focus is kept from leaving the tab list to the left or downward.
        mTabRecyclerView.setBlockFocusOutDirections(View.FOCUS_LEFT, View.FOCUS_DOWN);
        mTabRecyclerView.setRememberFocus(true);

        mRankContentLayout = rootView.findViewById(R.id.rlRankContent);
        mRankRecyclerView = rootView.findViewById(R.id.recycler_rank_list);
        mRankLayoutManager = new GiftRainLayoutManager(getActivity(), 1, false);
        mRankRecyclerView.setLayoutManager(mRankLayoutManager);
        // The rank list blocks only downward focus exit.
        mRankRecyclerView.setBlockFocusOutDirections(View.FOCUS_DOWN);
        mRankAdapter = new RankTabAdapter(getActivity());
        mRankAdapter.setOnItemSelectedListener(new TvRecyclerView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view, int position) {
                // Records the selected row and recolours its text by focus and selection state. A
                // view whose tag is null makes the call throw NullPointerException, which is
                // caught and logged.
                mSelectedRankPosition = position;
                try {
                    ((RankDataViewHolder)view.getTag()).updateTextColor(mRankRecyclerView.hasFocus(), true);
                } catch (NullPointerException e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onItemLostSelected(View view, int position) {
                try {
                    Log.d(TAG, "==onItemLostSelected==" + position);
                    ((RankDataViewHolder)view.getTag()).updateTextColor(mRankRecyclerView.hasFocus(), false);
                } catch (NullPointerException e){
                    e.printStackTrace();
                }
            }
        });
        mRankAdapter.setOnItemClickListener(new TvRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //判断是否是快速重复的点击动作
                Log.i(TAG, "mRecyclerView onItemClick, index:" + position);
                // Only accepted clicks update mLastClickTime. With an accepted click at 5000 ms, a
                // click at 5600 ms is ignored and one at 6000 ms is handled, because 1000 is not
                // less than the interval.
                if (SystemClock.elapsedRealtime() - mLastClickTime < mClickIgnoreInterval) {
                    Log.i(TAG, "mRecyclerView onItemClick, ignore");
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                // Remembers the selected tab's URL in the tab adapter before the click is handled.
                mTabAdapter.setTabUrl(mTabObject.getData().getItems().get(mSelectedTab).getUrl());
                // When the showing list is not the playing one, the click adopts it. The playing
                // row is reset to -1 so the check below starts a new video. The showing list and
                // URL become the playing ones, the selected tab becomes mRankTabIndex, and the
                // player receives the new list with the clicked position.
                if (!TextUtils.isEmpty(mShowingUrl) && !mShowingUrl.equals(mPlayingUrl)) {
                    Log.i(TAG, "mPlayingList onItemClick, mShowingData != mPlayingData");
                    mPlayingRankIndex = -1;
                    mPlayingData = mShowingData;
                    mPlayingUrl = mShowingUrl;
                    mRankAdapter.setFocusId(mTabAdapter.getTabUrl(mSelectedTab));
                    mRankTabIndex = mSelectedTab;
                    mTabRecyclerView.selectItem(mRankTabIndex);
                    refreshPlayingData(mPlayingData.getItems(), position);
                }
                // Clicking the row that is already playing toggles pause through the static flag:
                // a paused player resumes and a running one pauses. Clicking any other row starts
                // that row's video.
                if (mPlayingRankIndex == position) {
                    if (NewRankFragment.loadLocalDefaultData()) {
                        NewRankFragment.setPaused(false);
                        mPlayerLayout.start();
                    } else {
                        NewRankFragment.setPaused(true);
                        mPlayerLayout.pause();
                    }

                    mRankRecyclerView.refreshPlayingIcons();
                } else {
                    // getHomeTabIndex moves the tab highlight back to mRankTabIndex, so the tab
                    // list shows the tab that is now playing.
                    getHomeTabIndex();//播放前将选中的栏目恢复为正在播放的栏目
                    mPlayerLayout.playSpecialIndexVideo(position);
                    // Marks playback as running and clears mSkipStartPlay, so a later onStart may
                    // start playback again.
                    mPipPlaying = true;
                    mSkipStartPlay = false;

                    mShareLayout.setVisibility(View.VISIBLE);
                    if(!mHandler.hasMessages(1000)){
                        mHandler.sendEmptyMessageDelayed(1000, DELAY_REFRESH_PLAYING_ICON);
                    }

                    //上报播放
                    ReportData.getInstance().reset();
                    ReportManager.getInstance().resetSession();

                    final MediaExtend mediaExtend = mRankAdapter.getItem(position);

                    ReportData.getInstance().setSource(mediaExtend.getSource());

                    //推荐位placeInfo上报
                    if (!TextUtils.isEmpty(mediaExtend.getStp())) {
                        StringBuffer placeInfo = new StringBuffer();
                        placeInfo.append(mediaExtend.getAction_template());
                        placeInfo.append(":" + MediaClickHelper.resolveActionId(mediaExtend.getAction_template(), mediaExtend));
                        placeInfo.append(":" + mediaExtend.getStp());
                        placeInfo.append(":" + mediaExtend.getMtype());

                        ReportUtil.reportRecommendShowValues(ReportData.getInstance(), "1", ReportData.getInstance().getPageInfo(), placeInfo.toString());
                    }

                    ReportData.getInstance().setTabName(mTabAdapter.getTabName(mSelectedTab));
                    ReportData.getInstance().setClickType("1");
                    ReportData.getInstance().setMediaId(mediaExtend.getMedia_id());
                    ReportData.getInstance().setClickId("4");
                    ReportData.getInstance().setPlayType("2");
                    ReportData.getInstance().setMediaType(mediaExtend.getMtype());
                    ReportUtil.reportClick(ReportData.getInstance());
                }
            }
        });

        // Each rank row gets a bottom gap of the dimen_24px size and no right gap.
        final int px16dp = (int) (getResources().getDimension(R.dimen.dimen_24px));
        mRankRecyclerView.addItemDecoration(new ItemSpaceDecoration(0, px16dp));

        mRankRecyclerView.setAdapter(mRankAdapter);

        mPlayerLayout = rootView.findViewById(R.id.player_layout);
        // The player reports complete, error, prepare, to-play and window changes back through the
        // PlayerStatusListener methods below.
        mPlayerLayout.setPlayerStatusListener(this);
        mPlayerLayout.setShowProgress();
        mPlayerLayout.setPlayerPage("newshome");
        mPlayingTitle = rootView.findViewById(R.id.playing_item_title);
        mPlayerFocusLayout = rootView.findViewById(R.id.rank_player_focus_layout);
        // Clicks on the player panel, the anchor name, the favourite text, share and zan all go to
        // onClick, which tells them apart by view id.
        mPlayerFocusLayout.setOnClickListener(this);
        mFunctionLayout = rootView.findViewById(R.id.ll_rank_functionLayout);
        mAnchorLayout = rootView.findViewById(R.id.anchor_layout);
        mAnchorIcon = rootView.findViewById(R.id.anchor_top_icon);
        mAnchorName = rootView.findViewById(R.id.anchor_top_name);
        mAnchorName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mAnchorLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.anchor_bg_focus));
                } else {
                    mAnchorLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.rank_fragment_anchor_bg_normal));
                }
            }
        });
        mFavoriteText = rootView.findViewById(R.id.rank_favorite);
        mShareLayout = rootView.findViewById(R.id.share_layout);
        mZanLayout = rootView.findViewById(R.id.zan_layout);
        mZanName = rootView.findViewById(R.id.zan_name);
        mZanIcon = rootView.findViewById(R.id.zan_icon);

        mBottomShader = rootView.findViewById(R.id.rank_bottom_shader);

        mAnchorName.setOnClickListener(this);
        mFavoriteText.setOnClickListener(this);
        mShareLayout.setOnClickListener(this);
        mZanLayout.setOnClickListener(this);

        // While focused, the zan icon shows its focus image. On focus loss it shows the zaned or
        // the plain image according to mZaned, which matches what updateZanView draws.
        mZanLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    mZanIcon.setBackgroundResource(R.drawable.icon_focus_zan);
                }else {
                    if(mZaned){
                        mZanIcon.setBackgroundResource(R.drawable.icon_focus_zaned);
                    } else {
                        mZanIcon.setBackgroundResource(R.drawable.icon_zan);
                    }
                }
            }
        });
    }

    @Override
    public boolean applyData(Object data) {
        // Returns true only when the tab list was taken. It returns false without any change when
        // the fragment is detached, has no root view, or the player has not been released, so a
        // refresh never replaces the tabs under an active player.
        boolean ret = false;

        Log.i(TAG, "onRefresh");

        if (isDetached()) {
            Log.d(TAG, "onRefresh fragment is detached, return");
            return ret;
        }

        if (rootView == null) {
            Log.d(TAG, "onRefresh fragment is not create view, return");
            return ret;
        }

        if (data instanceof RetrieveTabObject) {
            if (mPlayerLayout != null && !mPlayerLayout.isRelease()) {
                Log.d(TAG, "onRefresh: player is playing, not refresh");
                return ret;
            }
            ret = true;
            mTabObject = (RetrieveTabObject) data;

            // Pinned tabs are moved to the front before the adapter sees the list. A loading bar
            // is shown, and showPlayList hides it when the first list arrives.
            reorderTopTabs();
            LoadingBar.getInstance().showWithOptions(getActivity(), true, this);
            prepareRefreshData();
            // On the first data, the tab adapter is built, the default tab is selected and
            // reported, and a refresh message is posted 300 ms later to fetch that tab's list.
            // Later data only replaces the tab items, scrolls the tab list to the top and hides
            // the loading bar.
            if (mTabAdapter == null) {
                mTabAdapter = new RankTabAdapter2(getActivity());
                mSelectedTab = mDefaultTabIndex;

                ReportData.getInstance().setTabName(mTabObject.getData().getItems().get(mDefaultTabIndex).getName());

                mTabObject.getData().getItems().get(mSelectedTab).setSelected(true);
                mTabAdapter.setItems(mTabObject.getData().getItems());
                mTabAdapter.setOnItemSelectedListener(new TvRecyclerView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(View view, int position) {
                        Log.i(TAG, "tab onItemSelected position:" + position);
                        Log.i(TAG, "tab onItemSelected onItemSelected:" + mSelectedTab);
                        try {
                            ((RankTabViewHolder)view.getTag()).setTabStatus(true);
                        } catch (NullPointerException e){
                            e.printStackTrace();
                        }

                        showTopTipDelayed(view, mSelectedTab, position);

                        // Only a real tab change reschedules the refresh. sendRefreshMessage drops
                        // any pending refresh, so moving across tabs 1, 2 and 3 with each step
                        // within 300 ms loads only tab 3.
                        if (mSelectedTab != position) {
                            mSelectedTab = position;
                            ReportData.getInstance().setTabName(mTabObject.getData().getItems().get(position).getName());
                            sendRefreshMessage(16, 300L);
                        }
                    }

                    @Override
                    public void onItemLostSelected(View view, int position) {
                        Log.i(TAG, "tab onItemLostSelected position:" + position);
                        try {
                            ((RankTabViewHolder)view.getTag()).setTabStatus(false);
                            HomeActivity activity = (HomeActivity)getActivity();
                            if(mRankRecyclerView.hasFocus() || mPlayerFocusLayout.hasFocus() || activity.getTabBar().hasFocus()){
                                ((RankTabViewHolder)view.getTag()).setTabStatus(false);
                            }
                        } catch (NullPointerException e){
                            e.printStackTrace();
                        }
                    }
                });

                // The default tab's URL is handed to the tab adapter before the adapter is
                // attached, so the first refresh message reads it.
                mTabAdapter.setTabUrl(mTabObject.getData().getItems().get(mDefaultTabIndex).getUrl());

                mTabRecyclerView.setAdapter(mTabAdapter);

                mTabRecyclerView.scrollToPosition(mRankTabIndex);

                mRankTabIndex = mDefaultTabIndex;

                //首次自动下载默认的排行榜数据
                sendRefreshMessage(16, 300L);
            } else {
                mTabAdapter.setItems(mTabObject.getData().getItems());
                mTabAdapter.notifyDataSetChanged();
                mTabLayoutManager.scrollToPosition(0);
                LoadingBar.getInstance().hide();
            }
        } else {
            throw new IllegalArgumentException("NewRankFragment: OnRefresh data type not match, need ListDataObject, but data type is " + data.getClass());
        }

        return ret;
    }

    private TabTopTipImage mTopTipImage;
    private boolean mTopTipShown;

    // Shows the pin hint at most once per visit, because onEnter and onExit clear mTopTipShown.
    // The hint never shows after the user has pinned a tab, and it does not show once the hint
    // image reports no shows left.
    private void showTopTipDelayed(final View view, int oldPos, final int position){
        if(mTopTipShown
                || PreferenceStore.getInstance().getBoolean("key_rank_top_tab_tip_show", false)
                || (mTopTipImage != null && mTopTipImage.getLeftShowNum() <= 0)){
            return;
        }

        // The body runs 30 ms later. It builds the hint image lazily with vertical limits derived
        // from the step length, and it shows the hint only when the tab at position 2 is selected.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mTopTipImage == null){
                    mTopTipImage = new TabTopTipImage(getContext());

                    if(mTabLayoutManager != null){
                        int stepLen = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_69px);
                        // With step length s, the hint may sit from the dimen_160px offset minus
                        // s/3 down to the screen height minus 11s/4. For example, s = 60 gives a
                        // top bound of the offset minus 20 and a bottom bound of the height minus
                        // 165.
                        int minTop = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_160px) - stepLen / 3;
                        int maxTop = GlobalApplication.screenHeight - stepLen * 11 / 4;

                        mTopTipImage.setMaxTop(maxTop);
                        mTopTipImage.setMinTop(minTop);
                        mTopTipImage.setStepLen(stepLen);
                    }
                }

                if(position == 2 && !mTopTipImage.isShow()) {
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);

                    int left = location[0] + view.getWidth() * 3 / 4;
                    // The hint is placed three quarters of the way across the tab view. Vertically
                    // it sits 2/3 of a step plus one step per tab below the list's top offset, so
                    // position 2 with step s gives offset + 2s/3 + 2s, which is offset + 200 for s
                    // = 75.
                    int top = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_160px) + mTopTipImage.getStepLen() * 2 / 3 + position * mTopTipImage.getStepLen();
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_384px),
                            GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_78px));
                    params.topMargin = top;
                    params.leftMargin = left;
                    mTopTipImage.show(mRankContentLayout, params);
                    mTopTipShown = true;
                }
            }
        }, 30);

    }

    // Moves the tabs named in the stored comma list to index 1 onward, with the last name first.
    // For items [X, A, C, B] and stored names "A,B", the reversed scan collects [B, A], removal
    // leaves [X, C], and the insert gives [X, B, A, C]. Names that match no tab are skipped.
    private void reorderTopTabs(){
        String topTabNames = PreferenceStore.getInstance().getString("key_rank_top_tab_names", "");
        if(TextUtils.isEmpty(topTabNames)){
            return;
        }

        String[] topTabArray = topTabNames.split(",");
        if(topTabArray.length <= 0){
            return;
        }

        if(mTabObject.getData() != null && mTabObject.getData().getItems().size() > 0){
            List<RetrieveTabData.RetrieveTabItem> retrieveTabItemList = new ArrayList<>();
            for(int i = 0; i < topTabArray.length; i++){
                for(int j = 0; j < mTabObject.getData().getItems().size(); j++){
                    // Names are read from the end of the array, so the most recently pinned tab,
                    // which showTopTabDialog appends last, ends up at index 1.
                    if(mTabObject.getData().getItems().get(j).getName().equals(topTabArray[topTabArray.length - i - 1])){
                        retrieveTabItemList.add(mTabObject.getData().getItems().get(j));
                        break;
                    }
                }
            }
            if(retrieveTabItemList.size() > 0){
                for(RetrieveTabData.RetrieveTabItem item : retrieveTabItemList){
                    mTabObject.getData().getItems().remove(item);
                }
            }
            // Runs even when no name matched; inserting an empty list leaves the tabs unchanged.
            mTabObject.getData().getItems().addAll(1, retrieveTabItemList);
        }
    }

    // Makes the tab list, the rank list and the player panel visible; each view is null-checked
    // first.
    public void prepareRefreshData() {
        if (mTabRecyclerView != null) {
            mTabRecyclerView.setVisibility(View.VISIBLE);
        }

        if (mRankRecyclerView != null) {
            mRankRecyclerView.setVisibility(View.VISIBLE);
        }

        if (mPlayerFocusLayout != null) {
            mPlayerFocusLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The item is looked up in the showing list at the playing index before the view is known.
        // It stays null until a row of the showing list has played.
        MediaExtend mediaExtend = null;
        if (mShowingData != null && mShowingData.getItems() != null
                && mPlayingRankIndex >= 0 && mPlayingRankIndex < mShowingData.getItems().length) {
            mediaExtend = mShowingData.getItems()[mPlayingRankIndex];
        }

        // The anchor, share and favourite actions need a row from the showing list and do nothing
        // while mediaExtend is null. The zan and player panel actions work without it.
        if(R.id.anchor_top_name == v.getId() && mediaExtend != null){
            // Playback stops before the anchor page opens. The new-task flag is needed because the
            // activity is started from the application context rather than from an activity.
            stopToPlay();
            Intent anchorIntent = new Intent();
            anchorIntent.setClass(GlobalApplication.getApplication(), AnchorPlayerActivity.class);
            anchorIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            anchorIntent.putExtra("anchor_id", String.valueOf(mediaExtend.getAnchor_id()));
            GlobalApplication.getApplication().startActivity(anchorIntent);

            ReportData.getInstance().reset();
            ReportManager.getInstance().resetSession();
            ReportData.getInstance().setClickName("关联主播");
            ReportData.getInstance().setClickId("3");
            ReportData.getInstance().setAnchorId(String.valueOf(mediaExtend.getAnchor_id()));
            ReportUtil.reportClick(ReportData.getInstance());
        } else if(R.id.share_layout == v.getId() && mediaExtend != null){
            MiniProgramQrDialog.showQr(getActivity(), mediaExtend);
            //分享前上报
            ReportData.getInstance().reset();
            ReportManager.getInstance().resetSession();

            // The share click is reported through a separate ReportData that carries the page name
            // from the shared instance and this row's media id.
            ReportData reportData = new ReportData();
            reportData.setClickName(ReportData.getInstance().getPageName());
            reportData.setMediaId(mediaExtend.getMedia_id());
            //上报分享，上报id为29
            reportData.setClickId("29");
            ReportUtil.reportClick(reportData);
        } else if(R.id.rank_favorite == v.getId() && mediaExtend != null){
            toggleAnchorFavorite(mediaExtend);
        } else if(R.id.zan_layout == v.getId()){
            toggleZan(mZaned);
        } else if(R.id.rank_player_focus_layout == v.getId()) {
            // When checkEnterLandH5 returns true, handling ends here. Otherwise a running embedded
            // player is resumed if needed, cleared of the paused flag, switched to full screen and
            // given focus, with the bottom shade hidden. A player that is not running gets a start
            // scheduled after DELAY_START_PLAY.
            if (mPlayerLayout.checkEnterLandH5()) {
                return;
            }

            if (mPipPlaying) {
                // 请求播放
                if (!mPlayerLayout.isPlaying()) {
                    mPlayerLayout.start();
                }
                setPaused(false);
                mPlayerLayout.setFullScreen();
                ((HomeActivity)getActivity()).onPlayerFullScreen();
                mBottomShader.setVisibility(View.GONE);
                mPlayerLayout.setFocusable(true);
                mPlayerLayout.requestFocus();
            } else {
                startToPlayDelayed(true);
            }
        }
    }

    //收藏/取消收藏操作
    private Boolean mFavorited = false;

    // Acts on the state before the flip. A followed anchor is removed from the database and an
    // unfollowed one is added, each with its own toast. The flag is then flipped and the label
    // updated, so a newly followed anchor shows the cancel-follow text.
    private void toggleAnchorFavorite(MediaExtend mediaExtend){
        //持久化
        if (mFavorited) {
            HandleDbManager.getInstance().removeFavorite("" + mediaExtend.getAnchor_id(), "anchor");
        } else {
            HandleDbManager.getInstance().addAnchorFavorite("" + mediaExtend.getAnchor_id(), "anchor", mediaExtend.getAnchor_name(), mediaExtend.getAnchor_icon(),"4");
        }
        if (mFavorited) {
            GlobalApplication.getInstance().showToastRes(R.string.un_cancel_anchor_favorited);
        } else {
            GlobalApplication.getInstance().showToastRes(R.string.un_anchor_favorited);
        }

        mFavorited = !mFavorited;
        String favoriteName = "";
        if (mFavorited) {
            favoriteName = "" + getResources().getString(R.string.anchor_cancel_favorite);
        } else {
            favoriteName = "" + getResources().getString(R.string.anchor_favorite);
        }
        mFavoriteText.setText(favoriteName);
    }

    // The argument is the current mZaned. A zaned video is removed from the favourites and any
    // other is added, using the kind chosen by the player's mVideoType (0 or 2) and, for 0, by
    // mIsBestvVideo. For any other mVideoType the database is untouched, but the toast, the state
    // flip and the view update still happen.
    public void toggleZan(boolean unZaned){
        if(unZaned){
            if(mPlayerLayout.mVideoType == 0) {
                HandleDbManager.getInstance().removeFavorite(mPlayerLayout.mMediaId, mPlayerLayout.mIsBestvVideo ? "mplay_bestv" : "mplay");
            }else if(mPlayerLayout.mVideoType == 2) {
                HandleDbManager.getInstance().removeFavorite(mPlayerLayout.mMediaId, "vplay");
            }
        }else {
            if(mPlayerLayout.mVideoType == 0){
                HandleDbManager.getInstance().addMediaFavorite(mPlayerLayout.mMediaId, mPlayerLayout.mIsBestvVideo ? "mplay_bestv" : "mplay", mPlayMediaData.getName(), mPlayMediaData.getStill());
            } else if(mPlayerLayout.mVideoType == 2) {
                SvideoInfo.SvideoData svideoBean = mPlayerLayout.mSvideoData;
                HandleDbManager.getInstance().addVideoFavorite(svideoBean.getMedia_id(), "vplay", svideoBean.getName(), svideoBean.getAnchor_icon(), svideoBean.getAnchor_name(), svideoBean.getAnchor_id(), svideoBean.getStill());
            }
        }

        if(unZaned){
            GlobalApplication.getInstance().showToastRes(R.string.cancel_zan);
        } else {
            GlobalApplication.getInstance().showToastRes(R.string.zan_zaned);
            playZanAnimation();
        }

        // The new state is the opposite of the argument, and updateZanView redraws the icon and
        // text to match it.
        mZaned = !unZaned;
        updateZanView(mZaned);
    }

    //表情飞入动画
    @SuppressLint("NewApi")
    private void playZanAnimation() {
        // Adds a 36 px zan image at the zan icon's screen position to the rank content layout.
        // Over 500 ms it rises by dimen_250px, fades from alpha 1 to 0.4 and doubles in scale, all
        // together under one accelerate-decelerate interpolator. The image is made visible when
        // the animation starts and hidden when it ends.
        ImageView zanFlyIcon = new ImageView(GlobalApplication.getApplication());
        zanFlyIcon.setLayoutParams(new RelativeLayout.LayoutParams((int)getResources().getDimension(R.dimen.dimen_36px),
                (int)getResources().getDimension(R.dimen.dimen_36px)));
        zanFlyIcon.setBackgroundResource(R.drawable.icon_focus_zaned);
        mRankContentLayout.addView(zanFlyIcon);

        int[] location = new int[2];
        mZanIcon.getLocationOnScreen(location);
        zanFlyIcon.setX(location[0]);
        zanFlyIcon.setY(location[1]);


        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animatorY = ObjectAnimator.ofFloat (zanFlyIcon, "translationY",
                zanFlyIcon.getTranslationY(), zanFlyIcon.getTranslationY()-getResources().getDimension(R.dimen.dimen_250px));
        animatorY.setDuration(500);
        ObjectAnimator alphaY = ObjectAnimator.ofFloat (zanFlyIcon, "alpha",1f, 0.4f);
        alphaY.setDuration(500);
        ObjectAnimator animatorX = ObjectAnimator.ofFloat (zanFlyIcon, "scaleX", 1f, 2f);
        animatorX.setDuration(500);
        ObjectAnimator animatorXX = ObjectAnimator.ofFloat (zanFlyIcon, "scaleY", 1f, 2f);
        animatorXX.setDuration(500);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

        animatorSet.play(animatorY).with(alphaY).with(animatorX).with(animatorXX);
        animatorSet.addListener(new AnimatorListenerAdapter(){

            @Override
            public void onAnimationEnd(Animator animation) {
                zanFlyIcon.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                zanFlyIcon.setVisibility(View.VISIBLE);
            }
        });
        animatorSet.start();
    }

    @Override
    public void onCancelListener() {

    }

    // When the loading bar times out, any running download is cancelled.
    @Override
    public void onTimeoutListener() {
        if (mJsonLoader != null && mJsonLoader.isRunning()) {
            mJsonLoader.cancel();
        }
    }

    // Replaces any pending message with the same code, so only the last call within the delay
    // takes effect. For example, two calls for code 16 at 0 ms and 200 ms, each with a 300 ms
    // delay, fire once at 500 ms.
    public void sendRefreshMessage(int what, long delay) {
        if (mHandler != null) {
            if (mHandler.hasMessages(what)) {
                mHandler.removeMessages(what);
            }
            mHandler.sendEmptyMessageDelayed(what, delay);
        }
    }

    // Holds the fragment through a weak reference so pending messages do not keep it alive. A
    // message that arrives after the fragment is gone is dropped.
    private static class RankMessageHandler extends Handler {
        private WeakReference<NewRankFragment> mFragmentRef;

        public RankMessageHandler(NewRankFragment fragment) {
            mFragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            NewRankFragment fragment = mFragmentRef.get();
            if (fragment == null) {
                return;
            }

            if(msg.what != MSG_REFRESH_PLAYING_ICON){
                Log.i(TAG, "handleMessage, msg.what:" + msg.what);
            }

            String url;
            int playingIndex;
            // Refresh-list message: shows the selected tab's list. The cached list is used when
            // there is one. Without a cached list, the playing list is reused when the tab is the
            // playing one; otherwise a download is started.
            if (msg.what == 16) {
                url = fragment.mTabAdapter.getTabUrl(fragment.mSelectedTab);
                Log.i(TAG, "MSG_REFRESH_PLAYING_LIST url:" + url);
                // The cache lookup strips paging parameters from the tab URL, matching the unpaged
                // URL the observer passes to showPlayList.
                SpecialData specialData = fragment.mSpecialCache.get(MediaConstant.removePageParams(url));
                if (specialData == null) {
                    // With no cached list but the same URL as the playing list, the playing list
                    // is shown directly, scrolled to and selecting the playing row, or row 0 when
                    // no row has played. Nothing happens if it is already the showing list.
                    if (!TextUtils.isEmpty(url) && url.equals(fragment.mPlayingUrl) && fragment.mPlayingData != null) {
                        if (url.equals(fragment.mShowingUrl)) {
                            // 不需要刷新
                            Log.i(TAG, "MSG_REFRESH_PLAYING_LIST, is showing, do nothing");
                        } else {
                            Log.i(TAG, "MSG_REFRESH_PLAYING_LIST, no data, use Playing data");
                            fragment.mShowingData = fragment.mPlayingData;
                            fragment.mShowingUrl = url;
                            fragment.mRankAdapter.setSelectedId(url);
                            fragment.mRankAdapter.setItems(fragment.mShowingData.getItems(), fragment.mTabAdapter.getTabName(fragment.mSelectedTab));
                            playingIndex = fragment.mPlayingRankIndex;
                            if (playingIndex < 0) {
                                playingIndex = 0;
                            }
                            fragment.mRankAdapter.notifyDataSetChanged();
                            fragment.mRankRecyclerView.scrollToPosition(playingIndex);
                            fragment.mRankRecyclerView.selectItem(playingIndex);
                        }
                    } else {
                        // 下载之
                        Log.i(TAG, "MSG_REFRESH_PLAYING_LIST, no data, download");
                        // Fetches page 1 with 30 rows. The loader is reused: a running download is
                        // cancelled and the new observer replaces the old one, so a superseded
                        // tab's download ends before the new one starts.
                        String loadWebUrl = MediaConstant.withPageParams(url, 1, 30);
                        RankDataLoadObserver observer = new RankDataLoadObserver(fragment, loadWebUrl);
                        if (fragment.mJsonLoader == null) {
                            fragment.mJsonLoader = new JsonLoader(observer);
                        }
                        if (fragment.mJsonLoader.isRunning()) {
                            fragment.mJsonLoader.cancel();
                        }
                        fragment.mJsonLoader.setObserver(observer);
                        fragment.mJsonLoader.load(loadWebUrl);
                    }
                } else {
                    // A cached list that is already showing, or an empty URL, needs no work.
                    if (TextUtils.isEmpty(url) || url.equals(fragment.mShowingUrl)) {
                        // 有数据且此数据为显示的数据，什么都不干
                        Log.i(TAG, "MSG_REFRESH_PLAYING_LIST, do nothing");
                    } else {
                        // 有数据但未显示，刷新List
                        Log.i(TAG, "MSG_REFRESH_PLAYING_LIST, refresh playing list");
                        fragment.mShowingData = specialData;
                        fragment.mShowingUrl = url;
                        fragment.mRankAdapter.setSelectedId(url);
                        // A cached list of the playing tab is scrolled to the playing row (row 0
                        // if none has played) and that row is selected. Any other tab's list
                        // starts at the top.
                        if (url.equals(fragment.mPlayingUrl)) {
                            fragment.mRankAdapter.setItems(specialData.getItems(), fragment.mTabAdapter.getTabName(fragment.mSelectedTab));
                            fragment.mRankAdapter.notifyDataSetChanged();
                            playingIndex = fragment.mPlayingRankIndex;
                            if (playingIndex < 0) {
                                playingIndex = 0;
                            }
                            fragment.mRankRecyclerView.scrollToPosition(playingIndex);
                            fragment.mRankRecyclerView.selectItem(playingIndex);
                        } else {
                            fragment.mRankRecyclerView.scrollToPosition(0);
                            fragment.mRankAdapter.setItems(specialData.getItems(), fragment.mTabAdapter.getTabName(fragment.mSelectedTab));
                            fragment.mRankAdapter.notifyDataSetChanged();
                        }
                        // Playing icons are refreshed in a posted runnable, after the rows bound
                        // by notifyDataSetChanged exist.
                        fragment.mRankRecyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                fragment.mRankRecyclerView.refreshPlayingIcons();
                            }
                        });
                    }
                }
            } else if (msg.what == MSG_START_PLAY) {
                // The delayed start calls resetState only while GlideImageLoader.enabledFlag is
                // false.
                try{
                    if(!GlideImageLoader.enabledFlag){
                        fragment.resetState();
                    }
                } catch (NullPointerException e){
                    e.printStackTrace();
                }
                
            } else if (msg.what == MSG_REFRESH_PLAYING_ICON) {
                fragment.mRankRecyclerView.refreshPlayingIcons();
            }
        }
    }


    // Carries one download. Its constructor records the paged URL as the fragment's mLoadingUrl.
    // OnLoadResult parses the body into mLoadedData, and OnLoadEnd passes that data, or null on
    // any state other than SUCCESS, to showPlayList. The fragment is held weakly, so a download
    // that finishes after the fragment is gone changes nothing.
    private static class RankDataLoadObserver implements JsonLoadObserver {
        private String mUrl;
        private WeakReference<NewRankFragment> mFragmentRef;
        SpecialData mLoadedData;

        public RankDataLoadObserver(NewRankFragment fragment, String url) {
            mFragmentRef = new WeakReference<>(fragment);
            mUrl = url;
            fragment.mLoadingUrl = url;
        }

        @Override
        public void OnLoadStart() {

        }

        @Override
        public void OnLoadEnd(StateCode stateCode) {
            Log.i(TAG, "OnLoadEnd, stateCode:" + stateCode);
            NewRankFragment fragment = mFragmentRef.get();
            if (fragment == null) {
                return;
            }
            if (stateCode != StateCode.SUCCESS) {
                fragment.showPlayList(mUrl, null);
            } else {
                fragment.showPlayList(mUrl, mLoadedData);
            }
        }

        @Override
        public void OnLoadError(String url) {

        }

        @Override
        public boolean OnLoadResult(String url, String jsonStr) {
            boolean ret = true;

            Log.i(TAG, "OnLoadResult, url:" + url);
            // The stored URL loses its paging parameters, so showPlayList and the cache work with
            // the tab's URL rather than one URL per page.
            mUrl = MediaConstant.removePageParams(url);
            RetrieveListObject jsonObj = null;
            try {
                jsonObj = JSON.parseObject(jsonStr, RetrieveListObject.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The body counts only when it parses, has retCode "200" and holds at least one row.
            // Otherwise the method returns false and mLoadedData is not set, so OnLoadEnd passes
            // null.
            if (jsonObj == null || !"200".equals(jsonObj.getRetCode())) {
                Log.e(TAG, "OnLoadResult jsonObj is invalid!");
                ret = false;
            } else {
                List<MediaExtend> items = jsonObj.getData();
                if (items == null || items.size() <= 0) {
                    Log.e(TAG, "OnLoadResult data is invalid!");
                    ret = false;
                } else {
                    // The rows are copied into an array of exactly their count, together with the
                    // server's total.
                    int size = items.size();
                    mLoadedData = new SpecialData();
                    mLoadedData.setItems(items.toArray(new MediaExtend[size]));
                    mLoadedData.setTotalnum(jsonObj.getTotalnum());
                }
            }

            return ret;
        }
    }

    // Takes each finished download. A first list, or one arriving during an automatic move to the
    // next tab, becomes the playing list and starts playback. Any other successful page is
    // appended to the playing list or to the cached list of that URL, then shown and handed to the
    // player as needed. A failure only adjusts mLoadingUrl, mDefaultTabIndex or mFailedDownloads.
    private void showPlayList(String url, SpecialData specialData) {
        // A failed download of the URL still marked as loading clears that mark.
        if (specialData == null && !TextUtils.isEmpty(url) && url.equals(mLoadingUrl)) {
            mLoadingUrl = "";
        }
        mTabAdapter.getTabUrl(mDefaultTabIndex);
        LoadingBar.getInstance().hide();
        Log.d(TAG, "==showPlayList==downloadDefaultFirstTime:"+mDownloadDefaultFirstTime+
                " ,isAutoDownloadNextTabData:"+mAutoDownloadNext);
        // Branch for the first list or an automatic move to the next tab. Either flag makes the
        // list replace both the playing and the showing slots instead of being merged.
        if (mDownloadDefaultFirstTime || mAutoDownloadNext) {
            // 首次自动下载默认的数据
            if (specialData == null) {
                // A failed first download only moves mDefaultTabIndex on by one; nothing is
                // fetched again here.
                mDefaultTabIndex++;
                // 下载失败，按照需求不做处理
            } else {
                mDownloadDefaultFirstTime = false;
                mSpecialCache.put(url, specialData);
                mPlayingData = specialData;
                mPlayingUrl = url;
                mShowingData = mPlayingData;
                mShowingUrl = mPlayingUrl;
                mRankAdapter.setItems(specialData.getItems(), mTabAdapter.getTabName(mSelectedTab));
                // The list is bound on the UI thread. Focus is re-requested 500 ms later when an
                // automatic tab move happens while the rank list holds focus. The list is reset to
                // mRankScrollPosition, and resetState starts playing the new list.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mAutoDownloadNext && mRankRecyclerView.hasFocus()) {
                            mRankRecyclerView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mRankRecyclerView.requestFocus();
                                }
                            }, 500);
                        }
                        mAutoDownloadNext = false;
                        mRankAdapter.notifyDataSetChanged();
                        mRankRecyclerView.scrollToPosition(mRankScrollPosition);
                        mRankAdapter.setSelectedId(url);
                        mRankAdapter.setFocusId(url);
                        resetState();
                        sendRefreshMessage(MSG_REFRESH_PLAYING_ICON, DELAY_REFRESH_PLAYING_ICON);
                        mPlayerLayout.setVisibility(View.VISIBLE);

                        // On the devices matched here, the player goes straight to full screen
                        // with focus and may not shrink back to the window.
                        if (DevicesStrategy.isSpecialDevice() || !DevicesStrategy.isNotRtd299xDevice()) {
                            mPlayerLayout.setFullScreen();
                            mPlayerLayout.setFocusable(true);
                            mPlayerLayout.requestFocus();
                            mPlayerLayout.setCanScaleToWindow(false);
                        }
                    }
                });
            }
        } else if (specialData != null) {
            int size, appendSize;
            SpecialData mergeData;
            MediaExtend[] srcList, dstList, mergeList;
            // A later page of the playing list is appended to the playing data in place, unless
            // mPlayNextSpecial is set. For example, 30 playing rows plus a 30-row page give a
            // 60-row array with the new rows at 30 to 59, and the total is taken from the page.
            if (url.equals(mPlayingUrl) && mPlayingData != null && !mPlayNextSpecial) {
                srcList = mPlayingData.getItems();
                size = srcList.length;
                dstList = specialData.getItems();
                appendSize = dstList.length;
                mergeList = new MediaExtend[size + appendSize];
                System.arraycopy(srcList, 0, mergeList, 0, size);
                System.arraycopy(dstList, 0, mergeList, size, appendSize);
                mPlayingData.setItems(mergeList);
                mPlayingData.setTotalnum(specialData.getTotalnum());
            } else {
                // For other URLs, the page is appended to the cached list. When nothing is cached,
                // the page alone becomes the list, with size 0.
                SpecialData srcData = mSpecialCache.get(url);
                if (srcData == null) {
                    mergeList = specialData.getItems();
                    size = 0;
                    appendSize = 0;
                } else {
                    srcList = srcData.getItems();
                    size = srcList.length;
                    dstList = specialData.getItems();
                    appendSize = dstList.length;
                    mergeList = new MediaExtend[size + appendSize];
                    System.arraycopy(srcList, 0, mergeList, 0, size);
                    System.arraycopy(dstList, 0, mergeList, size, appendSize);
                }
            }
            // The merged list replaces the cache entry for the URL, possibly evicting the least
            // recently used list.
            mergeData = new SpecialData();
            mergeData.setItems(mergeList);
            mergeData.setTotalnum(specialData.getTotalnum());
            SpecialData tData = mergeData;
            mSpecialCache.put(url, tData);

            // Views are updated only after the rank list has a selected row.
            if (mRankRecyclerView == null || mRankRecyclerView.getSelectedView() == null) {
                Log.d(TAG, "==downloadSpecialDataResult, mSpecialList has not inited");
            } else {
                if (isShowingUrl(url)) {
                    mShowingData = tData;
                    mShowingUrl = url;
                    mRankAdapter.setItems(mShowingData.getItems(), mTabAdapter.getTabName(mSelectedTab));
                    Log.i(TAG, "downloadSpecialDataResult refresh List, url:" + url);
                    final String useUrl = url;
                    mScrollTarget = 0;
                    // The selection is kept across an appended page. If the selected row was the
                    // last old one, it moves on to the first new row; for example, with 30 old
                    // rows a selection at 29 becomes 30.
                    if (size > 0 && !mPlayNextSpecial) {
                        View selected = mRankRecyclerView.getSelectedView();
                        if (selected != null) {
                            mScrollTarget = mRankRecyclerView.getChildAdapterPosition(selected);
                        }
                        if (mScrollTarget == size - 1) {
                            mScrollTarget = mScrollTarget + 1;
                        }
                    }
                    final int previousCount = size;
                    final int addedCount = appendSize;

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Page 1 rebinds the whole list and scrolls to the top. Later pages
                            // insert only the new range, for example 30 rows at position 30.
                            if (MediaConstant.getPageNumber(useUrl) == 1) {
                                mRankAdapter.notifyDataSetChanged();
                                mRankRecyclerView.scrollToPosition(0);
                            } else {
                                mRankAdapter.notifyItemRangeInserted(previousCount, addedCount);
                            }
                            mRankAdapter.setSelectedId(useUrl);
                            if (mRankRecyclerView.hasFocus() == true) {
                                mRankRecyclerView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mRankRecyclerView.selectItem(mScrollTarget);
                                    }
                                }, 200);
                            }
                        }
                    });
                }
                // When the page belongs to the playing list, the player gets the updated rows.
                // With mPlayNextSpecial set, the merged list becomes the playing list, the flag is
                // cleared, and the player moves to its next video.
                if (url.equals(mPlayingUrl)) {
                    Log.d(TAG, "==showPlayList==下载的为正在播放的专题数据");
                    if (mPlayNextSpecial) {
                        mPlayingData = mergeData;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mPlayerLayout != null) {
                                if (mPlayingData != null) {
                                    int position = mPlayNextSpecial ? 0 : -1;
                                    refreshPlayingData(mPlayingData.getItems(), position);
                                    if (mPlayNextSpecial) {
                                        mPlayNextSpecial = false;
                                        mPlayerLayout.playSpecialNext();
                                    }

                                    if (mPlayNextSpecial) {
                                        mPlayNextSpecial = false;
                                        mPlayerLayout.playSpecialIndexVideo(0);
                                    }
                                }
                            }
                        }
                    });
                }
            }
        } else {
            // 下载失败
            mFailedDownloads++;
            Log.e(TAG, "==showPlayList==下载失败");
        }
    }

    // Gives the player the new rows and the start position, and mirrors the rows into
    // mPlayMediaData so playerToPlay indexes the same list.
    private void refreshPlayingData(MediaExtend[] specialData, int firstMediaId) {
        mPlayerLayout.refreshSpecialData(specialData, firstMediaId);

        if (mPlayMediaData != null) {
            mPlayMediaData.setItems(null);
            mPlayMediaData.setItems(specialData);
        }
    }

    // The ternary applies to the whole condition: with a null URL or no selected tab (-1) the
    // result is false; otherwise it compares the URL with the selected tab's URL.
    private boolean isShowingUrl(String url) {
        return url != null && mSelectedTab != -1 ? url.equals(mTabAdapter.getTabUrl(mSelectedTab)) : false;
    }

    // Clears the pin-hint mark for this visit. When BaseFragment accepts the enter, a start is
    // scheduled unless the activity is showing its boot ad. The return value reports whether the
    // enter was accepted.
    @Override
    public boolean onEnter(boolean isSwitchChange, BaseFragment<RetrieveTabObject> from,boolean fromBackKeyShow) {
        boolean animated = false;
        mTopTipShown = false;
        if (super.onEnter(isSwitchChange, from,fromBackKeyShow)) {
            Log.d(TAG, "onEnter");
            HomeActivity activity = (HomeActivity) getActivity();
            if (activity != null && !activity.isBootAdShowing()) {
                startToPlayDelayed(true);
            } else {
                Log.i(TAG, "onEnter, but show bootAd now, can to start play");
            }
            animated = true;
        }

        return animated;
    }

    // Leaving the page clears the pin-hint mark and stops playback together with any pending start
    // or icon messages.
    @Override
    public void onExit(boolean isSwitchChange) {
        mTopTipShown = false;
        super.onExit(isSwitchChange);
        stopToPlay();
    }

    // Starts playback of the playing list unless it is already running. It rebuilds mPlayMediaData
    // from mPlayingData, then plays only when the page is entered, no pull animation runs and the
    // activity has no tab spot ad to show. A due spot ad stops playback, cancels the pending start
    // and runs the ad animation instead.
    @Override
    public void resetState() {
        Log.e(TAG, "==startToPlay");
        mAutoDownloadNext = false;

        if (mPipPlaying) {
            Log.i(TAG, "==startToPlay, isPipPlaying, do nothing");
        } else {
            // The media list is rebuilt even when playback cannot start now, so startToPlayAfter
            // later finds items to schedule.
            mPlayMediaData = new SpecialMediaData();
            if (mPlayingData != null ) {
                mPlayMediaData.setItems(mPlayingData.getItems());
            } else {
                mPlayMediaData.setItems(null);
            }

            if (!isEntered()) {
                Log.d(TAG, "==startToPlay no Enter==");
            } else if (pullAnimRunning) {
                Log.d(TAG, "==play 聚光灯浮层广告展示中，不播放==");
            } else {
                if ((getActivity() instanceof HomeActivity) && isEntered()) {
                    HomeActivity ac = (HomeActivity) getActivity();
                    if (ac.canShowTabSpotAd(tabType)) {
                        Log.d(TAG, "==play 自动播放前检测到有聚光灯广告==");
                        stopToPlay();
                        if (mHandler.hasMessages(MSG_START_PLAY)) {
                            mHandler.removeMessages(MSG_START_PLAY);
                        }
                        pullAnimRunning = true;
                        ac.playSpotAnim();

                        return;
                    }
                }

                // A player already set up with related data continues where it was; otherwise it
                // is made visible and starts the list from its first row.
                mPipPlaying = true;
                if (mPlayerLayout.hasInitRelative()) {
                    mPlayerLayout.playSpecialContinue();
                } else {
                    mPlayerLayout.setVisibility(View.VISIBLE);
                    mPlayerLayout.playSpecial(mPlayMediaData, "news", 3, 0, 0);
                }
                Log.i(TAG, "播放的 startToPlay:0");
            }
        }
    }

    private void startToPlayDelayed(boolean enableCache) {
        startToPlayAfter(DELAY_START_PLAY, enableCache);
    }

    // Schedules a start after the given delay, but only when the page is entered and
    // mPlayMediaData has rows. Pending start and icon messages are replaced, so repeated calls
    // leave one of each. Without rows, it only checks whether a tab spot ad should run.
    public void startToPlayAfter(long delay, boolean enableCache) {
        Log.i(TAG, "startToPlay2");

        if (!isEntered()) {
            Log.d(TAG, "==startToPlay no Enter==");
        } else if (mPlayMediaData != null && mPlayMediaData.getItems() != null && mPlayMediaData.getItems().length != 0) {
            if (mHandler != null) {
                if (mHandler.hasMessages(MSG_START_PLAY)) {
                    mHandler.removeMessages(MSG_START_PLAY);
                }

                if (mHandler.hasMessages(MSG_REFRESH_PLAYING_ICON)) {
                    mHandler.removeMessages(MSG_REFRESH_PLAYING_ICON);
                }

                // The enableCache value travels with the start message in msg.obj.
                Message msg = new Message();
                msg.what = MSG_START_PLAY;
                msg.obj = enableCache;

                mHandler.sendMessageDelayed(msg, delay);
                mHandler.sendEmptyMessageDelayed(MSG_REFRESH_PLAYING_ICON, DELAY_REFRESH_PLAYING_ICON);
            }
        } else {
            Log.i(TAG, "startToPlay return, because not refresh data");

            if (pullAnimRunning) {
                Log.d(TAG, "==play 聚光灯浮层广告展示中，不播放==");
            } else {
                if ((getActivity() instanceof HomeActivity) && isEntered()) {
                    HomeActivity ac = (HomeActivity) getActivity();
                    if (ac.canShowTabSpotAd(tabType)) {
                        Log.d(TAG, "==play 自动播放前检测到有聚光灯广告==");
                        stopToPlay();
                        if (mHandler.hasMessages(MSG_START_PLAY)) {
                            mHandler.removeMessages(MSG_START_PLAY);
                        }
                        pullAnimRunning = true;
                        ac.playSpotAnim();
                    }
                }
            }
        }

    }

    // Clears mPipPlaying so resetState may start again later, drops pending start and icon
    // messages, and stops the player.
    @Override
    public void stopToPlay() {
        Log.i(TAG, "stopPlayback");
        mPipPlaying = false;
        if (mHandler != null) {
            mHandler.removeMessages(MSG_START_PLAY);
            mHandler.removeMessages(MSG_REFRESH_PLAYING_ICON);
        }
        mPlayerLayout.stopPlayback(true);
    }

    // Called when a video ends. After the last row of the playing list, playback moves to the next
    // tab when one exists. Otherwise the player goes to its next video. It always returns true.
    @Override
    public boolean playerComplete() {
        Log.d(TAG, "==playerComplete==data size:" + mPlayingData.getItems().length + " ,mPlayingRankIndex:" + mPlayingRankIndex);
        mRankAdapter.setChannelId("");

        if (mPlayingRankIndex >= mPlayingData.getItems().length - 1) {
            //已播到最后一项，直接到下一个tab
            if(mRankTabIndex < mTabObject.getData().getItems().size() - 1) {
                try {
                    RecyclerView.ViewHolder holder = mTabRecyclerView.findViewHolderForAdapterPosition(mRankTabIndex);
                    if (holder instanceof RankTabViewHolder) {
                        ((RankTabViewHolder) holder).setTabStatusWithPlaying(false, false);
                    }
                    // Moving on, for example, from tab 3 of 6: the highlight moves from tab 3 to
                    // tab 4, the playing row is reset to 0, and loadTabData fetches or reuses tab
                    // 4's list.
                    mRankTabIndex += 1;
                    mTabRecyclerView.scrollToPosition(mRankTabIndex);
                    mTabAdapter.setTabUrl(mTabObject.getData().getItems().get(mRankTabIndex).getUrl());
                    RecyclerView.ViewHolder viewHolder = mTabRecyclerView.findViewHolderForAdapterPosition(mRankTabIndex);
                    if (viewHolder instanceof RankTabViewHolder) {
                        ((RankTabViewHolder) viewHolder).setTabStatusWithPlaying(true, true);
                    }
                    mPlayingRankIndex = 0;
                } catch (NullPointerException e){
                    e.printStackTrace();
                }
                mPlayerLayout.resetRelatedMedia();
                loadTabData();
            } else {
                mPlayerLayout.playSpecialNext();
            }
        } else {
            mPlayerLayout.playSpecialNext();
        }

        return true;
    }

    // Loads the list of mRankTabIndex for playback. mPipPlaying is cleared so that resetState
    // really starts. A cached list is played at once. Otherwise page 1 is downloaded with
    // mAutoDownloadNext set, so showPlayList treats it as the new playing list.
    private void loadTabData(){
        mPipPlaying = false;
        String channelId = mTabAdapter.getTabUrl(mRankTabIndex);
        SpecialData specialData = mSpecialCache.get(channelId);

        if (specialData == null) {
            mAutoDownloadNext = true;
            String loadWebUrl = MediaConstant.withPageParams(channelId, 1, 30);
            RankDataLoadObserver observer = new RankDataLoadObserver(this, loadWebUrl);
            if (mJsonLoader == null) {
                mJsonLoader = new JsonLoader(observer);
            }
            if (mJsonLoader.isRunning()) {
                mJsonLoader.cancel();
            }
            mJsonLoader.setObserver(observer);
            mJsonLoader.load(loadWebUrl);
        } else {
            mPlayingData = specialData;
            resetState();
        }
    }

    // A failed video is skipped only while PlaybackState allows another retry.
    @Override
    public void playerError() {
        if (PlaybackState.allowRetry()) {
            mPlayerLayout.playSpecialNext();
        }
    }

    // Called when a video is ready. The video is paused when the activity is in the background or
    // the user has paused. Outside ads, the activity's peak pause also pauses it; otherwise the
    // activity shows the trigger window for the current retry count.
    @Override
    public void playerOnPrepare() {
        if (mPausedInBackstage) {
            Log.i(TAG, "onPrepared, but activity retreated backstage, pause player");
            mPlayerLayout.pause();
        }

        if (loadLocalDefaultData()) {
            mPlayerLayout.pause();
        }

        if(!mPlayerLayout.isAdverting()) {
            HomeActivity activity = (HomeActivity) getActivity();
            if (activity != null) {
                if(activity.mPauseByPeak) {
                    setPaused(true);
                    mPlayerLayout.pause();
                } else {
                    int index = PlaybackState.retryCount.get();
                    activity.showTriggerWindow(GlobalDataManager.getInstance().getTriggerActionData(index));
                }
            }
        }
    }

    @Override
    public void onFirstFrame() {
        Log.d(TAG, "onFirstFrame: ");
    }

    // A video without authority is skipped to the next one.
    @Override
    public void playerNoAuthority(int anchorId, String mediaId) {
        mPlayerLayout.playSpecialNext();
    }

    @Override
    public void playerPayToSkipAd(String mediaId) {
    }

    // Called as the player moves to a row. It marks the playing media, moves the list selection
    // along with playback, updates the row texts and the info panel, and records the new playing
    // index. An index past the end of mPlayMediaData is ignored.
    @Override
    public void playerToPlay(String mediaId, int toPlayIndex, int trueIndex) {
        Log.i(TAG, "playerToPlay, mediaId:" + mediaId + ", relative_index:" + trueIndex + ", playingIndex:" + mPlayingRankIndex);
        if (trueIndex >= mPlayMediaData.getItems().length) {
            return;
        }

        MediaExtend item = mPlayerLayout.getCurrentPlayMedia();
        String myPlayingId = mPlayMediaData.getItems()[trueIndex].getMedia_id();
        Log.i(TAG, "myPlayingId:" + myPlayingId);

        mRankAdapter.setChannelId(myPlayingId);
        int focusIndex = -1;
        // Only a real row change clears the paused flag, adjusts the selection and rebinds the old
        // playing row.
        if (trueIndex != mPlayingRankIndex) {
            setPaused(false);

            View selectedView = mRankRecyclerView.getSelectedView();
            if (selectedView != null) {
                focusIndex = mRankRecyclerView.getChildAdapterPosition(selectedView);
            }

            // The selection follows playback only when it sat on the playing row. For example,
            // playing 4 with focus on 4 and moving to 5 selects the next row; playing the last row
            // with focus on it and wrapping to 0 scrolls the list to the top.
            if (trueIndex == (mPlayingRankIndex + 1) && mPlayingRankIndex == focusIndex) {
                Log.i(TAG, "playerToPlay, mRecycleView setNextItemFocus");
                mRankRecyclerView.selectNext();
            } else if (trueIndex == 0 && mPlayingRankIndex == focusIndex && mPlayingRankIndex == mPlayMediaData.getItems().length - 1) {
                Log.i(TAG, "playerToPlay, mRecycleView resetListview");
                mRankRecyclerView.scrollToPosition(0);
            }
            mRankAdapter.notifyItemChanged(mPlayingRankIndex);
        }

        final int nextIndex = trueIndex;
        final int focusedIndex = focusIndex;
        // The new row's text colour is updated after layout, and only when another row held the
        // selection.
        mRankRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                //获取将要播放的ViewHolder，按焦点状态刷新其文字颜色
                View nextView = mRankLayoutManager.findViewByPosition(nextIndex);
                if (nextView != null) {
                    RankDataViewHolder nextViewHolder = (RankDataViewHolder) mRankRecyclerView.getChildViewHolder(nextView);
                    Log.d(TAG, "==playerToPlay==nextViewHolder:" + (nextViewHolder == null)
                            + " ,focus:" + nextView.hasFocus());
                    if (nextViewHolder != null) {
                        if (focusedIndex != -1 && focusedIndex != nextIndex) {
                            nextViewHolder.updateTextColor(mRankRecyclerView.hasFocus(),
                                    nextView.hasFocus());
                        }
                    }
                }
            }
        });

		Log.d(TAG, "==刷新item状态==");
        // The index is stored only after the old row was rebound above, so that rebind used the
        // previous playing position.
        mPlayingRankIndex = trueIndex;
        showPlayingInfo(item);
        mRankRecyclerView.selectItem(trueIndex);
        mRankRecyclerView.refreshPlayingIcons();
    }

    @Override
    public void playerWantHighClarity(String mediaId) {

    }

    @Override
    public void playerExit() {
    }

    // Back in the window, the player panel takes focus and the player stops taking it. The zan
    // state is reloaded, the activity is told, and the bottom shade reappears.
    @Override
    public void playerChangeToWindow() {
        Log.i(TAG, "playerChangeToWindow");

        mPlayerFocusLayout.requestFocus();
        mPlayerLayout.setFocusable(false);

        refreshZanState();
        ((HomeActivity)getActivity()).onPlayerWindowed();
        mBottomShader.setVisibility(View.VISIBLE);
    }

    //播放悬浮条
    public void showPlayingInfo(MediaExtend item) {
        refreshZanState();
        mFunctionLayout.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(item.getName())) {
            mPlayingTitle.setVisibility(View.VISIBLE);
            mPlayingTitle.setText(item.getName());
        }

        if (!TextUtils.isEmpty(item.getAnchor_name()) && !TextUtils.isEmpty(item.getAnchor_icon())
                && item.getAnchor_id() != 0) {
            mZanLayout.setVisibility(View.VISIBLE);
            mShareLayout.setVisibility(View.VISIBLE);
            mPlayerFocusLayout.setNextFocusDownId(R.id.anchor_top_name);

            mAnchorLayout.setVisibility(View.VISIBLE);
            mAnchorName.setText(item.getAnchor_name());
            GlideImageLoader.loadAnchorPlaceholder(this, mAnchorIcon, item.getAnchor_icon());
            mFavoriteText.setVisibility(View.VISIBLE);

            // On the models matched here, the anchor block is sized to the name. For a 4-character
            // name 120 px wide, the width is 120 plus the dimen_81px offset plus 30, one average
            // character. The non-empty check above keeps the division by the name length safe.
            if(DevicesStrategy.isDm1001OrTxczModel()){
                final int anchorNameWidth = measureTextWidth(item.getAnchor_name(),mAnchorName.getPaint());
                final int singleWidth = anchorNameWidth/ item.getAnchor_name().length();
                Log.i(TAG,"anchorNameWidth:"+anchorNameWidth);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                int widthOffset = getResources().getDimensionPixelSize(R.dimen.dimen_81px);
                layoutParams.width = anchorNameWidth+widthOffset+singleWidth;
                layoutParams.addRule(RelativeLayout.BELOW, R.id.playing_item_title);
                layoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.playing_item_title);
                layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dimen_20px);
                mAnchorLayout.setLayoutParams(layoutParams);
            }

            // The follow state is read from the database on each call, so toggleAnchorFavorite
            // starts from the stored value.
            mFavorited = HandleDbManager.getInstance().isFavorite("" + item.getAnchor_id(), "anchor");
            String favoriteName = "";
            if (mFavorited) {
                favoriteName = "" + getResources().getString(R.string.anchor_cancel_favorite);
            } else {
                favoriteName = "" + getResources().getString(R.string.anchor_favorite);
            }
            mFavoriteText.setText(favoriteName);
        } else {
            mAnchorLayout.setVisibility(View.GONE);
            mFavoriteText.setVisibility(View.GONE);
            mZanLayout.setVisibility(View.VISIBLE);
            mPlayerFocusLayout.setNextFocusDownId(R.id.zan_layout);
        }
    }

    // Reads the zan state of the playing media from the database by video type 0 or 2. For any
    // other type mZaned keeps its value. Nothing changes when no media is playing.
    private void refreshZanState(){
        if(mPlayerLayout.getCurrentPlayMedia() != null){
            if(mPlayerLayout.mVideoType == 0){
                mZaned = HandleDbManager.getInstance().isFavorite(mPlayerLayout.getCurrentPlayMedia().getMedia_id(), mPlayerLayout.mIsBestvVideo ? "mplay_bestv" : "mplay");
            } else if(mPlayerLayout.mVideoType == 2){
                mZaned = HandleDbManager.getInstance().isFavorite(mPlayerLayout.getCurrentPlayMedia().getMedia_id(), "vplay");
            }

            updateZanView(mZaned);
        }
    }

    // A focused zan item always shows the focus icon. Unfocused, it shows the zaned or the plain
    // icon, and the text shows the matching label.
    private void updateZanView(boolean zaned){
        String zanTitle = "";
        if(zaned){
            zanTitle = "" + getResources().getString(R.string.zaned);
            if(mZanLayout.hasFocus()){
                mZanIcon.setBackgroundResource(R.drawable.icon_focus_zan);
            } else {
                mZanIcon.setBackgroundResource(R.drawable.icon_focus_zaned);
            }
        } else {
            zanTitle = "" + getResources().getString(R.string.zan);
            if(mZanLayout.hasFocus()){
                mZanIcon.setBackgroundResource(R.drawable.icon_focus_zan);
            } else {
                mZanIcon.setBackgroundResource(R.drawable.icon_zan);
            }
        }
        mZanName.setText(zanTitle);
    }

    // Moves the tab highlight to mRankTabIndex and scrolls it into view. After layout, the tab
    // list records that tab's view as last selected and mSelectedTab follows, so the refresh logic
    // treats the playing tab as selected.
    public void getHomeTabIndex() {
        mTabAdapter.clearSelection();
        mTabObject.getData().getItems().get(mRankTabIndex).setSelected(true);
        mTabAdapter.notifyDataSetChanged();
        mTabLayoutManager.scrollToPosition(mRankTabIndex);
        mTabRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mTabRecyclerView.setmLastSelected(mTabLayoutManager.findViewByPosition(mRankTabIndex));
                mSelectedTab = mRankTabIndex;
            }
        });
    }

    // Playback restarts only for the current fragment that was paused in the background and not
    // paused by the user. The background mark is cleared either way.
    @Override
    public void onResume() {
        super.onResume();
        Log.v(TAG, "onResume");
        HomeActivity activity = (HomeActivity) getActivity();
        if (activity != null && activity.getCurrentFragment() == this) {
            if (mPausedInBackstage && !loadLocalDefaultData()) {
                mPlayerLayout.start();
            }
            mPlayerLayout.setActBg(false);
        }
        mPausedInBackstage = false;
    }

    // Only the current fragment pauses its player and marks the activity background. The
    // background mark is set either way, so playerOnPrepare can pause a video that becomes ready
    // meanwhile.
    @Override
    public void onPause() {
        Log.v(TAG, "onPause");
        super.onPause();
        HomeActivity activity = (HomeActivity) getActivity();
        if (activity != null && activity.getCurrentFragment() == this) {
            mPlayerLayout.setActBg(true);
            mPlayerLayout.pause();
        }
        mPausedInBackstage = true;
    }

    // Schedules a start unless mSkipStartPlay is set, another fragment is current, playback is
    // blocked, or the boot ad is showing.
    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "onStart");
        HomeActivity activity = (HomeActivity) getActivity();
        if (!mSkipStartPlay && activity != null && activity.getCurrentFragment() == this
                && !activity.isPlayBlocked() && !activity.isBootAdShowing()) {
            startToPlayDelayed(true);
        }
    }

    // Only the current fragment stops playback when the page stops.
    @Override
    public void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
        HomeActivity activity = (HomeActivity) getActivity();
        if (activity != null && activity.getCurrentFragment() == this) {
            stopToPlay();
        }
    }

    @Override
    public void playerAdPosition(String mediaId, String episodeId, AbsPlayerFrameLayout.AdIndexState state) {

    }

    // 列表项的右、下间距
    static class ItemSpaceDecoration extends RecyclerView.ItemDecoration {
        private int mRight;
        private int mBottom;

        public ItemSpaceDecoration(int right, int bottom) {
            mRight = right;
            mBottom = bottom;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent,
                                   RecyclerView.State state) {
            outRect.set(0, 0, mRight, mBottom);
        }
    }

    // The width in pixels of the text's glyph bounds under the given paint, used to size the
    // anchor block.
    private int measureTextWidth(String text, Paint paint) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.width();
    }

    // Returns the shared sPaused flag. True means the user paused playback, and start paths check
    // it before resuming.
    static public boolean loadLocalDefaultData() {
        return sPaused;
    }

    static public void setPaused(boolean paused) {
        sPaused = paused;
    }

    // When the page is prepared while the tab list holds focus, the pin dialog is offered for the
    // selected tab.
    @Override
    public void onPreparePage() {
        super.onPreparePage();

        if(mTabRecyclerView != null && mTabRecyclerView.hasFocus()){
            showTopTabDialog();
        }
    }

    // Offers to pin the selected tab. Tabs at index 0 and 1 are never offered. Confirming moves
    // the tab to index 1, selects index 1, scrolls the tab list to the top, marks the hint as done
    // and stores the tab name at the end of the pinned list, so reorderTopTabs puts it first after
    // index 0 on the next load.
    private void showTopTabDialog(){
        if(mSelectedTab > 1
                && mTabObject != null
                && mTabObject.getData().getItems().size() > 0
                && mSelectedTab < mTabObject.getData().getItems().size()){
            RetrieveTabData.RetrieveTabItem tab = mTabObject.getData().getItems().get(mSelectedTab);
            RetrieveTopTabDialog dialog = RetrieveTopTabDialog.newInstance(tab.getName());
            dialog.setOnRetrieveTopTabListener(new RetrieveTopTabDialog.OnRetrieveTopTabListener() {
                @Override
                public void onOkClick() {
                    if(mTopTipImage != null && mTopTipImage.isShow()){
                        mTopTipImage.hide();
                    }
                    // Removing before inserting keeps each tab in the list once. notifyItemMoved
                    // animates the move from the old index to 1.
                    mTabObject.getData().getItems().remove(tab);
                    mTabObject.getData().getItems().add(1, tab);
                    mTabAdapter.notifyItemMoved(mSelectedTab, 1);

                    mSelectedTab = 1;
                    mTabRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            mTabRecyclerView.smoothScrollToPosition(0);
                        }
                    });

                    ReportData reportData = new ReportData();
                    reportData.setClickName(NewRankFragment.this.getString(R.string.tab_top));
                    reportData.setClickId("27");
                    PreferenceStore.getInstance().putBoolean("key_rank_top_tab_tip_show", true);

                    // The name is appended last after removing any earlier copy. For example,
                    // stored "A,B" with A pinned again becomes "B,A", and with C pinned becomes
                    // "A,B,C".
                    String topTabNames = PreferenceStore.getInstance().getString("key_rank_top_tab_names", "");
                    if(TextUtils.isEmpty(topTabNames)){
                        topTabNames = tab.getName();
                    } else {
                        List<String> topTabNameList = new ArrayList<String>(Arrays.asList(topTabNames.split(",")));
                        if(topTabNameList.contains(tab.getName())){
                            topTabNameList.remove(tab.getName());
                        }
                        topTabNameList.add(tab.getName());
                        for(int i = 0; i < topTabNameList.size(); i++){
                            if(i == 0){
                                topTabNames = topTabNameList.get(i);
                            } else {
                                topTabNames += "," + topTabNameList.get(i);
                            }

                        }
                    }

                    PreferenceStore.getInstance().putString("key_rank_top_tab_names", topTabNames);

                    ReportUtil.reportClick(reportData);
                }
            });

            dialog.showAllowingStateLoss(getActivity().getSupportFragmentManager(), "topTabDialog");
        }
    }
}
