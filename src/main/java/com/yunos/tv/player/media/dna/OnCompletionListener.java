package com.yunos.tv.player.media.dna;

public interface OnCompletionListener {
    void onCompletion(DnaPlayer dnaPlayer);

    void onCompletion(Object obj);
}
