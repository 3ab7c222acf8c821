/*
 * Base for checked exceptions that carry a module-scoped error code, a message and an optional
 * chained cause. Each constructor builds the message text from the code and stores the codes,
 * converting module codes to SDK-wide codes through ModuleCode2SDKCode. It then calls
 * uploadExceptionEvent, which each subclass implements. getErrorCode returns the first of
 * errorCode, subErrorCode and externalErrorCode that is not -1.
 */
package com.youku.aliplayercommon.exception;

import com.youku.aliplayercommon.moduletype.ModuleCode2SDKCode;
import com.youku.aliplayercommon.moduletype.ModuleTypeAble;

/**
 * 基本异常
 */
public abstract class BaseException extends Exception {

    /**
     * -1 marks a code as unset, and getErrorCode depends on this value.
     */
    private int errorCode = -1;
    private String errorInfo = "";
    private int subErrorCode = -1;
    private int externalErrorCode = -1;
    private ExceptionErrorCode exceptionErrorCode;

    /**
     * 异常初始化
     */
    public BaseException(ExceptionErrorCode errorCode, String errorInfo) {
        super("Reason: " + errorCode.getMessage() + ", ErrorCode " + errorCode.getErrorCode() + ", ErrorInfo: " + errorInfo);
        init(errorCode, errorInfo);
        // Because this runs inside the constructor, a subclass override executes before the
        // subclass's own field initializers and must not depend on them.
        uploadExceptionEvent(errorCode, getErrorCode());
    }

    public BaseException(ExceptionErrorCode errorCode, int externalErrorCode, String errorInfo) {
        super("Reason: " + errorCode.getMessage() + ", ExternalErrorCode " + externalErrorCode + ", ErrorInfo: " + errorInfo);
        this.errorInfo = errorInfo;
        this.errorCode = errorCode.getErrorCode();
        this.externalErrorCode = ModuleCode2SDKCode.convertToSdkCode(errorCode.getModuleType(), externalErrorCode);
        this.exceptionErrorCode = errorCode;
        uploadExceptionEvent(errorCode, getErrorCode());
    }

    private static final long serialVersionUID = 5269089054051757504L;

    public BaseException(Throwable thr, ExceptionErrorCode errorCode, String errorInfo) {
        super("Reason: " + errorCode.getMessage() + ", ErrorCode " + errorCode.getErrorCode() + ", ErrorInfo: " + errorInfo);
        initCause(thr);
        init(errorCode, errorInfo);
        uploadExceptionEvent(errorCode, getErrorCode());
    }

    public BaseException(BaseException baseException, ExceptionErrorCode errorCode, String errorInfo) {
        // The wrapped exception's resolved code appears as SubErrorCode, so the message of a
        // nested failure still shows the inner code.
        super("Reason: " + errorCode.getMessage() + ", ErrorCode " + errorCode.getErrorCode() + ", SubErrorCode " + baseException.getErrorCode() + ", ErrorInfo: " + errorInfo);
        initCause(baseException);
        init(baseException, errorCode, errorInfo);
        uploadExceptionEvent(errorCode, getErrorCode());
    }

    protected abstract void uploadExceptionEvent(ModuleTypeAble errorCode, int sdkCode);

    /**
     * 获取绝对错误码
     */
    public int getErrorCode() {
        // Example: errorCode -1, subErrorCode 5 and externalErrorCode 7 give 5; if subErrorCode
        // were also -1, the result would be 7.
        return this.errorCode != -1 ? this.errorCode : subErrorCode != -1 ? subErrorCode : externalErrorCode;
    }

    /**
     * 获取子错误码
     */
    public int getSubErrorCode() {
        return this.subErrorCode;
    }

    /**
     * 获取错误信息
     */
    public String getErrorInfo() {
        return this.errorInfo;
    }

    /**
     * 获取异常错误码类
     */
    public ExceptionErrorCode getExceptionErrorCode() {
        return exceptionErrorCode;
    }

    private void init(ExceptionErrorCode exceptionErrorCode, String errorInfo) {
        this.errorInfo = errorInfo;
        // convertToSdkCode returns 0 for a null module type, so errorCode then becomes 0 rather
        // than -1, and getErrorCode returns that 0.
        this.errorCode = ModuleCode2SDKCode.convertToSdkCode(exceptionErrorCode.getModuleType(), exceptionErrorCode.getErrorCode());
        this.exceptionErrorCode = exceptionErrorCode;
    }

    private void init(BaseException baseException, ExceptionErrorCode exceptionErrorCode, String errorInfo) {
        this.errorInfo = errorInfo;
        this.errorCode = ModuleCode2SDKCode.convertToSdkCode(exceptionErrorCode.getModuleType(), exceptionErrorCode.getErrorCode());
        this.exceptionErrorCode = exceptionErrorCode;
        // Takes the inner exception's resolved code, which may itself come from a deeper chain.
        this.subErrorCode = baseException.getErrorCode();
    }
}
