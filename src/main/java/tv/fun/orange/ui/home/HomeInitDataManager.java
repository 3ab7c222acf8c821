/*
 * Loads the home screen's startup data and hands it out. preloadLocalData builds the tabs and the
 * default tab's page from local data. As it does, it moves preloadState from STATE_INIT to
 * STATE_TAB_INIT_FINISH to STATE_LOAD_PAGE_FINISH and tells the registered PreloadCallbacks at
 * each step. loadInitPageData and loadRecommendPlayList each fetch JSON through one reused loader,
 * and a fresh observer per request parses the reply, keeps it and reports it to the caller's
 * LoadCallback when the load ends. A page result is saved back through TabManager on a worker
 * task, but only while the manager's loadType is LOAD_TYPE_NONE.
 */
package tv.fun.orange.ui.home;

import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import tv.fun.orange.bean.IJsonDataObject;
import tv.fun.orange.bean.RetrieveListObject;
import tv.fun.orange.bean.WaterfallDataObject;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.ui.home.tab.TabManager;
import tv.fun.orange.utils.ApiUrls;

public class HomeInitDataManager {
    
    /**
     * NONE is the value that lets page results be cached. TOP is the only value that sets the
     * isLoadTop flag reported for the recommend tab, and the chosen value is also appended to
     * recommend URLs.
     */
    public static final int LOAD_TYPE_NONE = -1;
    public static final int LOAD_TYPE_ALL = 0;
    public static final int LOAD_TYPE_TOP = 1;
    public static final int LOAD_TYPE_MORE = 2;
    
    private int loadType = LOAD_TYPE_NONE;
    private String tabType;
    
    private PageJsonLoader pageLoader;
    private JsonLoader recommendLoader;
    private RetrieveListObject recommendList;
    
    private List<SoftReference<PreloadCallback>> preloadCallbacks;
    /**
     * Read by isTabInitialized and isPageLoadFinished; being atomic, readers on other threads see
     * each step that preloadLocalData sets.
     */
    private AtomicInteger preloadState = new AtomicInteger(STATE_INIT);
    
    public static final int STATE_INIT = 0;
    public static final int STATE_TAB_INIT_FINISH = 1;
    public static final int STATE_LOAD_PAGE_FINISH = 2;
    
    public interface PreloadCallback {
        void onTabInitFinish();
        void onDefaultPageLoadFinish();
    }
    
    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization makes that creation happen once.
     */
    private static class InstanceHolder {
        static HomeInitDataManager instance = new HomeInitDataManager();
    }
    
    private HomeInitDataManager() {
    }
    
    public static HomeInitDataManager getInstance() {
        return InstanceHolder.instance;
    }
    
    /**
     * Callbacks are held softly, so a listener with no other references can be collected and is
     * then skipped. Null is ignored, and a callback added twice is notified twice.
     */
    public void addPreloadCallback(PreloadCallback callback) {
        if (callback != null) {
            if (preloadCallbacks == null) {
                preloadCallbacks = new ArrayList<SoftReference<PreloadCallback>>();
            }
            preloadCallbacks.add(new SoftReference<PreloadCallback>(callback));
        }
    }
    
    /**
     * Runs each live callback on the calling thread in the order added; a state other than the two
     * finish states notifies nobody.
     */
    private void notifyPreloadCallbacks(int state) {
        Log.d("HomeInitDataManager", "nofityPreloadCallback state:" + state);
        if (preloadCallbacks != null) {
            for (SoftReference<PreloadCallback> rcb : preloadCallbacks) {
                if (rcb == null || rcb.get() == null)
                    continue;
                if (state == STATE_TAB_INIT_FINISH) {
                    rcb.get().onTabInitFinish();
                } else if (state == STATE_LOAD_PAGE_FINISH) {
                    rcb.get().onDefaultPageLoadFinish();
                }
            }
        }
    }
    
    public boolean isTabInitialized() {
        // Stays true after the page has loaded too, since the states are ordered 0 < 1 < 2.
        return preloadState.get() >= STATE_TAB_INIT_FINISH;
    }
    
    public boolean isPageLoadFinished() {
        return preloadState.get() == STATE_LOAD_PAGE_FINISH;
    }
    
