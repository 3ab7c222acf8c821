package com.youku.aliplayercore.media.gles;

public class GlProgram {
    public void setMatrices(float[] floats, float[] floats2) {
    }
}
