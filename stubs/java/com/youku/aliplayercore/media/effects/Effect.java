// Stand-in for the Youku player core's effect base (com.youku.aliplayercore.media.effects; the core's
// GL renderer is not here).
package com.youku.aliplayercore.media.effects;

public class Effect {
    public void deinit() {
    }
}
