/*
 * Holds a static int, 1 by default, documented as the playback monitoring switch.
 */
package com.yunos.tv.player.ut.vpm;

public class VpmConfig {
	/**
	 * 播放监控开关
	 */
	public static int defaultValue = 1;
}
