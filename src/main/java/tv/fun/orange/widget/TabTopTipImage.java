/*
 * Shows a tip image in a RelativeLayout parent, hidden automatically after five seconds, with its
 * top margin held between optional minimum and maximum bounds and movable in steps while shown.
 * show adds the view with a clamped margin, starts an animation and posts a delayed hide. hide
 * cancels the timer and the animation, removes the view and decrements the count of remaining
 * shows.
 */
package tv.fun.orange.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.ui.growth.anim.Anim;
import tv.fun.orange.ui.growth.anim.AnimParams;

public class TabTopTipImage extends ImageView {

    private boolean mIsShow = false;
    /**
     * Decreases by one on each hide call; nothing here checks it, and callers read it through
     * getLeftShowNum.
     */
    private int mLeftShowNum = 3;
    private ViewGroup mParent;
    private Anim mAnim;
    private DelayedHideRunnable mRunner;
    private int mMinTop;
    private int mMaxTop;
    private int mStepLen;

    public TabTopTipImage(Context context) {
        super(context);
    }

    public void show(ViewGroup parent, RelativeLayout.LayoutParams rlp) {
        if (parent == null || mIsShow) {
            return;
        }
        mParent = parent;
        setImageResource(R.drawable.icon_tab_top_tip);
        setScaleType(ScaleType.FIT_XY);
        // Each bound is applied only when positive, so a zero bound leaves that side unlimited.
        // Example: with min 100 and max 400, a requested margin of 50 becomes 100 and 500 becomes
        // 400.
        if (mMinTop > 0) {
            rlp.topMargin = Math.max(mMinTop, rlp.topMargin);
        }
        if (mMaxTop > 0) {
            rlp.topMargin = Math.min(mMaxTop, rlp.topMargin);
        }
        mParent.addView(this, rlp);
        mIsShow = true;
        if (mAnim != null) {
            mAnim.cancel();
        }
        mAnim = Anim.create(new AnimParams())
                .duration(1000L)
                .range(Float.MAX_VALUE, Float.MAX_VALUE)
                .repeat(0)
                .target(this);
        mAnim.start();

        // The runnable is reused across shows until hide drops it, so removeCallbacks in hide
        // finds the same instance that was posted.
        if (mRunner == null) {
            mRunner = new DelayedHideRunnable();
        }

        GlobalApplication.getInstance().getMainHandler().postDelayed(mRunner, 5000);

    }

    public void hide() {
        if (mRunner != null) {
            GlobalApplication.getInstance().getMainHandler().removeCallbacks(mRunner);
            mRunner = null;
        }

        if (mAnim != null) {
            mAnim.cancel();
            mAnim = null;
        }
        if (mParent != null) {
            mParent.removeView(this);
            mParent = null;
        }
        mIsShow = false;
        --mLeftShowNum;
    }

    public boolean isShow() {
        return mIsShow;
    }

    public void moveStep(boolean isForward) {
        if (isShow()) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
            if (layoutParams != null) {
                if (isForward) {
                    // Forward adds one step and backward subtracts one, clamped to the bounds.
                    // Example: with max 400 and step 60, a margin of 380 moves to 400.
                    layoutParams.topMargin = Math.min(mMaxTop, layoutParams.topMargin + mStepLen);
                } else {
                    layoutParams.topMargin = Math.max(mMinTop, layoutParams.topMargin - mStepLen);
                }
                setLayoutParams(layoutParams);
            }
        }
    }

    public void setMaxTop(int maxTop) {
        mMaxTop = maxTop;
    }

    public void setMinTop(int minTop) {
        mMinTop = minTop;
    }

    public void setStepLen(int stepLen) {
        mStepLen = stepLen;
    }

    public int getStepLen() {
        return mStepLen;
    }

    public int getLeftShowNum() {
        return mLeftShowNum;
    }

    public class DelayedHideRunnable implements Runnable {
        @Override
        public void run() {
            hide();
        }
    }

}
