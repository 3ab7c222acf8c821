/*
 * Shows a vertical list of media items on a home tab, plays the current one after a delay and
 * fetches more pages when scrolling reaches the bottom. onDataRefresh takes the first list, drops
 * filtered ids, and then either creates the adapter with its callbacks or rebinds the existing
 * one. Child-attach, scroll-idle and playback-complete callbacks move currentPosition and focus.
 * FragmentHandler turns delayed messages into playCurrent or correctFocus calls. Lifecycle hooks
 * cancel and reschedule the auto-play message and manage the EventBus registration that keeps
 * favorite state current, while PageLoadObserver appends each later page to the same playList.
 */
package tv.fun.orange.ui.home;

import android.content.Intent;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.bean.PlayListDataObject;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.constants.MediaConstant;
import tv.fun.orange.event.FavoriteChangeEvent;
import tv.fun.orange.event.MenuFavChangeEvent;
import tv.fun.orange.menu.FunMenuConstant;
import tv.fun.orange.menu.MenuActivity;
import tv.fun.orange.report.EventReporter;
import tv.fun.orange.report.ReportData;
import tv.fun.orange.report.ReportHelper;
import tv.fun.orange.ui.home.enjoy.EnjoyAdapter;
import tv.fun.orange.ui.home.enjoy.EnjoyLayoutManager;
import tv.fun.orange.ui.home.enjoy.EnjoyViewHolder;
import tv.fun.orange.ui.home.enjoy.OnPlayCompleteListener;
import tv.fun.orange.ui.home.tab.TabManager;
import tv.fun.orange.utils.AppUtils;
import tv.fun.orange.widget.TvRecyclerView;
import tv.fun.orange.widget.recyclerview.EnjoyRecyclerViewExt;
import tv.fun.orange.widget.recyclerview.FocusChangeListener;
import tv.fun.orange.filter.MediaFilter;
import tv.fun.orange.MediaActionHelper;

public class EnjoyPlayFragment extends BaseFragment<PlayListDataObject> implements FocusChangeListener.FocusChangeTarget {

    private static final String TAG = "EnjoyPlayFragment";

    /**
     * Handled by calling playCurrent. Every sender first removes a pending copy, so at most one is
     * queued; the usual delay is 2000 ms.
     */
    private static final int MSG_AUTO_PLAY_CURRENT_ITEM = 1001;
    /**
     * Handled by calling correctFocus. It is sent 150 ms after scrolling goes idle on an item
     * other than currentPosition.
     */
    private static final int MSG_CORRECT_POSITION = 1002;

    /**
     * Picks which filtered ids to spare when dropping all of them would leave fewer than six
     * items.
     */
    private Random random = new Random();

    private String pendingUrl = null;

    private EnjoyRecyclerViewExt recyclerView;
    private EnjoyAdapter adapter;
    private PlayListDataObject playList;
    private EnjoyLayoutManager layoutManager;
    /**
     * Adapter position of the item that play, stop, menu and favorite handling act on. Child
     * attachment sets it, and the rotation in onEnter resets it to 0.
     */
    private volatile int currentPosition = 0;

    /**
     * Gap in pixels that the item decoration adds under every item. It is also part of the
     * per-item extent given to the layout manager.
     */
    private int itemSpacing;

    private FragmentHandler handler;

    /**
     * Position whose playback just finished. The posted focus runnable reads it later to reach
     * position + 1.
     */
    private int lastCompletedPosition = 0;

    private String tabUrl;

    /**
     * Set by onStop only while this fragment is the activity's current one. onStart reads it to
     * decide whether to re-arm auto-play.
     */
    private volatile boolean wasStopped = false;

    /**
     * Next page number to request, at 50 items per page. PageLoadObserver raises it only after a
     * page is appended. For example, the first bottom hit requests page 2, and the next request
     * after success is page 3.
     */
    private int pageIndex = 2;

