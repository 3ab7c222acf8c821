/*
 * Hosts a vertically scrolling waterfall list inside a home tab fragment. inflateRootView builds
 * the RecyclerViewExt, the WaterfallSectionAdapter and a ScrollLayoutManager; applyData later
 * checks the data type, feeds the data to the adapter, binds it with WaterfallBinder and restores
 * focus. Scroll state drives image loading (paused while settling, reset shortly after idle) and
 * the visibility of scrollLayout and the back-to-top image. Every instance shares one static
 * RecycledViewPool whose per-type limits are set once at class load. Enter/exit calls post
 * checkImagesTask or recycleImagesTask on the main handler to resume or pause item images, and
 * onPreparePage opens a MenuActivity chosen from the focused item.
 */
package tv.fun.orange.ui.home;

import android.funsupport.v7.widget.RecyclerViewHelper;
import android.content.Intent;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;

import tv.fun.orange.OrangeApplication;
import tv.fun.orange.R;
import tv.fun.orange.bean.IWaterfallDataObject;
import tv.fun.orange.bean.IWaterfallRowObject;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.utils.DevicesStrategy;
import tv.fun.orange.commonres.widget.TvFocusListener;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.commonres.widget.recyclerview.RecyclerViewExt;
import tv.fun.orange.constants.MediaConstant;
import tv.fun.orange.menu.FunMenuConstant;
import tv.fun.orange.menu.MenuActivity;
import tv.fun.orange.report.ReportData;
import tv.fun.orange.report.ReportManager;
import tv.fun.orange.waterfall.WaterfallBinder;
import tv.fun.orange.waterfall.WaterfallLayoutManager;
import tv.fun.orange.waterfall.layout.WaterfallSpanSizeLookup;
import tv.fun.orange.waterfall.item.GroupHolder;
import tv.fun.orange.waterfall.item.PosterItemHolder;
import tv.fun.orange.waterfall.item.WaterfallItemViewHolder;
import tv.fun.orange.waterfall.item.verticalplay.VerticalPlayItem;

/**
 * Incoming data is checked at runtime against dataClass2 in applyData; the item class is only
 * handed on to the adapter.
 */
