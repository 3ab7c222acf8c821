package com.yunos.tv.player.ad;

import com.yunos.tv.player.error.IMediaError;

public interface IAdErrorListener {

    int getErrorCode();

    String getAdReqParams();

    void skipAd();

    int getErrorExtend();

    boolean onAdError(IMediaError error);
}
