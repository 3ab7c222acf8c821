/*
 * Defines the exception raised when the configuration manager reports a failure, together with its
 * error-code enum. When its upload hook runs, it reports the exception's stack trace and its code
 * to the UtReporter event channel. Every code in the enum is tied to the config manager module
 * type.
 */
package com.youku.aliplayercore.config.exception;

import com.youku.aliplayercommon.exception.BaseException;
import com.youku.aliplayercommon.exception.ExceptionErrorCode;
import com.youku.aliplayercommon.moduletype.ModuleType;
import com.youku.aliplayercommon.moduletype.ModuleTypeAble;
import com.youku.aliplayercommon.ut.params.UtExtraParams;
import com.youku.aliplayercore.moduletype.ApcModuleType;
import com.youku.aliplayercore.ut.UtReporter;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ConfigManagerException extends BaseException {

    public ConfigManagerException(ExceptionErrorCode errorCode, int excerrcode, String describeInfo) {
        super(errorCode, excerrcode, describeInfo);
    }

    @Override
    protected void uploadExceptionEvent(ModuleTypeAble moduleTypeAble, int excerrcode) {
        // The stack trace is printed into an in-memory writer so that it can be sent as a text
        // parameter instead of going to standard error.
        final StringWriter sw = new StringWriter();
        this.printStackTrace(new PrintWriter(sw));
        UtExtraParams extraParams = UtReporter.getExtraParams();
        extraParams.putParam("configManagerException", "StackTrace: " + sw.toString());
        // The event name is fixed, so every failure from this class is reported under it;
        // `excerrcode` carries the specific native result.
        UtReporter.report(moduleTypeAble, "ConfigManager_Exception", excerrcode, extraParams);
    }

    public enum ErrorCode implements ExceptionErrorCode{

        /**
         * This is the only code, -1, and `ConfigManagerImpl` raises it for any nonzero native
         * update result.
         */
        AliPlayerCore_Ability_Internal_Error(-1),
        ;

        private int errorCode;

        ErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        @Override
        public String getMessage() {
            // Because `toString` is not overridden, the message is the constant's name followed by
            // " in " and the module type string.
            return this.toString() + " in " + this.getModuleType().getTypeStr();
        }

        @Override
        public int getErrorCode() {
            return errorCode;
        }

        @Override
        public ModuleType getModuleType() {
            return ApcModuleType.ModuleType_Config_Manager;
        }
    }
}
