/*
 * Holds the request parameter map and renders it either as a URL query string or as a JSON body,
 * both gated by checkValid. setParams must be called first: it stores the caller's map by
 * reference, adds sver and vs to it, and derives adType from p. checkValid is overridable and is
 * called on this, so a subclass's stricter rules apply to both renderings. Each call also rewrites
 * the vit entry in place.
 */
package com.zalmefen.ad.net.request.universal.parameter;

import android.text.TextUtils;

import com.zalmefen.ad.net.request.universal.IParameter;
import com.zalmefen.ad.util.Logger;
import com.zalmefen.ad.util.RequestParams2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidParameterException;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class UniversalParams implements IParameter{

    private static final String TAG = "UniversalParams";
    protected Map<String, String> mParams;
    /**
     * Stays -1 until setParams parses a numeric p or setAdType is called.
     */
    private int adType = -1;

    private String sver = "1.1.0";
    private String vs = "1.0";


    protected String mHost;
    @Override
    public void setHost(String host) {
        this.mHost = host;
    }

    @Override
    public String getHost() {
        return mHost;
    }

    @Override
    public void setParams(Map<String, String> params) {
        // The caller's own map is stored and modified here, not a copy.
        this.mParams = params;
        this.mParams.put("sver", sver);
        this.mParams.put("vs", vs);
        // Re-puts the site value already in the map under the same key.
        this.mParams.put("site", params.get("site"));
        // If p is absent, adType keeps its prior value; a non-numeric p sets it to -1.
        if (params.get("p") != null) {
            try {
                adType = Integer.valueOf(params.get("p"));
            } catch (Exception e) {
                adType = -1;
                e.printStackTrace();
            }
        }
    }

    @Override
    public Map getParamsMap() {
        return mParams;
    }

    /**
     * 获取网络请求参数字符串
     * @return 请求参数，形如 key1=value1&key2=value2
     */
    protected String getParams() {
        // 请求时需要校验p参数
        if (!checkValid()) {
            // Unchecked exception, so getURL callers see it when validation fails.
            throw new InvalidParameterException("invalidate params");
        }
        final StringBuilder builder = new StringBuilder();
        do {
            // 不为空
            final Map<String, String> mParams = this.mParams;
            if ((mParams == null) || !(mParams.size() > 0)) {
                break;
            }
            // 传入的请求参数映射
            Set<String> keySet = mParams.keySet();
            for (final String key : keySet) {
                // 非空
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                String value = mParams.get(key);
                // Keys with empty values are still emitted as "key=", for example a=1&b=; values
                // are URL-encoded as UTF-8.
                builder.append(key).append("=");
                if (!TextUtils.isEmpty(value)) {
                    try {
                        builder.append(URLEncoder.encode(value, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        builder.append(value);
                    }
                }
                builder.append("&");
            }
            // 去掉最后面的&
            if ((builder.length() > 0) && (builder.charAt(builder.length()-1) == '&')) {
                // Drops the trailing separator, so a=1&b=2& becomes a=1&b=2.
                builder.deleteCharAt(builder.length() - 1);
            }
        } while (false);
        return builder.toString();
    }

    @Override
    public String getURL() {
        final StringBuilder urlPathBuilder = new StringBuilder();
        String url = "";
        // An empty host returns an empty URL without validating or rendering the params.
        if (TextUtils.isEmpty(mHost)) {
            url = "";
        } else {
            urlPathBuilder.append(mHost);
            final String params = getParams();
            // With an empty map the URL is the bare host, with no question mark.
            if (!TextUtils.isEmpty(params)) {
                urlPathBuilder.append("?").append(params);
            }
            url = urlPathBuilder.toString();
        }
        return url;
    }

    @Override
    public String getRequestBody() {
        if (this.mParams == null) {
            // A null map is reported before validation, with its own message.
            throw new InvalidParameterException("No parameters values.");
        }
        // 请求时需要校验p参数
        if (!checkValid()) {
            throw new InvalidParameterException("Invalidate values.Please check your params,may be p or site");
        }

        // json
        JSONObject obj = new JSONObject();
        do {
            // 不为空
            final Map<String,String> mParams = this.mParams;
            if ((mParams == null) || !(mParams.size() > 0)) {
                break;
            }

            // 传入的请求参数映射
            Set<String> keySet = mParams.keySet();
            for (final String key : keySet) {
                // 非空
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                String value = mParams.get(key);
                try {
                    // Null or empty values become empty strings, so every non-empty key appears in
                    // the body.
                    if (TextUtils.isEmpty(value)) {
                        value = "";
                    }
                    obj.put(key, value);
                } catch (JSONException e) {
                    Logger.debugWithThrowable(TAG, "getParamJson() error", e);
                }
            }

        } while (false);
        return obj.toString();
    }

    @Override
    public boolean checkValid() {
        boolean result = false;
        do {
            try {
                if (this.mParams == null) {
                    break;
                }
                // p信息必须填
                final String p = this.mParams.get("p");
                // Runs on every validation, so each getURL or getRequestBody applies toTypeCode
                // again to the current vit value.
                mParams.put("vit", RequestParams2.toTypeCode(mParams.get("vit")));
                Logger.error(TAG,"mParams.get p == " + p);
                // Only p is required here; any exception, such as one from the vit rewrite, leaves
                // the result false.
                if (!TextUtils.isEmpty(p)) {
                    result = true;
                }

            } catch (Exception e) {
                e.printStackTrace();
                Logger.error(TAG, "Client has input an error position");
            }

        } while (false);
        return result;

    }

    @Override
    public void setAdType(int adType) {
        this.adType = adType;
    }

    @Override
    public int getAdType() {
        return adType;
    }

}
