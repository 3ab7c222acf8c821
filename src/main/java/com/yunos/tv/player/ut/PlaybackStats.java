/*
 * Process-wide singleton whose P2P flag and P2P version are untyped public fields that any caller
 * may read or replace.
 */
package com.yunos.tv.player.ut;

public class PlaybackStats {
    private static final PlaybackStats INSTANCE = new PlaybackStats();

    public static PlaybackStats getInstance() {
        return INSTANCE;
    }

    public Object isP2p;

    public Object p2pVersion;
}
