// Stand-in for the YunOS TV common library's com.yunos.tv.common.common.SplitTimer (the library is
// not here): records named steps of a task with their times and logs them.
package com.yunos.tv.common.common;

import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SplitTimer {
    private final String tag;
    private final String label;
    private final List<String> splits = new ArrayList<String>();
    private final List<Long> times = new ArrayList<Long>();

    public SplitTimer(String tag, String label) {
        this.tag = tag;
        this.label = label;
        reset();
    }

    public synchronized void reset() {
        splits.clear();
        times.clear();
        addSplit(null);
    }

    public synchronized void addSplit(String splitLabel) {
        splits.add(splitLabel);
        times.add(SystemClock.elapsedRealtime());
    }

    public synchronized void dumpToLog() {
        Log.d(tag, label + ": begin");
        long first = times.get(0);
        long prev = first;
        for (int i = 1; i < times.size(); i++) {
            long now = times.get(i);
            Log.d(tag, label + ":      " + (now - prev) + " ms, " + splits.get(i));
            prev = now;
        }
        Log.d(tag, label + ": end, " + (prev - first) + " ms");
    }
}
