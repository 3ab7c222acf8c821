/*
 * Defines the exception used by the player API layer and the error codes it carries. Each
 * constructor only forwards to BaseException. Every code reports the same API module type,
 * whichever module raised it.
 */
package com.youku.aliplayer.exception;

import com.youku.aliplayer.moduletype.ApModuleType;
import com.youku.aliplayercommon.exception.BaseException;
import com.youku.aliplayercommon.exception.ExceptionErrorCode;
import com.youku.aliplayercommon.moduletype.ModuleType;
import com.youku.aliplayercommon.moduletype.ModuleTypeAble;

public class AliPlayerException extends BaseException {

    public AliPlayerException(ExceptionErrorCode code, String point) {
        super(code, point);
    }

    public AliPlayerException(Throwable throwable, ExceptionErrorCode code, String point) {
        super(throwable, code, point);
    }

    public AliPlayerException(BaseException e, ExceptionErrorCode code, String point) {
        super(e, code, point);
    }

    /**
     * Empty override: this subclass does nothing when the hook is invoked.
     */
    @Override
    protected void uploadExceptionEvent(ModuleTypeAble module, int errorCode) {

    }

    public AliPlayerException(ExceptionErrorCode errorCode, int errorCodeParam, String msg) {
        super(errorCode, errorCodeParam, msg);
    }

    /**
     * Codes 1000-1005 cover player state, parcel and library loading. The blocks 1100, 1200, 1300
     * and 1400 each hold one module's parameter error. -1 marks an internal ability error.
     */
    public enum ErrorCode implements ExceptionErrorCode {
        //AliPlayer状态错误导致的调用失败
        AliPlayer_PreLoadDateSource_State_Error(1000),

        //SetDataSource时，AliPlayer状态错误导致的调用失败
        AliPlayer_SetDataSource_State_Error(1001),

        //不支持的操作
        AliPlayer_UnSupport_Operation_Error(1002),

        //AliPlayer状态错误导致的调用失败
        AliPlayer_Resume_State_Error(1003),

        //从AliPlayer传入的序列化数据中取参数出错
        AliPlayer_Get_Parcel_Parameter_Error(1004),

        //加载AliPlayer库失败
        AliPlayer_Load_Library_Error(1005),

        //调用UPS时传入的参数错误
        AliPlayerUps_Param_Error(1100),

        //调用P2P时传入的参数错误
        AliPlayerP2p_Param_Error(1200),

        //调用MergeUrl时传入的参数错误
        AliPlayerMergeUrl_Param_Error(1300),

        //调用AliPlayerAbility时传入的参数错误
        AliPlayerAbility_Param_Error(1400),

        //AliPlayerAbility 内部调用错误
        AliPlayerAbility_Internal_Error(-1),
        ;

        /**
         * The numeric value returned by getErrorCode, fixed per constant by the constructor.
         */
        private int errorCode;

        private ErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        @Override
        public String getMessage() {
            // Joins the constant's name with the module's type string, e.g.
            // "AliPlayerUps_Param_Error in " followed by the API module's type string.
            return toString() + " in " + getModuleType().getTypeStr();
        }

        @Override
        public int getErrorCode() {
            return errorCode;
        }

        @Override
        public ModuleType getModuleType() {
            // Fixed for all constants, so a P2P or MergeUrl code still reports the API module.
            return ApModuleType.ModuleType_Ali_Player_Api;
        }
    }
}
