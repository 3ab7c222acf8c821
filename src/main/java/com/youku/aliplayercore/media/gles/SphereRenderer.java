package com.youku.aliplayercore.media.gles;

public class SphereRenderer {
    public void prepare() {
    }

    public void setRotation(float[] floats) {
    }

    public void setMatrices(float[] floats, float[] floats2) {
    }

    public void draw(VertexBuffer vertexBuffer) {
    }

    public float[] modelMatrix;
}
