/*
 * Turns action requests and screen requests from around the app into Android activity launches by
 * building Intents with the extras each target screen reads. `handleAction` reads the action type
 * from an `ActionResultData` and matches it against fixed strings. It parses the JSON action
 * params with fastjson only in the branches that need them. It then calls one of the `open*`
 * methods here or an outside launcher, always passing the application context. Several openers
 * check the network first and show a toast instead of launching. Callers reach everything through
 * the lazily created instance from `getInstance`.
 */
package tv.fun.orange.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import tv.fun.advert.bean.AdItemBean;
import tv.fun.advert.bean.MonitorBean;
import tv.fun.orange.R;
import tv.fun.orange.bean.ActionResultBean;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.device.DeviceInfo;
import tv.fun.orange.common.utils.DeviceUtil2;
import tv.fun.orange.foods.ui.RecipeDetailActivity;
import tv.fun.orange.foods.ui.RecipeListActivity;
import tv.fun.orange.growth.utils.GrowthUtils;
import tv.fun.orange.media.bean.ChildrenBacklist;
import tv.fun.orange.media.ui.RetrieveActivity;
import tv.fun.orange.media.ui.RetrieveListActivity;
import tv.fun.orange.mediavip.pay.ui.PayEntry;
import tv.fun.orange.ui.action.LoadWebView;
import tv.fun.orange.ui.action.SignActivity;
import tv.fun.orange.ui.businessActivies.AppLauncher;
import tv.fun.orange.ui.businessActivies.FullImageActivity;
import tv.fun.orange.ui.detail.common.CommonPlayActivity;
import tv.fun.orange.ui.giftrain.RedRainActivity;
import tv.fun.orange.ui.growth.mission.GrowthActivity;
import tv.fun.orange.ui.growth.planting.PlantingActivity;
import tv.fun.orange.ui.messageCenter.jsonBean.MessageParams;
import tv.fun.orange.ui.orangeTreasure.OrangeTreasureActivity;

public class EntryManager {

    /**
     * Holds no state besides itself; created on the first `getInstance` call and reused after
     * that.
     */
    private static EntryManager instance = null;
    public static final String MEDIA_TOPIC = "mediaTopic";          //专题页
    public static final String TOPIC = "topic";                     //专题页
    public static final String ANCHOR_PAGE_ACTIVITY = "anchorPage"; //主持人详情页
    public static final String SPECIFIEDAREA_ACTIVITY = "specifiedArea";  //专区列表页
    public static final String TAG_ACTIVITY = "tag";                //标签列表页（“专区”）
    public static final String SPECIFIEDVIDEO_ACTIVITY = "specifiedVideo";  //合辑列表页
    public static final String ORANGE_VIDEO_SHARE = "shareVideo";   //分享
    public static final String GROWTH_ACTIVITY = "growth";          //成长值任务
    public static final String VIPPACKAGE_ACTIVITY = "vipPackage";  //购买Vip
    public static final String ORANGE_VIP = "orangeVip";            //橙子会员购买
    public static final String GRAPHIC = "graphic";                 //个人图片查看
    public static final String MEDIA_DETAIL = "mediaDetail";        //视频详情页
    public static final String ACTION_AUCTION_ACTIVITY = "auctionActivity"; //橙宝典拍卖

    /**
     * Checks for null and creates the instance, so the first call allocates it and every later
     * call returns the same object.
     */
    public static EntryManager getInstance() {
        if (instance == null) {
            instance = new EntryManager();
        }
        return instance;
    }

