package com.yunos.tv.player.ad;

public interface IAdStateChangeListener {
    Object onAdStateChange(AdState adState);
}
