package com.yunos.tv.player.callback;

/**
 * The host's say on the player's retries: told of each retry, and asked whether an error code is
 * retried.
 */
public interface RetryEventCallBack {
    void onRetry(int what, int times);

    boolean onNeedRetry(int what);
}
