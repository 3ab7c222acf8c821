/*
 * Callback told whether playback is limited to vip members.
 */
package com.yunos.tv.player.media;

public interface IVideoVipLimited {
    void onVipLimited(boolean isVipLimit);
}
