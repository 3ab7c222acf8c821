package com.yunos.tv.player.live.bean;

public class LivePlayControl {
    public Object psid;
    public Object liveId;
    public int qualities;
    public Object eRs;
    public Object cRk;
    public boolean drm;
    public Object userId;
    public Object adInfo;
    public boolean play;
    public Object screenId;
}
