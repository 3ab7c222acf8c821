/*
 * Extends the video data with token validity, a DRM token, an order status and HTTP DNS settings,
 * each reached through a plain accessor pair.
 */
package com.yunos.tv.player.entity;

public class TaotvVideoInfo extends OttVideoInfo {
	boolean tokenValid;
	String drmToken;
	String orderStatus;
	HttpDns dns;
	/**
	 * Hides the parent's isLive field: the overridden accessors below read and write this one, so
	 * the parent's field keeps its default false on instances of this class.
	 */
	boolean isLive;

	@Override
	public boolean isLive() {
		return isLive;
	}

	@Override
	public void setLive(boolean live) {
		this.isLive = live;
	}

	public boolean isTokenValid() {
		return tokenValid;
	}

	public void setTokenValid(boolean tokenValid) {
		this.tokenValid = tokenValid;
	}

	public String getDrmToken() {
		return drmToken;
	}

	public void setDrmToken(String drmToken) {
		this.drmToken = drmToken;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public HttpDns getDns() {
		return dns;
	}

	public void setDns(HttpDns dns) {
		this.dns = dns;
	}

	/**
	 * Plain holder with public fields; nothing in this class reads or checks them.
	 */
	public static class HttpDns {
		public String method;
		public String tvHost;
		public String dnsAddress;
	}
}
