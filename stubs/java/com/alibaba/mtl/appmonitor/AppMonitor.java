package com.alibaba.mtl.appmonitor;

/*
 * Stand-in for com.alibaba.mtl.appmonitor.AppMonitor from the AppMonitor analytics SDK, which is not
 * available here: registrations and commits are accepted and dropped.
 */

import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

public class AppMonitor {
    public static void register(String module, String monitorPoint, MeasureSet measures, DimensionSet dimensions,
                                boolean isCommitDetail) {
    }

    public static class Stat {
        public static void commit(String module, String monitorPoint, DimensionValueSet dimensionValues,
                                  MeasureValueSet measureValues) {
        }
    }
}
