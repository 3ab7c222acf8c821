package com.alibaba.mtl.appmonitor.model;

/*
 * Stand-in for com.alibaba.mtl.appmonitor.model.DimensionValueSet from the AppMonitor analytics SDK, which is not
 * available here: dimension values by name.
 */

import java.util.HashMap;
import java.util.Map;
import com.youku.ups.request.client.RequestClient;

public class DimensionValueSet {
    private final Map<String, String> values = new HashMap<String, String>();

    public static DimensionValueSet create() {
        return new DimensionValueSet();
    }

    public static DimensionValueSet fromStringMap(Map<String, String> map) {
        DimensionValueSet set = new DimensionValueSet();
        set.setMap(map);
        return set;
    }

    public DimensionValueSet setMap(Map<String, String> map) {
        if (map != null) {
            values.putAll(map);
        }
        return this;
    }
}
