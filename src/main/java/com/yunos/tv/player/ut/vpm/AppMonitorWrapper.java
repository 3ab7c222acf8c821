/*
 * Sends three kinds of playback monitor records to AppMonitor under the "vpm" module: one-play
 * statistics, playback errors and impairment statistics. Each method first checks
 * OTTPlayer.isThirdParty. When that is false, the method hands its arguments to c.a and returns.
 * Otherwise it reads a string dimension map and a double measure map from its arguments, registers
 * the page once per process using that first call's keys, then commits the values. The static
 * flags below hold this once-only registration state, one flag per page name.
 */
package com.yunos.tv.player.ut.vpm;

import com.alibaba.motu.videoplayermonitor.a_2;
import com.alibaba.motu.videoplayermonitor.b_2;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.Measure;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.log.SLog;

import java.util.HashMap;
import java.util.Map;

public class AppMonitorWrapper {
	
	/**
	 * Each flag is set to true just before the matching AppMonitor.register call, so each page is
	 * registered at most once while these statics live. beforePlay and playing have separate flags
	 * because the error method picks its page from a boolean.
	 */
	private static boolean playKeyRegistered = false;
	private static boolean beforePlayRegistered = false;
	private static boolean playingRegistered = false;
	private static boolean impairmentRegistered = false;

	public static void commitPlayKeyStatistics(a_2 playKeyInfo,
			b_2 videoPlayStatisticsInfo) {
		// When isThirdParty is false, the arguments go to c.a as they are, and the null checks
		// below never run.
		if(!OTTPlayer.isThirdParty){
			com.alibaba.motu.videoplayermonitor.c.a(playKeyInfo, videoPlayStatisticsInfo);
			return;
		}
		if(playKeyInfo!=null&&videoPlayStatisticsInfo!=null){
			Map<String, String> dimensions = playKeyInfo.a();
			Map<String, Double> values = videoPlayStatisticsInfo.a();
			// Only the first non-null call defines the schema: dimension and measure names come
			// from that call's map keys, and keys first seen in later calls are not added to the
			// registration.
			if(!playKeyRegistered){
				playKeyRegistered = true;
				DimensionSet dimensionSet = DimensionSet.create();
		        if (dimensions.size() > 0) {
		            for (String each : dimensions.keySet()) {
		            	dimensionSet.addDimension(each);
		            }
		        }
		        MeasureSet measureSet = MeasureSet.create();
		        if (values.size() > 0) {
		            for (String each : values.keySet()) {
		                Measure measure = new Measure(each);
		                // Each measure accepts values from -999999999999.0 up to Double.MAX_VALUE.
		                measure.setRange(-999999999999.0, 1.7976931348623157E308);
		                measureSet.addMeasure(measure);
		            }
		        }
		        AppMonitor.register("vpm", "onePlay", measureSet, dimensionSet,true);
			}
	        DimensionValueSet dimensionValueSet = DimensionValueSet.fromStringMap(dimensions);
	        MeasureValueSet measureValueSet = MeasureValueSet.create(values);
	        AppMonitor.Stat.commit("vpm", "onePlay", dimensionValueSet, measureValueSet);
		}else{
			SLog.d("AppMonitorWrapper", "commitPlayKeyStatistics: no info");
		}
	}

	public static void commitPlayErrInfoStatistics(com.alibaba.motu.videoplayermonitor.a.a playErrInfo, boolean playintError) {
		if(!OTTPlayer.isThirdParty){
			com.alibaba.motu.videoplayermonitor.c.a(playErrInfo, playintError);
			return;
		}
		if(playErrInfo==null){
			SLog.d("AppMonitorWrapper", "commitPlayErrInfoStatistics: no info");
		}else{
			// A true playintError sends the record to page "playing" and false sends it to
			// "beforePlay"; each page has its own registration flag.
			String pageName = playintError?"playing":"beforePlay";
			Map<String, String> dimensions = playErrInfo.a();
			// values stays empty, so the measure loop below never runs, and each error page
			// registers and commits with dimensions only and no measures.
			Map<String, Double> values = new HashMap<String, Double>();
			if((playintError&&!playingRegistered)||(!playintError&&!beforePlayRegistered)){
				if(playintError) playingRegistered = true;
				else beforePlayRegistered = true;
				 DimensionSet dimensionSet = DimensionSet.create();
				 if (dimensions.size() > 0) 
					 for (String each : dimensions.keySet()) {
						 dimensionSet.addDimension(each);
					 }
				 MeasureSet measureSet = MeasureSet.create();
				 if (values.size() > 0) 
					 for (String each : values.keySet()) {
						 Measure measure = new Measure(each);
						 measure.setRange(-999999999999.0, 1.7976931348623157E308);
						 measureSet.addMeasure(measure);
					 }
				 AppMonitor.register("vpm", pageName, measureSet, dimensionSet,true);
			}
	        DimensionValueSet dimensionValueSet = DimensionValueSet.fromStringMap(dimensions);
	        MeasureValueSet measureValueSet = MeasureValueSet.create(values);
	        AppMonitor.Stat.commit("vpm", pageName, dimensionValueSet, measureValueSet);
		}
	}

	public static void commitImpairmentStatistic(com.alibaba.motu.videoplayermonitor.model.c impairmentInfo,
			com.alibaba.motu.videoplayermonitor.b.a statisticsInfo) {
		if(!OTTPlayer.isThirdParty){
			com.alibaba.motu.videoplayermonitor.c.a(impairmentInfo, statisticsInfo);
			return;
		}
		if(impairmentInfo!=null&&statisticsInfo!=null){
			// Dimensions here come from impairmentInfo.c() rather than a(), while measures still
			// come from statisticsInfo.a().
			Map<String, String> dimensions = impairmentInfo.c();
			Map<String, Double> values = statisticsInfo.a();
			if(!impairmentRegistered){
				impairmentRegistered = true;
				DimensionSet dimensionSet = DimensionSet.create();
		        if (dimensions.size() > 0) {
		            for (String each : dimensions.keySet()) {
		            	dimensionSet.addDimension(each);
		            }
		        }
		        MeasureSet measureSet = MeasureSet.create();
		        if (values.size() > 0) {
		            for (String each : values.keySet()) {
		                Measure measure = new Measure(each);
		                measure.setRange(-999999999999.0, 1.7976931348623157E308);
		                measureSet.addMeasure(measure);
		            }
		        }
		        AppMonitor.register("vpm", "impairment", measureSet, dimensionSet,true);
			}
	        DimensionValueSet dimensionValueSet = DimensionValueSet.fromStringMap(dimensions);
	        MeasureValueSet measureValueSet = MeasureValueSet.create(values);
	        AppMonitor.Stat.commit("vpm", "impairment", dimensionValueSet, measureValueSet);
		}else{
			SLog.d("AppMonitorWrapper", "commitImpairmentStatistic: no info");
		}
	}

}
