/*
 * Response of the youku.wenyuvideo.seeta.get call. The @ApiField and @ApiListField names are the
 * response keys that each field is bound to. The one top-level field is result, which carries the
 * success flag, the message code and text, and a list of values.
 */
package com.yunos.tv.player.top.response;

import com.taobao.api.TaobaoObject;
import com.taobao.api.TaobaoResponse;
import com.taobao.api.internal.mapping.ApiField;
import com.taobao.api.internal.mapping.ApiListField;

import java.util.List;

/**
 * TOP API: youku.wenyuvideo.seeta.get response.
 */
public class YoukuWenyuvideoSeetaGetResponse extends TaobaoResponse {

    /**
     * Null until set, so callers must check it before reading success or values.
     */
    @ApiField("result")
    private Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    /**
     * The call's outcome and the values it found.
     */
    public static class Result extends TaobaoObject {
        @ApiField("success")
        private boolean success;
        @ApiField("msg_code")
        private String msgCode;
        @ApiField("msg_info")
        private String msgInfo;
        /**
         * Elements are typed as Object, so callers cast each one to the type they expect. The list
         * is null until set.
         */
        @ApiListField("values")
        private List<Object> values;

        public boolean getSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public String getMsgCode() {
            return msgCode;
        }

        public void setMsgCode(String msgCode) {
            this.msgCode = msgCode;
        }

        public String getMsgInfo() {
            return msgInfo;
        }

        public void setMsgInfo(String msgInfo) {
            this.msgInfo = msgInfo;
        }

        public List<Object> getValues() {
            return values;
        }

        public void setValues(List<Object> values) {
            this.values = values;
        }
    }
}
