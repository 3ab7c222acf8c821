/*
 * Keeps one process-wide set of playback values that setters fill as playback runs: P2P status and
 * version, player type, decoder and source codec types, video size, frame rate, bitrate and
 * average download rate. mergeWith turns the current values into a string map through toMap and
 * combines it with a caller's map via MapUtils.merge, which is how UtReporter attaches them to
 * events. reset restores the start values between uses.
 */
package com.youku.aliplayercore.ut.model;

import com.youku.aliplayercommon.utils.MapUtils;
import com.youku.aliplayercore.AliPlayerType;

import java.util.HashMap;
import java.util.Map;

/**
 * ApcUt事件的上下文。
 * 这个上下文里面的参数是全局可访问的
 */

public class ApcContext {

    private static ApcContext instance = null;

    public synchronized static ApcContext getInstance() {
        // getInstance is synchronized, so concurrent first calls still create exactly one
        // instance.
        if(instance == null){
            instance = new ApcContext();
        }
        return instance;
    }

    public enum P2PStatus {
        P2PStatus_UnKnown(-1),
        P2PStatus_Not_Work(0),
        P2PStatus_Work(1);

        private int code;

        P2PStatus(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Stores the P2PStatus code rather than the enum, so through setP2PStatus it only takes -1, 0
     * or 1.
     */
    private int p2pStatus = P2PStatus.P2PStatus_UnKnown.getCode();

    private String p2pVersion = "";

    private int aliPlayerType = AliPlayerType.AliPlayerType_Android.getType();

    private int decoderType = -1;

    private int videoWidth = -1; //视频宽度
    private int videoHeight = -1; //视频高度

    private int sourceCodecType = -1 ;

    private double avgFps = -1; //帧率

    private long avgBitrateKbps = -1; //码率

    private long avgDownloadKbps = 0;

    /**
     * 将所有的上下文内容放到一个map中。
     */
    private Map<String, String> toMap() {
        // A new map is built on each call, so changing the merged result never alters the context.
        // p2pVersion goes in as is, while numbers become decimal strings, e.g. an avgFps of -1
        // becomes "-1.0".
        Map<String, String> map = new HashMap<>();
        map.put("p2PStatus", String.valueOf(p2pStatus));
        map.put("aliPlayerType", String.valueOf(aliPlayerType));
        map.put("p2pVersion", p2pVersion);
        map.put("decoderType", String.valueOf(decoderType));
        map.put("sourceCodecType", String.valueOf(sourceCodecType));
        map.put("videoWidth", String.valueOf(videoWidth));
        map.put("videoHeight", String.valueOf(videoHeight));
        map.put("avgFps", String.valueOf(avgFps));
        map.put("avgBitrateKbps", String.valueOf(avgBitrateKbps));
        map.put("avgDownloadKbps", String.valueOf(avgDownloadKbps));
        return map;
    }


    public void reset(){
        // aliPlayerType is not listed here, so it keeps its last value across reset.
        this.p2pStatus = P2PStatus.P2PStatus_UnKnown.getCode();
        this.p2pVersion = "";
        this.videoWidth = -1;
        this.videoHeight = -1;
        this.avgFps = -1;
        this.avgBitrateKbps = -1;
        this.decoderType = -1;
        this.sourceCodecType = -1;
        this.avgDownloadKbps = 0;
    }

    public void updateAvgDownloadKbps(long downloadKbps){

        // A zero average seeds itself with the first sample, which the halving below then leaves
        // unchanged; each later sample moves the average halfway. E.g. 800 gives 800, then 400
        // gives (800+400)/2 = 600, then 301 gives 901/2 = 450 after integer division.
        if (this.avgDownloadKbps == 0){
            this.avgDownloadKbps = downloadKbps;
        }
        this.avgDownloadKbps = (avgDownloadKbps + downloadKbps)/2;
    }

    public void setAvgBitrateKbps(long avgBitrateKbps) {
        this.avgBitrateKbps = avgBitrateKbps;
    }




    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public void setAvgFps(double avgFps) {
        this.avgFps = avgFps;
    }

    public void setP2pVersion(String p2pVersion) {
        this.p2pVersion = p2pVersion;
    }

    public void setDecoderType(int decoderType) {
        this.decoderType = decoderType;
    }

    public void setSourceCodecType(int sourceCodecType) {
        this.sourceCodecType = sourceCodecType;
    }

    public void setP2PStatus(P2PStatus p2PStatus) {
        this.p2pStatus = p2PStatus.getCode();
    }

    public void setAliPlayerType(AliPlayerType aliPlayerType) {
        this.aliPlayerType = aliPlayerType.ordinal();
    }

    public Map<String, String> mergeWith(Map<String, String> origin) {
        Map<String, String> destMap =  toMap();
        return MapUtils.merge(destMap, origin);
    }

    public int getSourceCodecType() {
        return sourceCodecType;
    }

    public double getAvgFps() {
        return avgFps;
    }

    public int getDecoderType() {
        return decoderType;
    }

    public long getAvgBitrateKbps() {
        return avgBitrateKbps;
    }
}
