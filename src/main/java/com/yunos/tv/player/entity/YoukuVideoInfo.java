/*
 * Exposes the stored extra object as an UpsInfoHelper when it is one, otherwise returns null.
 */
package com.yunos.tv.player.entity;

import com.youku.aliplayer.upsinfo.UpsInfoHelper;

public class YoukuVideoInfo extends OttVideoInfo {
	public UpsInfoHelper getVideoMeta() {
		Object extra = getExtra();
		if (extra instanceof UpsInfoHelper) {
			return (UpsInfoHelper)extra;
		}
		return null;
	}
}
