/*
 * Builds the form from the fixed fields method, app_key, format and v plus the request's text
 * parameters, and sends it with no sign field, because appSecret is dropped here while the SDK
 * signs each call with it.
 */
package com.taobao.api;

/*
 * Stand-in for com.taobao.api.DefaultTaobaoClient from the Taobao open platform (TOP) SDK, which
 * is not available here. It posts the request's method and text parameters as a form to the
 * server address and hands back the raw body; signing and the SDK's own parser are left out.
 */

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

public class DefaultTaobaoClient {
    private final String serverUrl;
    private final String appKey;
    private final String format;
    private final int connectTimeout;
    private final int readTimeout;

    public DefaultTaobaoClient(String serverUrl, String appKey, String appSecret, String format,
                               int connectTimeout, int readTimeout) {
        this.serverUrl = serverUrl;
        this.appKey = appKey;
        this.format = format;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    /**
     * These three setters are ignored here, so the raw body is returned whatever they are set to,
     * with only the error fields filled in.
     */
    public void setNeedEnableParser(boolean needEnableParser) {
    }

    public void setIgnoreSSLCheck(boolean ignore) {
    }

    public void setUseSimplifyJson(boolean useSimplifyJson) {
    }

    public <T extends TaobaoResponse> T execute(BaseTaobaoRequest<T> request) throws ApiException {
        request.check();
        Map<String, String> params = new TreeMap<String, String>();
        params.put("method", request.getApiMethodName());
        params.put("app_key", appKey);
        params.put("format", format);
        params.put("v", "2.0");
        // The SDK fills in the current time when no timestamp is set, but here the timestamp field
        // is simply left out.
        if (request.getTimestamp() != null) {
            params.put("timestamp", String.valueOf(request.getTimestamp()));
        }
        Map<String, String> text = request.getTextParams();
        if (text != null) {
            params.putAll(text);
        }
        T response;
        try {
            response = request.getResponseClass().newInstance();
        } catch (Exception e) {
            throw new ApiException(e);
        }
        String body = post(params, request.getHeaderMap());
        response.setBody(body);
        try {
            JSONObject err = new JSONObject(body).optJSONObject("error_response");
            if (err != null) {
                response.setErrorCode(err.optString("code", null));
                response.setMsg(err.optString("msg", null));
                response.setSubCode(err.optString("sub_code", null));
                response.setSubMsg(err.optString("sub_msg", null));
            }
        } catch (Exception e) {
            // a body that is no JSON object is handed back as it is
        }
        return response;
    }

    private String post(Map<String, String> params, Map<String, String> headers) throws ApiException {
        HttpURLConnection conn = null;
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() == null) {
                    continue;
                }
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
            conn = (HttpURLConnection) new URL(serverUrl).openConnection();
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
            if (headers != null) {
                for (Map.Entry<String, String> h : headers.entrySet()) {
                    conn.setRequestProperty(h.getKey(), h.getValue());
                }
            }
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while (in != null && (n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            return buf.toString("UTF-8");
        } catch (Exception e) {
            throw new ApiException(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
