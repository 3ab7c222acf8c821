package com.yunos.tv.player.ut.vpm;

public interface IVideoPlayStatisticsInfo {
    void updateValue(String str, double d);

    boolean hasValue(String str);
}
