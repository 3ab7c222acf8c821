/*
 * A process-wide singleton that owns the mission, planting, tip and ad managers, creating each
 * lazily on first access. init registers the instance on EventBus, schedules initRunnable on the
 * work handler and registers a minute-tick receiver. isInit becomes true only after that runnable
 * has run, and only then do refreshDisplay, startTasks, stopTasks and the login handlers act. An
 * account change is detected by comparing the stored account id with the device id, and it resets
 * local play and energy data. EventBus handlers on the main thread show dialogs and toasts on the
 * most recently resumed activity, which the lifecycle listener records.
 */
package tv.fun.orange.growth;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.device.DeviceInfo;
import tv.fun.orange.common.data.PreferenceStore;
import tv.fun.orange.common.utils.FunDateTimer;
import tv.fun.orange.db.PointsDao;
import tv.fun.orange.growth.ad.AdManager;
import tv.fun.orange.growth.event.EventEnergyChange;
import tv.fun.orange.growth.event.EventGetGrowthMainPage;
import tv.fun.orange.growth.event.EventMissionDone;
import tv.fun.orange.growth.event.EventOpenBox;
import tv.fun.orange.growth.mission.MissionInfo;
import tv.fun.orange.growth.mission.MissionManager;
import tv.fun.orange.growth.mission.UserInfo;
import tv.fun.orange.growth.planting.PlantingManager;
import tv.fun.orange.growth.planting.TreeInfo;
import tv.fun.orange.growth.utils.TipController;
import tv.fun.orange.mediavip.event.LoginEvent;
import tv.fun.orange.mediavip.event.LogoutEvent;
import tv.fun.orange.ui.growth.dialog.DialogLauncher;
import tv.fun.orange.ui.growth.dialog.GrowthToastDialog;
import tv.fun.orange.ui.home.HomeActivity;

public class GrowthManager {
    /**
     * Set only at the end of initRunnable; it gates refreshDisplay, startTasks, stopTasks and the
     * login and logout handlers.
     */
    private boolean initialized = false;
    private ActivityLifecycleListener lifecycleListener = null;
    /**
     * Held weakly so a destroyed activity is not kept reachable; it is replaced on each resume.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Preference key holding the account id saved by the last account check.
     */
    private final String accountIdKey = "key_growth_account_id";
    private static GrowthManager instance;
    private TipController tipController;
    private MissionManager missionManager;
    private PlantingManager plantingManager;
    private AdManager advertIncentiveManager;

    private GrowthManager() {}

    /**
     * Double-checked creation: the lock is taken only while no instance exists yet.
     */
    public static GrowthManager getInstance() {
        if (instance == null) {
            synchronized (GrowthManager.class) {
                if (instance == null) {
                    instance = new GrowthManager();
                }
            }
        }
        return instance;
    }

    private void initMissionManager() {
        if (missionManager == null) {
            Log.d("OrangeGrowth", "initMissionManager");

            missionManager = new MissionManager();
        }
    }

    private void initPlantingManager() {
        if (plantingManager == null) {
            Log.d("OrangeGrowth", "initPlantingManager");

            plantingManager = new PlantingManager();
        }
    }

    private void initTipController() {
        if(tipController == null) {
            tipController = TipController.newTipController();
        }
    }

    private void initAdvertIncentiveManager() {
        if (advertIncentiveManager == null) {
            Log.d("OrangeGrowth", "initAdvertIncentiveManager");

            advertIncentiveManager = new AdManager();
        }
    }

    private void clearExpiredData() {
        // Converts the current time to seconds and subtracts 2,592,000 s (30 × 86,400), so the
        // cutoff passed to deletePointsBefore is in seconds.
        long time = FunDateTimer.getCurrentTimeMillis() / 1000 - 2592000; //最近30天
        PointsDao.getInstance().deletePointsBefore(time);
    }

