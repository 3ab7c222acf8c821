package com.youku.aliplayercore.media.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

/**
 * GL surface the player core renders its video frames into. The video texture and the effect in
 * use are handed to the core's renderer; subclasses react to the texture being created.
 */
public class GLTextureView extends GLSurfaceView {
    protected int mEffectIndex = 0;
    protected int mEffectLr = 0;

    public GLTextureView(Context context) {
        super(context);
    }

    public GLTextureView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void onSurfaceTextureCreated(SurfaceTexture surface) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
    }

    public void applyEffect(int idx, int lr) {
        mEffectIndex = idx;
        mEffectLr = lr;
    }
}
