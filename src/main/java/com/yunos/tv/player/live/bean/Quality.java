package com.yunos.tv.player.live.bean;

public class Quality {
    public int quality;
    public int code;
    public Object msg;
    public int playUrl;
    public Object h265PlayUrl;
}
