package com.alibaba.mtl.appmonitor.model;

import java.util.HashMap;
import java.util.Map;
import com.youku.ups.request.client.RequestClient;

/*
 * Stand-in for com.alibaba.mtl.appmonitor.model.MeasureValueSet from the AppMonitor analytics SDK, which is not
 * available here: measure values by name.
 */
public class MeasureValueSet {
    private final Map<String, Double> values = new HashMap<String, Double>();

    public static MeasureValueSet create() {
        return new MeasureValueSet();
    }

    public static MeasureValueSet create(Map<String, Double> map) {
        MeasureValueSet set = new MeasureValueSet();
        if (map != null) {
            set.values.putAll(map);
        }
        return set;
    }
}
