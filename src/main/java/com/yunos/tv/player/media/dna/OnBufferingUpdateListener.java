package com.yunos.tv.player.media.dna;

public interface OnBufferingUpdateListener {
    Object onBufferingUpdate(DnaPlayer dnaPlayer, int i);
}
