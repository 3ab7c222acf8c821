package com.calbetra.m3u8Proxy;

import android.text.TextUtils;

import com.calbetra.m3u8Proxy.PUtils.ProxyUtils;
import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.ottsdkwrapper.CloudConfigWrapper;
import com.calbetra.ottsdkwrapper.PLg;
import com.pelronex.pcdn.PcdnAcc;

import java.util.HashMap;
import java.util.Map;

/**
 * The switches of private p2p (pp2p) and pcdn as the proxy reads them: what the cloud config
 * allows, what accs messages turned on or off, and starting the p2p engine. Also the p2p reports.
 */
public class ProxyP2pUtil {
    private static final String TAG = "ProxyP2pUtil";

    private static volatile boolean sPp2pByAccs = true;
    private static volatile boolean sPp2pDataByAccs = true;
    private static volatile boolean sVodPp2pByAccs = true;
    private static volatile boolean sVodPp2pDataByAccs = true;
    private static volatile boolean sCacheDown = true;
    private static volatile boolean sCacheUpload = true;
    private static volatile boolean sPp2pStarted = false;
    private static volatile String sAccsTag = null;

    private static boolean config(String name, boolean def) {
        return CloudConfigWrapper.getConfigBoolValue(name, def);
    }

    public static void resetConfig() {
        sPp2pByAccs = true;
        sPp2pDataByAccs = true;
        sVodPp2pByAccs = true;
        sVodPp2pDataByAccs = true;
    }

    // ---- accs switches ----

    public static void setAccsTag(String tag) {
        sAccsTag = tag;
        P2pManager.getInstance().setValue("accs_tag", tag);
    }

    public static void enablePp2pByAccs(boolean enable) {
        sPp2pByAccs = enable;
    }

    public static void enablePp2pDataByAccs(boolean enable) {
        sPp2pDataByAccs = enable;
    }

    public static void enableVodPp2pByAccs(boolean enable) {
        sVodPp2pByAccs = enable;
    }

    public static void enableVodPp2pDataByAccs(boolean enable) {
        sVodPp2pDataByAccs = enable;
    }

    public static void enablePp2pCacheDown(boolean enable) {
        sCacheDown = enable;
    }

    public static void enablePp2pCacheUpload(boolean enable) {
        sCacheUpload = enable;
    }

    // ---- what is on ----

    /**
     * Private p2p is used when the cloud config and the last accs message both allow it.
     */
    public static boolean isPp2pEnable() {
        return sPp2pByAccs && config("sysplayer.proxy.pp2p.enable", true);
    }

    public static boolean isPp2pStarted() {
        return sPp2pStarted;
    }

    public static boolean isPp2pCacheDownEnable() {
        return sCacheDown && config("sysplayer.pp2p.cache.down", true);
    }

    public static boolean isPp2pCacheUploadEnable() {
        return sCacheUpload && config("sysplayer.pp2p.cache.upload", true);
    }

    public static boolean isPp2pCacheRegionEnable() {
        return config("sysplayer.pp2p.cache.region", false);
    }

    public static boolean isCloudTest() {
        return config("sysplayer.pp2p.cloud.test", false);
    }

    /**
     * Whether the cloud config turned the cache off for devices with little memory.
     */
    public static boolean getSystemMemOrangeConfigClose() {
        return config("sysplayer.pp2p.lowmem.close", false);
    }

    /**
     * Whether the cache is closed for this app's ttid for lack of disk.
     */
    public static boolean checkP2PCacheLowDiskCloseByTTID() {
        String ttids = CloudConfigWrapper.getConfigValue("sysplayer.pp2p.lowdisk.close.ttid", "");
        String ttid = getTTid();
        return !TextUtils.isEmpty(ttids) && !TextUtils.isEmpty(ttid) && ttids.contains(ttid);
    }

    public static String getTTid() {
        return ProxyConfig.sContext == null ? ProxyConfig.TTID : ProxyUtils.getTTID(ProxyConfig.sContext);
    }

    // ---- starting ----

    /**
     * Starts the p2p engine once, or again with force.
     */
    public static synchronized void startPp2p(boolean force) {
        if (!isPp2pEnable() || (sPp2pStarted && !force) || ProxyConfig.sContext == null) {
            return;
        }
        int result = P2pManager.getInstance().start(ProxyConfig.sContext, ProxyConfig.appKey);
        sPp2pStarted = result >= 0;
        if (ShuttleLog.isPrintI()) PLg.i(TAG, "startPp2p result=" + result);
    }

    /**
     * Starts the p2p test the cloud config describes (key, start and duration).
     */
    public static void startPp2pTest() {
        Map<String, String> clouds = new HashMap<String, String>();
        CloudConfigWrapper.getConfigValues(clouds);
        startPp2pTest(clouds);
    }

    public static void startPp2pTest(Map<String, String> configs) {
        String key = configs.get("proxy.pp2p.testkey");
        if (TextUtils.isEmpty(key)) {
            return;
        }
        long start = ProxyUtils.strToLong(configs.get("proxy.pp2p.test.start"), 0);
        long duration = ProxyUtils.strToLong(configs.get("proxy.pp2p.test.duration"), 0);
        ProxyP2pTest.startTest(key, start, duration, false, false);
    }

    /**
     * Starts the p2p test of one video from its start, for totalTime ms; asPeer makes this device
     * a super peer, peerCdn lets that peer fetch from the cdn.
     */
    public static void startPp2pTest(String videoId, long totalTime, long fileSize, boolean asPeer, boolean peerCdn) {
        if (TextUtils.isEmpty(videoId)) {
            return;
        }
        ProxyP2pTest.startTest(videoId, 0, totalTime, asPeer, peerCdn);
    }

    // ---- pcdn ----

    /**
     * The pcdn address of a playlist, or the playlist url itself when pcdn is not running.
     */
    public static String getPCDNAddr(String url, boolean isLive) {
        try {
            String addr = PcdnAcc.PCDNAddress(isLive ? "live" : "vod", url);
            return TextUtils.isEmpty(addr) ? url : addr;
        } catch (Throwable t) {
            return url;
        }
    }

    public static String getPcdnVersion() {
        try {
            return PcdnAcc.getVersion();
        } catch (Throwable t) {
            return "";
        }
    }

    public static void setPcdnConfig(String config) {
        try {
            PcdnAcc.PCDNSet(config);
        } catch (Throwable t) {
            if (ShuttleLog.isPrintE()) PLg.e(TAG, "setPcdnConfig failed: " + t);
        }
    }

    // ---- reports ----

    public static void commitPp2pEvent(String event, Map<String, String> params) {
        Map<String, String> map = params == null ? new HashMap<String, String>() : new HashMap<String, String>(params);
        map.put("pk_extra", event);
        map.put("accs_tag", String.valueOf(sAccsTag));
        LocalServerHelp.sendOnNotifyInfo(0, ErrorCode.PROXY_NOTIFY_INFO, event, map);
    }

    public static void sendP2PCacheEvent(ErrorCode code, String extra, Map<String, String> params) {
        Map<String, String> map = params == null ? new HashMap<String, String>() : new HashMap<String, String>(params);
        map.put("pk_extra", extra);
        LocalServerHelp.sendOnNotifyInfo(0, code, extra, map);
    }

    public static void sendP2PCacheEventVPM(ErrorCode code, String extra, Map<String, String> params) {
        sendP2PCacheEvent(code, extra, params);
    }
}
