/*
 * Records the state around one definition switch made by the adaptive-bitrate logic and carries it
 * through an Android Parcel. Callers fill the public fields. writeToParcel and the Parcel
 * constructor, reached through CREATOR, move all thirty-two fields in one fixed order that mixes
 * Strings, ints, floats and longs. Many values that look numeric, such as chunk speeds and buffer
 * sizes in milliseconds, are held as Strings, so getDimMap reports them as dimensions, while
 * getValMap reports only the thirteen int, float and long fields as Doubles. Each field lands in
 * exactly one of the two maps.
 */
package com.youku.aliplayercore.vpm;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

// 一次清晰度切换
public class PattayaOneChangeInfo implements Parcelable, IPlayInfo {
    // 清晰度切换是否成功
    public String isSuccess;
    // 下载成功时的ts分片的索引
    public String curDownloadChunkIndex;
    // 切换时正在播放的数据分片index
    public String curPlayingChunkIndex;
    // 画质切换前档位
    public String gearBeforeSwitch;
    // 画质切换后档位
    public String gearAfterSwitch;
    // 当前分片下载速度
    public String curChunkSpeed;
    // 当前分片平均下载速度
    public String curChunkAvgSpeed;
    // 当前分片的方差
    public String curChunkVariance;
    // 速度抖动级别
    public String speedShakeLevel;
    // 当前剩余缓冲区大小
    public String currentBufferInMs;
    // 预估缓冲区
    public String safeHoldBufferInMs;
    // 下一分片码率
    public String predictChunkBitrate;
    // 下一分片速度
    public String predictChunkSpeed;
    // 距离播放开始多久
    public String timeAfterPlay;
    // 距离Seek多久
    public String timeAfterSeek;

    // abr下载m3u8耗时
    public int abrDownLoadM3u8Time;
    // abr上挡因子
    public float abrGearSwitchUpFactor;
    // abr下挡因子
    public float abrGearSwitchDwonFactor;
    // 故障时档位次数
    public int abrGearImpairmentCount;
    // 最大缓冲区上限
    public String maxBufferInMs;
    // 最小缓冲区下限
    public String minBufferInMs;

    // abr切换ID
    public int abrSwitchID;
    // 当前清晰度切换的方式
    public int abrSwitchMethod;
    // Abr策略开放时间
    public long abrDurationFromStart;
    // Abr当前正在触发超时设置项
    public int abrTimeoutIndex;
    // Abr超时触发次数
    public int abrTimeoutCount;
    // Abr超时触发时距离Abr开放时间
    public long abrTimeoutDurationFromStart;
    // Abr超时当前设置项
    public int abrTimeoutCurrentSetting;
    // 切换档位次数
    public int abrChangeGearNumber;
    // seek时切换档位次数
    public int abrChangeGearOnSeekNumber;

    /**
     * Carried as a String like the fields above and reported through getDimMap under its own name.
     */
    public String abrScheme;
    /**
     * Held as a String rather than a boolean, so whatever text the caller sets passes through the
     * Parcel and getDimMap unchanged.
     */
    public String isAuto;

    /**
     * Leaves the Strings null and the ints, floats and longs at zero until the caller assigns
     * them.
     */
    public PattayaOneChangeInfo() {
        super();
    }

    /**
     * Reads by position in the exact order of writeToParcel: fifteen Strings, then int, float,
     * float, int and two Strings, then the nine int and long switch and timeout fields, and
     * finally two Strings. Because the types are interleaved, moving one call, for example reading
     * maxBufferInMs before abrGearImpairmentCount, would shift every later value onto the wrong
     * bytes.
     */
    protected PattayaOneChangeInfo(Parcel in) {
        this.isSuccess = in.readString();
        this.curDownloadChunkIndex = in.readString();
        this.curPlayingChunkIndex = in.readString();
        this.gearBeforeSwitch = in.readString();
        this.gearAfterSwitch = in.readString();
        this.curChunkSpeed = in.readString();
        this.curChunkAvgSpeed = in.readString();
        this.curChunkVariance = in.readString();
        this.speedShakeLevel = in.readString();
        this.currentBufferInMs = in.readString();
        this.safeHoldBufferInMs = in.readString();
        this.predictChunkBitrate = in.readString();
        this.predictChunkSpeed = in.readString();
        this.timeAfterPlay = in.readString();
        this.timeAfterSeek = in.readString();

        this.abrDownLoadM3u8Time = in.readInt();
        this.abrGearSwitchUpFactor = in.readFloat();
        this.abrGearSwitchDwonFactor = in.readFloat();
        this.abrGearImpairmentCount = in.readInt();
        this.maxBufferInMs = in.readString();
        this.minBufferInMs = in.readString();

        this.abrSwitchID = in.readInt();
        this.abrSwitchMethod = in.readInt();
        this.abrDurationFromStart = in.readLong();
        this.abrTimeoutIndex = in.readInt();
        this.abrTimeoutCount = in.readInt();
        this.abrTimeoutDurationFromStart = in.readLong();
        this.abrTimeoutCurrentSetting = in.readInt();
        this.abrChangeGearNumber = in.readInt();
        this.abrChangeGearOnSeekNumber = in.readInt();

        this.abrScheme = in.readString();
        this.isAuto = in.readString();
    }