    /**
     * The order matters: tabs must exist before the default focused tab can be asked for. Each
     * state is set before its callbacks run, so a callback that checks isTabInitialized or
     * isPageLoadFinished sees the new value. A repeat call first drops the state back to
     * STATE_INIT.
     */
    public void preloadLocalData() {
        Log.d("HomeInitDataManager", "preloadLocalData");
        preloadState.set(STATE_INIT);
        // tab
        TabManager.INSTANCE.init();
        preloadState.set(STATE_TAB_INIT_FINISH);
        notifyPreloadCallbacks(STATE_TAB_INIT_FINISH);
        // default page data
        String defaultTab = TabManager.INSTANCE.getDefaultFocusedTab();
        String jsonStr = TabManager.INSTANCE.getDefaultTabPageData(defaultTab);
        WaterfallDataObject defaultData = TabManager.INSTANCE.parseDefaultTabPageDataObject(defaultTab, jsonStr);
        TabManager.INSTANCE.setDefaultTabPageDataObject(defaultData);
        preloadState.set(STATE_LOAD_PAGE_FINISH);
        notifyPreloadCallbacks(STATE_LOAD_PAGE_FINISH);
        Log.d("HomeInitDataManager", "preloadLocalData end");
    }
    
    public interface LoadCallback {
        public void onLoadFinish(boolean success, boolean isRecommand, boolean isLoadTop, IJsonDataObject dataObj);
    }
    
    public int getLoadType() {
        return loadType;
    }
    
    public void setLoadType(int loadType) {
        this.loadType = loadType;
    }
    
    public String getTabType() {
        return tabType;
    }
    
    public void setTabType(String tabType) {
        this.tabType = tabType;
    }
    
    /**
     * Created anew for each page request, so dataObject belongs to that request only and stays
     * null unless OnLoadResult accepted a reply.
     */
    private class PageLoadObserver implements JsonLoadObserver {
        int loadType;
        String tabType;
        LoadCallback callback;
        IJsonDataObject dataObject;
        
        public PageLoadObserver(int loadType, String tabType, LoadCallback callback) {
            this.loadType = loadType;
            this.tabType = tabType;
            this.callback = callback;
        }
        
        @Override
        public void OnLoadStart() {
        }

        @Override
        public void OnLoadError(String url) {
        }

        /**
         * On success for the "recommend" tab, the result is flagged as recommend, and as a top
         * load when this request's loadType is LOAD_TYPE_TOP. Other successes carry both flags
         * false. A failure reports false with whatever dataObject holds, possibly null.
         */
        @Override
        public void OnLoadEnd(StateCode statecode) {
            if (callback != null) {
                if (statecode == StateCode.SUCCESS) {
                    if ("recommend".equals(tabType)) {
                        callback.onLoadFinish(true, true, loadType == LOAD_TYPE_TOP, dataObject);
                    } else {
                        callback.onLoadFinish(true, false, false, dataObject);
                    }
                } else {
                    callback.onLoadFinish(false, false, false, dataObject);
                }
            }
        }

