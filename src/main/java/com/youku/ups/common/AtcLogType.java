package com.youku.ups.common;

public class AtcLogType {
    public static final int ZP_START = 158;
    public static final int AD_START = 160;
    public static final int AD_STOP = 161;
    public Object name() {
        return null;
    }
    public Object type;
    public static final int CKEY_ERROR = 176;
}
