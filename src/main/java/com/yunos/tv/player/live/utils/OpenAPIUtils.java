/*
 * Builds signed GET URLs for two live-stream requests, play control and full live info. Each
 * builder checks its required arguments and fills a key-sorted TreeMap. signParams adds defaults
 * and computes an MD5 signature over the sorted keys and values plus the secret. buildSysParams
 * moves the system fields into one JSON-like opensysparams entry, and buildUrl joins the map into
 * a query string. A builder returns null if a required argument is empty or any step throws.
 */
package com.yunos.tv.player.live.utils;

import android.text.TextUtils;
import android.util.Log;

import com.ut.device.UTDevice;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.log.SLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

public class OpenAPIUtils {
	public static final String TAG = "OpenAPIUtils";

	public static final String HOST_URL = "http://openapi.youku.com/router/rest.json";
	public static final String ACTION_PLAYCONTROLL = "youku.live.worldcup.playcontrol.haixin";
	public static final String ACTION_FULLINFO = "youku.live.worldcup.fullinfo.haixin";

	public static final String ACTION_FULLINFO_HSFSERVICE = "com.youku.live.service.mtop.liveapi.v1.LiveInfoV1MtopService";
	/**
	 * Sent unchanged as the parameterType field of the full-info request; the play-control list
	 * below is sent the same way.
	 */
	public static final String PARAMETERTYPE_FULLINFO = "java.lang.Long,java.lang.Long,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.Integer,java.lang.String,java.lang.String";

	public static final String ACTION_PLAYCONTROLL_HSFSERVICE = "com.youku.live.service.mtop.liveapi.v2.PlayCtrlApiV2MtopService";
	public static final String PARAMETERTYPE_PLYACONTROLL = "java.lang.Long,java.lang.Long,java.lang.Long,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.Long,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.Integer,java.lang.String";