    /**
     * Static field that Android requires for unparcelling; the interface methods delegate to
     * createInstance and createArray, and createArray returns an array whose slots are all null.
     */
    public static final Parcelable.Creator<PattayaOneChangeInfo> CREATOR = new Parcelable.Creator<PattayaOneChangeInfo>() {
        @Override
        public PattayaOneChangeInfo createFromParcel(Parcel source) {
            return createInstance(source);
        }

        @Override
        public PattayaOneChangeInfo[] newArray(int size) {
            return createArray(size);
        }

        public PattayaOneChangeInfo createInstance(Parcel source) {
            return new PattayaOneChangeInfo(source);
        }

        public PattayaOneChangeInfo[] createArray(int size) {
            return new PattayaOneChangeInfo[size];
        }

    };

    /**
     * Returns 0 since none of the fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must stay in lockstep with the Parcel constructor: a new field has to be written and read at
     * the same position in both methods, and each counter must use the same int or long call on
     * both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.isSuccess);
        dest.writeString(this.curDownloadChunkIndex);
        dest.writeString(this.curPlayingChunkIndex);
        dest.writeString(this.gearBeforeSwitch);
        dest.writeString(this.gearAfterSwitch);
        dest.writeString(this.curChunkSpeed);
        dest.writeString(this.curChunkAvgSpeed);
        dest.writeString(this.curChunkVariance);
        dest.writeString(this.speedShakeLevel);
        dest.writeString(this.currentBufferInMs);
        dest.writeString(this.safeHoldBufferInMs);
        dest.writeString(this.predictChunkBitrate);
        dest.writeString(this.predictChunkSpeed);
        dest.writeString(this.timeAfterPlay);
        dest.writeString(this.timeAfterSeek);
        dest.writeInt(this.abrDownLoadM3u8Time);
        dest.writeFloat(this.abrGearSwitchUpFactor);
        dest.writeFloat(this.abrGearSwitchDwonFactor);
        dest.writeInt(this.abrGearImpairmentCount);
        dest.writeString(this.maxBufferInMs);
        dest.writeString(this.minBufferInMs);

        dest.writeInt(this.abrSwitchID);
        dest.writeInt(this.abrSwitchMethod);
        dest.writeLong(this.abrDurationFromStart);
        dest.writeInt(this.abrTimeoutIndex);
        dest.writeInt(this.abrTimeoutCount);
        dest.writeLong(this.abrTimeoutDurationFromStart);
        dest.writeInt(this.abrTimeoutCurrentSetting);
        dest.writeInt(this.abrChangeGearNumber);
        dest.writeInt(this.abrChangeGearOnSeekNumber);

        dest.writeString(this.abrScheme);
        dest.writeString(this.isAuto);
    }

    /**
     * Gathers the nineteen String fields under keys identical to their field names; unassigned
     * fields go in as null values.
     */
    @Override
    public Map getDimMap() {
        Map dimmap = new HashMap<String, String>();
        dimmap.put("isSuccess", isSuccess);
        dimmap.put("curDownloadChunkIndex", curDownloadChunkIndex);
        dimmap.put("curPlayingChunkIndex", curPlayingChunkIndex);
        dimmap.put("gearBeforeSwitch", gearBeforeSwitch);
        dimmap.put("gearAfterSwitch", gearAfterSwitch);
        dimmap.put("curChunkSpeed", curChunkSpeed);
        dimmap.put("curChunkAvgSpeed", curChunkAvgSpeed);
        dimmap.put("curChunkVariance", curChunkVariance);
        dimmap.put("speedShakeLevel", speedShakeLevel);
        dimmap.put("currentBufferInMs", currentBufferInMs);
        dimmap.put("safeHoldBufferInMs", safeHoldBufferInMs);
        dimmap.put("predictChunkBitrate", predictChunkBitrate);
        dimmap.put("predictChunkSpeed", predictChunkSpeed);
        dimmap.put("timeAfterPlay", timeAfterPlay);
        dimmap.put("timeAfterSeek", timeAfterSeek);
        dimmap.put("maxBufferInMs", maxBufferInMs);
        dimmap.put("minBufferInMs", minBufferInMs);
        dimmap.put("abrScheme", abrScheme);
        dimmap.put("isAuto", isAuto);
        return dimmap;
    }

