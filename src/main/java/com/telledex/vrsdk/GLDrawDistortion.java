/*
 * Draws a full-screen plane textured with an already-rendered stereo image, passing the distortion
 * shader a factor, a UV scale and offset, and a per-eye center. bindUniforms runs before each draw
 * of the plane and chooses the center by the camera's active eye. The factor comes from setFactor
 * and is held by reference, so later edits to that array reach the next draw. The texture belongs
 * to the caller and is bound on unit 0 with repeat wrapping.
 */
package com.telledex.vrsdk;

import android.opengl.GLES20;

/*
 * Stereo distortion correction
 *   Draws a square with the distortion corrected texture
 */
public class GLDrawDistortion extends GLDrawable {
    private static final String TAG = "GLDrawDistortion";

    /**
     * Scale 1 and offset 0 for both eyes mean the whole texture is sampled unchanged for each eye.
     */
    private static final float[] mUVScaleLR = {1.0f, 1.0f};
    private final static float[] mUVOffsetL = {0.0f, 0.0f};
    private final static float[] mUVOffsetR = {0.0f, 0.0f};
    /**
     * The centers 0.25 and 0.75 are the midpoints of the left and right halves of the 0 to 1
     * horizontal range, at half height.
     */
    private final static float[] mCenterL = {0.25f, 0.5f};
    private final static float[] mCenterR = {0.75f, 0.5f};

    // Each uniform is also registered in mUniforms
    private GLUniform mTex2d;
    private GLUniform mFactor;
    private GLUniform mUVScale;
    private GLUniform mUVOffset;
    private GLUniform mCenter;

    /**
     * Stays null until setFactor is called, and that null is what the first draw passes on.
     */
    private float[] mFactorSet = null;
    private float mOffsetSet = 0;

    private GLTexture mTexture;

    public GLDrawDistortion(GLTexture tex) {
        super(new GLPlane());
        mTexture = tex;

        mTex2d = new GLUniform("tex2d", GLShader.eGLShaderType.INT);
        mFactor = new GLUniform("factor", GLShader.eGLShaderType.FLOAT2);
        mUVScale = new GLUniform("uv_scale", GLShader.eGLShaderType.FLOAT2);
        mUVOffset = new GLUniform("uv_offset", GLShader.eGLShaderType.FLOAT2);
        mCenter = new GLUniform("center", GLShader.eGLShaderType.FLOAT2);

        mUniforms.put("tex2d", mTex2d);
        mUniforms.put("factor", mFactor);
        mUniforms.put("uv_scale", mUVScale);
        mUniforms.put("uv_offset", mUVOffset);
        mUniforms.put("center", mCenter);
    }

    public void setFactor(float[] factor) {
        mFactorSet = factor;
    }

    @Override
    protected void bindUniforms(GLCamera camera) {
        // Factor and scale are eye-independent, so they are set before the eye test.
        mFactor.update(mFactorSet);
        mUVScale.update(mUVScaleLR);

        // Any camera other than LEFT, including one with no eye, gets the right-eye center.
        if (camera.getActive() == GLCamera.eCameraType.LEFT) {
            mUVOffset.update(mUVOffsetL);
            mCenter.update(mCenterL);
        } else {
            mUVOffset.update(mUVOffsetR);
            mCenter.update(mCenterR);
        }

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

        // Wrap mode is reapplied on every draw, before the bind, so it holds even if the texture
        // was set up elsewhere with other parameters.
        mTexture.setWrapMode(GLES20.GL_REPEAT, GLES20.GL_REPEAT);
        mTexture.bind();

        // Throws if any GL call since the last error check failed, not only the bind.
        GLError.check(TAG, "glBindTexture");
    }


}
