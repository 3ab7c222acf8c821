package com.yunos.tv.player.ad;

import com.yunos.tv.player.media.ActivityStateEnum;

public interface IAdStateChangeListener {
    boolean onAdStateChange(AdState adState);

    boolean isInPlaybackState();

    int getCurrentState();

    int getTargetState();

    void onActivityStateChange(ActivityStateEnum yeActivityState);
}
