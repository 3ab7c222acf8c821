/*
 * Collects the inputs of a UPS request: application and API identifiers, model and video
 * parameters, and client details such as IP, cookie and timestamps.
 */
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
     * Both constructors create empty modelInfo and videoInfo objects, so those fields are non-null
     * right after construction.
     */
    public UpsRequestData() {
        modelInfo = new UpsParams();
        videoInfo = new VideoInfo();
    }

    public UpsRequestData(String ckey, String clientIp, String clientTs, String utid,
                          String vid, String ccode, String cookie) {
        // Called by UpsClientImpl in this order; buildUrl reads these fields and videoInfo.vid.
        this.ckey = ckey;
        this.clientIp = clientIp;
        this.clientTs = clientTs;
        this.utid = utid;
        this.ccode = ccode;
        this.cookie = cookie;
        modelInfo = new UpsParams();
        videoInfo = new VideoInfo();
        // The video id is kept inside videoInfo rather than in a field of this class.
        videoInfo.vid = vid;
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
