/*
 * Draws a focus frame around a view only while that view has focus. The drawable's padding is read
 * once in the constructor and sets how far the frame reaches past each edge of the view.
 */
package com.obrilor.sdk.internal.ui.widget;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Draws a focus frame around a focused view; the drawable's padding is how far the frame reaches
 * outside the view.
 */
public class FocusIndicator {
    private final Drawable drawable;
    /**
     * Filled once at construction; later changes to the drawable's padding are not picked up.
     */
    private final Rect padding = new Rect();

    public FocusIndicator(Resources resources, int resId) {
        this(resources.getDrawable(resId));
    }

    public FocusIndicator(Drawable drawable) {
        this.drawable = drawable;
        if (drawable != null) {
            drawable.getPadding(padding);
        }
    }

    public Rect getPadding() {
        // Returns a copy, so callers cannot alter the stored padding.
        return new Rect(padding);
    }

    public void drawIndicator(Canvas canvas, View view) {
        if (drawable != null && view.isFocused()) {
            // Bounds are relative to the view's own origin, e.g. padding 10 on all sides and a
            // 200x100 view give (-10, -10, 210, 110), so the canvas must be in the view's
            // coordinates.
            drawable.setBounds(-padding.left, -padding.top, view.getWidth() + padding.right,
                    view.getHeight() + padding.bottom);
            drawable.draw(canvas);
        }
    }
}
