// Stand-in for the Youku player core's GL frame renderer (com.youku.aliplayercore.media.gles; the
// core's GL renderer is not here): prepares and draws nothing.
package com.youku.aliplayercore.media.gles;

public class FrameRenderer extends GlProgram {
    public void prepare() {
    }

    public void draw(RenderPass renderPass) {
    }
}
