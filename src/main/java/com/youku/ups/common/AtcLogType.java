package com.youku.ups.common;

/**
 * Kinds of anti-theft chain log records; type is the number sent as log_type.
 */
public enum AtcLogType {
    ZP_START(1), AD_START(2), AD_STOP(3), CKEY_ERROR(4);

    public final int type;

    AtcLogType(int type) {
        this.type = type;
    }
}