	/**
	 * Returns the signed URL, or null when any of the seven required arguments is empty or
	 * building throws.
	 */
	public static String getOpenAPIPlayControl(String liveId,String sceneId,String reqQuality,String client_ip,String ckey,String client_id,String secret,String access_token,String ad,String keyIndex,String encryptRClient,String palyAbilities) {
		if (TextUtils.isEmpty(liveId)) {
			SLog.e(TAG, "getOpenAPIPlayControl liveId is null.");
			return null;
		} else if(TextUtils.isEmpty(sceneId)){
			SLog.e(TAG, "getOpenAPIPlayControl sceneId is null.");
			return null;
		} else if(TextUtils.isEmpty(reqQuality)){
			SLog.e(TAG, "getOpenAPIPlayControl reqQuality is null.");
			return null;
		} else if(TextUtils.isEmpty(client_ip)){
			SLog.e(TAG, "getOpenAPIPlayControl client_ip is null.");
			return null;
		} else if(TextUtils.isEmpty(ckey)){
			SLog.e(TAG, "getOpenAPIPlayControl ckey is null.");
			return null;
		} else if(TextUtils.isEmpty(client_id)) {
			SLog.e(TAG, "getOpenAPIPlayControl liveId is null.");
			return null;
		}else if(TextUtils.isEmpty(secret)) {
			SLog.e(TAG, "getOpenAPIPlayControl liveId is null.");
			return null;
		}

		try {
			// Keys stay sorted, so signParams and buildUrl see the parameters in the same
			// ascending order; StringComparator gives plain String ordering.
			TreeMap<String, String> map = new TreeMap<String, String>(new StringComparator());
			map.put("action", ACTION_PLAYCONTROLL);
			map.put("client_id", client_id);
			// Seconds since the epoch, for example 12345678 ms becomes "12345".
			map.put("timestamp", "" + System.currentTimeMillis() / 1000);
			map.put("version", "3.0");

			// Optional values are added only when non-empty; access_token is later moved out of
			// the query and into opensysparams.
			if(!TextUtils.isEmpty(access_token)){
				map.put("access_token",access_token);
			}

			if(!TextUtils.isEmpty(ad)){
				map.put("ad",ad);
			}

			if(!TextUtils.isEmpty(keyIndex)){
				map.put("keyIndex",keyIndex);
			}

			if(!TextUtils.isEmpty(encryptRClient)){
				map.put("encryptRClient",encryptRClient);
			}
			map.put("liveId",liveId);
			map.put("sceneId",sceneId);
			map.put("userId","0");
			map.put("clientIp",client_ip);
			map.put("ckey",ckey);
			map.put("utdid",UTDevice.getUtdid(OTTPlayer.getAppContext()));
			map.put("ccode",OTTPlayer.getPlayerConfig().liveCcode);
			map.put("refer",OTTPlayer.getPlayerConfig().liveCcode);
			map.put("reqQuality",reqQuality);
			map.put("app","Ott");
			// Empty values still take part in the signature and appear as "key=" in the URL.
			map.put("cna","");

			map.put("source","");
			map.put("brand","");
			map.put("ua","");
			map.put("upsClientIp","");
			map.put("upsClientTs","");
			map.put("psid","");
			map.put("cutdid","");
			map.put("params","");
			map.put("memberInfo","");
			map.put("sdkVersion","1.1.1");
			// Added even when null. A null here, or a null liveCcode, makes signParams throw a
			// NullPointerException, which is caught below so the method returns null.
			map.put("palyAbilities",palyAbilities);
			map.put("appVersion","1.0");
			map.put("networkConnection","0");

			map.put("hsfService",ACTION_PLAYCONTROLL_HSFSERVICE);
			map.put("parameterType",PARAMETERTYPE_PLYACONTROLL);

			SLog.d(TAG,"sign_map "+map.toString());
			// signParams changes this map in place and returns the same instance with
			// opensysparams added.
			String url = buildUrl(HOST_URL, signParams(map,client_id,secret));

			SLog.d(TAG,"getOpenAPIPlayControl url : "+url);

			return url;
		} catch (Throwable e) {
			e.printStackTrace();
			SLog.e(TAG, "getOpenAPIPlayControl exception : "+e.getMessage());
		}
		return null;
	}

	/**
	 * Works the same way as getOpenAPIPlayControl with fewer fields; only liveId, client_id and
	 * secret are required.
	 */
	public static String getOpenAPIFullLiveInfo(String liveId,String client_id,String secret,String access_token,String palyAbilities) {
		if (TextUtils.isEmpty(liveId)) {
			SLog.e(TAG, "getOpenAPIFullLiveInfo liveId is null.");
			return null;
		} else if(TextUtils.isEmpty(client_id)){
			SLog.e(TAG, "getOpenAPIFullLiveInfo client_id  is null. ");
			return null;
		}else if(TextUtils.isEmpty(secret)){
			SLog.e(TAG, "getOpenAPIFullLiveInfo secret  is null. ");
			return null;
		}

		try {
			TreeMap<String, String> map = new TreeMap<String, String>(new StringComparator());
			map.put("action",ACTION_FULLINFO);
			map.put("client_id",client_id);
			map.put("userId","0");
			map.put("timestamp","" + System.currentTimeMillis() / 1000);
			map.put("version","3.0");

			if(!TextUtils.isEmpty(access_token)){
				map.put("access_token",access_token);
			}

			map.put("palyAbilities",palyAbilities);
			map.put("utdid", UTDevice.getUtdid(OTTPlayer.getAppContext()));
			map.put("clientIp","");
			map.put("liveId",liveId);
			map.put("sdkVersion","1.1.1");
			map.put("app","Ott");
			map.put("ad","");
            map.put("cna","");
			map.put("networkConnetcion","0");
			map.put("hsfService",ACTION_FULLINFO_HSFSERVICE);
			map.put("parameterType",PARAMETERTYPE_FULLINFO);

			map.put("refer",OTTPlayer.getPlayerConfig().liveCcode);
			map.put("ccode",OTTPlayer.getPlayerConfig().liveCcode);

			SLog.d(TAG,"sign_map==: "+map.toString());

			String url = buildUrl(HOST_URL, signParams(map,client_id,secret));

			SLog.d(TAG,"getOpenAPIFullLiveInfo url : "+url);

			return url;

		} catch (Throwable e) {
			e.printStackTrace();
			SLog.e(TAG, "getOpenAPIFullLiveInfo exception : "+e.getMessage());
		}

		return null;
	}

