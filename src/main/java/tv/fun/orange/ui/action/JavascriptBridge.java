/*
 * Exposes app, device and account data to web pages shown in a WebView, and lets those pages open
 * native screens. Page script can call each public method because it carries @JavascriptInterface
 * once an instance is registered with the WebView; Android runs such calls on a WebView background
 * thread, not the UI thread. The getters read from singletons such as UserStore, AccountManager,
 * DeviceInfo and PreferenceStore. The start methods build an explicit Intent and launch it from
 * the application context. Three of them (startBuyVip, startPlayNews, startGrowth) first check the
 * network and show a toast instead of navigating when it is down.
 */
package tv.fun.orange.ui.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;

import tv.fun.orange.OrangeApplication;
import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.device.DeviceInfo;
import tv.fun.orange.common.data.PreferenceStore;
import tv.fun.orange.common.data.UserStore;
import tv.fun.orange.common.utils.DeviceUtil2;
import tv.fun.orange.constants.MediaConstant;
import tv.fun.orange.constants.PlaybackState;
import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.mediavip.bean.UserVipData;
import tv.fun.orange.mediavip.login.LoginManager;
import tv.fun.orange.mediavip.pay.ui.PayEntry;
import tv.fun.orange.ui.detail.DetailPageActivity;
import tv.fun.orange.ui.giftrain.RedRainActivity;
import tv.fun.orange.ui.news.NewsHomeActivity;
import tv.fun.orange.ui.special.AnchorPlayerActivity;
import tv.fun.orange.ui.special.SpecialPlayerActivity;
import tv.fun.orange.ui.verticalPlayer.VerticalPlayerActivity;
import tv.fun.orange.utils.ApiUrls;
import tv.fun.orange.widget.EntryManager;

public class JavascriptBridge {
    /**
     * Used only by finish, which casts it to Activity; the launchers use the application context
     * instead.
     */
    Context context;

    public JavascriptBridge(Context context) {
        this.context = context;
    }

    /**
     * Closes the hosting screen, so the bridge must have been built with an Activity or the cast
     * throws ClassCastException.
     */
    @JavascriptInterface
    public void finish(){
        ((Activity) context).finish();
    }

    /**
     * 获取App渠道号
     */
    @JavascriptInterface
    public String getAppChannel() {
        return DeviceUtil2.getChannel();
    }

    /**
     * 获取App版本号
     */
    @JavascriptInterface
    public String getAppVersion() {
        return DeviceUtil2.getVersion();
    }

    /**
     * 获取盒子mac地址
     */
    @JavascriptInterface
    public String getMac() {
        return DeviceUtil2.getDeviceId();
    }

    /**
     * 获取绑定VIP的账号Id
     */
    @JavascriptInterface
    public String getAccountId() {
        return UserStore.getInstance().getUserId();
    }

    /**
     * 获取绑定VIP的token
     */
    @JavascriptInterface
    public String getAccountToken() {
        return UserStore.getInstance().getToken();
    }

    /**
     * VIP登录的状态
     */
    @JavascriptInterface
    public boolean isLogin() {
        return AccountManager.getInstance().isLoggedIn();
    }

    /**
     * 登录成功后回调
     */
    @JavascriptInterface
    public void updateLoginState(String userId, String token) {
        // Passes the user id and token from a login completed inside the page to LoginManager.
        LoginManager.getInstance().onH5LoginSuccess(userId, token);
    }

    /**
     * 获取手机账号Id
     */
    @JavascriptInterface
    public String getPhoneAccountId() {
        return DeviceInfo.getStoredDeviceId();
    }

    /**
     * 获取手机token
     */
    @JavascriptInterface
    public String getPhoneAccountToken() {
        return DeviceInfo.getStoredDeviceToken();
    }

    /**
     * 获取手机号
     */
    @JavascriptInterface
    public String getPhoneNumber() {
        return AccountManager.getInstance().getAccountPhone();
    }

    /**
     * 获取用户当前VIP类型，无VIP数据时返回0
     */
    @JavascriptInterface
    public int getUserVipType() {
        // Returns 0 both when no VIP data is cached and when the cached bean has no data payload;
        // otherwise the type comes from the bean.
        UserVipData userVipData = AccountManager.getInstance().getUserVipData();
        if (userVipData != null && userVipData.getData() != null) {
            return userVipData.getUserVipType();
        }
        return 0;
    }

    /**
     * 获取当日播放VV量
     */
    @JavascriptInterface
    public int getPlayVV() {
        // Adds the persisted daily count to the live PlaybackState.retryCount and subtracts
        // PlaybackState.modeIndex. For example, stored 5, retryCount 3 and modeIndex 1 give 7.
        int retryCount = PreferenceStore.getInstance().getInt("key_day_vv") + PlaybackState.retryCount.get() - PlaybackState.modeIndex;
        Log.d("JavaScriptObject", "getPlayVV: " + retryCount);
        return retryCount;
    }

