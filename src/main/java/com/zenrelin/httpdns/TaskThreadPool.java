package com.zenrelin.httpdns;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs DNS requests one at a time off the caller's thread.
 */
public class TaskThreadPool {
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> new Thread(r, "httpdns"));

    public void addTaskToPool(final ThreadType type) {
        executor.execute(() -> HttpDnsTools.sendRequest(type));
    }
}
