/*
 * Runs a home-screen tab that shows a column of tabs, a paged list of items for the selected tab,
 * and a small-window player that plays through that list, with anchor, favourite, share and "zan"
 * controls for the playing item. applyData installs the tab list and posts a delayed list refresh.
 * NewsHandler then asks JsonLoader for the tab's first page of 30 items, SpecialDataObserver
 * parses the reply, and handleDownloadResult caches it under the URL without page parameters,
 * appends later pages and feeds both the adapter and the player. Two item sets are kept side by
 * side: the playing set (mPlayingData1, mPlayingUrl) that the player walks through and the showing
 * set (mShowingData, mShowingUrl) in the list. Clicking a row of a showing set that differs turns
 * it into the playing set. Player callbacks move the list selection, fetch the next page when the
 * list runs out and refresh anchor and zan views, while lifecycle and enter/exit hooks start or
 * stop small-window playback.
 */
package tv.fun.orange.ui.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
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
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.orange.MediaClickHelper;
import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.bean.NewsTabBean;
import tv.fun.orange.bean.RetrieveListObject;
import tv.fun.orange.bean.SpecialData;
import tv.fun.orange.bean.SpecialMediaData;
import tv.fun.orange.bean.SpecialMediaObject;
import tv.fun.orange.bean.SvideoInfo;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.ui.dialog.LoadingBar;
import tv.fun.orange.common.utils.BitMapUtil;
import tv.fun.orange.common.utils.DeviceUtil2;
import tv.fun.orange.common.utils.DevicesStrategy;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.constants.MediaConstant;
import tv.fun.orange.constants.PlaybackState;
import tv.fun.orange.db.HandleDbManager;
import tv.fun.orange.db.PlayHistoryManager;
import tv.fun.orange.event.MenuFavChangeEvent;
import tv.fun.orange.mediavip.event.PayEndEvent;
import tv.fun.orange.menu.FunMenuConstant;
import tv.fun.orange.menu.MenuActivity;
import tv.fun.orange.player.AbsPlayerFrameLayout;
import tv.fun.orange.player.ui.PlayerFrameLayout;
import tv.fun.orange.report.ReportData;
import tv.fun.orange.report.ReportManager;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.ui.dialog.MiniProgramQrDialog;
import tv.fun.orange.ui.giftrain.GiftRainLayoutManager;
import tv.fun.orange.ui.special.AnchorPlayerActivity;
import tv.fun.orange.widget.MiddleRecyclerView;

/**
 * Receives clicks on its own controls, loading-bar cancel and timeout notices, and every player
 * status callback, so player events and view state meet in this one object.
 */
