package com.taobao.api.request;

/*
 * Stand-in for the Taobao open platform (TOP) SDK's request of the API
 * yunos.tv.advert.site.unified.get (the ad site's ad request), which is not available here: the
 * "de" and youku query parameters, sent as text parameters.
 */

import com.taobao.api.ApiRuleException;
import com.taobao.api.BaseTaobaoRequest;
import com.taobao.api.response.YunosTvAdvertSiteUnifiedGetResponse;

import java.util.HashMap;
import java.util.Map;

public class YunosTvAdvertSiteUnifiedGetRequest extends BaseTaobaoRequest<YunosTvAdvertSiteUnifiedGetResponse> {
    private String deQuery;
    private String youkuQuery;

    public void setDeQuery(String deQuery) {
        this.deQuery = deQuery;
    }

    public void setYoukuQuery(String youkuQuery) {
        this.youkuQuery = youkuQuery;
    }

    @Override
    public String getApiMethodName() {
        return "yunos.tv.advert.site.unified.get";
    }

    @Override
    public Map<String, String> getTextParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("de_query", deQuery);
        params.put("youku_query", youkuQuery);
        if (udfParams != null) {
            params.putAll(udfParams);
        }
        return params;
    }

    @Override
    public Class<YunosTvAdvertSiteUnifiedGetResponse> getResponseClass() {
        return YunosTvAdvertSiteUnifiedGetResponse.class;
    }

    @Override
    public void check() throws ApiRuleException {
    }
}
