/*
 * Shows a tip image in a given parent for up to five seconds. show adds the view, starts an
 * animation, increments a persisted display counter and posts a delayed hide on the application's
 * main handler. hide undoes each of these steps, including removing that pending callback, so it
 * can be called early or by the timer.
 */
package tv.fun.orange.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.data.PreferenceStore;
import tv.fun.orange.ui.growth.anim.Anim;
import tv.fun.orange.ui.growth.anim.AnimParams;

public class TabManagerTipImage extends ImageView {

    private boolean mIsShow = false;
    private ViewGroup mParent;
    private Anim mAnim;
    private HideRunnable mTipRunnable;

    public TabManagerTipImage(Context context) {
        super(context);
    }

    public void show(ViewGroup parent, ViewGroup.LayoutParams rlp) {
        // Returns early while already shown, so a second show neither adds the view twice nor
        // posts a second timer.
        if (parent == null || mIsShow) {
            return;
        }
        mParent = parent;
        setImageResource(R.drawable.icon_desktop_manager_tip);
        setScaleType(ScaleType.FIT_XY);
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

        // The stored count grows by one per show up to 3 and then stays: 0 becomes 1, 2 becomes 3,
        // 3 remains 3.
        int changeCount = PreferenceStore.getInstance().getInt("key_desktop_manager_change", 0);
        if (changeCount < 3) {
            PreferenceStore.getInstance().putInt("key_desktop_manager_change", ++changeCount);
        }

        mTipRunnable = new HideRunnable();
        GlobalApplication.getInstance().getMainHandler().postDelayed(mTipRunnable, 5000);
    }

    public void hide() {
        if (mAnim != null) {
            mAnim.cancel();
            mAnim = null;
        }
        if (mParent != null) {
            mParent.removeView(this);
            mParent = null;
        }
        // Removing the callback stops the pending timer from firing after an early manual hide.
        GlobalApplication.getInstance().getMainHandler().removeCallbacks(mTipRunnable);
        mIsShow = false;
    }


    public class HideRunnable implements Runnable {

        @Override
        public void run() {
            hide();
        }
    }

    public boolean isShow() {
        return mIsShow;
    }

}
