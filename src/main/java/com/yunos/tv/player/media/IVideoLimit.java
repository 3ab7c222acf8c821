package com.yunos.tv.player.media;

public interface IVideoLimit {
    void setOnVipLimited(IVideoVipLimited iVideoVipLimited);
    Object getOnVipLimited();
}
