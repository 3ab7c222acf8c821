package com.youku.aliplayercommon.exception;
import com.youku.aliplayercommon.moduletype.ModuleType;
import com.calbetra.m3u8Proxy.ErrorCode;

public interface ExceptionErrorCode {
    String getMessage();
    ErrorCode getErrorCode();
    ModuleType getModuleType();
}
