/*
 * Lists the status codes the proxy reports, each an integer with an English description: 900 to
 * 910 for m3u8 requests and ts cache use, 920 to 925 for ts requests, 930 to 932 for running
 * errors, then 934, 940 and 999. lookup turns a code back into its constant, and the getters give
 * the code as a number, as text, or in front of the description.
 */
package com.calbetra.m3u8Proxy;

public enum ErrorCode {
    PROXY_M3U8_OK(900, "proxy m3u8 file status ok"),
    PROXY_M3U8_IS_EMPTY(901, "proxy m3u8 file status ok, list connect is empty"),
    PROXY_M3U8_REQUEST_EXCEPTION(902, "proxy m3u8 url request error"),
    PROXY_M3U8_REQ_WRITE_STREAM_EXCEPTION(903, "proxy m3u8 serve write stream error"),
    PROXY_M3U8_REQ_RES_NO_OK(904, "proxy m3u8 url response no 200"),
    PROXY_M3U8_PARSE_EXCEPTION(905, "proxy m3u8 input stream parser error"),
    PROXY_M3U8_NOT_M3U8M_FILE(906, "proxy m3u8 request content is not m3u8"),
    PROXY_M3U8_BACKUP_OK(907, "proxy backup m3u8 url request ok"),
    PROXY_M3U8_BACKUP_EXCEPTION(908, "proxy backup m3u8 url request exception"),
    PROXY_TS_REQ_READ_CACHE(909, "proxy ts file read from cache"),
    PROXY_TS_CACHE_DOWNLOAD(910, "proxy ts file download to cache"),

    PROXY_TS_REQ_OK(920, "proxy ts file status ok"),
    PROXY_TS_REQ_ERROR(921, "proxy ts file request error. code is not 200"),
    PROXY_TS_REQ_EXCEPTION(922, "proxy ts file request exception"),
    PROXY_TS_REQ_WRITE_EXCEPTION(923, "proxy ts file write exception"),
    PROXY_TS_REQ_READ_EXCEPTION(924, "proxy ts file read exception"),
    PROXY_TS_REQ_RES_NO_OK(925, "proxy ts response no 200"),


    PROXY_RUNNING_INNER_ERROR(930, "proxy running inner error"),
    PROXY_RUNNING_M3U8_ERROR(931, "proxy running m3u8 error"),
    PROXY_RUNNING_TS_ERROR_(932, "proxy running ts error"),

    PROXY_NOTIFY_INFO(934, "proxy notify info"),


    PROXY_TS_SEND_STEAM_OK(940, "proxy ts send stream ok"),


    PARSE_END(999, "proxy finish");

    /**
     * Codes are unique across constants; lookup returns the first declared match, so a duplicate
     * code would hide the later constant.
     */
    private final int requestStatus; //状态码
    private final String description;

    private ErrorCode(int requestStatus, String description) {
        this.requestStatus = requestStatus;
        this.description = description;
    }

    //根据code返回 error code
    public static ErrorCode lookup(final int requestStatus) {
        if (ErrorCode.values() != null) {
            ErrorCode[] values = ErrorCode.values();
            for (ErrorCode errorCode : values) {
                if (errorCode.getRequestStatus() == requestStatus) {
                    return errorCode;
                }
            }
        }
        return null;
    }

    //获取描述
    public String getDescription() {
        // Example: PROXY_TS_REQ_OK gives "920 proxy ts file status ok".
        return this.requestStatus + " " + description;
    }

    public int getRequestStatus() {
        return requestStatus;
    }

    public String getRequestStatusStr() {
        return String.valueOf(requestStatus);
    }
}
