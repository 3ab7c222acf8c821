package com.yunos.tv.player.callback;

public interface ITVComplianceCallback {
    Object getProperty(String str);
}
