/*
 * Loads the home page tab list from the network, then the first page of the default tab, finishing
 * with a ResultCode that tells the caller to show default data, fresh online data, or reload the
 * recommend data. A four-second timer posted on the main-thread handler falls back to default data
 * when loading is slow, and the loadTimedOut flag records that so the later online result is
 * handled differently. Without a network the default path runs at once. The JSON loader and its
 * observer are built on the first run and reused on later runs.
 */
package tv.fun.orange.task;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import tv.fun.orange.OrangeApplication;
import tv.fun.orange.bean.HomeTabDataObject;
import tv.fun.orange.bean.IJsonDataObject;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.data.PreferenceStore;
import tv.fun.orange.common.utils.DeviceUtil2;
import tv.fun.orange.constants.MediaConstant;
import tv.fun.orange.ui.background.BackgroundManager;
import tv.fun.orange.ui.home.HomeInitDataManager;
import tv.fun.orange.ui.home.tab.TabManager;
import tv.fun.orange.ui.timeLock.childlock.ChildVIPManager;
import tv.fun.orange.utils.ApiUrls;

public class HomeDataTask extends BaseTask<HomeDataTask.ResultCode> {
    private static final String TAG = "HomeDataTask";
    private JsonLoader jsonLoader;
    /**
     * Set by the timeout runnable or by a failed page load that cannot load more; cleared once a
     * later load reads it. It picks the loadType sent for the recommend tab and which ResultCode
     * the page callback reports.
     */
    private AtomicBoolean loadTimedOut = new AtomicBoolean(false);
    /**
     * Elapsed-realtime of the last accepted tab response; static, so it is shared by all instances
     * and readable without one.
     */
    public static volatile long lastLoadTime = 0;
    /**
     * Value TabManager returned for the last accepted tab response; stays 0 until one is accepted.
     */
    private int updateResult = 0;
    
    /**
     * Codes carried in ResultCode: default or offline data, online data, or a signal that
     * recommend data must be reloaded.
     */
    public static final int RESULT_REFRESH_DEFAULT = 1;
    public static final int RESULT_REFRESH_ONLINE = 2;
    public static final int RESULT_RELOAD_RECOMMEND_DATA = 3;
    public static class ResultCode {
        public int code;
        public ResultCode(int code) {
            this.code = code;
        }
    }

    @Override
    public boolean run() {
        // A second run while running returns false; unlike LaunchAdTask it may run again after
        // finishing, which is how LaunchTaskManager reruns it.
        if (isRunning()) {
            return false;
        } else {
            super.run();
            loadHomeInitData();
            return true;
        }

    }

    public int getUpdateResult() {
        return updateResult;
    }