    /**
     * A null bean is ignored, and a type that matches no branch only produces the log line. Types
     * are compared by exact, case-sensitive string equality. Every launch here uses the
     * application context rather than an Activity, which is why the openers it calls set
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public void handleAction(ActionResultBean.ActionResultData data) {
        if (data != null) {
            String ActionType = data.getActionType();
            Log.d("EntryManager", "==entryAction==ActionType:" + ActionType);
            if ("signIn".equals(ActionType)) {
                openSign(GlobalApplication.getApplication());
            } else if ("h5".equals(ActionType)) {
                // For "h5" the params JSON carries the page URL under key "p1". An absent key
                // yields a null URL, which is passed on to `openWebView` as is.
                JSONObject params = JSON.parseObject(data.getActionParams());
                String url = params.getString("p1");
                openWebView(GlobalApplication.getApplication(), url);
            } else if ("RedPacketActivity".equals(ActionType)) {
                openRedRain(GlobalApplication.getApplication());
            } else if (GROWTH_ACTIVITY.equals(ActionType)) {
                openGrowth(GlobalApplication.getApplication());
            } else if (VIPPACKAGE_ACTIVITY.equals(ActionType)) {
                openVipPackage(GlobalApplication.getApplication());
            } else if (ANCHOR_PAGE_ACTIVITY.equals(ActionType)
                    || SPECIFIEDAREA_ACTIVITY.equals(ActionType)
                    || TAG_ACTIVITY.equals(ActionType)
                    || SPECIFIEDVIDEO_ACTIVITY.equals(ActionType)
                    || TOPIC.equals(ActionType)
                    || ORANGE_VIDEO_SHARE.equals(ActionType)
                    || TextUtils.equals(ActionType, "mplayDetail")) {
                // Seven action types share one launch path. Each reads the package name, start
                // URI, class, action and extra params from the params JSON and hands all five to
                // `AppLauncher.startAppDefault`, with any absent key read as null.
                JSONObject params = JSON.parseObject(data.getActionParams());
                String packageName = params.getString("package_name");
                String app_start_uri = params.getString("app_start_uri");
                String app_start_class = params.getString("app_start_class");
                String app_start_action = params.getString("app_start_action");
                String app_start_params = params.getString("app_start_params");
                AppLauncher.startAppDefault(GlobalApplication.getApplication(), packageName,
                        app_start_uri, app_start_class, app_start_action, app_start_params);
            } else if (GRAPHIC.equals(ActionType)) {
                // The params are bound to `MessageParams`. Only a qrType of exactly "3" opens the
                // full-screen image; any other qrType, or a null parse result, does nothing.
                MessageParams params = JSON.parseObject(data.getActionParams(), MessageParams.class);
                if (params != null && "3".equals(params.getQrType())) {
                    Intent intent = new Intent(GlobalApplication.getApplication(), FullImageActivity.class);
                    intent.putExtra("graphic_img_url", params.getImgUrl());
                    // The application context is not an Activity, so the new task flag is needed
                    // to start a screen from it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    GlobalApplication.getApplication().startActivity(intent);
                }
            } else if (ORANGE_VIP.equals(ActionType)) {
                // Unlike the "vipPackage" branch, this goes straight to `PayEntry` without the
                // network check in `openVipPackage`.
                PayEntry.launchVipBuy(GlobalApplication.getApplication());
            } else if (MEDIA_DETAIL.equals(ActionType)) {
                // The media id in "p1" goes through `openDetail`, so it gets the network, empty-id
                // and blacklist checks of `openCommonPlay`.
                JSONObject params = JSON.parseObject(data.getActionParams());
                String mediaId = params.getString("p1");
                getInstance().openDetail(mediaId, GlobalApplication.getApplication());
            } else if (ACTION_AUCTION_ACTIVITY.equals(ActionType)) {
                JSONObject params = JSON.parseObject(data.getActionParams());
                String auctionId = params.getString("p1");
                getInstance().openAuction(auctionId, GlobalApplication.getApplication());
            } else if (TextUtils.equals(ActionType, "growthBanner")) {
                // The growth report with code "20" is sent right after `openPlanting` returns,
                // even when `openPlanting` only showed a toast.
                getInstance().openPlanting(GlobalApplication.getApplication());
                GrowthUtils.showGrowthReport("20");
            }
        }
    }

    /**
     * Always adds the new task flag, so any context works. There is no try/catch, so a failure to
     * start propagates to the caller.
     */
    public void openSign(Context context) {
        Intent intent = new Intent(context, SignActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The auction id may be null and is put into the extras unchecked. Any launch exception is
     * only printed.
     */
    public void openAuction(String auctionId, Context context) {
        try {
            Intent intent = new Intent();
            intent.putExtra("auctionId", auctionId);
            intent.setClass(context, OrangeTreasureActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks run in order: no network shows one toast, then an empty device id (live or stored)
     * shows another, and only after both pass does the screen start. The new task flag is added
     * only for non-Activity contexts, so from an Activity the screen joins that Activity's task.
     */
    public void openPlanting(Context context) {
        if (!DeviceUtil2.isNetworkAvailable()) {
            GlobalApplication.getInstance().showToastRes(R.string.toast_invalid_network);
        } else if (TextUtils.isEmpty(DeviceInfo.getDeviceIdOrStored())) {
            GlobalApplication.getInstance().showToastRes(R.string.growth_toast_not_init);
        } else {
            Intent intent = new Intent(context, PlantingActivity.class);
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public void openWebView(Context context, String url) {
        Intent intent = new Intent(context, LoadWebView.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("webviewUrl", url);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The monitor extra is chosen this way: `adInfo`, when present, wins and its own monitor is
     * used. If only `mediaExtend` is given, a new MonitorBean copies its click and view data. If
     * both are null, the extra is null. Example: with both arguments non-null, `mediaExtend` is
     * ignored.
     */
    public void openWebViewWithAd(Context context, String url, MediaExtend mediaExtend, AdItemBean adInfo, String adType) {
        Intent intent = new Intent(context, LoadWebView.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("webviewUrl", url);
        MonitorBean monitor = null;
        if (mediaExtend != null && adInfo == null) {
            monitor = new MonitorBean();
            monitor.setClick(mediaExtend.getClick());
            monitor.setView(mediaExtend.getView());
        } else if (adInfo != null) {
            monitor = adInfo.getMonitor();
        }
        intent.putExtra("webview_monitor", monitor);
        intent.putExtra("adType", adType);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike `openWebViewWithAd`, this always sends a non-null MonitorBean; it stays empty when
     * `extend` is null.
     */
    public void openWebViewWithExtend(Context context, String url, MediaExtend extend, String adType) {
        Intent intent = new Intent(context, LoadWebView.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("webviewUrl", url);
        MonitorBean monitor = new MonitorBean();
        if (extend != null) {
            monitor.setClick(extend.getClick());
            monitor.setView(extend.getView());
        }
        intent.putExtra("webview_monitor", monitor);
        intent.putExtra("adType", adType);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openRedRain(Context context) {
        Intent intent = new Intent(context, RedRainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Shows a toast when offline. Otherwise it delegates to `GrowthActivity.start` with the fixed
     * argument 1.
     */
    public void openGrowth(Context context) {
        if (!DeviceUtil2.isNetworkAvailable()) {
            GlobalApplication.getInstance().showToastRes(R.string.toast_invalid_network);
        } else {
            GrowthActivity.start(context, 1);
        }
    }

    public void openVipPackage(Context context) {
        if (!DeviceUtil2.isNetworkAvailable()) {
            GlobalApplication.getInstance().showToastRes(R.string.toast_invalid_network);
        } else {
            PayEntry.launchVipBuy(context);
        }
    }

    /**
     * Opens the play screen with no episode id and the youku flag off.
     */
    public void openDetail(String mediaId, Context context) {
        openCommonPlay(mediaId, null, context, false);
    }

    /**
     * Checks run in order and the first failure stops the launch. No network shows a toast. A null
     * context or an empty id is only logged. An id in the children blacklist under "mplay" is
     * logged and shown as a toast. The network is tested before the context, so a null context
     * while offline still gets the toast. "episode_id" may be null.
     */
    public void openCommonPlay(String intentId, String videoId, Context context, boolean isYouku) {
        if (!DeviceUtil2.isNetworkAvailable()) {
            GlobalApplication.getInstance().showToastRes(R.string.networkdisconnect);
        } else if (context == null) {
            Log.e("EntryManager", "entryDetailActivity context is invalid!");
        } else if (TextUtils.isEmpty(intentId)) {
            Log.e("EntryManager", "entryDetailActivity mediaid is invalid, mediaid:" + intentId);
        } else if (ChildrenBacklist.isInBlackList(intentId, "mplay")) {
            Log.e("EntryManager", "entryDetailActivity, media in blacklist, mediaID:" + intentId);
            GlobalApplication.getInstance().showToastRes(R.string.in_blacklist_cant_play);
        } else {
            Intent intent = new Intent(context, CommonPlayActivity.class);
            intent.putExtra("intent_id", intentId);
            intent.putExtra("episode_id", videoId);

            // The "is_youku" extra is added only when true, so in every other case the receiver
            // finds no such key.
            if (isYouku) {
                intent.putExtra("is_youku", true);
            }
            // `setFlags` replaces all flags, which is harmless here because none were set before.
            // From an Activity the screen joins the caller's task.
            if (!(context instanceof Activity))
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent);
        }
    }


    /**
     * Returns early, with only a log entry, on a null context or an empty URL. Otherwise it always
     * adds the new task flag, even from an Activity. `tabId` and `flag` are passed through
     * unchecked.
     */
    public void openRetrieve(Context context, String url, String tabId, boolean flag) {
        if (context == null) {
            Log.e("EntryManager", "entryRetrieve context is invalid!");
            return;
        }
        if (TextUtils.isEmpty(url)) {
            Log.e("EntryManager", "entryRetrieve tabUrl is invalid!");
            return;
        }
        Intent intent = new Intent(context, RetrieveActivity.class);
        intent.putExtra("intent_url_key", url);
        intent.putExtra("intent_default_tab_id_key", tabId);
        intent.putExtra("intent_default_search_key", flag);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Same as `openRetrieveListWithUser` with a user id of 0.
     */
    public void openRetrieveList(Context context, String listUrl, String videoType, String videoName, boolean isChild, String videoID) {
        openRetrieveListWithUser(context, listUrl, videoType, videoName, isChild, 0, videoID);
    }

    /**
     * Returns early on a null context or an empty list URL. No new task flag is set, so the
     * context must be an Activity: Android rejects a start from a non-Activity context without
     * that flag.
     */
    public void openRetrieveListWithUser(Context context, String listUrl, String videoType, String videoName, boolean isChild, int userId, String videoID) {
        if (context == null) {
            Log.e("EntryManager", "entryRetrieveList context is invalid!");
            return;
        }

        if (TextUtils.isEmpty(listUrl)) {
            Log.e("EntryManager", "entryRetrieveList listUrl is invalid!");
            return;
        }

        Intent intent = new Intent(context, RetrieveListActivity.class);
        intent.putExtra("intent_name_key", videoType);
        intent.putExtra("intent_title_key", videoName);
        intent.putExtra("intent_url_key", listUrl);
        intent.putExtra("intent_staff_key", isChild);
        intent.putExtra("intent_user_key", userId);
        intent.putExtra("intent_video_mtype", videoID);
        context.startActivity(intent);
    }

    /**
     * There is no null check and no new task flag, so the caller must pass a live Activity
     * context.
     */
    public void openRecipeDetail(Context context, int id) {
        Intent intent = new Intent(context, RecipeDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * Same Activity-context precondition as `openRecipeDetail`; `name` may be null.
     */
    public void openRecipeList(Context context, int id, String name) {
        Intent intent = new Intent(context, RecipeListActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }
}
