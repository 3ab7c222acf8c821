/*
 * Surface view whose ignore-destroy flag can be set and read.
 */
package com.yunos.tv.player.media.view;


public interface ISurfaceView {
    void setIgnoreDestroy(boolean b);
    boolean getIgnoreDestroy();
}
