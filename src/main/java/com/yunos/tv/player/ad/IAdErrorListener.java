/*
 * Listener told of an ad error as an IMediaError; it answers its caller with a boolean.
 */
package com.yunos.tv.player.ad;

import com.yunos.tv.player.error.IMediaError;

public interface IAdErrorListener {

    boolean onAdError(IMediaError error);
}