    /**
     * A reset happens only when an id was stored before and differs from the current one. On first
     * run the stored value is empty, so nothing is reset. The current id is saved afterwards in
     * every case.
     */
    private void checkAccount() {
        String accountId = DeviceInfo.getDeviceIdOrStored();
        String localAccountId = loadAccountId();
        if (!TextUtils.isEmpty(localAccountId) && !localAccountId.equals(accountId)) {
            //账户变更，本地数据重置
            resetAccountData();
        }

        //保存账户
        saveAccountId(accountId);

        Log.d("OrangeGrowth", "checkoutAccountId accountId=" + accountId + " localAccountId=" + localAccountId);
    }

    private void refreshTasks() {
        getMissionManager().requestSignIn();
        getMissionManager().requestSignInfo();
        getMissionManager().requestGrowthMainPage();
        getPlantingManager().loadPlantMainPage(false);
        getPlantingManager().postUserInfo();
    }

    /**
     * Runs on the work handler. The managers are created before refreshTasks uses them, and the
     * account check follows the requests. initialized is set only after cleanup, so that
     * refreshDisplay, called last, actually posts its tick work.
     */
    private final Runnable initRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d("OrangeGrowth", "start init");

            //初始化任务管理类
            initMissionManager();

            //初始化种树管理类
            initPlantingManager();

            //初始化提示控制类
            initTipController();

            //刷新任务数据
            refreshTasks();

            checkAccount();

            //清理过期数据
            clearExpiredData();

            initialized = true;

