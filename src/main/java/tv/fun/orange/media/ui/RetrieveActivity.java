/*
 * Shows a TV retrieval screen: a tab bar loaded from a JSON URL and, for the selected tab, either
 * a waterfall of floors or a paged poster grid in one RecyclerView. Tab JSON arrives through
 * tabLoader, whose success callback builds the views, binds the tabs and starts loadPageData. Page
 * JSON goes through the shared pageLoader, the LRU pageCache and a preloader for neighbouring
 * tabs, and ends in refreshPageData, which picks adapter, layout manager and decoration.
 * Background art comes from an ad slot first and falls back to tab or page images. Key handling,
 * focus listeners and a two-minute sleep timer tie together the tab bar, filter views, error page
 * and list.
 */
package tv.fun.orange.media.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.funsupport.v7.widget.GridLayoutManager;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.advert.bean.AdItemBean;
import tv.fun.orange.MediaClickHelper;
import tv.fun.orange.OrangeApplication;
import tv.fun.orange.R;
import tv.fun.orange.imageload.ImageLoadListener;
import tv.fun.orange.bean.IRetrieveDataObject;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.bean.RetrieveListObject;
import tv.fun.orange.bean.WaterfallDataObject;
import tv.fun.orange.bean.WaterfallRowObject;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.background.BackgroundHelper;
import tv.fun.orange.common.background.HomeBackgroundLoader;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.data.PreferenceStore;
import tv.fun.orange.common.ui.dialog.LoadingBar;
import tv.fun.orange.common.utils.DeviceUtil2;
import tv.fun.orange.common.utils.FunDateTimer;
import tv.fun.orange.commonres.widget.FocusAnimations;
import tv.fun.orange.commonres.widget.TabTextView;
import tv.fun.orange.commonres.widget.TvFocusListener;
import tv.fun.orange.commonres.widget.TvTabIndicator;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.commonres.widget.recyclerview.IGridLayoutManager;
import tv.fun.orange.commonres.widget.recyclerview.RecyclerViewExt;
import tv.fun.orange.constants.MediaConstant;
import tv.fun.orange.favoritedb.HomeConstant;
import tv.fun.orange.favoritedb.PlayHistoryDao;
import tv.fun.orange.media.adapterItems.NewsItem;
import tv.fun.orange.media.adapterItems.RenewItem;
import tv.fun.orange.media.adapters.EduFilterProvider;
import tv.fun.orange.media.adapters.EducationWaterfallAdapter;
import tv.fun.orange.media.adapters.RetrieveTabAdapter;
import tv.fun.orange.media.bean.ActiveResultdata;
import tv.fun.orange.media.bean.EduFilterObject;
import tv.fun.orange.media.bean.FavHistoryInfo;
import tv.fun.orange.media.bean.RecommendFloorData;
import tv.fun.orange.media.bean.RetrieveTabData;
import tv.fun.orange.bean.RetrieveTabObject;
import tv.fun.orange.media.event.ShowFilterPageEvent;
import tv.fun.orange.media.listener.FloorJsonLoadObserver;
import tv.fun.orange.media.listener.OnlineDataResultCallback;
import tv.fun.orange.media.util.BackgroundAdLoader;
import tv.fun.orange.media.util.PageUrlBuilder;
import tv.fun.orange.media.wdiget.FilterLayout;
import tv.fun.orange.media.wdiget.FilterPage;
import tv.fun.orange.media.xiri.BaseXiriActivity;
import tv.fun.orange.media.xiri.IRetrieve;
import tv.fun.orange.media.xiri.IXiriScene;
import tv.fun.orange.media.xiri.XiriScene;
import tv.fun.orange.report.ReportData;
import tv.fun.orange.report.ReportManager;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.ui.retrieve.RetrieveListAdapter;
import tv.fun.orange.ui.secondChannel.PageGridLayoutManager;
import tv.fun.orange.waterfall.WaterfallBinder;
import tv.fun.orange.waterfall.WaterfallLayoutManager;
import tv.fun.orange.waterfall.layout.WaterfallSpanSizeLookup;
import tv.fun.orange.waterfall.item.CyclePosterItem;
import tv.fun.orange.waterfall.item.PosterItemHolder;
import tv.fun.orange.waterfall.item.WaterfallItemViewHolder;

public class RetrieveActivity extends BaseXiriActivity implements TvTabIndicator.OnItemSelectedListener, BaseViewHolder.OnFocusChangeListener, BaseViewHolder.OnItemClickListener, IRetrieve {

    public static final String TAG = "RetrieveActivity";

    /**
     * Items per network page of a list tab. onBottomOut and getTotalPages divide by it, so 250
     * results give (250 - 1) / 120 + 1 = 3 pages, and an item count of 121 asks for page index 2.
     */
    public static final int RETRIEVE_NET_PAGE_SIZE = 120;

    /**
     * Compared against each tab's action_template with equals. Waterfall and education-history
     * tabs load a single unpaged URL; every other template gets a page index appended by
     * PageUrlBuilder.appendPage.
     */
    public static final String TEMPLATE_WATERFALL = "waterfalltemplate";

    /**
     * The first tab carrying this template sets hasFilterTab, filterTabIndex and filterTabUrl. Its
     * responses are kept even when they hold no results, provided the return code is "200" and
     * data is non-null.
     */
    public static final String TEMPLATE_EDUCATION_FILTER = "edurconds";

    /**
     * Pages of this template get the local play history merged into one row, are never put in
     * pageCache, and preloadTab skips them, so each visit fetches them again.
     */
    public static final String TEMPLATE_EDUCATION_PERSON = "eduhistory";

    /**
     * The three extras below are read in onCreate and again in onNewIntent; the URL is passed
     * through HomeConstant.decodeValue before it is stored or compared.
     */
    public static final String INTENT_DEFAULT_TAB_ID_KEY = "intent_default_tab_id_key";

    public static final String INTENT_DEFAULT_SEARCH_KEY = "intent_default_search_key";

    public static final String INTENT_URL_KEY = "intent_url_key";

    /**
     * Static, so it is shared by every instance of the activity; bindFilterAdapter wraps it only
     * when it is non-null.
     */
    private static EduFilterObject.FilterData sharedFilterData;

    /**
     * Created once on the first loadTabData and reused; a running load is cancelled before each
     * new one and again on timeout, cancel and destroy.
     */
    private JsonLoader tabLoader;

    /**
     * One loader serves every page request. A new request cancels a running one, and its observer
     * reads the template and page index stored on this object when the result arrives, so they are
     * set just before load is called.
     */
    private PageLoader pageLoader;

    /**
     * Parsed page objects keyed by the final fetch URL. sizeOf returns 1, so the limit counts
     * entries: 8, or 4 on low-memory devices. Filled by successful first-page loads and by tab
     * preloads; emptied by resetTabState and onDestroy.
     */
    private LruCache<String, IRetrieveDataObject> pageCache;

    private RetrieveTabObject tabObject;

    private List<RetrieveTabData.RetrieveTabItem> tabItems;

    private RetrieveTabData.RetrieveTabItem currentTabItem;

    /**
     * URL of the selected tab; loadPageData appends the page index to it for list templates.
     */
    private String currentPageUrl;

    /**
     * The object being shown. For list tabs, later pages are appended into its data list, so it
     * must be a RetrieveListObject whenever a page index above 0 is loaded.
     */
    private IRetrieveDataObject currentData;

    private String defaultTabId;

    /**
     * Item count last seen by onBottomOut; refreshPageData uses it as the start of the inserted
     * range, and zeroing it lets the same count trigger paging again.
     */
    private int lastItemCount;

    /**
     * Last network page index requested by paging. Zero means only the first page; a timeout on a
     * later page resets it and lastItemCount so the next bottom-out retries.
     */
    private int requestedPage;

    private BitmapDrawable defaultBackground;

    private BitmapDrawable lastBgDrawable;

    /**
     * URI of the tab background on screen. loadBackgroundImage returns early when the new image
     * equals it, and clearTabBackground nulls it so the same image can be loaded again.
     */
    private String bgImageUri;

    /**
     * INIT at each load start and INTERCEPT after a JSON parse exception; the error page uses it
     * to pick its message and whether tab reload runs in front.
     */
    private LoadingBar.LoadingState loadingState;

    /**
     * Persisted count of times the scroll tip was shown; at 5 or more, onCreate turns the tip off
     * for good.
     */
    private int scrollTipCount;

    /**
     * Set by refreshPageData from the data kind; the scroll listener and onItemClick use it to
     * choose waterfall or grid handling.
     */
    private boolean isWaterfall;

    private ImageView backToTopView;

    /**
     * Tab list URL from the intent, compared in onNewIntent to skip reloading an identical
     * request.
     */
    private String tabUrl;

    private ActivityHandler handler;

    /**
     * Created by createXiriScene; refreshed after every scroll stop and page refresh, and used by
     * turnPage.
     */
    private XiriScene xiriScene;

    private boolean hasFilterTab;

    private String filterTabUrl;

    /**
     * Index of the filter tab, or -1 when no tab uses the filter template; refreshPageData shows
     * filterLayout only while the selected tab matches it.
     */
    private int filterTabIndex = -1;

    private FilterLayout filterLayout;

    private ViewGroup rootView;

    private View scrollLayout;

    private ImageView scrollBg;

    private View bestvLogo;

    private View obrilorLogo;

    private View indicatorContainer;

    private View searchView;

    private TabTextView filterView;

    private TvTabIndicator tabIndicator;

    private RetrieveTabAdapter tabAdapter;

    private FilterPage filterPage;

    private TextView filterTitle;

    private ImageView listTabSeparateLine;

    private View noDataView;

    private ImageView noDataIcon;

    private TextView noDataTitle;

    private TextView reloadView;

    private RecyclerViewExt recyclerView;

    /**
     * Holds the activity through a weak reference. Message 1001, queued by sendDelayedMessage two
     * minutes after the last key press, puts the list into sleep mode; messages arriving after the
     * activity is collected or finishing are dropped.
     */
    private static class ActivityHandler extends Handler {
        //若Handler 类或子类定义为内部类，必须定义成静态的，否则容易造成内存泄露(leaked)
        private WeakReference<RetrieveActivity> activityRef = null;

