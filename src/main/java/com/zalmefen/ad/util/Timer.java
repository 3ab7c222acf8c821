/*
 * Declares only a log tag and a callback interface for timer steps and completion.
 */
package com.zalmefen.ad.util;

/**
 * 计时器
 */
public class Timer {
    private static String TAG = "XYDTimer";

    public interface EventHandler {
        void onTimer(int elapsedStep);

        void onTimerComplete();
    }
}
