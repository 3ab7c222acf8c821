/*
 * Bundles a key with a new VideoChangeInfo and a new PlayMeasureInfo, both created in the
 * constructor; no getter exposes the key.
 */
package com.yunos.tv.player.ut.vpm;

public class PlayMonitorInfo {
	private String key = "";
	private VideoChangeInfo changeInfo = null;
	private PlayMeasureInfo statistics = null;
	
	public PlayMonitorInfo(String key){
		this.key = key;
		changeInfo = new VideoChangeInfo();
		statistics = new PlayMeasureInfo();
	}
	

	public PlayMeasureInfo getStatistics() {
		return statistics;
	}

	public VideoChangeInfo getChangeInfo() {
		return changeInfo;

	}

}
