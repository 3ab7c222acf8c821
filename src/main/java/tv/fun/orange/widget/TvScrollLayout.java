/*
 * A RelativeLayout that passes scroll start and end calls from its owner to one listener. When
 * visibility is controlled, hiding it only removes its background and the view stays VISIBLE to
 * the framework, while getVisibility reports the value that was last requested.
 */
package tv.fun.orange.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class TvScrollLayout extends RelativeLayout {
    public interface ScrollStateListener {
        void onScrollStart();

        void onScrollEnd();
    }

    private boolean visibilityControlled;
    /**
     * Last requested visibility, returned by getVisibility while controlled.
     */
    private int visibility = View.VISIBLE;
    private ScrollStateListener listener;
    private Drawable savedBackground;

    public TvScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollStateListener(ScrollStateListener listener) {
        this.listener = listener;
    }

    public void setVisibilityControlled(boolean controlled) {
        this.visibilityControlled = controlled;
    }

    public void notifyScrollEnd() {
        if (null != listener) {
            listener.onScrollEnd();
        }
    }

    public void notifyScrollStart() {
        if (null != listener) {
            listener.onScrollStart();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibilityControlled) {
            this.visibility = visibility;
            // Restores the background saved by an earlier hide.
            if (visibility == View.VISIBLE) {
                super.setVisibility(visibility);
                if (savedBackground != null) {
                    setBackgroundDrawable(savedBackground);
                    savedBackground = null;
                }
            } else {
                // keep the view laid out, only hide its background
                if (getBackground() != null) {
                    // A second hide finds no background and keeps the first saved one.
                    savedBackground = getBackground();
                    setBackgroundDrawable(null);
                }
            }
        } else {
            super.setVisibility(visibility);
        }
    }

    @Override
    public int getVisibility() {
        // Reports the requested value, which may differ from the real state.
        if (visibilityControlled) {
            return visibility;
        }
        return super.getVisibility();
    }
}
