/*
 * Implements the UPS client. init stores the config, sets the shared base URL and picks an Android
 * HTTP, OkHttp or Mtop request backend. Each info request then runs on the shared executor: it
 * builds a ckey through the anti-theft chain, assembles UpsRequestData with DRM key material,
 * retries the backend with two-second pauses, and sorts the outcome into transport failure, UPS
 * error or success. Results reach the listener through a main-looper handler, so callbacks run on
 * the UI thread. Client IP, timestamp, retry counter, anti-theft chain and the current ATC record
 * live in fields shared across requests, and ATC and error events go out through UT analytics.
 */
package com.youku.ups;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.youku.aliplayercommon.moduletype.ModuleCode2SDKCode;
import com.youku.aliplayercommon.moduletype.ModuleType;
import com.youku.aliplayercommon.moduletype.ModuleTypeAble;
import com.youku.aliplayercommon.ut.UtEventReporter;
import com.youku.aliplayercommon.ut.params.UtExtraParams;
import com.youku.aliplayercommon.utils.ExecutorManager;
import com.youku.aliplayercommon.utils.LogUtils;
import com.youku.antitheftchain.exception.AntiTheftChainException;
import com.youku.antitheftchain.interfaces.AntiTheftChain;
import com.youku.antitheftchain.interfaces.AntiTheftChainParam;
import com.youku.antitheftchain.interfaces.AntiTheftChainProvider;
import com.youku.ups.filter.FormatAbility;
import com.youku.ups.response.CacheInfo;
import com.youku.ups.response.UpsResponse;
import com.youku.ups.common.AtcLogType;
import com.youku.ups.common.CodecType;
import com.youku.ups.common.CodecUtils;
import com.youku.ups.common.ErrorCodeType;
import com.youku.ups.common.NetUtils;
import com.youku.ups.common.R1KeyManager;
import com.youku.ups.common.UpsConstants;
import com.youku.ups.common.UpsLog;
import com.youku.ups.model.AtcLogRecord;
import com.youku.ups.model.OnRequestUpsInfoListerner;
import com.youku.ups.model.TimeCost;
import com.youku.ups.model.UpsParams;
import com.youku.ups.model.UpsRequestCase;
import com.youku.ups.model.UpsRequestConfig;
import com.youku.ups.moduletype.UpsModuleType;
import com.youku.ups.request.AndroidHttpUpsRequest;
import com.youku.ups.request.MtopUpsRequest;
import com.youku.ups.request.OkHttpUpsRequest;
import com.youku.ups.request.RequestType;
import com.youku.ups.request.UpsRequest;
import com.youku.ups.request.data.ErrorHelper;
import com.youku.ups.request.data.HttpResponse;
import com.youku.ups.request.data.UpsRequestData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpsClientImpl implements ModuleTypeAble, UpsClient {

    /**
     * Set by init; every request and report method reads it, so init must run first or those calls
     * fail with a NullPointerException.
     */
    private UpsRequestConfig clientParam;
    /**
     * Default codec list, used only when a request passes a null list; initFormatAbilities fills
     * it with H263, H264 and H265, all enabled.
     */
    private List<FormatAbility> formatAbilityList = new ArrayList<>();
    private UpsRequest upsRequest;
    /**
     * Static, so every client instance posts its listener callbacks through this one main-thread
     * handler.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Created lazily on the first ckey generation and kept afterwards, even when initSecurityGuard
     * threw.
     */
    private AntiTheftChain antiTheftChain;
    /**
     * Looked up on the first request and then reused by later requests and by error reports.
     */
    private String clientIp;
    /**
     * Whole seconds since the epoch, refreshed on each ckey generation; requests with bitDepth 1
     * skip that step and send the previous value, or null if no ckey was ever built.
     */
    private String clientTs;
    /**
     * ATC record of the latest request: replaced at the start of each request, updated by
     * generateCkey and completed by fillUtAtcBean on success.
     */
    private AtcLogRecord utAtcBean;

    /**
     * Persists across requests and is sent as modelInfo.screenWidth; it restarts at 0 only when
     * the caller's screenWidth is 0.
     */
    private int retryCount = 0; //重试次数

    /**
     * Not reassigned anywhere in this class, so the DRM branches below always run.
     */
    private boolean drmEnable = true; //Ups请求是否加入DRM预判

    @Override
    public void init(UpsRequestConfig clientParam) {
        this.clientParam = clientParam;
        // Sets the static, process-wide base URL: https when caching is enabled, otherwise http,
        // followed by the config's getVideoId value, or a default host when that is blank.
        UpsConstants.upsBaseUrl = (clientParam.getCacheEnabled()?"https://" : "http://")+ (NetUtils.isBlank(clientParam.getVideoId()) ? "video-api.example" : clientParam.getVideoId());
        initFormatAbilities();
        initRequest();
    }

    /**
     * 设置可支持的视频格式，默认全部支持
     */
    private void initFormatAbilities() {
        FormatAbility h263 = new FormatAbility();
        h263.codecType = CodecType.H263;
        h263.enabled = true;
        FormatAbility h264 = new FormatAbility();
        h264.codecType = CodecType.H264;
        h264.enabled = true;
        FormatAbility h265 = new FormatAbility();
        h265.codecType = CodecType.H265;
        h265.enabled = true;
        formatAbilityList.add(h263);
        formatAbilityList.add(h264);
        formatAbilityList.add(h265);
    }

    private void initRequest() {
        RequestType requestType = clientParam.getRequestType();
        // An explicit request type wins; otherwise an OkHttp client in the config selects OKHTTP
        // and its absence selects ANDROIDHTTP, so MTOP is used only when asked for.
        if (requestType == null) {
            if (clientParam.getHttpClient() != null) {
                requestType = RequestType.OKHTTP;
            } else {
                requestType = RequestType.ANDROIDHTTP;
            }
        }
        switch (requestType) {
            case OKHTTP:
                upsRequest = new OkHttpUpsRequest(clientParam.getHttpClient(),
                        clientParam.getQuality(),
                        clientParam.getFormat(),
                        clientParam.getExtraParams());
                break;
            case MTOP:
                upsRequest = new MtopUpsRequest(clientParam.getMtop(),
                        clientParam.getSessionId(),
                        clientParam.getQuality(),
                        clientParam.getFormat(),
                        clientParam.getExtraParams());
                break;
            case ANDROIDHTTP:
            default:
                upsRequest = new AndroidHttpUpsRequest(clientParam.getQuality(),
                        clientParam.getFormat(),
                        clientParam.getExtraParams());
                break;
        }
    }

    @Override
    public void requesetUpsInfo(String vid, List<FormatAbility> formatAbilityList, OnRequestUpsInfoListerner listerner) {
        // Wraps the id with a newly constructed UpsParams so the async path always gets a non-null
        // params object.
        requestUpsInfoAsync(vid, new UpsParams(), formatAbilityList, listerner);
    }

    @Override
    public void requesetUpsInfo(UpsParams upsParams, List<FormatAbility> formatAbilityList, OnRequestUpsInfoListerner listerner) {
        // The video id is taken from upsParams.appKey; upsParams must not be null, since it is
        // dereferenced here.
        requestUpsInfoAsync(upsParams.appKey, upsParams, formatAbilityList, listerner);
    }

    @Override
    public void reportAtcLog(AtcLogType logType, AtcLogRecord atcLogRecord) {
        if (atcLogRecord == null || logType == null) {
            return;
        }
        UpsLog.infoMulti("reportAtcLog:", String.valueOf(logType), atcLogRecord.psid);
        // Writes the type into the caller's own record before its properties are built.
        atcLogRecord.logType = logType.type;
        // Sent as a UT custom event with zero duration on the ATC page, with properties from
        // buildUtParams.
        final UTHitBuilders.UTCustomHitBuilder eventBuilder = new UTHitBuilders.UTCustomHitBuilder("EVENT_ATC_LOG");
        eventBuilder.setEventPage("PAGE_ATC");
        eventBuilder.setDurationOnEvent(0L);
        eventBuilder.setProperties(buildUtParams(atcLogRecord));
        UTAnalytics.getInstance().getDefaultTracker().send(eventBuilder.build());
    }

    private void requestUpsInfoAsync(final String inputVid, final UpsParams upsParams, final List<FormatAbility> formatAbilityList,
                                     final OnRequestUpsInfoListerner listerner) {
        // Everything below runs on the shared executor; the caller returns immediately and hears
        // back only through the listener.
        ExecutorManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                long generateCkeyTime = 0;
                final String vid;
                UpsLog.verbose("requestUpsInfo vid：; utid: "+ clientParam.getUserId()+ "; clientIp: "+ clientIp + "; clientTs: "+ clientTs);

                if (clientIp == null) {
                    clientIp = NetUtils.getHostAddress(true);
                }

                // With bitDepth 1 and a tvVersion, the id becomes tvVersion_vid, e.g. tvVersion v2
                // and vid X give v2_X; this id goes into the request data and the ATC record.
                if (upsParams.bitDepth == 1 && !TextUtils.isEmpty(upsParams.tvVersion)){
                    vid = upsParams.tvVersion +"_"+inputVid;
                }else{
                    vid = inputVid;
                }

                // A non-empty cdnName overwrites the config's program id, which later requests and
                // reports then keep using.
                if (!TextUtils.isEmpty(upsParams.cdnName)) {
                    clientParam.setProgramId(upsParams.cdnName);
                }

                UpsLog.warn("ccode: "+ clientParam.getProgramId());

                // A new record per request; it must exist before generateCkey runs, because that
                // method writes its ckey fields.
                utAtcBean = new AtcLogRecord();
                utAtcBean.vid = vid;

                if (upsParams != null && upsParams.lang != null) {
                    utAtcBean.lang = upsParams.lang;
                }

                // Stays empty when bitDepth is 1: no ckey is generated and its time stays 0.
                String ckey = "";
                if (upsParams.bitDepth != 1){
                    long currentTime = SystemClock.elapsedRealtime();
                    ckey = generateCkey(vid);
                    // Null only when getCkey threw while debug logging is on; the request then
                    // stops with local error 28002.
                    if (ckey == null) {
                        notifyFailure(listerner, ErrorCodeType.LOCAL_ERROR, 28002, "", null);
                        return;
                    }
                    generateCkeyTime = SystemClock.elapsedRealtime() - currentTime;
                    UpsLog.warnMulti("[Performance] UpsTimeCosts, generateCkey:",generateCkeyTime+" ms");
                }


                // Built after generateCkey, so clientTs here is the same timestamp the ckey was
                // made with.
                final UpsRequestData upsGetInfo = new UpsRequestData(ckey,
                        clientIp,
                        clientTs,
                        clientParam.getUserId(),
                        vid,
                        clientParam.getProgramId(),
                        clientParam.getCookie());

                if (drmEnable) {
                    // Adds the stored key index and an R1 encrypted for the config's trace id,
                    // both read through R1KeyManager.
                    upsGetInfo.keyIndex = R1KeyManager.getKeyIndex(clientParam.getContext());
                    upsGetInfo.encryptedR1 = R1KeyManager.getEncryptedR1(clientParam.getContext(), clientParam.getTraceId());
                    UpsLog.info("[tavik] mIsDrmEnable, mParam.getAuthCodeEncrypt(): " + clientParam.getTraceId());
                    UpsLog.warn("[tavik] mIsDrmEnable, ---> key_index: " + upsGetInfo.keyIndex + ", encryptR_client: " + upsGetInfo.encryptedR1);
                } else {
                    UpsLog.error("[tavik] mIsDrmEnable is false");
                }

                // A null list from the caller falls back to the client default; the chosen list is
                // handed to the result object.
                List<FormatAbility> formatAbilities = formatAbilityList != null ? formatAbilityList : UpsClientImpl.this.formatAbilityList;

                if (upsParams != null) {
                    // The playMode and screenWidth edits below are made on modelInfo, while the
                    // retry budget is counted down on the caller's upsParams.
                    upsGetInfo.modelInfo = (UpsParams) upsParams.clone();
                }

                //按照 playMode 请求
                if (upsGetInfo.modelInfo.playMode == 1 && CodecUtils.isHevcSupported() ||upsGetInfo.modelInfo.isTrial) {
                    UpsLog.info("need request h265 video");
                    upsGetInfo.modelInfo.playMode = 1;
                }else{
                    upsGetInfo.modelInfo.playMode = -1;
                }



                UpsLog.warn("upsGetInfo.modelInfo.h265: " + upsGetInfo.modelInfo.playMode);

                //重试次数最多为5
                if (upsParams.screenHeight > 5) {
                    upsParams.screenHeight = 5;
                }
                if(upsParams.screenWidth == 0){
                    retryCount = 0;
                }
                HttpResponse httpResponse;
                // Runs at least once; each failure decrements the budget and sleeps 2 s on this
                // executor thread. A budget of 5 gives up to 6 attempts (it drops to 4, 3, 2, 1,
                // 0, -1), and a budget of 0 or less gives one.
                do {
                    UpsLog.warnMulti("doUpsInfoRequest retry: ", String.valueOf(upsParams.screenHeight));
                    // Attempt number sent to the server: 0, 1, 2, ... when the counter started at
                    // 0.
                    upsGetInfo.modelInfo.screenWidth = retryCount;
                    retryCount++;
                    httpResponse = doRequest(upsGetInfo);
                    if (httpResponse.success) {
                        break;
                    } else {
                        upsParams.screenHeight--;
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } while (upsParams.screenHeight >= 0);

                // No parsed response means a transport or decode failure: the detail is appended
                // after a colon when present, the code is converted, and the failure is reported
                // and delivered with no result object.
                if (httpResponse.upsResponse == null) {
                    UpsLog.error("doUpsInfoRequest fail, has error:"
                            + httpResponse.errorCode
                            + ";msg:"
                            + httpResponse.errorMessage
                            + ";data:"
                            + httpResponse.rawData);
                    String errorMsg = "";
                    if (null != httpResponse.errorDetail) {
                        errorMsg = httpResponse.errorMessage + ":" + httpResponse.errorDetail;
                    } else {
                        errorMsg = httpResponse.errorMessage;
                    }
                    httpResponse.errorCode = ErrorHelper.convertErrorCode(httpResponse.errorCode);
                    reportUpsError(httpResponse.errorCode, errorMsg, httpResponse.url, httpResponse.retryCount, httpResponse.rawData);
                    notifyFailure(listerner, httpResponse.errorType, httpResponse.errorCode, errorMsg, null);
                } else {
                    long networkTime = httpResponse.networkMs;
                    long decodeTime = httpResponse.decodeMs;
                    long renderTime = httpResponse.renderMs;
                    // Combines the ckey time (0 when skipped) with the backend's network, decode
                    // and render times, all in milliseconds.
                    TimeCost upsTimeCosts = new TimeCost(generateCkeyTime, networkTime, decodeTime, renderTime);
                    UpsLog.warn("[Performance] UpsTimeCosts, total time: " + upsTimeCosts.total() + " ms");
                    // A parsed response can still carry a UPS error. Any non-zero code goes to
                    // onRequestFail together with a result object built from the response, but
                    // with a null ATC record.
                    if (null != httpResponse.upsResponse.error && 0 != httpResponse.upsResponse.error.code) {
                        UpsLog.error("doUpsInfoRequest onSuccess, but has error:" + httpResponse.upsResponse.error.code);
                        int errorCode = ErrorHelper.convertErrorCode(httpResponse.upsResponse.error.code);
                        String errorMsg = httpResponse.upsResponse.error.note;
                        httpResponse.errorType = ErrorCodeType.UPS_ERROR;
                        reportUpsError(errorCode, errorMsg, httpResponse.url, httpResponse.retryCount, null);
                        final UpsInfoImpl upsResult = new UpsInfoImpl(httpResponse.upsResponse, formatAbilities, upsTimeCosts, null);
                        upsResult.setR1(R1KeyManager.getR1());
                        notifyFailure(listerner, httpResponse.errorType, errorCode, errorMsg, upsResult); //请求成功, 有ups 错误码
                    } else {
                        UpsLog.info("doUpsInfoRequest onSuccess");

                        if (drmEnable) {
                            saveCacheInfo(httpResponse.upsResponse.security);
                        }

                        // fillUtAtcBean completes this request's ATC record, which travels with
                        // the result for later use with reportAtcLog or reportAtcVVLog.
                        final UpsInfoImpl upsResult = new UpsInfoImpl(httpResponse.upsResponse, formatAbilities, upsTimeCosts, fillUtAtcBean(httpResponse.upsResponse));
                        upsResult.setR1(R1KeyManager.getR1());
                        notifySuccess(listerner, upsResult);
                    }
                }
            }
        });
    }


    private void saveCacheInfo(CacheInfo cacheInfo) {
        // Only the key index is kept, and only when both the security section and its key index
        // are present.
        if (cacheInfo != null && cacheInfo.keyIndex != null) {
            R1KeyManager.saveKeyIndex(clientParam.getContext(), cacheInfo.keyIndex);
        }
    }

    private void notifySuccess(final OnRequestUpsInfoListerner listerner, final UpsInfoImpl upsResult) {
        // Posts to the main looper, so onRequestSucc runs on the UI thread; the listener must not
        // be null, since it is dereferenced there.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listerner.onRequestSucc(upsResult);
            }
        });
    }

    /**
     * upsResult is null for transport and ckey failures and non-null for UPS error codes.
     */
    private void notifyFailure(final OnRequestUpsInfoListerner listerner, final ErrorCodeType errorCodeType, final int errorCode, final String errorMsg, final UpsInfoDelegate upsResult) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listerner.onRequestFail(errorCodeType, errorCode, errorMsg, upsResult);
            }
        });
    }

    private HttpResponse doRequest(UpsRequestData upsGetInfo) {
        return upsRequest.request(upsGetInfo);
    }

    /**
     * Returns the anti-theft ckey for vid, a fixed fallback if getCkey throws, or null if it
     * throws while debug logging is on; it also refreshes clientTs and records the outcome in
     * utAtcBean.
     */
    private String generateCkey(String vid) {
        // Initialized only once; a failed initSecurityGuard is just logged, and later calls go
        // straight on to getCkey.
        if (antiTheftChain == null) {
            antiTheftChain = AntiTheftChainProvider.getAntiTheftChain();
            try {
                antiTheftChain.initSecurityGuard(clientParam.getContext(), clientParam.getClientType(), clientParam.getSource());
            } catch (AntiTheftChainException e) {
                UpsLog.error("initSecurityGuard error:" + e.getMessage());
                e.printStackTrace();
            }
        }
        // Whole seconds since the epoch, narrowed to int; the same value goes into the ckey params
        // and the request data.
        clientTs = String.valueOf((int)(System.currentTimeMillis()/1000));
        // Fallback value returned when getCkey throws and debug logging is off.
        String ckey = "7B19C0AB12633B22E7FE81271162026020570708D6CC189E4924503C49D243A0DE6CD84A766832C2C99898FC5ED31F3709BB3CDD82C96492E721BDD381735026";

        AntiTheftChainParam param = new AntiTheftChainParam();
        param.setContext(clientParam.getContext());
        // The config's timeout value is passed as the server environment; below, getSource is
        // passed as the auth code and getUserId as the utid.
        param.setServerEnv(clientParam.getTimeout());
        param.setClientType(clientParam.getClientType());
        param.setClientIp(clientIp);
        param.setClientTs(clientTs);
        param.setCcode(clientParam.getProgramId());
        param.setVid(vid);
        param.setAuthCode(clientParam.getSource());
        param.setUtid(clientParam.getUserId());
        try {

            UpsLog.info("AntiTheftChainParam: " +
                    "serverEnv: " + param.getServerEnv()
                    + ", antiTheftChainClientType" + param.getClientType()
                    + ", clientIp: " + param.getClientIp()
                    + ", clientTs: " + param.getClientTs()
                    + ", ccode: " + param.getCcode()
                    + ", vid: " + param.getVid()
                    + ", utid: " + param.getUtid());

            ckey = antiTheftChain.getCkey(param);
            utAtcBean.hasCkeyError = false;
        } catch (AntiTheftChainException e) {
            UpsLog.error("generateCkey meets error:" + e.getMessage());
            reportCkeyError(e.getErrorCode(), e.getMessage());
            reportAtcCkeyLog(vid, e.getErrorCode(), e.getMessage());
            utAtcBean.hasCkeyError = true;
            utAtcBean.ckeyErrorMsg = e.getMessage();
            // With debug logging on, the null return makes the caller abort with local error
            // 28002; otherwise the fallback is used.
            if (LogUtils.debugEnabled) {
                ckey = null;
            }
        }
        utAtcBean.ckey = ckey;
        UpsLog.infoMulti("generateCkey:", ckey);
        return ckey;
    }

    /**
     * Builds the UT property map for an ATC record; utdid comes from the config, not the record,
     * and a null record yields an empty map. The returned HashMap is mutable, and reportAtcVVLog
     * relies on that to add requestCase.
     */
    private Map<String, String> buildUtParams(AtcLogRecord utAtcBean) {
        Map<String, String> params = new HashMap<>();
        if (utAtcBean == null) {
            UpsLog.error("utAtcBean is null");
            return params;
        }
        params.put("utdid", clientParam.getUserId());
        params.put("psid", utAtcBean.psid);
        params.put("ups_client_netip", utAtcBean.netIp);
        params.put("ckey", utAtcBean.ckey);
        params.put("vid", utAtcBean.vid);
        params.put("log_type", String.valueOf(utAtcBean.logType));
        params.put("ccode", utAtcBean.ccode);
        params.put("uid", utAtcBean.uid);
        params.put("vip", String.valueOf(utAtcBean.vip));
        return params;
    }

    /**
     * The retryCount parameter is the backend's own count from HttpResponse, not this class's
     * field; module error codes are mapped to SDK codes using getModuleType.
     */
    private void reportUpsError(int errorCode, String errorMsg, String url, int retryCount, String data) {
        UtExtraParams extraParams = UtEventReporter.createEventParams();
        int sdkErrorCode = ModuleCode2SDKCode.convertToSdkCode(getModuleType(), errorCode);
        extraParams.putParam("errorMsg", errorMsg);
        extraParams.putParam("url", url);
        extraParams.putParam("Ups-Retry", String.valueOf(retryCount));
        extraParams.putParam("ups_data", data);
        UtEventReporter.getInstance().sendErrorEvent(this, "AliPlayer_Ups_Error", sdkErrorCode, extraParams);
    }

    /**
     * Attaches every input that went into the ckey params, next to the mapped error code.
     */
    private void reportCkeyError(int errorCode, String errorMsg) {
        UtExtraParams extraParams = UtEventReporter.createEventParams();
        int sdkErrorCode = ModuleCode2SDKCode.convertToSdkCode(getModuleType(), errorCode);
        extraParams.putParam("errorMsg", errorMsg);
        extraParams.putParam("ckey_server_env", String.valueOf(clientParam.getTimeout()));
        extraParams.putParam("ckey_client_type", String.valueOf(clientParam.getClientType()));
        extraParams.putParam("ckey_auth_code", clientParam.getSource());
        extraParams.putParam("ckey_ccode", clientParam.getProgramId());
        extraParams.putParam("ckey_utid", clientParam.getUserId());
        extraParams.putParam("ckey_client_ip", clientIp);
        extraParams.putParam("ckey_client_ts", clientTs);
        UtEventReporter.getInstance().sendErrorEvent(this, "AliPlayer_Ups_Ckey_Error", sdkErrorCode, extraParams);
    }

    /**
     * Sends a CKEY_ERROR entry as an ATC event on the ATC page, built from vid and the config
     * rather than from utAtcBean.
     */
    public void reportAtcCkeyLog(String vid, int errorCode, String errorMsg) {
        UpsLog.infoMulti("reportAtcCkeyLog:", String.valueOf(errorCode));
        final UTHitBuilders.UTCustomHitBuilder eventBuilder = new UTHitBuilders.UTCustomHitBuilder("EVENT_ATC_LOG");
        eventBuilder.setEventPage("PAGE_ATC");
        eventBuilder.setDurationOnEvent(0L);
        eventBuilder.setProperties(buildCkeyErrorParams(vid, errorCode, errorMsg));
        UTAnalytics.getInstance().getDefaultTracker().send(eventBuilder.build());
    }

    private Map<String, String> buildCkeyErrorParams(String vid, int errorCode, String errorMsg) {
        Map<String, String> params = new HashMap<>();
        // Code and message are joined with no separator, so 1001 and timeout give 1001timeout; a
        // null message leaves just the code.
        String ckeyError = errorMsg != null ? errorCode + errorMsg : String.valueOf(errorCode);
        params.put("ccode", clientParam.getProgramId());
        params.put("error_msg", ckeyError);
        params.put("vid", vid);
        params.put("utdid", clientParam.getUserId());
        params.put("log_type", String.valueOf(AtcLogType.CKEY_ERROR.type));
        params.put("ckey", "7B19C0AB12633B22E7FE81271162026020570708D6CC189E4924503C49D243A0DE6CD84A766832C2C99898FC5ED31F3709BB3CDD82C96492E721BDD381735026");
        params.put("ver", clientParam.getLanguage());
        return params;
    }

    /**
     * Completes the current request's record with log type 5 and the config's program id. A
     * missing album section gives empty psid and netIp; a missing user section gives an empty uid
     * and vip 0, and vip is 1 for a VIP user.
     */
    private AtcLogRecord fillUtAtcBean(UpsResponse upsResponse) {
        utAtcBean.utdid = clientParam.getUserId();
        if (upsResponse.album != null) {
            utAtcBean.psid = upsResponse.album.psid;
            utAtcBean.netIp = upsResponse.album.netIp;
        } else {
            utAtcBean.psid = "";
            utAtcBean.netIp = "";
        }
        utAtcBean.logType = 5;
        utAtcBean.ccode = clientParam.getProgramId();
        if (upsResponse.user != null) {
            utAtcBean.uid = upsResponse.user.userId;
            utAtcBean.vip = upsResponse.user.isVip?1:0;
        } else {
            utAtcBean.uid = "";
            utAtcBean.vip = 0;
        }
        return utAtcBean;
    }

    @Override
    public void reportAtcVVLog(UpsRequestCase requestCase, AtcLogRecord requestRecord) {
        // Missing case or record, and NORMAL requests, send nothing.
        if (requestRecord == null || requestCase == null || requestCase == UpsRequestCase.NORMAL) {
            return;
        }
        UpsLog.infoMulti("reportAtcVVLog:", String.valueOf(requestCase), requestRecord.psid);
        requestRecord.logType = AtcLogType.ZP_START.type;
        Map<String, String> params = buildUtParams(requestRecord);
        params.put("requestCase", requestCase.toString());

        // The same properties go out twice: first as an event named by the request case, with no
        // page set, then as the standard ATC event on PAGE_ATC.
        final UTHitBuilders.UTCustomHitBuilder doGetAtcLogBuilder = new UTHitBuilders.UTCustomHitBuilder(requestCase.eventName);
        doGetAtcLogBuilder.setDurationOnEvent(0L);
        doGetAtcLogBuilder.setProperties(params);
        UTAnalytics.getInstance().getDefaultTracker().send(doGetAtcLogBuilder.build());

        final UTHitBuilders.UTCustomHitBuilder eventBuilder = new UTHitBuilders.UTCustomHitBuilder("EVENT_ATC_LOG");
        eventBuilder.setEventPage("PAGE_ATC");
        eventBuilder.setDurationOnEvent(0L);
        eventBuilder.setProperties(params);
        UTAnalytics.getInstance().getDefaultTracker().send(eventBuilder.build());
    }

    @Override
    public ModuleType getModuleType() {
        // Used by ModuleCode2SDKCode when the report methods map error codes.
        return UpsModuleType.ModuleType_Ups;
    }

}
