/*
 * Holds a snapshot of playback state captured at a first-play impairment and moves it across
 * process boundaries through an Android Parcel. Callers set the public fields directly.
 * writeToParcel flattens all sixteen fields in a fixed order, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order. For reporting, getDimMap gathers the ten
 * String fields and getValMap the six numeric fields as Doubles, so each field appears in exactly
 * one of the two maps, keyed by its field name.
 */
package com.youku.aliplayercore.vpm;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * 首播故障
 */
public class PattayaImpairmentInfo implements Parcelable, IPlayInfo {
     // 故障时的码率/流畅度/分辨率
     public String abrInfo;
     // abr当前使用的策略
     public String abrScheme;
     // 当前使用的策略类型
     public String abrStreamType;
     // 首播故障时网络速度
     public float netSpeed;
     // 下载分片的duration
     public long rangeDuration;
     // 首播故障时间点
     public long impairmentPoint;
     // 故障时使用的httpdns解析值
     public String httpDnsVal;
     // 下载状态
     public String loadingState;
     // 故障时下载使用的cdn ip
     public String cdnIP;
     // 故障时播放器的目标缓冲区大小
     public long currentTargetBuffer;
     // CDN层返回的Via字段内容
     public String via;
     // 上一次seek后已经获取的缓冲区
     public long seekInBuffer;
     // 本次seek后已经获取的缓冲区
     public long bufferAfterSeek;
     // 当前故障ts对应的IP
     public String impairmentCurTsIp;
     // 当前故障ts下载时对应返回包头
     public String impairmentCurTsHeader;
     // 当前正在下载的ts分片的url
     public String impairmentCurTsUrl;


    /**
     * Leaves every field at its Java default until the caller assigns it: null for the String
     * fields and zero for the numeric ones.
     */
    public PattayaImpairmentInfo() {
        super();
    }

    /**
     * Reads fields by position, because a Parcel stores no names; the sequence of readString,
     * readFloat and readLong calls must mirror writeToParcel exactly, or every later field is read
     * from the wrong offset and as the wrong type.
     */
    protected PattayaImpairmentInfo(Parcel in) {
        this.abrInfo = in.readString();
        this.abrScheme = in.readString();
        this.abrStreamType = in.readString();
        this.netSpeed = in.readFloat();
        this.rangeDuration = in.readLong();
        this.impairmentPoint = in.readLong();
        this.httpDnsVal = in.readString();
        this.loadingState = in.readString();
        this.cdnIP = in.readString();
        this.currentTargetBuffer = in.readLong();
        this.via = in.readString();
        this.seekInBuffer = in.readLong();
        this.bufferAfterSeek = in.readLong();
        this.impairmentCurTsIp = in.readString();
        this.impairmentCurTsHeader = in.readString();
        this.impairmentCurTsUrl = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild instances; both interface methods
     * forward to the helpers below, which call the Parcel constructor or allocate an array whose
     * slots are all null.
     */
    public static final Parcelable.Creator<PattayaImpairmentInfo> CREATOR = new Parcelable.Creator<PattayaImpairmentInfo>() {
        @Override
        public PattayaImpairmentInfo createFromParcel(Parcel source) {
            return createInstance(source);
        }

        @Override
        public PattayaImpairmentInfo[] newArray(int size) {
            return createArray(size);
        }

        public PattayaImpairmentInfo createInstance(Parcel source) {
            return new PattayaImpairmentInfo(source);
        }
        public PattayaImpairmentInfo[] createArray(int size) {
            return new PattayaImpairmentInfo[size];
        }

    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the sixteen fields in the order the Parcel constructor reads them; adding a field
     * means putting it at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.abrInfo);
        dest.writeString(this.abrScheme);
        dest.writeString(this.abrStreamType);
        dest.writeFloat(this.netSpeed);
        dest.writeLong(this.rangeDuration);
        dest.writeLong(this.impairmentPoint);
        dest.writeString(this.httpDnsVal);
        dest.writeString(this.loadingState);
        dest.writeString(this.cdnIP);
        dest.writeLong(this.currentTargetBuffer);
        dest.writeString(this.via);
        dest.writeLong(this.seekInBuffer);
        dest.writeLong(this.bufferAfterSeek);
        dest.writeString(this.impairmentCurTsIp);
        dest.writeString(this.impairmentCurTsHeader);
        dest.writeString(this.impairmentCurTsUrl);
    }

    /**
     * Collects the String fields under keys equal to their field names; a field never assigned is
     * stored as a null value, which HashMap accepts.
     */
    @Override
    public Map getDimMap() {
        Map dimmap = new HashMap<String, String>();
        dimmap.put("abrInfo", abrInfo);
        dimmap.put("abrScheme", abrScheme);
        dimmap.put("abrStreamType", abrStreamType);
        dimmap.put("httpDnsVal", httpDnsVal);
        dimmap.put("loadingState", loadingState);
        dimmap.put("cdnIP", cdnIP);
        dimmap.put("via", via);
        dimmap.put("impairmentCurTsIp", impairmentCurTsIp);
        dimmap.put("impairmentCurTsHeader", impairmentCurTsHeader);
        dimmap.put("impairmentCurTsUrl", impairmentCurTsUrl);

        return dimmap;
    }

    /**
     * Widens each numeric field to Double for metric reporting; the long fields stay exact only up
     * to 2^53, so a value of 2^53 + 1 would be reported as 2^53.
     */
    @Override
    public Map getValMap() {
        Map valmap = new HashMap<String, Double>();
        valmap.put("netSpeed", Double.valueOf(this.netSpeed));
        valmap.put("rangeDuration", Double.valueOf(this.rangeDuration));
        valmap.put("impairmentPoint", Double.valueOf(this.impairmentPoint));
        valmap.put("currentTargetBuffer", Double.valueOf(this.currentTargetBuffer));
        valmap.put("seekInBuffer", Double.valueOf(this.seekInBuffer));
        valmap.put("bufferAfterSeek", Double.valueOf(this.bufferAfterSeek));

        return valmap;
    }

    /**
     * Joins all sixteen fields as name and value pairs for logging; null Strings print as the text
     * null.
     */
    @Override
    public String toString() {
        return "abrInfo: " + abrInfo
                + ", abrScheme: " + abrScheme
                + ", abrStreamType:  " + abrStreamType
                + ", netSpeed: : " + netSpeed
                + ", rangeDuration: " + rangeDuration
                + ", impairmentPoint: " + impairmentPoint
                + ", httpDnsVal: " + httpDnsVal
                + ", loadingState: " + loadingState
                + ", cdnIP: " + cdnIP
                + ", currentTargetBuffer: " + currentTargetBuffer
                + ", via: " + via
                + ", seekInBuffer: " + seekInBuffer
                + ", bufferAfterSeek: " + bufferAfterSeek
                + ", impairmentCurTsIp: " + impairmentCurTsIp
                + ", impairmentCurTsHeader: " + impairmentCurTsHeader
                + ", impairmentCurTsUrl: " + impairmentCurTsUrl;
    }
}
