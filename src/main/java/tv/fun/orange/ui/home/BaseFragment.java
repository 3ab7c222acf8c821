/*
 * Abstract base for home-screen tab pages: it fetches a tab's JSON, parses it into a typed data
 * object and hands it to the subclass through applyData. Loads start from onCreateView,
 * setUserVisibleHint, onEnter or tryResumeRefreshData. The JsonLoader observer saves each valid
 * result locally and compares JSON string hashes to decide whether the page must be refreshed;
 * failures and timeouts fall back to refreshDefaultData, which uses preloaded init data or the
 * locally stored default JSON. Refreshes go through one reused RefreshRunnable, and the flags
 * refreshed, refreshFailed, dataLoaded and defaultDataRefreshed let later calls retry or skip
 * work. The class also cross-fades the window background through the static
 * BackgroundManager.layers array, tints the top bar from a Palette, and runs the pull-down and
 * restore animations.
 */
package tv.fun.orange.ui.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.graphics.Palette;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.transition.Transition;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

import tv.fun.funactivity.FunActivity;
import tv.fun.orange.OrangeApplication;
import tv.fun.orange.R;
import tv.fun.orange.bean.HomeTabDataObject;
import tv.fun.orange.bean.IJsonDataObject;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.background.BackgroundHelper;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.data.PreferenceStore;
import tv.fun.orange.common.ui.dialog.LoadingBar;
import tv.fun.orange.common.utils.DeviceUtil2;
import tv.fun.orange.commonres.widget.TvScrollLayout;
import tv.fun.orange.constants.MediaConstant;
import tv.fun.orange.event.PullAnimEndEvent;
import tv.fun.orange.ui.background.BackgroundManager;
import tv.fun.orange.ui.home.tab.TabManager;

@SuppressLint({"NewApi", "ValidFragment"})
public abstract class BaseFragment<DataObject extends IJsonDataObject> extends Fragment{
    // Milliseconds before a load falls back to default data, used both for the loading bar timeout
    // and for the background timeout armed in loadData.
    public static final int MAX_LOADING_TIME = 5000;
    // Delay in milliseconds used by scheduleLoadData; calls arriving within this window collapse
    // into a single load.
    public static final int PAGE_LOAD_DELAY = 400;
    // Delay in milliseconds applied by refreshData when its refreshDelay argument is true,
    // otherwise the refresh is dispatched with delay 0.
    public static final long PAGE_REFRESH_DELAY = 320;
    public static final long HOME_ADVERT_ANIM_DEFAULT_DURATION = 200;

    public static final int toolbarHeight = ResourceCache.getCachedDimension(R.dimen.dimen_84px);

    protected String tabType;

    // Target type for JSON.parseObject and for the isInstance checks in loadData and
    // isDataChanged.
    private Class<DataObject> dataClass;
    protected JsonLoader jsonLoader;
    private JsonLoader defaultDataLoader;
    private boolean isDefaultPage;
    // Data currently applied, or waiting to be applied, to the page; it is the object passed to
    // refreshData from prepareRefreshData and tryResumeRefreshData.
    private DataObject tabData;
    // Result of the last successful network parse, held between OnLoadResult and OnLoadEnd;
    // OnLoadStart and a first onCreateView reset it to null.
    private DataObject loadedTabData;
    // String.hashCode of the JSON behind loadedTabData; lastDataHash is the hash of the JSON
    // behind tabData. Equal hashes mean the fetched page is unchanged and no refresh is done.
    private int loadedDataHash;
    private int lastDataHash;
    // Read only by onCreateView on the default page, which clears it again after using it once.
    private boolean useDefaultData;

    // Set only after a network result parses and validates; onEnter uses it to decide whether a
    // non-default tab still needs a load.
    protected AtomicBoolean dataLoaded = new AtomicBoolean(false);
    protected AtomicBoolean refreshFailed = new AtomicBoolean(false);
    private AtomicBoolean refreshed = new AtomicBoolean(false);
    // Set once default data has been chosen for this fragment; together with refreshed it makes
    // refreshDefaultData a no-op afterwards.
    protected AtomicBoolean defaultDataRefreshed = new AtomicBoolean(false);

    public final int dimen224px = ResourceCache.getCachedDimension(R.dimen.dimen_224px);
    public final int dimen140px = ResourceCache.getCachedDimension(R.dimen.dimen_140px);

    protected View rootView;
    protected String urlParams;
    protected String tabUrl;
    protected boolean entered;
    // Copied from the inFront argument of loadData; OnLoadEnd reads it to choose between hiding
    // the loading bar and cancelling the background timeout.
    private boolean loadInFront;
    // Set by markPendingLoad and consumed by the next onCreateView that reaches the end of its
    // body.
    private boolean pendingLoad = false;
    public boolean pullAnimRunning;
    private Runnable loadTimeoutRunnable;
    // A single instance is reused so removeCallbacks and the hasMessages check in
    // trySuspendRefreshData can find a refresh that is still queued.
    private RefreshRunnable refreshRunnable;
    // Created lazily and reused, so the removeCallbacks before each post cancels an earlier
    // pending load instead of stacking another one.
    private Runnable delayedLoadRunnable;

