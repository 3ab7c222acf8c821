package com.yunos.tv.player.media.dna;

public interface OnInfoExtendListener {
    Object onInfoExtend(DnaPlayer dnaPlayer, int i, int i2, Object obj);

    boolean onInfoExtend(Object obj, int i, int i2, Object obj2);
}