        public ActivityHandler(RetrieveActivity activity) {
            activityRef = new WeakReference<RetrieveActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final RetrieveActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            switch (msg.what) {
                case 1001:
                    activity.setSleepMode(true);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Top padding read from the layout in initViews; refreshPageData adds the filter layout height
     * to it when the filter tab is shown.
     */
    private int listPaddingTop;

    private LinearLayout emptyLayout;

    private TextView emptyText;

    private WaterfallItemDecoration waterfallDecoration;

    private GridItemDecoration gridDecoration;

    private EducationWaterfallAdapter waterfallAdapter;

    private RetrieveListAdapter gridAdapter;

    private WaterfallLayoutManager waterfallLayoutManager;

    private PageGridLayoutManager gridLayoutManager;

    private boolean needsReload = false;

    /**
     * Floor row data keyed by decoded row URL. loadFloorData copies an entry into a row instead of
     * requesting it, and hands the map to FloorJsonLoadObserver through setDataMap.
     */
    private LinkedHashMap<String, RetrieveListObject> listCache = new LinkedHashMap<>();

    /**
     * Drives the filter button's visibility in bindTabs and the answers of supportFilter and
     * switchToFilter.
     */
    private boolean filterSupported = false;

    private boolean showSearch = false;

    /**
     * Index chosen after the tab list loads: the first tab whose content_id equals defaultTabId,
     * otherwise its prior value.
     */
    private int defaultTabIndex = 0;

    /**
     * Selected tab index. The value -1, set when focus leaves the tab bar to the left toward a
     * visible filter button, makes the next onItemSelected switch at once instead of waiting for
     * the 300 ms delay.
     */
    private int currentTabIndex = 0;

    /**
     * Two-slot array reused for each background cross-fade: slot 0 holds the old drawable and slot
     * 1 the new one.
     */
    private Drawable transitionLayers[] = new Drawable[2];

    private boolean errorShown = false;

    private boolean showScrollTip = true;

    private boolean backToTopShown = false;

    /**
     * Set once in onCreate; halves the page cache and turns off tab preloading, background ads and
     * tab background images.
     */
    private boolean lowMemory = false;

    /**
     * 0 means no ad slot or reset, 1 an ad request pending, 2 an ad image on screen, 3 the ad gave
     * no image so the tab image is used. doTabSwitch leaves the background alone in states 1 and
     * 2.
     */
    private int backgroundState = 0;

    /**
     * Passed to RetrieveListAdapter when the grid adapter is first created.
     */
    private int spanCount = 2;

    private FunDateTimer.TenSecondRefreshObserver timeObserver = new FunDateTimer.TenSecondRefreshObserver() {
        @Override
        public void onRefresh(long oldTime, final long nowTime) {
            try {
                GlobalApplication.getInstance().postMainTask(new Runnable() {
                    @Override
                    public void run() {
                        refreshItemTimers(nowTime);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public void refreshItemTimers(long nowTime) {
        if (recyclerView != null) {
            int childCount = recyclerView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View litem = recyclerView.getChildAt(i);
                Object objItem = litem.getTag();
                if (objItem != null && objItem instanceof WaterfallItemViewHolder) {
                    WaterfallItemViewHolder holder = (WaterfallItemViewHolder) objItem;
                }
            }
        }
    }

    /**
     * Reads currentTabIndex when it runs rather than when posted, so after several quick tab moves
     * only the last selected index is loaded.
     */
    private Runnable switchTabRunnable = new Runnable() {
        @Override
        public void run() {
            doTabSwitch(currentTabIndex);
        }
    };

    @Override
    public void onItemSelected(View view, int oldpos, int newpos) {
        Log.d(TAG, "onItemSelected oldpos:" + oldpos + ", newpos=" + newpos);
        // Selections arriving before the tab JSON is parsed are ignored.
        if (tabObject == null) {
            Log.d(TAG, "mTabJsonObj is null");
            return;
        }

        // Re-selecting the current tab does nothing, so no reload or sound.
        if (newpos != currentTabIndex) {
            DeviceUtil2.playSoundEffect(AudioManager.FX_FOCUS_NAVIGATION_DOWN, tabIndicator);
            // The -1 marker means the tab bar was left for the filter button, so this selection
            // loads immediately.
            if (currentTabIndex == -1) {
                currentTabIndex = newpos;
                doTabSwitch(currentTabIndex);
            } else { //tab切换
                currentTabIndex = newpos;

                // Debounce: each move cancels the pending switch and posts a new one 300 ms later;
                // crossing three tabs within 300 ms loads only the third.
                GlobalApplication.getInstance().getMainHandler().removeCallbacks(switchTabRunnable);
                GlobalApplication.getInstance().getMainHandler().postDelayed(switchTabRunnable, 300);
            }
        }
    }

    /**
     * Loads page 0 of the tab at newPos. Negative positions and the time the filter page is
     * visible are ignored. Paging counters are cleared before the load, neighbouring tabs are
     * preloaded, the tab background is applied unless an ad owns it, and waterfall item-show
     * reporting stops until refreshPageData starts it again.
     */
    public void doTabSwitch(int newPos) {
        Log.d(TAG, "doTabSwitch newpos:" + newPos);

        if (newPos >= 0) {
            if (filterPage != null && filterPage.getVisibility() == View.VISIBLE) {
                Log.d(TAG, "doTabSwitch mFilterPage is visible");
                return;
            }

            RetrieveTabData.RetrieveTabItem tabData = tabItems.get(newPos);
            if (tabData == null) {
                Log.e(TAG, "doTabSwitch tabData is null!");
                return;
            }

            currentTabItem = tabData;
            currentPageUrl = tabData.getUrl();
            lastItemCount = 0;
            requestedPage = 0;
            // Loads in front with the loading bar and the cache-bypass flag set to true; a
            // pageCache hit is still used first.
            loadPageData(currentTabItem.getAction_template(), 0, true, true);
            preloadAdjacentTabs(newPos);

            if (backgroundState != 1 && backgroundState != 2) {
                loadBackgroundImage(currentTabItem);
            }

            if (waterfallLayoutManager != null) {
                waterfallLayoutManager.stopItemShowReport();
            }
        }
    }

    /**
     * Returns tab and page state to the values loadTabData expects before a new tab URL is loaded;
     * onNewIntent calls it before hideTabViews and loadTabData.
     */
    private void resetTabState() {
        pageCache.evictAll();
        defaultTabIndex = 0;
        currentTabIndex = 0;

        tabObject = null;
        currentData = null;
        currentPageUrl = null;
        currentTabItem = null;
        lastItemCount = 0;
        requestedPage = 0;

        hasFilterTab = false;
        filterTabIndex = -1;
        filterTabUrl = null;

        needsReload = false;
    }

    /**
     * Posted with runOnUiThread so loader and image callbacks can call it from any thread. Nulling
     * bgImageUri lets the same image load again later.
     */
    private void clearTabBackground() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bgImageUri = null;
                // The window background goes back to the default only when a tab image or an ad
                // image was applied.
                if(lastBgDrawable != null || backgroundState == 2) {
                    lastBgDrawable = null;
                    backgroundState = 0;
                    getWindow().setBackgroundDrawable(BackgroundHelper.getDrawable2(RetrieveActivity.this));
                }
                if(scrollBg != null) {
                    if(scrollBg.getVisibility() == View.VISIBLE) {
                        scrollBg.setImageDrawable(null);
                        scrollBg.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Clears the screen for a new tab URL. The adapter is dropped, selection goes to 0, and
     * header, list, filter and empty views are hidden; an open filter page is closed the same way
     * the back key closes it. Any exception is printed and swallowed so onNewIntent still reloads.
     */
    private void hideTabViews() {
        try {
            tabAdapter = null;
            if(tabIndicator != null) {
                tabIndicator.setCurrentItem(0);
            }

            clearTabBackground();
            if(bestvLogo != null)
                bestvLogo.setVisibility(View.GONE);
            if(obrilorLogo != null)
                obrilorLogo.setVisibility(View.GONE);
            if(indicatorContainer != null)
                indicatorContainer.setVisibility(View.GONE);
            if(searchView != null){
                searchView.setVisibility(View.GONE);
            }
            if(filterView != null) {
                filterView.setVisibility(View.GONE);
            }
            if(tabIndicator != null)
                tabIndicator.setVisibility(View.INVISIBLE);
            if(recyclerView != null){
                recyclerView.setVisibility(View.GONE);
            }
            if(filterPage != null) {
                // Mirrors the back-key path in dispatchKeyEvent: clear the focused cell's
                // background, make filter and search focusable again and swap the filter title
                // back for the tab bar.
                if(filterPage.getVisibility() == View.VISIBLE){
                    recyclerView.setVisibility(View.VISIBLE);
                    View lastFocusView = filterPage.getFocusView();
                    if(lastFocusView != null){
                        lastFocusView.setBackgroundDrawable(null);
                    }
                    filterPage.setVisibility(View.GONE);
                    filterView.setFocusable(true);
                    searchView.setFocusable(true);
                    filterView.requestFocus();
                    if(filterTitle.getVisibility() == View.VISIBLE){
                        filterTitle.setVisibility(View.GONE);
                        tabIndicator.setVisibility(View.VISIBLE);
                    }
                }
                filterPage.removeAllViews();
            }
            if (filterLayout != null) {
                filterLayout.reset();
                filterLayout.setVisibility(View.INVISIBLE);
            }
            if (emptyLayout != null) {
                emptyLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent");
        if (intent != null) {
            String url = intent.getStringExtra(INTENT_URL_KEY);
            url = HomeConstant.decodeValue(url);
            String defaultId = intent.getStringExtra(INTENT_DEFAULT_TAB_ID_KEY);
            // Both values match what is already shown, so the current screen and its caches are
            // kept.
            if(TextUtils.equals(tabUrl, url) && TextUtils.equals(defaultTabId, defaultId)){
                Log.d(TAG, "onNewIntent taburl and default tab id not change!");
                return;
            }
            tabUrl = url;
            defaultTabId = defaultId;
            boolean openSearch = intent.getBooleanExtra(INTENT_DEFAULT_SEARCH_KEY, false);
            showSearch = openSearch;
            // This branch has no body; only onCreate records an enter source for this action.
            if ("com.lanvezo.ott.mretrievetabs".equals(intent.getAction())) {
            }

            // The order matters: state is reset first so the new tab load starts clean, views are
            // hidden, then the tab JSON loads in front and a new report session begins.
            resetTabState();
            hideTabViews();
            loadTabData(true);
            ReportManager.getInstance().startSession();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "RetrieveActivity onCreate");
        Intent intent = getIntent();
        if (intent != null) {
            tabUrl = intent.getStringExtra(INTENT_URL_KEY);
            defaultTabId = intent.getStringExtra(INTENT_DEFAULT_TAB_ID_KEY);
            showSearch = intent.getBooleanExtra(INTENT_DEFAULT_SEARCH_KEY, false);
            if ("com.lanvezo.ott.mretrievetabs".equals(intent.getAction())) {
                ReportData.getInstance().setEnterSource("搜索结果");
            }
            // Decoded after reading so onNewIntent, which decodes its URL too, compares like with
            // like.
            tabUrl = HomeConstant.decodeValue(tabUrl);
        }
        Log.e(TAG, "==onCreate==" + tabUrl);

        getWindow().setBackgroundDrawable(BackgroundHelper.getDrawable2(this));
        // Eight cached pages normally, four on low-memory devices, which also set lowMemory for
        // the preload and background checks.
        int cacheSize = 8;
        if(DeviceUtil2.isLowMemoryDevice()){
            lowMemory = true;
            cacheSize = 4;
        }
        // entryRemoved does nothing and sizeOf counts every entry as 1, so the cache holds a fixed
        // number of pages regardless of their size.
        pageCache = new LruCache<String, IRetrieveDataObject>(cacheSize) {
            @Override
            protected void entryRemoved(boolean evicted, String key,
                                        IRetrieveDataObject oldValue, IRetrieveDataObject newValue) {
            }

            @Override
            protected int sizeOf(String key, IRetrieveDataObject value) {
                return 1;
            }
        };

        scrollTipCount = PreferenceStore.getInstance().getInt("key_retrieve_scroll_tip_count");
        if (scrollTipCount >= 5) {
            showScrollTip = false;
        }

        // Registration is guarded because registering the same subscriber twice with EventBus
        // throws.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Starts the tab load before handler is created; sendDelayedMessage checks handler for
        // null, so early calls do nothing.
        loadTabData(true);

        FunDateTimer.INSTANCE.registerTimeRefreshObserver(timeObserver);

        ReportManager.getInstance().startSession();

        // Saved so onConfigurationChanged can tell whether the locale language changed.
        language = Locale.getDefault().getLanguage();
        handler = new ActivityHandler(this);
    }

    @Override
    public IXiriScene createXiriScene(){
        xiriScene = new XiriScene("retrieve", this);
        return xiriScene;
    }

    /**
     * Called on the UI thread after the tab list loads, and again after each onNewIntent reload,
     * so each run replaces the content view and every view reference.
     */
    private void initViews() {
        rootView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.retrieve_activity_layout, null);
        setContentView(rootView);
        // Cleared so showErrorPage inflates the error stub from the new layout instead of reusing
        // a view from the old one.
        noDataView = null;

        bestvLogo = findViewById(R.id.bestv_logo);
        obrilorLogo = findViewById(R.id.obrilor_logo);

        scrollLayout = findViewById(R.id.scroll_layout);
        scrollBg = (ImageView) findViewById(R.id.scroll_bg);
        listTabSeparateLine = (ImageView) findViewById(R.id.list_tab_separate_line);
        indicatorContainer = findViewById(R.id.indicator_container);

        searchView = findViewById(R.id.search);
        // Focus is mirrored into the selected state so the button keeps its focused look.
        searchView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus){
                    searchView.setSelected(true);
                } else {
                    searchView.setSelected(false);
                }
            }
        });

        filterView = (TabTextView) findViewById(R.id.filter);
        filterView.setTypeface(ResourceCache.getIconFont());
        // The label starts with a glyph from the icon font set just above, followed by text.
        filterView.setText("\ue829" + "筛选");
        filterView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    filterView.setSelected(true);
                } else {
                    filterView.setSelected(false);
                }
            }
        });

        tabIndicator = (TvTabIndicator) findViewById(R.id.indicator);
        tabIndicator.setOnItemSelectedListener(this);
        tabIndicator.setOnFocusLostListener(new TvFocusListener.OnFocusLostListener() {
            @Override
            public View onFocusLost(int direction) {
                Log.d(TAG, "onFocusLost direction:" + direction);

                // Moving down makes filter and search unfocusable so focus lands in the list.
                if (direction == View.FOCUS_DOWN) {
                    filterView.setFocusable(false);
                    searchView.setFocusable(false);
                } else if (direction == View.FOCUS_LEFT) {
                    tabIndicator.resetSelectTabIndex();
                    if (filterView.getVisibility() == View.VISIBLE && filterPage.getVisibility() != View.VISIBLE) {
                        currentTabIndex = -1;
                        recyclerView.setVisibility(View.GONE);
                        setErrorViewVisible(false);

                        reloadFilterData();
                    }
                } else if(direction == View.FOCUS_RIGHT){
                    View next = tabIndicator.findFocus();
                    if(next != null) {
                        FocusAnimations.shake(next);
                    }
                    return next;
                }
                return null;
            }
        });
        tabIndicator.setOnFocusGainListener(new TvFocusListener.OnFocusGainListener() {
            @Override
            public void onFocusGain(int direction) {
                Log.d(TAG, "onFocusGain");
                // Returning to the tab bar closes the filter page and shows the list unless the
                // error page is up, then restores filter and search focusability.
                if (filterPage != null && filterPage.getVisibility() == View.VISIBLE) {
                    filterPage.setVisibility(View.INVISIBLE);
                }
                if (recyclerView != null && (noDataView == null || noDataView.getVisibility() != View.VISIBLE)) {
                    recyclerView.setVisibility(View.VISIBLE);
                }
                filterView.setFocusable(true);
                searchView.setFocusable(true);

                // A list scrolled away from the top is reset when focus returns to the tabs.
                if (recyclerView != null && recyclerView.getScrolledY() > 0) {
                    scrollToTop();
                }
            }
        });
        tabIndicator.setOnTriggerBoundaryListener(new TvFocusListener.OnTriggerBoundaryListener() {
            @Override
            public boolean onTriggerBoundary(int direction) {
                Log.d(TAG, "onTriggerBoundary direction:" + direction);
                // Left returns false while up, down and right return true; down also moves focus
                // into the list and blocks filter and search.
                if (direction == View.FOCUS_LEFT) {
                    return false;
                }
                if(direction == View.FOCUS_RIGHT) {
                    View next = tabIndicator.findFocus();
                    if(next != null) {
                        FocusAnimations.shake(next);
                    }
                } else if (direction == View.FOCUS_UP) {
                    return true;
                } else if (direction == View.FOCUS_DOWN) {
                    Log.d(TAG, "onTriggerBoundary FOCUS_DOWN");
                    if(recyclerView != null) {
                        recyclerView.requestFocus();
                    }
                    filterView.setFocusable(false);
                    searchView.setFocusable(false);
                    return true;
                }
                return true;
            }
        });

        // The old RecyclerView's layout manager is detached before the field points at the newly
        // inflated one.
        if (recyclerView != null) {
            recyclerView.setLayoutManager(null);
        }
        recyclerView = (RecyclerViewExt) findViewById(R.id.inner_recyclerview);
        listPaddingTop = recyclerView.getPaddingTop();
        // No item animator, so the inserts and swaps in refreshPageData are not animated.
        recyclerView.setItemAnimator(null);
        recyclerView.setBlockFocusOutDirections(View.FOCUS_RIGHT); //屏蔽tabIndicator无法获取焦点的邻居关系
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The first fling of a session shows the back-to-top icon for 3 seconds and bumps
                // the persisted tip count; every fling pauses Glide image loading.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    if (showScrollTip) {
                        showScrollTip = false;
                        showBackToTop(3000);
                        PreferenceStore.getInstance().putInt("key_retrieve_scroll_tip_count", ++scrollTipCount);
                    }
                    GlideImageLoader.pauseLoading();
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // On stop the voice scene is refreshed and the end of the list is checked.
                    xiriScene.updateSceneInfo(null);
                    int lastVisiblePos = 0;
                    int empty = 50;
                    // Bottom test with a 50 px margin: range 3000, extent 1000 and offset 1960
                    // give 2960 >= 2950, so the list counts as at its end.
                    int scrollableEnd = recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset();
                    int scrollableFullRange = recyclerView.computeVerticalScrollRange() - empty;
                    if (scrollableEnd >= scrollableFullRange) {
                        if (isWaterfall) {
                            keepBackToTopVisible();
                        } else {
                            // In grid mode the end only counts when the last visible position
                            // reaches the last of all results; totalnum 250 needs position 249.
                            lastVisiblePos = ((GridLayoutManager)recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                            int totalCount = getTotalCount();
                            if (totalCount > 0 && lastVisiblePos >= totalCount - 1) {
                                keepBackToTopVisible();
                            }
                        }
                    }

                    // Glide resumes 500 ms later only if the list is still idle, so short pauses
                    // between flings keep loading paused.
                    GlobalApplication.getInstance().getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (RetrieveActivity.this.recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                                GlideImageLoader.resetLoader();
                            }
                        }
                    }, 500);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The header layout scrolls with the list by the same dy but never above 0:
                // scrollY 30 with dy -50 gives -20, so it is pinned at 0.
                if(dy != 0) {
                    if(scrollLayout.getScrollY() + dy < 0) {
                        scrollLayout.scrollTo(0, 0);
                    } else {
                        scrollLayout.scrollBy(0, dy);
                    }
                }
            }
        });
        recyclerView.setScrollChangeListener(new RecyclerViewExt.ScrollChangeListener() {
            @Override
            public void scrollChangeByItemsInserted(int positionStart, int itemCount, int scrollChangeX, int scrollChangeY){

            }

            @Override
            public void scrollChangeByItemsChanged(int positionStart, int itemCount, int scrollChangeX, int scrollChangeY) {

            }

            @Override
            public void scrollChangeByItemsRemoved(int positionStart, int itemCount, int scrollChangeX, int scrollChangeY) {

            }
        });

        filterTitle = (TextView) findViewById(R.id.filter_title);
        filterPage = (FilterPage) findViewById(R.id.filterpage);
        filterLayout = (FilterLayout) findViewById(R.id.filter_layout);

        // Shown by showBackToTop and keepBackToTopVisible, hidden by hideBackToTop and its delayed
        // runnable.
        backToTopView = (ImageView) findViewById(R.id.back_to_top);
    }

    @Override
    public ViewGroup getRootView() {
        return rootView;
    }

    /**
     * Hide back to top if it's shown
     */
    public void hideBackToTop(){
        // Clearing the flag stops onPageScroll and refreshPageData from hiding the icon again.
        backToTopShown = false;
        if(backToTopView.getVisibility() != View.GONE) {
            backToTopView.setVisibility(View.GONE);
        }
    }

    /**
     * Pins the icon when the list hits its end: cancels any pending timed hide and sets
     * backToTopShown so the next page scroll or refresh hides it.
     */
    public void keepBackToTopVisible(){
        backToTopShown = true;
        GlobalApplication.getInstance().getMainHandler().removeCallbacks(hideBackToTopRunnable);
        showBackToTop(-1);
    }

    /**
     * A positive mills schedules a hide after that many milliseconds; -1 or 0 leaves the icon up.
     * This alone does not set backToTopShown.
     */
    public void showBackToTop(long mills){
        if (backToTopView.getVisibility() != View.VISIBLE) {
            backToTopView.setVisibility(View.VISIBLE);
        }
        if (mills > 0) {
            GlobalApplication.getInstance().getMainHandler().postDelayed(hideBackToTopRunnable, mills);
        }
    }

    private Runnable hideBackToTopRunnable = new Runnable() {
        @Override
        public void run() {
            hideBackToTop();
        }
    };

    /**
     * Error page for normal page and tab loads; the reload button then reloads tabs or the current
     * page.
     */
    public void showLoadError(LoadingBar.LoadingState state) {
        showErrorPage(state, false);
    }

    public void showErrorPage(final LoadingBar.LoadingState state, boolean filterMode) {
        // rootView is null when the tab list never loaded, so initViews never ran; the standalone
        // error layout then becomes the whole content view.
        if(rootView == null) {
            noDataView = LayoutInflater.from(this).inflate(R.layout.no_load_data_layout, null);
            setContentView(noDataView);

            noDataIcon = (ImageView) noDataView.findViewById(R.id.no_data_icon);
            noDataTitle = (TextView) noDataView.findViewById(R.id.no_data_title);
            reloadView = (TextView) noDataView.findViewById(R.id.reload);
        }

        /** 隐藏下面空白部分 */
        if(recyclerView != null)
            recyclerView.setVisibility(View.GONE);
        // In the normal layout the error view comes from a ViewStub inflated once and later only
        // toggled visible.
        if(noDataView == null) {
            noDataView = ((ViewStub) findViewById(R.id.stub)).inflate();

            noDataIcon = (ImageView) noDataView.findViewById(R.id.no_data_icon);
            noDataTitle = (TextView) noDataView.findViewById(R.id.no_data_title);
            reloadView = (TextView) noDataView.findViewById(R.id.reload);
        } else {
            noDataView.setVisibility(View.VISIBLE);
        }
        // In filter mode reload re-requests filter data; otherwise it reloads the tab list when
        // that is still invalid, or page 0 of the current tab.
        if (filterMode) {
            reloadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(TAG, "reload filter page data");
                    reloadFilterData();
                }
            });

        } else {
            reloadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(TAG, "reload data");
                    if(isTabDataInvalid(tabObject)) {
                        // After an intercepted response the tab list reloads with its flag false
                        // instead of true.
                        if(state == LoadingBar.LoadingState.INTERCEPT){
                            loadTabData(false);
                        } else {
                            loadTabData(true);
                        }
                    } else {
                        // Reloads page 0 with the cache-bypass flag false.
                        loadPageData(currentTabItem.getAction_template(), 0, true, false);
                    }
                }
            });
        }

        // INTERCEPT shows the intercept message; other states show network disabled or connection
        // timeout depending on connectivity.
        if(state == LoadingBar.LoadingState.INTERCEPT) {
            noDataTitle.setText(getResources().getString(R.string.net_intercept));
        } else {
            if(!DeviceUtil2.isNetworkConnected()){
                noDataTitle.setText(getResources().getString(R.string.networkdisable));
            } else {
                noDataTitle.setText(getResources().getString(R.string.connecttimeout));
            }
        }
        reloadView.requestFocus();

        // The header to check is the tab bar when a filter tab exists, otherwise the whole
        // indicator container.
        View indexView = indicatorContainer;
        if (hasFilterTab) {
            indexView = tabIndicator;
        }
        // The error icon sits 314 px down when the header is visible and 240 px down when it is
        // not.
        if(indexView != null && indexView.getVisibility() == View.VISIBLE) {
            ViewGroup.MarginLayoutParams lp;
            lp = (ViewGroup.MarginLayoutParams) noDataIcon.getLayoutParams();
            lp.setMargins(0, getResources().getDimensionPixelSize(R.dimen.dimen_314px), 0, 0);
            noDataIcon.setLayoutParams(lp);
        } else {
            ViewGroup.MarginLayoutParams lp;
            lp = (ViewGroup.MarginLayoutParams) noDataIcon.getLayoutParams();
            lp.setMargins(0, getResources().getDimensionPixelSize(R.dimen.dimen_240px), 0, 0);
            noDataIcon.setLayoutParams(lp);
        }

        if(!errorShown) {
            errorShown = true;
        }
    }

    public void showContentView() {
        setErrorViewVisible(true);
    }

    /**
     * Always hides the error view; true also shows the list, false leaves its visibility as it is.
     */
    public void setErrorViewVisible(boolean status) {
        if(noDataView != null) {
            noDataView.setVisibility(View.GONE);
        }
        if(status && recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void reloadFilterData() {
    }

    /**
     * Wraps the shared filter data in a new EduFilterProvider each time, so the filter layout is
     * rebuilt from the same data.
     */
    private void bindFilterAdapter() {
        if (sharedFilterData != null) {
            EduFilterProvider provider = new EduFilterProvider();
            provider.setFilterData(sharedFilterData);
            filterLayout.setAdapter(provider);
        }
    }

    /**
     * Loads the tab list from tabUrl. The loading bar's timeout cancels both loaders and shows the
     * error page; its cancel closes the activity. On success the views are built, tabs bound, the
     * default tab's page loaded, the background ad requested and neighbours preloaded.
     */
    private void loadTabData(final boolean infront) {
        Log.d(TAG, "loadTabData");

        // A new tab list starts with no ad background state.
        backgroundState = 0;

        LoadingBar.getInstance().showWithOptions(RetrieveActivity.this, true, new LoadingBar.LoadingDataObserver() {
            @Override
            public void onTimeoutListener() {
                if (tabLoader != null) {
                    tabLoader.cancel();
                }
                if(pageLoader != null) {
                    pageLoader.cancel();
                }

                Log.d(TAG, "loadTabData onTimeoutListener");
                RetrieveActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RetrieveActivity.this.showLoadError(loadingState);
                    }
                });
            }

            @Override
            public void onCancelListener() {
                if (tabLoader != null) {
                    tabLoader.cancel();
                }
                if(pageLoader != null) {
                    pageLoader.cancel();
                }
                RetrieveActivity.this.finish();
            }
        });
        if (tabLoader == null) {
            tabLoader = new JsonLoader(new JsonLoadObserver() {
                @Override
                public void OnLoadStart() {
                    Log.d(TAG, "loadTabData OnLoadStart");
                    loadingState = LoadingBar.LoadingState.INIT;
                }

                @Override
                public boolean OnLoadResult(String url, String jsonStr) {
                    Log.d(TAG, "loadTabData OnLoadResult url:" + url + ", jsonStr:" + jsonStr);
                    try {
                        // A parse exception leaves the previous tabObject and marks the state
                        // INTERCEPT; the validity check below decides the result.
                        tabObject = JSON.parseObject(jsonStr, RetrieveTabObject.class);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        loadingState = LoadingBar.LoadingState.INTERCEPT;
                    }

                    if(isTabDataInvalid(tabObject)) {
                        Log.e(TAG, "loadTabData OnLoadResult mTabJsonObj is invalid!");
                        return false;
                    }
                    return true;
                }

                @Override
                public void OnLoadEnd(StateCode stateCode) {
                    Log.d(TAG, "loader OnLoadEnd stateCode:" + stateCode);

                    if(stateCode == StateCode.SUCCESS) {
                        // Success implies OnLoadResult accepted tabObject, so its items are
                        // non-empty here.
                        tabItems = tabObject.getData().getItems();
                        // Only the first tab with the filter template is recorded.
                        for (int i = 0; i < tabItems.size(); i++) {
                            if (TEMPLATE_EDUCATION_FILTER.equals(tabItems.get(i).getAction_template())) {
                                filterTabIndex = i;
                                hasFilterTab = true;
                                filterTabUrl = tabItems.get(i).getUrl();
                                break;
                            }
                        }

                        // initViews is posted to the UI thread; this callback continues without
                        // waiting for it.
                        RetrieveActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                initViews();
                            }
                        });

                        // Picks the first tab whose content_id matches; with no match the default
                        // index keeps its prior value.
                        if(!TextUtils.isEmpty(defaultTabId)) {
                            for(int i = 0; i < tabItems.size(); i++) {
                                if (defaultTabId.equals(tabItems.get(i).getContent_id())) {
                                    defaultTabIndex = i;
                                    currentTabIndex = i;
                                    break;
                                }
                            }
                        }

                        currentTabItem = tabItems.get(defaultTabIndex);
                        currentPageUrl = currentTabItem.getUrl();
                        // URLs without the literal "version=" are passed through
                        // HomeConstant.decodeValue; those containing it are used as given.
                        if(!currentPageUrl.contains("version=")) {
                            currentPageUrl = HomeConstant.decodeValue(currentPageUrl);
                        }

                        // Tab binding and filter setup run on the UI thread after initViews, which
                        // was posted first.
                        RetrieveActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                bindTabs(tabObject);
                                if (hasFilterTab) {
                                    bindFilterAdapter();
                                } else {
                                    resetFilterState();
                                    resetFilterPage();
                                }
                            }
                        });

                        // A 500 ms pause after posting the UI tasks, so initViews and bindTabs
                        // usually run before page data reaches refreshPageData, which uses the
                        // views they set up.
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // The first page loads with the loading bar shown only when infront is
                        // false, since the tab bar's own loading bar already covers it.
                        loadPageData(currentTabItem.getAction_template(), 0, false, infront);

                        loadBackgroundAd(tabObject.getData().getAd_id(), currentTabItem);
                        preloadAdjacentTabs(defaultTabIndex);
                    }
                }

                @Override
                public void OnLoadError(String s) {

                }
            });
        }
        // A new request replaces a running one.
        if (tabLoader.isRunning()) {
            tabLoader.cancel();
        }

        tabLoader.load(tabUrl, infront);
    }

    /**
     * Invalid when the object is null, its return code is not "200", or data or its item list is
     * null or empty.
     */
    private boolean isTabDataInvalid(RetrieveTabObject tabObject) {
        return tabObject == null || !"200".equals(tabObject.getRetCode()) ||
                tabObject.getData() == null || tabObject.getData().getItems() == null || tabObject.getData().getItems().size() <= 0;
    }

    /**
     * JsonLoader that also carries the template and page index of the request in flight, so the
     * shared observer knows how to parse and merge the result.
     */
    public static class PageLoader extends JsonLoader {

        private boolean loaded = false;

        private String template;

        private int pageIndex = 0;

        public PageLoader(JsonLoadObserver loadObserver) {
            super(loadObserver);
        }

        public boolean isLoaded() {
            return loaded;
        }

        public void setLoaded(boolean loaded) {
            this.loaded = loaded;
        }

        public String getTemplate() {
            return template;
        }

        public void setTemplate(String template) {
            this.template = template;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }
    }

    /**
     * Loads one page of the current tab. The fetch URL is built from currentPageUrl, with a page
     * index for list templates. A pageCache hit renders at once; otherwise the request goes
     * through pageLoader, optionally behind the loading bar when infront is true. noUseCachedData
     * is passed to the loader and to floor loading.
     */
    private void loadPageData(final String template, final int netPageIndex, final boolean infront, final boolean noUseCachedData) {
        Log.d(TAG, "==loadPageData pageUrl:" + currentPageUrl + ", template:" + template + ", netPageIndex:" + netPageIndex + ", infront:" + infront);
        String fetchUrl = currentPageUrl;
        // Waterfall and education-history pages are not paged, so netPageIndex is ignored for
        // them.
        if (TEMPLATE_WATERFALL.equals(template) || TEMPLATE_EDUCATION_PERSON.equals(template)) {
            if (!TextUtils.isEmpty(fetchUrl) && !fetchUrl.contains("version=")) {
                fetchUrl = HomeConstant.decodeValue(fetchUrl);
            }
        } else {
            fetchUrl = PageUrlBuilder.appendPage(currentPageUrl, netPageIndex);
            Log.d(TAG, "==loadPageData newUrl:" + fetchUrl);
            if (!TextUtils.isEmpty(fetchUrl) && !fetchUrl.contains("version=")) {
                fetchUrl = HomeConstant.decodeValue(fetchUrl);
            }
        }

        // Cache lookup uses the same final URL the loaders store under.
        IRetrieveDataObject cachedData = pageCache.get(fetchUrl);
        if(cachedData != null) {
            Log.d(TAG, "==loadPageData pageUrl:" + fetchUrl + ", in cache!");
            // A cached waterfall or history page replaces the shown data.
            if (TEMPLATE_WATERFALL.equals(template) || TEMPLATE_EDUCATION_PERSON.equals(template)) {
                currentData = cachedData;
            } else {
                // A later list page is appended into the current list; page 0 replaces it.
                // Appending grows the same object that pageCache holds for page 0.
                if (netPageIndex > 0) {
                    ((RetrieveListObject) currentData).getData().addAll(((RetrieveListObject) cachedData).getData());
                } else {
                    currentData = cachedData;
                }
            }

            // A running load is cancelled so it cannot overwrite the cached result.
            if (pageLoader != null && pageLoader.isRunning()) {
                pageLoader.cancel();
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshPageData(currentData, netPageIndex);
                }
            });
        } else {
            // With infront the loading bar is shown; its timeout and cancel both stop the loader.
            if(infront) {
                LoadingBar.getInstance().showWithOptions(this, true, new LoadingBar.LoadingDataObserver() {
                    public void onTimeoutListener() {
                        Log.d(TAG, "loadPageData onTimeoutListener");
                        if(pageLoader != null) {
                            pageLoader.cancel();
                        }

                        // Filter-tab pages show no error page here; OnLoadEnd handles them.
                        if (!TEMPLATE_EDUCATION_FILTER.equals(template)){
                            RetrieveActivity.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    // Failure on the first page shows the error page; failure on a
                                    // later page resets the paging counters so the next bottom-out
                                    // asks again. For example, requestedPage 2 becomes 0 and
                                    // lastItemCount 0.
                                    if (requestedPage <= 0) {
                                        RetrieveActivity.this.showLoadError(RetrieveActivity.this.loadingState);
                                    } else {
                                        requestedPage = 0;
                                        lastItemCount = 0;
                                    }
                                }
                            });
                        }
                    }

                    public void onCancelListener() {
                        Log.d(TAG, "loadPageData onCancelListener");
                        if(pageLoader != null) {
                            pageLoader.cancel();
                        }

                        if (!TEMPLATE_EDUCATION_FILTER.equals(template)) {
                            RetrieveActivity.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    if (requestedPage <= 0) {
                                        RetrieveActivity.this.showLoadError(RetrieveActivity.this.loadingState);
                                    } else {
                                        requestedPage = 0;
                                        lastItemCount = 0;
                                    }
                                }
                            });
                        }
                    }
                });
            }

            // Recorded so preloadTab does not request the same URL while this load runs.
            if (!loadingUrls.contains(fetchUrl)) {
                loadingUrls.add(fetchUrl);
            }

            // The observer is created once and reused, so it reads template and page index from
            // pageLoader instead of capturing them.
            if(this.pageLoader == null) {
                pageLoader = new PageLoader(new JsonLoadObserver() {
                    @Override
                    public void OnLoadStart() {
                        loadingState = LoadingBar.LoadingState.INIT;
                    }

                    @Override
                    public boolean OnLoadResult(String url, String jsonStr) {
                        Log.d(TAG, "loadPageData OnLoadResult url:" + url + ", jsonStr:" + jsonStr);
                        try {
                            // Waterfall pages get activity items inserted, become the current
                            // data, then load their floor rows synchronously before being cached,
                            // so the cached object already holds the fetched rows.
                            if (TEMPLATE_WATERFALL.equals(pageLoader.getTemplate())) {
                                IRetrieveDataObject retrieveObj = null;
                                try {
                                    retrieveObj = JSON.parseObject(jsonStr, WaterfallDataObject.class);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    loadingState = LoadingBar.LoadingState.INTERCEPT;
                                }
                                if (retrieveObj != null && retrieveObj.isDataValid(null)) {
                                    insertActionData((WaterfallDataObject) retrieveObj);
                                    currentData = retrieveObj;
                                } else {
                                    Log.e(TAG, "OnLoadResult RetrieveWaterfallObject is invalid!");
                                    return false;
                                }
                                loadFloorData((WaterfallDataObject) retrieveObj, true, noUseCachedData);
                                pageCache.put(url, retrieveObj);
                            } else if(TEMPLATE_EDUCATION_PERSON.equals(pageLoader.getTemplate())) {
                                IRetrieveDataObject retrieveObj = null;
                                try {
                                    retrieveObj = JSON.parseObject(jsonStr, WaterfallDataObject.class);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    loadingState = LoadingBar.LoadingState.INTERCEPT;
                                }
                                if (retrieveObj != null && retrieveObj.isDataValid(null)) {
                                    insertEducationHistory(retrieveObj);
                                } else {
                                    Log.e(TAG, "OnLoadResult RetrieveWaterfallObject is invalid!");
                                    return false;
                                }
                            } else {
                                RetrieveListObject retrieveObj = null;
                                try {
                                    retrieveObj = JSON.parseObject(jsonStr, RetrieveListObject.class);
                                } catch (Exception ex){
                                    ex.printStackTrace();
                                    loadingState = LoadingBar.LoadingState.INTERCEPT;
                                }
                                if(retrieveObj != null && retrieveObj.isDataValid(null)) {
                                    // Only first pages are cached; later pages are merged into the
                                    // current list.
                                    if (pageLoader.getPageIndex() > 0) {
                                        ((RetrieveListObject) currentData).getData().addAll(retrieveObj.getData());
                                    } else {
                                        currentData = retrieveObj;
                                        pageCache.put(url, retrieveObj);
                                    }
                                }else {
                                    Log.e(TAG, "OnLoadResult RetrieveListObject is invalid!");
                                    // the filter tab keeps a valid response even without results
                                    if (TEMPLATE_EDUCATION_FILTER.equals(pageLoader.getTemplate())) {
                                        if (retrieveObj != null && "200".equals(retrieveObj.getRetCode()) && retrieveObj.getData() != null) {
                                            currentData = retrieveObj;
                                            return true;
                                        }
                                    }
                                    return false;
                                }
                            }
                            // Removed only on the accepted paths; early returns leave the URL in
                            // loadingUrls.
                            loadingUrls.remove(url);
                        }catch (Exception ex){
                            ex.printStackTrace();
                            return false;
                        }
                        return true;
                    }

                    @Override
                    public void OnLoadEnd(final StateCode stateCode) {
                        Log.d(TAG, "loadPageData OnLoadEnd stateCode:" + stateCode);
                        RetrieveActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoadingBar.getInstance().hide();
                                // A cancelled loader's result is not shown even when it succeeded.
                                if (stateCode == StateCode.SUCCESS && !pageLoader.isCancelled()) {
                                    refreshPageData(currentData, pageLoader.getPageIndex());
                                } else {
                                    // A failed filter-tab load still refreshes with null, which
                                    // shows the error text in the empty layout.
                                    if (TEMPLATE_EDUCATION_FILTER.equals(pageLoader.getTemplate())){
                                        refreshPageData(null, 0);
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void OnLoadError(String s) {

                    }
                });
            }

            if(pageLoader.isRunning()) {
                pageLoader.cancel();
            }

            // Template and page index are stored before load so the observer sees this request's
            // values.
            pageLoader.setTemplate(currentTabItem.getAction_template());
            pageLoader.setPageIndex(netPageIndex);
            pageLoader.load(fetchUrl, noUseCachedData);
        }
    }

    /**
     * Reads the education history saved by PlayHistoryDao, parses it into FavHistoryInfo, and puts
     * a copy of its list as local data on the first row styled "education_history". Missing or
     * unparsable history gives an empty list; the page then becomes the current data.
     */
    private void insertEducationHistory(IRetrieveDataObject retrieveObj){
        FavHistoryInfo favHistoryInfo = null;
        String cachedHistory = PlayHistoryDao.getInstance().getEducationHistory();
        if (!TextUtils.isEmpty(cachedHistory)) {
            try {
                JSONObject json = JSON.parseObject(cachedHistory);
                favHistoryInfo = JSON.toJavaObject(json, FavHistoryInfo.class);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        List<RecommendFloorData.MediaData> localHistories = new ArrayList<RecommendFloorData.MediaData>();
        if (favHistoryInfo != null && favHistoryInfo.getData() != null) {
            localHistories = favHistoryInfo.getData();
        }

        WaterfallDataObject data = (WaterfallDataObject) retrieveObj;
        // fill the first education history row with the local play history
        for (int i = 0; i < data.getRowCount(); i++) {
            if ("education_history".equals(data.getData().getRows().get(i).getStyle_template())) {
                data.getData().getRows().get(i).setLocalData(new ArrayList<Object>(localHistories));
                break;
            }
        }

        currentData = retrieveObj;
    }
    /**
     * Inserts activity items into the first row. The row's activity string is the key into the
     * application's block action map; each matching entry becomes a MediaExtend inserted at its
     * position. Nothing happens when the key is empty or the map is null or empty.
     */
    private void insertActionData(WaterfallDataObject waterfallDataObject) {
        Log.d(TAG, "insertActionData add Begin");
        if (TextUtils.isEmpty(waterfallDataObject.getData().getRows().get(0).getActivity()) || OrangeApplication.instance().getBlockActionData() == null || OrangeApplication.instance().getBlockActionData().isEmpty()) {
            return;
        }
        Map<String, List<ActiveResultdata>> activeList = OrangeApplication.instance().getBlockActionData();
        String actionType = waterfallDataObject.getData().getRows().get(0).getActivity();
        Log.d("addAction",  "actionType is " + actionType);
        if (activeList.containsKey(actionType)) {
            List<ActiveResultdata> resultdataList = activeList.get(actionType);
            for (int i = 0; i < resultdataList.size(); i++) {
                ActiveResultdata resultdata = resultdataList.get(i);
                MediaExtend mediaExtend = new MediaExtend();
                mediaExtend.setActionurl(resultdata.getActionurl());
                mediaExtend.setUrl(resultdata.getUrl());
                mediaExtend.setTopic_id(resultdata.getTopic_id());
                mediaExtend.setAction_template(resultdata.getAction_template());
                mediaExtend.setActivity_template(resultdata.getActivity_template());
                mediaExtend.setMedia_id(resultdata.getMedia_id());
                mediaExtend.setType(resultdata.getType());
                mediaExtend.setCommodity_id(resultdata.getCommodity_id());
                mediaExtend.setPrice(resultdata.getPrice());
                mediaExtend.setRealPrice(resultdata.getRealPrice());
                mediaExtend.setActionImg(resultdata.getActionImg());
                mediaExtend.setButtonY(resultdata.getButtonY());
                mediaExtend.setButtonSpace(resultdata.getButtonSpace());
                mediaExtend.setActivityId(resultdata.getActivityId());
                mediaExtend.setImg(resultdata.getDisplayImg());
                mediaExtend.setName(resultdata.getActivityName());
                Log.d("addAction",  "RetrieveActivity convert to MediaExtend");
                //插入的item按照服务器顺序排序插入
                if (waterfallDataObject.getData().getRows().get(0).getData() == null || resultdata.getPosition() < 0) {
                    Log.d("addAction",  "position is " + resultdata.getPosition());
                    continue;
                }
                // Inserts run in list order, so each position counts earlier inserts. With 5
                // items, positions 2 and 9 insert at 2 (6 items), then 9 is past the end and is
                // appended.
                if (resultdata.getPosition() < waterfallDataObject.getData().getRows().get(0).getData().size()) {
                    //当前插入位置已经是该类型，则不再次插入
                    if (waterfallDataObject.getData().getRows().get(0).getData().get(resultdata.getPosition()).getAction_template().equals(resultdata.getAction_template())) {
                        Log.d("addAction",  resultdata.getPosition() + "is already exist" + actionType + "add fail");
                        continue;
                    }
                    waterfallDataObject.getData().getRows().get(0).getData().add(resultdata.getPosition(), mediaExtend);
                    Log.d("addAction",  "RetrieveActivity mData add action Suc");
                }else {
                    waterfallDataObject.getData().getRows().get(0).getData().add(waterfallDataObject.getData().getRows().get(0).getData().size(), mediaExtend);
                }

            }
        }
    }

    /**
     * Fills waterfall rows that have a URL but no data. Rows with a negative floor index are
     * numbered in order; for example -1, 3, -1 become 0, 3, 1. Cached row data is reused; other
     * rows are removed and their unique URLs loaded by one JsonLoader with FloorJsonLoadObserver.
     * When synchronize is true the caller waits up to 8 seconds.
     */
    private void loadFloorData(WaterfallDataObject landingPageData, boolean synchronize, boolean noUseCachedData) {
        Log.d(TAG, "loadFloorData sync:" + synchronize);
        ArrayList<WaterfallRowObject> floorList = new ArrayList<>();
        ArrayList<String> urlList = new ArrayList<>();
        if (landingPageData.getData() != null && landingPageData.getData().getRows() != null) {
            Iterator<WaterfallRowObject> iterator = landingPageData.getData().getRows().iterator();
            if(iterator != null) {
                int flooridx = 0;
                while (iterator.hasNext()) {
                    WaterfallRowObject rowObject = iterator.next();
                    if (rowObject.getFlooridx() < 0) {
                        rowObject.setFlooridx(flooridx++);
                    }
                    if (!TextUtils.isEmpty(rowObject.getUrl()) && (rowObject.getData() == null || rowObject.getData().size() <= 0)) {
                        String url = rowObject.getUrl();
                        // Rows with block id -111 get a page parameter appended and the new URL
                        // saved on the row.
                        if(-111 == rowObject.getBlock_id()) {
                            url = PageUrlBuilder.appendPage(url);
                            rowObject.setUrl(url);
                            Log.d(TAG, "like fix page size url:" + url);
                        }
                        if(!url.contains("version=")) {
                            url = HomeConstant.decodeValue(url);
                        }
                        RetrieveListObject cachedItem = listCache.get(url);
                        if(cachedItem != null) {
                            Log.d(TAG, "loadFloorData in cache");
                            rowObject.setData(cachedItem.getData());
                            continue;
                        }
                        // The row is removed from the page even when its URL is already queued;
                        // only the first row per URL goes into floorList.
                        iterator.remove();
                        if(!urlList.contains(url)) {
                            urlList.add(url);
                            floorList.add(rowObject);
                        }
                    }
                }
            }

            if(urlList.size() <= 0) {
                Log.d(TAG, "loadFloorData no floor need load data!");
            } else {
                // The latch starts at 1 and is handed to the observer; on timeout or interruption
                // the wait ends and the page continues with whatever rows are present.
                CountDownLatch latch = null;
                if(synchronize) {
                    latch = new CountDownLatch(1);
                }
                FloorJsonLoadObserver observer = new FloorJsonLoadObserver(landingPageData.getData().getRows(), floorList, latch);
                observer.setDataMap(listCache);
                JsonLoader loader = new JsonLoader(observer);
                loader.load(urlList.toArray(new String[urlList.size()]), noUseCachedData);
                if(synchronize) {
                    try {
                        latch.await(8L, TimeUnit.SECONDS);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * URLs being fetched by pageLoader or the preloader; both check it to avoid duplicate
     * requests.
     */
    private List<String> loadingUrls = new ArrayList<String>();
    /**
     * Tab positions whose first page is already in pageCache.
     */
    private List<Integer> preloadedTabs = new ArrayList<>();

    /**
     * Requests page 0 of the tab at tabPos in the background and returns true only when a request
     * is sent. Tabs already marked, history tabs, tabs whose URL is cached and URLs already
     * loading are skipped; a cached URL marks the tab as preloaded.
     */
    private boolean preloadTab(int tabPos) {
        Log.d(TAG, "doPreloadPageData tabPos:" + tabPos);

        if(preloadedTabs.contains(tabPos)) {
            Log.d(TAG, "doPreloadPageData tabPos:" + tabPos + " has cached!");
            return false;
        }

        RetrieveTabData.RetrieveTabItem tabData = tabItems.get(tabPos);
        if(tabData == null) {
            return false;
        }
        String pageUrl = tabData.getUrl();
        // The URL is built the same way as in loadPageData so the result lands under the key a
        // later switch looks up.
        if (TEMPLATE_WATERFALL.equals(tabData.getAction_template())) {
            if (!TextUtils.isEmpty(pageUrl) && !pageUrl.contains("version=")) {
                pageUrl = HomeConstant.decodeValue(pageUrl);
            }
        } else {
            if (TEMPLATE_EDUCATION_PERSON.equals(tabData.getAction_template())) {//学习历史不需要缓存
                return false;
            }
            pageUrl = PageUrlBuilder.appendPage(pageUrl, 0);
            Log.d(TAG, "doPreloadPageData tabPos:" + tabPos + " newUrl:" + pageUrl);
            if (!TextUtils.isEmpty(pageUrl) && !pageUrl.contains("version=")) {
                pageUrl = HomeConstant.decodeValue(pageUrl);
            }
        }
        IRetrieveDataObject cachedData = pageCache.get(pageUrl);
        if(cachedData != null) {
            Log.d(TAG, "doPreloadPageData tabPos:" + tabPos + " is cached, pageurl:" + pageUrl);
            preloadedTabs.add(tabPos);
            return false;
        } else if(loadingUrls.contains(pageUrl)) {
            Log.d(TAG, "doPreloadPageData tabPos:" + tabPos + " is loading, pageurl:" + pageUrl);
            return false;
        }
        loadingUrls.add(pageUrl);
        OrangeApplication.instance().getOnlineDataManager().loadJson(new TabPreloadCallback(tabPos, tabData.getAction_template()), pageUrl);
        return true;
    }

    /**
     * Preloads up to two tabs to the right and one to the left: from position 3 of ten it loads 4,
     * 5 and then 2; from 0 it loads 1 and 2. Does nothing on low-memory devices or before the tab
     * list exists.
     */
    private void preloadAdjacentTabs(int tabPos) {
        if(lowMemory || tabItems == null || tabItems.size() <= 0) {
            return;
        }

        int preloadCount = 0;
        for(int i = tabPos + 1; i < tabItems.size() && preloadCount < 2; i++, preloadCount++) {
            preloadTab(i);
        }
        if((tabPos - 1) >= 0) {
            preloadTab(tabPos - 1);
        }
    }

    /**
     * Parses a preloaded tab page and caches it when valid. Waterfall pages also get activity
     * items and start floor loading without waiting. An invalid response returns early, so the tab
     * is not marked and its URL stays in loadingUrls, where later preloadTab calls see it as
     * loading.
     */
    private class TabPreloadCallback implements OnlineDataResultCallback{

        private int tabPosition;
        private String template;

        public TabPreloadCallback(int tabPosition, String template) {
            this.tabPosition = tabPosition;
            this.template = template;
        }

        @Override
        public void onDataLoadFinished(String url, String jsonStr) {
            Log.d(TAG, "onDataLoadFinished tabPos:" + tabPosition + ", url:" );

            WaterfallDataObject waterfallObject = null;
            RetrieveListObject retrieveObj = null;

            if(TEMPLATE_WATERFALL.equals(template)){
                try {
                    waterfallObject = JSON.parseObject(jsonStr, WaterfallDataObject.class);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    loadingState = LoadingBar.LoadingState.INTERCEPT;
                }
                if(waterfallObject != null && waterfallObject.isDataValid(null)) {
                    insertActionData(waterfallObject);
                    loadFloorData(waterfallObject, false, true);
                    // An entry already cached by a front-end load is not replaced.
                    if(pageCache.get(url) == null) {
                        pageCache.put(url, waterfallObject);
                    }
                } else {
                    Log.e(TAG, "onDataLoadFinished RetrieveWaterfallObject is invalid!");
                    return;
                }
            } else {
                try {
                    retrieveObj = JSON.parseObject(jsonStr, RetrieveListObject.class);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    loadingState = LoadingBar.LoadingState.INTERCEPT;
                }
                if(retrieveObj != null && retrieveObj.isDataValid(null)) {
                    if(pageCache.get(url) == null) {
                        pageCache.put(url, retrieveObj);
                    }
                } else {
                    Log.e(TAG, "onDataLoadFinished RetrieveListObject is invalid!");
                    return;
                }
            }

            preloadedTabs.add(tabPosition);
            loadingUrls.remove(url);
        }

        @Override
        public void onDataLoadError(String url) {

        }
    }

    /**
     * Returns 0 for an empty or unparsable color. A fully transparent color also parses to 0, so
     * callers treat 0 as no color.
     */
    private int parseColorSafe(String color) {
        int colorValue = 0;
        if(!TextUtils.isEmpty(color)) {
            try {
                colorValue = Color.parseColor(color);
            } catch(Exception e){
                e.printStackTrace();
            }
        }
        return colorValue;
    }

    /**
     * Tries the ad slot's background first. With an ad id the state goes to 1; an ad image sets
     * state 2 and shows it, while a missing ad or image sets state 3 and falls back to the tab
     * image. Without an ad id the state is 0 and the tab image is used.
     */
    private void loadBackgroundAd(String adPosition, final RetrieveTabData.RetrieveTabItem currentItem) {
        if(lowMemory) {
            return;
        }
        Log.d(TAG, "loadBackgroundAd ap:" + adPosition);
        if (!TextUtils.isEmpty(adPosition)) {
            backgroundState = 1;
            BackgroundAdLoader.loadAdResource(adPosition, new BackgroundAdLoader.AdLoadCallback() {
                @Override
                public void OnLoadResult(AdItemBean adItemBean) {
                    if(adItemBean != null) {
                        BackgroundAdLoader.loadAdImage(adItemBean, new HomeBackgroundLoader.LoadBackgroudCallback() {
                            @Override
                            public void onResetDefaultBackground() {

                            }

                            @Override
                            public void onLoadResult(String url, final Bitmap bgImgBitmap, final int bgColor) {
                                Log.d(TAG, "loadBackgroundAd onLoadResult bgImgBitmap:" + bgImgBitmap + ", bgColor:" + bgColor);
                                if(bgImgBitmap == null) {
                                    backgroundState = 3;
                                    loadBackgroundImage(currentItem);
                                } else {
                                    backgroundState = 2;
                                    GlobalApplication.getInstance().postMainTask(new Runnable() {
                                        @Override
                                        public void run() {
                                            // With a color, the image goes in the scroll layer
                                            // over a solid window color; without one, the image
                                            // itself becomes the window background and the scroll
                                            // layer is hidden.
                                            if (bgColor != 0) {
                                                scrollBg.setVisibility(View.VISIBLE);
                                                scrollBg.setImageDrawable(new BitmapDrawable(getResources(), bgImgBitmap));
                                                getWindow().setBackgroundDrawable(new ColorDrawable(bgColor));
                                            } else {
                                                scrollBg.setVisibility(View.GONE);
                                                scrollBg.setImageDrawable(null);
                                                getWindow().setBackgroundDrawable(new BitmapDrawable(getResources(), bgImgBitmap));
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        backgroundState = 3;
                        loadBackgroundImage(currentItem);
                    }
                }
            });
        } else {
            backgroundState = 0;
            loadBackgroundImage(currentItem);
        }
    }

    /**
     * Shows the tab's background image over its color. Both must be present; otherwise the tab
     * list's own image and color are tried, and if that pair is also incomplete the background is
     * cleared. Nothing is reloaded when the chosen image is already shown.
     */
    private void loadBackgroundImage(RetrieveTabData.RetrieveTabItem currentItem) {
        if(lowMemory) {
            return;
        }
        String bgImg = currentItem.getBg_img();
        int bgColorInt = parseColorSafe(currentItem.getBg_color());
        Log.d(TAG, "loadBackgroundImage page bgImg:" + bgImg + ", bgColorInt:" + bgColorInt);
        if (TextUtils.isEmpty(bgImg) || bgColorInt == 0) {
            bgImg = tabObject.getData().getBg_img();
            bgColorInt = parseColorSafe(tabObject.getData().getBg_color());
            Log.d(TAG, "loadBackgroundImage tab bgImg:" + bgImg + ", bgColorInt:" + bgColorInt);
            if (TextUtils.isEmpty(bgImg) || bgColorInt == 0) {
                clearTabBackground();
                return;
            }
        }

        if (TextUtils.equals(bgImageUri, bgImg)) {
            Log.d(TAG, "bg image is show currently, return");
            return;
        }

        final int bgColor = bgColorInt;
        GlideImageLoader.loadBitmap(this, bgImg, null, new ImageLoadListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                Log.d(TAG, "loadServerBgImage onLoadingComplete");
                // Recorded before the UI task runs, so a second request for the same image returns
                // early.
                RetrieveActivity.this.bgImageUri = imageUri;

                GlobalApplication.getInstance().postMainTask(new Runnable() {
                    @Override
                    public void run() {
                        // Cross-fades over 500 ms from the previous tab image, or from
                        // defaultBackground when none was shown, and sets the window to the tab
                        // color.
                        if(lastBgDrawable != null) {
                            transitionLayers[0] = lastBgDrawable;
                        } else {
                            transitionLayers[0] = defaultBackground;
                        }

                        lastBgDrawable = new BitmapDrawable(getResources(), loadedImage);
                        transitionLayers[1] = lastBgDrawable;
                        TransitionDrawable transitionDrawable = new TransitionDrawable(transitionLayers);

                        scrollBg.setVisibility(View.VISIBLE);
                        scrollBg.setImageDrawable(transitionDrawable);
                        transitionDrawable.startTransition(500);

                        getWindow().setBackgroundDrawable(new ColorDrawable(bgColor));
                    }
                });
            }

            @Override
            public void onLoadingFailed(String imageUri) {
                super.onLoadingFailed(imageUri);
                // A failed image clears any tab background instead of leaving the old one.
                clearTabBackground();
            }
        });
    }

    /**
     * A non-empty commodity id hides the search entry. The tab bar gets a new adapter opened at
     * defaultTabIndex. Focus and header visibility are applied on the next frame; with a filter
     * tab the filter button, search and indicator container are left as they are.
     */
    private void bindTabs(RetrieveTabObject tabObject) {
        if(!TextUtils.isEmpty(tabObject.getData().getCommodity_id())){
            showSearch = false;
        }

        tabIndicator.setVisibility(View.VISIBLE);
        tabAdapter = new RetrieveTabAdapter();
        tabAdapter.setData(tabObject);
        tabIndicator.setAdapter(tabAdapter, defaultTabIndex);
        tabIndicator.post(new Runnable() {
            @Override
            public void run() {
                tabIndicator.requestFocus();

                if (!hasFilterTab) {
                    if (filterSupported) {
                        filterView.setVisibility(View.VISIBLE);
                    } else {
                        filterView.setVisibility(View.GONE);
                    }
                    if (showSearch) {
                        searchView.setVisibility(View.VISIBLE);
                        listTabSeparateLine.setVisibility(View.VISIBLE);
                    } else {
                        searchView.setVisibility(View.GONE);
                        listTabSeparateLine.setVisibility(View.GONE);
                    }

                    indicatorContainer.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void resetFilterState() {
    }

    private void resetFilterPage() {
    }

    /**
     * Renders retrieveObj, with loadingNetPage 0 for a new page or above 0 for an appended list
     * page. Nothing happens while the filter page is open. Missing or invalid data shows the empty
     * layout when one exists. Otherwise the waterfall or grid adapter, layout manager and
     * decoration are chosen, reused or swapped, and after 500 ms focus and voice scene info are
     * updated.
     */
    private void refreshPageData(IRetrieveDataObject retrieveObj, int loadingNetPage) {
        Log.d(TAG, "refreshPageData");

        if (filterPage != null && filterPage.getVisibility() == View.VISIBLE) {
            return;
        }
        if(backToTopShown) {
            hideBackToTop();
        }

        // With a filter tab, a new page blocks focus in the whole tree until the delayed task, so
        // focus cannot land on stale items, and the list jumps to the top.
        if (hasFilterTab && loadingNetPage == 0) {
            rootView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            scrollToTop();
        }

        if (!tabIndicator.hasFocus() && noDataView != null && noDataView.getVisibility() == View.VISIBLE) {
            tabIndicator.requestFocus();
        }

        int newPaddingTop = listPaddingTop;
        if (hasFilterTab) {
            // The filter layout shows only on the filter tab with valid filter data, and the list
            // is pushed down by its height.
            if (currentTabIndex == filterTabIndex && filterLayout.hasValidData()) {
                filterLayout.setVisibility(View.VISIBLE);
                newPaddingTop = filterLayout.getHeight() + listPaddingTop;
            } else {
                filterLayout.setVisibility(View.INVISIBLE);
            }
        }
        if (emptyLayout != null) {
            if (retrieveObj == null || !retrieveObj.isDataValid(null)) {
                // Null means the load failed and shows the error text; a non-null but invalid
                // object means no results.
                if (retrieveObj == null) {
                    emptyText.setText(getResources().getString(R.string.retrieval_error));
                } else {
                    emptyText.setText(getResources().getString(R.string.retrieval_no_result));
                }

                recyclerView.setVisibility(View.INVISIBLE);
                emptyLayout.setVisibility(View.VISIBLE);
                rootView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
                // When filters are selected and the filter layout does not hold focus, focus moves
                // to the empty layout.
                if (filterLayout.getVisibility() == View.VISIBLE && !filterLayout.hasFocus() && filterLayout.getSelectedItemCount() > 0) {
                    emptyLayout.requestFocus();
                }
                return;
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            }
        } else {
            recyclerView.setVisibility(View.VISIBLE);
        }

        showContentView();
        RecyclerView.Adapter tempAdpater = recyclerView.getAdapter();
        if (retrieveObj.isWatefall()) {
            isWaterfall = true;
            WaterfallDataObject data = (WaterfallDataObject) retrieveObj;
            if (waterfallAdapter == null) {
                waterfallAdapter = new EducationWaterfallAdapter(this, WaterfallDataObject.class, MediaExtend.class);
                waterfallAdapter.setWaterfallPageType(MediaConstant.PageType.CHANNEL);
                waterfallAdapter.setOnItemClickListener(this);
                waterfallAdapter.setOnFocusChangeListener(this);
            }
            if (waterfallLayoutManager == null) {
                // Twelve columns; span sizes come from WaterfallSpanSizeLookup using the adapter.
                waterfallLayoutManager = new WaterfallLayoutManager(this, 12);
                waterfallLayoutManager.setAnimationDuration(500);
                waterfallLayoutManager.setSpanSizeLookup(new WaterfallSpanSizeLookup(waterfallAdapter, waterfallLayoutManager));
                waterfallLayoutManager.setScrollTopPadding(ResourceCache.getCachedDimension(R.dimen.dimen_80px));
                // Reports visible waterfall items. Consecutive items are grouped by row title into
                // "template:id:stp_" strings and each group is sent when the title changes and at
                // the end. The id is the topic id for topic actions and the media id otherwise.
                // Items without stp or already marked as shown are left out; an out-of-range item
                // ends the report.
                waterfallLayoutManager.setOnItemShowListener(new WaterfallLayoutManager.OnItemShowListener() {
                    @Override
                    public void itemShowPosition(int start, int end) {
                        if (!isFinishing()) {
                            StringBuffer sb = new StringBuffer();
                            String label = null;
                            Log.d("liujing", "fromPosition:" + start + ", endPosition:" + end);
                            for (int i = start; i <= end; i++) {
                                if (!waterfallAdapter.isSectionHeaderPosition(i)) {
                                    int sectionIndex = waterfallAdapter.getSectionForPosition(i);
                                    int itemPos = waterfallAdapter.getPositionWithInSection(i);
                                    WaterfallRowObject resultData = waterfallAdapter.getDataForSection(sectionIndex);
                                    if(resultData == null || resultData.getData() == null || itemPos >= resultData.getData().size()){ //越界
                                        return;
                                    }
                                    MediaExtend mediaData = resultData.getData().get(itemPos);
                                    if(TextUtils.isEmpty(mediaData.getStp())){//监测数据不正确，不上报
                                        continue;
                                    }
                                    if(label != null && !label.equals(resultData.getTitle())){
                                        String stp = sb.toString();
                                        if(!TextUtils.isEmpty(stp)) {
                                            ReportData.getInstance().setTabName(getCurrentTabName());
                                            ReportUtil.reportRecommendShowValues(ReportData.getInstance(), "0", label, stp);
                                        }
                                        sb = new StringBuffer();
                                    }

                                    label = resultData.getTitle();
                                    ReportData.getInstance().setSource(mediaData.getSource());
                                    if(!mediaData.isRecommendShow()){
                                        sb.append(mediaData.getAction_template()).append(":" + ((HomeConstant.isTopicAction(mediaData.getAction_template()))?mediaData.getTopic_id():mediaData.getMedia_id())).append(":" + mediaData.getStp() + "_");
                                        mediaData.setRecommendShow(true);
                                    }
                                }
                            }

                            String stp = sb.toString();
                            if(!TextUtils.isEmpty(stp)) {
                                ReportData.getInstance().setTabName(getCurrentTabName());
                                ReportUtil.reportRecommendShowValues(ReportData.getInstance(), "0", label, stp);
                            }
                        }
                    }
                });
            }
            if (waterfallDecoration == null) {
                waterfallDecoration = new WaterfallItemDecoration();
            }

            recyclerView.setPadding(recyclerView.getPaddingLeft(), newPaddingTop, recyclerView.getPaddingRight(),
                    ResourceCache.getCachedDimension(R.dimen.dimen_120px));

            // New data is bound before the adapter and layout manager are linked and attached.
            waterfallAdapter.setData(data);
            waterfallAdapter.setTabTitle(getCurrentTabName());
            WaterfallBinder.bind(waterfallAdapter, waterfallLayoutManager);
            // First attach sets the waterfall manager and decoration; the same adapter is only
            // notified; coming from the grid swaps manager, decoration and adapter.
            if (tempAdpater == null) {
                recyclerView.setLayoutManager(waterfallLayoutManager);
                recyclerView.removeItemDecoration(gridDecoration);
                recyclerView.addItemDecoration(waterfallDecoration);

                recyclerView.setAdapter(waterfallAdapter);
            } else if (tempAdpater == waterfallAdapter) {
                waterfallAdapter.notifyDataSetChanged();
            } else {
                recyclerView.setLayoutManager(waterfallLayoutManager);
                recyclerView.removeItemDecoration(gridDecoration);
                recyclerView.addItemDecoration(waterfallDecoration);
                recyclerView.swapAdapter(waterfallAdapter, false);
            }
            // Restarts the item-show reporting that doTabSwitch stopped.
            waterfallLayoutManager.startItemShowReport();
        } else {
            isWaterfall = false;
            RetrieveListObject data = (RetrieveListObject) retrieveObj;
            if (gridAdapter == null) {
                gridAdapter = new RetrieveListAdapter(this, -1, spanCount);
                gridAdapter.setOnItemClickListener(this);
                gridAdapter.setOnFocusChangeListener(this);
            }
            if (gridLayoutManager == null) {
                // The layout manager is built once: horizontal posters use 4 columns and 8 items
                // per page, others 6 and 12, each with its own bottom padding. Later list pages of
                // another orientation only change these values.
                if (data.isHorizontal()) {
                    gridLayoutManager = new PageGridLayoutManager(this, 4, 8);
                    recyclerView.setPadding(recyclerView.getPaddingLeft(), newPaddingTop, recyclerView.getPaddingRight(),
                            ResourceCache.getCachedDimension(R.dimen.dimen_180px));
                } else {
                    gridLayoutManager = new PageGridLayoutManager(this, 6, 12);
                    recyclerView.setPadding(recyclerView.getPaddingLeft(), newPaddingTop, recyclerView.getPaddingRight(),
                            ResourceCache.getCachedDimension(R.dimen.dimen_20px));
                }
                gridLayoutManager.setOnBottomOutListener(new IGridLayoutManager.OnBottomOut() {
                    @Override
                    public void onBottomOut(View focusView, int itemCount) {
                        Log.d(TAG, "onBottomOut focused:" + focusView + ", itemCount:" + itemCount);
                        // Fires once per new item count. Paging with 120 per page: 120 items give
                        // next page 1; 240 give 2. A page is requested only when it differs from
                        // the last request and is below getTotalPages.
                        if(itemCount != lastItemCount) {
                            lastItemCount = itemCount;
                            int nextPage = (itemCount - 1) / RETRIEVE_NET_PAGE_SIZE + 1;
                            if(nextPage != requestedPage && nextPage < getTotalPages()) {
                                requestedPage = nextPage;
                                loadPageData(currentTabItem.getAction_template(), nextPage, false, true);
                            }
                        }
                    }
                });
            } else if (data.isHorizontal()) {
                gridLayoutManager.setSpanCount(4);
                gridLayoutManager.setItemCountPerPage(8);
                recyclerView.setPadding(recyclerView.getPaddingLeft(), newPaddingTop, recyclerView.getPaddingRight(),
                        ResourceCache.getCachedDimension(R.dimen.dimen_180px));
            } else {
                gridLayoutManager.setSpanCount(6);
                gridLayoutManager.setItemCountPerPage(12);
                recyclerView.setPadding(recyclerView.getPaddingLeft(), newPaddingTop, recyclerView.getPaddingRight(),
                        ResourceCache.getCachedDimension(R.dimen.dimen_20px));
            }

            if (gridDecoration == null) {
                gridDecoration = new GridItemDecoration();
            }
            gridAdapter.setRetrieveData(data);

            // A new or swapped-in grid clears the paging counters.
            if (tempAdpater == null) {
                lastItemCount = 0;
                requestedPage = 0;
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.removeItemDecoration(waterfallDecoration);
                recyclerView.addItemDecoration(gridDecoration);
                recyclerView.setAdapter(gridAdapter);
            } else if (tempAdpater == gridAdapter) {
                // An appended page inserts only the new range: lastItemCount 120 and 240 items now
                // insert 120 items at 120. A first page resets the counters and rebinds
                // everything.
                if (loadingNetPage > 0) {
                    // Reports the items appended after lastItemCount; lastItemCount must still
                    // hold the pre-append count here.
                    gridAdapter.notifyItemRangeInserted(lastItemCount, gridAdapter.getItemCount() - lastItemCount);
                } else {
                    lastItemCount = 0;
                    requestedPage = 0;
                    gridAdapter.notifyDataSetChanged();
                }
            } else {
                lastItemCount = 0;
                requestedPage = 0;
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.removeItemDecoration(waterfallDecoration);
                recyclerView.addItemDecoration(gridDecoration);
                recyclerView.swapAdapter(gridAdapter, false);
            }
        }

        final int loadingPage = loadingNetPage;
        // Both waterfall and grid managers are cast to IGridLayoutManager; a page scroll hides a
        // pinned back-to-top icon.
        IGridLayoutManager menuManager = (IGridLayoutManager) recyclerView.getLayoutManager();
        if (menuManager != null) {
            menuManager.setOnPageScrollListener(new IGridLayoutManager.OnPageScrollListener() {
                @Override
                public void onPageScroll(int lastPage, int curPage) {
                    if(backToTopShown) {
                        hideBackToTop();
                    }
                }
            });
        }

        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Unblocks focus blocked above for filter-tab pages, and moves focus down into the
                // list when filters are selected and the filter layout is not focused.
                if (hasFilterTab && loadingPage == 0) {
                    rootView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
                    if (filterLayout.getVisibility() == View.VISIBLE && !filterLayout.hasFocus() && filterLayout.getSelectedItemCount() > 0) {
                        recyclerView.requestFocus(View.FOCUS_DOWN);
                    }
                }
                xiriScene.updateSceneInfo(null);
            }
        }, 500);
    }

    /**
     * Total results reported by a list page, or 0 for waterfall data or none; used by the scroll
     * listener's end check.
     */
    public int getTotalCount() {
        if(currentData != null && currentData instanceof RetrieveListObject) {
            return ((RetrieveListObject)currentData).getTotalnum();
        }
        return 0;
    }

    /**
     * Pages needed for all results at 120 per page: 250 gives 3, 120 gives 1. Integer division
     * truncates toward zero, so totalnum 0 gives (-1) / 120 + 1 = 1.
     */
    public int getTotalPages() {
        int pageCount = 0;
        if(currentData != null && currentData instanceof RetrieveListObject) {
            pageCount = (((RetrieveListObject)currentData).getTotalnum() - 1) / RetrieveActivity.RETRIEVE_NET_PAGE_SIZE + 1;
        }
        return pageCount;
    }

    /**
     * Grid item offsets come from each holder's bounds, so every child's holder must be a
     * WaterfallItemViewHolder or the cast fails.
     */
    public static class GridItemDecoration extends RecyclerView.ItemDecoration{

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            WaterfallItemViewHolder holder = (WaterfallItemViewHolder) parent.getChildViewHolder(view);
            outRect.right = holder.getBounds().right;
            outRect.bottom = holder.getBounds().bottom;
        }
    }

    /**
     * Same offsets as the grid decoration; kept as a separate instance so refreshPageData can
     * remove one and add the other when switching modes.
     */
    public static class WaterfallItemDecoration extends RecyclerView.ItemDecoration{

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            WaterfallItemViewHolder holder = (WaterfallItemViewHolder) parent.getChildViewHolder(view);
            outRect.right = holder.getBounds().right;
            outRect.bottom = holder.getBounds().bottom;
        }
    }

    /**
     * Name of the tab at currentTabIndex, or null when the lookup throws, for example while the
     * index is -1 or tabs are not loaded.
     */
    public String getCurrentTabName() {
        try {
            return tabObject.getData().getItems().get(currentTabIndex).getName();
        } catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Central key routing. Every key press restarts the two-minute sleep timer and wakes the list.
     * Back with the tab bar visible scrolls to the top and returns focus step by step. Up and down
     * can be taken by the filter layout. With the filter page open, down, back and right move
     * between filter views and tabs; other unhandled keys shake the root view.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean retValue = true;
        int eventAction = event.getAction();
        int keyCode = event.getKeyCode();

        if (eventAction == KeyEvent.ACTION_DOWN) {
            sendDelayedMessage(1001, 2 * 60 * 1000);
            setSleepMode(false);
        }

        if (keyCode == KeyEvent.KEYCODE_BACK && eventAction == KeyEvent.ACTION_DOWN && tabIndicator != null && tabIndicator.getVisibility() == View.VISIBLE) {
            scrollToTop();
            hideBackToTop();
            if (tabIndicator.hasFocus()) { //tabIndicator获得焦点
                // Back on the tab bar first tries to reset it; only when that returns false does
                // the default handling run, which may close the activity.
                if (tabIndicator.reset()) {
                    retValue = true;
                } else {
                    retValue = super.dispatchKeyEvent(event);
                }
            } else {
                // With a filter tab, back from the list resets the filter layout, unless its
                // scroll animation is running, and returns focus to the tabs.
                if (hasFilterTab) {
                    Log.d(TAG, "dispatchKeyEvent back press");
                    if (filterLayout != null && filterLayout.getVisibility() == View.VISIBLE) {
                        if (filterLayout.isRunScrollAnimator()){
                            return retValue;
                        }
                        filterLayout.reset();
                    }
                    tabIndicator.requestFocus();
                    return retValue;
                }

                // Back from the list or other content goes to the tab bar; back from filter or
                // search also closes the filter page and resets the tabs.
                if (!searchView.hasFocus() && !filterView.hasFocus()) {
                    tabIndicator.requestFocus();
                    return retValue;
                }
                if (filterPage.getVisibility() == View.VISIBLE) {
                    filterPage.setVisibility(View.INVISIBLE);
                }
                tabIndicator.reset();
                tabIndicator.requestFocus();
                return retValue;
            }
        } else if (((keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP) && filterLayout != null && filterLayout.getVisibility() == View.VISIBLE && filterLayout.markKeyEvent())) {
            return retValue;
        } else {
            if (eventAction == KeyEvent.ACTION_DOWN && filterPage != null && filterPage.getVisibility() == View.VISIBLE) {
                // Down from the filter or search button enters the open filter page and swaps the
                // tab bar for the filter title.
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && (filterView.isFocused() || searchView.isFocused())) {
                    tabIndicator.setVisibility(View.INVISIBLE);
                    filterTitle.setVisibility(View.VISIBLE);
                    filterPage.requestFocus();
                    View focusedView = filterPage.getFocusView();
                    if (focusedView != null) {
                        focusedView.setSelected(true);
                    }

                    DeviceUtil2.playSoundEffect(AudioManager.FX_FOCUS_NAVIGATION_DOWN, filterPage);
                    return retValue;
                } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                    View focusView = filterPage.getFocusView();
                    if (focusView != null) {
                        focusView.setBackgroundDrawable(null);
                    }
                    filterView.setFocusable(true);
                    searchView.setFocusable(true);
                    filterView.requestFocus();
                    if (filterTitle.getVisibility() == View.VISIBLE) {
                        filterTitle.setVisibility(View.GONE);
                        tabIndicator.setVisibility(View.VISIBLE);
                    }
                    return retValue;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && filterView.isFocused()) {
                    tabIndicator.requestFocus();
                    return retValue;
                }
            }
            retValue = super.dispatchKeyEvent(event);
            // A key no view handled shakes the root, except while the tab bar has focus or the
            // list is flinging.
            if (!retValue && (tabIndicator == null || !tabIndicator.hasFocus()) && (recyclerView == null || recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_SETTLING)) {
                FocusAnimations.shake(rootView, event);
            }
        }
        return retValue;
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_MENU) {
            Log.i(TAG, "KEYCODE_MENU onKeyUp");
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Unregistered here and registered again in onResume, so no timer refresh arrives while
     * paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        FunDateTimer.INSTANCE.unregisterTimeRefreshObserver(timeObserver);
    }

    /**
     * Opens the filter page from an event. Ignored when a filter tab exists or the filter button
     * is missing or hidden. The list scrolls to the top, focus moves to the filter button, and
     * when the filter page is closed the list and error view are hidden and filter data is
     * requested.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShowFilterPageEvent event) {
        Log.d(TAG, "ShowFilterPageEvent called");
        if (hasFilterTab || filterView == null || filterView.getVisibility() != View.VISIBLE) {
            return;
        }

        scrollToTop();

        filterView.setFocusable(true);
        searchView.setFocusable(true);

        filterView.setSelected(true);
        filterView.requestFocus();

        if (filterView.getVisibility() == View.VISIBLE && filterPage.getVisibility() != View.VISIBLE) {
            recyclerView.setVisibility(View.GONE);
            setErrorViewVisible(false);

            reloadFilterData();
        }

        hideBackToTop();
    }

    /**
     * Resets the header offset that onScrolled keeps in step with the list, then the list itself.
     */
    private void scrollToTop() {
        if(scrollLayout.getScrollY() != 0) {
            scrollLayout.scrollTo(0, 0);
        }

        if (recyclerView != null) {
            recyclerView.resetScrollState();
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
        } catch (IllegalStateException e) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        // Starts the two-minute sleep countdown and wakes the list as if a key had been pressed.
        super.onResume();
        FunDateTimer.INSTANCE.registerTimeRefreshObserver(timeObserver);
        sendDelayedMessage(1001, 2 * 60 * 1000);
        setSleepMode(false);

        ReportManager.getInstance().refreshSession();
    }

    /**
     * Releases what the activity started: cached pages, both loaders, pending sleep messages, the
     * EventBus registration, the timer observer, the window background and waterfall item
     * reporting.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        pageCache.evictAll();
        if (tabLoader != null) {
            tabLoader.cancel();
        }
        if(pageLoader != null) {
            pageLoader.cancel();
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        EventBus.getDefault().unregister(this);
        FunDateTimer.INSTANCE.unregisterTimeRefreshObserver(timeObserver);
        getWindow().setBackgroundDrawable(null);

        if(waterfallLayoutManager != null) {
            waterfallLayoutManager.stopItemShowReport();
        }
    }

    /**
     * Only view types 5001 and 5003 are handled; their holders are cast to PosterItemHolder to
     * update the focus look.
     */
    @Override
    public void onFocusChange(View focused, BaseViewHolder holder, boolean hasFocus) {
        Log.d(TAG, "onFocusChange view:" + focused + ", hasFocus:" + hasFocus);
        switch (holder.getItemViewType()) {
            case 5001:
            case 5003:
                ((PosterItemHolder)holder).setFocusState(hasFocus);
                break;
        }
    }

    /**
     * Opens the clicked item. A disconnected network shows a toast and stops. Otherwise report
     * fields are set, with the position reset to the in-row index for waterfall items, and the
     * click is routed by item data type or holder type.
     */
    @Override
    public void onItemClick(View itemView, BaseViewHolder holder, int position) {
        Log.d(TAG, "onItemClick view:" + itemView + ", position:" + position);
        if(!DeviceUtil2.isNetworkConnected()){
            GlobalApplication.getInstance().showToastRes(R.string.networkdisconnect);
            return;
        }

        ReportManager.getInstance().refreshSession();
        ReportData.getInstance().setClickType("1");
        ReportData.getInstance().setTabName(getCurrentTabName());
        ReportData.getInstance().setPosition(String.valueOf(position));
        ReportData.getInstance().setTemplateId("7");//ott真正的模板号
        ReportData.getInstance().setBlockId(null);
        ReportData.getInstance().setBlockIndex(null);
        ReportData.getInstance().setExtra(null);

        if (holder instanceof WaterfallItemViewHolder) {
            if(isWaterfall) {
                ReportData.getInstance().setLabel((((WaterfallItemViewHolder) holder).getLabel()));
                ReportData.getInstance().setPosition(""+waterfallAdapter.getPositionWithInSection(position));
            }

            // Plain media items open through MediaClickHelper; renew items run the renew flow and
            // report the click only when it succeeds.
            Object itemData = ((WaterfallItemViewHolder)holder).getData2();
            if(itemData instanceof MediaExtend) {
                MediaClickHelper.doMediaClick(this, (MediaExtend) itemData, 3);
            } else if (holder instanceof RenewItem) {
                if(MediaClickHelper.doRenewClick((RenewItem) holder, position, waterfallAdapter, waterfallLayoutManager)) {
                    //会员续费
                    ReportData.getInstance().setTitle(GlobalApplication.getApplication().getString(R.string.renew_title));
                    ReportUtil.reportClick(ReportData.getInstance());
                    waterfallLayoutManager.startItemShowReport();
                }
            } else if(itemData instanceof RecommendFloorData.MediaData){
                    RecommendFloorData.MediaData data = (RecommendFloorData.MediaData) itemData;
                    MediaExtend extend = new MediaExtend();
                    extend.setAction_template(data.getAction_template());
                    extend.setMedia_id(data.getMedia_id());
                    extend.setTopic_id(data.getTopic_id());
                    extend.setMtype(data.getMtype());
                    MediaClickHelper.doMediaClick(this, extend, 3);
            } else if(itemData instanceof List) {
                if(holder instanceof CyclePosterItem) {
                    CyclePosterItem cycleItem = (CyclePosterItem) holder;
                    cycleItem.openMedia(this);
                } else if(holder instanceof NewsItem) {
                    NewsItem newsItem = (NewsItem) holder;
                    newsItem.openDetail(this);
                }
            }
        }
    }

    private String language;

    /**
     * Only records a new locale language; no views are rebuilt here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i(TAG, "onConfigurationChanged, newConfig:" + newConfig);
        String newlanguage = Locale.getDefault().getLanguage();
        if (!TextUtils.isEmpty(newlanguage) && !newlanguage.equals(language)) {
            Log.i(TAG, "onConfigurationChanged, change language");
            language = newlanguage;
        }
    }

    private void setSleepMode(boolean isSleep){
        if(recyclerView != null){
            recyclerView.setSleepMode(isSleep);
        }
    }

    /**
     * Replaces any pending message with the same code, so repeated key presses push the sleep
     * deadline back instead of queueing several.
     */
    public void sendDelayedMessage(int message, long delayMillis) {
        if (handler != null) {
            if (handler.hasMessages(message)) {
                handler.removeMessages(message);
            }
            handler.sendEmptyMessageDelayed(message, delayMillis);
        }
    }

    /**
     * Voice page turns go to the scene; a successful turn counts as user activity and restarts the
     * sleep timer.
     */
    @Override
    public boolean turnPage(int direction) {
        Log.d(TAG, "on xiri turnpage direction:" + direction);
        boolean ret = xiriScene.turnPage(direction);
        if(ret) {
            sendDelayedMessage(1001, 2 * 60 * 1000);
            setSleepMode(false);
        }

        return ret;
    }

    @Override
    public boolean supportFilter() {
        return filterSupported;
    }

    /**
     * Opens the filter page through the same path as the event, unless filtering is off or the
     * page is already shown.
     */
    @Override
    public void switchToFilter() {
        if(!filterSupported) {
            return;
        }
        if(filterPage == null || !filterPage.isShown()) {
            onEventMainThread(new ShowFilterPageEvent());
        }
    }

    @Override
    public List<RetrieveTabData.RetrieveTabItem> getTabData() {
        return tabItems;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Voice tab switch: without a filter tab the filter page is closed and the filter title
     * hidden. The list and tab bar are shown and focused, the list scrolls to the top, and the
     * selection moves only when it differs from position.
     */
    @Override
    public void switchTab(int position) {
        if (!hasFilterTab){
            if (filterPage != null && filterPage.getVisibility() == View.VISIBLE) {
                filterPage.setVisibility(View.INVISIBLE);
            }
            filterTitle.setVisibility(View.GONE);
            filterView.setFocusable(true);
            searchView.setFocusable(true);
        }
        recyclerView.setVisibility(View.VISIBLE);
        if (tabIndicator.getVisibility() != View.VISIBLE) {
            tabIndicator.setVisibility(View.VISIBLE);
        }
        tabIndicator.requestFocus();

        scrollToTop();
        hideBackToTop();

        if(tabIndicator.getSeletedTabIndex() != position) {
            tabIndicator.setCurrentItem(position, false);
        }
    }

    /**
     * Voice card clicks use the same path as remote clicks, network check and reporting included.
     */
    @Override
    public void clickCard(View view, BaseViewHolder holder, int position) {
        onItemClick(view, holder, position);
    }
}
