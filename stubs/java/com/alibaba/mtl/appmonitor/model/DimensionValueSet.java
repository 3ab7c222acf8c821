package com.alibaba.mtl.appmonitor.model;

import java.util.Map;
import com.yunos.tv.player.error.IMediaError;

/*
 * Stand-in for com.alibaba.mtl.appmonitor.model.DimensionValueSet from an outside SDK that is not available here:
 * only the members this project calls, with plain behaviour.
 */
public class DimensionValueSet {
    public static DimensionValueSet fromStringMap(Map<String,String> map) {
        return null;
    }

    public static DimensionValueSet create() {
        return null;
    }

    public void setMap(Object obj) {
    }
}
