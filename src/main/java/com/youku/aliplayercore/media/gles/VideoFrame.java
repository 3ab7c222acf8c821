package com.youku.aliplayercore.media.gles;

public class VideoFrame {
    public int getTextureId() {
        return 0;
    }

    public Object getTransformMatrix() {
        return null;
    }
}
