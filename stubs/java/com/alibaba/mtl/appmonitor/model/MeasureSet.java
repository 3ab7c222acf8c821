package com.alibaba.mtl.appmonitor.model;

/*
 * Stand-in for com.alibaba.mtl.appmonitor.model.MeasureSet from an outside SDK that is not available here:
 * only the members this project calls, with plain behaviour.
 */
public class MeasureSet {
    public static Object create() {
        return null;
    }
    public Object addMeasure(Measure measure) {
        return null;
    }
    public static Object create(String[] strings) {
        return null;
    }
}
