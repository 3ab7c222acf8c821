/*
 * Fetches and caches the data the home screen and player need: recommendations, a remote config,
 * activity entries, channel and video lists, ads, messages and a P2P config. Most load methods
 * return early when offline, then build one JsonLoader per source on first use and start it only
 * if it is not already running. Each observer parses the JSON in OnLoadResult, stores it in a
 * field and returns whether it counts as success; OnLoadEnd then posts an EventBus event or calls
 * a LoadCallback, and getters read the stored fields afterwards. The channel and video lists are
 * also written to internal files, which are read back when offline or when the network load fails.
 * Apart from loadingFlag and the volatile fields, shared state is read and written without
 * locking.
 */
package tv.fun.orange.ui.home;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

import tv.fun.advert.bean.AdItemBean;
import tv.fun.orange.bean.ActionResultBean;
import tv.fun.orange.bean.AdInfoBean;
import tv.fun.orange.bean.EprBrandAdBean;
import tv.fun.orange.bean.GlobalChannelObject;
import tv.fun.orange.bean.HomeInsertAdvertBean;
import tv.fun.orange.bean.NewsTabBean;
import tv.fun.orange.bean.OrangeConfig;
import tv.fun.orange.bean.P2pConfig;
import tv.fun.orange.bean.WaterfallRowObject;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.data.PreferenceStore;
import tv.fun.orange.common.requests.HttpRequester;
import tv.fun.orange.common.requests.OnResponseListener;
import tv.fun.orange.common.utils.DeviceUtil2;
import tv.fun.orange.common.utils.FileUtil;
import tv.fun.orange.db.MessageDao;
import tv.fun.orange.downloader.FileDownloader;
import tv.fun.orange.event.ActionBannerDataChangeEvent;
import tv.fun.orange.event.ConfigLoadCompleted;
import tv.fun.orange.event.GuessDataEvent;
import tv.fun.orange.event.HomeActionDataEvent;
import tv.fun.orange.event.HomeAdvertDataEvent;
import tv.fun.orange.event.MessageUpdateEvent;
import tv.fun.orange.mediavip.pay.ui.PayEntry;
import tv.fun.orange.player.PlayModeHelper;
import tv.fun.orange.player.ui.PlayerAdvertManagerImpl;
import tv.fun.orange.ui.businessActivies.ActivityDataWrapper;
import tv.fun.orange.ui.messageCenter.jsonBean.MessageItemData;
import tv.fun.orange.utils.ApiUrls;
import tv.fun.orange.utils.CommonConfig;

/**
 * A single instance holds every cached result, so data loaded by one screen is seen by all later
 * callers of getInstance.
 */
public class GlobalDataManager {
    /**
     * These values are matched against each activity entry's entryType in loadActionData, where
     * most comparisons ignore case. They are also the type tags of the HomeActionDataEvents posted
     * there.
     */
    public static final String ACTION_TOP_FLOATING = "topFloating";
    public static final String ACTION_LIST_PAGE = "listPage";
    public static final String ACTION_TRIGGER_POP = "triggerPop";
    public static final String ACTION_RIGHT_TOP_FLOATING ="rightTopFloating";

    /**
     * Banner entry types, each collected into its own list of ActivityDataWrapper by
     * loadActionData.
     */
    public static final String ACTION_ACTIVITY_BANNER_GROWTH = "activityGrowthBanner";
    public static final String ACTION_ACTIVITY_BANNER = "activityBanner";
    public static final String ACTION_ACTIVITIES_FIRST_FLOOR = "activityFirstFloor";
    public static final String ACTION_ACTIVITY_BANNER_MPLAY_SMALL = "activityMPlaySmallBanner";
    public static final String ACTION_ACTIVITY_BANNER_MPLAY_BIG = "activityMPlayBigBanner";

    public static final String ACTION_V_TO_M ="vToMList";


    /**
     * Replaced only by setGuessData or by a guess load that returned a non-empty data list, so a
     * failed load keeps the previous value.
     */
    private WaterfallRowObject guessData;
    private JsonLoader guessLoader;

    /**
     * Set only through setAdItems; this class never fetches it.
     */
    private AdItemBean[] adItems;

    /**
     * These lists are filled from the activity-info response; because loadingFlag stays set after
     * a successful load, they are populated by at most one successful response per process.
     */
    private List<ActionResultBean.ActionResultData> topFloatingActions = new ArrayList<>();
    private List<ActionResultBean.ActionResultData> rightTopFloatingActions = new ArrayList<>();
    private List<ActivityDataWrapper> triggerActions = new ArrayList<>();
    private List<ActivityDataWrapper> listPageActions = new ArrayList<>();

    /**
     * Cleared at the start of each successful activity response, unlike the other lists, so its
     * size change can be reported in ActionBannerDataChangeEvent.
     */
    private List<ActivityDataWrapper> activityBanners = new ArrayList<>();
    private List<ActivityDataWrapper> growthBanners = new ArrayList<>();
    private List<ActivityDataWrapper> mPlaySmallBanners = new ArrayList<>();
    private List<ActivityDataWrapper> mPlayBigBanners = new ArrayList<>();
    private List<ActivityDataWrapper> firstFloorActions = new ArrayList<>();

    /**
     * Set before the activity request and reset only in onError, so a successful request blocks
     * every later loadActionData call while a failed one allows a retry.
     */
    private AtomicBoolean loadingFlag = new AtomicBoolean(false);

    /**
     * Volatile because it is written from the loader callback and read by getOrangeConfig and
     * getPlayerLogo; it becomes null again after any failed config load.
     */
    private volatile OrangeConfig orangeConfig = null;
    /**
     * Built once from orangeConfig by getPlayerLogo and then reused, even if orangeConfig is later
     * replaced.
     */
    private OrangeConfig.PlayerLogo playerLogo = null;

    /**
     * Defaults used until an EPR brand ad response passes validation: interval 3 and a 1:1 ratio.
     */
    private boolean showEprBrandAd = false;
    private EprBrandAdBean.Image eprBrandImage;
    private EprBrandAdBean.Video eprBrandVideo;
    private int disInterval = 3;
    private int disRatioFirst = 1;
    private int disRatioSecond = 1;

    private GlobalDataManager() {
    }

    /**
     * Holder idiom: the JVM creates the instance the first time getInstance touches
     * InstanceHolder, and class initialisation guarantees only one is built.
     */
    private static class InstanceHolder {
        static GlobalDataManager instance = new GlobalDataManager();
    }

    public static GlobalDataManager getInstance() {
        return InstanceHolder.instance;
    }

