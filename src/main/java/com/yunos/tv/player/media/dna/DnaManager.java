package com.yunos.tv.player.media.dna;

public class DnaManager {
    public static DnaManager getInstance() {
        return null;
    }

    public int getVideoIndex() {
        return 0;
    }

    public int getVideoCount() {
        return 0;
    }
}
