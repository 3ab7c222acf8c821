/*
 * Holds the media info, the current impairment record and the video play statistics of one video.
 * Updates are forwarded to each of these only when it has been set.
 */
package com.yunos.tv.player.ut.vpm;

public class VideoInfo implements IVideoInfo{
	
	IMediaInfo mediaInfo = null;
	IImpairmentStatisticsInfo impairmentInfo = null;
	IVideoPlayStatisticsInfo videoPlayInfo = null;

	@Override
	public IMediaInfo getMediaInfo() {
		return mediaInfo;
	}
	
	@Override
	public void initMediaInfo(IMediaInfo info){
		mediaInfo = info;
	}
	
	@Override
	public void updateMediaInfo(String key, Object value){
		if(mediaInfo != null){
			mediaInfo.updateValue(key, value);
		}
	}
	
	@Override
	public void initVideoPlayStatisticsInfo(IVideoPlayStatisticsInfo info){
		if(videoPlayInfo != null){
			videoPlayInfo = null;
		}
		videoPlayInfo = info;
	}
	
	@Override
	public void updateVideoPlayStatisticsInfo(String key, double value){
		if(videoPlayInfo != null){
			videoPlayInfo.updateValue(key, value);
		}
	}
	
	@Override
	public boolean hasVideoPlayStatisticsInfo(String key){
		return videoPlayInfo == null? false : videoPlayInfo.hasValue(key);
	}
	
	@Override
	public IImpairmentStatisticsInfo getImpairmentStatisticsInfo(){
		return impairmentInfo;
	}
	
	@Override
	public IVideoPlayStatisticsInfo getVideoPlayStatisticsInfo(){
		return videoPlayInfo;
	}
	
	@Override
	public void updateImpairmentInfo(IImpairmentStatisticsInfo stInfo){
		// Each new impairment record gets the gap since the previous one ended. For example, a
		// previous end of 12.0 and a new start of 20.5 give an interval of 8.5. The first record
		// keeps its own interval, and passing null clears the stored record.
		if(impairmentInfo != null && stInfo != null){
			stInfo.setImpairmentInterval(stInfo.getStartTime() - impairmentInfo.getEndTime());
		}
		impairmentInfo = stInfo;
	}
}
