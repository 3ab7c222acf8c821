package com.yunos.tv.player.error;
import com.calbetra.m3u8Proxy.ErrorCode;

public class MediaEnvInfo {
    public Object getInfoType() {
        return null;
    }
    public Object getErrorBandwidth() {
        return null;
    }
    public Object getIp() {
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
    public Object getErrorReason() {
        return null;
    }
    public Object getViaHeader() {
        return null;
    }
    public Object getExtra(String str) {
        return null;
    }
    public MediaEnvInfo() {
    }

    public MediaEnvInfo(int i, int i2, int i3, int i4, String str, long l) {
    }
    public Object setHeaderStr(String str) {
        return null;
    }
    public Object setErrMsg(String str) {
        return null;
    }
    public Object putExtra(String str, String str2) {
        return null;
    }
}
