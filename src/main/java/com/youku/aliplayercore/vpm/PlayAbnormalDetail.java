/*
 * Describes one abnormal playback event and moves it across an Android Parcel: the codec and
 * decoder type, plus counters for frame drops, frame rates and decoder throughput. Field
 * initializers give every String the empty text and every number -1, so a counter that was never
 * filled is reported as -1, distinct from a real zero. writeToParcel and the public Parcel
 * constructor move all twenty-three fields in one fixed order. getDimMap reports the four String
 * fields, and getValMap reports the nineteen int and float fields as Doubles.
 */
package com.youku.aliplayercore.vpm;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/** 播放异常详情。
 *
 */
public class PlayAbnormalDetail implements Parcelable, IPlayInfo {

    /**
     * 事件类型
     */
    public String eventType = "";

    /**
     * 视频编码类型
     */
    public String videoCodec = "";
    /**
     * 解码类型：硬解/软解
     */
    public String decodingType = "";

    /**
     * 异常行为发生时的返回值
     */
    public String errorCode = "";

    /**
     * 视频解码丢帧总数
     * */
    public int videoDecodeDroppedFramesTotal = -1;

    /**
     * 视频渲染丢帧总数
     * */
    public int videoRenderDroppedFramesTotal = -1;

    /**
     * 音频解码丢帧总数
     * */
    public int audioDecodeDroppedFramesTotal = -1;

    /**
     * 音频渲染丢帧总数
     * */
    public int audioRenderDroppedFramesTotal = -1;

    /**
     * 平均视频解码帧率
     * */
    public float avgVideoDecodeFrameRate = -1;

    /**
     * 平均音频解码帧率
     * */
    public float avgAuidoDecodeFrameRate = -1;

    /**
     * 平均视频渲染帧率
     * */
    public float avgVideoRenderFrameRate = -1;

    /**
     * 平均音频渲染帧率
     * */
    public float avgAudioRenderFrameRate = -1;

    /**
     * 平均视频渲染耗时
     * */
    public float avgVideoRenderCost = -1;

    /**
     * 视频解码器输入总帧数
     * */
    public int videoDecodeInputTotal = -1;

    /**
     * 视频解码器输出总帧数
     * */
    public int videoDecodeOutputTotal = -1;

    /**
     * 音频输入总帧数
     * */
    public int audioDecodeInputTotal = -1;

    /**
     * 音频输出总帧数
     * */
    public int audioDecodeOutputTotal = -1;

    /**
     * 当前检测丢帧
     * */
    public int currentDropFrames = -1;

    /**
     * 当前检测音视频不同步次数
     * */
    public int currentUnsyncCount = -1;


    /**
     * 异常发生时解码的视频序号
     * */
    public int currentIndex = -1;

    /**
     * 异常发生时的视频播放时长
     * */
    public int currentPlaytime = -1;

    /**
     * 音频采样率
     * */
    public int sampleRate = -1;

    /**
     * 帧率
     * */
    public int frameRate = -1;


    /**
     * Static field Android uses to rebuild instances; createFromParcel goes through createInstance
     * to the public Parcel constructor, and createArray returns an array of null slots.
     */
    public static final Creator<PlayAbnormalDetail> CREATOR = new Creator<PlayAbnormalDetail>() {
        @Override
        public PlayAbnormalDetail createFromParcel(Parcel parcel) {
            return createInstance(parcel);
        }

        @Override
        public PlayAbnormalDetail[] newArray(int size) {
            return createArray(size);
        }

        public PlayAbnormalDetail createInstance(Parcel parcel) {
            return new PlayAbnormalDetail(parcel);
        }


        public PlayAbnormalDetail[] createArray(int size) {
            return new PlayAbnormalDetail[size];
        }
    };

    /**
     * Returns 0 because the Parcel carries only Strings, ints and floats, with no file
     * descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Keeps the initializer defaults: empty Strings, and -1 for every counter, rate and cost.
     */
    public PlayAbnormalDetail() {
    }

