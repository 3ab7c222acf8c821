/*
 * Subclasses StatisticsInfo unchanged; its constructor declares Exception, like its parent's.
 */
package com.yunos.tv.player.ut.vpm;

public class ShuttleSceneInfo extends StatisticsInfo{

	public ShuttleSceneInfo() throws Exception {
		super();
	}

}
