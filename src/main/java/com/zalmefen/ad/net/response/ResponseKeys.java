/*
 * Success bodies nest model, msg_code, msg_info and success in a result object beside request_id,
 * all under the response method key; error bodies place code, msg, sub_code, sub_msg and
 * request_id directly under error_response. Each build returns the JSON as a string, and because
 * every field starts with a default, unset fields still appear in the output. The key constants
 * are public, non-final statics, so changing one alters every body built after it.
 */
package com.zalmefen.ad.net.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON keys of the ad site response, with builders for success and error bodies.
 */
public class ResponseKeys {
    /**
     * Top-level key of every success body.
     */
    public static String responseMethod = "yunos_tv_advert_site_unified_get_response";

    public static String errorResponse = "error_response";
    public static String result = "result";
    public static String requestId = "request_id";
    /**
     * Keys written inside the result object of a success body.
     */
    public static String model = "model";
    public static String msgCode = "msg_code";
    public static String msgInfo = "msg_info";
    public static String success = "success";

    /**
     * Error keys sit directly under error_response, which also reuses request_id.
     */
    public static String code = "code";
    public static String msg = "msg";
    public static String subCode = "sub_code";
    public static String subMsg = "sub_msg";

    /**
     * Setters return this for chaining, e.g. new
     * SuccessResponseBuilder().setRequestId("r1").setSuccess(true).build().
     */
    public static class SuccessResponseBuilder {
        private String requestId = "";
        /**
         * Model and success default to "" and false until set.
         */
        private String model = "";
        private String msgCode = "";
        private String msgInfo = "";
        private boolean success = false;

        public SuccessResponseBuilder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public SuccessResponseBuilder setMsgCode(String msgCode) {
            this.msgCode = msgCode;
            return this;
        }

        public SuccessResponseBuilder setMsgInfo(String msgInfo) {
            this.msgInfo = msgInfo;
            return this;
        }

        public SuccessResponseBuilder setModel(String model) {
            this.model = model;
            return this;
        }

        public SuccessResponseBuilder setSuccess(boolean success) {
            this.success = success;
            return this;
        }

        /**
         * The example above yields
         * {"yunos_tv_advert_site_unified_get_response":{"result":{"model":"","msg_code":"","msg_info":"","success":true},"request_id":"r1"}},
         * key order aside; a field set to null is left out, since put with a null value removes
         * the key.
         */
        public String build() {
            JSONObject responseJson = new JSONObject();
            try {
                JSONObject yunosTvAdvertSiteUnifiedGetResponse = new JSONObject();
                JSONObject result = new JSONObject();
                result.put(ResponseKeys.model, model);
                result.put(ResponseKeys.msgCode, msgCode);
                result.put(ResponseKeys.msgInfo, msgInfo);
                result.put(ResponseKeys.success, success);
                yunosTvAdvertSiteUnifiedGetResponse.put(ResponseKeys.result, result);
                yunosTvAdvertSiteUnifiedGetResponse.put(ResponseKeys.requestId, requestId);
                responseJson.put(ResponseKeys.responseMethod, yunosTvAdvertSiteUnifiedGetResponse);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return responseJson.toString();
        }
    }

    public static class ErrorResponseBuilder {
        private String code = "";
        private String msg = "";
        private String subCode = "";
        private String subMsg = "";
        private String requestId = "";

        public ErrorResponseBuilder setCode(String code) {
            this.code = code;
            return this;
        }

        public ErrorResponseBuilder setMsg(String msg) {
            this.msg = msg;
            return this;
        }

        public ErrorResponseBuilder setSubCode(String subCode) {
            this.subCode = subCode;
            return this;
        }

        public ErrorResponseBuilder setSubMsg(String subMsg) {
            this.subMsg = subMsg;
            return this;
        }

        public ErrorResponseBuilder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        /**
         * For example setCode("40").setMsg("bad") yields
         * {"error_response":{"code":"40","msg":"bad","sub_code":"","sub_msg":"","request_id":""}}.
         */
        public String build() {
            JSONObject responseJson = new JSONObject();
            try {
                JSONObject yunosTvAdvertSiteUnifiedGetResponse = new JSONObject();
                yunosTvAdvertSiteUnifiedGetResponse.put(ResponseKeys.code, code);
                yunosTvAdvertSiteUnifiedGetResponse.put(ResponseKeys.msg, msg);
                yunosTvAdvertSiteUnifiedGetResponse.put(ResponseKeys.subCode, subCode);
                yunosTvAdvertSiteUnifiedGetResponse.put(ResponseKeys.subMsg, subMsg);
                yunosTvAdvertSiteUnifiedGetResponse.put(ResponseKeys.requestId, requestId);
                // Wrapping happens last, so if any put above throws, build returns "{}".
                responseJson.put(ResponseKeys.errorResponse, yunosTvAdvertSiteUnifiedGetResponse);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return responseJson.toString();
        }
    }
}
