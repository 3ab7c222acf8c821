package com.calbetra.m3u8Proxy;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Delivers the proxy's reports to listeners one after another on a thread of their own, so a slow
 * listener never holds up a download.
 */
public class UserTrackThread {
    private static final UserTrackThread sInstance = new UserTrackThread();
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(r -> new Thread(r, "UserTrackThread"));

    public static UserTrackThread getIntance() {
        return sInstance;
    }

    public void commit(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}
