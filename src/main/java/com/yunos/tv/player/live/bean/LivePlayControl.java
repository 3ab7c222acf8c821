package com.yunos.tv.player.live.bean;

import java.util.List;

public class LivePlayControl {
    public String psid;

    public String liveId;

    public List<Quality> qualities;

    public CharSequence eRs;

    public CharSequence cRk;

    public boolean drm;

    public CharSequence userId;

    public CharSequence adInfo;

    public boolean play;

    public String screenId;
}
