/*
 * A RelativeLayout with an optional sleep mode that fades a black overlay over all its children
 * and then repaints the focused view on top, so only that view stays bright.
 * setSupportSleepMode(true) must be called first to build the overlay and its alpha animator.
 * setSleepMode then starts or drops the dimming, with this view acting as the animator's update
 * listener. It also offers calls to block and restore focus for its descendants.
 */
package tv.fun.orange.commonres.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

public class ViewContainer extends RelativeLayout implements ValueAnimator.AnimatorUpdateListener {
    private static final String TAG = "ViewContainer";

    /**
     * Starts false; setSupportSleepMode(true) is what builds the overlay and the animator.
     */
    private boolean mSupportSleepMode = false;
    private boolean mSleepMode = false;
    private Rect mRect = new Rect();
    private ColorDrawable mSleepBackground;
    private ValueAnimator mSleepAnimator;

    public ViewContainer(Context context) {
        this(context, null);
    }

    public ViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        if (mSupportSleepMode) {
            mSleepBackground = new ColorDrawable(Color.BLACK);
            mSleepAnimator = ValueAnimator.ofFloat(0f, 155f);
            mSleepAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        }
    }

    public void setSupportSleepMode(boolean support) {
        // Support can only be switched on once; passing false, or true a second time, changes
        // nothing.
        if (support && null == mSleepBackground) {
            mSupportSleepMode = true;
            mSleepBackground = new ColorDrawable(Color.BLACK);
            mSleepAnimator = ValueAnimator.ofFloat(0f, 155f);
            mSleepAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        }
    }

    public void setSleepMode(boolean sleep) {
        if (!mSupportSleepMode) {
            Log.w(TAG, "this view container not support sleep mode!");
            return;
        }
        if (mSleepMode == sleep) {
            return;
        }
        mSleepMode = sleep;
        // Stops any fade in progress before switching state.
        mSleepAnimator.cancel();
        if (mSleepMode) {
            // The fade starts only if a child holds focus; otherwise sleep mode is recorded but
            // nothing is dimmed.
            if (hasFocus() && getFocusedChild() != null) {
                int l = 0;
                int r = 0;
                int t = 0;
                int b = 0;
                ViewGroup.LayoutParams lp = getLayoutParams();
                if (lp instanceof MarginLayoutParams) {
                    l = ((MarginLayoutParams) lp).leftMargin;
                    r = ((MarginLayoutParams) lp).rightMargin;
                    t = ((MarginLayoutParams) lp).topMargin;
                    b = ((MarginLayoutParams) lp).bottomMargin;
                }
                // Extends the overlay into this view's margins: with 10 px margins and width 200,
                // left is -10 and right is 220.
                mSleepBackground.setBounds(-l, -t, l + getWidth() + r, t + getHeight() + b);
                mSleepAnimator.addUpdateListener(this);
                // Alpha runs from 0 to 155 out of 255 over 2.5 seconds.
                mSleepAnimator.setDuration(2500).start();
            }
        } else {
            // Redraws without the overlay, since dispatchDraw draws it only while in sleep mode.
            invalidate();
        }
        Log.d(TAG, "setSleepMode:" + mSleepMode);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animated value is the overlay alpha, truncated to an int for setAlpha.
        float value = (Float) animation.getAnimatedValue();
        if (mSleepBackground != null) {
            mSleepBackground.setAlpha((int) value);
            invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, then the overlay, then the focused view again on top of it.
        super.dispatchDraw(canvas);
        if (mSleepMode && hasFocus() && getFocusedChild() != null) {
            mSleepBackground.draw(canvas);
            View focusedView = getFocusedChild();
            // If the direct child holds focus itself, it is redrawn as is; otherwise the focused
            // view inside it is found and redrawn at its position in this container.
            if (focusedView.isFocused()) {
                drawChild(canvas, focusedView, 0);
            } else {
                View focusedChild = focusedView.findFocus();
                if (focusedChild != null) {
                    canvas.save();
                    mRect.set(0, 0, 0, 0);
                    // mRect gathers the offsets of the focused view's ancestors, because drawChild
                    // already applies the view's own position inside its parent.
                    offsetDescendantParentRectToMyCoords(focusedChild, mRect);
                    canvas.translate(mRect.left, mRect.top);
                    drawChild(canvas, focusedChild, 0);
                    canvas.restore();
                }
            }
        }
    }

    /**
     * Adds each ancestor's left and top minus its scroll, from the descendant's parent up to but
     * not including this view; a parent at left 50 scrolled 20 in x adds 30.
     */
    private void offsetDescendantParentRectToMyCoords(View descendant, Rect rect) {
        if (descendant != this) {
            ViewParent parent = descendant.getParent();
            while (parent != null && parent instanceof View && parent != this) {
                final View p = (View) parent;
                rect.offset(p.getLeft() - p.getScrollX(), p.getTop() - p.getScrollY());
                parent = p.getParent();
            }
        }
    }

    public void blockFocus() {
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public void enableFocus() {
        // Only undoes blockFocus: any other focusability setting is left alone, and the restored
        // value is FOCUS_AFTER_DESCENDANTS whatever it was before blocking.
        if (getDescendantFocusability() == FOCUS_BLOCK_DESCENDANTS) {
            setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        }
    }
}
