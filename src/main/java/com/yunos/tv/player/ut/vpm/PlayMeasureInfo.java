/*
 * Carries the numeric measures of one playback and exposes them as a string-to-double map through
 * toMap.
 */
package com.yunos.tv.player.ut.vpm;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PlayMeasureInfo implements IOneChangeMonitor {
	/**
	 * 本次播放时长
	 */
	public double videoPlayDuration = 0;
	
	/**
	 * 平均帧率
	 */
	public double videoFrameRate = 0;
	
	/**
	 * 平均码率
	 */
	public double avgVideoBitrate = 0;
	
	/**
	 * 杜比播放时间
	 */
	public double dolbyTime = 0;

	public Map<String, Double> extra = null;
	@Override
	public Map extraMap() {
		return extra;
	}
	@Override
	public Map toMap() {
		Map<String,Double> cmap = new ConcurrentHashMap<String, Double>();
		cmap.put("videoPlayDuration", videoPlayDuration);
		cmap.put("videoFrameRate", videoFrameRate);
		cmap.put("avgVideoBitrate", avgVideoBitrate);
		cmap.put("DolbyTime", dolbyTime);
		// extra entries are copied last, so a key such as "videoFrameRate" in extra replaces the
		// field value; a null value in extra would make ConcurrentHashMap throw.
		if(extra!=null&&extra.size()>0){
			cmap.putAll(extra);
		}
		return cmap;
	}

}
