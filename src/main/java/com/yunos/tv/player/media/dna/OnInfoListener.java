package com.yunos.tv.player.media.dna;

public interface OnInfoListener {
    Object onInfo(DnaPlayer dnaPlayer, int i, int i2);

    boolean onInfo(Object obj, int i, int i2);
}
