package com.yunos.tv.player.data;

public interface IAdPlaybackInfo {
    void getAdRequestParams(int i);
}
