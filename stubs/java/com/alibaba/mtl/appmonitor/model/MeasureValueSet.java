package com.alibaba.mtl.appmonitor.model;

/*
 * Stand-in for com.alibaba.mtl.appmonitor.model.MeasureValueSet from the AppMonitor analytics SDK, which is not
 * available here: measure values by name.
 */

import java.util.HashMap;
import java.util.Map;
import com.youku.ups.request.client.RequestClient;

public class MeasureValueSet {
    private final Map<String, Double> values = new HashMap<String, Double>();

    public static MeasureValueSet create() {
        return new MeasureValueSet();
    }

    public static MeasureValueSet create(Map<String, ?> map) {
        MeasureValueSet set = new MeasureValueSet();
        if (map != null) {
            for (Map.Entry<String, ?> e : map.entrySet()) {
                try {
                    set.values.put(e.getKey(), Double.valueOf(String.valueOf(e.getValue())));
                } catch (NumberFormatException ex) {
                    // a value that is no number is left out
                }
            }
        }
        return set;
    }
}
