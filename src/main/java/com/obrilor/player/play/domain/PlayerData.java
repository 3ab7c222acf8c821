/*
 * Serializable holder for one playback request: two URLs, a resume position, a licence string and
 * a shopping flag, each with a plain getter and setter.
 */
package com.obrilor.player.play.domain;

import java.io.Serializable;

public class PlayerData implements Serializable {

	/**
	 * Fixed so that serialized copies stay readable after recompiling, as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = -2666862552151306931L;
	private String mSohuUrl;
	/**
	 * Stays 0 until set.
	 */
	private long mHistoryPosition;
	private String mPlayUrl;
	private String mLicence;
	private boolean mShopping;
	
	
	
	public String getmSohuUrl() {
		return mSohuUrl;
	}
	public void setmSohuUrl(String mSohuUrl) {
		this.mSohuUrl = mSohuUrl;
	}
	public long getmHistoryPosition() {
		return mHistoryPosition;
	}
	public void setmHistoryPosition(long mHistoryPosition) {
		this.mHistoryPosition = mHistoryPosition;
	}
	public String getmPlayUrl() {
		return mPlayUrl;
	}
	public void setmPlayUrl(String mPlayUrl) {
		this.mPlayUrl = mPlayUrl;
	}

	public String getLicence() {
		return mLicence;
	}
	public void setLicence(String mLicence) {
		this.mLicence = mLicence;
	}
	public boolean isShopping() {
		return mShopping;
	}
	public void setShopping(boolean mShopping) {
		this.mShopping = mShopping;
	}
}
