/*
 * Builds the rows of the "my" page of a waterfall list: a VIP entry, an optional activity banner,
 * anchor favorites padded with recommended anchors, video favorites, watch history, a grid of
 * fixed entries, an optional mini-program ad and a guess-you-like row. Two favorites loads and one
 * history load from the database each set one bit in loadMask, and their callbacks call
 * refreshData only once all three bits are set; refreshData then rebuilds the shared dataObject2
 * row list. Two network loaders add the guess row and the recommended anchors later. EventBus
 * events for favorites, history, login, logout, VIP info and banners reload or patch the rows.
 * When the page is not entered, a refresh is held in pendingRefresh until onEnter or the next
 * onCreateView.
 */
package tv.fun.orange.ui.home;

import android.funsupport.v7.widget.RecyclerView;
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
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.orange.R;
import tv.fun.orange.bean.FavData;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.bean.MiniProgramConfig;
import tv.fun.orange.bean.WaterfallDataObject;
import tv.fun.orange.bean.WaterfallRowObject;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.utils.DevicesStrategy;
import tv.fun.orange.db.HandleDbManager;
import tv.fun.orange.event.ActionBannerDataChangeEvent;
import tv.fun.orange.event.FavoriteChangeEvent;
import tv.fun.orange.event.HistoryChangeEvent;
import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.mediavip.bean.UserVipData;
import tv.fun.orange.mediavip.event.LoginEvent;
import tv.fun.orange.mediavip.event.LogoutEvent;
import tv.fun.orange.mediavip.event.UserVipInfoEvent;
import tv.fun.orange.mediavip.login.LoginManager;
import tv.fun.orange.utils.ApiUrls;
import tv.fun.orange.utils.CommonConfig;
import tv.fun.orange.waterfall.item.ActionBannerItem;

public class SettingWaterfallFragment extends CommonWaterfallFragment {
    /**
     * Drawable for each built-in entry made in prepareRefreshData: index 0 is VIP record, 1 is
     * settings, 2 is upgrade and 3 is about. refreshVipEntry reuses index 0 when it puts the VIP
     * record entry back.
     */
    public static final int[] entry_res_ids = {R.drawable.vip_record_entry_icon2, R.drawable.my_setting, R.drawable.my_upgrade, R.drawable.my_about};
    /**
     * Bit set of finished loads: 0x01 for video favorites, 0x02 for anchor favorites and 0x04 for
     * history. Only these three bits are ever set, so "loadMask >= 0x07" is true only after all
     * three loads have completed at least once. Bits are never cleared, so every later reload
     * refreshes at once.
     */
    private volatile byte loadMask = 0;
    /**
     * Guards the paired write of a loadMask bit and its matching data field in the database
     * callbacks.
     */
    private Object dataLock = new Object();
    private FavData videoFavData;
    private FavData anchorFavData;
    private FavData historyData;
    /**
     * Makes getHomeTabIndex run only once per fragment instance.
     */
    private boolean guessRequested = false;
    private JsonLoader guessLoader;
    /**
     * Guess row, taken from the global cache or from the network. refreshData and the guess loader
     * insert it above the history row or the entry row.
     */
    private WaterfallRowObject guessRow;
    /**
     * Set when a refresh is due but the page was not entered, or when applyData failed. onEnter
     * and a repeated onCreateView clear it and run refreshData.
     */
    private AtomicBoolean pendingRefresh = new AtomicBoolean(false);
    private JsonLoader anchorLoader;
    /**
     * Recommended anchors from the network. fillRecommendAnchors picks entries from it that are
     * not yet favorites.
     */
    public WaterfallRowObject anchorRecommendRow;
    /**
     * The same list object serves as the anchor favorites row's data. updateAnchorFavorites can
     * therefore refill it in place and only has to notify the adapter.
     */
    private ArrayList<MediaExtend> anchorFavList;
    /**
     * Row position of the VIP entry. addActionBanner inserts at bannerIndex 1, which needs this
     * row to sit at 0 first.
     */
    private int vipRowIndex = 0;
    private UserVipData vipData;

    /**
     * Set when focus was due while the fragment was stopped; onResume then focuses the first item.
     * paused mirrors onStop and onResume.
     */
    private boolean resumePending;
    private boolean paused;

    /**
     * Created once in addActionBanner. Its floor index is -1 while it is not in the rows, and
     * holds its row position after insertion.
     */
    private WaterfallRowObject bannerRow;
    /**
     * Row position of the activity banner, directly after the VIP entry row.
     */
    private int bannerIndex = 1;
    /**
     * Delivers the delayed message that clears refreshLocked.
     */
    private UnlockHandler unlockHandler = new UnlockHandler(this);
    /**
     * Set in onEnter when a VIP info request is sent, and cleared by UnlockHandler 5000 ms later.
     * Repeated enters therefore send at most one request every five seconds.
     */
    private volatile AtomicBoolean refreshLocked = new AtomicBoolean(false);
    /**
     * 数据源
     */
    private WaterfallDataObject dataObject2;

    /**
     * Built once in prepareRefreshData and added again at each refresh. refreshVipEntry adds or
     * removes its first and last entries, and those edits persist because the row is never
     * rebuilt.
     */
    private WaterfallRowObject myEntryRow;
    /**
     * Set at the end of prepareRefreshData. refreshData returns early until it is set.
     */
    private boolean entryReady;

