/*
 * Mtop-specific request holding the API name, version, encoding flag, custom domain and parameter
 * map that MtopClientFactory turns into an MtopRequest.
 */
package com.youku.ups.request.data;

import java.util.HashMap;
import java.util.Map;

public class MtopRequest2 extends HttpRequest {
    /**
     * 自定义mtop域名
     */
    public String customDomain = "acs.youku.com";
    /**
     * 请求先关  start
     */
    public String apiName = "mtop.youku.play.ups.appinfo.get";
    /**
     * Sent as the Mtop API version together with apiName.
     */
    public String apiVersion = "1.1";
    public boolean needEcode = false;
    public boolean needLogin = false;
    public String sid = null;
    public String token = null;
    public String utdid = null;
    /**
     * 请求先关  end
     */

    public Map<String, String> params = new HashMap<>();
    public static final String BIZ_PARAMS = "biz_params";
    public static final String AD_PARAMS = "ad_params";
    public static final String STEAL_PARAMS = "steal_params";
    public String stealParams;
    public String bizParams;
    public String adParams;
    public Object signData;
}
