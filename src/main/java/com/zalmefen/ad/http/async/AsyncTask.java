/*
 * Subclasses implement doInBackground and may override dispatchResponse, which does nothing by
 * default. sendRequest passes its arguments to doInBackground on a pool worker and posts the
 * result to the main looper.
 */
package com.zalmefen.ad.http.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs doInBackground on the SDK's request threads and hands its result to dispatchResponse on
 * the main thread.
 */
public abstract class AsyncTask<Params, Progress, Result> {
    /**
     * Static, so the tasks of every subclass share these three threads; extra tasks wait in the
     * queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected abstract Result doInBackground(Params... params);

    protected void dispatchResponse(Result result) {
    }

    @SafeVarargs
    public final void sendRequest(final Params... params) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // If this throws, the worker run ends and dispatchResponse is never called for
                // this request.
                final Result result = doInBackground(params);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        dispatchResponse(result);
                    }
                });
            }
        });
    }
}