    public EnjoyPlayFragment() {
        super("", PlayListDataObject.class);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A "tab_type" argument overrides the inherited tabType. onDataRefresh later uses tabType
        // to look up the tab's url.
        Bundle args = getArguments();
        Log.d(TAG, "onCreate [TabType:" + tabType + "] args:" + args);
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
        // EventBus rejects a second registration of the same subscriber. onEnter registers too, so
        // both sites check first.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.enjoy_home_waterfall_fragment_layout, null);
        recyclerView = (EnjoyRecyclerViewExt) rootView.findViewById(R.id.enjoy_inner_recyclerview);
        layoutManager = new EnjoyLayoutManager(getActivity(), 1, false);
        recyclerView.setLayoutManager(layoutManager);
        itemSpacing = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_56px);
        // Extent per item is the spacing dimension plus the second dimension, so each item's own
        // size and its decoration gap are counted together.
        layoutManager.setItemExtent(
            GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_56px)
                + GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_630px)
        );

        // Reports exposure for adapter positions fromIndex through toIndex inclusive. The report
        // uses the page id of the shared ReportData.
        layoutManager.setOnItemShowListener(new EnjoyLayoutManager.OnItemShowListener() {
            @Override
            public void onItemShow(int fromIndex, int toIndex) {

                if (adapter != null) {
                    ReportHelper.getInstance().clear();
                    ReportData reportData = new ReportData();
                    String pageId = ReportData.getInstance().getPageId();
                    reportData.setPageId(pageId);
                    // Any exception here ends reporting for the rest of the range and is only
                    // printed.
                    try {
                        StringBuffer cbuf = new StringBuffer();
                        Log.d(TAG, "fromPosition:" + fromIndex + ", endPosition:" + toIndex);
                        for (int i = fromIndex; i <= toIndex; i++) {
                            MediaExtend extend = adapter.getItem(i);
                            if (extend != null) {
                                String playId= MediaActionHelper.getPlayId(extend.getAction_template(), extend);
                                // Items without a play id are never reported and never marked as
                                // shown.
                                if (!TextUtils.isEmpty(playId)) {
                                    StringBuffer buffer = new StringBuffer();
                                    // Each item is reported once per data object. After the first
                                    // report its recommend-show flag is set, the buffer stays
                                    // empty and the empty check below skips the call. The reported
                                    // text takes the form "template:playId:stp:mtype_".
                                    if (!extend.isRecommendShow()) {
                                        buffer.append(extend.getAction_template());
                                        buffer.append(":" + playId);
                                        buffer.append(":" + extend.getStp());
                                        buffer.append(":" + extend.getMtype() + "_");
                                        extend.setRecommendShow(true);
                                    }
                                    String tmp = buffer.toString();
                                    if (!TextUtils.isEmpty(tmp)) {
                                        EventReporter.report(reportData, "0", "", tmp);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

                // Only the bottom gets spacing, so the first item sits flush with the top.
                outRect.set(0, 0, 0, itemSpacing);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                Log.d(TAG, "onScrollStateChanged: newState " + newState);
                // 0 is RecyclerView.SCROLL_STATE_IDLE, so all of this runs once per scroll, when
                // motion stops.
                if (newState == 0) {

                    int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                    Log.d(TAG, "onScrollStateChanged: position != mCurrentPosistion " + position + " mCurrentPosistion " + currentPosition);
                    // If the item now first fully visible differs from currentPosition, focus is
                    // moved there after 150 ms. Any earlier pending correction is replaced.
                    if (position != currentPosition) {
                        if (handler.hasMessages(MSG_CORRECT_POSITION)) {

                            handler.removeMessages(MSG_CORRECT_POSITION);
                        }

                        handler.sendEmptyMessageDelayed(MSG_CORRECT_POSITION, 150);
                    }

                    // Restarts the 2000 ms auto-play timer, so several quick scrolls lead to a
                    // single play.
                    if (handler.hasMessages(MSG_AUTO_PLAY_CURRENT_ITEM)) {
                        handler.removeMessages(MSG_AUTO_PLAY_CURRENT_ITEM);
                    }
                    handler.sendEmptyMessageDelayed(MSG_AUTO_PLAY_CURRENT_ITEM, 2000);
                    Log.d(TAG, "onScrollStateChanged: startplay after 1 seconds");

                    // The viewport has reached the end when extent + offset >= range. For example,
                    // with a range of 3000, an extent of 700 and an offset of 2300, 3000 >= 3000
                    // holds and the next page is requested. This fires again on every idle at the
                    // bottom.
                    if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange()) {
                        Log.d(TAG, "onScrollStateChanged: toBottom");
                        loadNextPage();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Created at the end of initView. The scroll listener and stopAt use it, so it has to
        // exist before data arrives.
        handler = new FragmentHandler(this);
    }

    /**
     * Needs playList to have been set by onDataRefresh. Any load still running is cancelled, so
     * only the newest observer receives a result. pageIndex is not raised here, so repeated bottom
     * hits before a success request the same page again.
     */
    private void loadNextPage() {
        String baseUrl = AppUtils.getEnjoyUrl();
        Log.i(TAG, "totalNum:" + playList.getData().size());
        Log.i(TAG, "mPageIndex:" + pageIndex);
        String url = MediaConstant.buildPageUrl(baseUrl, pageIndex, 50);

        PageLoadObserver observer = new PageLoadObserver(this, url);
        if (loader.isLoading()) {
            loader.cancel();
        }
        loader.setObserver(observer);
        loader.load(url);
    }

    @Override
    public boolean onDataRefresh(Object arg) {
        // Returns false without touching state while the fragment is detached or has no view yet.
        // A payload of the wrong type throws.
        if (isDetached()) {
            Log.d(TAG, "onRefresh fragment is detached, return");
            return false;
        }
        if (rootView == null) {
            Log.d(TAG, "onRefresh fragment is not create view, return");
            return false;
        }

        if (!(arg instanceof PlayListDataObject)) {
            throw new IllegalArgumentException("EnjoyPlayFragment: OnRefresh data type not match, need ListDataObject, but data type is " + arg.getClass());
        }

        showView();

        playList = (PlayListDataObject) arg;
        Log.d(TAG, "onRefresh: origin mData size  " + playList.getData().size());
        // The ids returned are the items that the "enjoy" filter would remove.
        List<String> ids = MediaFilter.getInstance().getFilteredIds("enjoy", "enjoy", playList.getData());

        // remaining counts the items that would survive the filter. If it falls below six, random
        // ids are taken off the removal list until six survive or no ids are left. For example,
        // with 10 items and 8 filtered ids, remaining is 2, so 4 ids are spared, 4 items are
        // removed and 6 are kept.
        int needRemove = 6;
        int remaining = playList.getData().size() - ids.size();
        if (remaining < needRemove) {
            for (int i = 0; i < needRemove - remaining && ids.size() > 0; i++) {
                ids.remove(random.nextInt(ids.size()));
            }
        }

        // Removes every item whose media id matches an id still on the list. It does so through
        // the iterator, so the shared list is changed in place.
        Iterator<MediaExtend> filedDataIterator = playList.getData().iterator();
        while (filedDataIterator.hasNext()) {
            MediaExtend extend = filedDataIterator.next();
            for (String id : ids) {
                if (extend.getMedia_id().equals(id)) {
                    filedDataIterator.remove();
                    break;
                }
            }
        }
        Log.d(TAG, "onRefresh: remove mData size " + playList.getData().size());

        // Stops whatever holder sits at the old position before the list behind it changes.
        stopAt(currentPosition);

        // The first delivery builds the adapter and its listeners and arms auto-play. Later
        // deliveries reuse the adapter, jump to the top, and play at once after layout, but only
        // when the list has focus.
        if (adapter == null) {
            adapter = new EnjoyAdapter(getActivity(), playList);

            adapter.setOnItemClickListener(new TvRecyclerView.ItemClickListener() {
                @Override
                public void onItemClick(View itemView, int position) {
                    Log.i(TAG, "mRecyclerView onItemClick, index:" + position);
                }
            });

            adapter.setOnItemSelectedListener(new TvRecyclerView.ChildStateListener() {
                @Override
                public void onChildAttached(View child, int position) {
                    Log.i(TAG, "mRecyclerView onSelected, arg1:" + position + " recycleview hasFocus " + recyclerView.hasFocus());

                    // Any attached child becomes the current item, including children attached
                    // only because they scrolled into view.
                    currentPosition = position;
                }

                @Override
                public void onChildDetached(View child, int position) {
                    Log.d(TAG, "mRecyclerView onItemLostSelected, arg1:" + position + " recycleview hasFocus " + recyclerView.hasFocus());

                    // A detached child is stopped only while the list holds focus.
                    if (recyclerView.hasFocus()) {
                        EnjoyPlayFragment.this.stopAt(position);
                    }
                }
            });

            adapter.setOnPlayCompleteListener(new OnPlayCompleteListener() {
                @Override
                public void onPlayComplete(int position) {
                    Log.d(TAG, "playComplete: position " + position);
                    lastCompletedPosition = position;
                    // For example, finishing position 3 scrolls toward position 4.
                    recyclerView.smoothScrollToPosition(lastCompletedPosition + 1);

                    // Posted so the scroll has a chance to lay out the next item first. If its
                    // holder is still not bound, no focus change happens.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            RecyclerView.ViewHolder next = recyclerView.findViewHolderForAdapterPosition(lastCompletedPosition + 1);
                            if (next != null) {
                                next.itemView.requestFocus();
                            }
                        }
                    });
                }
            });

            recyclerView.setAdapter(adapter);

            if(handler.hasMessages(MSG_AUTO_PLAY_CURRENT_ITEM)){
                handler.removeMessages(MSG_AUTO_PLAY_CURRENT_ITEM);
            }
            handler.sendEmptyMessageDelayed(MSG_AUTO_PLAY_CURRENT_ITEM, 2000);
        } else {
            adapter.setData(playList);
            adapter.notifyDataSetChanged();
            layoutManager.scrollToPosition(0);

            // Deferred until after the data-change layout pass, so that playCurrent can find a
            // bound holder.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "onRefresh: mRecyclerView notifyDataSetChanged");

                    if (recyclerView.hasFocus()) {
                        Log.d(TAG, "onRefresh: mRecyclerView notifyDataSetChanged play");
                        handler.sendEmptyMessage(MSG_AUTO_PLAY_CURRENT_ITEM);
                    }
                }
            });
        }

        onDataReady();
        // Stores the url of the tab entry registered for this fragment's tabType.
        tabUrl = TabManager.INSTANCE.getTabDataByType(tabType).getUrl();
        return true;
    }



    private void onDataReady() {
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

        final HomeActivity activity = (HomeActivity) getActivity();
    }

    @Override
    public void onPause() {
        Log.v(TAG, "onPause");

        super.onPause();

        final HomeActivity activity = (HomeActivity) getActivity();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "onStart");
        final HomeActivity activity = (HomeActivity) getActivity();
        if(activity != null) {
            if (activity.getCurrentFragment() == this) {
                if(wasStopped) {
                    if(handler.hasMessages(MSG_AUTO_PLAY_CURRENT_ITEM)) {
                        handler.removeMessages(MSG_AUTO_PLAY_CURRENT_ITEM);
                    }
                    handler.sendEmptyMessageDelayed(MSG_AUTO_PLAY_CURRENT_ITEM, 2000);
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
        final HomeActivity activity = (HomeActivity) getActivity();
        if(activity != null) {
            if (activity.getCurrentFragment() == this) {
                wasStopped = true;
                if(handler.hasMessages(MSG_AUTO_PLAY_CURRENT_ITEM)) {
                    handler.removeMessages(MSG_AUTO_PLAY_CURRENT_ITEM);
                }
            }
        }
    }

    @Override
    public boolean onEnter(boolean withAnim, BaseFragment<PlayListDataObject> fromPage, boolean isBack) {

        // When the base class refuses entry, none of the replay or registration work below runs.
        if (!super.onEnter(withAnim, fromPage, isBack)) {
            return false;
        }
        Log.d(TAG, "onEnter");
        // Move the first six items to the end of the list.
        if (needChangeData() && playList != null && !playList.getData().isEmpty()) {
            Log.d(TAG, "onEnter: try change");
            // Rotates the list by moving the head item to the tail six times. An empty list is
            // skipped, and with fewer than six items it simply wraps around.
            for(int i = 0; i < 6; i++) {
                // Each pass moves the head item to the tail. For example, [a..h] becomes [g, h, a,
                // b, c, d, e, f].
                MediaExtend mediaExtend = playList.getData().get(0);
                playList.getData().remove(0);
                playList.getData().add(mediaExtend);
            }

            // The adapter is non-null here because onDataRefresh creates it just after assigning
            // playList.
            adapter.setData(playList);
            adapter.notifyDataSetChanged();
            layoutManager.scrollToPosition(0);

            // Matches the scroll to the top, so playback starts from the new first item.
            currentPosition = 0;
        }


        final HomeActivity activity = (HomeActivity) getActivity();

        if(handler.hasMessages(MSG_AUTO_PLAY_CURRENT_ITEM)) {
            handler.removeMessages(MSG_AUTO_PLAY_CURRENT_ITEM);
        }
        // Every successful entry schedules playback of the current item after 2000 ms.
        handler.sendEmptyMessageDelayed(MSG_AUTO_PLAY_CURRENT_ITEM, 2000);

        // onExit unregisters, so entry registers again.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        return true;
    }

    @Override
    public void onExit(boolean withAnim) {
        super.onExit(withAnim);
        Log.d(TAG, "onExit");

        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }

        // Leaving the tab stops the current holder and, through stopAt, any pending auto-play.
        stopAt(currentPosition);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onHandleBack() {
        return super.onHandleBack();
    }

    @Override
    public void onFocusChange(View leaveView, FocusChangeListener fcl, boolean needPlayAnim) {
    }

    @Override
    public void onMenuPressed() {
        super.onMenuPressed();
        if (recyclerView != null && recyclerView.hasFocus() && adapter != null) {
            MediaExtend extend = adapter.getItem(currentPosition);
            if (extend != null) {
                // Report state is cleared before the item menu opens.
                ReportData.getInstance().clear();
                ReportHelper.getInstance().clear();
                ReportData.getInstance().setExtraInfo("");
                if (MediaConstant.isMenuAction(extend.getAction_template())) {
                    FunMenuConstant.MediaExtendLimtParcelable mediaExtendLimtParcelable = FunMenuConstant.toLimitParcelable(extend);
                    Intent intent = new Intent(getActivity(), MenuActivity.class);
                    intent.putExtra("fun_menu_type", -1);
                    intent.putExtra("fun_media_data", mediaExtendLimtParcelable);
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

    /**
     * Only events for the "vplay" template are considered. Unless the event deletes all, its fav
     * id must match the current item's media id, compared without regard to case.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMenuFavChange(MenuFavChangeEvent event) {
        Log.d(TAG, "onMenuFavChange mCurrentPosistion=" + currentPosition + " favId=" + event.getFavId() + " action=" + event.getActionTemplate() + " op=" + event.getOpType());
        if(recyclerView == null || adapter == null || !event.isValidEvent()
            || !"vplay".equalsIgnoreCase(event.getActionTemplate())) {
            return;
        }

        if(!event.isDeleteAll()) {
            MediaExtend mediaExtend =  adapter.getItem(currentPosition);
            if(mediaExtend == null || !mediaExtend.getMedia_id().equalsIgnoreCase(event.getFavId())) {
                return;
            }
        }

        // A visible holder is updated directly. Otherwise the item is rebound so that the new
        // state is picked up on its next bind.
        EnjoyViewHolder vh = (EnjoyViewHolder) recyclerView.findViewHolderForAdapterPosition(currentPosition);
        if(vh != null) {
            vh.setFavorite(!event.isDeleteOperator());
        } else {
            adapter.notifyItemChanged(currentPosition);
        }
    }

    /**
     * Looks up the holder by adapter position. If that item is not laid out, nothing plays.
     * Exceptions are printed, not thrown.
     */
    public void playCurrent() {
        Log.d(TAG, "play: mCurrentPosistion" + currentPosition);
        try{
            if(adapter == null) {
                return;
            }
            EnjoyViewHolder childViewHolder = (EnjoyViewHolder) recyclerView.findViewHolderForAdapterPosition(currentPosition);
            if (childViewHolder != null) {
                Log.d(TAG, "play: ");
                childViewHolder.play();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Always cancels pending auto-play, even before an adapter exists. The holder is then found by
     * layout position, unlike playCurrent, which uses adapter position. The two can differ until
     * the layout catches up after a data change.
     */
    public void stopAt(int pos) {
        Log.d(TAG, "stop: position " + pos);
        if (handler.hasMessages(MSG_AUTO_PLAY_CURRENT_ITEM)) {
            handler.removeMessages(MSG_AUTO_PLAY_CURRENT_ITEM);
        }

        try {
            if(adapter == null) {
                return;
            }
            EnjoyViewHolder childViewHolder = (EnjoyViewHolder) recyclerView.findViewHolderForLayoutPosition(pos);
            if (childViewHolder != null) {
                childViewHolder.stop();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FavoriteChangeEvent event) {
        try {
            refreshVisibleItems();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes each attached child's view holder from the view tag and skips children whose tag is
     * null. A tag of another type throws ClassCastException, which onEventMainThread catches.
     */
    public void refreshVisibleItems() {
        int count = recyclerView.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = recyclerView.getChildAt(i);
            EnjoyViewHolder enjoyViewHolder = (EnjoyViewHolder) view.getTag();
            if (enjoyViewHolder != null) {
                enjoyViewHolder.refresh();
            }
        }
    }

    /**
     * Holds the fragment weakly, so a pending page load does not keep it alive.
     */
    static class PageLoadObserver implements JsonLoadObserver {
        private WeakReference<EnjoyPlayFragment> fragmentRef;
        private String url;

        public PageLoadObserver(EnjoyPlayFragment fragment, String url) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.url = url;
        }
        @Override
        public void OnLoadStart() {
        }

        @Override
        public void OnLoadEnd(StateCode state) {
        }

        @Override
        public void OnLoadError(String err) {
        }

        @Override
        public boolean OnLoadResult(String state, String result) {
            // If the fragment is gone, the result is dropped and false is returned.
            final EnjoyPlayFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return false;
            }
            MediaConstant.normalizeUrl(state);
            Log.i(TAG, "onLoadResult page pageIndexFromUrl:" + MediaConstant.getPageIndexFromUrl(state));

            PlayListDataObject pageData = null;
            // A parse failure leaves pageData null. Both that case and a retCode other than "200"
            // return false.
            try {
                pageData = JSON.parseObject(result, PlayListDataObject.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (pageData == null || !"200".equals(pageData.getRetCode())) {
                Log.e(TAG, "OnLoadResult jsonObj is invalid!");
                return false;
            }

            final List<MediaExtend> newItems = pageData.getData();
            if (newItems != null && newItems.size() > 0) {
                // Appends the new page to the end of the shared list. This is posted to the UI
                // thread together with the index bump and adapter notify.
                GlobalApplication.getInstance().postMainTask(new Runnable() {
                    @Override
                    public void run() {
                        // With 50 existing items and 50 new ones, the new items land at 50..99,
                        // the adapter is told of 50 insertions at 50, and pageIndex goes from 2 to
                        // 3.
                        final int oldSize = fragment.playList.getData().size();
                        fragment.playList.getData().addAll(oldSize, newItems);
                        fragment.pageIndex = fragment.pageIndex + 1;
                        fragment.adapter.notifyItemRangeInserted(oldSize, newItems.size());
                    }
                });
            } else {
                Log.e(TAG, "OnLoadResult data is invalid!");
                return false;
            }
            return true;
        }
    }

    /**
     * The no-argument Handler constructor binds to the looper of the creating thread, which is the
     * one running initView. The weak reference lets the fragment be collected while messages are
     * queued, and such messages are then ignored.
     */
    public static class FragmentHandler extends Handler{
        private WeakReference<EnjoyPlayFragment> fragmentRef;
        public FragmentHandler(EnjoyPlayFragment fragment){
            fragmentRef = new WeakReference<EnjoyPlayFragment>(fragment);
        }
        @Override
        public void handleMessage(Message msg) {
            EnjoyPlayFragment playFragment = fragmentRef.get();
            if(playFragment == null){
                return;
            }
            switch (msg.what) {
                case MSG_AUTO_PLAY_CURRENT_ITEM: {
                    try{
                        playFragment.playCurrent();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                }
                case MSG_CORRECT_POSITION: {
                    try{
                        playFragment.correctFocus();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Moves focus to the first fully visible item. It records the id of the view focused inside
     * the current item and requests focus on the view with that id in the target item, so the same
     * kind of control stays focused. An exception from the lookup or the request is printed.
     */
    public void correctFocus() {

        Log.d(TAG, "correctListPosition: ");

        RecyclerView.ViewHolder correctViewHolder = recyclerView.findViewHolderForAdapterPosition(currentPosition);
        View focusView = correctViewHolder.itemView.findFocus();
        int focusViewId = -1;
        if (focusView != null) {
            focusViewId = focusView.getId();
        }
        int correctLayoutPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        RecyclerView.ViewHolder whichViewHolder = recyclerView.findViewHolderForLayoutPosition(correctLayoutPosition);

        try {
            View view = whichViewHolder.itemView.findViewById(focusViewId);
            view.requestFocus();

            Log.d(TAG, "correctListPosition: mCurrentPosistion is " + currentPosition + " layoutPosition " + correctLayoutPosition);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
