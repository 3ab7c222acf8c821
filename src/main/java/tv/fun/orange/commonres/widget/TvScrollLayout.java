/*
 * A RelativeLayout whose onShow, onHide and beforeHide forward to an optional ScrollStateListener.
 * In keep-visible mode it fakes hiding: setVisibility records the requested value and only removes
 * or restores the background, while the view itself stays shown. getVisibility then reports the
 * recorded value instead of the real one.
 */
package tv.fun.orange.commonres.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class TvScrollLayout extends RelativeLayout {

    private boolean mKeepVisible; //是否让ScrollLayout一直处于可见状态

    private ScrollStateListener mScrollStateListener;
    private Drawable background;
    /**
     * Recorded visibility, used only in keep-visible mode; it starts as VISIBLE.
     */
    private int visibility = VISIBLE;

    public TvScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface ScrollStateListener {
        void onScroll(int scrollX, int scrollY);

        void onShow();

        void onHide();

        void beforeHide();

        void onReset();
    }

    public void setScrollStateListener(ScrollStateListener l) {
        this.mScrollStateListener = l;
    }

    public void keepVisible(boolean mKeepVisible) {
        this.mKeepVisible = mKeepVisible;
    }

    public void onHide() {
        if (mScrollStateListener != null) {
            mScrollStateListener.onHide();
        }
    }

    public void onShow() {
        if (mScrollStateListener != null) {
            mScrollStateListener.onShow();
        }
    }

    public void beforeHide(){
        if (mScrollStateListener != null) {
            mScrollStateListener.beforeHide();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // In this mode a non-VISIBLE value never reaches super, so the view keeps drawing its
        // children.
        if(mKeepVisible){
            this.visibility = visibility;
            if (visibility == VISIBLE) {
                // Also makes the view really visible if it was hidden before keep-visible mode was
                // turned on.
                super.setVisibility(visibility);
                if (background != null) {
                    setBackgroundDrawable(background);
                    background = null;
                }
            } else {
                Drawable current = getBackground();
                // A second hide finds no background and so keeps the one already stashed; VISIBLE
                // restores it and clears the stash.
                if (current != null) {
                    background = current;
                    setBackgroundDrawable(null);
                }
            }
        }else{
            super.setVisibility(visibility);
        }
    }

    @Override
    public int getVisibility() {
        // The reported value can differ from the view's real visibility.
        return mKeepVisible ? visibility : super.getVisibility();
    }
}
