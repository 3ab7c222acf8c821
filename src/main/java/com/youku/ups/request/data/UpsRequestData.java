package com.youku.ups.request.data;

import com.youku.ups.model.UpsParams;

/**
 * 请求数据的组装.
 *
 */
public class UpsRequestData {
    // 业务相关参数
    public String appKey;
    public String ttid;
    public String apiName;
    public String apiVersion;

    /**
     * 模型相关参数
     */
    public UpsParams modelInfo;

    /**
     * 视频相关参数
     */
    public VideoInfo videoInfo;

    // 其他信息
    public String language;
    public String clientIp;
    public String cookie;
    public String token;

    /**
     * modelInfo is always created so callers can set its fields without a null check.
     */
    public UpsRequestData() {
        modelInfo = new UpsParams();
        videoInfo = new VideoInfo();
    }

    public UpsRequestData(String appKey, String ttid, String apiName, String apiVersion,
                          String modelAppKey, String cookie, String token) {
        this.appKey = appKey;
        this.ttid = ttid;
        this.apiName = apiName;
        this.apiVersion = apiVersion;
        // The model appKey is kept apart from the request appKey.
        modelInfo = new UpsParams();
        modelInfo.appKey = modelAppKey;
        videoInfo = new VideoInfo();
        this.cookie = cookie;
        this.token = token;
    }
    public String ckey;
    public String clientTs;
    public String utid;
    public String ccode;
    public String encryptRClient;
    public String keyIndex;
    public String tmallPid;
    public String encryptedR1;
}
