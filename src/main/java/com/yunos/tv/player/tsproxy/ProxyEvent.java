package com.yunos.tv.player.tsproxy;
import com.calbetra.m3u8Proxy.ErrorCode;

public class ProxyEvent {
    public ErrorCode getErrorCode() {
        return null;
    }
    public Object getExtra() {
        return null;
    }
    public Object getExtraInfo() {
        return null;
    }
    public Object getCdnIp() {
        return null;
    }
    public Object getData() {
        return null;
    }
}
