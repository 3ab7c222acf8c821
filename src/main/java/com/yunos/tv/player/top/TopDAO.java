/*
 * Wraps calls to the open-platform gateway made through DefaultTaobaoClient. There is a blocking
 * compliance-ability query, a blocking play-info query that builds a typed result carrying a
 * MediaErrorInfo, and three background loaders for channel playlists, related-video data and video
 * snapshots. Every public entry first runs checkTopEnv, which writes the gateway URL and
 * credentials into static fields that each client is then built from. The three loaders share one
 * shape: cancel the previous task of the same kind, answer from an expiring cache when the entry
 * is still usable, and otherwise fetch on AsyncTask.THREAD_POOL_EXECUTOR. Each fetch turns a
 * failure into a result marked unsuccessful, and on the main thread it stores usable results and
 * invokes the callback.
 */
package com.yunos.tv.player.top;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.taobao.api.ApiException;
import com.taobao.api.DefaultTaobaoClient;
import com.yunos.tv.common.utils.DebugLog;
import com.yunos.tv.common.utils.NetworkUtils;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.carousel.ChannelLoadCallback;
import com.yunos.tv.player.config.CloudPlayerConfig;
import com.yunos.tv.player.config.DebugConfig;
import com.yunos.tv.player.config.OttSystemConfig;
import com.yunos.tv.player.data.MTopInfoBase;
import com.yunos.tv.player.data.MediaType;
import com.yunos.tv.player.error.ErrorCodes;
import com.yunos.tv.player.error.ErrorDetail;
import com.yunos.tv.player.error.ErrorType;
import com.yunos.tv.player.error.MediaErrorInfo;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.manager.TimeStampManager;
import com.yunos.tv.player.outer_data.VideoSeeTaCallback;
import com.yunos.tv.player.outer_data.VideoSnapshotCallback;
import com.yunos.tv.player.tools.MtopConstants;
import com.yunos.tv.player.top.request.CarouselPlaylistGetRequest;
import com.yunos.tv.player.top.request.YoukuMediaapiVideoSnapshotGetRequest;
import com.yunos.tv.player.top.request.YoukuOttAlicbFacadeserviceGetdataRequest;
import com.yunos.tv.player.top.request.YoukuOttPlayserviceGetplayurlRequest;
import com.yunos.tv.player.top.request.YoukuWenyuvideoSeetaGetRequest;
import com.yunos.tv.player.top.response.CarouselPlaylistGetResponse;
import com.yunos.tv.player.top.response.YoukuMediaapiVideoSnapshotGetResponse;
import com.yunos.tv.player.top.response.YoukuOttAlicbFacadeserviceGetdataResponse;
import com.yunos.tv.player.top.response.YoukuOttPlayserviceGetplayurlResponse;
import com.yunos.tv.player.top.response.YoukuWenyuvideoSeetaGetResponse;
import com.yunos.tv.player.ut.UtManager;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.jodah.expiringmap.ExpiringMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 淘宝开放平台(TOP)接口访问类
 */
public class TopDAO {

    private static final String TAG = "TopDAO";

    /**
     * Built once at class load with the same settings as createGson(). The fetchers below call
     * createGson() for a new instance instead of using this one.
     */
    public static Gson gson = createGson();

    /**
     * Filled by checkTopEnv() on every public call. A client is built from whatever these hold
     * when it is constructed, which for the three loaders happens on the background thread.
     */
    private static String appKey;
    private static String appSecret;
    private static String hostUrl;

    /**
     * Date fields in parsed JSON use the yyyy-MM-dd pattern. Every call returns a new Gson
     * instance.
     */
    public static Gson createGson() {
        GsonBuilder builder = new GsonBuilder();
        builder.setDateFormat("yyyy-MM-dd");
        Gson gson = builder.create();
        return gson;
    }

    /**
     * Server type 2 selects the sandbox router with the key and secret from MtopConstants. Type 1
     * and any other value select the production router with the key and secret supplied to
     * OTTPlayer. It must run before a DefaultTaobaoClient is built, since each client is
     * constructed from these static fields.
     */
    private static void checkTopEnv(){
        if(OTTPlayer.getSeverType() == 2) {
            //沙盒地址
            hostUrl = MtopConstants.sandboxRouterUrl;
            appKey = MtopConstants.appKey;
            appSecret = MtopConstants.appSecret;
        }else if(OTTPlayer.getSeverType() == 1){
            //线上地址
            hostUrl = MtopConstants.routerUrl;
            appKey = OTTPlayer.getTopAppKey();
            appSecret = OTTPlayer.getTopAppSecret();
        }else {
            //线上地址
            hostUrl = MtopConstants.routerUrl;
            appKey = OTTPlayer.getTopAppKey();
            appSecret = OTTPlayer.getTopAppSecret();
        }

        SLog.d(TAG, "checkTopEnv stAppKey=" + appKey + " stHostUrl=" + hostUrl);
    }

