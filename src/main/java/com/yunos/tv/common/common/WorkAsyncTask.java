package com.yunos.tv.common.common;
import android.content.Context;

public class WorkAsyncTask {
    public boolean isCancelled() {
        return false;
    }
    public Object getStatus() {
        return null;
    }
    public Object cancel(boolean b) {
        return null;
    }
    public WorkAsyncTask() {
    }

    public WorkAsyncTask(Context context) {
    }
    public Object execute() {
        return null;
    }
    public Object executeOnExecutor(Object obj) {
        return null;
    }
}
