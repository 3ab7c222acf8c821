// Stand-in for the YunOS TV common library's com.yunos.tv.common.common.WorkAsyncTask (the library
// is not here): a background task with main-thread hooks.
package com.yunos.tv.common.common;

import android.content.Context;
import android.os.AsyncTask;

import java.util.concurrent.Executor;

/**
 * A task whose work, doProgress, runs in the background. onPre runs before it and onPost after it
 * on the main thread; an exception from any of them goes to onError instead, and onCancel is told
 * when the task is cancelled.
 */
public class WorkAsyncTask {
    protected final Context mContext;
    private final AsyncTask<Void, Void, Object> mTask = new AsyncTask<Void, Void, Object>() {
        private Exception mError;

        @Override
        protected void onPreExecute() {
            try {
                onPre();
            } catch (Exception e) {
                mError = e;
            }
        }

        @Override
        protected Object doInBackground(Void... params) {
            if (mError != null) {
                return null;
            }
            try {
                return doProgress();
            } catch (Exception e) {
                mError = e;
                return null;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            if (mError != null) {
                onError(mError);
                return;
            }
            try {
                onPost(true, result);
            } catch (Exception e) {
                onError(e);
            }
        }

        @Override
        protected void onCancelled() {
            onCancel(false);
        }
    };

    public WorkAsyncTask() {
        this(null);
    }

    public WorkAsyncTask(Context context) {
        mContext = context;
    }

    public void execute() {
        mTask.execute();
    }

    public void executeOnExecutor(Executor executor) {
        mTask.executeOnExecutor(executor);
    }

    public boolean isCancelled() {
        return mTask.isCancelled();
    }

    public AsyncTask.Status getStatus() {
        return mTask.getStatus();
    }

    public void cancel(boolean mayInterruptIfRunning) {
        mTask.cancel(mayInterruptIfRunning);
    }

    public Object doProgress() throws Exception {
        return null;
    }

    public void onPre() throws Exception {
    }

    public void onPost(boolean isSuccess, Object result) throws Exception {
    }

    public void onError(Exception e) {
    }

    public void onCancel(boolean isFromCache) {
    }
}
