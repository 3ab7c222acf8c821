package com.ut.mini;

/*
 * Stand-in for com.ut.mini.UTAnalytics from the UT analytics SDK, which is not available here:
 * hands out in-memory trackers, one per app key.
 */

import java.util.HashMap;
import java.util.Map;

public class UTAnalytics {
    private static final UTAnalytics INSTANCE = new UTAnalytics();
    private final UTTracker defaultTracker = new UTTracker();
    private final Map<String, UTTracker> trackers = new HashMap<String, UTTracker>();

    public static UTAnalytics getInstance() {
        return INSTANCE;
    }

    public synchronized UTTracker getTrackerByAppkey(String appKey) {
        UTTracker tracker = trackers.get(appKey);
        if (tracker == null) {
            tracker = new UTTracker();
            trackers.put(appKey, tracker);
        }
        return tracker;
    }

    public UTTracker getDefaultTracker() {
        return defaultTracker;
    }
}
