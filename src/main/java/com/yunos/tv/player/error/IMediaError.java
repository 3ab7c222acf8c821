/*
 * Read view of a media error: its media and error types, numeric code and extra, message and
 * reason, with the message and environment info also settable.
 */
package com.yunos.tv.player.error;

import com.yunos.tv.player.data.MediaType;

public interface IMediaError {
    public MediaType getMediaType();

    public ErrorType getErrorType();

    public int getCode();

    public int getExtra();

    public String getErrorMsg();
    
    public void setErrorMsg(String errorMsg);
    
    public String getErrorReason();
    
    public MediaEnvInfo getMediaEnvInfo();
    
    public void setMediaEnvInfo(MediaEnvInfo mediaEnvInfo);
}
