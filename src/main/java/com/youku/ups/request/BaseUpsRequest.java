/*
 * Turns UpsRequestData into a UPS GET URL, sends it through the RequestClient that a subclass
 * installs, and fills the returned HttpResponse with timing, parsed data or error details. A
 * subclass must assign client before request is called, because request calls client.execute on it
 * directly. userAgent is set through setUserAgent and sent as a header. buildUrl picks the
 * endpoint path and appends query parameters, many of them only when present. request times
 * client.execute and UpsResponseParser.parse. A parse failure turns a successful transport result
 * into a local or UPS error on the same HttpResponse object.
 */
package com.youku.ups.request;

import android.os.SystemClock;
import android.text.TextUtils;

import com.youku.ups.response.UpsParseResult;
import com.youku.ups.common.ErrorCodeType;
import com.youku.ups.common.NetUtils;
import com.youku.ups.common.UpsConstants;
import com.youku.ups.common.UpsLog;
import com.youku.ups.request.data.ErrorHelper;
import com.youku.ups.request.data.HttpRequest;
import com.youku.ups.request.data.HttpResponse;
import com.youku.ups.request.data.UpsRequestData;
import com.youku.ups.request.data.UpsResponseParser;
import com.youku.ups.request.client.RequestClient;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * UPS请求基类
 */
public abstract class BaseUpsRequest implements UpsRequest {
	/**
	 * Starts null; each subclass constructor shown assigns it from its own factory, and request
	 * would fail on a null client.
	 */
	protected RequestClient client = null;
	/**
	 * Sent as the User-Agent header in request; MtopUpsRequest sends it under a different header
	 * name.
	 */
	protected String userAgent = "";
	
	/**
	 * A null argument is ignored and the current value is kept, so a constructor given a null UA
	 * leaves the initial value in place.
	 */
	protected void setUserAgent(String ua) {
	    if (ua != null) {
	        userAgent = ua;
	    }
	}

	/**
	 * The HttpResponse comes from client.execute and is then annotated in place. On transport
	 * success, the body is parsed into data and upsResponse. On parse failure, success is cleared
	 * and an error code, type and message are set. On transport failure, errorCode takes the HTTP
	 * status. The same object is returned in every case.
	 */
	@Override
	public HttpResponse request(UpsRequestData requestData) {
        HttpRequest request = new HttpRequest();
        Map<String, String> headers = new HashMap<String, String>();
        if (userAgent != null) {
            headers.put("User-Agent", userAgent);
        }
        // Sends the retry count to the server, and the same value is copied onto the response
        // below so callers can match a result to its attempt.
        headers.put("Ups-Retry", String.valueOf(requestData.videoInfo.retryCount));
		request.url = buildUrl(requestData);
		request.headers = headers;
		
        // ups request
		long netStartTs = SystemClock.elapsedRealtime();
		// netCostMs covers the whole execute call, including connection and body read, but not
		// parsing.
		HttpResponse httpResponse = client.execute(request);
        httpResponse.netCostMs = SystemClock.elapsedRealtime() - netStartTs;
        httpResponse.retryCount = requestData.videoInfo.retryCount;

		UpsLog.logLong("[mira] ups result: " + httpResponse.body);
		// Only a transport-level success is parsed. The parse itself can still fail and flip
		// success to false in the catch below.
		if (httpResponse.success) {
			try {
				long parseStartTs = SystemClock.elapsedRealtime();
				UpsParseResult upsParseResult = UpsResponseParser.parse(httpResponse.body);
				httpResponse.parseCostMs = SystemClock.elapsedRealtime() - parseStartTs;
				// The server reports seconds as a fraction, and the cast truncates toward zero:
				// for example, 0.0375 s becomes 37.5 and then 37 ms.
				httpResponse.serverCostMs = (long) (upsParseResult.serverCostSeconds * 1000);

	            UpsLog.infoMulti("netCostTs:", String.valueOf(httpResponse.netCostMs));
	            UpsLog.infoMulti("json parse Done, json cost:", String.valueOf(httpResponse.parseCostMs));
	            UpsLog.infoMulti("json parse Done, server cost:", String.valueOf(httpResponse.serverCostMs));
				
                // data and upsResponse are only set after a parse that did not throw, so a failed
                // parse leaves data null.
                httpResponse.data = upsParseResult.data;
                httpResponse.upsResponse = upsParseResult.upsData;
			} catch (Exception e) {
				// Any exception from parsing lands here. The response first gets the local error
				// code and LOCAL_ERROR, which the marker checks below may replace.
				UpsLog.error(e.getMessage());
				httpResponse.success = false;
				httpResponse.errorCode = ErrorHelper.getLocalErrorCode();
		        httpResponse.errorType = ErrorCodeType.LOCAL_ERROR;
		        // The null check keeps contains from throwing on a missing body. If the unparsable
		        // body holds one of the two marker strings, the error becomes UPS_ERROR with code
		        // 28109 or 28110 instead of the local code.
		        if (httpResponse.body != null) {
		            if (httpResponse.body.contains("yk_web_anti_flow_limit_captcha_20171111")) {
		                httpResponse.errorCode = 28109;
                        httpResponse.errorType = ErrorCodeType.UPS_ERROR;
                    } else if (httpResponse.body.contains("yk_web_anti_flow_limit_wait_20171111")) {
                        httpResponse.errorCode = 28110;
                        httpResponse.errorType = ErrorCodeType.UPS_ERROR;
                    }
                }
				// Built after the marker checks, so the message matches the final errorCode,
				// followed by the exception text.
				httpResponse.errorMessage = ErrorHelper.getErrorMessage(httpResponse.errorCode) + ":"  + e.getMessage();
                httpResponse.data = null;
			}
		} else {
			// A transport failure copies the HTTP status into errorCode. errorType and
			// errorMessage keep whatever the client set.
			httpResponse.errorCode = httpResponse.httpCode;
			httpResponse.data = null;
		}
		
		return httpResponse;
	}
	
