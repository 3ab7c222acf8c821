package com.youku.aliplayercore.media.effects;

public class Effect {
    public void deinit() {
    }
}