public abstract class BaseWaterfallFragment<WaterfallData extends IWaterfallDataObject<WaterfallRow>, WaterfallRow extends IWaterfallRowObject<WatefallItem>, WatefallItem>
        extends BaseFragment<WaterfallData> implements BaseViewHolder.OnFocusChangeListener {

    private static final String LOG_TAG = "BaseWaterfallFragment";

    protected RecyclerViewExt recyclerView;

    /**
     * Kept so applyData can reject data of the wrong class and so the adapter can be built with
     * the same class object.
     */
    private Class<WaterfallData> dataClass2;
    private Class<WatefallItem> itemClass;

    protected WaterfallSectionAdapter<?, ?, ?> adapter;
    protected WaterfallLayoutManager layoutManager;

    /**
     * Gates the image pause/resume scheduling in onHide and onShow; when false, neither task is
     * posted.
     */
    protected boolean preloadEnabled = true;

    /**
     * Static, so view holders released by one tab's list can be reused by another tab's list; on
     * low-memory devices clearScrap and onStop empty it.
     */
    protected static RecyclerView.RecycledViewPool sharedRecycledViewPool = new RecyclerView.RecycledViewPool();

    protected ItemOffsetDecoration itemDecoration;

    // On low-memory devices these view types are not kept in the shared pool.
    static {
        // A limit of 0 stops holders of that type from being kept at all; type 3001 is capped only
        // on the low-memory branch and otherwise keeps the pool's default limit.
        if (DevicesStrategy.isLowMemoryDevice()) {
            sharedRecycledViewPool.setMaxRecycledViews(5001, 0);
            sharedRecycledViewPool.setMaxRecycledViews(4001, 0);
            sharedRecycledViewPool.setMaxRecycledViews(2003, 0);
            sharedRecycledViewPool.setMaxRecycledViews(2101, 0);
            sharedRecycledViewPool.setMaxRecycledViews(2008, 0);
            sharedRecycledViewPool.setMaxRecycledViews(2004, 0);
            sharedRecycledViewPool.setMaxRecycledViews(3001, 0);
        } else {
            sharedRecycledViewPool.setMaxRecycledViews(5001, 4);
            sharedRecycledViewPool.setMaxRecycledViews(4001, 6);
            sharedRecycledViewPool.setMaxRecycledViews(2003, 3);
            sharedRecycledViewPool.setMaxRecycledViews(2101, 2);
            sharedRecycledViewPool.setMaxRecycledViews(2008, 3);
            sharedRecycledViewPool.setMaxRecycledViews(2004, 2);
        }
    }

    public BaseWaterfallFragment(String tabType, Class<WaterfallData> dataClass, Class<WatefallItem> itemClass) {
        super(tabType, dataClass);
        this.dataClass2 = dataClass;
        this.itemClass = itemClass;
    }

    /**
     * Overridable hook that must assign rootView, because inflateRootView looks the recycler up
     * through rootView right after calling it.
     */
    protected View inflateLayout(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.app_home_waterfall_fragment_layout, null);
        return rootView;
    }

    @Override
    public void inflateRootView(LayoutInflater inflater) {
        inflateLayout(inflater);
        recyclerView = (RecyclerViewExt) rootView.findViewById(R.id.inner_recyclerview);
        recyclerView.setBlockFocusOutDirections(View.FOCUS_RIGHT, View.FOCUS_LEFT);
        recyclerView.setRecycledViewPool(sharedRecycledViewPool);
        recyclerView.setHasFixedSize(true);
        // With no item animator, the notifyDataSetChanged in applyData redraws rows immediately
        // instead of animating them.
        recyclerView.setItemAnimator(null);
        recyclerView.setRememberFocus(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int state) {

                // While a BasePlayWaterfallFragment's play list holds focus, only the idle-state
                // return-to-top check runs: images are not paused or reset, the back-to-top image
                // is left alone and onScrollStateChanged2 is not called.
                if (BaseWaterfallFragment.this instanceof BasePlayWaterfallFragment && ((BasePlayWaterfallFragment) BaseWaterfallFragment.this).isPlayListFocused()) {
                    Log.d(BaseWaterfallFragment.LOG_TAG, "video play list view has focus, not scroll");

                    if (state == RecyclerView.SCROLL_STATE_IDLE) {
                        Log.e(LOG_TAG, "==onScrollStateChanged==scrollY:" + BaseWaterfallFragment.this.recyclerView.getScrolledY() + "==firstItem:" + layoutManager.findFirstVisiblePosition());
                        // scrollLayout comes back only once the list is at its top: first visible
                        // position 0 or less, or on API 14+ unable to scroll further up. A
                        // non-zero scrolled offset is snapped to position 0 first.
                        if (scrollLayout != null && (scrollLayout.getVisibility() != View.VISIBLE && (layoutManager.findFirstVisiblePosition() <= 0 || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && !BaseWaterfallFragment.this.recyclerView.canScrollVertically(-1))))) {
                            if (BaseWaterfallFragment.this.recyclerView.getScrolledY() != 0) {
                                BaseWaterfallFragment.this.recyclerView.scrollToPosition(0);
                            }

                            scrollLayout.setVisibility(View.VISIBLE);
                            scrollLayout.onShow();
                        }
                    }
                } else {
                    hideBackToTop();

                    // A fling pauses Glide loading and hides scrollLayout until the list comes to
                    // rest.
                    if (state == RecyclerView.SCROLL_STATE_SETTLING) {
                        GlideImageLoader.pauseLoading();
                        if (scrollLayout != null && scrollLayout.getVisibility() == View.VISIBLE) {
                            scrollLayout.setVisibility(View.INVISIBLE);
                            scrollLayout.onHide();
                        }
                    } else if (state == RecyclerView.SCROLL_STATE_IDLE) {
                        ViewConfiguration vc = ViewConfiguration.get(getContext());
                        // Shows back-to-top when the bottom of the visible window is within the
                        // overfling distance of the end, e.g. extent 1000 + offset 1990 +
                        // overfling 12 = 3002 ≥ range 3000.
                        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                                + vc.getScaledOverflingDistance() >= recyclerView.computeVerticalScrollRange()) {
                            showBackToTop();
                        }
                        // Loading resets only if the list is still idle 120 ms later, so a new
                        // scroll started within that window keeps loading paused.
                        GlobalApplication.getInstance().getMainHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (BaseWaterfallFragment.this.recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                                    GlideImageLoader.resetLoader();
                                }
                            }
                        }, 120);

                        Log.e(LOG_TAG, "==onScrollStateChanged==scrollY:" + BaseWaterfallFragment.this.recyclerView.getScrolledY() + "==firstItem:" + layoutManager.findFirstVisiblePosition());
                        if (scrollLayout != null && (scrollLayout.getVisibility() != View.VISIBLE && (layoutManager.findFirstVisiblePosition() <= 0 || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && !BaseWaterfallFragment.this.recyclerView.canScrollVertically(-1))))) {
                            if (BaseWaterfallFragment.this.recyclerView.getScrolledY() != 0) {
                                BaseWaterfallFragment.this.recyclerView.scrollToPosition(0);
                            }
                            scrollLayout.setVisibility(View.VISIBLE);
                            scrollLayout.onShow();
                        }
                    }
                    // Subclass hook, reached for every state change except while the play list has
                    // focus.
                    onScrollStateChanged2(state);
                }
            }
        });

        adapter = new WaterfallSectionAdapter<>(this, dataClass2, itemClass);
        adapter.setWaterfallPageType(MediaConstant.PageType.HOME);
        adapter.setOnItemClickListener(new ItemClickListener(getActivity()));
        adapter.setOnFocusChangeListener(this);
        // The override gives view types 3001 and 3002 a negative bottom scroll offset of
        // dimen_60px; every other type uses the base offset.
        layoutManager = new ScrollLayoutManager(getContext(), 12) {
            @Override
            public int getScrollBottomOffsetByItemViewType(int viewType) {
                if (viewType == 3001 || viewType == 3002) {
                    return -ResourceCache.getCachedDimension(R.dimen.dimen_60px);
                }
                return super.getScrollBottomOffsetByItemViewType(viewType);
            }
        };
        // Before a scroll, if the top padding differs from dimen_224px, the list switches from the
        // top-margin layout set by inflateRootViewFix to a padded one: margin 0, top padding
        // dimen224px, bottom dimen_120px, parent offset dimen140px, and scrollLayout is told to
        // prepare to hide.
        layoutManager.setOnBeforeScrollListener(new WaterfallLayoutManager.OnBeforeScrollListener() {
            @Override
            public void onBeforeScroll() {
                if (recyclerView.getPaddingTop() != ResourceCache.getCachedDimension(R.dimen.dimen_224px)) {
                    ((FrameLayout.LayoutParams) recyclerView.getLayoutParams()).topMargin = 0;
                    recyclerView.setPadding(recyclerView.getPaddingLeft(), dimen224px,
                            recyclerView.getPaddingRight(), ResourceCache.getCachedDimension(R.dimen.dimen_120px));
                    layoutManager.setParentTopOffset(dimen140px);
                    if (scrollLayout != null) {
                        scrollLayout.beforeHide();
                    }
                }
            }
        });
        layoutManager.setAnimationDuration(500);
        layoutManager.setSpanSizeLookup(new WaterfallSpanSizeLookup(adapter, layoutManager));
        ((ScrollLayoutManager) layoutManager).setScrollOffset(ResourceCache.getCachedDimension(R.dimen.dimen_24px));
        layoutManager.setScrollTopPadding(toolbarHeight);
        layoutManager.setScrollBottomOffset(ResourceCache.getCachedDimension(R.dimen.dimen_40px));
        layoutManager.setTabType(getTabType());

        itemDecoration = new ItemOffsetDecoration();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        // Leaving focus marks an initial scroll as pending on the layout manager; the listener
        // itself supplies no replacement view.
        recyclerView.setOnFocusLostListener(new TvFocusListener.OnFocusLostListener() {
            @Override
            public View onFocusLost(int direction) {
                ((ScrollLayoutManager) layoutManager).setInitialScrollPending(true);
                return null;
            }
        });
    }

    /**
     * Restores the at-top layout that the before-scroll listener undoes: margin dimen_200px, top
     * padding dimen_24px, bottom dimen_95px, parent offset 0. It does nothing when the top padding
     * is already dimen_24px, so repeated calls are cheap.
     */
    public void inflateRootViewFix() {
        if (recyclerView == null) {
            return;
        }

        if (recyclerView.getPaddingTop() != ResourceCache.getCachedDimension(R.dimen.dimen_24px)) {
            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
            param.topMargin = ResourceCache.getCachedDimension(R.dimen.dimen_200px);
            recyclerView.setLayoutParams(param);
            recyclerView.setPadding(recyclerView.getPaddingLeft(), ResourceCache.getCachedDimension(R.dimen.dimen_24px),
                    recyclerView.getPaddingRight(), ResourceCache.getCachedDimension(R.dimen.dimen_95px));

            ((ScrollLayoutManager) layoutManager).setParentTopOffset(0);
            if (layoutManager.findFirstCompletelyVisibleItemPosition() != 0) {
                recyclerView.scrollToPosition(0);
            }
        }
    }

    /**
     * Unlike inflateRootViewFix, this does not check recyclerView for null, so it needs
     * inflateRootView to have run.
     */
    public void scrollToTop() {
        inflateRootViewFix();
        recyclerView.scrollToPosition(0);
    }

    public RecyclerViewExt getRecyclerView() {
        return recyclerView;
    }

    public WaterfallSectionAdapter<?, ?, ?> getAdapter() {
        return adapter;
    }

    /**
     * Empty hook that subclasses override to react to scroll state changes.
     */
    public void onScrollStateChanged2(int state) {

    }

    /**
     * Called before the adapter receives the data, so subclasses see it first.
     */
    public abstract void instantRefreshData(Object data);

    @Override
    public boolean applyData(Object data) {
        // Detached or view-less fragments return false without touching views. A null argument
        // fails isInstance, and data.getClass() then throws NullPointerException.
        if (isDetached()) {
            Log.d(LOG_TAG, "onRefresh fragment is detached, return");
            return false;
        }
        if (rootView == null) {
            Log.d(LOG_TAG, "onRefresh fragment is not create view, return");
            return false;
        }
        if (!(dataClass2.isInstance(data))) {
            throw new IllegalArgumentException("BaseWaterfallFragment: OnRefresh data type not match, " +
                    "WaterfallDataClassType is " + dataClass2 + ", but data type is " + data.getClass());
        }

        instantRefreshData(data);

        adapter.setData(data);
        WaterfallBinder.bind(adapter, layoutManager);

        recyclerView.setVisibility(View.VISIBLE);
        // The first load attaches the adapter; later loads record the focused child's adapter
        // position before notifyDataSetChanged and restore focus in a posted runnable, after the
        // new layout pass.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
        } else {
            final View focusedView = recyclerView.getFocusedChild();
            int focusedPosition = -1;
            if (focusedView != null) {
                focusedPosition = layoutManager.getPosition(focusedView);
            }
            adapter.notifyDataSetChanged();

            final int focusedPosition2 = focusedPosition;
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (focusedView != null && focusedPosition2 != -1) {
                        // Only positions past the threshold (7 when home_mode is 1, otherwise 6)
                        // are scrolled to first; e.g. position 10 scrolls and then focuses,
                        // position 3 only requests focus on the saved view.
                        if (focusedPosition2 > (OrangeApplication.home_mode == 1 ? 7 : 6)) {
                            recyclerView.scrollToPosition(focusedPosition2);
                        }
                        focusedView.requestFocus();
                    }
                }
            });
        }
        // Posted so the item-show report runs after layout, and only if the tab has been entered
        // by then.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (isEntered()) {
                    layoutManager.startItemShowReport();
                }
            }
        });

        if (isEntered()) {
            hideBackToTop();
        }

        loadLocalDefaultData();

        return true;
    }

    public abstract void loadLocalDefaultData();

    /**
     * Fixed at 3; subclasses may override it.
     */
    public int getSpanCount() {
        return 3;
    }

    @Override
    public boolean onEnter(boolean fromRight, BaseFragment<WaterfallData> fromFragment, boolean immediately) {
        // Runs only when the base class accepts the enter and the views exist; onHide is called
        // here because it is what schedules checkImagesTask to resume image loading.
        if (super.onEnter(fromRight, fromFragment, immediately) && recyclerView != null && adapter != null) {
            scrollToTop();
            if (scrollLayout != null && scrollLayout.getVisibility() != View.VISIBLE) {
                scrollLayout.setVisibility(View.VISIBLE);
                scrollLayout.onShow();
            }
            onHide();

            return true;
        }
        return false;
    }

    @Override
    public void onHide() {
        // Pending tasks are removed first, so only one image check is queued and it fires 430 ms
        // after the last call.
        if (preloadEnabled && isRefreshed()) {
            GlobalApplication.getInstance().getMainHandler().removeCallbacks(recycleImagesTask);
            GlobalApplication.getInstance().getMainHandler().removeCallbacks(checkImagesTask);
            GlobalApplication.getInstance().getMainHandler().postDelayed(checkImagesTask, 430);
        }
    }

    @Override
    public void onExit(boolean immediately) {
        Log.d("Glide", "waterfall fragment exit Tab Type is" + tabType);
        super.onExit(immediately);

        // recyclerView is used without a null check; after returning to the top, onShow posts
        // recycleImagesTask to pause the visible items.
        if (recyclerView.getScrolledY() != 0) {
            scrollToTop();
        }

        onShow();
    }

    @Override
    public void onShow() {
        // Removing checkImagesTask keeps a queued resume from firing after the tab has been left.
        if (preloadEnabled && isRefreshed()) {
            clearScrap();
            GlobalApplication.getInstance().getMainHandler().removeCallbacks(checkImagesTask);
            GlobalApplication.getInstance().getMainHandler().removeCallbacks(recycleImagesTask);
            GlobalApplication.getInstance().getMainHandler().post(recycleImagesTask);
        }
    }

    /**
     * Falls back to focusing the list itself when no item is completely visible or its view is not
     * laid out.
     */
    public void requestFocusOnFirstItem() {
        if (recyclerView == null || layoutManager == null) {
            return;
        }
        int firstVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        if (firstVisiblePosition >= 0) {
            View childView = layoutManager.findViewByPosition(firstVisiblePosition);
            if (childView != null) {
                childView.requestFocus();
                return;
            }
        }
        recyclerView.requestFocus();
    }

    public void pauseItems() {
        if (recyclerView != null) {
            recyclerView.pauseChildren();
        }
    }

    public void resumeItems() {
        if (recyclerView != null) {
            recyclerView.resumeChildren();
        }
    }

    /**
     * Resumes Glide globally before checkItemsImage revisits the attached items.
     */
    private Runnable checkImagesTask = new Runnable() {
        @Override
        public void run() {
            GlideImageLoader.resumeLoading();
            checkItemsImage();
        }
    };

    public void checkItemsImage() {
        Log.d(LOG_TAG, "checkItemsImage:" + getTabType());

        if (recyclerView == null || layoutManager == null) {
            return;
        }

        // Per-item resume runs only while GlideImageLoader.enabledFlag is false; holders of other
        // types are skipped.
        if (!GlideImageLoader.enabledFlag) {
            int childCount = layoutManager.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = layoutManager.getChildAt(i);
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
                if (holder == null || !(holder instanceof WaterfallItemViewHolder)) {
                    continue;
                }

                ((WaterfallItemViewHolder) holder).resume();
            }
        }
    }

    /**
     * prepareRefreshData pauses each attached WaterfallItemViewHolder, mirroring the resume loop
     * in checkItemsImage.
     */
    private Runnable recycleImagesTask = new Runnable() {
        @Override
        public void run() {
            prepareRefreshData();
        }
    };

    private void prepareRefreshData() {
        Log.d(LOG_TAG, "recycleItemsImage:" + getTabType());

        if (recyclerView == null || layoutManager == null) {
            return;
        }

        int childCount = layoutManager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = layoutManager.getChildAt(i);
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
            if (holder == null || !(holder instanceof WaterfallItemViewHolder)) {
                continue;
            }

            ((WaterfallItemViewHolder) holder).pause();
        }
    }

    /**
     * Holders waiting in the shared pool are paused through RecyclerViewHelper's access to the
     * pool scrap; low-memory devices then drop them all.
     */
    private void clearScrap() {
        SparseArray<ArrayList<RecyclerView.ViewHolder>> scrap = RecyclerViewHelper.getScrap(sharedRecycledViewPool);
        int size = scrap.size();

        for (int index = 0; index < size; index++) {
            ArrayList<RecyclerView.ViewHolder> list = scrap.valueAt(index);
            if (list != null) {
                for (RecyclerView.ViewHolder holder : list) {
                    if (holder != null && holder instanceof WaterfallItemViewHolder) {
                        ((WaterfallItemViewHolder) holder).pause();
                    }
                }
            }
        }

        if (DevicesStrategy.isLowMemoryDevice()) {
            sharedRecycledViewPool.clear();
        }
    }

    @Override
    public void onHomeStateChanged(boolean visible) {
    }

    @Override
    public boolean shouldKeepBackground() {
        if (recyclerView != null && recyclerView.hasFocus()) {
            return true;
        }
        return super.shouldKeepBackground();
    }

    /**
     * Each child's offsets are copied from its holder's getBounds; the cast assumes every child
     * holder is a WaterfallItemViewHolder and throws ClassCastException otherwise.
     */
    public static class ItemOffsetDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            WaterfallItemViewHolder viewHolder = (WaterfallItemViewHolder) parent.getChildViewHolder(view);
            outRect.left = viewHolder.getBounds().left;
            outRect.top = viewHolder.getBounds().top;
            outRect.right = viewHolder.getBounds().right;
            outRect.bottom = viewHolder.getBounds().bottom;
        }
    }

    @Override
    public void onFocusChange(View view, BaseViewHolder holder, boolean hasFocus) {
        // Only view types 5001 and 5003 are cast to PosterItemHolder and given the focus state;
        // other types are ignored.
        if (holder.getItemViewType() == 5001 ||
                holder.getItemViewType() == 5003) {
            PosterItemHolder posterHolder = (PosterItemHolder) holder;
            posterHolder.setFocusState(hasFocus);
        }
    }

    /**
     * Despite its name, this resets the scroll state, scrolls to the top and reshows scrollLayout,
     * then always returns false.
     */
    @Override
    public boolean isPullAnimEnabled() {
        if (recyclerView != null) {
            recyclerView.resetScrollState();
            scrollToTop();
        }
        if (scrollLayout != null && scrollLayout.getVisibility() != View.VISIBLE) {
            scrollLayout.setVisibility(View.VISIBLE);
            scrollLayout.onShow();
        }
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (DevicesStrategy.isLowMemoryDevice()) {
            sharedRecycledViewPool.clear();
        }
    }

    @Override
    public void onPreparePage() {
        super.onPreparePage();

        // The default menu opens when the list has no focus or the focused item is not an anchor or topic.
        boolean showDefaultMenu = true;
        // If the list has focus but yields no focused child, no holder tag or no MediaExtend, no
        // menu opens at all; the holder is read from the view's tag, not from getChildViewHolder.
        if (recyclerView.hasFocus()) {
            View focusedChild = recyclerView.getFocusedChild();
            if (focusedChild == null) {
                showDefaultMenu = false;

            } else {
                WaterfallItemViewHolder focusedHolder = (WaterfallItemViewHolder) focusedChild.getTag();
                if (focusedHolder == null) {
                    showDefaultMenu = false;

                } else {
                    MediaExtend data = null;
                    if (focusedHolder instanceof GroupHolder) {
                        data = ((GroupHolder) focusedHolder).getFocusedMedia();
                    } else {
                        Object dataObj = focusedHolder.getData2();
                        if (dataObj != null && dataObj instanceof MediaExtend) {
                            data = (MediaExtend) dataObj;
                        }
                    }
                    if (data == null) {
                        showDefaultMenu = false;

                    } else {
                        // Menu reporting is reset for any focused media, including the case that
                        // falls through to the default menu.
                        ReportData.getInstance().resetMenuReport();
                        ReportManager.getInstance().resetMenuSession();
                        ReportData.getInstance().setMenuFrom(focusedHolder.getLabel());
                        if (MediaConstant.isAnchorOrTopic(data.getAction_template())) {
                            FunMenuConstant.MediaExtendLimtParcelable md = FunMenuConstant.toParcelable(data);

                            Intent intent = new Intent(BaseWaterfallFragment.this.getActivity(), MenuActivity.class);
                            // On the "my" tab, fun_menu_type follows the holder label: history 2,
                            // guess -1 plus fun_logcat_data, recommended anchors 3, anything else
                            // 1; other tabs send -1.
                            if ("my".equals(tabType)) {
                                String label = focusedHolder.getLabel();
                                if (GlobalApplication.getApplication().getString(R.string.history_video).equals(label)) {
                                    intent.putExtra("fun_menu_type", 2);
                                } else if (GlobalApplication.getApplication().getString(R.string.guess_title).equals(label)) {
                                    intent.putExtra("fun_menu_type", -1);
                                    intent.putExtra("fun_logcat_data", 1);
                                } else {
                                    if (data.isRecommendAnchor()) {
                                        intent.putExtra("fun_menu_type", 3);
                                    } else {
                                        intent.putExtra("fun_menu_type", 1);
                                    }
                                }
                            } else {
                                intent.putExtra("fun_menu_type", -1);
                            }

                            intent.putExtra("fun_media_data", md);
                            startActivity(intent);
                            // Returning here skips the default menu below.
                            return;
                        }
                    }
                }
            }
        }

        if (showDefaultMenu) {
            Intent intent = new Intent(BaseWaterfallFragment.this.getActivity(), MenuActivity.class);
            intent.putExtra("fun_menu_type", 4);
            intent.putExtra("fun_logcat_data", 1);
            startActivity(intent);
        }
    }

    /**
     * backgroundImageView serves as the back-to-top marker; hiding uses GONE, so it takes no
     * layout space.
     */
    public void hideBackToTop() {
        if (backgroundImageView != null && backgroundImageView.getVisibility() != View.GONE) {
            backgroundImageView.setVisibility(View.GONE);
        }
    }

    public void showBackToTop() {
        if (backgroundImageView != null && backgroundImageView.getVisibility() != View.VISIBLE) {
            backgroundImageView.setVisibility(View.VISIBLE);
        }
    }

    public void refreshFirstItem() {
        // Only on the "shuping" tab, and only for the first attached child view, which after
        // scrolling need not be adapter position 0.
        if (recyclerView != null && "shuping".equalsIgnoreCase(tabType)) {
            View v = recyclerView.getChildAt(0);
            if (v != null) {
                Object tag = v.getTag();
                if (tag instanceof VerticalPlayItem) {
                    VerticalPlayItem item = (VerticalPlayItem) tag;
                    item.refresh();
                }
            }
        }
    }
}
