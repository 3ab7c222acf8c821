package com.yunos.tv.player.media.dna;

public class DnaManager {
    private static final DnaManager INSTANCE = new DnaManager();

    public static DnaManager getInstance() {
        return INSTANCE;
    }

    public int getVideoIndex() {
        return 0;
    }

    public int getVideoCount() {
        return 0;
    }
}
