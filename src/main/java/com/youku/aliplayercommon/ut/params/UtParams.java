/*
 * Holds app, device and player descriptors as strings and turns them into a tracking parameter map
 * on demand. Every field starts as an empty string except the player version and app key;
 * mergeParams builds a fresh map from the current fields and overlays caller-supplied extras.
 */
package com.youku.aliplayercommon.ut.params;

import com.youku.aliplayercommon.utils.MapUtils;

import java.util.HashMap;
import java.util.Map;

/**
 *   AliPlayerUT 的 UT 参数配置
 */
public class UtParams {

    // UT APPID
    private String appId = "";
    // UUID
    private String uuid = "";
    // 播放器 ID
    private String pid = "";
    // 设备高
    private String displayHeight = "";
    // 设备宽
    private String displayWidth = "";
    // 全局GUID
    private String guid = "";
    // 优酷ID
    private String ytId = "";
    // 渠道号
    private String channel = "";
    // 应用版本
    private String appVer = "";
    // 应用名
    private String appName = "";
    // 包名
    private String apkName = "";

    // Player版本号
    private String aliPlayerVersion = "1.8.9.7.2";

    // UT Appkey
    private String appKey = "YOUR_UT_APP_KEY";

    /**
     * Builds a new map on each call with thirteen entries; display height and width go under the
     * short keys dvh and dvw.
     */
    private Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>();
        params.put("appId", appId);
        params.put("pid", pid);
        params.put("uuid", uuid);
        params.put("dvh", displayHeight);
        params.put("dvw", displayWidth);
        params.put("guid", guid);
        params.put("ytId", ytId);
        params.put("channel", channel);
        params.put("appVer", appVer);
        params.put("appName", appName);
        params.put("apkName", apkName);
        params.put("aliPlayerVersion", aliPlayerVersion);
        params.put("appKey", appKey);
        return params;
    }

    /**
     * Setters store values as given, including null, which then appears as a null map value.
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setDisplayHeight(String displayHeight) {
        this.displayHeight = displayHeight;
    }

    public void setDisplayWidth(String displayWidth) {
        this.displayWidth = displayWidth;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setYtId(String ytId) {
        this.ytId = ytId;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    /**
     * @Params extendParams : 额外需要添加的参数
     * */
    public Map<String, String> mergeParams(Map<String, String> extendParams) {
        // Extras are copied over the base map, so a shared key takes the extra value: passing
        // pid=x yields pid=x whatever setPid stored; the fields themselves are untouched, and a
        // null argument throws.
        return MapUtils.merge(buildParams(), extendParams);
    }

}
