/*
 * Paints a drawable over a whole view, extended outward by the drawable's own padding. A stateful
 * drawable receives the view's current state and is always drawn. A plain drawable is drawn only
 * when the view is enabled and focused.
 */
package tv.fun.orange.common.graphics;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.util.StateSet;
import android.view.View;

public class StateDrawable {
    private static final int[] focusedStates = new int[] {
            android.R.attr.state_enabled,
            android.R.attr.state_focused};

    private final Drawable drawable;
    /**
     * Filled in the constructor and overwritten with the current child's padding when the drawable
     * is a container.
     */
    private final Rect padding;

    public StateDrawable(Drawable drawable) {
        this.drawable = drawable;
        this.padding = new Rect();
        this.drawable.getPadding(padding);
    }

    public StateDrawable(Resources resources, int resource) {

        this(resources.getDrawable(resource));
    }

    public void drawWithState(Canvas canvas, View view) {

        if (drawable.isStateful()) {
            drawable.setState(view.getDrawableState());
            drawInBounds(canvas, view);
        }

        else if (StateSet.stateSetMatches(focusedStates, view.getDrawableState())) {
            drawInBounds(canvas, view);
        }

    }

    /**
     * Negative offsets let the drawable spill past the view: padding 10 on a 200x100 view gives
     * bounds (-10, -10, 210, 110).
     */
    public void drawInBounds(Canvas canvas, View view) {

        Drawable target = drawable;

        if (drawable instanceof DrawableContainer) {
            target = ((DrawableContainer) drawable).getCurrent();
            if (target == null) return;
            target.getPadding(padding);
        }

        final int width = view.getWidth();
        final int height = view.getHeight();

        target.setBounds(
                -padding.left,
                -padding.top,
                width + padding.right,
                height + padding.bottom);

        target.draw(canvas);

    }
}
