/*
 * Play statistics keyed by string, holding numeric (double) values.
 */
package com.yunos.tv.player.ut.vpm;

public interface IVideoPlayStatisticsInfo {
    void updateValue(String key, double value);

    boolean hasValue(String key);
}
