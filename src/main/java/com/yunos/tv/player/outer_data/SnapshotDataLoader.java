package com.yunos.tv.player.outer_data;

public class SnapshotDataLoader {
    public static void load(String str, VideoSnapshotCallback videoSnapshotCallback) {
    }
}
