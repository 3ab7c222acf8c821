package com.alibaba.mtl.appmonitor.model;

/*
 * Stand-in for com.alibaba.mtl.appmonitor.model.DimensionSet from the AppMonitor analytics SDK, which is not
 * available here: a list of dimension names.
 */

import java.util.ArrayList;
import java.util.List;
import com.youku.ups.request.client.RequestClient;

public class DimensionSet {
    private final List<String> dimensions = new ArrayList<String>();

    public static DimensionSet create() {
        return new DimensionSet();
    }

    public static DimensionSet create(String... names) {
        DimensionSet set = new DimensionSet();
        if (names != null) {
            for (String name : names) {
                set.addDimension(name);
            }
        }
        return set;
    }

    public DimensionSet addDimension(String name) {
        dimensions.add(name);
        return this;
    }
}
