// Stand-in for the Youku player core's focus animation effect (com.youku.aliplayercore.media.effects;
// the core's GL renderer is not here): draws nothing beyond the base effect.
package com.youku.aliplayercore.media.effects;

public class FocusAnimator extends VideoEffect {
    public FocusAnimator() {
        super("FocusAnimator");
    }
}
