// Stand-in for the Youku player core's sphere renderer (com.youku.aliplayercore.media.gles; the core's
// GL renderer is not here): keeps the model matrix the panorama effect writes and draws nothing.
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
