package tv.fun.orange.ui.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

import tv.fun.advert.bean.AdItemBean;
import tv.fun.orange.OrangeApplication;
import tv.fun.orange.R;
import tv.fun.orange.bean.ActionResultBean;
import tv.fun.orange.bean.HomeTabDataObject;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.commonres.widget.TvFocusListener;
import tv.fun.orange.commonres.widget.TvScrollLayout;
import tv.fun.orange.event.PullAnimEndEvent;
import tv.fun.orange.event.TabSelectionChangeEvent;
import tv.fun.orange.event.TabSelectionEvent;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.player.ui.PlayerAdvertManagerImpl;
import tv.fun.orange.task.HomeDataTask;
import tv.fun.orange.task.ITask;
import tv.fun.orange.task.LaunchTaskManager;
import tv.fun.orange.ui.dialog.BootAdvertDialog;
import tv.fun.orange.ui.dialog.ExitAppDialog;
import tv.fun.orange.ui.home.tab.TabManager;
import tv.fun.orange.ui.home.tab.TabManagerActivity;
import tv.fun.orange.ui.timeLock.childlock.ChildVIPManager;
import tv.fun.orange.ui.home.tabindicator.HomeTabAdapter;
import tv.fun.orange.ui.home.tabindicator.HomeTabLayoutManager;
import tv.fun.orange.widget.EntryManager;
import tv.fun.orange.widget.TvTabScroller;

/**
 * The launcher screen: a tab bar over a pager with one page per home tab. It loads the tab list
 * through the launch tasks, tells the pages when they are entered and left, and holds the state
 * that the pages ask about before they start to play (boot advert, full screen, floating adverts).
 */
public class HomeActivity extends BaseUMActivity {
    private static final String TAG = "HomeActivity";
    /** Posted by the recommend page when its player stops: no play for a while brings it back. */
    private static final int MSG_RESUME_PLAY = 1001;
    private static final long FLOAT_AD_SHOW_TIME = 5000L;

