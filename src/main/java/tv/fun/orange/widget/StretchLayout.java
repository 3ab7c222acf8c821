/*
 * Linear layout that grows its own layout width from a minimum to a maximum when it gains focus
 * and shrinks back when it loses it, through two 200 ms int animators that report each value to
 * onAnimationUpdate; the first child's left margin can be interpolated alongside. It also draws a
 * focus-state drawable over its children, can withhold its focusables for chosen directions, and
 * tells an optional listener when a focus search moves away. With animation disabled in the
 * attributes no animators exist and focus changes leave the width alone.
 */
package tv.fun.orange.widget;

import tv.fun.orange.commonres.widget.TvFocusListener;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import tv.fun.orange.R;
import tv.fun.orange.common.graphics.StateDrawable;

/**
 *
 * 获得焦点时会伸缩
 *
 */
public class StretchLayout extends LinearLayout implements ValueAnimator.AnimatorUpdateListener {
    private int minWidth, maxWidth;
    private int minLeftMargin, maxLeftMargin;
    private boolean animationDisabled;

    private int[] blockedDirections;
    private StateDrawable focusDrawable;

    private TvFocusListener.OnFocusLostListener focusLostListener;

    private ValueAnimator growAnimator = null;
    private ValueAnimator shrinkAnimator = null;

    public StretchLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.StretchLayout);

        // Indices follow the attribute order of R.styleable.StretchLayout; widths default to 10px
        // and margins to 0, which turns margin interpolation off.
        minWidth = ta.getDimensionPixelSize(1, 10);
        maxWidth = ta.getDimensionPixelSize(0, 10);
        minLeftMargin = ta.getDimensionPixelSize(5, 0);
        maxLeftMargin = ta.getDimensionPixelSize(4, 0);
        animationDisabled = ta.getBoolean(3, false);

        Drawable cs = ta.getDrawable(2);
        if (cs != null) {
            focusDrawable = new StateDrawable(cs);
        } else {
            focusDrawable = null;
        }

        ta.recycle();

        if (!animationDisabled) {
            growAnimator = ValueAnimator.ofInt(minWidth, maxWidth).setDuration(200);
            growAnimator.addUpdateListener(this);
            shrinkAnimator = ValueAnimator.ofInt(maxWidth, minWidth).setDuration(200);
            shrinkAnimator.addUpdateListener(this);
        }
    }

    public StretchLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setOnFocusLostListener(TvFocusListener.OnFocusLostListener listener) {
        this.focusLostListener = listener;
    }

    /**
     * The array is kept as passed; null or empty blocks nothing.
     */
    public void setBlockFocusInDirection(int... directions) {
        this.blockedDirections = directions;
    }

    private boolean isDirectionBlocked(int direction, int[] blockedDirections) {
        if (blockedDirections != null) {
            for (int blocked : blockedDirections) {
                if (direction == blocked) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // A blocked direction adds neither this layout nor any child, so a focus search in that
        // direction cannot land inside it.
        if (!isDirectionBlocked(direction, blockedDirections)) {
            super.addFocusables(views, direction, focusableMode);
        }
    }

    @Override
    public View focusSearch(int direction) {
        View view = super.focusSearch(direction);
        // Fires for any result other than this layout itself, including one of its own children.
        if (view != null && view != this && focusLostListener != null) {
            focusLostListener.onFocusLost(direction);
        }
        return view;
    }

    @Override
    public void setAlpha(float alpha) {
        // Only the first child is faded; this layout's own alpha is left unchanged, so the focus
        // drawable keeps its opacity.
        View content = getChildAt(0);
        if (content != null) {
            content.setAlpha(alpha);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (focusDrawable != null) {
            // Drawn after the children so it appears on top of them.
            focusDrawable.drawWithState(canvas, this);
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        if (!animationDisabled) {
            if (gainFocus) {
                // The opposite animator is cancelled first so two animators never write the width
                // at once.
                shrinkAnimator.cancel();
                growAnimator.start();
            } else {
                growAnimator.cancel();
                shrinkAnimator.start();
            }
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Integer value = (Integer)animation.getAnimatedValue();
        if (value != null) {
            // The width goes straight into the layout params; requestLayout below applies it.
            getLayoutParams().width = value;

            if (minLeftMargin > 0 && maxLeftMargin > 0) {
                View child = getChildAt(0);
                if (child != null) {
                    MarginLayoutParams mlp = (MarginLayoutParams)child.getLayoutParams();
                    if (value == maxWidth) {
                        mlp.leftMargin = maxLeftMargin;
                    } else if (value == minWidth) {
                        mlp.leftMargin = minLeftMargin;
                    } else {
                        // Example: widths 100 to 200, margins 10 to 30 and value 150 give 50 * 20
                        // / 100 + 10 = 20, truncated by integer division; equal min and max widths
                        // never reach this branch, because the value then matches the first one.
                        int margin = maxLeftMargin - minLeftMargin;
                        mlp.leftMargin = (value - minWidth) * margin / (maxWidth - minWidth) + minLeftMargin;
                    }
                }
            }

            requestLayout();
        }
    }
}
