package com.yunos.tv.player.ut;

public class PlaybackStats {
    public static PlaybackStats getInstance() {
        return null;
    }

    public Object isP2p;

    public Object p2pVersion;
}
