/*
 * Callback handed an untyped result once loading finishes.
 */
package com.yunos.tv.player.outer_data;

public interface VideoSeeTaCallback {
    void onLoaded(Object result);
}
