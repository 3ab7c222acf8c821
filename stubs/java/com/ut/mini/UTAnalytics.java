package com.ut.mini;

/*
 * Stand-in for com.ut.mini.UTAnalytics from an outside SDK that is not available here:
 * only the members this project calls, with plain behaviour.
 */
public class UTAnalytics {
    public static UTAnalytics getInstance() {
        return null;
    }

    public Object getTrackerByAppkey(String str) {
        return null;
    }

    public Object getDefaultTracker() {
        return null;
    }
}
