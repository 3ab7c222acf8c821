/*
 * Keeps the home screen's full tab catalogue, the subset of tabs actually shown, and cached
 * per-tab page JSON. At init the full list is parsed from an internal cache file or, failing that,
 * a bundled asset, and the shown list is then built either from the user's saved comma-separated
 * selection or from the tabs the server flags as default or fixed. Each server refresh goes
 * through updateLocalAllTabData, which diffs old and new lists, patches the shown lists in place,
 * rates the change, saves the JSON and posts a TabDataChangeEvent. mDisplayedTabDataList and
 * mDisplayedTabs are parallel lists kept in the same order, and the loading and update methods are
 * synchronized on the single enum instance.
 */
package tv.fun.orange.ui.home.tab;

import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tv.fun.orange.bean.HomeTabDataObject;
import tv.fun.orange.bean.IJsonDataObject;
import tv.fun.orange.bean.WaterfallDataObject;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.data.PreferenceStore;
import tv.fun.orange.common.utils.FileUtil;
import tv.fun.orange.common.utils.StringUtil;
import tv.fun.orange.event.TabDataChangeEvent;
import tv.fun.orange.ui.timeLock.childlock.ChildVIPManager;

/**
 * Enum with one constant used as a process-wide singleton, so every caller shares the same tab
 * lists through INSTANCE.
 */
public enum TabManager {
    INSTANCE;

    private static final String TAG = "TabManager";
    /**
     * Gates only the verbose diff logging in updateLocalAllTabData and updateUserTabSelection; the
     * plain Log.d calls run regardless.
     */
    private boolean isDebug = false;
    /**
     * Name of the internal file that caches the last accepted all-tabs JSON, and also the base
     * name of the bundled fallback asset under cache/json/.
     */
    public final static String HOME_ALL_TAB_JSON = "home_all_tab_v3_json";
    public final static String USER_TAB_SELECTION = "user_tab_selection";//用户选择了哪些tab
    /**
     * Prefixed to a tab type to form both that tab's internal page cache file name and its bundled
     * asset name.
     */
    public final static String HOME_TAB_PAGE_JSON_PREFIX = "home_tab_page_v3_json_";//页面数据
    public final static String KEY_USER_CHANGE_TAB_SELECTION = "user_change_tab_selection";//用户是否改动过tab选择

    //新增特殊模板内容
    public final static String HOME_TAB_TEMPLATE_PLAY = "retrieve";//播放
    public final static String HOME_TAB_TEMPLATE_SETTING = "my";//设置
    public final static String HOME_TAB_TEMPLATE_CHANNEL = "channel";//频道
    public final static String HOME_TAB_TEMPLATE_RECOMMEND = "recommend";//推荐
    public final static String HOME_TAB_TEMPLATE_RANK = "rank";//榜单
    public final static String HOME_TAB_TEMPLATE_ENJOY = "enjoy";//娱乐
    public final static String HOME_TAB_TEMPLATE_SEARCH = "search";//搜索
    public final static String HOME_TAB_TEMPLATE_COMPLETE = "complete";//全集
    public final static String HOME_TAB_TEMPLATE_NEWS = "news";//新闻
    public final static String HOME_TAB_TEMPLATE_ANCHOR = "anchor";//主播
    public final static String HOME_TAB_TEMPLATE_CHILD_VIP = "childvip";//儿童模式
    public final static String HOME_TAB_TEMPLATE_COMMON = "common";//模板通用
    public final static String HOME_TAB_TEMPLATEVERTICALPLAY = "vertical_autoplay"; //竖版



    //新增一种模板时同时增加tab展示类型
    public final static String HOME_TAB_TYPE_SETTING = HOME_TAB_TEMPLATE_SETTING;//设置
    /**
     * Type values reuse the template strings, so a tab's type usually equals its template name;
     * note the channel type is the string "complete", not "channel".
     */
    public final static String HOME_TAB_TYPE_CHANNEL = HOME_TAB_TEMPLATE_COMPLETE;//频道
    public final static String HOME_TAB_TYPE_RECOMMEND = HOME_TAB_TEMPLATE_RECOMMEND;//推荐
    public final static String HOME_TAB_TYPE_RANK = HOME_TAB_TEMPLATE_RANK;//榜单
    public final static String HOME_TAB_TYPE_ENJOY = HOME_TAB_TEMPLATE_ENJOY;//娱乐
    public final static String HOME_TAB_TYPE_SEARCH = HOME_TAB_TEMPLATE_SEARCH;//搜索
    public final static String HOME_TAB_TYPE_SHUPING = "shuping";//竖屏
    public final static String HOME_TAB_TYPE_COMMON = HOME_TAB_TEMPLATE_COMMON;//模板通用
    /**
     * The child and teenager types are scanned for on every load and refresh to set
     * mContainsChildTab and mContainsTeenagerTab.
     */
    public final static String HOME_TAB_TYPE_CHILD = "shaoervip";//儿童模式
    public final static String HOME_TAB_TYPE_ANCHOR = HOME_TAB_TEMPLATE_ANCHOR;//主播
    public final static String HOME_TAB_TYPE_TEENAGER = "children";//青少年


