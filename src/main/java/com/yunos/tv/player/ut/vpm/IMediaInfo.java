package com.yunos.tv.player.ut.vpm;

public interface IMediaInfo {
    Object updateValue(String str, Object obj);
}
