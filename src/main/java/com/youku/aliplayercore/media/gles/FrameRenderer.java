package com.youku.aliplayercore.media.gles;

public class FrameRenderer {
    public void prepare() {
    }

    public void draw(RenderPass renderPass) {
    }
}
