/*
 * Describes one change in playback, such as the change type, play way, decoding type and the
 * format before the change. toMap turns these fields into a string map for the monitor.
 */
package com.yunos.tv.player.ut.vpm;

import com.alibaba.motu.videoplayermonitor.model.MotuMediaType;
import com.alibaba.motu.videoplayermonitor.model.MotuVideoCode;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VideoChangeInfo implements IOneChangeMonitor {
	public MotuMediaType mediaType;
	public MotuVideoCode videoCode;
	public String videoFormat;
	public String changeType;
	public String playWay;
	public String playerCore;
	public String decodingType;
	public String vid;
	public String videoFormatBefore;

	public Map<String,String> extra = null;
	@Override
	public Map extraMap() {
		return extra;
	}

	@Override
	public Map toMap() {
		// Unset fields become "-1", and the codec goes under the key "videoCodec". The extra map
		// is not merged here; only extraMap returns it.
		Map<String,String> cmap = new ConcurrentHashMap<String, String>();	
		if(mediaType!=null){
			cmap.put("mediaType", String.valueOf(mediaType.getValue()));
		}else{
			cmap.put("mediaType", "-1");
		}
		if(videoCode!=null){
			cmap.put("videoCodec", String.valueOf(videoCode.getValue()));
		}else{
			cmap.put("videoCodec", "-1");
		}
		cmap.put("videoFormat", videoFormat==null?"-1":videoFormat);
		cmap.put("changeType", changeType==null?"-1":changeType);

		cmap.put("playWay", playWay==null?"-1":playWay);
		cmap.put("playerCore", playerCore==null?"-1":playerCore);
		cmap.put("decodingType", decodingType==null?"-1":decodingType);
		cmap.put("vid", vid==null?"-1":vid);
		cmap.put("videoFormatBefore", videoFormatBefore==null?"-1":videoFormatBefore);
		return cmap;
	}


}
