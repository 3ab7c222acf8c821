package com.ut.mini;

/*
 * Stand-in for com.ut.mini.UTTracker from the UT analytics SDK, which is not available here: the
 * hits it is given are kept in memory instead of being uploaded.
 */

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UTTracker {
    private final List<Map<String, String>> sent = new ArrayList<Map<String, String>>();

    public synchronized void send(Map<String, String> hit) {
        if (hit != null) {
            sent.add(hit);
        }
    }

    public synchronized List<Map<String, String>> getSentHits() {
        return new ArrayList<Map<String, String>>(sent);
    }
}
