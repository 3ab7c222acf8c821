package com.youku.aliplayercore.media.gles;

public class FrameRenderer extends GlProgram {
    public void prepare() {
    }

    public void draw(RenderPass renderPass) {
    }
}