    /**
     * No request is sent; the value is the device clock in milliseconds.
     */
    public static long getServerTime() {
        SLog.d(TAG, "getServerTime start");
        return System.currentTimeMillis();
    }
    /**
     * 获取合规能力
     * @param uuid
     * @param propertyMapJson
     * @return
     */
    public static JSONObject getComplianceAbility(String uuid, String propertyMapJson) {
        SLog.d(TAG, "getComplianceAbility start");
        checkTopEnv();

        YoukuOttAlicbFacadeserviceGetdataRequest request = new YoukuOttAlicbFacadeserviceGetdataRequest();
        request.setServiceList("ability");
        request.setUuid(uuid);
        request.setPropertyMapJson(propertyMapJson);
        String ip = NetworkUtils.getLocalIp();
        SLog.d(TAG, "getComplianceAbility ip=" + ip);
        // An empty local address falls back to a fixed private address, so the extra info always
        // carries an ip key.
        if (TextUtils.isEmpty(ip)) {
            ip = "192.168.0.1"; // 默认ip
        }
        // The extra info is sent as JSON text of the form {"ip":"..."}.
        JSONObject obj = new JSONObject();
        try {
            obj.put("ip", ip);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.setExtraInfoMap(obj.toString());
        request.setTimestamp(TimeStampManager.getCurrentTimeStamp());
        SLog.d(TAG, "getComplianceAbility setTimestamp 1509438635L");

        // Format json, with 15000 and 30000 ms as the connect and read timeouts. Every client in
        // this class is built with these same values.
        DefaultTaobaoClient client = new DefaultTaobaoClient(hostUrl, appKey, appSecret, "json", 15000, 30000);
        client.setNeedEnableParser(false);
        SLog.d(TAG, "getComplianceAbility setIgnoreSSLCheck false");
        client.setIgnoreSSLCheck(false);
        client.setUseSimplifyJson(true);
        JSONObject model = null;
        try {
            YoukuOttAlicbFacadeserviceGetdataResponse response = client.execute(request);
            String body = response.getBody();
            SLog.d(TAG, "getComplianceAbility success, body=" + body);
            JSONObject jsonObject = new JSONObject(body);
            if (response.isSuccess() && jsonObject != null) {
                // optString returns the empty string when model is absent, which leaves model
                // null. The text is parsed again because the field may hold either a JSON object
                // or its string form.
                String modelStr = jsonObject.optString("model");
                if (!TextUtils.isEmpty(modelStr))
                    model = new JSONObject(modelStr);
                if (model != null && model.has("ability") && model.optJSONObject("ability") != null && "true".equals(model.optJSONObject("ability").optString("success", "false"))) {
                    return model;
                }
            }
            //error
            if (jsonObject != null) {
                // Reached for an unsuccessful response or a model without a successful ability.
                // Only a body carrying error_response is reported through UtManager; other
                // failures just end in null.
                JSONObject error = jsonObject.optJSONObject("error_response");
                if (error != null) {
                    String code = error.optString("code");
                    String msg = error.optString("msg");
                    String subCode = error.optString("sub_code");
                    String subMsg = error.optString("sub_msg");
                    SLog.e(TAG, "getComplianceAbility error code=" + code + " sub_code=" + subCode + " sub_msg=" + subMsg + " msg=" + msg);
                    UtManager.getInstance().sendCloudConfigError(code, msg, subCode, subMsg);
                }
            }
        } catch (Throwable e) {
            // Throwable is caught, so a malformed body or a network failure is logged and the
            // method returns null instead of propagating the error.
            SLog.e(TAG, "getComplianceAbility exception:", e);
        }
        return null;
    }

    // channel
    private static int channelCacheTimeout = CloudPlayerConfig.getInstance().getConfigIntValue("ott_channel_cache_timeout", 120);

    /**
     * Entries expire a fixed number of minutes after being put. The timeout is read once at class
     * load from ott_channel_cache_timeout, with 120 as the default. Keys are channel ids, and each
     * ChannelCacheData wrapper also receives this map.
     */
    private static Map<Long, ChannelCacheData> channelCache =
            ExpiringMap.builder()
                    .expiration(channelCacheTimeout, TimeUnit.MINUTES)
                    .build();

    /**
     * Only one channel load is tracked at a time. A new loadChannel call cancels it, and the task
     * clears this field itself once it has delivered.
     */
    private static AsyncTask channelLoadTask = null;

    /**
     * Drops every cached channel whatever its age, so the next loadChannel for any id goes to the
     * network.
     */
    public static void clearChannelCache() {
        SLog.i(TAG, " clear channel cache");
        channelCache.clear();
    }

    /**
     * AsyncTask runs onPostExecute on the main thread, so on the network path the callback is
     * delivered there. On a cache hit the callback runs synchronously on the caller's thread
     * before this method returns.
     */
    public static void loadChannel(final long chid, final ChannelLoadCallback callback){
        checkTopEnv();

        // Cancelling comes before the cache check, so even a cache hit aborts a pending load. A
        // cancelled AsyncTask skips onPostExecute, so the earlier caller's callback never fires.
        if(channelLoadTask != null && !channelLoadTask.isCancelled()){
            channelLoadTask.cancel(true);
        }
        if(channelCache.containsKey(chid)){
            ChannelCacheData channelCacheData = channelCache.get(chid);
            // advancePosition() decides whether the cached playlist can be served again. When it
            // returns false, the entry is dropped and the method falls through to a fresh fetch.
            if(channelCacheData.advancePosition()){
                SLog.i(TAG, "hit cache cost time: ");
                if(callback != null){
                    callback.onLoaded(channelCacheData.getResult());
                }
                return;
            }else {
                channelCache.remove(chid);
            }
        }
        channelLoadTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                return fetchChannel(params);
            }

            @Override
            protected void onPostExecute(Object o){
                // Runs on the main thread after doInBackground, so the cache write and the
                // callback both happen there.
                cacheResult((CarouselPlaylistGetResponse.Result) o);
            }

            // Runs on the background thread. On a successful response with a body, the Result is
            // parsed from the result field. Otherwise it comes from rsp.getResult(), and when
            // anything throws it is a fresh Result with success false.
            protected CarouselPlaylistGetResponse.Result fetchChannel(Object... params){
                CarouselPlaylistGetResponse.Result response =  null;
                CarouselPlaylistGetResponse rsp = null;
                try {
                    DefaultTaobaoClient client = new DefaultTaobaoClient(hostUrl, appKey, appSecret, "json", 15000, 30000);
                    CarouselPlaylistGetRequest request = new CarouselPlaylistGetRequest();

                    request.setChannelId(chid);

                    String systemInfo = OttSystemConfig.getSystemInfoObject().toString();
                    SLog.i(TAG, " channel id: " + chid + " system info " + systemInfo);
                    request.setSystemInfo(systemInfo);
                    request.setCcode(OTTPlayer.getCCode());

                    client.setNeedEnableParser(false);
                    client.setIgnoreSSLCheck(false);
                    client.setUseSimplifyJson(true);//顶层使用简洁JSOn格式

                    rsp = client.execute(request);
                    if(OTTPlayer.isDebug()) {
                        Log.i(TAG, " current rsp: " + rsp.getBody());
                    }
                    if(rsp.isSuccess() && rsp.getBody() != null) {
                        //try parse JSON
                        String body = rsp.getBody();
                        JSONObject jsonObject = new JSONObject(body);
                        // optString gives the empty string when result is missing. That string
                        // then fails the JSONObject check below and is reported as a failure.
                        String resultStr = jsonObject.optString("result");

                        if(OTTPlayer.isDebug()) {
                            SLog.i(TAG, "result " + resultStr);
                        }
                        long startTime = SystemClock.uptimeMillis();
                        // throws if the result is not a JSON object
                        new JSONObject(resultStr);
                        Type type = new TypeToken<CarouselPlaylistGetResponse.Result>(){}.getType();
                        response =  createGson().fromJson(resultStr, type);
                        SLog.i(TAG, " parse channel result cost time:" + (SystemClock.uptimeMillis() - startTime));
                        // Gson yields null for some inputs. Throwing here routes that case into
                        // the unsuccessful Result built in the catch block.
                        if(response == null){
                            throw  new NullPointerException(" get channel null pointer");
                        }
                    }else{
                        response = rsp.getResult();
                    }
                }catch(Exception e) {
                    // rsp is still null when client.execute itself threw.
                    SLog.i(TAG, " parse channel result Exception:" + (rsp != null ? rsp.getBody() : "rsp is null"));
                    response = new CarouselPlaylistGetResponse.Result();
                    response.setSuccess(false);
                    // ApiException supplies a server error code and message. Any other exception
                    // only contributes its message and leaves the code unset.
                    if(e instanceof ApiException){
                        ApiException apiException = (ApiException)e;
                        response.setMsgCode(apiException.getErrCode());
                        response.setMsgInfo(apiException.getErrMsg());
                    }else {
                        response.setMsgInfo(e.getMessage());
                    }
                    e.printStackTrace();
                }
                return  response;
            }

            protected void cacheResult(CarouselPlaylistGetResponse.Result response){
                //cache
                boolean needCache = CloudPlayerConfig.getInstance().getConfigBooleanValue("ottsdk_need_carouse_cache", true);
                // needCache comes from cloud config with a default of true. Debug builds may
                // override it through DebugConfig under the same key.
                if(OTTPlayer.isDebug()) {
                    needCache = DebugConfig.getBooleanProperty("ottsdk_need_carouse_cache", needCache);
                    SLog.i(TAG, " need carouse cache: " + needCache);
                }
                // The only content check is non-null, so whether a stored result is reused is left
                // to advancePosition() on a later call. An existing entry for the same id is never
                // overwritten.
                if(needCache && response != null && !channelCache.containsKey(chid)) {
                    channelCache.put(chid, new ChannelCacheData(response, channelCache));
                }
                if(callback != null){
                    callback.onLoaded(response);
                }
                // Cleared only after delivery, so a later loadChannel finds no task to cancel.
                channelLoadTask = null;

            }
        };

