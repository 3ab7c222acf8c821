/*
 * Runs download work on a shared executor and timed work on a separate
 * ScheduledThreadPoolExecutor, both built by init on the first execute, submit or schedule call.
 * The main executor comes from ThreadProviderProxy under the name TsDownload at MEDIA priority. If
 * that call throws, a local ThreadPoolExecutor is built instead. Callers check for null without a
 * lock and then enter the synchronized init, which creates both executors only while
 * executorService is still null.
 */
package com.calbetra.m3u8Proxy;

import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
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

public class TsThreadPool {
    private static ExecutorService executorService;

    private static final String TAG = "TsThreadPool";

    private static ScheduledThreadPoolExecutor scheduledThreadPoolExecutor;

    private static synchronized void init() {
        if(executorService == null) {
            int core = Runtime.getRuntime().availableProcessors();
            if(ShuttleLog.isPrintD())
            {
                PLg.i(TAG,"core maybe <0 which will cause crash in specific platform: "+core);
            }
            // A processor count of zero or less is treated as one.
            if (core <= 0) {
                core = 1;
            }
            // Examples: 4 CPUs give core 8 and max 16; 32 CPUs give core 32 and max min(20, 64) =
            // 20, so the check below lowers core to 20.
            int corePoolSize = Math.max(8, core);
            int maxPoolSize = Math.min(20, corePoolSize*2);
            if(maxPoolSize<corePoolSize) {
                corePoolSize=maxPoolSize;
            }
            if(ShuttleLog.isPrintI())
            {
                PLg.i(TAG,"Start a ThreadPool with scale between "+corePoolSize+" -> "+maxPoolSize+"and core: "+core);
            }
            try {
                executorService =ThreadProviderProxy.getProxy().newExecutorService("TsDownload", corePoolSize,
                        ThreadProvider.Priority.MEDIA);
            } catch (Throwable e) {
                // With an unbounded LinkedBlockingQueue, ThreadPoolExecutor queues tasks once core
                // threads are busy rather than adding threads toward the maximum; DiscardPolicy
                // drops a rejected task silently instead of throwing.
                executorService = new ThreadPoolExecutor(corePoolSize, maxPoolSize,
                        60L, TimeUnit.SECONDS,
                        new LinkedBlockingQueue<Runnable>(),
                        new DefaultThreadFactory(),
                        new ThreadPoolExecutor.DiscardPolicy());
            }
            // The scheduled pool uses the same core size and thread factory as the fallback
            // executor.
            scheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(corePoolSize, new DefaultThreadFactory());

        }
    }

    public static void execute(final Runnable r) {
        if(executorService == null) {
            init();
        }
        executorService.execute(r);
    }

    /**
     * Returns the field as it is, without calling init, so it is null before any execute, submit
     * or schedule call.
     */
    public static Executor getThreadPoolExecutor() {
        return executorService;
    }

    public static Future<?> submit(final Runnable runnable) {
        if(executorService == null) {
            init();
        }
        return executorService.submit(runnable);
    }

    public static <T> Future<T> submit(final Callable<T> runnable) {
        if(executorService == null) {
            init();
        }
        return executorService.submit(runnable);
    }

    public static <T> Future<T> schedule(final Callable<T> callable, long delay, TimeUnit unit) {
        if(scheduledThreadPoolExecutor == null) {
            init();
        }
        return scheduledThreadPoolExecutor.schedule(callable, delay, unit);
    }

    public static ScheduledFuture<?> scheduleAtFixedRate(final Runnable command,
                                                         long initialDelay,
                                                         long period,
                                                         TimeUnit unit) {
        if(scheduledThreadPoolExecutor == null) {
            init();
        }
        return scheduledThreadPoolExecutor.scheduleAtFixedRate(command, initialDelay, period, unit);

    }

    /**
     * Builds non-daemon threads named TsDownload-1-t-N; poolNumber is per instance, so every
     * factory uses pool number 1 and numbers its threads from 1.
     */
    public static class DefaultThreadFactory implements ThreadFactory {
        private final AtomicInteger poolNumber = new AtomicInteger(1);
        private final ThreadGroup group;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;

        public DefaultThreadFactory() {
            SecurityManager securityManager = System.getSecurityManager();
            // Threads join the SecurityManager's group when one is installed, otherwise the group
            // of the thread that constructs the factory.
            group = securityManager != null ? securityManager.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
            namePrefix = "TsDownload-" +
                    poolNumber.getAndIncrement() +
                    "-t-";
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(group, r,
                    namePrefix + threadNumber.getAndIncrement());
            // A new Thread inherits daemon status from the thread creating it; this forces it off
            // so pool threads behave like ordinary threads.
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            return t;
        }
    }
}
