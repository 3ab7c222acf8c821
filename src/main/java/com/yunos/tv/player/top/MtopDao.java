/*
 * Sends MTOP API calls by two routes and turns the replies into JSON objects or raw strings. The
 * first route uses the Mtop SDK instance given to init: executeMtopRequest builds and
 * synchronously sends an MtopRequest, and parseJsonResponse and parseRawResponse map the SDK's
 * failure flags to HttpRequestException codes. The second route, taken by requestJsonObject and
 * requestJsonString, builds a request URL through RequestBuilder and MtopUrlHelper and fetches it
 * with HttpRequestManager. init must run before any call on the SDK route, because mtop, appKey
 * and authCode are static and shared by every caller. On both routes, a reply counts as successful
 * when it has a ret field and its serialized JSON contains SUCCESS, and its data object is
 * returned.
 */
package com.yunos.tv.player.top;

import android.text.TextUtils;

import com.yunos.tv.common.http.HttpRequestManager;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.OTTPlayer.TokenInfo;
import com.yunos.tv.player.config.DomainConfig;
import com.yunos.tv.player.config.OttSystemConfig;
import com.yunos.tv.player.data.MtopUrlHelper;
import com.yunos.tv.player.data.SessionTagHelper;
import com.yunos.tv.player.error.ErrorCodes;
import com.yunos.tv.player.exception.HttpRequestException;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.manager.TimeStampManager;
import com.yunos.tv.player.tools.MtopConstants;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MtopDao {
    /**
     * Shared by all calls and set only by init. executeMtopRequest dereferences it directly, so
     * calling that method before init throws NullPointerException.
     */
    private static Mtop mtop;
    private static String appKey;
    private static String authCode;

    public static void init(Object mtopObject, String appKey2, String authCode2) {
        mtop = (Mtop) mtopObject;
        appKey = appKey2;
        authCode = authCode2;
    }

    private static boolean isMockMode() {
        return false;
    }

    public static JSONObject requestJson(String apiName, String version, String cdnSysDeviceId, JSONObject params, String ttid,
                                          boolean needEcode, boolean needSession) throws Exception {
        // An empty domain makes executeMtopRequest fall back to the compliance domain from
        // DomainConfig.
        String domain = "";
        return parseJsonResponse(apiName, version, cdnSysDeviceId, params, ttid, domain, needEcode, needSession);
    }

    private static JSONObject parseJsonResponse(String apiName, String version, String cdnSysDeviceId, JSONObject params, String ttid, String domain, boolean needEcode,
                                                boolean needSession) throws Exception {

        MtopResponse response;
        response = sendRequest(apiName, version, cdnSysDeviceId, params, ttid, domain, needEcode, needSession);
        // A null response, which executeMtopRequest logs, is reported as a plain Exception rather
        // than an HttpRequestException.
        if (response == null) throw new Exception("response null");
        if (response.isApiSuccess()) {
            String result = null;
            byte[] bytedata;

            try {
                bytedata = response.getBytedata();
                if (bytedata != null) {
                    result = new String(bytedata, "UTF-8");
                }

                if (OTTPlayer.isDebug()) {
                    SLog.i("MTopDAO", "syncMTopRequestJson result=" + result);
                }

                // Both null byte data and an empty decoded string end up here.
                if (TextUtils.isEmpty(result)) {
                    throw new Exception("response data null");
                }

                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject != null && jsonObject.has("ret")) {

                    // The success test is a substring search over the whole serialized object, not
                    // a read of the ret field alone.
                    if (jsonObject.toString().contains("SUCCESS")) {
                        JSONObject obj = jsonObject.optJSONObject("data");
                        // optJSONObject gives null when data is missing or is not an object, so a
                        // successful call can still return null.
                        return obj;
                    } else {
                        throw new Exception("response api fail");
                    }

                } else {
                    throw new Exception("response no ret data");
                }
            } catch (UnsupportedEncodingException e) {
                throw new Exception("response data encoding error");
            } catch (JSONException e) {
                // A malformed body becomes a plain Exception with a fixed message, and the
                // JSONException detail is dropped.
                throw new Exception("response data json format error");
            }


        } else {
            // The flags are checked in a fixed order and the first match wins. A failure that
            // matches none of them becomes MTOP_MESSAGE_FAIL. Each exception carries the SDK's
            // retMsg.
            if (response.isMtopSdkError()) {
                throw new HttpRequestException(ErrorCodes.MTOP_SDK_ERROR, response.getRetMsg());
            }
            if (response.isMtopServerError()) {
                throw new HttpRequestException(ErrorCodes.MTOP_SEVER_ERROR, response.getRetMsg());
            }
            if (response.isNetworkError()) {
                throw new HttpRequestException(ErrorCodes.MTOP_NETWORK_ERROR, response.getRetMsg());
            }
            if (response.isNoNetwork()) {
                throw new HttpRequestException(ErrorCodes.NETWORK_UNAVAILABLE, response.getRetMsg());
            }
            if (response.isSessionInvalid()) {
                throw new HttpRequestException(ErrorCodes.MTOP_SESSION_INVALID, response.getRetMsg());
            }
            if (response.isIllegelSign()) {
                throw new HttpRequestException(ErrorCodes.MTOP_ILLEGEL_SIGN, response.getRetMsg());
            }
            if (response.isSystemError()) {
                throw new HttpRequestException(ErrorCodes.MTOP_SYSTEM_ERROR, response.getRetMsg());
            }
            throw new HttpRequestException(ErrorCodes.MTOP_MESSAGE_FAIL, response.getRetMsg());
        }
    }

    public static String requestString(String apiName, String version, String cdnSysDeviceId, JSONObject params, String ttid, boolean needEcode,
                                         boolean needSession, TokenInfo tokenInfo) throws Exception {
        // The empty domain sends the request to the compliance domain, and session registration
        // still depends on needSession together with tokenInfo.
        return requestRawString(apiName, version, cdnSysDeviceId, params, ttid, "", needEcode, needSession, tokenInfo);
    }

    public static String requestRawString(String apiName, String version, String cdnSysDeviceId, JSONObject params, String ttid, String domain, boolean needEcode,
                                            boolean needSession, TokenInfo tokenInfo) throws Exception {
        boolean needWua = false;
        // needWua is always false on this path, so the request never calls useWua.
        return parseRawResponse(apiName, version, cdnSysDeviceId, params, ttid, domain, needEcode, needWua, needSession, tokenInfo);
    }

    private static String parseRawResponse(String apiName, String version, String cdnSysDeviceId, JSONObject params, String ttid, String domain, boolean needEcode, boolean needWua,
                                           boolean needSession, TokenInfo tokenInfo) throws Exception {

        MtopResponse response;
        response = executeMtopRequest(apiName, version, cdnSysDeviceId, params, ttid, domain, needEcode, needWua, needSession, tokenInfo);
        if (response == null) throw new Exception("response null");
        if (response.isApiSuccess()) {
            String result = null;
            byte[] bytedata;

            try {
                bytedata = response.getBytedata();
                if (bytedata != null) {
                    result = new String(bytedata, "UTF-8");
                }

                if (OTTPlayer.isDebug()) {
                    SLog.i("MTopDAO", "syncMTopRequest result=" + result);
                }

                if (TextUtils.isEmpty(result)) {
                    throw new Exception("response data null");
                }

                // Returns the whole decoded body, ret and data included, so callers must check
                // success themselves.
                return result;
            } catch (UnsupportedEncodingException e) {
                throw new Exception("response data encoding error");
            }
        } else {
            if (response.isMtopSdkError()) {
                throw new HttpRequestException(ErrorCodes.MTOP_SDK_ERROR, response.getRetMsg());
            }
            if (response.isMtopServerError()) {
                throw new HttpRequestException(ErrorCodes.MTOP_SEVER_ERROR, response.getRetMsg());
            }
            if (response.isNetworkError()) {
                throw new HttpRequestException(ErrorCodes.MTOP_NETWORK_ERROR, response.getRetMsg());
            }
            if (response.isNoNetwork()) {
                throw new HttpRequestException(ErrorCodes.NETWORK_UNAVAILABLE, response.getRetMsg());
            }
            if (response.isSessionInvalid()) {
                throw new HttpRequestException(ErrorCodes.MTOP_SESSION_INVALID, response.getRetMsg());
            }
            if (response.isIllegelSign()) {
                throw new HttpRequestException(ErrorCodes.MTOP_ILLEGEL_SIGN, response.getRetMsg());
            }
            if (response.isSystemError()) {
                throw new HttpRequestException(ErrorCodes.MTOP_SYSTEM_ERROR, response.getRetMsg());
            }
            throw new HttpRequestException(ErrorCodes.MTOP_MESSAGE_FAIL, response.getRetMsg());
        }
    }

    public static MtopResponse sendRequest(String apiName, String version, String cdnSysDeviceId, JSONObject params, String ttid, String domain, boolean needEcode,
                                           boolean needSession) {
        boolean needWua = false;
        TokenInfo tokenInfo = null;
        return executeMtopRequest(apiName, version, cdnSysDeviceId, params, ttid, domain, needEcode, needWua, needSession, tokenInfo);
    }

    public static MtopResponse executeMtopRequest(String apiName, String version, String cdnSysDeviceId, JSONObject params, String ttid, String domain, boolean needEcode,
                                                  boolean needWua, boolean needSession, TokenInfo tokenInfo) {
        // The device id is registered on the shared Mtop instance at the start of every call,
        // before the request is built.
        mtop.registerDeviceId(cdnSysDeviceId);
        // Session info is registered only when needSession is set, tokenInfo is present, the
        // player is not third party, and both userId and appKeyInfo are non-empty. In the
        // third-party case, the method logs and continues without a session.
        if (needSession && tokenInfo != null) {
            if (OTTPlayer.isThirdParty) {
                SLog.e("MTopDAO", "getMtopResponse third party not support token");
            } else {
                if (!TextUtils.isEmpty(tokenInfo.userId) && !TextUtils.isEmpty(tokenInfo.appKeyInfo)) {
                    mtop.registerSessionInfo(tokenInfo.userId, tokenInfo.appKeyInfo);
                }
            }
        }
        // 通过MTOP SDK 请求
        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setApiName(apiName);

        String PARAMS = null;
        if (params != null) {
            PARAMS = params.toString();
        }
        // Null params send null as the request data.
        mtopRequest.setData(PARAMS);
        SLog.i("MTopDAO", "getMtopResponse api=" + apiName + " domain=" + domain + ", data=" + PARAMS);
        // The request's own ecode and session flags are always false. The needSession argument
        // only controls the session registration above, and needEcode has no effect here.
        mtopRequest.setNeedEcode(false);
        mtopRequest.setNeedSession(false);
        mtopRequest.setVersion(version);

        // The builder is created with MtopConstants.ttid. The ttid argument is used separately, as
        // the request user id below.
        MtopBuilder mtopBuilder = mtop.build(mtopRequest, MtopConstants.ttid);
        SLog.i("MTopDAO", "getMtopResponse appkey=" + appKey + " authCode=" + (TextUtils.isEmpty(authCode) ? "empty" : "***"));

        // The app key and auth code are applied only when both are non-empty. The log line above
        // prints "***" in place of a non-empty auth code.
        if (!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(authCode)) {
            mtopBuilder.setReqAppKey(appKey, authCode);
        }

        if (!TextUtils.isEmpty(ttid)) {
            mtopBuilder.setReqUserId(ttid);
        }

        if (needWua) {
            mtopBuilder.useWua();
        }

        // An explicit domain takes priority. Otherwise, the compliance domain from DomainConfig is
        // used, with the given default host.
        if(!TextUtils.isEmpty(domain)){
            SLog.i("MTopDAO", "getMtopResponse domain=" + domain);
            mtopBuilder.setCustomDomain(domain);
        }else{
            String complianceDomain = DomainConfig.getComplianceDomain("acs.m.taobao.com");// 合规接口默认使用这个域名
            SLog.i("MTopDAO", "getMtopResponse complianceDomain=" + complianceDomain);
            mtopBuilder.setCustomDomain(complianceDomain);// 合规接口默认使用这个域名
        }
        mtopBuilder.headers(HttpRequestManager.getMtopHeaders());
        MtopResponse response = mtopBuilder.syncRequest();
        if (response != null) {
            if (OTTPlayer.isDebug()) {
                SLog.i("MTopDAO", "getMtopResponse retMsg=" + response.getRetMsg() + " retCode=" + response.getRetCode() + " respCode="
                        + response.getResponseCode());
            }
            // Server time is compared in seconds. For example, a server time of 1000200000 against
            // a device time of 1000000000 gives 200000, which is at least 172800 (two days), so
            // the HTTP manager is reset and rebuilt. A server time of 0 or less skips the reset.
            // The failed response is still returned as it is.
            if (!response.isApiSuccess() && response.getResponseCode()==-402){
                //server time is ahead of system time by at least 2 days
                long serverTime = TimeStampManager.getCurrentTimeStamp();
                long timespace = serverTime - System.currentTimeMillis()/1000;
                SLog.d("MTopDAO","server Time:"+serverTime+",timespace="+timespace);
                if (serverTime>0 && timespace>=172800){
                    HttpRequestManager.reset();
                    OTTPlayer.initHttpManager();
                }
            }
        } else {
            SLog.e("MTopDAO", "getMtopResponse response==null");

        }

        return response;
    }


    /**
     * Requests the ability and domain services in one call. The result is returned only when both
     * sub-objects exist and each has success equal to "true". Any other outcome throws
     * HttpRequestException with the request parameters as its message.
     */
    public static JSONObject getComplianceAbility(String mUtdid, String propertyMapJson) throws Exception {
        // 合规
        JSONArray array = new JSONArray();
        // serviceList is sent as a string holding a JSON array, ["ability","domain"], not as a
        // nested array.
        array.put("ability");
        array.put("domain");

        JSONObject objectParams = new JSONObject();
        objectParams.put("serviceList", array.toString());
        objectParams.put("uuid", mUtdid);
        // A null or empty propertyMapJson is sent as an empty string, so the key is always
        // present.
        objectParams.put("propertyMapJson", TextUtils.isEmpty(propertyMapJson) ? "" : propertyMapJson);
        if (OTTPlayer.getCurAppInfo() != null) {
            objectParams.put("verson_code", OTTPlayer.getCurAppInfo().versionCode);
            objectParams.put("package_name", OTTPlayer.getCurAppInfo().packageName);
        }
        // The device UUID from OttSystemConfig goes in as the ttid argument, which becomes the
        // RequestBuilder uuid.
        JSONObject objectResult = requestJsonObject("mtop.ali.tv.mbsts.facade.data.get", MtopConstants.apiVersion, OttSystemConfig.getUUID(), false, objectParams);
        if (OTTPlayer.isDebug()) {
            SLog.d("MTopDAO", "getComplianceAbility: response=" + (objectResult == null ? "null" : objectResult.toString()));
        }
        if (objectResult != null && objectResult.has("domain") && objectResult.has("ability") && objectResult.optJSONObject("domain") != null && objectResult.optJSONObject("ability") != null
                && ("true".equals(objectResult.optJSONObject("domain").optString("success", "false"))) && ("true".equals(objectResult.optJSONObject("ability").optString("success", "false")))) {
            return objectResult;
        } else {
            SLog.w("MTopDAO", "getComplianceAbility error! objectResult is null objectParams==:" + objectParams.toString());
            throw new HttpRequestException(ErrorCodes.MTOP_MESSAGE_FAIL, objectParams.toString());
        }
    }

    /**
     * Failures reach the caller as HttpRequestException. Those thrown inside are rethrown
     * unchanged, and any other exception, such as a JSON parse error, becomes MTOP_NETWORK_ERROR
     * carrying the exception text.
     */
    public static JSONObject requestJsonObject(String apiName, String version, String ttid, boolean needEcode, JSONObject objectParams) throws Exception {
        JSONObject obj;
        if (isMockMode()) {
        	obj = requestJson(apiName, version, ttid, objectParams, null, needEcode, true);
        } else {
            try {
            	String result_ = requestJsonString(apiName, version, ttid, needEcode, objectParams);

                JSONObject objectResult = new JSONObject(result_);

                if (objectResult != null && objectResult.has("ret")) {
                    // The same substring test as parseJsonResponse: SUCCESS anywhere in the
                    // serialized reply counts.
                    if (objectResult.toString().contains("SUCCESS")) {
                        obj = objectResult.optJSONObject("data");
                    } else {
                        throw new HttpRequestException(ErrorCodes.MTOP_MESSAGE_FAIL, objectResult.toString());
                    }
                } else {
                    // A reply without a ret field is reported as MTOP_DATA_ERROR, with no message.
                    throw new HttpRequestException(ErrorCodes.MTOP_DATA_ERROR);
                }
            } catch (Exception e) {
                if (e instanceof HttpRequestException) {
                    throw e;
                } else {
                    e.printStackTrace();
                    throw new HttpRequestException(ErrorCodes.MTOP_NETWORK_ERROR, e.toString());
                }
            }
        }
        return obj;
    }

    /**
     * Only IOException is converted here, to MTOP_NETWORK_ERROR. Other exceptions from the builder
     * propagate unchanged.
     */
    public static String requestJsonString(String apiName, String version, String ttid, boolean needEcode, JSONObject objectParams) throws Exception {
    	String result = null;
    	if (OTTPlayer.isDebug())
    		SLog.d("MTopDAO", "requestJSONObjectString");
        if (isMockMode()) {
            result = requestString(apiName, version, ttid, objectParams, null, needEcode, false, null);
        } else {
            try {
                RequestBuilder builder = new RequestBuilder(apiName).setVersion(version).setUuid(ttid);
                if (!needEcode) {
                    builder = builder.disableEcode();
                }
                result = builder.setParams(objectParams).execute();
            } catch (IOException e) {
                e.printStackTrace();
                throw new HttpRequestException(ErrorCodes.MTOP_NETWORK_ERROR, e.toString());
            }
        }
        return result;
    }


    /**
     * A fluent builder: the constructor captures credentials, base URL and session tag, the
     * setters fill the rest, and execute sends the request through sendMtopRequest.
     */
    static class RequestBuilder {
        private final String apiName;
        /**
         * Defaults used when no setter is called: the shared API version, and ecode turned on.
         */
        private String version = MtopConstants.apiVersion;
        private String uuid;
        private boolean needEcode = true;
        private JSONObject params = null;
        private String appKey;
        private String appSecret;
        private long sessionTag;
        private String deviceId;

        /**
         * Values are read once, at construction. Later changes to the app key, secret, URL or
         * session tag do not affect a builder that already exists. deviceId holds the value of
         * MtopConstants.getMtopUrl and becomes the URL prefix.
         */
        RequestBuilder(String apiName) {
            this.apiName = apiName;
            this.appKey = OTTPlayer.getMTopAppKey();
            this.appSecret = OTTPlayer.getMTopAppSecret();
            this.deviceId = MtopConstants.getMtopUrl();
            this.sessionTag = SessionTagHelper.getSessionTag(OTTPlayer.getAppContext(), null);
        }

        public RequestBuilder setVersion(String version) {
            this.version = version;
            return this;
        }

        public RequestBuilder setUuid(String uuid) {
            this.uuid = uuid;
            return this;
        }

        public RequestBuilder disableEcode() {
            this.needEcode = false;
            return this;
        }

        public RequestBuilder setParams(JSONObject params) {
            this.params = params;
            return this;
        }

        public String execute() throws Exception {
            return executeRequest(true);
        }

        /**
         * Sends the builder's stored fields to sendMtopRequest. The URL is built from those fields
         * alone.
         */
        public String executeRequest(boolean needSession) throws Exception {
            return sendMtopRequest(this.deviceId, apiName, this.version, this.uuid, this.params, this.appKey, this.appSecret,
                    this.sessionTag);
        }
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    /**
     * params must be non-null, because its toString is called while the URL is built.
     */
    public static String sendMtopRequest(String deviceId, String apiName, String version, String uuid, JSONObject params, String appKey,
            String appSecret, long sessionTag) throws Exception {
        String ret = null;
        if (isMockMode()) {
        	ret = requestString(apiName, version, uuid, params, null, true, false, null);
        } else {
        	MtopUrlHelper helper = new MtopUrlHelper();
            HashMap<String, String> headers = defaultHeaders();
            // The URL is the prefix held in deviceId followed by the query string returned by
            // MtopUrlHelper.buildUrlParams.
            String url = buildRequestUrl(deviceId, appKey, appSecret, apiName, version, uuid, sessionTag, helper, params.toString());
            SLog.d("MTopDAO", "sendMtopRequest:" + url);
            // Returns the response body as a string from HttpRequestManager. Exceptions from that
            // call propagate to the caller.
            ret = HttpRequestManager.request(HttpRequestManager.getHttpClient(), url, headers);
        }
        return ret;
    }

    private static String buildRequestUrl(String deviceId, String appKey, String appSecret, String apiName, String version, String uuid,
            long sessionTag, MtopUrlHelper helper, String params) throws Exception {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(deviceId).append(helper.buildUrlParams(apiName, version, uuid, appKey, appSecret, params, sessionTag));
        return urlBuilder.toString();
    }

    public static HashMap<String, String> defaultHeaders() {
        // A new map is built on each call, so a caller can change its headers without affecting
        // other requests.
        HashMap<String, String> headers = new HashMap<String, String>();
        try {
            headers.put("Connection", "Keep-Alive");
            headers.put("Charset", "UTF-8");
            headers.put("Accept-Encoding", "gzip");
        } catch (Exception e) {
        }

        return headers;
    }
}
