package com.yunos.tv.player.perf;

public class PerformanceTracer {
    public static PerformanceTracer getInstance() {
        return null;
    }

    public Object reset() {
        return null;
    }
}
