/*
 * Holds the heartbeat payload that AccsManager serializes with fastjson, so each public field
 * becomes a JSON property. create() fills the values that stay fixed for the app (app key, ccode,
 * device id, app code), then calls refresh(), which re-reads the per-playback values kept in
 * AccsParams before each later send.
 */
package com.yunos.tv.player.accs;

import com.ut.device.UTDevice;
import com.yunos.tv.player.OTTPlayer;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AccsBeatInfo {
    public String utdid;
    public String appKey;
    public String time;
    public String networkCode;
    public String vid;
    public String streamType;
    public String userId;
    public String loginFlag;
    public String vipFlag;
    public String clarity;
    public String ccode;
    public String appCode;
    public String extra;
    public AccsBeatInfo() {
        /*default constructor*/
    }

    /**
     * 创建心跳包实例
     * @return
     */
    public static AccsBeatInfo create() {
        AccsBeatInfo beatInfo = new AccsBeatInfo();
        beatInfo.appKey = OTTPlayer.getAccsAppKey();
        beatInfo.ccode = OTTPlayer.getCCode();
        beatInfo.utdid = UTDevice.getUtdid(OTTPlayer.getAppContext());
        if (OTTPlayer.getCurAppInfo() != null) {
            beatInfo.appCode = OTTPlayer.getCurAppInfo().appCode;
        }

        beatInfo.networkCode = AccsParams.getNetworkCode();
        beatInfo.vid = AccsParams.getVid();

        beatInfo.userId = AccsParams.getUserId();
        // Flags are strings: "1" when true and "-1" when false.
        beatInfo.loginFlag = AccsParams.isUserLoggedIn() ? "1" : "-1";
        beatInfo.vipFlag = AccsParams.isUserVip() ? "1" : "-1";
        final Date now = new Date();
        beatInfo.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now);
        /*获取vid，扩展字段*/
        beatInfo.vid = AccsParams.getVid();
        try {
            beatInfo.extra = "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        beatInfo.refresh();
        return beatInfo;
    }

    /**
     * 刷新心跳数据
     */
    public void refresh() {
        // Called by AccsManager before each later beat; it overwrites time, network code, user,
        // flags, vid, stream type and clarity, so changes made through AccsParams show up on the
        // next beat. clarity is the decimal string of the level, e.g. level 2 gives "2".
        final Date now = new Date();
        time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now);
        networkCode = AccsParams.getNetworkCode();
        userId = AccsParams.getUserId();

        loginFlag = AccsParams.isUserLoggedIn() ? "1" : "-1";
        vipFlag = AccsParams.isUserVip() ? "1" : "-1";

        vid = AccsParams.getVid();
        streamType = AccsParams.getStreamType();
        clarity = String.valueOf(AccsParams.getClarityLevel());
    }
}
