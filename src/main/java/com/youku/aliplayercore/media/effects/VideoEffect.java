package com.youku.aliplayercore.media.effects;

public class VideoEffect {
    public VideoEffect() {
    }

    public VideoEffect(String str) {
    }
}