    public SettingWaterfallFragment() {
        super("my");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is null only on the first creation, so the loads below start just once. A
        // recreated view instead runs a refresh that was deferred while the view was gone.
        boolean firstCreate = (rootView == null);
        setRefreshed(true);

        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (firstCreate) {
            // Applies an empty row list and builds the entry row before any load can finish,
            // because refreshData needs both dataObject2 and entryReady.
            prepareRefreshData();
            loadAnchorRecommend();
            getHomeTabIndex();
            // These two favorites loads and the history load set the three loadMask bits. isInit
            // true lets whichever finishes last refresh even when the page is not entered.
            loadFavoriteData("anchor", true);
            loadFavoriteData("vplay_vtopic", true);
            loadHistoryData(true);
        } else if (pendingRefresh.get()) {
            pendingRefresh.set(false);
            refreshData();
        }

        // The view can be recreated, so registration is checked first to avoid registering twice;
        // onDestroyView unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return view;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("SettingFragment", "setting fragment destroyed");
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A refresh that found the list focused while the fragment was stopped leaves
        // resumePending set. Focusing is posted to the RecyclerView so that it runs after pending
        // work on the view.
        if (resumePending && isEntered()) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    requestFocusOnFirstItem();
                }
            });
        }
        paused = false;
        resumePending = false;
    }
    @Override
    public void onStop() {
        super.onStop();
        // Read by the delayed focus step in refreshData, which then defers focusing until
        // onResume.
        paused = true;

    }

    /**
     * Has no body; rows for this page come only from refreshData.
     */
    @Override
    public void loadLocalDefaultData() {}

    @Override
    public void instantRefreshData(Object data) {
    }
    /**
     * Has two labelled blocks. The first applies an empty data object with return code "200", so
     * the adapter holds dataObject2 from the start. The second builds the grid row of fixed
     * entries.
     */
    private void prepareRefreshData() {
        check1:
        {
            dataObject2 = new WaterfallDataObject();
            dataObject2.setRetCode("200");
            WaterfallDataObject.WaterfallData data = new WaterfallDataObject.WaterfallData();

            data.setRows(new ArrayList<WaterfallRowObject>());
            dataObject2.setData(data);
            applyData(dataObject2);
        }
        check:
        {
            myEntryRow = new WaterfallRowObject();
            // findGuessInsertIndex looks for this template to place the guess row above the entry
            // row.
            myEntryRow.setStyle_template("setting");
            myEntryRow.setTitle(getString(R.string.my_entrys));
            myEntryRow.setName(getString(R.string.my_entrys));

            ArrayList<MediaExtend> extendList = new ArrayList<MediaExtend>();
            MediaExtend extend;
            // The VIP record entry is left out on the orange channel, and the upgrade entry on the
            // standard channel. The settings entry is added in every case.
            if (!DevicesStrategy.isOrangeChannel()) {
                extend = new MediaExtend();
                extend.setTitle(getString(R.string.my_viprecord));
                extend.setAction_template("viprecord");
                extend.setImgResId(entry_res_ids[0]);
                extendList.add(extend);
            }

            extend = new MediaExtend();
            extend.setTitle(getString(R.string.my_setting));
            extend.setAction_template("mysetting");
            extend.setImgResId(entry_res_ids[1]);
            extendList.add(extend);

             if (!DevicesStrategy.isStandardChannel()) {
                extend = new MediaExtend();
                extend.setTitle(getString(R.string.my_upgrade));
                extend.setAction_template("myupgrade");
                extend.setImgResId(entry_res_ids[2]);
                extendList.add(extend);
            }

            // The condition compares two different literals, so the about entry is added in every
            // build of this code.
            if(!"flavor_alpha".equals("flavor_gamma")) {
                extend = new MediaExtend();
                extend.setTitle(getString(R.string.my_about));
                extend.setAction_template("myabout");
                extend.setImgResId(entry_res_ids[3]);
                extendList.add(extend);
            }

            myEntryRow.setData(extendList);

            // Marks the entry row as complete; refreshData checks this flag before it rebuilds.
            entryReady = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavoriteDataChange(FavoriteChangeEvent event) {
        // Every video and play template maps to the combined key of the video favorites load, so
        // any of them reloads the same favorites row. "anchor" passes through unchanged, and
        // loadFavoriteData drops any other template.
        String template = event.getTemplate();
        if ("vtopic".equals(template) || "vplay".equals(template) ||
                "mplay".equals(template) || "mplay_bestv".equals(template) ||
                "mplay_mi".equals(template) || "mplay_youku".equals(template) ||
                "vplay_youku".equals(template)) {
            template = "vplay_vtopic";
        }
        loadFavoriteData(template, false);
    }

    private final void loadFavoriteData(final String template, final boolean isInit) {
        Log.d("SettingFragment", "loadFavoriteData template:" + template + ", isInit:" + isInit);

        // The limit is 8 for video favorites and for "vtopic", and 12 for anchors; any other
        // template returns without loading. A "vtopic" load still runs, but its callback matches
        // neither branch below, so it sets no bit and stores nothing.
        int limit = 8;  //除了主播之外的频道收藏记录最大条目是8个
        if("vplay_vtopic".equals(template)) {
        } else if("anchor".equals(template)) {
            limit = 12;
        } else if("vtopic".equals(template)) {
        } else {
            return;
        }

        final int max_count = limit;
        HandleDbManager.getInstance().loadFavorites(new HandleDbManager.CallBack() {
            @Override
            public void call(Object object) {
                // The callback receives a JSON string. An empty string or a parse error leaves
                // data null; the bit is still set so the page can refresh, and refreshData skips
                // null data.
                String jsonResult = (String) object;
                FavData data = null;

                if (!TextUtils.isEmpty(jsonResult)) {
                    try {
                        data = JSON.parseObject(jsonResult, FavData.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The template decides which bit and which field are written; both writes happen
                // together under dataLock.
                synchronized (dataLock) {
                    if ("vplay_vtopic".equals(template)) {
                        loadMask |= 0x01;
                        videoFavData = data;
                    } else if ("anchor".equals(template)) {
                        loadMask |= 0x02;
                        anchorFavData = data;
                    }
                }
                // Refreshes only after all three loads are done. Initial loads, or a page that is
                // entered, post the refresh to the application's task queue; otherwise the refresh
                // waits in pendingRefresh.
                if (loadMask >= 0x07) {
                    if (isInit || isEntered()) {
                        GlobalApplication.getInstance().postTask(new Runnable() {
                            @Override
                            public void run() {
                                refreshData();
                            }
                        });
                    } else {
                        pendingRefresh.set(true);
                    }
                }
            }
        }, template, max_count);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHistoryDataChange(HistoryChangeEvent event) {
        loadHistoryData(false);
    }

    /**
     * 加载记录值
     * 加载到历史值后，需要刷新界面
     * @param isInit
     */
    private final void loadHistoryData(final boolean isInit) {
        Log.d("SettingFragment", "loadHistoryData isInit:" + isInit);

        // Loads at most 4 history records, matching the 4 slots of the history row. It sets bit
        // 0x04 and follows the same refresh rule as loadFavoriteData.
        HandleDbManager.getInstance().loadHistory(new HandleDbManager.CallBack() {
            @Override
            public void call(Object object) {
                String jsonResult = (String) object;
                FavData data = null;

                if (!TextUtils.isEmpty(jsonResult)) {
                    try {
                        data = JSON.parseObject(jsonResult, FavData.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                synchronized (dataLock) {
                    loadMask |= 0x04;
                    historyData = data;
                }
                // Example: both favorites loads finished first, so loadMask is 0x03. This load
                // sets 0x04, the mask reaches 0x07, and the refresh is either posted or deferred.
                if (loadMask >= 0x07) {
                    if (isInit || isEntered()) {
                        GlobalApplication.getInstance().postTask(new Runnable() {
                            @Override
                            public void run() {
                                refreshData();
                            }
                        });
                    } else {
                        pendingRefresh.set(true);
                    }
                }
            }
        }, 4);
    }

    /**
     * 加载猜你喜欢
     */
    private void getHomeTabIndex() {
        // Loads the guess row, once per fragment. A row already cached in GlobalDataManager is
        // used as is, and no request is sent.
        if (guessRequested) return;
        guessRequested = true;
        if (GlobalDataManager.getInstance().getGuessData() != null) {
            guessRow = GlobalDataManager.getInstance().getGuessData();
        } else {
            if (guessLoader == null) {
                guessLoader = new JsonLoader(new JsonLoadObserver() {
                    @Override
                    public void OnLoadStart() {}

                    @Override
                    public void OnLoadEnd(StateCode statusCode) {
                        // On success, waits 200 ms and inserts the row only if all three loads are
                        // done. Before that point, refreshData inserts it itself when it runs.
                        if (statusCode == StateCode.SUCCESS) {
                            GlobalApplication.getInstance().postTaskDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (loadMask >= 0x07 && insertGuessRow()) {
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }, 200L);
                        }
                    }

                    @Override
                    public void OnLoadError(String param1) {

                    }

                    @Override
                    public boolean OnLoadResult(String param1, String resultData) {
                        Log.d("SettingFragment", "load guess data:" + resultData);
                        boolean ret = false;
                        WaterfallRowObject row = null;
                        try {
                            row = JSON.parseObject(resultData, WaterfallRowObject.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (row != null && row.getData() != null && row.getData().size() > 0) {
                            ret = true;
                            guessRow = row;
                            GlobalDataManager.getInstance().setGuessData(guessRow);
                        }
                        return ret;
                    }
                }, ApiUrls.guessUrl());
            }
            // Does not start a load while one is still running.
            if (!guessLoader.isRunning()) {
                guessLoader.execute();
            }
        }
    }

    /**
     * Restyles the guess row and inserts it at the index from findGuessInsertIndex, which puts it
     * directly above the history row or the entry row. Returns false when there is no row yet or
     * it is already in place.
     */
    private boolean insertGuessRow() {
        boolean ret = false;
        if (guessRow != null) {
            int idx = findGuessInsertIndex();
            if (idx >= 0) {
                ArrayList<WaterfallRowObject> rows = dataObject2.getData().getRows();
                guessRow.setStyle_template("general18");
                guessRow.setTitle(getString(R.string.guess_title));
                guessRow.setName(getString(R.string.guess_title));
                rows.add(idx, guessRow);
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Scans from the end toward the start, so the last match wins. The result is the lowest-index
     * row that is the entry row, the history row or the guess row itself; it is -1 when that row
     * is the guess row or when nothing matches. Example: [vip_entry, history, setting] gives 2,
     * then 1, so the guess row goes at 1. The list [vip_entry, guess, history, setting] then ends
     * at the guess row and gives -1.
     */
    private int findGuessInsertIndex() {
        int ret = -1;
        ArrayList<WaterfallRowObject> rows = dataObject2.getData().getRows();
        int sz = rows.size();

        String historyChannel = getString(R.string.history_video);
        for (int i = sz - 1; i >= 0; --i) {
            WaterfallRowObject row = rows.get(i);
            if ("setting".equals(row.getStyle_template())
                    || historyChannel.equals(row.getName())) {
                ret = i;
            } else if (row == guessRow) {
                // 已经插入过
                ret = -1;
            }
        }
        return ret;
    }

    /**
     * Creates the loader once and starts it unless it is still running. On success,
     * updateAnchorFavorites merges the recommended anchors into an anchor row that has already
     * been built.
     */
    private void loadAnchorRecommend() {
        if (anchorLoader == null) {
            anchorLoader = new JsonLoader(new JsonLoadObserver() {
                @Override
                public void OnLoadStart() {}

                @Override
                public void OnLoadEnd(StateCode statusCode) {
                    if (statusCode == StateCode.SUCCESS) {
                        updateAnchorFavorites();
                    }
                }

                @Override
                public void OnLoadError(String param1) {

                }

                @Override
                public boolean OnLoadResult(String param1, String resultData) {
                    Log.d("SettingFragment", "load recommend anchor data:" + resultData);
                    boolean ret = false;
                    WaterfallRowObject row = null;
                    try {
                        row = JSON.parseObject(resultData, WaterfallRowObject.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (row != null && row.getData() != null && row.getData().size() > 0) {
                        ret = true;
                        anchorRecommendRow = row;
                    }
                    return ret;
                }
            }, ApiUrls.anchorGuessUrl());
        }
        if (!anchorLoader.isRunning()) {
            anchorLoader.execute();
        }
    }

    /**
     * Waits 200 ms, then acts only when all loads are done and an anchor favorites row is in the
     * list; otherwise the next refreshData merges the recommendations itself. The row's list is
     * refilled in place only when recommendations were actually added.
     */
    private void updateAnchorFavorites() {
        GlobalApplication.getInstance().postTaskDelayed(new Runnable() {
            @Override
            public void run() {
                if (loadMask >= 0x07) {
                    boolean hasAnchorFavorite = false;
                    for (WaterfallRowObject row : dataObject2.getData().getRows()) {
                        if ("anchor_favority".equals(row.getStyle_template())) {
                            hasAnchorFavorite = true;
                            break;
                        }
                    }
                    if (hasAnchorFavorite) {
                        if (fillRecommendAnchors() && anchorFavList != null) {
                            anchorFavList.clear();
                            // Uses the same slot rule as refreshData: at most 12 slots, with the
                            // 12th or the last one replaced by a "more anchors" entry. Example: 4
                            // favorites plus 2 recommended give size 6, so slots 0 to 4 hold
                            // anchors and slot 5 is "more".
                            int size = anchorFavData.getData().size();
                            for (int i = 0; i < 12 && i < size; i++) {
                                MediaExtend extend = anchorFavData.getData().get(i);
                                if (i == 11 || i == size - 1) {
                                    extend = new MediaExtend();
                                    extend.setName(GlobalApplication.getApplication().getString(R.string.favorite_more_anchor));
                                    extend.setAction_template("more_anchor");
                                }
                                anchorFavList.add(extend);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }, 200L);
    }

    /**
     * Adds up to 6 - n recommended anchors when there are n < 6 favorites, and up to 12 - n when 6
     * < n < 12. It adds none when n is exactly 6 or is 12 or more. Example: n = 8 allows 4.
     * Anchors whose id equals a favorite's id (compared with ==) are skipped. The chosen ones are
     * flagged as recommended and appended to the favorites list itself, so later calls count them
     * in n until the list is reloaded. Callers must ensure anchorFavData and its list are not
     * null.
     */
    private boolean fillRecommendAnchors() {
        boolean ret = false;
        if (anchorRecommendRow != null) {
            int nums;
            int favsize = anchorFavData.getData().size();
            if (favsize < 6) {
                nums = 6 - favsize;
            } else if (favsize > 6 && favsize < 12){
                nums = 12 - favsize;
            } else {
                return false;
            }
            List<MediaExtend> recommandAnchors = new ArrayList<>(nums);
            for (MediaExtend media : anchorRecommendRow.getData()) {
                if (recommandAnchors.size() >= nums) {
                    break;
                }
                boolean hasFavored = false;
                for (MediaExtend fav : anchorFavData.getData()) {
                    if (media.getAnchor_id() == fav.getAnchor_id()) {
                        hasFavored = true;
                        break;
                    }
                }
                if (!hasFavored) {
                    media.setIsRecommendAnchor(true);
                    recommandAnchors.add(media);
                }
            }
            if (recommandAnchors.size() > 0) {
                ret = true;
                anchorFavData.getData().addAll(recommandAnchors);
            }
        }
        return ret;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshVipState(UserVipInfoEvent cmd) {
        Log.i("SettingFragment", "refreshVipState");
        if(cmd != null) {
            vipData = AccountManager.getInstance().getUserVipData();
            if (loadMask >= 0x07 && refreshVipEntry()) {
                adapter.notifyItemRangeChanged(0, adapter.getItemCount());
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void login(LoginEvent cmd) {
        Log.i("SettingFragment", "login");
        if(cmd != null) {
            // Only QR-code logins update the page here.
            if(cmd.isQrLogin()) {
                vipData = AccountManager.getInstance().getUserVipData();
                if (loadMask >= 0x07 && refreshVipEntry()) {
                    adapter.notifyItemRangeChanged(0, adapter.getItemCount());
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void logout(LogoutEvent cmd) {
        Log.i("SettingFragment", "logout");
        if(cmd != null) {
            // Takes the same steps as refreshVipState, so after a logout the VIP row shows
            // whatever AccountManager now returns.
            vipData = AccountManager.getInstance().getUserVipData();
            if (loadMask >= 0x07 && refreshVipEntry()) {
                adapter.notifyItemRangeChanged(0, adapter.getItemCount());
            }
        }
    }

    /**
     * Keeps the VIP row at vipRowIndex and the VIP record entry in step with the account. With VIP
     * data and media VIP disabled, the row becomes "novip_entry" and the VIP record entry is put
     * back at the front of the entry row. With media VIP enabled, the row becomes "vip_entry", and
     * the leading VIP record entry and trailing about entry are removed. Returns true on every
     * path.
     */
    private boolean refreshVipEntry() {
        Log.d("SettingFragment", "addUserInfoData");
        Log.d("SettingFragment", "isLogin:" + AccountManager.getInstance().isLoggedIn());
        vipData = AccountManager.getInstance().getUserVipData();
        boolean result = false;
        if (vipData != null) {
            if(!CommonConfig.isMediaVipEnabled()) {
                // Re-adds the VIP record entry only when the first entry is something else and the
                // channel is not orange, so repeated calls do not add it twice.
                if(myEntryRow != null && myEntryRow.getData().size() > 0) {
                    String template = myEntryRow.getData().get(0).getAction_template();
                    boolean isContains = "viprecord".equals(template);
                    if(!isContains) {
                        if (!DevicesStrategy.isOrangeChannel()) {
                            MediaExtend extend = new MediaExtend();
                            extend.setTitle(getString(R.string.my_viprecord));
                            extend.setAction_template("viprecord");
                            extend.setImgResId(entry_res_ids[0]);
                            myEntryRow.getData().add(0, extend);
                        }
                    }
                }

                /**
                 * 部分渠道并没有VIP和活动信息的模块
                 */
                if(!"flavor_beta".equals("flavor_gamma")) {
                    ArrayList<WaterfallRowObject> rows = dataObject2.getData().getRows();
                    // Both branches take the same steps. The row at index 0 is reused when it is
                    // already "novip_entry", and replaced by a new one when it is "vip_entry". A
                    // new row is created when the list is empty, as it is inside refreshData after
                    // the clear. A row with any other template at index 0 is left alone.
                    if(GlobalDataManager.getInstance().hasActivityBanners()) {
                        if (rows.size() > 0) {
                            if("novip_entry".equals(rows.get(vipRowIndex).getStyle_template())) {
                                rows.get(vipRowIndex).setDataExtra(vipData);
                            } else if("vip_entry".equals(rows.get(vipRowIndex).getStyle_template())) {
                                rows.remove(vipRowIndex);
                                WaterfallRowObject waterfallRowObject = new WaterfallRowObject();
                                waterfallRowObject.setStyle_template("novip_entry");
                                waterfallRowObject.setDataExtra(vipData);
                                rows.add(vipRowIndex, waterfallRowObject);
                            }
                        } else {
                            WaterfallRowObject waterfallRowObject = new WaterfallRowObject();
                            waterfallRowObject.setStyle_template("novip_entry");
                            waterfallRowObject.setDataExtra(vipData);
                            rows.add(vipRowIndex, waterfallRowObject);
                        }
                    } else {
                        if (rows.size() > 0) {
                            if("novip_entry".equals(rows.get(vipRowIndex).getStyle_template())) {
                                rows.get(vipRowIndex).setDataExtra(vipData);
                            } else if("vip_entry".equals(rows.get(vipRowIndex).getStyle_template())) {
                                rows.remove(vipRowIndex);
                                WaterfallRowObject waterfallRowObject = new WaterfallRowObject();
                                waterfallRowObject.setStyle_template("novip_entry");
                                waterfallRowObject.setDataExtra(vipData);
                                rows.add(vipRowIndex, waterfallRowObject);
                            }
                        } else {
                            WaterfallRowObject waterfallRowObject = new WaterfallRowObject();
                            waterfallRowObject.setStyle_template("novip_entry");
                            waterfallRowObject.setDataExtra(vipData);
                            rows.add(vipRowIndex, waterfallRowObject);
                        }
                    }
                }
                return true;
            }

            if(!"flavor_beta".equals("flavor_gamma")) {
                ArrayList<WaterfallRowObject> rows = dataObject2.getData().getRows();
                // Same steps with the templates swapped: a "vip_entry" row gets the new data, a
                // "novip_entry" row is replaced, and an empty list gets a new "vip_entry" row.
                if(GlobalDataManager.getInstance().hasActivityBanners()) {
                    if (rows.size() > 0) {
                        if("vip_entry".equals(rows.get(vipRowIndex).getStyle_template())) {
                            rows.get(vipRowIndex).setDataExtra(vipData);
                        } else if("novip_entry".equals(rows.get(vipRowIndex).getStyle_template())) {
                            rows.remove(vipRowIndex);
                            WaterfallRowObject waterfallRowObject = new WaterfallRowObject();
                            waterfallRowObject.setStyle_template("vip_entry");
                            waterfallRowObject.setDataExtra(vipData);
                            rows.add(vipRowIndex, waterfallRowObject);
                        }
                    } else {
                        WaterfallRowObject waterfallRowObject = new WaterfallRowObject();
                        waterfallRowObject.setStyle_template("vip_entry");
                        waterfallRowObject.setDataExtra(vipData);
                        rows.add(vipRowIndex, waterfallRowObject);
                    }
                } else {
                    if (rows.size() > 0) {
                        if("vip_entry".equals(rows.get(vipRowIndex).getStyle_template())) {
                            rows.get(vipRowIndex).setDataExtra(vipData);
                        } else if("novip_entry".equals(rows.get(vipRowIndex).getStyle_template())) {
                            rows.remove(vipRowIndex);
                            WaterfallRowObject waterfallRowObject = new WaterfallRowObject();
                            waterfallRowObject.setStyle_template("vip_entry");
                            waterfallRowObject.setDataExtra(vipData);
                            rows.add(vipRowIndex, waterfallRowObject);
                        }
                    } else {
                        WaterfallRowObject waterfallRowObject = new WaterfallRowObject();
                        waterfallRowObject.setStyle_template("vip_entry");
                        waterfallRowObject.setDataExtra(vipData);
                        rows.add(vipRowIndex, waterfallRowObject);
                    }
                }
            }
            // The entry row is never rebuilt, so these removals last. Only the media-VIP-disabled
            // path above puts the VIP record entry back; this method never re-adds the about
            // entry.
            if(myEntryRow != null && myEntryRow.getData().size() > 0) {
                String template = myEntryRow.getData().get(0).getAction_template();
                boolean isContains = "viprecord".equals(template);
                if(isContains) {
                    myEntryRow.getData().remove(0);
                }
            }
            if(myEntryRow != null && myEntryRow.getData().size() > 0) {
                String template = myEntryRow.getData().get(myEntryRow.getData().size() - 1).getAction_template();
                boolean isContains = "myabout".equals(template);
                if(isContains) {
                    // 去除我的关于
                    myEntryRow.getData().remove(myEntryRow.getData().size() - 1);
                }
            }
        } else {
            if(!"flavor_beta".equals("flavor_gamma")) {
                ArrayList<WaterfallRowObject> rows = dataObject2.getData().getRows();
                // Without VIP data, an existing VIP row of either template just has its data set
                // to null. A row created in an empty list always uses the non-VIP template.
                if(GlobalDataManager.getInstance().hasActivityBanners()) {
                    if (rows.size() > 0) {
                        if("novip_entry".equals(rows.get(vipRowIndex).getStyle_template()) ||
                                "vip_entry".equals(rows.get(vipRowIndex).getStyle_template())) {
                            rows.get(vipRowIndex).setDataExtra(vipData);
                        }
                    } else {
                        WaterfallRowObject waterfallRowObject = new WaterfallRowObject();
                        waterfallRowObject.setStyle_template("novip_entry");
                        waterfallRowObject.setDataExtra(vipData);
                        rows.add(vipRowIndex, waterfallRowObject);
                    }
                } else {
                    if (rows.size() > 0) {
                        if("novip_entry".equals(rows.get(vipRowIndex).getStyle_template()) ||
                                "vip_entry".equals(rows.get(vipRowIndex).getStyle_template())) {
                            rows.get(vipRowIndex).setDataExtra(vipData);
                        }
                    } else {
                        WaterfallRowObject waterfallRowObject = new WaterfallRowObject();
                        waterfallRowObject.setStyle_template("novip_entry");
                        waterfallRowObject.setDataExtra(vipData);
                        rows.add(vipRowIndex, waterfallRowObject);
                    }
                }
            }
        }

        if(!"flavor_beta".equals("flavor_gamma")) {
        }


        result = true;
        return result;
    }



    /**
     * Rebuilds every row in a fixed order and applies them. refreshVipEntry must run first: on the
     * cleared list it adds the row at index 0, and addActionBanner then inserts at index 1, which
     * needs that row. Returns early until prepareRefreshData has run.
     */
    private void refreshData() {
        Log.d("SettingFragment", "refreshData");

        if (!entryReady || dataObject2 == null) return;

        // Clears the same list object that was already handed to the adapter, so the adapter keeps
        // pointing at the rebuilt rows.
        dataObject2.getData().getRows().clear();

        refreshVipEntry();
        addActionBanner();

        if (anchorFavData != null && anchorFavData.getData() != null && anchorFavData.getData().size() > 0) {
            WaterfallRowObject row = new WaterfallRowObject();
            row.setStyle_template("anchor_favority");
            row.setTitle(getString(R.string.favority_anchor));
            row.setName(getString(R.string.favority_anchor));

            if (anchorFavList == null) {
                anchorFavList = new ArrayList<>();
            } else {
                anchorFavList.clear();
            }

            int size = anchorFavData.getData().size();

            // With fewer than 12 favorites, recommended anchors may be appended first, and size is
            // read again so the loop includes them. The last slot always becomes "more anchors":
            // up to 12 items show all but the last, and more than 12 show 11 anchors plus "more".
            if (size < 12) {
                //添加非主播频道收藏的推荐主播
                fillRecommendAnchors();
                size = anchorFavData.getData().size();
            }
            try {
                for (int i = 0; i < 12 && i < size; i++) {
                    MediaExtend extend = anchorFavData.getData().get(i);
                    if (i == 11 || i == size - 1) {
                        extend = new MediaExtend();
                        extend.setName(GlobalApplication.getApplication().getString(R.string.favorite_more_anchor));
                        extend.setAction_template("more_anchor");
                    }
                    anchorFavList.add(extend);
                }

                row.setData(anchorFavList);
                dataObject2.getData().getRows().add(row);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Video favorites keep up to 8 slots, and slot 7 is replaced by "more" only when there are
        // 8 or more favorites. Example: 5 favorites give 5 items and no "more"; 10 favorites give
        // 7 items plus "more".
        if (videoFavData != null && videoFavData.getData() != null && videoFavData.getData().size() > 0) {
            WaterfallRowObject row = new WaterfallRowObject();
            row.setStyle_template("video_favority");
            row.setTitle(getString(R.string.favority_video));
            row.setName(getString(R.string.favority_video));

            ArrayList<MediaExtend> extendList = new ArrayList<MediaExtend>();
            int size = 8;
            if (videoFavData.getData().size() < 8) {
                size = videoFavData.getData().size();
            }
            MediaExtend extend;

            for (int i = 0; i < size; i++) {
                extend = videoFavData.getData().get(i);
                if (i == 7) {
                    extend = new MediaExtend();
                    extend.setName(GlobalApplication.getApplication().getString(R.string.favorite_more));
                    extend.setAction_template("more_video");
                }
                extendList.add(extend);
            }
            row.setData(extendList);
            dataObject2.getData().getRows().add(row);
        }

        if (historyData != null && historyData.getData() != null && historyData.getData().size() > 0) {
            WaterfallRowObject row = new WaterfallRowObject();
            row.setStyle_template("video_history");
            // findGuessInsertIndex finds the history row by this name, which places the guess row
            // above it.
            row.setTitle(getString(R.string.history_video));
            row.setName(getString(R.string.history_video));

            ArrayList<MediaExtend> extendList = new ArrayList<MediaExtend>();
            // History follows the same rule with 4 slots. Four or more records show 3 plus "more";
            // fewer records all show.
            int size = 4;
            if (historyData.getData().size() < 4) {
                size = historyData.getData().size();
            }
            MediaExtend extend;

            for (int i = 0; i < size; i++) {
                extend = historyData.getData().get(i);
                if (i == 3) {
                    extend = new MediaExtend();
                    extend.setName(GlobalApplication.getApplication().getString(R.string.favorite_more));
                    extend.setAction_template("more_history");
                }
                extendList.add(extend);
            }
            row.setData(extendList);
            dataObject2.getData().getRows().add(row);
        }

        if (myEntryRow != null) {
            dataObject2.getData().getRows().add(myEntryRow);
        }

        // The rows are now, in order: VIP, banner, anchors, videos, history, entries and ad. The
        // guess row is then inserted above history or entries.
        addMiniProgramAd();

        // 如果已经加载过猜你喜欢数据，直接添加一下，否则等加载数据完成后自动添加
        if (guessRow != null) {
            insertGuessRow();
        }

        // A failed apply is retried through pendingRefresh on the next onEnter or view creation.
        if (!applyData(dataObject2)) {
            pendingRefresh.set(true);
            Log.d("SettingFragment", "onRefresh failed");
        } else {
            // After 200 ms the list scrolls back to the top and the scroll layout is shown. After
            // another 200 ms, focus is placed. If the list holds focus, focus moves to the first
            // item now, or after onResume if the fragment is stopped; otherwise the home toolbar
            // takes focus. Nothing is focused if the page has been left.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (recyclerView != null) {
                        recyclerView.resetScrollState();
                        recyclerView.scrollToPosition(0);
                    }

                    if (scrollLayout != null && scrollLayout.getVisibility() != View.VISIBLE) {
                        scrollLayout.setVisibility(View.VISIBLE);
                        scrollLayout.onShow();
                    }
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isEntered()) return;
                            if (recyclerView.hasFocus()) {
                                if (paused) {
                                    resumePending = true;
                                } else {
                                    requestFocusOnFirstItem();
                                }
                            } else {
                                View view = getHomeToolbarView();
                                if (view != null && !view.hasFocus()) {
                                    view.requestFocus();
                                }
                            }
                        }
                    }, 200);
                }
            }, 200);
        }
    }

    /**
     * The banner row is created once, with a single empty placeholder item. It is inserted only
     * while GlobalDataManager reports activity banners, and its floor index records its position
     * for onActionBannerDataChange.
     */
    private void addActionBanner() {
        if (bannerRow == null) {
            bannerRow = new WaterfallRowObject();
            bannerRow.setStyle_template("action_banner");
            bannerRow.setFlooridx(-1);
            MediaExtend mediaExtend = new MediaExtend();
            List<MediaExtend> list = new ArrayList<>();
            list.add(mediaExtend);
            bannerRow.setData(list);
        }
        if (GlobalDataManager.getInstance().hasActivityBanners()) {
            if(!"flavor_beta".equals("flavor_gamma")) {
                bannerRow.setFlooridx(bannerIndex);
                dataObject2.getData().getRows().add(bannerIndex, bannerRow);
            } else {
                bannerRow.setFlooridx(bannerIndex - 1);
                dataObject2.getData().getRows().add(bannerIndex - 1, bannerRow);
            }
        }
    }

    @Override
    public boolean onEnter(boolean isHeader, BaseFragment<WaterfallDataObject> previousFragment, boolean forward) {
        // Stops here when the base class rejects the enter.
        boolean result = super.onEnter(isHeader, previousFragment, forward);
        Log.d("SettingFragment", "onEnter result:" + result +
                ", mPendingRefresh:" + pendingRefresh.get());
        if (!result) return false;

        // Runs a refresh that was deferred while the page was not shown.
        if(pendingRefresh.get()) {
            pendingRefresh.set(false);
            refreshData();
        }

        Log.i("SettingFragment", "mRefreshUserInfoLocked:" + refreshLocked.get());
        // VIP info is requested only for a logged-in user, and at most once every 5000 ms. The
        // lock is set here and cleared by the delayed 1001 message.
        if (AccountManager.getInstance().isLoggedIn() && !refreshLocked.get() && unlockHandler != null && !unlockHandler.hasMessages(1001)) {
            refreshLocked.set(true);
            unlockHandler.sendEmptyMessageDelayed(1001, 5000);
            LoginManager.getInstance().requestUserVipInfo();
        }
        // Turns on banner auto-switching. It also reloads history with isInit true, so once all
        // loads have completed, each enter rebuilds the page when the history load returns.
        notifyEntryHolder(true);
        loadHistoryData(true);
        return true;
    }
    @Override
    public void onExit(boolean isHeader) {
        Log.d("SettingFragment", "onExit");
        super.onExit(isHeader);
        // Stops banner auto-switching while the page is not shown.
        notifyEntryHolder(false);
    }

    /**
     * Looks up the view holder at the adapter position of section 0. Auto-switching is toggled
     * only if that holder is an ActionBannerItem; anything else is skipped, and exceptions from
     * the lookup are only logged.
     */
    private void notifyEntryHolder(boolean resume) {
        if (GlobalDataManager.getInstance().hasActivityBanners() && adapter != null && recyclerView != null) {
            int pos = adapter.getPositionForSection(0);
            try {
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(pos);
                if (holder instanceof ActionBannerItem) {
                    ActionBannerItem item = (ActionBannerItem) holder;
                    if (item != null) {
                        item.setAutoSwitchEnabled(resume);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds the ad row only when MiniProgramConfig asks for it and has a home image. The image
     * value serves as both the poster and the image of its single item.
     */
    private void addMiniProgramAd() {
        if (MiniProgramConfig.isNeedShowAd() && !TextUtils.isEmpty(MiniProgramConfig.getHomeAdImg())) {
            WaterfallRowObject adAreaData = new WaterfallRowObject();
            adAreaData.setStyle_template("miniprogram_ad");
            ArrayList<MediaExtend> extendList = new ArrayList<MediaExtend>();
            MediaExtend extend = new MediaExtend();
            extend.setAction_template("miniprogram_ad");
            extend.setPoster(MiniProgramConfig.getHomeAdImg());
            extend.setImg(MiniProgramConfig.getHomeAdImg());
            extendList.add(extend);
            adAreaData.setData(extendList);
            dataObject2.getData().getRows().add(adAreaData);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActionBannerDataChange(ActionBannerDataChangeEvent event) {
        Log.d("SettingFragment", "onActionBannerDataChange curBannerSize=" + event.getCurBannerCount());
        if (bannerRow == null || dataObject2 == null || adapter == null || recyclerView == null) return;
        // A floor index of -1 means the banner is not in the rows, so it is inserted when banners
        // appear. Any placed floor index is handled for removal or update.
        int pre = bannerRow.getFlooridx();
        if (pre == -1) {
            if(!"flavor_beta".equals("flavor_gamma")) {
                if (event.getCurBannerCount() > 0) {
                    bannerRow.setFlooridx(bannerIndex);
                    dataObject2.getData().getRows().add(bannerIndex, bannerRow);
                    adapter.notifyItemInserted(bannerIndex);
                }
            } else {
                if (event.getCurBannerCount() > 0) {
                    bannerRow.setFlooridx(bannerIndex - 1);
                    dataObject2.getData().getRows().add(bannerIndex - 1, bannerRow);
                    adapter.notifyItemInserted(bannerIndex - 1);
                }
            }

        } else if (pre >= 0) {
            // When the banners run out, the row is removed by identity and marked -1, so the next
            // nonzero count inserts it again.
            if (event.getCurBannerCount() ==0) {
                dataObject2.getData().getRows().remove(bannerRow);
                bannerRow.setFlooridx(-1);
                if(!"flavor_beta".equals("flavor_gamma")) {
                    adapter.notifyItemRemoved(bannerIndex);
                } else {
                    adapter.notifyItemRemoved(bannerIndex - 1);
                }
            } else if (event.getCurBannerCount() > 0) {
                // Finds the bound banner holder and has it reload its banners. The holder at that
                // position is cast to ActionBannerItem; a null result means no update.
                int pos = !"flavor_beta".equals("flavor_gamma") ? adapter.getPositionForSection(bannerIndex) : adapter.getPositionForSection(bannerIndex - 1);
                ActionBannerItem item = (ActionBannerItem) recyclerView.findViewHolderForAdapterPosition(pos);
                if (item != null) {
                    item.updateBannerData();
                }
            }
        }
    }

    /**
     * Holds the fragment through a WeakReference, so a queued unlock message does not keep a
     * destroyed fragment alive.
     */
    static class UnlockHandler extends Handler {
        private WeakReference<SettingWaterfallFragment> fragmentRef;

        public UnlockHandler(SettingWaterfallFragment pageFragment) {
            fragmentRef = new WeakReference<SettingWaterfallFragment>(pageFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            SettingWaterfallFragment fragment = fragmentRef.get();
            if (null == fragment) {
                return;
            }
            // Message 1001 ends the 5000 ms VIP request lock set in onEnter and drops any other
            // 1001 messages still queued.
            switch (msg.what) {
                case 1001:
                    Log.i("SettingFragment", "receiver msg unlock:" + fragment.refreshLocked.get());
                    fragment.refreshLocked.set(false);
                    if(hasMessages(1001)) {
                        removeMessages(1001);
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
