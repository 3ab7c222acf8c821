package com.youku.aliplayercore.media.widget;
import android.util.AttributeSet;
import android.content.Context;

public class GLTextureView {
    public GLTextureView() {
    }

    public GLTextureView(Context context, AttributeSet attributeSet) {
    }
}