        /**
         * Returns false, rejecting the reply, when it does not parse as a WaterfallDataObject or
         * fails isDataValid; otherwise keeps it for OnLoadEnd.
         */
        @Override
        public boolean OnLoadResult(String url, final String jsonStr) {
            Log.d("HomeInitDataManager", "loadInitPageData OnLoadResult url:" + url + ", jsonStr:" + jsonStr);
            // json to object
            TabManager.INSTANCE.getDefaultFocusedTab();
            IJsonDataObject dataObj = null;
            try {
                dataObj = JSON.parseObject(jsonStr, WaterfallDataObject.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (dataObj == null) {
                Log.e("HomeInitDataManager", "loadInitPageData OnLoadResult object is null!");
                return false;
            }
            if (!dataObj.isDataValid(null)) {
                Log.e("HomeInitDataManager", "loadInitPageData OnLoadResult object data is invalid!");
                return false;
            }
            Log.d("HomeInitDataManager", "loadInitPageData OnLoadResult json decode loadtype:" + loadType);
            dataObject = dataObj;
            // cache data
            if (HomeInitDataManager.this.loadType == LOAD_TYPE_NONE) {
                // Reached only when the manager's own loadType field, set through setLoadType
                // rather than this observer's copy, is still LOAD_TYPE_NONE; the raw JSON string
                // is saved alongside the parsed object on a worker task.
                final IJsonDataObject data = dataObj;
                GlobalApplication.getInstance().postWorkTask(new Runnable() {

                    @Override
                    public void run() {
                        String tab = TabManager.INSTANCE.getDefaultFocusedTab();
                        // Reads the loader's tab type when the task runs, not when the reply
                        // arrived, and falls back to the default focused tab when it is null.
                        String type = pageLoader.getTabType();
                        type = type != null ? type : tab;
                        TabManager.INSTANCE.saveInitTabPageData(type, data, jsonStr);
                    }
                });
            }
            return true;
        }
    }
    
    public RetrieveListObject getRecommendList() {
        return recommendList;
    }
    
    /**
     * Mirrors PageLoadObserver for the auto-play list; an accepted list is also stored in
     * recommendList, so getRecommendList returns the last good one.
     */
    private class RecommendLoadObserver implements JsonLoadObserver {
        LoadCallback callback;
        RetrieveListObject listObject;
        
        public RecommendLoadObserver(LoadCallback callback) {
            this.callback = callback;
        }
        
        @Override
        public void OnLoadStart() {
            
        }

        @Override
        public void OnLoadError(String url) {
            
        }

        /**
         * Always reports isRecommand and isLoadTop as false, whatever the outcome.
         */
        @Override
        public void OnLoadEnd(StateCode statecode) {
            if (callback != null) {
                if (statecode == StateCode.SUCCESS) {
                    callback.onLoadFinish(true, false, false, listObject);
                } else {
                    callback.onLoadFinish(false, false, false, listObject);
                }
            }
        }

        @Override
        public boolean OnLoadResult(String url, String jsonStr) {
            Log.d("HomeInitDataManager", "loadRecommendPlayList OnLoadResult url:" + url + ", jsonStr:" + jsonStr);
            // json to object
            RetrieveListObject listObj = null;
            try {
                listObj = JSON.parseObject(jsonStr, RetrieveListObject.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (listObj == null) {
                Log.e("HomeInitDataManager", "loadRecommendPlayList OnLoadResult object is null!");
                return false;
            }
            if (!listObj.isDataValid(null)) {
                Log.e("HomeInitDataManager", "loadRecommendPlayList OnLoadResult object data is invalid!");
                return false;
            }
            Log.d("HomeInitDataManager", "loadRecommendPlayList OnLoadResult json decode data size:" + listObj.getData().size());
            listObject = listObj;
            recommendList = listObj;
            return true;
        }
    }
    
    /**
     * One loader is reused. While it is running, a new call returns at once and its callback is
     * never invoked; otherwise the new callback is swapped in through a fresh observer before
     * loading.
     */
    public void loadRecommendPlayList(LoadCallback callback) {
        if (recommendLoader == null) {
            recommendLoader = new JsonLoader(new RecommendLoadObserver(callback));
        } else {
            if (recommendLoader.isRunning())
                return;
            recommendLoader.setObserver(new RecommendLoadObserver(callback));
        }
        String url = ApiUrls.autoPlayListUrl();
        recommendLoader.load(url);
    }
    
    /**
     * Follows the same reuse rule as loadRecommendPlayList. setLoadParams must run before load,
     * because PageJsonLoader.load reads the tab and load type to build the URL.
     */
    public void loadInitPageData(int loadType, String tabType, String url, LoadCallback load_callback) {
        Log.d("HomeInitDataManager", "loadInitPageData loadtype:" + loadType + ", tabtype:" + tabType + ", url:" + url);
        if (pageLoader == null) {
            pageLoader = new PageJsonLoader(new PageLoadObserver(loadType, tabType, load_callback));
        } else {
            if (pageLoader.isRunning()) {
                Log.d("HomeInitDataManager", "mPageJsonLoader is loading");
                return;
            }
            pageLoader.setObserver(new PageLoadObserver(loadType, tabType, load_callback));
        }
        pageLoader.setLoadParams(loadType, tabType);
        pageLoader.load(url);
    }
    
    /**
     * Carries the load type and tab of the current request; PageLoadObserver's cache task reads
     * getTabType from it.
     */
    private class PageJsonLoader extends JsonLoader {
        
        private int loadType;
        private String tabType;
        
        public PageJsonLoader(JsonLoadObserver observer) {
            super(observer);
        }
        
        public void setLoadParams(int type, String tab) {
            loadType = type;
            tabType = tab;
        }
        
        public String getTabType() {
            return tabType;
        }
        
        @Override
        public void load(String url) {
            // Only the "recommend" tab gets the mode appended, and only once: a URL already
            // containing "loadtype" is left alone. Example: loadType 1 on "...?page=1" gives
            // "...?page=1&loadtype=1".
            if ("recommend".equals(tabType) && !url.contains("loadtype")) {
                url += "&loadtype=" + loadType;
            }
            super.load(url);
        }
    }
}
