package com.youku.ups.common;

public class ErrorCodeType {
    public static final int LOCAL_ERROR = 170;
    public static final int UPS_ERROR = 171;
    public static final int HTTP_ERROR = 172;
    public static final int MTOP_ERROR = 173;
}
