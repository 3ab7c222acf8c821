package com.calbetra.m3u8Proxy.p2pvideocache;

/**
 * One row of the p2p cache tables: a cached video, its counters and state flags, all kept as text
 * as the table stores them.
 */
public class P2PCacheBean {
    public String videoId;
    public String vvCount;
    public String cdnSize;
    public String p2pSize;
    public String tsCount;
    public String quality;
    public String m3u8Url;
    /**
     * "1" once published to peers, "0" before.
     */
    public String isPublish;
    /**
     * "1" when the video came from a push, "0" from the hot list.
     */
    public String isPrepush;
    /**
     * "1" once all of its segments are on disk.
     */
    public String isDownFinish;
    public String isExist;
    public String dataInfo;
    public String sceneInfo;
    public String h265;
    public String reserve1;
    public String reserve2;
    public String date;

    @Override
    public String toString() {
        return "P2PCacheBean{videoId=" + videoId + ", vvCount=" + vvCount + ", cdnSize=" + cdnSize
                + ", p2pSize=" + p2pSize + ", tsCount=" + tsCount + ", quality=" + quality
                + ", m3u8Url=" + m3u8Url + ", isPublish=" + isPublish + ", isPrepush=" + isPrepush
                + ", isDownFinish=" + isDownFinish + ", isExist=" + isExist + ", dataInfo=" + dataInfo
                + ", sceneInfo=" + sceneInfo + ", h265=" + h265 + ", date=" + date + "}";
    }
}
