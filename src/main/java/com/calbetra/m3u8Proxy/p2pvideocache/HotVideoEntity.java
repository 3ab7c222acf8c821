package com.calbetra.m3u8Proxy.p2pvideocache;

/**
 * A video the server lists as hot or pushes for caching, with its weight (vvCount).
 */
public class HotVideoEntity {
    public String videoId;
    public long vvCount;
    public String url;
    public String dataInfo;
    public String sceneInfo;
    public String definition;
    public String h265;
    /**
     * P2PConstant.VIDEO_FROM_HOT or VIDEO_FROM_PUSH.
     */
    public String isPrepush;
    /**
     * The pushed segment range, "start,end" as the server sends it.
     */
    public String tsRegin;
}
