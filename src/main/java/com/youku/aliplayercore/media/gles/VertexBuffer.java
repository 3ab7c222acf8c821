package com.youku.aliplayercore.media.gles;

public class VertexBuffer {
    public void release() {
    }

    public void bind() {
    }
}
