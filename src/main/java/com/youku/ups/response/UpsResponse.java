/*
 * Holds the parsed sections of an ups answer's "data", one public field per section, with the ad
 * section kept as raw JSON. Every field starts null. The two getters return the watermark and
 * master lists themselves, so they are null if never set.
 */
package com.youku.ups.response;

import org.json.JSONObject;

import java.util.List;

/**
 * The parsed "data" of an ups answer, one field per section.
 */
public class UpsResponse {
    public UpsCkeyInfo ups;
    public VideoInfo video;
    public ShowInfo show;
    public FeeInfo fee;
    public DvdInfo dvd;
    public VideosListInfo videos;
    public TrialInfo trial;
    public UserInfo2 user;
    public VipInfo vip;
    public TicketInfo ticket;
    public UploaderInfo uploader;
    public PreviewInfo preview;
    public AlbumInfo album;
    public TokenInfo token;
    public ControllerInfo controller;
    public NetworkCodeInfo network;
    public PlaylogInfo playlog;
    public PayInfo pay;
    public ErrorInfo error;
    public JSONObject ad;
    public CacheInfo security;
    public List<StreamInfo> streams;
    public List<WarnInfo> warns;
    public List<MasterInfo> masters;
    public List<WaterMarkInfo> watermarks;

    public List<WaterMarkInfo> getWaterMarkInfo() {
        return watermarks;
    }

    public List<MasterInfo> getMasterInfo() {
        return masters;
    }
}