    /**
     * Replaced as a whole on each accepted refresh and never edited in place; it stays null until
     * loadLocalAllTabData parses something, and that null check is what makes the load run once.
     */
    private List<HomeTabDataObject.TabData> mAllTabDataList;//最后从服务拉取的tab数据
    /**
     * Edited in place by updateLocalAllTabData and saveUserTabSelection, so it must be non-null
     * before those run, which means init must have completed.
     */
    private List<HomeTabDataObject.TabData> mDisplayedTabDataList;//显示的tab

    //用户选择显示的tab，记录下这些tab的类型
    private List<String> mUserSelectedTabs;

    /**
     * Raw JSON behind mAllTabDataList; updateLocalAllTabData compares incoming JSON against it as
     * plain text to skip unchanged refreshes.
     */
    private String mAllTabDataJson;
    public boolean mShowSearchPage = false;//大首页是否需要显示搜索页
    public boolean mContainsChildTab = false;//大首页是否需要显示儿童模式tab
    public boolean mContainsTeenagerTab = false;//大首页是否需要显示青少年tab
    private IJsonDataObject mInitTabPageData;//启动时在线先拉取的tab数据
    // 用来做启动拉数据重复判断
    private int mInitPageDataJsonHashCode;

    /**
     * In-memory copy of the preference flag; once true it stays true until clearUserTabSelection,
     * so isUserChangeTabSelection stops reading preferences.
     */
    private boolean mUserChangeTabSelection = false;
    public static final int TAB_SELECT_LIMIT = 50;//用户选择显示的页签最多个数
    public static final int TAB_INIT_COUNT = 3;//默认显示的tab个数
    /**
     * Return codes of updateLocalAllTabData, ordered by severity: 0 nothing relevant changed, 1
     * only names or icons changed, 2 the set or order of shown tabs changed.
     */
    public static final int TAB_CHANGE_NONE = 0;
    public static final int TAB_CHANGE_ONLY = 1;
    public static final int TAB_CHANGE_MORE = 2;
    //最终显示的tab类型列表,与上面的显示的tab mDisplayedTabDataList对应
    private List<String> mDisplayedTabs;
    /**
     * Overwritten by any tab with is_default_tab 1 during a load or refresh; with several such
     * tabs the last one in list order wins.
     */
    private String mDefaultFocusedTab = HOME_TAB_TYPE_RECOMMEND;//大首页默认选中的tab，默认推荐
    private WaterfallDataObject mDefaultTabPageDataObject = null;
    /**
     * Memoized page JSON for the default focused tab only, filled by getDefaultTabPageData and
     * cleared by resetDefaultPageJson.
     */
    private String mDefaultPageJson;

    /**
     * Cache for getTypeHashCode, keyed by tab type.
     */
    private HashMap<String, Integer> mTypeHashCodeMap = new HashMap<>();

    public boolean showSearchPage() {
        return mShowSearchPage;
    }

    /**
     * Order matters: the shown list is derived from mAllTabDataList, so the full list must be
     * loaded first; both loads return early when already loaded, so repeat calls keep the first
     * result.
     */
    public void init() {
        Log.d(TAG, "init");
        loadLocalAllTabData();
        loadDisplayedTabData();//加载需要显示的tab列表，放入mDisplayedTabs
    }

