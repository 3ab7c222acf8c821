package com.taobao.api.response;

/*
 * Stand-in for the Taobao open platform (TOP) SDK's response of yunos.tv.advert.site.unified.get,
 * which is not available here: the caller reads the raw body (getBody) and isSuccess.
 */

import com.taobao.api.TaobaoResponse;

public class YunosTvAdvertSiteUnifiedGetResponse extends TaobaoResponse {
}
