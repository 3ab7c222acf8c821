package com.yunos.tv.player.outer_data;

public class SnapshotDataLoader {
    public static Object load(String str, VideoSnapshotCallback videoSnapshotCallback) {
        return null;
    }
}
