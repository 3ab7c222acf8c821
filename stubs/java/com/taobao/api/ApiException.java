package com.taobao.api;

/*
 * Stand-in for com.taobao.api.ApiException from an outside SDK that is not available here:
 * only the members this project calls, with plain behaviour.
 */
public class ApiException {
    public String getErrCode() {
        return null;
    }

    public String getErrMsg() {
        return null;
    }
}
