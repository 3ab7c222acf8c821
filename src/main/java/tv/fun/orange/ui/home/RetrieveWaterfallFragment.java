/*
 * Shows a home-screen page with a vertical tab column beside one shared RecyclerView. Depending on
 * the selected tab's data, the RecyclerView renders either a sectioned waterfall or a paged grid
 * list. Tab data arrives through applyData, and tab selection is debounced into switchTab; both
 * end in loadPageData. That method serves a parsed page from an LRU cache keyed by the final
 * request URL, or fetches it with one reusable PageJsonLoader, before showPageData installs or
 * refreshes the matching adapter. Neighbouring tabs are prefetched into the same cache, and
 * mLoadingTabs and mLoadedTabs stop duplicate requests. List tabs grow 120 items at a time when
 * focus hits the bottom, visible items are reported once each, and entering or leaving the page
 * resumes or pauses item images.
 */
package tv.fun.orange.ui.home;

import android.funsupport.v7.widget.RecyclerViewHelper;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tv.fun.orange.MediaClickHelper;
import tv.fun.orange.R;
import tv.fun.orange.bean.IRetrieveDataObject;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.bean.RetrieveListObject;
import tv.fun.orange.media.bean.RetrieveTabData;
import tv.fun.orange.bean.RetrieveTabObject;
import tv.fun.orange.bean.WaterfallDataObject;
import tv.fun.orange.bean.WaterfallRowObject;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.data.PreferenceStore;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.ui.dialog.LoadingBar;
import tv.fun.orange.common.utils.DevicesStrategy;
import tv.fun.orange.commonres.widget.TvTabIndicator;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.commonres.widget.recyclerview.IGridLayoutManager;
import tv.fun.orange.commonres.widget.recyclerview.RecyclerViewExt;
import tv.fun.orange.constants.MediaConstant;
import tv.fun.orange.menu.FunMenuConstant;
import tv.fun.orange.menu.MenuActivity;
import tv.fun.orange.report.ReportData;
import tv.fun.orange.report.ReportManager;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.ui.dialog.RetrieveTopTabDialog;
import tv.fun.orange.ui.retrieve.RetrieveLinearLayoutManager;
import tv.fun.orange.ui.retrieve.RetrieveListAdapter;
import tv.fun.orange.ui.retrieve.RetrieveUrlBuilder;
import tv.fun.orange.waterfall.WaterfallBinder;
import tv.fun.orange.waterfall.WaterfallLayoutManager;
import tv.fun.orange.waterfall.layout.WaterfallSpanSizeLookup;
import tv.fun.orange.waterfall.item.GroupHolder;
import tv.fun.orange.waterfall.item.PosterItemHolder;
import tv.fun.orange.waterfall.item.WaterfallItemViewHolder;
import tv.fun.orange.widget.TabTopTipImage;
import tv.fun.orange.widget.TvTabScroller;

/**
 * Registers itself as the focus listener of the waterfall adapter, so onFocusChange sees every
 * waterfall item that gains or loses focus.
 */
@SuppressLint({"NewApi", "ValidFragment"})
public class RetrieveWaterfallFragment extends BaseFragment<RetrieveTabObject> implements BaseViewHolder.OnFocusChangeListener {
    protected RecyclerViewExt mRecyclerView;
    protected WaterfallLayoutManager mLayoutManager;
    protected BaseWaterfallFragment.ItemOffsetDecoration mItemShowReport;
    // Span count used for waterfall tabs; showPageData sets it on the shared layout manager each
    // time a waterfall page is shown, and it is also the count the layout manager is built with.
    private int mWaterfallSpanCount = 9;
    // Set by showPageData and read by the item-show reporter to decide whether a position belongs
    // to the waterfall adapter or to the list adapter.
    private boolean mIsWaterfall;
    private WaterfallSectionAdapter<?, ?, ?> mWaterfallAdapter;
    // Passed to RetrieveListAdapter as the list item type, and compared against 3008, 3001 and
    // 5006 to pick which preference keys the tab pinning and top-tip code use.
    private int mListItemType;
    private RetrieveListAdapter mListAdapter;
    // The span each list item takes and the total span of a list row, passed to
    // RetrieveListAdapter and to the layout manager respectively when a list tab is shown.
    private int mListItemSpan = 1;
    private int mListTotalSpan = 3;

    private TvTabScroller mTabScroller;
    private RelativeLayout mContentLayout;
    private RetrieveTabAdapter mTabAdapter;
    // Tab payload last accepted by applyData; tab selection does nothing until it is set.
    private RetrieveTabObject mTabJsonObj;
    private List<RetrieveTabData.RetrieveTabItem> mTabItems;
    // Current tab and its raw URL, before the page suffix and decodeSource are applied; bottom-out
    // paging and the reload button both start again from this URL.
    private RetrieveTabData.RetrieveTabItem mCurrentTab;
    private String mCurrentUrl;
    private TextView mReloadButton;
    private View mEmptyView;

    // Data object currently shown; when a list page above index zero arrives, its items are
    // appended to this object's list in place instead of replacing it.
    private IRetrieveDataObject mDataObj;
    // Parsed pages keyed by the final request URL, holding at most 8 entries, or 4 on
    // low-performance devices.
    private LruCache<String, IRetrieveDataObject> mObjCache;
    // mPageJson is the raw JSON of the last first page parsed by the main loader; mLastPollJson is
    // the text last accepted while tab 0 was selected, and a poll that returns identical text
    // skips the redraw.
    private String mPageJson;
    private String mLastPollJson;

    // Selected tab index, updated as soon as the indicator moves, while the real load waits for
    // the 300 ms debounce.
    private int mCurrentTabPos = 0;
    // mLoadedTabs holds tab positions whose first page is known to be cached; mLoadingTabs holds
    // final URLs with a request in flight. Both are checked before a preload starts a request.
    private List<Integer> mLoadedTabs = new ArrayList<Integer>();
    private List<String> mLoadingTabs = new ArrayList<String>();
    // Set to INIT when the main loader starts and to INTERCEPT when its JSON fails to parse;
    // showLoadError receives whatever value it holds when a load times out or is cancelled.
    private LoadingBar.LoadingState mLoadingState;

    private PageJsonLoader mPageJsonLoader;

    // mReqPositionIndex is the network page last requested by bottom-out paging (0 is the first
    // page). mLoadedPositionIndex is the item count seen at the last bottom-out, and it is also
    // where newly appended items start. Both go back to 0 on a tab switch, a fresh list install or
    // a failed later page.
    private int mReqPositionIndex;
    private int mLoadedPositionIndex;

    // Gates the image pause and resume work done in onShow and onHide.
    protected boolean isAutoRefresh = true;

    private boolean mUseCommonBlankData = false;

    // Uses an empty page type; newInstance supplies the real tab type and layout values through
    // arguments that onCreate reads.
    public RetrieveWaterfallFragment() {
        this("");
    }

    protected RetrieveWaterfallFragment(String pageType) {
        this(pageType, false);
    }

    protected RetrieveWaterfallFragment(String pageType, boolean useCommonData) {
        super(pageType, RetrieveTabObject.class);
        mUseCommonBlankData = useCommonData;
        // The cache counts entries, not bytes, so this is the number of parsed pages kept: 8, or 4
        // on low-performance devices.
        int cacheSize = 8;
        if (DevicesStrategy.isLowPerformanceDevice()) {
            cacheSize = 4;
        }
        mObjCache = new LruCache<String, IRetrieveDataObject>(cacheSize) {

            @Override
            protected int sizeOf(String key, IRetrieveDataObject value) {
                // Each entry weighs 1, so LruCache's max size is an entry count.
                return 1;
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, IRetrieveDataObject oldValue, IRetrieveDataObject newValue) {
                onEntryEvicted(evicted, key, oldValue, newValue);
            }

            protected void onEntryEvicted(boolean evicted, String key, IRetrieveDataObject oldValue, IRetrieveDataObject newValue) {
            }
        };
    }

