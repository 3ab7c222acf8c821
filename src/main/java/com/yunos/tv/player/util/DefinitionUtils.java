/*
 * Exposes OTTPlayer's setting for whether definition switching is smooth.
 */
package com.yunos.tv.player.util;

import com.yunos.tv.player.OTTPlayer;

public class DefinitionUtils {
    public static boolean isSmoothSwitchEnabled() {
        return OTTPlayer.isDefinitionSmoothSwitch();
    }
}
