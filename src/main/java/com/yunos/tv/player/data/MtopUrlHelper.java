package com.yunos.tv.player.data;

import com.sign.SignUtils;

import java.net.URLEncoder;

/**
 * The query of a request to the mtop gateway: api, version, app key, time, device, session tag and
 * data, signed with the app secret.
 */
public class MtopUrlHelper {
    public String buildUrlParams(String apiName, String version, String uuid, String appKey, String appSecret,
                                 String data, long sessionTag) {
        String t = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = SignUtils.sign(appSecret + "&" + t + "&" + appKey + "&" + data);
        return "?api=" + encode(apiName) + "&v=" + encode(version) + "&appKey=" + encode(appKey) + "&t=" + t
                + "&uuid=" + encode(uuid) + "&sessionTag=" + sessionTag + "&data=" + encode(data) + "&sign=" + sign;
    }

    private static String encode(String value) {
        try {
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
