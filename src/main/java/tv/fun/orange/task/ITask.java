package tv.fun.orange.task;

/**
 * State values: NONE before a run or after cancel, RUNNING during, FINISHED after notifyFinish.
 */
public interface ITask<TaskResult> {
    public static final int STAT_NONE = 0;
    public static final int STAT_RUNNING = 1;
    public static final int STAT_FINISHED = 2;

    /**
     * 任务执行的回调接口.
     */
    public static interface TaskCallback<TaskResult> {
        /**
         * Called on the main thread by BaseTask; result is null on cancel or when finished without
         * a result.
         */
        public void onTaskFinish(boolean success, TaskResult result);
    }

    /**
     * 开始执行任务，若已经开始则直接返回false.
     * @return success == true.
     */
    public abstract boolean run();

    /**
     * 任务是否正在执行.
     * @return true if is running.
     */
    public abstract boolean isRunning();

    /**
     * 任务是否已经执行过.
     * @return true if ran.
     */
    public abstract boolean hasRan();

    /**
     * 取消当前任务.
     */
    public abstract void cancel();

    /**
     * 任务是否执行完成.
     * @return true if is finished.
     */
    public abstract boolean isFinished();

    /**
     * 通知任务执行结束.
     * @param success 是否执行成功
     * @param result 结果对象
     */
    public abstract void notifyFinish(boolean success, TaskResult result);
}
