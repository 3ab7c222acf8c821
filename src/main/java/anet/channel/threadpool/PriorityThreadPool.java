/*
 * A fixed-size executor whose work queue is a PriorityBlockingQueue, so waiting tasks are taken in
 * priority order rather than arrival order. Each submit call is wrapped by newTaskFor in a
 * PriorityFutureTask. That wrapper is Comparable, as the queue requires, and ranks itself by the
 * compareTo of the task it wraps.
 */
package anet.channel.threadpool;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class PriorityThreadPool extends ThreadPoolExecutor {

    public PriorityThreadPool(int poolSize, ThreadFactory threadFactory) {
        // Core and maximum sizes are equal and the queue is unbounded, so the pool never grows
        // past poolSize. The 60-second keep-alive only takes effect if core thread timeout is
        // enabled.
        super(poolSize, poolSize, 60, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>(), threadFactory);
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
        return new PriorityFutureTask<T>(runnable, value);
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
        return new PriorityFutureTask<T>(callable);
    }


    class PriorityFutureTask<V> extends FutureTask<V> implements Comparable {

        private Object task;

        public PriorityFutureTask(Callable<V> callable) {
            super(callable);
            task = callable;
        }

        public PriorityFutureTask(Runnable runnable, V result) {
            super(runnable, result);
            task = runnable;
        }

        @Override
        public int compareTo(Object o) {
            return comparePriority((PriorityFutureTask<V>) o);
        }

        public int comparePriority(PriorityFutureTask<V> other) {
            int result = 0;
            if (this == other) {
                result = 0;
            } else if (other == null) {
                // A null other makes this task sort before it.
                result = -1;
            } else if (task != null && other.task != null && task.getClass().equals(other.task.getClass())) {
                if (task instanceof Comparable)
                    result = ((Comparable) task).compareTo((other.task));
                else {
                    result = 0;
                }
            } else {
                result = 0;
            }
            return result;
        }
    }
}
