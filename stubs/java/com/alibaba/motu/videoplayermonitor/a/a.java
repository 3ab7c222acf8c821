package com.alibaba.motu.videoplayermonitor.a;

/*
 * Stand-in for com.alibaba.motu.videoplayermonitor.a.a from the motu video player monitor SDK, which is not available here (the
 * short name is the one the project's files use): a holder of the values it reports.
 */

import java.util.HashMap;
import java.util.Map;

public class a {
    private final Map<String, String> values = new HashMap<String, String>();

    public Map<String, String> a() {
        return values;
    }
}
