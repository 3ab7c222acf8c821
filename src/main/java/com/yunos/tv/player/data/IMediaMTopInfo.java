/*
 * An mtop result that can report its error as an IMediaError.
 */
package com.yunos.tv.player.data;

import com.yunos.tv.player.error.IMediaError;

public interface IMediaMTopInfo {
    IMediaError getErrorInfo();
}
