/*
 * Wraps a render target: with a texture it draws into an offscreen framebuffer attached to that
 * texture, and without one it draws to the default framebuffer. The GL handle is made lazily on
 * the first bind. Through GLObject's created flag it is remade after GLObjectManager.invalidate.
 */
package com.telledex.vrsdk;

import android.opengl.GLES20;

public class GLFramebuffer extends GLObject {
    private static final String TAG = "GLFramebuffer";
    /**
     * Stays null for the no-texture constructor, so every use of it sits behind a texture check.
     */
    private int mHandle[] = null;
    private GLTexture mTexture = null;

    public GLFramebuffer() {

    }

    public GLFramebuffer(GLTexture tex) {
        mHandle = new int[1];
        mTexture = tex;
    }

    public void release() {
        if (isCreated() == true) {
            // glIsFramebuffer guards against deleting a handle that is no longer a framebuffer,
            // such as one lost with its context.
            if (mTexture != null && GLES20.glIsFramebuffer(mHandle[0])) {
                GLES20.glDeleteFramebuffers(1, mHandle, 0);
            }
            resetCreated();
            removeObject();
        }
    }

    private void create() {
        if (mTexture != null) {
            GLES20.glGenFramebuffers(1, mHandle, 0);
        }

        setCreated();
    }

    public void bind() {
        if (isCreated() == false) {
            create();
        }

        if (mTexture == null) {
            // no texture: render to the default framebuffer
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        } else {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mHandle[0]);
            // The texture is attached to color attachment 0 on every bind, after the framebuffer
            // is bound.
            mTexture.bindFrameBuffer(GLES20.GL_COLOR_ATTACHMENT0);
        }
    }
}
