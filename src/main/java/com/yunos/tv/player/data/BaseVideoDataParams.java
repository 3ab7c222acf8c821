/*
 * Holds one request-parameter object of type T, passed in by a subclass constructor and returned
 * as is by getVideoDataParams.
 */
package com.yunos.tv.player.data;

/**
 * FileName: BaseVideoDataParams
 */
public abstract class BaseVideoDataParams<T> implements IVideoDataParams<T> {

    T videoDataParams = null;

    BaseVideoDataParams(T videoDataParams) {
        this.videoDataParams = videoDataParams;
    }

    @Override
    public T getVideoDataParams() {
        return videoDataParams;
    }
}