	/**
	 * Builds the GET URL for one request. A caller-supplied userUrl wins outright; otherwise the
	 * endpoint is chosen and then parameters are appended in a fixed order, ending with the two
	 * extra-parameter maps. MtopUpsRequest also calls this, only for its debug log.
	 */
	protected String buildUrl(UpsRequestData requestData) {
		String url = null;
		StringBuilder urlBuilder;
        // A non-null userUrl is returned verbatim. No parameters are appended and the "ups url"
        // log line is skipped.
        if (requestData.videoInfo.userUrl != null) {
            UpsLog.logLong("use user url:" + requestData.videoInfo.userUrl);
            url = requestData.videoInfo.userUrl;
            return url;
        }
        
        String getPath;
        if (requestData.videoInfo.useDeviceMark) {
            getPath = "/ups/device_mark_get.json";
        } else {
            getPath = "/ups/get.json";
        }
        String upsUrl;

        // liveType 1 overrides useDeviceMark. For example, useDeviceMark true with liveType 1
        // still uses /ups/live_get.json, while useDeviceMark true with liveType 0 uses
        // /ups/device_mark_get.json.
        if (requestData.videoInfo.liveType == 1) {
            upsUrl = UpsConstants.upsBaseUrl + "/ups/live_get.json";
        } else {
            upsUrl = UpsConstants.upsBaseUrl + getPath;
        }

        urlBuilder = new StringBuilder(upsUrl + "?");
        try {
            // ckey goes through appendRawParam and only when it is neither null nor empty
            // (TextUtils.isEmpty covers both). key_index also uses appendRawParam but is appended
            // unconditionally, as are the five plain parameters between them.
            if (TextUtils.isEmpty(requestData.ckey) == false)
                NetUtils.appendRawParam(urlBuilder, "ckey", requestData.ckey);
            NetUtils.appendParam(urlBuilder, "client_ip", requestData.clientIp);
            NetUtils.appendParam(urlBuilder, "client_ts", requestData.clientTs);
            NetUtils.appendParam(urlBuilder, "utid", requestData.utid);
            NetUtils.appendParam(urlBuilder, "ccode", requestData.ccode);
            NetUtils.appendParam(urlBuilder, "encryptR_client", requestData.encryptRClient);
            NetUtils.appendRawParam(urlBuilder, "key_index", requestData.keyIndex);

            String vid = requestData.videoInfo.vid;
            // For live requests with a channel, the channel is prefixed to the vid. For example,
            // liveChannel "c1" and vid "v9" give vid=c1_v9; without a channel, the plain vid is
            // sent.
            if (requestData.videoInfo.liveType == 1 && TextUtils.isEmpty(requestData.videoInfo.liveChannel) == false) {
                vid = requestData.videoInfo.liveChannel + "_" + requestData.videoInfo.vid;
            }
            UpsLog.info("vid: " + vid);

            NetUtils.appendParam(urlBuilder, "vid", vid);

            // These optional fields are skipped only when null, so an empty string is still
            // appended as an empty value.
            if (requestData.tmallPid != null)
                NetUtils.appendParam(urlBuilder, "tmall_pid", requestData.tmallPid);
            if (requestData.videoInfo.showId != null)
                NetUtils.appendParam(urlBuilder, "showid", requestData.videoInfo.showId);
            if (requestData.videoInfo.showVideoseq != null)
                NetUtils.appendParam(urlBuilder, "show_videoseq", requestData.videoInfo.showVideoseq);
            if (requestData.videoInfo.playlistId != null)
                NetUtils.appendParam(urlBuilder, "playlist_id", requestData.videoInfo.playlistId);
            if (requestData.videoInfo.playlistVideoseq != null)
                NetUtils.appendParam(urlBuilder, "playlist_videoseq", requestData.videoInfo.playlistVideoseq);
            // -1 marks h265 as unset. Any other value, including 0, is sent.
            if (requestData.videoInfo.h265 != -1)
                NetUtils.appendParam(urlBuilder, "h265", String.valueOf(requestData.videoInfo.h265));
            if (requestData.videoInfo.language != null)
                NetUtils.appendParam(urlBuilder, "language", requestData.videoInfo.language);
            if (requestData.videoInfo.mediaType != null)
                NetUtils.appendParam(urlBuilder, "media_type", requestData.videoInfo.mediaType);
            if (requestData.videoInfo.password != null)
                NetUtils.appendParam(urlBuilder, "password", requestData.videoInfo.password);
            if (requestData.videoInfo.clientId != null)
                NetUtils.appendParam(urlBuilder, "client_id", requestData.videoInfo.clientId);
            if (requestData.videoInfo.ptoken != null)
                NetUtils.appendParam(urlBuilder, "ptoken", requestData.videoInfo.ptoken);
            if (requestData.videoInfo.stoken != null)
                NetUtils.appendParam(urlBuilder, "stoken", requestData.videoInfo.stoken);
            // Only a yktk of seven or more characters is sent, with its first five characters
            // removed. For example, "abcdefgh" is sent as "fgh", and a six-character value is not
            // sent at all.
            if (requestData.videoInfo.yktk != null && requestData.videoInfo.yktk.length() > 6)
                NetUtils.appendParam(urlBuilder, "yktk", requestData.videoInfo.yktk.substring(5));
            if (requestData.videoInfo.atoken != null)
                NetUtils.appendParam(urlBuilder, "atoken", requestData.videoInfo.atoken);
            if (requestData.videoInfo.zhuantiLook != -1)
                NetUtils.appendParam(urlBuilder, "zhuanti_look", String.valueOf(requestData.videoInfo.zhuantiLook));
            if (requestData.videoInfo.xk != null)
                NetUtils.appendParam(urlBuilder, "xk", requestData.videoInfo.xk);
            if (requestData.videoInfo.localVid != null)
                NetUtils.appendParam(urlBuilder, "local_vid", requestData.videoInfo.localVid);
            if (requestData.videoInfo.localTime != null)
                NetUtils.appendParam(urlBuilder, "local_time", requestData.videoInfo.localTime);
            // When no localPoint is given, live requests still send local_point=0; non-live
            // requests omit it.
            if (requestData.videoInfo.localPoint != null)
                NetUtils.appendParam(urlBuilder, "local_point", requestData.videoInfo.localPoint);
            else if (requestData.videoInfo.liveType == 1) {
                NetUtils.appendParam(urlBuilder, "local_point", "0");
            }
            if (requestData.videoInfo.mac != null)
                NetUtils.appendParam(urlBuilder, "mac", requestData.videoInfo.mac);
            if (requestData.videoInfo.network != null)
                NetUtils.appendParam(urlBuilder, "network", requestData.videoInfo.network);
            if (requestData.videoInfo.realIpv4 != null)
                NetUtils.appendParam(urlBuilder, "real_ipv4", requestData.videoInfo.realIpv4);
            if (requestData.videoInfo.brand != null)
                NetUtils.appendParam(urlBuilder, "brand", requestData.videoInfo.brand);
            if (requestData.videoInfo.osVer != null)
                NetUtils.appendParam(urlBuilder, "os_ver", requestData.videoInfo.osVer);
            if (requestData.videoInfo.appVer != null)
                NetUtils.appendParam(urlBuilder, "app_ver", requestData.videoInfo.appVer);

            if (requestData.videoInfo.dType != null)
                NetUtils.appendParam(urlBuilder, "d_type", requestData.videoInfo.dType);
            // drm_type is always sent. master_m3u8 is sent only for exactly 0 or 1, so values such
            // as -1 or 2 leave it out.
            NetUtils.appendParam(urlBuilder, "drm_type", String.valueOf(requestData.videoInfo.drmType));
            if (requestData.videoInfo.masterM3u8 == 0 || requestData.videoInfo.masterM3u8 == 1)
                NetUtils.appendParam(urlBuilder, "master_m3u8", String.valueOf(requestData.videoInfo.masterM3u8));

            // From here the string checks use TextUtils.isEmpty, so null and empty values are both
            // skipped, unlike the null-only checks above.
            if (TextUtils.isEmpty(requestData.videoInfo.playerType) == false) {
                UpsLog.info("player_type: " + requestData.videoInfo.playerType);
                NetUtils.appendParam(urlBuilder, "player_type", requestData.videoInfo.playerType);
            }
            if (TextUtils.isEmpty(requestData.videoInfo.playerSource) == false) {
                UpsLog.info("player_source: " + requestData.videoInfo.playerSource);
                NetUtils.appendParam(urlBuilder, "player_source", requestData.videoInfo.playerSource);
            }
            if (TextUtils.isEmpty(requestData.videoInfo.extag) == false)
                NetUtils.appendParam(urlBuilder, "extag", requestData.videoInfo.extag);
            if (TextUtils.isEmpty(requestData.videoInfo.deviceName) == false)
                NetUtils.appendParam(urlBuilder, "device_name", requestData.videoInfo.deviceName);

            // The ability value comes from the device model info and is sent only when positive; 0
            // or negative omits play_ability.
            int playAbility = requestData.modelInfo.computePlayAbility();
            if (playAbility > 0) {
                NetUtils.appendParam(urlBuilder, "play_ability", String.valueOf(playAbility));
            }

            if (requestData.videoInfo.preferClarity > 0) {
                UpsLog.info("preferClarity: " + requestData.videoInfo.preferClarity);
                NetUtils.appendParam(urlBuilder, "preferClarity", String.valueOf(requestData.videoInfo.preferClarity));
            }
            if (requestData.videoInfo.drmLevel != -1) {
                UpsLog.info("drmLevel: " + requestData.videoInfo.drmLevel);
                NetUtils.appendParam(urlBuilder, "drm_level", String.valueOf(requestData.videoInfo.drmLevel));
            }
            if (!TextUtils.isEmpty(requestData.videoInfo.hdcp)) {
                UpsLog.info("hdcp: " + requestData.videoInfo.hdcp);
                NetUtils.appendParam(urlBuilder, "hdcp", requestData.videoInfo.hdcp);
            }
            // needad is always sent, even when 0. pid is always appended, through
            // appendParamEncoded rather than appendParam.
            NetUtils.appendParam(urlBuilder, "needad", String.valueOf(requestData.videoInfo.needad));
            NetUtils.appendParamEncoded(urlBuilder, "pid", requestData.videoInfo.pid);

            // The ad and device block is added when either flag is positive. For example, needad 0
            // with needbf 1 still appends it, and needbf is then sent as 1. Its string fields go
            // through appendParam or appendParamEncoded without null checks.
            if (requestData.videoInfo.needad > 0 || requestData.videoInfo.needbf > 0) {
                NetUtils.appendParam(urlBuilder, "needbf", String.valueOf(requestData.videoInfo.needbf));
                NetUtils.appendParam(urlBuilder, "site", String.valueOf(requestData.videoInfo.site));
                NetUtils.appendParam(urlBuilder, "fu", String.valueOf(requestData.videoInfo.fu));
                NetUtils.appendParam(urlBuilder, "wintype", requestData.videoInfo.wintype);
                NetUtils.appendParam(urlBuilder, "vs", requestData.videoInfo.vs);
                NetUtils.appendParam(urlBuilder, "os", requestData.videoInfo.os);
                NetUtils.appendParam(urlBuilder, "osv", requestData.videoInfo.osv);
                NetUtils.appendParam(urlBuilder, "bt", requestData.videoInfo.bt);
                NetUtils.appendParam(urlBuilder, "aw", requestData.videoInfo.aw);
                NetUtils.appendParamEncoded(urlBuilder, "adext", requestData.videoInfo.adext);
                NetUtils.appendParamEncoded(urlBuilder, "ev", requestData.videoInfo.ev);
                NetUtils.appendParamEncoded(urlBuilder, "rst", requestData.videoInfo.rst);
                NetUtils.appendParamEncoded(urlBuilder, "d", requestData.videoInfo.dParam);
                NetUtils.appendParamEncoded(urlBuilder, "partnerid", requestData.videoInfo.partnerid);
                NetUtils.appendParamEncoded(urlBuilder, "atm", requestData.videoInfo.atm);
                NetUtils.appendParamEncoded(urlBuilder, "emb", requestData.videoInfo.emb);
                NetUtils.appendParamEncoded(urlBuilder, "dq", requestData.videoInfo.dq);
                NetUtils.appendParamEncoded(urlBuilder, "p", requestData.videoInfo.pParam);
                NetUtils.appendParamEncoded(urlBuilder, "bd", requestData.videoInfo.bd);

                NetUtils.appendParamEncoded(urlBuilder, "guid", requestData.videoInfo.guid);
                NetUtils.appendParamEncoded(urlBuilder, "ouid", requestData.videoInfo.ouid);
                NetUtils.appendParamEncoded(urlBuilder, "net", requestData.videoInfo.net);
                NetUtils.appendParamEncoded(urlBuilder, "mdl", requestData.videoInfo.mdl);
                NetUtils.appendParamEncoded(urlBuilder, "dvw", requestData.videoInfo.dvw);
                NetUtils.appendParamEncoded(urlBuilder, "dvh", requestData.videoInfo.dvh);
                NetUtils.appendParamEncoded(urlBuilder, "dprm", requestData.videoInfo.dprm);
                NetUtils.appendParamEncoded(urlBuilder, "lot", requestData.videoInfo.lot);
                NetUtils.appendParamEncoded(urlBuilder, "lat", requestData.videoInfo.lat);
                NetUtils.appendParamEncoded(urlBuilder, "box", requestData.videoInfo.box);
                NetUtils.appendParamEncoded(urlBuilder, "im", requestData.videoInfo.im);
                NetUtils.appendParamEncoded(urlBuilder, "aid", requestData.videoInfo.aid);
                NetUtils.appendParamEncoded(urlBuilder, "ss", requestData.videoInfo.ss);
                NetUtils.appendParamEncoded(urlBuilder, "aaid", requestData.videoInfo.aaid);
                NetUtils.appendParamEncoded(urlBuilder, "isvert", requestData.videoInfo.isvert);
                NetUtils.appendParamEncoded(urlBuilder, "lid", requestData.videoInfo.lid);

            }
            // Caller-supplied extras come last, in each map's key iteration order: extraParams
            // first, then moreExtraParams.
            if (requestData.videoInfo.extraParams != null) {
                for (String key : requestData.videoInfo.extraParams.keySet()) {
                    NetUtils.appendParam(urlBuilder, key, requestData.videoInfo.extraParams.get(key));
                }
            }

            if (requestData.videoInfo.moreExtraParams != null) {
                for (String key : requestData.videoInfo.moreExtraParams.keySet()) {
                    NetUtils.appendParam(urlBuilder, key, requestData.videoInfo.moreExtraParams.get(key));
                }
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        url = urlBuilder.toString();
        UpsLog.logLong("ups url:" + url);
        return url;
    }

}
