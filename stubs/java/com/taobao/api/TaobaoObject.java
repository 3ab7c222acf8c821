package com.taobao.api;

/*
 * Stand-in for com.taobao.api.TaobaoObject from an outside SDK that is not available here:
 * only the members this project calls, with plain behaviour.
 */
public class TaobaoObject {
}
