/*
 * Serializable holder for the inputs to one playback: licence, resume position, shopping and
 * advert flags, and two URLs. Its accessors only get and set values without checks, so fields stay
 * null, 0 or false until set.
 */
package com.milavia.player.play.domain;

import java.io.Serializable;

public class PlayerData implements Serializable {

	/**
	 * Fixed so that instances serialized earlier still deserialize; changing it breaks reading
	 * them.
	 */
	private static final long serialVersionUID = -2666862552151306931L;

	private String mLicence;
	
	private long mHistoryPosition;
	private boolean mShopping;
	private boolean isAdvert;

	private String mSohuUrl;
	private String mPlayUrl;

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

	public void setLicence(String licence) {
		this.mLicence = licence;
	}

	public boolean isShopping() {
		return mShopping;
	}

	public void setShopping(boolean shopping) {
		this.mShopping = shopping;
	}

	public boolean isAdvert() {
		return isAdvert;
	}

	public void setAdvert(boolean isAdvert) {
		this.isAdvert = isAdvert;
	}

}
