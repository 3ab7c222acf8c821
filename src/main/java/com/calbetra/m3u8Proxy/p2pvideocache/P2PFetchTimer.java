/*
 * Runs a background P2P video cache on a main-thread Handler that takes four message kinds, and
 * reacts to system broadcasts. startTimer clears the cache and posts a delayed start-up message.
 * That message, on a pool thread, clears the cache again, registers the broadcast receiver, arms a
 * daily-poll message through runStartA and loads local playlists through onReceiveActionStartUp,
 * which on success arms a repeating interval message. The daily-poll message starts a download and
 * re-arms itself with a randomised delay, and the interval message re-posts itself and publishes
 * files. A failed check or exception in a start path unregisters the receiver and drops every
 * pending message through stopRemind.
 */
package com.calbetra.m3u8Proxy.p2pvideocache;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.calbetra.m3u8Proxy.ErrorCode;
import com.calbetra.m3u8Proxy.PUtils.NetworkStateUtils;
import com.calbetra.m3u8Proxy.PUtils.ProxyUtils;
import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.m3u8Proxy.ProxyConfig;
import com.calbetra.m3u8Proxy.ProxyInnerConfig;
import com.calbetra.m3u8Proxy.ProxyP2pUtil;
import com.calbetra.m3u8Proxy.SysProp;
import com.calbetra.m3u8Proxy.videocache.StorageUtils;
import com.calbetra.ottsdkwrapper.CloudConfigWrapper;
import com.calbetra.ottsdkwrapper.ConstantWrapper;
import com.calbetra.ottsdkwrapper.PLg;

import java.io.File;
import java.util.HashMap;
import java.util.Random;

/**
 * P2P缓存的定时调度
 */
public class P2PFetchTimer {
    private static final String TAG = "pp2pcache_P2PFetchTimer";
    /**
     * Starts with only the shutdown action; the package, dream and screen actions are added to
     * this same filter each time the receiver is registered.
     */
    private IntentFilter mIntentFilter = new IntentFilter(Intent.ACTION_SHUTDOWN);
    /**
     * Kept so unRegister can remove it; set to null after a successful unregister.
     */
    private BroadcastReceiver mBroadcastReceiver;
    /**
     * Set by setContext or filled lazily by isInit, and used by unRegister to remove the receiver.
     */
    private Context mContext = null;
    /**
     * One hour in milliseconds, used only to scale the random hour count in
     * getRandomTimeIntervalMills.
     */
    private static final int MILLS = 60 * 60 * 1000; // 1小时

    /**
     * Polling period in minutes, written by runStartTimerInterval2Hour; while it is zero,
     * onReceiveAction2Hour does not re-arm the interval loop.
     */
    private int mPollingTimer;
    /**
     * Stops startTimer from scheduling twice; stopRemind sets it back to false so a later
     * startTimer can schedule again.
     */
    private boolean hasInit = false;

    /**
     * The holder class is initialised on first use, so the single instance is created lazily under
     * the JVM's class-initialisation locking.
     */
    public static P2PFetchTimer getInstance() {
        return ClassHolder.inStance;
    }

    private static class ClassHolder {
        private static P2PFetchTimer inStance = new P2PFetchTimer();
    }

    public void setContext(Context context) {
        // Stores the application context of the given context; with null it falls back to
        // ProxyConfig.sContext, which may itself be null and is retried in isInit.
        mContext = context == null ? ProxyConfig.sContext : context.getApplicationContext();
    }

