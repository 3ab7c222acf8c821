/*
 * Sets layout 2 and dimension 2, so ThreeDEffect.apply draws the top and bottom source halves into
 * two side-by-side viewports.
 */
package com.youku.aliplayercore.media.effects;

import com.youku.aliplayercore.media.gles.RenderPass;

public final class TopBottom3DEffect extends ThreeDEffect {
    public TopBottom3DEffect() {
        super("TB3DEffect");
    }

    @Override
    protected RenderPass createEffect() {
        RenderPass program = super.createEffect();
        layout = 2;
        dimension = 2;
        return program;
    }
}
