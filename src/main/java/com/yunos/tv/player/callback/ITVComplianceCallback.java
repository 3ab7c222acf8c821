/*
 * Lookups the host supplies: a property value by key, and a device media string.
 */
package com.yunos.tv.player.callback;

public interface ITVComplianceCallback {
    String getProperty(String key);

    String getDeviceMedia();
}
