package com.yunos.tv.player.media.dna;

public interface OnPreparedListener {
    void onPrepared(DnaPlayer dnaPlayer);

    void onPrepared(Object obj);

    void onPrepared(Object player);
}
