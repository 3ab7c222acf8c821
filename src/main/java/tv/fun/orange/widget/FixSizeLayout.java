/*
 * Holds at most one child. When that child declares positive pixel width and height, both the
 * layout and the child are sized exactly to those values, whatever the parent offers; more than
 * one child throws during measure.
 */
package tv.fun.orange.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class FixSizeLayout extends ViewGroup {

    public FixSizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int childCount = getChildCount();
        if (childCount > 1) {
            throw new IllegalStateException("FixSizeLayout can has only one child!");
        }
        boolean handled = false;
        if (childCount == 1) {
            View child = getChildAt(0);
            if (child != null && child.getVisibility() != View.GONE) {
                ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
                // MATCH_PARENT and WRAP_CONTENT are negative, so they fall through to the parent's
                // specs below, and the child is not measured. Example: params of 400 by 300 give a
                // 400 by 300 layout.
                if (layoutParams.width > 0 && layoutParams.height > 0) {
                    handled = true;
                    int widthSpec = MeasureSpec.makeMeasureSpec(layoutParams.width, MeasureSpec.EXACTLY);
                    int heightSpec = MeasureSpec.makeMeasureSpec(layoutParams.height, MeasureSpec.EXACTLY);
                    setMeasuredDimension(widthSpec, heightSpec);
                    child.measure(widthSpec, heightSpec);
                }
            }
        }
        if (!handled) {
            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 1) {
            View child = getChildAt(0);
            // The child is placed at the top-left at its measured size.
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }
    }
}
