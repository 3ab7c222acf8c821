/*
 * Eager singleton that records each named step's time since the last reset, kept in first-put
 * order. A repeated step name overwrites its time but keeps its original place in the map.
 */
package com.yunos.tv.player.perf;

import android.os.SystemClock;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Records when named steps happen, in ms since the last reset.
 */
public class PerformanceTracer {
    private static final PerformanceTracer INSTANCE = new PerformanceTracer();
    private final Map<String, Long> mSteps = new LinkedHashMap<String, Long>();
    /**
     * Starts at class load, so steps traced before any reset are measured from that moment.
     */
    private long mStart = SystemClock.elapsedRealtime();

    public static PerformanceTracer getInstance() {
        return INSTANCE;
    }

    public synchronized PerformanceTracer reset() {
        mSteps.clear();
        mStart = SystemClock.elapsedRealtime();
        return this;
    }

    public synchronized PerformanceTracer trace(String step) {
        // For example, with a reset at 1000 and a trace at 1250, the stored value is 250.
        mSteps.put(step, SystemClock.elapsedRealtime() - mStart);
        return this;
    }
}
