package com.youku.player.manager;

/**
 * 广告播放状态
 *
 */
public enum AdvertShow {
    /**
     * AD_SHOW_START广告播放开始
     * AD_SHOW_COMPLETE广告播放结束
     */
	AD_SHOW_START, AD_SHOW_COMPLETE;
}
