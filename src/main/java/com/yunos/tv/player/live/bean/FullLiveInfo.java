/*
 * Data holder for a live show: its status, payment flag, category, ids, ad info and list of
 * streams, the first of which serves as the default. The token, now, isPlay and showId fields are
 * untyped Object values, so readers must cast them.
 */
package com.yunos.tv.player.live.bean;

import java.util.List;

public class FullLiveInfo {
    public String adInfo;

    public int liveStatus;

    /**
     * One stream of the live, with its scene id, name and default OTT quality.
     */
    public static class Stream {
        public String sceneId;

        public int ottDefaultQuality;

        public String name;
    }

    public List<Stream> streams;

    /** The first of the live's streams, or null when it has none. */
    public FullLiveInfo.Stream getDefaultStream() {
        return streams == null || streams.isEmpty() ? null : streams.get(0);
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
