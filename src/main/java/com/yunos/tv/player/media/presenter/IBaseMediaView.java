package com.yunos.tv.player.media.presenter;

/**
 * A view that is driven by a presenter of type T.
 */
public interface IBaseMediaView<T extends IBasePresenter> {
    void setPresenter(IBasePresenter presenter);
}
