package com.youku.aliplayercommon.exception;

import com.youku.aliplayercommon.moduletype.ModuleType;
import com.youku.aliplayercommon.moduletype.ModuleTypeAble;

/**
 * An error code of a player module: its number and message.
 */
public interface ExceptionErrorCode extends ModuleTypeAble {
    String getMessage();

    ModuleType getModuleType();

    int getErrorCode();
}