        // The thread pool executor lets this load run alongside other AsyncTasks instead of
        // queuing behind them on the serial executor.
        channelLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Blocks the caller on the network. The result is created by clazz.newInstance(), so the type
     * needs an accessible no-argument constructor. A null MediaErrorInfo on the result means the
     * server reported no error. null is returned only when no instance could be created.
     */
    public static <T extends MTopInfoBase> T getTaoTvTopInfo(MediaType mediaType, String videoId, String havanaToken, Class<T> clazz) {
        checkTopEnv();
        MediaErrorInfo errorInfo = new MediaErrorInfo();
        errorInfo.setMediaType(mediaType);
        ErrorDetail errorDetail = ErrorDetail.createErrorDetail(mediaType);
        // errorDetail is attached here and then changed in place, so every setCode and
        // setErrorMessage below updates the detail inside errorInfo.
        errorInfo.setErrorDetail(errorDetail);

        T result = null;
        YoukuOttPlayserviceGetplayurlRequest request = new YoukuOttPlayserviceGetplayurlRequest();
        String systemInfo = OttSystemConfig.getSystemInfoObject(havanaToken, null).toString();
        if (OTTPlayer.isDebug()) {
            SLog.d(TAG, "getTaoTvTopInfo videoId=" + videoId + " systemInfo=" + systemInfo);
        }
        request.setSystemInfo(systemInfo);

        // An id that is not a number is only logged. The request then goes out without a video id,
        // and the server's reply decides the outcome.
        try {
            request.setVideoId(Long.parseLong(videoId));
        } catch (NumberFormatException e) {
            SLog.e(TAG, "getTaoTvTopInfo invalid videoId:" + videoId);
        }

        request.setHavanaToken(havanaToken);
        request.setTimestamp(TimeStampManager.getCurrentTimeStamp());

        DefaultTaobaoClient client = new DefaultTaobaoClient(hostUrl, appKey, appSecret, "json", 15000, 30000);
        client.setNeedEnableParser(false);
        client.setIgnoreSSLCheck(false);
        client.setUseSimplifyJson(true);

        try {
            YoukuOttPlayserviceGetplayurlResponse response = client.execute(request);
            if (response.isSuccess()) {
                String body = response.getBody();
                if (OTTPlayer.isDebug()) {
                    DebugLog.d(TAG, "getTaoTvTopInfo success, body=" + body);
                }
                // The whole body goes to parseFromJson, so the result type reads its own fields
                // from the raw reply. The checks below only decide the error info.
                result = clazz.newInstance();
                if (!TextUtils.isEmpty(body))
                    result.parseFromJson(body);
                // An empty body skips parsing, but this constructor then throws. The catch block
                // then replaces the result with an empty instance carrying a network error.
                JSONObject newJson = new JSONObject(body);
                if (newJson != null && newJson.has("result")) {
                    SLog.v(TAG, String.format("getTaoTvTopInfo end, success"));

                    JSONObject resultJson = newJson.optJSONObject("result");
                    if (resultJson != null) {
                        // An absent err_code or "0" means success, which sets errorInfo to null.
                        // "1" to "4" and "6" map to specific ErrorCodes, "5" and "1000" share the
                        // trial-resource code, and any other value keeps the server's number. For
                        // example, "17" gives code 17, while "E7" is not digits-only and gives 0.
                        if (resultJson.has("err_code")) {
                            String errCode = resultJson.optString("err_code");
                            if (errCode == null) {
                                errorInfo = null;
                            } else if (errCode.equals("1")) {
                                errorInfo.setErrorType(ErrorType.DATA_ERROR);
                                errorDetail.setCode(ErrorCodes.MTOP_VideoNotExist.getCode());
                                errorDetail.setErrorMessage(ErrorCodes.MTOP_VideoNotExist.getMessage());
                            } else if (errCode.equals("2")) {
                                errorInfo.setErrorType(ErrorType.DATA_ERROR);
                                errorDetail.setCode(ErrorCodes.MTOP_VideoOffline.getCode());
                                errorDetail.setErrorMessage(ErrorCodes.MTOP_VideoOffline.getMessage());
                            } else if (errCode.equals("3")) {
                                errorInfo.setErrorType(ErrorType.DATA_ERROR);
                                errorDetail.setCode(ErrorCodes.MTOP_NoOnlineResource.getCode());
                                errorDetail.setErrorMessage(ErrorCodes.MTOP_NoOnlineResource.getMessage());
                            } else if (errCode.equals("4")) {
                                errorInfo.setErrorType(ErrorType.DATA_ERROR);
                                errorDetail.setCode(ErrorCodes.MTOP_NoSupportedResource.getCode());
                                errorDetail.setErrorMessage(ErrorCodes.MTOP_NoSupportedResource.getMessage());
                            } else if (errCode.equals("1000") || errCode.equals("5")) {
                                errorInfo.setErrorType(ErrorType.DATA_ERROR);
                                errorDetail.setCode(ErrorCodes.MTOP_NoSupportedTrialResource.getCode());
                                errorDetail.setErrorMessage(ErrorCodes.MTOP_NoSupportedTrialResource.getMessage());
                            } else if (errCode.equals("6")) {
                                errorInfo.setErrorType(ErrorType.DATA_ERROR);
                                errorDetail.setCode(ErrorCodes.MTOP_NoSupportedNormalResource.getCode());
                                errorDetail.setErrorMessage(ErrorCodes.MTOP_NoSupportedNormalResource.getMessage());
                            } else if (errCode.equals("0")) {
                                errorInfo = null;
                            } else { // 服务端有错误就返回错误码， 保留原有错误码
                                errorInfo.setErrorType(ErrorType.DATA_ERROR);
                                errorDetail.setCode(!TextUtils.isEmpty(errCode) && TextUtils.isDigitsOnly(errCode) ? Integer.valueOf(errCode) : 0);
                            }
                        } else {
                            errorInfo = null;
                        }
                    } else {
                        // setError
                        errorInfo.setErrorType(ErrorType.DATA_ERROR);
                        // A result field that is not a JSON object counts as a failed play-url
                        // lookup.
                        errorDetail.setCode(ErrorCodes.MTOP_GETURL_FAIL.getCode());
                        errorDetail.setErrorMessage(ErrorCodes.MTOP_GETURL_FAIL.getMessage());
                    }
                } else {
                    // 返回的结果中没有result字段
                    errorInfo.setErrorType(ErrorType.AUTH_ERROR);

                    // Without a result field, the reply is treated as an authorization failure. A
                    // sub code containing NO_AUTHORITY gets its own code. Otherwise the numeric
                    // error code is used, falling back to MTOP_MESSAGE_FAIL when it is absent or
                    // not a number.
                    String errorCode = response.getErrorCode();
                    String subCode = response.getSubCode();
                    String subMsg = response.getSubMsg();

                    if (!TextUtils.isEmpty(subCode) && subCode.contains("NO_AUTHORITY")) {
                        errorDetail.setCode(ErrorCodes.MTOP_MESSAGE_NO_AUTHORITY.getCode());
                        errorDetail.setErrorMessage(subMsg);
                    } else {
                        int code;
                        try {
                            code  = Integer.parseInt(errorCode);
                        } catch (NumberFormatException e) {
                            code = ErrorCodes.MTOP_MESSAGE_FAIL.getCode();
                        }
                        errorDetail.setCode(code);
                        errorDetail.setErrorMessage(subMsg);
                    }
                }
            } else {
                // setError
                errorInfo.setErrorType(ErrorType.SERVER_ERROR);

                // An unsuccessful response is a server error and follows the same code rules as
                // the no-result case. Its result is a fresh empty instance with nothing parsed
                // from the body.
                String errorCode = response.getErrorCode();
                String subCode = response.getSubCode();
                String msg = response.getMsg();
                String subMsg = response.getSubMsg();

                SLog.e(TAG, "getTaoTvTopInfo error errorcode=" + errorCode + " subcode1=" + subCode + " submsg1=" + subMsg + " msg2=" + msg);

                if (!TextUtils.isEmpty(subCode) && subCode.contains("NO_AUTHORITY")) {
                    errorDetail.setCode(ErrorCodes.MTOP_MESSAGE_NO_AUTHORITY.getCode());
                    errorDetail.setErrorMessage(subMsg);
                } else {
                    int code;
                    try {
                        code = Integer.parseInt(errorCode);
                    } catch (NumberFormatException e) {
                        code = ErrorCodes.MTOP_MESSAGE_FAIL.getCode();
                    }
                    errorDetail.setCode(code);
                    errorDetail.setErrorMessage(subMsg);
                }

                result = clazz.newInstance();
            }
        } catch (Throwable e) {
            // Any throwable, including a JSON parse error or a failed newInstance, leads here. The
            // result becomes a fresh empty instance reporting a network error with the exception's
            // message.
            try {
                result = clazz.newInstance();
                SLog.e(TAG, "getTaoTvTopInfo exception:", e);
                errorInfo.setErrorType(ErrorType.NETWORK_ERROR);
                errorDetail.setCode(ErrorCodes.MTOP_HTTP_ERROR.getCode());
                errorDetail.setErrorMessage(e.getLocalizedMessage());
            } catch (Throwable e2) {
                // keep the previous result and error info as they are
            }
        }

        // result is null only when no instance could be created.
        if (result != null) {
            result.setMediaError(errorInfo);
        }
        return result;
    }

