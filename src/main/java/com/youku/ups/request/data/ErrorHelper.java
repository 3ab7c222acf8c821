package com.youku.ups.request.data;

import com.youku.ups.common.ErrorCodeType;
import com.calbetra.m3u8Proxy.ErrorCode;
import java.io.IOException;

public class ErrorHelper {
    public static ErrorCodeType getLocalErrorCode() {
        return null;
    }

    public static String getErrorMessage(ErrorCodeType errorCodeType) {
        return null;
    }

    public static int getReadErrorCode() {
        return 0;
    }

    public static ErrorCode getErrorCode(IOException iOException) {
        return null;
    }

    public static ErrorCodeType convertErrorCode(ErrorCodeType errorCodeType) {
        return null;
    }
}
