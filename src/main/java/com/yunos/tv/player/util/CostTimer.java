/*
 * Measures how much time passes between logging calls, using SystemClock.uptimeMillis, which does
 * not advance during deep sleep.
 */
package com.yunos.tv.player.util;

import android.os.SystemClock;

import com.yunos.tv.player.log.SLog;

/**
 * 计算两次调用logElapsed的时间差
 *
 */
public class CostTimer {

    /** 记录上次调用 logElapsed 方法的毫秒数 */
    private long lastTimeMillis = SystemClock.uptimeMillis();

    /**
     * Shared instance, created lazily without synchronization.
     */
    private static CostTimer sInstance = null;

    public static CostTimer getInstance() {
        if (sInstance == null) {
            sInstance = new CostTimer();
        }
        return sInstance;
    }

    /**
     * 计算上次调用logElapsed 到现在的时间差
     *
     * @param msg
     */
    public CostTimer logElapsed(String msg) {
        SLog.i("CostTimeUtil", msg + " cost time: "
                + (SystemClock.uptimeMillis() - lastTimeMillis));
        // The clock is read again after logging, so the next interval starts after the log call.
        lastTimeMillis = SystemClock.uptimeMillis();
        return this;
    }

    /**
     * Starts a new interval without logging; a fresh instance's interval starts at construction.
     */
    public CostTimer reset() {
        lastTimeMillis = SystemClock.uptimeMillis();
        return this;
    }
}
