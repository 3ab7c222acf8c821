/*
 * Base for one rendering step: draw optionally binds the pass's framebuffer, then runs the
 * subclass's drawInternal with the camera. A name can be set for identification.
 */
package com.telledex.vrsdk;

public abstract class GLPass {
    GLPass() {

    }

    private GLFramebuffer mFramebuffer = null;
    private String name = "uname_GLPass";

    public void setName(String pname) {
        name = pname;
    }

    public String name() {
        return name;
    }

    public void setFrameBuffer(GLFramebuffer framebuffer) {
        mFramebuffer = framebuffer;
    }


    public abstract void drawInternal(GLCamera camera);

    public void draw(GLCamera camera) {
        // With no framebuffer set, whichever framebuffer is already bound stays bound for this
        // pass.
        if (mFramebuffer != null) {
            mFramebuffer.bind();
        }
        drawInternal(camera);
    }
}
