/*
 * Base for effects that draw a frame through one RenderPass and a FrameRenderer. init stores the
 * sizes, gets the subclass's pass from createEffect, sizes it to the view and prepares the
 * renderer. deinit releases the pass and drops both references.
 */
package com.youku.aliplayercore.media.effects;

import com.youku.aliplayercore.media.gles.FrameRenderer;
import com.youku.aliplayercore.media.gles.GlProgram;
import com.youku.aliplayercore.media.gles.RenderPass;
import com.youku.aliplayercore.media.gles.VideoFrame;

public abstract class ShaderEffect extends VideoEffect {

    protected FrameRenderer renderer;
    protected RenderPass program;

    protected int viewWidth;
    protected int viewHeight;
    protected int videoWidth;
    protected int videoHeight;

    protected ShaderEffect(String name) {
        super(name);
    }

    /**
     * Called once per init; deinit releases the returned pass unless a subclass clears program
     * first.
     */
    protected abstract RenderPass createEffect();

    @Override
    public void init(int width, int height, int videoWidth, int videoHeight) {

        viewWidth = width;
        viewHeight = height;

        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;

        getParameters().clear();
        program = createEffect();
        program.setSize(width, height);
        renderer = new FrameRenderer();
        renderer.prepare();
        setInitialized(true);
    }

    @Override
    public void deinit() {
        if (program != null) {
            program.release();
            program = null;
        }

        renderer = null;

        setInitialized(false);
    }

    public GlProgram getRenderer() {
        return renderer;
    }

    /**
     * Draws nothing; subclasses override it.
     */
    @Override
    public void apply(VideoFrame in) {

    }

    /**
     * Only stores the new size for subclasses to read on their next draw.
     */
    @Override
    public void updateViewport(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }
}
