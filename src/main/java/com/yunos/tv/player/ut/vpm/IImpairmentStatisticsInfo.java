/*
 * Extends IStatisticsInfo with an impairment's start time, end time, interval before it, and its
 * duration.
 */
package com.yunos.tv.player.ut.vpm;

interface IImpairmentStatisticsInfo extends IStatisticsInfo{
	public void setStartTime(double seconds);
	public void setEndTime(double seconds);
	public void setImpairmentInterval(double interval);
	
	public double getStartTime();
	public double getEndTime();
	public double getImpairmentInterval();
	
	public double getImpairmentDuration();
}
