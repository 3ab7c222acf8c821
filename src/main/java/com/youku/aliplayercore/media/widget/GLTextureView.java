package com.youku.aliplayercore.media.widget;

import android.util.AttributeSet;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

public class GLTextureView {
    public GLTextureView() {
    }

    public GLTextureView(Context context, AttributeSet attributeSet) {
    }

    public void onSurfaceTextureCreated(SurfaceTexture surface) {
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    public void applyEffect(int idx, int lr) {
    }
}
