/*
 * Callback told that the configuration values have been updated.
 */
package com.yunos.tv.player.listener;

public interface IConfigUpdateListener {
    void onConfigUpdate();
}
