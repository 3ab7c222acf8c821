package com.youku.player.manager;

/**
 * VideoPlayType 影片播放类型:
 * 可试看
 * 正常播放
 * 不可试看
 *
 */
public enum VideoPlayType {
	/**
	 * VIDEO_NORMAL(0)正常播放
	 * VIDEO_TRY(1)可试看
	 * VIDEO_CANNOT_TRY(2)不可试看
	 */
	VIDEO_NORMAL, VIDEO_TRY, VIDEO_CANNOT_TRY;
}
