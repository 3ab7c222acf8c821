/*
 * Provides Base64 encoding and decoding of host strings and an MD5-based checksum for a domain.
 * The checksum takes two MD5 rounds: a key is hashed from a fixed string built from the test host
 * list, and its first 16 hex characters then key the hash of the domain.
 */
package com.zenrelin.httpdns;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

/**
 * 功能：处理host加密
 */

class HttpDnsHost {

	private ArrayList<String> host_test_list = new ArrayList<String>();

	private String argsHost = "";

	private static class Singleton {
		static HttpDnsHost instance = new HttpDnsHost();
	}

	public static HttpDnsHost getInstance() {
		return Singleton.instance;
	}

	private HttpDnsHost() {
		// 配置测试域名列表
		host_test_list.add("img01.cdn-a.example");
		host_test_list.add("img02.cdn-a.example");
		host_test_list.add("gw.cdn-b.example");

		int i = 0;
		for (i = 0; i < host_test_list.size(); ++i) {
			argsHost += host_test_list.get(i);
		}

		// The three names total 19 + 19 + 16 = 54 characters, so this keeps the first 31.
		argsHost = argsHost.substring(0, 31);
	}

	protected String getCheckSum(String keyDomain) {
		String ret = "";
		// A null or empty domain gives an empty checksum without any hashing.
		if (keyDomain == null) {
			return ret;
		}

		if (keyDomain.equals("")) {
			return ret;
		}

		ret = encrypt(keyDomain, encrypt(argsHost, "CHECKSUM_KEY_PLACEHOLDER").substring(0, 16));

		return ret;
	}

	private static String encrypt(String strSrc, String key) {
		if (strSrc == null || key == null) {
			return "";
		}

		// Hashes "key&strSrc" as bytes in the platform default charset, and returns the
		// 32-character lowercase hex digest, or an empty string if MD5 is unavailable.
		String strDes = key + "&" + strSrc;
		byte bt[] = strDes.getBytes();
		String strDes2 = "";
		try {
			MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
			digest.update(bt);
			strDes2 = bytes2Hex(digest.digest());
		} catch (NoSuchAlgorithmException e) {
			return "";
		}

		if (strDes2.length() >= 32) {
			strDes2 = strDes2.substring(0, 32);
		} else {
			return "";
		}

		return strDes2;
	}

	private static String bytes2Hex(byte[] bts) {
		String des = "";
		String tmp = null;
		for (int i = 0; i < bts.length; i++) {
			// Masking to 0..255 and padding single digits makes each byte exactly two hex
			// characters, e.g. 0x0a becomes "0a".
			tmp = (Integer.toHexString(bts[i] & 0xFF));
			if (tmp.length() == 1) {
				des += "0";
			}

			des += tmp;
		}

		return des;
	}

	public String encrypt(String host) {
		if (isEmptyOrNull(host)) {
			return "";
		}

		String base64 = Base64.encodeToString(host.getBytes(), Base64.DEFAULT);

		return base64;
	}

	boolean isEmptyOrNull(String text) {
		if (text == null) {
			return true;
		} else if (text.isEmpty()) {
			return true;
		} else
			return false;
	}

	public String decrypt(String secretStr) {
		if (isEmptyOrNull(secretStr)) {
			return "";
		}

		String decodeString = "";

		try {
			// Malformed input is logged and yields an empty string instead of throwing.
			decodeString = new String(Base64.decode(secretStr, Base64.DEFAULT));
		} catch (Throwable e) {
			HttpDnsLog.Loge("httpdns", e.getMessage());
		}

		return decodeString;
	}
}
