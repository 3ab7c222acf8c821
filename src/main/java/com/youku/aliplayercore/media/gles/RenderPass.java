package com.youku.aliplayercore.media.gles;

public class RenderPass {
    public Object setSize(int i, int i2) {
        return null;
    }
    public Object release() {
        return null;
    }
    public Object use() {
        return null;
    }
    public Object setInput(VideoFrame videoFrame) {
        return null;
    }
}
