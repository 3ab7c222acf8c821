/*
 * Base for serializable response info: subclasses fill themselves from JSON text through
 * parseFromJson, and an error set with setMediaError is returned by getErrorInfo.
 */
package com.yunos.tv.player.data;

import com.yunos.tv.player.error.IMediaError;

import java.io.Serializable;

import org.json.JSONException;

public abstract class MTopInfoBase implements IMediaMTopInfo, Serializable {
    private static final long serialVersionUID = -8718341289925671163L;
    IMediaError mMediaError;

    @Override
    public IMediaError getErrorInfo() {
        return mMediaError;
    }

    public void setMediaError(IMediaError error) {
        this.mMediaError = error;
    }
    
    public abstract void parseFromJson(String jsonString) throws JSONException;

}
