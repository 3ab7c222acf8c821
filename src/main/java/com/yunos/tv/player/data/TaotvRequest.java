package com.yunos.tv.player.data;

public class TaotvRequest {
    public Object videoId;
    public Object systemInfo;
}
