/*
 * Describes one item to play: an identifier (a vid, a live id, a URI or a carousel channel id),
 * display text, start positions, ad preview ids, preferred definition and language, and preload
 * settings. Each constructor sets playType to one of the TYPE_ constants and fills the matching
 * identifier; the no-argument form leaves playType at 0, which is TYPE_YOUKU, until setPlayType is
 * called. hashCode and equals depend only on taskInfoId, liveId, uri and vid, so two items that
 * differ only in title or positions are equal. The class is Serializable, but the transient
 * reserved Bundle is not serialized.
 */
package com.youku.player.entity;

import android.os.Bundle;
import android.text.TextUtils;

import com.youku.player.manager.VideoSourceType;

import java.io.Serializable;

public class PlayItemBuilder implements Serializable {	
	/**
	 * A fixed serialVersionUID keeps previously serialized items readable after compatible edits.
	 * Changing it makes those streams fail to deserialize.
	 */
	private static final long serialVersionUID = -8278941047078405841L;
	/**
	 * The constructors only ever set 0, 1, 2 or 4 as playType, so TYPE_CAROUSEL is reached only
	 * through setPlayType.
	 */
	public static final int TYPE_YOUKU = 0;
	public static final int TYPE_LIVE_URI = 1;
	public static final int TYPE_URI = 2;
	public static final int TYPE_CAROUSEL = 3;
	public static final int TYPE_LIVE_LIVEID = 4;
	
	private String mVideoSource = null;
	private VideoSourceType mVideoSourceType = VideoSourceType.VIDEO_TYPE_NET;
	public String posterImgUrl;
	public String title;
	public String summary;
	public int startPosition;
	public int adStartPosition;
	/**
	 * Because the field is transient, Java serialization skips it, and a deserialized item has
	 * reserved == null whatever it held before.
	 */
	public transient Bundle reserved;
	public boolean fromPlayRecord;
	public String preAdPreviewId;
	public String pauseAdPreviewId;
	public String midAdPreviewId;
	private int playType;
	private String liveId;
	private String live_name;
	private String vid;
	private String uri;
	
	private String taskAppkey;
	
	// carousel channel id
	private long mCarouselChannelId = -1;
	
	// 优先播放的清晰度
	private int mPreferDefinition = -1;
	
	private String mPreferLanguage = null;
	
	/* 预加载模式 */
    private int mPreloadMode = 1;
    /**
     * mPreloadMode starts at 1 and mPreloadTimeDelay at -1 until their setters run. In this class
     * they feed only their getters and toString.
     */
    private int mPreloadTimeDelay = -1;	
    
    public int skipTailPreTime;
    
    public boolean isLiveVodVideo;
    
