package com.alibaba.motu.videoplayermonitor.model;

/*
 * Stand-in for com.alibaba.motu.videoplayermonitor.model.c from the motu video player monitor SDK, which is not available here (the
 * short name is the one the project's files use): a holder of the values it reports.
 */

import java.util.HashMap;
import java.util.Map;

public class c {
    private final Map<String, String> values = new HashMap<String, String>();
    public MotuMediaType i;
    public String j;
    public String k;
    public String l;
    public Map<String, String> m;

    public Map<String, String> c() {
        return values;
    }
}