	/**
	 * Appends "?" and then key=value pairs joined by "&" in the map's order. Only values are
	 * URL-encoded as UTF-8, so a space becomes "+". A null value ends the loop in the catch, and
	 * the URL built so far is returned; an empty map gives base plus "?".
	 */
	public static String buildUrl(String base, Map<String, String> params) {

		final StringBuffer requestUrlBuf = new StringBuffer(base);
		boolean isq = false;
		requestUrlBuf.append("?");
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (isq) {
					requestUrlBuf.append('&');
				}
				else {
					isq = true;
				}
				requestUrlBuf.append(entry.getKey());
				requestUrlBuf.append('=');
				requestUrlBuf.append(URLEncoder.encode(entry.getValue().toString(), "UTF-8"));
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			SLog.e(TAG, "getOpenAPIFullLiveInfo exception : "+e.getMessage());
		}

		return requestUrlBuf.toString();
	}

	/**
	 * Adds default system fields, builds the string to sign from the sorted entries and the
	 * secret, hashes it with MD5, and then hands the map to buildSysParams. UTF-8 encoding failure
	 * is rethrown; other exceptions from the loop, such as a null value, propagate to the caller.
	 */
	public static TreeMap signParams(TreeMap<String, String> tsp,String client_id,String secret) throws Exception {
		Map<String, Object> allparams = new TreeMap<String, Object>();

		// Both callers already set client_id, timestamp and version, so all three go into
		// allparams and so remain as plain query parameters after buildSysParams.
		if (tsp.get("client_id") != null) {
			allparams.put("client_id", client_id);
		} else {
			tsp.put("client_id", client_id);
		}

		if (tsp.get("timestamp") != null) {
			// Stored as a Long read again at this moment, not as the map's string.
			allparams.put("timestamp", System.currentTimeMillis() / 1000);
		} else {
			tsp.put("timestamp", "" + System.currentTimeMillis() / 1000);
		}

		if (tsp.get("version") != null) {
			allparams.put("version", "3.0");
		} else {
			tsp.put("version", "3.0");
		}

		String sign_method = ((tsp.get("sign_method") == null) ? null
				: tsp.get("sign_method").toString());

		// With no sign_method given, "md5" goes into the map but not into allparams, so
		// buildSysParams later drops it from the query.
		if (sign_method == null || "".equals(sign_method)) {
			tsp.put("sign_method", SignMethodEnum.MD5.getValue());

		} else {
			allparams.put("sign_method", sign_method);
		}

		StringBuffer signString = new StringBuffer();

		try {
			// Each key in sorted order adds its name and encoded value. A key also present in
			// allparams is written twice, first with the allparams value; for example client_id
			// "c" gives "client_idcclient_idc".
			for (Map.Entry<String, String> entry : tsp.entrySet()) {

				if (allparams.get(entry.getKey()) != null) {
					signString.append(entry.getKey());
					Object ob = allparams.get(entry.getKey());
					signString.append(URLEncoder.encode(ob.toString(), "UTF-8"));
				}
				signString.append(entry.getKey());
				signString.append(URLEncoder.encode(entry.getValue().toString(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new Exception("ErrorCode.U8_ENCODE_ERROR.getDesc()");
		}
		Log.d(TAG,"signString : "+signString.toString());
		// The secret goes only at the end of the hashed string and never into the map.
		signString.append(secret);

		String sign = "";
		try {
			sign = computeSign(signString.toString());
		} catch (Exception e) {
			tsp.put("error", "ErrorCode.U8_ENCODE_ERROR.getCode()");
			return tsp;
		}
		tsp = buildSysParams(tsp, allparams,client_id,sign);

		return tsp;
	}

	/**
	 * Builds a JSON-like object from client_id, timestamp, version, sign_method, sign, action and
	 * an optional access_token, and stores it as opensysparams. It then removes each of five
	 * system keys that m lacks. With the callers' data, client_id, timestamp and version stay in
	 * the query, while action and sign_method are left only inside opensysparams.
	 */
	private static TreeMap buildSysParams(TreeMap tsp, Map m,String client_id,String sign) {
		StringBuffer sys = new StringBuffer();
		sys.append("{");
		sys.append("\"client_id\":");
		sys.append("\""+client_id+"\",");

		sys.append("\"timestamp\":");
		sys.append("\"" + tsp.get("timestamp") + "\",");

		sys.append("\"version\":");
		sys.append("\"3.0\",");

		sys.append("\"sign_method\":");
		sys.append("\"" + tsp.get("sign_method") + "\",");

		sys.append("\"sign\":");
		sys.append("\""+sign+"\",");

		sys.append("\"action\":");
		sys.append("\"" + tsp.get("action") + "\"");
		String access_token = (String)tsp.get("access_token");
		if(access_token != null && !"".equals(access_token)) {
			sys.append(",\"access_token\":");
			sys.append("\"" + access_token+ "\"");
			// A non-empty access_token is carried only inside opensysparams.
			tsp.remove("access_token");
		}
		sys.append("}");
		tsp.put("opensysparams",sys.toString());

		if (m.get("client_id") == null) {
			tsp.remove("client_id");
		}

		if (m.get("timestamp") == null) {
			tsp.remove("timestamp");
		}

		if (m.get("version") == null) {
			tsp.remove("version");
		}

		if (m.get("sign_method") == null) {
			tsp.remove("sign_method");
		}

		if (m.get("action") == null) {
			tsp.remove("action");
		}
		return tsp;
	}

	private static String computeSign(String sourceStr) {
		return md5(sourceStr);
	}

	/**
	 * Hashes the default-charset bytes, which are UTF-8 on Android, and returns 32 lowercase hex
	 * characters; a missing algorithm is rethrown as IllegalStateException.
	 */
	public static String md5(String sourceStr) {
		byte[] digest = null;
		try {
			MessageDigest md = MessageDigest.getInstance("md5");
			digest = md.digest(sourceStr.getBytes());
			return bytesToHex(digest);
		} catch (NoSuchAlgorithmException exception) {
			throw new IllegalStateException(exception);
		}
	}

	public static String bytesToHex(byte[] bs) {
		StringBuilder sign = new StringBuilder();

		for (int i = 0; i < bs.length; ++i) {
			// "& 255" maps the signed byte into 0..255: -1 gives 255, which is "ff", and 10 gives
			// "a", which is padded to "0a" below.
			String hex = Integer.toHexString(bs[i] & 255);

			if (hex.length() == 1) {
				sign.append("0");
			}

			sign.append(hex.toLowerCase());
		}

		return sign.toString();
	}

	/**
	 * Orders keys by String.compareTo, the same order a TreeMap of Strings uses by default; a
	 * non-String key throws ClassCastException.
	 */
	public static class StringComparator implements Comparator {
		@Override
		public int compare(Object o1, Object o2) {
			return this.compareKeys((String) o1, (String) o2);
		}

		public int compareKeys(String o1, String o2) {
			return o1.compareTo(o2);
		}
	}

	/**
	 * Of these constants, only MD5 is referenced, as the default in signParams.
	 */
	public static enum SignMethodEnum {
		MD5 ("md5"),
		HMAC("HmacSHA256"),
		HMACMD5("HmacSHA256md5");

		private final String value;

		private SignMethodEnum (String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}
}
