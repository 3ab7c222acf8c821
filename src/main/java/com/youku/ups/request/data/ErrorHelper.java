package com.youku.ups.request.data;
import com.calbetra.m3u8Proxy.ErrorCode;
import java.io.IOException;
import com.youku.ups.common.ErrorCodeType;

public class ErrorHelper {
    public static String getLocalErrorCode() {
        return null;
    }
    public static String getErrorMessage(ErrorCodeType errorCodeType) {
        return null;
    }
    public static String getReadErrorCode() {
        return null;
    }
    public static ErrorCode getErrorCode(IOException iOException) {
        return null;
    }
    public static Object convertErrorCode(ErrorCodeType errorCodeType) {
        return null;
    }
}
