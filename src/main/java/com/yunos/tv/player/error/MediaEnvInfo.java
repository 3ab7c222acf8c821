package com.yunos.tv.player.error;

import com.calbetra.m3u8Proxy.ErrorCode;

public class MediaEnvInfo {
    public int getInfoType() {
        return 0;
    }

    public Object getErrorBandwidth() {
        return null;
    }

    public String getIp() {
        return null;
    }

    public int getRetryCount() {
        return 0;
    }

    public int getErrorIndex() {
        return 0;
    }

    public ErrorCode getErrorCode() {
        return null;
    }

    public String getErrorReason() {
        return null;
    }

    public String getViaHeader() {
        return null;
    }

    public String getExtra(String str) {
        return null;
    }

    public MediaEnvInfo() {
    }

    public MediaEnvInfo(int i, int i2, int i3, int i4, String str, long l) {
    }

    public void setHeaderStr(String str) {
    }

    public void setErrMsg(String str) {
    }

    public void putExtra(String str, String str2) {
    }
}
