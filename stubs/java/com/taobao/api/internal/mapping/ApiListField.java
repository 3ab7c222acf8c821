package com.taobao.api.internal.mapping;

/*
 * Stand-in for com.taobao.api.internal.mapping.ApiListField from an outside SDK that is not available here:
 * only the members this project calls, with plain behaviour.
 */
public class ApiListField {
}
