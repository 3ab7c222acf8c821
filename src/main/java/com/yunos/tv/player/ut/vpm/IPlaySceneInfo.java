/*
 * Play scene info exposing its extra values and its full content as string maps.
 */
package com.yunos.tv.player.ut.vpm;

import java.util.Map;

public interface IPlaySceneInfo {
    Map<String, String> extraMap();

    Map<String,String> toMap();
}
