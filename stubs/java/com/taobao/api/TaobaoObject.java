package com.taobao.api;

import java.io.Serializable;

/*
 * Stand-in for com.taobao.api.TaobaoObject from the Taobao open platform (TOP) SDK, which is not
 * available here: the base of the response data objects.
 */
public abstract class TaobaoObject implements Serializable {
}
