/*
 * Gives a play's data as two raw maps: dimensions and values.
 */
package com.youku.aliplayercore.vpm;

import java.util.Map;

public interface IPlayInfo {
    Map getDimMap();

    Map getValMap();
}
