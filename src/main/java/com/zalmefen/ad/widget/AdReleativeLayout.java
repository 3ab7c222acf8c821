package com.zalmefen.ad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root of the ad plugin layouts: a RelativeLayout that tells its listener when its size changes,
 * so the plugin can lay its ad out again.
 */
public class AdReleativeLayout extends RelativeLayout {

    public interface OnSizeChangeListener {
        void onSizeChanged(int width, int height);
    }

    private OnSizeChangeListener onSizeChangeListener;

    public AdReleativeLayout(Context context) {
        super(context);
    }

    public AdReleativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdReleativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnSizeChangeListener(OnSizeChangeListener listener) {
        onSizeChangeListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (onSizeChangeListener != null) {
            onSizeChangeListener.onSizeChanged(w, h);
        }
    }
}
