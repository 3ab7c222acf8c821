package com.alibaba.motu.videoplayermonitor;

import java.util.Map;

/*
 * Stand-in for com.alibaba.motu.videoplayermonitor.a_2 from an outside SDK that is not available here:
 * only the members this project calls, with plain behaviour.
 */
public class a_2 {
    public Map<String, String> a() {
        return null;
    }
}
