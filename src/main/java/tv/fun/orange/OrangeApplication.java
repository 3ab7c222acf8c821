/*
 * Runs the app's process-wide setup and holds the state that screens share. Android calls
 * onBaseContextAttached before onCreate, so the patch tooling is in place before any service
 * starts. onCreate then sets up GlobalApplication, crash storage, preferences, the online data
 * loader and a series of SDKs, and hands the crash upload and the home-data preload to background
 * tasks through executeTask. A lifecycle callback keeps curActivity pointing at the latest created
 * or resumed activity. The static sInstance, set in the constructor, lets other code reach this
 * object through instance() and the Application through getInstance().
 */
package tv.fun.orange;

import tv.fun.orange.player.PlayModeHelper;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import bi.com.tcl.bi.SdkConfig;
import com.lanvezo.ott.sdk.multicplibrary.MultiCPSdk;
import com.tencent.tinker.entry.DefaultApplicationLike;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import tv.fun.funactivity.FunActivity;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.device.DeviceInfo;
import tv.fun.orange.common.imageloader.ImageLoaderWrapper;
import tv.fun.orange.common.data.PreferenceStore;
import tv.fun.orange.event.AdvertSplashEvent;
import tv.fun.orange.growth.GrowthManager;
import tv.fun.orange.media.bean.ActiveResultdata;
import tv.fun.orange.media.loader.JsonLoader2;
import tv.fun.orange.report.PlayFailureReporter;
import tv.fun.orange.report.crash.ReportStorage;
import tv.fun.orange.task.LaunchTaskManager;
import tv.fun.orange.tinker.AppConfig;
import tv.fun.orange.tinker.PatchManager;
import tv.fun.orange.ui.home.HomeInitDataManager;

/**
 * The application, to which OrangeTinkerApplication hands control: it sets up the shared services
 * (GlobalApplication, the online data loader, tinker, login) and keeps the app-wide state.
 */
public class OrangeApplication extends DefaultApplicationLike {
    /** Home layout mode from the server config ("home_mode"); 1 is the slide home. */
    public static int home_mode = 0;
    public static int toolbarMode = 0;

    /**
     * Null until the constructor runs; after that, instance() and getInstance() both read this
     * single object.
     */
    private static OrangeApplication sInstance;
    /** Per tab: whether its spotlight advert has been shown. */
    private static final Map<String, Boolean> tabSpotStates = new HashMap<>();

    /**
     * True only when no first-start time was stored yet; onCreate then stores this start's time,
     * so later launches see false.
     */
    public boolean mFirstStartApp;
    /**
     * Wall-clock millis taken at the start of onCreate; resetAppStartTime moves it to the current
     * time.
     */
    private long mAppStartTime;
    /**
     * The latest activity created or resumed; it is cleared only when that same activity is
     * destroyed, so it can still point at a paused or stopped activity.
     */
    private Activity curActivity;
    /**
     * Created in onCreate; getOnlineDataManager returns null before that.
     */
    private JsonLoader2 onlineDataManager;
    /**
     * Built on the first getMultiCPSdk call, not at startup.
     */
    private MultiCPSdk multiCPSdk;
    /**
     * getBlockActionData hands out this map itself, so every caller reads and writes the same
     * instance.
     */
    private final Map<String, List<ActiveResultdata>> blockActionData = new HashMap<>();

    public OrangeApplication(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                             long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
        // Stored before any lifecycle callback runs, so instance() is already non-null inside
        // onBaseContextAttached.
        sInstance = this;
    }

    public static OrangeApplication instance() {
        return sInstance;
    }

    /** The Android application itself. */
    public static Application getInstance() {
        return sInstance.getApplication();
    }

    /**
     * Resolves a dimension resource to pixels with the application's resources, so it works
     * without an activity.
     */
    public static int getDimensionPixelSize(int resId) {
        return getInstance().getResources().getDimensionPixelSize(resId);
    }

    /**
     * After this, isTabSpotAdPending returns true for the tab until setTabShowSpotState is called.
     */
    public static void initShowSpotState(String tab) {
        tabSpotStates.put(tab, false);
    }

    /**
     * After this, isTabSpotAdPending returns false for the tab.
     */
    public static void setTabShowSpotState(String tab) {
        tabSpotStates.put(tab, true);
    }

