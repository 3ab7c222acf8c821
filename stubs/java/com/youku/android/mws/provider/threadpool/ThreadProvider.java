// Stand-in for the youku mws provider SDK's com.youku.android.mws.provider.threadpool.ThreadProvider
// (the SDK is not here): hands out plain fixed-size executors.
package com.youku.android.mws.provider.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadProvider {

    public enum Priority {
        LOW, MEDIA, HIGH
    }

    public ExecutorService newExecutorService(String name, int poolSize, Priority priority) {
        return Executors.newFixedThreadPool(Math.max(1, poolSize), r -> new Thread(r, name));
    }
}
