/*
 * Provides two separate timing schemes for playback steps. startTimeline and logTimeline are
 * always active: they use wall-clock time and the shared lastStepMillis, and they log through
 * SLog. The second scheme runs only when enabled is true. It uses uptime, and callers are meant to
 * call reset, then stepBegin/stepEnd pairs keyed by id, then dump, which logs the accumulated
 * report and clears the state.
 */
package com.yunos.tv.player.log;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;

/**
 * 播放时间线工具类
 */
public class TimeLogTools {
    /**
     * 是否记录各步骤耗时
     */
    public static boolean enabled = false;
    /**
     * Stays -1 until startTimeline runs, so a logTimeline call before that reports a cost of the
     * current time plus one.
     */
    private static long lastStepMillis = -1;
    public static void startTimeline(String startStep) {
        lastStepMillis = System.currentTimeMillis();
        SLog.i("TimeMileStone", "step:" + startStep + ",cost:0,,start:" + lastStepMillis
                + ",end:" + lastStepMillis);
    }

    /**
     * Never updates lastStepMillis, so each cost is measured from the start call; a start at 1000
     * and steps at 1200 and 1500 report 200 and 500.
     */
    public static void logTimeline(String currStep) {
        long curMillis = System.currentTimeMillis();
        long costMillis = curMillis - lastStepMillis;
        // Any step name containing "pre" is logged without cost or timestamps.
        if (currStep.contains("pre")) {
            SLog.i("TimeMileStone", "step:" + currStep);
        } else {
            SLog.i("TimeMileStone", "step:" + currStep + ",cost:" + costMillis
                    + ",start:" + lastStepMillis + ",end:" + curMillis);
        }
    }

    private static final String TAG = "TimeLogTools";
    /**
     * Maps a step id to its uptime start; a repeated stepBegin with the same id overwrites the
     * earlier start.
     */
    static HashMap<String, Long> stepStarts;
    static StringBuilder report;

    public static void reset() {
        if (!enabled)
            return;
        if (null == stepStarts) {
            stepStarts = new HashMap<String, Long>();
        } else {
            stepStarts.clear();
        }
        report = new StringBuilder();
    }

    public static void stepBegin(String id) {
        if (!enabled)
            return;
        Log.d(TAG, "stepBegin " + id);
        if (null == stepStarts) {
            Log.e(TAG, "stepBegin reset first");
            // stepBegin recovers from a missing reset by creating the map and report itself, while
            // stepEnd only logs an error.
            reset();
        }
        stepStarts.put(id, SystemClock.uptimeMillis());
    }

    public static void stepEnd(String id) {
        if (!enabled)
            return;
        Log.d(TAG, "stepEnd " + id);
        if (null == stepStarts) {
            Log.e(TAG, "stepEnd pls reset first");
            return;
        }
        // An id that never began is reported and skipped; the entry is not removed, so ending the
        // same id twice appends two lines.
        if (!stepStarts.containsKey(id)) {
            Log.e(TAG, "step not begin:" + id);
            return;
        }
        long stepStart = stepStarts.get(id);
        long stepEnd = SystemClock.uptimeMillis();
        // Appends one line per step, so a start of 1000 and an end of 1250 give "id cost:250
        // start:1000 end:1250".
        report.append("\n")
            .append(id)
            .append(" cost:")
            .append(stepEnd - stepStart)
            .append(" start:")
            .append(stepStart)
            .append(" end:")
            .append(stepEnd);
    }

    public static void dump() {
        if (!enabled)
            return;
        if (null != report) {
            Log.i(TAG, "play_session_time:" + report.toString());
            // Clearing both fields means a later stepEnd is ignored until stepBegin or reset
            // recreates the state.
            stepStarts = null;
            report = null;
        } else {
            Log.d(TAG, "dump pls reset first");
        }
    }
}
