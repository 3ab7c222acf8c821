package com.youku.player.manager;

/**
 * VideoSourceType 播放视频源
 * 可为网络视频，
 * 或者为本地视频..
 *
 */
public enum VideoSourceType {
	
	/**
	 * VIDEO_TYPE_NET表示 网络视频
	 * VIDEO_TYPE_LOCAL表示 本地视频
	 */
	VIDEO_TYPE_NET, VIDEO_TYPE_LOCAL;
}
