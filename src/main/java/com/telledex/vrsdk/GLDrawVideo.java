/*
 * Draws a video texture on a caller-supplied geometry, for one eye at a time. The constructor
 * registers the shader uniforms and, for a top-bottom sphere texture, sets each eye's half of the
 * frame. bindUniforms then uploads the texture's own transform, the eye's UV half, the debug mode,
 * and a full model-view-projection matrix built from the camera. release frees the texture, which
 * this drawable owns from the constructor on.
 */
package com.telledex.vrsdk;

import android.opengl.GLES20;
import android.opengl.Matrix;

public class GLDrawVideo extends GLDrawable {
    private static final String TAG = "GLDrawVideo";

    /**
     * These arrays belong to each instance and are written by the constructor, so only an
     * UPDOWN_SPHERE instance uses top-bottom halves.
     */
    private final float[] mUVScaleLR = {1.0f, 1.0f};

    /**
     * Both offsets start at zero, so unless the constructor changes them both eyes sample the
     * whole frame.
     */
    private final float[] mUVOffsetL = {0.0f, 0.0f};
    private final float[] mUVOffsetR = {0.0f, 0.0f};

    // Each uniform is also registered in mUniforms
    private GLUniform mVideo;  // binding video texture
    private GLUniform mTex;     // texture rotation matrix
    private GLUniform mWorld;
    private GLUniform mSTMartrix;
    private GLUniform mUVScale;
    private GLUniform mUVOffset;

    /**
     * These four uniforms are registered so that bindProgram can find their names, but
     * bindUniforms only updates mode.
     */
    private GLUniform mTexture_test;
    private GLUniform mView_Center;
    private GLUniform mView_Up;
    private GLUniform mMode;

    private Texture mTexture;

    public GLDrawVideo(GLGeometry geo, Texture texture) {
        super(geo);
        mTexture = texture;

        mVideo = new GLUniform("video", GLShader.eGLShaderType.INT);
        mTex = new GLUniform("tex", GLShader.eGLShaderType.MATRIX2);
        mWorld = new GLUniform("world", GLShader.eGLShaderType.MATRIX4);
        mSTMartrix = new GLUniform("ust_matrix", GLShader.eGLShaderType.MATRIX4);
        mUVScale = new GLUniform("uv_scale", GLShader.eGLShaderType.FLOAT2);
        mUVOffset = new GLUniform("uv_offset", GLShader.eGLShaderType.FLOAT2);

        mTexture_test = new GLUniform("texture", GLShader.eGLShaderType.INT);
        mView_Center = new GLUniform("viewcenter", GLShader.eGLShaderType.FLOAT4);
        mView_Up = new GLUniform("upcenter", GLShader.eGLShaderType.FLOAT4);
        mMode = new GLUniform("mode", GLShader.eGLShaderType.INT);

        mUniforms.put("video", mVideo);
        mUniforms.put("tex", mTex);
        mUniforms.put("world", mWorld);
        mUniforms.put("uv_scale", mUVScale);
        mUniforms.put("uv_offset", mUVOffset);

        mUniforms.put("ust_matrix", mSTMartrix);

        mUniforms.put("texture", mTexture_test);
        mUniforms.put("viewcenter", mView_Center);
        mUniforms.put("upcenter", mView_Up);
        mUniforms.put("mode", mMode);

        if (mTexture.getTextureType() == Texture.eTextureType.UPDOWN_SPHERE) {
            // A top-bottom frame gives each eye half the height: the left eye samples v 0 to 0.5
            // and the right eye v 0.5 to 1.
            mUVScaleLR[0] = 1.0f;
            mUVScaleLR[1] = 0.5f;
            mUVOffsetL[1] = 0.0f;
            mUVOffsetR[1] = 0.5f;
        }
    }


    @Override
    protected void bindUniforms(GLCamera camera) {
        // Fresh arrays on each call keep this drawable free of shared scratch state between draws.
        float[] v = new float[16]; // view * model
        float[] tmp = new float[16];
        float[] M =new float[16];   // MVP matrix

        // The texture's current transform is read on every draw, so each frame's value reaches the
        // shader.
        float[] matrix = mTexture.getMatrix();

        mSTMartrix.update(matrix); // surface texture to video texture

        if (camera.getActive() == GLCamera.eCameraType.LEFT) {
            mUVScale.update(mUVScaleLR);
            mUVOffset.update(mUVOffsetL);
        } else if (camera.getActive() == GLCamera.eCameraType.RIGHT) {
            mUVScale.update(mUVScaleLR);
            mUVOffset.update(mUVOffsetR);
        } else {
            mUVScale.update(mUVScaleLR);
        }

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        mTexture.bind();

        // multiplyMM computes left times right, so tmp = eyeView x view, v = tmp x model, and M =
        // projection x v; the order matters because matrix products do not commute.
        Matrix.multiplyMM(tmp, 0, camera.getEyeView(), 0, camera.getViewMatrix(), 0);
        Matrix.multiplyMM(v, 0, tmp, 0, mGeometry.getMatrix(), 0);
        Matrix.multiplyMM(M,0,camera.getProjMatrix(),0,v,0);
        // Here world receives the full MVP matrix, while GLDrawEnvironment passes only the
        // geometry matrix.
        mWorld.update(M);
        mMode.update(camera.getmDebugMode());
    }

    @Override
    public void release() {
        mTexture.release();
    }

}
