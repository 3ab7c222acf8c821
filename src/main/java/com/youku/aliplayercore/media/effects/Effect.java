package com.youku.aliplayercore.media.effects;

/**
 * An effect the GL video view can draw with; deinit frees what it holds.
 */
public class Effect {
    public void deinit() {
    }
}
