package com.yunos.tv.player.ut.vpm;

public interface IVideoPlayStatisticsInfo {
    Object updateValue(String str, double d);
    boolean hasValue(String str);
}
