/*
 * Sends UPS requests through an Mtop client, packing the request fields into three JSON strings
 * (steal, biz and ad parameters) instead of a GET query. request builds an MtopRequest2 with
 * buildMtopRequest, times client.execute, then parses the body with UpsResponseParser like the
 * base class, writing timing, data and errors onto the returned HttpResponse. buildMtopRequest
 * decodes requestData.ckey in place before using it. When LogUtils.debug is on, it also runs the
 * inherited buildUrl so the equivalent GET URL is logged. Field selection largely mirrors buildUrl
 * but differs for live streams, the ad block trigger and pid.
 */
package com.youku.ups.request;

import android.os.SystemClock;

import com.youku.aliplayercommon.utils.LogUtils;
import com.youku.ups.response.UpsParseResult;
import com.youku.ups.common.ErrorCodeType;
import com.youku.ups.common.UpsLog;
import com.youku.ups.request.data.ErrorHelper;
import com.youku.ups.request.data.HttpResponse;
import com.youku.ups.request.data.MtopRequest2;
import com.youku.ups.request.data.UpsRequestData;
import com.youku.ups.request.data.UpsResponseParser;
import com.youku.ups.request.client.MtopClientFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.intf.Mtop;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用Mtop请求UPS
 */
public class MtopUpsRequest extends BaseUpsRequest {

    /**
     * 创建Mtop处理器
     * 
     * @param mtopInstance mtop instance or null
     * @param appKey appKey
     * @param netConnectionTimeout 连接超时时间
     * @param netSoTimeout 读取超时时间
     * @param userAgent UA
     */
	public MtopUpsRequest(Mtop mtopInstance, String appKey, int netConnectionTimeout,
            int netSoTimeout, String userAgent) {
        // Replaces the base class's null client, so the inherited request path is never used for
        // this client; this class overrides request.
        client = MtopClientFactory.create(mtopInstance, appKey, netConnectionTimeout, netSoTimeout);
        setUserAgent(userAgent);
    }

	/**
	 * Same flow as the base request, with three differences. The request is an MtopRequest2 of
	 * JSON parameters. A parse failure always stays a local error, with no marker-string check. A
	 * JSONException while building the request yields a fresh HttpResponse with default fields and
	 * no timing or retry count.
	 */
	@Override
	public HttpResponse request(UpsRequestData requestData) {
		HttpResponse response;
		
		try {
			// Building comes first, inside the outer try, so a JSONException from any put stops
			// the request before anything is sent.
			MtopRequest2 request = buildMtopRequest(requestData);

    		// ups request
    		long netStartTs = SystemClock.elapsedRealtime();
    		response = client.execute(request);
            response.netCostMs = SystemClock.elapsedRealtime() - netStartTs;
            response.retryCount = requestData.videoInfo.retryCount;
            
            // The success branch times and parses the body exactly as BaseUpsRequest does.
            // serverCostMs truncates the same way, for example 0.0375 s becomes 37 ms.
            if (response.success) {
                try {
                    long parseStartTs = SystemClock.elapsedRealtime();
                    UpsParseResult upsParseResult = UpsResponseParser.parse(response.body);
                    response.parseCostMs = SystemClock.elapsedRealtime() - parseStartTs;
                    response.serverCostMs = (long) (upsParseResult.serverCostSeconds * 1000);
        		
                    UpsLog.infoMulti("netCostTs:", String.valueOf(response.netCostMs));
                    UpsLog.infoMulti("json parse Done, json cost:", String.valueOf(response.parseCostMs));
                    UpsLog.infoMulti("json parse Done, server cost:", String.valueOf(response.serverCostMs));
                    response.data = upsParseResult.data;
                    response.upsResponse = upsParseResult.upsData;
                } catch (Exception e) {
                    UpsLog.error(e.getMessage());
                    response.success = false;
                    response.errorCode = ErrorHelper.getLocalErrorCode();
                    response.errorType = ErrorCodeType.LOCAL_ERROR;
                    response.errorMessage = ErrorHelper.getErrorMessage(response.errorCode) + ":" + e.getMessage();
                    response.data = null;
                }
            } else {
                UpsLog.info("request fail");
                response.data = null;
            }
		} catch (JSONException e) {
		    UpsLog.error("request error:" + e.getMessage());
			e.printStackTrace();
	        // The replacement response is a new default HttpResponse, so nothing measured or set
	        // before the exception is kept.
	        response = new HttpResponse();
		}
		
		return response;
	}
	
