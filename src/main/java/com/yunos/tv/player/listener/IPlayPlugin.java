/*
 * A play plugin that can be started, stopped, checked for support and asked for permission.
 */
package com.yunos.tv.player.listener;

public interface IPlayPlugin {
    void startPlugin(Object param);

    void stopPlugin(Object param);

    boolean isSupport();

    void requestPermission(Object param);
}