    /** Whether the tab has a spotlight advert that has not been shown yet. */
    public static boolean isTabSpotAdPending(String tab) {
        // Boolean.FALSE.equals makes a tab that never went through initShowSpotState (null in the
        // map) give false, the same as a tab whose advert was shown; only an explicit false gives
        // true.
        return Boolean.FALSE.equals(tabSpotStates.get(tab));
    }

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // PatchManager is given this object first, then the exception handler and tinker are
        // installed in that order, all before onCreate.
        PatchManager.setApplicationLike(this);
        PatchManager.installExceptionHandler();
        PatchManager.installTinker(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Application app = getApplication();
        // Taken before the rest of setup, so both the stored first-start time and getmAppStartTime
        // mark the moment onCreate began.
        mAppStartTime = System.currentTimeMillis();
        GlobalApplication.setAppChannel(AppConfig.channel);
        // executeTask and postTask forward to GlobalApplication, so it is set up here, ahead of
        // the first executeTask below.
        GlobalApplication.getInstance().init(app);
        GlobalApplication.getInstance().setContext(app);
        // Crashes from here on are written to files/crash; what an earlier run left there is uploaded.
        ReportStorage.init(app);
        // The upload is handed to GlobalApplication's common task runner instead of running inline
        // in onCreate.
        executeTask(new Runnable() {
            @Override
            public void run() {
                ReportStorage.uploadCrashLogs(app);
            }
        });
        PreferenceStore store = PreferenceStore.getInstance();
        // A stored 0, the default when the key is missing, marks the first start. For example, the
        // first launch reads 0 and writes the current millis, and every later launch reads that
        // nonzero value.
        mFirstStartApp = store.getLong(PreferenceStore.FIRST_START_APP_TIME, 0) == 0;
        if (mFirstStartApp) {
            store.putLong(PreferenceStore.FIRST_START_APP_TIME, mAppStartTime);
        }
        // Defaults to 0 when no mode has been stored.
        home_mode = store.getInt(PreferenceStore.HOME_MODE, 0);
        onlineDataManager = new JsonLoader2();
        // The local home data is preloaded by a queued task while the remaining SDKs start here.
        executeTask(new Runnable() {
            @Override
            public void run() {
                HomeInitDataManager.getInstance().preloadLocalData();
            }
        });
        // Only the created and resumed callbacks move curActivity; the started, paused, stopped
        // and save-state callbacks leave it alone.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                curActivity = activity;
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityResumed(Activity activity) {
                curActivity = activity;
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            public void onActivityDestroyed(Activity activity) {
                // The reference is cleared only when the destroyed activity is the one tracked;
                // otherwise a newer activity has already replaced it and must be kept.
                if (curActivity == activity) {
                    curActivity = null;
                }
            }
        });
        SdkConfig.init(app).init();
        PlayFailureReporter.getInstance().reportAppStart();
        ImageLoaderWrapper.init(app);
        PlayModeHelper.getInstance().startP2p(true, null, null);
        tv.fun.orange.player.youku.YoukuSdkHelper.init(app);
        GrowthManager.getInstance().registerLifecycleListener(app);
        GrowthManager.getInstance().init(false);
        // The date is formatted as yyyyMMdd (eight digits: year, month, day) with Locale.US, so
        // the digits stay ASCII whatever the device locale is.
        FunActivity.getInstance().init(app, "tv_app_orange", app.getPackageName(), AppConfig.channel,
                DeviceInfo.getMac(), new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
        // Login setup runs last, after FunActivity is initialised; refreshAfterLogin later passes
        // the account id and token to FunActivity.
        LoginHepler.INSTANCE.loginInit();
    }

    public Activity getCurActivity() {
        return curActivity;
    }

    public JsonLoader2 getOnlineDataManager() {
        return onlineDataManager;
    }

    /**
     * synchronized so that concurrent first calls build only one MultiCPSdk; later calls return
     * the cached one.
     */
    public synchronized MultiCPSdk getMultiCPSdk() {
        if (multiCPSdk == null) {
            multiCPSdk = new MultiCPSdk(getApplication());
        }
        return multiCPSdk;
    }

    public Map<String, List<ActiveResultdata>> getBlockActionData() {
        return blockActionData;
    }

    public long getmAppStartTime() {
        return mAppStartTime;
    }

    /**
     * Only the in-memory start time changes; the first-start time already stored in preferences is
     * untouched.
     */
    public void resetAppStartTime() {
        mAppStartTime = System.currentTimeMillis();
    }

    /**
     * Forwards to GlobalApplication's common task runner, which onCreate initialises before its
     * first use here.
     */
    public void executeTask(Runnable task) {
        GlobalApplication.getInstance().executeCommonTask(task);
    }

    public void postTask(Runnable task) {
        GlobalApplication.getInstance().postTask(task);
    }

    /** After a login the home data is loaded again, so the pages show the account's state. */
    public void refreshAfterLogin() {
        // The new account id and token reach FunActivity before the home data task is started.
        FunActivity.getInstance().setAccountidAndToken(tv.fun.orange.common.data.AccountStore.getAccountId(), tv.fun.orange.common.data.AccountStore.getAccountToken());
        LaunchTaskManager.getInstance().runHomeDataTask(null);
    }

    public void showNetInvalidToast() {
        // Uses the application context, so the toast can be shown even when no activity is in
        // front.
        Toast.makeText(getApplication(), R.string.error_network_invaild, Toast.LENGTH_SHORT).show();
    }

    /** Reads the cached boot advert for the next start and tells the home screen whether there is one. */
    public void loadAdvertSplash() {
        executeTask(new Runnable() {
            @Override
            public void run() {
                // A null from decodeAdvertBitmap counts as no advert. The decode runs inside the
                // queued task, and the event is posted from that task, e.g. a decoded bitmap posts
                // AdvertSplashEvent(true).
                boolean loaded = LaunchTaskManager.getInstance().getAdTask().decodeAdvertBitmap() != null;
                EventBus.getDefault().post(new AdvertSplashEvent(loaded));
            }
        });
    }
}
