/*
 * Commits two VPM pages, "playHeartbeat" and "bmb_play_vod", to AppMonitor from maps of string
 * dimensions and double measures. Both methods follow the same order: log and skip when either map
 * is null, register the page on its first call, then commit the maps. Each page has its own static
 * flag, so registration happens once per page while the class stays loaded.
 */
package com.yunos.tv.player.ut.vpm;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.yunos.tv.player.log.SLog;

import java.util.HashMap;

public class VodStatisticsCommitter {
	
	private static boolean playHeartbeatRegistered = false;
	private static boolean bmbPlayVodRegistered = false;
	
	public static void commitPlayHeartbeat(HashMap<String, String> dimenstionValues, HashMap<String, Double> measureValues) {
		if (dimenstionValues != null && measureValues != null) {
			if(!playHeartbeatRegistered){
				playHeartbeatRegistered = true;
	            // The dimension set starts with seven fixed names and adds the keys of the first
	            // call's map; later calls add nothing to the registered set.
	            DimensionSet dimensions =
	                    DimensionSet.create("vid",
	                             "playWay", "isRTMPE", "isP2P", "memberType", "isLogin", "format");
	            if (dimenstionValues.size() > 0) {
	                for (String each : dimenstionValues.keySet()) {
	                    dimensions.addDimension(each);
	                }
	            }
	            MeasureSet measureSet = MeasureSet.create();
	            if (measureValues.size() > 0) {
	                for (String each : measureValues.keySet()) {
	                    // Measures are added by name only, with no range, unlike the measures
	                    // registered in AppMonitorWrapper.
	                    measureSet.addMeasure(each);
	                }
	            }
	            
	            AppMonitor.register("vpm", "playHeartbeat", measureSet,
	                    dimensions, true);
			}
            // Every commit sends the caller's maps as they are, so keys outside the first
            // registration are still passed in.
            DimensionValueSet dimensionSet = DimensionValueSet
                    .fromStringMap(dimenstionValues);
            MeasureValueSet measureValueSet = MeasureValueSet.create(measureValues);
            AppMonitor.Stat.commit("vpm", "playHeartbeat", dimensionSet, measureValueSet);
		} else {
			SLog.d("VPM", "no dimensions or values");
		}
	}
	
	public static void commitBmbPlayVod(HashMap<String, String> dimenstionValues, HashMap<String, Double> measureValues) {
		if (dimenstionValues != null && measureValues != null) {
			// The flag is set before registering, so later calls never register this page again.
			if(!bmbPlayVodRegistered){
				bmbPlayVodRegistered = true;
	            // Uses the same seven fixed dimensions as the heartbeat page.
	            DimensionSet dimensions =
	                    DimensionSet.create("vid",
	                             "playWay", "isRTMPE", "isP2P", "memberType", "isLogin", "format");
	            if (dimenstionValues.size() > 0) {
	                for (String each : dimenstionValues.keySet()) {
	                    dimensions.addDimension(each);
	                }
	            }
	            MeasureSet measureSet = MeasureSet.create();
	            if (measureValues.size() > 0) {
	                for (String each : measureValues.keySet()) {
	                    measureSet.addMeasure(each);
	                }
	            }

	            AppMonitor.register("vpm", "bmb_play_vod", measureSet,
	                    dimensions, true);
			}
            DimensionValueSet dimensionSet = DimensionValueSet
                    .fromStringMap(dimenstionValues);
            MeasureValueSet measureValueSet = MeasureValueSet.create(measureValues);
            AppMonitor.Stat.commit("vpm", "bmb_play_vod", dimensionSet, measureValueSet);
		} else {
			SLog.d("VPM", "no dimensions or values");
		}
	}
}
