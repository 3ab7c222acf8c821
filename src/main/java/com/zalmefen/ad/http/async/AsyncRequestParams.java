/*
 * Keeps parameters in insertion order, which QueryBuilder preserves in the query. Putting an
 * existing key replaces its value but keeps its position. A null source map leaves the params
 * empty.
 */
package com.zalmefen.ad.http.async;

import java.util.LinkedHashMap;
import java.util.Map;

/** Query parameters of an HttpClient2 request. */
public class AsyncRequestParams {
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public AsyncRequestParams() {
    }

    public AsyncRequestParams(Map<String, String> source) {
        if (source != null) {
            params.putAll(source);
        }
    }

    public void put(String key, String value) {
        params.put(key, value);
    }

    public String toQuery() {
        return QueryBuilder.build(params);
    }
}
