package com.youku.aliplayercore.media.effects;

public class Effect {
    public Object deinit() {
        return null;
    }
}
