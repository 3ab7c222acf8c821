/*
 * Statistics keyed by string: test for a key, set a value, export everything as a map.
 */
package com.yunos.tv.player.ut.vpm;

import java.util.Map;

public interface IStatisticsInfo {
    boolean hasValue(String key);

    void updateValue(String key, Object value);

    Map toMap();
}
