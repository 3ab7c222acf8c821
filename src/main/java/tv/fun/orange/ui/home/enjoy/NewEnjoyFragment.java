/*
 * Shows a home tab's vertical list of recommended videos and plays one of them inline in a single
 * shared player view that is laid over the list. applyData receives a PlayListDataObject, drops
 * entries whose ids come back from the play-history lookup, and builds or refreshes the
 * EnjoyAdapter. Scrolling reposts a debounced runnable that sets currentPosition to the first
 * fully visible item and queues a START_PLAY message; FragmentHandler turns that message into
 * resetState, which asks the bound holder to start. Reaching the end of the list loads the next
 * page through LoadMoreObserver, and key presses or a finished video move focus to the next item.
 * currentPosition, scrolledToLast and pageIndex are shared between these paths.
 */
package tv.fun.orange.ui.home.enjoy;

import android.content.Intent;
import android.funsupport.v7.widget.RecyclerView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.orange.MediaClickHelper;
import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.bean.PlayListDataObject;
import tv.fun.orange.bean.SpecialMediaData;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.commonres.widget.ImageLoadScrollListener;
import tv.fun.orange.commonres.widget.LazyLoadRecyclerview;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.constants.MediaConstant;
import tv.fun.orange.constants.PlaybackState;
import tv.fun.orange.db.PlayHistoryManager;
import tv.fun.orange.event.FavoriteChangeEvent;
import tv.fun.orange.event.MenuFavChangeEvent;
import tv.fun.orange.menu.FunMenuConstant;
import tv.fun.orange.menu.MenuActivity;
import tv.fun.orange.player.AbsPlayerFrameLayout;
import tv.fun.orange.player.ui.PlayerFrameLayout;
import tv.fun.orange.report.ReportData;
import tv.fun.orange.report.ReportManager;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.ui.home.BaseFragment;
import tv.fun.orange.ui.home.GlobalDataManager;
import tv.fun.orange.ui.home.HomeActivity;
import tv.fun.orange.ui.home.tab.TabManager;
import tv.fun.orange.ui.special.VideoPlayerActivity;
import tv.fun.orange.utils.ApiUrls;
import tv.fun.orange.waterfall.WaterfallLayoutManager;

/**
 * 推荐页面
 */