    // Stores every layout setting as a fragment argument so the values can be read back in
    // onCreate after the framework recreates the fragment. The keys here must match the ones
    // onCreate checks.
    public static RetrieveWaterfallFragment newInstance(String tabType, int waterfallSpanCount, int listItemType, int listItemSpan, int listTotalSpan, boolean useCommonData) {
        RetrieveWaterfallFragment fragment = new RetrieveWaterfallFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tab_type", tabType);
        bundle.putInt("waterfall_total_span", waterfallSpanCount);
        bundle.putInt("list_item_type", listItemType);
        bundle.putInt("list_item_span", listItemSpan);
        bundle.putInt("list_total_span", listTotalSpan);
        bundle.putBoolean("use_common_blank_data", useCommonData);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Object getInitData() {
        return super.getInitData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        Log.d("RetrieveWaterfallFragment", "onCreate [TabType:" + tabType + "] args:" + args);
        // Each key overrides its field only when present, so a fragment built without newInstance
        // keeps the defaults (9 waterfall spans, list item span 1, total list span 3).
        if (args != null) {
            if (args.containsKey("tab_type")) {
                tabType = args.getString("tab_type");
            }
            if (args.containsKey("waterfall_total_span")) {
                mWaterfallSpanCount = args.getInt("waterfall_total_span");
            }
            if (args.containsKey("list_item_type")) {
                mListItemType = args.getInt("list_item_type");
            }
            if (args.containsKey("list_item_span")) {
                mListItemSpan = args.getInt("list_item_span");
            }
            if (args.containsKey("list_total_span")) {
                mListTotalSpan = args.getInt("list_total_span");
            }
            if (args.containsKey("use_common_blank_data")) {
                mUseCommonBlankData = args.getBoolean("use_common_blank_data", false);
            }
            Log.d("RetrieveWaterfallFragment", "onCreate [TabType:" + tabType + "] after set args");
        }
    }

    // Stores the inflated view in rootView as well as returning it; inflateRootView looks up every
    // child view through rootView afterwards.
    protected View inflateLayout(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.home_retrieve_waterfall_fragment_layout, null);
        return rootView;
    }

