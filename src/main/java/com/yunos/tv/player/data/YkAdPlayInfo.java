/*
 * Holds the mutable playback state for one ad run: two play-time counters and the current
 * notification state, read and written through plain accessors.
 */
package com.yunos.tv.player.data;

import java.io.Serializable;

public class YkAdPlayInfo implements Serializable {

	private int youkuMonitorAdPlayingTime = 0;

	private int mCurrenAdPlayTime = 0;

	private AdPlayNotifyState ykAdPlayNotifyState = AdPlayNotifyState.AD_PLAY_NOTIFY_STATE_IDLE;

	public int getYoukuMonitorAdPlayingTime() {
		return youkuMonitorAdPlayingTime;
	}

	public void setYoukuMonitorAdPlayingTime(int youkuMonitorAdPlayingTime) {
		this.youkuMonitorAdPlayingTime = youkuMonitorAdPlayingTime;
	}

	public int getmCurrenAdPlayTime() {
		return mCurrenAdPlayTime;
	}

	public void setmCurrenAdPlayTime(int mCurrenAdPlayTime) {
		this.mCurrenAdPlayTime = mCurrenAdPlayTime;
	}

	public AdPlayNotifyState getYkAdPlayNotifyState() {
		return ykAdPlayNotifyState;
	}

	public void setYkAdPlayNotifyState(AdPlayNotifyState ykAdPlayNotifyState) {
		this.ykAdPlayNotifyState = ykAdPlayNotifyState;
	}

	/**
	 * Returns all three fields to their initial values (both counters 0, state IDLE), so the same
	 * object can be reused for the next ad.
	 */
	public void resetYkAdPlayInfo() {
		this.youkuMonitorAdPlayingTime = 0;

		this.mCurrenAdPlayTime = 0;

		this.ykAdPlayNotifyState = AdPlayNotifyState.AD_PLAY_NOTIFY_STATE_IDLE;
	}
}
