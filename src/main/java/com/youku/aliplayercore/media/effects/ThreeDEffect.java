/*
 * Draws a frame flat through an orthographic projection, optionally splitting a stereo source into
 * two views. layout gives the source packing (1 left-right, 2 top-bottom), and dimension 2 draws
 * two views side by side; subclasses set both in createEffect after calling this version. All
 * instances share one RenderPass counted by sharedProgramUsers. init computes a viewport that
 * keeps the video's aspect ratio within the view, or within each half of it.
 */
package com.youku.aliplayercore.media.effects;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.youku.aliplayercore.media.gles.RenderPass;
import com.youku.aliplayercore.media.gles.VideoFrame;
import com.youku.aliplayercore.utils.Logger;

public class ThreeDEffect extends ShaderEffect {
    private static final String TAG = "Ap_Core_" + ThreeDEffect.class.getSimpleName();

    /**
     * One RenderPass shared by all instances; it is released when the last instance using it is deinitialized.
     */
    private static RenderPass sharedProgram = null;
    /**
     * Counts instances whose holdsSharedProgram is true; that flag lets each instance increment
     * the count at most once until its deinit.
     */
    private static int sharedProgramUsers = 0;
    private boolean holdsSharedProgram = false;

    // 1: left-right source, 2: top-bottom source
    protected int layout;
    // 2: draw two views side by side
    protected int dimension;
    /**
     * Viewport from calcViewport, computed once in init; updateViewport does not recompute it.
     */
    private int viewportX;
    private int viewportY;
    private int viewportWidth;
    private int viewportHeight;

    protected float[] viewMatrix = new float[16];
    protected float[] projectionMatrix = new float[16];

    public ThreeDEffect() {
        super("ThreeDEffect");
    }

    public ThreeDEffect(String name) {
        super(name);
    }

    /**
     * Creates the shared pass on first use and registers this instance as a user. It then resets
     * the view to look from z=1 at the origin with y up and clears layout and dimension, which
     * subclasses overwrite.
     */
    @Override
    protected RenderPass createEffect() {
        if (sharedProgram == null) {
            sharedProgram = new RenderPass();
        }
        if (!holdsSharedProgram) {
            holdsSharedProgram = true;
            sharedProgramUsers++;
        }
        Matrix.setLookAtM(viewMatrix, 0, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f, 0f);
        layout = 0;
        dimension = 0;

        return sharedProgram;
    }

    @Override
    public void apply(VideoFrame texture) {
        // 恢复默认的FBO
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        // 设置背景色的初始值
        GLES20.glClearColor(0, 0, 0, 0);

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        renderer.prepare();
        program.use();
        program.setInput(texture);

        if (dimension == 2) {
            if (layout == 1) {
                // The first draw covers x -1 to 0 in the left half of the screen; the second
                // covers x 0 to 1 with the viewport shifted right by half the view width. For
                // example, a 1920-wide view shifts the second viewport by 960.
                Matrix.orthoM(projectionMatrix, 0, -1.0f, 0.0f, -1.0f, 1.0f, 1.0f, 10f);
                getRenderer().setMatrices(viewMatrix, projectionMatrix);
                GLES20.glViewport(viewportX, viewportY, viewportWidth, viewportHeight);
                renderer.draw(program);

                Matrix.orthoM(projectionMatrix, 0, 0.0f, 1.0f, -1.0f, 1.0f, 1.0f, 10f);
                getRenderer().setMatrices(viewMatrix, projectionMatrix);
                GLES20.glViewport(viewportX + viewWidth/2, viewportY, viewportWidth, viewportHeight);
                renderer.draw(program);
            } else if (layout == 2) {
                // The top half (y 0 to 1) goes to the left view and the bottom half (y -1 to 0) to
                // the right view.
                Matrix.orthoM(projectionMatrix, 0, -1.0f, 1.0f, 0.0f, 1.0f, 1.0f, 10f);
                getRenderer().setMatrices(viewMatrix, projectionMatrix);
                GLES20.glViewport(viewportX, viewportY, viewportWidth, viewportHeight);
                renderer.draw(program);

                Matrix.orthoM(projectionMatrix, 0, -1.0f, 1.0f, -1.0f, 0.0f, 1.0f, 10f);
                getRenderer().setMatrices(viewMatrix, projectionMatrix);
                GLES20.glViewport(viewportX + viewWidth/2, viewportY, viewportWidth, viewportHeight);
                renderer.draw(program);
            } else {
                // Any other layout with two views draws the full source only in the left view.
                Matrix.orthoM(projectionMatrix, 0, -1.0f, 1.0f, -1.0f, 1.0f, 1.0f, 10f);
                GLES20.glViewport(viewportX, viewportY, viewportWidth, viewportHeight);
                getRenderer().setMatrices(viewMatrix, projectionMatrix);
                renderer.draw(program);
            }
        } else {
            // A single view uses the projection the subclass set in createEffect.
            GLES20.glViewport(viewportX, viewportY, viewportWidth, viewportHeight);
            getRenderer().setMatrices(viewMatrix, projectionMatrix);
            renderer.draw(program);
        }
    }

    /**
     * The base init calls createEffect first, so layout and dimension are set before the viewport,
     * which depends on dimension, is computed.
     */
    @Override
    public void init(int width, int height, int videoWidht, int videoHeight) {
        super.init(width, height, videoWidht, videoHeight);
        applyViewport();
    }

    @Override
    public void deinit() {
        // Releases the shared program only when no other instance still uses it.
        if (holdsSharedProgram) {
            holdsSharedProgram = false;
            sharedProgramUsers--;
            if (sharedProgramUsers == 0 && sharedProgram != null) {
                sharedProgram.release();
                sharedProgram = null;
            }
        }
        // program is the shared pass, so it is cleared to keep super.deinit from releasing it.
        program = null;
        renderer = null;
        super.deinit();
    }

    /**
     * Restores the same look-at that createEffect sets.
     */
    @Override
    public void enable() {

        // Set the view matrix
        Matrix.setLookAtM(viewMatrix, 0, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f, 0f);
    }

    /**
     * Fits the video into the target area (the full view, or half its width when dimension is 2),
     * keeping aspect ratio and comparing ratios by cross-multiplication. For example, a 960x1080
     * target with 1920x1080 video gives 1920·1080 > 960·1080, so width 960, height 960·1080/1920 =
     * 540 and y offset (1080-540)/2 = 270. Equal ratios keep the whole area.
     */
    private void calcViewport() {
        int width = viewWidth;
        if (dimension == 2) {
            width = viewWidth / 2;
        }
        int height = viewHeight;
        int videoWidth = this.videoWidth;
        int videoHeight = this.videoHeight;

        // Set the viewport x,y,width,height
        viewportX = 0;
        viewportY = 0;
        viewportWidth = width;
        viewportHeight = height;

        if (videoWidth * height < width * videoHeight) {
            viewportWidth = height * videoWidth / videoHeight;
            viewportHeight = height;
            viewportX = (width - viewportWidth) / 2;
            viewportY = 0;
        } else if (videoWidth * height > width * videoHeight) {
            viewportWidth = width;
            viewportHeight = width * videoHeight / videoWidth;
            viewportX = 0;
            viewportY = (height - viewportHeight) / 2;
        }
        Logger.e(TAG, "display mode:"+dimension+"calcViewport: x="+viewportX+", y="+viewportY+", width="+viewportWidth+", height="+viewportHeight);
    }

    private void applyViewport() {
        calcViewport();
        GLES20.glViewport(viewportX, viewportY, viewportWidth, viewportHeight);
    }


}