    @Override
    public void inflateRootView(LayoutInflater inflater) {
        inflateLayout(inflater);
        mContentLayout = (RelativeLayout) rootView.findViewById(R.id.content_layout);
        mTabScroller = (TvTabScroller) rootView.findViewById(R.id.tab_scroller);
        // Keeps D-pad focus from leaving the tab column downward or to the left.
        mTabScroller.setBlockFocusOutDirections(View.FOCUS_DOWN, View.FOCUS_LEFT);
        mTabScroller.setLayoutManager(new RetrieveLinearLayoutManager(getContext()));
        mTabScroller.setOnItemSelectedListener(new TvTabIndicator.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View currentView, int oldpos, int newpos) {
                Log.d("RetrieveWaterfallFragment", "tab onItemSelected oldpos:" + oldpos + ", newpos:" + newpos);
                // Selection events that fire before applyData has delivered tab data are ignored.
                if (mTabJsonObj == null) {
                    Log.d("RetrieveWaterfallFragment", "mTabJsonObj is null");
                    return;
                }
                if (newpos >= 0) {
                    showTopTip(currentView, oldpos, newpos);
                    // Re-selecting the current tab only refreshes the tip. A real change stops
                    // exposure reporting for the old tab and replaces any pending switch with a
                    // new 300 ms one. Moving quickly across several tabs therefore loads only the
                    // tab where the selection comes to rest.
                    if (newpos != mCurrentTabPos) {
                        mLayoutManager.stopItemShowReport();
                        mCurrentTabPos = newpos;
                        GlobalApplication.getInstance().getMainHandler().removeCallbacks(mMsgTabSwitch);
                        GlobalApplication.getInstance().getMainHandler().postDelayed(mMsgTabSwitch, 300);
                        // The report manager's current tab is updated only while this page is
                        // entered, so background selection changes are not attributed.
                        if(isEntered()){
                            RetrieveTabData.RetrieveTabItem tab = mTabItems.get(newpos);
                            if(tab != null){
                                ReportManager.getInstance().setCurrentTab(tab.getName());
                            }
                        }
                    }
                }
            }
        });
        // The rank tab gets a narrower tab column with a smaller left margin than the layout
        // default.
        if("rank".equals(getTabType())){
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)mTabScroller.getLayoutParams();
            lp.width = ResourceCache.getCachedDimension(R.dimen.dimen_168px);
            lp.leftMargin = ResourceCache.getCachedDimension(R.dimen.dimen_47px);
        }

        mTabAdapter = new RetrieveTabAdapter(getActivity());
        mRecyclerView = (RecyclerViewExt) rootView.findViewById(R.id.inner_recyclerview);
        // Shares a view pool with other waterfall fragments; onStop and recycleScrapImages may
        // clear it on devices where DevicesStrategy asks for that.
        mRecyclerView.setRecycledViewPool(BaseWaterfallFragment.sharedRecycledViewPool);
        mRecyclerView.setHasFixedSize(true);
        // No item animator, so notifyDataSetChanged, adapter swaps and page appends redraw without
        // animation.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setRememberFocus(true);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // While a fling settles, image loading is paused and the inherited scrollLayout is
                // hidden.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    GlideImageLoader.pauseLoading();
                    if (scrollLayout != null && scrollLayout.getVisibility() == View.VISIBLE) {
                        scrollLayout.setVisibility(View.INVISIBLE);
                        scrollLayout.onHide();
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 当滑动停止时
                    GlobalApplication.getInstance().getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Image loading restarts only if the list is still idle 120 ms after
                            // it stopped, so a scroll that begins within that window keeps loading
                            // paused.
                            if (mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                                GlideImageLoader.resetLoader();
                            }
                        }
                    }, 120);

                    // The scrollLayout comes back only once the list is at its top, meaning the
                    // first item is fully visible.
                    if (scrollLayout != null && scrollLayout.getVisibility() != View.VISIBLE && mLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                        scrollLayout.setVisibility(View.VISIBLE);
                        scrollLayout.onShow();
                    }
                }
            }
        });

        // One layout manager serves both adapter kinds; showPageData resets its span count and
        // span lookup each time it switches between waterfall and list.
        mLayoutManager = new HomeWaterfallLayoutManager(getContext(), mWaterfallSpanCount);
        mLayoutManager.setAnimationDuration(500);
        mLayoutManager.setScrollTopPadding(ResourceCache.getCachedDimension(R.dimen.dimen_80px));

        mLayoutManager.setOnBottomOutListener(new IGridLayoutManager.OnBottomOut() {
            @Override
            public void onBottomOut(View focusedView, int totalItemNum) {
                Log.d("RetrieveWaterfallFragment", "onBottomOut focused:" + focusedView + ", itemCount:" + totalItemNum);
                // Repeated bottom-outs at the same item count are ignored. For example, if the
                // first list page returned 120 items, the count 120 gives page (120-1)/120+1 = 1.
                // With a total of 300 that is below (300-1)/120+1 = 3 pages, so page 1 is fetched.
                // At 240 items page 2 is fetched, and at 300 items the computed page 3 is not
                // below 3, so paging stops.
                if (totalItemNum != mLoadedPositionIndex) {
                    mLoadedPositionIndex = totalItemNum;
                    int pageIndex = (mLoadedPositionIndex - 1) / 120 + 1;
                    // For waterfall data getTotalPageCount returns 0, so no page index passes this
                    // check and waterfall tabs never page.
                    if ((pageIndex != mReqPositionIndex) && (pageIndex < getTotalPageCount())) {
                        mReqPositionIndex = pageIndex;
                        loadPageData(mCurrentUrl, false, pageIndex, false);
                    }
                }
            }
        });
        // Reports items as they become visible, grouping them by section name into one string per
        // section.
        mLayoutManager.setOnItemShowListener(new WaterfallLayoutManager.OnItemShowListener() {
            @Override
            public void itemShowPosition(int fromPosition, int endPosition) {
                // Clears the report manager and starts a report that copies the current page and
                // tab names.
                if(mWaterfallAdapter != null || mListAdapter != null){
                    ReportManager.getInstance().clear();
                    ReportData reportData = new ReportData();
                    reportData.setPageName(ReportData.getInstance().getPageName());
                    reportData.setTabName(ReportData.getInstance().getTabName());
                    try {
                        StringBuffer stringBuffer = new StringBuffer();
                        String preSecName = null;
                        Log.d("RetrieveWaterfallFragment", "fromPosition:" + fromPosition + ", endPosition:" + endPosition);
                        for(int i = fromPosition; i <= endPosition;i++){
                            // Waterfall positions are mapped to a section and a position within
                            // it, and a section whose row object or data is null reports nothing.
                            if(mIsWaterfall){
                                int section = mWaterfallAdapter.getSectionForPosition(i);
                                WaterfallRowObject rowObject = (WaterfallRowObject) mWaterfallAdapter.getDataForSection(section);
                                if(rowObject != null && rowObject.getData() != null){
                                    // Section header positions are skipped except in general32
                                    // rows, whose header position still reports media.
                                    if (!("general32".equals(rowObject.getStyle_template())) && mWaterfallAdapter.isSectionHeaderPosition(i)) {
                                        continue;
                                    }
                                    int index = mWaterfallAdapter.getPositionWithInSection(i);
                                    // general31 rows, and general32 rows at adapter position 2,
                                    // report their first 4 media, while other general32 positions
                                    // report their first 7. Other styles report the single media
                                    // at this position. Because whole sublists are revisited for
                                    // several positions, the recommend-show flag is what keeps
                                    // each media from being appended twice.
                                    if(index < rowObject.getData().size()){
                                        List<MediaExtend> itemModels = new ArrayList<MediaExtend>();
                                        // subList needs at least 4 or 7 media; any exception in
                                        // this loop is caught below and ends the pass without the
                                        // final flush.
                                        if (i == 2 && ("general32".equals(rowObject.getStyle_template()))) {
                                            itemModels = rowObject.getData().subList(0, 4);
                                        }else if("general31".equals(rowObject.getStyle_template())){
                                            itemModels = rowObject.getData().subList(0, 4);
                                        } else if("general32".equals(rowObject.getStyle_template())){
                                            itemModels = rowObject.getData().subList(0, 7);
                                        } else {
                                            itemModels.add(rowObject.getData().get(index));
                                        }
                                        // Each reportable media adds "template:clickId:stp:mtype_"
                                        // to the buffer; media without a resolvable click id are
                                        // left out entirely.
                                        for (int idx = 0; idx < itemModels.size(); idx++) {
                                            MediaExtend mediaExtend = itemModels.get(idx);
                                            if (mediaExtend != null) {
                                                String clickId = MediaClickHelper.resolveActionId(mediaExtend.getAction_template(), mediaExtend);
                                                if (!TextUtils.isEmpty(clickId)) {
                                                    // When the section name changes, the text gathered
                                                    // for the previous section is sent under that name,
                                                    // and a new buffer is started.
                                                    if (preSecName != null && !preSecName.equals(rowObject.getName())) {
                                                        String value = stringBuffer.toString();
                                                        if (!TextUtils.isEmpty(value)) {
                                                            ReportUtil.reportRecommendShowValues(reportData, "0", preSecName, value);
                                                        }
                                                        stringBuffer = new StringBuffer();
                                                    }

                                                    reportData.setSource(mediaExtend.getSource());
                                                    preSecName = rowObject.getName();
                                                    // The flag is set on the media object itself, so an
                                                    // item is reported once for as long as that data
                                                    // object lives, even if it scrolls out and back in.
                                                    if (!mediaExtend.isRecommendShow()) {
                                                        stringBuffer.append(mediaExtend.getAction_template());
                                                        stringBuffer.append(":" + clickId);
                                                        stringBuffer.append(":" + mediaExtend.getStp());
                                                        stringBuffer.append(":" + mediaExtend.getMtype() + "_");
                                                        mediaExtend.setRecommendShow(true);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }else{
                                // List positions map directly to media; the report still goes out
                                // under preSecName, which the list branch never sets.
                                MediaExtend mediaExtend = mListAdapter.getMediaAt(i);
                                if (mediaExtend != null) {
                                    reportData.setSource(mediaExtend.getSource());
                                    String clickId = MediaClickHelper.resolveActionId(mediaExtend.getAction_template(), mediaExtend);
                                    if (!TextUtils.isEmpty(clickId) && !mediaExtend.isRecommendShow()) {
                                        stringBuffer.append(mediaExtend.getAction_template());
                                        stringBuffer.append(":" + clickId);
                                        stringBuffer.append(":" + mediaExtend.getStp());
                                        stringBuffer.append(":" + mediaExtend.getMtype() + "_");
                                        mediaExtend.setRecommendShow(true);
                                    }
                                }
                            }
                        }
                        // Sends whatever the last section gathered, since the loop only flushes a
                        // section when the next one begins.
                        String value = stringBuffer.toString();
                        if (!TextUtils.isEmpty(value)) {
                            ReportUtil.reportRecommendShowValues(reportData, "0", preSecName, value);
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

        });

        mItemShowReport = new BaseWaterfallFragment.ItemOffsetDecoration();
        // The first child of the first tab gets no gap, and every other child gets a bottom gap of
        // dimen_40px.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getChildLayoutPosition(view) == 0 && mCurrentTabPos == 0) {
                    outRect.set(0, 0, 0, 0);
                } else {
                    int gap = ResourceCache.getCachedDimension(R.dimen.dimen_40px);
                    outRect.set(0, 0, 0, gap);
                }
            }
        });
    }

    @Override
    public boolean onEnter(boolean animated, BaseFragment fromFragment, boolean smoothScroll) {
        if (mTopTipShown) {
            mTopTipShown = false;
        }
        boolean ret = super.onEnter(animated, fromFragment, smoothScroll);
        if (ret) {
            // Returns false even though the base class entered, when no view or adapter exists yet
            // to show.
            if (mRecyclerView == null || (mWaterfallAdapter == null && mListAdapter == null)) {
                return false;
            }
            mRecyclerView.scrollToPosition(0);
            if (scrollLayout != null && scrollLayout.getVisibility() != View.VISIBLE) {
                scrollLayout.setVisibility(View.VISIBLE);
                scrollLayout.onShow();
            }
            // Despite its name, onHide here cancels the pending pause and schedules the image
            // resume, which is what entering the page needs.
            onHide();
            if (mCurrentTab != null) {
                ReportManager.getInstance().setCurrentTab(mCurrentTab.getName());
            }
            mLayoutManager.startItemShowReport();
            // Spotlight animation only runs when data has loaded, the page was refreshed, and the
            // hosting HomeActivity allows one for this tab type.
            if (dataLoaded.get() && isRefreshed()) {
                Log.e("RetrieveWaterfallFragment", "==主播页已刷新数据，可立即播放聚光灯广告==");
                if (getActivity() instanceof HomeActivity && isEntered()) {
                    HomeActivity homeActivity = (HomeActivity) getActivity();
                    if (homeActivity.canShowTabSpotAd(tabType)) {
                        Log.d("RetrieveWaterfallFragment", "==refreshPageData 检测到有聚光灯广告==");
                        pullAnimRunning = true;
                        homeActivity.playSpotAnim();
                    }
                }
            }
        }
        return ret;
    }

    @Override
    public void onHide() {
        if(isAutoRefresh && isRefreshed()){
            GlobalApplication.getInstance().getMainHandler().removeCallbacks(mMsgLoadLocalDefaultData);
            GlobalApplication.getInstance().getMainHandler().removeCallbacks(mMsgCheckItemsImage);
            GlobalApplication.getInstance().getMainHandler().postDelayed(mMsgCheckItemsImage, 200);
        }
    }

    @Override
    public void onExit(boolean animated) {
        if (mTopTipShown) {
            mTopTipShown = false;
        }
        super.onExit(animated);
        if (mRecyclerView.getScrolledY() != 0) {
            mRecyclerView.scrollToPosition(0);
        }
        mTabScroller.restoreSelection();
        onShow();
        mLayoutManager.stopItemShowReport();
    }

    @Override
    public void onShow() {
        if (isAutoRefresh && isRefreshed()) {
            recycleScrapImages();
            GlobalApplication.getInstance().getMainHandler().removeCallbacks(mMsgCheckItemsImage);
            GlobalApplication.getInstance().getMainHandler().removeCallbacks(mMsgLoadLocalDefaultData);
            GlobalApplication.getInstance().getMainHandler().postDelayed(mMsgLoadLocalDefaultData, 300);
        }
    }

    // Reads mCurrentTabPos when it runs, not when it was posted, so it always loads the most
    // recent selection.
    private Runnable mMsgTabSwitch = new Runnable() {
        @Override
        public void run() {
            switchTab(mCurrentTabPos);
        }
    };

    private Runnable mMsgCheckItemsImage = new Runnable() {
        @Override
        public void run() {
            GlideImageLoader.resumeLoading();
            prepareRefreshData();
        }
    };

    private Runnable mMsgLoadLocalDefaultData = new Runnable() {
        @Override
        public void run() {
            loadLocalDefaultData();
        }
    };

    // Despite its name, this resumes each attached WaterfallItemViewHolder; the layout manager's
    // children are walked, and other holder types are left alone.
    public void prepareRefreshData() {
        Log.d("RetrieveWaterfallFragment", "checkItemsImage:" + getTabType());
        if (mRecyclerView != null && mLayoutManager != null) {
            int childCount = mLayoutManager.getChildCount();
            for (int index = 0; index < childCount; index++) {
                View itemView = mLayoutManager.getChildAt(index);
                RecyclerView.ViewHolder viewHolder = mRecyclerView.getChildViewHolder(itemView);
                if (viewHolder != null) {
                    if (viewHolder instanceof WaterfallItemViewHolder) {
                        WaterfallItemViewHolder waterfallItemViewHolder = (WaterfallItemViewHolder) viewHolder;
                        waterfallItemViewHolder.resume();
                    }
                }
            }
        }
    }

    // The counterpart of prepareRefreshData: it pauses each attached WaterfallItemViewHolder
    // instead of loading any data.
    private void loadLocalDefaultData() {
        Log.d("RetrieveWaterfallFragment", "recycleItemsImage:" + getTabType());
        if (mRecyclerView != null && mLayoutManager != null) {
            int childCount = mLayoutManager.getChildCount();
            for (int index = 0; index < childCount; index++) {
                View itemView = mLayoutManager.getChildAt(index);
                RecyclerView.ViewHolder viewHolder = mRecyclerView.getChildViewHolder(itemView);
                if (viewHolder != null) {
                    if (viewHolder instanceof WaterfallItemViewHolder) {
                        WaterfallItemViewHolder waterfallItemViewHolder = (WaterfallItemViewHolder) viewHolder;
                        waterfallItemViewHolder.pause();
                    }
                }
            }
        }
    }

    // Pauses holders sitting unused in the shared pool, which is grouped into lists by view type.
    // Then, on devices where DevicesStrategy asks for it, the pool is emptied.
    private void recycleScrapImages() {
        SparseArray<ArrayList<RecyclerView.ViewHolder>> scrapList = RecyclerViewHelper.getScrap(BaseWaterfallFragment.sharedRecycledViewPool);
        int size = scrapList.size();
        for(int i = 0;i < size; i++){
            ArrayList<RecyclerView.ViewHolder> holders = scrapList.valueAt(i);
            if(holders != null){
                for(RecyclerView.ViewHolder viewHolder : holders){
                    if(viewHolder != null && viewHolder instanceof WaterfallItemViewHolder){
                        WaterfallItemViewHolder waterfallItemViewHolder = (WaterfallItemViewHolder)viewHolder;
                        waterfallItemViewHolder.pause();
                    }
                }
            }
        }

        if (DevicesStrategy.shouldClearViewPool()) {
            BaseWaterfallFragment.sharedRecycledViewPool.clear();
        }
    }

    @Override
    public void loadData(boolean hasLoad) {
        super.loadData(hasLoad);
        if (isRefreshed()) {
            if(mObjCache != null){
                mObjCache.evictAll();
            }
            if(mCurrentTabPos == 0){
                if(mTabItems != null && mTabItems.size() > 0){
                    RetrieveTabData.RetrieveTabItem tabItem = mTabItems.get(0);
                    loadPageData(tabItem.getUrl(), tabItem.isWaterfall(), 0, false, true);
                }
            }
        }
    }

    @Override
    public boolean applyData(Object dataObj) {
        Log.d("RetrieveWaterfallFragment", "onRefresh");
        if (isDetached()) {
            Log.d("RetrieveWaterfallFragment", "onRefresh fragment is detached, return");
            return false;
        }
        if (rootView == null) {
            Log.d("RetrieveWaterfallFragment", "onRefresh fragment is not create view, return");
            return false;
        }
        if (!(dataObj instanceof RetrieveTabObject)) {
            Log.e("RetrieveWaterfallFragment", "onRefresh data is not instanceof RetrieveTabObject");
            return false;
        }
        mTabJsonObj = (RetrieveTabObject) dataObj;
        mTabItems = mTabJsonObj.getData().getItems();
        mCurrentTabPos = 0;
        setTabItems(mTabItems);
        // Reads the item at position 0, so an empty tab list makes this get throw.
        mCurrentTab = mTabItems.get(mCurrentTabPos);
        mCurrentUrl = mCurrentTab.getUrl();
        loadPageData(mCurrentUrl, mCurrentTab.isWaterfall(), 0, isEntered());
        preloadNeighborTabs(mCurrentTabPos);
        if (mCurrentTab != null) {
            ReportManager.getInstance().setCurrentTab(mCurrentTab.getName());
        }
        return true;
    }

    // Gives the tab list to the adapter. For list item type 3008 it then reorders the tabs using
    // the pinned names and the previous first tab name kept in preferences, saves the reordered
    // names, and records the new first tab's name.
    private void setTabItems(List<RetrieveTabData.RetrieveTabItem> tabItems) {
        mTabAdapter.setTabItems(tabItems);
        String preference = "";
        String key = "";
        if(mListItemType == 3008) {
            key = "key_anchor_top_tab_names";
            preference = "key_anchor_first_tab_name";
        }
        String tabs = PreferenceStore.getInstance().getString(key, "");
        String firstName = PreferenceStore.getInstance().getString(preference, "");
        if(!TextUtils.isEmpty(tabs)) {
            String[] tabNames = tabs.split(",");
            PreferenceStore.getInstance().putString(key, mTabAdapter.reorderTabs(firstName, tabNames));
        }

        RetrieveTabData.RetrieveTabItem retrieveTab = mTabAdapter.getTabItem(0);
        if (retrieveTab != null) {
            PreferenceStore.getInstance().putString(preference, retrieveTab.getName());
        }

        mTabScroller.setVisibility(View.VISIBLE);
        mTabScroller.setAdapter(mTabAdapter);
        // Posted so the initial position is applied after the scroller has taken the new adapter.
        mTabScroller.post(new Runnable() {
            @Override
            public void run() {
                mTabScroller.setInitialPosition(mCurrentTabPos);
                if(isEntered()) {
                }
            }
        });
    }

    // Resets paging, loads the first page of the tab at newpos (in front if the page is entered),
    // and preloads its neighbours; negative positions are ignored.
    public void switchTab(int newpos) {
        Log.d("RetrieveWaterfallFragment", "doTabSwitch newpos:" + newpos);
        if (newpos >= 0) {
            RetrieveTabData.RetrieveTabItem tabData = mTabItems.get(newpos);
            if (tabData == null) {
                Log.e("RetrieveWaterfallFragment", "doTabSwitch tabData is null!");
            } else {
                mCurrentTab = tabData;
                mCurrentUrl = tabData.getUrl();
                mLoadedPositionIndex = 0;
                mReqPositionIndex = 0;
                loadPageData(mCurrentUrl, mCurrentTab.isWaterfall(), 0, isEntered());
                preloadNeighborTabs(newpos);
            }
        }
    }

    // Leaves the error view and shows the list; a first page also resets the scroll position. The
    // waterfall or list adapter is created on first use, fed the data, and attached, refreshed or
    // swapped in depending on what the RecyclerView currently holds.
    private void showPageData(final IRetrieveDataObject dataObject, final int netPageIndex) {
        mRecyclerView.setVisibility(View.VISIBLE);
        // If focus was on the error view when data arrived, it moves to the tab column so it is
        // not left on a hidden view.
        if (isEntered() && !mTabScroller.hasFocus() && mEmptyView != null && mEmptyView.getVisibility() == View.VISIBLE) {
            mTabScroller.requestFocus();
        }
        hideLoadError();
        if (netPageIndex <= 0) {
            resetListPosition();
        }
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        Log.i("RetrieveWaterfallFragment", "isWaterFall:" + dataObject.isWatefall());
        if (dataObject.isWatefall()) {
            mIsWaterfall = true;
            WaterfallDataObject waterfallObj = (WaterfallDataObject) dataObject;
            // Each adapter is created once and kept, so switching between waterfall and list tabs
            // swaps the same two adapter instances.
            if (mWaterfallAdapter == null) {
                mWaterfallAdapter = new WaterfallSectionAdapter(this, WaterfallDataObject.class, MediaExtend.class);
                mWaterfallAdapter.setWaterfallPageType(MediaConstant.PageType.HOME);
                mWaterfallAdapter.setOnItemClickListener(new ItemClickListener(getActivity()));
                mWaterfallAdapter.setOnFocusChangeListener(this);
            }
            mLayoutManager.setSpanCount(mWaterfallSpanCount);
            // The span lookup and span count are set before the adapter is attached or refreshed,
            // so the next layout pass uses waterfall spans.
            mLayoutManager.setSpanSizeLookup(new WaterfallSpanSizeLookup(mWaterfallAdapter, mLayoutManager));
            mWaterfallAdapter.setData(waterfallObj);
            WaterfallBinder.bind(mWaterfallAdapter, mLayoutManager);
            // No adapter yet means attach. The same adapter means a full refresh. The other
            // adapter kind is swapped out, and passing false lets the normal layout pass handle
            // existing views instead of recycling them all at once.
            if (adapter == null) {
                mRecyclerView.setLayoutManager(mLayoutManager);
                mRecyclerView.setAdapter(mWaterfallAdapter);
            } else {
                if (adapter == mWaterfallAdapter) {
                    mWaterfallAdapter.notifyDataSetChanged();
                } else {
                    mRecyclerView.setLayoutManager(mLayoutManager);
                    mRecyclerView.swapAdapter(mWaterfallAdapter, false);
                }
            }
        } else {
            mIsWaterfall = false;
            RetrieveListObject listObject = (RetrieveListObject) dataObject;
            if (mListAdapter == null) {
                mListAdapter = new RetrieveListAdapter(getActivity(), mListItemType, mListItemSpan);
                mListAdapter.setOnItemClickListener(new ItemClickListener(getActivity()));
            }
            // List tabs switch the shared layout manager to mListTotalSpan columns with the list
            // adapter's own span lookup.
            mLayoutManager.setSpanCount(mListTotalSpan);
            mLayoutManager.setSpanSizeLookup(new RetrieveListAdapter.ItemSpanSizeLookup(mListAdapter));
            mListAdapter.setRetrieveData(listObject);
            if("anchor".equals(getTabType())){
            }
            if (adapter == null) {
                mReqPositionIndex = 0;
                mLoadedPositionIndex = 0;
                mRecyclerView.setLayoutManager(mLayoutManager);
                mRecyclerView.setAdapter(mListAdapter);
            } else {
                if (adapter == mListAdapter) {
                    // With 120 items loaded before and a page of 80 appended, this inserts 80
                    // items starting at position 120.
                    if (netPageIndex > 0) {
                        // Appending a later page reports the items added after the previous
                        // count, so a shorter last page reports only what it holds.
                        mListAdapter.notifyItemRangeInserted(mLoadedPositionIndex, mListAdapter.getItemCount() - mLoadedPositionIndex);
                    } else {
                        mLoadedPositionIndex = 0;
                        mReqPositionIndex = 0;
                        mListAdapter.notifyDataSetChanged();
                    }
                } else {
                    mLoadedPositionIndex = 0;
                    mReqPositionIndex = 0;
                    mRecyclerView.setLayoutManager(mLayoutManager);
                    mRecyclerView.swapAdapter(mListAdapter, false);
                }
            }
            // Posted so exposure reporting starts after the new list has been laid out.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (isEntered()) {
                        mLayoutManager.startItemShowReport();
                    }
                }
            });
        }

        // Every successful display may trigger the spotlight animation, not only the one in
        // onEnter.
        if (getActivity() instanceof HomeActivity && isEntered()) {
            HomeActivity homeActivity = (HomeActivity) getActivity();
            if (homeActivity.canShowTabSpotAd(tabType)) {
                Log.d("RetrieveWaterfallFragment", "==refreshPageData 检测到有聚光灯广告==");
                pullAnimRunning = true;
                homeActivity.playSpotAnim();
            }
        }
    }

    private void loadPageData(String pageUrl, boolean isWaterfall, int netPageIndex, boolean infront) {
        loadPageData(pageUrl, isWaterfall, netPageIndex, infront, false);
    }

    // Builds the final URL and then uses the cache or the network. The cache path updates mDataObj
    // and posts showPageData. The network path optionally shows a blocking loading bar, marks the
    // URL as loading, and starts the shared loader configured for this request. isPoll only
    // matters on the network path, where OnLoadEnd uses it to skip unchanged data.
    private void loadPageData(String pageUrl, boolean isWaterfall, int netPageIndex, boolean infront, boolean isPoll) {
        Log.d("RetrieveWaterfallFragment", "loadPageData pageUrl:" + pageUrl + ", isWaterfall:" + isWaterfall + ", netPageIndex:" + netPageIndex + ", infront:" + infront + ", isPoll:" + isPoll);
        String newUrl = pageUrl;
        // Only list URLs carry a page number; waterfall URLs are used as given.
        if (!isWaterfall) {
            newUrl = RetrieveUrlBuilder.buildUrlForPage(pageUrl, netPageIndex);
            Log.d("RetrieveWaterfallFragment", "loadPageData newUrl:" + newUrl);
        }
        // URLs that lack a "version=" parameter go through MediaConstant.decodeSource before use,
        // and the result is the cache key.
        if (!TextUtils.isEmpty(newUrl)) {
            if (!newUrl.contains("version=")) {
                newUrl = MediaConstant.decodeSource(newUrl);
            }
        }

        IRetrieveDataObject value = mObjCache.get(newUrl);
        if (value != null) {
            Log.d("RetrieveWaterfallFragment", "loadPageData pageUrl:" + newUrl + ", in cache!");
            // A cached later list page is appended into the current list object; anything else
            // replaces mDataObj.
            if (!isWaterfall && netPageIndex > 0) {
                ((RetrieveListObject) mDataObj).getData().addAll(((RetrieveListObject) value).getData());
            } else {
                mDataObj = value;
            }
            // Cancels a running fetch so its late result cannot overwrite the data that is about
            // to be shown.
            if (mPageJsonLoader != null && mPageJsonLoader.isRunning()) {
                mPageJsonLoader.cancel();
            }

            final int pageIndex = netPageIndex;
            // Display is posted rather than run inline, so it happens after this call returns, on
            // the application's task handler.
            GlobalApplication.getInstance().postTask(new Runnable() {
                @Override
                public void run() {
                    showPageData(mDataObj, pageIndex);
                }
            });
        } else {
            // Only front loads block with the loading bar, whose timeout and cancel callbacks
            // abort the fetch.
            if (infront) {
                LoadingBar.getInstance().showWithOptions(getContext(), true, new LoadingBar.LoadingDataObserver() {
                    @Override
                    public void onTimeoutListener() {
                        Log.d("RetrieveWaterfallFragment", "loadPageData onTimeoutListener");
                        if (mPageJsonLoader != null) {
                            mPageJsonLoader.cancel();
                        }
                        GlobalApplication.getInstance().postTask(new Runnable() {
                            @Override
                            public void run() {
                                // A failed first page shows the error view. A failed later page
                                // only resets the paging counters, so the next bottom-out at the
                                // same count asks for that page again.
                                if (mReqPositionIndex <= 0) {
                                    showLoadError(mLoadingState);
                                } else {
                                    mReqPositionIndex = 0;
                                    mLoadedPositionIndex = 0;
                                }
                            }
                        });
                    }

                    @Override
                    public void onCancelListener() {
                        Log.d("RetrieveWaterfallFragment", "loadPageData onCancelListener");
                        if (mPageJsonLoader != null) {
                            mPageJsonLoader.cancel();
                        }
                        GlobalApplication.getInstance().postTask(new Runnable() {
                            @Override
                            public void run() {
                                if (mReqPositionIndex <= 0) {
                                    showLoadError(mLoadingState);
                                } else {
                                    mReqPositionIndex = 0;
                                    mLoadedPositionIndex = 0;
                                }
                            }
                        });

                    }
                });
            }
            // Marks the URL as loading so doPreloadPageData does not start a second request for
            // it.
            if (!mLoadingTabs.contains(newUrl)) {
                mLoadingTabs.add(newUrl);
            }
            // One loader and observer are created and then reused; the observer reads the
            // waterfall, page and poll flags from the loader, so those flags describe whichever
            // request ran last.
            if (mPageJsonLoader == null) {
                mPageJsonLoader = new PageJsonLoader(new JsonLoadObserver() {
                    @Override
                    public void OnLoadStart() {
                        mLoadingState = LoadingBar.LoadingState.INIT;
                    }

                    @Override
                    public boolean OnLoadResult(String pageUrl, String jsonStr) {
                        Log.d("RetrieveWaterfallFragment", "loadPageData OnLoadResult url:" + pageUrl + ", jsonStr:" + jsonStr);
                        try {
                            if (mPageJsonLoader.isWaterfall()) {
                                WaterfallDataObject waterfallObj = null;
                                try {
                                    waterfallObj = JSON.parseObject(jsonStr, WaterfallDataObject.class);
                                } catch(Exception e){
                                    e.printStackTrace();
                                    mLoadingState = LoadingBar.LoadingState.INTERCEPT;
                                }
                                if (waterfallObj == null || !waterfallObj.isDataValid(null)) {
                                    Log.e("RetrieveWaterfallFragment", "OnLoadResult RetrieveWaterfallObject is invalid!");
                                    return false;
                                }
                                mDataObj = waterfallObj;
                                mPageJson = jsonStr;
                                mObjCache.put(pageUrl, waterfallObj);
                            } else {
                                RetrieveListObject listObject = null;
                                try {
                                    listObject = JSON.parseObject(jsonStr, RetrieveListObject.class);
                                } catch(Exception e){
                                    e.printStackTrace();
                                    mLoadingState = LoadingBar.LoadingState.INTERCEPT;
                                }
                                if (listObject == null || !listObject.isDataValid(null)) {
                                    Log.e("RetrieveWaterfallFragment", "OnLoadResult RetrieveListObject is invalid!");
                                    return false;
                                }
                                // Later pages are appended to the list already shown, so the
                                // displayed object grows; the cache entry for page 0 is that same
                                // object if it came from the cache.
                                if (mPageJsonLoader.getPageIndex() > 0) {
                                    ((RetrieveListObject) mDataObj).getData().addAll(listObject.getData());
                                } else {
                                    mDataObj = listObject;
                                    mPageJson = jsonStr;
                                    mObjCache.put(pageUrl, listObject);
                                }
                            }
                            // The URL leaves the loading list only after a successful parse, so a
                            // failed URL stays there and preloads skip it.
                            mLoadingTabs.remove(pageUrl);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return false;
                        }
                        return true;
                    }

                    @Override
                    public void OnLoadError(String pageUrl) {
                    }

                    @Override
                    public void OnLoadEnd(final StateCode stateCode) {
                        Log.d("RetrieveWaterfallFragment", "loadPageData OnLoadEnd stateCode:" + stateCode);
                        if(stateCode == StateCode.SUCCESS && !mPageJsonLoader.isCancelled() && mCurrentTabPos == 0){
                            if (mPageJsonLoader.isPoll()) {
                                // 轮询数据未变化时不刷新界面
                                if (TextUtils.equals(mLastPollJson, mPageJson)) {
                                    Log.d("RetrieveWaterfallFragment", "[TabType:" + tabType + "] polled data not changed");
                                    return;
                                }
                                Log.d("RetrieveWaterfallFragment", "[TabType:" + tabType + "] polled data changed");
                            }
                            mLastPollJson = mPageJson;
                        }
                        GlobalApplication.getInstance().postTask(new Runnable() {
                            @Override
                            public void run() {
                                if (stateCode == StateCode.SUCCESS && !mPageJsonLoader.isCancelled()) {
                                    LoadingBar.getInstance().hide();
                                    showPageData(mDataObj, mPageJsonLoader.getPageIndex());
                                }
                            }
                        });
                    }
                });
            }
            // A running request is cancelled before the flags change, so a result from it cannot
            // be read with the new request's flags.
            if (mPageJsonLoader.isRunning()) {
                mPageJsonLoader.cancel();
            }
            mPageJsonLoader.setWaterfall(isWaterfall);
            mPageJsonLoader.setPageIndex(netPageIndex);
            mPageJsonLoader.setPoll(isPoll);
            mPageJsonLoader.load(newUrl, true);
        }
    }

    // Prefetches up to two tabs to the right and one to the left. For example, at position 3 of 5
    // tabs it preloads 4 (position 5 does not exist) and then 2; at position 0 of 10 it preloads 1
    // and 2 and nothing to the left.
    private void preloadNeighborTabs(int currentTabPos) {
        // 部分设备不预加载相邻页签数据
        if (!DevicesStrategy.isLowPerformanceDevice() && mTabItems != null && mTabItems.size() > 0) {
            int count = 0;
            for (int i = currentTabPos + 1; i < mTabItems.size() && count < 2; i++, count++) {
                doPreloadPageData(i);
            }
            if (currentTabPos - 1 >= 0) {
                doPreloadPageData(currentTabPos - 1);
            }
        }
    }

    // Returns true only when it starts a new request. A tab already in mLoadedTabs is skipped, and
    // a tab whose first page turns out to be cached is only added to mLoadedTabs. A URL already
    // loading is left alone, and otherwise a JsonLoader with a TabDataObserver fetches the first
    // page. The URL is built as in loadPageData, so cache keys match.
    private boolean doPreloadPageData(int tabPos) {
        Log.d("RetrieveWaterfallFragment", "doPreloadPageData tabPos:" + tabPos);
        if (mLoadedTabs.contains(tabPos)) {
            Log.d("RetrieveWaterfallFragment", "doPreloadPageData tabPos:" + tabPos + " has cached!");
            return false;
        }
        RetrieveTabData.RetrieveTabItem tabData = mTabItems.get(tabPos);
        if (tabData != null) {
            String pageUrl = tabData.getUrl();
            if (!TextUtils.isEmpty(pageUrl)) {
                if (!tabData.isWaterfall()) {
                    pageUrl = RetrieveUrlBuilder.buildUrlForPage(pageUrl, 0);
                    Log.d("RetrieveWaterfallFragment", "doPreloadPageData tabPos:" + tabPos + " newUrl:" + pageUrl);
                }
                if (!TextUtils.isEmpty(pageUrl)) {
                    if (!pageUrl.contains("version=")) {
                        pageUrl = MediaConstant.decodeSource(pageUrl);
                    }
                }
                IRetrieveDataObject value = mObjCache.get(pageUrl);
                if (value != null) {
                    Log.d("RetrieveWaterfallFragment", "doPreloadPageData tabPos:" + tabPos + " is cached, pageurl:" + pageUrl);
                    mLoadedTabs.add(tabPos);
                } else if (mLoadingTabs.contains(pageUrl)) {
                    Log.d("RetrieveWaterfallFragment", "doPreloadPageData tabPos:" + tabPos + " is loading, pageurl:" + pageUrl);
                } else {
                    mLoadingTabs.add(pageUrl);
                    new JsonLoader(new TabDataObserver(tabPos, tabData.isWaterfall()), pageUrl).execute();
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onFocusChange(View itemView, BaseViewHolder holder, boolean gainFocus) {
        if (holder.getItemViewType() == 5001) {
            ((PosterItemHolder) holder).setFocusState(gainFocus);
        }
        if (gainFocus) {
            int position = holder.getAdapterPosition();
            if (mCurrentTabPos == 0 && mWaterfallAdapter.getSectionForPosition(position) == 0) {
                mRecyclerView.smoothScrollToPosition(0);
            }
        }
    }

    // Hides the list and shows the error view, inflating it from its ViewStub the first time and
    // only revealing it afterwards. The reload button refetches the current tab's first page in
    // front, and takes focus when the page is entered.
    private void showLoadError(final LoadingBar.LoadingState state) {
        if (mRecyclerView != null) {
            mRecyclerView.setVisibility(View.GONE);
        }
        if (mEmptyView == null) {
            mEmptyView = ((ViewStub) rootView.findViewById(R.id.stub)).inflate();
            mReloadButton = (TextView) mEmptyView.findViewById(R.id.reload);
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
        }
        mReloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("RetrieveWaterfallFragment", "reload data");
                loadPageData(mCurrentUrl, mCurrentTab.isWaterfall(), 0, true);
            }
        });
        if(isEntered()) {
            mReloadButton.requestFocus();
        }
    }

    // Safe to call before the error view exists; the list is made visible either way.
    private void hideLoadError() {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.GONE);
        }
        if (mRecyclerView != null) {
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    // 列表数据按每页 120 条计算总页数
    public int getTotalPageCount() {
        // A total of 0 gives (0-1)/120+1 = 1, since Java integer division rounds -1/120 to 0; a
        // total of 241 gives 240/120+1 = 3. Waterfall data or no data gives 0.
        return mDataObj != null && mDataObj instanceof RetrieveListObject ? (((RetrieveListObject) mDataObj).getTotalnum() - 1) / 120 + 1 : 0;
    }

    // Carries the kind, page index and poll flag of the current request so the shared observer can
    // handle the result correctly; they are set just before each load.
    public class PageJsonLoader extends JsonLoader {
        private boolean waterfall = false;
        private int pageIndex = 0;
        private boolean poll = false;

        public PageJsonLoader(JsonLoadObserver observer) {
            super(observer);
        }

        public boolean isWaterfall() {
            return waterfall;
        }

        public void setWaterfall(boolean waterfall) {
            this.waterfall = waterfall;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        public void setPoll(boolean isPoll) {
            poll = isPoll;
        }

        public boolean isPoll() {
            return poll;
        }
    }

    // Handles a preload for one tab position. A valid result is cached only if nothing is cached
    // under that URL yet, so it never replaces a page the main loader stored. The position is then
    // marked loaded and the URL removed from the loading list.
    public class TabDataObserver implements JsonLoadObserver {
        private int tabPos;
        private boolean waterfall;

        public TabDataObserver(int tabPos, boolean waterfall) {
            this.tabPos = tabPos;
            this.waterfall = waterfall;
        }

        @Override
        public void OnLoadStart() {

        }

        @Override
        public boolean OnLoadResult(String pageUrl, String jsonStr) {
            Log.d("RetrieveWaterfallFragment", "onDataLoadFinished tabPos:" + tabPos + ", url:" + pageUrl);
            if (waterfall) {
                WaterfallDataObject waterfallObj = null;
                try {
                    waterfallObj = JSON.parseObject(jsonStr, WaterfallDataObject.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A preload parse failure also sets the shared mLoadingState, which a later
                    // timeout on the main loader passes to showLoadError.
                    mLoadingState = LoadingBar.LoadingState.INTERCEPT;
                }
                if (waterfallObj == null || !waterfallObj.isDataValid(null)) {
                    Log.e("RetrieveWaterfallFragment", "onDataLoadFinished RetrieveWaterfallObject is invalid!");
                    return false;
                }
                if (mObjCache.get(pageUrl) == null) {
                    mObjCache.put(pageUrl, waterfallObj);
                }
            } else {
                RetrieveListObject listObject = null;
                try {
                    listObject = JSON.parseObject(jsonStr, RetrieveListObject.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    mLoadingState = LoadingBar.LoadingState.INTERCEPT;
                }
                if (listObject == null || !listObject.isDataValid(null)) {
                    Log.e("RetrieveWaterfallFragment", "onDataLoadFinished RetrieveListObject is invalid!");
                    return false;
                }
                if (mObjCache.get(pageUrl) == null) {
                    mObjCache.put(pageUrl, listObject);
                }
            }
            mLoadedTabs.add(tabPos);
            mLoadingTabs.remove(pageUrl);
            return true;
        }

        @Override
        public void OnLoadError(String pageUrl) {

        }

        @Override
        public void OnLoadEnd(StateCode stateCode) {

        }
    }

    @Override
    public boolean shouldKeepBackground() {
        if(mRecyclerView != null && mRecyclerView.hasFocus()) {
            return true;
        } else {
            return super.shouldKeepBackground();
        }
    }

    @Override
    public void onHomeStateChanged(boolean isShow) {

    }

    @Override
    public boolean isPullAnimEnabled() {
        resetListPosition();
        if (mRecyclerView.hasFocus() || mEmptyView != null && mEmptyView.hasFocus()) {
            mTabScroller.requestFocus();
            return true;
        }
        return false;
    }

    // Clears the RecyclerView's saved scroll state, jumps to the first item, and shows the
    // scrollLayout again when the page is entered.
    private void resetListPosition(){
        if (mRecyclerView != null) {
            mRecyclerView.resetScrollState();
            mRecyclerView.scrollToPosition(0);
        }
        if (isEntered() && scrollLayout != null && scrollLayout.getVisibility() != View.VISIBLE) {
            scrollLayout.setVisibility(View.VISIBLE);
            scrollLayout.onShow();
        }
    }

    // mTabTopTip is created once and reused; mTopTipShown limits the tip to one showing per visit,
    // because onEnter and onExit clear it.
    private TabTopTipImage mTabTopTip;
    private boolean mTopTipShown;

    // The tip is considered only if it has not shown on this visit, the stored preference for list
    // type 3001 or 5006 says it was not dismissed, and the tip has showings left. Other list types
    // read no preference and pass the check.
    private void showTopTip(View currentView, int oldpos, int newpos) {

        if(!mTopTipShown) {
            boolean tipShown = false;
            if(mListItemType == 3001) {
                tipShown = PreferenceStore.getInstance().getBoolean("key_anchor_top_tab_tip_show", false);
            } else if(mListItemType == 5006) {
                tipShown = PreferenceStore.getInstance().getBoolean("key_rank_top_tab_tip_show", false);
            }

            if(!tipShown && (mTabTopTip == null || mTabTopTip.getLeftShowNum() > 0)) {
                // Posted with a 30 ms delay so the selected tab view has its final on-screen
                // position.
                currentView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(mTabTopTip == null) {
                            mTabTopTip = new TabTopTipImage(getContext());
                            RetrieveLinearLayoutManager layoutManager = (RetrieveLinearLayoutManager) mTabScroller.getLayoutManager();
                            if (layoutManager != null) {
                                int itemHeight = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_69px);
                                // If itemHeight were 60 px, minTop would be dimen_160px minus 20
                                // and maxTop would be the screen height minus 11*60/4 = 165; the
                                // step length is one tab height.
                                int minTop = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_160px) - itemHeight / 3;
                                int maxTop = GlobalApplication.screenHeight - 11 * itemHeight / 4;
                                mTabTopTip.setMaxTop(maxTop);
                                mTabTopTip.setMinTop(minTop);
                                mTabTopTip.setStepLen(itemHeight);
                            }
                        }
                        // Only selecting the third tab (index 2) shows the tip, and only if it is
                        // not already visible.
                        if(newpos == 2 && !mTabTopTip.isShow()) {
                            //设置固定位置
                            int[] location = new int[2];
                            currentView.getLocationOnScreen(location);
                            // The tip starts three quarters of the way across the tab. Its top is
                            // dimen_160px plus two thirds of a step plus newpos steps, so with a
                            // 60 px step and newpos 2 it sits 40 + 120 = 160 px below dimen_160px.
                            int left = location[0] + (currentView.getWidth() * 3) / 4;
                            int top = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_160px) + (mTabTopTip.getStepLen() * 2) / 3 + newpos * mTabTopTip.getStepLen();

                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_384px), GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_78px));
                            layoutParams.topMargin = top;
                            layoutParams.leftMargin = left;

                            mTabTopTip.show(mContentLayout, layoutParams);
                            mTopTipShown = true;
                        }
                    }
                }, 30);
            }
        }
    }

    // Offers pinning only for tabs from index 2 onward and within the tab list; the current tab's
    // name is passed to the dialog.
    private void showTopTabDialog() {
        if (mCurrentTabPos > 1 && mTabItems != null && mTabItems.size() > 0 && mCurrentTabPos < mTabItems.size()) {
            final RetrieveTabData.RetrieveTabItem item = mTabItems.get(mCurrentTabPos);
            RetrieveTopTabDialog dialog = RetrieveTopTabDialog.newInstance(item.getName());
            dialog.setOnRetrieveTopTabListener(new RetrieveTopTabDialog.OnRetrieveTopTabListener() {
                @Override
                public void onOkClick() {
                    // Only list type 3008 acts on confirmation. The tip is hidden, the tab is
                    // moved to index 1 in the adapter and selected there, and the column scrolls
                    // back to its start after the move.
                    if(mListItemType == 3008) {
                        if(mTabTopTip != null && mTabTopTip.isShow()) {
                            mTabTopTip.hide();
                        }
                        mTabAdapter.reorderTabs("", item.getName());
                        mTabAdapter.notifyItemMoved(mCurrentTabPos, 1);
                        mCurrentTabPos = 1;
                        mTabScroller.setCurrentItem(mCurrentTabPos);
                        mTabScroller.post(new Runnable() {
                            @Override
                            public void run() {
                                mTabScroller.smoothScrollToPosition(0);
                            }
                        });
                        final ReportData data = new ReportData();
                        data.setPageName(getString(R.string.tab_top));
                        data.setAction("26");
                        PreferenceStore.getInstance().putBoolean("key_anchor_top_tab_tip_show", true);
                        // Adds the name to the end of the stored comma-separated list, removing an
                        // earlier copy first. For example, "a,b" with item "a" becomes "b,a", and
                        // an empty list becomes just "a". Storing this also marks the tip as
                        // shown.
                        String tabs = PreferenceStore.getInstance().getString("key_anchor_top_tab_names", "");
                        if (TextUtils.isEmpty(tabs)) {
                            tabs = item.getName();
                        } else {
                            List<String> tabList = new ArrayList<String>(Arrays.asList(tabs.split(",")));
                            if (tabList.contains(item.getName())) {
                                tabList.remove(item.getName());
                            }
                            tabList.add(item.getName());
                            for (int index = 0; index < tabList.size(); index++) {
                                if (index == 0) {
                                    tabs = tabList.get(index);
                                } else {
                                    tabs += "," + tabList.get(index);
                                }
                            }
                        }
                        PreferenceStore.getInstance().putString("key_anchor_top_tab_names", tabs);
                        ReportUtil.reportClick(data);
                    }
                }
            });
            dialog.showAllowingStateLoss(getActivity().getSupportFragmentManager(), "topTabDialog");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (DevicesStrategy.shouldClearViewPool()) {
            BaseWaterfallFragment.sharedRecycledViewPool.clear();
        }
    }

    @Override
    public void resetState() {
    }

    @Override
    public void stopToPlay() {

    }

    // If the list has focus, the media under focus is resolved from the focused view's holder tag;
    // for a GroupHolder this is its focused media. Anchor or topic media opens MenuActivity with
    // that media. Other resolved media fall through to the generic menu of type 4, while an
    // unresolved item opens nothing.
    private void openMediaMenu(){
        if(mRecyclerView.hasFocus() ) {
            View currentView = mRecyclerView.getFocusedChild();
            if (currentView == null) {
                return;
            }
            // The focused child's tag is cast to WaterfallItemViewHolder, so list items must carry
            // that tag type too.
            WaterfallItemViewHolder waterfallItemHolder = (WaterfallItemViewHolder) currentView.getTag();
            if (waterfallItemHolder == null) {
                return;
            }
            MediaExtend item;
            if (waterfallItemHolder instanceof GroupHolder) {
                item = ((GroupHolder) waterfallItemHolder).getFocusedMedia();
            } else {
                Object objData = waterfallItemHolder.getData2();
                if (objData != null && objData instanceof MediaExtend) {
                    item = (MediaExtend) objData;
                } else {
                    item = null;
                }
            }
            if (item == null) {
                return;
            }
            // Report state is reset and the holder's label becomes the block name before any menu
            // opens.
            ReportData.getInstance().clear();
            ReportManager.getInstance().clear();
            ReportData.getInstance().setBlockName(waterfallItemHolder.getLabel());
            if (MediaConstant.isAnchorOrTopic(item.getAction_template())) {
                FunMenuConstant.MediaExtendLimtParcelable parcelable = FunMenuConstant.toParcelable(item);
                Intent intent = new Intent(getActivity(), MenuActivity.class);
                // On the "my" tab the menu type depends on the holder label: history gets 2, the
                // guess section gets -1, recommended anchors get 3, and everything else gets 1.
                // Every other tab uses -1.
                if ("my".equals(tabType)) {
                    String label = waterfallItemHolder.getLabel();
                    if (GlobalApplication.getApplication().getString(R.string.history_video).equals(label)) {
                        intent.putExtra("fun_menu_type", 2);
                    } else if(GlobalApplication.getApplication().getString(R.string.guess_title).equals(label)) {
                        intent.putExtra("fun_menu_type", -1);
                        intent.putExtra("fun_logcat_data", -1);
                    } else if(item.isRecommendAnchor()) {
                        intent.putExtra("fun_menu_type", 3);
                    } else {
                        intent.putExtra("fun_menu_type", 1);
                    }
                } else {
                    intent.putExtra("fun_menu_type", -1);
                }

                intent.putExtra("fun_media_data", parcelable);
                startActivity(intent);
                return;
            }
        }
        // Reached when the list lacks focus or the focused media is not an anchor or topic.
        Intent intent = new Intent(getActivity(), MenuActivity.class);
        intent.putExtra("fun_menu_type", 4);
        intent.putExtra("fun_logcat_data", 1);
        startActivity(intent);
    }

    @Override
    public void onPreparePage() {
        super.onPreparePage();
        if (mTabScroller != null && mTabScroller.hasFocus()) {
            showTopTabDialog();
        } else {
            openMediaMenu();
        }
    }
}
