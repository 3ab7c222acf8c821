package com.taobao.api;

/*
 * Stand-in for com.taobao.api.ApiRuleException from the Taobao open platform (TOP) SDK, which is
 * not available here: thrown when a request fails its own parameter check.
 */
public class ApiRuleException extends ApiException {
    public ApiRuleException(String errCode, String errMsg) {
        super(errCode, errMsg);
    }
}
