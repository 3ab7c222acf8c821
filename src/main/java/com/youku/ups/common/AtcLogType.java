package com.youku.ups.common;

public enum AtcLogType {
    ZP_START, AD_START, AD_STOP, CKEY_ERROR;

    public Object name() {
        return null;
    }

    public String type;
}
