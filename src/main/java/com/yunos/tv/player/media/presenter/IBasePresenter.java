package com.yunos.tv.player.media.presenter;

/**
 * A presenter's life cycle.
 */
public interface IBasePresenter {
    void start();

    void stop();

    void destory();
}