    private void loadHomeInitData() {
        Log.d(TAG, "loadHomeInitData");
        // The timer is posted before any work; it is removed on the offline path and when the tab
        // request succeeds.
        handler.postDelayed(timeoutRunnable, 4000);

        // Offline: finish from local default data and cancel the timer straight away.
        if (!DeviceUtil2.isNetworkAvailable()) {
            loadDefaultData();
            handler.removeCallbacks(timeoutRunnable);
            return;
        }

        // The observer is created once and reads this task's fields, so a rerun reuses the same
        // loader and observer.
        if (jsonLoader == null) {
            JsonLoadObserver observer = new JsonLoadObserver() {
                @Override
                public void OnLoadStart() {
                }

                @Override
                public boolean OnLoadResult(String url, String jsonStr) {
                    Log.d(TAG, "loadTabData OnLoadResult url:" + url+", jsonStr:"+jsonStr);
                    HomeTabDataObject object = null;
                    try {
                        object = JSON.parseObject(jsonStr, HomeTabDataObject.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returning false rejects the response when parsing fails, retCode is not
                    // "200" or the item list is empty; nothing below runs then.
                    if (object == null || !"200".equals(object.getRetCode())) {
                        Log.e(TAG, "loadTabData OnLoadResult object is null or retcode not 200!");
                        return false;
                    }
                    if (object.getData() == null || object.getData().getItems() == null
                            || object.getData().getItems().size() <= 0) {
                        Log.e(TAG, "loadTabData OnLoadResult object data is invalid!");
                        return false;
                    }
                    // From here the response is accepted: background, load time and local tab data
                    // are updated in this order.
                    BackgroundManager.getInstance().updateBackground(object);

                    lastLoadTime = SystemClock.elapsedRealtime();

                    updateResult = TabManager.INSTANCE.updateLocalAllTabData(jsonStr, object.getData().getItems());

                    // The two mode checks are independent, so when both modes hold, both tab types
                    // are checked.
                    if (ChildVIPManager.getInstance().isChildVipMode()){
                        TabManager.INSTANCE.checkTabAndPullIfNotChosen("shaoervip");
                    }
                    if (ChildVIPManager.getInstance().isChildrenMode()){
                        TabManager.INSTANCE.checkTabAndPullIfNotChosen("children");
                    }
                    return true;
                }

                @Override
                public void OnLoadError(String url) {
                }

                @Override
                public void OnLoadEnd(final StateCode stateCode) {
                    Log.d(TAG, "loadTabData OnLoadEnd stateCode:" + stateCode);

                    // Only success cancels the timer and goes on to load the default tab's first
                    // page; any other state falls back to default data.
                    if (stateCode == StateCode.SUCCESS) {
                        handler.removeCallbacks(timeoutRunnable);
                        String mainTabType = TabManager.INSTANCE.getDefaultFocusedTab();
                        HomeTabDataObject.TabData tabData = TabManager.INSTANCE.getTabDataByType(mainTabType);
                        // If the default focused tab has no data, the first displayed tab is used
                        // and made the new default.
                        if (tabData == null) {
                            Log.e(TAG, "loadTabData default tab is not exist!!!");
                            final List<HomeTabDataObject.TabData> list = TabManager.INSTANCE.getDisplayedTabData();
                            tabData = list.get(0);
                            TabManager.INSTANCE.changeDefaultFocusedTab( tabData.getType());
                        }
                        Log.d(TAG, "loadTabData default tab is " + tabData.getType() + ", mLoadInitDataTimeOut:" + loadTimedOut.get());
                        // For the recommend tab, loadType is 1 when the timer has not fired and 0
                        // when it has, and the flag is then cleared; other tabs always use 0.
                        // Example: the timer fires at 4 s and the tab list arrives at 5 s, so the
                        // page is requested with loadType 0.
                        boolean isTopTab = "recommend".equals(tabData.getType());
                        int loadType = 0;
                        if(isTopTab) {
                            loadType = loadTimedOut.get()?0:1;
                            loadTimedOut.set(false);
                        }
                        String prevTabType = tabData.getType();
                        String url = tabData.getUrl();
                        if (!url.contains("version=")) {
                            url = MediaConstant.decodeSource(url);
                        }

                        // On first app start the request gets the first-launch flag, the tab type
                        // and, when one is saved, the user-like preference.
                        if(OrangeApplication.instance().mFirstStartApp)
                        {

                            StringBuilder temp = new StringBuilder(url);
                            temp.append("&firstlaunch=true");
                            temp.append("&tabtype=" + tabData.getType());//首次tab默认置顶类型
                            String user_like = PreferenceStore.getInstance().getString("user_like_position");

                            if(!TextUtils.isEmpty(user_like)){
                                temp.append("&preference=" + user_like);
                            }

                            url = temp.toString();
                        }
                        Log.d("Home", "loadInitPageData");
                        // The full URL, with any first-launch parameters, is passed to setTabType
                        // and then loaded, with prevTabType keeping the tab's own type.
                        HomeInitDataManager.getInstance().setTabType(url);
                        HomeInitDataManager.getInstance().loadInitPageData(loadType, prevTabType, url, new HomeInitDataManager.LoadCallback() {

                            @Override
                            public void onLoadFinish(boolean success, boolean canLoadMore, boolean isTopTab, IJsonDataObject obj) {
                                Log.d(TAG, "loadInitPageData OnLoadEnd stateCode:" + stateCode + ", mLoadInitDataTimeOut:" + loadTimedOut.get());
                                // Every branch reports success=true; the code carries the outcome.
                                // Success after a timeout on the top tab clears the initial page
                                // data on a worker and asks for a recommend reload; other
                                // successes report online data, setting load type 2 when the top
                                // tab can load more. Failure with more to load also clears and
                                // asks for a reload; otherwise failure sets loadTimedOut and
                                // reports online data.
                                if(success) {
                                    //后台加载超时
                                    if(loadTimedOut.get() && isTopTab) {
                                        loadTimedOut.set(false);
                                        HomeInitDataManager.getInstance().setLoadType(0);
                                        GlobalApplication.getInstance().postWorkTask(new Runnable() {
                                            @Override
                                            public void run() {
                                                TabManager.INSTANCE.clearInitTabPageData();
                                            }
                                        });
                                        notifyFinish(true, new ResultCode(RESULT_RELOAD_RECOMMEND_DATA));
                                    } else {
                                        loadTimedOut.set(false);
                                        if(canLoadMore && isTopTab) {
                                            HomeInitDataManager.getInstance().setLoadType(2);
                                        }
                                        notifyFinish(true, new ResultCode(RESULT_REFRESH_ONLINE));
                                    }
                                } else {
                                    if(canLoadMore) {
                                        HomeInitDataManager.getInstance().setLoadType(0);
                                        GlobalApplication.getInstance().postWorkTask(new Runnable() {
                                            @Override
                                            public void run() {
                                                TabManager.INSTANCE.clearInitTabPageData();
                                            }
                                        });
                                        notifyFinish(true, new ResultCode(RESULT_RELOAD_RECOMMEND_DATA));
                                    } else {
                                        loadTimedOut.set(true);
                                        notifyFinish(true, new ResultCode(RESULT_REFRESH_ONLINE));
                                    }
                                }
                                // Runs after every page result, success or not, once the
                                // ResultCode has been posted.
                                OrangeApplication.instance().loadAdvertSplash();
                            }
                        });
                    } else {
                        // The tab request did not succeed: reset the load type and finish with
                        // default data.
                        HomeInitDataManager.getInstance().setLoadType(0);
                        loadDefaultData();
                    }
                }
            };
            jsonLoader = new JsonLoader(observer, ApiUrls.homepageUrl());
        }
        jsonLoader.execute();
    }

    private void loadDefaultData() {
        Log.d(TAG, "loadHomeDefaultData");
        // When tabs are already initialized the finish is posted to the handler instead of being
        // called directly; otherwise whichever preload event arrives finishes with
        // RESULT_REFRESH_DEFAULT.
        if(HomeInitDataManager.getInstance().isTabInitialized()) {
            Log.d(TAG, "loadHomeDefaultData tab init finish!");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    notifyFinish(true, new ResultCode(RESULT_REFRESH_DEFAULT));
                }
            });

        } else {
            HomeInitDataManager.getInstance().addPreloadCallback(new HomeInitDataManager.PreloadCallback() {

                @Override
                public void onTabInitFinish() {
                    Log.d(TAG, "loadHomeDefaultData onTabInitFinish!");
                    notifyFinish(true, new ResultCode(RESULT_REFRESH_DEFAULT));
                }

                @Override
                public void onDefaultPageLoadFinish() {
                    Log.d(TAG, "loadHomeDefaultData onDefaultPageLoadFinish!");
                    notifyFinish(true, new ResultCode(RESULT_REFRESH_DEFAULT));
                }
            });
        }
    }

    /**
     * Fires 4 s after loadHomeInitData starts unless removed first: records the timeout and
     * finishes with default data, so a finish is delivered without waiting for the network.
     */
    Runnable timeoutRunnable =  new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "loadHomeInitData loadingbar timeout!");
            loadTimedOut.set(true);
            loadDefaultData();
        }
    };
}
