/*
 * Draws a plane one unit along z, textured with a stereo environment image that holds both eyes'
 * views in one texture. setFormat picks a side-by-side or top-bottom layout, and bindUniforms then
 * picks the half for the camera's active eye through uv_scale and uv_offset. setTexMatrix supplies
 * a 2x2 matrix that the vertex shader applies to the coordinates after the half is chosen. The
 * texture is created from the constructor's pattern and bound on texture unit 0.
 */
package com.telledex.vrsdk;

import android.opengl.GLES20;

public class GLDrawEnvironment extends GLDrawable {
    private static final String TAG = "GLDrawEnvironment";

    /**
     * Side-by-side: each eye takes half the width, so the left eye samples u from 0 to 0.5 and the
     * right eye from 0.5 to 1.
     */
    private static final float[] mUVScaleLR = {0.5f, 1.0f};
    private static final float[] mUVOffsetL = {0.0f, 0.0f};
    private static final float[] mUVOffsetR = {0.5f, 0.0f};

    /**
     * Top-bottom: each eye takes half the height, with the first eye at v 0 to 0.5 and the other
     * at 0.5 to 1.
     */
    private static final float[] mUVScaleUD = {1.0f, 0.5f};
    private static final float[] mUVOffsetU = {0.0f, 0.0f};
    private static final float[] mUVOffsetD = {0.0f, 0.5f};

    public enum eEnvFormat {UPDOWN, LEFTRIGHT}

    // Each uniform is also registered in mUniforms
    private GLUniform mTex2d;  // bind texture
    private GLUniform mTex;  // texture rotation matrix
    private GLUniform mWorld;
    private GLUniform mUVScale;
    private GLUniform mUVOffset;

    private float[] mMatrix = null;
    /**
     * Null until setFormat is called, and null takes the top-bottom branch.
     */
    private eEnvFormat mFmt;

    private GLTexture mTexture;

    public GLDrawEnvironment(String namepattern) {
        super(new GLPlane());
        // The move is applied to the geometry matrix that bindUniforms passes as the world
        // uniform.
        mGeometry.translate(0, 0, 1);
        mTexture = new GLTexture(namepattern);

        mTex2d = new GLUniform("tex2d", GLShader.eGLShaderType.INT);
        mTex = new GLUniform("tex", GLShader.eGLShaderType.MATRIX2);
        mWorld = new GLUniform("world", GLShader.eGLShaderType.MATRIX4);
        mUVScale = new GLUniform("uv_scale", GLShader.eGLShaderType.FLOAT2);
        mUVOffset = new GLUniform("uv_offset", GLShader.eGLShaderType.FLOAT2);

        mUniforms.put("tex2d", mTex2d);
        mUniforms.put("tex", mTex);
        mUniforms.put("world", mWorld);
        mUniforms.put("uv_scale", mUVScale);
        mUniforms.put("uv_offset", mUVOffset);

    }

    @Override
    protected void bindUniforms(GLCamera camera) {
        mWorld.update(mGeometry.getMatrix());
        // Held by reference and null until setTexMatrix is called.
        mTex.update(mMatrix);

        if (mFmt == eEnvFormat.LEFTRIGHT) {
            mUVScale.update(mUVScaleLR);
            // Every camera that is not LEFT gets the second half of either layout.
            if (camera.getActive() == GLCamera.eCameraType.LEFT) {
                mUVOffset.update(mUVOffsetL);
            } else {
                mUVOffset.update(mUVOffsetR);
            }
        } else {
            mUVScale.update(mUVScaleUD);
            if (camera.getActive() == GLCamera.eCameraType.LEFT) {
                mUVOffset.update(mUVOffsetU);
            } else {
                mUVOffset.update(mUVOffsetD);
            }
        }


        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        mTexture.bind();
        GLError.check(TAG, "glBindTexture");

        // Called after the bind so the sampler uniform is set while this texture is the active
        // one.
        mTexture.updateUniform(mTex2d);

    }

    public void setTexMatrix(float[] m) {
        mMatrix = m;
    }

    public void setFormat(eEnvFormat fmt) {
        mFmt = fmt;
    }
}
