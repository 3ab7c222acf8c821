/*
 * Creates the instance and its worker on first request and then reuses them; the synchronized
 * getters make concurrent first callers share one HandlerThread, whose looper runs posted work in
 * order.
 */
package bi.com.tcl.bi;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Holds the SDK's single worker thread; every init and report is posted to its handler, in order.
 */
public class ThreadManager {
    private static ThreadManager instance;
    private Worker worker;

    public static synchronized ThreadManager getInstance() {
        if (instance == null) {
            instance = new ThreadManager();
        }
        return instance;
    }

    public synchronized Worker getWorker() {
        if (worker == null) {
            worker = new Worker("bi_sdk_worker");
        }
        return worker;
    }

    public static class Worker {
        private final Handler handler;

        Worker(String name) {
            HandlerThread thread = new HandlerThread(name);
            // The thread must be started before getLooper, which blocks until the looper exists.
            thread.start();
            handler = new Handler(thread.getLooper());
        }

        public Handler getHandler() {
            return handler;
        }
    }
}
