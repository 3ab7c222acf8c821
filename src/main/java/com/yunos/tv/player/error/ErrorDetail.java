/*
 * An Exception that carries an integer code, an extra integer, a message and a reason for a media
 * error. The static createErrorDetail overloads pick the matching protected constructor. Fields a
 * constructor does not set keep their initial values: extra -1, and empty strings for message and
 * reason. Only the constructors that take a cause or a String-only message pass anything to
 * Throwable, and getErrorMessage falls back to Throwable's message only when the message field is
 * null.
 */
package com.yunos.tv.player.error;

import com.yunos.tv.player.data.MediaType;

public class ErrorDetail extends Exception {
    private static final long serialVersionUID = 896028334449209295L;
    protected static final String NULL = "";
    /**
     * Marks an extra that was never supplied; MediaErrorInfo reports 0 instead when it has no
     * detail at all.
     */
    protected static final int EXTRA_DEFAULT = -1;
    protected int code;
    protected int extra = EXTRA_DEFAULT;
    protected String errorMessage = NULL;
    protected String errorReason = NULL;

    public static ErrorDetail createErrorDetail(MediaType playerType, int code) {
        ErrorDetail detail = new ErrorDetail(code);
        return detail;
    }

    public static ErrorDetail createErrorDetail(MediaType playerType, int code, int extra) {
        ErrorDetail detail = new ErrorDetail(code, extra);
        return detail;
    }

    public static ErrorDetail createErrorDetail(MediaType playerType) {
        ErrorDetail detail = new ErrorDetail();
        return detail;
    }

    public static ErrorDetail createErrorDetail(MediaType playerType, int code, String msg) {
        ErrorDetail detail = new ErrorDetail(code, msg);
        return detail;
    }

    public static ErrorDetail createErrorDetail(MediaType playerType, int code, int extra, String msg) {
        ErrorDetail detail = new ErrorDetail(code, extra, msg);
        return detail;
    }

    public static ErrorDetail createErrorDetail(MediaType playerType, int code, int extra, String msg, Throwable cause) {
        ErrorDetail detail = new ErrorDetail(code, extra, msg, cause);
        return detail;
    }

    public static ErrorDetail createErrorDetail(MediaType playerType, int code, int extra, String msg, Throwable cause, String reason) {
        ErrorDetail detail = new ErrorDetail(code, extra, msg, cause, reason);
        return detail;
    }

    /**
     * Leaves code 0, extra -1 and both strings empty.
     */
    protected ErrorDetail() {
    }

    protected ErrorDetail(int code) {
        this(code, EXTRA_DEFAULT, NULL);
    }

    protected ErrorDetail(int code, int extra) {
        this(code, extra, NULL);
    }

    protected ErrorDetail(int code, String errorMessage) {
        this(code, EXTRA_DEFAULT, errorMessage);
    }

    /**
     * The message is kept only in the field and is not handed to Throwable, so getMessage() on
     * this exception stays null while getErrorMessage returns the field.
     */
    protected ErrorDetail(int code, int extra, String errorMessage) {
        this.code = code;
        this.extra = extra;
        this.errorMessage = errorMessage;
    }

    protected ErrorDetail(int code, int extra, String errorMessage, Throwable cause) {
        super(cause);
        this.code = code;
        this.extra = extra;
        this.errorMessage = errorMessage;
    }

    protected ErrorDetail(String errorMessage) {
        super(errorMessage);
        this.errorMessage = errorMessage;
    }

    /**
     * extra is not assigned here and keeps its initializer value -1.
     */
    protected ErrorDetail(int code, String msg, Throwable cause) {
        super(cause);
        this.code = code;
        this.errorMessage = msg;
    }

    protected ErrorDetail(Throwable cause) {
        super(cause);
    }

    /**
     * The only constructor that sets errorReason; every other constructor leaves it empty.
     */
    protected ErrorDetail(int code, int extra, String msg, Throwable mCause, String reason) {
        super(mCause);
        this.code = code;
        this.extra = extra;
        this.errorMessage = msg;
        this.errorReason = reason;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getExtra() {
        return extra;
    }

    public void setExtra(int extra) {
        this.extra = extra;
    }

    public String getErrorMessage() {
        // A null message, for example null passed to a constructor that takes a cause, yields
        // Throwable's message. For a non-null cause that is the cause's toString(), and it is null
        // when neither a message nor a cause reached Throwable.
        return null == errorMessage ? super.getMessage() : errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorReason() {
        // Never returns null: a null reason set through setErrorReason comes back as the empty
        // string.
        return null == errorReason ? NULL : errorReason;
    }

    public void setErrorReason(String errorReason) {
        this.errorReason = errorReason;
    }
}
