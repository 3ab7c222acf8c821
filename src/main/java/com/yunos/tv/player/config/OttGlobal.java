/*
 * Holds process-wide player state: network timeouts, a release flag and a release-timeout counter
 * guarded by one lock, a lazily started background handler thread for tasks and a main-thread
 * handler. Release callbacks go to the listener held by OTTPlayer, and repeated release timeouts
 * can end the process.
 */
package com.yunos.tv.player.config;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.tools.SystemProUtils;
import com.yunos.tv.player.ut.UtManager;

public class OttGlobal {
    public static int connectTimeout = 8000;
    public static int readTimeout = 30000;

    public static final int RETRY_INIT_PLAYER_INTERVAL = 100;
    public static boolean initFlag = false;

    private static Handler executorHandler;
    private static Handler mainHandler;
    private static HandlerThread executorThread;
    private static boolean releasing = false;
    /**
     * Guards releasing and releaseTimeoutTimes so the flag and the counter are read and changed
     * under one monitor.
     */
    private static Object lock = new Object();
    private static int releaseTimeoutTimes = 0; // 异步释放超时总次数

    public static void setReleasing(boolean releasing) {
        synchronized (lock) {
            OttGlobal.releasing = releasing;
        }
    }

    public static boolean isReleasing() {
        synchronized (lock) {
            return releasing;
        }
    }

    /**
     * Calls the start callback on the caller's thread, unlike notifyReleaseEnd; a listener
     * exception is printed and not rethrown.
     */
    public static void notifyReleaseStart() {
        SLog.d("OttGlobal", "notifyReleaseStart");
        try {
            if (OTTPlayer.getAsyncReleaseListener() != null) {
                OTTPlayer.getAsyncReleaseListener().onReleaseStart();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (OTTPlayer.getAsyncReleaseListener() == null) {
            SLog.d("OttGlobal", "notifyReleaseStart listener is null");
        }
    }

    public static void notifyReleaseEnd() {
        SLog.d("OttGlobal", "notifyReleaseEnd");
        if (OTTPlayer.getAsyncReleaseListener() != null) {
            // The end callback is posted to the main thread, and the listener is fetched again
            // there because it may have changed before the task runs.
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (OTTPlayer.getAsyncReleaseListener() != null) {
                            OTTPlayer.getAsyncReleaseListener().onReleaseEnd();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } else {
            SLog.d("OttGlobal", "notifyReleaseEnd listener is null");
        }
    }

    /**
     * The first call starts one HandlerThread; later tasks queue on its looper and run one at a
     * time in post order.
     */
    public static void runAsync(Runnable task) {
        if (executorHandler == null) {
            executorThread = new HandlerThread("OttAsyncExecutor");
            executorThread.start();
            executorHandler = new Handler(executorThread.getLooper());
        }
        executorHandler.post(task);
    }


    public static void runOnMainThread (Runnable task) {
        if (mainHandler == null) {
            // Needs OTTPlayer's app context to be set before the first call.
            mainHandler = new Handler(OTTPlayer.getAppContext().getMainLooper());
        }
        mainHandler.post(task);
    }

    /**
     * 记录异步释放超时次数，达到阈值（默认5次，可由系统属性配置）就kill自己
     */
    public static void onReleaseTimeout() {
        SLog.d("OttGlobal", "onReleaseTimeout mReleaseTimeoutTimes=" + releaseTimeoutTimes);
        synchronized (lock) {
            /* 累计超时次数，并发送 UT 记录问题  */
            releaseTimeoutTimes++;
            int value = 5;
            UtManager.getInstance().sendReleaseTimeout(releaseTimeoutTimes);

            // If the property value does not parse as an int, value keeps the default of 5.
            String compatibleResult = SystemProUtils.getComplianceSystemProperties("ottsdk_release_timout_times", "5");
            try {
                value = Integer.parseInt(compatibleResult);
            } catch (Exception ignore) {

            }

            // For example, with the property set to 3, the third timeout since the last
            // onReleaseReset kills the process.
            if (releaseTimeoutTimes >= value) {
                SLog.d("OttGlobal", "onReleaseTimeout kill self");
                Process.killProcess(Process.myPid());
            }
        }
    }

    public static void onReleaseReset() {
        SLog.d("OttGlobal", "onReleaseReset");
        synchronized (lock) {
            releaseTimeoutTimes = 0;
        }
    }
}