    /**
     * Acts only when P2P networking is enabled and the timer is not already running; with
     * networking disabled it only logs and leaves hasInit false, so a later call can try again.
     */
    public void startTimer() {
        if (NetworkStateUtils.getPP2PNetEnable()) {
            if (!hasInit) {
                // Set before the pool task is queued, so a second call that arrives immediately
                // afterwards does not queue another start.
                hasInit = true;
                P2PThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        P2PProxyCacheUtils.clearAllCache(false);//开机清理cache目录
                        runStartTimerStartUp();
                    }
                });
            }
        } else {
            if (ShuttleLog.isPrintI()) {
                PLg.i(TAG, " startTimer no network");
            }
        }
    }

    /**
     * Queues a download at once with the start type marked as an accs start, without startTimer's
     * network and hasInit checks or the start-up delay.
     */
    public void accsStartP2PCache() {
        startP2PCacheThread(true);
    }

    /**
     * Reports whether a context is available, filling mContext from ProxyConfig.sContext when it
     * is still null.
     */
    private boolean isInit() {
        if (mContext == null) {
            mContext = ProxyConfig.sContext;
        }
        return mContext != null;
    }

    /**
     * The receiver is registered before runStartA, so when runStartA fails its finally block can
     * unregister it again.
     */
    private void runStartAB() {
        if (ConstantWrapper.OTTPlayer.isThirdParty()) {
            return;
        }
        if (ShuttleLog.isPrintD()) {
            PLg.i(TAG, "runStartAB");
        }
        registerShutDownBroadCastReceiver();
        runStartA();
    }

    /**
     * Arms the first daily-poll message one minute out when P2P and region both allow caching, and
     * reports the outcome in an event whose startType is 1 when armed, 0 when not and 2 on
     * exception. Early returns, the disabled case and exceptions all set exception, and the
     * finally block then unregisters and clears every pending message of the handler, including
     * ones posted by other paths.
     */
    private void runStartA() {
        if (ConstantWrapper.OTTPlayer.isThirdParty()) {
            return;
        }
        boolean exception = false;
        try {
            if (!isInit()) {
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "runStartA mContext is null,clear.");
                }
                exception = true;
                return;
            }
            if (P2PProxyCacheUtils.isForceStop()) {
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "runStartA isForceStop, true.");
                }
                exception = true;
                return;
            }
            //影视已存在时不启动
            if (P2PProxyCacheUtils.checkYingshiIsExist()) {
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "runStartA cibn package, yingshi is Exist, no cache.");
                }
                exception = true;
                return;
            }
            ProxyP2pUtil.startPp2p(false);
            boolean pp2pCacheIsEnable = ProxyP2pUtil.isPp2pEnable();
            boolean isRegion = ProxyP2pUtil.isPp2pCacheRegionEnable();
            if (ShuttleLog.isPrintD()) {
                PLg.i(TAG, "runStartA pp2pCacheIsEnable : " + pp2pCacheIsEnable + " ,isRegion : " + isRegion);
            }

            HashMap<String, String> map = new HashMap<>();
            StringBuilder info = new StringBuilder();
            if (pp2pCacheIsEnable && isRegion) {
                if (mHandler != null) {
                    if (ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "runStartA hour  : ");
                    }
                    // Removing before posting leaves only one pending daily-poll message when
                    // runStartA runs more than once.
                    mHandler.removeMessages(MSG_RUN_START_TIME_OF_DAY);
                    mHandler.sendEmptyMessageDelayed(MSG_RUN_START_TIME_OF_DAY, 60000);
                }
                info.append("startType:").append("1");
            } else {
                exception = true;
                info.append("startType:").append("0");
            }
            map.put("pp2p_cache_alarm_start_time", String.valueOf(System.currentTimeMillis()));
            map.put("pp2p_cache_start_info", info.toString());
            ProxyP2pUtil.sendP2PCacheEvent(ErrorCode.PROXY_TS_CACHE_DOWNLOAD, "99850", map);
        } catch (Exception e) {
            exception = true;
            e.printStackTrace();

            HashMap<String, String> map = new HashMap<>();
            StringBuilder info = new StringBuilder();
            info.append("exception:").append(e.getMessage());
            info.append("startType:").append("2");
            map.put("pp2p_cache_alarm_start_time", String.valueOf(System.currentTimeMillis()));
            map.put("pp2p_cache_start_info", info.toString());
            ProxyP2pUtil.sendP2PCacheEvent(ErrorCode.PROXY_TS_CACHE_DOWNLOAD, "99863", map);

        } finally {
            // A finally block also runs after the early returns above, so each rejected
            // precondition leads to this cleanup.
            if (exception) {
                unRegister();
                stopRemind();
            }
        }
    }

    /**
     * 注册关机、包替换/卸载、休眠和屏幕开关的广播接受者
     */
    private void registerShutDownBroadCastReceiver() {
        // Replaces any earlier receiver by calling unRegister first, then registers on
        // ProxyConfig.sContext; when that context is null nothing is registered, although
        // mBroadcastReceiver still holds the new receiver object.
        if (ConstantWrapper.OTTPlayer.isThirdParty()) {
            return;
        }
        try {
            if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                PLg.i(TAG, "registerShutDownBroadCastReceiver enter");
            }
            unRegister();
            mBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Callbacks arrive on the main thread, because registerReceiver is called
                    // without a Handler.
                    if (null == intent) {
                        return;
                    }
                    if (ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "registerShutDownBroadCastReceiver intent : " + intent.getAction());
                    }
                    onIntentReceiveAction(intent);
                }
            };

            if (null != ProxyConfig.sContext) {
                // addAction is called again at every registration on the shared filter field, so
                // the filter keeps the shutdown action and gains these six.
                mIntentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
                mIntentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
                mIntentFilter.addAction(Intent.ACTION_DREAMING_STARTED);
                mIntentFilter.addAction(Intent.ACTION_DREAMING_STOPPED);
                mIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
                mIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);

                ProxyConfig.sContext.registerReceiver(mBroadcastReceiver, mIntentFilter);
            }
        } catch (Throwable throwable) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "registerShutDownBroadCastReceiver Exception", throwable);
            }
        }
    }

    /** 开机启动的延时 */
    private void runStartTimerStartUp() {
        // The delay in minutes comes from a debug system property, then cloud config, then 5; for
        // example "5" gives 5 * 60 * 1000 = 300,000 ms before MSG_RUN_START_TIME_STARTUP fires.
        if (ConstantWrapper.OTTPlayer.isThirdParty()) {
            return;
        }
        try {
            if (mHandler != null) {
                String interval = SysProp.get("debug.proxy.pp2p.startup.delay", "");
                if (TextUtils.isEmpty(interval)) {
                    interval = CloudConfigWrapper.getConfigValue("proxy.pp2p.cache.startup.delay", "5");
                }
                int time = ProxyUtils.strToInt(interval, 5);
                // The product is computed in int, which holds for delays up to 35,791 minutes
                // (Integer.MAX_VALUE / 60,000).
                mHandler.sendEmptyMessageDelayed(MSG_RUN_START_TIME_STARTUP, time * 60 * 1000);
                if (ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "runStartTimerStartUp  interval(m) : " + time);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 2小时后开始拉去播放文件的时间间隔 */
    private void runStartTimerInterval2Hour() {
        // Starts the interval loop; the same property, cloud config and default chain applies, and
        // the default 120 minutes gives 7,200,000 ms.
        if (ConstantWrapper.OTTPlayer.isThirdParty()) {
            return;
        }
        try {
            if (mHandler != null) {
                String interval = SysProp.get("debug.proxy.pp2p.poll.time", "");
                if (TextUtils.isEmpty(interval)) {
                    interval = CloudConfigWrapper.getConfigValue("proxy.pp2p.cache.poll.time", "120");
                }
                // Stored so that onReceiveAction2Hour can re-post with the same period.
                mPollingTimer = ProxyUtils.strToInt(interval, 120);
                mHandler.sendEmptyMessageDelayed(MSG_RUN_START_TIME_INTERVAL, mPollingTimer * 60 * 1000);
                if (ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "runStartTimerInterval2Hour  mPollingTimer(m) : " + mPollingTimer);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Package replace or remove and shutdown only stop the engines. Screen off and dream stop
     * restart at once. Screen on and dream start restart after one minute. Each of the last four
     * is gated by a property or config value that must equal the string "true".
     */
    private void onIntentReceiveAction(Intent intent) {
        if (null == intent) {
            return;
        }
        try {
            // Nothing is rescheduled here, so after a package change or shutdown the engines stay
            // stopped until another start path runs.
            if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction()) || Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())
                    || Intent.ACTION_SHUTDOWN.equals(intent.getAction())) {
                if (ShuttleLog.isPrintI()) {
                    PLg.i(TAG, "onIntentReceiveAction  Intent.action : " + intent.getAction());
                }
                PP2PEngineMgr.getInstance().stopAll();
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                //息屏时清理
                String scnOffValue = SysProp.get("debug.proxy.pp2p.cache.scnoff", "");
                if (TextUtils.isEmpty(scnOffValue)) {
                    scnOffValue = CloudConfigWrapper.getConfigValue("proxy.pp2p.cache.screen.off", "true");
                }
                if (ShuttleLog.isPrintI()) {
                    PLg.i(TAG, "onIntentReceiveAction  Intent.action : " + intent.getAction() + " screen.off : " + scnOffValue);
                }
                if ("true".equals(scnOffValue)) {
                    PP2PEngineMgr.getInstance().stopAll();
                    onReceiveStartUp();
                }
            } else if (Intent.ACTION_DREAMING_STOPPED.equals(intent.getAction())) {
                // The default here is "false", so without configuration the end of a dream does
                // nothing.
                String stopValue = SysProp.get("debug.pp2p.cache.dream.stop", "");
                if (TextUtils.isEmpty(stopValue)) {
                    stopValue = CloudConfigWrapper.getConfigValue("proxy.pp2p.cache.dream.stop", "false");
                }
                if (ShuttleLog.isPrintI()) {
                    PLg.i(TAG, "onIntentReceiveAction  Intent.action : " + intent.getAction() + " dream.stop : " + stopValue);
                }
                if ("true".equals(stopValue)) {
                    PP2PEngineMgr.getInstance().stopAll();
                    onReceiveStartUp();
                }
            } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                // The screen-on default is "true"; the restart goes through
                // MSG_RUN_START_TIME_STARTUP1 one minute later instead of immediately.
                String scnOnValue = SysProp.get("debug.proxy.pp2p.cache.scnon", "");
                if (TextUtils.isEmpty(scnOnValue)) {
                    scnOnValue = CloudConfigWrapper.getConfigValue("proxy.pp2p.cache.screen.on", "true");
                }
                if (ShuttleLog.isPrintI()) {
                    PLg.i(TAG, "onIntentReceiveAction  Intent.action : " + intent.getAction() + " screen.on : " + scnOnValue);
                }
                if ("true".equals(scnOnValue)) {
                    PP2PEngineMgr.getInstance().stopAll();
                    if (mHandler != null) {
                        // Removing first merges several screen-on or dream-start events inside one
                        // minute into a single pending restart.
                        mHandler.removeMessages(MSG_RUN_START_TIME_STARTUP1);
                        mHandler.sendEmptyMessageDelayed(MSG_RUN_START_TIME_STARTUP1, 60 * 1000);
                    }
                }
            } else if (Intent.ACTION_DREAMING_STARTED.equals(intent.getAction())) {
                //开始休眠时清理
                String startValue = SysProp.get("debug.pp2p.cache.dream.start", "");
                if (TextUtils.isEmpty(startValue)) {
                    startValue = CloudConfigWrapper.getConfigValue("proxy.pp2p.cache.dream.start", "false");
                }
                if (ShuttleLog.isPrintI()) {
                    PLg.i(TAG, "onIntentReceiveAction  Intent.action : " + intent.getAction() + " dream.start : " + startValue);
                }
                if ("true".equals(startValue)) {
                    PP2PEngineMgr.getInstance().stopAll();
                    if (mHandler != null) {
                        mHandler.removeMessages(MSG_RUN_START_TIME_STARTUP1);
                        mHandler.sendEmptyMessageDelayed(MSG_RUN_START_TIME_STARTUP1, 60 * 1000);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs when the daily-poll message fires. It starts a download unless the region is flagged as
     * no-start and remote copy is off or playback is running, and it always re-arms the daily
     * poll. The no-start flag, remote-copy flag and playing state are all read from
     * P2PProxyCacheUtils.
     */
    private void onReceiveActionStartCache() {
        if (ConstantWrapper.OTTPlayer.isThirdParty()) {
            return;
        }
        boolean noStartRegion = P2PProxyCacheUtils.getIsNoStartRegion();
        boolean isPlaying = P2PProxyCacheUtils.getIsPlaying();
        boolean remoteCopy;
        if (ShuttleLog.isPrintI()) {
            PLg.i(TAG, "onReceiveActionStartCache  enter noStartRegion : " + noStartRegion + " ,isPlaying : " + isPlaying);
        }
        if (noStartRegion) {
            remoteCopy = P2PProxyCacheUtils.getP2PRemoteCopy();
            if (ShuttleLog.isPrintD()) {
                PLg.i(TAG, "onReceiveActionStartCache busying remoteCopy : " + remoteCopy);
            }
            // In a no-start region a download happens only when remote copy is allowed and nothing
            // is playing.
            if (remoteCopy && !isPlaying) {
                startP2PCacheThread(false);
                if (mHandler != null) {
                    int pollingCount = P2PProxyCacheUtils.getPollingCountWithDay();
                    // Integer division spreads the polls over a day: a count of 3 gives 8 hours,
                    // that is 28,800,000 ms plus 1 to 10 random minutes from getTimeValue.
                    int hour = 24 / pollingCount;
                    if (ShuttleLog.isPrintI()) {
                        PLg.i(TAG, "onReceiveActionStartCache busying poll next day intervalHour : " + hour + " ,countOfDay : " + pollingCount);
                    }
                    mHandler.removeMessages(MSG_RUN_START_TIME_OF_DAY);
                    // Computed in int; the largest value, 24 hours, is 86,400,000 ms, which fits.
                    mHandler.sendEmptyMessageDelayed(MSG_RUN_START_TIME_OF_DAY, hour * 60 * 60 * 1000 + getTimeValue());
                }
            } else {
                // No download on this path, only a later retry after getPollingInterval hours plus
                // a random 0 h 0 min to 3 h 59 min with the default config.
                int count = P2PProxyCacheUtils.getPollingInterval();
                if (ShuttleLog.isPrintI()) {
                    PLg.i(TAG, "onReceiveActionStartCache busying hour : " + count);
                }
                if (mHandler != null) {
                    mHandler.removeMessages(MSG_RUN_START_TIME_OF_DAY);
                    // The 1000L makes this product long, so large hour counts do not overflow int.
                    mHandler.sendEmptyMessageDelayed(MSG_RUN_START_TIME_OF_DAY, count * 60 * 60 * 1000L + getRandomTimeIntervalMills());
                }
            }
        } else {
            startP2PCacheThread(false);
            if (mHandler != null) {
                int pollingCount = P2PProxyCacheUtils.getPollingCountWithDay();
                int hour = 24 / pollingCount;
                if (ShuttleLog.isPrintI()) {
                    PLg.i(TAG, "onReceiveActionStartCache no busy next day intervalHour : " + hour + " ,countOfDay : " + pollingCount);
                }
                mHandler.removeMessages(MSG_RUN_START_TIME_OF_DAY);
                mHandler.sendEmptyMessageDelayed(MSG_RUN_START_TIME_OF_DAY, hour * 60 * 60 * 1000 + getTimeValue());
            }
        }
    }

    /**
     * Replaces any pending daily poll with one that fires after getPollingInterval hours plus 1 to
     * 10 minutes; for example 6 hours gives 21,600,000 ms plus up to 600,000 ms.
     */
    public void reSetPollingTimer() {
        if (ConstantWrapper.OTTPlayer.isThirdParty()) {
            return;
        }
        int count = P2PProxyCacheUtils.getPollingInterval();
        if (ShuttleLog.isPrintI()) {
            PLg.i(TAG, "reSetPollingTimer hour : " + count);
        }
        if (mHandler != null) {
            mHandler.removeMessages(MSG_RUN_START_TIME_OF_DAY);
            mHandler.sendEmptyMessageDelayed(MSG_RUN_START_TIME_OF_DAY, count * 60 * 60 * 1000L + getTimeValue());
        }
    }

    /**
     * Re-posts itself before publishing, so publishing repeats every mPollingTimer minutes. The
     * loop ends when force stop is seen or stopRemind clears the handler.
     */
    private void onReceiveAction2Hour() {
        if (ConstantWrapper.OTTPlayer.isThirdParty()) {
            return;
        }
        try {
            if (mHandler != null && mPollingTimer > 0) {
                if (!P2PProxyCacheUtils.isForceStop()) {
                    mHandler.removeMessages(MSG_RUN_START_TIME_INTERVAL);
                    mHandler.sendEmptyMessageDelayed(MSG_RUN_START_TIME_INTERVAL, mPollingTimer * 60 * 1000);
                    publishFileTo2HourThread();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A full restart: clear the cache, register the receiver and arm the daily poll, then queue
     * the local-file load as a separate pool task.
     */
    private void onReceiveStartUp() {
        if (ConstantWrapper.OTTPlayer.isThirdParty()) {
            return;
        }
        P2PThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                P2PProxyCacheUtils.clearAllCache(false);//清理cache目录
                runStartAB();
                // Queued from inside the pool task, so it is submitted only after runStartAB has
                // returned; it still makes its own checks even when runStartA has already cleaned
                // up.
                onReceiveActionStartUpThread();
            }
        });
    }

    /**
     * The publish call runs on the pool, because the handler that triggers it runs on the main
     * thread.
     */
    private void publishFileTo2HourThread() {
        if (ConstantWrapper.OTTPlayer.isThirdParty()) {
            return;
        }
        P2PThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                P2PCacheMgr.getInstance().publishFileToEngine2Hour();
            }
        });
    }

    private void onReceiveActionStartUpThread() {
        if (ConstantWrapper.OTTPlayer.isThirdParty()) {
            return;
        }
        P2PThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                onReceiveActionStartUp();
            }
        });
    }

    /**
     * Loads previously saved playlists into the engine. It requires a context, no force stop, the
     * checked package to be absent, P2P enabled, enough storage, an existing save directory, an
     * enabled region and enabled upload. The interval loop is armed only when the load returns
     * true.
     */
    public void onReceiveActionStartUp() {
        if (ConstantWrapper.OTTPlayer.isThirdParty()) {
            return;
        }
        boolean exception = false;
        try {
            if (ProxyInnerConfig.isDebug() && ShuttleLog.isPrintD()) {
                PLg.i(TAG, "onReceiveActionStartUp enter.");
            }

            if (mHandler != null) {
                // Cancels the pending start-up message, so a direct call is not followed by a
                // second run from the delayed message.
                mHandler.removeMessages(MSG_RUN_START_TIME_STARTUP);
            }
            if (!isInit()) {
                exception = true;
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "onReceiveActionStartUp uninit.");
                }
                return;
            }
            if (P2PProxyCacheUtils.isForceStop()) {
                exception = true;
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "onReceiveActionStartUp isForceStop is true.");
                }
                return;
            }
            //影视已存在时不启动
            if (P2PProxyCacheUtils.checkYingshiIsExist()) {
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "onReceiveActionStartUp cibn package, yingshi is Exist, no cache.");
                }
                exception = true;
                return;
            }
            ProxyP2pUtil.startPp2p(false);
            File saveDir = StorageUtils.getIndividualCacheDirectory(mContext);
            boolean pp2pCacheIsEnable = ProxyP2pUtil.isPp2pEnable();
            boolean checkAvailableStorage = P2PDiskUsage.checkAvailableStorage(saveDir);
            // A null directory counts as invalid, and the other conditions are then not enough to
            // start.
            boolean isValidDir = saveDir != null && saveDir.exists();
            boolean isRegion = ProxyP2pUtil.isPp2pCacheRegionEnable();
            boolean uploadEnableBasic = ProxyP2pUtil.isPp2pCacheUploadEnable();
            if (ShuttleLog.isPrintI()) {
                PLg.i(TAG, "onReceiveActionStartUp pp2pCacheIsEnable : " + pp2pCacheIsEnable
                        + " ,checkAvailableStorage : " + checkAvailableStorage
                        + " ,isValidDir : " + isValidDir
                        + " ,isRegion : " + isRegion
                        + " ,upload : " + uploadEnableBasic
                );
            }
            HashMap<String, String> map = new HashMap<>();
            StringBuilder info = new StringBuilder();
            info.append("pp2pEnable:").append(pp2pCacheIsEnable);
            info.append("_checkAvailableStorage:").append(checkAvailableStorage);
            info.append("_isValidDir:").append(isValidDir);
            info.append("_isRegion:").append(isRegion);
            map.put("pp2p_cache_start_info", info.toString());
            map.put("pp2p_cache_alarm_start_time", String.valueOf(System.currentTimeMillis()));
            if (pp2pCacheIsEnable
                    && checkAvailableStorage && isValidDir
                    && isRegion
                    && uploadEnableBasic
            ) {
                P2PCacheMgr.getInstance().setSaveDir(saveDir);
                if (P2PCacheMgr.getInstance().loadLocalM3U8FileToEngine()) {
                    runStartTimerInterval2Hour();
                }
                // The success-branch event is sent even when the load returned false and no
                // interval loop was armed.
                ProxyP2pUtil.sendP2PCacheEvent(ErrorCode.PROXY_TS_CACHE_DOWNLOAD, "99858", map);
            } else {
                exception = true;
                if (ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "onReceiveActionStartUp pp2pCacheIsEnable false:<");
                }
                ProxyP2pUtil.sendP2PCacheEvent(ErrorCode.PROXY_TS_CACHE_DOWNLOAD, "99864", map);
            }
        } catch (Exception e) {
            exception = true;
            e.printStackTrace();
        } finally {
            if (exception) {
                unRegister();
                stopRemind();
            }
        }
    }

    /**
     * Moves the download start off the main thread, because both the handler and the receiver call
     * in from there.
     */
    private void startP2PCacheThread(final boolean isAccsStart) {
        P2PThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                startP2PCache(isAccsStart);
            }
        });
    }

    /**
     * Starts a fresh download through P2PCacheMgr.init once every check passes, including download
     * enabled and no force stop. The event's start type is "2" for an accs start, "1" for a timer
     * start and "0" when the checks fail.
     */
    private void startP2PCache(boolean isAccsStart) {
        if (ConstantWrapper.OTTPlayer.isThirdParty()) {
            return;
        }
        boolean exception = false;
        try {
            if (!isInit()) {
                exception = true;
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "startP2PCache no isInit isAccsStart : " + isAccsStart);
                }
                return;
            }
            //影视已存在时不启动
            if (P2PProxyCacheUtils.checkYingshiIsExist()) {
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "checkAvailableStorage cibn package, yingshi is Exist, no cache.");
                }
                exception = true;
                return;
            }
            // The enabled, download, storage, region and force-stop values below are all read
            // after this call.
            ProxyP2pUtil.startPp2p(false);
            HashMap<String, String> map = new HashMap<>();
            File saveDir = StorageUtils.getIndividualCacheDirectory(mContext);
            boolean pp2pCacheIsEnable = ProxyP2pUtil.isPp2pEnable();
            boolean pp2pCacheDown = ProxyP2pUtil.isPp2pCacheDownEnable();
            boolean checkAvailableStorage = P2PDiskUsage.checkAvailableStorage(saveDir);
            boolean isValidDir = saveDir != null && saveDir.exists();
            boolean isForceStop = P2PProxyCacheUtils.isForceStop();
            boolean isRegion = ProxyP2pUtil.isPp2pCacheRegionEnable();
            if (ShuttleLog.isPrintI()) {
                PLg.i(TAG, "startP2PCache pp2pCacheIsEnable : " + pp2pCacheIsEnable
                        + " ,pp2pCacheDown : " + pp2pCacheDown
                        + " ,checkAvailableStorage : " + checkAvailableStorage
                        + " ,isValidDir : " + isValidDir
                        + " ,isAccsStart : " + isAccsStart
                        + " ,isForceStop : " + isForceStop
                        + " ,isRegion : " + isRegion);
            }
            if (ProxyInnerConfig.isDebug() && ShuttleLog.isPrintD()) {
                PLg.i(TAG, "onReceiveActionStartUp saveDir : " + (saveDir != null ? saveDir.getAbsolutePath() : "empty saveDir"));
            }
            StringBuilder info = new StringBuilder();
            info.append("pp2pEnable:").append(pp2pCacheIsEnable);
            info.append("_pp2pCacheDown:").append(pp2pCacheDown);
            info.append("_checkAvailableStorage:").append(checkAvailableStorage);
            info.append("_isValidDir:").append(isValidDir);
            info.append("_isAcces:").append(isAccsStart);
            info.append("_isForceStop:").append(isForceStop);
            info.append("_isRegion:").append(isRegion);
            map.put("pp2p_cache_start_info", info.toString());
            map.put("pp2p_cache_alarm_start_time", String.valueOf(System.currentTimeMillis()));

            if (pp2pCacheIsEnable && pp2pCacheDown
                    && checkAvailableStorage && isValidDir
                    && !isForceStop
                    && isRegion) {
                map.put("pp2p_cache_start_type", isAccsStart ? "2" : "1");
                P2PCacheMgr.getInstance().setSaveDir(saveDir);
                P2PCacheMgr.getInstance().init();
                // After init the interval publish loop is armed, with the period read again from
                // config.
                runStartTimerInterval2Hour();
                ProxyP2pUtil.sendP2PCacheEvent(ErrorCode.PROXY_TS_CACHE_DOWNLOAD, "99855", map);
            } else {
                exception = true;
                if (ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "startP2PCache pp2pCacheIsEnable false:<");
                }
                map.put("pp2p_cache_start_type", "0");
                ProxyP2pUtil.sendP2PCacheEvent(ErrorCode.PROXY_TS_CACHE_DOWNLOAD, "99865", map);
            }
        } catch (Exception e) {
            // Only this start path logs its exception through PLg; the cleanup in finally is the
            // same as in the other paths.
            exception = true;
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "startP2PCache Exception", e);
            }
        } finally {
            if (exception) {
                unRegister();
                stopRemind();
            }
        }
    }

    /**
     * Message kinds: 1 is the delayed start after startTimer, 4 is the restart after screen or
     * dream events, 3 is the daily download poll and 2 is the interval publish.
     */
    private static final int MSG_RUN_START_TIME_OF_DAY = 3;
    private static final int MSG_RUN_START_TIME_STARTUP = 1;
    private static final int MSG_RUN_START_TIME_STARTUP1 = 4;
    private static final int MSG_RUN_START_TIME_INTERVAL = 2;
    /**
     * Bound to the main looper, so every scheduled callback starts on the main thread and hands
     * heavy work to P2PThreadPool.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (ConstantWrapper.OTTPlayer.isThirdParty()) {
                return;
            }
            if (ProxyInnerConfig.isDebug() && ShuttleLog.isPrintD()) {
                PLg.i(TAG, "handleMessage  what : " + msg.what);
            }
            if (msg.what == MSG_RUN_START_TIME_STARTUP) {
                // Codes 1 and 4 run the same restart but are kept apart, so that removing one kind
                // leaves the other pending.
                onReceiveStartUp();
            } else if (msg.what == MSG_RUN_START_TIME_INTERVAL) {
                onReceiveAction2Hour();
            } else if (msg.what == MSG_RUN_START_TIME_OF_DAY) {
                onReceiveActionStartCache();
            } else if (msg.what == MSG_RUN_START_TIME_STARTUP1) {
                onReceiveStartUp();
            }
        }
    };

    /** 反注册 */
    private void unRegister() {
        if (ShuttleLog.isPrintI()) {
            PLg.i(TAG, "unRegister");
        }
        try {
            if (mContext != null && mBroadcastReceiver != null) {
                mContext.unregisterReceiver(mBroadcastReceiver);
                mBroadcastReceiver = null;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * A null token removes every message and callback of this handler, which stops all four loops.
     * It then sets hasInit back to false.
     */
    public void stopRemind() {
        if (ShuttleLog.isPrintI()) {
            PLg.i(TAG, "stopRemind");
        }
        try {
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        hasInit = false;
    }

    /**
     * Returns 1 to 10 minutes in milliseconds; for example, if nextInt returns 3 then value is 4,
     * giving 240,000 ms. The 180,000 ms default is kept only if the try block throws.
     */
    private int getTimeValue() {
        int time = 180000;
        try {
            Random random = new Random();
            int value = random.nextInt(10) + 1;
            time = value * 60 * 1000;//1至10分钟
        } catch (Exception e) {
        }
        return time;
    }

    /**
     * With the defaults 4 and 60, draws of 2 and 30 give 7,200,000 + 1,800,000 = 9,000,000 ms,
     * that is 2.5 hours. Both config values must be positive, because Random.nextInt throws
     * IllegalArgumentException otherwise.
     */
    private long getRandomTimeIntervalMills() {
        int timesMax = CloudConfigWrapper.getConfigIntValue("sysplayer.proxy.pp2p.cache.top.randomhour", 4);
        int timesMin = CloudConfigWrapper.getConfigIntValue("sysplayer.proxy.pp2p.cache.top.randommin", 60);
        Random random = new Random(System.currentTimeMillis());
        int hour = random.nextInt(timesMax) * MILLS;
        int min = random.nextInt(timesMin) * 60 * 1000;
        // Both terms and the sum are computed in int and only widened to long when the result is
        // assigned.
        long result = hour + min;
        return result;
    }
}
