/*
 * Top-level JSON envelope: fastjson fills response from the named key, and error_response holds
 * any error.
 */
package com.zalmefen.ad.pojo.shuyu;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class ShuyuJson implements Serializable {
    @JSONField(name = "yunos_tv_advert_site_unified_get_response")
    public ShuyuResponse response;
    public ShuyuError error_response;
}
