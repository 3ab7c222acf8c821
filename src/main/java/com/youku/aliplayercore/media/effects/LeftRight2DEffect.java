/*
 * Draws one flat view from a left-right source: layout 1, dimension 1, and an orthographic
 * projection spanning x from -1 to 0, the quad's left half.
 */
package com.youku.aliplayercore.media.effects;

import android.opengl.Matrix;

import com.youku.aliplayercore.media.gles.RenderPass;

public final class LeftRight2DEffect extends ThreeDEffect {
    public LeftRight2DEffect() {
        super("LR2DEffect");
    }

    @Override
    protected RenderPass createEffect() {
        RenderPass program = super.createEffect();
        layout = 1;
        dimension = 1;
        Matrix.orthoM(projectionMatrix, 0, -1.0f, 0.0f, -1.0f, 1.0f, 1.0f, 10f);
        return program;
    }
}
