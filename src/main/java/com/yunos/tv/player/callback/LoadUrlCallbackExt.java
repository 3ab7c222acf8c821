package com.yunos.tv.player.callback;

/**
 * A url callback that is also told the error's extra code.
 */
public interface LoadUrlCallbackExt extends LoadUrlCallback {
    void onLoadUrlFail(int errCode, int extra, String errMsg);

    @Override
    default void onLoadUrlFail(int errCode, String errMsg) {
        onLoadUrlFail(errCode, 0, errMsg);
    }
}