    /**
     * Read once at class load. Related-video entries expire this many minutes after being put, 120
     * by default.
     */
    private static int seetaCacheTimeout = CloudPlayerConfig.getInstance().getConfigIntValue("ottsdk_seeta_cache_timeout", 120);

    /**
     * Tracked separately from the channel task, so a channel load and a related-video load can be
     * in flight at the same time.
     */
    private static AsyncTask seetaLoadTask = null;

    /**
     * Keyed by the video string id. Only results that pass isValidSeetaResult are ever stored.
     */
    private static Map<String,YoukuWenyuvideoSeetaGetResponse.Result> seetaCache =
            ExpiringMap.builder()
                    .expiration(seetaCacheTimeout, TimeUnit.MINUTES)
                    .build();

    /**
     * Same flow as loadChannel, except that both cache reuse and storage require
     * isValidSeetaResult. Unsuccessful or empty results are therefore never served from the cache.
     */
    public static void getSeeTaData(final String vid, final VideoSeeTaCallback callback){
        checkTopEnv();

        // As with channels, cancelling before the cache check means the previous caller's callback
        // never fires, even when this call is a cache hit.
        if(seetaLoadTask != null && !seetaLoadTask.isCancelled()){
            seetaLoadTask.cancel(true);
        }
        if(seetaCache.containsKey(vid)){
            YoukuWenyuvideoSeetaGetResponse.Result seetaResult = seetaCache.get(vid);
            if(isValidSeetaResult(seetaResult)){
                SLog.i(TAG, "getSeeTaData hit cache cost time: ");
                if(callback != null){
                    callback.onLoaded(seetaResult);
                }
                return;
            }else {
                channelCache.remove(vid);
            }
        }
        seetaLoadTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                return fetchSeeta(params);
            }

