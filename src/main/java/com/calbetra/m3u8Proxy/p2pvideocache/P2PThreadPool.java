/*
 * Shared thread pools for the P2P cache: one general executor and one scheduler, both created on
 * first use by init. The general executor comes from the platform thread provider, or is a local
 * ThreadPoolExecutor if that call throws. Locally built threads are MyThread instances, made by
 * DefaultThreadFactory, that lower their own OS priority before running their task.
 */
package com.calbetra.m3u8Proxy.p2pvideocache;

import android.os.Process;

import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.m3u8Proxy.ProxyInnerConfig;
import com.calbetra.ottsdkwrapper.PLg;
import com.youku.android.mws.provider.threadpool.ThreadProvider;
import com.youku.android.mws.provider.threadpool.ThreadProviderProxy;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class P2PThreadPool {
    private static ExecutorService executorService;

    private static ScheduledThreadPoolExecutor scheduledThreadPoolExecutor;

    private static final String TAG = "ThreadPool";

    /**
     * Synchronized and guarded by a null check, so the pools are built once. Both fields are
     * assigned together, which lets each public method test only the field it uses.
     */
    private synchronized static void init() {
        if (executorService == null) {
            int core = Runtime.getRuntime().availableProcessors();
            if (ProxyInnerConfig.isP2pDebug()) {
                if (ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "core maybe <0 which will cause crash in specific platform: " + core);
                }
            }
            if (core <= 0) {
                core = 1;
            }

            // At least 8 threads, with a ceiling of 20. For example, 4 cores gives scale 8 and max
            // 16, 16 cores gives 16 and 20, and 32 cores gives max 20, so scale is cut down to 20.
            int scale = Math.max(8, core);
            int max = Math.min(20, scale * 2);
            if (max < scale) {
                scale = max;
            }
            if (ProxyInnerConfig.isP2pDebug()) {
                if (ShuttleLog.isPrintI()) {
                    PLg.i(TAG, "Start a ThreadPool with scale between " + scale + " -> " + max + "and core: " + core);
                }
            }
            try {
                executorService = ThreadProviderProxy.getProxy()
                        .newExecutorService("TP_S", scale, ThreadProvider.Priority.LOW);
            } catch (Throwable ex) {
                // Because the queue is unbounded, this pool stays at scale threads and max is
                // never reached. DiscardPolicy silently drops any task that is rejected.
                executorService = new ThreadPoolExecutor(scale, max,
                        60L, TimeUnit.SECONDS,
                        new LinkedBlockingQueue<Runnable>(),
                        new DefaultThreadFactory(),
                        new ThreadPoolExecutor.DiscardPolicy());
            }
            // Always built locally with scale core threads, whichever general executor was chosen.
            scheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(scale, new DefaultThreadFactory());
        }
    }

    /**
     * Unlike submit, any failure here, including during init, is printed and swallowed.
     */
    public static void execute(Runnable r) {
        try {
            if (executorService == null) {
                init();
            }
            executorService.execute(r);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Returns null until another method of this class has triggered init.
     */
    public static Executor getThreadPoolExecutor() {
        return executorService;
    }

    public static Future<?> submit(Runnable task) {
        if (executorService == null) {
            init();
        }
        return executorService.submit(task);
    }

    public static <T> Future<T> submit(Callable<T> task) {
        if (executorService == null) {
            init();
        }
        return executorService.submit(task);
    }

    public static <T> Future<T> schedule(Callable<T> task, long delay, TimeUnit unit) {
        if (scheduledThreadPoolExecutor == null) {
            init();
        }
        return scheduledThreadPoolExecutor.schedule(task, delay, unit);
    }

    public static ScheduledFuture<?> scheduleAtFixedRate(Runnable command, long initialDelay, long period, TimeUnit unit) {
        if (scheduledThreadPoolExecutor == null) {
            init();
        }
        return scheduledThreadPoolExecutor.scheduleAtFixedRate(command, initialDelay, period, unit);
    }

    /**
     * Reads mOSPriority when the thread starts running, so setOSPriority must be called before
     * start to have any effect.
     */
    public static class MyThread extends Thread {

        private int mOSPriority = Process.THREAD_PRIORITY_BACKGROUND;

        public MyThread(ThreadGroup group, Runnable r, String name) {
            super(group, r, name);
        }

        public void setOSPriority(int priority) {
            mOSPriority = priority;
        }

        @Override
        public void run() {
            try {
                // A failure to set the priority is printed, and the task still runs at the
                // inherited priority.
                Process.setThreadPriority(mOSPriority);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (Throwable th) {
                th.printStackTrace();
            }

            super.run();
        }
    }

    public static class DefaultThreadFactory implements ThreadFactory {
        private final ThreadGroup group;
        private final String namePrefix;

        /**
         * This counter belongs to each factory instance, so every factory uses the prefix
         * "TP_S-1-t-". Thread names such as "TP_S-1-t-1" can therefore repeat between the fallback
         * pool and the scheduler.
         */
        private final AtomicInteger poolNumber = new AtomicInteger(1);
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        public DefaultThreadFactory() {
            SecurityManager s = System.getSecurityManager();
            group = (s != null) ? s.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
            namePrefix = "TP_S" +
                    "-" + poolNumber.getAndIncrement() +
                    "-t-";
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new MyThread(group, r,
                    namePrefix + threadNumber.getAndIncrement());
            // A new thread inherits daemon status from the thread that creates it, so this forces
            // pool threads to be non-daemon.
            if (t.isDaemon())
                t.setDaemon(false);
            return t;
        }
    }
}
