package com.yunos.tv.player.ad;
import com.yunos.tv.player.error.IMediaError;

public interface IAdErrorListener {
    Object onAdError(IMediaError iMediaError);
}
