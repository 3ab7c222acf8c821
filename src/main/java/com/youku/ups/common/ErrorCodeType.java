package com.youku.ups.common;

public class ErrorCodeType {
    public static final ErrorCodeType LOCAL_ERROR = null;

    public static final ErrorCodeType UPS_ERROR = null;

    public static final ErrorCodeType HTTP_ERROR = null;

    public static final ErrorCodeType MTOP_ERROR = null;
}
