/*
 * Draws each frame unchanged to the default framebuffer through a plain RenderPass.
 */
package com.youku.aliplayercore.media.effects;

import android.opengl.GLES20;

import com.youku.aliplayercore.media.gles.RenderPass;
import com.youku.aliplayercore.media.gles.VideoFrame;
import com.youku.aliplayercore.utils.Logger;

public class NoEffect extends ShaderEffect {

    public static final String TAG = "NoEffect";

    public NoEffect() {
        super("None");
    }

    @Override
    protected RenderPass createEffect() {
        return new RenderPass();
    }

    /**
     * Clears the default framebuffer to transparent black and sets the viewport to the full view.
     * It then draws the frame with the pass sized to the video dimensions; if init has not created
     * the pass, it only logs an error.
     */
    @Override
    public void apply(VideoFrame in) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glViewport(0, 0, viewWidth, viewHeight);
        if (program != null) {
            program.use();
            program.setInput(in);
            program.setSize(videoWidth, videoHeight);
            renderer.draw(program);
        } else {
            Logger.e(TAG, "mShaderProgram is null");
        }
    }
}
