/*
 * Monitor that exposes its extra values and its whole content as raw maps.
 */
package com.yunos.tv.player.ut.vpm;

import java.util.Map;

public interface IOneChangeMonitor {
    Map extraMap();

    Map toMap();
}
