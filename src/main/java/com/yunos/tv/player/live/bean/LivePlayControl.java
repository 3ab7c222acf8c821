/*
 * Play-control data for a live: session, live and user ids, the DRM and play flags, ad info, and
 * the qualities that carry the play URLs.
 */
package com.yunos.tv.player.live.bean;

import java.util.List;

public class LivePlayControl {
    public String psid;

    public String liveId;

    public List<Quality> qualities;

    public String eRs;

    public String cRk;

    public boolean drm;

    public String userId;

    public String adInfo;

    public boolean play;

    public String screenId;
}
