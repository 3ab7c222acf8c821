/*
 * Collects optional per-request settings through setters only; the fields are protected, so only
 * subclasses or same-package code can read them back.
 */
package com.youku.aliplayer.ups.params;

/**
 * 请求ups时的可选参数
 */

public class RequestOptions {
    /**
     * 请求token
     */
    protected String token = null;

    /**
     * 强制刷新
     */
    protected boolean forceRefresh = false;

    /**
     * 是否使用缓存
     */
    protected boolean useCache = false;

    /**
     * 请求id
     */
    protected String requestId;

    /**
     * 请求标签
     */
    protected String tag;

    /**
     * 设置请求token
     */
    public void setToken(String token) {
        this.token = token;
    }

    /**
     * 设置是否强制刷新
     */
    public void setForceRefresh(boolean forceRefresh) {
        // Both flags start false, so options that set neither get no forced refresh and no cache
        // use.
        this.forceRefresh = forceRefresh;
    }

    /**
     * 设置是否使用缓存
     */
    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    /**
     * 设置请求标签
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * 设置请求id
     */
    public void setRequestId(String requestId) {
        // requestId and tag have no default and stay null until set.
        this.requestId = requestId;
    }
}
