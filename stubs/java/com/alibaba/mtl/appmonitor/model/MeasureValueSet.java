package com.alibaba.mtl.appmonitor.model;

import java.util.Map;
import com.yunos.tv.player.error.IMediaError;

/*
 * Stand-in for com.alibaba.mtl.appmonitor.model.MeasureValueSet from an outside SDK that is not available here:
 * only the members this project calls, with plain behaviour.
 */
public class MeasureValueSet {
    public static MeasureValueSet create(Map<String,Double> map) {
        return null;
    }
}
