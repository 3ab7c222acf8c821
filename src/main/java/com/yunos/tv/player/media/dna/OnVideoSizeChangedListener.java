package com.yunos.tv.player.media.dna;

public interface OnVideoSizeChangedListener {
    Object onVideoSizeChanged(DnaPlayer dnaPlayer, int i, int i2);
}
