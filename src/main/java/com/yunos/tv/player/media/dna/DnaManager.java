package com.yunos.tv.player.media.dna;

public class DnaManager {
    public static DnaManager getInstance() {
        return null;
    }
}
