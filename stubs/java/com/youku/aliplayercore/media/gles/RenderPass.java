// Stand-in for the Youku player core's GL render pass (com.youku.aliplayercore.media.gles; the core's
// GL renderer is not here): holds no GL program and draws nothing.
package com.youku.aliplayercore.media.gles;

public class RenderPass {
    public void setSize(int i, int i2) {
    }

    public void release() {
    }

    public void use() {
    }

    public void setInput(VideoFrame videoFrame) {
    }
}
