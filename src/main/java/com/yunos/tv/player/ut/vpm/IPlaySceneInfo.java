package com.yunos.tv.player.ut.vpm;

public interface IPlaySceneInfo {
    Object extraMap();
    Object toMap();
}
