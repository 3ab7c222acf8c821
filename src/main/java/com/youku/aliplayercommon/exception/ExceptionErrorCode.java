package com.youku.aliplayercommon.exception;

import com.calbetra.m3u8Proxy.ErrorCode;
import com.youku.aliplayercommon.moduletype.ModuleType;

public interface ExceptionErrorCode {
    String getMessage();

    ModuleType getModuleType();

    int getErrorCode();
}
