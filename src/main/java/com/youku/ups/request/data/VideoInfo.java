/*
 * A plain holder of the request parameters for playing one video. It covers ids of the video, show
 * and playlist, user tokens, device and network facts, ad and player options, and two free-form
 * maps. Every field is public and starts at its Java default, null for objects and 0 or false for
 * primitives, until a caller sets it. Nothing in the class checks or links the fields, so any mix
 * of values can be set.
 */
package com.youku.ups.request.data;

import java.util.Map;

/**
 * 视频相关的请求参数.
 */
public class VideoInfo {
    public int retryCount;

    public String userUrl;

    public boolean useDeviceMark;

    public int liveType;

    public String vid;

    public String liveChannel;

    public String showId;

    public String showVideoseq;

    public String playlistId;

    public String playlistVideoseq;

    public int h265;

    public String language;

    public String mediaType;

    public String password;

    public String clientId;

    public String ptoken;

    public String stoken;

    public String yktk;

    public String atoken;

    public int zhuantiLook;

    public String xk;

    public String localVid;

    public String localTime;

    public String localPoint;

    public String mac;

    public String network;

    public String realIpv4;

    public String brand;

    public String osVer;

    public String appVer;

    public String dType;

    public String drmType;

    public int masterM3u8;

    public String playerType;

    public String playerSource;

    public String extag;

    public String deviceName;

    public int preferClarity;

    public int drmLevel;

    public String hdcp;

    public int needad;

    public String pid;

    public int needbf;

    public String site;

    public String fu;

    public String wintype;

    public String vs;

    public String os;

    public String osv;

    public String bt;

    public String aw;

    public String adext;

    public String ev;

    public String rst;

    public String dParam;

    public String partnerid;

    public String atm;

    public String emb;

    public String dq;

    public String pParam;

    public String bd;

    public String guid;

    public String ouid;

    public String net;

    public String mdl;

    public String dvw;

    public String dvh;

    public String dprm;

    public String lot;

    public String lat;

    public String box;

    public String im;

    public String aid;

    public String ss;

    public String aaid;

    public String isvert;

    public String lid;

    /**
     * A free-form name-to-value map of further parameters. It stays null until a caller assigns
     * one, so readers must allow for null.
     */
    public Map<String, String> extraParams;

    /**
     * A second free-form map, separate from extraParams. It is also null until it is assigned.
     */
    public Map<String, String> moreExtraParams;
}
