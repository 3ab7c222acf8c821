package com.yunos.tv.player.callback;

public class RetryEventCallBack {
    public Object onRetry(int i, int i2) {
        return null;
    }
    public Object onNeedRetry(int i) {
        return null;
    }
}
