package com.youku.player.manager;

/**
 * AdvertType 广告类型.
 *
 */
public enum AdvertType {
	/**
	 * 广告类型:前贴，中插，后贴
	 */
	ADVERT_PRE, ADVERT_MID, ADVERT_BACK;
}