            refreshDisplay();
        }
    };

    public boolean isInit() {
        return initialized;
    }

    /**
     * Before initialization, any pending initRunnable is removed, so repeated calls leave a single
     * scheduled run. That run comes 60 s later when called from a resume and 50 ms later
     * otherwise. Nothing is scheduled while GlobalApplication has no application.
     */
    public void init(boolean onResume) {
        Log.d("OrangeGrowth", "growth init isInit=" + initialized);
        if (initialized) {
            //刷新展示数据
            if ("jsyx_orange".equals("dangbei")) {
                refreshDisplay();
            }
        } else {
            if (GlobalApplication.getApplication() != null) {
                // EventBus throws when a subscriber registers twice, hence the check.
                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this);
                }

                GlobalApplication.getInstance().getWorkHandler().removeCallbacks(initRunnable);

                if (onResume) {
                    GlobalApplication.getInstance().getWorkHandler().postDelayed(initRunnable, 60*1000);
                } else {
                    GlobalApplication.getInstance().getWorkHandler().postDelayed(initRunnable, 50);
                }

                registerTimeTickReceiver();
            }
        }
    }

    /**
     * ACTION_TIME_TICK is sent once a minute and only to receivers registered in code, as here;
     * each tick calls refreshDisplay.
     */
    private void registerTimeTickReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        GlobalApplication.getApplication().registerReceiver(timeTickReceiver, intentFilter);
    }

    /**
     * Each getter creates its manager on first use, so it may be called before init. initRunnable
     * then reuses a manager made this way rather than replacing it.
     */
    public MissionManager getMissionManager() {
        //初始化任务管理类
        initMissionManager();

        return missionManager;
    }

    public PlantingManager getPlantingManager() {
        //初始化种树管理类
        initPlantingManager();

        return plantingManager;
    }

    public TipController getTipController() {
        //初始化提示控制类
        initTipController();

        return tipController;
    }

    public AdManager getAdvertIncentiveManager() {
        //初始化激励广告管理类
        initAdvertIncentiveManager();

        return advertIncentiveManager;
    }

    private void saveAccountId(String accountId) {
        // A null or empty id is stored as "", the same value loadAccountId returns when nothing is
        // stored, so checkAccount treats both as no previous account.
        PreferenceStore.getInstance().putString(accountIdKey, TextUtils.isEmpty(accountId) ? "" : accountId);
    }

    private String loadAccountId() {
        return PreferenceStore.getInstance().getString(accountIdKey, "");
    }

    private final BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getInstance().refreshDisplay();
        }
    };

    public void refreshDisplay() {
        if (initialized) {
            // The tick work runs as a work task rather than on the caller's thread; calls made
            // before initialization are ignored.
            GlobalApplication.getInstance().postWorkTask(new Runnable() {
                @Override
                public void run() {
                    getMissionManager().onTimeTick();
                    getPlantingManager().onTimeTick2();
                    getTipController().onTimeTick();
                }
            });
        }
    }

    public String getDisplayName() {
        return getMissionManager().getAccountId();
    }

    public int getMissionCount() {
        return getMissionManager().getUserLevel();
    }

    /**
     * Writes go to both the user info and the tree, whichever of them exist.
     */
    public void setPoints(int points) {
        UserInfo userInfo = getMissionManager().getUserInfo();
        if (userInfo != null) {
            userInfo.setPoints(points);
        }

        TreeInfo treeInfo = getPlantingManager().getTree();
        if (treeInfo != null) {
            treeInfo.setPoints(points);
        }
    }

    /**
     * Reads use the mission manager's user info and fall back to the tree only when the user info
     * is null; with neither, 0 is returned. The nick name and sex getters below follow the same
     * order, with defaults "" and 2.
     */
    public int getPoints() {
        int points = 0;
        UserInfo userInfo = getMissionManager().getUserInfo();
        if (userInfo != null) {
            points = userInfo.getPoints();
        } else {
            TreeInfo treeInfo = getPlantingManager().getTree();
            if (treeInfo != null) {
                points = treeInfo.getPoints();
            }
        }

        return points;
    }

    public void setNickName(String nickName) {
        UserInfo userInfo = getMissionManager().getUserInfo();
        if (userInfo != null) {
            userInfo.setNickName(nickName);
        }

        TreeInfo treeInfo = getPlantingManager().getTree();
        if (treeInfo != null) {
            treeInfo.setNickName(nickName);
        }
    }

    public String getNickName() {
        String nickName = "";
        UserInfo userInfo = getMissionManager().getUserInfo();
        if (userInfo != null) {
            nickName = userInfo.getNickName();
        } else {
            TreeInfo treeInfo = getPlantingManager().getTree();
            if (treeInfo != null) {
                nickName = treeInfo.getNickName();
            }
        }
        return nickName;
    }

    public void setSex(int sex) {
        UserInfo userInfo = getMissionManager().getUserInfo();
        if (userInfo != null) {
            userInfo.setSex(sex);
        }

        TreeInfo treeInfo = getPlantingManager().getTree();
        if (treeInfo != null) {
            treeInfo.setSex(sex);
        }
    }

    public int getSex() {
        int sex = 2;
        UserInfo userInfo = getMissionManager().getUserInfo();
        if (userInfo != null) {
            sex = userInfo.getSex();
        } else {
            TreeInfo treeInfo = getPlantingManager().getTree();
            if (treeInfo != null) {
                sex = treeInfo.getSex();
            }
        }
        return sex;
    }

    /**
     * Registers at most one listener per GrowthManager; a null application is ignored.
     */
    public void registerLifecycleListener(Application application) {
        Log.d("OrangeGrowth", "registerActivityLifecycleCallbacks application is valid: " + (application != null));
        if (application != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (lifecycleListener == null) {
                lifecycleListener = new ActivityLifecycleListener();
                application.registerActivityLifecycleCallbacks(lifecycleListener);
            }
        }
    }

    private Activity getCurrentActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

        @Override
        public void onActivityStarted(Activity activity) {}

        @Override
        public void onActivityResumed(Activity activity) {
            Log.d("OrangeGrowth", "onActivityResumed");

            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {}

        @Override
        public void onActivityStopped(Activity activity) {}

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

        @Override
        public void onActivityDestroyed(Activity activity) {}
    }

    /**
     * Both managers start or stop play only after initialization; earlier calls do nothing.
     */
    public void startTasks() {
        if (isInit()) {
            getMissionManager().startPlay();
            getPlantingManager().startPlay();
        }
    }

    public void stopTasks() {
        if (isInit()) {
            getMissionManager().stopPlay();
            getPlantingManager().stopPlay();
        }
    }

    /**
     * A level gain shows the toast dialog built from the user info. Otherwise, a finished
     * media_play mission shows it built from the mission. In both cases a dialog appears only when
     * the last resumed activity is still reachable and is a FragmentActivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMissionDoneEvent(EventMissionDone event) {
        if (event != null && event.isSuccess()) {
            MissionInfo missionInfo = event.getMissionInfo();
            if (missionInfo != null) {
                Log.d("OrangeGrowth", "task=" + missionInfo.getHandleType() + " is done");

                if (event.getAddLevel() > 0) {
                    UserInfo userInfo = getMissionManager().getUserInfo();
                    if (userInfo != null && getCurrentActivity() instanceof FragmentActivity) {
                        final FragmentActivity activity = ((FragmentActivity) getCurrentActivity());
                        GrowthToastDialog.newInstance(userInfo).showAllowingStateLoss(activity.getSupportFragmentManager(), "growthToastDialog");
                    }
                } else if ("media_play".equalsIgnoreCase(missionInfo.getHandleType())) {
                    if (getCurrentActivity() instanceof FragmentActivity) {
                        final FragmentActivity activity = ((FragmentActivity) getCurrentActivity());
                        GrowthToastDialog.newInstance(missionInfo).showAllowingStateLoss(activity.getSupportFragmentManager(), "growthToastDialog");
                    }
                } else if ("sign_in".equalsIgnoreCase(missionInfo.getHandleType())) {
                }
            }
        }
    }

    /**
     * All conditions must hold. The last resumed activity is a HomeActivity, the energy has a pest
     * whose count is below 3, and the push switch preference is 1, which is the default when
     * unset. The tip controller must also allow it.
     */
    private void showPickPestDialog() {
        Activity activity = getCurrentActivity();
        if (activity instanceof HomeActivity
                && getPlantingManager().getEnergy().hasPest()
                && getPlantingManager().getEnergy().getPest().getNum() < 3
                && PreferenceStore.getInstance().getInt("key_setting_push_switch", 1) == 1
                && getTipController().canShowPickPest()) {
            DialogLauncher.showPickPestDialog(((HomeActivity) activity).getSupportFragmentManager());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGrowthMainPage(EventGetGrowthMainPage event) {
        if (event.isSuccess()) {
            showPickPestDialog();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCumulativeEnergyChange(EventEnergyChange event) {
        // Only energy changes of type 2, with a tree already loaded, lead to the pest dialog
        // check.
        if (getInstance().getPlantingManager().getTree() != null && event.getType() == 2) {
            showPickPestDialog();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenBox(EventOpenBox event) {
        // Uses the same push switch preference as the pest dialog; the toast also needs both the
        // planting manager and the event to allow opening.
        if (PreferenceStore.getInstance().getInt("key_setting_push_switch", 1) == 1
                && getPlantingManager().canOpenBox() && event.isCanOpen()) {
            GlobalApplication.getInstance().showToastRes(R.string.growth_toast_to_open_box);
        }
    }



    /**
     * Clears the play time and the played video count and resets energy. If the planting guide
     * page has not been shown yet, energy is set to 5 before saving, so saveToLocal must stay last
     * to persist that value.
     */
    private void resetAccountData() {
        getMissionManager().setPlayTime(0);
        getPlantingManager().setPlayedVideoCount(0);
        getPlantingManager().getEnergy().reset();

        if (!PreferenceStore.getInstance().getBoolean("key_plant_guide_page_show", false)) {
            getPlantingManager().getEnergy().setEnergies(5);
        }

        getPlantingManager().getEnergy().saveToLocal();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountLogin(LoginEvent event) {
        // Only QR logins after initialization re-check the account and reload data, and the check
        // may reset local data before the reload.
        if (event.isQrLogin() && isInit()) {
            checkAccount();
            refreshTasks();

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountLogout(LogoutEvent event) {
        // On logout, local data is reset and the device id is stored as the account, so the next
        // checkAccount sees no change and does not reset again.
        if (isInit()) {
            resetAccountData();
            saveAccountId(DeviceInfo.getDeviceIdOrStored());
            refreshTasks();

        }
    }
}
