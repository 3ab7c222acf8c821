/*
 * Animates its own layout width between minWidth and maxWidth as it gains or loses focus. The same
 * animation steps the first child's left margin in proportion. An optional focus drawable is
 * painted over the children. Focus entry can be refused for chosen directions, and a listener
 * hears when a focus search moves away from this layout.
 */
package tv.fun.orange.commonres.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

import tv.fun.orange.common.graphics.StateDrawable;
import tv.fun.orange.commonres.R;

public class StretchLayout extends LinearLayout implements ValueAnimator.AnimatorUpdateListener {

    /**
     * Animation length in milliseconds.
     */
    private static final int DURATION = 200;
    private ValueAnimator mZoomIn = null;
    private ValueAnimator mZoomOut = null;
    private StateDrawable mFocusDrawable;

    private int minWidth;
    private int maxWidth;
    private int minLeftMargin;
    private int maxLeftMargin;

    private boolean forbidStretch;

    public StretchLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StretchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StretchLayout);
        // Both widths default to 10 px, so without attributes the animation runs from 10 to 10.
        minWidth = typedArray.getDimensionPixelSize(R.styleable.StretchLayout_android_minWidth, 10);
        maxWidth = typedArray.getDimensionPixelSize(R.styleable.StretchLayout_android_maxWidth, 10);
        minLeftMargin = typedArray.getDimensionPixelSize(R.styleable.StretchLayout_minLeftMargin, 0);
        maxLeftMargin = typedArray.getDimensionPixelSize(R.styleable.StretchLayout_maxLeftMargin, 0);
        forbidStretch = typedArray.getBoolean(R.styleable.StretchLayout_forbidStretch, false);
        final Drawable focusDrawable = typedArray.getDrawable(R.styleable.StretchLayout_focusDrawable);
        if (focusDrawable != null) {
            mFocusDrawable = new StateDrawable(focusDrawable);
        } else {
            mFocusDrawable = null;
        }
        typedArray.recycle();
        // With forbidStretch the animators stay null; onFocusChanged checks the same flag before
        // touching them.
        if (!forbidStretch) {
            mZoomIn = ValueAnimator.ofInt(minWidth, maxWidth).setDuration(DURATION);
            mZoomIn.addUpdateListener(this);
            mZoomOut = ValueAnimator.ofInt(maxWidth, minWidth).setDuration(DURATION);
            mZoomOut.addUpdateListener(this);
        }
    }

    private TvFocusListener.OnFocusLostListener mOnFocusLostListener;

    public void setOnFocusLostListener(TvFocusListener.OnFocusLostListener listener) {
        this.mOnFocusLostListener = listener;
    }

    /**
     * Focus directions for which this layout offers no focusables; null blocks nothing.
     */
    private int[] mBlockFocusInDirection;

    public void setBlockFocusInDirection(int... directions) {
        this.mBlockFocusInDirection = directions;
    }

    private boolean containsDirection(int direction, int[] target) {
        boolean result = false;
        if (target != null) {
            for (int i : target) {
                if (direction == i) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // For a blocked direction neither this layout nor any descendant is added, so a focus
        // search in that direction cannot enter it.
        if (!containsDirection(direction, mBlockFocusInDirection)) {
            super.addFocusables(views, direction, focusableMode);
        }
    }

    @Override
    public View focusSearch(int direction) {
        View view = super.focusSearch(direction);
        // Fires for any found view other than this layout itself, including views inside it.
        if (view != null && view != this && mOnFocusLostListener != null) {
            mOnFocusLostListener.onFocusLost(direction);
        }
        return view;
    }

    @Override
    public void setAlpha(float alpha) {
        // Alpha goes only to the first child; this layout's own alpha and the focus drawable it
        // paints are left unchanged.
        View child = getChildAt(0);
        if (child!=null){
            child.setAlpha(alpha);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (mFocusDrawable != null) {
            // Drawn after the children, so the focus drawable sits on top of them.
            mFocusDrawable.drawWithState(canvas, this);
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (!forbidStretch) {
            if (gainFocus) {
                // The opposite animator is cancelled first. Each animator begins from its fixed
                // start value, not the current width, so losing focus mid-zoom jumps to maxWidth
                // before shrinking.
                mZoomOut.cancel();
                mZoomIn.start();
            } else {
                mZoomIn.cancel();
                mZoomOut.start();
            }
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Integer value = (Integer) animation.getAnimatedValue();
        if (value != null) {
            ViewGroup.LayoutParams params = getLayoutParams();
            // The layout params are changed in place, and the requestLayout call below applies the
            // new width.
            params.width = value;
            //联动child 中的leftmargin
            if (minLeftMargin > 0 && maxLeftMargin > 0) {
                View child = getChildAt(0);
                if (null != child) {
                    // The first child's params are cast to MarginLayoutParams, so that child needs
                    // margin-capable params.
                    ViewGroup.MarginLayoutParams parentParams = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
                    int newMarginLeft = 0;
                    // The end values are matched exactly, which also avoids dividing by zero when
                    // minWidth equals maxWidth.
                    if (value == maxWidth) {
                        newMarginLeft = maxLeftMargin;
                    } else if (value == minWidth) {
                        newMarginLeft = minLeftMargin;
                    } else {
                        // Linear interpolation with integer division; e.g. widths 100..200,
                        // margins 10..30, value 150 gives delta 20*50/100 = 10 and a margin of 20.
                        int diffWidth = maxWidth - minWidth;
                        int diffMarginLeft = maxLeftMargin - minLeftMargin;
                        int delta = diffMarginLeft * (value - minWidth) / diffWidth;
                        newMarginLeft = minLeftMargin + delta;
                    }
                    parentParams.leftMargin = newMarginLeft;
                }
            }
            requestLayout();
        }
    }
}
