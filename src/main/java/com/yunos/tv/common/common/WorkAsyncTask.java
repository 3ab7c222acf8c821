package com.yunos.tv.common.common;

import android.content.Context;

public class WorkAsyncTask {
    public boolean isCancelled() {
        return false;
    }

    public boolean getStatus() {
        return false;
    }

    public void cancel(boolean b) {
    }

    public WorkAsyncTask() {
    }

    public WorkAsyncTask(Context context) {
    }

    public void execute() {
    }

    public void executeOnExecutor(Object obj) {
    }

    public Object doProgress() throws Exception {
        return null;
    }

    public void onPost(boolean isSucess, Object obj) throws Exception {
    }

    public void onError(Exception exc) {
    }

    public void onPre() throws Exception {
    }

    public void onCancel(boolean isFromCache) {
    }
}
