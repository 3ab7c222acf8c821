/*
 * Wraps a Runnable with a priority so that a scheduler can order it and then hand it to one of two
 * executors. run() submits the wrapped task to the main pool for priorities up to 6 and to the
 * overflow pool above 6. When a submission is rejected, run() raises the priority and reschedules
 * this same object. As a Future it supports only cancellation: cancelled is checked before
 * submission, and future holds the executor's handle once the task is submitted.
 */
package anet.channel.threadpool;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

class PriorityTask implements Comparable, Runnable, Future {

    Runnable task = null;
    int priority = 0;
    long createTime = System.currentTimeMillis();
    volatile boolean cancelled = false;
    volatile Future<?> future = null;

    public PriorityTask(Runnable task, int priority) {
        this.task = task;
        // Negative priorities are clamped to 0, which is the earliest place in the ordering.
        this.priority = priority < 0 ? 0 : priority;
        createTime = System.currentTimeMillis();
    }

    public int comparePriority(PriorityTask other) {
        // A lower priority number sorts first. On a tie the later-created task sorts first: if
        // this was made at 1000 ms and other at 1200 ms, the result is 200, which places this
        // after other.
        return this.priority != other.priority ? this.priority - other.priority : (int) (other.createTime - this.createTime);
    }

    @Override
    public void run() {
        try {
            if (!cancelled) {
                if (this.priority <= 6) {
                    future = ExecutorHolder.getPool().submit(task);
                } else {
                    future = ExecutorHolder.getOverflowPool().submit(task);
                }
            }
        } catch (RejectedExecutionException e) {
            priority = priority + 1;// pool rejected the task: lower its priority and retry after a delay
            // Priority 3 rejected becomes 4 and waits 2500 ms. Once the priority passes 6, the
            // retry goes to the overflow pool instead.
            TaskScheduler.schedule(this, (priority + 1) * 500, TimeUnit.MILLISECONDS);
        }
    }

    @Override
    public int compareTo(Object o) {
        return this.comparePriority((PriorityTask) o);
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        // Before submission there is no future, so cancel only sets the flag and reports success;
        // run then skips submitting.
        return future != null ? future.cancel(mayInterruptIfRunning) : true;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public boolean isDone() {
        return false;
    }

    @Override
    public Object get() throws InterruptedException, ExecutionException {
        throw new RuntimeException("NOT SUPPORT!");
    }

    @Override
    public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        throw new RuntimeException("NOT SUPPORT!");
    }
}
