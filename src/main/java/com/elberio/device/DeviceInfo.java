/*
 * Collects device and app facts for playback reporting: the signing certificate fingerprint,
 * model, OS release, current process name, and system properties read by reflection. It also
 * prepares parameter maps by sorting entries by key and escaping reserved separator sequences in
 * text. A lazily built singleton loads the reflected SystemProperties class, so getInstance must
 * run before any property read. Most other helpers are static and need no instance.
 */
package com.elberio.device;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class DeviceInfo {
	private static volatile DeviceInfo instance = null;
	private static Class systemPropertiesClass = null;

	public static DeviceInfo getInstance() {
		if (instance == null) {
			synchronized (DeviceInfo.class) {
				if (instance == null) {
					instance = new DeviceInfo();
					try {
						// The lookup happens once, together with instance creation; if it fails
						// the field stays null and every later property read returns null.
						systemPropertiesClass = Class
								.forName("android.os.SystemProperties");
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return instance;
	}

	/**
	 * Returns the SHA-1 of the first signing certificate's encoding as colon-separated uppercase
	 * hex, or an empty string if any step fails.
	 */
	public static String getSignatureSha1(Context context) {
		String sign = "";
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] signs = info.signatures;
			Signature sig = signs[0];
			CertificateFactory certFactory = CertificateFactory
					.getInstance("X.509");
			X509Certificate cert = (X509Certificate) certFactory
					.generateCertificate(new ByteArrayInputStream(sig
							.toByteArray()));
			MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
			sign = bytesToHex(messageDigest.digest(cert.getEncoded()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sign;
	}

	private static String bytesToHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length << 1);
		for (int i = 0; i < bytes.length; i++) {
			// A negative byte such as -1 gives "ffffffff", which is cut to its last two digits,
			// "FF"; 10 gives "a", which is padded to "0A".
			String hex = Integer.toHexString(bytes[i]);
			int len = hex.length();
			if (len == 1) {
				hex = "0" + hex;
			}
			if (len > 2) {
				hex = hex.substring(len - 2, len);
			}
			sb.append(hex.toUpperCase());
			if (i < bytes.length - 1) {
				sb.append(':');
			}
		}
		return sb.toString();
	}

	public static String getModel() {
		return Build.MODEL;
	}

	public static String getProcessName(Context context) {
		int pid = android.os.Process.myPid();
		String processName = "";
		ActivityManager mActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appInfoList = mActivityManager
				.getRunningAppProcesses();
		// If no running process matches this pid, the empty string is returned.
		for (ActivityManager.RunningAppProcessInfo appInfo : appInfoList) {
			if (appInfo.pid == pid) {
				processName = appInfo.processName;
				break;
			}
		}
		return processName;
	}

	public static boolean isNotEmpty(String value) {
		return !("".equals(value)) && (value != null);
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * Empty input comes back unchanged. Otherwise each of the five reserved sequences is replaced
	 * in array order, and then a trailing single "$" becomes "***$***"; for example, "a$" gives
	 * "a***$***".
	 */
	public static String escapeParam(String value) {
		if (value.length() != 0) {
			final String KYSDK_StringSeparatorNew = "$";
			String result = value;
			final String[] KYSDK_StringSeparators = { "###", "^^^", "$$$",
					"%%%", "#KY#" };
			for (int i = 0; i < KYSDK_StringSeparators.length; i++) {
				String item = KYSDK_StringSeparators[i];
				if (result.contains(KYSDK_StringSeparators[i])) {
					switch (i) {
					case 0:
						result = result.replace(item, "*#!#@##*");
						break;
					case 1:
						result = result.replace(item, "*^!^@^#^$*");
						break;
					case 2:
						result = result.replace(item, "*$!$@$#*");
						break;
					case 3:
						result = result.replace(item, "*%!%@%#*");
						break;
					case 4:
						result = result.replace(item, "*#!K@Y##$*");
						break;
					}
				}
			}
			String lastString = result.substring(result.length() - 1,
					result.length());
			if (lastString.equals(KYSDK_StringSeparatorNew)) {
				String firstString = result.substring(0, (result.length() - 1));
				result = firstString + "***" + KYSDK_StringSeparatorNew + "***";
			}
			value = result;
		}
		return value;
	}

	private static String readSystemProperty(String key) {
		String value = null;
		try {
			// Calls the static SystemProperties.get(String). Any exception, including one caused
			// by a class that never loaded, yields null.
			Method get = systemPropertiesClass.getMethod("get",
					new Class[] { String.class });
			value = (String) get.invoke(systemPropertiesClass,
					new Object[] { key });
		} catch (Exception localException) {
			value = null;
		}
		return value;
	}

	public final String getSystemProperty(String key) {
		return readSystemProperty(key);
	}

	/**
	 * Sorts a copy of the entries by key; every key must be a non-null String.
	 */
	public final List sortedEntries(HashMap map) {
		ArrayList entries = new ArrayList(map.entrySet());
		Collections.sort(entries, new EntryKeyComparator(this));
		return entries;
	}

}