    /**
     * 获取播放任务时长
     */
    @JavascriptInterface
    public int getWatchTime() {
        // Defaults to 0 when no mission time has been stored yet.
        int watchTime = PreferenceStore.getInstance().getInt("key_play_mission_time", 0);
        Log.d("JavaScriptObject", "getPlayTime: " + watchTime);
        return watchTime;
    }

    /**
     * 获取当日累计使用时长(单位秒)
     */
    @JavascriptInterface
    public long getUseTime() {
        // Seconds of the current run, measured from the start time held by OrangeApplication and
        // truncated by integer division. For example, 125,900 ms elapsed gives 125.
        long curTime = (System.currentTimeMillis() - OrangeApplication.instance().getmAppStartTime()) / 1000;
        // Adds this run's seconds to the total already persisted for the day, so the result covers
        // earlier runs plus this one. For example, stored 600 plus 125 gives 725.
        long useTime = PreferenceStore.getInstance().getLong("key_day_usetime") + curTime;
        Log.d("JavaScriptObject", "getUseTime: " + useTime);
        return useTime;
    }

    /**
     * 播放短视频
     */
    @JavascriptInterface
    public void startPlayVideo(String id) {
        Intent intent = new Intent();
        intent.setClass(GlobalApplication.getApplication(), VerticalPlayerActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context rather than from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("media_id", id);
        GlobalApplication.getApplication().startActivity(intent);
    }

    /**
     * 播放专题
     */
    @JavascriptInterface
    public void startPlaySpecial(String id) {
        Intent intent = new Intent();
        intent.setClass(GlobalApplication.getApplication(), SpecialPlayerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The topic URL gets page parameters 1 and 60 through MediaConstant.withPageParams, and
        // the raw id also travels separately as topic_id.
        intent.putExtra("url", MediaConstant.withPageParams(ApiUrls.topicUrl(id), 1, 60));
        intent.putExtra("topic_id", id);
        GlobalApplication.getApplication().startActivity(intent);
    }

    /**
     * 播放主播视频
     */
    @JavascriptInterface
    public void startPlayAnchor(String id) {
        Intent intent = new Intent();
        intent.setClass(GlobalApplication.getApplication(), AnchorPlayerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("anchor_id", id);
        GlobalApplication.getApplication().startActivity(intent);
    }

    /**
     * 播放电影和电视剧
     */
    @JavascriptInterface
    public void startPlayMedia(String id) {
        Intent intent = new Intent();
        intent.setClass(GlobalApplication.getApplication(), DetailPageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("intent_id", id);
        GlobalApplication.getApplication().startActivity(intent);
    }

    /**
     * 开通VIP
     */
    @JavascriptInterface
    public void startBuyVip() {
        // check network
        if (!DeviceUtil2.isNetworkAvailable()) {
            // Without a network only the toast appears and the purchase flow is not launched.
            GlobalApplication.getInstance().showToastRes(R.string.toast_invalid_network);
            return;
        }
        PayEntry.launchVipBuy(GlobalApplication.getApplication());

    }

    /**
     * 播放新闻
     */
    @JavascriptInterface
    public void startPlayNews(String mediaId, String tabId, String url) {
        // check network
        if (!DeviceUtil2.isNetworkAvailable()) {
            GlobalApplication.getInstance().showToastRes(R.string.toast_invalid_network);
            return;
        }
        Intent intent = new Intent();
        // The news screen receives the page URL, the default tab and the default media id under
        // three separate extra keys.
        intent.putExtra("intent_url_key", url);
        intent.putExtra("intent_default_tab_id_key", tabId);
        intent.putExtra("intent_default_media_id_key", mediaId);
        intent.setClass(GlobalApplication.getApplication(), NewsHomeActivity.class);
        // setFlags replaces any earlier flags; none were set here, so only NEW_TASK remains.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        GlobalApplication.getApplication().startActivity(intent);
    }

    /**
     * 进入成长岛
     */
    @JavascriptInterface
    public void startGrowth() {
        // check network
        if (!DeviceUtil2.isNetworkAvailable()) {
            GlobalApplication.getInstance().showToastRes(R.string.toast_invalid_network);
            return;
        }
        // Runs only after the network check passes; EntryManager opens the growth screen from the
        // application context.
        EntryManager.getInstance().openGrowth(GlobalApplication.getApplication());
    }

    /**
     * 进入签到
     */
    @JavascriptInterface
    public void startSign() {
        // SignActivity sits in this same package, so it needs no import; like the other launchers
        // it needs NEW_TASK.
        Intent intent = new Intent(GlobalApplication.getApplication(), SignActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        GlobalApplication.getApplication().startActivity(intent);
    }

    /**
     * 进入红包雨
     */
    @JavascriptInterface
    public void startRedPacket() {
        Intent intent = new Intent(GlobalApplication.getApplication(), RedRainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        GlobalApplication.getApplication().startActivity(intent);
    }
}
