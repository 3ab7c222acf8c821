/*
 * Keeps the screen on during playback through one shared wake lock. The constructor creates a
 * bright-screen lock that also wakes the device and keeps the screen lit briefly after release.
 * setScreenAlwaysOn acquires or releases it, and if creating the lock fails the field stays null
 * and every later call does nothing.
 */
package com.yunos.tv.player.manager;

import android.content.Context;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;

import com.yunos.tv.player.config.OttSystemConfig;
import com.yunos.tv.player.log.SLog;

public class ScreenWakeManager {

    public static final String TAG = "ScreenWakeManager";
    private static ScreenWakeManager instance;
    private WakeLock wakeLock;

    public static ScreenWakeManager getInstance(){
        if (instance == null) {
            instance = new ScreenWakeManager();
        }
        return instance;
    }

    private ScreenWakeManager(){
        try {
            PowerManager powerManager = (PowerManager) OttSystemConfig.getApplication().getSystemService(Context.POWER_SERVICE);
            this.wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, this.getClass().getSimpleName());
        } catch (Exception e) {
            SLog.w(TAG, "get wakelock error!");
            e.printStackTrace();
        }
    }

    void acquireWakeLock(){
        try {
            // The isHeld checks keep acquire and release paired, so repeated calls with the same
            // value change nothing; exceptions from the lock are dropped.
            if (wakeLock != null && !wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        } catch (Exception e) {
        }
    }

    void releaseWakeLock(){
        try {
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 开关屏幕常亮
     *
     * @param bScreenAlwaysOn true 不自动锁屏, false　自动锁屏
     */
    public void setScreenAlwaysOn(boolean bScreenAlwaysOn) {
        SLog.d(TAG, "setScreenAlwaysOn " + bScreenAlwaysOn + ",  mWakeLock.isHeld():" + (wakeLock != null && wakeLock.isHeld()));
        if (bScreenAlwaysOn) {
            acquireWakeLock();
        } else {
            releaseWakeLock();
        }
    }
}
