/*
 * Describes one segment of a stream: video and audio durations, size, CDN and RTMP urls and a file
 * id, read by fromJson. A null object leaves the defaults, which StreamInfo relies on for entries
 * that are not objects.
 */
package com.youku.ups.response;

import org.json.JSONObject;

public class StreamSegInfo{

	public int totalMillisecondsVideo;
	public int totalMillisecondsAudio;
	public int size;
	public String cdnUrl;
	public String rtmpUrl;
	public String fileId;
	
	public StreamSegInfo(){

	}

	public void fromJson(JSONObject jsonObject){
		if(jsonObject != null){
			this.totalMillisecondsVideo = jsonObject.optInt("total_milliseconds_video");
			this.totalMillisecondsAudio = jsonObject.optInt("total_milliseconds_audio");
			this.size = jsonObject.optInt("size");
			this.cdnUrl = jsonObject.optString("cdn_url");
			this.rtmpUrl = jsonObject.optString("rtmp_url");
			this.fileId = jsonObject.optString("fileid");
		}
	}


}
