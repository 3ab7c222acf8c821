package com.youku.aliplayercore.media.gles;

public class VideoFrame {
    public String getTextureId() {
        return null;
    }
    public Object getTransformMatrix() {
        return null;
    }
}