    /**
     * Field initializers run first and set the defaults, then each read overwrites them, so after
     * unparcelling the fields hold whatever was written, including null for a String written as
     * null. The sequence of four Strings, four ints, five floats and ten ints must match
     * writeToParcel call for call.
     */
    public PlayAbnormalDetail(Parcel in)  {
        this.eventType = in.readString();
        this.videoCodec = in.readString();
        this.decodingType = in.readString();
        this.errorCode = in.readString();

        this.videoDecodeDroppedFramesTotal = in.readInt();
        this.videoRenderDroppedFramesTotal = in.readInt();
        this.audioDecodeDroppedFramesTotal = in.readInt();
        this.audioRenderDroppedFramesTotal = in.readInt();
        this.avgVideoDecodeFrameRate = in.readFloat();
        this.avgAuidoDecodeFrameRate = in.readFloat();
        this.avgVideoRenderFrameRate = in.readFloat();
        this.avgAudioRenderFrameRate = in.readFloat();
        this.avgVideoRenderCost = in.readFloat();
        this.videoDecodeInputTotal = in.readInt();
        this.videoDecodeOutputTotal = in.readInt();
        this.audioDecodeInputTotal = in.readInt();
        this.audioDecodeOutputTotal = in.readInt();
        this.currentDropFrames = in.readInt();
        this.currentUnsyncCount = in.readInt();
        this.currentIndex = in.readInt();
        this.currentPlaytime = in.readInt();
        this.sampleRate = in.readInt();
        this.frameRate = in.readInt();

    }

    /**
     * Writes the same layout the Parcel constructor reads; a field inserted anywhere but at
     * matching positions in both methods misaligns all later values, so that, for instance, an int
     * is read back as a float.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.eventType);
        dest.writeString(this.videoCodec);
        dest.writeString(this.decodingType);
        dest.writeString(this.errorCode);

        dest.writeInt(this.videoDecodeDroppedFramesTotal);
        dest.writeInt(this.videoRenderDroppedFramesTotal);
        dest.writeInt(this.audioDecodeDroppedFramesTotal);
        dest.writeInt(this.audioRenderDroppedFramesTotal);
        dest.writeFloat(this.avgVideoDecodeFrameRate);
        dest.writeFloat(this.avgAuidoDecodeFrameRate);
        dest.writeFloat(this.avgVideoRenderFrameRate);
        dest.writeFloat(this.avgAudioRenderFrameRate);
        dest.writeFloat(this.avgVideoRenderCost);
        dest.writeInt(this.videoDecodeInputTotal);
        dest.writeInt(this.videoDecodeOutputTotal);
        dest.writeInt(this.audioDecodeInputTotal);
        dest.writeInt(this.audioDecodeOutputTotal);
        dest.writeInt(this.currentDropFrames);
        dest.writeInt(this.currentUnsyncCount);
        dest.writeInt(this.currentIndex);
        dest.writeInt(this.currentPlaytime);
        dest.writeInt(this.sampleRate);
        dest.writeInt(this.frameRate);
    }

    /**
     * Prints all twenty-three fields in Parcel order for logs; unset counters show as -1 and unset
     * rates as -1.0.
     */
    @Override
    public String toString() {
        return "eventType: " + eventType
                + ", videoCodec: " + videoCodec
                + ", decodingType: " + decodingType
                + ", errorCode: " + errorCode
                + ", videoDecodeDroppedFramesTotal: " + videoDecodeDroppedFramesTotal
                + ", videoRenderDroppedFramesTotal: " + videoRenderDroppedFramesTotal
                + ", audioDecodeDroppedFramesTotal: " + audioDecodeDroppedFramesTotal
                + ", audioRenderDroppedFramesTotal: " + audioRenderDroppedFramesTotal
                + ", avgVideoDecodeFrameRate: " + avgVideoDecodeFrameRate
                + ", avgAuidoDecodeFrameRate: " + avgAuidoDecodeFrameRate
                + ", avgVideoRenderFrameRate: " + avgVideoRenderFrameRate
                + ", avgAudioRenderFrameRate: " + avgAudioRenderFrameRate
                + ", avgVideoRenderCost: " + avgVideoRenderCost
                + ", videoDecodeInputTotal: " + videoDecodeInputTotal
                + ", videoDecodeOutputTotal: " + videoDecodeOutputTotal
                + ", audioDecodeInputTotal: " + audioDecodeInputTotal
                + ", audioDecodeOutputTotal: " + audioDecodeOutputTotal
                + ", currentDropFrames: " + currentDropFrames
                + ", currentUnsyncCount: " + currentUnsyncCount
                + ", currentIndex: " + currentIndex
                + ", currentPlaytime: " + currentPlaytime
                + ", sampleRate: " + sampleRate
                + ", frameRate: " + frameRate;
    }


