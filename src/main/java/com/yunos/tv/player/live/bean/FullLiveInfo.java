package com.yunos.tv.player.live.bean;

public class FullLiveInfo {
    public Object adInfo;
    public Object liveStatus;
        public static class Stream {
        }
    public Object getDefaultStream() {
        return null;
    }
    public boolean paid;
    public Object categoryId;
    public Object categoryName;
    public Object screenId;
    public Object clientIp;
    public Object liveId;
    public Object token;
    public Object now;
    public Object isPlay;
    public Object showId;
}
