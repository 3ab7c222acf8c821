/*
 * Runs JSON loading tasks and other work on one fixed pool of five threads, each named
 * jsonLoaderThread. loadJson starts a new LoadJsonAsyncTask on that pool with the callback and
 * URL, and execute submits any Runnable to the same pool.
 */
package tv.fun.orange.media.loader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import tv.fun.orange.media.bean.LoadJsonAsyncTask;
import tv.fun.orange.media.listener.OnlineDataResultCallback;

public class JsonLoader2 {

    private ExecutorService executor;

    public JsonLoader2() {
        executor = Executors.newFixedThreadPool(5, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "jsonLoaderThread");
            }
        });
    }

    public void loadJson(final OnlineDataResultCallback callback, final String url) {
        LoadJsonAsyncTask loadJsonTask = new LoadJsonAsyncTask();
        loadJsonTask.executeOnExecutor(executor, callback, url);

    }

    public void execute(Runnable command) {
        executor.execute(command);
    }

}
