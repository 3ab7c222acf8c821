/*
 * Wraps one GL 2D texture that is created lazily on first bind, either from a decoded image file
 * or as empty storage of a given size and format, which bindFrameBuffer attaches to a framebuffer.
 * Wrap and filter settings are stored and applied only inside create(), so changing them after
 * creation has no effect until the texture is released and created again.
 */
package com.telledex.vrsdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

public class GLTexture extends GLObject {
    private static final String TAG = "GLTexture";

    private int mWidth = -1;
    private int mHeight = -1;
    private String mPath = null;
    private int mSWrap = GLES20.GL_REPEAT;
    private int mTWrap = GLES20.GL_REPEAT;
    /**
     * create() builds no mipmaps, so a mipmap minification filter would leave the texture
     * incomplete.
     */
    private int mMinFilter = GLES20.GL_LINEAR;
    private int mMagFilter = GLES20.GL_LINEAR;
    /**
     * Holds the GL texture name, meaningful only while isCreated() is true.
     */
    private int[] mHandle = new int[1];
    private int mFmt;

    public GLTexture(int width, int height, int fmt) {
        mWidth = width;
        mHeight = height;
        mFmt = fmt;
    }

    public GLTexture(String path) {
        mPath = path;
    }

    public void setWrapMode(int s_wrap, int t_wrap) {
        mSWrap = s_wrap;
        mTWrap = t_wrap;
    }

    public void setFilter(int min_filter, int max_filter) {
        mMinFilter = min_filter;
        mMagFilter = max_filter;
    }

    private void create() {
        GLError.check(TAG, "null");
        GLES20.glGenTextures(1, mHandle, 0);
        GLError.check(TAG, "glGenTextures");
        Log.i(TAG, "gentextures " + mHandle[0]);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mHandle[0]);
        GLError.check(TAG, "glBindTexture");

        if (mPath != null) {
            // decodeFile returns null when the path can't be decoded, and the upload is then
            // skipped.
            Bitmap bmp = BitmapFactory.decodeFile(mPath);
            if (bmp != null)
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmp, 0);
            else
                Log.e(TAG, "cannot decode " + mPath);
        } else {
            // Null data allocates width × height storage in mFmt with undefined contents, as a
            // render target needs.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, this.mFmt, this.mWidth, this.mHeight, 0, this.mFmt, GLES20.GL_UNSIGNED_BYTE, null);
        }
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, mSWrap);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, mTWrap);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, mMinFilter);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, mMagFilter);

        setCreated();
    }

    public void release() {
        if (isCreated()) {
            // The name is deleted only if GL still reports it as a texture, and the created flag
            // is reset either way.
            if (GLES20.glIsTexture(mHandle[0]))
                GLES20.glDeleteTextures(1, mHandle, 0);
            resetCreated();
            removeObject();
        }
    }

    public void bind() {
        // create() binds the new texture itself, so only an existing texture needs the explicit
        // bind.
        if (!isCreated()) {
            create();
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mHandle[0]);
        }
    }

    public void bindFrameBuffer(int attachment) {
        if (!isCreated()) {
            create();
        }
        // Attaches mip level 0 to whichever framebuffer is currently bound, so the caller binds
        // that framebuffer first.
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, attachment, GLES20.GL_TEXTURE_2D, mHandle[0], 0);
    }

    /**
     * Passes the active texture unit, which the caller activated before bind(), as an int. The
     * uniform must be declared with the INT type or update throws.
     */
    public void updateUniform(GLUniform mDiffuse) {
        int[] unit = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_ACTIVE_TEXTURE, unit, 0);
        // GL_ACTIVE_TEXTURE reports an enum such as GL_TEXTURE0 + 2; subtracting GL_TEXTURE0 gives
        // the unit number 2 that a sampler uniform expects.
        mDiffuse.update(unit[0] - GLES20.GL_TEXTURE0);
    }
}
