/*
 * Maps a definition number to a Youku format string by indexing a five-entry table.
 */
package com.yunos.tv.player.entity;

public class YoukuDefinition {
	
	private static final String YK_HUAZHI_CHAOQING = "hd2";
	private static final String YK_HUAZHI_GAOQING = "mp4";
	private static final String YK_HUAZHI_AUTO = "hd2";    
	private static final String YK_HUAZHI_QINGXI = "flv";
	
	private static final String[] YK_HUAZHI_ARRAY = { 
		                 YK_HUAZHI_QINGXI,          //流畅
		                 YK_HUAZHI_QINGXI,          //清晰
		                 YK_HUAZHI_GAOQING,     //高清
		                 YK_HUAZHI_CHAOQING, //超清
		                 YK_HUAZHI_CHAOQING  //1080P 取超清
		                };
	
	/**
	 * Negative values and 5 map to index 2, and values of 6 and above clamp to the last index, 4;
	 * for example, 7 returns the same string as 3.
	 */
	public static String getYoukuDefinition(int def) {
		if (def < 0) {
			def = 2;
		}
		else if (def == 5)
			def = 2;
		else if (def >= YK_HUAZHI_ARRAY.length)
			def = YK_HUAZHI_ARRAY.length - 1;
		
		return YK_HUAZHI_ARRAY[def];
	}
}