    // Hook whose return value is what OnLoadResult persists through saveTabPageJsonLocal; the
    // default keeps the fetched JSON unchanged.
    public String transformJson(DataObject tabData, String jsonStr){
        return jsonStr;
    }

    // The observer built here drives the whole network path: OnLoadResult parses and validates,
    // and OnLoadEnd decides between refreshing, falling back to default data, or only logging.
    public BaseFragment(String tabtype , Class<DataObject> dataClaz){
        tabType = tabtype;
        dataClass = dataClaz;
        jsonLoader = new JsonLoader(new JsonLoadObserver() {
            @Override
            public void OnLoadStart() {
                // Clearing the previous result here keeps OnLoadEnd from comparing or applying
                // stale data from an earlier load.
                loadedTabData = null;
                loadedDataHash = 0;
            }

            @Override
            public void OnLoadError(String url) {
            }

            @Override
            public boolean OnLoadResult(String url , String jsonStr) {
                Log.d("BaseFragment", "[TabType:" + tabType + "] loadTabData OnLoadResult url:" + url + ", jsonStr:" + jsonStr);
                boolean success = true;
                DataObject obj = null;
                // Parse exceptions are swallowed and leave obj null, which the check below turns
                // into a failed result.
                try {
                    obj = JSON.parseObject(jsonStr , dataClass);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (obj == null) {
                    success = false;
                    Log.e("BaseFragment", "[TabType:" + tabType + "] loadTabData OnLoadResult object is null!");
                } else {
                    // Parsed but invalid data is rejected the same way as unparsable JSON, so
                    // nothing is stored or saved.
                    if (!obj.isDataValid(null)) {
                        success = false;
                        Log.e("BaseFragment", "[TabType:" + tabType + "] loadTabData OnLoadResult object data is invalid!");
                    }
                }

                // On success the parsed object and its JSON hash are kept for OnLoadEnd and the
                // (possibly transformed) JSON is saved locally; the boolean returned reports the
                // outcome to the loader.
                if(success){
                    loadedTabData = obj;
                    loadedDataHash = jsonStr.hashCode();
                    dataLoaded.set(true);
                    TabManager.INSTANCE.saveTabPageJsonLocal(tabType , transformJson(obj, jsonStr));
                }
                return success;
            }

            @Override
            public void OnLoadEnd(StateCode code) {
                Log.d("BaseFragment", "[TabType:" + tabType + "] OnLoadEnd infront:" + loadInFront);
                // A foreground load owns the loading bar, so it is hidden here; a background load
                // instead cancels the timeout that would otherwise switch to default data.
                if(loadInFront) {
                    loadInFront = false;
                    LoadingBar.getInstance().hide();
                }else{
                    GlobalApplication.getInstance().getMainHandler().removeCallbacks(loadTimeoutRunnable);
                }
                // loadInFront is always false by the time of this test, so a failed load falls
                // back to default data when loadedTabData is null.
                if (code != StateCode.SUCCESS && (loadInFront || loadedTabData == null)) {
                    Log.d("BaseFragment", "[TabType:" + tabType + "] load tab data fail, load default data!");
                    refreshDefaultData();
                } else if (code == StateCode.SUCCESS) {
                    // Example: if the fetched JSON hashes to the same value as lastDataHash,
                    // tabData is left as it is and no refresh runs; only a different hash replaces
                    // tabData and moves the hash into lastDataHash.
                    if (isDataChanged(loadedTabData, loadedDataHash , lastDataHash)) {
                        setTabData(loadedTabData);
                        lastDataHash = loadedDataHash;
                        loadedDataHash = 0;
                        prepareRefreshData();
                    }
                } else {
                    Log.e("BaseFragment", "[TabType:" + tabType + "] load tab data fail, infront:" + loadInFront);
                }
            }
        });
    }

    public String getTabType(){
        return tabType;
    }

    // Runs the shared refresh runnable directly on the calling thread instead of posting it, so
    // applyData happens before this method returns.
    private void instantRefreshData(Object data) {
        Log.d("BaseFragment", "[TabType:" + tabType + "] instantRefreshData");
        refreshFailed.set(false);
        if (refreshRunnable == null) {
            refreshRunnable = new RefreshRunnable(this, data);
        } else {
            refreshRunnable.setData(data);
        }
        refreshRunnable.run();
    }

    // Chooses how to refresh: the default page or an already refreshed page refreshes at once; a
    // page that is visible while getHomeTabIndex() returns 0 refreshes after PAGE_REFRESH_DELAY;
    // any other page is marked refreshFailed so tryResumeRefreshData can apply it later.
    private void prepareRefreshData() {
        Log.d("BaseFragment", "[TabType:" + tabType + "] prepareRefreshData");
        boolean refresh = false;
        boolean postDelay = false;
        if(isDefaultPage || refreshed.get()){
            refresh = true;
        }else if(getUserVisibleHint() && getHomeTabIndex() == 0){
            postDelay = true;
            refresh = true;
        }

        if (refresh) {
            Log.d("BaseFragment", "[TabType:" + tabType + "] can refresh!");
            refreshData(tabData, false, postDelay);
        } else {
            Log.d("BaseFragment", "[TabType:" + tabType + "] can not refresh!");
            refreshFailed.set(true);
        }
    }

    // Returns HomeActivity's scroll state, or 0 when the fragment is not hosted by a HomeActivity.
    private int getHomeTabIndex(){
        FragmentActivity act = getActivity();
        if(act instanceof HomeActivity){
            return ((HomeActivity) act).getScrollState();
        }
        return 0;
    }

    public View getHomeToolbarView(){
        FragmentActivity act = getActivity();
        if(act instanceof HomeActivity){
            return ((HomeActivity) act).getTabIndicatorView();
        }
        return null;
    }

    // Retries a refresh that was skipped or failed, with the delay applied; with no tabData at all
    // it posts loadData(false) with no delay, replacing any pending post of the same runnable.
    public final void tryResumeRefreshData(){
        Log.d("BaseFragment", "[TabType:" + tabType + "] tryResumeRefreshData mRefreshFailed is " + refreshFailed.get());
        if (tabData != null && refreshFailed.get()) {
            refreshData(tabData, false, true);
        }else if(tabData == null){
            if(delayedLoadRunnable == null){
                delayedLoadRunnable = new Runnable() {
                    @Override
                    public void run() {
                        loadData(false);
                    }
                };
            }
            GlobalApplication.getInstance().getMainHandler().removeCallbacks(delayedLoadRunnable);
            GlobalApplication.getInstance().postTask(delayedLoadRunnable);
        }
    }

    // Cancels any queued refresh; when one was still queued under message code 1000, refreshFailed
    // is set so a later tryResumeRefreshData applies that data again.
    public final void trySuspendRefreshData(){
        Log.d("BaseFragment", "[TabType:" + tabType + "] trySuspendRefreshData");
        if(refreshRunnable != null){
            boolean hasRunning = GlobalApplication.getInstance().getMainHandler().hasMessages(1000, refreshRunnable);
            Log.d("BaseFragment", "[TabType:" + tabType + "] trySuspendRefreshData has running refresh:" + hasRunning);
            if(hasRunning){
                refreshFailed.set(true);
            }
            GlobalApplication.getInstance().getMainHandler().removeCallbacks(refreshRunnable);
        }
    }

    protected TvScrollLayout scrollLayout;
    public void setScrollLayout(TvScrollLayout scrollLayout){
        this.scrollLayout = scrollLayout;
    }

    public void setUseDefaultData(boolean useDefaultData){
        this.useDefaultData = useDefaultData;
    }



    public abstract void inflateRootView(LayoutInflater inflater);

    // Applies the given data to the page; returning false marks refreshFailed, and the first true
    // return marks the fragment as refreshed.
    public abstract boolean applyData(Object data);

    public abstract void resetState();

    public void onReset(){}

    public void onPreparePage(){}

    public abstract void stopToPlay();

    // The default returns null, which makes onCreateView fall back to refreshDefaultData on the
    // default page.
    public Object getInitData(){
        return null;
    }

    // Also called by RefreshRunnable when its fragment is gone, so the next onCreateView starts a
    // load.
    public void markPendingLoad(){
        this.pendingLoad = true;
    }

    // Only the first call (rootView still null) inflates the view and resets load state;
    // isDefaultPage is recomputed on every call from TabManager's default focused tab.
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d("BaseFragment", "[TabType:" + tabType + "] onCreateView mUseDefaultData:"+useDefaultData);
        boolean needLoadData = false;
        if (rootView == null) {
            needLoadData = true;
        }

        if (needLoadData) {
            inflateRootView(inflater);
            loadedTabData = null;
            loadedDataHash = 0;
            dataLoaded.set(false);
        }

        if (tabType.equalsIgnoreCase(TabManager.INSTANCE.getDefaultFocusedTab())) {
            isDefaultPage = true;
        }else{
            isDefaultPage = false;
        }
        if(needLoadData){
            // On first creation the default page uses useDefaultData once: init data is applied
            // immediately as blank data, else default data is loaded; without the flag it loads
            // from the network.
            if (isDefaultPage) {
                if(useDefaultData) {
                    useDefaultData = false;
                    Object data = getInitData();
                    if(data != null){
                        refreshData(data ,true, false);
                    }else {
                        refreshDefaultData();
                    }
                }else{
                    loadData(false);
                }
            } else {
                // A non-default page loads at creation only when it is HomeActivity's current tab,
                // and then returns early, so a set pendingLoad flag is left for a later
                // onCreateView.
                FragmentActivity act = getActivity();
                if(act instanceof HomeActivity && tabType.equals(((HomeActivity) act).getCurrentTabType())){
                    scheduleLoadData(false);
                    return rootView;
                }
            }
        }else{
            // When the view is reused only the default page reloads; other tabs wait for
            // visibility or onEnter.
            if(isDefaultPage){
                if(useDefaultData) {
                    useDefaultData = false;
                    refreshDefaultData();
                }else{
                    loadData(false);
                }
            }
        }
        if(pendingLoad){
            pendingLoad = false;
            loadData(false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        Log.d("BaseFragment", "[TabType:" + tabType + "] onDestroyView");
        super.onDestroyView();
        if (jsonLoader != null) {
            jsonLoader.cancel();
        }
        if(defaultDataLoader != null){
            defaultDataLoader.cancel();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.d("BaseFragment", "[TabType:" + tabType + "] setUserVisibleHint isVisibleToUser:" + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        if(!isVisibleToUser){
            entered = false;
        }else{
            entered = true;
        }
        if (isVisibleToUser && isAdded()) {
            if (tabData == null && !isDefaultPage) {
                scheduleLoadData(false);
            } else if (tabData != null && isDefaultPage && !refreshed.get()) {
                refreshData(tabData, false, false);
            }
        }
    }

    public void setRefreshed(boolean refreshed){
        this.refreshed.set(refreshed);
    }

    public boolean isRefreshed(){
        return refreshed.get();
    }

    public void setTabData(DataObject data) {
        this.tabData = data;
    }

    // Debounced load: any pending post is removed and a new one is posted PAGE_LOAD_DELAY later,
    // so several calls within 400 ms give one loadData.
    public void scheduleLoadData(final boolean inFront) {
        if(delayedLoadRunnable == null){
            delayedLoadRunnable = new Runnable() {
                @Override
                public void run() {
                    loadData(inFront);
                }
            };
        }
        GlobalApplication.getInstance().getMainHandler().removeCallbacks(delayedLoadRunnable);
        GlobalApplication.getInstance().postTaskDelayed(delayedLoadRunnable, PAGE_LOAD_DELAY);
    }

    // Loads the tab page: preloaded init data on the default page when available, otherwise a
    // network request through jsonLoader, with default data when there is no network.
    public void loadData(boolean inFront) {
        // While the image loader flag is set the load is postponed by another PAGE_LOAD_DELAY and
        // retried; otherwise image loading is resumed before continuing.
        if(GlideImageLoader.enabledFlag){
            scheduleLoadData(false);
            return;
        }else{
            GlideImageLoader.resumeLoading();
        }
        // The default page prefers the preloaded init data when it has the right class and tab
        // type; TabManager's copy is cleared either way, and its JSON hash becomes lastDataHash so
        // a later network result is compared against it.
        if(isDefaultPage){
            IJsonDataObject obj = TabManager.INSTANCE.getInitTabPageData();
            if(obj != null&& dataClass.isInstance(obj)){
                if(obj.isTabTypeMatch(tabType)) {
                    Log.d("BaseFragment", "[TabType:" + tabType + "] default tab page use init data!");
                    setTabData(dataClass.cast(obj));
                    lastDataHash = TabManager.INSTANCE.getInitTabPageDataJsonHashCode();
                    TabManager.INSTANCE.clearInitTabPageData();
                    instantRefreshData(tabData);
                    return;
                }else{
                    TabManager.INSTANCE.clearInitTabPageData();
                }
            }
        }
        // Only the default page or a fragment the user has entered goes to the network; other
        // calls do nothing past this point.
        if ((isDefaultPage || entered)){
            Log.d("BaseFragment", "[TabType:" + tabType + "] loadData infront:" + inFront + " mIsDefaultPage:" + isDefaultPage);
            HomeTabDataObject.TabData tabData = TabManager.INSTANCE.getTabDataByType(tabType);
            // A missing URL ends the load with no fallback, while a missing network falls back to
            // default data.
            if (tabData == null || TextUtils.isEmpty(tabData.getUrl())) {
                Log.e("BaseFragment", "[TabType:" + tabType + "] loadData tab url is empty!");
                return;
            } else if(!DeviceUtil2.isNetworkAvailable()){
                refreshDefaultData();
                return;
            }

            loadInFront = inFront;
            tabUrl = tabData.getUrl();
            // The tab URL is decoded only when it has no version parameter, then tabtype and, for
            // the recommend tab, loadtype=0 are appended if absent. Example: a recommend URL
            // ending "?a=1" becomes "?a=1&tabtype=recommend&loadtype=0" when getType() returns
            // recommend.
            if(!tabUrl.contains("version=")) {
                tabUrl = MediaConstant.decodeSource(tabUrl);
            }
            if(!tabUrl.contains("tabtype=")) {
                tabUrl = tabUrl + "&tabtype=" + tabData.getType();
            }
            if("recommend".equals(tabType) && !tabUrl.contains("loadtype")) {
                tabUrl = tabUrl + "&loadtype=0";
            }

            // On the app's first start the request also carries firstlaunch=true and, when stored,
            // the user_like_position preference.
            if(OrangeApplication.instance().mFirstStartApp){
                StringBuilder sb = new StringBuilder(tabUrl);
                sb.append("&firstlaunch=true");
                String preference = PreferenceStore.getInstance().getString("user_like_position");
                if(!TextUtils.isEmpty(preference)){
                    sb.append("&preference=");
                    sb.append(preference);
                }
                tabUrl = sb.toString();
            }
            Log.d("BaseFragment", "[TabType:" + tabType + "] loadData infront:" + inFront + ", taburl:" + tabUrl + ", urlparams:" + urlParams);
            // A foreground load shows the loading bar for up to MAX_LOADING_TIME and falls back to
            // default data when the bar is cancelled or times out.
            if (inFront) {
                LoadingBar.getInstance().showWithTimeout(getContext(), true, new LoadingBar.LoadingDataObserver() {
                    @Override
                    public void onCancelListener() {
                        refreshDefaultData();
                    }

                    @Override
                    public void onTimeoutListener() {
                        Log.d("BaseFragment", "[TabType:" + tabType + "] loadData loadingbar timeout!");
                        refreshDefaultData();
                    }
                }, MAX_LOADING_TIME);
            } else {
                // A background load arms a MAX_LOADING_TIME fallback only before the first
                // successful refresh; removing first re-arms it from this call instead of stacking
                // timeouts.
                if(!refreshed.get()) {
                    if (loadTimeoutRunnable == null) {
                        loadTimeoutRunnable = new Runnable() {
                            @Override
                            public void run() {
                                Log.d("BaseFragment", "[TabType:" + tabType + "] loadData background timeout!");
                                refreshDefaultData();
                            }
                        };
                    }

                    GlobalApplication.getInstance().getMainHandler().removeCallbacks(loadTimeoutRunnable);
                    GlobalApplication.getInstance().postTaskDelayed(loadTimeoutRunnable, MAX_LOADING_TIME);
                }
            }
            // A load already in progress is not restarted, though the loading bar or timeout above
            // has already been set up for this call.
            if(jsonLoader != null && jsonLoader.isRunning()){
                Log.d("BaseFragment", "[TabType:" + tabType + "] loadData is running, return");
            }else if(jsonLoader != null){
                jsonLoader.load(tabUrl, urlParams, true);
            }
        }
    }

    // Decides change purely by hash: null data or data of another class never counts as changed.
    // Example: dataHash 123 against lastHashCode 456 gives true, and 123 against 123 gives false.
    public boolean isDataChanged(DataObject data, int dataHash ,int lastHashCode) {
        Log.d("BaseFragment", "[TabType:" + tabType + "] check data is change...");
        boolean hasChanged = false;
        if(data != null && dataClass.isInstance(data)){
            if(dataHash != lastHashCode){
                hasChanged = true;
                Log.d("BaseFragment", "[TabType:" + tabType + "] isDataChanged data changed!");
            }
        }
        return hasChanged;
    }

    // Does nothing once default data or any successful refresh has been applied. The default page
    // waits for HomeInitDataManager before using its default object; other tabs parse their
    // locally stored JSON on a worker thread.
    public void refreshDefaultData(){
        Log.d("BaseFragment", "[TabType:" + tabType + "] refreshDefaultData");
        if(defaultDataRefreshed.get() || refreshed.get()){
            Log.d("BaseFragment", "[TabType:" + tabType + "] refreshDefaultData return, has refreshed!");
            return;
        }
        if(isDefaultPage) {
            if (HomeInitDataManager.getInstance().isPageLoadFinished()) {
                Log.d("BaseFragment", "[TabType:" + tabType + "] init data has parsed");
                if (!defaultDataRefreshed.get()) {
                    defaultDataRefreshed.set(true);
                }
                // The default page object is cast to this fragment's data type, and the hash of
                // its default JSON string becomes lastDataHash for later change checks.
                setTabData((DataObject) TabManager.INSTANCE.getDefaultTabPageDataObject());
                lastDataHash = TabManager.INSTANCE.getDefaultTabPageData(tabType).hashCode();
                if (refreshed.get()) {
                    Log.d("BaseFragment", "[TabType:" + tabType + "] refreshDefaultData return after loaded local data, has refreshed!");
                } else {
                    Log.d("BaseFragment", "[TabType:" + tabType + "] prepare refreshDefaultData");
                    instantRefreshData(tabData);
                }

            } else {
                // Init data is not ready yet, so a callback re-runs this method on the main thread
                // once the default page finishes loading; defaultDataRefreshed is still false
                // then, so that call proceeds.
                HomeInitDataManager.getInstance().addPreloadCallback(new HomeInitDataManager.PreloadCallback() {
                    @Override
                    public void onTabInitFinish() {
                        Log.d("BaseFragment", "[TabType:" + tabType + "] onTabInitFinish");
                    }

                    @Override
                    public void onDefaultPageLoadFinish() {
                        Log.d("BaseFragment", "[TabType:" + tabType + "] onDefaultPageLoadFinish");
                        GlobalApplication.getInstance().postTask(new Runnable() {
                            @Override
                            public void run() {
                                refreshDefaultData();
                            }
                        });
                    }
                });
            }
        }else{
            // The flag is set before posting, so further calls return early instead of queueing
            // more worker tasks.
            if(!defaultDataRefreshed.get()){
                defaultDataRefreshed.set(true);
            }
            GlobalApplication.getInstance().postWorkTask(new Runnable() {
                @Override
                public void run() {
                    loadLocalDefaultData();
                }
            });
        }
    }

    // Runs on a worker thread. When the stored JSON cannot be parsed, the stored default is reset,
    // the saved tab JSON is cleared and parsing is tried once more; if that also fails the method
    // returns without changing tabData.
    private void loadLocalDefaultData(){
        String json = TabManager.INSTANCE.getDefaultTabPageData(tabType);
        DataObject obj = null;
        try{
            obj = JSON.parseObject(json , dataClass);
        }catch (Exception e){
            e.printStackTrace();
            obj = null;
            json = null;
        }
        if(obj == null || json == null){
            TabManager.INSTANCE.resetDefaultPageJson();
            TabManager.INSTANCE.saveTabPageJsonLocal(tabType, null);
            json = TabManager.INSTANCE.getDefaultTabPageData(tabType);
            try{
                obj = JSON.parseObject(json , dataClass);
            }catch (Exception e){
                e.printStackTrace();
                obj = null;
                json = null;
            }
            if(obj == null || json == null){
                return;
            }
        }
        setTabData(obj);
        // The hash of the JSON actually parsed becomes lastDataHash, so a network result with
        // identical text will not refresh the page again.
        lastDataHash = json.hashCode();
        if (refreshed.get()) {
            Log.d("BaseFragment", "[TabType:" + tabType + "] refreshDefaultData return after loaded local data, has refreshed!");
        } else {
            Log.d("BaseFragment", "[TabType:" + tabType + "] prepare refreshDefaultData");
            prepareRefreshData();
        }
    }

    public boolean isEntered(){
        return entered;
    }

    // Registers the page with BackgroundManager and marks it entered; with a network available, a
    // non-default tab that has no loaded data schedules a load. Always returns true.
    public boolean onEnter(boolean isHasListFocus, final BaseFragment<DataObject> lastFragment, boolean speedBooster) {
        Log.d("BaseFragment", "onEnter [TabType:" + tabType + "]");
        BackgroundManager.getInstance().addFragment(this,tabType);

        entered = true;
        if (DeviceUtil2.isNetworkAvailable()) {
            if (!dataLoaded.get() && !isDefaultPage) {
                Log.d("BaseFragment", "[TabType:" + tabType + "] onEnter LoadedTabObject is null, reload data");
                scheduleLoadData(false);
            }
        }

        return true;
    }

    // Undoes onEnter's registration and clears entered, which stops pending background and palette
    // callbacks from touching the window.
    public void onExit(final boolean speedBooster) {
        Log.d("BaseFragment", "[TabType:" + tabType + "] onExit");
        BackgroundManager.getInstance().removeFragment(this,tabType);
        pullAnimRunning = false;
        entered = false;
    }

    public void onHomeStateChanged(boolean isHome){}

    public boolean isPullAnimEnabled(){
        return false;
    }

    // isBlankData true leaves refreshFailed as it is. The shared runnable gets the new data, any
    // queued copy is removed, and it is dispatched under code 1000 with a delay of 0 or
    // PAGE_REFRESH_DELAY.
    private final void refreshData(Object data, boolean isBlankData , boolean refreshDelay) {
        Log.d("BaseFragment", "[TabType:"+tabType+"] refreshData data:" + data + ", isBlankData:"+isBlankData + ", refreshDelay:" + refreshDelay);
        if (!isBlankData) {
            refreshFailed.set(false);
        }
        if (refreshRunnable == null) {
            refreshRunnable = new RefreshRunnable(this, data);
        } else {
            refreshRunnable.setData(data);
        }
        GlobalApplication.getInstance().getMainHandler().removeCallbacks(refreshRunnable);
        long delay = refreshDelay ? PAGE_REFRESH_DELAY : 0;
        GlobalApplication.getInstance().dispatchMainTask(1000, refreshRunnable, delay);
    }

    // Inner class, so applyData and the flags it touches are those of the enclosing fragment.
    // setData replaces the payload, so a queued run applies the latest data given to refreshData.
    private final class RefreshRunnable implements Runnable {
        private WeakReference<BaseFragment<?>> fragmentRef;
        private Object data;

        public RefreshRunnable(BaseFragment<?> fragment, Object data) {
            this.fragmentRef = new WeakReference<BaseFragment<?>>(fragment);
            this.data = data;
        }

        public void setData(Object data) {
            this.data = data;
        }

        @Override
        public void run() {
            boolean hasFocus = false;
            Log.d("BaseFragment" , "[TabType:"+tabType+"] RefreshRunnable run");
            // Runs only while the weakly referenced fragment still exists and is not detached;
            // otherwise the else branch records a failure and a pending load.
            if (fragmentRef != null && fragmentRef.get() != null && !fragmentRef.get().isDetached()) {
                BaseFragment fragment = fragmentRef.get();
                // Focus is read from the recycler view for waterfall pages and from the root view
                // otherwise, so it can be restored after the content is rebuilt.
                View contentView = fragment instanceof BaseWaterfallFragment ? ((BaseWaterfallFragment) fragment).getRecyclerView() : fragment.getView();
                View focusView = contentView;
                hasFocus = focusView!= null && focusView.hasFocus();
                final BaseWaterfallFragment waterfallFragment = fragment instanceof BaseWaterfallFragment ? ((BaseWaterfallFragment) fragment) : null;
                if(waterfallFragment != null){
                    // Waterfall items are paused while applyData runs; every path below resumes
                    // them, either at once or after a delay.
                    waterfallFragment.pauseItems();
                }
                // The applyData result sets refreshFailed, and the first success sets refreshed;
                // an exception is swallowed and leaves both flags as they were before this run.
                try {
                    if(applyData(data)) {
                        refreshFailed.set(false);
                    }else{
                        refreshFailed.set(true);
                    }
                    Log.d("BaseFragment", "[TabType:" + tabType + "] refreshData Refresh Failed:" + refreshFailed);
                    if(!refreshed.get() && !refreshFailed.get()) {
                        setRefreshed(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // After a successful refresh that had focus, waterfall items resume after 500 ms
                // and other pages re-request focus on the next frame; in any other case waterfall
                // items resume immediately.
                if (hasFocus && !refreshFailed.get()) {
                    if(waterfallFragment != null){
                        GlobalApplication.getInstance().postTaskDelayed(new Runnable() {
                            @Override
                            public void run() {
                                waterfallFragment.resumeItems();
                            }
                        }  , 500L);
                    }else {
                        final View finalFocusView = focusView;
                        if (finalFocusView != null) {
                            Log.d("BaseFragment", "after onrefresh restore last focus!");
                            finalFocusView.post(new Runnable() {
                                @Override
                                public void run() {
                                    finalFocusView.requestFocus();
                                }
                            });
                        }
                    }
                } else if(waterfallFragment != null) {
                    waterfallFragment.resumeItems();
                }
            }else{
                Log.d("BaseFragment" , "[TabType:"+tabType+"] RefreshRunnable break, fragment is invalid!");
                refreshFailed.set(true);
                markPendingLoad();
            }
        }

    }

    public void onHide() {
    }

    public void onShow() {
    }

    protected ImageView backgroundImageView;
    public void setBackgroundImageView(ImageView imageView){
        this.backgroundImageView = imageView;
    }
    // BackgroundManager.layers is shared by all fragments: slot 0 holds the outgoing background
    // and slot 1 the incoming one. Slot 0 is seeded with the default drawable, or otherwise takes
    // the previous slot 1, before slot 1 is chosen from the argument.
    public void changeBackground(Object object) {
        Log.i("BaseFragment","changeBackgroundInCommon tabType:" + tabType + " ,object:" + object.toString());
        if(rootView == null){
            Log.i("BaseFragment","mRootView is null set bg failed");
            return;
        }

        if(BackgroundManager.layers[0] == null){
            BackgroundManager.layers[0] = BackgroundHelper.getDrawable2(getContext());
        }else if(BackgroundManager.layers.length == 2 && BackgroundManager.layers[1] != null){
            BackgroundManager.layers[0] = BackgroundManager.layers[1];
        }

        // A string is first looked up in the per-tab drawable cache; otherwise it is loaded as a
        // URL at half size, in RGB_565 on the listed chips, and the method returns early while the
        // fade runs from the callback.
        if(object instanceof String) {
            if (BackgroundManager.getInstance().getDrawableCache().containsKey(tabType)) {
                Log.i("BaseFragment","has inline drawable cache");
                BackgroundManager.layers[1] = BackgroundManager.getInstance().getDrawableCache().get(tabType);
            }else{
                String url = (String) object;
                if (!TextUtils.isEmpty(url)) {
                    com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions();
                    options.sizeMultiplier(0.5f);
                    if (DeviceUtil2.isChip338Or358()) {
                        options.format(DecodeFormat.PREFER_RGB_565);
                    }
                    com.bumptech.glide.Glide.with(GlobalApplication.getApplication()).load(url).apply(options).into(new com.bumptech.glide.request.target.SimpleTarget() {
                        @Override
                        public void onResourceReady(@NonNull Object o, @Nullable Transition transition) {
                            showResource((Drawable) o,transition);
                        }

                        public void showResource(@NonNull Drawable resource,@Nullable Transition<? super Drawable> transition){
                            Log.e("BaseFragment","==网络背景图加载成功==mTabType:"+tabType+" ,isEnter:"+isEntered());
                            // The image is used only if the page is still entered when it arrives;
                            // it then becomes slot 1, tints the top bar, fades in over 500 ms and
                            // is cached for this tab.
                            if(isEntered()){
                                BackgroundManager.layers[1] = resource;
                                applyPaletteColor(BackgroundManager.layers[1]);

                                TransitionDrawable t = new TransitionDrawable(BackgroundManager.layers);
                                getActivity().getWindow().setBackgroundDrawable(t);
                                t.startTransition(500);
                                BackgroundManager.getInstance().cacheDrawable(tabType,resource);
                            }
                        }
                    });
                    return;
                } else {
                    // An empty URL uses the default drawable as the incoming layer.
                    BackgroundManager.layers[1] = BackgroundHelper.getDrawable2(getContext());
                }
            }
        }else if(object instanceof Integer){
            // An Integer argument is treated as a drawable resource id.
            Log.i("BaseFragment","load local res");
            BackgroundManager.layers[1] = this.getResources().getDrawable((Integer) object);
        }else {
            BackgroundManager.layers[1] = BackgroundHelper.getDrawable2(getContext());
        }

        Log.e("BaseFragment","==changeBackgroundInCommon==layer0:"+BackgroundManager.layers[0]+" ,layer1:"+BackgroundManager.layers[1]+" ,mTabType"+tabType);
        // The fade runs only when both layers exist and differ; otherwise the default background
        // is set without animation.
        if(isEntered()){
            if(BackgroundManager.layers[0] != null && BackgroundManager.layers[1] != null && BackgroundManager.layers[0]!=BackgroundManager.layers[1]) {
                TransitionDrawable t = new TransitionDrawable(BackgroundManager.layers);
                getActivity().getWindow().setBackgroundDrawable(t);
                t.startTransition(200);
                applyPaletteColor(BackgroundManager.layers[1]);
            }else{
                //有图片为null或两张图相同，加载默认图片
                Log.e("BaseFragment","==当前页面背景色为空，或者两张图相同，不执行背景渐变动画，加载默认背景图==");
                getActivity().getWindow().setBackgroundDrawable(BackgroundHelper.getDrawable2(getContext()));
            }

        }

    }

    // Derives the top bar color from the drawable: null, or a non-bitmap drawable without a
    // positive intrinsic size, gives white. A BitmapDrawable supplies its own bitmap; other
    // drawables get a new RGB_565 bitmap of their intrinsic size.
    private void applyPaletteColor(Drawable resource) {
        if (resource == null) {
            FragmentActivity activity = getActivity();
            if (activity instanceof HomeActivity) {
                ((HomeActivity)getActivity()).setTopBarColor(Color.WHITE);
            }
            return;
        }
        Bitmap bitmap = null;
        if(resource instanceof BitmapDrawable){
            bitmap = ((BitmapDrawable) resource).getBitmap();
        }else{
            int h = resource.getIntrinsicHeight();
            int w = resource.getIntrinsicWidth();
            if(h > 0 && w >0){
                Log.e("BaseFragment","reset top surface ");
                bitmap = Bitmap.createBitmap(w,h, Bitmap.Config.RGB_565);
            }else{
                FragmentActivity activity = getActivity();
                if (activity instanceof HomeActivity) {
                    ((HomeActivity)getActivity()).setTopBarColor(Color.WHITE);
                }
                return;
            }
        }
        // 根据图片生成
        Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette palette) {
                // Palette generation is asynchronous, so the color is applied only if the page is
                // still entered; the dominant color is used, with white when there is none.
                if (isEntered()) {
                    FragmentActivity activity = getActivity();
                    Log.e("COLOR====>", "color 1 is " + palette.getMutedColor(-1) + " " + palette.getDominantColor(-1) + " " + palette.getVibrantColor(-1) + palette.getDarkMutedColor(-1) + palette.getLightVibrantColor(-1));
                    if (activity instanceof HomeActivity) {
                        ((HomeActivity) getActivity()).setTopBarColor(palette.getDominantColor(Color.WHITE));
                    }
                }
            }
        });
    }

    public void clearBackground(Object object) {
        Log.i("BaseFragment","changeBackgroundOutCommon tabType:" + tabType);
    }

    public void onTabSelected(){}
    public void onTabUnselected(){}

    // Default is false; subclasses can override it.
    public boolean shouldKeepBackground(){
        return false;
    }

    // Stops playback, then moves the root view down by the cached dimension over 200 ms; ending or
    // cancelling the animation posts PullAnimEndEvent on the default EventBus.
    public void startBasePullAnim() {
        Log.e("BaseFragment","==startBasePullAnim=="+tabType);
        stopToPlay();
        ObjectAnimator pullAnim = ObjectAnimator.ofFloat(rootView,"translationY",new float[]{0,ResourceCache.getCachedDimension(R.dimen.dimen_816px)});
        pullAnim.setDuration(200);
        pullAnim.start();
        pullAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        pullAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                EventBus.getDefault().post(new PullAnimEndEvent());
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Cancellation is routed to the end handler so the event is posted even when the
                // animation is interrupted.
                onAnimationEnd(animation);
            }
        });
    }

    // Clears the pull flag, resets subclass state and the float-ad flag, then animates the root
    // view from its current offset back to 0 over 200 ms, calling checkActivityInfo when it ends
    // or is cancelled.
    public void restorePullAnim(){
        Log.e("BaseFragment","==restorePullAnim=="+tabType);
        pullAnimRunning = false;
        resetState();
        FunActivity.getInstance().setIsHomeFloatAdShowing(false);
        ObjectAnimator pullBack = ObjectAnimator.ofFloat(rootView,"translationY",new float[]{rootView.getTranslationY(),0});
        pullBack.setDuration(200);
        pullBack.setInterpolator(new AccelerateDecelerateInterpolator());
        pullBack.start();
        pullBack.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                FunActivity.getInstance().checkActivityInfo();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                onAnimationEnd(animation);
            }

        });

    }

}
