package com.taobao.api;

/*
 * Stand-in for com.taobao.api.ApiException from the Taobao open platform (TOP) SDK, which is not
 * available here: only the members this project calls.
 */
public class ApiException extends Exception {
    private String errCode;
    private String errMsg;

    public ApiException(String errCode, String errMsg) {
        super(errCode + ":" + errMsg);
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public ApiException(Throwable cause) {
        super(cause);
        this.errMsg = String.valueOf(cause);
    }

    public String getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