    /**
     * Loads the full tab list once, trying the internal cache file first and the bundled asset
     * second.
     */
    private synchronized void loadLocalAllTabData() {
        Log.d(TAG, "loadLocalAllTabData");
        if (mAllTabDataList != null) {
            Log.d(TAG, "loadLocalAllTabData has loaded");
            return;
        }

        // An empty read, whether no file exists or it was erased, sends the load to the bundled
        // asset.
        String json = FileUtil.readInternalFile(HOME_ALL_TAB_JSON);
        boolean isFromHistory = false;
        if (TextUtils.isEmpty(json)) {
            Log.d(TAG, "loadLocalAllTabData from asset");
            AssetManager assetManager = GlobalApplication.getApplication().getAssets();
            InputStream is = null;
            try {
                is = assetManager.open("cache/json/" + HOME_ALL_TAB_JSON + ".json");
                json = StringUtil.streamToString(is);
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            isFromHistory = true;
        }

        if (!TextUtils.isEmpty(json)) {
            HomeTabDataObject response = null;
            try {
                response = JSON.parseObject(json, HomeTabDataObject.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A cached file that does not parse is erased and the asset is tried instead; if the
            // asset also fails to parse, the method returns with the lists still unloaded.
            if (response == null && isFromHistory) {
                Log.d(TAG, "loadLocalAllTabData tab json from share pref is invalid!");
                FileUtil.writeInternalFile(HOME_ALL_TAB_JSON, null);
                AssetManager assetManager = GlobalApplication.getApplication().getAssets();
                InputStream is = null;
                try {
                    is = assetManager.open("cache/json/" + HOME_ALL_TAB_JSON + ".json");
                    json = StringUtil.streamToString(is);
                    if (is != null) {
                        is.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(json)) {
                    try {
                        response = JSON.parseObject(json, HomeTabDataObject.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        response = null;
                    }
                    if (response == null) {
                        Log.e(TAG, "loadLocalAllTabData tab json from asset is invalid!");
                        return;
                    }
                }
            }

            // Reached with null when the asset was the first source and failed to parse, or when
            // the fallback asset read came back empty.
            if (response == null) {
                Log.e(TAG, "loadLocalAllTabData tab json is invalid!");
                return;
            }
            // Keeps the JSON that actually parsed, which after a fallback is the asset text, not
            // the rejected cache.
            mAllTabDataJson = json;
            mAllTabDataList = response.getData().getItems();
            // Flags are reset before the scan so a type that vanished from the list clears its
            // flag.
            mShowSearchPage = false;
            mContainsChildTab = false;
            mContainsTeenagerTab = false;
            for (HomeTabDataObject.TabData tab : mAllTabDataList) {
                if (HOME_TAB_TYPE_SEARCH.equals(tab.getType())) {
                    mShowSearchPage = true;
                }
                if (HOME_TAB_TYPE_CHILD.equals(tab.getType())) {
                    mContainsChildTab = true;
                }

                if (HOME_TAB_TYPE_TEENAGER.equals(tab.getType())) {
                    mContainsTeenagerTab = true;
                }

                // is_default_tab marks the tab to focus at startup; it is separate from
                // is_default, which decides which tabs are shown by default.
                if (1 == tab.getIs_default_tab()) {
                    changeDefaultFocusedTab(tab.getType());
                }
            }

            // Pushes the two presence flags to ChildVIPManager so child and teenager mode logic
            // knows whether those tabs exist.
            ChildVIPManager.getInstance().setContainsChildTab(mContainsChildTab);
            ChildVIPManager.getInstance().setContainsTeenagerTab(mContainsTeenagerTab);
        }
    }

    public List<HomeTabDataObject.TabData> getAllTabDataList() {
        return mAllTabDataList;
    }

    /**
     * Parses the saved selection, a comma-separated list of tab types such as "recommend,my,rank",
     * into mUserSelectedTabs in saved order.
     */
    private synchronized void loadUserTabSelection() {
        Log.d(TAG, "loadUserTabSelection");
        List<String> userSelected = null;
        String tabStr = PreferenceStore.getInstance().getString(USER_TAB_SELECTION);
        // No saved string means no usable selection, so the changed flag is cleared and the caller
        // falls back to server defaults.
        if (TextUtils.isEmpty(tabStr)) {
            clearUserTabSelection();
        } else {
            String[] typeArr = tabStr.split(",");
            int size = typeArr.length;
            // String.split drops trailing empty strings, so an input made only of commas, such as
            // ",,", yields a zero-length array and lands in the else branch, which wipes the
            // selection.
            if (size > 0) {
                userSelected = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    userSelected.add(typeArr[i]);
                }
                mUserSelectedTabs = userSelected;
            } else {
                mUserSelectedTabs = null;
                clearUserTabSelection();
                PreferenceStore.getInstance().putString(USER_TAB_SELECTION, null);
            }
        }
    }

    /**
     * Builds the shown lists once; later changes go through updateLocalAllTabData,
     * saveUserTabSelection or changeDisplayedTabData.
     */
    private synchronized void loadDisplayedTabData() {
        Log.d(TAG, "loadDisplayedTabData");
        if (mDisplayedTabDataList != null) {
            Log.d(TAG, "loadDisplayedTabData has loaded");
            return;
        }

        List<HomeTabDataObject.TabData> userSelected = new ArrayList<>();
        List<String> userSelectedString = new ArrayList<>();
        // A user selection wins when one exists: saved types map to TabData in saved order and
        // types the current server list lacks are dropped, e.g. saved "a,x,b" against server tabs
        // a and b shows a then b.
        if (isUserChangeTabSelection()) {
            loadUserTabSelection();
            if (mUserSelectedTabs != null) {
                for (String type : mUserSelectedTabs) {
                    for (HomeTabDataObject.TabData tabData : mAllTabDataList) {
                        if (TextUtils.equals(type, tabData.getType())) {
                            userSelected.add(tabData);
                            userSelectedString.add(type);
                            break;
                        }
                    }
                }

                mDisplayedTabDataList = userSelected;
                mDisplayedTabs = userSelectedString;
                return;
            }
        }

        // Without a user selection, shown tabs are those the server marks default (is_default 1)
        // or fixed (is_off 1), kept in server order.
        for (HomeTabDataObject.TabData tabData : mAllTabDataList) {
            if (tabData.getIs_default() == 1 || tabData.getIs_off() == 1) {
                userSelected.add(tabData);
                userSelectedString.add(tabData.getType());
            }
        }

        mDisplayedTabDataList = userSelected;
        mDisplayedTabs = userSelectedString;
    }

    public List<HomeTabDataObject.TabData> getDisplayedTabData() {
        return mDisplayedTabDataList;
    }

    public List<String> getDisplayedTabs() {
        return mDisplayedTabs;
    }

    /**
     * Swaps in both parallel lists as given; the caller must keep them the same length and order.
     */
    public void changeDisplayedTabData(List<HomeTabDataObject.TabData> data, List<String> types) {
        mDisplayedTabDataList = data;
        mDisplayedTabs = types;
    }

    /**
     * Position of the first entry in list with the same type as tabData, or -1; matching is by
     * type only, so a refreshed object for the same type still matches.
     */
    private int indexOfList(HomeTabDataObject.TabData tabData, List<HomeTabDataObject.TabData> list) {
        boolean exists = false;
        int idx = 0;
        for (HomeTabDataObject.TabData tab : list) {
            if (TextUtils.equals(tabData.getType(), tab.getType())) {
                exists = true;
                break;
            }
            idx++;
        }
        if (!exists) {
            return -1;
        }
        return idx;
    }

    /**
     * Applies a refreshed server tab list and returns one of the TAB_CHANGE codes; init must have
     * run, because the old list and both shown lists are read and edited in place.
     */
    public synchronized int updateLocalAllTabData(String json, List<HomeTabDataObject.TabData> allData) {
        Log.d(TAG, "updateLocalAllTabData");
        // Identical JSON text returns before any state changes, so no file write and no
        // TabDataChangeEvent happen.
        if (TextUtils.equals(json, mAllTabDataJson)) {
            Log.d(TAG, "updateLocalAllTabData tab data not change,return");
            return TAB_CHANGE_NONE;
        }

        // Flags and the default focused tab are recomputed from the new data exactly as in
        // loadLocalAllTabData.
        mShowSearchPage = false;
        mContainsChildTab = false;
        mContainsTeenagerTab = false;
        for (HomeTabDataObject.TabData tab : allData) {
            if (HOME_TAB_TYPE_SEARCH.equals(tab.getType())) {
                mShowSearchPage = true;
            }
            if (HOME_TAB_TYPE_CHILD.equals(tab.getType())) {
                mContainsChildTab = true;
            }

            if (HOME_TAB_TYPE_TEENAGER.equals(tab.getType())) {
                mContainsTeenagerTab = true;
            }

            if (1 == tab.getIs_default_tab()) {
                changeDefaultFocusedTab(tab.getType());
            }
        }

        ChildVIPManager.getInstance().setContainsChildTab(mContainsChildTab);
        ChildVIPManager.getInstance().setContainsTeenagerTab(mContainsTeenagerTab);

        int ret = TAB_CHANGE_NONE;
        // Without a user selection the shown lists are simply rebuilt from the flags below, so the
        // diff here only rates the change.
        if (!isUserChangeTabSelection()) {
            Log.d(TAG, "updateLocalAllTabData user not change tab seleciton");
            int allSize = allData.size();
            int displaySize = mAllTabDataList.size();
            int i = 0;
            // Walks both lists by position up to the shorter length; a changed default flag ends
            // the walk with 2, while a name or icon change sets 1 and keeps walking so a later
            // structural change can still raise it to 2.
            for (; i < allSize && i < displaySize; ++i) {
                HomeTabDataObject.TabData newTab = allData.get(i);
                HomeTabDataObject.TabData oldTab = mAllTabDataList.get(i);
                if (TextUtils.equals(newTab.getType(), oldTab.getType())) {
                    if (newTab.getIs_default() != oldTab.getIs_default()) {
                        if (isDebug) {
                            Log.d(TAG, "updateLocalAllTabData tab:(" + newTab.getType() + ") change default");
                        }
                        ret = TAB_CHANGE_MORE;
                        break;
                    } else {
                        if (!TextUtils.equals(newTab.getName(), oldTab.getName()) || !TextUtils.equals(newTab.getIcon(), oldTab.getIcon())) {
                            ret = TAB_CHANGE_ONLY;//只标题或图标有变化
                            if (isDebug) {
                                Log.d(TAG, "updateLocalAllTabData tab:(" + newTab.getType() + ") change title or image url");
                            }
                        }
                    }
                } else {
                    // A type mismatch at a slot matters only when either side is default; a
                    // reorder involving only non-default tabs is not rated.
                    if (newTab.getIs_default() == 1 || oldTab.getIs_default() == 1) {
                        if (isDebug) {
                            Log.d(TAG, "updateLocalAllTabData default tab change order");
                        }
                        ret = TAB_CHANGE_MORE;
                        break;
                    }
                }
            }

            // When lengths differ, i stopped at the shorter length, so only the first extra tab is
            // checked; e.g. old [A default, B] and new [A default, B, C default] walk i=0,1
            // unchanged, stop at i=2, the old size, and C being default gives 2.
            if (ret != TAB_CHANGE_MORE && allSize != displaySize) {
                if (i == allSize && mAllTabDataList.get(i).getIs_default() == 1) {
                    if (isDebug) {
                        Log.d(TAG, "updateLocalAllTabData default tab(" + mAllTabDataList.get(i).getType() + ") removed at least");
                    }
                    ret = TAB_CHANGE_MORE;
                } else if (i == displaySize && allData.get(i).getIs_default() == 1) {
                    if (isDebug) {
                        Log.d(TAG, "updateLocalAllTabData default tab(" + allData.get(i).getType() + ") added at least");
                    }
                    ret = TAB_CHANGE_MORE;
                }
            }

            // The shown lists are cleared and refilled rather than replaced, so any holder of
            // these list objects sees the new content.
            mDisplayedTabDataList.clear();
            mDisplayedTabs.clear();
            for (HomeTabDataObject.TabData tab : allData) {
                if (tab.getIs_default() == 1 || tab.getIs_off() == 1) {
                    mDisplayedTabDataList.add(tab);
                    mDisplayedTabs.add(tab.getType());
                }
            }
        } else {
            Log.d(TAG, "updateLocalAllTabData user change tab seleciton");
            //清理用户显示列表里服务器删除了的tab。首先找出服务器新数据里没有但客户端本地显示的tab，全部删除
            Iterator<HomeTabDataObject.TabData> displayIter = mDisplayedTabDataList.iterator();
            while (displayIter.hasNext()) {
                HomeTabDataObject.TabData display = displayIter.next();
                Iterator<HomeTabDataObject.TabData> allIter = allData.iterator();
                boolean isInAll = false;
                while (allIter.hasNext()) {
                    HomeTabDataObject.TabData all = allIter.next();
                    if (TextUtils.equals(all.getType(), display.getType())) {
                        isInAll = true;
                        break;
                    }
                }
                if (!isInAll) {
                    if (isDebug) {
                        Log.d(TAG, "updateLocalAllTabData server remove tab:" + display.getType());
                    }
                    displayIter.remove();
                    // mDisplayedTabs holds strings, so this removes the first equal entry by value
                    // rather than by index.
                    mDisplayedTabs.remove(display.getType());
                    ret = TAB_CHANGE_MORE;
                }
            }


            // displaySize here is the size of the old full list, not of the shown list.
            int allSize = allData.size();
            int displaySize = mAllTabDataList.size();

            int i = 0;
            // Each new tab is matched by type against the old full list, and its flag transition
            // decides the edit to the shown lists.
            for (; i < allSize; ++i) {
                HomeTabDataObject.TabData newTab = allData.get(i);
                boolean isOldTab = false;
                for (int j = 0; j < displaySize; ++j) {
                    HomeTabDataObject.TabData oldTab = mAllTabDataList.get(j);
                    if (TextUtils.equals(newTab.getType(), oldTab.getType())) {
                        isOldTab = true;
                        if (newTab.getIs_default() == 0 && oldTab.getIs_default() == 1) {//由固定或者选中改为非默认或非固定，需要在默认或者固定显示部分上将其去掉
                            int idx = indexOfList(oldTab, mDisplayedTabDataList);
                            if (isDebug) {
                                Log.d(TAG, "updateLocalAllTabData fix/default tab(" + oldTab.getType() + ")to undefault,idx in display list:" + idx);
                            }
                            if (idx >= 0) {
                                mDisplayedTabDataList.remove(idx);
                                mDisplayedTabs.remove(oldTab.getType());
                                ret = TAB_CHANGE_MORE;
                            }
                        } else if (newTab.getIs_off() == 1 && oldTab.getIs_off() == 0) {//由非默认或者非固定改为固定时，需要将其增加到固定区，如果原位置与新位置不一样，需要移到新位置
                            int idx = indexOfList(oldTab, mDisplayedTabDataList);
                            if (isDebug) {
                                Log.d(TAG, "updateLocalAllTabData default/undefault tab(" + oldTab.getType() + ")to fix,idx in display list:" + idx);
                            }
                            if (idx < 0) {//本地之前没有，所以是新增。在客户端将显示的索引号也加上
                                // The insert index is the tab's position in the new server list
                                // clamped to the shown list's size; e.g. i=7 with 4 shown tabs
                                // inserts at 4.
                                int tabIdx = i > mDisplayedTabDataList.size() ? mDisplayedTabDataList.size() : i;//记录的位置超范围时，以列表末尾
                                mDisplayedTabDataList.add(tabIdx, newTab);
                                mDisplayedTabs.add(tabIdx, newTab.getType());
                                ret = TAB_CHANGE_MORE;
                            } else if (idx != i) {//本地编辑后的位置与服务器新的位置不一致，需要以服务器为准，所以需要移位
                                // The old entry is removed before clamping, so the clamp uses the
                                // shrunken size.
                                mDisplayedTabDataList.remove(idx);
                                int tabIdx = i > mDisplayedTabDataList.size() ? mDisplayedTabDataList.size() : i;//记录的位置超范围时，以列表末尾
                                mDisplayedTabDataList.add(tabIdx, newTab);
                                mDisplayedTabs.remove(oldTab.getType());
                                mDisplayedTabs.add(tabIdx, newTab.getType());
                                ret = TAB_CHANGE_MORE;
                            }
                        } else if (newTab.getIs_default() == 1 && oldTab.getIs_default() == 0) {
                            int idx = indexOfList(oldTab, mDisplayedTabDataList);
                            if (isDebug) {
                                Log.d(TAG, "updateLocalAllTabData undefault tab(" + oldTab.getType() + ") to default,idx in display list:" + idx);
                            }
                            if (idx < 0) {//本地之前没有，所以是新增
                                mDisplayedTabDataList.add(newTab);
                                mDisplayedTabs.add(newTab.getType());
                                ret = TAB_CHANGE_MORE;
                            }
                        }

                        // Name or icon changes only count while nothing structural has happened;
                        // the new object replaces the old one at the same index, so mDisplayedTabs
                        // needs no edit.
                        if (ret != TAB_CHANGE_MORE && (!TextUtils.equals(newTab.getName(), oldTab.getName()) || !TextUtils.equals(newTab.getIcon(), oldTab.getIcon()))) {
                            int idx = indexOfList(oldTab, mDisplayedTabDataList);
                            if (isDebug) {
                                Log.d(TAG, "updateLocalAllTabData tab(" + oldTab.getType() + ")change title or image url,idx in display list:" + idx);
                            }
                            if (idx >= 0) {
                                mDisplayedTabDataList.remove(idx);
                                mDisplayedTabDataList.add(idx, newTab);
                                ret = TAB_CHANGE_ONLY;//只标题或图标有变化
                            }
                        }
                        // Only the first old tab with this type is considered.
                        break;
                    }
                }

                // A type absent from the old list is new from the server; unless it is fixed or
                // default it stays out of the shown list.
                if (!isOldTab) {
                    if (newTab.getIs_off() == 1) {//服务器增加一个固定栏目
                        if (isDebug) {
                            Log.d(TAG, "updateLocalAllTabData server add fix tab:" + newTab.getType());
                        }
                        int tabIdx = i > mDisplayedTabDataList.size() ? mDisplayedTabDataList.size() : i;//记录的位置超范围时，以列表末尾
                        mDisplayedTabDataList.add(tabIdx, newTab);
                        mDisplayedTabs.add(tabIdx, newTab.getType());
                        ret = TAB_CHANGE_MORE;
                    } else if (newTab.getIs_default() == 1) {//服务器增加一个默认栏目，放到队尾，因为没有之前的位置记录缓存，无法加到正确位置
                        if (isDebug) {
                            Log.d(TAG, "updateLocalAllTabData server add default tab:" + newTab.getType());
                        }
                        mDisplayedTabDataList.add(newTab);
                        mDisplayedTabs.add(newTab.getType());
                        ret = TAB_CHANGE_MORE;
                    }
                }
            }

            if (ret == TAB_CHANGE_MORE) {//显示列表发生了变化，需要缓存新的
                updateUserTabSelection(mDisplayedTabs);
            }
        }

        if (isDebug) {
            Log.d(TAG, "updateLocalAllTabData end change type:" + ret);
        }
        // The new list and JSON are committed and cached only after the diff, because the diff
        // reads the old mAllTabDataList.
        mAllTabDataJson = json;
        mAllTabDataList = allData;
        FileUtil.writeInternalFile(HOME_ALL_TAB_JSON, json);

        // Posted on every refresh whose JSON differs, even when the result is TAB_CHANGE_NONE.
        EventBus.getDefault().post(new TabDataChangeEvent());
        return ret;
    }

    /**
     * Joins types with commas in list order, e.g. ["recommend","my"] becomes "recommend,my", the
     * format loadUserTabSelection splits; an empty list stores an empty string.
     */
    private synchronized void updateUserTabSelection(List<String> selected) {
        if (isDebug) {
            Log.d(TAG, "displayed tabs diffrent from user's selection, so update");
        }
        StringBuilder builder = new StringBuilder();
        int size = selected.size();
        for (int i = 0; i < size; i++) {
            String type = selected.get(i);
            builder.append(type);
            if (i < size - 1) {
                builder.append(",");
            }
        }
        PreferenceStore.getInstance().putString(USER_TAB_SELECTION, builder.toString());
    }

    /**
     * Stores the user's edited tab order and returns whether it differs from what is shown.
     */
    public synchronized boolean saveUserTabSelection(List<HomeTabDataObject.TabData> tabDataList) {
        Log.d(TAG, "saveUserTabSelection");
        boolean isTabChanged = true;
        // Same length and the same types at each position, compared ignoring case, counts as
        // unchanged and skips all writes; any reorder counts as a change.
        if (tabDataList.size() == mDisplayedTabs.size()) {
            isTabChanged = false;
            int visibleTabSize = mDisplayedTabs.size();
            for (int i = 0; i < visibleTabSize; i++) {
                if (!mDisplayedTabs.get(i).equalsIgnoreCase(tabDataList.get(i).getType())) {
                    isTabChanged = true;
                    break;
                }
            }
        }

        if (isTabChanged) {
            Log.d(TAG, "saveUserTabSelection changed");
            if (mUserSelectedTabs == null) {
                mUserSelectedTabs = new ArrayList<>();
            } else {
                mUserSelectedTabs.clear();
            }
            // mUserSelectedTabs and mDisplayedTabs are refilled by the same loop, so they end up
            // with equal content.
            mDisplayedTabs.clear();

            StringBuilder builder = new StringBuilder();
            int size = tabDataList.size();
            for (int i = 0; i < size; i++) {
                String type = tabDataList.get(i).getType();
                mUserSelectedTabs.add(type);
                mDisplayedTabs.add(type);

                builder.append(type);
                if (i < size - 1) {
                    builder.append(",");
                }
            }

            PreferenceStore.getInstance().putString(USER_TAB_SELECTION, builder.toString());

            //根据最新存储列表到mDisplayedTabDataList查找对应的数据
            mDisplayedTabDataList.clear();
            // Lookups go through the full list, so each shown entry refers to the current server
            // object for its type.
            for (String type : mDisplayedTabs) {
                for (HomeTabDataObject.TabData tabData : mAllTabDataList) {
                    if (TextUtils.equals(type, tabData.getType())) {
                        mDisplayedTabDataList.add(tabData);
                        break;
                    }
                }
            }
        }

        return isTabChanged;
    }

    /**
     * Searches the full list, not only shown tabs; returns null when no tab has that type.
     */
    public synchronized HomeTabDataObject.TabData getTabDataByType(String type) {
        for (HomeTabDataObject.TabData data : mAllTabDataList) {
            if (TextUtils.equals(data.getType(), type)) {
                return data;
            }
        }
        return null;
    }

    /**
     * The index is into the full server list; anything out of range gives null.
     */
    public synchronized HomeTabDataObject.TabData getTabDataByIndex(int index) {
        if (index >= 0 && index < mAllTabDataList.size()) {
            return mAllTabDataList.get(index);
        }
        return null;
    }

    /**
     * Exact, case-sensitive match against shown types, unlike getIndexByType, which ignores case.
     */
    public boolean isTabSelected(String type) {
        for (String tab : mDisplayedTabs) {
            if (TextUtils.equals(tab, type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * json must be non-null because its hashCode is taken; the hash lets a later fetch of the same
     * page be recognised as a duplicate, and the JSON is also cached on disk under the tab's type.
     */
    public void saveInitTabPageData(String tabType, IJsonDataObject initData, String json) {
        Log.d(TAG, "saveInitTabPageData tabtype:" + tabType);
        mInitTabPageData = initData;
        mInitPageDataJsonHashCode = json.hashCode();
        saveTabPageJsonLocal(tabType, json);
    }

    public IJsonDataObject getInitTabPageData() {
        return mInitTabPageData;
    }

    public int getInitTabPageDataJsonHashCode() {
        return mInitPageDataJsonHashCode;
    }

    public void clearInitTabPageData() {
        Log.d(TAG, "clearInitTabPageData");
        mInitTabPageData = null;
        mInitPageDataJsonHashCode = 0;
    }

    public void saveTabPageJsonLocal(String type, String json) {
        FileUtil.writeInternalFile(HOME_TAB_PAGE_JSON_PREFIX + type, json);
    }

    private String loadTabPageJsonLocal(String type) {
        return FileUtil.readInternalFile(HOME_TAB_PAGE_JSON_PREFIX + type);
    }

    /**
     * Looks up page JSON in three tiers: memory (for the default focused tab only), the internal
     * cache file, then the bundled asset.
     */
    public String getDefaultTabPageData(String tabType) {
        String json = null;

        if (TextUtils.equals(tabType, TabManager.INSTANCE.getDefaultFocusedTab())) {
            if (!TextUtils.isEmpty(mDefaultPageJson)) {
                json = mDefaultPageJson;
                return json;
            }
        }

        json = loadTabPageJsonLocal(tabType);
        // The memo is set even when the file read is empty; the asset branch below then overwrites
        // it.
        if (TextUtils.equals(tabType, TabManager.INSTANCE.getDefaultFocusedTab())) {
            mDefaultPageJson = json;
        }

        if (TextUtils.isEmpty(json)) {
            AssetManager assetManager = GlobalApplication.getApplication().getAssets();
            InputStream is = null;
            try {
                is = assetManager.open("cache/json/" + HOME_TAB_PAGE_JSON_PREFIX + tabType + ".json");
                json = StringUtil.streamToString(is);
                if (TextUtils.equals(tabType, TabManager.INSTANCE.getDefaultFocusedTab())) {
                    mDefaultPageJson = json;
                }
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return json;
    }

    public void resetDefaultPageJson(){
        mDefaultPageJson = null;
    }

    public void setDefaultTabPageDataObject(WaterfallDataObject dataObject) {
        mDefaultTabPageDataObject = dataObject;
    }

    public WaterfallDataObject getDefaultTabPageDataObject() {
        return mDefaultTabPageDataObject;
    }

    /**
     * Parses page JSON; on failure it drops the memo and writes null over the cached file, then
     * rereads through getDefaultTabPageData so the bundled asset can be tried. Setting json to
     * null in the catch routes a parse exception into that fallback, and the result can still be
     * null.
     */
    public WaterfallDataObject parseDefaultTabPageDataObject(String tabType , String json) {
        WaterfallDataObject dataObject = null;
        try {
            dataObject = JSON.parseObject(json, WaterfallDataObject.class);
        } catch (Exception e) {
            e.printStackTrace();
            json = null;
            dataObject = null;
        }

        if (dataObject == null || json == null) {
            TabManager.INSTANCE.resetDefaultPageJson();
            TabManager.INSTANCE.saveTabPageJsonLocal(tabType, null);
            String tmpJson = TabManager.INSTANCE.getDefaultTabPageData(tabType);
            try {
                dataObject = JSON.parseObject(tmpJson, WaterfallDataObject.class);
            } catch (Exception e) {
                e.printStackTrace();
                dataObject = null;
            }
        }

        return dataObject;
    }

    public String getAllTabDataJson() {
        return mAllTabDataJson;
    }

    /**
     * Records that the user customised the tabs; the preference is written only while it still
     * reads false.
     */
    public void userChangeTabSelection() {
        if (!mUserChangeTabSelection) {
            boolean userChanged = PreferenceStore.getInstance().getBoolean(KEY_USER_CHANGE_TAB_SELECTION, false);
            if (!userChanged) {
                PreferenceStore.getInstance().putBoolean(KEY_USER_CHANGE_TAB_SELECTION, true);
            }
            mUserChangeTabSelection = true;
        }
    }

    /**
     * Reads the preference only while the cached flag is false, so a false answer rechecks storage
     * on each call and a true one is served from memory.
     */
    public boolean isUserChangeTabSelection() {
        if (!mUserChangeTabSelection) {
            mUserChangeTabSelection = PreferenceStore.getInstance().getBoolean(KEY_USER_CHANGE_TAB_SELECTION, false);
        }
        return mUserChangeTabSelection;
    }

    /**
     * Resets both the stored and the cached flag so the next load of the shown list uses server
     * defaults.
     */
    private void clearUserTabSelection(){
        PreferenceStore.getInstance().putBoolean(KEY_USER_CHANGE_TAB_SELECTION, false);
        mUserChangeTabSelection = false;
    }

    /**
     * 返回默认聚焦页签的位置：儿童模式开启时为儿童模式页签，青少年模式开启时为青少年页签，否则为默认选中的页签
     */
    public int getDefaultFocusedTabIndex() {
        int defaultPosition;
        // Child mode is checked before teenager mode, so it wins if both are on; since
        // getIndexByType answers 2 for a missing type, child mode without a child tab focuses
        // index 2.
        if (ChildVIPManager.getInstance().isChildModeOn()) {
            //儿童模式处于开启状态，显示儿童模式页签
            defaultPosition = TabManager.INSTANCE.getIndexByType(TabManager.HOME_TAB_TYPE_CHILD);
        } else if (ChildVIPManager.getInstance().isTeenagerModeOn()) {
            defaultPosition = TabManager.INSTANCE.getIndexByType(TabManager.HOME_TAB_TYPE_TEENAGER);
        } else {
            defaultPosition = TabManager.INSTANCE.getIndexByType(TabManager.INSTANCE.getDefaultFocusedTab());
        }

        return defaultPosition;
    }

    /**
     * Positions index the shown list; position 0 and anything out of range give false.
     */
    public boolean isChildTab(int position) {
        List<String> typeList = mDisplayedTabs;
        if (position <= 0
                || position >= typeList.size()) {
            return false;
        }
        String type = typeList.get(position);
        return HOME_TAB_TYPE_CHILD.equals(type);
    }

    public void changeDefaultFocusedTab(String defaultFocusedType) {
        mDefaultFocusedTab = defaultFocusedType;
    }

    public String getDefaultFocusedTab() {
        return mDefaultFocusedTab;
    }

    /**
     * Case-insensitive search of shown types, and type must be non-null; a miss returns 2 rather
     * than -1, so it cannot be told apart from a tab really at index 2.
     */
    public synchronized int getIndexByType(String type) {
        List<String> typeList = mDisplayedTabs;
        for (int i = 0; i < typeList.size(); i++) {
            if (type.equalsIgnoreCase(typeList.get(i))) {
                return i;
            }
        }
        return 2;//未找到时返回的默认位置
    }

    /**
     * Returns null when the shown list is not loaded yet or idx is past its end.
     */
    public synchronized String getTypeByIndex(int idx) {
        List<String> typeList = mDisplayedTabs;
        if (typeList != null && idx < typeList.size()) {
            return typeList.get(idx);
        }
        return null;
    }

    /**
     * An empty or null type gives -1; otherwise the type's String.hashCode is computed once and
     * served from mTypeHashCodeMap after that.
     */
    public int getTypeHashCode(String tabType) {
        if (TextUtils.isEmpty(tabType)) {
            return -1;
        } else {
            if (mTypeHashCodeMap.containsKey(tabType)) {
                return mTypeHashCodeMap.get(tabType);
            } else {
                int hashcode = tabType.hashCode();
                mTypeHashCodeMap.put(tabType, hashcode);
                return hashcode;
            }
        }
    }

    /**
     * 检查栏目是否已经被用户选中，如果没有，马上取下来到已选栏目中
     * @param tabType 需要检查的栏目 type
     * @return 是否发生栏目调整
     */
    public boolean checkTabAndPullIfNotChosen(String tabType) {
        for (HomeTabDataObject.TabData data: mDisplayedTabDataList) {
            if (tabType.equals(data.getType())) {
                return false;
            }
        }
        // A tab not yet shown is inserted at index 6, or at the end when fewer than 6 are shown;
        // e.g. 10 shown puts it at 6 and 4 shown puts it at 4, and both parallel lists get the
        // same index.
        int maxPullTabSize = Math.min(mDisplayedTabDataList.size(), 6);
        // 需要手动添加该栏目到当前选择列表中去
        for (HomeTabDataObject.TabData data: mAllTabDataList) {
            if (data.getType().equals(tabType)) {
                mDisplayedTabDataList.add(maxPullTabSize, data);
                mDisplayedTabs.add(maxPullTabSize, tabType);
            }
        }
        return true;
    }
}
