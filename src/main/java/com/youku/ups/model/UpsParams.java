/*
 * Carries every parameter of one service request as public fields, with defaults set in the
 * constructor. Callers fill the fields, may copy the object with clone, and call
 * computePlayAbility to fold the 0/1 playback capability flags into one int bitmask. That call
 * also rewrites any flag outside 0 and 1 to 0 on this object.
 */
package com.youku.ups.model;

import android.os.Build;

import com.youku.ups.common.UpsLog;

import java.util.Map;

public class UpsParams implements Cloneable {
    public String pid;
    public String sign;
    public String deviceToken;
    public String encryptId;
    public String appKey;
    public int playMode;
    public boolean isTrial;
    public String vid;
    public String showId;
    public String ccode;
    public String lang;
    public String source;
    public String format;
    public String client;
    public String cookie;

    public int networkTimeout;
    public String referer;
    public String userAgent;
    public String playlistId;
    public String episodeId;
    public String albumId;
    public String streamType;
    public String resolution;
    public String codec;
    public String audioLang;
    public String subtitleLang;
    public int retry;
    public int screenWidth;
    public int screenHeight;
    public UpsRequestCase requestCase;
    public String tvVersion;
    public int bitDepth;
    public int hdrEnable;
    public int hdrEnable4k;
    public int hdr720p;
    public int hdr1080p;
    public int hdr4k;
    public int bfDiffResolution;
    public boolean dolbyEnabled;
    public int drmEmbeddedVideo;
    public int maxBitrate;
    public int minBitrate;
    public String ext;
    public int pageNo;
    public int pageSize;
    public int apiVersion;
    public String deviceType;
    public String sdkVersion;
    public String osType;
    public String osVersion;
    public String deviceClass;
    public String channel;
    public String appVersion;
    public String brand;
    public String model;
    public String imei;
    public String mac;
    public String network;
    public String carrier;
    public String screenDensity;
    public String appId;
    public String ua;
    public String ip;
    public String lat;
    public String lng;
    public String city;
    public String country;
    public String adId;
    public String adType;
    public String adPosition;
    public String adSlot;
    public String audioCodec;
    public String videoCodec;
    public String drmType;
    public String drmKey;
    public String tokenType;
    public String tokenValue;
    public String sessionKey;
    public String nonce;
    public String timestamp;

    public int retryTimes;
    public int cacheTtl;
    public String extraQuery;
    public String extraHeader;
    public String playHost;
    public String cdnHost;
    public String cdnName;
    public String cdnToken;
    public Map<String,String> headers;
    public Map<String, String> params;

    public int hdr10;

    public int zRealEnable;
    public int zReal1080p;
    public int zReal2k;
    public int zReal4k;
    public int zReal60fps;
    public int zRealPwhdr;
    public int zReal120fps;
    public int h264H265NotEqual;
    public int zReal10bit;

