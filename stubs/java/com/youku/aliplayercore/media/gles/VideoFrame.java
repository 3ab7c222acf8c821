// Stand-in for the Youku player core's decoded video frame (com.youku.aliplayercore.media.gles; the
// core's GL renderer is not here): no texture (id 0) and an identity transform.
package com.youku.aliplayercore.media.gles;

public class VideoFrame {
    public int getTextureId() {
        return 0;
    }

    private final float[] transformMatrix = new float[16];

    public VideoFrame() {
        android.opengl.Matrix.setIdentityM(transformMatrix, 0);
    }

    public float[] getTransformMatrix() {
        return transformMatrix;
    }
}
