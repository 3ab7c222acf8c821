package com.youku.aliplayercore.media.gles;

public class SphereRenderer {
    public Object prepare() {
        return null;
    }
    public Object setRotation(float[] floats) {
        return null;
    }
    public Object setMatrices(float[] floats, float[] floats2) {
        return null;
    }
    public Object draw(VertexBuffer vertexBuffer) {
        return null;
    }
    public Object modelMatrix;
}