    /**
     * Most strings start null and most int flags start at 0. playMode, networkTimeout, maxBitrate,
     * minBitrate and cacheTtl start at -1, and pageNo, pageSize and apiVersion start at 1.
     * extraQuery, extraHeader and cdnName start at "" rather than null.
     */
    public UpsParams() {
        pid = null;
        sign = null;
        deviceToken = null;
        encryptId = null;
        appKey = null;
        playMode = -1;
        isTrial = false;
        vid = null;
        showId = null;
        ccode = null;
        lang = null;
        source = null;
        format = null;
        client = null;
        cookie = null;

        networkTimeout = -1;
        referer = null;
        userAgent = null;
        playlistId = null;
        episodeId = null;
        albumId = null;
        streamType = null;
        resolution = null;
        codec = null;
        audioLang = null;
        subtitleLang = null;
        retry = 0;
        screenWidth = 0;
        screenHeight = 0;
        // requestCase is never null on a new instance, because it starts as UpsRequestCase.NORMAL.
        requestCase = UpsRequestCase.NORMAL;
        tvVersion = null;
        bitDepth = 0;
        hdrEnable = 0;
        hdrEnable4k = 0;
        hdr720p = 0;
        hdr1080p = 0;
        hdr4k = 0;
        bfDiffResolution = 0;
        dolbyEnabled = false;
        drmEmbeddedVideo = 0;
        maxBitrate = -1;
        minBitrate = -1;
        ext = null;

        pageNo = 1;
        pageSize = 1;
        apiVersion = 1;
        deviceType = "mdevice";
        sdkVersion = "1.0";
        osType = "android";
        // Read from the running OS once, when the object is built.
        osVersion = Build.VERSION.RELEASE;
        deviceClass = "tv";
        channel = "a";
        appVersion = null;
        brand = null;
        model = null;
        imei = null;
        mac = null;
        network = null;
        carrier = null;
        screenDensity = null;
        appId = "27";
        ua = null;
        ip = null;
        lat = null;
        lng = null;
        city = null;
        country = null;

        adId = null;
        adType = null;
        adPosition = null;
        adSlot = null;

        audioCodec = null;
        videoCodec = null;

        drmType = null;
        drmKey = null;

        tokenType = null;
        tokenValue = null;
        sessionKey = null;
        nonce = null;
        timestamp = null;

        retryTimes = 0;
        cacheTtl = -1;
        extraQuery = "";
        extraHeader = "";
        playHost = null;
        cdnHost = null;
        cdnName = "";
        cdnToken = null;
        // Both maps start null, so code that adds to them must create them first.
        headers = null;
        params = null;

        hdr10 = 0;

        zRealEnable = 0;
        zReal1080p = 0;
        zReal2k = 0;
        zReal4k = 0;
        zReal60fps = 0;
        zRealPwhdr = 0;
        zReal120fps = 0;
        h264H265NotEqual = 0;
        zReal10bit = 0;
    }

    /**
     * Object.clone makes a shallow copy. Strings and ints are copied, but headers, params and
     * extParams are the same map objects in both copies, so changing one copy's map changes the
     * other's.
     */
    @Override
    public Object clone() {
        Object o = null;

        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return o;
    }

