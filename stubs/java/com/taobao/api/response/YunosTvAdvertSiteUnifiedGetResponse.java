package com.taobao.api.response;

import com.taobao.api.TaobaoResponse;

/*
 * Stand-in for the Taobao open platform (TOP) SDK's response of yunos.tv.advert.site.unified.get,
 * which is not available here: the caller reads the raw body (getBody) and isSuccess.
 */
public class YunosTvAdvertSiteUnifiedGetResponse extends TaobaoResponse {
}
