/*
 * Shows a media result page as either a waterfall of rows or a paged grid, with an optional filter
 * panel above it. onCreate and onNewIntent read the intent extras, then call loadFilterData to
 * fetch the filter config for channelType and loadPage to fetch the content. Both fetches report
 * back through JsonLoader observers. Once filter floors exist (filterCount > 0), loadPage builds
 * its URL from the selected filter ids instead of pageUrl. pageLoadObserver parses each response
 * into pageData, appending later grid pages, and showPageData binds the result to contentRecycler,
 * swapping adapters and layout managers as needed. Scrolling shows or hides the filter panel, and
 * each key press re-arms a two-minute sleep timer run by SleepHandler.
 */
package tv.fun.orange.media.ui;

import android.content.Intent;
import android.funsupport.v7.widget.LinearLayoutManager;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import tv.fun.orange.MediaClickHelper;
import tv.fun.orange.R;
import tv.fun.orange.bean.IRetrieveDataObject;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.bean.RetrieveListObject;
import tv.fun.orange.bean.WaterfallDataObject;
import tv.fun.orange.bean.WaterfallRowObject;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.background.BackgroundHelper;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.common.imageloader.ImageLoaderWrapper;
import tv.fun.orange.common.jsonloader.DefaultJsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.ui.dialog.LoadingBar;
import tv.fun.orange.common.utils.DeviceUtil2;
import tv.fun.orange.common.utils.FunDateTimer;
import tv.fun.orange.common.utils.StringUtil;
import tv.fun.orange.commonres.widget.FocusAnimations;
import tv.fun.orange.commonres.widget.SmoothScrollLinearLayout;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.commonres.widget.recyclerview.IGridLayoutManager;
import tv.fun.orange.commonres.widget.recyclerview.RecyclerViewExt;
import tv.fun.orange.constants.MediaConstant;
import tv.fun.orange.favoritedb.HomeConstant;
import tv.fun.orange.favoritedb.PlayHistoryDao;
import tv.fun.orange.media.adapterItems.NewsItem;
import tv.fun.orange.media.adapterItems.RenewItem;
import tv.fun.orange.media.adapters.RetrieveFilterFloorAdapter;
import tv.fun.orange.media.bean.MediaFilterBean;
import tv.fun.orange.media.bean.RetrieveTabData;
import tv.fun.orange.media.listener.FloorJsonLoadObserver;
import tv.fun.orange.media.ui.RetrieveActivity.GridItemDecoration;
import tv.fun.orange.media.ui.RetrieveActivity.PageLoader;
import tv.fun.orange.media.ui.RetrieveActivity.WaterfallItemDecoration;
import tv.fun.orange.media.util.PageUrlBuilder;
import tv.fun.orange.media.xiri.BaseXiriActivity;
import tv.fun.orange.media.xiri.IRetrieve;
import tv.fun.orange.media.xiri.IXiriScene;
import tv.fun.orange.media.xiri.XiriScene;
import tv.fun.orange.report.ReportData;
import tv.fun.orange.report.ReportManager;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.ui.home.WaterfallSectionAdapter;
import tv.fun.orange.ui.retrieve.RetrieveListAdapter;
import tv.fun.orange.ui.search.NewSearchActivity;
import tv.fun.orange.ui.secondChannel.PageGridLayoutManager;
import tv.fun.orange.utils.ApiUrls;
import tv.fun.orange.utils.CommonConfig;
import tv.fun.orange.waterfall.WaterfallBinder;
import tv.fun.orange.waterfall.WaterfallLayoutManager;
import tv.fun.orange.waterfall.layout.WaterfallSpanSizeLookup;
import tv.fun.orange.waterfall.item.CyclePosterItem;
import tv.fun.orange.waterfall.item.PosterItemHolder;
import tv.fun.orange.waterfall.item.WaterfallItemViewHolder;

/**
 * Serves as the click, focus and filter-item listener for its own adapters. The IRetrieve methods
 * let the XiriScene built in createXiriScene reach the content list and root view, open cards and
 * turn pages.
 */
