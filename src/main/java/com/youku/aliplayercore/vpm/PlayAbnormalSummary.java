/*
 * Holds one playback-anomaly summary (event type, codec and decoding mode, plus dropped-frame,
 * frame-rate, decode-count and fault totals) and carries it across Android process boundaries as a
 * Parcelable. writeToParcel and the Parcel constructor form a pair that must list the same 28
 * fields in the same order, because a Parcel stores values by position and not by name. Through
 * IPlayInfo the same data is split into two fresh maps: getDimMap holds the three string
 * dimensions and getValMap holds the 25 numeric measures as Double. Every field is public and
 * mutable, and the class applies no checks when values are set.
 */
package com.youku.aliplayercore.vpm;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * 视频故障统计信息
 */
public class PlayAbnormalSummary implements Parcelable, IPlayInfo {

	// 视频事件类型
	public String eventType = "";

	// 当前解码的视频编码
	public String videoCodec = "";

	// 当前解码模式
	public String decodingType = "";

	// 音视频的解码/渲染丢帧总数
	public int videoDecodeDroppedFramesTotal = -1;
	/**
	 * Numeric fields start at -1 or -1f and strings start empty. Only objects from the no-argument
	 * constructor keep these values, because the Parcel constructor overwrites every field.
	 */
	public int videoRenderDroppedFramesTotal = -1;
	public int audioDecodeDroppedFramesTotal = -1;
	public int audioRenderDroppedFramesTotal = -1;

	// 音视频的平均解码/渲染帧率
	public float avgVideoDecodeFrameRate = -1f;
	public float avgAudioDecodeFrameRate = -1f;
	public float avgVideoRenderFrameRate = -1f;
	public float avgAudioRenderFrameRate = -1f;
	// 平均渲染每帧耗时
	public float avgVideoRenderCost = -1f;

	// 累计视频送入解码数
	public int videoDecodeInputTotal = -1;
	// 累计视频解码输出帧数
	public int videoDecodeOutputTotal = -1;

	// 累计音频送入解码数
	public int audioDecodeInputTotal = -1;
	// 累计音频解码输出帧数
	public int audioDecodeOutputTotal = -1;

	// 总播放时长
	public int playTimeTotal = -1;
	// 视频卡顿总数
	public int videoStuckTotal = -1;
	// 画面卡顿总数
	public int imageStuckTotal = -1;
	// 无音视频总数
	public int noVideoAudioTotal = -1;

	// 黑屏总数
	public int blackScreenTotal = -1;

	// 画面模糊总数
	public int blurredScreenTotal = -1;

	// 绿屏总数
	public int greenScreenTotal = -1;

	// 音频无声总数
	public int noAudioTotal = -1;

	// 音频卡顿总数
	public int audioStuckTotal = -1;

	// 音画不同步总数
	public int avUnSynchronizedTotal = -1;

	// 音频采样率
	public int sampleRate = -1;
	// 视频帧率
	public int frameRate = -1;

