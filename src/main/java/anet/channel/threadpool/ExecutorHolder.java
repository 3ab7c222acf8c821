/*
 * Holds two executors built on first use, sized 6 and 2, whose threads come from
 * NamedThreadFactory with names numbered per pool and a priority just below normal.
 */
package anet.channel.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The pools that PriorityTask hands its work to: the main pool for priorities 0 to 6 and an
 * overflow pool for the rest.
 */
class ExecutorHolder {
    private static final int POOL_SIZE = 6;
    private static final int OVERFLOW_POOL_SIZE = 2;

    /**
     * The JVM initializes this nested class, and so builds both pools, only when getPool or
     * getOverflowPool first touches it, once and thread-safely.
     */
    private static class Holder {
        static final ExecutorService POOL = new PriorityThreadPool(POOL_SIZE, new NamedThreadFactory("AWCN Worker"));
        static final ExecutorService OVERFLOW_POOL =
                new PriorityThreadPool(OVERFLOW_POOL_SIZE, new NamedThreadFactory("AWCN Overflow"));
    }

    static ExecutorService getPool() {
        return Holder.POOL;
    }

    static ExecutorService getOverflowPool() {
        return Holder.OVERFLOW_POOL;
    }

    static class NamedThreadFactory implements ThreadFactory {
        private final String name;
        private final AtomicInteger count = new AtomicInteger(0);

        NamedThreadFactory(String name) {
            this.name = name;
        }

        @Override
        public Thread newThread(Runnable r) {
            // The atomic counter keeps names distinct under concurrent calls and starts at 1:
            // "AWCN Worker1", then "AWCN Worker2".
            Thread t = new Thread(r, name + count.incrementAndGet());
            t.setPriority(Thread.NORM_PRIORITY - 1);
            return t;
        }
    }
}
