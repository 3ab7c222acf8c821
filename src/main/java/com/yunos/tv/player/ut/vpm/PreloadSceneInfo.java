/*
 * Subclasses StatisticsInfo unchanged; its constructor declares Exception, like its parent's.
 */
package com.yunos.tv.player.ut.vpm;

public class PreloadSceneInfo extends StatisticsInfo {

	public PreloadSceneInfo() throws Exception {
		super();
	}

}
