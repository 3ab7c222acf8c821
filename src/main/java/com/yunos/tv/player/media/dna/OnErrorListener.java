package com.yunos.tv.player.media.dna;

import com.yunos.tv.player.error.IMediaError;

public interface OnErrorListener {
    void onError(IMediaError iMediaError);

    boolean onError(IMediaError error);
}
