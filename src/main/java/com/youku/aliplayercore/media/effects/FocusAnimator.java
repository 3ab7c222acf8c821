package com.youku.aliplayercore.media.effects;

/**
 * The focus animation effect; it draws nothing beyond the base effect.
 */
public class FocusAnimator extends VideoEffect {
    public FocusAnimator() {
        super("FocusAnimator");
    }
}