    /**
     * Only the four descriptive Strings become dimensions; keys equal the field names, and unset
     * values are empty text rather than null.
     */
    @Override
    public Map getDimMap() {
        Map<String, String> dimMap = new HashMap<String, String>();
        dimMap.put("eventType", eventType);
        dimMap.put("videoCodec", videoCodec);
        dimMap.put("decodingType", decodingType);
        dimMap.put("errorCode", errorCode);
        return dimMap;
    }

    /**
     * Widens every int and float to Double, so an unset counter arrives as -1.0; summing that with
     * a real videoDecodeInputTotal of 300 gives 299, so -1 has to be told apart from measured
     * values.
     */
    @Override
    public Map getValMap() {
        Map<String, Double> valMap = new HashMap<String, Double>();
        valMap.put("videoDecodeDroppedFramesTotal", Double.valueOf(this.videoDecodeDroppedFramesTotal));
        valMap.put("videoRenderDroppedFramesTotal", Double.valueOf(this.videoRenderDroppedFramesTotal));
        valMap.put("audioDecodeDroppedFramesTotal", Double.valueOf(this.audioDecodeDroppedFramesTotal));
        valMap.put("audioRenderDroppedFramesTotal", Double.valueOf(this.audioRenderDroppedFramesTotal));
        // The five average rate and cost fields are floats; widening keeps their binary error, so
        // 29.97f is reported as 29.969999313354492.
        valMap.put("avgVideoDecodeFrameRate", Double.valueOf(this.avgVideoDecodeFrameRate));
        valMap.put("avgAuidoDecodeFrameRate", Double.valueOf(this.avgAuidoDecodeFrameRate));
        valMap.put("avgVideoRenderFrameRate", Double.valueOf(this.avgVideoRenderFrameRate));
        valMap.put("avgAudioRenderFrameRate", Double.valueOf(this.avgAudioRenderFrameRate));
        valMap.put("avgVideoRenderCost", Double.valueOf(this.avgVideoRenderCost));
        valMap.put("videoDecodeInputTotal", Double.valueOf(this.videoDecodeInputTotal));
        valMap.put("videoDecodeOutputTotal", Double.valueOf(this.videoDecodeOutputTotal));
        valMap.put("audioDecodeInputTotal", Double.valueOf(this.audioDecodeInputTotal));
        valMap.put("audioDecodeOutputTotal", Double.valueOf(this.audioDecodeOutputTotal));
        valMap.put("currentDropFrames", Double.valueOf(this.currentDropFrames));
        valMap.put("currentUnsyncCount", Double.valueOf(this.currentUnsyncCount));
        valMap.put("currentIndex", Double.valueOf(this.currentIndex));
        valMap.put("currentPlaytime", Double.valueOf(this.currentPlaytime));
        valMap.put("sampleRate", Double.valueOf(this.sampleRate));
        valMap.put("frameRate", Double.valueOf(this.frameRate));
        return valMap;
    }
}
