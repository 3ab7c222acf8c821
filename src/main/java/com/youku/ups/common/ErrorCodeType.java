package com.youku.ups.common;

/**
 * Where an ups request error comes from.
 */
public enum ErrorCodeType {
    LOCAL_ERROR, UPS_ERROR, HTTP_ERROR, MTOP_ERROR
}
