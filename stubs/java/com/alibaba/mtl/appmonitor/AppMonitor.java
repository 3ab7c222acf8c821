package com.alibaba.mtl.appmonitor;

import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;

/*
 * Stand-in for com.alibaba.mtl.appmonitor.AppMonitor from an outside SDK that is not available here:
 * only the members this project calls, with plain behaviour.
 */
public class AppMonitor {
    public static void register(String str, String str2, MeasureSet measureSet, DimensionSet dimensionSet, boolean b) {
    }

    public static final Object Stat = null;
}
