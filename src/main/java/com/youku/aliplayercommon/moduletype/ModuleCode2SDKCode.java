/*
 * Converts a module-local error code into one SDK-wide integer by placing the module id above the
 * code in units of ten million, with negative codes moved into a separate positive band.
 */
package com.youku.aliplayercommon.moduletype;

import com.youku.aliplayercommon.utils.AliLog;

public class ModuleCode2SDKCode {
    public static final int TYPE_BASE_CODE = 10000000;
    /**
     * 负数转换，增加一个值，确保为正
     */
    public static final int NEGATIVE_CODE = 1000000;

    public static int convertToSdkCode(ModuleType type, int errorCode) {
        // A null type skips conversion and yields 0.
        int sdkCode = 0;
        if (type != null) {
            if (errorCode >= 0) {
                // Example: module id 20 and code 5 give 200000005.
                sdkCode = type.getModuleId() * TYPE_BASE_CODE + errorCode;
            }else {
                // Example: module id 20 and code -5 give 200000000 + 1000000 + 5 = 201000005.
                sdkCode = type.getModuleId() * TYPE_BASE_CODE + NEGATIVE_CODE - errorCode ;
            }
            AliLog.debug("ModuleCode2SDKCode",type.getTypeStr() + " convert errorCode " + errorCode +" to sdkCode "+sdkCode);
        }
        return sdkCode;
    }


    public enum TestModuleType implements ModuleType{
        ModuleType_Ali_Player(20);

        private int moduleId;
        TestModuleType(int moduleId){
            this.moduleId = moduleId;
        }
        @Override
        public int getModuleId() {
            return moduleId;
        }

        @Override
        public String getTypeStr() {
            return this.toString();
        }

    }
}
