/*
 * Holds the listener that is told when playback hits a vip limit.
 */
package com.yunos.tv.player.media;

public interface IVideoLimit {
    void setOnVipLimited(IVideoVipLimited iVideoVipLimited);

    IVideoVipLimited getOnVipLimited();
}
