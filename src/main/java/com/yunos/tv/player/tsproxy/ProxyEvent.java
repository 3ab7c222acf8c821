package com.yunos.tv.player.tsproxy;

import com.calbetra.m3u8Proxy.ErrorCode;
import java.util.Map;

public class ProxyEvent {
    public ErrorCode getErrorCode() {
        return null;
    }

    public String getExtra() {
        return null;
    }

    public String getExtraInfo() {
        return null;
    }

    public String getCdnIp() {
        return null;
    }

    public Map<? extends String,? extends String> getData() {
        return null;
    }
}
