package com.yunos.tv.player.media.dna;

public interface OnVideoSizeChangedListener {
    void onVideoSizeChanged(DnaPlayer dnaPlayer, int i, int i2);

    void onVideoSizeChanged(Object obj, int i, int i2);
}
