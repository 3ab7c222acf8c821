/*
 * create(names) adds one Measure per name in order, with no range set; null names give an empty
 * set.
 */
package com.alibaba.mtl.appmonitor.model;

/*
 * Stand-in for com.alibaba.mtl.appmonitor.model.MeasureSet from the AppMonitor analytics SDK, which is not
 * available here: a list of measures.
 */

import java.util.ArrayList;
import java.util.List;
import com.youku.ups.request.client.RequestClient;

public class MeasureSet {
    private final List<Measure> measures = new ArrayList<Measure>();

    public static MeasureSet create() {
        return new MeasureSet();
    }

    public static MeasureSet create(String[] names) {
        MeasureSet set = new MeasureSet();
        if (names != null) {
            for (String name : names) {
                set.addMeasure(name);
            }
        }
        return set;
    }

    public MeasureSet addMeasure(Measure measure) {
        measures.add(measure);
        return this;
    }

    public MeasureSet addMeasure(String name) {
        return addMeasure(new Measure(name));
    }
}
