/*
 * Lazily builds two process-wide pools for playback work, a general executor and a scheduled
 * executor, the first time an execute, submit or schedule method finds its pool null, then
 * forwards tasks to them. The general executor comes from ThreadProviderProxy at MEDIA priority;
 * if that call throws, a local ThreadPoolExecutor is used instead. The scheduled pool is always
 * local. Both pools are sized from the CPU count in init and are not shut down anywhere here, so
 * they last for the process.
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

/**
 * 快速播放的线程池
 */
public class FastPlayThreadPool {

    private static final String TAG = "FPThreadPool";
    /**
     * Null until init runs; getThreadPoolExecutor returns it unchanged, so it yields null if no
     * execute, submit or schedule call has happened yet.
     */
    private static ExecutorService executorService;
    private static ScheduledThreadPoolExecutor scheduledThreadPoolExecutor;

    /**
     * Synchronized and re-checks executorService, so concurrent first callers create the pools
     * only once. The scheduled pool is created in the same pass, which is why the schedule methods
     * can test their own field and still call this.
     */
    private static synchronized void init(){
        if(executorService == null){
            final int core = Runtime.getRuntime().availableProcessors();
            if (ShuttleLog.isPrintD()) {
                PLg.i(TAG, "core maybe <0 which will cause crash in specific platform: " + core);
            }
            // The CPU count is clamped to at least 1 before sizing. With 4 CPUs, fixCore is 4,
            // corePoolSize is min(8, 8)=8 and maximumPoolSize is 4; 1 CPU gives 3, 6 and 3; 16
            // CPUs give 16, 8 and 8.
            final int cpuCore = core > 0 ? core : 1;
            // 此值为最小的核数
            final int fixCore = Math.max(3,cpuCore);
            // 此处如果核数过大
            final int corePoolSize = Math.min(8, fixCore * 2);
            // 取两者中较小的值
            final int maximumPoolSize = corePoolSize < fixCore ? corePoolSize : fixCore;
            if (ShuttleLog.isPrintD()) {
                PLg.i(TAG, "Start a ThreadPool with scale between " + maximumPoolSize + " -> " + corePoolSize + "and core: " + cpuCore);
            }
            try {
                // The provider is given maximumPoolSize, the smaller of the two figures, as its
                // size.
                executorService = ThreadProviderProxy.getProxy().newExecutorService("ThreadPool_FP", maximumPoolSize, ThreadProvider.Priority.MEDIA);
            } catch (Throwable e) {
                // In the fallback, maximumPoolSize is passed as the core size and corePoolSize as
                // the maximum. Threads above the core count end after 60 idle seconds, the queue
                // is unbounded, and tasks the executor rejects are dropped silently by
                // DiscardPolicy instead of throwing.
                executorService = new ThreadPoolExecutor(maximumPoolSize, corePoolSize, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new DefaultThreadFactory(), new ThreadPoolExecutor.DiscardPolicy());
            }
            // The scheduled pool keeps maximumPoolSize core threads and has its own
            // DefaultThreadFactory.
            scheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(maximumPoolSize, new DefaultThreadFactory());
        }
    }

    public static void execute(Runnable runnable){
        if(executorService == null){
            init();
        }
        executorService.execute(runnable);
    }

    public static Executor getThreadPoolExecutor(){
        return executorService;
    }

    public static Future<?> submit(Runnable runnable){
        if(executorService == null){
            init();
        }
        return executorService.submit(runnable);
    }

    public static <T> Future<T> submit(Callable<T> callable){
        if(executorService == null){
            init();
        }
        return executorService.submit(callable);
    }

    /**
     * One-shot delayed task; the returned Future yields the callable's result once it has run.
     */
    public static <T> Future<T> schedule( Callable<T> callable, long delay, TimeUnit timeUnit ){
        if(scheduledThreadPoolExecutor == null){
            init();
        }
        return scheduledThreadPoolExecutor.schedule(callable, delay, timeUnit);
    }
    public static ScheduledFuture<?> scheduleAtFixedRate(Runnable command,
                                                  long initialDelay,
                                                  long period,
                                                  TimeUnit unit){
        if(scheduledThreadPoolExecutor == null){
            init();
        }
        // Runs command every period after initialDelay until the returned future is cancelled or a
        // run throws.
        return scheduledThreadPoolExecutor.scheduleAtFixedRate(command, initialDelay, period, unit);
    }

    /**
     * 默认的线程工厂
     */
    public static class DefaultThreadFactory implements ThreadFactory {
        private final ThreadGroup group;
        /**
         * The counter belongs to each instance, so every factory takes number 1 and names its
         * threads ThreadPool_FP-1-t-1, ThreadPool_FP-1-t-2 and so on; the two pools built in init
         * can therefore hand out the same names.
         */
        private final AtomicInteger poolNumber = new AtomicInteger(1);
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;

        public DefaultThreadFactory() {
            // Threads join the security manager's thread group when one is installed, otherwise
            // the group of the thread that creates the factory.
            SecurityManager s = System.getSecurityManager();
            group = (s != null) ? s.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
            namePrefix = "ThreadPool_FP" + "-" +
                    poolNumber.getAndIncrement() +
                    "-t-";
        }

        public Thread newThread(Runnable r) {
            Thread t = new Thread(group, r,
                    namePrefix + threadNumber.getAndIncrement()
            );
            // A new thread inherits daemon status from its creator, so this forces every pool
            // thread to be non-daemon.
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            return t;
        }
    }
}