    /**
     * Builds the play-ability bitmask from the capability flags after logging their raw values.
     */
    public int computePlayAbility() {
        UpsLog.info("hdr_enable: " + this.hdrEnable
                + ", hdr_enable_4k: " + this.hdrEnable4k
                + ", hdr_720p: " + this.hdr720p
                + ", hdr_1080p: " + this.hdr1080p
                + ", hdr_4k: " + this.hdr4k
                + ", bf_diff_resolution: " + this.bfDiffResolution
                + ", drm_embedded_video: " + this.drmEmbeddedVideo);

        UpsLog.info("hdr10: " + this.hdr10
                + ", z_real_enable: " + this.zRealEnable
                + ", z_real_1080p: " + this.zReal1080p
                + ", z_real_2k: " + this.zReal2k
                + ", z_real_4k: " + this.zReal4k
                + ", z_real_60fps: " + this.zReal60fps
                + ", z_real_pwhdr: " + this.zRealPwhdr
                + ", z_real_120fps: " + this.zReal120fps
                + ", h264_h265_not_equal: " + this.h264H265NotEqual
                + ", z_real_10bit: " + this.zReal10bit);

        // Each flag must be 0 or 1 before shifting, so any other value, such as 2 or -1, is
        // replaced with 0 in the field itself. Without this step, hdr1080p = 3 would give 3 << 1 =
        // 6 and also set hdr4k's bit 2.
        this.hdrEnable = (this.hdrEnable == 0 || this.hdrEnable == 1) ? this.hdrEnable : 0;
        this.hdrEnable4k = (this.hdrEnable4k == 0 || this.hdrEnable4k == 1) ? this.hdrEnable4k : 0;
        this.hdr720p = (this.hdr720p == 0 || this.hdr720p == 1) ? this.hdr720p : 0;
        this.hdr1080p = (this.hdr1080p == 0 || this.hdr1080p == 1) ? this.hdr1080p : 0;
        this.hdr4k = (this.hdr4k == 0 || this.hdr4k == 1) ? this.hdr4k : 0;
        this.bfDiffResolution = (this.bfDiffResolution == 0 || this.bfDiffResolution == 1) ? this.bfDiffResolution : 0;
        this.drmEmbeddedVideo = (this.drmEmbeddedVideo == 0 || this.drmEmbeddedVideo == 1) ? this.drmEmbeddedVideo : 0;
        this.hdr10 = (this.hdr10 == 0 || this.hdr10 == 1) ? this.hdr10 : 0;
        this.zRealEnable = (this.zRealEnable == 0 || this.zRealEnable == 1) ? this.zRealEnable : 0;
        this.zReal1080p = (this.zReal1080p == 0 || this.zReal1080p == 1) ? this.zReal1080p : 0;
        this.zReal2k = (this.zReal2k == 0 || this.zReal2k == 1) ? this.zReal2k : 0;
        this.zReal4k = (this.zReal4k == 0 || this.zReal4k == 1) ? this.zReal4k : 0;
        this.zReal60fps = (this.zReal60fps == 0 || this.zReal60fps == 1) ? this.zReal60fps : 0;
        this.zRealPwhdr = (this.zRealPwhdr == 0 || this.zRealPwhdr == 1) ? this.zRealPwhdr : 0;
        this.zReal120fps = (this.zReal120fps == 0 || this.zReal120fps == 1) ? this.zReal120fps : 0;
        this.h264H265NotEqual = (this.h264H265NotEqual == 0 || this.h264H265NotEqual == 1) ? this.h264H265NotEqual : 0;
        this.zReal10bit = (this.zReal10bit == 0 || this.zReal10bit == 1) ? this.zReal10bit : 0;

        // Bits: 0 hdr720p, 1 hdr1080p, 2 hdr4k, 8 hdrEnable, 9 hdrEnable4k, 10 bfDiffResolution,
        // 12 drmEmbeddedVideo, 16 hdr10, then 17 to 22 for zRealEnable, zReal1080p, zReal2k,
        // zReal4k, zReal60fps and zRealPwhdr, then 25 zReal120fps, 26 h264H265NotEqual and 27
        // zReal10bit; all other bits stay 0. For example, hdrEnable, hdr1080p and hdr10 at 1 give
        // 256 + 2 + 65536 = 65794.
        int playAbility = ((this.drmEmbeddedVideo << 12) | (this.bfDiffResolution << 10) | (this.hdrEnable4k << 9) | (this.hdrEnable << 8)
                | (this.hdr4k << 2) | (this.hdr1080p << 1) | (this.hdr720p)
        ) | (
                (this.zRealPwhdr << 22) | (this.zReal60fps << 21)
                        | (this.zReal4k << 20) | (this.zReal2k << 19) | (this.zReal1080p << 18) | (this.zRealEnable << 17) | (this.hdr10 << 16)
        ) | (
                (this.zReal120fps << 25) | (this.h264H265NotEqual << 26) | (this.zReal10bit << 27)
        );

        UpsLog.info("play_ability: " + playAbility);

        // The highest bit used is 27, so the result is never negative.
        return playAbility;
    }
    /**
     * The constructor does not touch these fields, so the tokens and clientId start null, needBf
     * and vodToLive start at 0, and enableCache starts false.
     */
    public String sToken;
    public String pToken;
    public String clientId;
    public String aToken;
    /**
     * Initialised where it is declared, which Java runs before the constructor body, so every new
     * instance starts with an empty, non-null map.
     */
    public java.util.Map<String, String> extParams = new java.util.HashMap<String, String>();
    public int needBf;
    public boolean enableCache;
    public int vodToLive;
}
