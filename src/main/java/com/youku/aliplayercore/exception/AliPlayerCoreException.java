/*
 * Defines the core player exception along with two error-code enums, one for the core player API
 * and one for the Android player API. Each enum builds its message from the constant's name and
 * its module's type string. Unlike the config exception, this one reports nothing when its upload
 * hook runs.
 */
package com.youku.aliplayercore.exception;

import com.youku.aliplayercommon.exception.BaseException;
import com.youku.aliplayercommon.exception.ExceptionErrorCode;
import com.youku.aliplayercommon.moduletype.ModuleType;
import com.youku.aliplayercommon.moduletype.ModuleTypeAble;
import com.youku.aliplayercore.moduletype.ApcModuleType;

public class AliPlayerCoreException extends BaseException {

    /**
     * No `excerrcode` is taken here. Only the error code and the description reach
     * `BaseException`.
     */
    public AliPlayerCoreException(ExceptionErrorCode errorCode, String describeInfo) {
        super(errorCode, describeInfo);
    }

    /**
     * The body is empty, so no event is sent for these exceptions.
     */
    @Override
    protected void uploadExceptionEvent(ModuleTypeAble moduleTypeAble, int excerrcode) {

    }


    /**
     * Codes are grouped by hundreds for each operation: 1000s for preload, 1100s for setting the
     * data source, 1200 for resume and 1300 for parcel parameters.
     */
    public enum AliPlayerCoreErrorCode implements ExceptionErrorCode{

        AliPlayerCore_PreLoadDateSource_Before_SetDateSource_Error(1000),
        AliPlayerCore_PreLoadDateSource_Uri_Has_Hold_Error(1001),
        AliPlayerCore_SetDataSource_Header_Format_Error(1100),
        AliPlayerCore_SetDataSource_Uri_Has_Hold_Error(1101),
        AliPlayerCore_Resume_State_Error(1200),
        AliPlayerCore_GetParcelParameter_Get_Parcel_Is_Null(1300),
        ;

        private int errorCode;

        AliPlayerCoreErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        @Override
        public String getMessage() {
            // For example, `AliPlayerCore_Resume_State_Error` produces its own name, then " in ",
            // then the core API module's type string.
            return this.toString() + " in " + this.getModuleType().getTypeStr();
        }

        @Override
        public int getErrorCode() {
            return errorCode;
        }

        @Override
        public ModuleType getModuleType() {
            return ApcModuleType.ModuleType_Ali_Player_Core_Api;
        }
    }

    /**
     * This enum uses the 2000 range, so its codes stay separate from the core API codes even
     * though both are raised by the same exception class.
     */
    public enum AndroidPlayerErrorCode implements ExceptionErrorCode {

        AndroidPlayer_SetDataSource_Header_Format_Error(2000),
        AndroidPlayer_UnSupport_Operation(2001),
        ;

        private int errorCode;

        AndroidPlayerErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        @Override
        public String getMessage() {
            return this.toString() + " in " + this.getModuleType().getTypeStr();
        }

        @Override
        public int getErrorCode() {
            return errorCode;
        }

        @Override
        public ModuleType getModuleType() {
            return ApcModuleType.ModuleType_Android_Player_Api;
        }
    }
}