	/**
	 * Builds the Mtop request. The headers carry the UA and the retry count. The fields are split
	 * into steal, biz and ad JSON objects, and their serialized strings are stored three ways: as
	 * separate fields, as one concatenated signData, and in the params map. requestData is mutated
	 * here because ckey is decoded in place.
	 */
	private MtopRequest2 buildMtopRequest(UpsRequestData requestData) throws JSONException {
		MtopRequest2 request = new MtopRequest2();
		
		Map<String, String> headers = new HashMap<String, String>();
        if (userAgent != null) {
            // The UA goes under yk-user-agent here, whereas the GET path sends it as User-Agent.
            headers.put("yk-user-agent", userAgent);
        }
        headers.put("Ups-Retry", String.valueOf(requestData.videoInfo.retryCount));
		request.headers = headers;
		
		JSONObject stealParams = new JSONObject();
        JSONObject bizParams = new JSONObject();
		JSONObject adParams = new JSONObject();
		
        try {
            // ckey is decoded in place on the caller's object, so later readers, including the
            // debug buildUrl call, see the decoded form. URLDecoder turns "a%2Bb" into "a+b" and
            // "a+b" into "a b".
            requestData.ckey = URLDecoder.decode(requestData.ckey, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // These steal fields are put unconditionally. With org.json, putting a null value leaves
        // the key out, so null fields are simply absent. vid is sent bare, without the
        // live-channel prefix the GET path adds.
        stealParams.put("ckey", requestData.ckey);
        stealParams.put("client_ip", requestData.clientIp);
		stealParams.put("client_ts", requestData.clientTs);
		stealParams.put("utid", requestData.utid);
		stealParams.put("ccode", requestData.ccode);
		stealParams.put("encryptR_client", requestData.encryptRClient);
		stealParams.put("key_index", requestData.keyIndex);
		stealParams.put("vid", requestData.videoInfo.vid);
		
        if (requestData.tmallPid != null) {
            bizParams.put("tmall_pid", requestData.tmallPid);
		}
        if (requestData.videoInfo.showId != null) {
            bizParams.put("showid", requestData.videoInfo.showId);
		}
        if (requestData.videoInfo.showVideoseq != null) {
            bizParams.put("show_videoseq", requestData.videoInfo.showVideoseq);
		}
        if (requestData.videoInfo.playlistId != null) {
            bizParams.put("playlist_id", requestData.videoInfo.playlistId);
		}
        if (requestData.videoInfo.playlistVideoseq != null) {
            bizParams.put("playlist_videoseq", requestData.videoInfo.playlistVideoseq);
		}
        if (requestData.videoInfo.h265 != -1) {
            bizParams.put("h265", String.valueOf(requestData.videoInfo.h265));
		}
        if (requestData.videoInfo.language != null) {
            bizParams.put("language", requestData.videoInfo.language);
		}
        if (requestData.videoInfo.mediaType != null) {
            bizParams.put("media_type", requestData.videoInfo.mediaType);
		}
        if (requestData.videoInfo.password != null) {
            bizParams.put("password", requestData.videoInfo.password);
		}
        if (requestData.videoInfo.clientId != null) {
            bizParams.put("client_id", requestData.videoInfo.clientId);
		}
        if (requestData.videoInfo.ptoken != null) {
            bizParams.put("ptoken", requestData.videoInfo.ptoken);
		}
        if (requestData.videoInfo.stoken != null) {
            bizParams.put("stoken", requestData.videoInfo.stoken);
		}
	    // Same rule as the GET path: only a yktk of seven or more characters is sent, minus its
	    // first five characters.
	    if (requestData.videoInfo.yktk != null && requestData.videoInfo.yktk.length() > 6) {
            bizParams.put("yktk", requestData.videoInfo.yktk.substring(5));
		}
        if (requestData.videoInfo.atoken != null) {
            bizParams.put("atoken", requestData.videoInfo.atoken);
		}
        if (requestData.videoInfo.zhuantiLook != -1) {
            bizParams.put("zhuanti_look", String.valueOf(requestData.videoInfo.zhuantiLook));
		}
        if (requestData.videoInfo.xk != null) {
            bizParams.put("xk", requestData.videoInfo.xk);
		}
        if (requestData.videoInfo.localVid != null) {
            bizParams.put("local_vid", requestData.videoInfo.localVid);
		}
        if (requestData.videoInfo.localTime != null) {
            bizParams.put("local_time", requestData.videoInfo.localTime);
		}
        // Unlike buildUrl, live requests get no default local_point of 0 here; a null localPoint
        // just omits the key.
        if (requestData.videoInfo.localPoint != null) {
            bizParams.put("local_point", requestData.videoInfo.localPoint);
		}
        if (requestData.videoInfo.mac != null) {
            bizParams.put("mac", requestData.videoInfo.mac);
		}
        if (requestData.videoInfo.network != null) {
            bizParams.put("network", requestData.videoInfo.network);
		}
        if (requestData.videoInfo.realIpv4 != null) {
            bizParams.put("real_ipv4", requestData.videoInfo.realIpv4);
		}
        if (requestData.videoInfo.brand != null) {
            bizParams.put("brand", requestData.videoInfo.brand);
		}
        if (requestData.videoInfo.osVer != null) {
            bizParams.put("os_ver", requestData.videoInfo.osVer);
		}
        if (requestData.videoInfo.appVer != null) {
            bizParams.put("app_ver", requestData.videoInfo.appVer);
		}
		
        // Extras are put after the fixed biz fields, and JSONObject.put replaces existing keys. An
        // extra named like a fixed field overrides it, and moreExtraParams, applied last, override
        // extraParams.
        if (requestData.videoInfo.extraParams != null) {
            for (String key : requestData.videoInfo.extraParams.keySet()) {
                bizParams.put(key, requestData.videoInfo.extraParams.get(key));
			}
		}
        if (requestData.videoInfo.moreExtraParams != null) {
            for (String key : requestData.videoInfo.moreExtraParams.keySet()) {
                bizParams.put(key, requestData.videoInfo.moreExtraParams.get(key));
			}
		}
		
        // needad is always present. The rest of the ad block is added only when needbf is exactly
        // 1, so needbf 2, or needad 1 with needbf 0, sends needad alone, unlike the GET path's
        // greater-than-zero test on either flag.
        adParams.put("needad", String.valueOf(requestData.videoInfo.needad));
        if (requestData.videoInfo.needbf == 1) {
            adParams.put("needbf", String.valueOf(requestData.videoInfo.needbf));
            adParams.put("site", String.valueOf(requestData.videoInfo.site));
            adParams.put("fu", String.valueOf(requestData.videoInfo.fu));
            adParams.put("wintype", requestData.videoInfo.wintype);
            adParams.put("vs", requestData.videoInfo.vs);
            adParams.put("os", requestData.videoInfo.os);
            adParams.put("osv", requestData.videoInfo.osv);
            adParams.put("bt", requestData.videoInfo.bt);
            adParams.put("aw", requestData.videoInfo.aw);
            adParams.put("adext", requestData.videoInfo.adext);
            adParams.put("ev", requestData.videoInfo.ev);
            adParams.put("rst", requestData.videoInfo.rst);
            adParams.put("d", requestData.videoInfo.dParam);
            adParams.put("partnerid", requestData.videoInfo.partnerid);
            adParams.put("atm", requestData.videoInfo.atm);
            adParams.put("emb", requestData.videoInfo.emb);
            adParams.put("dq", requestData.videoInfo.dq);
            adParams.put("p", requestData.videoInfo.pParam);
            adParams.put("bd", requestData.videoInfo.bd);
            adParams.put("guid", requestData.videoInfo.guid);
            adParams.put("ouid", requestData.videoInfo.ouid);
            adParams.put("net", requestData.videoInfo.net);
            // pid is sent only inside this block, whereas the GET path always appends it.
            adParams.put("pid", requestData.videoInfo.pid);
            adParams.put("mdl", requestData.videoInfo.mdl);
            adParams.put("dvw", requestData.videoInfo.dvw);
            adParams.put("dvh", requestData.videoInfo.dvh);
            adParams.put("dprm", requestData.videoInfo.dprm);
            adParams.put("lot", requestData.videoInfo.lot);
            adParams.put("lat", requestData.videoInfo.lat);
            adParams.put("box", requestData.videoInfo.box);
            adParams.put("im", requestData.videoInfo.im);
            adParams.put("aid", requestData.videoInfo.aid);
            adParams.put("ss", requestData.videoInfo.ss);
            adParams.put("aaid", requestData.videoInfo.aaid);
            adParams.put("isvert", requestData.videoInfo.isvert);
            adParams.put("lid", requestData.videoInfo.lid);
		}
		
		request.stealParams = stealParams.toString();
		request.bizParams = bizParams.toString();
		request.adParams = adParams.toString();
        // signData is the three JSON strings joined in steal, biz, ad order with no separator.
        // Changing that order or the key contents changes signData.
        request.signData = request.stealParams + request.bizParams + request.adParams;
        UpsLog.infoMulti("requestData.steal_params：", request.stealParams);
        UpsLog.infoMulti("requestData.biz_params：", request.bizParams);
        UpsLog.infoMulti("requestData.ad_params：", request.adParams);
        // The same three strings also go into the params map under their snake_case names.
        request.params.put("steal_params", request.stealParams);
        request.params.put("biz_params", request.bizParams);
        request.params.put("ad_params", request.adParams);
		
		// Runs after ckey has been decoded, so the logged URL carries the decoded ckey, sent
		// through appendRawParam.
		logRequestIfDebug(requestData);
		
		return request;
	}
	

    /**
     * Builds and discards a GET URL purely for its log line. That URL follows buildUrl's rules
     * (live vid prefix, endpoint choice, ad condition), so it may not match the JSON parameters
     * actually sent.
     */
    private void logRequestIfDebug(UpsRequestData requestData) {
        if (LogUtils.debug) {
            // building the equivalent GET url logs it
            buildUrl(requestData);
        }
    }
}
