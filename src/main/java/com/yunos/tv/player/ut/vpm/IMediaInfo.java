/*
 * Media info that takes updates as pairs of a key and an untyped value.
 */
package com.yunos.tv.player.ut.vpm;

public interface IMediaInfo {
    void updateValue(String key, Object value);
}
