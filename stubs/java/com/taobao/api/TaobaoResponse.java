package com.taobao.api;

/*
 * Stand-in for com.taobao.api.TaobaoResponse from the Taobao open platform (TOP) SDK, which is not
 * available here: only the members this project calls, with plain behaviour.
 */
public abstract class TaobaoResponse {
    private String body;
    private String errorCode;
    private String msg;
    private String subCode;
    private String subMsg;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getSubCode() {
        return subCode;
    }

    public void setSubCode(String subCode) {
        this.subCode = subCode;
    }

    public String getSubMsg() {
        return subMsg;
    }

    public void setSubMsg(String subMsg) {
        this.subMsg = subMsg;
    }

    public boolean isSuccess() {
        return errorCode == null && subCode == null;
    }
}