    private TvScrollLayout topLayout;
    private TvTabScroller tabScroller;
    private ViewPager viewPager;
    private ImageView floatAdView;
    private HomeTabAdapter tabAdapter;
    private HomePageAdapter pageAdapter;
    private List<HomeTabDataObject.TabData> tabs;
    private BaseFragment currentFragment;
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;
    private boolean fullScreen;
    /** Set while the screen is paused, so the pages do not start to play. */
    public boolean mPlayerPaused;
    private boolean floatAdShown;
    private boolean floatAdPlaying;
    private String mediaIdToPlay;
    /** The tab whose spotlight advert the pull shows; null when it shows the floating advert. */
    private String spotTab;
    private BootAdvertDialog bootAdDialog;
    private ExitAppDialog exitDialog;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_RESUME_PLAY && currentFragment instanceof BasePlayWaterfallFragment && !isPlayBlocked()) {
                ((BasePlayWaterfallFragment) currentFragment).startToPlay(0, true);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        topLayout = (TvScrollLayout) findViewById(R.id.home_top_layout);
        tabScroller = (TvTabScroller) findViewById(R.id.home_tab_scroller);
        viewPager = (ViewPager) findViewById(R.id.home_view_pager);
        floatAdView = (ImageView) findViewById(R.id.home_float_ad);
        HomeTopEntryManager.getInstance().bindViews((ViewGroup) findViewById(R.id.home_top_bar));
        GlobalDataManager.getInstance().requestActionData();
        GlobalDataManager.getInstance().loadOrangeConfig();
        GlobalDataManager.getInstance().loadMessages();
        GlobalDataManager.getInstance().loadGuessData();
        GlobalDataManager.getInstance().loadGuildAd();
        GlobalDataManager.getInstance().loadEprBrandAd();
        GlobalDataManager.getInstance().loadP2pConfig();
        // the Mine page's VIP vault tile opens the film library on its first OK once this entry is loaded
        ChildVIPManager.getInstance().loadVipEntry(null);
        // The home adverts load over the network on the caller's thread.
        GlobalApplication.getInstance().executeCommonTask(new Runnable() {
            @Override
            public void run() {
                GlobalDataManager.getInstance().requestHomeAdverts();
            }
        });
        tv.fun.orange.ui.businessActivies.FloatingActivitiesManager.getInstance().loadActivityData();

        tabScroller.setLayoutManager(new HomeTabLayoutManager(this));
        tabAdapter = new HomeTabAdapter(this);
        // The last tab opens the tab manager; TvTabScroller never turns the page for it.
        tabAdapter.setExtraItemEnabled(true);
        tabAdapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, BaseViewHolder holder, int position) {
                if (position == tabAdapter.getSelectedPosition()) {
                    startActivity(new Intent(HomeActivity.this, TabManagerActivity.class));
                }
            }
        });
        tabScroller.setOnFocusGainListener(new TvFocusListener.OnFocusGainListener() {
            @Override
            public void onFocusGain(int direction) {
                // Focus comes back to the bar: the page goes back to its top, below the bar, where
                // DOWN finds it. Posted: the page's focus is not cleared yet, and a page that then
                // moves focus (RetrieveWaterfallFragment) would move it inside the bar's own change;
                // a page that focus has entered again meanwhile keeps its place.
                tabScroller.post(new Runnable() {
                    @Override
                    public void run() {
                        if (currentFragment != null && tabScroller.hasFocus()) {
                            currentFragment.isPullAnimEnabled();
                        }
                    }
                });
            }
        });
        pageAdapter = new HomePageAdapter(getSupportFragmentManager());
        pageAdapter.setScrollLayout(topLayout);
        pageAdapter.setImageView((ImageView) findViewById(R.id.home_background));
        pageAdapter.setVisible(true);
        tabScroller.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                enterPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
                // A page holds back data that came while the pager slid; it shows it once settled.
                if (state == ViewPager.SCROLL_STATE_IDLE && currentFragment != null) {
                    currentFragment.tryResumeRefreshData();
                }
            }
        });

        mediaIdToPlay = getIntent().getStringExtra("media_id");
        EventBus.getDefault().register(this);
        tv.fun.orange.common.background.BackgroundHelper.getInstance().loadCommonBg();
        tv.fun.funactivity.FunActivity.getInstance().registActivityInfoReceiver(this);
        tv.fun.funactivity.FunActivity.getInstance().setOnActivityClickListener(new tv.fun.funactivity.FunActivity.OnActivityClickListener() {
            @Override
            public void onClick(String activity, String url) {
                // The dialog hands on its activity as JSON ("back" when it closes): its action
                // opens as the app's other activity entries do.
                if (!"back".equals(activity)) {
                    EntryManager.getInstance().handleAction(JSON.parseObject(activity, ActionResultBean.ActionResultData.class));
                }
            }

            @Override
            public void onShow(String url) {
            }
        });
        PlayerAdvertManagerImpl.loadFloatAdverts();

        HomeDataTask homeTask = LaunchTaskManager.getInstance().getHomeTask();
        homeTask.setCallback(new ITask.TaskCallback<HomeDataTask.ResultCode>() {
            @Override
            public void onTaskFinish(boolean success, HomeDataTask.ResultCode result) {
                Log.d(TAG, "home data loaded:" + success);
                if (!isFinishing()) {
                    // Online page data waits in TabManager: pages built from now on load it
                    // instead of the stored default, and a page already shown reloads.
                    boolean online = result != null && result.code != HomeDataTask.RESULT_REFRESH_DEFAULT;
                    pageAdapter.setVisible(!online);
                    showTabs();
                    Fragment page = pageAdapter.getFragmentAt(viewPager.getCurrentItem());
                    if (online && page instanceof BaseFragment) {
                        ((BaseFragment) page).loadData(false);
                    }
                }
            }
        });
        if (homeTask.isFinished() || HomeInitDataManager.getInstance().isTabInitialized()) {
            showTabs();
        }
        LaunchTaskManager.getInstance().getAdTask().setCallback(new ITask.TaskCallback<Object>() {
            @Override
            public void onTaskFinish(boolean success, Object result) {
                if (success && !isFinishing()) {
                    showBootAdvert();
                }
            }
        });
        LaunchTaskManager.getInstance().runAll();
        showBootAdvert();
    }

    /** Shows the boot advert once, when the ad task has its picture. */
    private void showBootAdvert() {
        if (bootAdDialog == null && LaunchTaskManager.getInstance().getAdTask().getCachedBitmap() != null) {
            bootAdDialog = BootAdvertDialog.getInstance(this);
            bootAdDialog.show();
        }
    }

    /** The tab manager changed the shown tabs. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabSelectionChange(TabSelectionChangeEvent event) {
        showTabs();
    }

    /** An item asked to open the tab of its type. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabSelection(TabSelectionEvent event) {
        for (int i = 0; tabs != null && i < tabs.size(); i++) {
            if (TextUtils.equals(event.type, tabs.get(i).getType())) {
                viewPager.setCurrentItem(i);
                return;
            }
        }
    }

    /**
     * The common background arrived: the screen shows it until a page sets its own. The helper
     * holds the bitmap only weakly, so it is taken on the loader's thread, while the loader still
     * holds it (a garbage collection before a main-thread delivery left the packaged app_bg).
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onCommonBgUpdate(tv.fun.orange.common.event.CommonBgUpdateEvent event) {
        final android.graphics.drawable.Drawable background = tv.fun.orange.common.background.BackgroundHelper.getDrawable2(this);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getWindow().setBackgroundDrawable(background);
            }
        });
    }

    /** Shows the tabs the user has chosen, and opens the default one. */
    private void showTabs() {
        List<HomeTabDataObject.TabData> displayed = TabManager.INSTANCE.getDisplayedTabData();
        if (displayed == null || displayed.isEmpty()) {
            return;
        }
        boolean changed = tabAdapter.updateTabs(displayed);
        if (!changed && tabs != null) {
            return;
        }
        tabs = displayed;
        pageAdapter.setTabs(displayed);
        viewPager.setAdapter(pageAdapter);
        int position = Math.max(0, Math.min(TabManager.INSTANCE.getDefaultFocusedTabIndex(), displayed.size() - 1));
        tabScroller.bindPager(viewPager, tabAdapter, position);
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                // The bar holds its shown tab as its selected one, which focus entering the bar
                // (UP from a page) goes to; without it the bar only marks a tab and takes none.
                tabScroller.setCurrentItem(viewPager.getCurrentItem());
                enterPage(viewPager.getCurrentItem());
            }
        });
    }

    /**
     * The pages that send the user home (key_reset) find it as it starts: on the default tab, or
     * on the tab they name (tab_type), its page entered afresh from the top.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra("key_reset", false) && tabs != null) {
            String tabType = intent.getStringExtra("tab_type");
            int position = tabType != null ? TabManager.INSTANCE.getIndexByType(tabType) : TabManager.INSTANCE.getDefaultFocusedTabIndex();
            position = Math.max(0, Math.min(position, tabs.size() - 1));
            if (currentFragment != null) {
                currentFragment.onExit(false);
                currentFragment = null;
            }
            viewPager.setCurrentItem(position);
            enterPage(position);
        }
    }

    private void enterPage(int position) {
        Fragment fragment = pageAdapter.getFragmentAt(position);
        if (!(fragment instanceof BaseFragment) || fragment == currentFragment) {
            return;
        }
        BaseFragment last = currentFragment;
        if (last != null) {
            last.onExit(false);
        }
        currentFragment = (BaseFragment) fragment;
        pageAdapter.setPrimaryFragment(fragment);
        currentFragment.onEnter(false, last, isBootAdShowing());
    }

    public Fragment getCurrentFragment() {
        return currentFragment != null ? currentFragment : pageAdapter.getPrimaryFragment();
    }

    public String getCurrentTabType() {
        if (tabs == null || viewPager.getCurrentItem() >= tabs.size()) {
            return null;
        }
        return tabs.get(viewPager.getCurrentItem()).getType();
    }

    public int getScrollState() {
        return scrollState;
    }

    public View getTabIndicatorView() {
        return tabScroller;
    }

    public View getTabBar() {
        return tabScroller;
    }

    /** Tints the bar over the pages with the colour of the page's background. */
    public void setTopBarColor(int color) {
        topLayout.setBackgroundColor(Color.argb(0x40, Color.red(color), Color.green(color), Color.blue(color)));
    }

    public void enterFullScreenMode() {
        fullScreen = true;
        topLayout.setVisibility(View.GONE);
    }

    public void exitFullScreenMode() {
        fullScreen = false;
        topLayout.setVisibility(View.VISIBLE);
    }

    public void enterPlayerFullScreen() {
        enterFullScreenMode();
    }

    public void exitPlayerFullScreen() {
        exitFullScreenMode();
    }

    public void onPlayerFullScreen() {
        enterFullScreenMode();
    }

    public void onPlayerWindowed() {
        exitFullScreenMode();
    }

    /** The pages are scrolled out while the bar over them is hidden and no player is full screen. */
    public boolean isScrolledOut() {
        return !fullScreen && topLayout.getVisibility() != View.VISIBLE;
    }

    public boolean isBootAdShowing() {
        return bootAdDialog != null && bootAdDialog.isShowing();
    }

    public boolean isFloatAdBlocked() {
        return floatAdPlaying;
    }

    public boolean isPlayBlocked() {
        return mPlayerPaused || floatAdPlaying || (exitDialog != null && exitDialog.isShowing());
    }

    public boolean isPreviewBlocked() {
        return isPlayBlocked();
    }

    public void postDelayedMessage(int what, long delayMillis) {
        handler.removeMessages(what);
        handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public void removeDelayedMessage(int what) {
        handler.removeMessages(what);
    }

    /** The media that the screen was opened with, given once to the page that plays first. */
    public String takeMediaIdToPlay() {
        String mediaId = mediaIdToPlay;
        mediaIdToPlay = null;
        return mediaId;
    }

    public boolean shouldShowRecommendFloatAd() {
        return !floatAdShown && PlayerAdvertManagerImpl.getFloatAdItem() != null;
    }

    public boolean canShowTabSpotAd(String tabType) {
        return !TextUtils.isEmpty(tabType) && OrangeApplication.isTabSpotAdPending(tabType);
    }

    /** Slides the page down to show the floating advert behind it. */
    public void playFloatingAdAnim() {
        floatAdShown = true;
        playPullAnim();
    }

    /** Slides the page down to show the tab's spotlight advert (the floating advert stays due). */
    public void playSpotAnim() {
        spotTab = getCurrentTabType();
        OrangeApplication.setTabShowSpotState(spotTab);
        playPullAnim();
    }

    private void playPullAnim() {
        floatAdPlaying = true;
        if (currentFragment != null) {
            currentFragment.startBasePullAnim();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPullAnimEnd(PullAnimEndEvent event) {
        AdItemBean item = spotTab != null && PlayerAdvertManagerImpl.spotlightAdvert != null
                ? PlayerAdvertManagerImpl.spotlightAdvert.getTabAdItem(spotTab) : PlayerAdvertManagerImpl.getFloatAdItem();
        spotTab = null;
        if (item != null) {
            floatAdView.setVisibility(View.VISIBLE);
            GlideImageLoader.loadPlainImage(this, floatAdView, item.getMaterial());
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                floatAdView.setVisibility(View.GONE);
                floatAdPlaying = false;
                if (currentFragment != null) {
                    currentFragment.restorePullAnim();
                }
            }
        }, FLOAT_AD_SHOW_TIME);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (fullScreen) {
                return super.dispatchKeyEvent(event);
            }
            if (exitDialog == null) {
                exitDialog = new ExitAppDialog(this);
                exitDialog.setExitAppDialogListener(new ExitAppDialog.ExitAppDialogListener() {
                    @Override
                    public void exitApp() {
                        finish();
                    }
                });
            }
            exitDialog.show();
            return true;
        }
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_MENU && currentFragment != null) currentFragment.onPreparePage();
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPlayerPaused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPlayerPaused = true;
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        tv.fun.funactivity.FunActivity.getInstance().unregistActivityInfoReceiver();
        tv.fun.funactivity.FunActivity.getInstance().onDestroy();
        LaunchTaskManager.getInstance().getHomeTask().setCallback(null);
        LaunchTaskManager.getInstance().getAdTask().setCallback(null);
        super.onDestroy();
    }
}
