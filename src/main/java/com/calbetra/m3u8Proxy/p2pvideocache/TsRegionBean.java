package com.calbetra.m3u8Proxy.p2pvideocache;

/**
 * A video this device has cached, as it is reported to the hot-list server: its id and quality.
 */
public class TsRegionBean {
    private String videoId;
    private String quality;

    public TsRegionBean() {
    }

    public TsRegionBean(String videoId, String quality) {
        this.videoId = videoId;
        this.quality = quality;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }
}
