/*
 * Fetches a response body as a string over HttpURLConnection. The request goes direct, through
 * ProxyHost when its proxy is enabled, or to a backup URL that carries the primary host in its
 * Host header. Only status 200 opens the input stream; any other code passes null to
 * StringUtil.streamToString. Failures are rethrown to the caller.
 */
package tv.fun.orange.utils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import tv.fun.com.funnet.proxy.ProxyHost;
import tv.fun.orange.common.jsonloader.ReadTimeOutException;
import tv.fun.orange.common.utils.StringUtil;

public class HttpUtils {

	private static final String TAG = HttpUtils.class.getSimpleName();

	public static final int CONNECTION_TIMEOUT = 10 * 1000;
	public static final int READ_TIMEOUT = 5 * 1000;
	public static final int CONNECTION_TIMEOUT_SHORT = 5 * 1000;



	public static String fetchJson(String urlString) throws Exception{
		return fetchJsonWithTimeout(urlString,CONNECTION_TIMEOUT,READ_TIMEOUT);
	}
	/**
	 * Failures while connecting, including connect timeouts, are rethrown unchanged. Only a
	 * SocketTimeoutException while reading the response code or body becomes a
	 * ReadTimeOutException.
	 */
	public static String fetchJsonWithTimeout(String urlString,int connenctionTimeout,int readTimeout) throws Exception{
		URL url =null;
		try {
			url = new URL(urlString);
		} catch (Exception e2) {
			throw e2;
		}
		HttpURLConnection urlconn = null;
		try {
			if (ProxyHost.getProxyEnabled())
				urlconn = ProxyHost.getProxyConnection(urlString);
			else
				urlconn = (HttpURLConnection) url.openConnection();

			urlconn.setConnectTimeout(connenctionTimeout);
			urlconn.setReadTimeout(readTimeout);
			urlconn.setRequestProperty("Content-Type", "application/json");
			urlconn.connect();
		} catch (Exception e) {
			throw e;
		}
		try{
			int respCode  = urlconn.getResponseCode();
			InputStream in = null;
			if (respCode == 200) {
				in = urlconn.getInputStream();
			}
			return StringUtil.streamToString(in);
		} catch (SocketTimeoutException e) {
			throw new ReadTimeOutException();
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * The primary URL is parsed only for its host name. The request itself goes to the backup URL
	 * without the proxy and is tagged with a TV_BACKUP header. Both URLs must parse, or the method
	 * throws before connecting.
	 */
	public static String fetchJsonWithBackup(String urlString, String backupUrlString,
	                                         int connenctionTimeout, int readTimeout) throws Exception {
		URL url = null;
		URL backupUrl = null;
		try {
			url = new URL(urlString);
			backupUrl = new URL(backupUrlString);
		} catch (Exception e2) {
			throw e2;
		}
		HttpURLConnection conn = null;
		int respCode = 0;
		try {
			conn = (HttpURLConnection) backupUrl.openConnection();
			conn.setConnectTimeout(connenctionTimeout);
			conn.setReadTimeout(readTimeout);
			conn.setRequestProperty("Content-Type", "application/json");
			conn.setRequestProperty("Host", url.getHost());
			conn.setRequestProperty("TV_BACKUP", "FUN_TV");
			respCode = conn.getResponseCode();
			InputStream in = null;
			if (respCode == 200) {
				in = conn.getInputStream();
			}
			return StringUtil.streamToString(in);
		} catch (Exception e) {
			throw e;
		}
	}

}
