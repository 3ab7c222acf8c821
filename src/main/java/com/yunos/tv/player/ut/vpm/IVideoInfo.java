package com.yunos.tv.player.ut.vpm;

public interface IVideoInfo {
}
