/*
 * Draws one flat view from a top-bottom source: layout 2, dimension 1, and an orthographic
 * projection spanning y from 0 to 1, the quad's top half.
 */
package com.youku.aliplayercore.media.effects;

import android.opengl.Matrix;

import com.youku.aliplayercore.media.gles.RenderPass;

public final class TopBottom2DEffect extends ThreeDEffect {
    public TopBottom2DEffect() {
        super("TB2DEffect");
    }

    @Override
    protected RenderPass createEffect() {
        RenderPass program = super.createEffect();
        layout = 2;
        dimension = 1;
        Matrix.orthoM(projectionMatrix, 0, -1.0f, 1.0f, 0.0f, 1.0f, 1.0f, 10f);
        return program;
    }
}
