package com.yunos.tv.player.error;

import java.util.HashMap;
import java.util.Map;

/**
 * Where a ts download went wrong: the kind of info, the error code, the segment, how often it was
 * tried, the cdn ip, the bandwidth, the response header and any extra values.
 */
public class MediaEnvInfo {
    private int infoType;
    private int errorCode;
    private int errorIndex;
    private int retryCount;
    private String ip;
    private long errorBandwidth;
    private String headerStr;
    private String errMsg;
    private final Map<String, String> extras = new HashMap<String, String>();

    public MediaEnvInfo() {
    }

    public MediaEnvInfo(int infoType, int errorCode, int errorIndex, int retryCount, String ip, long errorBandwidth) {
        this.infoType = infoType;
        this.errorCode = errorCode;
        this.errorIndex = errorIndex;
        this.retryCount = retryCount;
        this.ip = ip;
        this.errorBandwidth = errorBandwidth;
    }

    public int getInfoType() {
        return infoType;
    }

    public long getErrorBandwidth() {
        return errorBandwidth;
    }

    public String getIp() {
        return ip;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getErrorIndex() {
        return errorIndex;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** @return the error message given with the info. */
    public String getErrorReason() {
        return errMsg;
    }

    /** @return the Via line of the response header, or "" when it has none. */
    public String getViaHeader() {
        if (headerStr != null) {
            for (String line : headerStr.split("\n")) {
                if (line.regionMatches(true, 0, "via:", 0, 4)) {
                    return line.substring(4).trim();
                }
            }
        }
        return "";
    }

    public String getExtra(String key) {
        return extras.get(key);
    }

    public void setHeaderStr(String headerStr) {
        this.headerStr = headerStr;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void putExtra(String key, String value) {
        extras.put(key, value);
    }
}
