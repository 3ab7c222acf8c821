package com.yunos.tv.player.live.bean;

public class FullLiveInfo {
    public String adInfo;

    public int liveStatus;

    public static class Stream {
        public String sceneId;

        public int ottDefaultQuality;

        public String name;
    }

    public FullLiveInfo.Stream getDefaultStream() {
        return null;
    }

    public boolean paid;

    public String categoryId;

    public String categoryName;

    public String screenId;

    public String clientIp;

    public String liveId;

    public Object token;

    public Object now;

    public Object isPlay;

    public Object showId;
}
