/*
 * Defines the query key names for ad requests and the helpers that write groups of them into a
 * caller's map: fixed base values, request type and id, player state, video fields and device
 * facts. Each helper only puts entries, overwriting any existing key of the same name, and stores
 * whatever the source holds, null included. AdRequestMapBuilder calls the helpers in sequence and
 * strips the nulls afterwards. toTypeCode turns a video type label or number into the code sent as
 * vit.
 */
package com.zalmefen.ad.util;

import android.text.TextUtils;

import com.zalmefen.ad.api.IAdMediaPlayer;
import com.zalmefen.ad.constant.AdConfig;
import com.zalmefen.ad.model.VideoInfo;

import java.util.Map;

public class RequestParams2 {

    //基本信息
    public static final String site = "site";
    /**
     * Several of these keys, such as ps, pt, ft and site, are also written directly by
     * AdRequestMapBuilder after the helpers run.
     */
    public static final String p = "p";  //广告请求类型
    public static final String ps = "ps";
    public static final String sc = "sc";
    public static final String pt = "pt";
    public static final String gd = "gd";
    public static final String ft = "ft";  //起播时间位置
    public static final String aid = "aid"; //设备ID
    public static final String appc = "appc"; //APPC参数
    public static final String adext = "adext"; //ADEXT参数
    public static final String vt = "vt";
    public static final String dq = "dq";   //视频清晰度
    public static final String fu = "fu";   //是否全屏
    public static final String aaid = "aaid";   //AAID参数
    public static final String pver = "pver";   //播放器版本号

    //资源信息
    public static final String v = "v";
    public static final String ti = "ti";
    public static final String vl = "vl";
    public static final String ct = "ct";
    public static final String cs = "cs";
    public static final String d = "d";
    public static final String paid = "paid";
    public static final String s = "s";
    public static final String sid = "sid";
    public static final String k = "k";
    public static final String u = "u";
    public static final String vc = "vc";
    public static final String tt = "tt";
    public static final String vr = "vr";
    public static final String vit = "vit";
    public static final String bd = "bd";
    public static final String isvert = "isvert";

    //设备信息
    public static final String os = "os";  //操作系统
    public static final String osv = "osv"; //操作系统版本
    public static final String bt = "bt";
    public static final String guid = "guid"; //device id
    public static final String avs = "avs";  //版本
    public static final String im = "im";
    public static final String aw = "aw";
    public static final String rst = "rst";
    public static final String vs = "vs";
    public static final String ac = "ac";
    public static final String td = "td";
    public static final String net = "net";
    public static final String dvw = "dvw";
    public static final String dvh = "dvh";
    public static final String dprm = "dprm";
    public static final String pid = "pid";
    public static final String pn = "pn";
    public static final String isp = "isp"; //运营商信息
    public static final String vip = "vip";
    public static final String mac = "mac";
    public static final String ss = "ss";
    public static final String ip = "ip";
    public static final String box = "box";
    public static final String atm = "atm";
    public static final String client_id = "client_id";
    public static final String ev = "ev";
    public static final String wintype = "wintype";
    public static final String ouid = "ouid";
    public static final String utdid = "utdid";
    public static final String uuid = "uuid";
    public static final String reqid = "reqid";

    public static final String  lid ="lid";
    public static final String sr="sr";

    /**
     * The token keys are written by addAdParams and are the three keys that AdRequestMapBuilder
     * removes from its logged copy.
     */
    public static final String  ptoken="ptoken";
    public static final String  stoken="stoken";
    public static final String  atoken="atoken";
    public static final String  uk="uk";
    public static final String  lot ="lot";
    public static final String  lat ="lat";
    public static final String  emb ="emb";
    public static final String  partnerid ="partnerid";
    public static final String  sver ="sver";
    public static final String  mdl ="mdl";



    /**
     * Takes nothing but the map, so every request gets the same four entries for a given
     * AdConfig.appKey.
     */
    public static void addBaseParams(Map<String, String> params) {
        params.put(pid, AdConfig.appKey);
        params.put(wintype, "mdevice");
        params.put(sver, "1.2.6");
        params.put(vs, "1.0");
    }

    /**
     * requestId becomes p as a decimal string, ap goes to aw and mt to rst, e.g. (7, "a", "m3u8")
     * yields p=7, aw=a, rst=m3u8. reqid comes from DeviceIdUtil.getRequestId() on each call.
     */
    public static void addResultParams(Map<String, String> params, int requestId, String ap, String mt) {
        params.put(p, String.valueOf(requestId));
        params.put(aw, ap);
        params.put(rst, mt);
        params.put(reqid, DeviceIdUtil.getRequestId());
    }

    /**
     * Reads the player at call time, so player must not be null. Quality -1 maps to auto, 1 to
     * flv, 2 to mp4 and 3 to hd2; any other value, such as 0 or 4, falls back to flv.
     * getVideoQuality is called again for each branch tested. ft is the current position divided
     * by 1000.
     */
    public static void addPlayerParams(Map<String, String> params, IAdMediaPlayer player) {
        //是否全屏
        params.put(fu, player.isFullScreen() ? "1" : "0");

        //清晰度
        if (player.getVideoQuality() == -1) {
            params.put(dq, "auto");
        } else if (player.getVideoQuality() == 1) {
            params.put(dq, "flv");
        } else if (player.getVideoQuality() == 2) {
            params.put(dq, "mp4");
        } else if (player.getVideoQuality() == 3) {
            params.put(dq, "hd2");
        } else {
            params.put(dq, "flv");
        }

        //播放器版本号
        params.put(pver, player.getPlayerVersion());
        //当前播放时间
        params.put(ft, String.valueOf(player.getCurrentPosition() / 1000));
    }

