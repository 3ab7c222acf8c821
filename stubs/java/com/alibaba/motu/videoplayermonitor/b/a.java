package com.alibaba.motu.videoplayermonitor.b;

/*
 * Stand-in for com.alibaba.motu.videoplayermonitor.b.a from the motu video player monitor SDK, which is not available here (the
 * short name is the one the project's files use): a holder of the values it reports.
 */

import java.util.HashMap;
import java.util.Map;

public class a {
    private final Map<String, Double> values = new HashMap<String, Double>();
    public double a;
    public double b;
    public Map<String, Double> c;

    public Map<String, Double> a() {
        return values;
    }
}
