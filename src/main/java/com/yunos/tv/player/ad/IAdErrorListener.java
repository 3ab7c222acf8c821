package com.yunos.tv.player.ad;

import com.yunos.tv.player.error.IMediaError;

public interface IAdErrorListener {
    void onAdError(IMediaError iMediaError);

    int getErrorCode();

    String getAdReqParams();

    boolean onAdError(IMediaError error);

    void skipAd();

    int getErrorExtend();

    boolean onAdError(IMediaError error);

    boolean onAdError(IMediaError error);

    boolean onAdError(IMediaError error);
}
