/*
 * Supplies request parameters of type T and a string key identifying them.
 */
package com.yunos.tv.player.data;

public interface IVideoDataParams<T> {

    String cacheKey();

    T getVideoDataParams();
}