public class RetrieveListActivity extends BaseXiriActivity implements View.OnClickListener,
        BaseViewHolder.OnFocusChangeListener, BaseViewHolder.OnItemClickListener,
        RetrieveFilterFloorAdapter.OnItemListClickListener,IRetrieve {
    public static final String TAG = "RetrieveListActivity";
    /**
     * These extras are read in both onCreate and onNewIntent. The URL extra is passed through
     * HomeConstant.decodeValue before it is used.
     */
    public static final String INTENT_URL_KEY = "intent_url_key";
    public static final String INTENT_NAME_KEY = "intent_name_key";
    public static final String INTENT_TITLE_KEY = "intent_title_key";
    public static final String INTENT_FILTER_RESULT_KEY = "intent_filter_result_key";
    public static final String INTENT_SEARCH_KEY = "intent_search_key";
    public static final String INTENT_STAFF_KEY = "intent_staff_key";
    public static final String INTENT_ALLCHANNEL_KEY = "intent_allchannel_key";
    public static final String INTENT_MTYPE = "intent_video_mtype";
    public static final String INTENT_LAST_CLASS_TITLE_KEY = "intent_last_class_title_key";
    public static final String INTENT_WATERFALL_KEY = "intent_waterfall_key";
    public static final String INTENT_USER_KEY = "intent_user_key";
    /**
     * Decoded URL of the unfiltered content; onNewIntent compares the new decoded URL against it
     * to decide whether to reload.
     */
    private String pageUrl;
    /**
     * Query part taken from the URL before decoding; markFilterPlay only checks whether it is
     * empty.
     */
    private String channelName;
    /**
     * displayTitle is pageName when that is non-empty and pageTitle otherwise. It fills the title
     * view and becomes the report subject or block name.
     */
    private String pageName, pageTitle, displayTitle;
    private boolean isSearch = false;
    private boolean isStaff = false;
    private boolean isAllChannel = false;
    /**
     * When true, the first page shows the filter button and split line, and markFilterPlay flags
     * the first play.
     */
    private boolean filterResult;
    //记录从筛选进去的后面是否播放
    private boolean filterPlayReported = false;
    /**
     * Channel id. Filter config is requested only when it is non-empty and all digits, and it
     * leads the string built by buildSearchParam.
     */
    private String channelType;
    /**
     * Used as the report channel name for clicks when isAllChannel is set.
     */
    private String lastClassTitle;
    /**
     * A value of 1 selects the child-mode window background in onCreate; openSearch passes it on
     * to the search screen.
     */
    private int userType;
    /**
     * Most recent parsed response. Grid pages after the first are appended into its data list, so
     * it must already hold a RetrieveListObject when a later page arrives.
     */
    private IRetrieveDataObject pageData;
    /**
     * Written by pageLoadObserver: INIT at load start, INTERCEPT on a parse exception, SOLD_OUT
     * when retCode is "404". SOLD_OUT turns the error view's button into a back button.
     */
    private LoadingBar.LoadingState loadingState;
    /**
     * Chooses between the waterfall parser and layout and the paged grid; it is also handed to the
     * loaders through setLoaded.
     */
    private boolean waterfallMode;
    private View rootView;
    private View bestvLogo, obrilorLogo;
    private TextView filterButton;
    private View splitLine;
    private TextView titleView;
    /**
     * Scrolled to y=0 to reveal the filter panel, or to filterHeight to push the panel out of
     * view.
     */
    private SmoothScrollLinearLayout scrollContainer;
    /**
     * Its background is cleared while the list sits at the top and set to a solid surface once the
     * list scrolls away.
     */
    private LinearLayout headContainer;
    private RecyclerViewExt contentRecycler;

    /**
     * Each adapter and layout manager pair is created on first use and reused, so switching modes
     * swaps back to the same instances.
     */
    private WaterfallSectionAdapter<?, ?, ?> waterfallAdapter;
    private WaterfallLayoutManager waterfallLayoutManager;

    private RetrieveListAdapter retrieveAdapter;
    private PageGridLayoutManager gridLayoutManager;

    private WaterfallItemDecoration waterfallDecoration;
    private GridItemDecoration gridDecoration;

    /**
     * pageLoader serves unfiltered requests from pageUrl, and filterPageLoader serves requests
     * built from the filter selections. Both report to pageLoadObserver.
     */
    private PageLoader pageLoader;
    private PageLoader filterPageLoader;

    private View errorView;
    private TextView errorIcon;
    private TextView errorTitle;
    private TextView reloadButton;
    private RecyclerViewExt filterRecycler;
    private LinearLayout filterNameContainer;
    private LinearLayout noResultTips;
    private TextView noResultIcon;
    private LinearLayout searchEntry;

    private RetrieveFilterFloorAdapter filterAdapter;
    /**
     * Raw filter config from the last parse; onLoadComplete checks it with isFilterEmpty before
     * building floors.
     */
    private MediaFilterBean filterData;
    private JsonLoader filterJsonLoader;
    //拼装后的
    private HashMap<Integer, MediaFilterBean.DataBean.ConfigBean> filterConfigs = new HashMap<>();
    //最终存储的 使用了哪些
    private HashMap<String, Integer> filterSelectedIds = new HashMap<>();

    /**
     * Column count handed to RetrieveListAdapter; the grid's own span count is set separately in
     * showPageData.
     */
    private int columnCount = 2;

    private XiriScene xiriScene;

    //筛选状态 0是筛选显示 1是筛选隐藏
    private int filterState = 1;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        if(intent != null){
            pageUrl = intent.getStringExtra(INTENT_URL_KEY);
            pageName = intent.getStringExtra(INTENT_NAME_KEY);
            pageTitle = intent.getStringExtra(INTENT_TITLE_KEY);
            channelType = intent.getStringExtra(INTENT_MTYPE);
            lastClassTitle = intent.getStringExtra(INTENT_LAST_CLASS_TITLE_KEY);
            displayTitle = pageName;
            if(TextUtils.isEmpty(pageName)){
                displayTitle = pageTitle;
            }
            Log.d(TAG,"==筛选标题=="+"mDisplayedTitle:"+ displayTitle +"==channel_id:"+channelType);
            filterResult = intent.getBooleanExtra(INTENT_FILTER_RESULT_KEY,false);
            isSearch = intent.getBooleanExtra(INTENT_SEARCH_KEY, false);
            isStaff = intent.getBooleanExtra(INTENT_STAFF_KEY, false);

            isAllChannel = intent.getBooleanExtra(INTENT_ALLCHANNEL_KEY,false);
            waterfallMode = intent.getBooleanExtra(INTENT_WATERFALL_KEY, false);
            // channelName is taken from the URL before it is decoded on the next line.
            channelName = StringUtil.getQueryPart(pageUrl);
            pageUrl = HomeConstant.decodeValue(pageUrl);
            userType = intent.getIntExtra(INTENT_USER_KEY, 0);
        }
        // Inflated without a parent so that rootView can be kept and returned from getRootView as
        // the scene's root.
        rootView = LayoutInflater.from(this).inflate(R.layout.retrieve_list_activity_layout,null);
        setContentView(rootView);
        if(userType == 1){
            getWindow().setBackgroundDrawableResource(R.drawable.bg_child_mode);
        } else {
            getWindow().setBackgroundDrawable(BackgroundHelper.getDrawable2(this));
        }
        initViews();
        loadFilterData();
        // Loads page 0 at once. filterCount is still 0 here, so this first request always goes to
        // pageUrl, even when filter config arrives later.
        loadPage(waterfallMode, 0);
        ReportManager.getInstance().onPageEnter();
        FunDateTimer.INSTANCE.registerTimeRefreshObserver(timeObserver);
        // sendDelayedMessage does nothing until this handler exists.
        uiHandler = new SleepHandler(this);
    }

    @Override
    public IXiriScene createXiriScene() {
        // The scene is kept in a field because the scroll listener, showPageData and turnPage all
        // call into it.
        xiriScene = new XiriScene("retrievelist", this);
        return xiriScene;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent");
        if(intent != null) {
            String newUrl = intent.getStringExtra(INTENT_URL_KEY);
            pageName = intent.getStringExtra(INTENT_NAME_KEY);
            pageTitle = intent.getStringExtra(INTENT_TITLE_KEY);
            channelType = intent.getStringExtra(INTENT_MTYPE);
            lastClassTitle = intent.getStringExtra(INTENT_LAST_CLASS_TITLE_KEY);
            displayTitle = pageName;
            if(TextUtils.isEmpty(pageName)){
                displayTitle = pageTitle;
            }
            filterResult = intent.getBooleanExtra(INTENT_FILTER_RESULT_KEY, false);
            isSearch = intent.getBooleanExtra(INTENT_SEARCH_KEY, false);
            isStaff = intent.getBooleanExtra(INTENT_STAFF_KEY, false);
            waterfallMode = intent.getBooleanExtra(INTENT_WATERFALL_KEY, false);
            isAllChannel = intent.getBooleanExtra(INTENT_ALLCHANNEL_KEY,false);
            newUrl = HomeConstant.decodeValue(newUrl);
            if(TextUtils.equals(newUrl, pageUrl)) {
                Log.d(TAG, "onNewIntent pageUrl not change!");
            } else {
                pageUrl = newUrl;
                channelName = StringUtil.getQueryPart(pageUrl);

                // Resets the paging state so that the new page 0 replaces the list instead of
                // being appended. filterCount set to 0 sends loadPage to pageUrl until the new
                // filter config has been rebuilt.
                loadedItemCount = 0;
                requestedPage = 0;
                pageData = null;
                filterCount = 0;
                //隐藏无用的view
                if(bestvLogo != null ){
                    bestvLogo.setVisibility(View.GONE);
                }
                if(obrilorLogo != null ){
                    obrilorLogo.setVisibility(View.GONE);
                }
                if( filterButton != null ){
                    filterButton.setVisibility(View.GONE);
                }
                if( splitLine != null ){
                    splitLine.setVisibility(View.GONE);
                }
                if( titleView != null ){
                    titleView.setVisibility(View.GONE);
                }
                if (contentRecycler != null){
                    contentRecycler.setVisibility(View.GONE);
                }
                if(scrollContainer != null) {
                    // Returns the container to the top so the filter area can show again for the
                    // new channel.
                    scrollContainer.smoothScrollTo(0, 0);
                }
                loadFilterData();
                loadPage(waterfallMode, 0);
                ReportManager.getInstance().onPageEnter();
            }
        }
    }

    private void initViews() {
        bestvLogo = findViewById(R.id.bestv_logo);
        obrilorLogo = findViewById(R.id.obrilor_logo);
        filterButton = (TextView) findViewById(R.id.filter);

        splitLine = findViewById(R.id.split);
        titleView = (TextView) findViewById(R.id.top_title);
        // 筛选结果关键字布局
        filterNameContainer = (LinearLayout) findViewById(R.id.filter_name);

        scrollContainer = (SmoothScrollLinearLayout)findViewById(R.id.scroll_layout);
        contentRecycler = (RecyclerViewExt) findViewById(R.id.inner_recyclerview);
        // The list starts awake; dispatchKeyEvent, onResume and turnPage keep waking it, and
        // SleepHandler puts it to sleep after two minutes without keys.
        contentRecycler.setSleepMode(false);
        contentRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Image loading pauses during a fling. After the list comes to rest it resumes 500
                // ms later, but only if the list is still idle, so a new fling inside that window
                // keeps loading paused.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    GlideImageLoader.pauseLoading();
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Refreshes the scene's view of the now-visible items once scrolling stops.
                    xiriScene.updateSceneInfo(null);
                    GlobalApplication.getInstance().getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (contentRecycler.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                                GlideImageLoader.resetLoader();
                            }
                        }
                    }, 500);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // scrollOffsetY accumulates dy and is tested with the pending dy before it is
                // added. Example: offset 40 and dy -40 gives 0, so the top branch runs. In grid
                // mode the first item must also be fully visible.
                if (dy != 0) {
                    if ((scrollOffsetY + dy <= 0) && (gridLayoutManager == null || gridLayoutManager.findFirstCompletelyVisibleItemPosition() == 0)) {
                        // The panel is shown again only when filter floors exist (filterState 0).
                        if (filterState == 0) {
                            showFilterPanel();
                        }
                        headContainer.setBackgroundResource(0);

                    } else {
                        // hideFilterPanel makes the panel INVISIBLE, so this VISIBLE check lets
                        // the hide run once per scroll away from the top instead of on every
                        // scroll event.
                        if (filterState == 0 && filterRecycler.getVisibility() == View.VISIBLE) {
                            hideFilterPanel();
                        }
                        headContainer.setBackgroundResource(R.drawable.filter_list_head_surface);

                    }
                    scrollOffsetY += dy;
                }
            }
        });
        noResultTips = (LinearLayout)findViewById(R.id.noresult_tips);
        noResultIcon = (TextView) findViewById(R.id.noresult_tips_icon);
        // The no-result tip draws its glyph from the icon font returned by ResourceCache.
        noResultIcon.setTypeface(ResourceCache.getIconFont());
        noResultIcon.setText("\ue809");

        searchEntry = (LinearLayout) findViewById(R.id.search_entry);
        searchEntry.setOnClickListener(this);

        filterRecycler = (RecyclerViewExt) findViewById(R.id.sift_recyclerview);
        filterRecycler.setVisibility(View.GONE);
        // This activity is passed in so that item clicks on any floor reach onItemClick(View, int,
        // int).
        filterAdapter = new RetrieveFilterFloorAdapter(this,this);
        filterRecycler.setAdapter(filterAdapter);
        filterRecycler.setLayoutManager(new LinearLayoutManager(this));
        filterRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds an 8px gap below each filter floor.
                outRect.bottom = ResourceCache.getCachedDimension(R.dimen.dimen_8px);
            }
        });
        headContainer = (LinearLayout) findViewById(R.id.retrieve_head_container);
        // onItemLostSelected2 records the floor, view and item that lost selection in
        // selectedFloor, selectedView and selectedPosition. onItemSelected2 then reads
        // selectedFloor to move the lit state to the floor that now holds selection, switching
        // each floor adapter's animation colour setting and redrawing it.
        filterAdapter.setSelectionCallback(new RetrieveFilterFloorAdapter.FloorSelectionCallback(){
            @Override
            public void onItemSelected2(View view, int position, int index) {
                // If no floor has been recorded yet (selectedFloor < 0), or the last one was the
                // final floor whose light onItemLostSelected2 already turned off, the new floor is
                // simply lit.
                if (selectedFloor < 0 || selectedFloor == filterConfigs.size() - 1) {
                    //以前没有选过值
                    filterConfigs.get(position).setLighting(true);
                    filterAdapter.getFloorAdapter(position).setAnimColor(1);
                    filterAdapter.getFloorAdapter(position).notifyDataSetChanged();
                } else if (position != selectedFloor && position < filterAdapter.getItemCount()) {
                    //position相同是 主动失去焦点 或者 重复点击不做操作
                    //移除之前选中的样式
                    filterConfigs.get(selectedFloor).setLighting(false);
                    //增加新选中的样式
                    filterConfigs.get(position).setLighting(true);
                    filterAdapter.getFloorAdapter(selectedFloor).setAnimColor(2);
                    filterAdapter.getFloorAdapter(selectedFloor).notifyDataSetChanged();

                    filterAdapter.getFloorAdapter(position).setAnimColor(1);
                    filterAdapter.getFloorAdapter(position).notifyDataSetChanged();
                } else if (position != selectedFloor && selectedFloor == filterAdapter.getItemCount() - 1 && position != filterAdapter.getItemCount() - 2) {
                    filterConfigs.get(selectedFloor).setLighting(false);
                    filterAdapter.getFloorAdapter(selectedFloor).setAnimColor(2);
                    filterAdapter.getFloorAdapter(selectedFloor).notifyDataSetChanged();
                }
            }

            @Override
            public void onItemLostSelected2(View view, int position, int index) {
                // The values are saved before any check because onItemSelected2 relies on
                // selectedFloor for the next move.
                selectedView = view;
                selectedFloor = position;
                selectedPosition = index;
                // The last floor is turned off as soon as it loses selection, because focus
                // leaving it does not have to land on another floor that would otherwise trigger
                // onItemSelected2.
                if (selectedFloor == filterConfigs.size() - 1) {
                    //如果最后一排失去了焦点
                    filterConfigs.get(selectedFloor).setLighting(false);
                    filterAdapter.getFloorAdapter(selectedFloor).setAnimColor(2);
                    filterAdapter.getFloorAdapter(selectedFloor).notifyDataSetChanged();
                }
            }
        });
    }

    private void showFilterPanel() {
        // The strip of chosen names is hidden here because the full panel is visible again.
        filterRecycler.setVisibility(View.VISIBLE);
        // The panel is revealed by scrolling the container back to the top, and hidden by
        // scrolling it to the full filter height.
        scrollContainer.smoothScrollTo(0,0);
        filterNameContainer.setVisibility(View.GONE);
    }

    private void hideFilterPanel() {
        // INVISIBLE keeps the panel's layout space. Scrolling by filterHeight moves it out of
        // view, and the strip of chosen names then stands in its place.
        filterRecycler.setVisibility(View.INVISIBLE);
        scrollContainer.smoothScrollTo(0,filterHeight);
        updateFilterNames();
    }

    /**
     * Rebuilds the strip from scratch in floor order. Empty names and the item named "全部" are
     * skipped, and a divider goes between consecutive names. Example: chosen names A, B and C give
     * A, divider, B, divider, C, which is three text views and two dividers.
     */
    private void updateFilterNames() {
        filterNameContainer.removeAllViews();
        filterNameContainer.setVisibility(View.VISIBLE);
        int floorNum = filterConfigs.size();
        List<String> names = new ArrayList<>();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams dividerLayoutParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.dimen_4px),getResources().getDimensionPixelOffset(R.dimen.dimen_20px));
        for(int i = 0; i < floorNum; i++ ){
            MediaFilterBean.DataBean.ConfigBean configBean = filterConfigs.get(i);
            if(configBean != null && !TextUtils.isEmpty(configBean.getSelectedName()) && !"全部".equals(configBean.getSelectedName())){
                names.add(configBean.getSelectedName());
            }
        }
        for( int i = 0; i < names.size(); i++ ){
            TextView nameView = new TextView(this);

            layoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_22px);
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_36px));
            nameView.setTextColor(Color.parseColor("#FF382E"));
            nameView.setText(names.get(i));
            nameView.setLayoutParams(layoutParams);
            filterNameContainer.addView(nameView);

            if(i<names.size() -1){
                View divide = new View(this);
                dividerLayoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_22px);
                divide.setLayoutParams(dividerLayoutParams);
                divide.setBackgroundResource(R.drawable.retrieve_divide_line);
                filterNameContainer.addView(divide);
            }
        }
    }


    /**
     * Returns without work when channelType is empty. The loader is built once and reused, and a
     * new request is skipped while one is still running.
     */
    private void loadFilterData() {
        if(TextUtils.isEmpty(channelType)) {
            return;
        }
        if(filterJsonLoader == null) {
            filterJsonLoader = new JsonLoader(new DefaultJsonLoadObserver(TAG){
                @Override
                public void OnLoadStart() {
                    // An empty body skips parsing, so this falls straight through to the default
                    // observer handling; filterData keeps whatever an earlier load left.
                    OnLoadResult("","");
                }
                @Override
                public boolean OnLoadResult(String url, String jsonStr) {
                    try {
                        Log.d(TAG, "==loadRetrieveFilter==" + url + "\n" + jsonStr);
                        if (!TextUtils.isEmpty(jsonStr)) {
                            filterData = JSON.parseObject(jsonStr, MediaFilterBean.class);
                            if(!isFilterEmpty()) {
                                //加载到了数据
                                success = true;
                                //  默认选中检索项
                                filterSelectedIds.clear();
                                for ( int i = 0, size = filterData.getData().getConfig().size(); i < size; i++ ){
                                    filterSelectedIds.put(filterData.getData().getConfig().get(i).getType(),
                                                        filterData.getData().getConfig().get(i).getItem().get(0).getField_id());
                                }
                                return true;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return super.OnLoadResult(url, jsonStr);
                }

                @Override
                public void onLoadComplete() {
                    super.onLoadComplete();
                    if(!isFilterEmpty()) {
                        buildFilterItems();
                        filterState = 0;
                        // A list shown before the filter arrived took the hidden panel's header
                        // room (showPageData's 140px); the panel now stands above it instead.
                        int headRoom = getResources().getDimensionPixelOffset(R.dimen.dimen_140px);
                        if(contentRecycler.getPaddingTop() >= headRoom) {
                            contentRecycler.setPadding(contentRecycler.getPaddingLeft(), contentRecycler.getPaddingTop() - headRoom,
                                    contentRecycler.getPaddingRight(), contentRecycler.getPaddingBottom());
                        }
                        filterRecycler.setVisibility(View.VISIBLE);
                        // The adapter receives the same map that onItemClick and the selection
                        // callback later update by floor index.
                        filterAdapter.setConfigMap(filterConfigs);
                    } else {
                        // State 1 keeps the scroll listener from showing the panel and makes
                        // showPageData add header padding.
                        filterState = 1;
                        filterRecycler.setVisibility(View.GONE);
                    }
                }
            });
        }
        if(!filterJsonLoader.isRunning()) {
            if (channelType != null && TextUtils.isDigitsOnly(channelType))
                filterJsonLoader.load(ApiUrls.mretrieveConfigUrl(String.valueOf(channelType)));
        }

    }
    /**
     * Returns true unless the data and config list exist and filt_enable equals 1. An empty config
     * list passes this check, but buildFilterItems then builds nothing from it.
     */
    private boolean isFilterEmpty(){
        return filterData == null || filterData.getData() == null
                || filterData.getData().getConfig() == null
                || filterData.getData().getFilt_enable() != 1;
    }

    @Override
    public void onItemClick(View view, int position, int index) {
        filterAdapter.clearOtherFloorSelections(position);
        int fieldId = filterSelectedIds.get(filterConfigs.get(position).getType());
        int id = filterConfigs.get(position).getItem().get(index).getField_id();
        // The displayed name is updated even when the id has not changed.
        filterConfigs.get(position).setSelectedName(filterConfigs.get(position).getItem().get(index).getField_name());
        if(fieldId != id){
            //发生了变化 修改筛选条件filterSelectedIds 然后请求接口 刷新数据
            filterSelectedIds.put(filterConfigs.get(position).getType(),filterConfigs.get(position).getItem().get(index).getField_id());
            Log.d(TAG,"==最终检索条件==" + buildSearchParam());
            loadPage(waterfallMode, 0);
        }
    }


    /**
     * Produces channelType followed by "&" and key=value pairs joined by "&". Example: channelType
     * "3" with {a=5, b=0} gives "3&a=5&b=0". The pair order follows HashMap iteration order.
     */
    private String buildSearchParam(){
        if(filterSelectedIds != null){
            StringBuilder stringBuilder = new StringBuilder(channelType+"&");
            Iterator iterator = filterSelectedIds.keySet().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                stringBuilder.append(key).append("=").append(filterSelectedIds.get(key));
                if (iterator.hasNext()) {
                    stringBuilder.append("&");
                }
            }
            Log.d(TAG,"==getSearchParam=="+ stringBuilder.toString());
            return stringBuilder.toString();
        }
        return null;
    }

    private int filterHeight = 0;

    /**
     * Height scrolled away when the panel hides: a 165px base plus 60px per floor. With the dimens
     * matching their names, 3 floors give 165 + 3×60 = 345.
     */
    private void setFilterHeight(int floorNum) {
        filterHeight = ResourceCache.getCachedDimension(R.dimen.dimen_165px)+floorNum * ResourceCache.getCachedDimension(R.dimen.dimen_60px);

    }


    /**
     * Number of floors built. Any value above 0 sends loadPage through loadWaterfallPage and the
     * filter URL.
     */
    private int filterCount;

    /**
     * Splits each config's items into display floors by text width. Each name adds length/2 to a
     * running total that is never reset within one config, and a floor closes when the total
     * reaches 16 times the current floor number, or at the last item.
     */
    private void buildFilterItems() {
        if(filterData != null && filterData.getData() != null && filterData.getData().getConfig().size() != 0 ) {
            List<MediaFilterBean.DataBean.ConfigBean.ItemBean> itemBeans;
            filterCount = 0;
            filterConfigs.clear();
            for (int i = 0 ; i < filterData.getData().getConfig().size(); i++) {
                itemBeans = filterData.getData().getConfig().get(i).getItem();
                List<MediaFilterBean.DataBean.ConfigBean.ItemBean> beanCurrenteItems = new ArrayList<>();
                int lineCount = 1;
                float currentLineCount = 0;
                for(int j = 0; j < itemBeans.size(); j++) {
                    MediaFilterBean.DataBean.ConfigBean.ItemBean currentBean = itemBeans.get(j);
                    // Example: names 4 characters long add 2 each. The total reaches 16 at the 8th
                    // item, closing floor 1 with 8 items. Floor 2 closes at 32, at the 16th item,
                    // again with 8 items.
                    currentLineCount += currentBean.getField_name().length()/2f;
                    if (currentLineCount >= lineCount * 16 || j >= itemBeans.size()-1) {
                        // 一排满了或者是最后一项，当前项放入这一排
                        MediaFilterBean.DataBean.ConfigBean filterConfigItem = new MediaFilterBean.DataBean.ConfigBean();
                        // The item that closes a floor belongs to that floor. A config with one
                        // item gives a floor of one.
                        beanCurrenteItems.add(currentBean);
                        filterConfigItem.setItem(new ArrayList<>(beanCurrenteItems));
                        filterConfigItem.setType(filterData.getData().getConfig().get(i).getType());
                        // A floor whose first item is "全部" starts with an empty selected name, so
                        // updateFilterNames leaves it out.
                        filterConfigItem.setSelectedName("全部".equals(beanCurrenteItems.get(0).getField_name())? "":beanCurrenteItems.get(0).getField_name());
                        filterConfigs.put(filterCount, filterConfigItem);
                        filterCount++;
                        beanCurrenteItems.clear();
                        lineCount++;
                    }else{
                        // Only the very first item of a config is flagged selected, and only when
                        // it does not close its floor by itself.
                        if(lineCount == 1 && j == 0) {
                            currentBean.setSelected(true);
                        }
                        beanCurrenteItems.add(currentBean);
                    }
                }
            }
            // Runs after all configs, so the height counts the floors of every type.
            setFilterHeight(filterCount);
        }

    }

    private void showErrorView(){
        if(null == errorView){
            // The ViewStub can be inflated only once; later calls just make the inflated view
            // visible again.
            errorView = ((ViewStub)findViewById(R.id.stub)).inflate();
            setErrorView();
        }else{
           errorView.setVisibility(View.VISIBLE);
        }

        // A sold-out page shows a back button without the icon. Any other failure shows the
        // timeout text and a reload button. Either way the button takes focus so a remote can
        // press it.
        if(loadingState == LoadingBar.LoadingState.SOLD_OUT){
            errorTitle.setText(getResources().getString(R.string.sold_out));
            reloadButton.setText(getResources().getString(R.string.return_back));
            if (errorIcon != null) {
                errorIcon.setVisibility(View.GONE);
            }
            reloadButton.requestFocus();
        }else{
            errorTitle.setText(getResources().getString(R.string.connecttimeout));
            if (errorIcon != null) {
                errorIcon.setVisibility(View.VISIBLE);
            }
            reloadButton.requestFocus();
            reloadButton.setText(getResources().getString(R.string.reloaddata));
        }

    }

    private void hideErrorView(){
        if(errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    private void setErrorView(){
        errorTitle = (TextView) errorView.findViewById(R.id.no_data_title);
        reloadButton = (TextView) errorView.findViewById(R.id.reload);
        // The button either closes the screen (sold out) or reloads page 0 through loadPage, which
        // picks the filtered or unfiltered URL.
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG,"reload data");
                if(loadingState == LoadingBar.LoadingState.SOLD_OUT){
                    finish();
                }else {
                    loadPage(waterfallMode, 0);
                }
            }
        });
    }

    /**
     * The URL comes from the current filter selections. A page index is added only in grid mode,
     * because waterfall responses are not paged here. Decoding is skipped when the URL already
     * carries "version=", the same rule loadPage uses.
     */
    private void loadWaterfallPage(boolean waterfallMode, int pageIndex) {
        String newUrl = ApiUrls.mretrieveUrl(buildSearchParam());
        if(!waterfallMode) {
            newUrl = PageUrlBuilder.buildPageUrl(newUrl, pageIndex, isSearch);
            Log.d(TAG, "loadFilterData newUrl:" + newUrl);
        }
        if (!TextUtils.isEmpty(newUrl)) {
            if(!newUrl.contains("version=")) {
                newUrl = HomeConstant.decodeValue(newUrl);
            }
        }

        showLoadingBar();

        Log.e(TAG,"==loadFilterData=="+ newUrl);
        if(filterPageLoader == null){
            filterPageLoader = new PageLoader(pageLoadObserver);
        }

        // A request still in flight is cancelled so that only the newest selection's response is
        // bound.
        if(filterPageLoader.isRunning()) {
            filterPageLoader.cancel();
        }
        // The waterfall flag travels with the loader and tells pageLoadObserver which parser to
        // use.
        filterPageLoader.setLoaded(waterfallMode);
        filterPageLoader.setPageIndex(pageIndex);
        filterPageLoader.load(newUrl);
    }


    /**
     * On timeout, a failed first page shows the error view. A later page resets requestedPage and
     * loadedItemCount instead, so the next bottom-out can request it again. Dismissing the bar
     * cancels pageLoader and closes the screen.
     */
    private void showLoadingBar() {
        LoadingBar.getInstance().showWithOptions(this, true, new LoadingBar.LoadingDataObserver() {
            @Override
            public void onTimeoutListener() {
                Log.d(TAG, "loadPageData onTimeoutListener");
                if(pageLoader != null) {
                    pageLoader.cancel();
                }
                // The timeout work is posted to the UI thread because it touches views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(requestedPage<=0) {
                            showErrorView();
                        } else {//重置分页逻辑
                            requestedPage = 0;
                            loadedItemCount = 0;
                        }
                    }
                });
            }

            @Override
            public void onCancelListener() {
                Log.d(TAG, "loadPageData onCancelListener");
                if(pageLoader != null) {
                    pageLoader.cancel();
                }
                finish();
            }
        });
    }

    /**
     * With filter floors present, every request, including paging, goes through loadWaterfallPage.
     * Otherwise pageUrl is used. Example: grid mode with netPageIndex 2 passes pageUrl through
     * PageUrlBuilder with page 2.
     */
    private void loadPage(boolean waterfallMode, int netPageIndex) {
        Log.d(TAG, "loadPageData pageUrl:" + pageUrl + ", isWaterfall:" + waterfallMode
                + ", netPageIndex:" + netPageIndex);
        if(filterCount>0){
            loadWaterfallPage(waterfallMode,netPageIndex);
        } else {
            String newUrl = pageUrl;
            if (!waterfallMode) {
                newUrl = PageUrlBuilder.buildPageUrl(pageUrl, netPageIndex, isSearch);
                Log.d(TAG, "loadPageData newUrl:" + newUrl);
            }
            if (!TextUtils.isEmpty(newUrl)) {
                if (!newUrl.contains("version=")) {
                    newUrl = HomeConstant.decodeValue(newUrl);
                }
            }

            showLoadingBar();

            if (pageLoader == null) {
                pageLoader = new PageLoader(pageLoadObserver);
            }
            //如果在请求中，则先取消
            if (pageLoader.isRunning()) {
                pageLoader.cancel();
            }
            pageLoader.setLoaded(waterfallMode);
            pageLoader.setPageIndex(netPageIndex);
            pageLoader.load(newUrl, true);
        }
    }


    /**
     * Shared by both loaders. OnLoadResult fills pageData and returns true when the body was
     * usable, and OnLoadEnd then shows it on the UI thread.
     */
    private DefaultJsonLoadObserver pageLoadObserver = new DefaultJsonLoadObserver(TAG) {
        @Override
        public void OnLoadStart() {
            loadingState = LoadingBar.LoadingState.INIT;
        }
        @Override
        public boolean OnLoadResult(String url, String jsonStr) {
            Log.d(TAG, "loadPageData OnLoadResult url:" + url +  ", jsonStr:" + jsonStr);
            WaterfallDataObject waterfallObject = null;
            RetrieveListObject retrieveObject = null;
            // The parser is chosen from pageLoader's flag, which holds the waterfallMode passed to
            // setLoaded.
            if(pageLoader.isLoaded()) {
                try {
                    waterfallObject = JSON.parseObject(jsonStr, WaterfallDataObject.class);
                }catch (Exception e){
                    e.printStackTrace();
                    loadingState = LoadingBar.LoadingState.INTERCEPT;
                }
                // For an invalid body, retCode is read with org.json only to detect "404". If the
                // body is not JSON, retcode stays null and the state is left as it is.
                if(waterfallObject == null || !waterfallObject.isDataValid(null)) {
                    Log.e(TAG, "OnLoadResult RetrieveWaterfallObject is invalid!");
                    String retcode = null;
                    try {
                        JSONObject object = new JSONObject(jsonStr);
                        retcode = object.getString("retCode");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if("404".equals(retcode)) {
                        loadingState = LoadingBar.LoadingState.SOLD_OUT;
                    }
                    return false;
                }
                // Watched movies are removed before the data is stored. bindFloors runs in sync
                // mode, waiting up to 8 seconds for rows that need their own fetch, so they are
                // filled before OnLoadEnd shows the page.
                removeWatchedMovies(waterfallObject);
                pageData = waterfallObject;
                bindFloors(waterfallObject,true,true);
            } else {
                try {
                    retrieveObject = JSON.parseObject(jsonStr, RetrieveListObject.class);
                }catch (Exception e){
                    e.printStackTrace();
                    loadingState = LoadingBar.LoadingState.INTERCEPT;
                }
                if(retrieveObject == null || !retrieveObject.isDataValid(null)) {
                    Log.e(TAG, "OnLoadResult RetrieveListObject is invalid!");
                    String retcode = null;
                    try {
                        JSONObject object = new JSONObject(jsonStr);
                        retcode = object.getString("retCode");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if("404".equals(retcode)) {
                        loadingState = LoadingBar.LoadingState.SOLD_OUT;
                    }
                    // A list response that fails the validity check still counts as loaded when
                    // retCode is "200" and data is present. On the first page pageData takes the
                    // response in that case, so the no-result tip is shown.
                    if (retrieveObject != null && "200".equals(retrieveObject.getRetCode()) && retrieveObject.getData() != null) {
                        if (!(filterPageLoader != null && filterPageLoader.getPageIndex() > 0)
                                && !(pageLoader != null && pageLoader.getPageIndex() > 0)) {
                            pageData = retrieveObject;
                        }
                        return true;
                    }
                    return false;
                }
                // Later grid pages are appended into the first page's list, which is why pageData
                // must already be a RetrieveListObject. Example: 120 items held plus a page of 120
                // gives 240.
                if(filterPageLoader != null && filterPageLoader.getPageIndex() > 0) {
                    ((RetrieveListObject)pageData).getData().addAll(retrieveObject.getData());
                } else if (pageLoader != null && pageLoader.getPageIndex() > 0){
                    ((RetrieveListObject)pageData).getData().addAll(retrieveObject.getData());
                } else {
                    pageData = retrieveObject;
                }
            }
            return true;
        }
        @Override
        public void OnLoadEnd(final JsonLoadObserver.StateCode stateCode) {
            Log.d(TAG, "loadPageData OnLoadEnd stateCode:" + stateCode);
            runOnUiThread(new Runnable(){

                @Override
                public void run() {
                    if(stateCode != JsonLoadObserver.StateCode.CANCELED) {
                        LoadingBar.getInstance().hide();
                    }

                    if(stateCode == JsonLoadObserver.StateCode.SUCCESS) {
                        // The page index is taken from filterPageLoader whenever that loader has
                        // been created, and from pageLoader otherwise.
                        int netPageIndex = 0;
                        if(filterPageLoader != null) {
                            netPageIndex = filterPageLoader.getPageIndex();
                        }else if(pageLoader != null){
                            netPageIndex = pageLoader.getPageIndex();
                        }
                        showPageData(pageData, netPageIndex);
                    } else if(stateCode != JsonLoadObserver.StateCode.CANCELED) {
                        showErrorView();
                    }
                }});
        }
    };


    /**
     * Rows that have a URL but no data are taken out of the row list, and their deduplicated URLs
     * are fetched together. A later row with a URL already queued is removed and not queued again.
     * Rows with a negative flooridx are numbered 0, 1, 2 in the order they appear.
     */
    private void bindFloors(WaterfallDataObject waterfallObject, boolean isSyncMode, boolean isForce) {
        Log.d(TAG, "loadFloorData sync:" + isSyncMode);
        List<WaterfallRowObject> floorList = new ArrayList<>();
        List<String> urls = new ArrayList<>();
        if(waterfallObject.getData() == null || waterfallObject.getData().getRows() == null) {
            return;
        }

        // A background image from the response config replaces the window background.
        if(waterfallObject.getData().getConfig() != null) {
            String bgUrl = waterfallObject.getData().getConfig().getBg_img();
            if(!TextUtils.isEmpty(bgUrl)) {
                loadBackground(bgUrl);
            }
        }

        String newUrl;
        List<WaterfallRowObject> floorData = waterfallObject.getData().getRows();
        Iterator<WaterfallRowObject> iterator = floorData.iterator();
        if(iterator != null) {
            int minIdx = 0;
            while (iterator.hasNext()) {
                WaterfallRowObject floorObject = iterator.next();
                if(floorObject.getFlooridx()<0){
                    floorObject.setFlooridx(minIdx++);
                }
                if(!TextUtils.isEmpty(floorObject.getUrl()) && (floorObject.getData() == null || floorObject.getData().size() <= 0)) {
                    newUrl = floorObject.getUrl();
                    // Rows with block_id -111 get a page parameter added, and the row keeps the
                    // new URL.
                    if(-111 == floorObject.getBlock_id()) {
                        newUrl = PageUrlBuilder.appendPage(newUrl);
                        floorObject.setUrl(newUrl);
                        Log.d(TAG, "like fix page size url:" + newUrl);
                    }
                    if(!newUrl.contains("version=")) {
                        newUrl = HomeConstant.decodeValue(newUrl);
                    }
                    iterator.remove();
                    if (!urls.contains(newUrl)) {
                        urls.add(newUrl);
                        floorList.add(floorObject);
                    }
                }
            }
        }

        if(urls.size() <= 0) {
            Log.d(TAG, "loadFloorData no floor need load data!");
        } else {
            CountDownLatch countDown = null;
            // In sync mode a latch of one makes this thread wait for the floor observer, for at
            // most 8 seconds. An interruption or timeout is only logged, and the rows are used as
            // they stand.
            if(isSyncMode) {
                countDown = new CountDownLatch(1);
            }

            // The observer receives the live row list and the rows that were taken out.
            FloorJsonLoadObserver observer = new FloorJsonLoadObserver(waterfallObject.getData().getRows(),
                    floorList, countDown);

            JsonLoader jsonLoader = new JsonLoader(observer);
            jsonLoader.load(urls.toArray(new String[urls.size()]), isForce);

            if(isSyncMode) {
                try {
                    countDown.await(8, TimeUnit.SECONDS);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Finished-movie ids are read from the play history on the first call and cached once a
     * non-null list comes back.
     */
    private ArrayList<String> watchedMediaIds;

    /**
     * Only "slide" rows with more than 3 items are trimmed. Movie items whose media_id is in the
     * finished list are removed, and removal stops once the row reaches 3 items. Example: 5 items
     * whose first three are watched movies lose the first two, and the third stays.
     */
    private void removeWatchedMovies(WaterfallDataObject waterfallObject) {
        if(watchedMediaIds == null) {
            watchedMediaIds = PlayHistoryDao.getInstance().getFinishedMovieIds();
        }
        if(watchedMediaIds != null && watchedMediaIds.size()>0) {
            WaterfallRowObject row;
            Iterator<WaterfallRowObject> rowIterator = waterfallObject.getData().getRows().iterator();
            while(rowIterator.hasNext()) {
                row = rowIterator.next();
                if("slide".equalsIgnoreCase(row.getStyle_template())) {
                    List<MediaExtend> dataList = row.getData();
                    if(dataList != null && dataList.size()>3) {
                        MediaExtend data;
                        Iterator<MediaExtend> dataIterator = dataList.iterator();
                        while (dataIterator.hasNext()) {
                            data = dataIterator.next();
                            if ("movie".equalsIgnoreCase(data.getMtype())) {
                                String mediaId = data.getMedia_id();
                                int idCount = watchedMediaIds.size();
                                for (int i = 0; i < idCount; i++) {
                                    if (TextUtils.equals(mediaId, watchedMediaIds.get(i))) {
                                        dataIterator.remove();
                                        break;
                                    }
                                }
                            }
                            if (dataList.size() <= 3) {
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * requestedPage is the last grid page asked for, and loadedItemCount the item count when the
     * last bottom-out fired. Both return to 0 whenever page 0 is bound.
     */
    private int requestedPage;
    private int loadedItemCount;
    /**
     * Server page size; it converts item counts into page indexes in onBottomOut and getPageCount.
     */
    private static final int GRID_MEDIA_ITEM_COUNT_PER_PAGE = 120;

    /**
     * Invalid or missing data hides the list behind the no-result tip. For valid data the mode's
     * adapter is bound, and page 0 also refreshes the header and moves focus into the list.
     */
    private void showPageData(IRetrieveDataObject pageData, int netPageIndex) {
        hideErrorView();
        if(pageData == null || !pageData.isDataValid(null)) {
            contentRecycler.setVisibility(View.INVISIBLE);
            noResultTips.setVisibility(View.VISIBLE);
            return;
        }
        contentRecycler.setVisibility(View.VISIBLE);
        noResultTips.setVisibility(View.GONE);

        RecyclerView.Adapter<?> adapter = contentRecycler.getAdapter();
        int extraPadding = 0;
        // With no filter panel, 140px of header room is added to the top padding once. If the
        // padding already holds at least that, nothing is added. Example: padding 0 gets 140; on
        // the next call 140 is present, so 0 is added. onLoadComplete removes it again if filters
        // arrive.
        if(filterState == 1){
            extraPadding = getResources().getDimensionPixelOffset(R.dimen.dimen_140px);
            if(contentRecycler.getPaddingTop() >= extraPadding){
                extraPadding = 0;
            }
        }

        if(pageData.isWatefall()) {
            WaterfallDataObject waterfallObject = (WaterfallDataObject) pageData;
            if(waterfallAdapter == null) {
                waterfallAdapter = new WaterfallSectionAdapter<>(this,
                        WaterfallDataObject.class,
                        MediaExtend.class);
                waterfallAdapter.setWaterfallPageType(MediaConstant.PageType.CHANNEL);
                waterfallAdapter.setOnItemClickListener(this);
                waterfallAdapter.setOnFocusChangeListener(this);
            }

            if(waterfallLayoutManager == null) {
                // A 12-span layout whose span sizes come from the waterfall adapter through
                // WaterfallSpanSizeLookup.
                waterfallLayoutManager = new WaterfallLayoutManager(this, 12);
                waterfallLayoutManager.setAnimationDuration(500);
                waterfallLayoutManager.setSpanSizeLookup(new WaterfallSpanSizeLookup(waterfallAdapter, waterfallLayoutManager));
                waterfallLayoutManager.setScrollTopPadding(ResourceCache.getCachedDimension(R.dimen.dimen_80px));
            }
            if(waterfallDecoration == null) {
                waterfallDecoration = new WaterfallItemDecoration();
            }
            //有筛选状态重置
            contentRecycler.setPadding(contentRecycler.getPaddingLeft(), extraPadding +
                            contentRecycler.getPaddingTop(),
                    contentRecycler.getPaddingRight(),
                    ResourceCache.getCachedDimension(R.dimen.dimen_120px)
            );
            waterfallAdapter.setData(waterfallObject);
            WaterfallBinder.bind(waterfallAdapter, waterfallLayoutManager);
            // The first bind sets the adapter, a refresh of the same adapter only notifies, and a
            // switch from the grid replaces the layout manager and decoration and swaps the
            // adapter in.
            if(adapter == null) {
                contentRecycler.setLayoutManager(waterfallLayoutManager);
                contentRecycler.removeItemDecoration(gridDecoration);
                contentRecycler.addItemDecoration(waterfallDecoration);
                contentRecycler.setAdapter(waterfallAdapter);
            } else if(adapter == waterfallAdapter) {
                waterfallAdapter.notifyDataSetChanged();
            } else {
                contentRecycler.setLayoutManager(waterfallLayoutManager);
                contentRecycler.removeItemDecoration(gridDecoration);
                contentRecycler.addItemDecoration(waterfallDecoration);
                contentRecycler.swapAdapter(waterfallAdapter, false);
            }
        } else {
            RetrieveListObject retrieveObject = (RetrieveListObject) pageData;
            if(retrieveAdapter == null) {
                retrieveAdapter = new RetrieveListAdapter(this, -1,columnCount);
                retrieveAdapter.setOnItemClickListener(this);
                retrieveAdapter.setOnFocusChangeListener(this);
            }

            if(gridLayoutManager == null) {
                // Horizontal posters use 4 columns and 8 items per screen page; vertical ones use
                // 6 and 12. These counts differ from the 120-item server page.
                if(retrieveObject.isHorizontal()) {
                    gridLayoutManager = new PageGridLayoutManager(this, 4, 8);
                    //有筛选状态重置
                    contentRecycler.setPadding(contentRecycler.getPaddingLeft(), extraPadding +
                                    contentRecycler.getPaddingTop(),
                            contentRecycler.getPaddingRight(),
                            ResourceCache.getCachedDimension(R.dimen.dimen_180px)
                    );
                } else {
                    gridLayoutManager = new PageGridLayoutManager(this, 6, 12);
                    int currentPadding = ResourceCache.getCachedDimension(R.dimen.dimen_180px);
                    gridLayoutManager.setScrollTopOffset(currentPadding);
                    int  bottomPadding = ResourceCache.getCachedDimension(R.dimen.dimen_160px);
                    gridLayoutManager.setScrollBottomOffset(bottomPadding);
                    //有筛选状态重置
                    contentRecycler.setPadding(contentRecycler.getPaddingLeft(), extraPadding +
                                    contentRecycler.getPaddingTop(),
                            contentRecycler.getPaddingRight(),
                            ResourceCache.getCachedDimension(R.dimen.dimen_20px)
                    );
                }
                // Requests the next server page when focus runs off the bottom. Example: 120 items
                // loaded gives (119)/120+1 = 1, so page 1 is loaded if getPageCount() is above 1.
                // The same count, or a page already requested, does nothing.
                gridLayoutManager.setOnBottomOutListener(new IGridLayoutManager.OnBottomOut() {
                    @Override
                    public void onBottomOut(View focused, int count) {
                        Log.d(TAG, "onBottomOut focused:" + focused + ", itemCount:" + count);
                        if(count != loadedItemCount) {
                            loadedItemCount = count;
                            int netPageIdx = (count - 1) / GRID_MEDIA_ITEM_COUNT_PER_PAGE + 1;
                            if(netPageIdx != requestedPage && netPageIdx < getPageCount()) {
                                requestedPage = netPageIdx;
                                //这里是直接请求接口数据
                                loadPage(false, netPageIdx);
                            }
                        }
                    }
                });
            } else {
                if(retrieveObject.isHorizontal()) {
                    gridLayoutManager.setSpanCount(4);
                    gridLayoutManager.setItemCountPerPage(8);
                    //有筛选状态重置
                    contentRecycler.setPadding(contentRecycler.getPaddingLeft(), extraPadding +
                                    contentRecycler.getPaddingTop(),
                            contentRecycler.getPaddingRight(),
                            ResourceCache.getCachedDimension(R.dimen.dimen_180px)
                    );
                } else {
                    gridLayoutManager.setSpanCount(6);
                    gridLayoutManager.setItemCountPerPage(12);
                    //有筛选状态重置
                    contentRecycler.setPadding(contentRecycler.getPaddingLeft(), extraPadding +
                                    contentRecycler.getPaddingTop(),
                            contentRecycler.getPaddingRight(),
                            ResourceCache.getCachedDimension(R.dimen.dimen_20px)
                    );
                }
            }

            if(gridDecoration == null) {
                gridDecoration = new GridItemDecoration();
            }
            retrieveAdapter.setRetrieveData(retrieveObject);
            // The first bind, or a switch from the waterfall, starts paging counters over. On the
            // same adapter, a later page notifies only the appended range, while page 0 resets and
            // redraws everything.
            if(adapter == null) { //如果列表为空的时候
                loadedItemCount = 0;
                requestedPage = 0;
                contentRecycler.setLayoutManager(gridLayoutManager);
                contentRecycler.removeItemDecoration(waterfallDecoration);
                contentRecycler.addItemDecoration(gridDecoration);
                contentRecycler.setAdapter(retrieveAdapter);
            } else if(adapter == retrieveAdapter) {
                //如果列表相同
                if(netPageIndex > 0) {
                    // Reports the items appended after loadedItemCount, so a shorter last page
                    // reports only the items it holds.
                    retrieveAdapter.notifyItemRangeInserted(loadedItemCount, retrieveObject.getData().size() - loadedItemCount);
                } else {
                    loadedItemCount = 0;
                    requestedPage = 0;
                    retrieveAdapter.notifyDataSetChanged();
                }
            } else {
                //如果列表不相同切换的时候
                loadedItemCount = 0;
                requestedPage = 0;
                contentRecycler.setLayoutManager(gridLayoutManager);
                contentRecycler.removeItemDecoration(waterfallDecoration);
                contentRecycler.addItemDecoration(gridDecoration);
                contentRecycler.swapAdapter(retrieveAdapter, false);
            }
        }
        //需要隐藏其他标题，标记筛选 按钮
        if(netPageIndex <= 0) {
            if (filterResult) {
                filterButton.setVisibility(View.VISIBLE);
                splitLine.setVisibility(View.VISIBLE);
                filterButton.setTypeface(ResourceCache.getIconFont());
                filterButton.setText("\ue829" + "筛选");
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_32px));
            } else {
                filterButton.setVisibility(View.GONE);
                splitLine.setVisibility(View.GONE);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_48px));
                if(isStaff) {
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_32px));
                }
            }
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(displayTitle);

            // Focus goes into the list after 500 ms, and the scene info is refreshed once it is
            // there.
            contentRecycler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    contentRecycler.requestFocus();
                    xiriScene.updateSceneInfo(null);
                }
            }, 500);
            if(userType == 1 && CommonConfig.isMediaVipEnabled()) {
            }

        }
    }

    /**
     * Returns the number of server pages from totalnum. Example: 250 gives (249)/120+1 = 3 pages,
     * 0 to 2. A total of 0 gives 1, because -1/120 truncates to 0. Anything other than a list
     * response gives 0, which stops paging.
     */
    public int getPageCount() {
        if(pageData == null || !(pageData instanceof RetrieveListObject)) {
            return 0;
        }
        int count = ((RetrieveListObject) pageData).getTotalnum();
        int pageNum = (count - 1) / GRID_MEDIA_ITEM_COUNT_PER_PAGE + 1;
        return pageNum;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A key no view handled shakes the root as feedback, except while the list is flinging.
        boolean eventHandled = super.dispatchKeyEvent(event);
        if(! eventHandled && (contentRecycler == null || contentRecycler.getScrollState() != RecyclerViewExt.SCROLL_STATE_SETTLING)) {
            FocusAnimations.shake(rootView, event);
        }
        //more than 2 min there is no key event, sleep
        if(event.getAction() == KeyEvent.ACTION_DOWN) {
            sendDelayedMessage(MSGID_ACTIVITY_SLEEP_TIMEOUT, 120000L);
            setSleepMode(false);
        }
        return eventHandled;
    }

    @Override
    public void onItemClick(View view, BaseViewHolder holder, int position) {
        Log.d(TAG, "onItemClick view:" + view + ", position:" + position);
        if(! DeviceUtil2.isNetworkAvailable()) {//先判断网络状况
            GlobalApplication.getInstance().showToastRes(R.string.networkdisconnect);
            return;
        }
        ReportManager.getInstance().onItemClicked();
        if(isSearch) {
            ReportData.getInstance().setChannelName("搜索结果");
            ReportData.getInstance().setSubjectName(displayTitle);
        }else if(isStaff) {
            ReportData.getInstance().setChannelName("演员/明星");
            ReportData.getInstance().setSubjectName(displayTitle);
        }else if(isAllChannel) {
            ReportData.getInstance().setBlockName(displayTitle);
            ReportData.getInstance().setChannelName(lastClassTitle);
        }else {
            ReportData.getInstance().setSubjectName(null);
        }
        ReportData.getInstance().setClickType("1");
        ReportData.getInstance().setPosition(String.valueOf(position));
        ReportData.getInstance().setLocationType("7");
        ReportData.getInstance().setTabName(null);
        ReportData.getInstance().setFloorId(null);
        ReportData.getInstance().setFloorName(null);
        ReportData.getInstance().setMediaId(null);
        if(holder instanceof WaterfallItemViewHolder) {
            Object data = ((WaterfallItemViewHolder) holder).getData2();
            if(data instanceof MediaExtend) {
                // An action template of "mplay" counts as a play for markFilterPlay before the
                // media opens.
                if("mplay".equalsIgnoreCase(((MediaExtend) data).getAction_template())) {
                    markFilterPlay();
                }
                MediaClickHelper.doMediaClick(this, (MediaExtend) data, 5);
            } else if (holder instanceof RenewItem) {
                // A successful renew click sets the block name, sends a click report and restarts
                // item-show reporting.
                if(MediaClickHelper.doRenewClick((RenewItem)holder, position, waterfallAdapter, waterfallLayoutManager)) {
                    ReportData.getInstance().setBlockName(GlobalApplication.getApplication().getString(R.string.renew_title));
                    ReportUtil.reportClick(ReportData.getInstance());
                    waterfallLayoutManager.startItemShowReport();
                }
            } else if (data instanceof List) {
                if(holder instanceof CyclePosterItem) {
                    ((CyclePosterItem)holder).openMedia(this);
                } else if(holder instanceof NewsItem) {
                    ((NewsItem)holder).openDetail(this);
                }
            }
        }
    }

    @Override
    public void onFocusChange(View view, BaseViewHolder holder, boolean gainFocus) {
        Log.d(TAG, "onFocusChange view:" + view + ", hasFocus:" + gainFocus);
        // For view types 5001 and 5003 the holder is cast to PosterItemHolder and told the new
        // focus state; other types are only logged.
        if(holder.getItemViewType() == 5001) {
            ((PosterItemHolder)holder).setFocusState(gainFocus);
        } else if (holder.getItemViewType() == 5003) {
            ((PosterItemHolder)holder).setFocusState(gainFocus);
        }
    }

    /**
     * Total vertical scroll as seen by onScrolled; it tells the scroll listener whether the list
     * is back at the top.
     */
    private int scrollOffsetY = 0;

    private static final int MSGID_ACTIVITY_SLEEP_TIMEOUT = 1001;
    
    /**
     * Any pending message with the same id is removed first, so each call restarts the delay
     * instead of queuing another message.
     */
    public void sendDelayedMessage(int msgid, long delayMillis) {
        if(uiHandler == null) return;

        if(uiHandler.hasMessages(msgid)) {
            uiHandler.removeMessages(msgid);
        }
        uiHandler.sendEmptyMessageDelayed(msgid, delayMillis);
    }
    
    /**
     * Holds the activity weakly so pending messages do not keep it alive. Messages are ignored
     * once the activity is gone or finishing.
     */
    private static class SleepHandler extends Handler{
        private WeakReference<RetrieveListActivity> activityRef = null;
        
        public SleepHandler(RetrieveListActivity activity) {
            activityRef = new WeakReference<RetrieveListActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            RetrieveListActivity activity = activityRef.get();
            if(activity != null && !activity.isFinishing()) {
                switch (msg.what) {
                    case MSGID_ACTIVITY_SLEEP_TIMEOUT:
                        activity.setSleepMode(true);
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        }
    }

    /**
     * Ticks may arrive off the UI thread, so the refresh is posted to the main thread before it
     * touches child views.
     */
    private FunDateTimer.TenSecondRefreshObserver timeObserver = new FunDateTimer.TenSecondRefreshObserver() {
        @Override
        public void onRefresh(long last, final long now) {
            GlobalApplication.getInstance().postMainTask(new Runnable() {
                @Override
                public void run() {
                    onTimeRefresh(now);
                }
            });
        }
    };
    
    /**
     * Calls onEnter on every attached child whose tag is a WaterfallItemViewHolder, on each
     * ten-second tick.
     */
    public void onTimeRefresh(long millis) {
        if(contentRecycler != null) {
            RecyclerViewExt recyclerView = contentRecycler;
            int cnt = recyclerView.getChildCount();
            Object holder;
            for(int i = 0; i < cnt; i++) {
                holder = recyclerView.getChildAt(i).getTag();
                if( null != holder && holder instanceof  WaterfallItemViewHolder){
                    ((WaterfallItemViewHolder) holder).onEnter();
                }

            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        FunDateTimer.INSTANCE.unregisterTimeRefreshObserver(timeObserver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming also restarts the sleep countdown and wakes the list.
        FunDateTimer.INSTANCE.registerTimeRefreshObserver(timeObserver);
        sendDelayedMessage(MSGID_ACTIVITY_SLEEP_TIMEOUT, 120000L);
        setSleepMode(false);
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
        if(pageLoader != null) {
            pageLoader.cancel();
        }
        if(uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        FunDateTimer.INSTANCE.unregisterTimeRefreshObserver(timeObserver);
        getWindow().setBackgroundDrawable(null);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean eventHandled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                Log.i(TAG, "KEYCODE_MENU onKeyUp");
                break;
            default:
                eventHandled = super.onKeyUp(keyCode, event);
        }
        return eventHandled;
    }

    // 记录从筛选结果进入后的第一次播放
    private void markFilterPlay() {
        if (!filterResult || filterPlayReported) {
            return;
        }
        filterPlayReported = true;
        if (TextUtils.isEmpty(channelName)) {
            return;
        }
    }

    /**
     * Does nothing before contentRecycler exists.
     */
    private void setSleepMode(boolean isSleep) {
    	if(contentRecycler != null) {
    		contentRecycler.setSleepMode(isSleep);
    	}
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_entry:
                openSearch();
                break;
        }
    }

    /**
     * The search screen receives this page's userType under the "user_type" extra.
     */
    private void openSearch(){
        Intent mIntent = new Intent(this,NewSearchActivity.class);
        mIntent.putExtra("user_type",userType);
        startActivity(mIntent);
    }

    private SleepHandler uiHandler;

    @Override
    public boolean supportFilter() {
        return false;
    }

    @Override
    public void switchToFilter() {

    }

    @Override
    public List<RetrieveTabData.RetrieveTabItem> getTabData() {
        return null;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return contentRecycler;
    }

    /**
     * 方向按键返回是否处理
     */
    @Override
    public boolean turnPage(int keyevent) {
        boolean used = false;
        Log.d(TAG, "on xiri turnpage direction:" + keyevent);
        used = xiriScene.turnPage(keyevent);
        if (used) {
            sendDelayedMessage(MSGID_ACTIVITY_SLEEP_TIMEOUT,
                    120000L);
            setSleepMode(false);
        }
        return used;
    }

    @Override
    public void switchTab(int pos) {

    }
    
    @Override
    public void clickCard(View view, BaseViewHolder baseHolder, int pos) {
        onItemClick(view, baseHolder, pos);
    }

    @Override
    public ViewGroup getRootView() {
        return (ViewGroup) rootView;
    }
    /**
     * Requests the image at screen size, or at 80% of it when DeviceUtil2.isChip338Or358() is
     * true. Example: 1920×1080 becomes 1536×864. Glide then sets it as the window background.
     */
    private void loadBackground(String url) {
        if(!TextUtils.isEmpty(url)) {
            int targetWidth = GlobalApplication.getInstance().getScreenWidth();
            int targetHeight = GlobalApplication.getInstance().getScreenHeight();
            int realWidth = targetWidth, realHeight = targetHeight;
            if(DeviceUtil2.isChip338Or358()) {
                realWidth = (int)(targetWidth*0.8f);
                realHeight = (int)(targetHeight*0.8f);
                url = ImageLoaderWrapper.appendSizeParams(url, realWidth, realHeight);
            } else {
                url = ImageLoaderWrapper.appendSizeParams(url, realWidth, realHeight);
            }
            GlideImageLoader.loadBackgroundImage(this, getWindow(), url);
        }
    }
}
