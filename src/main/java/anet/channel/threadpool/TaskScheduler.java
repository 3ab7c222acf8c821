/*
 * Uses one shared scheduler thread, named by ExecutorHolder's factory, so delayed tasks run one at
 * a time; the returned future can cancel a task before it runs.
 */
package anet.channel.threadpool;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs a task once after a delay.
 */
class TaskScheduler {
    private static final ScheduledThreadPoolExecutor SCHEDULER =
            new ScheduledThreadPoolExecutor(1, new ExecutorHolder.NamedThreadFactory("AWCN Scheduler"));

    static ScheduledFuture<?> schedule(Runnable task, long delay, TimeUnit unit) {
        return SCHEDULER.schedule(task, delay, unit);
    }
}
