package com.youku.ups.response;

public class UpsResponse {
    public Object streams;
    public Object videoInfo;
    public Object showInfo;
    public Object feeInfo;
    public Object dvdInfo;
    public Object videosListInfo;
    public Object trialInfo;
    public Object userInfo;
    public Object vipInfo;
    public Object ticketInfo;
    public Object previewInfo;
    public Object albumInfo;
    public Object tokenInfo;
    public Object controllerInfo;
    public Object networkCodeInfo;
    public Object playlogInfo;
    public Object errorInfo;
    public Object upsCkeyInfo;
    public Object ad;
    public Object payInfo;
    public Object warns;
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
}
