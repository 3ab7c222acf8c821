/*
 * Holds the settings for one request. Target ids, user and cookie, timeout, language, caching,
 * quality, format, client type and others are given to the constructor. An HTTP client, request
 * type, Mtop instance, session id and trace id are set only afterwards, through setters. Of the
 * constructor values, only userId and programId can be changed later.
 */
package com.youku.ups.model;

import android.content.Context;

import com.youku.antitheftchain.interfaces.AntiTheftChainClientType;
import com.youku.ups.request.RequestType;

import mtopsdk.mtop.intf.Mtop;

import okhttp3.OkHttpClient;

public class UpsRequestConfig {
    private Context context;
    private String videoId;
    private String programId;
    private String userId;
    private String cookie;
    private int timeout;
    private String language;
    private boolean cacheEnabled = false;
    private int quality;
    private int format;
    private OkHttpClient httpClient;
    private AntiTheftChainClientType clientType = AntiTheftChainClientType.Internal;
    private String source;
    private String extraParams;
    private RequestType requestType;
    /**
     * Starts as "", while sessionId, requestType and mtop stay null until their setters run.
     */
    private String traceId = "";
    private String sessionId;
    private Mtop mtop = null;

    /**
     * Takes the video id as vid but stores it as videoId. All values are stored as given, with no
     * null or range checks.
     */
    public UpsRequestConfig(Context context, String vid, String programId, String userId, String cookie, int timeout, String source, String language,
                            boolean cacheEnabled, int quality, int format, AntiTheftChainClientType clientType, String extraParams) {
        // No HTTP client is set here, so getHttpClient returns null until setHttpClient is called.
        this.httpClient = null;
        this.clientType = AntiTheftChainClientType.Internal;
        this.context = context;
        this.videoId = vid;
        this.programId = programId;
        this.userId = userId;
        this.cookie = cookie;
        this.timeout = timeout;
        this.language = language;
        this.cacheEnabled = cacheEnabled;
        this.quality = quality;
        this.format = format;
        this.source = source;
        // The argument replaces the Internal default assigned above, so a null argument leaves
        // clientType null.
        this.clientType = clientType;
        this.extraParams = extraParams;
    }

    public String getSource() {
        return source;
    }

    public Context getContext() {
        return context;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getProgramId() {
        return programId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getLanguage() {
        return language;
    }

    public boolean getCacheEnabled() {
        return cacheEnabled;
    }

    public int getQuality() {
        return quality;
    }

    public int getFormat() {
        return format;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public String getCookie() {
        return cookie;
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    public void setHttpClient(OkHttpClient client) {
        this.httpClient = client;
    }

    public AntiTheftChainClientType getClientType() {
        return clientType;
    }

    public String getExtraParams() {
        return extraParams;
    }

    public RequestType getRequestType() {
        return requestType;
    }

    public void setRequestType(RequestType requestType) {
        this.requestType = requestType;
    }

    public Mtop getMtop() {
        return mtop;
    }

    public void setMtop(Mtop mtop) {
        this.mtop = mtop;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }
}
