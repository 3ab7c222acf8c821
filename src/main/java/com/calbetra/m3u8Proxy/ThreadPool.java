package com.calbetra.m3u8Proxy;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The proxy's pool for short background jobs (config, logs, reports), apart from the ts download
 * pool.
 */
public class ThreadPool {
    private static ExecutorService executorService;
    private static ScheduledThreadPoolExecutor scheduledThreadPoolExecutor;

    private static synchronized void init() {
        if (executorService == null) {
            executorService = Executors.newCachedThreadPool(new TsThreadPool.DefaultThreadFactory());
            scheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(2, new TsThreadPool.DefaultThreadFactory());
        }
    }

    public static void execute(final Runnable r) {
        if (executorService == null) {
            init();
        }
        executorService.execute(r);
    }

    public static ScheduledFuture<?> schedule(final Runnable r, long delay, TimeUnit unit) {
        if (scheduledThreadPoolExecutor == null) {
            init();
        }
        return scheduledThreadPoolExecutor.schedule(r, delay, unit);
    }

    public static <T> ScheduledFuture<T> schedule(final Callable<T> callable, long delay, TimeUnit unit) {
        if (scheduledThreadPoolExecutor == null) {
            init();
        }
        return scheduledThreadPoolExecutor.schedule(callable, delay, unit);
    }
}