            @Override
            protected void onPostExecute(Object o){
                cacheSeeta((YoukuWenyuvideoSeetaGetResponse.Result) o);
            }

            // Unlike the channel fetch, the result text is not first checked to be an object. A
            // missing result field gives the empty string, which Gson parses to null, so the
            // exception below produces an unsuccessful result.
            protected YoukuWenyuvideoSeetaGetResponse.Result fetchSeeta(Object... params){
                YoukuWenyuvideoSeetaGetResponse.Result result = null;
                try {
                    DefaultTaobaoClient client = new DefaultTaobaoClient(hostUrl, appKey, appSecret, "json", 15000, 30000);
                    YoukuWenyuvideoSeetaGetRequest getRequest = new YoukuWenyuvideoSeetaGetRequest();

                    getRequest.setVideoStrId(vid);

                    String systemInfo = OttSystemConfig.getSystemInfoObject().toString();
                    SLog.i(TAG, " getSeeTaData vid id: " + vid + " system info " + systemInfo);
                    getRequest.setSystemInfo(systemInfo);
                    getRequest.setCcode(OTTPlayer.getCCode());

                    client.setNeedEnableParser(false);
                    client.setIgnoreSSLCheck(false);
                    client.setUseSimplifyJson(true);//顶层使用简洁JSOn格式

                    YoukuWenyuvideoSeetaGetResponse seetaRsp = client.execute(getRequest);
                    if(OTTPlayer.isDebug()) {
                        Log.i(TAG, " getSeeTaData current rsp: " + seetaRsp.getBody());
                    }
                    if(seetaRsp.isSuccess() && seetaRsp.getBody() != null) {
                        //try parse JSON
                        String body = seetaRsp.getBody();
                        JSONObject jsonObject = new JSONObject(body);
                        String resultStr = jsonObject.optString("result");

                        if (OTTPlayer.isDebug()) {
                            SLog.i(TAG, "getSeeTaData result " + resultStr);
                        }
                        long startTime = SystemClock.uptimeMillis();

                        Type type = new TypeToken<YoukuWenyuvideoSeetaGetResponse.Result>() {
                        }.getType();
                        result = createGson().fromJson(resultStr, type);
                        SLog.i(TAG, " getSeeTaData parse result cost time:" + (SystemClock.uptimeMillis() - startTime));
                        if (result == null) {
                            throw new NullPointerException(" getSeeTaData null pointer");
                        }
                    }else{
                        SLog.i(TAG, " getSeeTaData parse result failed");
                        // rsp.getResult() may be null here. A null result fails
                        // isValidSeetaResult, so it reaches the callback but is not cached.
                        result = seetaRsp.getResult();
                    }
                }catch(Exception e) {
                    SLog.e(TAG, " getSeeTaData parse result exception : " + e.getMessage());
                    result = new YoukuWenyuvideoSeetaGetResponse.Result();
                    result.setSuccess(false);
                    if(e instanceof ApiException){
                        ApiException apiException = (ApiException)e;
                        result.setMsgCode(apiException.getErrCode());
                        result.setMsgInfo(apiException.getErrMsg());
                    }else {
                        result.setMsgInfo(e.getMessage());
                    }
                    e.printStackTrace();
                }
                return  result;
            }

