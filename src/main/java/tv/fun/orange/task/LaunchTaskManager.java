/*
 * Singleton, created lazily through a holder class, that owns one ad task and one home-data task
 * and can start both at launch.
 */
package tv.fun.orange.task;

import android.util.Log;

public class LaunchTaskManager {
    private LaunchAdTask adTask;
    private HomeDataTask homeTask;

    private LaunchTaskManager() {
        adTask = new LaunchAdTask();
        homeTask = new HomeDataTask();
    }

    public static LaunchTaskManager getInstance() {
        return LaunchTaskManager.InstanceHolder.instance;
    }

    public LaunchAdTask getAdTask() {
        return adTask;
    }

    public HomeDataTask getHomeTask() {
        return homeTask;
    }

    public void runAll() {
        adTask.run();
        homeTask.run();
    }

    public void runHomeDataTask(ITask.TaskCallback callback) {
        // Only a finished home task is rerun with the new callback; while it is running or before
        // its first run, the call does nothing and the callback is not set.
        if (homeTask.isFinished()) {
            Log.d("LaunchTaskManager", "startHomeDataTask");
            homeTask.setCallback(callback);
            homeTask.run();
        }
    }

    private static class InstanceHolder {
        static LaunchTaskManager instance = new LaunchTaskManager();
    }
}
