/*
 * Lazily builds one shared thread pool and lets callers shut it down, after which the next request
 * builds a new one.
 */
package com.youku.aliplayercommon.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 对外提供统一管理的 ThreadPoolExecutor。
 */
public class ExecutorManager {

    public static ThreadPoolExecutor executor = null;

    public static ThreadPoolExecutor getExecutor() {
        if (executor == null) {
            synchronized (ExecutorManager.class) {
                if (executor == null) {
                    // Core 3, max 6, 10-second keep-alive; because the LinkedBlockingQueue is
                    // unbounded, extra tasks wait in the queue and the pool never grows beyond
                    // three threads.
                    executor = new ThreadPoolExecutor(3, 6, 10, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable r) {
                            // Thread names end with the task's hash code.
                            return new Thread(r, "aliplayer_" + r.hashCode());
                        }
                    });
                }
            }
        }
        return executor;
    }

    /**
     * 关闭线程池并释放引用
     */
    public static void shutdownExecutor() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }
}
