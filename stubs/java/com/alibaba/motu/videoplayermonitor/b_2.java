package com.alibaba.motu.videoplayermonitor;

/*
 * Stand-in for com.alibaba.motu.videoplayermonitor.b_2 from the motu video player monitor SDK, which is not available here (the
 * short name is the one the project's files use): a holder of the values it reports.
 */

import java.util.HashMap;
import java.util.Map;

public class b_2 {
    private final Map<String, Double> values = new HashMap<String, Double>();

    public Map<String, Double> a() {
        return values;
    }
}
