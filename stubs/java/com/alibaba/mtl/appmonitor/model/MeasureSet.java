package com.alibaba.mtl.appmonitor.model;

import com.yunos.tv.player.error.IMediaError;

/*
 * Stand-in for com.alibaba.mtl.appmonitor.model.MeasureSet from an outside SDK that is not available here:
 * only the members this project calls, with plain behaviour.
 */
public class MeasureSet {
    public static MeasureSet create() {
        return null;
    }

    public void addMeasure(Measure measure) {
    }

    public static MeasureSet create(String[] strings) {
        return null;
    }
}