            // Stores the result only when caching is enabled, the result is valid and the id is
            // not already cached. The callback is then always invoked with whatever fetchSeeta
            // returned.
            protected void cacheSeeta(YoukuWenyuvideoSeetaGetResponse.Result result){
                //cache
                boolean needCache = CloudPlayerConfig.getInstance().getConfigBooleanValue("ottsdk_seeta_need_cache", true);
                if(OTTPlayer.isDebug()) {
                    needCache = DebugConfig.getBooleanProperty("ottsdk_seeta_need_cache", needCache);
                    SLog.i(TAG, " getSeeTaData need carouse cache: " + needCache);
                }
                if(needCache && isValidSeetaResult(result) && !seetaCache.containsKey(vid)) {
                    if(OTTPlayer.isDebug()) {
                        SLog.i(TAG, " getSeeTaData put cache vid : " + vid);
                    }
                    seetaCache.put(vid, result);
                }
                if(callback != null){
                    callback.onLoaded(result);
                }
                seetaLoadTask = null;
            }
        };
        seetaLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * A result is valid when it is non-null, marked successful and carries at least one value. An
     * empty values list counts as a miss.
     */
    private static boolean isValidSeetaResult(YoukuWenyuvideoSeetaGetResponse.Result result){

        return result != null && result.getSuccess() && result.getValues() != null && result.getValues().size() > 0;
    }

    /**
     * Tracked separately, so cancelling a snapshot load never touches the channel or related-video
     * tasks.
     */
    private static AsyncTask snapshotLoadTask = null;

    /**
     * Read once at class load. Snapshot entries expire this many minutes after being put, 120 by
     * default.
     */
    private static int snapshotCacheTimeout = CloudPlayerConfig.getInstance().getConfigIntValue("ottsdk_vss_cache_timeout", 120);

    private static Map<String,YoukuMediaapiVideoSnapshotGetResponse> snapshotCache =
            ExpiringMap.builder()
                    .expiration(snapshotCacheTimeout, TimeUnit.MINUTES)
                    .build();

    /**
     * Same flow again, with isValidSnapshotResponse deciding both reuse and storage. Here the
     * cache and the callback hold the whole response object, not an inner result.
     */
    public static void getVideoSnapshotData(final String vid, final VideoSnapshotCallback callback){
        checkTopEnv();

        if(snapshotLoadTask != null && !snapshotLoadTask.isCancelled()){
            snapshotLoadTask.cancel(true);
        }
        if(snapshotCache.containsKey(vid)){
            YoukuMediaapiVideoSnapshotGetResponse snapshot = snapshotCache.get(vid);
            if(isValidSnapshotResponse(snapshot)){
                SLog.i(TAG, "getVideoSnapshotData hit cache cost time: ");
                if(callback != null){
                    callback.onLoaded(snapshot);
                }
                return;
            }else {
                snapshotCache.remove(vid);
            }
        }
        snapshotLoadTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                return fetchSnapshot(params);
            }

            @Override
            protected void onPostExecute(Object o){
                cacheSnapshot((YoukuMediaapiVideoSnapshotGetResponse) o);
            }

            // The body is parsed as a whole into a new response object, which replaces the one the
            // client returned. When the body is null, the client's response is passed on
            // unchanged.
            protected YoukuMediaapiVideoSnapshotGetResponse fetchSnapshot(Object... params){
                YoukuMediaapiVideoSnapshotGetResponse result = null;
                try {
                    DefaultTaobaoClient client = new DefaultTaobaoClient(hostUrl, appKey, appSecret, "json", 15000, 30000);
                    YoukuMediaapiVideoSnapshotGetRequest getRequest = new YoukuMediaapiVideoSnapshotGetRequest();

                    getRequest.setVid(vid);

                    String systemInfo = OttSystemConfig.getSystemInfoObject().toString();
                    SLog.i(TAG, " getVideoSnapshotData vid id: " + vid + " system info " + systemInfo);
                    getRequest.setSystemInfo(systemInfo);
                    getRequest.setCcode(OTTPlayer.getCCode());

                    client.setNeedEnableParser(false);
                    client.setIgnoreSSLCheck(false);
                    client.setUseSimplifyJson(true);//顶层使用简洁JSOn格式

                    result = client.execute(getRequest);
                    if(OTTPlayer.isDebug()) {
                        Log.i(TAG, " getVideoSnapshotData current rsp: " + result.getBody());
                    }

                    if(result.getBody() != null) {
                        long startTime = SystemClock.uptimeMillis();

                        Type type = new TypeToken<YoukuMediaapiVideoSnapshotGetResponse>() {}.getType();
                        result = createGson().fromJson(result.getBody(), type);
                        SLog.i(TAG, " getVideoSnapshotData parse result cost time:" + (SystemClock.uptimeMillis() - startTime));
                        if (result == null) {
                            throw new NullPointerException(" getVideoSnapshotData null pointer");
                        }
                    }else{
                        SLog.i(TAG, " getVideoSnapshotData parse result failed");
                    }
                }catch(Exception e) {
                    SLog.e(TAG, "getVideoSnapshotData  parse result exception : " + e.getMessage());
                    result = new YoukuMediaapiVideoSnapshotGetResponse();
                    // is_success is a string field, so failure is marked with "false", matching
                    // the "true" comparison in isValidSnapshotResponse.
                    result.setIs_success("false");
                    if(e instanceof ApiException){
                        ApiException apiException = (ApiException)e;
                        // Only the message is kept; this response type gets no error code.
                        result.setMsgInfo(apiException.getErrMsg());
                    }else {
                        result.setMsgInfo(e.getMessage());
                    }
                    e.printStackTrace();
                }
                return  result;
            }

            // Same caching rule as the other two loaders, with a cloud default of true and a debug
            // override. Invalid or already-cached responses are only passed to the callback.
            protected void cacheSnapshot(YoukuMediaapiVideoSnapshotGetResponse result){
                //cache
                boolean needCache = CloudPlayerConfig.getInstance().getConfigBooleanValue("ottsdk_vss_need_cache", true);
                if(OTTPlayer.isDebug()) {
                    needCache = DebugConfig.getBooleanProperty("ottsdk_vss_need_cache", needCache);
                    SLog.i(TAG, "getVideoSnapshotData need cache: " + needCache);
                }
                if(needCache && isValidSnapshotResponse(result) && !snapshotCache.containsKey(vid)) {
                    if(OTTPlayer.isDebug()) {
                        SLog.i(TAG, "getVideoSnapshotData put cache vid: " + vid);
                    }
                    snapshotCache.put(vid, result);
                }
                if(callback != null){
                    callback.onLoaded(result);
                }
                snapshotLoadTask = null;
            }
        };

        snapshotLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Valid only when is_success equals "true", model_list is non-empty and its first model has at
     * least one thumb id. For example, a successful response whose first model has an empty thumb
     * list is invalid. Any exception while inspecting the response also yields false.
     */
    private static boolean isValidSnapshotResponse(YoukuMediaapiVideoSnapshotGetResponse response){
        boolean isVaild = false;
        try {
            if(response == null) {
                isVaild = false;
            }else if(!"true".equals(response.getIs_success())){
                isVaild = false;
            }else if(response.getModel_list() == null) {
                isVaild = false;
            }else if(response.getModel_list().size() <= 0) {
                isVaild = false;
            }else if(response.getModel_list().get(0).getThumb_id_list() != null && response.getModel_list().get(0).getThumb_id_list().size() > 0){
                isVaild = true;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        return isVaild;
    }
}
