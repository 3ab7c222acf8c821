/*
 * Builds IMediaError values as MediaErrorInfo objects. Each form sets the media type and error
 * type, then wraps the supplied code, extra, message, cause and reason in an ErrorDetail and
 * attaches it. Arguments that a form does not take keep ErrorDetail's defaults: extra -1, and an
 * empty message and reason. The create, createErrorWithInfo and createError methods only forward
 * to the longer-named builders. The environment info is never set here, so it stays null until a
 * caller sets it.
 */
package com.yunos.tv.player.error;

import com.yunos.tv.player.data.MediaType;

public class MediaErrorFactory {

    /**
     * Code and message both come from errorCodes; extra stays -1.
     */
    public static IMediaError createFromCodes(MediaType playerType, ErrorType errorType, ErrorCodes errorCodes) {
        MediaErrorInfo info = new MediaErrorInfo();

        info.setMediaType(playerType);
        info.setErrorType(errorType);
        ErrorDetail detail = ErrorDetail.createErrorDetail(playerType,
                errorCodes.getCode(), errorCodes.getMessage());
        info.setErrorDetail(detail);

        return info;
    }

    /**
     * Like createFromCodes, but the caller's extra replaces the -1 default.
     */
    public static IMediaError createFromCodesWithExtra(MediaType mediaType, ErrorType errorType,
            ErrorCodes errorCodes, int extra) {
        MediaErrorInfo info = new MediaErrorInfo();

        info.setMediaType(mediaType);
        info.setErrorType(errorType);
        ErrorDetail detail = ErrorDetail.createErrorDetail(mediaType,
                errorCodes.getCode(), extra, errorCodes.getMessage());
        info.setErrorDetail(detail);

        return info;
    }

    /**
     * No message is given, so getErrorMsg on the result returns the empty string.
     */
    public static IMediaError createFromCodeAndExtra(MediaType playerType, ErrorType errorType,
            int code, int extra) {

        MediaErrorInfo info = new MediaErrorInfo();

        info.setMediaType(playerType);
        info.setErrorType(errorType);

        ErrorDetail detail = ErrorDetail.createErrorDetail(playerType, code, extra);
        info.setErrorDetail(detail);

        return info;
    }

    /**
     * Takes the caller's code and message; extra stays -1, so code 5 with message "boom" gives
     * getExtra() == -1.
     */
    public static IMediaError createFromCodeAndMessage(MediaType playerType, ErrorType errorType,
            int errorCode, String errorMessage) {
        MediaErrorInfo info = new MediaErrorInfo();

        info.setMediaType(playerType);
        info.setErrorType(errorType);

        ErrorDetail detail = ErrorDetail.createErrorDetail(playerType, errorCode, errorMessage);
        info.setErrorDetail(detail);

        return info;
    }

    public static IMediaError createFromCodeExtraAndMessage(MediaType playerType,
            ErrorType errorType, int errorCode, int extra, String errorMessage) {
        MediaErrorInfo info = new MediaErrorInfo();

        info.setMediaType(playerType);
        info.setErrorType(errorType);

        ErrorDetail detail = ErrorDetail.createErrorDetail(playerType, errorCode, extra,
                errorMessage);
        info.setErrorDetail(detail);

        return info;
    }

    /**
     * The only builder that attaches a cause and a reason. With a null errorMessage and a non-null
     * cause, getErrorMsg returns the cause's text through Throwable's message.
     */
    public static IMediaError createFromCodeExtraMessageCause(MediaType playerType,
            ErrorType errorType, int errorCode, int extra, String errorMessage, Throwable cause, String errorReason) {
        MediaErrorInfo info = new MediaErrorInfo();

        info.setMediaType(playerType);
        info.setErrorType(errorType);

        ErrorDetail detail = ErrorDetail.createErrorDetail(playerType, errorCode, extra,
                errorMessage, cause, errorReason);
        info.setErrorDetail(detail);

        return info;
    }
    // The callers use one name, create, for all the forms above.
    public static IMediaError create(MediaType mediaType, ErrorType errorType, ErrorCodes errorCodes) {
        return createFromCodes(mediaType, errorType, errorCodes);
    }

    public static IMediaError create(MediaType mediaType, ErrorType errorType, ErrorCodes errorCodes, int extra) {
        return createFromCodesWithExtra(mediaType, errorType, errorCodes, extra);
    }

    public static IMediaError create(MediaType mediaType, ErrorType errorType, int code, int extra) {
        return createFromCodeAndExtra(mediaType, errorType, code, extra);
    }

    /**
     * A null message argument resolves to this overload, since the int form of the fourth
     * parameter cannot take null.
     */
    public static IMediaError create(MediaType mediaType, ErrorType errorType, int code, String message) {
        return createFromCodeAndMessage(mediaType, errorType, code, message);
    }

    public static IMediaError create(MediaType mediaType, ErrorType errorType, int code, int extra, String message) {
        return createFromCodeExtraAndMessage(mediaType, errorType, code, extra, message);
    }

    public static IMediaError create(MediaType mediaType, ErrorType errorType, int code, int extra, String message,
                                     Throwable cause, String reason) {
        return createFromCodeExtraMessageCause(mediaType, errorType, code, extra, message, cause, reason);
    }
    /**
     * Same result as create with code, extra and message.
     */
    public static IMediaError createErrorWithInfo(MediaType mediaType, ErrorType errorType, int code, int extra,
                                                  String message) {
        return createFromCodeExtraAndMessage(mediaType, errorType, code, extra, message);
    }
    /**
     * Same result as create with code and extra, leaving the message empty.
     */
    public static IMediaError createError(MediaType mediaType, ErrorType errorType, int code, int extra) {
        return createFromCodeAndExtra(mediaType, errorType, code, extra);
    }
}
