/*
 * Listener for ad state changes, which answers a boolean, and for activity state changes.
 */
package com.yunos.tv.player.ad;

import com.yunos.tv.player.media.ActivityStateEnum;

public interface IAdStateChangeListener {
    boolean onAdStateChange(AdState adState);

    void onActivityStateChange(ActivityStateEnum yeActivityState);
}
