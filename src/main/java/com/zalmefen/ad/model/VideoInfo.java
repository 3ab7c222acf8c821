package com.zalmefen.ad.model;

public class VideoInfo {
    public Object adInfo;

    public Object bfDvdInfo;

    public Object version;

    public Object title;

    public Object videoLength;

    public Object contentType;

    public Object contentSource;

    public Object definition;

    public Object paid;

    public Object source;

    public Object sessionId;

    public Object flag;

    public Object key;

    public Object user;

    public Object videoRate;

    public Object vertical;

    public Object extra;

    public Object uk;

    public Object vip;

    public Object ptoken;

    public Object stoken;

    public Object atoken;

    public Object clientId;

    public Object appCode;

    public Object vit;

    public Object site;

    public Object adExt;
}