    public int midAdStartPostion;
   
	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}
	
	/**
	 * Combines taskInfoId, liveId, uri and vid with the usual multiply-by-31 scheme, folding the
	 * long taskInfoId into an int by XOR of its high and low halves. For example, with taskInfoId
	 * 0 and all three strings null, the result is 31 to the fourth power, 923521.
	 */
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ (int) (taskInfoId ^ (taskInfoId >>> 32));
		// An empty liveId and a null liveId both contribute 0 here, while equals treats them as
		// different. That still gives equal objects equal hashes. vid is handled the same way.
		result = prime * result + ((TextUtils.isEmpty(liveId) ? 0 : liveId.hashCode()));
		result = prime * result + ((uri == null) ? 0 : uri.hashCode());
		result = prime * result + ((TextUtils.isEmpty(vid) ? 0 : vid.hashCode()));
		return result;
	}

	/**
	 * Returns true only when the other object is of exactly this class (a subclass never matches)
	 * and taskInfoId, liveId, uri and vid all match. Each string comparison handles null, and a
	 * null uri matches only another null uri.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PlayItemBuilder other = (PlayItemBuilder) obj;
		if (taskInfoId != other.taskInfoId)
			return false;
		if (!TextUtils.equals(liveId, other.liveId))
			return false;
		if (uri == null) {
			if (other.uri != null)
				return false;
		} else if (!uri.equals(other.uri))
			return false;
		if (!TextUtils.equals(vid, other.vid)) {
			return false;
		}
		return true;
	}

	/**
	 * isLive selects TYPE_LIVE_URI or TYPE_URI. svType is stored as given, so passing null
	 * replaces the VIDEO_TYPE_NET default with null.
	 */
	public PlayItemBuilder(String uri, boolean isLive, VideoSourceType svType) {
		this.mVideoSourceType = svType;
		this.playType = (isLive) ? TYPE_LIVE_URI : TYPE_URI;
		this.uri = uri;
	}

	public PlayItemBuilder(String liveId, String liveName) {
		this.playType = TYPE_LIVE_LIVEID;
		this.liveId = liveId;
		this.live_name = liveName;

		this.mVideoSourceType = VideoSourceType.VIDEO_TYPE_NET;
	}
	
	public PlayItemBuilder(String vid) {
		this.playType = TYPE_YOUKU;
		this.vid = vid;

		this.mVideoSourceType = VideoSourceType.VIDEO_TYPE_NET;
	}

	public PlayItemBuilder(){
		this.mVideoSourceType = VideoSourceType.VIDEO_TYPE_NET;
	}
	
	public String getPosterImgUrl() {
		return posterImgUrl;
	}

	public void setPosterImgUrl(String posterImgUrl) {
		this.posterImgUrl = posterImgUrl;
	}
	
	/**
	 * setmVideoSource/getmVideoSource and setVideoSource/getVideoSource read and write the same
	 * mVideoSource field, and the two source-type pairs share mVideoSourceType in the same way.
	 */
	public void setmVideoSource(String mVideoSource) {
		this.mVideoSource = mVideoSource;
	}

	public String getmVideoSource() {
		return mVideoSource;
	}
	
	public VideoSourceType getmVideoSourceType() {
		return mVideoSourceType;
	}
	
	public void setmVideoSourceType(VideoSourceType mVideoSourceType) {
		this.mVideoSourceType = mVideoSourceType;
	}

	public String getSummary() {
		return summary;
	}

	public void setPlayType(int playType) {
		this.playType = playType;
	}

	public void setTaskAppkey(String appkey){
		this.taskAppkey = appkey;
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setPoster(String poster) {
		this.posterImgUrl = poster;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}
	
	public void setSummary(String summary) {
		this.summary = summary;
	}
	
	public int getStartPosition() {
		return startPosition;
	}
	
	public void setStartPosition(int startPosition) {
		this.startPosition = startPosition;
	}
	
	public int getAdStartPosition() {
		return adStartPosition;
	}
	
	public boolean isLiveVodVideo() {
		return isLiveVodVideo;
	}

	public void setLiveVodVideo(boolean isLiveVodVideo) {
		this.isLiveVodVideo = isLiveVodVideo;
	}
	
	/**
	 * Returns the public field midAdStartPostion. There is no setter, so callers assign the field
	 * directly.
	 */
	public int getMidAdStartPosition() {
		return midAdStartPostion;
	}

	public int getSkipTailPreTime() {
		return skipTailPreTime;
	}

	public void setSkipTailPreTime(int skipTailPreTime) {
		this.skipTailPreTime = skipTailPreTime;
	}
	
	public void setAdStartPosition(int startPosition) {
		adStartPosition = startPosition;
	}
	
	public Bundle getReserved() {
		return reserved;
	}
	
	public void setReserved(Bundle reserved) {
		this.reserved = reserved;
	}

	public int getPlayType() {
		return playType;
	}

	public String getVid() {
		return vid;
	}

	public String getLiveId() {
		return liveId;
	}

	public void setLiveId(String id) {
		liveId = id;
	}

	public String getLive_name() {
		return live_name;
	}

	public void setLive_name(String live_name) {
		this.live_name = live_name;
	}
	
	//为了hashCode 和 equals
	private long taskInfoId; 
	
	/**
	 * No constructor or setter here assigns taskInfoId, so new instances hold 0 and equality then
	 * rests on liveId, uri and vid.
	 */
	public long getTaskInfoId() {
		return taskInfoId;
	}
	
	public String getTaskAppkey() {
		return taskAppkey;
	}
	
	public final String getVideoSource() {
		return mVideoSource;
	}

	public final void setVideoSource(String mVideoSource) {
		this.mVideoSource = mVideoSource;
	}

	public VideoSourceType getVideoSourceType() {
		return mVideoSourceType;
	}

	public void setVideoSourceType(VideoSourceType mVideoSourceType) {
		this.mVideoSourceType = mVideoSourceType;
	}
	
	public String getPreAdPreviewId() {
		return preAdPreviewId;
	}

	public void setPreAdPreviewId(String preAdPreviewId) {
		this.preAdPreviewId = preAdPreviewId;
	}

	public String getPauseAdPreviewId() {
		return pauseAdPreviewId;
	}

	public void setPauseAdPreviewId(String pauseAdPreviewId) {
		this.pauseAdPreviewId = pauseAdPreviewId;
	}
	
	public String getMidAdPreviewId() {
		return midAdPreviewId;
	}

	public void setMidAdPreviewId(String midAdPreviewId) {
		this.midAdPreviewId = midAdPreviewId;
	}
	
	public boolean isFromPlayRecord() {
		return fromPlayRecord;
	}

	public void setFromPlayRecord(boolean fromPlayRecord) {
		this.fromPlayRecord = fromPlayRecord;
	}
	
	public void setCarouselChannelId(long channelId) {
		this.mCarouselChannelId = channelId;
	}

	public long getCarouselChannelId() {
		return this.mCarouselChannelId;
	}
	
	public void setPreferDefinition(int definition) {
		this.mPreferDefinition = definition;
	}
	
	public int getPreferDefinition() {
		return this.mPreferDefinition;
	}
	
	public void setPreferLanguage(String language) {
		this.mPreferLanguage = language;
	}
	
	public String getPreferLanguage() {
		return this.mPreferLanguage;
	}
	
	public int getPreloadMode() {
		return mPreloadMode;
	}

	public void setPreloadMode(int preloadMode) {
		this.mPreloadMode = preloadMode;
	}
	
	public int getPreloadDelayTime() {
		return mPreloadTimeDelay;
	}

	public void setPreloadDelayTime(int preloadDelayTime) {
		this.mPreloadTimeDelay = preloadDelayTime;
	}
	
	/**
	 * 是否需要广告
	 */
	public boolean isNeedAd = true;

	public void setNeedAd(boolean isNeedAd) {
		this.isNeedAd = isNeedAd;
	}
	
	/**
	 * Returns true unless setNeedAd(false) was called or the public isNeedAd field was changed
	 * directly.
	 */
	public boolean getNeedAd() {
		return isNeedAd;
	}

	/**
	 * Lists the identifiers and preload and preference settings. uri, title, summary and the ad
	 * preview ids are left out.
	 */
	@Override
	public String toString() {
		return "vid:" + vid + ",playType:" + playType + ",liveId:" + liveId + 
			",mPreloadMode:" + mPreloadMode + ",mPreloadTimeDelay:" + mPreloadTimeDelay + 
			",mPreferDefinition:" +mPreferDefinition + ",mPreferLanguage:" + mPreferLanguage + 
			",isNeedAd:" + isNeedAd + ",mVideoSource:" + mVideoSource + ",startPosition:" + startPosition + ",mCarouselChannelId:" + mCarouselChannelId;
	}
}
