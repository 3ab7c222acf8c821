package com.yunos.tv.player.media.dna;

public interface OnBufferingUpdateListener {
    void onBufferingUpdate(DnaPlayer dnaPlayer, int i);

    void onBufferingUpdate(Object obj, int i);
}