public class NewEnjoyFragment extends BaseFragment<PlayListDataObject>
        implements LazyLoadRecyclerview.KeyEventDispatchListener, BaseViewHolder.OnFocusChangeListener,
        AbsPlayerFrameLayout.PlayerStatusListener, EnjoyAdapter.PlayerControlDispatch {

    private static final String TAG = "NewEnjoyFragment";
    /**
     * Message code for an auto-play start; cancelling pending START_PLAY messages cancels every
     * queued start at once.
     */
    public static final int START_PLAY = 1001;
    /**
     * Delay in milliseconds before the first auto-play after the adapter is created, after onStart
     * and after onEnter.
     */
    public static final int DELAY_START_PLAY = 2000;

    /* define view */
    private LazyLoadRecyclerview recyclerView;
    /**
     * Its first completely visible position decides which item counts as current.
     */
    private EnjoyFocusLayoutManager layoutManager;

    /**
     * Created in inflateRootView and bound to the looper of the thread that runs it; it carries
     * START_PLAY messages and playNextRunnable.
     */
    private FragmentHandler handler;
    /**
     * One player view for the whole list; getHomeTabIndex moves it over the current item before it
     * plays.
     */
    private PlayerFrameLayout playerLayout;
    /**
     * Read from playerLayout on the first getHomeTabIndex call and changed in place afterwards.
     */
    private RelativeLayout.LayoutParams playerLayoutParams;

    private EnjoyAdapter adapter;
    /**
     * The same list object is handed to the adapter and is changed in place by applyData, by the
     * rotation in onEnter and by the page append in LoadMoreObserver.
     */
    private PlayListDataObject playListData;
    private String tabUrl2;

    private int bottomPadding; //距离recycleview的底部能看到下一个屏幕 item 的高度

    private int wideWidth;
    private int wideHeight;
    private int smallMargin;
    private int largeMargin;

    /**
     * Picks which ids from the play-history list are dropped from it in applyData, so those items
     * stay in the list.
     */
    private Random random = new Random();
    /**
     * Adapter position of the item that plays or is about to play; updated by playNextRunnable and
     * reset to 0 by onEnter.
     */
    private volatile int currentPosition = 0;
    /**
     * Set by onStop while this is the activity's current fragment; onStart then reschedules play.
     */
    private volatile boolean wasStopped = false;
    /**
     * Set when loadNextPage starts a request; while it is true dispatchKeyEvent handles DPAD_DOWN
     * itself instead of letting the list scroll.
     */
    private volatile boolean scrolledToLast;
    /**
     * Page number for the next loadNextPage request; starts at 2 and rises only after a page has
     * been appended.
     */
    private int pageIndex = 2;

    //防止用户按滑动播放，统一在滑动停止的时候拉取播放
    private Runnable playNextRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs 1000 ms after the last scroll callback, because prepareRefreshData reposts it
            // on every onScrolled.
            Log.i(TAG, "playNextRunnable");
            //现在焦点在那个item,播放那个item
            int pos = layoutManager.findFirstCompletelyVisibleItemPosition();
            Log.d(TAG, "==playNextRunnable==pos:" + pos + "==cPos:" + currentPosition);
            // Play is rescheduled only when the first fully visible item has changed; if it is
            // still the same position nothing happens.
            if (pos != currentPosition) {
                currentPosition = pos;
                // Starts the newly visible item one second later and replaces any start that is
                // already queued.
                schedulePlay(1000);
                //如果滑倒了底部，准备读取下一页
                if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                        >= recyclerView.computeVerticalScrollRange()) {
                    // The list is at its end when the visible extent plus the scroll offset covers
                    // the whole range, for example 1080 + 3920 >= 5000.
                    loadNextPage();
                }
            }
        }
    };

    /**
     * Holds the fragment through a weak reference, so queued messages do not keep a dead fragment
     * alive; messages that arrive after the fragment is gone are dropped.
     */
    public static class FragmentHandler extends Handler {

        private WeakReference<NewEnjoyFragment> fragmentRef = null;

        public FragmentHandler(NewEnjoyFragment enjoyFragment) {
            fragmentRef = new WeakReference<NewEnjoyFragment>(enjoyFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            NewEnjoyFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case START_PLAY:
                    try {
                        // A start happens only while GlideImageLoader.enabledFlag is false;
                        // otherwise the message is consumed and is not retried here.
                        if (!GlideImageLoader.enabledFlag) {
                            fragment.resetState();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Stores the tab type under "tab_type", and onCreate reads it back from the arguments.
     */
    public static NewEnjoyFragment newInstance(String tabType) {
        Bundle args = new Bundle();
        args.putString("tab_type", tabType);
        NewEnjoyFragment fragment = new NewEnjoyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public NewEnjoyFragment() {
        super("", PlayListDataObject.class);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        Log.d(TAG, "onCreate [TabType:" + tabType + "] args:" + args);
        // tabType is replaced only when the arguments contain the key; otherwise the value set by
        // BaseFragment is kept.
        if (args != null) {
            if (args.containsKey("tab_type")) {
                tabType = args.getString("tab_type");
            }
            Log.d(TAG, "onCreate [TabType:" + tabType + "] after set args");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The check is needed because onEnter also registers, and EventBus throws when the same
        // subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void inflateRootView(LayoutInflater inflater) {
        // Creates the list, layout manager, player hookup, scroll listener and handler; every
        // other method that uses these fields depends on this having run first.
        rootView = inflater.inflate(R.layout.enjoy_home_waterfall_fragment_layout, null);

        recyclerView = (LazyLoadRecyclerview) rootView.findViewById(R.id.enjoy_inner_recyclerview);
        layoutManager = new EnjoyFocusLayoutManager(getActivity(), 1, false);

        // Before each scroll by the layout manager, the list switches to the collapsed top padding
        // in onBeforeScrollHide.
        layoutManager.setOnBeforeScrollListener(new WaterfallLayoutManager.OnBeforeScrollListener() {
            @Override
            public void onBeforeScroll() {
                onBeforeScrollHide();
            }
        });

        playerLayout = (PlayerFrameLayout) rootView.findViewById(R.id.enjoy_player);
        playerLayout.setPlayerStatusListener(this);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setKeyEventDispatchListener(this);
        bottomPadding = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_56px);
        // The layout manager reports the range of shown positions, and that range feeds the
        // recommendation-show report.
        layoutManager.setOnItemShowListener(new EnjoyLayoutManger.OnItemShowListener() {
            @Override
            public void itemShowPosition(int firstPosition, int endPosition) {
                reportShownItems(firstPosition, endPosition);
            }
        });

        recyclerView.setItemOffsets(0, 0, 0, bottomPadding);

        recyclerView.addOnScrollListener(new ImageLoadScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // When scrolling stops with position 0 or less as the first fully visible item,
                // the header layout is shown again and the list snaps to its very top if it can
                // still scroll up.
                if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if(NewEnjoyFragment.this.scrollLayout != null && layoutManager.findFirstCompletelyVisibleItemPosition() <= 0) {
                        NewEnjoyFragment.this.scrollLayout.onShow();
                        // View.canScrollVertically exists only from API level 14.
                        if(Build.VERSION.SDK_INT >= 14) {
                            if (NewEnjoyFragment.this.recyclerView.canScrollVertically(-1)) {
                                NewEnjoyFragment.this.recyclerView.scrollToPosition(0);
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Each scroll step restarts the one-second debounce of playNextRunnable.
                prepareRefreshData();
            }
        });

        handler = new FragmentHandler(this);

        wideWidth = ResourceCache.getCachedDimension(R.dimen.dimen_1122px);
        wideHeight = ResourceCache.getCachedDimension(R.dimen.dimen_630px);
        smallMargin = ResourceCache.getCachedDimension(R.dimen.dimen_115px);
        largeMargin = ResourceCache.getCachedDimension(R.dimen.dimen_200px);
    }

    /**
     * Debounces play selection: scroll callbacks at 0, 300 and 600 ms lead to a single run at 1600
     * ms.
     */
    public void prepareRefreshData() {
        handler.removeCallbacks(playNextRunnable);
        handler.postDelayed(playNextRunnable, 1000);
    }

    private void schedulePlay(int delay) {
        // Removing the pending message first means repeated calls restart the delay instead of
        // stacking several starts.
        if (handler.hasMessages(START_PLAY)) {
            handler.removeMessages(START_PLAY);
        }
        handler.sendEmptyMessageDelayed(START_PLAY, delay);
    }

    /*
    * 获取下一页视频数据
    * */
    private void loadNextPage() {
        String requestUrl = ApiUrls.enjoyUrl();
        // The flag is set before any response arrives, so the key handling for the end of the list
        // takes effect right away.
        scrolledToLast = true;

        Log.e(TAG, "==滑倒底部，设置标记==");
        Log.i(TAG, "totalNum:" + playListData.getData().size());
        Log.i(TAG, "mPageIndex:" + pageIndex);

        // The page number comes from pageIndex, and 50 is passed along with it to withPageParams.
        requestUrl = MediaConstant.withPageParams(requestUrl, pageIndex, 50);
        JsonLoadObserver observer = new NewEnjoyFragment.LoadMoreObserver(this, requestUrl);

        // The loader is shared and has one observer, so a request still in flight is cancelled and
        // replaced by this one.
        if (jsonLoader.isRunning()) {
            jsonLoader.cancel();
        }
        jsonLoader.setObserver(observer);
        jsonLoader.load(requestUrl);
    }


    /**
     * Receives the next page; only OnLoadResult does any work, and it holds the fragment weakly
     * like FragmentHandler does.
     */
    static class LoadMoreObserver implements JsonLoadObserver {

        private WeakReference<NewEnjoyFragment> fragmentRef = null;
        private String requestUrl = null;

        public LoadMoreObserver(NewEnjoyFragment fragment, String url) {
            this.fragmentRef = new WeakReference<NewEnjoyFragment>(fragment);
            this.requestUrl = url;
        }


        @Override
        public void OnLoadStart() {

        }

        @Override
        public void OnLoadEnd(StateCode stateCode) {

        }

        @Override
        public void OnLoadError(String url) {

        }


        @Override
        public boolean OnLoadResult(String url, String jsonStr) {
            final NewEnjoyFragment fragment = fragmentRef.get();
            if (fragment == null) {
                // When the fragment has been collected, the result is discarded.
                return false;
            }
            MediaConstant.removePageParams(url);
            Log.i(TAG, "onLoadResult page pageIndexFromUrl:" + MediaConstant.getPageNumber(url));

            PlayListDataObject pageDataObject = null;

            try {
                // A parse failure leaves pageDataObject null, and that case is rejected below.
                pageDataObject = JSON.parseObject(jsonStr, PlayListDataObject.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (pageDataObject == null) {
                Log.e(TAG, "OnLoadResult jsonObj is invalid!");
                return false;
            }

            // Only a retCode of "200" is accepted.
            if (!"200".equals(pageDataObject.getRetCode())) {
                Log.e(TAG, "OnLoadResult jsonObj is invalid!");
                return false;
            }

            final List<MediaExtend> items = pageDataObject.getData();
            // An empty page is rejected without changing pageIndex, so the next time the list
            // reaches its end the same page is requested again.
            if (items == null || items.size() <= 0) {
                Log.e(TAG, "OnLoadResult data is invalid!");
                return false;
            }

            // The append, the page index increment and the adapter notify are posted as a task so
            // that they run together on the main thread. oldSize is read before the append so that
            // the new rows can be identified. Example: 50 old items plus 50 new ones notifies the
            // range starting at 50 with count 50.
            GlobalApplication.getInstance().postTask(new Runnable() {
                @Override
                public void run() {
                    final int oldSize = fragment.playListData.getData().size();
                    fragment.playListData.getData().addAll(oldSize, items);
                    fragment.pageIndex++;
                    fragment.adapter.notifyItemRangeInserted(oldSize, items.size());
                }
            });

            // Returns true as soon as the task is posted, which is before the append has run.
            return true;
        }
    }


    /**
     * Returns false without changing anything when the fragment is detached or has no view, and
     * throws for any data type other than PlayListDataObject. Items whose ids appear in the list
     * from getPlayedIds are removed, except that when fewer than 6 items lie outside that list,
     * random ids are first dropped from it so that about 6 items survive. Example: 50 items with
     * 47 returned ids leave 3, so 3 random ids are dropped and 6 items remain. With 4 items and 4
     * ids, the size guard stops the drops and all 4 stay.
     */
    @Override
    public boolean applyData(Object object) {
        boolean handled = false;

        if (isDetached()) {
            Log.d(TAG, "onRefresh fragment is detached, return");
        } else if (rootView == null) {
            Log.d(TAG, "onRefresh fragment is not create view, return");
        } else {
            if (!(object instanceof PlayListDataObject)) {
                throw new IllegalArgumentException(TAG + ": OnRefresh data type not match, need ListDataObject, but data type is " + object.getClass());
            }
            showView();

            playListData = (PlayListDataObject) object;


            Log.d(TAG, "onRefresh: origin mData size  " + playListData.getData().size());
            List<String> list = PlayHistoryManager.getInstance().getPlayedIds("enjoy", "enjoy", playListData.getData());
            int removeSize = playListData.getData().size() - list.size();
            if (removeSize < 6) {
                int random_size = 6 - removeSize;
                for (int i = 0; i < random_size; i++) {
                    if (list.size() > 0) {
                        list.remove(random.nextInt(list.size()));
                    }
                }
            }

            for (Iterator<MediaExtend> iterator = playListData.getData().iterator(); iterator.hasNext(); ) {
                MediaExtend next = iterator.next();
                for (String id : list) {
                    if (next.getMedia_id().equals(id)) {
                        iterator.remove();
                        break;
                    }
                }
            }

            Log.d(TAG, "onRefresh: remove mData size " + playListData.getData().size());


            // The holder at the old position is stopped before the data under it changes.
            stopItemAt(currentPosition);
            // On the first call the adapter is built, listeners are attached, and play starts
            // after DELAY_START_PLAY. Later calls swap the data, jump back to the top, and send
            // START_PLAY at once only if the list has focus.
            if (adapter == null) {
                adapter = new EnjoyAdapter(getActivity(), playListData);
                adapter.setOnItemClickListener(new TvRecyclerView.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Log.i(TAG, "==mRecyclerView onItemClick, index:" + position);
                        //与广告条冲突，当有广告的时候，优先处理
                        if (playerLayout != null && playerLayout.isAdverting()) {
                            // A true result from checkEnterLandH5 consumes the click, so the video
                            // page does not open.
                            if (playerLayout.checkEnterLandH5()) {
                                return;
                            }
                        }

                        Intent intent = new Intent();
                        intent.setClass(GlobalApplication.getApplication(), VideoPlayerActivity.class);
                        // The activity is started from the application context, and Android
                        // requires FLAG_ACTIVITY_NEW_TASK for a start from a non-Activity context.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("media_id", playListData.getData().get(position).getMedia_id());
                        GlobalApplication.getApplication().startActivity(intent);

                    }
                });
                adapter.setPlayerControlDispatch(this);
                recyclerView.setAdapter(adapter);
                if (handler.hasMessages(START_PLAY)) {
                    handler.removeMessages(START_PLAY);
                }
                handler.sendEmptyMessageDelayed(START_PLAY, DELAY_START_PLAY);
            } else {
                adapter.setData(playListData);
                adapter.notifyDataSetChanged();
                resetScrollToTop();
                // Posted to the view's queue, so the focus check runs after the refresh call has
                // returned.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "onRefresh: mRecyclerView notifyDataSetChanged");
                        if (recyclerView.hasFocus()) {
                            Log.d(TAG, "onRefresh: mRecyclerView notifyDataSetChanged play");
                            handler.sendEmptyMessage(START_PLAY);
                        }
                    }
                });
            }

            onReady();

            tabUrl2 = TabManager.INSTANCE.getTabDataByType(tabType).getUrl();

            handled = true;
        }


        return handled;
    }

    /**
     * Despite its name, this places playerLayout over the first completely visible item. Left is
     * the item's x, and top is the item's y plus the list's top margin; for example, y 24 with
     * margin 200 gives 224. When there is no data, the cached params are applied unchanged. A
     * negative position returns without applying them.
     */
    public void getHomeTabIndex() {
        if (playerLayoutParams == null) {
            playerLayoutParams = (RelativeLayout.LayoutParams) playerLayout.getLayoutParams();
        }
        if (playListData != null && playListData.getData() != null) {
            int firstCompleteVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
            Log.i(TAG, "====firstCompleteVisibleItemPosition:" + firstCompleteVisibleItemPosition);

            if (firstCompleteVisibleItemPosition < 0) {
                return;
            }
            View firstPosition = layoutManager.findViewByPosition(firstCompleteVisibleItemPosition);

            int leftMargin = (int) firstPosition.getX();
            int topMargin = (int) firstPosition.getY();
            playerLayoutParams.leftMargin = leftMargin;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            playerLayoutParams.topMargin = topMargin + params.topMargin;
        }

        playerLayout.setLayoutParams(playerLayoutParams);
    }

    //数据加载完毕
    private void onReady() {

    }

    private void showView() {
        Log.d(TAG, "showView: ");
        if (recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.v(TAG, "onResume");


        ((HomeActivity) getActivity()).isActivityBg = false;

        if (playerLayout != null) {
            playerLayout.pause();
        }

        // When a visible player fails to restart, it is hidden, the item is stopped, and a fresh
        // start is queued two seconds later.
        if (playerLayout != null) {
            playerLayout.setActBg(false);
            if (playerLayout.getVisibility() == View.VISIBLE) {
                if (!playerLayout.start()) {
                    playerLayout.setVisibility(View.GONE);
                    stopItemAt(currentPosition);
                    schedulePlay(2000);
                }
            }
        }
    }

    @Override
    public void onPause() {
        Log.v(TAG, "onPause");
        super.onPause();
        ((HomeActivity) getActivity()).isActivityBg = true;
        if (playerLayout != null) {
            playerLayout.setActBg(true);
            // When pausing fails, playback is stopped completely and the player is hidden.
            if (!playerLayout.pause()) {
                stopToPlay();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "onStart");

        HomeActivity activity = (HomeActivity) getActivity();
        if (activity != null) {
            // Play is rescheduled only for the tab currently shown and only after an earlier
            // onStop.
            if (activity.getCurrentFragment() == this) {
                if (wasStopped) {
                    if (handler.hasMessages(START_PLAY)) {
                        handler.removeMessages(START_PLAY);
                    }
                    handler.sendEmptyMessageDelayed(START_PLAY, DELAY_START_PLAY);
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
        HomeActivity activity = (HomeActivity) getActivity();
        if (activity != null) {
            // Only the current tab records the stop and drops its pending start.
            if (activity.getCurrentFragment() == this) {
                wasStopped = true;
                if (handler != null) {
                    if (handler.hasMessages(START_PLAY)) {
                        handler.removeMessages(START_PLAY);
                    }
                }
            }
        }
    }

    @Override
    public boolean onEnter(boolean forward, BaseFragment<PlayListDataObject> f, boolean fromBottom) {
        if (!super.onEnter(forward, f, fromBottom)) {
            return false;
        }
        Log.d(TAG, "onEnter");
        if (isRefreshed() && playListData != null) {
            Log.d(TAG, "onEnter: try change");
            for (int i = 0; i < 6; i++) {
                MediaExtend mediaExtend = playListData.getData().get(0);
                playListData.getData().remove(0);
                playListData.getData().add(mediaExtend);
            }
            adapter.setData(playListData);
            adapter.notifyDataSetChanged();
            resetScrollToTop();
            currentPosition = 0;
        }
        if (handler.hasMessages(START_PLAY)) {
            handler.removeMessages(START_PLAY);
        }
        handler.sendEmptyMessageDelayed(START_PLAY, DELAY_START_PLAY);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        onHide();

        return true;
    }

    @Override
    public void onExit(boolean forward) {
        super.onExit(forward);
        Log.d(TAG, "onExit");

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (playerLayout != null) {
            stopToPlay();
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }


        onShow();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Resumes Glide loading and then reloads the posters of the attached holders.
     */
    private Runnable checkImageRunnable = new Runnable() {
        @Override
        public void run() {
            GlideImageLoader.resumeLoading();
            loadLocalDefaultData();
        }
    };

    private Runnable recycleImageRunnable = new Runnable() {
        @Override
        public void run() {
            recycleVisibleImages();
        }
    };

    @Override
    public void onShow() {
        if (isRefreshed()) {
            GlobalApplication.getInstance().getMainHandler().removeCallbacks(checkImageRunnable);
            GlobalApplication.getInstance().getMainHandler().removeCallbacks(recycleImageRunnable);
            GlobalApplication.getInstance().getMainHandler().post(recycleImageRunnable);
        }
    }

    @Override
    public void onHide() {
        if (isRefreshed()) {
            GlobalApplication.getInstance().getMainHandler().removeCallbacks(recycleImageRunnable);
            GlobalApplication.getInstance().getMainHandler().removeCallbacks(checkImageRunnable);
            // The poster reload runs 430 ms later, unless onShow or another onHide call cancels it
            // first.
            GlobalApplication.getInstance().getMainHandler().postDelayed(checkImageRunnable, 430);
        }
    }

    public void loadLocalDefaultData() {
        Log.d(TAG, "checkItemsImage:" + getTabType());
        if (recyclerView != null && layoutManager != null) {
            // Nothing is reloaded while GlideImageLoader.enabledFlag is true.
            if (GlideImageLoader.enabledFlag) {
                return;
            }
            int childCount = layoutManager.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = layoutManager.getChildAt(i);
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(childAt);
                if (viewHolder != null && viewHolder instanceof EnjoyHolder) {
                    ((EnjoyHolder) viewHolder).reloadPoster();
                }
            }
        }
    }

    /**
     * Asks every attached EnjoyHolder to release its poster image; other holder types are skipped.
     */
    private void recycleVisibleImages() {
        Log.d(TAG, "recycleItemsImage:" + getTabType());
        if (recyclerView != null && layoutManager != null) {
            int childCount = layoutManager.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = layoutManager.getChildAt(i);
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(childAt);
                if (viewHolder != null && viewHolder instanceof EnjoyHolder) {
                    ((EnjoyHolder) viewHolder).recyclePoster();
                }
            }
        }
    }

    @Override
    public boolean shouldKeepBackground() {
        return super.shouldKeepBackground();
    }

    @Override
    public void onFocusChange(View v, BaseViewHolder holder, boolean gainFocus) {

    }

    /**
     * When the list has focus and the current item's action template is an anchor or a topic,
     * report data is reset and flushed, and the menu opens with type -1 and that item. In every
     * other case the menu opens with type 4 and fun_logcat_data set to 1.
     */
    @Override
    public void onPreparePage() {
        super.onPreparePage();
        if (recyclerView != null && recyclerView.hasFocus()) {
            if (adapter != null) {
                MediaExtend mediaItem = adapter.getItem(currentPosition);
                if (mediaItem != null) {

                    ReportData.getInstance().reset();
                    ReportManager.getInstance().flush();
                    ReportData.getInstance().setReportKey("");
                    String action_template = mediaItem.getAction_template();
                    if (MediaConstant.isAnchorOrTopic(action_template)) {
                        FunMenuConstant.MediaExtendLimtParcelable parcelable = FunMenuConstant.toParcelable(mediaItem);

                        Intent intent = new Intent(getActivity(), MenuActivity.class);
                        intent.putExtra("fun_menu_type", -1);
                        intent.putExtra("fun_media_data", parcelable);
                        startActivity(intent);
                        return;
                    }
                }
            }
        }
        Intent menuIntent = new Intent(getActivity(), MenuActivity.class);
        menuIntent.putExtra("fun_menu_type", 4);
        menuIntent.putExtra("fun_logcat_data", 1);
        startActivity(menuIntent);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMenuFavChange(MenuFavChangeEvent event) {
        Log.d(TAG, "onMenuFavChange mCurrentPosistion=" + currentPosition
                + " favId=" + event.getFavId()
                + " action=" + event.getActionTemplate()
                + " op=" + event.getOpType()
        );
        if (recyclerView == null) {
            return;
        }
        if (adapter == null) {
            return;
        }
        if (event.isValidEvent() && "vplay".equalsIgnoreCase(event.getActionTemplate())) {
            boolean matchFav = false;
            if (event.isDeleteAll()) {
                matchFav = true;
            } else {
                MediaExtend mediaItem = adapter.getItem(currentPosition);
                matchFav = mediaItem != null && mediaItem.getMedia_id().equalsIgnoreCase(event.getFavId());
            }
            if (matchFav) {
                EnjoyHolder holder = (EnjoyHolder) recyclerView.findViewHolderForAdapterPosition(currentPosition);
                if (holder != null) {
                    holder.updateFavStatus(!event.isDeleteOperator());
                } else {
                    adapter.notifyItemChanged(currentPosition);
                }
            }
        }
    }

    @Override
    public void startToPlay(SpecialMediaData mediaItem, String anchorTemplate) {
        Log.d(TAG, "==startToPlay: " + currentPosition);
        getHomeTabIndex();
        playerLayout.setVisibility(View.VISIBLE);
        playerLayout.setShowProgress();
        playerLayout.playSpecial(mediaItem, anchorTemplate);
    }

    @Override
    public void stopToPlay() {
        Log.d(TAG, "==stopToPlay: ");
        playerLayout.stopPlayback(true);
        playerLayout.setVisibility(View.GONE);
        stopItemAt(currentPosition);
    }

    @Override
    public void resetState() {
        Log.d(TAG, "play: mCurrentPosistion" + currentPosition);
        try {
            if (pullAnimRunning) {
                Log.d(TAG, "==play 聚光灯浮层广告展示中，不播放==");
                return;
            }
            if (!isEntered()) {
                Log.d(TAG, "==startToPlay no Enter==");
                return;
            }
            if (getActivity() instanceof HomeActivity) {
                if (isEntered()) {
                    HomeActivity homeActivity = (HomeActivity) getActivity();
                    if (homeActivity.canShowTabSpotAd(tabType)) {
                        Log.d(TAG, "==play 自动播放前检测到有聚光灯广告==");
                        stopToPlay();

                        if (handler.hasMessages(START_PLAY)) {
                            handler.removeMessages(START_PLAY);
                        }

                        pullAnimRunning = true;
                        homeActivity.playSpotAnim();
                        return;
                    }
                }
            }
            if (adapter != null) {
                EnjoyHolder holder = (EnjoyHolder) recyclerView.findViewHolderForAdapterPosition(currentPosition);
                if (holder != null) {
                    Log.d(TAG, "play: ");
                    holder.startPlay();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Cancels any pending start first, so a queued START_PLAY cannot restart the item being
     * stopped. The holder is looked up by layout position here, while resetState looks it up by
     * adapter position. Exceptions are caught and only printed.
     */
    public void stopItemAt(int index) {
        Log.d(TAG, "stop: position " + index);
        if (handler.hasMessages(START_PLAY)) {
            handler.removeMessages(START_PLAY);
        }
        try {
            if (adapter != null) {
                EnjoyHolder holder = (EnjoyHolder) recyclerView.findViewHolderForLayoutPosition(index);
                if (holder != null) {
                    holder.stopPlay();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FavoriteChangeEvent event) {
        try {
            refreshVisibleTags();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each child view is expected to carry its EnjoyHolder as the view tag; views with a null tag
     * are skipped.
     */
    public void refreshVisibleTags() {
        //更新所有当前显示条目的收藏、点赞状态
        int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = recyclerView.getChildAt(i);
            EnjoyHolder tag = (EnjoyHolder) view.getTag();
            if (tag != null) {
                tag.refreshZanStatus();
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.d(TAG, "==dispatchKeyEvent==" + "pos:" + currentPosition + "==scrolledToLast:" + scrolledToLast);
        //滑走，停止播放
        if (playerLayout.getVisibility() == View.VISIBLE && ((event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) ||
                (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && currentPosition > 0))) {
            // Stops playback before focus leaves the item, but not after loadNextPage, because the
            // branch below then handles the move itself.
            if (recyclerView.hasFocus() && !scrolledToLast) {
                stopToPlay();
            }
        }

        // After loadNextPage the list is not allowed to scroll by itself: both the press and the
        // release of DOWN are consumed, and the press advances through onPlayComplete. For
        // example, at position 49 of 50, pressing DOWN scrolls position 50 to the top once the
        // page has been appended.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && recyclerView.hasFocus() && playListData != null
                && playListData.getData() != null && currentPosition < playListData.getData().size() && scrolledToLast) {
            Log.d(TAG, "==滑到底了，并且下一页加载完成，下移到下一个item==");
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                onPlayComplete();
            }
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && recyclerView.hasFocus() && playListData != null
                && playListData.getData() != null && currentPosition < playListData.getData().size() && scrolledToLast) {
            Log.d(TAG, "==移到底部后向上，重置滑到底部标记==");
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                scrolledToLast = false;
                stopToPlay();
            }
        }
        return false;
    }

    /**
     * When PlaybackState reports playing, the current item is started again through resetState.
     * Otherwise the player stops, the next item is scrolled to the top with offset 0, and a posted
     * task gives that item focus once its holder exists. currentPosition itself is not changed
     * here.
     */
    private void onPlayComplete() {
        Log.d(TAG, "==playComplete==" + currentPosition);
        if (PlaybackState.isPlaying()) {
            resetState();
        } else {
            if (scrolledToLast) {
                scrolledToLast = false;
            }
            stopToPlay();
            layoutManager.scrollToPositionWithOffset(currentPosition + 1, 0);
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(currentPosition + 1);
                    if (holder != null && recyclerView.hasFocus()) {
                        holder.itemView.requestFocus();
                    }
                }
            });
        }
    }


    /**
     * 推荐位播放展示上报
     */
    public void reportShownItems(int first, int last) {
        if (adapter == null) {
            return;
        }
        //重置上报信息
        ReportManager.getInstance().flush();
        ReportData reportData = new ReportData();
        reportData.setPreviousKey(ReportData.getInstance().getCurrentKey());
        try {
            StringBuffer buffer = new StringBuffer();
            Log.d(TAG, "fromPosition:" + first + ", endPosition:" + last);
            for (int i = first; i <= last; i++) {
                MediaExtend item = adapter.getItem(i);
                if (item != null) {

                    reportData.setSource(item.getSource());
                    String actionId = MediaClickHelper.resolveActionId(item.getAction_template(), item);
                    if (!TextUtils.isEmpty(actionId)) {
                        buffer.delete(0, buffer.length());

                        if (!item.isRecommendShow()) {
                            buffer.append(item.getAction_template());
                            buffer.append(":" + actionId);
                            buffer.append(":" + item.getStp());
                            buffer.append(":" + item.getMtype() + "_");
                            item.setRecommendShow(true);
                        }

                        String recommendStr = buffer.toString();
                        if (!TextUtils.isEmpty(recommendStr)) {
                            ReportUtil.reportRecommendShowValues(reportData, "0", "", recommendStr);
                        }
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean playerComplete() {
        onPlayComplete();
        return true;
    }

    @Override
    public void playerWantHighClarity(String reason) {
    }

    @Override
    public void playerExit() {
    }

    @Override
    public void playerToPlay(String reason, int episode, int position) {
    }

    @Override
    public void playerNoAuthority(int episode, String reason) {
    }

    @Override
    public void playerPayToSkipAd(String mid) {
    }

    @Override
    public void playerError() {
    }

    @Override
    public void playerOnPrepare() {
        if (!playerLayout.isAdverting()) {
            HomeActivity homeActivity = (HomeActivity) getActivity();
            if (homeActivity != null) {
                if (homeActivity.mPauseByPeak) {
                    playerLayout.pause();
                    return;
                } else {
                    int i = PlaybackState.retryCount.get();
                    homeActivity.showTriggerWindow(GlobalDataManager.getInstance().getTriggerActionData(i));
                }
            }
        }
    }

    @Override
    public void playerAdPosition(String lastAdMediaId, String lastAdEpisodeId, AbsPlayerFrameLayout.AdIndexState adIndexState) {
    }

    @Override
    public void playerChangeToWindow() {
    }

    @Override
    public void onFirstFrame() {
        Log.d(TAG, "onFirstFrame: ");
    }


    @Override
    public void onReset() {
        if (recyclerView != null && recyclerView.getPaddingTop() != ResourceCache.getCachedDimension(R.dimen.dimen_24px)) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            params.topMargin = ResourceCache.getCachedDimension(R.dimen.dimen_200px);
            recyclerView.setPadding(recyclerView.getPaddingLeft(), ResourceCache.getCachedDimension(R.dimen.dimen_24px), recyclerView.getPaddingRight(), ResourceCache.getCachedDimension(R.dimen.dimen_100px));
            layoutManager.setItemOffset(0);
            recyclerView.scrollBy(0, ResourceCache.getCachedDimension(R.dimen.dimen_200px));
            getHomeTabIndex();
            Log.e(TAG, "==onToolBarShow====");
        }
    }

    public void resetScrollToTop() {
        // Restores the expanded layout first, then jumps to position 0.
        onReset();
        recyclerView.scrollToPosition(0);
    }

    /**
     * The reverse of onReset: margin 0, top padding and item offset set to dimen224px, and the
     * header layout is told it is about to hide. This runs only once per switch, because it checks
     * the padding first.
     */
    public void onBeforeScrollHide() {
        if (recyclerView.getPaddingTop() != dimen224px) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            params.topMargin = 0;
            recyclerView.setPadding(recyclerView.getPaddingLeft(), dimen224px, recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
            layoutManager.setItemOffset(dimen224px);
            if(scrollLayout != null) {
                scrollLayout.beforeHide();
            }
        }
    }
}
