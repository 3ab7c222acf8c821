/*
 * Sends one local file to a server as a single-part multipart/form-data POST, and fetches a list
 * of upload endpoints from a configuration service. Both requests use ProxyHost's connection when
 * it reports the proxy as enabled, and a direct URL connection otherwise. Responses are read only
 * on HTTP 200 and parsed as JSON. An upload succeeds when that JSON has retCode 200, while the
 * endpoint list is the array keyed by DEFAULT_HOST under "ips".
 */
package tv.fun.logreporter.upload;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.fun.com.funnet.proxy.ProxyHost;
import tv.fun.logreporter.utils.LogReporterUtils;

public class LogUploader {

	public final static String DEFAULT_HOST = "yhds-admin.tv.obrilor.com";
	private static String lineEnd = "\r\n";

	/**
	 * Returns true only when the server answers HTTP 200 with a JSON body whose retCode is 200. An
	 * empty path or URL throws IllegalArgumentException. I/O errors reach the caller after the
	 * file stream and connection are closed.
	 */
	public static boolean uploadFile(String path, String name, String urlStr)
			throws IOException {
		if (TextUtils.isEmpty(path) || TextUtils.isEmpty(urlStr)) {
			Log.e("Uploader", "Invalid request:" + path + " : " + name + " : "
					+ urlStr);
			throw new IllegalArgumentException();
		}

		// With no name given, the file's last path segment is used, e.g. "/data/logs/a.zip" gives
		// "a.zip".
		if (TextUtils.isEmpty(name)) {
			name = new File(path).getName();
		}

		// The boundary includes the current time, so it differs between requests. The same string
		// delimits the part in the body below.
		final String boundary = "---" + System.currentTimeMillis() + "---";
		final String prefix = "--";
		boolean success;
		InputStream fis = null;
		HttpURLConnection conn = null;
		try {
			if (ProxyHost.getProxyEnabled()) {
				conn = ProxyHost.getProxyConnection(urlStr);
			} else {
				URL url = new URL(urlStr);
				conn = (HttpURLConnection) url.openConnection();
			}
			Uri uri = Uri.parse(urlStr);
			conn.addRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + boundary);
			conn.addRequestProperty("Host", uri.getAuthority());
			conn.addRequestProperty("fn", name);

			// The auth header is the MD5 hex of the name plus a fixed suffix, so it depends only
			// on the file name.
			String token = LogReporterUtils.md5Hex((name + "file-setting-log-upload")
					.getBytes());
			conn.addRequestProperty("auth", token);

			conn.setDoOutput(true);

			StringBuilder sb = new StringBuilder();
			sb.append(prefix).append(boundary).append(lineEnd);
			sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"")
					.append(name).append("\"").append(lineEnd);
			sb.append(lineEnd);
			byte[] fileHead = sb.toString().getBytes();

			String tail = lineEnd + prefix + boundary + prefix;
			byte[] fileTail = tail.getBytes();

			// This must equal exactly the bytes written below: head, file size and tail. For
			// example, a 100-byte head, a 1000-byte file and a 20-byte tail give 1120. Both head
			// and tail use the same default-charset bytes that are written.
			long length = fileHead.length + fileTail.length
					+ new File(path).length();
			// Below API 19 no fixed length is set, so the connection sizes the body itself.
			if (Build.VERSION.SDK_INT >= 19) {
				conn.setFixedLengthStreamingMode(length);
			}

			conn.connect();
			OutputStream output = conn.getOutputStream();
			output.write(fileHead);
			fis = new FileInputStream(path);
			LogReporterUtils.copyStream(fis, output);
			output.write(fileTail);
			output.close();

			// The response is read here, before the finally block disconnects.
			success = checkResponse(conn);
		} finally {
			LogReporterUtils.closeQuietly(fis);
			LogReporterUtils.disconnectQuietly(conn);
		}

		return success;
	}

	/**
	 * Returns null when the request fails, the status is not 200, or retcode is not "200", unless
	 * the prefix contains "feedback". Exceptions are printed and swallowed.
	 */
	public static JSONArray fetchUploadUrls(String prefix) {
		HttpURLConnection conn = null;
		JSONArray ips = null;
		try {
			String url = "https://config.logreporter.example/tv/staticips?cl=tvclient&fudid=DEVICE_ID&version=3.5.5.1&sid=SESSION_ID&mac=00:00:00:00:00:00&chiptype=638&chipId=CHIP_ID&account_id=ACCOUNT_ID";
			if (ProxyHost.getProxyEnabled()) {
				conn = ProxyHost.getProxyConnection(url);
			} else {
				conn = (HttpURLConnection) new URL(url).openConnection();
			}

			conn.setInstanceFollowRedirects(true);
			conn.setReadTimeout(60 * 1000);
			conn.setConnectTimeout(60 * 1000);
			conn.setRequestProperty("Accept", "*/*");
			conn.connect();

			JSONObject json = readResponseJson(conn);
			// retcode is compared as a string, so a missing key (null) fails the check.
			if (json != null && "200".equals(json.optString("retcode", null))) {
				JSONObject json2 = json.optJSONObject("ips");
				if (json2 != null) {
					ips = json2.optJSONArray(DEFAULT_HOST);
				}
			}

			// For feedback prefixes, two fixed endpoints are appended after any from the server,
			// so the result is non-null here.
			if (prefix.contains("feedback")) {
				if (ips == null) {
					ips = new JSONArray();
				}

				ips.put("http://log.internal.example/upload?token=UPLOAD_TOKEN");
				ips.put("http://203.0.113.10/upload?token=UPLOAD_TOKEN");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			LogReporterUtils.closeQuietly(null);
			LogReporterUtils.disconnectQuietly(conn);
		}

		return ips;
	}

	private static boolean checkResponse(HttpURLConnection conn) {
		boolean success = false;

		JSONObject json = readResponseJson(conn);
		if (json != null) {
			// A missing retCode defaults to -1 and counts as failure.
			success = json.optInt("retCode", -1) == 200;
		}

		return success;
	}

	/**
	 * Returns null for a non-200 status or an unparsable body, since all exceptions are swallowed.
	 * The body is decoded with the platform default charset.
	 */
	private static JSONObject readResponseJson(HttpURLConnection conn) {
		JSONObject json = null;
		try {
			int responseCode = conn.getResponseCode();
			if (responseCode == 200) {
				InputStream is = conn.getInputStream();
				byte[] buffer = new byte[1204];
				int len;
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				while ((len = is.read(buffer)) >= 0) {
					outputStream.write(buffer, 0, len);
				}

				json = new JSONObject(outputStream.toString());
			}
		} catch (Exception e) {
		}

		return json;
	}

}
