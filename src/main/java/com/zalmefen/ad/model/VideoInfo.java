package com.zalmefen.ad.model;

import org.json.JSONObject;

/**
 * The playing video as the ad requests describe it. The player fills the request fields from its
 * ad request JSON (key in brackets); RequestParams2 sends them.
 */
public class VideoInfo {
    public String site;          // site
    public String vid;           // v, the video id
    public String title;         // ti
    public String videoLength;   // vl
    public String contentType;   // ct
    public String contentSource; // cs
    public String definition;    // d
    public String paid;          // paid
    public String source;        // s
    public String sessionId;     // sid
    public String flag;          // td
    public String key;           // k
    public String user;          // u
    public String vc;            // vc
    public String tt;            // tt
    public String videoRate;     // vr
    public String vit;           // vit
    public String vertical;      // isvert
    public String extra;         // lid
    public String sr;            // sr
    public String ptoken;
    public String stoken;
    public String atoken;
    public String clientId;      // client_id
    public String uk;
    public String vip;
    public String appCode;       // appc
    public String adExt;         // adext

    /** Category id and ad position of the request. */
    public String cid;
    public String positionId;
    /** "1": the video carries its own ad flag / reports are on. */
    public String adFlag;
    public String reportFlag;
    /** Ad data that came with the video (JSON of an AdInfo) and its DVD info, or null. */
    public JSONObject adInfo;
    public JSONObject bfDvdInfo;
}
