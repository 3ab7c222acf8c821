/*
 * Tracks a task's state in an atomic value that moves from none to running to finished, and
 * delivers the outcome to one registered callback by posting to the main thread's looper.
 * Subclasses call run() to mark the start and notifyFinish or finishWithoutResult once done;
 * cancel resets to none and reports failure with a null result. The callback field is written and
 * read under the object's lock, and each posted runnable checks it again, so a callback cleared
 * before the runnable runs is not called.
 */
package tv.fun.orange.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 应用启动任务,主要用来处理逻辑之间的依赖.
 */
public abstract class BaseTask<TaskResult> implements ITask<TaskResult> {
    AtomicInteger state;
    ITask.TaskCallback callback;
    TaskResult result;
    Handler handler;
    /**
     * Set by run() and never cleared, so it stays true after cancel or finish.
     */
    boolean ran;

    public BaseTask() {
        state = new AtomicInteger(STAT_NONE);
        ran = false;
        callback = null;
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * 设置任务执行结果的回调接口，回调接口将在主线程中执行.
     */
    public void setCallback(ITask.TaskCallback<TaskResult> callback) {
        synchronized(this) {
            this.callback = callback;
        }
    }

    public TaskResult getResult() {
        return this.result;
    }

    public boolean run() {
        state.set(STAT_RUNNING);
        ran = true;
        return true;
    }

    public boolean isRunning() {
        return state.get() == STAT_RUNNING;
    }

    public boolean hasRan() {
        return ran;
    }

    public void cancel() {
        state.set(STAT_NONE);
        synchronized(this) {
            if (callback != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onTaskFinish(false, null);
                        }
                    }
                });
            }
        }
    }

    public boolean isFinished() {
        return state.get() == STAT_FINISHED;
    }

    public void finishWithoutResult(boolean success) {
        notifyFinish(success, null);
    }

    public void notifyFinish(final boolean success, final TaskResult result) {
        state.set(STAT_FINISHED);
        // The result is stored before posting, so getResult returns it even when no callback is
        // set.
        this.result = result;
        synchronized(this) {
            if (callback != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onTaskFinish(success, result);
                        }
                    }
                });
            }
        }
    }

}