	/**
	 * Returns 0 because no field is a file descriptor, so the parcel needs no
	 * CONTENTS_FILE_DESCRIPTOR flag.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes 3 strings, then 4 ints, 5 floats and 16 ints. The Parcel constructor reads them back
	 * by position, so adding, removing or reordering a field here without the same change there
	 * shifts every later value; for example, a float would be read as an int.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A null string is written as a null marker and reads back as null, not as the empty
		// default.
		dest.writeString(eventType);
		dest.writeString(videoCodec);
		dest.writeString(decodingType);
		dest.writeInt(videoDecodeDroppedFramesTotal);
		dest.writeInt(videoRenderDroppedFramesTotal);
		dest.writeInt(audioDecodeDroppedFramesTotal);
		dest.writeInt(audioRenderDroppedFramesTotal);
		dest.writeFloat(avgVideoDecodeFrameRate);
		dest.writeFloat(avgAudioDecodeFrameRate);
		dest.writeFloat(avgVideoRenderFrameRate);
		dest.writeFloat(avgAudioRenderFrameRate);
		dest.writeFloat(avgVideoRenderCost);

		dest.writeInt(videoDecodeInputTotal);
		dest.writeInt(videoDecodeOutputTotal);
		dest.writeInt(audioDecodeInputTotal);
		dest.writeInt(audioDecodeOutputTotal);
		dest.writeInt(playTimeTotal);
		dest.writeInt(videoStuckTotal);
		dest.writeInt(imageStuckTotal);
		dest.writeInt(noVideoAudioTotal);
		dest.writeInt(blackScreenTotal);
		dest.writeInt(blurredScreenTotal);
		dest.writeInt(greenScreenTotal);
		dest.writeInt(noAudioTotal);
		dest.writeInt(audioStuckTotal);
		dest.writeInt(avUnSynchronizedTotal);
		dest.writeInt(sampleRate);
		dest.writeInt(frameRate);
	}

	/**
	 * Android finds this static CREATOR field by name when unparcelling. Because the anonymous
	 * Creator uses the raw type, the overridden methods return Object and delegate to the typed
	 * createFrom and createArray.
	 */
	public static final Parcelable.Creator<PlayAbnormalSummary> CREATOR = new Parcelable.Creator() {
		public PlayAbnormalSummary createFrom(Parcel in) {
			return new PlayAbnormalSummary(in);
		}

		public PlayAbnormalSummary[] createArray(int size) {
			return new PlayAbnormalSummary[size];
		}

		@Override
		public Object[] newArray(int size) {
			return createArray(size);
		}

		@Override
		public Object createFromParcel(Parcel in) {
			return createFrom(in);
		}
	};

	/**
	 * Reads the fields in exactly the order writeToParcel wrote them, so the parcel's read
	 * position must be at the start of this object's data.
	 */
	public PlayAbnormalSummary(Parcel in) {
		eventType = in.readString();
		videoCodec = in.readString();
		decodingType = in.readString();
		videoDecodeDroppedFramesTotal = in.readInt();
		videoRenderDroppedFramesTotal = in.readInt();
		audioDecodeDroppedFramesTotal = in.readInt();
		audioRenderDroppedFramesTotal = in.readInt();
		avgVideoDecodeFrameRate = in.readFloat();
		avgAudioDecodeFrameRate = in.readFloat();
		avgVideoRenderFrameRate = in.readFloat();
		avgAudioRenderFrameRate = in.readFloat();
		avgVideoRenderCost = in.readFloat();

		videoDecodeInputTotal = in.readInt();
		videoDecodeOutputTotal = in.readInt();
		audioDecodeInputTotal = in.readInt();
		audioDecodeOutputTotal = in.readInt();
		playTimeTotal = in.readInt();
		videoStuckTotal = in.readInt();
		imageStuckTotal = in.readInt();
		noVideoAudioTotal = in.readInt();
		blackScreenTotal = in.readInt();
		blurredScreenTotal = in.readInt();
		greenScreenTotal = in.readInt();
		noAudioTotal = in.readInt();
		audioStuckTotal = in.readInt();
		avUnSynchronizedTotal = in.readInt();
		sampleRate = in.readInt();
		frameRate = in.readInt();
	}

	/**
	 * Leaves every field at its declared default (-1, -1f or an empty string) for the caller to
	 * fill in.
	 */
	public PlayAbnormalSummary() {

	}

