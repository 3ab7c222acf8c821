/*
 * Dims everything in this RelativeLayout except its focused view. setSupportSleepMode(true)
 * creates an opaque black drawable and an animator from 0 to 155; setSleepMode then starts the
 * animator, and each update in onAnimationUpdate sets the drawable's alpha and invalidates.
 * dispatchDraw paints the drawable over all children, then draws the focused view again on top,
 * with offsetRectToAncestor giving the canvas offset when focus sits deeper than a direct child.
 */
package tv.fun.orange.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

/**
 * 添加了睡眠模式，当进入睡眠模式时，除当前聚焦的View外，其他全部用黑色填充。
 */
public class ViewContainer extends RelativeLayout implements ValueAnimator.AnimatorUpdateListener {

    public ViewContainer(Context context) {
        this(context, null);
    }

    public ViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        if (sleepModeSupported) {
            shadeDrawable = new ColorDrawable(0xFF000000);
            fadeAnimator = ValueAnimator.ofFloat(0f, 155f);
            fadeAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        }
    }

    /**
     * Stays false until setSupportSleepMode(true), and setSleepMode returns early while it is
     * false, so shadeDrawable and fadeAnimator exist whenever sleeping is true.
     */
    private boolean sleepModeSupported = false;
    private boolean sleeping = false;
    /**
     * Reused on every draw to collect the offset of a nested focused view.
     */
    private Rect focusedBounds = new Rect();
    private ColorDrawable shadeDrawable;
    private ValueAnimator fadeAnimator;

    public void setSupportSleepMode(boolean supported) {

        // Checking shadeDrawable creates the drawable and animator only once, and passing false
        // changes nothing.
        if (supported && shadeDrawable == null) {
            sleepModeSupported = true;
            shadeDrawable = new ColorDrawable(0xFF000000);
            fadeAnimator = ValueAnimator.ofFloat(0f, 155f);
            fadeAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        }
    }

    public void setSleepMode(boolean sleeping) {
        if (!sleepModeSupported) {
            Log.w(ViewContainer.class.getSimpleName(), "this view container not support sleep mode!");
            return;
        }

        if (this.sleeping != sleeping) {
            this.sleeping = sleeping;

            // Stops any running fade, so each new entry into sleep restarts the alpha from 0.
            fadeAnimator.cancel();

            if (this.sleeping) {
                // The shade is sized and faded in only if focus is inside this container when
                // sleep begins.
                if (hasFocus() && getFocusedChild() != null) {
                    int leftMargin = 0;
                    int rightMargin = 0;
                    int topMargin = 0;
                    int bottomMargin = 0;

                    ViewGroup.LayoutParams lp = getLayoutParams();
                    if (lp instanceof MarginLayoutParams) {
                        leftMargin = ((MarginLayoutParams) lp).leftMargin;
                        rightMargin = ((MarginLayoutParams) lp).rightMargin;
                        topMargin = ((MarginLayoutParams) lp).topMargin;
                        bottomMargin = ((MarginLayoutParams) lp).bottomMargin;
                    }

                    // The bounds reach past the view by its layout margins: with width 1000, left
                    // margin 20 and right margin 30, the shade spans x = -20 to 1050.
                    shadeDrawable.setBounds(-leftMargin, -topMargin, getWidth() + leftMargin + rightMargin, getHeight() + topMargin + bottomMargin);

                    fadeAnimator.addUpdateListener(this);
                    fadeAnimator.setDuration(2500).start();
                }
            } else {
                invalidate();
            }

            Log.d("ViewContainer","setSleepMode:" + this.sleeping);
        }
    }

    /**
     * The animated value becomes the shade alpha, eased from 0 to 155 over the 2500 ms set in
     * setSleepMode.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (Float) animation.getAnimatedValue();

        if (shadeDrawable != null) {
            shadeDrawable.setAlpha((int) value);

            invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (sleeping && hasFocus() && getFocusedChild() != null) {

            // Children are drawn first, then the shade, then the focused child again so it shows
            // above the shade.
            shadeDrawable.draw(canvas);
            View focused = getFocusedChild();
            if (focused.isFocused()) {
                drawChild(canvas, getFocusedChild(), 0);
            } else {
                // When focus lies deeper than a direct child, only that descendant is redrawn, on
                // a canvas moved by its ancestors' offsets.
                View target = focused.findFocus();
                if (target != null) {
                    canvas.save();
                    focusedBounds.set(0, 0, 0, 0);
                    offsetRectToAncestor(target, focusedBounds);
                    canvas.translate(focusedBounds.left, focusedBounds.top);
                    drawChild(canvas, target, 0);
                    canvas.restore();
                }
            }
        }
    }

    /**
     * Sums each ancestor's left and top minus its scroll, from the child's parent up to but not
     * including this view. A direct child at left 100 that is scrolled by 40 gives 60, and
     * drawChild then adds the target's own left.
     */
    private void offsetRectToAncestor(View child, Rect rect) {
        if (child != this)
            for (ViewParent p = child.getParent(); p != null && p instanceof View && p != this; p = p.getParent()) {
                View pp = (View) p;

                rect.offset(pp.getLeft() - pp.getScrollX(), pp.getTop() - pp.getScrollY());
            }
    }
}
