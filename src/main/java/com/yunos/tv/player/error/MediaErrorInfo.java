/*
 * Plain holder implementing IMediaError. The media type, error type and environment info are kept
 * directly, while code, extra, message and reason are read through the attached ErrorDetail.
 */
package com.yunos.tv.player.error;

import com.yunos.tv.player.data.MediaType;

public class MediaErrorInfo implements IMediaError {

    protected MediaType mediaType;
    protected ErrorType errorType;
    protected ErrorDetail errorDetail;
    protected MediaEnvInfo mediaEnvInfo;

    /**
     * @return the mediaType
     */
    public MediaType getMediaType() {
        return mediaType;
    }

    /**
     * @param playerType
     *            the playerType to set
     */
    public void setMediaType(MediaType playerType) {
        this.mediaType = playerType;
    }

    /**
     * @return the errorType
     */
    public ErrorType getErrorType() {
        return errorType;
    }

    /**
     * @param errorType
     *            the errorType to set
     */
    public void setErrorType(ErrorType errorType) {
        this.errorType = errorType;
    }

    /**
     * @param detail
     *            the detail to set
     */
    public void setErrorDetail(ErrorDetail detail) {
        this.errorDetail = detail;
    }

    /**
     * @return the code
     */
    public int getCode() {
        // Without a detail this returns 0, and getExtra likewise returns 0, whereas a detail built
        // without an extra reports -1.
        return null != errorDetail ? errorDetail.getCode() : 0;
    }

    public int getExtra() {
        return null != errorDetail ? errorDetail.getExtra() : 0;
    }

    public String getErrorMsg() {
        // Without a detail, both this and getErrorReason return the empty string rather than null.
        return null != errorDetail ? errorDetail.getErrorMessage() : "";
    }
    
    /**
     * Has no effect until setErrorDetail has been called; the message is not kept anywhere else.
     */
    public void setErrorMsg(String errorMsg){
        if(null != errorDetail){
            errorDetail.setErrorMessage(errorMsg);
        }
    }
    
    public String getErrorReason(){
        return null != errorDetail ? errorDetail.getErrorReason() : "";
    }
    
    @Override
    public MediaEnvInfo getMediaEnvInfo() {
        return mediaEnvInfo;
    }
    
    @Override
    public void setMediaEnvInfo(MediaEnvInfo mediaEnvInfo) {
        this.mediaEnvInfo = mediaEnvInfo;
    }

}
