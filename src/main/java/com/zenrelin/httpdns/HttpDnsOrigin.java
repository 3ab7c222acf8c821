/*
 * Holds one resolved address with its TTL as an immutable value; the no-argument form leaves ip
 * null and ttl 0.
 */
package com.zenrelin.httpdns;

/**
 * 功能：解析结果
 */

public class HttpDnsOrigin {

	private String ip; // ip地址
	private long ttl; // ttl

	public HttpDnsOrigin() {
		ip = null;
		ttl = 0;
	}

	public HttpDnsOrigin(String ip, long ttl) {
		this.ip = ip;
		this.ttl = ttl;
	}

	public String getOriginIP() {
		return this.ip;
	}

	public long getOriginTTL() {
		return this.ttl;
	}
	
	@Override
	public String toString() {
		return ip + ",ttl: " + String.valueOf(ttl);
	}

}
