package com.youku.ups.common;

public class AtcLogType {
    public static final AtcLogType ZP_START = null;

    public static final AtcLogType AD_START = null;

    public static final AtcLogType AD_STOP = null;

    public Object name() {
        return null;
    }

    public String type;

    public static final int CKEY_ERROR = 176;
}
