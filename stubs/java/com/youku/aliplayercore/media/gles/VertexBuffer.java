// Stand-in for the Youku player core's GL vertex buffer (com.youku.aliplayercore.media.gles; the core's
// GL renderer is not here): holds no GL buffer.
package com.youku.aliplayercore.media.gles;

public class VertexBuffer {
    public void release() {
    }

    public void bind() {
    }
}
