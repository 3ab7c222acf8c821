package com.taobao.api;

/*
 * Stand-in for com.taobao.api.BaseTaobaoRequest from the Taobao open platform (TOP) SDK, which is
 * not available here: only the members this project calls, with plain behaviour.
 */

import java.util.HashMap;
import java.util.Map;

public abstract class BaseTaobaoRequest<T extends TaobaoResponse> {
    protected Map<String, String> udfParams;
    private Long timestamp;
    private Map<String, String> headerMap;

    public void putOtherTextParam(String key, String value) {
        if (udfParams == null) {
            udfParams = new HashMap<String, String>();
        }
        udfParams.put(key, value);
    }

    /** Extra HTTP request headers (for example User-Agent), sent by DefaultTaobaoClient. */
    public void putHeaderParam(String key, String value) {
        if (headerMap == null) {
            headerMap = new HashMap<String, String>();
        }
        headerMap.put(key, value);
    }

    public Map<String, String> getHeaderMap() {
        return headerMap;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public abstract String getApiMethodName();

    public abstract Map<String, String> getTextParams();

    public abstract Class<T> getResponseClass();

    public abstract void check() throws ApiRuleException;
}
