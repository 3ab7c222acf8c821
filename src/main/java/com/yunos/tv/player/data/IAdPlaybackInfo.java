/*
 * The ad side of playback info: whether ad params exist, a preload flag, and the request params
 * for a given ad type.
 */
package com.yunos.tv.player.data;

public interface IAdPlaybackInfo {

    boolean hasYkAdParams();

    boolean isPreLoad();

    String getAdRequestParams(int currAdType);
}