    public void setGuessData(WaterfallRowObject guessData) {
        this.guessData = guessData;
    }

    public WaterfallRowObject getGuessData() {
        return guessData;
    }

    /**
     * Loads the guess data and posts a GuessDataEvent on success.
     */
    public void loadGuessData() {
        // When offline, nothing is posted, so subscribers simply keep the old guessData.
        if (!DeviceUtil2.isNetworkAvailable()) {
            return;
        }
        // The loader, and the URL from ApiUrls.guessUrl, are fixed at the first online call; later
        // calls rerun the same loader.
        if (guessLoader == null) {
            guessLoader = new JsonLoader(new JsonLoadObserver() {
                @Override
                public void OnLoadStart() {

                }

                @Override
                public void OnLoadEnd(StateCode code) {
                    // Posts the field that OnLoadResult just replaced, so the event carries the
                    // newly parsed data.
                    if (code == StateCode.SUCCESS) {
                        EventBus.getDefault().post(new GuessDataEvent(guessData));
                    }
                }

                @Override
                public void OnLoadError(String url) {

                }

                @Override
                public boolean OnLoadResult(String url, String jsonStr) {
                    Log.d("GlobalDataManager", "load guess data:" + jsonStr);
                    WaterfallRowObject guess = null;
                    boolean success = false;
                    try {
                        // A parse exception leaves guess null, which the check below treats as
                        // failure.
                        guess = JSON.parseObject(jsonStr, WaterfallRowObject.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A response with no rows counts as failure, so OnLoadEnd posts no event and
                    // the earlier guessData survives.
                    if (guess != null && guess.getData() != null && guess.getData().size() > 0) {
                        success = true;
                        guessData = guess;
                    }
                    return success;
                }
            }, ApiUrls.guessUrl());
        }

        // A call made while a load is still running is dropped rather than queued, so only one
        // GuessDataEvent results.
        if (!guessLoader.isRunning()) {
            guessLoader.execute();
        }
    }

    private JsonLoader configLoader;

    /**
     * Loads the orange config and posts ConfigLoadCompleted on success.
     */
    public void loadOrangeConfig() {
        if (!DeviceUtil2.isNetworkAvailable()) {
            return;
        }
        if (configLoader == null) {
            configLoader = new JsonLoader(new JsonLoadObserver() {
                // Carries the parsed config from OnLoadResult to OnLoadEnd; it lives in the single
                // observer and is overwritten on each load.
                private OrangeConfig parsedConfig = null;

                @Override
                public void OnLoadStart() {

                }

                @Override
                public void OnLoadEnd(StateCode code) {
                    // Order matters: the field is published first, then the detail config is saved
                    // and PayEntry is updated, and only then is the event posted, so subscribers
                    // can call getOrangeConfig.
                    if (code == StateCode.SUCCESS) {
                        Log.d("GlobalDataManager", "OnLoadEnd: orangeConfig suc");
                        orangeConfig = parsedConfig;
                        CommonConfig.saveDetailConfig(orangeConfig.getData());

                        // The VIP receive switch from the config is pushed into PayEntry's static
                        // checkType.
                        PayEntry.checkType = parsedConfig.getData().getVip_receive_enable();

                        ConfigLoadCompleted eventData = new ConfigLoadCompleted();
                        eventData.setTvConfig(orangeConfig.getData());
                        // Sticky posting lets screens that subscribe after the load still receive
                        // the latest config.
                        EventBus.getDefault().postSticky(eventData);

                    } else {
                        // Any non-success end clears the config, so getOrangeConfig returns null
                        // even if an earlier load had succeeded.
                        orangeConfig = null;
                    }
                }

                @Override
                public void OnLoadError(String url) {

                }

                @Override
                public boolean OnLoadResult(String url, String jsonStr) {
                    Log.d("GlobalDataManager", "OnLoadResult: url " + jsonStr);
                    boolean success = false;
                    try {
                        parsedConfig = JSON.parseObject(jsonStr, OrangeConfig.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Success needs non-null data, retCode exactly "200" and retMsg exactly "ok";
                    // TextUtils.equals also treats null codes as a mismatch instead of throwing.
                    if (parsedConfig != null && parsedConfig.getData() != null
                            && TextUtils.equals(parsedConfig.getRetCode(), "200")
                            && TextUtils.equals(parsedConfig.getRetMsg(), "ok")) {
                        success = true;
                    }
                    return success;
                }
            }, ApiUrls.brandConfigUrl());
        }

        if (!configLoader.isRunning()) {
            configLoader.execute();
        }
    }

    /**
     * Returns null until a config has loaded; after that it returns the same cached logo object on
     * every call.
     */
    public OrangeConfig.PlayerLogo getPlayerLogo() {
        if (playerLogo == null && orangeConfig != null) {
            playerLogo = new OrangeConfig.PlayerLogo();
            playerLogo.setTv_logo_enable(orangeConfig.getData().getTv_logo_enable());
            playerLogo.setTv_logo_type(orangeConfig.getData().getTv_logo_type());
            playerLogo.setTv_logo_img_type(orangeConfig.getData().getTv_logo_img_type());
            playerLogo.setTv_logo_img(orangeConfig.getData().getTv_logo_img());
            playerLogo.setTv_logo_interval(orangeConfig.getData().getTv_logo_interval());

            // The position is "margin1,margin2": "20,30" gives 20 and 30, and "1,2,3" uses only 1
            // and 2. A value without a comma leaves both margins at their defaults. With "20,x",
            // margin1 is set to 20, then the NumberFormatException is caught and margin2 stays
            // unchanged.
            try {
                String position = orangeConfig.getData().getTv_logo_position();
                if (!TextUtils.isEmpty(position) && position.contains(",")) {
                    String[] ss = position.split(",");
                    if (ss != null && ss.length >= 2) {
                        playerLogo.logo_margin1 = Integer.parseInt(ss[0]);
                        playerLogo.logo_margin2 = Integer.parseInt(ss[1]);
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // The size follows the same "width,height" form, so "120,40" gives width 120 and
            // height 40, with the same partial-parse behaviour on bad numbers.
            try {
                String size = orangeConfig.getData().getTv_logo_size();
                Log.d("GlobalDataManager", "==getPlayerLogo==size:" + size);
                if (!TextUtils.isEmpty(size) && size.contains(",")) {
                    String[] ss = size.split(",");
                    if (ss != null && ss.length >= 2) {
                        playerLogo.logo_width = Integer.parseInt(ss[0]);
                        playerLogo.logo_height = Integer.parseInt(ss[1]);
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return playerLogo;
    }


    public AdItemBean[] getTopAds() {
        return adItems;
    }

    public void setAdItems(AdItemBean[] adItems) {
        this.adItems = adItems;
    }

    /**
     * Returns the live list of top floating entries, not a copy.
     */
    public List<ActionResultBean.ActionResultData> getActionList() {
        return topFloatingActions;
    }


    /**
     * Only the first trigger entry is considered; after sorting it is the one with the smallest
     * vv. With vv 3 and chance 40, a call with vv 6 passes the modulo test and returns the entry
     * about 40% of the time, while vv 7 returns null. A call with vv of zero or less returns null.
     */
    public ActivityDataWrapper getTriggerActionData(int vv) {
        Log.d("GlobalDataManager","getTriggerActionData, vv:" + vv);
        if(vv <= 0){
            return null;
        }
        if (triggerActions == null || triggerActions.size() == 0) {
            Log.d("GlobalDataManager","getTriggerActionData is null");
            return null;
        }
        ActivityDataWrapper action = triggerActions.get(0);
        // An entry vv of 0 is rejected before the modulo, so the division by zero never happens; a
        // missing "vv" trigger ends up here as 0.
        if (action.getVv() == 0 || vv % action.getVv() != 0) {
            return null;
        }
        // nextInt(100) yields 0..99, and the +1 shifts it to 1..100. As a result, a chance of 100
        // or more always passes and a chance of 0 or less never does.
        int randomInt = new Random().nextInt(100);
        randomInt += 1;

        Log.d("GlobalDataManager","getTriggerActionData, chance:" + action.getChance() + ", randomInt:" + randomInt);

        if (randomInt > action.getChance()) {
            return null;
        }

        return action;
    }


    /**
     * Returns null instead of an empty list, so callers must null-check. The entries are sorted by
     * ascending priority.
     */
    public List<ActivityDataWrapper> getListPageActions() {
        if(listPageActions == null || listPageActions.size() == 0){
            return null;
        }
        return listPageActions;
    }

    /**
     * Unlike the other getters, this one and getGrowthBanners return the list even when it is
     * empty.
     */
    public List<ActivityDataWrapper> getActivityBanners() {
        return activityBanners;
    }


    public List<ActivityDataWrapper> getGrowthBanners() {
        return growthBanners;
    }

    public List<ActivityDataWrapper> getMPlaySmallBanners() {
        if(mPlaySmallBanners == null || mPlaySmallBanners.size() == 0){
            return null;
        }
        return mPlaySmallBanners;
    }

    public List<ActivityDataWrapper> getMPlayBigBanners() {
        if(mPlayBigBanners == null || mPlayBigBanners.size() == 0){
            return null;
        }
        return mPlayBigBanners;
    }

    public List<ActivityDataWrapper> getFirstFloorActions() {
        if(firstFloorActions == null || firstFloorActions.size() == 0){
            return null;
        }
        return firstFloorActions;
    }

    /**
     * Lets callers test for banners without null-checking the list.
     */
    public boolean hasActivityBanners() {
        return activityBanners != null && activityBanners.size() > 0;
    }

    /**
     * When offline, nothing is requested and loadingFlag is left untouched, so a later online call
     * can still load.
     */
    public void requestActionData() {
        if (DeviceUtil2.isNetworkAvailable()) {
            loadActionData();
        }
    }

    /**
     * ACTION: action info
     */
    private void loadActionData() {
        // A load in flight, or one that already succeeded, makes this call a no-op.
        if (loadingFlag.get()) {
            Log.d("GlobalDataManager","it's loading action data");
            return;
        }
        loadingFlag.set(true);
        // HttpRequester is given ActionResultBean.class and hands the decoded bean to onResult, or
        // reports a failure through onError.
        HttpRequester.request(ApiUrls.activityInfoUrl(), new OnResponseListener() {
            @Override
            public void onResult(Object data) {
                handleResult((ActionResultBean) data);
            }

            public void handleResult(ActionResultBean result) {
                Log.d("GlobalDataManager", "do url " + ApiUrls.activityInfoUrl());
                // A null bean goes through onError so that loadingFlag is reset and a later call
                // can retry.
                if (result == null) {
                    onError(-1, "date is null");
                    return;
                }

                // The "200" check ignores case here. Any other code is passed to onError as a
                // number, which also re-enables loading.
                if ("200".equalsIgnoreCase(result.getRetCode())) {
                    // A successful code with no entries is also treated as an error, so the
                    // request can be retried.
                    if (result.getData() == null || result.getData().size() <= 0) {
                        onError(-1, "date is null");
                        return;
                    }
                    // Kept so that a drop to zero banners still produces an event below.
                    int lastSize = activityBanners.size();
                    // Only the activity banners are rebuilt from scratch; the other lists are
                    // appended to.
                    activityBanners.clear();
                    for (int i = 0; i < result.getData().size(); ++i) {
                        ActionResultBean.ActionResultData data = result.getData().get(i);
                        // Each entry goes into at most one list according to its entryType;
                        // unknown types are ignored.
                        if (ACTION_TOP_FLOATING.equalsIgnoreCase(data.getEntryType())) {
                            Log.d("GlobalDataManager", "onResult: ACTION_TOP_FLOATING");
                            topFloatingActions.add(data);
                        } else if (ACTION_RIGHT_TOP_FLOATING.equalsIgnoreCase(data.getEntryType())) {
                            rightTopFloatingActions.add(data);
                        } else if (ACTION_TRIGGER_POP.equalsIgnoreCase(data.getEntryType())) {
                            ActivityDataWrapper wrapper = new ActivityDataWrapper();
                            // Entries whose triggers or action params parse to null are skipped
                            // entirely.
                            JSONObject triggers = JSON.parseObject(data.getTriggers());
                            JSONObject params = JSON.parseObject(data.getActionParams());
                            if (triggers == null || params == null) {
                                continue;
                            }
                            // getIntValue yields 0 when "vv" is absent, and getTriggerActionData
                            // then never returns that entry.
                            wrapper.setVv(triggers.getIntValue("vv"));
                            wrapper.setPackageName(params.getString("package_name"));
                            wrapper.setAppStartClass(params.getString("app_start_class"));
                            wrapper.setAppStartParams(params.getString("app_start_params"));
                            wrapper.setAppStartAction(params.getString("app_start_action"));
                            wrapper.setAppStartUri(params.getString("app_start_uri"));
                            wrapper.setIcon(data.getActivityImg());
                            wrapper.setActionType(data.getActionType());
                            // displayTimes is stored as chance, the percentage threshold that
                            // getTriggerActionData compares with a number from 1 to 100.
                            wrapper.setChance(data.getDisplayTimes());
                            triggerActions.add(wrapper);
                            // The list is re-sorted after every insertion, so index 0 always holds
                            // the smallest vv.
                            Collections.sort(triggerActions, new ViewCountComparator());
                        } else if (ACTION_LIST_PAGE.equalsIgnoreCase(data.getEntryType())) {
                            Log.d("GlobalDataManager", "onResult: " + data.getEntryType());
                            ActivityDataWrapper wrapper = new ActivityDataWrapper();
                            JSONObject params = JSON.parseObject(data.getActionParams());
                            if (params == null) {
                                continue;
                            }
                            wrapper.setPackageName(params.getString("package_name"));
                            wrapper.setAppStartClass(params.getString("app_start_class"));
                            wrapper.setAppStartParams(params.getString("app_start_params"));
                            wrapper.setAppStartAction(params.getString("app_start_action"));
                            wrapper.setAppStartUri(params.getString("app_start_uri"));
                            wrapper.setP1(params.getString("p1"));
                            // The priority is stored as a string, and PriorityComparator parses it
                            // back to an int.
                            wrapper.setPriority(String.valueOf(data.getPriority()));
                            wrapper.setIcon(data.getActivityImg());
                            wrapper.setImgType(data.getImgType());
                            wrapper.setActionType(data.getActionType());
                            wrapper.setChance(data.getDisplayTimes());
                            listPageActions.add(wrapper);
                            // Ascending priority, so a priority of 1 sorts ahead of a priority of
                            // 5.
                            Collections.sort(listPageActions, new PriorityComparator());
                        } else if (ACTION_ACTIVITY_BANNER.equalsIgnoreCase(data.getEntryType())) {
                            ActivityDataWrapper banner = new ActivityDataWrapper();
                            JSONObject params = JSON.parseObject(data.getActionParams());
                            if (params == null) {
                                continue;
                            }
                            banner.setPackageName(params.getString("package_name"));
                            banner.setAppStartClass(params.getString("app_start_class"));
                            banner.setAppStartParams(params.getString("app_start_params"));
                            banner.setAppStartAction(params.getString("app_start_action"));
                            banner.setAppStartUri(params.getString("app_start_uri"));
                            banner.setP1(params.getString("p1"));
                            banner.setIcon(data.getActivityImg());
                            banner.setActionType(data.getActionType());
                            banner.setChance(data.getDisplayTimes());
                            // The plain activity banner carries no priority or image type, and its
                            // list is never sorted.
                            activityBanners.add(banner);
                        } else if (ACTION_ACTIVITY_BANNER_GROWTH.equalsIgnoreCase(data.getEntryType())) {
                            ActivityDataWrapper banner = new ActivityDataWrapper();
                            JSONObject params = JSON.parseObject(data.getActionParams());
                            if (params == null) {
                                continue;
                            }
                            banner.setPackageName(params.getString("package_name"));
                            banner.setAppStartClass(params.getString("app_start_class"));
                            banner.setAppStartParams(params.getString("app_start_params"));
                            banner.setAppStartAction(params.getString("app_start_action"));
                            banner.setAppStartUri(params.getString("app_start_uri"));
                            banner.setP1(params.getString("p1"));
                            banner.setIcon(data.getActivityImg());
                            banner.setActionType(data.getActionType());
                            banner.setChance(data.getDisplayTimes());
                            growthBanners.add(banner);
                        } else if(ACTION_ACTIVITY_BANNER_MPLAY_SMALL.equalsIgnoreCase(data.getEntryType())){
                            ActivityDataWrapper banner = new ActivityDataWrapper();
                            JSONObject params = JSON.parseObject(data.getActionParams());
                            if (params == null) {
                                continue;
                            }
                            banner.setPackageName(params.getString("package_name"));
                            banner.setAppStartClass(params.getString("app_start_class"));
                            banner.setAppStartParams(params.getString("app_start_params"));
                            banner.setAppStartAction(params.getString("app_start_action"));
                            banner.setAppStartUri(params.getString("app_start_uri"));
                            banner.setP1(params.getString("p1"));
                            banner.setPriority(String.valueOf(data.getPriority()));
                            banner.setIcon(data.getActivityImg());
                            banner.setImgType(data.getImgType());
                            banner.setActionType(data.getActionType());
                            banner.setChance(data.getDisplayTimes());
                            mPlaySmallBanners.add(banner);
                        } else if(ACTION_ACTIVITY_BANNER_MPLAY_BIG.equalsIgnoreCase(data.getEntryType())){
                            ActivityDataWrapper banner = new ActivityDataWrapper();
                            JSONObject params = JSON.parseObject(data.getActionParams());
                            if (params == null) {
                                continue;
                            }
                            banner.setPackageName(params.getString("package_name"));
                            banner.setAppStartClass(params.getString("app_start_class"));
                            banner.setAppStartParams(params.getString("app_start_params"));
                            banner.setAppStartAction(params.getString("app_start_action"));
                            banner.setAppStartUri(params.getString("app_start_uri"));
                            banner.setP1(params.getString("p1"));
                            banner.setPriority(String.valueOf(data.getPriority()));
                            banner.setIcon(data.getActivityImg());
                            banner.setImgType(data.getImgType());
                            banner.setActionType(data.getActionType());
                            banner.setChance(data.getDisplayTimes());
                            mPlayBigBanners.add(banner);
                        } else if (ACTION_ACTIVITIES_FIRST_FLOOR.equals(data.getEntryType())) {
                            ActivityDataWrapper floor = new ActivityDataWrapper();
                            JSONObject params = JSON.parseObject(data.getActionParams());
                            if (params == null) {
                                continue;
                            }
                            // The entry params supply placement: "p1" becomes the tab type and
                            // "p2" the position within it.
                            JSONObject extraParams = JSON.parseObject(data.getEntryParams());
                            floor.setPackageName(params.getString("package_name"));
                            floor.setAppStartClass(params.getString("app_start_class"));
                            floor.setAppStartParams(params.getString("app_start_params"));
                            floor.setAppStartAction(params.getString("app_start_action"));
                            floor.setAppStartUri(params.getString("app_start_uri"));
                            floor.setP1(params.getString("p1"));
                            floor.setTabType(extraParams.getString("p1"));
                            floor.setPosition(extraParams.getInteger("p2"));
                            floor.setPriority(String.valueOf(data.getPriority()));
                            floor.setIcon(data.getActivityImg());
                            floor.setImgType(data.getImgType());
                            floor.setActionType(data.getActionType());
                            floor.setChance(data.getDisplayTimes());
                            firstFloorActions.add(floor);
                        }
                    }
                    // A post happens when banners exist or when their count changed. For example,
                    // a change from 2 to 0 posts a count of 0, while 0 to 0 posts nothing.
                    if (activityBanners.size() > 0 || activityBanners.size()!=lastSize) {
                        EventBus.getDefault().post(new ActionBannerDataChangeEvent(activityBanners.size()));
                    }
                    if (topFloatingActions.size() > 0) {
                        // Only the top and right-top events carry their lists; the other events
                        // pass null, and subscribers fetch the data through the matching getter.
                        EventBus.getDefault().post(new HomeActionDataEvent(ACTION_TOP_FLOATING, topFloatingActions));
                    }
                    if (listPageActions.size() > 0) {
                        EventBus.getDefault().post(new HomeActionDataEvent(ACTION_LIST_PAGE, null));
                    }
                    if (rightTopFloatingActions.size() > 0) {
                        EventBus.getDefault().post(new HomeActionDataEvent(ACTION_RIGHT_TOP_FLOATING, rightTopFloatingActions));
                    }
                    if(mPlaySmallBanners.size()>0){
                        EventBus.getDefault().post(new HomeActionDataEvent(ACTION_ACTIVITY_BANNER_MPLAY_SMALL,null));
                    }
                    if(mPlayBigBanners.size()>0){
                        EventBus.getDefault().post(new HomeActionDataEvent(ACTION_ACTIVITY_BANNER_MPLAY_BIG,null));
                    }
                    if (firstFloorActions.size() > 0) {
                        EventBus.getDefault().post(new HomeActionDataEvent(ACTION_ACTIVITIES_FIRST_FLOOR, null));
                    }
                } else {
                    onError(Integer.parseInt(result.getRetCode()), result.getRetMsg());
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                // only a failed request allows loading again
                loadingFlag.set(false);
            }
        }, ActionResultBean.class);
    }

    /**
     * Volatile flag that limits home adverts to one request per process; it is never cleared.
     */
    private volatile boolean homeAdvertRequested = false;

    public void requestHomeAdverts() {
        if (homeAdvertRequested) {
            return;
        }
        Log.d("GlobalDataManager", "==request Home Adverts==");
        homeAdvertRequested = true;
        // Whatever the loader returns is posted sticky, so home views created later still receive
        // it.
        HomeInsertAdvertBean advertBean = PlayerAdvertManagerImpl.loadHomeAdverts(null);
        EventBus.getDefault().postSticky(new HomeAdvertDataEvent(advertBean));
    }


    /**
     * Once set, loadGlobalChannelData answers from this field without touching the network or the
     * file.
     */
    private GlobalChannelObject globalChannel;
    private JsonLoader channelLoader;

    public GlobalChannelObject getGlobalChannel() {
        return globalChannel;
    }

    /**
     * Each outcome reaches the callback exactly once at most. A cached value is reported
     * synchronously; otherwise the result arrives from the loader or from the local file.
     */
    public void loadGlobalChannelData(LoadCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("loadGlobalChannelData callback must not null!");
        }
        if (globalChannel != null) {
            callback.onLoadSuccess(globalChannel);
            return;
        }
        // The callback is held softly, so if the garbage collector clears it the result is dropped
        // without notice. The loader's observer captures this reference only on the first online
        // call, and later calls reuse that observer.
        final SoftReference<LoadCallback> callbackRef = new SoftReference<>(callback);
        if (DeviceUtil2.isNetworkAvailable()) {
            if (channelLoader == null) {
                channelLoader = new JsonLoader(new JsonLoadObserver() {
                    @Override
                    public void OnLoadStart() {

                    }

                    @Override
                    public void OnLoadEnd(StateCode code) {
                        // On success, globalChannel has already been set by OnLoadResult.
                        if (code == StateCode.SUCCESS) {
                            if (callbackRef.get() != null) {
                                callbackRef.get().onLoadSuccess(globalChannel);
                            }
                        } else {
                            // Any non-success, whether a network error or a rejected response,
                            // falls back to the JSON saved by the last good load.
                            loadJsonFromLocal("global_channel_list",
                                    GlobalChannelObject.class, new LoadCallback() {
                                        @Override
                                        public void onLoadFail() {
                                            if (callbackRef.get() != null) {
                                                callbackRef.get().onLoadFail();
                                            }
                                        }

                                        @Override
                                        public void onLoadSuccess(Object bean) {
                                            // A successful file read also fills the cache, so
                                            // later calls return immediately.
                                            globalChannel = (GlobalChannelObject) bean;
                                            if (callbackRef.get() != null) {
                                                callbackRef.get().onLoadSuccess(bean);
                                            }
                                        }
                                    });
                        }
                    }

                    @Override
                    public void OnLoadError(String url) {

                    }

                    @Override
                    public boolean OnLoadResult(String url, String jsonStr) {
                        Log.d("GlobalDataManager", "load global channel data:" + jsonStr);
                        GlobalChannelObject globalData = null;
                        try {
                            globalData = JSON.parseObject(jsonStr, GlobalChannelObject.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        boolean success = false;
                        // A response counts as good only with retCode "200" and non-null data;
                        // only then is it cached and saved.
                        if (globalData != null && "200".equals(globalData.getRetCode())
                                && globalData.getData() != null) {
                            globalChannel = globalData;
                            // The raw response is saved under the same key that loadJsonFromLocal
                            // reads, so the offline path parses exactly the format the server
                            // sent.
                            FileUtil.writeInternalFile("global_channel_list", jsonStr);
                            success = true;
                        }
                        return success;
                    }
                }, ApiUrls.globalChannelUrl());
            }
            if (!channelLoader.isRunning()) {
                channelLoader.execute();
            }
        } else {
            // When offline, the saved file is the only source; if it is missing, the callback gets
            // onLoadFail.
            loadJsonFromLocal("global_channel_list",
                    GlobalChannelObject.class, new LoadCallback() {
                        @Override
                        public void onLoadFail() {
                            if (callbackRef.get() != null) {
                                callbackRef.get().onLoadFail();
                            }
                        }

                        @Override
                        public void onLoadSuccess(Object bean) {
                            globalChannel = (GlobalChannelObject) bean;
                            if (callbackRef.get() != null) {
                                callbackRef.get().onLoadSuccess(bean);
                            }
                        }
                    });
        }
    }

    /**
     * Cached news tab data; like globalChannel, once set it short-circuits
     * loadGlobalVideoListData.
     */
    private NewsTabBean newsTab;
    private JsonLoader videoListLoader;

    public NewsTabBean getNewsTab() {
        return newsTab;
    }

    /**
     * Mirrors loadGlobalChannelData, but uses the topic group URL and the "global_video_list"
     * file.
     */
    public void loadGlobalVideoListData(LoadCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("loadGlobalVideoListData callback must not null!");
        }
        if (newsTab != null) {
            callback.onLoadSuccess(newsTab);
            return;
        }
        final SoftReference<LoadCallback> callbackRef = new SoftReference<>(callback);
        if (DeviceUtil2.isNetworkAvailable()) {
            if (videoListLoader == null) {
                videoListLoader = new JsonLoader(new JsonLoadObserver() {
                    @Override
                    public void OnLoadStart() {

                    }

                    @Override
                    public void OnLoadEnd(StateCode code) {
                        // On success, newsTab has already been set by OnLoadResult.
                        if (code == StateCode.SUCCESS) {
                            if (callbackRef.get() != null) {
                                callbackRef.get().onLoadSuccess(newsTab);
                            }
                        } else {
                            // A failed network load falls back to the last saved video list JSON.
                            loadJsonFromLocal("global_video_list", NewsTabBean.class,
                                    new LoadCallback() {
                                        @Override
                                        public void onLoadFail() {
                                            if (callbackRef.get() != null) {
                                                callbackRef.get().onLoadFail();
                                            }
                                        }

                                        @Override
                                        public void onLoadSuccess(Object bean) {
                                            newsTab = (NewsTabBean) bean;
                                            if (callbackRef.get() != null) {
                                                callbackRef.get().onLoadSuccess(bean);
                                            }
                                        }
                                    });
                        }
                    }

                    @Override
                    public void OnLoadError(String url) {

                    }

                    @Override
                    public boolean OnLoadResult(String url, String jsonStr) {
                        NewsTabBean newsData = null;
                        try {
                            newsData = JSON.parseObject(jsonStr, NewsTabBean.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        boolean success = false;
                        // Only a "200" response with data is cached and written to the file for
                        // offline use.
                        if (newsData != null && "200".equals(newsData.getRetCode())
                                && newsData.getData() != null) {
                            newsTab = newsData;
                            FileUtil.writeInternalFile("global_video_list", jsonStr);
                            success = true;
                        }
                        return success;
                    }
                }, ApiUrls.topicGroupUrl());
            }
            if (!videoListLoader.isRunning()) {
                videoListLoader.execute();
            }
        } else {
            // The offline path reads only the saved file.
            loadJsonFromLocal("global_video_list", NewsTabBean.class,
                    new LoadCallback() {
                        @Override
                        public void onLoadFail() {
                            if (callbackRef.get() != null) {
                                callbackRef.get().onLoadFail();
                            }
                        }

                        @Override
                        public void onLoadSuccess(Object bean) {
                            newsTab = (NewsTabBean) bean;
                            if (callbackRef.get() != null) {
                                callbackRef.get().onLoadSuccess(bean);
                            }
                        }
                    });
        }
    }

    /**
     * Success delivers an untyped bean, which callers cast to the type they asked for.
     */
    public interface LoadCallback {
        void onLoadFail();

        void onLoadSuccess(Object bean);
    }

    /**
     * Runs synchronously on the caller's thread. A missing or empty file leads to onLoadFail, and
     * so does a parse exception.
     */
    private static <T> void loadJsonFromLocal(String key, Class<T> clazz, LoadCallback callback) {
        if (TextUtils.isEmpty(key) || clazz == null || callback == null) {
            throw new IllegalArgumentException("loadJsonFromLocal invalid arguments!");
        }
        // The key is the internal file name written by FileUtil.writeInternalFile in the load
        // methods.
        String json = FileUtil.readInternalFile(key);
        if (!TextUtils.isEmpty(json)) {
            try {
                T bean = JSON.parseObject(json, clazz);
                callback.onLoadSuccess(bean);
            } catch (Exception e) {
                e.printStackTrace();
                callback.onLoadFail();
            }
        } else {
            callback.onLoadFail();
        }
    }

    private JsonLoader guildAdLoader;
    private AdInfoBean guildAd;

    /**
     * load guild ad info
     */
    public void loadGuildAd() {
        // The stored JSON is parsed into guildAd on a background task, so guildAd reflects the
        // response saved by an earlier call, not the one fetched below.
        GlobalApplication.getInstance().executeCommonTask(new Runnable() {
            @Override
            public void run() {
                String json = PreferenceStore.getInstance().getString("guild_ad_json");
                if (!TextUtils.isEmpty(json)) {
                    try {
                        guildAd = JSON.parseObject(json, AdInfoBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The timestamp is recorded whenever cached JSON exists, even if parsing it
                    // failed.
                    PreferenceStore.getInstance().putLong("key_time_load_guild_ad", System.currentTimeMillis());
                }
            }
        });

        if (!DeviceUtil2.isNetworkAvailable()) {
            return;
        }
        final String url = ApiUrls.adUrl();
        if (guildAdLoader == null) {
            guildAdLoader = new JsonLoader(new JsonLoadObserver() {
                @Override
                public void OnLoadStart() {

                }

                @Override
                public void OnLoadEnd(StateCode code) {

                }

                @Override
                public void OnLoadError(String url) {

                }

                @Override
                public boolean OnLoadResult(String url, String jsonStr) {
                    // The raw response is saved without validation and the load always reports
                    // success; it is parsed only on the next loadGuildAd.
                    PreferenceStore.getInstance().putString("guild_ad_json", jsonStr);
                    return true;
                }
            }, url);
        }

        if (!guildAdLoader.isRunning()) {
            guildAdLoader.execute();
        }
    }

    public AdInfoBean getGuildAd() {
        return guildAd;
    }

    /**
     * Both getters return null until a cached ad with data has been parsed.
     */
    public String getGuildAdImg() {
        if (guildAd != null && guildAd.getData() != null) {
            return guildAd.getData().getImg();
        }
        return null;
    }

    public AdInfoBean.AdInfoData.Video getGuildAdVideo() {
        if (guildAd != null && guildAd.getData() != null) {
            return guildAd.getData().getVideo();
        }
        return null;
    }


    private JsonLoader eprBrandAdLoader;
    private EprBrandAdBean eprBrandAd;

    /**
     * Epr brand ad
     */
    public void loadEprBrandAd() {
        // Offline calls leave the previous EPR state and defaults as they are.
        if (!DeviceUtil2.isNetworkAvailable()) {
            return;
        }
        final String url = ApiUrls.eprBrandAdUrl();
        if (eprBrandAdLoader == null) {
            eprBrandAdLoader = new JsonLoader(new JsonLoadObserver() {
                @Override
                public void OnLoadStart() {

                }

                @Override
                public void OnLoadEnd(StateCode code) {

                }

                @Override
                public void OnLoadError(String url) {

                }

                @Override
                public boolean OnLoadResult(String url, String jsonStr) {
                    Log.d("GlobalDataManager", "loadEprBrandAdJson json:" + jsonStr);
                    boolean success = false;
                    try {
                        // The parsed bean is stored even if the checks below fail.
                        eprBrandAd = JSON.parseObject(jsonStr, EprBrandAdBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A "200" response with data counts as success even when the ad is disabled;
                    // only the inner check decides whether it is shown.
                    if (eprBrandAd != null && "200".equals(eprBrandAd.getRetCode())
                            && eprBrandAd.getData() != null) {
                        if (eprBrandAd.getData().getDisable() == 0 && eprBrandAd.getData().isDataValid()) {
                            Log.d("GlobalDataManager", " need show epr brand ad");
                            // Nothing shown here sets the flag back to false, so once an ad
                            // qualifies it stays enabled for the process.
                            showEprBrandAd = true;
                            // The image and video are each kept only when valid, and an invalid
                            // one leaves the earlier value in place.
                            if (eprBrandAd.getData().getImage() != null && eprBrandAd.getData().getImage().isDataValid()) {
                                eprBrandImage = eprBrandAd.getData().getImage();
                            }
                            if (eprBrandAd.getData().getVideo() != null && eprBrandAd.getData().getVideo().isDataValid()) {
                                eprBrandVideo = eprBrandAd.getData().getVideo();
                            }
                            disInterval = eprBrandAd.getData().getDis_interval();
                            // A missing or non-positive interval falls back to 3.
                            if (disInterval <= 0) {
                                disInterval = 3;
                            }
                            // ratio is given as "first:second"
                            String ratio = eprBrandAd.getData().getDis_ratio();
                            // For example, "2:1" gives 2 and 1. "a:1" throws, so both become 0 and
                            // are then raised to 1. "1:2:3" has three parts, so the previous
                            // values are kept.
                            if (!TextUtils.isEmpty(ratio) && ratio.contains(":")) {
                                try {
                                    String[] ss = ratio.split(":");
                                    if (ss.length == 2) {
                                        disRatioFirst = Integer.parseInt(ss[0]);
                                        disRatioSecond = Integer.parseInt(ss[1]);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    disRatioFirst = disRatioSecond = 0;
                                }
                            }
                            // Non-positive parts become 1, so "0:5" ends up as 1:5.
                            if (disRatioFirst <= 0) {
                                disRatioFirst = 1;
                            }
                            if (disRatioSecond <= 0) {
                                disRatioSecond = 1;
                            }

                            // Starts caching the video locally so getEprBrandVideoPath can find it
                            // later.
                            updateLocalEprBrandVideo(eprBrandVideo);
                        }
                        success = true;
                    }
                    return success;
                }
            }, url);
        }

        if (!eprBrandAdLoader.isRunning()) {
            eprBrandAdLoader.execute();
        }
    }

    /**
     * The video is stored as <md5>.mp4 under filesDir/eprbrandad, so a new md5 means a new file
     * name. A non-empty file with that name stops the method before anything is deleted or
     * downloaded.
     */
    private void updateLocalEprBrandVideo(EprBrandAdBean.Video video) {
        if (video == null) {
            return;
        }
        String fileUrl = video.url;
        String fileMd5 = video.md5;
        Log.d("GlobalDataManager", "updateLocalEprBrandVideo url:" + fileUrl + ", md5:" + fileMd5);

        String eprBrandDirPath = GlobalApplication.getApplication().getFilesDir().getAbsolutePath()
                + File.separator + "eprbrandad";
        File eprBrandDir = new File(eprBrandDirPath);
        // An existing directory without the current video is emptied, so at most the newest video
        // is kept.
        if (eprBrandDir.exists()) {
            File video_file = new File(eprBrandDirPath + File.separator + fileMd5 + ".mp4");
            if (video_file.exists() && video_file.length() > 0) {
                Log.d("GlobalDataManager", "updateLocalEprBrandVideo video file exist:"
                        + video_file.getAbsolutePath());
                return;
            }

            // drop any older video before downloading the new one
            File[] children = eprBrandDir.listFiles();
            for (File f : children) {
                f.delete();
            }
        } else {
            // mkdir is enough here because the app's files directory is the parent and already
            // exists.
            eprBrandDir.mkdir();
        }

        // The download goes into the same directory and file name that getEprBrandVideoPath
        // computes.
        FileDownloader.getInstance().download(fileUrl, fileMd5 + ".mp4", eprBrandDirPath, fileMd5,
                true, null);
    }

    public boolean isShowEprBrandAd() {
        return showEprBrandAd;
    }

    public EprBrandAdBean.Image getEprBrandImage() {
        return eprBrandImage;
    }

    public EprBrandAdBean.Video getEprBrandVideo() {
        return eprBrandVideo;
    }

    /**
     * Returns the path only when the file for the current video's md5 exists. Unlike
     * updateLocalEprBrandVideo, this method does not check the file length.
     */
    public String getEprBrandVideoPath() {
        if (eprBrandVideo != null) {
            String eprBrandDirPath = GlobalApplication.getApplication().getFilesDir().getAbsolutePath()
                    + File.separator + "eprbrandad";
            File video_file = new File(eprBrandDirPath + File.separator + eprBrandVideo.md5 + ".mp4");
            if (video_file.exists()) {
                return video_file.getAbsolutePath();
            }
        }
        return null;
    }

    /**
     * The check amounts to whether getEprBrandVideoPath found a file.
     */
    public boolean isEprBrandVideoReady() {
        String path = getEprBrandVideoPath();
        if (path != null) {
            return new File(path).exists();
        }
        return false;
    }

    public int getDisInterval() {
        return disInterval;
    }

    public int getDisRatioFirst() {
        return disRatioFirst;
    }

    public int getDisRatioSecond() {
        return disRatioSecond;
    }

    public OrangeConfig getOrangeConfig() {
        return orangeConfig;
    }

    /**
     * This loader is built without a URL; loadMessages passes a fresh URL on each call.
     */
    private JsonLoader messageLoader;

    /**
     * Loads the message-centre messages into MessageDao and posts MessageUpdateEvent on success.
     */
    public void loadMessages() {
        if (!DeviceUtil2.isNetworkAvailable()) {
            return;
        }
        if (messageLoader == null) {
            messageLoader = new JsonLoader(new JsonLoadObserver() {
                @Override
                public void OnLoadStart() {

                }

                @Override
                public void OnLoadEnd(StateCode code) {
                    // Posted only when OnLoadResult returned true, which includes a fetch that
                    // found no new messages.
                    if (code == StateCode.SUCCESS) {
                        EventBus.getDefault().post(new MessageUpdateEvent());
                    }
                }

                @Override
                public void OnLoadError(String url) {

                }

                @Override
                public boolean OnLoadResult(String url, String jsonStr) {
                    Log.d("GlobalDataManager", "loadMessages OnLoadResult url:" + url + ", jsonStr:" + jsonStr);
                    List<MessageItemData> messages = null;
                    try {
                        JSONObject result = JSON.parseObject(jsonStr);
                        // Only retCode "200" yields messages; any other code or a parse error
                        // leaves messages null.
                        if ("200".equals(result.getString("retCode"))) {
                            messages = result.getJSONArray("data").toJavaList(MessageItemData.class);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // An empty or failed fetch returns false, so no MessageUpdateEvent is posted.
                    if (messages == null || messages.size() <= 0) {
                        return false;
                    }
                    // The table has no unique key on msg_id: a message already stored keeps its
                    // row and read state, and only new ones are inserted.
                    List<MessageItemData> stored = MessageDao.getInstance().queryMessages(0);
                    List<MessageItemData> newMessages = new ArrayList<>();
                    for (MessageItemData message : messages) {
                        boolean known = false;
                        // Each fetched message is checked against every stored one. For example,
                        // stored ids {1,2} and fetched ids {2,3} insert only 3, while fetched
                        // {3,3} inserts two rows, because the fetched list is not compared with
                        // itself.
                        for (MessageItemData old : stored) {
                            known |= old.getMsgId() == message.getMsgId();
                        }
                        if (!known) {
                            newMessages.add(message);
                        }
                    }
                    // Called even when the list of new messages is empty.
                    MessageDao.getInstance().batchInsertMessages(newMessages);
                    return true;
                }
            });
        }

        // A call made while a load is in flight is dropped; the next call builds a new URL.
        if (!messageLoader.isRunning()) {
            // ctime and sign change with each load
            messageLoader.load(ApiUrls.messageListUrl());
        }
    }

    private JsonLoader p2pConfigLoader;
    private P2pConfig p2pConfig;

    public void loadP2pConfig() {
        Log.d("GlobalDataManager", "requestP2pConfig");
        if (!DeviceUtil2.isNetworkAvailable()) {
            return;
        }
        if (p2pConfigLoader == null) {
            p2pConfigLoader = new JsonLoader(new JsonLoadObserver() {
                @Override
                public void OnLoadStart() {

                }

                @Override
                public void OnLoadEnd(StateCode code) {

                }

                @Override
                public void OnLoadError(String url) {

                }

                @Override
                public boolean OnLoadResult(String url, String jsonStr) {
                    Log.d("GlobalDataManager", "requestP2pConfig OnLoadResult url:" + url + ", jsonStr:" + jsonStr);
                    P2pConfig tmpConfig = null;
                    try {
                        tmpConfig = JSON.parseObject(jsonStr, P2pConfig.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Only a "200" response replaces p2pConfig; otherwise the previous config
                    // stays.
                    if (tmpConfig != null && "200".equals(tmpConfig.getRetCode())) {
                        p2pConfig = tmpConfig;
                        // When P2P is ready and the new config asks to close P2P upload, the P2P
                        // status is queried again.
                        if (PlayModeHelper.getInstance().isP2pReady() && p2pConfig.isCloseP2pUpload()) {
                            PlayModeHelper.getInstance().queryP2pStatus();
                        }
                    }

                    // Always reports success, whatever the response held.
                    return true;
                }
            }, ApiUrls.bootConfigUrl());
        }

        if (!p2pConfigLoader.isRunning()) {
            p2pConfigLoader.execute();
        }
    }

    /**
     * False until a "200" P2P config has been stored.
     */
    public boolean isCloseP2pUpload() {
        return p2pConfig != null && p2pConfig.isCloseP2pUpload();
    }


    private JsonLoader customLoader;

    /**
     * Only the observer from the first call is used, and later observers are ignored. Each call
     * starts a load of the geolocation URL without checking whether the device is online or a load
     * is running.
     */
    public void startCustomLoad(JsonLoadObserver loadObserver) {
        if (customLoader == null) {
            customLoader = new JsonLoader(loadObserver);
        }
        customLoader.load(ApiUrls.geolocUrl());
    }

    /**
     * Orders ActivityDataWrapper by ascending numeric priority through subtraction: "1" against
     * "5" gives -4, so "1" comes first.
     */
    private static class PriorityComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            ActivityDataWrapper leftActivityItem = (ActivityDataWrapper) lhs;
            ActivityDataWrapper rightActivityItem = (ActivityDataWrapper) rhs;
            return comparePriority(leftActivityItem, rightActivityItem);
        }

        public int comparePriority(ActivityDataWrapper leftActivityItem, ActivityDataWrapper rightActivityItem) {
            int priority = 0;
            try {
                // If either priority fails to parse, the exception is caught and the pair compares
                // as equal (0).
                priority = Integer.parseInt(leftActivityItem.getPriority()) - Integer.parseInt(rightActivityItem.getPriority());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return priority;
        }
    }


    /**
     * Orders trigger entries by ascending vv, so triggerActions.get(0) is the entry with the
     * smallest vv.
     */
    private static class ViewCountComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            ActivityDataWrapper leftActivityItem = (ActivityDataWrapper) lhs;
            ActivityDataWrapper rightActivityItem = (ActivityDataWrapper) rhs;
            return compareViewCount(leftActivityItem, rightActivityItem);
        }

        public int compareViewCount(ActivityDataWrapper lhs, ActivityDataWrapper rhs) {
            int result = 0;

            Integer lhsVc = lhs.getVv();
            Integer rhsVc = rhs.getVv();

            // missing view counts compare as equal
            if (lhsVc != null && rhsVc != null) {
                int lhsValue = lhsVc;
                int rhsValue = rhsVc;
                if (lhsValue != rhsValue) {
                    // Returns -1 or 1 rather than a difference, so extreme vv values cannot
                    // overflow the result.
                    result = lhsValue < rhsValue ? -1 : 1;
                }
            }

            return result;
        }
    }
}
