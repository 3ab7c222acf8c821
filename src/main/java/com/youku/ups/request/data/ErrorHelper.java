/*
 * Local failure codes of ups requests, 20001 to 20004. It maps an IOException to one of them and
 * gives a short message for each code.
 */
package com.youku.ups.request.data;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Error codes of ups requests that fail on this side, and their messages.
 */
public class ErrorHelper {
    public static final int LOCAL_ERROR = 20001;
    public static final int READ_ERROR = 20002;
    public static final int TIMEOUT_ERROR = 20003;
    public static final int UNKNOWN_HOST_ERROR = 20004;

    public static int getLocalErrorCode() {
        return LOCAL_ERROR;
    }

    public static int getReadErrorCode() {
        return READ_ERROR;
    }

    /**
     * Only two subclasses are singled out. A SocketTimeoutException gives 20003 and an
     * UnknownHostException gives 20004; any other IOException gives 20002.
     */
    public static int getErrorCode(IOException e) {
        if (e instanceof SocketTimeoutException) {
            return TIMEOUT_ERROR;
        }
        if (e instanceof UnknownHostException) {
            return UNKNOWN_HOST_ERROR;
        }
        return READ_ERROR;
    }

    public static String getErrorMessage(int code) {
        switch (code) {
            case LOCAL_ERROR:
                return "local error";
            case READ_ERROR:
                return "read error";
            case TIMEOUT_ERROR:
                return "timeout";
            case UNKNOWN_HOST_ERROR:
                return "unknown host";
            default:
                // A code outside the four, such as 4060 from the mtop mapping, is shown as its
                // number, for example "error 4060".
                return "error " + code;
        }
    }

    /**
     * The ups service's error codes are used as they are.
     */
    public static int convertErrorCode(int code) {
        return code;
    }
}
