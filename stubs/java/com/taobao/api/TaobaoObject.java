package com.taobao.api;

/*
 * Stand-in for com.taobao.api.TaobaoObject from the Taobao open platform (TOP) SDK, which is not
 * available here: the base of the response data objects.
 */

import java.io.Serializable;

public abstract class TaobaoObject implements Serializable {
}
