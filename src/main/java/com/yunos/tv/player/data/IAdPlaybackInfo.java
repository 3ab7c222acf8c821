package com.yunos.tv.player.data;

public interface IAdPlaybackInfo {
    void getAdRequestParams(int i);

    String getAdRequestParams(int currAdType);

    boolean hasYkAdParams();

    String getAdRequestParams(int currAdType);

    boolean isPreLoad();

    String getAdRequestParams(int currAdType);

    String getAdRequestParams(int currAdType);
}
