package com.yunos.tv.player.callback;

public class RetryEventCallBack {
    public void onRetry(int i, int i2) {
    }

    public boolean onNeedRetry(int i) {
        return false;
    }
}