    /**
     * Converts the thirteen numeric fields to Double; float factors widen with their binary error
     * visible, so an abrGearSwitchUpFactor of 1.1f is reported as 1.100000023841858 rather than
     * 1.1.
     */
    @Override
    public Map getValMap() {
        Map valmap = new HashMap<String, Double>();

        valmap.put("abrDownLoadM3u8Time", Double.valueOf(this.abrDownLoadM3u8Time));
        valmap.put("abrGearSwitchUpFactor", Double.valueOf(this.abrGearSwitchUpFactor));
        valmap.put("abrGearSwitchDwonFactor", Double.valueOf(this.abrGearSwitchDwonFactor));
        valmap.put("abrGearImpairmentCount", Double.valueOf(this.abrGearImpairmentCount));

        // The switch and timeout counters follow; the two long durations convert exactly while
        // they stay below 2^53.
        valmap.put("abrSwitchID", Double.valueOf(this.abrSwitchID));
        valmap.put("abrSwitchMethod", Double.valueOf(this.abrSwitchMethod));
        valmap.put("abrDurationFromStart", Double.valueOf(this.abrDurationFromStart));
        valmap.put("abrTimeoutIndex", Double.valueOf(this.abrTimeoutIndex));
        valmap.put("abrTimeoutCount", Double.valueOf(this.abrTimeoutCount));
        valmap.put("abrTimeoutDurationFromStart", Double.valueOf(this.abrTimeoutDurationFromStart));
        valmap.put("abrTimeoutCurrentSetting", Double.valueOf(this.abrTimeoutCurrentSetting));
        valmap.put("abrChangeGearNumber", Double.valueOf(this.abrChangeGearNumber));
        valmap.put("abrChangeGearOnSeekNumber", Double.valueOf(this.abrChangeGearOnSeekNumber));

        return valmap;
    }

    /**
     * Lists every field as a name and value pair for logging, in the same order as the Parcel
     * layout.
     */
    @Override
    public String toString() {
        return "isSuccess: " + isSuccess
                + ", curDownloadChunkIndex: " + curDownloadChunkIndex
                + ", curPlayingChunkIndex: " + curPlayingChunkIndex
                + ", gearBeforeSwitch: " + gearBeforeSwitch
                + ", gearAfterSwitch: " + gearAfterSwitch
                + ", curChunkSpeed: " + curChunkSpeed
                + ", curChunkAvgSpeed: " + curChunkAvgSpeed
                + ", curChunkVariance: " + curChunkVariance
                + ", speedShakeLevel: " + speedShakeLevel
                + ", currentBufferInMs: " + currentBufferInMs
                + ", safeHoldBufferInMs: " + safeHoldBufferInMs
                + ", predictChunkBitrate: " + predictChunkBitrate
                + ", predictChunkSpeed: " + predictChunkSpeed
                + ", timeAfterPlay: " + timeAfterPlay
                + ", timeAfterSeek: " + timeAfterSeek
                + ", abrDownLoadM3u8Time: " + abrDownLoadM3u8Time
                + ", abrGearSwitchUpFactor: " + abrGearSwitchUpFactor
                + ", abrGearSwitchDwonFactor: " + abrGearSwitchDwonFactor
                + ", abrGearImpairmentCount: " + abrGearImpairmentCount
                + ", maxBufferInMs: " + maxBufferInMs
                + ", minBufferInMs: " + minBufferInMs
                + ", abrSwitchID: " + abrSwitchID
                + ", abrSwitchMethod: " + abrSwitchMethod
                + ", abrDurationFromStart: " + abrDurationFromStart
                + ", abrTimeoutIndex: " + abrTimeoutIndex
                + ", abrTimeoutCount: " + abrTimeoutCount
                + ", abrTimeoutDurationFromStart: " + abrTimeoutDurationFromStart
                + ", abrTimeoutCurrentSetting: " + abrTimeoutCurrentSetting
                + ", abrChangeGearNumber: " + abrChangeGearNumber
                + ", abrChangeGearOnSeekNumber: " + abrChangeGearOnSeekNumber
                + ", abrScheme: " + abrScheme
                + ", isAuto: " + isAuto;
    }
}