	/**
	 * Joins all 28 fields into one comma-separated "name: value" line. Floats print in Java's
	 * default form, for example -1.0 for an unset rate.
	 */
	@Override
	public String toString() {
		return "eventType: " + eventType + ", videoCodec: " + videoCodec + ", decodingType: " + decodingType
				+ ", videoDecodeDroppedFramesTotal: " + videoDecodeDroppedFramesTotal + ", videoRenderDroppedFramesTotal: "
				+ videoRenderDroppedFramesTotal + ", audioDecodeDroppedFramesTotal: " + audioDecodeDroppedFramesTotal
				+ ", audioRenderDroppedFramesTotal: " + audioRenderDroppedFramesTotal + ", avgVideoDecodeFrameRate: "
				+ avgVideoDecodeFrameRate + ", avgAudioDecodeFrameRate: " + avgAudioDecodeFrameRate
				+ ", avgVideoRenderFrameRate: " + avgVideoRenderFrameRate + ", avgAudioRenderFrameRate: "
				+ avgAudioRenderFrameRate + ", avgVideoRenderCost: " + avgVideoRenderCost + ", videoDecodeInputTotal: "
				+ videoDecodeInputTotal + ", videoDecodeOutputTotal: " + videoDecodeOutputTotal + ", audioDecodeInputTotal: "
				+ audioDecodeInputTotal + ", audioDecodeOutputTotal: " + audioDecodeOutputTotal + ", playTimeTotal: "
				+ playTimeTotal + ", videoStuckTotal: " + videoStuckTotal + ", imageStuckTotal: " + imageStuckTotal
				+ ", noVideoAudioTotal: " + noVideoAudioTotal + ", blackScreenTotal: " + blackScreenTotal
				+ ", blurredScreenTotal: " + blurredScreenTotal + ", greenScreenTotal: " + greenScreenTotal
				+ ", noAudioTotal: " + noAudioTotal + ", audioStuckTotal: " + audioStuckTotal + ", avUnSynchronizedTotal: "
				+ avUnSynchronizedTotal + ", sampleRate: " + sampleRate + ", frameRate: " + frameRate;
	}

	/**
	 * Builds a new HashMap of the three string fields, keyed by their field names. A null field is
	 * stored as a null value.
	 */
	@Override
	public Map getDimMap() {
		Map map = new HashMap();
		map.put("eventType", eventType);
		map.put("videoCodec", videoCodec);
		map.put("decodingType", decodingType);
		return map;
	}

	/**
	 * Boxes each of the 25 numeric fields as a Double under its field name. Int counters such as
	 * videoStuckTotal that were left at -1 come out as -1.0, so consumers receive the default as
	 * an ordinary number.
	 */
	@Override
	public Map getValMap() {
		Map map = new HashMap();
		map.put("videoDecodeDroppedFramesTotal", (double) videoDecodeDroppedFramesTotal);
		map.put("videoRenderDroppedFramesTotal", (double) videoRenderDroppedFramesTotal);
		map.put("audioDecodeDroppedFramesTotal", (double) audioDecodeDroppedFramesTotal);
		map.put("audioRenderDroppedFramesTotal", (double) audioRenderDroppedFramesTotal);
		map.put("avgVideoDecodeFrameRate", (double) avgVideoDecodeFrameRate);
		map.put("avgAudioDecodeFrameRate", (double) avgAudioDecodeFrameRate);
		map.put("avgVideoRenderFrameRate", (double) avgVideoRenderFrameRate);
		map.put("avgAudioRenderFrameRate", (double) avgAudioRenderFrameRate);
		// Widening a float to double keeps the float's binary value, so 16.7f is stored as about
		// 16.700000762939453 rather than 16.7.
		map.put("avgVideoRenderCost", (double) avgVideoRenderCost);
		map.put("videoDecodeInputTotal", (double) videoDecodeInputTotal);
		map.put("videoDecodeOutputTotal", (double) videoDecodeOutputTotal);
		map.put("audioDecodeInputTotal", (double) audioDecodeInputTotal);
		map.put("audioDecodeOutputTotal", (double) audioDecodeOutputTotal);
		map.put("playTimeTotal", (double) playTimeTotal);
		map.put("videoStuckTotal", (double) videoStuckTotal);
		map.put("imageStuckTotal", (double) imageStuckTotal);
		map.put("noVideoAudioTotal", (double) noVideoAudioTotal);
		map.put("blackScreenTotal", (double) blackScreenTotal);
		map.put("blurredScreenTotal", (double) blurredScreenTotal);
		map.put("greenScreenTotal", (double) greenScreenTotal);
		map.put("noAudioTotal", (double) noAudioTotal);
		map.put("audioStuckTotal", (double) audioStuckTotal);
		map.put("avUnSynchronizedTotal", (double) avUnSynchronizedTotal);
		map.put("sampleRate", (double) sampleRate);
		map.put("frameRate", (double) frameRate);
		return map;
	}
}
