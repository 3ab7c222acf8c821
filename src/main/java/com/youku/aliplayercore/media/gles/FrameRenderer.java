package com.youku.aliplayercore.media.gles;

public class FrameRenderer {
    public Object prepare() {
        return null;
    }
    public Object draw(RenderPass renderPass) {
        return null;
    }
}
