/*
 * Holds the settings for one service request as a mutable bean: identity values (app key, user id,
 * session id, service name, access token), transport settings (HTTPS flag, timeouts, an OkHttp
 * client), API name and version, retry count and extra parameters. Most fields have a getter and a
 * setter. The timeouts, request type, Mtop instance and security token have only getters, and the
 * access token has only a setter, so those can be changed or read elsewhere only by subclasses or
 * same-package code.
 */
package com.youku.aliplayer.ups.params;

import com.youku.antitheftchain.interfaces.AntiTheftChainClientType;
import com.youku.ups.request.RequestType;

import mtopsdk.mtop.intf.Mtop;

import okhttp3.OkHttpClient;

public class RequestParams2 {
    /**
     * Defaults to "mwua"; setWuaKey can replace it, including with null.
     */
    protected String wuaKey = "mwua";
    /**
     * An unset int field, so getRetryCount returns 0 until setRetryCount is called.
     */
    protected int retryCount;
    protected String appKey;
    protected String userId;
    protected String sessionId;
    protected String serviceName;
    protected String accessToken;
    protected boolean useHttps;
    /**
     * Both timeouts stay at 10000 within this class because it declares no setter for them.
     */
    protected int connectTimeout = 10000;
    protected int readTimeout = 10000;
    protected String apiName;
    protected String apiVersion;
    /** Whether the user signed in before the request. */
    protected boolean preLogin;

    /**
     * Defaults to Internal rather than null, so getClientType returns a value even when it was
     * never set.
     */
    protected AntiTheftChainClientType clientType = AntiTheftChainClientType.Internal;
    /**
     * Stays null until setHttpClient is called, and getHttpClient then returns null.
     */
    protected OkHttpClient httpClient = null;
    /**
     * requestType, mtop and securityToken have getters but no setters here, so they stay null
     * unless a subclass or same-package code assigns them.
     */
    protected RequestType requestType;
    protected Mtop mtop;
    protected String securityToken;

    /**
     * Starts as an empty string, so getExtraParams returns "" rather than null unless null is
     * passed to setExtraParams.
     */
    protected String extraParams = "";

    public String getWuaKey() {
        return wuaKey;
    }

    public void setWuaKey(String wuaKey) {
        this.wuaKey = wuaKey;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    /**
     * accessToken has a setter but no getter in this class.
     */
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public boolean isUseHttps() {
        return useHttps;
    }

    public void setUseHttps(boolean useHttps) {
        this.useHttps = useHttps;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public String getApiName() {
        return apiName;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public AntiTheftChainClientType getClientType() {
        return clientType;
    }

    public void setClientType(AntiTheftChainClientType clientType) {
        this.clientType = clientType;
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    public void setHttpClient(OkHttpClient httpClient) {
        this.httpClient = httpClient;
    }

    public RequestType getRequestType() {
        return requestType;
    }

    public Mtop getMtop() {
        return mtop;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public String getExtraParams() {
        return extraParams;
    }

    public void setExtraParams(String extraParams) {
        this.extraParams = extraParams;
    }

    public boolean isPreLogin() {
        return preLogin;
    }

    public void setPreLogin(boolean preLogin) {
        this.preLogin = preLogin;
    }
}