@SuppressLint({"NewApi", "ValidFragment"})
public class NewsTabFragment extends BaseFragment<NewsTabBean>
        implements View.OnClickListener, LoadingBar.LoadingDataObserver, AbsPlayerFrameLayout.PlayerStatusListener {
    private static final String TAG1 = "NewsTabFragment1";
    // Delay in milliseconds between requestPlay and the START_PLAY message that actually starts
    // the small window.
    public static final long DELAY_START_PLAY = 1000L;
    // Handler codes: 1000 repaints playing-row icons, 1001 reloads the list for the current tab,
    // and START_PLAY (1001 + 1 = 1002) starts playback.
    public static final int MSG_REFRESH_PLAYING_ICON = 1000;
    private static final int MSG_REFRESH_PLAYING_LIST = 1001;
    public static final int START_PLAY = MSG_REFRESH_PLAYING_LIST + 1;
    // Short delay so the playing icons are repainted once the list has laid out the new rows.
    public static final long DELAY_REFRESH_PLAYING_ICON = 128L;
    // Item clicks that arrive less than this many milliseconds after mStartTime are dropped.
    private static long sClickIntervalMs = 1000L;
    // Tab whose list is being shown; -1 until applyData selects the default tab.
    public  int mCurrentTabIndex = -1;
    private MiddleRecyclerView mTabView;
    private GiftRainLayoutManager mTabLayoutManager;
    private MiddleRecyclerView mRecycleView;
    private LinearLayout mFunctionLayout;
    /*Tab菜单*/
    private NewsTabAdapter mTabAdapter;
    private NewsDateAdapter mNewsAdapter;
    private PlayerFrameLayout mPlayerMain;
    private ImageView mBackgroundView1;
    private TextView mFavoriteView;
    /*HeaderView*/
    private TextView mAnchorNameView;
    private ImageView mAnchorIconView;
    private RelativeLayout mAnchorLayout;
    private RelativeLayout mShareIconLayout;
    private View mNewsListContainer;
    private RelativeLayout mContentLayout;
    private View mAdView;
    private TextView mTitleView;
    /*播放数据*/
    private SpecialMediaData mPlayingData;
    private RelativeLayout mZanLayout;
    private TextView mZanView;
    private ImageView mZanIcon;
    private GiftRainLayoutManager mNewsLayoutManager;
    // LRU of each tab's merged item array, keyed by the tab URL with page parameters removed; a
    // miss means the tab must be downloaded again.
    private LruCache<String, SpecialData> mQueryCache;
    // Items of the set the player walks through; its key is mPlayingUrl and its tab is
    // mLastTabIndex.
    private SpecialData mPlayingData1;
    private String mPlayingUrl;
    // Items currently bound to the list adapter; equal to the playing set unless the user browsed
    // to another tab.
    private SpecialData mShowingData;
    private String mShowingUrl;
    // Position in the playing array of the item on screen; -1 before the first play and after a
    // new set is adopted, so no row counts as playing.
    private int mPlayingIndex = -1;
    // Full URL, with page parameters, of the latest request; downloadNextPage refuses to send it
    // twice, and a failed load clears it so that page can be retried.
    private String mLoadingUrl;
    // Number of items received so far per URL without page parameters, counted before watched
    // items are filtered out, so page numbers follow the server's offsets.
    private HashMap<String, Integer> mItemCounts = new HashMap<>();
    // Whether the playing item's anchor is in the favourite table under type "anchor"; decides the
    // favourite button text and what the next click does.
    private Boolean mFavorited = false;
    // Start position handed to the player by resetState.
    private int mStartIndex = 0;
    private int mFocusIndex = 0;
    // Tab whose first page ends initial loading; it moves up by one each time that first page
    // fails to load.
    private int mDefaultIndex = 0;
    private AnimatorSet mAnimator;
    private String mNews_cache_url = null;
    private String mNews_cache_title = null;
    // Static, so it is shared by every instance: true while the user has paused the small window
    // by clicking the playing row, which keeps prepare and resume from restarting it.
    private static boolean sPipPlaying = false;
    private NewsTabBean mNewsTabData;
    // Created at field initialisation, so it uses the Looper of the thread that constructs the
    // fragment.
    private NewsHandler handler = new NewsHandler(this);
    // Tab that owns the playing set; restoreTabSelection moves the tab column back to it.
    private int mLastTabIndex = -1;
    // True until the default tab's first page has loaded; while true, handleDownloadResult treats
    // that page as the start-up load.
    private boolean mInitialingData = true;
    // Single loader reused for all requests; each new request cancels a running one, so only the
    // latest reply reaches its observer.
    private JsonLoader mLoader = null;
    // Set when small-window playback starts and cleared by stopToPlay; playInSmallWindow and
    // resetState do nothing while it is set.
    private boolean mSmallWindowPlaying = false;
    // Set when the player reached the end of the list and asked for the next page;
    // handleDownloadResult then advances the player once the page arrives or fails.
    private boolean mLoadingNextPage = false;
    // True between onPause and onResume, so a player that becomes prepared in the background is
    // paused at once.
    private boolean mPauseFlag = false;
    protected boolean mStopPlayFlag = false;
    private long mStartTime = 0L;
    // Failed loads counted across all tabs; once it reaches 3, downloadNextPage requests nothing
    // more.
    private int mLoadFailCount = 0;
    // List position to select again after a page of the showing set is merged into the adapter.
    private int mScrollLoss = 0;
    // When true, watched items are filtered from each page, the playing list is rotated by 8 on
    // enter, and the tab background image is hidden.
    private boolean mLogic2 = false;
    // Whether the playing media is in the favourite table under its video type; drives the zan
    // icon and text.
    private boolean mZaned = false;
    // Picks which history matches removeWatchedItems keeps when too few items would remain.
    public Random mRandom = new Random();

    /**
     * @param tabType：代表具体类型
     * @return
     */
    public static NewsTabFragment newInstance(String tabType) {
        Bundle args = new Bundle();
        Log.i(TAG1, "tab_type:" + tabType);
        args.putString("tab_type", tabType);
        NewsTabFragment fragment = new NewsTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public NewsTabFragment() {
        // Passes an empty tab type to the base class; onCreate replaces it from the arguments when
        // present.
        super("", NewsTabBean.class);
    }

    // Only returns sPipPlaying: true means the user has paused the small window, so callers keep
    // it paused.
    public static boolean loadLocalDefaultData() {
        return sPipPlaying;
    }

    public static void setPipPlaying(boolean sPipPlaying) {
        NewsTabFragment.sPipPlaying = sPipPlaying;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        Log.d(TAG1, "onCreate [TabType:" + tabType + "] args:" + args);
        if (null != args) {
            // The base value of tabType is kept when the argument is absent.
            if (args.containsKey("tab_type")){
                tabType = args.getString("tab_type");
            }

            Log.d(TAG1, "onCreate [TabType:" + tabType + "] after set args");
        }

        // sizeOf returns 1, so the limit counts tab lists rather than bytes: 4 lists on low-memory
        // devices, 8 otherwise; the least recently used list is evicted and downloaded again on
        // its next visit.
        int maxCacheSize = DevicesStrategy.isLowMemoryDevice() ? 4 : 8;
        mQueryCache = new LruCache<String, SpecialData>(maxCacheSize) {//配置最大的缓存大小
            @Override
            protected int sizeOf(String key, SpecialData value) {
                return 1;
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, SpecialData oldValue, SpecialData newValue) {
            }
        };
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registration is guarded because EventBus throws when the same subscriber registers twice
        // and this view can be created again; onDestroyView unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void inflateRootView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.app_home_news_fragment_layout, null);
        mBackgroundView1 = (ImageView) rootView.findViewById(R.id.iv_news_bg);
        final BitmapFactory.Options opt = new BitmapFactory.Options();
        // Halving each side and using 2 bytes per pixel cuts memory: a 1920x1080 source decodes to
        // 960x540, about 1 MB instead of about 8 MB in ARGB_8888.
        opt.inSampleSize = 2;
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        // The background is only set when decoding produced a bitmap; a null result leaves the
        // view without one.
        BitMapUtil.decodeResource(R.drawable.news_tab_bg, opt, new BitMapUtil.DecodeCallback() {
            @Override
            public void OnDecode(Bitmap bitmap) {
                if (bitmap != null) {
                    mBackgroundView1.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                }
            }
        });

        mContentLayout = (RelativeLayout) rootView.findViewById(R.id.rl_news_content);
        mPlayerMain = (PlayerFrameLayout) rootView.findViewById(R.id.player_layout);
        // The fragment becomes the player's status listener, so completion, error, prepare and
        // index changes all come back into this class.
        mPlayerMain.setPlayerStatusListener(this);
        mPlayerMain.setShowProgress();
        mPlayerMain.setPlayerPage("newshome");
        mTitleView = (TextView) rootView.findViewById(R.id.playing_item_title);
        mNewsListContainer = rootView.findViewById(R.id.news_player_layout);
        mNewsListContainer.setOnClickListener(this);
        mFunctionLayout = (LinearLayout) rootView.findViewById(R.id.ll_news_functionLayout);
        /*Header*/
        mAnchorLayout = (RelativeLayout) rootView.findViewById(R.id.anchor_layout);
        mAnchorIconView = (ImageView) rootView.findViewById(R.id.anchor_top_icon);
        mAnchorNameView = (TextView) rootView.findViewById(R.id.anchor_top_name);
        // Focus on the anchor name changes the background of the whole anchor block, since the
        // name is the focusable part of it.
        mAnchorNameView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    mAnchorLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.anchor_bg_focus));
                }else {
                    mAnchorLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.anchor_bg_normal));
                }
            }
        });
        /*收藏*/
        mFavoriteView = (TextView) rootView.findViewById(R.id.news_favorite);
        /*分享*/
        mShareIconLayout = (RelativeLayout) rootView.findViewById(R.id.share_layout);
        /*赞*/
        mZanLayout = (RelativeLayout) rootView.findViewById(R.id.zan_layout);
        mZanView = (TextView) rootView.findViewById(R.id.zan_name);
        mZanIcon = (ImageView) rootView.findViewById(R.id.zan_icon);

        // All four controls share onClick, which dispatches on view id and needs a playing item
        // for all but the player area.
        mAnchorNameView.setOnClickListener(this);
        mFavoriteView.setOnClickListener(this);
        mShareIconLayout.setOnClickListener(this);
        mZanLayout.setOnClickListener(this);

        // A focused zan control always shows the focus icon; unfocused, the icon depends on
        // mZaned, the same rule updateZanView applies.
        mZanLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    mZanIcon.setBackgroundResource(R.drawable.icon_focus_zan);
                }else {
                    if (mZaned){
                        mZanIcon.setBackgroundResource(R.drawable.icon_focus_zaned);
                    }else {
                        mZanIcon.setBackgroundResource(R.drawable.icon_zan);

                    }
                }
            }
        });


        mTabView = (MiddleRecyclerView) rootView.findViewById(R.id.recycler_channel_list);
        mTabLayoutManager = new GiftRainLayoutManager(getActivity(), 1, false);
        mTabView.setLayoutManager(mTabLayoutManager);
        // The tab column keeps focus from leaving to the left or downward, and remembers which tab
        // was focused when focus comes back.
        mTabView.setBlockFocusOutDirections(View.FOCUS_LEFT, View.FOCUS_DOWN);
        mTabView.setRememberFocus(true);

        mRecycleView = (MiddleRecyclerView) rootView.findViewById(R.id.recycler_news_list);
        mNewsLayoutManager = new GiftRainLayoutManager(getActivity(), 1, false);
        mRecycleView.setLayoutManager(mNewsLayoutManager);
        mRecycleView.setBlockFocusOutDirections(View.FOCUS_DOWN);

        // Loads the next page of the showing set once a scroll settles at the bottom; for example
        // with range 3000, extent 1000 and offset 2000, 1000 + 2000 >= 3000 triggers a load.
        mRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // 滚动停止且已到底部时，加载下一页
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&(recyclerView.computeVerticalScrollExtent()
                    + recyclerView.computeVerticalScrollOffset()) >= recyclerView.computeVerticalScrollRange()) {
                    Log.d(TAG1, "onScrollStateChanged: toBottom");
                    downloadNextPage(false);
                }
            }
        });

        /*
         * 新闻列表数据
         * */
        mNewsAdapter = new NewsDateAdapter(getActivity());
        mNewsAdapter.setOnItemSelectedListener(new TvRecyclerView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view, int position) {
                // Remembered so onPreparePage knows which row the menu key refers to.
                mFocusIndex = position;
                try {
                    // The holder comes from the view tag; a view without one throws
                    // NullPointerException, which is caught and logged.
                    NewsPlayListHolder holder = (NewsPlayListHolder) view.getTag();
                    holder.updateTextColor(mRecycleView.hasFocus(),true);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onItemLostSelected(View view, int position) {
                try {
                    Log.d(TAG1, "==onItemLostSelected==" + position);
                    NewsPlayListHolder holder = (NewsPlayListHolder) view.getTag();
                    holder.updateTextColor(mRecycleView.hasFocus(),false);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });

        mNewsAdapter.setOnItemClickListener(new TvRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, final int index) {
                Log.i(TAG1, "mRecyclerView onItemClick, index:" + index);
                // Clicks within sClickIntervalMs of mStartTime are ignored.
                if (SystemClock.elapsedRealtime() - mStartTime < sClickIntervalMs) {
                    Log.i(TAG1, "mRecyclerView onItemClick, ignore");
                    return;
                }
                // Marks the current tab as selected, using the topic id for topic-style tabs and
                // the URL for the rest.
                if (MediaConstant.isTopicAction(mNewsTabData.getData().getItems().get(mCurrentTabIndex).getAction_template())) {
                    mTabAdapter.setSelectedId(mNewsTabData.getData().getItems().get(mCurrentTabIndex).getTopic_id());
                } else {
                    mTabAdapter.setSelectedId(mNewsTabData.getData().getItems().get(mCurrentTabIndex).getUrl());
                }
                // When the list shows another tab than the one playing, that set becomes the
                // playing set: mPlayingIndex is reset to -1 so the clicked row never counts as
                // already playing, the player receives the new array starting at the clicked
                // index, and this tab becomes mLastTabIndex.
                if (!TextUtils.isEmpty(mShowingUrl) && !mShowingUrl.equals(mPlayingUrl)) {
                    Log.i(TAG1, "mPlayingList onItemClick, mShowingData != mPlayingData");
                    mPlayingIndex = -1;
                    mPlayingData1 = mShowingData;
                    mPlayingUrl = mShowingUrl;
                    mNewsAdapter.setFocusId(mTabAdapter.getTabKey(mCurrentTabIndex));
                    mLastTabIndex = mCurrentTabIndex;
                    mTabView.selectItem(mLastTabIndex);
                    refreshPlayerList(mPlayingData1.getItems(), index);
                }
                // Clicking the row that is already playing toggles pause and resume and records
                // the state in sPipPlaying; any other row starts that row.
                if (mPlayingIndex == index) {
                    if (loadLocalDefaultData()) {
                        setPipPlaying(false);
                        mPlayerMain.start();
                    } else {
                        setPipPlaying(true);
                        mPlayerMain.pause();
                    }
                    mRecycleView.refreshPlayingIcons();
                } else {
                    /*播放当前播放器*/
                    restoreTabSelection();
                    // Plays the clicked row and clears the stop flag; sharing becomes available
                    // because an item is now playing.
                    mPlayerMain.playSpecialIndexVideo(index);
                    mSmallWindowPlaying = true;
                    mStopPlayFlag = false;
                    mShareIconLayout.setVisibility(View.VISIBLE);

                    // An icon refresh is only queued when none is pending, so repeated clicks do
                    // not stack messages.
                    if (!handler.hasMessages(MSG_REFRESH_PLAYING_ICON)) {
                        handler.sendEmptyMessageDelayed(MSG_REFRESH_PLAYING_ICON, DELAY_REFRESH_PLAYING_ICON);
                    }

                    /*Report*/
                    ReportData.getInstance().reset();
                    ReportManager.getInstance().setTabName(mTabAdapter.getTabName(mCurrentTabIndex));
                    ReportManager.getInstance().flush();
                    MediaExtend item = mNewsAdapter.getItemAt(index);
                    ReportData.getInstance().setSource(item.getSource());

                    // A recommendation-show report is sent only for items that carry stp, with the
                    // value "template:actionId:stp:mtype".
                    if (!TextUtils.isEmpty(item.getStp())) {
                        StringBuffer sb = new StringBuffer();
                        sb.append(item.getAction_template()).append(":"+MediaClickHelper.resolveActionId(item.getAction_template(),item)).append(":"+item.getStp()).append(":"+item.getMtype());
                        ReportUtil.reportRecommendShowValues(ReportData.getInstance(), "1", ReportData.getInstance().getPageId(), sb.toString());
                    }

                    // Fills the shared record with this click's fixed codes and the item's media
                    // id and type, then sends it.
                    ReportData.getInstance().setClickType("1");
                    ReportData.getInstance().setMediaId(item.getMedia_id());
                    ReportData.getInstance().setActionType("4");
                    ReportData.getInstance().setSourceType("2");
                    ReportData.getInstance().setMediaType(item.getMtype());
                    ReportUtil.reportClick(ReportData.getInstance());
                }
            }
        });
        mRecycleView.setAdapter(mNewsAdapter);

    }

    @Override
    public boolean applyData(Object data) {
        if (isDetached()) {
            Log.d(TAG1, "onRefresh fragment is detached, return");
            return false;
        }
        if (rootView == null) {
            Log.d(TAG1, "onRefresh fragment is not create view, return");
            return false;
        }
        // Any payload other than NewsTabBean is a programming error and throws.
        if (!(data instanceof NewsTabBean)) {
            throw new IllegalArgumentException("NewsTabFragment1: OnRefresh data type not match, need ListDataObject, but data type is " + data.getClass());
        }
        if (null != mPlayerMain && !mPlayerMain.isRelease()) {
            Log.d(TAG1, "onRefresh: player is playing, not refresh");
            return false;
        }
        mNewsTabData = (NewsTabBean) data;
        // The loading bar reports timeouts back here (onTimeoutListener cancels the loader);
        // handleDownloadResult hides it when the default tab's first page arrives.
        LoadingBar.getInstance().showWithOptions(getActivity(), true,this);
        prepareRefreshData();

        // The first call creates the tab adapter, selects the default tab and posts a list refresh
        // for it; later calls only swap the tab items and scroll the column back to the top.
        if (mTabAdapter == null) {
            mTabAdapter = new NewsTabAdapter(getActivity());
            mCurrentTabIndex = mDefaultIndex;
            mNewsTabData.getData().getItems().get(mCurrentTabIndex).setSelected(false);
            mTabAdapter.setTabItems(mNewsTabData.getData().getItems());


            mTabAdapter.setOnItemSelectedListener(new TvRecyclerView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(View view, int position) {
                    Log.i(TAG1, "tab onItemSelected position:" + position);
                    Log.i(TAG1, "tab onItemSelected onItemSelected:" + mCurrentTabIndex);
                    try {
                        NewsTabHolder holder = (NewsTabHolder) view.getTag();
                        holder.updateSelected(true);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    // Moving across tabs reschedules the list refresh 300 ms later; since
                    // sendDelayedMessage drops a pending one, passing quickly from tab 2 to tab 5
                    // loads only tab 5.
                    if (mCurrentTabIndex != position) {
                        mCurrentTabIndex = position;
                        sendDelayedMessage(MSG_REFRESH_PLAYING_LIST, 300L);
                    }
                }

                @Override
                public void onItemLostSelected(View view, int position) {

                    Log.i(TAG1, "tab onItemLostSelected position:" + position);
                    // Clears the selected look of the tab that lost selection; a missing holder or
                    // activity throws NullPointerException, which is caught and logged.
                    try {
                        NewsTabHolder holder = (NewsTabHolder) view.getTag();
                        holder.updateSelected(false);
                        HomeActivity mainActivity = (HomeActivity) getActivity();
                        if(mRecycleView.hasFocus() || mNewsListContainer.hasFocus() || mainActivity.getTabIndicatorView().hasFocus()){
                            holder.updateSelected(false);
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            });

            // The default tab is marked with its topic id or its URL, by the same rule as for item
            // clicks.
            if (MediaConstant.isTopicAction(mNewsTabData.getData().getItems().get(mDefaultIndex).getAction_template())) {
                mTabAdapter.setSelectedId(mNewsTabData.getData().getItems().get(mDefaultIndex).getTopic_id());
            } else {
                mTabAdapter.setSelectedId(mNewsTabData.getData().getItems().get(mDefaultIndex).getUrl());
            }

            mTabView.setAdapter(mTabAdapter);
            // The default tab also owns the first playing set, so it becomes mLastTabIndex before
            // its list loads.
            mLastTabIndex = mDefaultIndex;
            mTabView.scrollToPosition(mLastTabIndex);
            sendDelayedMessage(MSG_REFRESH_PLAYING_LIST, 300L);
        } else {
            mTabAdapter.setTabItems(mNewsTabData.getData().getItems());
            mTabAdapter.notifyDataSetChanged();
            // On a repeated apply the tab column scrolls back to its first tab.
            mTabLayoutManager.scrollToPosition(0);
        }
        return true;
    }

    /**
     * 显示mTabView、mRecycleView、mNewsListContainer
     * */
    public void prepareRefreshData(){
        if (mTabView != null) {
            mTabView.setVisibility(View.VISIBLE);
        }
        if (mRecycleView != null) {
            mRecycleView.setVisibility(View.VISIBLE);
        }
        if (mNewsListContainer != null) {
            mNewsListContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCancelListener() {

    }

    @Override
    public void onTimeoutListener() {
        if (null != mLoader && mLoader.isRunning()){
            mLoader.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        // The playing item is read before the click is handled; until an item has played, only
        // the player area reacts.
        MediaExtend mediaExtend = (mPlayingData != null && mPlayingData.getItems() != null && mPlayingIndex >= 0
            && mPlayingIndex < mPlayingData.getItems().length) ? mPlayingData.getItems()[mPlayingIndex] : null;
        if (mediaExtend == null && R.id.news_player_layout != v.getId()) {
            return;
        }
        // Opening the anchor page stops small-window playback first; the application context
        // starts the activity, so the new-task flag is required.
        if (R.id.anchor_top_name == v.getId()) {
            stopToPlay();

            Intent intent = new Intent();
            intent.setClass(GlobalApplication.getApplication(), AnchorPlayerActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("anchor_id", String.valueOf(mediaExtend.getAnchor_id()));
            GlobalApplication.getApplication().startActivity(intent);

            // Reports the anchor click with the anchor id as the page id.
            ReportData.getInstance().reset();
            ReportManager.getInstance().flush();
            ReportData.getInstance().setTitle("关联主播");
            ReportData.getInstance().setActionType("3");
            ReportData.getInstance().setPageId(String.valueOf(mediaExtend.getAnchor_id()));
            ReportUtil.reportClick(ReportData.getInstance());
        } else if (R.id.news_favorite == v.getId()) {
            toggleAnchorFavorite(mediaExtend);

        }else if (R.id.zan_layout == v.getId()){
            toggleZan(mZaned);
        }else if (R.id.share_layout == v.getId()){
            // Shows a QR dialog for the playing item; the report is built in a separate ReportData
            // that copies title and column id from the shared record after the reset.
            MiniProgramQrDialog.showQr(getActivity(),mediaExtend);
            ReportData.getInstance().reset();
            ReportManager.getInstance().flush();

            ReportData reportData = new ReportData();
            reportData.setTitle(ReportData.getInstance().getTitle());
            reportData.setColumnId(ReportData.getInstance().getColumnId());
            reportData.setMediaId(mediaExtend.getMedia_id());
            reportData.setActionType("29");
            ReportUtil.reportClick(reportData);
        } else if (R.id.news_player_layout == v.getId()) {
            // With the small window active, the player resumes if needed, the user-pause state is
            // cleared and it goes full screen with focus; otherwise playback is scheduled after
            // DELAY_START_PLAY.
            if (mSmallWindowPlaying) {
                if (!mPlayerMain.isPlaying()) {
                    mPlayerMain.start();
                }
                setPipPlaying(false);
                mPlayerMain.setFullScreen();
                ((HomeActivity) getActivity()).enterFullScreenMode();
                mPlayerMain.setFocusable(true);
                mPlayerMain.requestFocus();
            } else {
                requestPlay(true);
            }
        }
    }

    @Override
    public boolean playerComplete() {
        if (!canLoadMoreContent()) {
            mPlayerMain.playSpecialNext();
        }
        return true;
    }

    @Override
    public void playerError() {
        // After an error the next item plays only while PlaybackState still allows a retry.
        if (PlaybackState.allowRetry()) {
            mPlayerMain.playSpecialNext();
        }
    }

    @Override
    public void playerOnPrepare() {
        // A newly prepared player is paused when the fragment is in the background or the user has
        // paused it; outside ads, the activity's peak pause also pauses it, otherwise a trigger
        // window is shown for the current retry count.
        if (mPauseFlag){
            Log.i(TAG1,"onPrepared, but activity retreated backstage, pause player");
            mPlayerMain.pause();
        }
        if (loadLocalDefaultData()) {
            mPlayerMain.pause();
        }
        if(!(mPlayerMain.isAdverting())){
            final HomeActivity mainActivity = (HomeActivity) getActivity();
            if(null != mainActivity){
                if(mainActivity.mPauseByPeak){
                    setPipPlaying(true);
                    mPlayerMain.pause();
                }else{
                    int tryNo = PlaybackState.retryCount.get();
                    mainActivity.showTriggerWindow(GlobalDataManager.getInstance().getTriggerActionData(tryNo));
                }
            }
        }
    }

    @Override
    public void onFirstFrame() {
        Log.d(TAG1, "onFirstFrame: ");
    }

    @Override
    public void playerNoAuthority(int anchorId, String mediaId) {
        // Items the user may not play are skipped to the next one.
        mPlayerMain.playSpecialNext();
    }

    @Override
    public void playerPayToSkipAd(String mediaId) {
        Log.d(TAG1, "playerPayToSkipAd");
    }

    @Override
    public void playerToPlay(String mediaId, int toPlayIndex, int relative_index) {
        // Called when the player starts an item; indices past the wrapper's array are ignored.
        Log.i(TAG1, "playerToPlay, mediaId:" + mediaId + ", relative_index:" + relative_index + ", playingIndex:" + mPlayingIndex);
        if (relative_index >= mPlayingData.getItems().length) {
            return;
        }
        final MediaExtend mediaExtend = mPlayingData.getItems()[relative_index];
        String myPlayingId = mPlayingData.getItems()[relative_index].getMedia_id();
        Log.i(TAG1, "myPlayingId:" + myPlayingId);
        // The adapter learns which media id is now playing so its rows can mark it.
        mNewsAdapter.setChannelId(myPlayingId);
        int selectedPosition = -1;
        // When the index changes, the user-pause state is cleared and the list selection follows
        // the player if it was on the old playing row: playing 4, selected 4, next 5 moves to the
        // next row; playing the last of 10 (9), selected 9, next 0 scrolls back to the top.
        if (relative_index != mPlayingIndex) {
            setPipPlaying(false);

            View selectedView = mRecycleView.getSelectedView();
            if (null != selectedView) {
                selectedPosition = mRecycleView.getChildAdapterPosition(selectedView);
            }
            if (relative_index == (mPlayingIndex+1) && mPlayingIndex == selectedPosition) {
                Log.i(TAG1, "playerToPlay, mRecycleView setNextItemFocus");
                mRecycleView.selectNext();
            } else if ((relative_index == 0) && (mPlayingIndex == selectedPosition) && mPlayingIndex == (mPlayingData.getItems().length - 1)) {
                Log.i(TAG1, "playerToPlay, mRecycleView resetListview");
                mRecycleView.scrollToPosition(0);
            }

            // Repaints the row that was playing so it loses its playing look.
            mNewsAdapter.notifyItemChanged(mPlayingIndex);
        }

        final int last = selectedPosition;
        // Posted so the lookup runs after the selection change has been laid out; the new row's
        // text colour is only refreshed when a different row had been selected.
        mRecycleView.post(new Runnable() {
            @Override
            public void run() {
                View itemView = mNewsLayoutManager.findViewByPosition(relative_index);
                if (itemView != null) {
                    NewsPlayListHolder nextViewHolder = (NewsPlayListHolder) mRecycleView.getChildViewHolder(itemView);
                    Log.d(TAG1, "==playerToPlay==nextViewHolder:" + (nextViewHolder == null) + " ,focus:" + itemView.hasFocus());
                    if (nextViewHolder != null && last!=-1 && last!=relative_index) {
                        nextViewHolder.updateTextColor(mRecycleView.hasFocus(), itemView.hasFocus());
                    }
                }
            }
        });
        Log.d(TAG1, "==刷新item状态==");
        // Selects the new row, records it as playing, and refreshes the anchor block and playing
        // icons for it.
        mRecycleView.selectItem(relative_index);
        mPlayingIndex = relative_index;
        updateAnchorInfo(mediaExtend);
        mRecycleView.refreshPlayingIcons();
    }

    @Override
    public void playerWantHighClarity(String mediaId) {

    }

    @Override
    public void playerExit() {

    }

    @Override
    public void playerChangeToWindow() {
        Log.i(TAG1, "playerChangeToWindow");
        mNewsListContainer.requestFocus();
        mPlayerMain.setFocusable(false);
        refreshFavoriteState();
        ((HomeActivity) getActivity()).exitFullScreenMode();
    }

    @Override
    public void playerAdPosition(String mediaId, String episodeId, AbsPlayerFrameLayout.AdIndexState adIndexState) {

    }

    // Thins a page using history: ids are the matches returned by PlayHistoryManager, and items -
    // ids is what would remain. Below 8, random matches are kept until 8 remain or none are left,
    // then every item still listed in ids is removed. For example 30 items with 25 matches leaves
    // 5, so 3 random matches are kept and 22 removed, leaving 8; with 10 matches, all 10 are
    // removed, leaving 20.
    public void removeWatchedItems(List<MediaExtend> items) {
        List<String> ids = PlayHistoryManager.getInstance().queryExistingIds("news", "news", items);
        Log.i(TAG1, "ids length:" + ids.size());
        int watchedCount = items.size() - ids.size();
        if (watchedCount < 8) {
            int needRemoveCount = 8 - watchedCount;
            for (int i = 0; i < needRemoveCount; i++) {
                if (ids.size() > 0) {
                    int index = mRandom.nextInt(ids.size());
                    ids.remove(index);
                }
            }
        }
        Iterator<MediaExtend> itemIterator = items.iterator();
        while (itemIterator.hasNext()) {
            MediaExtend mediaExtend = itemIterator.next();
            for (String id : ids) {
                if (mediaExtend.getMedia_id().equals(id)) {
                    itemIterator.remove();
                    break;
                }
            }
        }
    }

    // Holds the fragment weakly so queued messages do not keep it alive; every message works on
    // the fragment's fields from the handler's thread.
    private static class NewsHandler extends Handler {
        private WeakReference<NewsTabFragment> fragmentRef;

        public NewsHandler(NewsTabFragment fragment) {
            fragmentRef = new WeakReference<NewsTabFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            final NewsTabFragment fragment = fragmentRef.get();
            // Icon refreshes are frequent, so only other messages are logged.
            if (msg.what != MSG_REFRESH_PLAYING_ICON){
                Log.i(TAG1, "handleMessage, msg.what:" + msg.what);
            }
            switch (msg.what) {
                case MSG_REFRESH_PLAYING_ICON://刷新正在播放的节目图标
                    fragment.mRecycleView.refreshPlayingIcons();
                    break;

                case MSG_REFRESH_PLAYING_LIST:
                    // Looks the current tab's key up in the cache with page parameters removed,
                    // the same form handleDownloadResult stores under.
                    String url = fragment.mTabAdapter.getTabKey(fragment.mCurrentTabIndex);
                    Log.i(TAG1, "MSG_REFRESH_PLAYING_LIST url:" + url);
                    SpecialData specialData = fragment.mQueryCache.get(MediaConstant.removePageParams(url));
                    // On a cache miss, a tab that is also the playing tab reuses the playing set
                    // instead of downloading, unless it is already the one shown; any other tab
                    // downloads its first page.
                    if (specialData == null) {
                        Log.i(TAG1, "MSG_REFRESH_PLAYING_LIST 未下载到数据，重新下载");
                        if (!TextUtils.isEmpty(url) && url.equals(fragment.mPlayingUrl) && fragment.mPlayingData1 != null) {
                            if (url.equals(fragment.mShowingUrl)) {
                                Log.i(TAG1, "MSG_REFRESH_PLAYING_LIST, is showing, do nothing");
                            } else {
                                Log.i(TAG1, "MSG_REFRESH_PLAYING_LIST, no data, use Playing data");
                                fragment.mShowingData = fragment.mPlayingData1;
                                fragment.mShowingUrl = url;
                                fragment.mNewsAdapter.setSelectedId(url);
                                fragment.mNewsAdapter.setItems(fragment.mShowingData.getItems(),fragment.mTabAdapter.getTabName(fragment.mCurrentTabIndex));
                                // The row to select is mLastTabIndex, clamped to 0 when negative.
                                int position = fragment.mLastTabIndex < 0 ? 0 : fragment.mLastTabIndex;
                                fragment.mNewsAdapter.notifyDataSetChanged();
                                fragment.mRecycleView.scrollToPosition(position);
                                fragment.mRecycleView.selectItem(position);
                            }
                        } else {
                            Log.i(TAG1, "MSG_REFRESH_PLAYING_LIST, no data, download");
                            // Page 1 with 30 items per page; downloadNextPage builds later pages
                            // with the same page size.
                            String newUrl = MediaConstant.withPageParams(url, 1, 30);
                            // Building the observer records newUrl as mLoadingUrl, so a matching
                            // next-page request is recognised as a duplicate.
                            SpecialDataObserver observer = new SpecialDataObserver(fragment, newUrl);
                            // The loader is created on first use; a running request is cancelled
                            // and the new observer set so only this tab's reply is handled.
                            if (fragment.mLoader == null) {
                                fragment.mLoader = new JsonLoader(observer);
                            }
                            if (fragment.mLoader.isRunning()) {
                                fragment.mLoader.cancel();
                            }
                            fragment.mLoader.setObserver(observer);
                            fragment.mLoader.load(newUrl);
                        }
                    } else {
                        // On a cache hit the adapter changes only if the tab is not already shown;
                        // for the playing tab the selection returns to the playing row, or row 0
                        // before anything has played.
                        if (!TextUtils.isEmpty(url) && !url.equals(fragment.mShowingUrl)) {
                            Log.i(TAG1, "MSG_REFRESH_PLAYING_LIST, refresh playing list");
                            fragment.mShowingData = specialData;
                            fragment.mShowingUrl = url;
                            fragment.mNewsAdapter.setSelectedId(url);
                            if (url.equals(fragment.mPlayingUrl)) {
                                fragment.mNewsAdapter.setItems(fragment.mShowingData.getItems(),fragment.mTabAdapter.getTabName(fragment.mCurrentTabIndex));
                                fragment.mNewsAdapter.notifyDataSetChanged();
                                int position = fragment.mPlayingIndex < 0 ? 0 : fragment.mPlayingIndex;
                                fragment.mRecycleView.scrollToPosition(position);
                                fragment.mRecycleView.selectItem(position);
                            } else {
                                fragment.mNewsAdapter.setItems(fragment.mShowingData.getItems(),fragment.mTabAdapter.getTabName(fragment.mCurrentTabIndex));
                                fragment.mNewsAdapter.notifyDataSetChanged();
                            }
                        } else {
                            Log.i(TAG1, "MSG_REFRESH_PLAYING_LIST, do nothing");
                        }
                    }
                    break;

                // obj carries the Boolean reset flag from startPlayDelayed; nothing starts while
                // GlideImageLoader.enabledFlag is set.
                case START_PLAY:
                    try {
                        if (!GlideImageLoader.enabledFlag) {
                            fragment.playInSmallWindow((Boolean) msg.obj);
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    // Linear search of the tab keys; a key that matches no tab falls back to the current tab,
    // which then decides how a reply is parsed.
    private int tabIndexOf(String key) {
        for (int i = 0; i < mNewsTabData.getData().getItems().size(); i++) {
            if (key.equals(mTabAdapter.getTabKey(i))) {
                return i;
            }
        }
        return mCurrentTabIndex;
    }

    // True only for a non-null URL equal to the key of the tab on screen.
    private boolean isShowingUrl(String url) {
        return null != url && (mCurrentTabIndex != -1)
            && url.equals(mTabAdapter.getTabKey(mCurrentTabIndex));
    }


    // One observer per request: OnLoadResult parses the body into item, then OnLoadEnd passes
    // item, or null when the state is not SUCCESS, to handleDownloadResult; item stays null when
    // the body was rejected.
    static class SpecialDataObserver implements JsonLoadObserver {
        private WeakReference<NewsTabFragment> fragmentRef;
        private String url;
        SpecialData item;


        public SpecialDataObserver(NewsTabFragment fragment, String url) {
            fragmentRef = new WeakReference<NewsTabFragment>(fragment);
            this.url = url;
            // Writing mLoadingUrl here means the newest observer always owns it.
            fragment.mLoadingUrl = url;
        }

        @Override
        public void OnLoadStart() {
        }

        @Override
        public void OnLoadEnd(StateCode stateCode) {
            Log.i(TAG1, "OnLoadEnd, stateCode:" + stateCode);
            NewsTabFragment fragment = fragmentRef.get();
            if (stateCode != StateCode.SUCCESS) {
                fragment.handleDownloadResult(url, null);
            } else {
                fragment.handleDownloadResult(url, item);
            }
        }

        @Override
        public void OnLoadError(String url) {
        }

        @Override
        public boolean OnLoadResult(String url, String result) {
            Log.i(TAG1, "OnLoadResult, url:" + url);
            boolean res = true;
            NewsTabFragment fragment = fragmentRef.get();

            // For page 2 and later, pageNo starts from the count already held for this URL; it is
            // an item count, not a page number: after 30 items, page 2 with 30 more stores 60.
            int pageNo = 0;
         // The URL without page parameters keys both the item counts and the tab lookup.
         String MediaId = MediaConstant.removePageParams(url);
            if (MediaConstant.getPageNumber(url) > 1) {// > 1
                pageNo = fragment.mItemCounts.get(MediaId);
            }

            /*************************************
             *     根据是否是专题样式，做不同的解析
             */

            if (MediaConstant.isTopicAction(fragment.mNewsTabData.getData().getItems().get(fragment.tabIndexOf(MediaId)).getAction_template())) {
                Log.i(TAG1, "special style");
                SpecialMediaObject jsonObj = null;
                try {
                    // Parse failures are caught, leaving jsonObj null, which the next check
                    // rejects.
                    jsonObj = JSON.parseObject(result, SpecialMediaObject.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Rejects a reply without items or whose retCode is not "200", compared ignoring
                // case.
                if (jsonObj == null || jsonObj.getData() == null || jsonObj.getData().getItems() == null
                    || jsonObj.getData().getItems().length <= 0 || !"200".equalsIgnoreCase(jsonObj.getRetCode())) {
                    Log.e(TAG1, "OnLoadResult object is invalid!");
                    return false;
                }
                // A topic whose state is "unshelve" is rejected like an empty reply.
                if ("unshelve".equalsIgnoreCase(jsonObj.getData().getState())) {
                    Log.e(TAG1, "SpecialDataResultCallback OnLoadResult, state=unshelve :商品已下架");
                    return false;
                }
                // The count grows by the raw page size before filtering, so the next page offset
                // matches the server.
                fragment.mItemCounts.put(MediaId, pageNo + jsonObj.getData().getItems().length);
                List<MediaExtend> tempList = new ArrayList<>();
                for (int i = 0; i < jsonObj.getData().getItems().length; ++i) {
                    tempList.add(jsonObj.getData().getItems()[i]);
                }
                // Watched items are filtered only when mLogic2 is on.
                if (fragment.mLogic2) {
                    fragment.removeWatchedItems(tempList);
                }
                int length = tempList.size();
                // item keeps the possibly filtered array plus the server's total, which
                // downloadNextPage compares with the count.
                item = new SpecialData();
                item.setItems(tempList.toArray(new MediaExtend[length]));
                item.setTotalnum(jsonObj.getData().getTotalnum());
            } else {
                Log.i(TAG1, "retrieve style");
                /*************************************
                 *     一般样式
                 */

                RetrieveListObject jsonObj = null;
                try {
                    jsonObj = JSON.parseObject(result, RetrieveListObject.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The plain list style needs retCode exactly "200" and a non-empty data list.
                if (jsonObj == null || !("200".equals(jsonObj.getRetCode()))) {
                    Log.e(TAG1, "OnLoadResult jsonObj is invalid!");
                    return false;
                }

                List<MediaExtend> tempList = jsonObj.getData();
                if (tempList == null || tempList.size() <= 0) {
                    Log.e(TAG1, "OnLoadResult data is invalid!");
                    return false;
                }
                // Counted before filtering, as in the topic branch.
                fragment.mItemCounts.put(MediaId, pageNo + tempList.size());
                if (fragment.mLogic2) {
                    fragment.removeWatchedItems(tempList);
                }
                int length = tempList.size();
                item = new SpecialData();
                item.setItems(tempList.toArray(new MediaExtend[length]));
                item.setTotalnum(jsonObj.getTotalnum());
            }

            return res;
        }
    }

    // Handles every finished load: the default tab's first page during start-up, a failure, or a
    // page merged into the cached array of its tab.
    private void handleDownloadResult(String url, SpecialData data) {
        // A failed load frees mLoadingUrl so the same page can be requested again.
        if (null == data && !TextUtils.isEmpty(url)) {
            if (url.equals(mLoadingUrl)) {
                mLoadingUrl = "";
            }
        }
        String urlNoPg = MediaConstant.removePageParams(url);

        String defaultUrl = mTabAdapter.getTabKey(mDefaultIndex);
        Log.i(TAG1, "downloadNewsDataResult:" + mInitialingData + " ---urlNoPg:" + urlNoPg + ",-----defaultUrl:" + defaultUrl);
        Log.i(TAG1, "urlNoPg ==defaultUrl:" + urlNoPg.equals(defaultUrl));
        Log.i(TAG1, "data==null:" + (data == null));
        // During start-up only the default tab's reply matters: the loading bar hides; on failure
        // mDefaultIndex moves on and start-up stays pending; on success the page becomes both
        // playing and showing set, and resetState starts small-window playback on the UI thread.
        if (mInitialingData && urlNoPg.equals(defaultUrl)) {
            LoadingBar.getInstance().hide();
            if (null == data) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDefaultIndex++;
                    }
                });
                return;
            }
            mInitialingData = false;
            mQueryCache.put(urlNoPg, data);
            mPlayingData1 = data;
            mPlayingUrl = urlNoPg;
            mShowingData = mPlayingData1;
            mShowingUrl = mPlayingUrl;
            mNewsAdapter.setItems(data.getItems(),mTabAdapter.getTabName(mCurrentTabIndex));
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    /*Report*/
                    ReportData.getInstance().reset();
                    ReportManager.getInstance().setTabName(mTabAdapter.getTabName(mCurrentTabIndex));
                    ReportManager.getInstance().flush();
                    mNewsAdapter.notifyDataSetChanged();
                    mRecycleView.scrollToPosition(mStartIndex);
                    mNewsAdapter.setSelectedId(urlNoPg);
                    mNewsAdapter.setFocusId(urlNoPg);
                    resetState();
                    sendDelayedMessage(MSG_REFRESH_PLAYING_ICON, DELAY_REFRESH_PLAYING_ICON);
                    mPlayerMain.setVisibility(View.VISIBLE);
                    // On these device types the player starts full screen with focus and cannot
                    // shrink to the window.
                    if (DevicesStrategy.isSpecialDevice() || !DevicesStrategy.isNotRtd299xDevice()) {
                        mPlayerMain.setFullScreen();
                        mPlayerMain.setFocusable(true);
                        mPlayerMain.requestFocus();
                        mPlayerMain.setCanScaleToWindow(false);
                    }
                }
            });
            hideAdView();
            return;
        }

        // Any other failure counts toward the limit of 3; if the player was waiting for the next
        // page of the playing set it advances now so playback does not stall.
        if (data == null) {
            mLoadFailCount++;
            if (mLoadingNextPage && urlNoPg.equals(mPlayingUrl)) {
                mLoadingNextPage = false;
                if (null != mPlayerMain) {
                    mPlayerMain.playSpecialNext();
                }
            }else if(mLoadingNextPage && urlNoPg.equals(mPlayingUrl)){
                mLoadingNextPage = false;
                if (null != mPlayerMain) {
                    mPlayerMain.playSpecialNext();
                }
            }
            return;
        }

        MediaExtend[] items = null;
        int specialLen = 0;
        int myLen = 0;
        // A page of the playing set that is not a next-page fetch is appended to mPlayingData1 in
        // place: 30 cached items plus 30 new give 60, with specialLen 30 and myLen 30, and the
        // total taken from the new page.
        if (urlNoPg.equals(mPlayingUrl) && (mPlayingData1 != null) && !mLoadingNextPage) {
            MediaExtend[] items1 = mPlayingData1.getItems();
            specialLen = items1.length;
            MediaExtend[] items2 = data.getItems();
            myLen = items2.length;
            items = new MediaExtend[specialLen + myLen];
            System.arraycopy(items1, 0, items, 0, specialLen);
            System.arraycopy(items2, 0, items, specialLen, myLen);
            mPlayingData1.setItems(items);
            mPlayingData1.setTotalnum(data.getTotalnum());
        } else {
            // Other pages extend the cached array for the same key; with no cached array the page
            // stands alone and specialLen stays 0.
            SpecialData data1 = mQueryCache.get(urlNoPg);

            if (data1 == null) {
                items = data.getItems();
            } else {
                MediaExtend[] items1 = data1.getItems();
                specialLen = items1.length;
                MediaExtend[] items2 = data.getItems();
                myLen = items2.length;
                items = new MediaExtend[specialLen + myLen];
                System.arraycopy(items1, 0, items, 0, specialLen);
                System.arraycopy(items2, 0, items, specialLen, myLen);
            }
        }
        SpecialData tempData = new SpecialData();
        tempData.setItems(items);
        tempData.setTotalnum(data.getTotalnum());

        // The merged result replaces the cache entry, so the next cache hit shows every page
        // loaded so far.
        mQueryCache.put(urlNoPg, tempData);

        // The list is only touched while it has a selected row, which means it has been populated.
        if (mRecycleView != null && mRecycleView.getSelectedView() != null) {
            // For the tab on screen, the adapter gets the merged array and mScrollLoss records the
            // row to select again; a selection on the last old row moves to the first new one, for
            // example 29 becomes 30 when 30 items were cached.
            if (isShowingUrl(urlNoPg)) {
                mShowingData = tempData;
                mShowingUrl = urlNoPg;
                mNewsAdapter.setItems(mShowingData.getItems(),mTabAdapter.getTabName(mCurrentTabIndex));
                Log.i(TAG1, "downloadSpecialDataResult refresh List, url:" + urlNoPg);
                mScrollLoss = 0;
                if(specialLen >0 && !mLoadingNextPage){
                    View selectedView = mRecycleView.getSelectedView();
                    if(null != selectedView){
                        mScrollLoss = mRecycleView.getChildAdapterPosition(selectedView);
                    }
                    if(mScrollLoss == (specialLen-1)){
                        mScrollLoss += 1;
                    }
                }
                final int start = specialLen;
                final int count = myLen;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Page 1 refreshes the whole list and scrolls to the top; later pages
                        // insert only the new range and, when the old last row was the last fully
                        // visible one, scroll to the first new row.
                        int page = MediaConstant.getPageNumber(url);
                        if(page == 1){
                            mNewsAdapter.notifyDataSetChanged();
                            mRecycleView.scrollToPosition(0);
                        }else{
                            mNewsAdapter.notifyItemRangeInserted(start, count);
                            if (mRecycleView.hasFocus()) {
                                if(mNewsLayoutManager.findLastCompletelyVisibleItemPosition() == (start-1)) {
                                    mRecycleView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mRecycleView.scrollToPosition(start);
                                        }
                                    });
                                }
                            }
                        }
                        mNewsAdapter.setSelectedId(urlNoPg);
                        // Selection is restored 200 ms later, only while the list has focus.
                        if (mRecycleView.hasFocus()) {
                            mRecycleView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mRecycleView.selectItem(mScrollLoss);
                                }
                            }, 200);
                        }
                    }
                });
            }
            // For the playing tab, a next-page fetch adopts the merged data as the playing set; on
            // the UI thread the player gets the full array, starting at 0 when waiting for the
            // next page and -1 otherwise, and then moves to the next item.
            if (urlNoPg.equals(mPlayingUrl)) {
                if (mLoadingNextPage) {
                    mPlayingData1 = tempData;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != mPlayerMain && null != mPlayingData1) {
                            int startIndex = mLoadingNextPage ? 0 : -1;
                            refreshPlayerList(mPlayingData1.getItems(), startIndex);
                            if (mLoadingNextPage) {
                                mLoadingNextPage = false;
                                mPlayerMain.playSpecialNext();
                            }
                            if (mLoadingNextPage) {
                                mLoadingNextPage = false;
                                mPlayerMain.playSpecialIndexVideo(0);
                            }
                        }
                    }
                });
            }
        } else {
            Log.i(TAG1, "downloadSpecialDataResult, mSpecialList has not inited");
        }
    }

    // Drops any pending message with the same code before posting, so each call restarts the
    // delay.
    public void sendDelayedMessage(int msg, long delayed) {
        if (handler != null) {
            if (handler.hasMessages(msg)) {
                handler.removeMessages(msg);
            }
            handler.sendEmptyMessageDelayed(msg, delayed);
        }
    }

    private void hideAdView() {
        // The ad view is hidden on the UI thread, and only when it exists.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdView != null) {
                    mAdView.setVisibility(View.GONE);
                }
            }
        });
    }

    // Schedules playback after the standard DELAY_START_PLAY.
    private void requestPlay(boolean reset) {
    	startPlayDelayed(DELAY_START_PLAY, reset);
    }

    // Starts nothing until the fragment is entered and mPlayingData holds items; otherwise it
    // replaces any pending START_PLAY, posts one carrying reset after delayMillis and queues an
    // icon refresh after 128 ms.
    public void startPlayDelayed(long delayMillis, boolean reset) {
        Log.i(TAG1, "startToPlay");
        if (!isEntered()) {
            Log.d(TAG1, "==startToPlay no Enter==");
            return;
        }
        if (null == mPlayingData || null == mPlayingData.getItems() || 0 == mPlayingData.getItems().length) {
            Log.i(TAG1, "startToPlay return, because not refresh data");
            return;
        }

        if (handler != null) {
            if (handler.hasMessages(START_PLAY)) {
                handler.removeMessages(START_PLAY);
            }

            if (handler.hasMessages(MSG_REFRESH_PLAYING_ICON)) {
                handler.removeMessages(MSG_REFRESH_PLAYING_ICON);
            }

            Message msg = new Message();
            msg.what = START_PLAY;
            msg.obj = reset;
            handler.sendMessageDelayed(msg, delayMillis);

            handler.sendEmptyMessageDelayed(MSG_REFRESH_PLAYING_ICON, DELAY_REFRESH_PLAYING_ICON);
        }
    }

    // Gives the player a new list starting at startIndex and points the wrapper at the same array,
    // so indices from playerToPlay still index it.
    private void refreshPlayerList(MediaExtend[] items, int startIndex) {
        mPlayerMain.refreshSpecialData(items, startIndex);
        if (mPlayingData != null) {
            mPlayingData.setItems(null);
            mPlayingData.setItems(items);
        }
    }

    // Sets mLoadingNextPage before asking for the next page of the playing set; the result is true
    // only when a request went out.
    private boolean canLoadMoreContent() {
        if (mPlayingData == null) {
            Log.e(TAG1, "canLoadMoreContent, but sSpecialData == null");
            return false;
        } else {
            mLoadingNextPage = true;
            return downloadNextPage(true);
        }
    }

    /**
     * 下载下一页，根据正在播放或正在展示的列表继续加载数据
     *
     * @param isPlaying
     * @return
     */
    private boolean downloadNextPage(boolean isPlaying) {
        Log.i(TAG1, "downloadNextPageData, isPlayingNextPage:" + isPlaying);
        boolean res = false;
        int totalnum;
        String url;
        if (mLoadFailCount < 3) {
            if (isPlaying) {
                if (mPlayingData1 == null) {
                    return res;
                }
                url = mPlayingUrl;
                totalnum = mPlayingData1.getTotalnum();

            } else {
                if (mShowingData == null) {
                    return res;
                }
                url = mShowingUrl;
                totalnum = mShowingData.getTotalnum();
            }
            /*********************--- 下拉加载下一页 ---*********************/
            if (!TextUtils.isEmpty(url)) {
                int count = 0;
                if (mItemCounts.get(url) == null) {
                    count = 0;
                } else {
                    count = mItemCounts.get(url);
                }
                Log.i(TAG1, "downloadNextPageData, total:" + totalnum + ", itemNum:" + count);
                if (totalnum > count) {
                    int pageNum = count / 30;
                    if ((count % 30) >= 2) {// 整页按2点来算
                        pageNum += 1;
                    }
                    pageNum += 1;
                    String newUrl = MediaConstant.withPageParams(url, pageNum, 30);
                    // A request equal to the one in flight is not sent again.
                    if (newUrl.equals(mLoadingUrl)) {
                        Log.i(TAG1, "downloadNextPageData, same url. downloadingUrl:" + mLoadingUrl);
                        return res;
                    }
                    Log.i(TAG1, "downloadNextPageData, mUrl:" + newUrl);
                    SpecialDataObserver observer = new SpecialDataObserver(this, newUrl);
                    // The running request is cancelled so this observer receives the next reply.
                    if (mLoader.isRunning()) {
                        mLoader.cancel();
                    }
                    mLoader.setObserver(observer);
                    mLoader.load(newUrl);
                    res = true;
                }
            }
        }


        return res;
    }

    // Started by the START_PLAY message; it skips when there is no network or the small window is
    // already playing, and rebuilds the player wrapper from the playing set before any other
    // check.
    private void playInSmallWindow(boolean reset) {
        Log.i(TAG1, "startToPlay");
        if (!DeviceUtil2.isNetworkAvailable() || mSmallWindowPlaying) {
            Log.i(TAG1, "network invalid, can not play in small window");
            return;
        }
        mPlayingData = new SpecialMediaData();
        if (mPlayingData1 != null) {
            mPlayingData.setItems(mPlayingData1.getItems());
        } else {
            mPlayingData.setItems(null);
        }

        if(!isEntered()){
            Log.d(TAG1,"==play no Enter==");
            return;
        }
        if(pullAnimRunning){
            Log.d(TAG1,"==play 聚光灯浮层广告展示中，不播放==");
            return;
        }
        // A spot ad for this tab stops playback and cancels pending starts. pullAnimRunning then
        // blocks later starts.
        if ((getActivity() instanceof HomeActivity) && isEntered()) {
            HomeActivity mainActivity = (HomeActivity) getActivity();
            if (mainActivity.canShowTabSpotAd(tabType)) {
                Log.d(TAG1,"==play 自动播放前检测到有聚光灯广告==");
                stopToPlay();
                if(handler.hasMessages(START_PLAY)){
                    handler.removeMessages(START_PLAY);
                }
                pullAnimRunning = true;
                mainActivity.playSpotAnim();
                return;
            }
        }
        mSmallWindowPlaying = true;

        /*report*/
        ReportData.getInstance().reset();
        ReportManager.getInstance().flush();
        ReportData.getInstance().setPlaySource("3");

        // With reset and a player that already holds a list, playback continues where it was;
        // otherwise it starts from item 0.
        if (reset && mPlayerMain.hasInitRelative()) {
            mPlayerMain.playSpecialContinue();
        } else {
            mPlayingIndex = 0;
            mPlayerMain.playSpecial(mPlayingData, "news", 3, mPlayingIndex, 0);
        }
        Log.i(TAG1, "播放的 play:" + mPlayingIndex);
    }

    @Override
    public void resetState() {
        Log.i(TAG1, "startToPlay");
        if (mSmallWindowPlaying) {
            Log.i(TAG1, "startToPlay, isPipPlaying, do nothing");
            return;
        }
        mPlayingData = new SpecialMediaData();
        if (mPlayingData1 != null) {
            mPlayingData.setItems(mPlayingData1.getItems());
        } else {
            mPlayingData.setItems(null);
        }

        if(pullAnimRunning){
            Log.d(TAG1,"==play 聚光灯浮层广告展示中，不播放==");
            return;
        }
        if(!isEntered()){
            Log.d(TAG1,"==startToPlay no Enter==");
            return;
        }

        // A pending spot ad for this tab stops playback, cancels queued starts and sets
        // pullAnimRunning, which blocks later starts.
        if ((getActivity() instanceof HomeActivity) && isEntered()) {
            HomeActivity mainActivity = (HomeActivity) getActivity();
            if (mainActivity.canShowTabSpotAd(tabType)) {
                Log.d(TAG1,"==play 自动播放前检测到有聚光灯广告==");
                stopToPlay();
                if(handler.hasMessages(START_PLAY)){
                    handler.removeMessages(START_PLAY);
                }
                pullAnimRunning = true;
                mainActivity.playSpotAnim();
                return;
            }
        }

        // Marks the window as playing before the player call so a second call returns early.
        mSmallWindowPlaying = true;
        ReportData.getInstance().reset();
        ReportManager.getInstance().flush();
        ReportData.getInstance().setPlaySource("3");
        if (mPlayerMain.hasInitRelative()) {
            mPlayerMain.playSpecialContinue();
        } else {
            mPlayerMain.setVisibility(View.VISIBLE);
            mPlayerMain.playSpecial(mPlayingData, "news", 3, mStartIndex, 0);
        }
        Log.i(TAG1, "播放的 startToPlay:" + mStartIndex);
    }

    @Override
    public void stopToPlay() {
        Log.i(TAG1, "stopPlayback");
        mSmallWindowPlaying = false;
        if (handler != null) {
            handler.removeMessages(START_PLAY);
            handler.removeMessages(MSG_REFRESH_PLAYING_ICON);
        }
        mPlayerMain.stopPlayback(true);
        NewsPlayListHolder playerHolder = (NewsPlayListHolder) mRecycleView.findViewHolderForAdapterPosition(mPlayingIndex);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v(TAG1, "onResume");
        HomeActivity mainActivity = (HomeActivity) getActivity();
        if (null != mainActivity && mainActivity.getCurrentFragment() == this) {
            if (mPauseFlag && !loadLocalDefaultData()) {
                mPlayerMain.start();
            }
            mPlayerMain.setActBg(false);
        }
        mPauseFlag = false;
    }

    @Override
    public void onPause() {
        Log.v(TAG1, "onPause");
        super.onPause();
        HomeActivity mainActivity = (HomeActivity) getActivity();
        if (null != mainActivity && mainActivity.getCurrentFragment() == this) {
            mPlayerMain.setActBg(true);
            mPlayerMain.pause();
        }
        mPauseFlag = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG1, "onStart");
        HomeActivity mainActivity = (HomeActivity) getActivity();
        if (!mStopPlayFlag && null != mainActivity && mainActivity.getCurrentFragment() == this && !mainActivity.isScrolledOut() && !mainActivity.isFloatAdBlocked()) {
            requestPlay(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i(TAG1, "onStop");
        HomeActivity mainActivity = (HomeActivity) getActivity();
        if (null != mainActivity && mainActivity.getCurrentFragment() == this) {
            stopToPlay();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMenuFavChange(MenuFavChangeEvent event) {
        Log.d(TAG1, "onMenuFavChange playingNewsIndex=" + mPlayingIndex + " favId=" + event.getFavId() +
            " action=" + event.getActionTemplate() + " op=" + event.getOpType());
        if (mRecycleView == null || mNewsAdapter == null || !event.isValidEvent())
            return;
        if (!"vplay".equalsIgnoreCase(event.getActionTemplate()))
            return;
        boolean match = false;
        if (event.isDeleteAll()) {
            match = true;
        } else {
            MediaExtend data = mNewsAdapter.getItem(mPlayingIndex);
            if (data != null && data.getMedia_id().equalsIgnoreCase(event.getFavId()))
                match = true;
        }
        if (match) {
            mZaned = !event.isDeleteOperator();
            updateZanView(mZaned);
        }
    }

    @Override
    public void onPreparePage() {
        super.onPreparePage();
        if (mRecycleView != null && mRecycleView.hasFocus() && mNewsAdapter != null) {
            MediaExtend data = mNewsAdapter.getItem(mFocusIndex);
            if (data != null) {
                ReportData.getInstance().reset();
                ReportManager.getInstance().flush();
                ReportData.getInstance().setMenuSource("");

                if (MediaConstant.isAnchorOrTopic(data.getAction_template())) {
                    FunMenuConstant.MediaExtendLimtParcelable parcelData = FunMenuConstant.toParcelable(data);
                    Intent intent = new Intent(getActivity(), MenuActivity.class);
                    intent.putExtra("fun_menu_type", -1);
                    intent.putExtra("fun_media_data", parcelData);
                    startActivity(intent);
                    return;
                }
            }
        }

        Intent intent = new Intent(getActivity(), MenuActivity.class);
        intent.putExtra("fun_menu_type", 4);
        intent.putExtra("fun_logcat_data", 1);
        startActivity(intent);
    }

    @Override
    public boolean onEnter(boolean fromMenu, BaseFragment<NewsTabBean> lastFragment, boolean force) {
        if (!super.onEnter(fromMenu, lastFragment, force))
            return false;
        Log.d(TAG1, "onEnter");
        if (isRefreshed() && mPlayingData1 != null) {
            Log.d(TAG1, "onEnter: try change");
            if (mLogic2) {
                List<MediaExtend> temp = new ArrayList<>(Arrays.asList(mPlayingData1.getItems()));
                for (int i = 0; i < 8; ++i) {
                    MediaExtend item = temp.get(0);
                    temp.remove(0);
                    temp.add(item);
                }
                mPlayingData1.setItems(temp.toArray(new MediaExtend[temp.size()]));
                mNewsAdapter.setItems(mPlayingData1.getItems(),mTabAdapter.getTabName(mCurrentTabIndex));
                mNewsAdapter.notifyDataSetChanged();
                mNewsLayoutManager.scrollToPosition(0);
                mShowingData = mPlayingData1;
                restoreTabSelection();
            }
        }
        final HomeActivity mainActivity = (HomeActivity) getActivity();
        if(null != mainActivity && !mainActivity.isFloatAdBlocked()){
            requestPlay(true);
        }else{
            Log.i(TAG1,"onEnter, but show bootAd now, can to start play");
        }
        return true;
    }

    @Override
    public void onTabSelected() {
        Log.i(TAG1, "changeBackgroundInSpecial");
        animateBackground();
    }

    @Override
    public void onTabUnselected() {
        Log.i(TAG1, "changeBackgroundOutSpecial");
        getHomeTabIndex();
    }

    // With mLogic2 on the background image stays hidden; either way its alpha fades from 0 to 1
    // over 500 ms, reusing one AnimatorSet.
    private void animateBackground() {
        if (mLogic2) {
            mBackgroundView1.setVisibility(View.GONE);
            mTitleView.setBackgroundColor(getResources().getColor(R.color.news_tab_title));
        } else {
            mBackgroundView1.setVisibility(View.VISIBLE);
            mTitleView.setBackgroundColor(getResources().getColor(R.color.font_color_alpha_10));
        }
        if (null == mAnimator) {
            mAnimator = new AnimatorSet();
        }

        ObjectAnimator alpha1 = ObjectAnimator.ofFloat(mBackgroundView1, "alpha", 0f, 1f);
        mAnimator.play(alpha1);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.setDuration(500);
        mAnimator.start();
    }

    // Returns the tab column to the playing tab; the post waits for layout so the tab view exists
    // before it becomes the remembered selection and mCurrentTabIndex.
    public void restoreTabSelection(){
        mTabAdapter.clearSelection();
        mNewsTabData.getData().getItems().get(mLastTabIndex).setSelected(false);
        mTabAdapter.notifyDataSetChanged();
        mTabLayoutManager.scrollToPosition(mLastTabIndex);
        mTabView.post(new Runnable() {
            @Override
            public void run() {
                View view = mTabLayoutManager.findViewByPosition(mLastTabIndex);
                mTabView.setmLastSelected(view);
                mCurrentTabIndex = mLastTabIndex;
            }
        });
    }

    // Cancels a running fade and hides the background image.
    public void getHomeTabIndex() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mBackgroundView1.setVisibility(View.GONE);
        mTitleView.setBackgroundColor(getResources().getColor(R.color.news_tab_title));
    }

    @Override
    public void onExit(boolean toMenu) {
        // Leaving the tab always stops playback.
        super.onExit(toMenu);
        stopToPlay();
    }

    @Override
    public boolean shouldKeepBackground() {
        return super.shouldKeepBackground();
    }
    /**
     * 更新当前播放节目的主播信息
     */
    public void updateAnchorInfo(MediaExtend currentData) {
        refreshFavoriteState();
        if (TextUtils.isEmpty(currentData.getAnchor_name()) || TextUtils.isEmpty(currentData.getAnchor_icon()) || currentData.getAnchor_id() == 0) {
            mAnchorLayout.setVisibility(View.GONE);
            mFavoriteView.setVisibility(View.GONE);
            mZanLayout.setVisibility(View.VISIBLE);
            mNewsListContainer.setNextFocusDownId(R.id.zan_layout);
        } else {
            mZanLayout.setVisibility(View.VISIBLE);
            mShareIconLayout.setVisibility(View.VISIBLE);
            mNewsListContainer.setNextFocusDownId(R.id.anchor_top_name);
            mTitleView.setVisibility(View.VISIBLE);
            mTitleView.setText(currentData.getName());
            mAnchorLayout.setVisibility(View.VISIBLE);
            mAnchorNameView.setText(currentData.getAnchor_name());
            GlideImageLoader.loadAnchorPlaceholder(this, mAnchorIconView, currentData.getAnchor_icon());
            mFavoriteView.setVisibility(View.VISIBLE);
            if (DevicesStrategy.needsFixedAnchorWidth()) {
                // Fixed width = text width + a fixed gap + one average character: a 4-character
                // name measuring 120 px reserves 30 px more; the earlier check keeps the name
                // non-empty, so the division is safe.
                int anchorNameWidth = measureTextWidth(currentData.getAnchor_name(), mAnchorNameView.getPaint());
                int textReservedLength = anchorNameWidth / currentData.getAnchor_name().length();
                Log.i(TAG1, "anchorNameWidth:" + anchorNameWidth);
                RelativeLayout.LayoutParams lllp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lllp.width = anchorNameWidth + getResources().getDimensionPixelSize(R.dimen.dimen_81px) + textReservedLength;
                lllp.addRule(RelativeLayout.BELOW, R.id.playing_item_title);
                lllp.addRule(RelativeLayout.ALIGN_LEFT, R.id.playing_item_title);
                lllp.topMargin = getResources().getDimensionPixelSize(R.dimen.dimen_20px);
                mAnchorLayout.setLayoutParams(lllp);
            }
            // Favourite state comes from the table under type "anchor", keyed by the id as a
            // string.
            mFavorited = HandleDbManager.getInstance().isFavorite(currentData.getAnchor_id() + "", "anchor");
            String favoriteText = "";
            if (mFavorited) {
                favoriteText += getResources().getString(R.string.anchor_cancel_favorite);
            } else {
                favoriteText += getResources().getString(R.string.anchor_favorite);
            }
            mFavoriteView.setText(favoriteText);
        }
    }

    // Reads the zan state for the current media: video type 0 uses "mplay" or "mplay_bestv", type
    // 2 uses "vplay"; other types keep the previous mZaned.
    private void refreshFavoriteState() {
        if (mPlayerMain.getCurrentPlayMedia() != null) {
            if (mPlayerMain.mVideoType == 0) {
                mZaned = HandleDbManager.getInstance().isFavorite(mPlayerMain.getCurrentPlayMedia().getMedia_id(), mPlayerMain.mIsBestvVideo ? "mplay_bestv" : "mplay");
            } else if (mPlayerMain.mVideoType == 2) {
                mZaned = HandleDbManager.getInstance().isFavorite(mPlayerMain.getCurrentPlayMedia().getMedia_id(), "vplay");
            }
            updateZanView(mZaned);
        }
    }

    // Width of the tight glyph bounds of the whole string in pixels.
    private int measureTextWidth(String text, Paint paint) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.width();
    }

    // Writes the opposite of mFavorited to the table, shows the matching toast, then flips the
    // flag and relabels the button.
    private void toggleAnchorFavorite(MediaExtend mediaExtend) {//关注
        if (mFavorited) {
            HandleDbManager.getInstance().removeFavorite(mediaExtend.getAnchor_id() + "", "anchor");
        } else {
            HandleDbManager.getInstance().addFavorite(mediaExtend.getAnchor_id() + "", "anchor", mediaExtend.getAnchor_name(), mediaExtend.getAnchor_icon(), "4");
        }
        if (mFavorited){
            GlobalApplication.getInstance().showToastRes(R.string.un_cancel_anchor_favorited);
        }else {
            GlobalApplication.getInstance().showToastRes(R.string.un_anchor_favorited);
        }


        mFavorited = !mFavorited;
        String favoriteText = "";
        if (mFavorited) {
            favoriteText += "" + getResources().getString(R.string.anchor_cancel_favorite);
        } else {
            favoriteText += "" + getResources().getString(R.string.anchor_favorite);
        }
        mFavoriteView.setText(favoriteText);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayEndEvent event) {
        mShareIconLayout.setVisibility(View.VISIBLE);
        mStopPlayFlag = false;
        requestPlay(true);
    }

    @Override
    public boolean isPullAnimEnabled() {
        return super.isPullAnimEnabled();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the guarded registration in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    // isZan is the current state: true removes the favourite record of the player's media, false
    // adds one under the player's video type; for other video types nothing is written, but the
    // toast and flag still flip.
    public void toggleZan(boolean isZan){
        if (isZan){
            if (mPlayerMain.mVideoType == 0) {
                HandleDbManager.getInstance().removeFavorite(mPlayerMain.mMediaId,mPlayerMain.mIsBestvVideo? "mplay_bestv":"mplay");
            } else if (mPlayerMain.mVideoType == 2) {
                HandleDbManager.getInstance().removeFavorite(mPlayerMain.mMediaId,"vplay");
            }
        }else {
            if (mPlayerMain.mVideoType == 0) {
                HandleDbManager.getInstance().addFavorite(mPlayerMain.mMediaId,mPlayerMain.mIsBestvVideo? "mplay_bestv":"mplay",mPlayingData.getName(),mPlayingData.getStill());
            } else if (mPlayerMain.mVideoType == 2) {
                SvideoInfo.SvideoData data = mPlayerMain.mSvideoData;
                HandleDbManager.getInstance().addFavorite(data.getMedia_id(), "vplay", data.getName(), data.getAnchor_icon(),data.getAnchor_name(), data.getAnchor_id(), data.getStill());
            }
        }
        if (isZan){
            GlobalApplication.getInstance().showToastRes(R.string.cancel_zan);
        }else {
            GlobalApplication.getInstance().showToastRes(R.string.zan_zaned);
            playZanAnimation();
        }
        mZaned = !isZan;
        updateZanView(mZaned);
    }

    @SuppressLint("NewApi")
    private void playZanAnimation(){


        // A temporary icon is placed at the zan icon's screen position inside the content layout,
        // then over 500 ms rises by a fixed distance, fades to 0.4 and doubles in size, and is
        // hidden when the animation ends.
        final ImageView iconZanedView = new ImageView(GlobalApplication.getApplication());
        iconZanedView.setLayoutParams(new RelativeLayout.LayoutParams((int)getResources().getDimension(R.dimen.dimen_36px),(int)getResources().getDimension(R.dimen.dimen_36px)));
        iconZanedView.setBackgroundResource(R.drawable.icon_focus_zaned);
        mContentLayout.addView(iconZanedView);
        int[] location = new int[2];
        mZanIcon.getLocationOnScreen(location);
        iconZanedView.setX(location[0]);
        iconZanedView.setY(location[1]);

        AnimatorSet set = new AnimatorSet();

        ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(iconZanedView,"translationY",iconZanedView.getTranslationY(),iconZanedView.getTranslationY()-getResources().getDimension(R.dimen.dimen_250px));
        translateAnimator.setDuration(500);

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(iconZanedView,"alpha",1f,0.4f);
        alphaAnimator.setDuration(500);

        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(iconZanedView,"scaleX",1f,2F);
        scaleXAnimator.setDuration(500);

        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(iconZanedView,"scaleY",1f,2F);
        scaleYAnimator.setDuration(500);

        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.play(translateAnimator).with(alphaAnimator).with(scaleXAnimator).with(scaleYAnimator);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                iconZanedView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                iconZanedView.setVisibility(View.VISIBLE);
            }
        });
        set.start();


    }

    // A focused control shows the focus icon in both states; unfocused, the icon and text follow
    // isZan.
    private void updateZanView(boolean isZan) {
        String zanText = "";
        if (isZan) {
            zanText += "" + getResources().getString(R.string.zaned);
            if (mZanLayout.hasFocus()){
                mZanIcon.setBackgroundResource(R.drawable.icon_focus_zan);
            }else {
                mZanIcon.setBackgroundResource(R.drawable.icon_focus_zaned);
            }

        } else {
            zanText += "" + getResources().getString(R.string.zan);
            if (mZanLayout.hasFocus()){
                mZanIcon.setBackgroundResource(R.drawable.icon_focus_zan);
            }else {
                mZanIcon.setBackgroundResource(R.drawable.icon_zan);
            }

        }
        mZanView.setText(zanText);
    }

}
