/*
 * Holds the SDK's shared constants: the server base address, the content URI that the MAC account
 * is read from, password and phone length limits, millisecond time units, payment polling timings,
 * a broadcast action name and server return codes.
 */
package com.obrilor.sdk.internal;

import android.net.Uri;

public class FunConstants {

	public static final String HOST = "https://sdk-api.example";

	private static final String AUTHORITY = "com.lanvezo.ott.contentprovider.AccountProvider";
	private static final String PATH_HOSTS = "account";
	public static final Uri URI_HOSTS = Uri.parse("content://"
			+ AUTHORITY + "/" + PATH_HOSTS);
	
	public static final int PWD_LEN_MIN = 6; //密码的最小长度
	public static final int PHONE_LEN = 11; //手机号的长度

	/**
	 * Time units are in milliseconds, so the polling interval is 5,000 and the timeout is 30 ×
	 * 60,000 = 1,800,000, which spans 360 intervals.
	 */
	public static final int SECOND = 1000;
	public static final int MINUTE = 60 * SECOND;
	public static final int HOUR = 60 * MINUTE;

	public static final int PAY_POLLING_INTERVAL = 5 * SECOND; // 5秒
	public static final int PAY_POLLING_TIMEOUT = 30 * MINUTE; // 半小时

	public static final boolean DEBUG = true;

	public static final String ACTION_PAY_COMPLETED = "com.obrilor.sdk.ACTION_PAY_COMPLETED";

	
	/**
	 * Numeric return codes from the server for failed login, password reset and registration.
	 */
	public static class RetCode {
		public static final int LOGIN_FAILED_PWD_ERR = 1304;
		public static final int LOGIN_FAILED_UNREGISTER = 1403;

		public static final int FINDPWD_FAILED_PHONE_CODE_ERR = 400;
		public static final int FINDPWD_FAILED_UNREGISTER = 427;

		public static final int REGISTER_FAILED_CODE_ERR = 428;
		public static final int REGISTER_FAILED_REGISTERED = 439;
	
	}
}
