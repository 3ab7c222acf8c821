// Stand-in for the Youku player core's GL program (com.youku.aliplayercore.media.gles; the core's GL
// renderer is not here): takes the matrices and draws nothing.
package com.youku.aliplayercore.media.gles;

public class GlProgram {
    public void setMatrices(float[] floats, float[] floats2) {
    }
}
