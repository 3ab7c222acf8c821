package com.youku.aliplayercore.media.gles;

public class VertexBuffer {
    public Object release() {
        return null;
    }
    public Object bind() {
        return null;
    }
}
