package com.youku.aliplayercore.media.gles;

public class RenderPass {
    public void setSize(int i, int i2) {
    }

    public void release() {
    }

    public void use() {
    }

    public void setInput(VideoFrame videoFrame) {
    }
}
