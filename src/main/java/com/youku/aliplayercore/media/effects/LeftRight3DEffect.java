/*
 * Sets layout 1 and dimension 2, so ThreeDEffect.apply draws the left and right source halves into
 * two side-by-side viewports.
 */
package com.youku.aliplayercore.media.effects;

import com.youku.aliplayercore.media.gles.RenderPass;

public final class LeftRight3DEffect extends ThreeDEffect {
    public LeftRight3DEffect() {
        super("LR3DEffect");
    }

    @Override
    protected RenderPass createEffect() {
        RenderPass program = super.createEffect();
        layout = 1;
        dimension = 2;
        return program;
    }
}
