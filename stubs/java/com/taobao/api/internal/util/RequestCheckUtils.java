package com.taobao.api.internal.util;

/*
 * Stand-in for com.taobao.api.internal.util.RequestCheckUtils from the Taobao open platform (TOP)
 * SDK, which is not available here: the parameter checks a request runs before it is sent.
 */

import com.taobao.api.ApiRuleException;

public class RequestCheckUtils {
    public static void checkNotEmpty(Object value, String fieldName) throws ApiRuleException {
        if (value == null || (value instanceof String && ((String) value).trim().length() == 0)) {
            throw new ApiRuleException("40", "client-error:Missing required arguments:" + fieldName);
        }
    }

    public static void checkMaxListSize(String value, int maxSize, String fieldName) throws ApiRuleException {
        if (value != null && value.split(",").length > maxSize) {
            throw new ApiRuleException("41", "client-error:Invalid arguments:the list size of " + fieldName
                    + " must be less than " + maxSize);
        }
    }
}
