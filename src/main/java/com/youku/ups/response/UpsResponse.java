package com.youku.ups.response;

import java.util.List;
import org.json.JSONObject;
import com.yunos.tv.player.entity.YoukuVideoInfo;

public class UpsResponse {
    public List<StreamInfo> streams;

    public VideoInfo videoInfo;

    public ShowInfo showInfo;

    public FeeInfo feeInfo;

    public DvdInfo dvdInfo;

    public VideosListInfo videosListInfo;

    public TrialInfo trialInfo;

    public UserInfo2 userInfo;

    public VipInfo vipInfo;

    public TicketInfo ticketInfo;

    public PreviewInfo previewInfo;

    public AlbumInfo albumInfo;

    public TokenInfo tokenInfo;

    public ControllerInfo controllerInfo;

    public NetworkCodeInfo networkCodeInfo;

    public PlaylogInfo playlogInfo;

    public ErrorInfo errorInfo;

    public UpsCkeyInfo upsCkeyInfo;

    public JSONObject ad;

    public PayInfo payInfo;

    public List<WarnInfo> warns;

    public WaterMarkInfo getWaterMarkInfo() {
        return null;
    }

    public MasterInfo getMasterInfo() {
        return null;
    }

    public Object ups;

    public Object video;

    public Object show;

    public Object fee;

    public Object dvd;

    public Object videos;

    public Object trial;

    public Object user;

    public Object vip;

    public Object ticket;

    public Object uploader;

    public Object preview;

    public Object album;

    public Object token;

    public Object controller;

    public Object network;

    public Object playlog;

    public Object pay;

    public Object error;

    public Object security;

    public Object masters;

    public Object watermarks;

    public CacheInfo cacheInfo;
}