    /**
     * videoInfo must not be null. Free-text fields such as vid, title, content type and source,
     * definition, key and user are URL-encoded through StringUtils; the others are copied as they
     * are.
     */
    public static void addAdParams(Map<String, String> params, VideoInfo videoInfo) {
        // A null or empty site falls back to "1".
        if (!TextUtils.isEmpty(videoInfo.site)) {
            params.put(site, videoInfo.site);
        } else {
            params.put(site, "1");
        }
        params.put(v, StringUtils.urlEncode(videoInfo.vid));
        params.put(ti, StringUtils.urlEncode(videoInfo.title));
        params.put(vl, videoInfo.videoLength);
        params.put(ct, StringUtils.urlEncode(videoInfo.contentType));
        params.put(cs, StringUtils.urlEncode(videoInfo.contentSource));
        params.put(d, StringUtils.urlEncode(videoInfo.definition));
        params.put(paid, videoInfo.paid);
        params.put(s, videoInfo.source);
        params.put(sid, videoInfo.sessionId);
        params.put(td, videoInfo.flag);
        params.put(k, StringUtils.urlEncode(videoInfo.key));
        params.put(u, StringUtils.urlEncode(videoInfo.user));
        params.put(vc, videoInfo.vc);
        params.put(tt, videoInfo.tt);
        params.put(vr, videoInfo.videoRate);
        //vit
        params.put(vit, toTypeCode(videoInfo.vit));
        // isvert falls back to "0" when vertical is null or empty; vit above comes from
        // toTypeCode, which never returns null.
        if (TextUtils.isEmpty(videoInfo.vertical)) {
            params.put(isvert, "0");
        } else {
            params.put(isvert, videoInfo.vertical);
        }
        params.put(lid, videoInfo.extra);
        params.put(sr, videoInfo.sr);
        params.put(ptoken, videoInfo.ptoken);
        params.put(stoken, videoInfo.stoken);
        params.put(atoken, videoInfo.atoken);
        params.put(client_id, videoInfo.clientId);
        params.put(uk, videoInfo.uk);
        params.put(vip, videoInfo.vip);
        //APPC
        params.put(appc, videoInfo.appCode);
        //ADEXT
        params.put(adext, videoInfo.adExt);
    }

    /**
     * ac, ouid, im and aaid are set to empty strings, which the builders' null filter keeps, so
     * those keys are always sent.
     */
    public static void addDeviceParams(Map<String, String> params) {
        params.put(ac, "");
        params.put(os, DeviceInfo.getOsName());

        params.put(bd, DeviceInfo.getBrand());
        params.put(bt, "tv");
        params.put(guid, DeviceInfo.getDeviceId());
        params.put(net, String.valueOf(DeviceInfo.getNetworkType()));
        params.put(ouid, "");
        params.put(isp, DeviceInfo.getSimOperatorName2());
        params.put(mac, DeviceInfo.getMacAddress());
        params.put(avs, DeviceInfo.getVersionName());
        params.put(mdl, DeviceInfo.getModel());
        params.put(dvw, String.valueOf(DeviceInfo.getScreenShortEdge()));
        params.put(dvh, String.valueOf(DeviceInfo.getScreenLongEdge()));
        params.put(dprm, String.valueOf(DeviceInfo.getDensityTimes1000()));
        params.put(osv, DeviceInfo.getOsVersion());

        params.put(im, "");
        params.put(pn, DeviceInfo.getPackageName2());
        params.put(aid, DeviceInfo.getAndroidId());
        params.put(ss, String.valueOf(DeviceInfo.getScreenSizeInches()));
        params.put(aaid, "");
        params.put(utdid, StringUtils.urlEncode(DeviceInfo.getUtdid()));
        params.put(box, String.valueOf(DeviceInfo.getDeviceType()));
        params.put(uuid, DeviceInfo.getCloudUuid());

        //该环境下覆盖部分设备字段
        if (AdConfig.env == 3) {
            // This block runs after all the puts above, so its values replace the bt, os and osv
            // entries already written.
            params.put(bt, "phone");
            params.put(os, "Android");
            params.put(osv, "6.0.0");
        }
    }

    /**
     * Works in two passes: a label match sets a code from "0" to "9", then the input is tried as
     * an integer and any positive number overrides. So "正片" gives "2" and "12" gives "12", while
     * "0", "-3", null and an unmatched label all give "0".
     */
    public static String toTypeCode(String videoType) {
        String realVit = "0";
        if(videoType!=null){
            if (videoType.equals("未知")) {
                realVit = "0";
            } else if (videoType.equals("未传")) {
                realVit = "1";
            } else if (videoType.equals("正片")) {
                realVit = "2";
            } else if (videoType.equals("预告片")) {
                realVit = "3";
            } else if (videoType.equals("花絮")) {
                realVit = "4";
            } else if (videoType.equals("普通视频")) {
                realVit = "5";
            } else if (videoType.equals("资讯")) {
                realVit = "6";
            } else if (videoType.equals("MV")) {
                realVit = "7";
            } else if (videoType.equals("首映式")) {
                realVit = "8";
            } else if (videoType.equals("伪正片")) {
                realVit = "9";
            }

            // The empty catch leaves theV at -1 for non-numeric input, so the code from the label
            // pass stands.
            int theV = -1;
            try {
                theV = Integer.parseInt(videoType);
            } catch (Exception e) {
            }
            if (theV > 0) {
                realVit = "" + theV;
            }
        }
        return realVit;
    }
}
